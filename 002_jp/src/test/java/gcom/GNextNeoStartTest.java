package gcom;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import jp.co.renrinia.forex1.rich.swing.LoginTextField;

import static gcom.Gui.*;

/**
 * Starts the stand-in and the app as the README does (GNextNeo with config, uribase and wpaddr),
 * then logs in through the login window as a user would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GNextNeoStartTest {

	@BeforeClass
	public static void start() throws Exception {
		// The server must be up first, because app() passes its address as uribase and wpaddr.
		standIn();
		app();
		// Start-up counts as done once a window holds the ID field, waiting up to 60 s.
		assertNotNull(waitFor(w -> find(w, LoginTextField.class) != null));
	}

	/**
	 * Runs before b_ because of name order, and leaves the login window up for b_ to log in on.
	 */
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
		Window main = mainAfter(null);
		assertNotNull("no desktop with windows", main);
		JInternalFrame[] frames = find(main, JDesktopPane.class).getAllFrames();
		assertTrue(frames[0].getTitle().startsWith("レートパネル"));
		// The file is written under the temporary user.home that app() set.
		assertTrue(new File(System.getProperty("user.home"), "GNextNeo/login.fzd").exists());
	}
}
