import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 *  Drives the wizard and its dialogs the way a click does: the button's own
 *  action command, the checkbox's ItemEvent. A modal dialog blocks the thread
 *  that shows it, so that thread is started with inBackground. After each
 *  test the windows are disposed.
 */
class WizardTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * showing waits on this thread, so a dialog must be opened from the thread started last.
	 */
	private static Thread lastStarted;

	/**
	 * main stores the new wizard in the static frame, which is read back here.
	 */
	static JDJWTconfig start() {
		JDJWTconfig.main(new String[0]);
		return JDJWTconfig.frame;
	}

	/**
	 * The listener runs on the calling thread, not on the AWT event thread.
	 */
	static void press(ActionListener listener, Button button) {
		listener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
	}

	static void click(ItemListener listener, Checkbox box) {
		// setState fires no event, and the listener reads the state, so the state is set before
		// the event is sent.
		box.setState(true);
		listener.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
	}

	static Thread inBackground(Runnable action) {
		Thread thread = new Thread(action);
		thread.start();
		lastStarted = thread;
		return thread;
	}

	/**
	 *  Waits until a window of this type is shown and the thread last started
	 *  with inBackground waits in its modal loop, and returns it: a dialog
	 *  closed before that loop runs would leave show() waiting for ever.
	 */
	static <T extends Window> T showing(Class<T> type) throws InterruptedException {
		// Up to about 10 s (500 × 20 ms).
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && inModalLoop(lastStarted)) {
					return type.cast(w);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getName() + " was shown");
	}

	private static boolean inModalLoop(Thread thread) {
		for (StackTraceElement e : thread.getStackTrace()) {
			// A modal dialog's thread waits inside this JDK class while the dialog is shown.
			if (e.getClassName().equals("java.awt.WaitDispatchSupport")) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the info dialog, answers it with OK and returns its first line. */
	static String answerInfo() throws InterruptedException {
		JWTconfiginfodlg dlg = showing(JWTconfiginfodlg.class);
		String text = null;
		Button ok = null;
		for (Component c : dlg.getComponents()) {
			// Keeps the first Label as the text. The last Button found is taken as OK.
			if (c instanceof Label && text == null) {
				text = ((Label) c).getText();
			}
			if (c instanceof Button) {
				ok = (Button) c;
			}
		}
		press(dlg, ok);
		return text;
	}

	/**
	 *  Waits for the file dialog and answers it with this name in a folder
	 *  that is a plain file, so that the save fails.
	 */
	void answerFileInPlainFile(String name) throws Exception {
		File plain = tmp.newFile();
		FileDialog dialog = showing(FileDialog.class);
		// The name holds a separator, so the chosen path lies under a plain file. Hiding the
		// dialog ends its modal show with this answer.
		dialog.setDirectory(plain.getParent());
		dialog.setFile(plain.getName() + File.separator + name);
		dialog.setVisible(false);
	}

	static void join(Thread thread) throws InterruptedException {
		// If the thread is still alive after 10 s, an unanswered dialog still blocks it.
		thread.join(10000);
		if (thread.isAlive()) {
			throw new AssertionError("the action still waits on a dialog");
		}
	}

	@After
	public void disposeAll() {
		// Disposing a shown modal dialog also releases the thread that waits on it.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}
}
