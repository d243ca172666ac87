/*
 * Tests the server search against two BalanceServer processes that answer on the loopback
 * broadcast address, which the JVM must receive as the jwt.broadcast property. One offers load 10
 * with RDP on 3390, the other load 5 with ICA only. The dialog must list only the RDP one, and
 * choosing it must fill the address, select the user-defined port and set 3390.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class JWTserversAvailableTest extends WizardTestSupport {

	/**
	 * Every started process, so stopServers can end them even when a test fails.
	 */
	private final List<Process> servers = new ArrayList<>();

	/** Starts the stand-in of a terminal server and waits until it answers. */
	private void balanceServer(String load, String rdpport, String icaport) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "stubs/BalanceServer.java", load, rdpport, icaport)
			.redirectErrorStream(true).start();
		servers.add(p);
		// The first output line is printed after the sockets are bound, so the search starts only
		// once the server can answer.
		new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
	}

	@After
	public void stopServers() {
		for (Process p : servers) {
			p.destroy();
		}
	}

	@Test
	public void searchServerListsTheAnsweringServersAndChoosesOne() throws Exception {
		assertEquals("127.255.255.255", System.getProperty("jwt.broadcast"));
		balanceServer("10", "3390", "0");
		balanceServer("5", "0", "1494");
		JDJWTconfig f = start();

		Thread search = inBackground(() -> press(f, f.bsearch));
		JWTserversAvailable dlg = showing(JWTserversAvailable.class);
		// Polls up to 500 times at 20 ms for both answers to arrive before the list is checked.
		for (int i = 0; i < 500 && (dlg.serverAddresses == null || dlg.serverAddresses.length < 2); i++) {
			Thread.sleep(20);
		}
		// The list shows the resolved host name of the loopback address, not the number.
		String host = InetAddress.getByName("127.0.0.1").getHostName();
		assertArrayEquals(new String[] {host + " | 3390"}, dlg.list.getItems());
		dlg.list.select(0);
		press(dlg, dlg.bchoose);
		join(search);

		assertEquals(host, f.tfipadd.getText());
		assertTrue(f.cuserdef.getState());
		assertEquals("3390", f.tfport.getText());
	}
}
