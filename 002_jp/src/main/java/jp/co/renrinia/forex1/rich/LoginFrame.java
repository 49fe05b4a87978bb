/*
 * Builds and runs a Swing login window in which a card panel switches between the entry form, a
 * connecting notice, a progress view and a contract-document screen. openWindow builds every
 * component, so it must run before any handler that touches the fields, the card layout or the
 * progress monitor. A login click copies the form into the login context and calls the session
 * login on a new thread. The result comes back to the event thread, which then shows the document
 * screen, offers a password change or posts the logined command. A login failure is routed by its
 * error type to the document card, a password-change dialog, or a message on the login card. The
 * session, the property database and the login context are shared by all of these steps.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.IconBorder;
import jp.co.renrinia.forex1.basic.swing.RichComboBox;
import jp.co.renrinia.forex1.basic.swing.ZWebView;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.PasswordChangeDialog;
import jp.co.renrinia.forex1.rich.swing.LoginTextField;
import jp.co.renrinia.forex1.rich.webcom.DaikoLoginContext;
import jp.co.renrinia.forex1.rich.webcom.DefaultLoginContext;
import jp.co.renrinia.forex1.rich.webcom.LoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComIOException;
import jp.co.renrinia.forex1.rich.webcom.WebComLoginContext;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Listens to caret changes on both text fields, so each edit re-runs caretUpdate, which sets the
 * field opacity and whether the login button is enabled.
 */
public class LoginFrame implements CaretListener {
	/**
	 * Set to true only at the end of openWindow and back to false in closeWindow. It is volatile
	 * so a thread polling isDone sees the change without locking.
	 */
	private volatile boolean done = false;

	/**
	 * Command posted by loginSuccessAction, carrying the logged-in WebComSession, to whatever
	 * listens on the command post under this name.
	 */
	public static final CommandTemplateT<WebComSession> logined = new CommandTemplateT<WebComSession>(
			"LoginFrame.logined");
	protected F1RichSession session;
	protected BasicCompoFactory factory;
	protected WebComSession webComSession;
	protected ZPropertyDatabase propertyDB;
	protected WebComLoginContext loginContext;

	/**
	 * Read from Company.Code, with an empty default, and passed to every password-change dialog
	 * this class creates.
	 */
	protected final String cocode;// 会社コード

	protected CommandPost cmdPost;
	protected String title;

	protected JFrame frame;
	protected CardLayout cardlayout;
	protected JPanel cardPanel;

	private ZWebView zwebview;
	private JComponent bannerComp;

	/**
	 * Names of the four cards. createRightComp adds each card under one of these keys and every
	 * cardlayout.show call switches by the same key, so the two places must agree.
	 */
	protected static String LOGIN = "Login",
			CONNECT = "Connect",
			INFO = "Info",
			MANUAL = "Manual";

	private String exeErrorCode;
	private boolean isTestPhase;

	protected static final String USER_ID_LABEL = "ユーザーID(口座番号)", PASS_LABEL = "パスワード", COLOR_THEME_LABEL = "テーマカラー選択",
			SAVE_CHECK_LABEL_ID = "保存",
			SAVE_CHECK_LABEL_PW = "保存",
			SAVE_COLOR_THEME = "保存";

	/**
	 * Shared pixel width for the theme combo box, both text fields and their placeholder labels,
	 * so the three rows line up as one column.
	 */
	private static final int LOGIN_COMP_WIDTH = 168;

	protected AbstractButton loginBtn;
	protected LoginTextField userId;
	protected LoginTextField passWord;
	protected RichComboBox colorSet;
	protected JCheckBox saveCheck_ID;
	protected JCheckBox saveCheck_PW;
	protected JCheckBox saveCheck_Color_Theme;
	protected JEditorPane messageArea;

	/**
	 * Starting form values. The constructor fills them from a DefaultLoginContext and
	 * initLoginInfo applies them. initSave_ID also decides focus in moveLoginProcess, and
	 * initColorSetCode is the baseline loginAction compares against to detect a theme change.
	 */
	protected String initUserId;
	protected String initPassword;
	protected boolean initSave_ID;
	protected boolean initSave_PW;
	protected boolean initSave_Color_Theme;
	protected String initColorSetCode;

	protected ColorSet[] colorSets;
	/**
	 * Stays null until loadLoginHTML succeeds. createLoginComp builds the upper web view only when
	 * this and URL.LoginHTML are both non-null, so loadLoginHTML has to run before openWindow for
	 * that view to appear.
	 */
	protected String loginHTMLStr = null;

	/**
	 * True after the ID field gains focus and false after the password field does. It is handed to
	 * the keyboard panel when the dialog is created, so it reflects whichever field was focused
	 * last.
	 */
	private boolean keyFlag = true;

	/**
	 * The single open software-keyboard dialog, or null when none is open. Its window listener
	 * resets it to null so the next click builds a fresh dialog.
	 */
	private JDialog softwarekeyboard = null;

	protected final MonitorScreen monitor;

	protected JProgressBar infoBar;

	/**
	 * Created in createInfoComp, so notifyCloseWindow and login can only use it after openWindow
	 * has built the panels.
	 */
	protected ProgressMonitor progressMonitor;

	protected JTextArea manualInfoArea;

	JComponent loginComponent;

	protected AbstractButton afterConfirmBtn,
			manualBtn;

	/**
	 * Gathers collaborators from the session and takes the theme default from
	 * ColorSet.Code.default, falling back to ColorSetList.set1. For a DefaultLoginContext, the
	 * saved values replace those defaults, including the theme code. If that code is null,
	 * loginAction later substitutes ColorSetList.set1. The title is the system name, a
	 * vertical-bar separator and the login word; without System.Name it is only the login word.
	 */
	public LoginFrame(F1RichSession session, WebComLoginContext loginContext, MonitorScreen monitor,
			String exeErrorCode, boolean isTestPhase) {
		this.session = session;
		factory = session.getFactory();
		propertyDB = session.getPropertyDB();
		cmdPost = session.getCmdPost();
		this.monitor = monitor;

		initColorSetCode = propertyDB.getProperty("ColorSet.Code.default", "ColorSetList.set1").toString();
		cocode = propertyDB.getProperty("Company.Code", "").toString();

		this.exeErrorCode = exeErrorCode;
		this.isTestPhase = isTestPhase;

		if (loginContext instanceof DefaultLoginContext) {
			DefaultLoginContext context = (DefaultLoginContext) loginContext;
			initUserId = context.getLoginID();
			initPassword = context.getPassword();
			initSave_ID = context.getSaveIDFlag();
			initSave_PW = context.getSavePWFlag();
			initSave_Color_Theme = context.getSaveColorThemeFlag();
			initColorSetCode = context.getColorSetCode();
		}

		this.loginContext = loginContext;

		Object systemName = session.getPropertyDB().getProperty("System.Name");

		StringBuffer buffer = new StringBuffer();
		if (systemName != null) {
			buffer.append(systemName.toString());
			buffer.append(" | ");
		}

		buffer.append("ログイン");

		title = buffer.toString();
	}

	/**
	 * Puts the card panel from createRightComp inside a wrapper that paints Login.BG.R, places the
	 * wrapper in a horizontal Box, and sets outerBGColor on the outer panel.
	 */
	protected JComponent createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		Box box = Box.createHorizontalBox();
		Icon logo = UIManager.getIcon("Rich.login_favicon"); // TOFXロゴ
		Icon logoCP = UIManager.getIcon("Rich.login_cp_favicon"); // CPロゴ
		Icon bgLeftIcon = UIManager.getIcon("Login.BG.L");
		final Image bgImage = bgLeftIcon != null ? ((ImageIcon) bgLeftIcon).getImage() : null;

