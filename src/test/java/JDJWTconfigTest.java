/*
 * Tests the configuration wizard by driving it the way a user would. Each test gets a freshly
 * started wizard in f, sets its fields and checkboxes directly and presses buttons through the
 * support class. It then checks which screen is visible or the exact text that writeToFile
 * produces. Finish can open modal dialogs, so it runs in a background thread while the test thread
 * answers the info or file dialog and then joins it. An unanswered dialog therefore fails the join
 * instead of hanging the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Panel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class JDJWTconfigTest extends WizardTestSupport {

	/**
	 * Replaced before every test by open(); the support class disposes the previous test's windows
	 * after each test.
	 */
	private JDJWTconfig f;

	@Before
	public void open() {
		f = start();
	}

	/**
	 * Presses the same button once per screen and checks after each press that the next expected
	 * screen is visible, so the order of the panels passed is the order required.
	 */
	private void walk(Button button, Panel... screens) {
		for (Panel screen : screens) {
			press(f, button);
			assertTrue(screen.isVisible());
		}
	}

	/**
	 * ismac is passed straight to writeToFile, and the stream is closed before the file is read
	 * back as text in the platform charset.
	 */
	private String write(boolean ismac) throws IOException {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		f.writeToFile(out, ismac);
		out.close();
		return new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Expects five screens by default and six once ica is chosen, with screen4a between screen4
	 * and screen5. Back must retrace the same path in reverse, and after rdp the path is five
	 * screens again.
	 */
	@Test
	public void nextAndBackWalkTheScreensWithScreen4aOnlyForIca() {
		assertTrue(f.screen1.isVisible());
		walk(f.bnext1, f.screen2, f.screen3, f.screen4, f.screen5);
		walk(f.bback2, f.screen4, f.screen3, f.screen2, f.screen1);

		click(f, f.ica);
		walk(f.bnext1, f.screen2, f.screen3, f.screen4, f.screen4a, f.screen5);
		walk(f.bback2, f.screen4a, f.screen4, f.screen3, f.screen2, f.screen1);

		click(f, f.rdp);
		walk(f.bnext1, f.screen2, f.screen3, f.screen4, f.screen5);
	}

	@Test
	public void cfgFileHoldsTheChosenSettings() throws IOException {
		f.tfipadd.setText("ts1.example.com");
		click(f, f.cuserdef);
		f.tfport.setText("3390");
		f.cssl.setState(true);
		click(f, f.cautolog);
		f.tfuserid.setText("alice");
		f.tfpassword.setText("secret");
		f.tfdomain.setText("CORP");
		click(f, f.cpxluserdef);
		f.tfwidth.setText("1152");
		f.tfheight.setText("864");
		click(f, f.cfile);
		f.tffile.setText("C:\\apps\\calc.exe");
		f.tfworkdir.setText("C:\\temp");
		f.chkeyboard.select("german");

		// The expected text fixes the key order, which differs from the order the fields were set
		// in, since IPPORT and SSL come before IPADDRESS. It also fixes the upper-cased keyboard
		// name, and EMU=RDP although no protocol was clicked. Every line, the last included, ends
		// in CRLF.
		assertEquals("EMU=RDP\r\nIPPORT=3390\r\nSSL=YES\r\nIPADDRESS=ts1.example.com\r\n"
			+ "AUTOCON=YES\r\nUSERID=alice\r\nDOMAIN=CORP\r\nPASSWORD=secret\r\n"
			+ "WIDTH=1152\r\nHEIGHT=864\r\nALTSHELL=C:\\apps\\calc.exe\r\nWORKDIR=C:\\temp\r\n"
			+ "KEYBOARD=GERMAN\r\n", write(false));
	}

	@Test
	public void broadcastWritesTheChosenWay() throws IOException {
		// The output is regenerated after each click, and each check requires the whole BROADCAST
		// line between CRLFs, so a longer value would not match.
		click(f, f.cbroadcast);
		click(f, f.cfirst);
		assertTrue(write(false).contains("\r\nBROADCAST=FIRST\r\n"));
		click(f, f.cbest);
		assertTrue(write(false).contains("\r\nBROADCAST=BEST\r\n"));
		click(f, f.cbcreconnect);
		assertTrue(write(false).contains("\r\nBROADCAST=RECONNECT\r\n"));
		click(f, f.cshow);
		assertTrue(write(false).contains("\r\nBROADCAST=SHOW\r\n"));
	}

	@Test
	public void htmPagesForBrowserAndMacintosh() throws IOException {
		click(f, f.ica);
		click(f, f.clist);
		f.tflist.setText("servers.lst");
		f.chstandard.select("1024 x 768");
		f.tfprn.setText("printers.pcg");
		click(f, f.chtml);

		String head = "<HTML>\r\n<HEAD>\r\n<TITLE>HOB Link JWT 1.2</TITLE>\r\n</HEAD>\r\n<BODY BGCOLOR=\"#ffffff\">\r\n";
		// The params show the list choice written as LIST=BEST with its file, the ICA port 1494
		// although no port was typed, and the 1024 x 768 choice split into WIDTH and HEIGHT.
		String params = "<param name=\"EMU\" value=\"ICA\">\r\n<param name=\"IPPORT\" value=\"1494\">\r\n"
			+ "<param name=\"PRTFILE\" value=\"printers.pcg\">\r\n<param name=\"LIST\" value=\"BEST\">\r\n"
			+ "<param name=\"LISTFILE\" value=\"servers.lst\">\r\n<param name=\"WIDTH\" value=\"1024\">\r\n"
			+ "<param name=\"HEIGHT\" value=\"768\">\r\n<param name=\"KEYBOARD\" value=\"US\">\r\n"
			+ "</APPLET>\r\n</BODY>\r\n</HTML>\r\n";
		// The two pages share head and params and differ only in the APPLET archive and in whether
		// a CABBASE param follows.
		assertEquals(head + "<APPLET CODE=\"JHLTCap01.class\" ARCHIVE=\"lib/jwtweb.jar\"   ALIGN=\"baseline\">\r\n"
			+ "<param name=\"CABBASE\" value=\"lib/jwtweb.cab\">\r\n" + params, write(false));
		assertEquals(head + "<APPLET CODE=\"JHLTCap01.class\" ARCHIVE=\"lib/jwt_mac_hotjava.jar\"   ALIGN=\"baseline\">\r\n"
			+ params, write(true));
	}

	/** Walks on to screen5 and presses Finish in a thread of its own. */
	private Thread finishInBackground() {
		// From screen1 this takes four presses, or five when screen4a is in the path.
		while (!f.screen5.isVisible()) {
			press(f, f.bnext1);
		}
		return inBackground(() -> press(f, f.bfinish));
	}

	/**
	 * After the info dialog is answered, Finish must have returned and moved the wizard to the
	 * screen holding the faulty input, and filedialog must still be null.
	 */
	private void finishFails(String message, Panel screen) throws InterruptedException {
		Thread finish = finishInBackground();
		assertEquals(message, answerInfo());
		join(finish);
		assertTrue(screen.isVisible());
		assertNull(f.filedialog);
	}

	/**
	 * Each step mends the previous fault before adding a new one, so only one fault is present
	 * each time Finish runs.
	 */
	@Test
	public void finishShowsWhatIsMissingAndTheScreenToMend() throws InterruptedException {
		finishFails("To create a configuration, you must at least specify", f.screen1);
		f.tfipadd.setText("ts1");

		click(f, f.cautolog);
		f.tfuserid.setText("alice");
		finishFails("If you enable Auto-Logon you must specify", f.screen2);
		f.tfpassword.setText("secret");
		f.tfdomain.setText("CORP");

		click(f, f.cuserdef);
		f.tfport.setText("port");
		finishFails("To create a configuration, you must enter", f.screen1);
		// The next expected failure concerns the list file, so going back to the default port must
		// stop the non-numeric tfport text from counting.
		click(f, f.cdefault);

		click(f, f.clist);
		finishFails("You didn't specify a list-file.    ", f.screen1);
		f.tflist.setText("servers.lst");

		click(f, f.cpxluserdef);
		f.tfwidth.setText("1700");
		f.tfheight.setText("768");
		// A width of 1700 gets the same message as a non-numeric width, so the check covers range
		// as well as parsing.
		finishFails("To create a configuration, you must enter a number", f.screen3);
		f.tfwidth.setText("wide");
		finishFails("To create a configuration, you must enter a number", f.screen3);
		f.tfwidth.setText("1024");

		click(f, f.cfile);
		finishFails("If you choose \"Starts with Program\", you must specify a file with its path.", f.screen4);
	}

	@Test
	public void aSaveThatFailsIsShownAndTheWizardStaysOpen() throws Exception {
		f.tfipadd.setText("ts1");
		// A name inside a plain file cannot be created, so the save fails; Finish must report it
		// and stay on screen5.
		Thread finish = finishInBackground();
		answerFileInPlainFile("jwt.cfg");
		assertEquals("The configuration could not be saved.", answerInfo());
		join(finish);
		assertTrue(f.screen5.isVisible());

		FileOutputStream closed = new FileOutputStream(tmp.newFile());
		closed.close();
		// A stream closed beforehand must make writeToFile throw.
		assertThrows(IOException.class, () -> f.writeToFile(closed, false));
	}
}
