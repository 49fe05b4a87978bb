package gcom;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.rich.swing.LoginTextField;

/**
 * Starts the stand-in and the app, logs in, and finds and drives the app's windows for the tests
 * that use the app as a user does (each test class runs in its own JVM).
 */
public final class Gui {
	/** The stand-in, its address (no trailing slash) and the app's main window of the last login. */
	public static Object server;
	public static String base;
	public static Window main;

	private Gui() {
	}

	/** Starts the stand-in in-process on a free port. */
	public static void standIn() throws Exception {
		// Loaded by name, so this class compiles without stubs.BrokerStandIn on its classpath.
		Class<?> c = Class.forName("stubs.BrokerStandIn");
		// Port 0 asks for any free port, and getPort reads back the one actually bound.
		server = c.getMethod("start", int.class).invoke(null, 0);
		base = "http://127.0.0.1:" + c.getMethod("getPort").invoke(server);
	}

	/** Starts the app as the README does, in a fresh user.home. */
	public static void app() throws Exception {
		// Set before the app starts, so files it writes under user.home go into a new empty
		// directory.
		System.setProperty("user.home", Files.createTempDirectory("gneo").toString());
		// uribase gets a trailing slash; wpaddr does not.
		new GNextNeo(new String[] { "config=config.xml", "uribase=" + base + "/", "wpaddr=" + base, "useApp=Exe" }).start();
	}

	/** Starts the stand-in and the app and logs in: the main window. */
	public static Window start(String id, String pw) throws Exception {
		standIn();
		app();
		login(id, pw);
		return mainAfter(null);
	}

	/** Types the ID and password into the login window and presses its button: the login window. */
	public static Window login(String id, String pw) throws Exception {
		Window w = waitFor(x -> find(x, LoginTextField.class) != null);
		List<LoginTextField> fields = all(w, LoginTextField.class);
		AbstractButton b = button(w, "ログイン");
		// after a day change the app first logs in again by itself: type once its login card is back
		boolean[] typed = { false };
		assertTrue("login card", until(() -> {
			// Types on the event thread, and only while the button shows, so a hidden card is
			// never filled in. In depth-first order, field 0 is the ID and field 1 the password.
			SwingUtilities.invokeAndWait(() -> {
				if (b.isShowing()) {
					fields.get(0).setText(id);
					fields.get(1).setText(pw);
					typed[0] = true;
				}
			});
			return typed[0];
		}));
		click(w, "ログイン");
		return w;
	}

	/** Waits for a main window other than the old one, answering the hedge setting dialog. */
	public static Window mainAfter(Window old) throws Exception {
		// The dialog is answered inside the predicate, because it can appear at any point while
		// waiting.
		Window w = waitFor(x -> {
			// the hedge setting dialog of a first login: answer "なし"
			if (x instanceof JDialog && text(x).contains("両建")) {
				for (AbstractButton b : all(x, AbstractButton.class))
					if (b instanceof JToggleButton && String.valueOf(b.getText()).contains("なし」")) click(b);
				for (AbstractButton b : all(x, AbstractButton.class))
					if (!(b instanceof JToggleButton)) click(b);
			}
			JDesktopPane d = find(x, JDesktopPane.class);
			// With old set, a re-login waits for a new main window instead of returning the old
			// one. With old null, any main window with frames counts.
			return x != old && d != null && d.getAllFrames().length > 0;
		});
		Thread.sleep(2000); // the desktop shows before the start-up has taken the first quotes
		return main = w;
	}

