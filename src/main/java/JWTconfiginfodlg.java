import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Das Objekt fuer den Info-Dialog.
 */
class JWTconfiginfodlg
	extends Dialog
	implements ActionListener {

	private JDJWTconfig frame;
	private Button abok;
	private Label altext[];
	private Label lab;
	private String strtext[];
	private int ianztext;

	/**
	 *  Diese Methode "einfach" wie bei einem Messagebox aufgerufen werden,
	 *  um den Dialog anzuzeigen.
	 */
	public static void showinfo(Frame frame, String text[], int depth) {
		// The dialog is modal, so show blocks until OK is pressed. The temporary owner Frame is
		// disposed afterwards.
		Frame f = new Frame();
		JWTconfiginfodlg di = new JWTconfiginfodlg(f, text, depth);
		di.setBackground(Color.lightGray);
		di.show();
		f.dispose();
	}

	/**
	 *  Erzeugt die Komponenten, allerdings ohne Position und Groesse zu setzen.
	 *  @param text Feld in dem der Text enthalten ist, der sp&auml;ter angezeigt werden soll.
	 *  Die Anzahl der Elemente entspricht der Anzahl der Zeilen, die genutzt werden sollen
	 */
	JWTconfiginfodlg(Frame frame, String text[], int depth) {

		super(frame, "HOBLink JWT - Info", true);
		strtext = text;

		setLayout(null);

		// An empty array leaves altext null. The loops never touch it in that case.
		ianztext = text.length;
		if (ianztext > 0) {
			altext = new Label[ianztext];
		}

		for (int i = 0; i < ianztext; i++) {
			altext[i] = new Label(text[i]);
			altext[i].setAlignment(Label.LEFT);
			add(altext[i]);
		}

		abok = new Button("OK");
		abok.setActionCommand("OK");
		abok.addActionListener(this);
		add(abok);
	}

	/**
	 *  Die add-Methode wird NACH dem Erzeugen der Peers ausgefuehrt
	 *  Erst hier lassen sich also Positionen, Groessen, ... der Komponenten
	 *  setzen, da NVALID ist (Verhaelt sich bei JVMs zu verschiedenen Zeiten
	 *  unterschiedlich)
	 */
	public void addNotify() {

		// Font metrics and insets are used only after the peer exists.
		super.addNotify();

		FontMetrics fm = getFontMetrics(abok.getFont());
		int ih = (int) ((fm.getHeight() * 1.5));

		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

		// Erst wird Breite und Hoehe des Dialogs bestimmt
		int idheight = 10 + (ianztext + 1) * (ih + 5) + 20 + 20 + 5;
		int idwidth = 0;

		for (int i = 0; i < ianztext; i++) {
			if (fm.stringWidth(strtext[i]) > idwidth) {
				idwidth = fm.stringWidth(strtext[i]);
			}

		}
		idwidth = idwidth + 30;
		// The width is at least 150 and at most the screen width. The dialog is centred, clamped
		// to the screen's top-left corner.
		if (idwidth < 150) {
			idwidth = 150;
		}

		if (idwidth > screensize.width) {
			idwidth = screensize.width;
		}
		setBounds(
			Math.max(0, (screensize.width - idwidth) / 2),
			Math.max(0, (screensize.height - idheight) / 2),
			idwidth,
			idheight);

		int iy = 10 + getInsets().top;

		for (int i = 0; i < ianztext; i++) {
			altext[i].setBounds(10, iy, idwidth - 30, ih);
			iy = iy + ih + 5;
		}

		iy = iy + 5;

		// The button is centred, shifted 5 px to the left.
		abok.setBounds(((idwidth - 80) / 2) - 5, iy, 80, ih);
	}

	/**
	 *  Die Funktion ruft wird aufgerufen, wenn ein Button das ActionEvent erzeugt.
	 *  Es m&uuml;ssen also alle Aktionen, die au&szlig;erhalb des Dialogs ausgef&uuml;hrt
	 *  werden sollen, hier behandelt werden, um den Dialog sp&auml;ter zu schlie&szlig;en
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals("OK") ) {
			dispose();
		}
	}
}
