/*
 * Checks MDIDesktopManager with a Creator that builds a recording Page for the type test.page, so
 * each test can read back which lifecycle calls the desktop made and in what order. Every desktop
 * is wired by desktop(): a proxy toolkit, the creator, a main panel, then buildAndInitialize. All
 * Swing work runs inside onEdt. The restart test saves one desktop's layout into a property DB,
 * passes that DB through XMLEncoder and XMLDecoder, and builds a second desktop from the result.
 */
package jp.co.renrinia.mdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.otc.OTCTradeMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * The desktop opens the windows of its registered creators in the current tab and keeps their
 * layout and restore parameters across a save and a new start.
 */
public class MDIDesktopManagerTest {

	/** Window contents that record what the desktop does with them. */
	static class Page implements FrameContents {
		final JLabel label = new JLabel("page");
		final String text;
		/**
		 * Lifecycle calls in the order they arrive; the tests read either the whole list or its
		 * last entry.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Set by frameOpend; the first test checks that it is the frame openWindow returned.
		 */
		WindowHandle handle;

		/**
		 * A null param marks a new window, with text new; a restored or copied window takes its
		 * text from the param, or none if the key is absent.
		 */
		Page(FukugenParam p) {
			text = (p != null) ? (String) p.get("text", "none") : "new";
		}
		public JComponent getComponent() { return label; }
		public String getTitle() { return "Page " + text; }
		public void frameOpend(WindowHandle h) { handle = h; calls.add("open"); }
		/**
		 * Appends + to the text, so a page rebuilt from this param shows one more + than its
		 * source: new becomes new+ after a save or a tab copy.
		 */
		public FukugenParam createFukugenParam() {
			FukugenParam p = new FukugenParam();
			p.put("text", text + "+");
			return p;
		}
		public void dispose() { calls.add("dispose"); }
		public ZMenu getHelpMenu() { return null; }
		public ZMenu getOptionMenu() { return null; }
		public void pause(boolean b) { calls.add("pause " + b); }
		public void start() { calls.add("start"); }
		public ActionListener getDesignSettingListener() { return null; }
		public ActionListener getVolatilityToolListener() { return null; }
		public boolean needComponentListener() { return false; }
	}

	static class Creator implements FrameContentsCreator {
		final List<Page> pages = new ArrayList<Page>();
		MDIDesktopManager initialized;

		/**
		 * Only test.page makes a Page; any other type gets null, which openWindow passes back, as
		 * the first test checks with other.
		 */
		public FrameContents createContents(String type, FukugenParam p) {
			if (!type.equals("test.page")) {
				return null;
			}
			Page page = new Page(p);
			pages.add(page);
			return page;
		}
		/**
		 * Records the manager, so a test can check that the desktop handed itself to this creator.
		 */
		public void initialize(MDIDesktopManager m) { initialized = m; }
		public void dispose() { }
	}

