/*
 * Tests the server-list editor opened from the wizard: entries are added, removed and saved to a
 * list file, which a second Edit then reads back. Create then shows that a failed save keeps the
 * editor open and leaves tflist unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class JWTeditlistTest extends WizardTestSupport {

	/**
	 * An empty port string is passed on as it is, for the editor to resolve.
	 */
	private void add(JWTeditlist ed, String server, String port) {
		ed.tfname.setText(server);
		ed.tfport.setText(port);
		press(ed, ed.baddto);
	}

	@Test
	public void editorAddsRemovesSavesAndReadsBackTheServerList() throws Exception {
		JDJWTconfig f = start();
		File lst = new File(tmp.getRoot(), "servers.lst");
		click(f, f.clist);
		f.tflist.setText(lst.getPath());

		Thread edit = inBackground(() -> press(f, f.beditlist));
		JWTeditlist ed = showing(JWTeditlist.class);
		add(ed, "ts1", "3390");
		add(ed, "ts2", "");
		click(f, f.ica);
		add(ed, "ts3", "");
		ed.llist.select(0);
		press(ed, ed.bremove);

		Thread bad = inBackground(() -> add(ed, "ts4", "port"));
		assertEquals("The entry in the \"Port\"-Field is not a number.", answerInfo());
		join(bad);
		// ts1 was removed by selecting index 0, and ts4 was refused. A blank port takes 3389
		// before ica is clicked and 1494 after.
		String[] expected = {"ts2 | 3389", "ts3 | 1494"};
		assertArrayEquals(expected, ed.llist.getItems());

		// Save must close the editor and so end the Edit thread.
		press(ed, ed.bsave);
		join(edit);

		edit = inBackground(() -> press(f, f.beditlist));
		JWTeditlist again = showing(JWTeditlist.class);
		assertArrayEquals(expected, again.llist.getItems());
		press(again, again.bcancel);
		join(edit);

		Thread create = inBackground(() -> press(f, f.bcreatelist));
		JWTeditlist created = showing(JWTeditlist.class);
		add(created, "ts1", "");
		Thread save = inBackground(() -> press(created, created.bsave));
		answerFileInPlainFile("servers.lst");
		assertEquals("The list could not be saved. Please choose another file.", answerInfo());
		join(save);
		press(created, created.bcancel);
		join(create);
		assertEquals(lst.getPath(), f.tflist.getText());
	}
}
