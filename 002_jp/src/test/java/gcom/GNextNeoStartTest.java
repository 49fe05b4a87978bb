package gcom;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import jp.co.renrinia.forex1.rich.swing.LoginTextField;

import static gcom.Gui.all;
import static gcom.Gui.waitFor;

/**
 * Starts the stand-in and the app as the README does (GNextNeo with config, uribase and wpaddr),
 * then logs in through the login window as a user would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GNextNeoStartTest {
	private static AutoCloseable standIn;

	@BeforeClass
	public static void start() throws Exception {
		Class<?> c = Class.forName("stubs.BrokerStandIn");
		Object server = c.getMethod("start", int.class).invoke(null, 0);
		standIn = () -> c.getMethod("stop").invoke(server);
		int port = (Integer) c.getMethod("getPort").invoke(server);
		System.setProperty("user.home", Files.createTempDirectory("gneo").toString());
		String base = "http://127.0.0.1:" + port;
		new GNextNeo(new String[] { "config=config.xml", "uribase=" + base + "/", "wpaddr=" + base, "useApp=Exe" }).start();
		assertNotNull(waitFor(w -> find(w, LoginTextField.class) != null));
	}

	@AfterClass
	public static void stop() throws Exception {
		standIn.close();
	}

	@Test
	public void a_wrongPasswordIsRefusedOnTheLoginWindow() throws Exception {
		Window login = login("demo01", "wrong");
		assertNotNull(waitFor(w -> w == login && text(w).contains("パスワードが違います")));
		assertTrue(login.isShowing());
		assertNull(find(login, JDesktopPane.class));
	}

	@Test
	public void b_rightPasswordBuildsTheMainWindowDesktop() throws Exception {
		login("demo01", "pass01");
		Window main = waitFor(w -> {
			// the first login asks for the hedge setting: answer "なし"
			if (w instanceof JDialog) {
				for (AbstractButton b : all(w, AbstractButton.class)) {
					if (b instanceof JToggleButton && String.valueOf(b.getText()).contains("なし」"))
						click(b);
				}
				for (AbstractButton b : all(w, AbstractButton.class)) {
					if (!(b instanceof JToggleButton) && b.isEnabled())
						click(b);
				}
			}
			JDesktopPane desk = find(w, JDesktopPane.class);
			return desk != null && desk.getAllFrames().length > 0;
		});
		assertNotNull("no desktop with windows", main);
		JInternalFrame[] frames = find(main, JDesktopPane.class).getAllFrames();
		assertTrue(frames[0].getTitle().startsWith("レートパネル"));
		assertTrue(new File(System.getProperty("user.home"), "GNextNeo/login.fzd").exists());
	}

	private static Window login(String id, String pw) throws Exception {
		Window w = waitFor(x -> find(x, LoginTextField.class) != null);
		List<LoginTextField> fields = all(w, LoginTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(id);
			fields.get(1).setText(pw);
		});
		for (AbstractButton b : all(w, AbstractButton.class)) {
			if ("Login".equals(b.getActionCommand()) || "ログイン".equals(b.getText())) {
				click(b);
				return w;
			}
		}
		throw new AssertionError("no login button");
	}

	private static void click(AbstractButton b) {
		try {
			SwingUtilities.invokeAndWait(() -> { if (b.isShowing() && b.isEnabled()) b.doClick(); });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	private static String text(Container c) {
		StringBuilder sb = new StringBuilder();
		for (JTextComponent t : all(c, JTextComponent.class)) {
			if (!(t instanceof JPasswordField)) {
				try {
					sb.append(t.getDocument().getText(0, t.getDocument().getLength()));
				} catch (javax.swing.text.BadLocationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return sb.toString();
	}

	private static <T> T find(Container c, Class<T> type) {
		List<T> l = all(c, type);
		return l.isEmpty() ? null : l.get(0);
	}

}
