/*
 * Tests the interface-configuration editor. An empty Add is refused, then a printer entry and a
 * COM port entry are added. Save writes a [PRT] and a [COM] section of key = value lines ending in
 * CRLF, and puts only the file name back into tfprn. A new editor built directly on the saved file
 * lists the same entries. A save to a path under a plain file is reported, and tfprn keeps the
 * full path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class JWTeditprtTest extends WizardTestSupport {

	/**
	 * Trims each string in place and returns the same array, so list items and file lines compare
	 * without their padding.
	 */
	private static String[] trimmed(String[] lines) {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = lines[i].trim();
		}
		return lines;
	}

	@Test
	public void editorSavesPrinterAndComSectionsAndReadsThemBack() throws Exception {
		JDJWTconfig f = start();
		File pcg = new File(tmp.getRoot(), "ports.pcg");
		click(f, f.ica);
		f.tfprn.setText(pcg.getPath());

		Thread edit = inBackground(() -> press(f, f.bprnedit));
		JWTeditprt ed = showing(JWTeditprt.class);
		Thread empty = inBackground(() -> press(ed, ed.baddto));
		assertEquals("To add an entry to the list, you must specify a printer,", answerInfo());
		join(empty);

		ed.tfname.setText("Laser");
		ed.tfdriver.setText("HP LaserJet");
		ed.tfport.setText("LPT1");
		ed.tfcomment.setText("office");
		press(ed, ed.baddto);

		ed.chtype.select("COM port");
		// select() alone fires no ItemListener in AWT, so the type change is delivered by hand to
		// let the editor switch to the COM fields.
		ed.itemStateChanged(new ItemEvent(ed.chtype, ItemEvent.ITEM_STATE_CHANGED, "COM port", ItemEvent.SELECTED));
		ed.tfname.setText("Modem");
		ed.tfport.setText("COM1");
		ed.tfinport.setText("COM2");
		press(ed, ed.baddto);
		String[] entries = trimmed(ed.llist.getItems());
		assertEquals(2, entries.length);

		press(ed, ed.bsave);
		join(edit);
		assertEquals("ports.pcg", f.tfprn.getText());
		assertArrayEquals(new String[] {"[PRT]", "name = Laser", "driver = HP LaserJet", "port = LPT1",
			"comment = office", "[COM]", "name = Modem", "port = COM1", "inport = COM2"},
			trimmed(new String(Files.readAllBytes(pcg.toPath())).split("\r\n")));

		JWTeditprt again = new JWTeditprt(f, "Edit Interface Configuration File", pcg);
		assertArrayEquals(entries, trimmed(again.llist.getItems()));

		// newFile() creates a plain file, so a path beneath it cannot be written.
		String unwritable = new File(tmp.newFile(), "ports.pcg").getPath();
		f.tfprn.setText(unwritable);
		edit = inBackground(() -> press(f, f.bprnedit));
		JWTeditprt failing = showing(JWTeditprt.class);
		failing.llist.add(entries[0]);
		Thread save = inBackground(() -> press(failing, failing.bsave));
		assertEquals("The file could not be saved. Please choose another file.", answerInfo());
		join(save);
		assertEquals(unwritable, f.tfprn.getText());
		press(failing, failing.bcancel);
		join(edit);
	}
}
