/*
 * Modal dialog for editing a list of terminal-server entries, each stored as a "name | port"
 * string. The constructor builds the components and, if a file is given, loads entries from a
 * binary file: a UTF header string, an int count, then that many UTF strings. addNotify places
 * every component at fixed positions. actionPerformed handles the buttons: Add validates the
 * fields and appends an entry, Remove deletes the selection, Search copies a server picked in
 * another dialog into the fields, and Save writes the list back in the same format as the loader
 * reads.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *  Der Dialog zum Bearbeiten der Liste der Terminal Server.
 */
class JWTeditlist
	extends Dialog
	implements WindowListener, ActionListener {

	private JDJWTconfig frame;
	/**
	 * Each message array is handed to the info dialog, which shows one label per element.
	 */
	private String[] msglist = {
		"Please specify a server and a port. If you do not",
		"specify a port, the default port for your protocol",
		"(ICA or RDP) will be inserted."
	};

	private String[] msglist2 = {
		"The list is empty. Please specify a Terminal Server",
		"(and optionally a port) and click on \"Add To List\"."
	};

	private String[] msgport = {
		"The entry in the \"Port\"-Field is not a number."
	};

	private String[] msgsave = {
		"The list could not be saved. Please choose another file."
	};

	private String[] msgread = {
		"The list-file could not be read completely."
	};

	FileOutputStream fos;
	FileInputStream fis;
	DataOutputStream dos;
	DataInputStream dis;
	/**
	 * Target of Save; it is kept between saves and reset to null after a failed save, so the next
	 * Save asks for a name again.
	 */
	public File file;

	/**
	 * First record of the list file; loading ignores any file whose first string differs.
	 */
	private String sheader =  "[SERVERS]";
/**
 * Layout values computed in addNotify from the preferred sizes of the button and text field.
 */
int iy;
	int itfheight;
	int idialogheight;
	int ibw;
	int ibh;

	FileDialog filedialog;
	static String title;

	Panel panel;

	Button bsave;
	Button baddto;
	Button bremove;
	Button bsearch;
	Button bcancel;
	Label lname;
	Label lport;
	Label lserversandports;
	TextField tfname;
	TextField tfport;
	List llist;

	/**
	 *  Erzeugt die Komponenten, allerdings ohne Position und Groesse zu setzen.
	 *  Ist eine Datei angegeben, wird die Serverliste daraus geladen.
	 */
	public JWTeditlist(Frame frame, String title, File file) {

		super(frame,title, true);



		// The owner must be a JDJWTconfig, since Add and Search read its rdp state; any other
		// Frame fails this cast.
		this.frame = (JDJWTconfig) frame;
		this.file = file;

		setResizable(false);
		this.addWindowListener(this);

		panel = new Panel();
		panel.setBackground(Color.lightGray);
		panel.setLayout(null);
		// Added to the dialog's default layout; its own children are placed absolutely in
		// addNotify.
		add(panel);

		lname = new Label("Server Name:");
		panel.add(lname);

		tfname = new TextField();
		panel.add(tfname);

		bsearch = new Button("Search");
		bsearch.setActionCommand("Search Server");
		bsearch.addActionListener(this);
		panel.add(bsearch);

		lport = new Label("Port (if not default):");
		panel.add(lport);

		tfport = new TextField();
		panel.add(tfport);

		lserversandports = new Label("Terminal Server | Port ");
		panel.add(lserversandports);

		baddto = new Button("Add To List");
		baddto.setActionCommand("Add To List");
		baddto.addActionListener(this);
		panel.add(baddto);

		llist = new List();
		panel.add(llist);

		bremove = new Button("Remove");
		bremove.setActionCommand("Remove");
		bremove.addActionListener(this);
		panel.add(bremove);

		bcancel = new Button("Cancel");
		bcancel.setActionCommand("Cancel");
		bcancel.addActionListener(this);
		panel.add(bcancel);

		bsave = new Button("Save");
		bsave.setActionCommand("Save");
		bsave.addActionListener(this);
		panel.add(bsave);



		// A missing file is silently skipped and the list starts empty.
		if (file != null) {
			try {
				fis = new FileInputStream(file);
				dis = new DataInputStream(fis);

				// A header mismatch only prints a message and leaves the list empty.
				if (dis.readUTF().equals(sheader)) {

					int ianz = dis.readInt();

					// If the file holds fewer entries than the count says, the read throws an
					// IOException; entries read before that stay in the list and the read-error
					// message is shown.
					for (int i=0; i < ianz; i++) {
						llist.add(dis.readUTF());
					}
				}
				else {
					System.out.println("no [servers]");
				}
				dis.close();

			} catch (FileNotFoundException fnfe) {

			} catch (IOException ioe) {
				try {
					// fis is always set here, because only the FileInputStream constructor can
					// fail before it is assigned, and that failure goes to the
					// FileNotFoundException handler.
					fis.close();
				} catch (IOException closeioe) {}
				JWTconfiginfodlg.showinfo(this.frame, msgread, 0);
			}
		}
	}

	public void addNotify() {

		super.addNotify();

		ibw =  baddto.getPreferredSize().width;
		ibh =  baddto.getPreferredSize().height;
		 itfheight = tfname.getPreferredSize().height;

		// Example: a button height of 25 gives a dialog height of 385.
		idialogheight = 4*ibh + 285;

		setBounds (125, 125, 450, idialogheight);

		iy = 40;
		lname.setBounds (40, iy, 100, itfheight);
		tfname.setBounds (150, iy, 150, itfheight);
		bsearch.setBounds (325, iy, ibw, ibh);

		iy = iy + ibh + 20;
		lport.setBounds (40, iy, 110, itfheight);
		tfport.setBounds (150, iy, 100, itfheight);

		iy = iy + itfheight + 20;
		lserversandports.setBounds(40, iy, 150, itfheight);


		iy = iy + itfheight;
		llist.setBounds (40, iy, 250, 150);
		baddto.setBounds (325, iy, ibw, ibh);

		iy = iy + ibh + 20;
		bremove.setBounds (325, iy, ibw, ibh);

		// The bottom row is anchored to the actual dialog height; with a height of 385 and buttons
		// 25 high, it lands at y 325.
		iy = getSize().height - 2*ibh - 10;
		bcancel.setBounds (40, iy, ibw, ibh);
		bsave.setBounds (325, iy, ibw, ibh);

	}


	public void windowActivated(WindowEvent event) {};

	public void windowClosed(WindowEvent event) {};

	/**
	 * Only hides the dialog; the caller still owns it and its list contents.
	 */
	public void windowClosing(WindowEvent event) {
		setVisible(false);
	};

	public void windowDeactivated(WindowEvent event) {};

	public void windowDeiconified(WindowEvent event) {};

	public void windowIconified(WindowEvent event) {};

	public void windowOpened(WindowEvent event) {};


	/**
	 *  Die Funktion ruft wird aufgerufen, wenn ein Button das ActionEvent erzeugt.
	 *  Es m&uuml;ssen also alle Aktionen, die au&szlig;erhalb des Dialogs ausgef&uuml;hrt
	 *  werden sollen, hier behandelt werden, um den Dialog sp&auml;ter zu schlie&szlig;en
	 */
	public void actionPerformed(ActionEvent e) {


		if (e.getActionCommand() == "Cancel") {
			setVisible(false);
		}


		// An empty list is refused. Without a remembered file, a save dialog supplies one, and
		// cancelling it leaves the editor open.
		if (e.getActionCommand() == "Save") {

			if (llist.getItemCount() == 0) {
				JWTconfiginfodlg.showinfo(frame, msglist2, 0);
				return;
			}

			if (file == null) {
				filedialog = new FileDialog(frame, "Save Terminal Server List", FileDialog.SAVE);

				filedialog.setBounds(100, 100, 500, 400);
				filedialog.setFile("*.lst");
				filedialog.show();

				if (filedialog.getFile() == null) {
					return;
				} else {
					file = new File(filedialog.getDirectory(), filedialog.getFile());
				}
			}


			try {
				fos = new FileOutputStream(file);

				dos = new DataOutputStream(fos);

				dos.writeUTF(sheader);

				// The count is written before the entries, matching the order the constructor
				// reads them.
				dos.writeInt(llist.getItemCount());
				for (int i=0; i < llist.getItemCount(); i++) {
					dos.writeUTF(llist.getItem(i));
				}

				dos.close();
				fos.close();
			} catch (IOException ioe) {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException closeioe) {}
				// After a failure the dialog stays open and the remembered file is dropped, so the
				// next attempt prompts for a new file.
				file = null;
				JWTconfiginfodlg.showinfo(frame, msgsave, 0);
				return;
			}

			setVisible(false);
		}

		if (e.getActionCommand() == "Add To List") {

			String port = "";

			if (tfname.getText().equals("")) {
				JWTconfiginfodlg.showinfo(frame, msglist, 0);
				return;
			}

			try {
				if (!tfport.getText().equals("")) {
					// The parsed value is discarded; this only checks that a non-empty port is an
					// integer, so signed values such as -5 also pass.
					Integer.parseInt(tfport.getText());
				}
			}

			catch (NumberFormatException nfe) {
				JWTconfiginfodlg.showinfo(frame, msgport, 0);
				tfport.setText("");
				return;
			}

			// An empty port is replaced by 3389 when the owner's rdp option is set, otherwise by
			// 1494. Example: name ts1 with rdp set gives the entry "ts1 | 3389".
			if (tfport.getText().equals("")) {
				if (frame.rdp.getState()) {
					port = "3389";
				} else {
					port = "1494";
				}
			} else {
				port = tfport.getText();
			}

			llist.add(tfname.getText() + " | " + port);
		}

		if (e.getActionCommand() == "Remove") {
			// With no selection the button does nothing.
			if (llist.getSelectedItem() == null) {
				return;
			}
			llist.remove(llist.getSelectedIndex());
		}

		if (e.getActionCommand() == "Search Server") {
			JWTserversAvailable dlg = new JWTserversAvailable(frame, frame.rdp.getState());
			dlg.setBounds (150, 150, 300, 250);
			// show blocks until the modal search dialog closes, so selectedServer is read only
			// after the user has chosen.
			dlg.show();

			if (!dlg.selectedServer.equals("")) {
				// Expects "name | port": for "srv | 1494", the separator is at index 4, the name
				// is "srv" (up to just before the space) and the port is "1494" (from two
				// characters after the separator).
				int iind = dlg.selectedServer.indexOf("|");
				tfname.setText (dlg.selectedServer.substring (0, iind - 1));

				try {
					Integer.parseInt(dlg.selectedServer.substring(iind +2));
				} catch (NumberFormatException nfe) {
					System.out.println (nfe);
				}
				// A non-numeric port is only printed, so the text is copied into the port field
				// anyway.
				tfport.setText(dlg.selectedServer.substring(iind +2));

			}
			dlg.dispose();
			dlg = null;

		}
	}
}