		new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public void paint(Graphics graphics) {
				super.paint(graphics);

				int bottom = 0;
				if (logo != null) {
					int x = (getWidth() - logo.getIconWidth()) / 2;
					bottom = (getHeight() - logo.getIconHeight()) / 2;
					logo.paintIcon(this, graphics, x, bottom);
				}

				if (bgImage != null) {
					graphics.drawImage(bgImage, 0, 0, getWidth(), bottom, this);
				}

				int top = bottom + logo.getIconHeight();
				if (logoCP != null) {
					int x = (getWidth() - logoCP.getIconWidth()) / 2;
					bottom = getHeight() - logoCP.getIconHeight() - 15;
					logoCP.paintIcon(this, graphics, x, bottom);
				}

				if (bgImage != null) {
					if (bottom - top > 0) {
						graphics.drawImage(bgImage, 0, top, getWidth(), bottom - top, this);
					}

					graphics.drawImage(bgImage, 0, getHeight() - 15, getWidth(), 15, this);
				}
			}
		}.setOpaque(false);

		// ログイン画面の下半分のデザインを入れるコンポーネント
		final Icon loginBG_R = UIManager.getIcon("Login.BG.R");

		// createRightComp runs here, and it builds every card and field, so nothing that reads
		// userId, loginBtn or progressMonitor works before this call.
		JComponent rightComp = createRightComp();
		// The background image is stretched over the whole wrapper first, and super.paint then
		// draws the border and children on top. Reversing the two calls would hide the form behind
		// the image. The cast requires the UIManager entry to be an ImageIcon.
		JPanel rightWrapper = new JPanel(new BorderLayout(0, 0)) {
			private static final long serialVersionUID = 1L;

			@Override
			public void paint(Graphics graphics) {
				if (loginBG_R != null) {
					graphics.drawImage(((ImageIcon) loginBG_R).getImage(), 0, 0, getWidth(), getHeight(), this);
				}

				super.paint(graphics);
			}
		};

		rightWrapper.setOpaque(false);
		rightWrapper.add(rightComp, BorderLayout.CENTER);
		box.add(rightWrapper);

		panel.add(box);
		panel.setBackground(factory.getColor("outerBGColor"));

		return panel;
	}

	/**
	 * Sends the window close button (the frame ignores closing by itself) and the Escape key
	 * through notifyCloseWindow. Enter then triggers loginBtn as the default button. The cast
	 * needs loginBtn to be a JButton, and createLoginComp must already have run.
	 */
	protected void initWindowLisner() {
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				notifyCloseWindow();
			}
		});

		frame.getRootPane()
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");

		frame.getRootPane().getActionMap().put("close", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				notifyCloseWindow();
			}
		});

		frame.getRootPane().setDefaultButton((JButton) loginBtn);
	}

	/**
	 * First marks the progress monitor as force-closed so anything polling isForceClose can stop,
	 * then posts the application end command. The frame is not disposed here.
	 */
	protected void notifyCloseWindow() {
		progressMonitor.setForceClose(true);
		cmdPost.post(F1Rich.end.create());
	}

	/*
	 * SwingUtilities.invokeLater(Runnable)から呼び出すこと
	 */
	public void openWindow() {
		// Builds the frame, packs it, centres it on screen, shows the login card and then makes it
		// visible. Per the note above, it must run on the event thread.
		frame = new JFrame();

		Icon icon = UIManager.getIcon("Rich.main_favicon");
		// Closing is left to the window listener from initWindowLisner, which posts the end
		// command instead of disposing the frame directly.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setIconImage(((ImageIcon) icon).getImage());
		frame.add(createPanel());
		frame.setTitle(getTitle());
		frame.setResizable(false);
		// Packing first gives the web views real bounds. The reference heights read just below
		// would be zero if taken before layout.
		frame.pack();
		frame.setLocationRelativeTo(null);
		initWindowLisner();

		final int zwebviewHeight = zwebview != null && zwebview.jfxpanel != null
				? zwebview.jfxpanel.getBounds().height
				: 0;
		final int bannerCompHeight = bannerComp != null ? bannerComp.getBounds().height + 1 : 0;
		final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");

		// JavaFXコンポーネントの複数モニター対応
		frame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent event) {
				GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
				if (isMac && screenDevices != null && screenDevices.length > 1) {
					if (zwebview != null && zwebview.jfxpanel != null) { // 左下のWEBコンテンツ
						Rectangle bounds = zwebview.jfxpanel.getBounds();
						if (bounds.height >= zwebviewHeight) {
							zwebview.jfxpanel.setBounds(bounds.x, bounds.y, bounds.width, zwebviewHeight - 1);
						} else {
							zwebview.jfxpanel.setBounds(bounds.x, bounds.y, bounds.width, bounds.height + 1);
						}
					}

					if (bannerComp != null) { // 真ん中のバナー
						Rectangle bounds = bannerComp.getBounds();
						if (bounds.height >= bannerCompHeight) {
							bannerComp.setBounds(bounds.x, bounds.y, bounds.width, bannerCompHeight - 1);
						} else {
							bannerComp.setBounds(bounds.x, bounds.y, bounds.width, bounds.height + 1);
						}
					}
				}
			}
		});

		// Shows the login card with an empty message and re-runs caretUpdate so the login button
		// state matches the fields.
		moveLogin(null);

		webComSession = session.getSession();
		// Pauses the calling thread for half a second before the window is shown. An interruption
		// simply ends the pause early.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}

		// Looks up the message stored under Login.Update.Error.Message plus the code and wraps
		// each http or https address in an anchor whose href and text are both that address. The
		// result replaces the empty message moveLogin just set. An empty result gets a white
		// background; any text gets a pale yellow one.
		if (exeErrorCode != null) {
			String message = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+",
					Pattern.CASE_INSENSITIVE)
					.matcher(
							(String) propertyDB.getProperty("Login.Update.Error.Message." + exeErrorCode, ""))
					.replaceAll("<a href=\"$0\">$0</a>");
			messageArea.setText(message);

			// 背景の色を変更
			if (message.isEmpty()) {
				messageArea.setBackground(Color.WHITE);
			} else {
				messageArea.setBackground(new Color(0xFF, 0xFF, 0xCC));
			}

			fixedFontSize(messageArea);
		}

		// done is raised only after the frame is visible, so isDone turning true means the window
		// is on screen.
		frame.setVisible(true);
		done = true;
	}

	/**
	 * Disposes the frame if one was built and always clears done, even when openWindow never ran.
	 */
	public void closeWindow() {
		if (frame != null) {
			frame.dispose();
		}

		done = false;
	}

	public JFrame getFrame() {
		return frame;
	}

	// ログインフレームの下半分のデザイン
	protected JComponent createRightComp() {
		// Creates the four cards in a CardLayout panel. The login card comes first because
		// createManual reads colorSet's height and initLoginInfo needs the fields. createInfoComp
		// creates the progress monitor that login and notifyCloseWindow depend on.
		Border cardBorder = IconBorder.createIconBorder("Login.border");
		final Icon borderC = UIManager.getIcon("Login.border.C");

		cardPanel = new JPanel() {
			@Override
			public void paint(Graphics graphics) {
				// Draws the Login.border.C image scaled to the area inside the border insets, then
				// lets super.paint add the border and the visible card over it.
				Insets cardInsets = cardBorder.getBorderInsets(null);
				int cardWidth = getWidth() - cardInsets.right - cardInsets.left;
				int cardHeight = getHeight() - cardInsets.bottom - cardInsets.top;
				if (borderC != null) {
					graphics.drawImage(((ImageIcon) borderC).getImage(), cardInsets.left, cardInsets.top, cardWidth,
							cardHeight, this);
				}

				super.paint(graphics);
			}
		};

		cardlayout = new CardLayout();
		cardPanel.setLayout(cardlayout);
		cardPanel.setBackground(factory.getColor("innerBGColor"));

		loginComponent = createLoginComp();
		JComponent info = createInfoComp();
		JComponent connect = createConnectComp();

		JComponent manual = createManual();

		Insets borderInsets = cardBorder.getBorderInsets(null);
		cardPanel.setOpaque(false);
		// When the icon border has no insets at all, a plain line border is used instead and the
		// panel is made opaque, so innerBGColor fills the card area.
		if ((borderInsets.left + borderInsets.right + borderInsets.top + borderInsets.bottom) == 0) {
			cardPanel.setBorder(BorderFactory.createLineBorder(factory.getColor("borderColor")));
			cardPanel.setOpaque(true);
		} else {
			cardPanel.setBorder(cardBorder);
		}

		Border emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);

		// The horizontal padding subtracts the border insets so the form sits at the same distance
		// from the outer edge however thick the border is. For example, a left inset of 5 leaves
		// 10 pixels of padding. The info card reuses the same border.
		loginComponent.setBorder(
				BorderFactory.createEmptyBorder(6, 15 - borderInsets.left, 0, 14 - borderInsets.right));
		info.setBorder(loginComponent.getBorder());
		connect.setBorder(emptyBorder);
		manual.setBorder(emptyBorder);

		cardPanel.add(loginComponent, LOGIN);
		cardPanel.add(connect, CONNECT);
		cardPanel.add(info, INFO);
		cardPanel.add(manual, MANUAL);

		return cardPanel;
	}

	/**
	 * Builds the form and the message area, lays them out in nested boxes, adds the banner and
	 * footer, and finishes with initLoginInfo, which needs every field created above.
	 */
	protected JComponent createLoginComp() {
		// ID 入力
		JLabel idLabel = factory.createJLabel(USER_ID_LABEL);
		// The ID and password labels sit in a lower layer under their transparent text fields, so
		// they show through as placeholders while a field is empty.
		fixedFontSize(idLabel);
		idLabel.setForeground(factory.getColor("textFieldFGDisable"));
		idLabel.setBackground(factory.getColor("textFieldBG"));
		idLabel.setOpaque(true);
		idLabel.setBorder(new EmptyBorder(0, 4, 0, 0));

		// The number passed here matches the one getId passes to getFiledText; the password field
		// below uses 1 in both places.
		userId = new LoginTextField(factory, 0);
		fixedFontSize(userId);
		userId.setOpaque(false);
		userId.addCaretListener(this);
		// Selecting all on focus lets new typing replace the old ID, and the flag records that the
		// ID field was focused last for the keyboard dialog.
		userId.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				keyFlag = true;
				userId.selectAll();
			}
		});

		// JLayeredPane has no layout manager, so the sizes set further down with setSize are the
		// only thing that gives the label and field a visible area.
		JLayeredPane idPane = new JLayeredPane();
		idPane.add(idLabel);
		idPane.add(userId);
		idPane.setLayer(idLabel, JLayeredPane.DEFAULT_LAYER.intValue());
		idPane.setLayer(userId, JLayeredPane.PALETTE_LAYER.intValue());

		// Pass 入力
		JLabel passLabel = factory.createJLabel(PASS_LABEL);
		fixedFontSize(passLabel);
		passLabel.setForeground(factory.getColor("textFieldFGDisable"));
		passLabel.setBackground(factory.getColor("textFieldBG"));
		passLabel.setOpaque(true);
		passLabel.setBorder(new EmptyBorder(0, 4, 0, 0));

		passWord = new LoginTextField(factory, 1);
		fixedFontSize(passWord);
		passWord.setOpaque(false);
		passWord.addCaretListener(this);
		passWord.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				keyFlag = false;
				passWord.selectAll();
			}
		});

		JLayeredPane passPane = new JLayeredPane();
		passPane.add(passLabel);
		passPane.add(passWord);
		passPane.setLayer(passLabel, JLayeredPane.DEFAULT_LAYER.intValue());
		passPane.setLayer(passWord, JLayeredPane.PALETTE_LAYER.intValue());

		// ColorTheme ComboBox
		JLabel colorSetLabel = factory.createJLabel(COLOR_THEME_LABEL);
		fixedFontSize(colorSetLabel);
		// The combo box is filled only when there is more than one theme. With one theme or none
		// it stays empty, is left out of the layout, and getColorSet answers without it.
		colorSets = createColorSets();
		colorSet = factory.createLoginComboBox();
		fixedFontSize(colorSet);
		if (colorSets.length > 1) {
			colorSet.setFocusPainted(false);

			for (ColorSet cs : colorSets) {
				colorSet.addItem(cs);
			}
		}

		// The combo box's natural height becomes the height of every row, so all controls share
		// one line height at the fixed width.
		int height = colorSet.getPreferredSize().height;
		colorSet.setPreferredSize(new Dimension(LOGIN_COMP_WIDTH, height));
		colorSet.setMaximumSize(new Dimension(LOGIN_COMP_WIDTH, height));

		userId.setSize(new Dimension(LOGIN_COMP_WIDTH, height));
		userId.setMinimumSize(new Dimension(LOGIN_COMP_WIDTH, height));

		idLabel.setSize(new Dimension(LOGIN_COMP_WIDTH, height));
		idLabel.setMinimumSize(new Dimension(LOGIN_COMP_WIDTH, height));

		passLabel.setSize(LOGIN_COMP_WIDTH, height);

		passWord.setSize(LOGIN_COMP_WIDTH, height);

		// 保存チェック
		saveCheck_ID = factory.createLoginCheckBox(SAVE_CHECK_LABEL_ID, initSave_ID);
		fixedFontSize(saveCheck_ID);
		saveCheck_ID.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));

		saveCheck_PW = factory.createLoginCheckBox(SAVE_CHECK_LABEL_PW, initSave_PW);
		fixedFontSize(saveCheck_PW);
		saveCheck_PW.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));

		saveCheck_Color_Theme = factory.createLoginCheckBox(SAVE_COLOR_THEME, initSave_Color_Theme);
		fixedFontSize(saveCheck_Color_Theme);
		saveCheck_Color_Theme.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 1));

		// Saving the password is offered only while saving the ID is on; id_checkboxchecked keeps
		// this rule when the ID box changes.
		if (!initSave_ID) {
			saveCheck_PW.setEnabled(false);
		}

		// ログインメッセージ
		messageArea = new JEditorPane("text/html", "");
		// A read-only HTML pane with no highlighter, so text cannot be visibly selected. Honouring
		// display properties makes the HTML use the component font and colours, and an activated
		// link opens in the desktop browser, with a dialog if that fails.
		messageArea.setBackground(factory.getColor("deskTopBgColor"));
		messageArea.setForeground(factory.getColor("labelFG"));
		messageArea.setEditable(false);
		messageArea.setHighlighter(null);
		messageArea.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		messageArea.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						Desktop.getDesktop().browse(event.getURL().toURI());
					} catch (Exception e) {
						new MessageDialog(factory,
								"このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー")
										.showDialog((Component) event.getSource());
					}
				}
			}
		});

		// ログインメッセージをスクロールペインに入れる
		Dimension size = messageArea.getPreferredScrollableViewportSize();
		// The pane's own viewport height is kept but the width is forced to 180, and the
		// surrounding panel caps the height at 152.
		JScrollPane scrollPane = factory.createLoginScrollPane(null, messageArea);
		size.width = 180;
		scrollPane.setPreferredSize(size);
		JPanel messagePanel = new JPanel(new BorderLayout(0, 9)); // ログインメッセージ
		messagePanel.setOpaque(false);
		messagePanel.setFocusable(false);
		messagePanel.setMaximumSize(new Dimension(1000, 152));
		messagePanel.add(scrollPane, BorderLayout.CENTER);

		// ログインメッセージの上に表示
		Object urlObject = propertyDB.getProperty("URL.LoginHTML");

		// The upper web view is built only when both the page URL and the downloaded HTML exist.
		// When the page loads, the HTML is passed into the page as loginHTML and doUpdate is
		// called.
		if (urlObject != null && loginHTMLStr != null) {
			zwebview = ZWebView.createAsFXPanel(urlObject.toString());
			zwebview.onLoad = new ZWebView.OnLoadListener() {
				@Override
				public void onLoad(ZWebView view) {
					view.getWindow().setMember("loginHTML", loginHTMLStr);
					view.executeScript("doUpdate()");
				}
			};

			zwebview.jfxpanel.setPreferredSize(new Dimension(218, 90));

			JPanel webViewWrapper = new JPanel();

			webViewWrapper.setOpaque(false);
			webViewWrapper.setLayout(new BorderLayout());
			webViewWrapper.setBorder(BorderFactory.createLineBorder(factory.getColor("borderColor")));

			webViewWrapper.add(zwebview.jfxpanel);
			messagePanel.add(webViewWrapper, BorderLayout.NORTH);
		}

		// ログインボタン
		loginBtn = factory.createButton(this, "Login");
		// The factory is given the name Login, the visible text is then replaced, and a fixed 90
		// by 22 size keeps the button from stretching in the box layout.
		loginBtn.setPreferredSize(new Dimension(90, 22));
		loginBtn.setMaximumSize(new Dimension(90, 22));
		loginBtn.setText("ログイン");
		fixedFontSize(loginBtn);
		loginBtn.setAlignmentX(.5f);
		loginBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginButtonClicked();
			}
		});

		// ソフトウェアキーボード ボタン
		AbstractButton softwarekeyboardBtn = factory.createButton(this, "Keyboard");
		softwarekeyboardBtn.setPreferredSize(new Dimension(144, 22));
		softwarekeyboardBtn.setMaximumSize(new Dimension(144, 22));
		softwarekeyboardBtn.setText("ソフトウェアキーボード");
		fixedFontSize(softwarekeyboardBtn);
		softwarekeyboardBtn.setAlignmentX(.5f);

		// A single listener serves both the icon button and the text button, so both raise the
		// same dialog and place it next to the text button.
		KeyboardListener keyboardListener = new KeyboardListener(softwarekeyboardBtn);
		softwarekeyboardBtn.addActionListener(keyboardListener);

		AbstractButton softwarekeyboardBtnIcon = factory.createButton(this, "KeyboardIcon");
		softwarekeyboardBtnIcon.setIcon(UIManager.getIcon("Rich.login_keyboard"));
		softwarekeyboardBtnIcon.setContentAreaFilled(false);
		softwarekeyboardBtnIcon.setBorder(new EmptyBorder(1, 0, 0, 0));
		softwarekeyboardBtnIcon.addActionListener(keyboardListener);

		JPanel keyboardPanel = new JPanel();
		keyboardPanel.setLayout(new BoxLayout(keyboardPanel, BoxLayout.X_AXIS));
		keyboardPanel.setOpaque(false);
		keyboardPanel.add(Box.createHorizontalStrut(1));
		keyboardPanel.add(softwarekeyboardBtnIcon);
		keyboardPanel.add(Box.createHorizontalStrut(7));
		keyboardPanel.add(softwarekeyboardBtn);

		JPanel idWrap = new JPanel();
		idWrap.setLayout(new BoxLayout(idWrap, BoxLayout.X_AXIS));
		idWrap.setOpaque(false);
		idWrap.setBackground(Color.blue);
		idWrap.add(idPane);
		idWrap.add(saveCheck_ID);

		JPanel passWrap = new JPanel();
		passWrap.setLayout(new BoxLayout(passWrap, BoxLayout.X_AXIS));
		passWrap.setOpaque(false);
		passWrap.setBackground(Color.blue);
		passWrap.add(passPane);
		passWrap.add(saveCheck_PW);

		JPanel colorThemeSaveWrap = new JPanel();
		colorThemeSaveWrap.setLayout(new BoxLayout(colorThemeSaveWrap, BoxLayout.X_AXIS));
		colorThemeSaveWrap.setOpaque(false);

		JPanel colorThemeTitleWrap = new JPanel();
		colorThemeTitleWrap.setLayout(new BoxLayout(colorThemeTitleWrap, BoxLayout.X_AXIS));
		colorThemeTitleWrap.setOpaque(false);
		if (colorSets.length > 1) {
			colorThemeTitleWrap.add(colorSetLabel);
			colorThemeTitleWrap.add(Box.createVerticalStrut(6));
			colorThemeSaveWrap.add(colorSet);
			colorThemeSaveWrap.add(Box.createVerticalStrut(6));
		}
		colorThemeSaveWrap.add(saveCheck_Color_Theme);

		JPanel loginBtnPanel = new JPanel();
		loginBtnPanel.setLayout(new BoxLayout(loginBtnPanel, BoxLayout.X_AXIS));
		loginBtnPanel.setOpaque(false);
		loginBtnPanel.add(Box.createRigidArea(new Dimension(39, 10)));
		loginBtnPanel.add(loginBtn);

		// A Y-axis BoxLayout aligns children by alignmentX, so this override forces every added
		// child to 0 to left-align the rows. Every child added below is a JComponent, which the
		// cast needs.
		Box Btnlayout = new Box(BoxLayout.Y_AXIS) {
			private static final long serialVersionUID = 1L;

			@Override
			public Component add(Component comp) {
				((JComponent) comp).setAlignmentX(0.f);
				return super.add(comp);
			}
		};
		Btnlayout.add(keyboardPanel);
		Btnlayout.add(Box.createVerticalStrut(5));
		Btnlayout.add(idWrap);
		Btnlayout.add(Box.createVerticalStrut(7));
		Btnlayout.add(passWrap);
		Btnlayout.add(Box.createVerticalStrut(6));
		Btnlayout.add(colorThemeTitleWrap);
		Btnlayout.add(colorThemeSaveWrap);
		Btnlayout.add(Box.createRigidArea(new Dimension(1, 7)));
		Btnlayout.add(loginBtnPanel);

		saveCheck_ID.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				id_checkboxchecked();
			}
		});

		Box Twolayout = Box.createHorizontalBox();
		Twolayout.add(Btnlayout);
		Twolayout.add(Box.createHorizontalStrut(10));
		Twolayout.add(messagePanel);

		Box Onelayout = Box.createHorizontalBox(); // horizontalBox(横表示)
		// The banner reuses the URL.LoginHTML page and is omitted when that property is missing.
		bannerComp = urlObject != null ? createBannerComp(urlObject) : null;
		if (bannerComp != null) {
			Onelayout.add(bannerComp);
		}

		JComponent components = new JPanel();
		components.add(Box.createHorizontalGlue());
		// Fixed preferred sizes give the form row and the banner row set heights inside the
		// BorderLayout.
		Twolayout.setPreferredSize(new Dimension(453, 155));
		Onelayout.setPreferredSize(new Dimension(453, 190));

		components.setOpaque(false);
		components.setLayout(new BorderLayout(8, 8));
		components.add(Twolayout, BorderLayout.NORTH);
		components.add(Onelayout, BorderLayout.CENTER);
		
		JEditorPane jtf = new JEditorPane("text/html", "");
		jtf.setOpaque(false); // コンポーネントを透明にする場合
		jtf.setEditable(false); // 編集可否
		jtf.setText("<a href=\"https://www.fxservice.example/\"><font color=#000000>https://www.fxservice.example/</font></a>");
		jtf.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						Desktop.getDesktop().browse(event.getURL().toURI());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		jtf.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		JLabel copyLabel = new JLabel("(C) Sample Trading Inc.");
		copyLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		JPanel cpPanel = new JPanel();
		cpPanel.setOpaque(false);
		cpPanel.setLayout(new BoxLayout(cpPanel, BoxLayout.Y_AXIS));
		cpPanel.add(jtf);
		cpPanel.add(copyLabel);
		
		JPanel southPanel = new JPanel();
		southPanel.setOpaque(false);
		southPanel.setLayout(new BorderLayout());
		southPanel.add(cpPanel, BorderLayout.WEST);
		components.add(southPanel , BorderLayout.SOUTH);

		// Called last because it sets text, focus and enabled state on fields, check boxes,
		// messageArea, loginBtn and colorSet, all of which must exist.
		initLoginInfo();

		return components;
	}

	/**
	 * フォントサイズを12ptに固定する
	 * @param jcomp フォントを固定するコンポーネント
	 */
	private void fixedFontSize(JComponent jcomp) {
		// deriveFont keeps the current family and style and changes only the size.
		jcomp.setFont(jcomp.getFont().deriveFont(12f));
	}

	/**
	 * The banner HTML is downloaded synchronously before the web view is made. When the page
	 * loads, and only if that download produced text, the body colour and margin are set and the
	 * HTML is handed in as loginHTML before calling doUpdate.
	 */
	private JComponent createBannerComp(Object object) {
		final String loginBannerStr = loadLoginBanner();
		ZWebView webView = ZWebView.createAsFXPanel(object.toString());
		webView.onLoad = new ZWebView.OnLoadListener() {
			@Override
			public void onLoad(ZWebView view) {
				if (loginBannerStr == null) {
					return;
				}

				view.webView.getEngine().executeScript("document.body.style.backgroundColor = '#F7F7F7'");
				view.webView.getEngine().executeScript("document.body.style.margin = '0px'");
				view.getWindow().setMember("loginHTML", loginBannerStr);
				view.executeScript("doUpdate()");
			}
		};
		webView.jfxpanel.setPreferredSize(new Dimension(482, 210));

		return webView.jfxpanel;
	}

	/**
	 * Glue above and below the label centres the connecting notice vertically within the card.
	 */
	protected JComponent createConnectComp() {
		JPanel connectpanel = new JPanel();
		connectpanel.setLayout(new BorderLayout());
		Box infoBox = Box.createVerticalBox();
		JLabel connectLabel = factory.createJLabel("接続中・・・");
		fixedFontSize(connectLabel);
		connectLabel.setOpaque(false);
		connectLabel.setAlignmentY(.5f);
		infoBox.add(Box.createGlue());
		infoBox.add(connectLabel);
		infoBox.add(Box.createGlue());
		infoBox.setBorder(new EmptyBorder(10, 20, 10, 20));
		connectpanel.add(infoBox, BorderLayout.CENTER);
		connectpanel.setOpaque(false);
		return connectpanel;
	}

	/**
	 * Borrows the monitor's log text area and gives it and the progress bar the same 358-pixel
	 * width so they stack evenly. It also creates progressMonitor, which is why login can only run
	 * after this card exists.
	 */
	protected JComponent createInfoComp() {
		JPanel infoPanel = new JPanel();
		infoPanel.setLayout(new BorderLayout());
		Box infoBox = Box.createVerticalBox();
		monitor.getLogTextArea().setOpaque(false);
		monitor.getLogTextArea().setPreferredSize(new Dimension(358, 20));
		monitor.getLogTextArea().setMaximumSize(new Dimension(358, 20));
		monitor.getLogTextArea().setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		infoBar = factory.createLoginProgressBar();
		Dimension size = infoBar.getPreferredSize();
		size.width = 358;
		infoBar.setPreferredSize(size);
		infoBar.setMaximumSize(size);
		infoBar.setStringPainted(true);
		infoBar.setString("");
		infoBar.setValue(0);
		infoBar.setForeground(factory.getColor("labelFG"));
		progressMonitor = new ProgressMonitor();

		monitor.getLogTextArea().setAlignmentX(.5f);
		infoBar.setAlignmentX(.5f);
		infoBox.add(Box.createGlue());
		infoBox.add(monitor.getLogTextArea());
		infoBox.add(infoBar);
		infoBox.add(Box.createGlue());
		infoPanel.add(infoBox);
		infoPanel.setOpaque(false);
		return infoPanel;
	}

	/**
	 * Card shown when the server requires the contract document. It holds a scrolling read-only
	 * text area and two equal-size buttons.
	 */
	protected JComponent createManual() {

		JPanel root = new JPanel();
		root.setOpaque(false);
		root.setLayout(new BorderLayout(0, 5));

		// ボタン用のコンポーネント
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttonPanel.setOpaque(false);

		// マニュアル情報の表示用コンポーネント
		JPanel manualInfoPanel = new JPanel();
		manualInfoPanel.setLayout(new BorderLayout());
		manualInfoArea = factory.createJTextArea(null, null);

		manualInfoArea.setEditable(false);
		manualInfoArea.setLineWrap(true);
		manualInfoArea.setFocusable(false);

		manualInfoPanel.add(factory.createLoginScrollPane(null, manualInfoArea));

		// ボタン設定
		afterConfirmBtn = factory.createButton(this, "Login");
		// Sends a not-agreed answer to the server; if that succeeds, sendAgree calls login(true),
		// which skips this card on the retry.
		afterConfirmBtn.setText("後で確認する");
		afterConfirmBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sendAgree(false);
			}
		});

		manualBtn = factory.createButton(this, "Login");
		manualBtn.setText("契約締結前交付書面");

		manualBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				openManualBrowser();
			}
		});

		// ボタンサイズ設定
		AbstractButton[] btns = { afterConfirmBtn, manualBtn };

		// Both buttons take the widest preferred width plus 10 and the tallest height, with a
		// floor of the combo height plus 2. For example, widths 80 and 120, heights 20, and a
		// combo height of 22 give 130 by 24.
		int maxW = 0,
				maxH = colorSet.getPreferredSize().height + 2;

		for (AbstractButton btn : btns) {
			Dimension dim = btn.getPreferredSize();
			maxW = Math.max(maxW, dim.width);
			maxH = Math.max(maxH, dim.height);
		}

		Dimension dim = new Dimension(maxW + 10, maxH);

		for (AbstractButton btn : btns) {
			btn.setPreferredSize(dim);
			btn.setMaximumSize(dim);
		}

		Box btnBox = Box.createHorizontalBox();

		buttonPanel.add(afterConfirmBtn);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(manualBtn);

		btnBox.add(Box.createGlue());
		btnBox.add(buttonPanel);
		btnBox.add(Box.createGlue());

		root.add(manualInfoPanel, BorderLayout.CENTER);
		root.add(btnBox, BorderLayout.SOUTH);

		return root;
	}

	/**
	 * Asks the server for a key using the login parameters and an app string such as Java/ plus
	 * the Java version and _Jnlp when no app name is set. It opens the manual page with that key
	 * and entry=RC, then logs out and returns to the login card. Any error shows a message and
	 * keeps this card.
	 */
	protected void openManualBrowser() {
		String key = null;
		String errorMessage = null;
		try {
			URL url = (URL) propertyDB.getProperty("WebCom.ManualKey");

			String appName = null; // useApp
			if (loginContext instanceof DefaultLoginContext) {
				appName = ((DefaultLoginContext) loginContext).getUseApp();
			}

			if (appName == null || appName.isEmpty()) {
				appName = "Jnlp";
			}

			String appInfo = "Java/" + System.getProperty("java.version") + "_" + appName;

			WAXRecord[] records = webComSession.readTable(url, loginContext.createLoginParam(), appInfo);

			if (records.length > 0) {
				key = records[0].getString("KEY");
			}

			// An empty result or a missing KEY column is treated as a communication failure.
			if (key == null) {
				throw new IOException();
			}

		} catch (WAXErrorRecordException e) {
			errorMessage = e.getMessage();
		} catch (SocketTimeoutException e) {
			errorMessage = "サーバーとの通信がタイムアウトしました。\nしばらくしてから再度操作をお試しください。";
		} catch (IOException e) {
			errorMessage = "サーバーとの通信に問題が発生しました。\n処理を中断します。";
		}

		if (errorMessage != null) {
			JOptionPane.showMessageDialog(getFrame(), errorMessage);
			return;
		}

		URL url = (URL) propertyDB.getProperty("WebCom.Browser.Manual");

		StringBuffer buffer = new StringBuffer(url.toString());
		buffer.append("?key=").append(key);
		buffer.append("&entry=RC");

		try {
			Desktop.getDesktop().browse(new URI(buffer.toString()));
		} catch (UnsupportedOperationException e) {
			JOptionPane.showMessageDialog(getFrame(), "このプラットフォームでは、ブラウザの起動がサポートされていません");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The logout and the return to the login card happen whether or not the browser could be
		// opened.
		webComSession.logout(null);
		moveLogin(null);
	}

	public String getId() {
		return userId.getFiledText(0);
	}

	public void setId(String text) {
		userId.setText(text);
	}

	public String getPw() {
		return passWord.getFiledText(1);
	}

	public void setPw(String text) {
		passWord.setText(text);
	}

	/**
	 * Returns the combo selection when there are several themes, the only theme when there is one,
	 * and null when there are none.
	 */
	public ColorSet getColorSet() {
		if (colorSets.length > 1) {
			return (ColorSet) colorSet.getSelectedItem();
		} else if (colorSets.length > 0) {
			return colorSets[0];
		}

		return null;
	}

	/**
	 * Has an effect only when the combo box is in use. A null or unknown code leaves the current
	 * selection unchanged.
	 */
	protected void setColorSet(String code) {
		if (colorSets.length > 1 && code != null) {
			for (ColorSet cs : colorSets) {
				if (cs.getCode().equals(code)) {
					colorSet.setSelectedItem(cs);
					break;
				}
			}
		}
	}

	/**
	 * Loads every property key matching ColorSetList.* in sorted string order, so set10 comes
	 * before set2. Each value is trimmed and split on commas into a title and a resource name. A
	 * value without a comma is skipped. For example, " Dark,dark.css" becomes title Dark and
	 * resource dark.css.
	 */
	protected ColorSet[] createColorSets() {
		TreeSet<String> keys = new TreeSet<String>(Arrays.asList(propertyDB.searchKeys("ColorSetList.*")));

		ArrayList<ColorSet> list = new ArrayList<ColorSet>();

		for (String key : keys) {
			String string = (String) propertyDB.getProperty(key);

			if (string.contains(",")) {
				String[] split = string.trim().split("[,]");

				String title = split[0];
				String resource = split[1];

				list.add(new ColorSet(key, title, resource));
			}
		}

		return list.toArray(new ColorSet[0]);
	}

	protected boolean isSaveIDHope() {
		return saveCheck_ID.isSelected();
	}

	protected boolean isSavePWHope() {
		return saveCheck_PW.isSelected();
	}

	protected boolean isSaveColorThemeHope() {
		return saveCheck_Color_Theme.isSelected();
	}

	/**
	 * For a DaikoLoginContext, the fields and combo box are disabled, a fixed notice is shown and
	 * focus goes to the login button. Otherwise the saved values are restored and focus goes to
	 * the first empty field, or to the button when both are filled.
	 */
	protected void initLoginInfo() {
		if (loginContext instanceof DaikoLoginContext) {
			userId.setEnabled(false);
			passWord.setEnabled(false);
			messageArea.setText("代行ログインモードです。");
			loginBtn.requestFocusInWindow();
			colorSet.setEnabled(false);
		} else {
			messageArea.setText("");

			userId.setText(initUserId);
			passWord.setText(initPassword);
			saveCheck_ID.setSelected(initSave_ID);
			saveCheck_PW.setSelected(initSave_PW);
			saveCheck_Color_Theme.setSelected(initSave_Color_Theme);
			setColorSet(initColorSetCode);

			if (userId.getText().length() == 0) {
				userId.requestFocusInWindow();
			} else if (passWord.getText().length() == 0) {
				passWord.requestFocusInWindow();
			} else {
				loginBtn.requestFocusInWindow();
			}
		}
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Also called with null from moveLogin, so it must not read the event. A field becomes opaque
	 * once it has text, hiding its placeholder label. With either field empty, the button is
	 * disabled only for a DefaultLoginContext; other contexts, whose fields may be disabled, keep
	 * it enabled.
	 */
	@Override
	public void caretUpdate(CaretEvent e) {
		userId.setOpaque(userId.getText().length() > 0);
		passWord.setOpaque(passWord.getText().length() > 0);

		if (userId.getText().length() > 0 && passWord.getText().length() > 0) {
			loginBtn.setEnabled(true);
		} else {
			if (loginContext instanceof DefaultLoginContext) {
				loginBtn.setEnabled(false);
			} else {
				loginBtn.setEnabled(true);
			}
		}
	}

	// ログインボタンが押された
	public void loginButtonClicked() {
		// A missing or empty app name on any context that is not a DaikoLoginContext, including
		// contexts that are not DefaultLoginContext, shows the install notice and never attempts a
		// login.
		String appName = null;// useApp
		if (loginContext instanceof DefaultLoginContext) {
			appName = ((DefaultLoginContext) loginContext).getUseApp();
		}

		boolean isJnlp = (appName == null || appName.isEmpty());
		boolean isDaiko = loginContext instanceof DaikoLoginContext;

		if (isJnlp && !isDaiko) {
			JnlpDialog dialog = new JnlpDialog(factory, propertyDB, "情報");
			dialog.showDialog(getFrame());
			return;
		}

		// Disabling the button before login means neither another click nor the Enter
		// default-button binding can start a second login while one is running. moveLogin
		// re-enables it through caretUpdate.
		loginBtn.setEnabled(false);
		login(false);
	}

	/**
	 * Switches to the connecting card, clears the log and resets the progress bar before starting
	 * the login. isAgree is true only when coming from sendAgree.
	 */
	protected void login(boolean isAgree) {
		moveConnect();
		monitor.getLogTextArea().setText("");
		progressMonitor.setValue(0);
		loginAction(isAgree);
	}

	// ID保存チェックボックスがチェックされた
	public void id_checkboxchecked() {
		// Enables the password save box only while ID saving is on, and clears it whenever ID
		// saving is switched off.
		saveCheck_PW.setEnabled(isSaveIDHope());

		if (!isSaveIDHope()) {
			saveCheck_PW.setSelected(false);
		}
	}

	protected void moveConnect() {
		cardlayout.show(cardPanel, CONNECT);
	}

	/**
	 * Resets the bar to zero before showing the progress card, so a retry does not start from the
	 * previous value.
	 */
	private void moveInofProcess() {
		infoBar.setValue(0);
		cardlayout.show(cardPanel, INFO);
	}

	/**
	 * Swaps in the new session's collaborators. Components already built keep the factory they
	 * were created with; only later lookups use the new one.
	 */
	public void setRichSession(F1RichSession session) {// richsession取得
		this.session = session;
		factory = session.getFactory();
		propertyDB = session.getPropertyDB();
		cmdPost = session.getCmdPost();
		webComSession = session.getSession();
	}

	/**
	 * A null message is treated as empty. caretUpdate runs first so a button disabled by
	 * loginButtonClicked is re-enabled according to the fields.
	 */
	public void moveLogin(String message) {
		caretUpdate(null);
		moveLoginProcess(message != null ? message : "");
	}

	protected void moveLoginProcess(String msg) { // ログイン画面
		String message = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+",
				Pattern.CASE_INSENSITIVE)
				.matcher(msg)
				.replaceAll("<a href=\"$0\">$0</a>");
		messageArea.setText(message);

		// 背景の色を変更
		if (message.isEmpty()) {
			messageArea.setBackground(Color.WHITE);
		} else {
			messageArea.setBackground(new Color(0xFF, 0xFF, 0xCC));
		}

		fixedFontSize(messageArea);
		cardlayout.show(cardPanel, LOGIN);
		if (initSave_ID) {
			loginBtn.requestFocusInWindow();
		} else {
			userId.requestFocusInWindow();
		}
	}

	/**
	 * Copies the form into a DefaultLoginContext, then logs in on a new thread so the event thread
	 * stays free. A LoginException goes to loginError; success goes to loginAfterAction.
	 */
	protected void loginAction(boolean isAgree) {
		if (loginContext instanceof DefaultLoginContext) {
			DefaultLoginContext context = (DefaultLoginContext) loginContext;
			context.setLoginID(getId());
			context.setPassword(getPw());

			context.setSaveIDFlag(isSaveIDHope());
			context.setSavePWFlag(isSavePWHope());
			context.setSaveColorThemeFlag(isSaveColorThemeHope());
			context.setColorSetCode(getColorSet().getCode());

			if (initColorSetCode == null) {
				initColorSetCode = "ColorSetList.set1";
			}

			// The changed flag compares against the starting code. For example, a start of
			// ColorSetList.set1 and a selection of ColorSetList.set2 gives true.
			context.setColorSetChanged(!getColorSet().getCode().equals(initColorSetCode));
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					webComSession.login(loginContext);
					loginAfterAction(isAgree);
				} catch (LoginException e) {
					loginError(e);
				}
			}
		}).start();
	}

	/**
	 * Runs its work on the event thread. A manual status of 1 without agreement shows the document
	 * card with the later-confirm button enabled. Otherwise, a password status of 1 offers the
	 * change dialog and puts a new password into the field, and the success command is posted
	 * whether or not the user changes it.
	 */
	protected void loginAfterAction(boolean isAgree) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				moveInofProcess();

				if (webComSession.getManualInvalidityStatus() == 1
						&& !isAgree) {

					moveManual(true, webComSession.getAlertMessage());
				} else {
					// パスワード変更確認ダイアログ
					if (webComSession
							.getPwInvalidityStatus() == 1) {
						int ret = JOptionPane.showConfirmDialog(
								getFrame(),
								webComSession.getPwInvalidityMessage(), "パスワード変更確認",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);

						if (ret == JOptionPane.YES_OPTION) {
							PasswordChangeDialog dialog = createPasswordChangeDialog();
							dialog.showDialog(getFrame());

							if (dialog.isOK()) {// パスワード変更完了
								setPw(dialog.getNewPassword());
							}
						}
					}

					loginSuccessAction();
				}
			}
		});
	}

	/**
	 * isButton enables or disables the later-confirm button. Moving the caret to 0 scrolls the
	 * text back to its start.
	 */
	protected void moveManual(boolean isButton, String message) {
		afterConfirmBtn.setEnabled(isButton);
		manualInfoArea.setText(message);
		manualInfoArea.setCaretPosition(0);
		cardlayout.show(cardPanel, MANUAL);
	}

	// ログインエラー 行動
	protected void loginError(final LoginException e) {
		// Runs on the event thread. Error type 2 shows the document card without the later-confirm
		// option. Type 5 shows the message and a password-change dialog, retrying login with the
		// new password only when the change succeeded. Any other type returns to the login card;
		// the password is cleared for a type 3 ID or password server code, and the text is
		// replaced for the maintenance code.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// マニュアル表示
				if (e.getErrorType() == 2) {
					moveManual(false, e.getMessage());
				} else if (e.getErrorType() == 5) {
					JOptionPane.showMessageDialog(getFrame(), e.getMessage());
					PasswordChangeDialog dialog = createPasswordChangeDialog();
					dialog.showDialog(getFrame());

					if (dialog.isOK() && !dialog.isError()) { // パスワード変更完了
						setPw(dialog.getNewPassword());
						login(false);
					} else {
						moveLogin("");
					}
				} else {
					String msg = e.getMessage();
					String code = (String) propertyDB.getProperty("ServerErrorCode.IdPasswordError",
							"");
					String mainte = (String) propertyDB.getProperty("ServerErrorCode.Maintenance", "");

					if (e.getErrorType() == 3
							&& loginContext instanceof DefaultLoginContext && code.equals(e.getServerErrorCode())) {
						setPw("");
					} else if (mainte.equals(e.getServerErrorCode())) {
						msg = getMaintenanceMessage(msg);
					}

					moveLogin(msg);
				}
			}
		});
	}

	/**
	 * Checks the server message for the regular, extraordinary and emergency markers in that
	 * order, and the first match wins. Regular and emergency map to fixed property texts.
	 * Extraordinary downloads its text with a GET request, falling back to the configured error
	 * text on a non-200 response or any exception. With no match, the message is returned
	 * unchanged.
	 */
	private String getMaintenanceMessage(String message) {
		String regular = (String) propertyDB.getProperty("Login.Maintenance.Regular", "");
		String extraordinary = (String) propertyDB.getProperty("Login.Maintenance.Extraordinary", "");
		String emergency = (String) propertyDB.getProperty("Login.Maintenance.Emergency", "");

		if (message.indexOf(regular) >= 0) {
			return (String) propertyDB.getProperty("Login.Maintenance.Regular.Message");
		} else if (message.indexOf(extraordinary) >= 0) {
			String text = null;
			BufferedReader reader = null;
			HttpURLConnection connection = null;
			try {
				URL url = (URL) propertyDB.getProperty("Login.Maintenance.Extraordinary.Message");
				connection = (HttpURLConnection) url.openConnection();
				int timeout = (int) propertyDB.getProperty("LoginHTML.TimeOut.interval", 5000);
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setRequestMethod("GET");
				connection.connect();

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return (String) propertyDB.getProperty("Login.Maintenance.Extraordinary.Error.Message");
				}

				InputStream stream = connection.getInputStream();
				// The downloaded text is decoded as Shift_JIS and its lines are joined with BR
				// tags, so two lines A and B become A, BR, B as one string.
				reader = new BufferedReader(new InputStreamReader(stream, "SJIS"));
				StringBuilder builder = new StringBuilder();

				String line = "";
				boolean isFirstLine = true;
				while ((line = reader.readLine()) != null) {
					if (isFirstLine) {
						isFirstLine = false;
					} else {
						builder.append("<BR>");
					}
					builder.append(line);
				}
				text = builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
				text = (String) propertyDB.getProperty("Login.Maintenance.Extraordinary.Error.Message");
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}

					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return text;
		} else if (message.indexOf(emergency) >= 0) {
			return (String) propertyDB.getProperty("Login.Maintenance.Emergency.Message");
		}

		return message;
	}

	/**
	 * The password currently in the field is passed as the existing password for the change.
	 */
	protected PasswordChangeDialog createPasswordChangeDialog() {
		return new PasswordChangeDialog(factory, webComSession, (URL) propertyDB
				.getProperty("WebCom.PwChange"), cocode, getPw());
	}

	// ログイン成功
	protected void loginSuccessAction() {
		// Hands the logged-in session to the listeners of the logined command; the window itself
		// is left open here.
		cmdPost.post(logined.create(webComSession));
	}

	// 契約締結前交付書面
	protected void sendAgree(boolean isAgree) {
		// Sends isAgreed as 1 or -1 together with the login ID. Any failure shows a dialog and
		// stays on the document card. Only success continues to login(true), whose isAgree stops
		// the document card from appearing again.
		try {
			URL url = (URL) propertyDB.getProperty("WebCom.ManualAgree");
			WebComManager.ParamBuilder builder = new WebComManager.ParamBuilder();
			builder.add("isAgreed", isAgree ? "1" : "-1");
			builder.add("id", webComSession.getLoginID());
			webComSession.readTable(url, builder);
		} catch (WAXErrorRecordException e) {
			new MessageDialog(factory, e.getMessage(), "送信失敗").showDialog(cardPanel);
			return;
		} catch (SocketTimeoutException e) {
			new MessageDialog(factory, "通信タイムアウト", "送信失敗").showDialog(cardPanel);
			return;
		} catch (IOException e) {
			new MessageDialog(factory, "通信エラー", "送信失敗").showDialog(cardPanel);
			return;
		}

		// ログイン処理に戻る
		login(true);
	}

	/**
	 * Leaves loginHTMLStr null when WebCom.Login.HTML is unset or the download fails. The log
	 * output is optional; a failure is also printed.
	 */
	protected final void loadLoginHTML(ZLogOut out) {
		URL url = (URL) propertyDB.getProperty("WebCom.Login.HTML");
		if (url == null) {
			return;
		}

		try {
			loginHTMLStr = loadHTML(url);
		} catch (Exception e) {
			if (out != null) {
				out.err("LoginPage : Failed to read the HTML file");
			}

			e.printStackTrace();
		}
	}

	/**
	 * The test-phase flag from the constructor chooses which banner property to read. It returns
	 * null when the property is missing or the download fails.
	 */
	private String loadLoginBanner() {
		String property = isTestPhase ? "WebCom.Login.TestPhaseBanner" : "WebCom.Login.Banner";
		URL url = (URL) propertyDB.getProperty(property);
		if (url == null) {
			return null;
		}

		try {
			return loadHTML(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The timeout comes from LoginHTML.TimeOut.interval, defaulting to 5000 ms, and the cast needs
	 * the property to be an integer. Redirects are not followed and caches are not used. Lines are
	 * read as UTF-8 and concatenated without separators, so lines a and b become ab.
	 */
	private String loadHTML(URL url) throws IOException, SocketTimeoutException {
		int timeout = (int) propertyDB.getProperty("LoginHTML.TimeOut.interval", 5000);

		InputStream in1 = null;
		BufferedReader in2 = null;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setUseCaches(false);

			urlConnection.connect();
			in1 = new BufferedInputStream(urlConnection.getInputStream());
			in2 = new BufferedReader(new InputStreamReader(in1, "UTF-8"));

			StringBuffer buffer = new StringBuffer();

			String tempStr;
			while ((tempStr = in2.readLine()) != null) {
				buffer.append(tempStr);
			}

			return buffer.toString();
		} catch (IOException e1) {
			// The instanceof test is false only when openConnection itself failed, in which case
			// the original error is rethrown. Otherwise the response code is attached through
			// WebComIOException, or the original error is rethrown if even the code cannot be
			// read.
			if (urlConnection instanceof HttpURLConnection) {
				int rc = -1;
				try {
					rc = urlConnection.getResponseCode();
				} catch (IOException e2) {
					throw e1;
				}
				throw new WebComIOException(e1, rc);
			}

			throw e1;
		} finally {
			if (in1 != null)
				in1.close();
			if (in2 != null)
				in2.close();
		}
	}

	public boolean isDone() {
		return done;
	}

	public ProgressMonitor getProgressmMonitor() {
		return progressMonitor;
	}

	/**
	 * Notice shown instead of logging in when no app name is set. Its body is replaced by an
	 * optional alert icon next to an HTML message with one install link for Windows and one for
	 * macOS.
	 */
	@SuppressWarnings("serial")
	private static class JnlpDialog extends MessageDialog {
		private BasicCompoFactory compoFactory;
		private ZPropertyDatabase propDB;

		public JnlpDialog(BasicCompoFactory compoFactory, ZPropertyDatabase propDB, String message) {
			super(compoFactory, "", message);

			this.compoFactory = compoFactory;
			this.propDB = propDB;
		}

		@Override
		protected JComponent createDialogPanel() {
			JPanel panel = new JPanel();
			panel.setLayout(new F1AbstractChooser.SingleChildLayout(232, 60));

			panel.setBackground(compoFactory.getColor("innerBGColor"));

			JPanel messagePanel = new JPanel(new MessageLayout(10));
			messagePanel.setOpaque(false);

			Icon icon = UIManager.getIcon("Rich.MessageDialog.alert");
			if (icon != null) {
				JLabel warning = new JLabel();
				warning.setOpaque(false);
				warning.setIcon(icon);
				warning.setAlignmentY(JComponent.CENTER_ALIGNMENT);
				messagePanel.add(warning, MessageLayout.ICON);
			}

			messagePanel.add(
					createTextArea(createLinkStyleSheet(), createDialogMessage()),
					MessageLayout.MESSAGE);

			messagePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
			messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));

			panel.add(messagePanel, "CENTER");
			return panel;
		}

		/**
		 * Only the exact String value false for System.Demo, which is also the default, selects
		 * the regular install pages; any other value selects the demo pages.
		 */
		private String createDialogMessage() {
			String win;
			String mac;
			if ("false".equals(propDB.getProperty("System.Demo", "false"))) {
				win = "https://www.fxservice.example/help/nextneo/win_install.html";
				mac = "https://www.fxservice.example/help/nextneo/mac_install.html";
			} else {
				win = "https://www.fxservice.example/tofx/neo/demo1.html";
				mac = "https://www.fxservice.example/start/demo/mac.html";
			}

			String BR = "<BR>";
			String bigSize = "<span style=\"font-size:140%;\">";
			String normalSize = "<span style=\"font-size:120%;\">";

			StringBuilder builder = new StringBuilder();
			builder.append(bigSize);
			builder.append("<b><u>事前にJavaのインストールが必要な旧リッチアプリ版の提供は終了しました。</u></b></span>");
			builder.append(BR);
			builder.append(BR);
			builder.append(normalSize);
			builder.append("Javaのインストールが不要なアプリをご用意しておりますので、以下よりダウンロード後インストールしてください。");
			builder.append(BR);
			builder.append("・Windowsをご利用の場合は<a href=\"").append(win).append("\">こちら</a>");
			builder.append(BR);
			builder.append("・Macをご利用の場合は<a href=\"").append(mac).append("\">こちら</a></span>");
			return builder.toString();
		}

		/**
		 * Builds a single rule for anchors, with colour rgb(0,0,255) from the decoded hex value
		 * and an underline, so links stand out on the transparent pane.
		 */
		private StyleSheet createLinkStyleSheet() {
			StyleSheet styleSheet = new StyleSheet();

			StringBuffer buffer = new StringBuffer();
			Color color = Color.decode("#0000FF");
			buffer.append("a").append(" {");
			buffer.append("color:");
			buffer.append("rgb(");
			buffer.append(String.valueOf(color.getRed())).append(",");
			buffer.append(String.valueOf(color.getGreen())).append(",");
			buffer.append(String.valueOf(color.getBlue())).append(")");
			buffer.append(";");
			buffer.append("text-decoration:underline");
			buffer.append(";");
			buffer.append("}");
			styleSheet.addRule(buffer.toString());

			return styleSheet;
		}

		/**
		 * The document with the stylesheet is set before the text so the link rule applies to the
		 * message. The pane is read-only and cannot take focus, and errors when opening a link are
		 * ignored.
		 */
		private JEditorPane createTextArea(StyleSheet styleSheet, String message) {
			JEditorPane area = new JEditorPane("text/html", "");
			area.setAlignmentY(JComponent.CENTER_ALIGNMENT);
			area.setDocument(new HTMLDocument(styleSheet));
			area.setText(message);
			area.setBackground(compoFactory.getColor("Color.NewsBG"));
			area.setForeground(compoFactory.getColor("textFieldFG"));
			area.setSelectedTextColor(compoFactory.getColor("textFieldFGSelect"));
			area.setSelectionColor(compoFactory.getColor("textFieldBGSelect"));
			area.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
			area.setOpaque(false);
			area.setEditable(false);
			area.setHighlighter(null);
			area.setFocusable(false);
			area.setFocusCycleRoot(false);
			area.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent event) {
					if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						try {
							Desktop.getDesktop().browse(event.getURL().toURI());
						} catch (Exception e) {
						}
					}
				}
			});
			return area;
		}
	}

	/**
	 * Opens one software-keyboard dialog bound to both text fields. The macOS check only picks a
	 * slightly narrower dialog, and an error while reading the OS name counts as not macOS.
	 */
	private class KeyboardListener implements ActionListener {
		private JComponent locationTarget;
		private boolean macOS;

		public KeyboardListener(JComponent target) {
			locationTarget = target;
			try {
				macOS = System.getProperty("os.name").toLowerCase().startsWith("mac");
			} catch (Exception e) {
				macOS = false;
			}
		}

		/**
		 * While a dialog exists, another click only brings it to the front. Closing it resets the
		 * field through either window event, so the next click builds a new dialog with the
		 * current keyFlag.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (softwarekeyboard == null) {
				softwarekeyboard = new JDialog(getFrame());
				softwarekeyboard.setTitle("ソフトウェアキーボード");

				// 閉じるボタンによるJDialogの解放
				softwarekeyboard.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						softwarekeyboard = null;
					}

					@Override
					public void windowClosed(WindowEvent e) {
						softwarekeyboard = null;
					}
				});

				softwarekeyboard.add(
						new SoftwarekeyboardPanel(userId, passWord, softwarekeyboard, keyFlag));

				Dimension d = macOS ? new Dimension(375, 410) : new Dimension(385, 410);
				softwarekeyboard.setSize(d);
				softwarekeyboard.setLocation(getLocationKeyboard(d));
				softwarekeyboard.setResizable(false);
				softwarekeyboard.setVisible(true);
				softwarekeyboard.pack();
			} else {
				softwarekeyboard.toFront();
			}
		}

		/**
		 * Places the dialog to the right of the button. If that would run past the screen width,
		 * it goes to the left of the frame instead; the x of 0 floor applies only when there is no
		 * overflow. For example, a button at 500 that is 144 wide with a 385-wide dialog on a
		 * 1000-wide screen gives 1029, so x becomes the frame x minus 385. The top is moved up so
		 * the dialog ends at the screen bottom.
		 */
		private Point getLocationKeyboard(final Dimension dim) {
			Point loc = locationTarget.getLocationOnScreen();
			Dimension size = locationTarget.getSize();
			Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
			int x = loc.x + size.width;
			if (x + dim.width > ss.width) {
				x = getFrame().getLocationOnScreen().x - dim.width;
			} else if (x < 0)
				x = 0;

			int y = loc.y;
			if (y + dim.height > ss.height) {
				y = ss.height - dim.height;
			}

			return new Point(x, y);
		}
	}

	/**
	 * Lets the login thread report progress and check for a close request. Values are handed to
	 * the event thread, and the close flag is guarded by both volatile and synchronized access.
	 */
	public class ProgressMonitor {
		private volatile boolean isForceClose = false;

		public void setValue(final int progress) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					infoBar.setValue(progress);
				}
			});

		}

		public synchronized boolean isForceClose() {
			return isForceClose;
		}

		public synchronized void setForceClose(boolean isForceClose) {
			this.isForceClose = isForceClose;
		}
	}

	/**
	 * One theme option. code is the property key that setColorSet and loginAction compare,
	 * toString supplies the combo box text, and the resource name comes from the part of the value
	 * after the comma.
	 */
	public class ColorSet {
		private final String code;
		private final String title;
		private final String resourceName;

		public ColorSet(String code, String title, String resourceName) {
			this.code = code;
			this.title = title;
			this.resourceName = resourceName;
		}

		@Override
		public String toString() {
			return title;
		}

		public String getCode() {
			return code;
		}

		public String getResourceName() {
			return resourceName;
		}
	}
}
