/*
 * Drives the running app through its menus, dialogs and buttons as a user would, with all steps in
 * one JUnit class sharing one app started once in start(). NAME_ASCENDING sets the order from the
 * method names, and later steps depend on earlier ones: the password set in c is the one typed at
 * the login in e, and the settings file written in g is checked again after logout in i. Server
 * events (a dropped stream, the daily batch, an ended session) are set off by opening control URLs
 * under base, after which the test answers the dialog the app shows.
 */
package jp.co.renrinia.forex1.rich;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import gcom.GNextNeo;
import gcom.Gui;
import jp.co.renrinia.forex1.rich.swing.LoginTextField;
import jp.co.renrinia.forex1.rich.webcom.DefaultLoginContext;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.forex1.rich.webcom.WebComSessionListener;
import jp.co.renrinia.sound.WaveSoundEngine;

import static gcom.Gui.*;

/**
 * Settings dialogs, session upkeep and logout, tried through the app's menus against the stand-in
 * as a user would, in one app run (the steps follow each other).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsSessionJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// One login for the whole class; every later step works on this same app and session.
		Gui.start("demo01", "pass01");
	}

	@Test
	public void a_soundSettingOkStoresTheMute() throws Exception {
		Window d = open("Rich.SoundSetting", "約定音");
		// Toggles the first check box; the assertion after OK expects the contract sound to be
		// muted, so this box has to start out unmuted.
		click(all(d, JCheckBox.class).get(0));
		click(d, "OK");
		assertTrue(WaveSoundEngine.getInstance().isMute("Contract.Sound"));
	}

	@Test
	public void b_lotListTakesANewLotAndRefusesOneTooLarge() throws Exception {
		Window d = open("Rich.OrderSetting", "注文方式");
		click(d, "追加");
		// The lot entry dialog is told apart from the order setting dialog by identity (w != d),
		// since both are JDialogs and either may show the lot text.
		Window add = waitFor(w -> w instanceof JDialog && w != d && text(w).contains("Lot数"));
		setText(all(add, JTextComponent.class).get(0), "99999");
		click(add, "OK");
		// 99999 is refused with a message box, but the entry dialog stays open, so the same field
		// is reused for the accepted value 20.
		answer("数量が多すぎます", "OK");
		setText(all(add, JTextComponent.class).get(0), "20");
		click(add, "OK");
		// Picks the lot list whose first entry is 1, so another non-empty JList in the dialog is
		// not taken; the new lot 20 is expected as its last entry.
		JList<?> lots = all(d, JList.class).stream().filter(l -> l.getModel().getSize() > 0
				&& "1".equals(String.valueOf(l.getModel().getElementAt(0)))).findFirst().get();
		assertEquals("20", String.valueOf(lots.getModel().getElementAt(lots.getModel().getSize() - 1)));
		click(d, "キャンセル");
	}

	@Test
	public void c_passwordChangeChecksTheConfirmationThenChanges() throws Exception {
		Window d = open("Rich.PasswordSetting", "現在のパスワード");
		List<LoginTextField> f = all(d, LoginTextField.class);
		// The fields are taken in order: current password, new one, confirmation; the confirmation
		// is mismatched first (…124) to get the mismatch message.
		setText(f.get(0), "pass01");
		setText(f.get(1), "newpass123");
		setText(f.get(2), "newpass124");
		click(d, "変更");
		answer("一致していません", "OK");
		// After the matching confirmation the password becomes newpass123, which step e logs in
		// with.
		setText(f.get(2), "newpass123");
		click(d, "変更");
		answer("パスワードを変更しました", "OK");
	}

	@Test
	public void d_versionInfoShowsTheVersion() throws Exception {
		Properties m = new Properties();
		m.load(GNextNeo.class.getResourceAsStream("richmanifest.properties"));
		// The expected text joins APP_VERSION and BUILD_NUMBER from richmanifest.properties, each
		// followed by a newline, so the dialog must show them on separate lines in that order.
		click(open("Rich.VersionInfo", "Version: " + m.getProperty("APP_VERSION") + "\n" + m.getProperty("BUILD_NUMBER") + "\n"), "閉じる");
	}

	@Test
	public void d2_lossCutLevelIsChangedAtTheBroker() throws Exception {
		Window d = open("Rich.AllChannelsSetting", "ロスカットレベル");
		JComboBox<?> level = all(d, JComboBox.class).get(0);
		for (int i = 0; i < level.getItemCount(); i++) {
			if (String.valueOf(level.getItemAt(i)).equals("100%")) {
				int pick = i;
				// pick copies i because the lambda needs an effectively final value; invokeAndWait
				// sets the selection on the event thread before the OK click.
				SwingUtilities.invokeAndWait(() -> level.setSelectedIndex(pick));
			}
		}
		click(d, "決定");
		answer("全チャネル共通設定を変更します", "はい");
		answer("設定を変更しました", "OK");
		// Waits until the dialog has closed so the reopened one reads the stored level rather than
		// the old dialog's selection.
		waitFor(w -> !d.isShowing());
		Window again = open("Rich.AllChannelsSetting", "ロスカットレベル");
		assertEquals("100%", String.valueOf(all(again, JComboBox.class).get(0).getSelectedItem()));
		click(again, "キャンセル");
	}

	@Test
	public void e_droppedRateStreamOffersToReconnect() throws Exception {
		// Asks the server to drop the rate stream; answering no to the reconnect question sends
		// the app back to its login window.
		new URL(base + "/wp/control?do=drop").openStream().close();
		answer("通信が切断されました", "いいえ");
		// back at the login window: the new password logs in, saving ID and password
		Window login = waitFor(w -> find(w, LoginTextField.class) != null);
		// Only unticked boxes are clicked, because a click toggles; the first two are the save ID
		// and save password boxes.
		for (JCheckBox b : all(login, JCheckBox.class).subList(0, 2))
			if (!b.isSelected()) click(b);
		login("demo01", "newpass123");
		mainAfter(null);
	}

	@Test
	public void f_dailyBatchEndLogsInAgainByItself() throws Exception {
		// The current main window is kept so mainAfter can wait for a main window other than it
		// after the automatic re-login.
		Window old = main;
		new URL(base + "/wp/control?do=nichiji").openStream().close();
		answer("日次処理のため再接続します", "OK");
		main = mainAfter(old);
		assertNotNull(main);
	}

	@Test
	public void g_savedSettingsGoToTheSettingsFile() throws Exception {
		File f = new File(System.getProperty("user.home"), "GNextNeo/setting.fzd");
		// Deleting first means a non-zero length below can only come from this save; length() is 0
		// for a missing file, so no write also fails.
		f.delete();
		open("Rich.SaveUserSetting", "各種設定を保存します");
		answer("各種設定を保存します", "はい");
		answer("保存が完了しました", "OK");
		assertTrue(f.length() > 0);
	}

	@Test
	public void h2_designChangeRestartsTheAppRightNow() throws Exception {
		// h2_ runs before h_, again because '2' sorts before '_'.
		Window old = main;
		Window d = open("Rich.DesignSetting", "通貨ペアの文字色");
		// String.valueOf turns a null button text into "null" so startsWith does not throw; get()
		// fails the test if no button matches.
		click(all(d, JToggleButton.class).stream().filter(b -> String.valueOf(b.getText()).startsWith("濃い")).findFirst().get());
		click(d, "決定");
		answer("再起動が必要です", "今すぐ再起動");
		main = mainAfter(old);
		assertNotNull(main);
	}

	@Test
	public void h_initialisingSettingsRestartsWithLoginKept() throws Exception {
		Window old = main;
		open("Rich.InitSetting", "初期状態に戻します");
		answer("初期状態に戻します", "はい");
		main = mainAfter(old);
		assertNotNull(main);
	}

	@Test
	public void i_logoutWithSaveWritesSettingsAndShowsTheLoginWindow() throws Exception {
		click(open("Rich.LogOut", "ログアウトしてログイン画面に戻ります"), "ログアウト");
		assertNotNull(waitFor(w -> find(w, LoginTextField.class) != null));
		// The file that step g wrote must still be there after a logout that saves.
		assertTrue(new File(System.getProperty("user.home"), "GNextNeo/setting.fzd").exists());
	}

	@Test
	public void j_endedSessionIsClosedAtTheNextHeartbeat() throws Exception {
		// A separate session as demo02, outside the app, so ending it at the server leaves the
		// app's demo01 session alone.
		WebComSession s = new WebComSession(new URL(base + "/wc/Login"), new URL(base + "/wc/Logout"),
				new URL(base + "/wc/Heartbeat"), 5000, 1, 0, false, null);
		// A one-element array lets the anonymous listener store the close reason for the polling
		// loop below.
		Object[] closed = new Object[1];
		s.addSessionListener(new WebComSessionListener() {
			public void sessionConnected(WebComSession wcs) {}
			public void sessionClosed(WebComSession wcs, Object reason) { closed[0] = reason; }
		});
		s.login(new DefaultLoginContext("demo02", "pass02", "jp", "1", "GN", "1.0", "Exe"));
		new URL(base + "/wp/control?do=end").openStream().close();
		// Polls up to 50 times at 100 ms, about five seconds, stopping as soon as a reason
		// arrives.
		for (int i = 0; i < 50 && closed[0] == null; i++) Thread.sleep(100);
		// instanceof is false for null, so a session never closed fails here too.
		assertTrue(closed[0] instanceof Exception);
		assertTrue(((Exception) closed[0]).getMessage().contains("セッションが切れました"));
	}

	/** Picks the menu item of the command and waits for a dialog showing the text. */
	private static Window open(String command, String shows) throws Exception {
		menu(command);
		// Matches any JDialog whose text contains the given string, so a distinctive phrase is
		// passed for each command.
		Window w = waitFor(x -> x instanceof JDialog && text(x).contains(shows));
		assertNotNull(shows, w);
		return w;
	}

	private static void setText(JTextComponent t, String s) throws Exception {
		// Sets the text on the event thread and waits, so the next click sees the new value.
		SwingUtilities.invokeAndWait(() -> t.setText(s));
	}
}
