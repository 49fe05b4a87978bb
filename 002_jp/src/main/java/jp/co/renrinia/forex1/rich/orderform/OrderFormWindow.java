/*
 * Hosts an order form page either in a JDialog owned by a parent window (NOM) or in an ownerless
 * JFrame that can stay on top (IND), and moves it between the two. openWindow disposes whichever
 * window exists, keeps its position in frameLocation, builds the requested one through
 * createWindow or createFream and registers this object as its WindowListener. Both builders add a
 * toolbar from the component factory plus optional FAQ, manual and design setting buttons. Mode
 * switches and close requests are not acted on here: changeState and the close callbacks only push
 * events to the ZEventPump, and closeWindow tears both windows down before closing the page.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URI;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZEventPump;

public class OrderFormWindow
	implements WindowListener {
	/**
	 * NOM is the owned dialog mode and IND the standalone frame mode; actKey is handed to the
	 * toolbar factory when a window is built, and eventKey is the event changeState pushes while
	 * in that mode.
	 */
	public static enum WindowState {
		NOM("Window.Button.PopOut", "order-popout"),
		IND("Window.Button.PopIn", "order-popin");

		private String actKey;
		private String eventKey;

		private WindowState(String actKey, String eventKey) {
			this.actKey = actKey;
			this.eventKey = eventKey;
		}
	}

	/**
	 * The page shown in the window: getComponent fills the CENTER of whichever window is built,
	 * getTitle becomes the window title, and close is called by closeWindow after both windows are
	 * disposed.
	 */
	public static interface OrderForm {
		public JComponent getComponent();
		public String getTitle();
		public void close();
	}

	private boolean useDesignSetting;
	/**
	 * Zero hides the FAQ and manual buttons; 1, 2 and 3 pick the new order, settlement and change
	 * manual keys; other positive values show both buttons but the manual click returns without
	 * opening anything.
	 */
	private int useManualButtonNum;

	protected F1RichToolKit toolKit;
	private OrderForm page;
	protected ZEventPump eventPump;

	protected JDialog dialog;
	protected JFrame frame;
	private JComponent toolbar;

	/**
	 * Defaults to true and is applied only in createFream, so the dialog mode never uses it.
	 */
	private boolean onTopFlag = true;
	/**
	 * Selects which of dialog and frame isActivate, setVisible and getWindow look at.
	 */
	private WindowState winState = WindowState.NOM;
	/* 復元用 */
	protected Point frameLocation;

	/**
	 * Only stores its arguments; no window exists until openWindow is called.
	 */
	public OrderFormWindow(
		final F1RichToolKit toolKit, OrderForm page, ZEventPump eventPump, boolean useDesignSetting, int useManualButtonNum) {
		this.toolKit = toolKit;
		this.page = page;
		this.eventPump = eventPump;
		this.useDesignSetting = useDesignSetting;
		this.useManualButtonNum = useManualButtonNum;
	}

	/**
	 * 復元用の座標
	 */
	public void setFukugenLocation(Rectangle rect) {
		// A null rectangle leaves any earlier saved location in place; only x and y are kept,
		// since the size always comes from pack.
		if (rect != null) {
			frameLocation = new Point(rect.x, rect.y);
		}
	}

	/**
	 * Owning the dialog by the parent keeps it tied to that window; with no Frame or Dialog parent
	 * it falls back to an ownerless dialog.
	 */
	protected JDialog createWindow(WindowOption option) {
		final Window parent = option.getParentWindow();
		JDialog od = null;

		if (parent instanceof Frame) {
			od = new JDialog((Frame)parent);
		}

		if (parent instanceof Dialog) {
			od = new JDialog((Dialog)parent);
		}

		if (od == null) {
			od = new JDialog();
		}

		final Container contents = od.getContentPane();
		contents.setLayout(new BorderLayout());

		// The toolbar field is replaced on every build, so the activation repaints and getToolBar
		// always refer to the latest window's toolbar.
		toolbar = toolKit.getCompoFactory()
				.createOrderFormToolBar(this, winState.actKey);
		if(useManualButtonNum != 0){
			toolbar.add(createQAPageButton());
			toolbar.add(createManualPageButton());
		}
		if (useDesignSetting()) {
			toolbar.add(createDesignSettingButton());
		}

		contents.add(toolbar, BorderLayout.NORTH);

		page.getComponent().setBackground(toolKit.getCompoFactory().getColor("innerBGColor"));
		contents.add(page.getComponent(), BorderLayout.CENTER);

		od.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		od.setResizable(false);
		// The close box does nothing by itself; windowClosing pushes an event and the window stays
		// until closeWindow or openWindow disposes it.
		od.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		od.setTitle(page.getTitle());
		// pack runs before computeLocation so the placement can use the final size.
		od.pack();

		String osName = System.getProperty("os.name");
		final boolean isMac = osName.toLowerCase().startsWith("mac");

		od.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

				// The content is repainted on every move only on a Mac with more than one screen
				// device.
				if (isMac && gds != null && gds.length > 1) {
					contents.repaint();
				}
			}
		});

		// This computed position is overwritten by openWindow when a location was saved.
		option.computeLocation(od);
		return od;
	}

	/**
	 * Same layout as createWindow, but the frame has no owner, gets the application icon and
	 * honours onTopFlag.
	 */
	protected JFrame createFream(WindowOption option) {
		JFrame od = new JFrame();

		final Container contents = od.getContentPane();
		contents.setLayout(new BorderLayout());

		toolbar = toolKit.getCompoFactory()
				.createOrderFormToolBar(this, winState.actKey);
		if(useManualButtonNum != 0){
			toolbar.add(createQAPageButton());
			toolbar.add(createManualPageButton());
		}
		if (useDesignSetting()) {
			toolbar.add(createDesignSettingButton());
		}

		contents.add(toolbar, BorderLayout.NORTH);

		page.getComponent().setBackground(toolKit.getCompoFactory().getColor("innerBGColor"));
		contents.add(page.getComponent(), BorderLayout.CENTER);

		String osName = System.getProperty("os.name");
		final boolean isMac = osName.toLowerCase().startsWith("mac");

		od.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

				if (isMac && gds != null && gds.length > 1) {
					contents.repaint();
				}
			}
		});

		od.setAlwaysOnTop(onTopFlag);

		od.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
		od.setResizable(false);
		od.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		od.setTitle(page.getTitle());
		// The UIManager entry must be an ImageIcon; a missing entry makes getImage throw a
		// NullPointerException.
		od.setIconImage(((ImageIcon)UIManager.getIcon("Rich.main_favicon")).getImage());
		od.pack();

		option.computeLocation(od);
		return od;
	}

	/**
	 * Clicking posts a design setting command for the PANEL config group to the main window's
	 * command post.
	 */
	private AbstractButton createDesignSettingButton() {
		final AbstractButton hpBtn = toolKit.getCompoFactory()
				.createIconButton("");
		hpBtn.setIcon(
			toolKit
				.getCompoFactory()
				.createOrderFormWindowIcon(this, "Window.Button.Design.Setting"));
		hpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				toolKit
					.getRichMainCmdPost()
						.post(F1RichMain.DesignSetting
							.create(
								F1DesignMaster.ConfigGroup.PANEL
							)
						);
			}
		});
		return hpBtn;
	}

	/**
	 * マニュアルページを表示
	 */
	private AbstractButton createManualPageButton() {
		final AbstractButton hpBtn = toolKit.getCompoFactory().createIconButton("");
		String iconName = "";
		// Below 1 the icon name stays empty.
		if(useManualButtonNum >= 1){
			iconName = "Window.Button.Manual";
		}
		hpBtn.setIcon(
			toolKit
				.getCompoFactory()
				.createOrderFormWindowIcon(this,iconName));
		hpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String key="";
				// For example 2 maps to the settlement manual key; any value outside 1 to 3 ends
				// the click here.
				if(useManualButtonNum==1){
					key = "WebCom.Manual.NewOrder";
				}else if(useManualButtonNum==2){
					key = "WebCom.Manual.KessaiOrder";
				}else if(useManualButtonNum==3){
					key = "WebCom.Manual.ChangeOrder";
				}else{
					return;
				}
				// The property must hold a URL; its text is parsed into a URI and opened in the
				// desktop browser.
				URL normalCgiUrl = (URL) toolKit.getPropertyDB().getProperty(key);
				StringBuilder sb = new StringBuilder(normalCgiUrl.toString());
				try {
					Desktop.getDesktop().browse(new URI(sb.toString()));
				} catch(UnsupportedOperationException e) {
					new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー").showDialog(toolKit.getMainWindowComponent());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// Shows the hover icon while the pointer is inside, the plain icon while pressed, and on
		// release chooses by exitFlg whether the pointer has left meanwhile.
		hpBtn.addMouseListener(new MouseListener() {
			private boolean exitFlg;

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.Manual.over"));
				exitFlg = false;
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.Manual"));
				exitFlg = true;
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.Manual"));
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				if(exitFlg){
					hpBtn.setIcon(UIManager.getIcon("Window.Button.Manual"));
				}else{
					hpBtn.setIcon(UIManager.getIcon("Window.Button.Manual.over"));
				}
			}
		});
		return hpBtn;
	}

	/**
	 * よくある質問ページを表示するボタン
	 */
	private AbstractButton createQAPageButton() {
		final AbstractButton hpBtn = toolKit.getCompoFactory().createIconButton("");
		String iconName = "";
		if(useManualButtonNum >= 1){
			iconName = "Window.Button.FAQ";
		}
		hpBtn.setIcon(
			toolKit
				.getCompoFactory()
				.createOrderFormWindowIcon(this,iconName));
		hpBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String key="";
				// Any positive value opens the same FAQ page; zero and negative values do nothing.
				if(useManualButtonNum >= 1){
					key = "WebCom.Support.FAQ";
				}else{
					return;
				}
				URL normalCgiUrl = (URL) toolKit.getPropertyDB().getProperty(key);
				StringBuilder sb = new StringBuilder(normalCgiUrl.toString());
				try {
					Desktop.getDesktop().browse(new URI(sb.toString()));
				} catch(UnsupportedOperationException e) {
					new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー").showDialog(toolKit.getMainWindowComponent());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// Same hover handling as the manual button, using the FAQ icons.
		hpBtn.addMouseListener(new MouseListener() {
			private boolean exitFlg;

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.FAQ.over"));
				exitFlg = false;
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.FAQ"));
				exitFlg = true;
			}

			@Override
			public void mousePressed(MouseEvent arg0) {
				hpBtn.setIcon(UIManager.getIcon("Window.Button.FAQ"));
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				if(exitFlg){
					hpBtn.setIcon(UIManager.getIcon("Window.Button.FAQ"));
				}else{
					hpBtn.setIcon(UIManager.getIcon("Window.Button.FAQ.over"));
				}
			}
		});
		return hpBtn;
	}

	/**
	 * 画面がアクティブかどうかを返却する
	 */
	public boolean isActivate(){
		// False when the window for the current mode was never built, has been closed or is
		// hidden.
		switch (winState) {
		case NOM:
			if (dialog != null && dialog.isVisible()) {
				return dialog.isActive();
			}
			break;
		case IND:
			if (frame != null && frame.isVisible()) {
				return frame.isActive();
			}
			break;
		}
		return false;
	}
	/**
	 * ウィンドウモードを入れ替える
	 */
	public void changeState() {
		// winState is not changed here; it changes only when openWindow is later called with the
		// other state.
		if (eventPump != null) {
			eventPump.push(new ZEventPump.Event(winState.eventKey));
		}
	}

	/**
	 * ウィンドウの最前面フラグの状態を変える
	 */
	public void changeOnTopFlag(boolean onTopFlag) {
		// Touches the frame directly, so it needs an open IND window; the stored flag is reused by
		// the next createFream.
		this.frame.setAlwaysOnTop(onTopFlag);
		this.onTopFlag = onTopFlag;
	}

	public void setVisible(boolean b) {
		switch (winState) {
		case NOM:
			if (dialog != null) {
				dialog.setVisible(b);
			}
			break;
		case IND:
			if (frame != null) {
				frame.setVisible(b);
			}
			break;
		}
	}

	public void openWindow(WindowOption option, WindowState windowState) {
		openWindow(option, windowState, onTopFlag);
	}

	/**
	 * Always rebuilds the window for the requested mode, even when one already exists in that
	 * mode.
	 */
	public void openWindow(WindowOption option, WindowState windowState, boolean onTopFlag) {
		winState = windowState;
		this.onTopFlag = onTopFlag;

		switch (winState) {
		case NOM:

			// Leaving frame mode saves the frame position so the dialog opens at the same spot.
			if (frame != null) {
				frameLocation = frame.getLocation();
				frame.setVisible(false);
				frame.removeWindowListener(this);
				frame.dispose();

				frame = null;
			}

			// Reopening in the same mode disposes the old dialog before building a new one.
			if (dialog != null) {
				dialog.setVisible(false);
				dialog.removeWindowListener(this);
				dialog.dispose();
			}

			dialog = createWindow(option);
			if (frameLocation != null) {
				dialog.setLocation(frameLocation);
			}
			if (!dialog.isVisible()) {
				Window w = dialog.getOwner();

				if (w instanceof Frame) {
					final int extended = ((Frame)w).getExtendedState();
					// With Frame's constants the mask is 1|0|4|2|6 = 7; an owner state of 7
					// (maximized and iconified) becomes MAXIMIZED_BOTH, while a state of 6 is left
					// alone.
					final int maximized = Frame.ICONIFIED | Frame.NORMAL | Frame.MAXIMIZED_VERT | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_BOTH;
					if ((extended & maximized) == maximized) {
						((Frame)w).setExtendedState(Frame.MAXIMIZED_BOTH);
					}
					// An owner that is only iconified (state 1) is restored to NORMAL (0) so the
					// dialog is not shown over a minimized owner.
					if (extended == Frame.ICONIFIED) {
						((Frame)w).setExtendedState(Frame.NORMAL);
					}
				}

				// The listener is added just before showing, after the previous window's listener
				// was removed.
				dialog.addWindowListener(this);
				dialog.setVisible(true);
			} else {
				dialog.toFront();
			}
			break;
		case IND:

			// Mirror of the NOM branch: the dialog position is saved and the dialog disposed
			// before the frame is built.
			if (dialog != null) {
				frameLocation = dialog.getLocation();
				dialog.setVisible(false);
				dialog.removeWindowListener(this);
				dialog.dispose();

				dialog = null;
			}

			if (frame != null) {
				frame.setVisible(false);
				frame.removeWindowListener(this);
				frame.dispose();
			}

			frame = createFream(option);

			if (frameLocation != null) {
				frame.setLocation(frameLocation);
			}
			if (!frame.isVisible()) {
				frame.addWindowListener(this);
				frame.setVisible(true);
			} else {
				frame.toFront();
			}
			break;
		}
	}

	/**
	 * Works with either window null; the page is closed only after both windows are gone.
	 */
	public void closeWindow() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.removeWindowListener(this);
			dialog.dispose();
			dialog = null;
		}

		if (frame != null) {
			frame.setVisible(false);
			frame.removeWindowListener(this);
			frame.dispose();
			frame = null;
		}

		page.close();
	}

	/**
	 * Null when the window for the current mode has not been built or was closed.
	 */
	public Window getWindow() {
		switch (winState) {
		case NOM:
			if (dialog != null) {
				return dialog;
			}
			break;
		case IND:
			if (frame != null) {
				return frame;
			}
			break;
		}
		return null;
	}

	protected WindowState getWindowState() {
		return winState;
	}

	public boolean getOnTopFlag(){
		return onTopFlag;
	}

	// ---- WindowListener ----
	@Override
	public void windowOpened(WindowEvent e) {
		// NOP
	}

	@Override
	public void windowClosed(WindowEvent e) {
		if (eventPump != null) {
			eventPump.push(new ZEventPump.Event("window-closing"));
		}
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (eventPump != null) {
			eventPump.push(new ZEventPump.Event("window-closing"));
		}
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (toolbar != null) {
			toolbar.repaint();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		if (toolbar != null) {
			toolbar.repaint();
		}
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		// NOP
	}

	@Override
	public void windowIconified(WindowEvent e) {
		// NOP
	}

	protected JComponent getToolBar() {
		return toolbar;
	}

	/**
	 * Both window builders consult this, so a subclass can override it to control the design
	 * setting button.
	 */
	protected boolean useDesignSetting() {
		return useDesignSetting;
	}
}