	/**
	 * The proxy answers three toolkit getters, and its compo factory gets its own empty property
	 * DB rather than db. Any other toolkit call throws UnsupportedOperationException, which fails
	 * the test.
	 */
	private static F1RichToolKit toolKit(ZPropertyDatabase db) {
		BasicCompoFactory factory = new BasicCompoFactory(new ZPropertyDatabase(), new DisplayManager());
		OTCTradeMaster tradeMaster = new OTCTradeMaster();
		return (F1RichToolKit) Proxy.newProxyInstance(F1RichToolKit.class.getClassLoader(),
				new Class<?>[] {F1RichToolKit.class}, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getCompoFactory": return factory;
					case "getPropertyDB": return db;
					case "getTradeMaster": return tradeMaster;
					default: throw new UnsupportedOperationException(m.getName());
					}
				});
	}

	private static MDIDesktopManager desktop(ZPropertyDatabase db, Creator creator) {
		// The creator is registered before buildAndInitialize; in the restart test the saved
		// window already exists when this returns, built by this creator.
		MDIDesktopManager desktop = new MDIDesktopManager(toolKit(db));
		desktop.addContentsCreator(creator);
		desktop.setMainPanel(new JLabel());
		desktop.buildAndInitialize();
		return desktop;
	}

	/**
	 * invokeAndWait wraps anything thrown by r, assertion errors included, in an
	 * InvocationTargetException, so a failed check on the event thread still fails the test.
	 */
	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void openWindowShowsCreatorPageInCurrentTab() throws Exception {
		onEdt(() -> {
			Creator creator = new Creator();
			MDIDesktopManager desktop = desktop(new ZPropertyDatabase(), creator);
			assertSame(desktop, creator.initialized);

			MDITab.MDIFrame frame = desktop.openWindow("test.page", null);
			assertEquals(1, creator.pages.size());
			Page page = creator.pages.get(0);
			assertSame(frame, page.handle);
			// The page receives its frame before it is started.
			assertEquals(List.of("open", "start"), page.calls);
			assertEquals("Page new", frame.getInternalFrame().getTitle());
			assertTrue(SwingUtilities.isDescendingFrom(page.label, desktop.getDesktopComponent()));
			assertEquals(1, desktop.currentTab().searchFramesByType("test.page").length);
			assertEquals(1, ((MDITabbedHeader) desktop.getTabHeaderComponent()).getTabCount());

			// a second open brings the same window forward; an unknown type opens nothing
			assertSame(frame, desktop.openWindow("test.page", null));
			assertEquals(null, desktop.openWindow("other", null));
			assertEquals(1, creator.pages.size());

			// addNewWindow opens more up to the limit
			assertTrue(desktop.addNewWindow("test.page", null, 2));
			// With one window open and a limit of 2, the call above adds a second window and this
			// call is refused.
			assertFalse(desktop.addNewWindow("test.page", null, 2));
			assertEquals(2, desktop.currentTab().searchFramesByType("test.page").length);

			// closing disposes the contents and takes the window out of the tab
			frame.internalFrameClosing(null);
			// internalFrameClosing, called directly with a null event, leaves dispose as the
			// page's last call, and the window count drops from two to one.
			assertEquals("dispose", page.calls.get(page.calls.size() - 1));
			assertEquals(1, desktop.currentTab().searchFramesByType("test.page").length);
		});
	}

	@Test
	public void layoutAndFukugenParamSurviveSaveAndRestart() throws Exception {
		ZPropertyDatabase saved = new ZPropertyDatabase();
		onEdt(() -> {
			MDIDesktopManager desktop = desktop(new ZPropertyDatabase(), new Creator());
			// The limit of 5 with no window open means exactly one window is added.
			desktop.addNewWindow("test.page", null, 5);
			desktop.currentTab().searchFramesByType("test.page")[0].getInternalFrame()
					.setBounds(new Rectangle(30, 40, 200, 150));
			// The layout and params are written into saved, and the first desktop is disposed
			// before the second one is built.
			desktop.saveProperty(saved);
			desktop.dispose();
		});

		// the property DB goes to disk through XMLEncoder and comes back
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLEncoder enc = new XMLEncoder(bytes);
		saved.saveProperty(enc);
		enc.close();
		ZPropertyDatabase loaded = new ZPropertyDatabase();
		XMLDecoder dec = new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray()));
		loaded.loadProperty(dec);
		dec.close();

		onEdt(() -> {
			Creator creator = new Creator();
			// A new desktop and creator over the decoded DB rebuild the window at its saved bounds
			// and from its saved param, hence the text new+.
			MDIDesktopManager desktop = desktop(loaded, creator);
			MDITab.MDIFrame[] frames = desktop.currentTab().searchFramesByType("test.page");
			assertEquals(1, frames.length);
			assertEquals("new+", ((Page) frames[0].getContents()).text);
			assertEquals(new Rectangle(30, 40, 200, 150), frames[0].getInternalFrame().getBounds());
		});
	}

	@Test
	public void hiddenTabPausesItsWindowsAndCopyRestoresThem() throws Exception {
		onEdt(() -> {
			Creator creator = new Creator();
			MDIDesktopManager desktop = desktop(new ZPropertyDatabase(), creator);
			MDITab first = desktop.currentTab();
			desktop.openWindow("test.page", null);
			Page page = creator.pages.get(0);

			// copyTab rebuilds the tab's window from its param (new+) and makes the copy current,
			// so the page on the now hidden first tab is paused.
			MDITab copy = desktop.copyTab(first);
			assertSame(copy, desktop.currentTab());
			assertEquals("pause true", page.calls.get(page.calls.size() - 1));
			assertEquals("new+", ((Page) copy.searchFramesByType("test.page")[0].getContents()).text);

			desktop.selectTab(first);
			assertEquals("pause false", page.calls.get(page.calls.size() - 1));

			// Removing the copy disposes its page, which is the creator's second, and leaves a
			// current tab.
			desktop.removeTab(copy);
			assertEquals(1, ((MDITabbedHeader) desktop.getTabHeaderComponent()).getTabCount());
			assertEquals("dispose", creator.pages.get(1).calls.get(creator.pages.get(1).calls.size() - 1));
			assertNotNull(desktop.currentTab());
		});
	}
}