	/** The first showing window that passes the test within 60 s, else null. */
	public static Window waitFor(Predicate<Window> p) throws InterruptedException {
		// 600 passes of 100 ms give 60 s. The window list is read again on each pass, so new
		// windows are seen.
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && p.test(w)) return w;
			Thread.sleep(100);
		}
		return null;
	}

	/** Whether the condition holds within 10 s. */
	public static boolean until(Callable<Boolean> ok) throws Exception {
		// 100 passes of 100 ms give 10 s.
		for (int i = 0; i < 100; i++) {
			if (ok.call()) return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** Every component of the type inside the container, in depth-first order. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			// A matching container is still searched, so its nested matches follow it in the list.
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}

	public static <T> T find(Container c, Class<T> type) {
		List<T> l = all(c, type);
		// The first match in depth-first order, or null if there is none.
		return l.isEmpty() ? null : l.get(0);
	}

	/** The labels' and text fields' text (no passwords), a line each. */
	public static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JLabel l : all(c, JLabel.class)) sb.append(l.getText()).append('\n');
		for (JTextComponent t : all(c, JTextComponent.class)) {
			if (!(t instanceof JPasswordField)) {
				try { // the document's text: getText() of HTML text is its source
					sb.append(t.getDocument().getText(0, t.getDocument().getLength())).append('\n');
				} catch (BadLocationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return sb.toString();
	}

	/** The button of the text, a showing one first (else one on a hidden card), waited for up to 10 s. */
	public static AbstractButton button(Container c, String text) throws InterruptedException {
		assertNotNull(text, c);
		for (int i = 0; i < 100; i++) {
			AbstractButton hidden = null;
			for (AbstractButton b : all(c, AbstractButton.class)) {
				// A showing match returns at once. A hidden one is used only after the whole pass
				// finds no showing one.
				if (text.equals(b.getText()) && b.isShowing()) return b;
				if (text.equals(b.getText()) && hidden == null) hidden = b;
			}
			if (hidden != null) return hidden;
			// The wait repeats only while no button has the text at all.
			Thread.sleep(100);
		}
		throw new AssertionError("no button " + text);
	}

	/** Whether a button of the text shows in the container. */
	public static boolean has(Container c, String button) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (button.equals(b.getText()) && b.isShowing()) return true;
		return false;
	}

	/** Presses the button of the text once enabled, later on the event thread, as a modal dialog may open. */
	public static void click(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		assertTrue(text, until(b::isEnabled));
		SwingUtilities.invokeLater(b::doClick);
		// Gives the click time to run, since nothing else signals that it was handled.
		Thread.sleep(500);
	}

	/** Presses the button now if it shows and is enabled. */
	public static void click(AbstractButton b) {
		try {
			// invokeAndWait blocks until doClick returns, so a button that opens a modal dialog
			// would block here until the dialog closes.
			SwingUtilities.invokeAndWait(() -> { if (b.isShowing() && b.isEnabled()) b.doClick(); });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the dialog that shows the text with the button, and presses it. */
	public static void answer(String shows, String button) throws Exception {
		Window d = waitFor(w -> w instanceof JDialog && text(w).contains(shows) && has(w, button));
		assertNotNull("no dialog with " + shows, d);
		click(d, button);
	}

	/** Picks the main window's menu item of the text or command, later on the event thread, as a modal dialog may open. */
	public static void menu(String text) {
		// main is set by mainAfter, so a login must come first.
		JMenuItem item = item(find(main, JMenuBar.class), text);
		assertNotNull("no menu item " + text, item);
		SwingUtilities.invokeLater(item::doClick);
	}

	private static JMenuItem item(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			// Matches the text or the action command, so an item can be found by either.
			if (e instanceof JMenuItem && (text.equals(((JMenuItem) e).getText()) || text.equals(((JMenuItem) e).getActionCommand())))
				return (JMenuItem) e;
			JMenuItem f = item(e, text);
			if (f != null) return f;
		}
		return null;
	}

	/** Posts the form to the stand-in's web API ("/..." a path of its own): the answer. */
	public static String post(String name, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + (name.startsWith("/") ? name : "/wc/" + name)).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reads the body as UTF-8. For an error status, getInputStream throws instead.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The first group of the pattern in the text. */
	public static String match(String s, String re) {
		Matcher m = Pattern.compile(re).matcher(s);
		// Fails with the whole text when nothing matches. The pattern must contain a group.
		assertTrue(s, m.find());
		return m.group(1);
	}
}
