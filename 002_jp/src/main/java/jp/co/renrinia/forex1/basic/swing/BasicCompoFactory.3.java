package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.plaf.metal.MetalButtonUI;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.chart.dialog.TechnicalConfigTree;
import jp.co.renrinia.forex1.rich.oshirase.RichOshiraseButton;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.swing.RichEconomyIndexButton;
import jp.co.renrinia.forex1.rich.swing.RichGaikaNextBinaryButton;
import jp.co.renrinia.forex1.rich.swing.RichGcomchartButton;
import jp.co.renrinia.forex1.rich.swing.RichMypageButton;
import jp.co.renrinia.forex1.rich.swing.RichOpenAccountButton;
import jp.co.renrinia.forex1.rich.swing.RichPitatecButton;
import jp.co.renrinia.forex1.rich.swing.RichRankButton;
import jp.co.renrinia.forex1.rich.swing.TodayInfoPanel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class BasicCompoFactory {

	protected final HashMap<String, Color> colorMap = new HashMap<String, Color>();

	protected HashMap<String, Boolean> textBoldMap = new HashMap<String, Boolean>();

	/** コンボ・ボックスの矢印が押下時に反転する場合に true とします。デフォルトは false です。 */
	private boolean isComboBoxArrowBorderEnabled = false;

	/** スクロール・バーの矢印が押下時に反転する場合に true とします。デフォルトは false です。 */
	private boolean isScrollBarArrowBorderEnabled = false;

	/**
	 * Width of the custom dialog frame in pixels.
	 */
	private int dialogBorderThickness = 5; // カスタム・ダイアログの枠の幅

	private int mainToolBarStartSpace = 0; // メイン・ツール・バーの最初の余白

	private int mainToolBarSpace = 0; // メイン・ツール・バーの要素間のデフォルトの余白

	private int tabSmallButtonGap = 0; // 小型ボタンタブ要素間のデフォルトの余白

	private int ztoolbarMargin = 3; // ZToolBar コンポーネントの余白

	/**
	 * Also used as the fixed height for the chooser and login-chooser buttons.
	 */
	private int ztoolbarMaxHeight = 23; // ZToolBar コンポーネントの縦幅

	private int mdiBtnMargin = 0; // MDI ボタン同士の間隔

	protected ZMenuManager actionFactory; // アクションファクトリ

	protected F1CurrencyMaster currencyMaster; // 通貨マスタ

	protected F1TradeMaster tm;

	protected final ZPropertyDatabase prop;

	protected DisplayManager displayManager;

	public int getDialogBorderThickness() {
		return dialogBorderThickness;
	}

	public int getZToolbarMargin() {
		return ztoolbarMargin;
	}

	public int getMdiBtnMargin() {
		return mdiBtnMargin;
	}

	public boolean isComboBoxArrowBorderEnabled() {
		return isComboBoxArrowBorderEnabled;
	}

	public void setComboBoxArrowBorderEnabled(boolean isComboBoxArrowBorderEnabled) {
		this.isComboBoxArrowBorderEnabled = isComboBoxArrowBorderEnabled;
	}

	public boolean isScrollBarArrowBorderEnabled() {
		return isScrollBarArrowBorderEnabled;
	}

	public void setScrollBarArrowBorderEnabled(boolean isScrollBarArrowBorderEnabled) {
		this.isScrollBarArrowBorderEnabled = isScrollBarArrowBorderEnabled;
	}

	public int getMainToolBarSpace() {
		return mainToolBarSpace;
	}

	public int getMainToolBarStartSpace() {
		return mainToolBarStartSpace;
	}

	public int getTabSmallButtonGap() {
		return tabSmallButtonGap;
	}

	public void setMenuManager(ZMenuManager actionFactory) {
		this.actionFactory = actionFactory;
	}

	public void setCurrencyMaster(F1CurrencyMaster currencyMaster) {
		this.currencyMaster = currencyMaster;
	}

	public void setTradeMaster(F1TradeMaster tm) {
		this.tm = tm;
	}

	public void setColor(String key, Color color) {
		colorMap.put(key, color);
	}

	public Color getColor(String key) {
		return colorMap.get(key);
	}

	/**
	 * Unboxes the stored value, so a key with no entry in textBoldMap throws NullPointerException
	 * instead of returning false.
	 */
	public boolean getTextBold(String key) {
		Boolean b = textBoldMap.get(key);
		return b;
	}

	private String deleteComma(String str) {
		return str.replaceAll(",", "");
	}

	/**
	 * Strips existing commas before parsing, so already formatted input is formatted again. For
	 * example, "1234567.8" becomes "1,234,568", because the pattern has no fraction digits. Null
	 * or empty input gives "". Non-numeric text throws NumberFormatException.
	 */
	private String formatComma(String str) {
		if (str != null && str.length() > 0) {
			return (new DecimalFormat("#,###")).format(Double.parseDouble(deleteComma(str)));
		} else {
			return "";
		}
	}

	public RichTableHeaderRenderer createTableHeaderRenderer(TableManager tm, ZTableSet tableSet) {
		return new RichTableHeaderRenderer(tm, this, tableSet);
	}

	public RichTableCellRenderer createTableCellRenderer(TableManager tm, ZTableSet tableSet) {
		return new RichTableCellRenderer(tm, tableSet, displayManager);
	}

	/**
	 * Picks a style by opt2 and returns a configured button, or null when no branch matches. Some
	 * checks use String.matches, where an unescaped dot matches any character and the whole string
	 * must match, so "Rich\\.SmallTabButton" does not catch "Rich.SmallTabButton2".
	 */
	public AbstractButton createButton(Object opt, String opt2) {
		if (opt2.matches("Rich.TableColumnChoose")) {
			// Overriding updateUI keeps the basic UI even after a look-and-feel switch, which
			// would otherwise replace the delegate.
			AbstractButton button = new JButton() {
				@Override
				public void updateUI() {
					setUI(new BasicButtonUI());
				}
			};
			button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
			button.setBorderPainted(false);
			button.setFocusable(false);
			button.setRequestFocusEnabled(false);
			button.setOpaque(false);
			button.setContentAreaFilled(false);

			return button;
		}

		if (opt2.matches("Rich\\.SmallTabButton")) {
			ZButtonIcon icon = null;
			AbstractButton button = new JToggleButton() {
				@Override
				public Color getForeground() {
					if (!isSelected() && !isEnabled()) {
						return getColor("tabSmallDisableForeground");
					} else {
						return super.getForeground();
					}
				}
			};
			button.setUI(new F1TabbedPaneToggleSmallButtonUI(getColor("tabSmallShadowForeground"),
					getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
					getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground")));
			button.setBorder(null);
			button.setOpaque(false);
			button.setForeground(getColor("tabSmallForeground"));
			button.setFont(button.getFont().deriveFont(12f));
			button.setMargin(new Insets(0, 11, 0, 11));
			return button;
		}

		if (opt2.matches("Rich\\.SmallTabButton2")) {
			ZButtonIcon icon = null;
			AbstractButton button = new JToggleButton() {

				@Override
				public Color getForeground() {
					if (!isSelected() && !isEnabled()) {
						return getColor("tabSmallDisableForeground");
					} else {
						return super.getForeground();
					}
				}

			};
			// Only the "Rich.SmallTabButton2" branch reads opt. It must be a non-zero Integer, or
			// the cast or the division throws. The third-to-last UI argument is the tab width. For
			// example, on Mac with opt 6 it is (360 + 34) / 6 = 65, and with opt 4 it is (360 +
			// 32) / 4 = 98. Elsewhere with opt 6 it is (318 + 32) / 6 = 58.
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				int size = 360;
				if ((Integer) opt == 6)
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 34) / (Integer) opt, 36));
				else
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));

			} else {
				int size = 318;
				if ((Integer) opt == 6)
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));
				else
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));
			}

			button.setBorder(null);
			button.setOpaque(false);
			button.setForeground(getColor("tabSmallForeground"));
			button.setFont(button.getFont().deriveFont(12f));
			button.setMargin(new Insets(0, 11, 0, 11));
			return button;
		}
		if (opt2.equals("DialogButton")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));

			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("ToolBarButton") || opt2.equals("ToolBarButton2") || opt2.equals("Chart.Search")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.s");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true, true));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.s.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("ToolBarArrowButton")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.s");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true, true));

			button.setForeground(getColor("buttonFG"));

			// The border is built only from the top, left, bottom and left corner pieces, leaving
			// the right side open so the arrow button can sit flush against a neighbor.
			String borderBase = "Swing.Button.s.border";
			ZButtonIcon north = ZButtonIcon.createButtonIcon(borderBase + ".U");
			ZButtonIcon west = ZButtonIcon.createButtonIcon(borderBase + ".L");
			ZButtonIcon south = ZButtonIcon.createButtonIcon(borderBase + ".B");
			ZButtonIcon west_north = ZButtonIcon.createButtonIcon(borderBase + ".LU");
			ZButtonIcon west_south = ZButtonIcon.createButtonIcon(borderBase + ".LB");

			button.setBorder(new IconBorder(north, west, south, null, west_north, west_south, null, null));
			button.setBorderPainted(true);
			button.setFocusable(false);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));

			return button;
		} else if (opt2.equals("Chooser")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			// Chooser-style buttons are fixed at 90 pixels wide and ztoolbarMaxHeight (23) high by
			// pinning the preferred, minimum and maximum sizes together.
			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("Order.Chooser")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.OrderOK");
			AbstractButton button = new JToggleButton();
			button.setUI(new TiledIconButton2UI_Order(icon, false, true));

			button.setForeground(Color.WHITE);
			button.setBorder(IconBorder.createIconBorder("Swing.Button.OrderOK.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("Toggle.Chooser")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.Order");
			AbstractButton button = new JToggleButton();
			button.setUI(new TiledIconButton2UI_Order(icon, false, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.Order.border"));
			button.setBorderPainted(true);
			button.setFocusable(false);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			// The width comes from the preferred size before the 12pt font is set below, so it
			// reflects the font the button has at this point. The height is pinned to
			// ztoolbarMaxHeight.
			button.setPreferredSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;
		} else if (opt2.equals("Login")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Login.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Login.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			return button;
		} else if (opt2.equals("Login.Chooser")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Login.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Login.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));

			return button;

		} else if (opt2.matches("Chart.Color") || opt2.matches("ColorButton")) {
			return createColorButton();

		} else if (opt2.matches("Chart\\..*")) {
			return createIconButton(opt2);
		}
		return null;
	}

	public AbstractButton createToolBarButton(Action menuAction) {
		JButton button = new JButton(menuAction);
		button.setFocusPainted(false);
		button.setRolloverEnabled(true);
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		button.setForeground(getColor("toolbarButtonFG"));

		return button;
	}

	public RichMainHeader createMainHeader(RichOshiraseButton oshiraseButton, RichGcomchartButton gcomButton,
			RichEconomyIndexButton ecoIndexButton, RichGaikaNextBinaryButton binaryButton, RichMypageButton myButton,
			RichOpenAccountButton accountButton, RichPitatecButton pitaButton, RichRankButton rankButton,
			TodayInfoPanel todayInfoPanel) {
		// The header receives this factory, so its colors and sizes come from the maps and fields
		// held here.
		RichMainHeader header = new RichMainHeader(this, 2, prop, oshiraseButton, gcomButton, ecoIndexButton,
				binaryButton, myButton, accountButton, pitaButton, rankButton, todayInfoPanel);
		header.setShadowPainted(true);
		return header;
	}

	/**
	 * Builds the main toolbar with a BoxLayout on the line axis. It fills the inner background
	 * color first, then stretches the "Rich.ToolBar.bg" image across the width at its own height.
	 */
	public JToolBar createMainToolBar() {
		final ImageIcon bg_icon = (ImageIcon) UIManager.getIcon("Rich.ToolBar.bg");

		JToolBar toolbar = new JToolBar() {
			@Override
			public void updateUI() {
				// Forces the basic toolbar UI on every look-and-feel update so the custom painting
				// below is not replaced.
				setUI(BasicToolBarUI.createUI(this));
			}

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Insets insets = this.getInsets();

				// 通常背景
				g.setColor(getColor("innerBGColor"));
				g.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right,
						getHeight() - insets.top - insets.bottom);
				// ツールバー背景
				g.drawImage(bg_icon.getImage(), insets.left, insets.top, this.getWidth() - insets.left - insets.right,
						bg_icon.getIconHeight(), this);
			}

			@Override
			public Dimension getPreferredSize() {
				Insets insets = this.getInsets();
				Dimension dim = super.getPreferredSize();
				// With a background image, the height is the image height plus the insets. Without
				// one, it falls back to a fixed 48 pixels.
				if (bg_icon != null) {
					dim.height = bg_icon.getIconHeight() + insets.top + insets.bottom;
				} else {
					dim.height = 48;
				}
				return dim;
			}

			// Puts a strut of getMainToolBarSpace() on both sides of the separator icon. When the
			// icon is missing, only a single strut is added.
			@Override
			public void addSeparator() {
				int space = getMainToolBarSpace();
				Icon separator = UIManager.getIcon("Rich.ToolBar.separator");
				if (separator != null) {
					JLabel line = new JLabel(separator);
					line.setOpaque(false);
					line.setBorder(BorderFactory.createEmptyBorder());
					add(Box.createHorizontalStrut(space));
					add(line);
					add(Box.createHorizontalStrut(space));
				} else {
					add(Box.createHorizontalStrut(space));
				}
			}
		};
		toolbar.setOpaque(false);
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
		toolbar.setBorderPainted(true);
		toolbar.setRollover(true);
		toolbar.setMargin(new Insets(4, 0, 4, 0));
		toolbar.setBorder(BorderFactory.createEmptyBorder());

		return toolbar;
	}

	/**
	 * Sizes the toggle exactly to its icon, with no room for insets or text. Without an icon it
	 * uses the normal Swing sizing.
	 */
	protected JToggleButton createJToggleButton() {
		return new JToggleButton() {
			@Override
			public Dimension getPreferredSize() {
				if (getIcon() != null) {
					return new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight());
				}
				return super.getPreferredSize();
			}

			@Override
			public Dimension getMinimumSize() {
				if (getIcon() != null) {
					return new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight());
				}
				return super.getMinimumSize();
			}

		};
	}

	/**
	 * Each test overwrites the previous one, so the last matching check decides the button type.
	 * Matching keys get a toggle button. Any other key falls back to a plain JButton that keeps
	 * the Metal UI across look-and-feel changes. Every result gets an empty border and no margin,
	 * focus or fill, so only its icon shows.
	 */
	public AbstractButton createIconButton(String opt2) {
		AbstractButton button = null;
		if (opt2.equals("Chart.Crossline")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.Trendline")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.FourValueBox")) {
			button = createJToggleButton();
		}
		if (opt2.matches("Chart.(Line|Horizon|Vertical|Circle|Triangle|Square|Pentagon|Measure|PhRetracement|PhArc|PhTimezone|PhExpansion|PhFan|Point|Erase|Magnet)")) {
			button = createJToggleButton();
		}
		if (opt2.matches("Toggle")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.(ThickNess|LineType)")) {
			button = new JButton();
		}

		if (button == null) {
			button = new JButton() {
				@Override
				public void updateUI() {
					setUI(MetalButtonUI.createUI(this));
				}
			};
		}

		if (button != null) {
			button.setBorder(BorderFactory.createEmptyBorder());
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.setFocusable(false);
			button.setOpaque(false);
			button.setContentAreaFilled(false);
		}

		return button;
	}

	public TechnicalConfigTree createTechnicalConfigTree(TechnicalConfig.Top led1, TechnicalConfig.Top led2,
			TechnicalConfig.Top chart, TechnicalConfig.Top chart2, boolean isEnabledSettings) {
		return new TechnicalConfigTree(this, true, led1, led2, chart, chart2, isEnabledSettings);
	}

	/**
	 * Both arguments are ignored. The check box is always created with empty text and unselected.
	 */
	public JCheckBox createCheckBox(Object string, String string2) {
		return createJCheckBox("", false);
	}
}
