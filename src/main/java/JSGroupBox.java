/*
 * Draws an etched, two-tone rectangular border with a caption set into its top edge, and places
 * every child component inside an inner panel that sits within that border. The constructors set
 * only preliminary corner points and inner bounds. addNotify and each resize call redraw, which
 * recomputes the corners from the current size, positions the inner panel and replaces the insets.
 * paint then draws the frame from those corners, deriving the highlight and shadow colours from
 * the base colour the first time they are needed.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class JSGroupBox extends Panel implements ComponentListener {

	/**
	 * Caption drawn in the top edge; paint calls equals on it, so it must not be null.
	 */
	private String name;
	private Panel inGroup;
	/**
	 * Layout for the inner panel; the one-argument constructor leaves it null, so that panel then
	 * uses absolute positioning.
	 */
	private LayoutManager panlm;
	private Component compar[];
	private Color col = Color.lightGray;
	private Color colout;
	/**
	 * Highlight and shadow line colours; paint derives them from col only while they are null, so
	 * after the first paint they keep their values until setLineColors is called.
	 */
	private Color colin;
	private Color textcolor = Color.black;
	private Font textfont = new Font("Dialog", Font.PLAIN, 12);
	// verBorderOffset legt Abstand der BOX zum Rand fest
	// horBorderOffset legt Abstand der BOX zum Rand fest
	private int  verBorderOffset;
	private int  horBorderOffset;
	/**
	 * Reported by getInsets; redraw replaces it with the inner panel's top and the border offsets.
	 */
	private Insets ins = new Insets(2, 2, 2, 2);
	private boolean bpaint = false;

	/**
	 * Top-left and bottom-right corners of the frame; paint draws the top edge at plt.y / 2 + 3,
	 * so it lies near the caption's middle.
	 */
	Point plt = new Point(0, 10);
	Point prb = new Point(100, 100);

	public JSGroupBox(String n) {
		int iht = getFontMetrics(textfont).getHeight();
		name = n;
		inGroup = new Panel();
		textcolor = Color.black;
		addComponentListener(this);
		setSize(0, 0);
		// With a font height of 16, plt becomes (0, 8) and prb becomes (caption width + 35, 32).
		plt = new Point(0, iht / 2);
		prb =
			new Point(getFontMetrics(textfont).stringWidth(name) + 35, iht * 2);
		inGroup.setLayout(panlm);
		// The overridden add sees inGroup itself and passes it to the superclass, so inGroup must
		// be assigned before this call.
		add(inGroup);
	}

	public JSGroupBox(String n, LayoutManager lm) {
		int iht = getFontMetrics(textfont).getHeight();
		name = n;
		inGroup = new Panel();
		panlm = lm;
		textcolor = Color.black;
		addComponentListener(this);
		setSize(0, 0);
		plt = new Point(0, iht / 2);
		prb =
			new Point(getFontMetrics(textfont).stringWidth(name) + 35, iht * 2);
		// Preliminary bounds 2 pixels inside the initial frame; the first redraw replaces them.
		inGroup.setBounds(2, iht / 2 + 2, getFontMetrics(textfont).stringWidth(name) + 35 - 2, 2 * iht - 2);
		inGroup.setLayout(panlm);
		add(inGroup);
	}

	public void paint(Graphics g) {

		int iy = plt.y / 2;

		if (col == null) {
			col = getBackground();
		}

		if (colin == null) {
			colin = col.brighter();
		}

		if (colout == null) {
			colout = col.darker();
		}

		g.setColor(colout);
		g.drawLine(plt.x, iy + 3, plt.x + 10, iy + 3);

		g.setColor(colin);
		g.drawLine(plt.x + 1, iy + 4, plt.x + 10, iy + 4);

		if (!name.equals("")) {
			g.setColor(textcolor);
			// Clips the caption to the span between 17 pixels from the left and 10 pixels before
			// the right edge, so a long caption cannot overwrite the right border; the full clip
			// is restored afterwards.
			g.setClip(plt.x + 17, 0, (prb.x - 10) - (plt.x + 17), getFontMetrics(textfont).getHeight() + 1);
			g.drawString(name, plt.x + 17, plt.y + 4 );
			g.setClip(0, 0, getSize().width, getSize().height);
		}
		g.setColor(colout);

		// The top edge right of the caption starts 7 pixels after the text and is drawn only if it
		// fits. Example: caption width 60 with prb.x 199 gives 84 < 172, so a line runs from 84 to
		// 198.
		if (
			getFontMetrics(textfont).stringWidth(name) + 24 < prb.x - 10 - (plt.x + 17)
		) {
			g.drawLine(
				plt.x + getFontMetrics(textfont).stringWidth(name) + 24,
				iy + 3,
				prb.x - 1,
				iy + 3);
			g.setColor(colin);
			g.drawLine(
				plt.x + getFontMetrics(textfont).stringWidth(name) + 24,
				iy + 4,
				prb.x - 1,
				iy + 4);
		} else {
			// Leaves the highlight colour selected for the right edge, as the other branch does.
			g.setColor(colin);
		}

		// Each edge is drawn twice, shadow on the outside and highlight one pixel inward, which
		// gives the etched look.
		g.drawLine(prb.x, iy + 3, prb.x, prb.y + 3); // rechts
		g.setColor(colout);
		g.drawLine(prb.x - 1, iy + 4, prb.x - 1, prb.y + 4);
		g.drawLine(prb.x - 1, prb.y - 1, plt.x, prb.y - 1); // unten

		g.setColor(colin);
		g.drawLine(prb.x, prb.y, plt.x, prb.y);
		g.drawLine(plt.x + 1, prb.y - 2, plt.x + 1, iy + 4); // links
		g.setColor(colout);
		g.drawLine(plt.x, prb.y - 1, plt.x, iy + 3);
	}

	/**
	 * Only records the colour; it reaches the panels on the next redraw and does not change line
	 * colours that are already derived.
	 */
	public void setBackground(Color col) {
		this.col = col;
	}

	public void setTextColor(Color col) {
		textcolor = col;
	}

	public void setVerOffset(int oset) {
		verBorderOffset = oset;
	}

	public void setHorOffset(int oset) {
		horBorderOffset = oset;
	}

	public void setTextFont(Font font) {
		textfont = font;
		setFont(textfont);
	}

	public void setLineColors(Color colin, Color colout) {
		this.colin = colin;
		this.colout = colout;
	}

	public Insets getInsets() {
		return ins;
	}

	/**
	 * Every component except inGroup goes into the inner panel, so callers fill the box as if it
	 * were an ordinary panel.
	 */
	public Component add(Component component) {
		if (component == inGroup)
			super.add(component);
		else
			inGroup.add(component);
		return component;
	}

	public Component add(Component component, String s) {
		if (component == inGroup)
			super.add(component);
		else
			inGroup.add(component, s);
		return component;
	}

	public void remove(Component component) {
		if (component == inGroup) {
			super.remove(component);
		} else {
			inGroup.remove(component);
		}
	}

	/**
	 * Font metrics and size are only meaningful once the peer exists, so the first real layout
	 * happens here.
	 */
	public void addNotify() {
		super.addNotify();
		redraw();
	}

	public  void componentHidden(ComponentEvent event) {}

	public void componentMoved(ComponentEvent event) {}

	public void componentShown(ComponentEvent event) {}

	public void componentResized(ComponentEvent event) {
		redraw();
	}

	public void redraw() {
		int iht = getFontMetrics(textfont).getHeight();
		// A null layout keeps this panel's layout manager from moving inGroup after setBounds.
		setLayout(null);
		plt = new Point(0, iht / 2 );
		prb = new Point(getSize().width-1, getSize().height-1);


		// When the vertical offset exceeds half the font height, the inner panel is pushed below
		// that offset; otherwise it starts one font height down. Example: size 200x100, font
		// height 16, offsets 0 gives bounds (2, 16, 195, 82).
		if (iht/2 < verBorderOffset) {
			inGroup.setBounds(
				horBorderOffset + 2,
				verBorderOffset + plt.y / 2 + 2,
				prb.x - 2*(horBorderOffset + 2),
				prb.y - 2*(verBorderOffset - 2)- plt.y / 2);
		}
		else {
			inGroup.setBounds(
				horBorderOffset + 2,
				iht,
				prb.x - 2*(horBorderOffset + 2),
				prb.y - iht - verBorderOffset - 1);

		}

		ins = new Insets(inGroup.getBounds().y,horBorderOffset + 2,verBorderOffset + 2,horBorderOffset + 2);
		inGroup.setBackground(col);
		// Calls the superclass directly because the override only stores the colour.
		super.setBackground(col);

		bpaint = true;
	}
}
