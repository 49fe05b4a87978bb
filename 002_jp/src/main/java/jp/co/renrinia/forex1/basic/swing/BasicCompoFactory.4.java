package jp.co.renrinia.forex1.basic.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import jp.co.renrinia.forex1.rich.swing.SpinnerButton;
import jp.co.renrinia.forex1.rich.swing.SpinnerButton2;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;

/**
 * Swing コンポーネントを生成するファクトリ.
 */
public class BasicCompoFactory {
	class RichSplitPane extends ZSplitPane {
		private final String dividerName;

		public RichSplitPane(int newOrientation, String name) {
			super(newOrientation);

			dividerName = name;
		}

		/**
		 * 区切り要素を作成する.
		 */
		@Override
		protected JComponent createDivider(int orientation) {
			// The divider is built by the enclosing factory using the name given at construction,
			// so the split pane's kind string selects the divider style.
			return BasicCompoFactory.this.createDivider(dividerName);
		}
	}

	protected class RichMatteBorder extends MatteBorder {
		protected final Color disableColor;

		protected final Color matteColor;

		/**
		 * コンストラクタ.
		 */
		public RichMatteBorder(int top, int left, int bottom, int right, Color color, Color disColor) {
			super(top, left, bottom, right, color);
			this.matteColor = color;
			this.disableColor = disColor;
		}

		/**
		 * 有効・無効に応じた色でボーダーを描く.
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// 有効・無効かで表示を変える
			if (c.isEnabled()) {
				this.color = this.matteColor;

			} else {
				this.color = this.disableColor;
			}

			super.paintBorder(c, g, x, y, width, height);
		}
	}

	private boolean isComboBoxArrowBorderEnabled = false;

	private boolean isScrollBarArrowBorderEnabled = false;

	private int ztoolbarMargin = 3;

	public JComponent createDivider(String baseName) {
		// Names starting with "Rich" are matched by suffix; "NewsCategorySplit" is checked after
		// "NewsSplit", and "RateChartSplit" before "ChartSplit", so the earlier suffix wins when
		// both could apply. A Rich name matching no suffix falls through to the checks below.
		if (baseName.startsWith("Rich")) {
			if (baseName.endsWith("RateInfoSplit")) {
				return new RichDivider(1, Color.gray, new Color(229, 229, 229), getColor("textFieldBG"), 6, 0, 2, 3);

			} else if (baseName.endsWith("RateChartSplit")) {
				return new RichDivider(0, Color.gray, new Color(229, 229, 229), getColor("textFieldBG"), 6, 2, 0, 4);

			} else if (baseName.endsWith("TradeSplit")) {
				return new RichDivider(1, getColor("separatorUpperColor"), getColor("separatorLowerColor"), getColor("outerBGColor"), 8, 3, 0, 0);

			} else if (baseName.endsWith("ChartSplit")) {
				return new RichDivider(1, getColor("borderColor"), new Color(155, 186, 211), getColor("outerBGColor"), 11, 4, 0, 0);

			} else if (baseName.endsWith("NewsSplit")) {
				return new RichDivider(1, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), 5, 0, 0, 0);

			} else if (baseName.endsWith("NewsCategorySplit")) {
				return new RichDivider(0, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), 5, 0, 0, 0);

			}
		}

		final Color dividerDarkBorderColor = getColor("separatorUpperColor");
		final Color dividerLightBorderColor = getColor("separatorLowerColor");

		Color dividerBGColor = getColor("outerBGColor");

		// Only the exact name "Chart" gets the hand-painted divider; any other name yields null.
		if (baseName.equals("Chart")) {
			JComponent c = new JPanel() {
				public void paintComponent(Graphics g) {
					super.paintComponent(g);

					// 区切りのライン色を上・下フチで描き分けるようにする
					g.setColor(dividerDarkBorderColor);
					// Two one-pixel lines at y = 3 and y = 4 draw a dark upper edge and a light
					// lower edge inside the eight-pixel minimum height.
					g.drawLine(0, 3, getWidth(), 3);

					g.setColor(dividerLightBorderColor);
					g.drawLine(0, 4, getWidth(), 4);
				}
			};

			c.setBackground(dividerBGColor);
			c.setOpaque(true);

			c.setMinimumSize(new Dimension(8, 8));

			// 縦方向のリサイズカーソルとする
			c.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

			return c;

		} else {
			return null;
		}
	}

	public AbstractButton createColorButton() {
		AbstractButton button = new JButton();
		button.setOpaque(true);
		button.setUI(new BasicButtonUI());
		button.setFocusable(false);
		button.setRolloverEnabled(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	public RichComboBox createJComboBox(boolean loginMode) {
		RichComboBox comboBox = new RichComboBox(this, loginMode);
		comboBox.setBorder(new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1));
		comboBox.setFocusPainted(true);

		return comboBox;
	}

	public RichComboBox createJComboBox(String kind) {
		return createJComboBox(false);
	}

	public RichComboBox createLoginComboBox() {
		return createJComboBox(true);
	}

	public RichComboBox createJChartComboBox() {
		RichComboBox comboBox = new RichComboBox(this, false, true);
		comboBox.setBorder(new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1));

		comboBox.setFocusPainted(true);

		return comboBox;
	}

	public JLabel createJLabelForMoney(String baseName) {
		JLabel moneyLabel = new RichLabel(baseName, this) {
			public void setText(String text) {
				super.setText(formatComma(text));
			}
		};
		moneyLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		return moneyLabel;
	}

	public JTextArea createJTextArea(Object obj, String kind) {
		JTextArea textArea = new JTextArea();

		textArea.setBackground(getColor("textFieldBG"));
		textArea.setForeground(getColor("textFieldFG"));
		textArea.setSelectedTextColor(getColor("textFieldFGSelect"));
		textArea.setSelectionColor(getColor("textFieldBGSelect"));

		return textArea;
	}

	public JTextArea createLoginTextArea() {

		JTextArea textArea = new JTextArea();

		textArea.setBackground(getColor("textFieldBG"));
		textArea.setForeground(getColor("labelFG"));

		return textArea;
	}

	public JTextComponent createMessageTextComponent(String baseName) {
		Font labelFont = createJLabel("").getFont();

		JTextPane panel = new JTextPane() {
			public Dimension getPreferredSize() {
				Dimension dimension = super.getPreferredSize();

				FontMetrics fontMetrics = getFontMetrics(getFont());

				// 高さを調節する
				dimension.height -= fontMetrics.getHeight() * 0.4;

				return dimension;
			}
		};

		panel.setFont(labelFont);
		panel.setEditable(false);
		panel.setOpaque(true);
		panel.setBackground(getColor("innerBGColor"));
		panel.setBorder(BorderFactory.createEmptyBorder());
		// With no highlighter, text in this read-only pane cannot be visibly selected.
		panel.setHighlighter(null);

		// 行間を調節する
		SimpleAttributeSet sas = new SimpleAttributeSet();

		StyleConstants.setFontFamily(sas, labelFont.getFamily());
		StyleConstants.setFontSize(sas, 12);
		// A line spacing of 0.4 adds 40% of the line height between lines; the font size is fixed
		// at 12 whatever size the label font has.
		StyleConstants.setLineSpacing(sas, 0.4f);
		StyleConstants.setForeground(sas, getColor("labelFG"));

		panel.setParagraphAttributes(sas, true);

		panel.setText(baseName);

		return panel;
	}

	public JTextField createJTextField(boolean isNumberMode) {
		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);
		JTextField textField = new JTextField();
		textField.setSelectedTextColor(getColor("textFieldFGSelect"));
		textField.setSelectionColor(getColor("textFieldBGSelect"));
		textField.setBorder(loginBorder);
		textField.setForeground(getColor("textFieldFG"));
		textField.setDisabledTextColor(getColor("textFieldFGDisable"));
		// The background follows the "enabled" property, switching between textFieldBGDisable and
		// textFieldBG whenever the field is enabled or disabled.
		textField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				JComponent comp = (JComponent) evt.getSource();

				String propName = evt.getPropertyName();

				if (propName.equals("enabled")) {
					if (evt.getNewValue().equals(Boolean.FALSE)) {
						comp.setBackground(getColor("textFieldBGDisable"));

					} else {
						comp.setBackground(getColor("textFieldBG"));
					}
				}
			}
		});

		// 数値専用のテキストフィールドの場合
		if (isNumberMode) {
			textField.setDocument(new PlainDocument() {
				private final String regex = "[0-9]*";

				// The document only accepts a change if the whole resulting text still matches
				// "[0-9]*"; a null string is ignored.
				public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

					if (str != null) {
						StringBuffer bf = new StringBuffer(super.getText(0, getLength()));

						bf.insert(offset, str);

						if (bf.toString().matches(regex)) {
							super.insertString(offset, str, a);
						}
					}
				}

				public void remove(int offset, int length) throws BadLocationException {

					StringBuffer bf = new StringBuffer(getText(0, getLength()));

					bf.delete(offset, offset + length);

					// Removing every character always succeeds, so the field can be cleared; any
					// other removal is applied only if the rest is still digits only.
					if (bf.length() == 0) {
						super.remove(offset, length);

					} else if (bf.toString().matches(regex)) {
						super.remove(offset, length);
					}
				}

				public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {

					// A null replacement text is ignored entirely, so no removal happens either.
					if (text != null) {
						StringBuffer bf = new StringBuffer(getText(0, getLength()));

						bf.replace(offset, offset + length, text);

						if (bf.toString().matches(regex)) {
							super.replace(offset, length, text, attrs);
						}
					}
				}
			});
		}

		return textField;
	}

	public JTextField createViewTextField(Insets margin) {

		// テキストフィールドの作成
		JTextField textField = new JTextField();

		textField.setSelectedTextColor(getColor("textFieldFGSelect"));
		textField.setSelectionColor(getColor("textFieldBGSelect"));
		textField.setForeground(getColor("textFieldFG"));
		textField.setBackground(getColor("textFieldBG"));

		// テキストフィールドにボーダーを設定
		// (テキストフィールドと違い、背景色は変更しない)
		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);

		// マージンを追加
		Insets tmpInsets = loginBorder.getBorderInsets(null);
		tmpInsets.top += margin.top;
		tmpInsets.left += margin.left;
		tmpInsets.bottom += margin.bottom;
		tmpInsets.right += margin.right;

		// The loop above grows the insets object returned by getBorderInsets(null), not the border
		// itself, so the caller's margin is applied only if that object is the one the border
		// keeps; the field shows only the one-pixel line border passed here.
		textField.setBorder(loginBorder);

		return textField;
	}

	public JTextField createJTextFieldForMoney(final int limit) {
		JTextField moneyTextField = new JTextField() {
			{
				this.addFocusListener(new FocusListener() {
					// On focus the commas are removed through setNaturalText, which bypasses the
					// overriding setText, so the user edits plain digits.
					public void focusGained(FocusEvent e) {
						setNaturalText(deleteComma(getText()));
					}

					// On focus loss the plain digits are passed back through setText, which
					// formats them with commas again; an empty field is left empty.
					public void focusLost(FocusEvent e) {
						String tmpText = getText();

						if (tmpText.length() > 0) {
							setText(tmpText);
						}
					}
				});
			}

			/**
			 * 「,」の外されたテキストを取得する.
			 */
			public String getText() {
				// Callers always receive the text without commas, even while the field displays
				// the formatted value.
				return deleteComma(super.getText());
			}

			/**
			 * 「,」が付加されていない状態になるようにテキストを変更する.
			 */
			private void setNaturalText(String text) {
				super.setText(text);
			}

			/**
			 * 「,」を付加した文字列に変換して設定する.
			 */
			public void setText(String baseStr) {
				super.setText(formatComma(baseStr));
			}
		};

		// Only insertString is filtered; remove and replace keep the PlainDocument behaviour, so
		// deletions are never checked against the digit pattern or the limit.
		moneyTextField.setDocument(new PlainDocument() {
			private final String regex = "[0-9]*";

			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
				String resultStr;

				if (getLength() == 0) {
					resultStr = str;

				} else {
					// When the document already holds text, the new string is inserted at the
					// offset into the current content so the length and digit checks see the value
					// as it would be after the insert.
					resultStr = getText(0, getLength());

					StringBuilder originalValue = new StringBuilder(resultStr);

					originalValue.insert(offset, str);

					resultStr = originalValue.toString();
				}

				// 「,」を取った後の文字列を取得する
				resultStr = deleteComma(resultStr);

				// Inserts that would exceed limit digits, or that contain anything other than
				// digits, are silently dropped rather than truncated.
				if (resultStr.length() <= limit) {
					// 数値しかない場合のみ、文字列を変更する
					if (resultStr.matches(regex)) {
						// 通常の無加工の状態で処理を行う
						super.insertString(offset, str, a);
					}
				}
			}

		});

		// 右詰めにする
		moneyTextField.setHorizontalAlignment(SwingConstants.RIGHT);

		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);
		moneyTextField.setSelectedTextColor(getColor("textFieldFGSelect"));
		moneyTextField.setSelectionColor(getColor("textFieldBGSelect"));
		moneyTextField.setBorder(loginBorder);
		moneyTextField.setForeground(getColor("textFieldFG"));
		moneyTextField.setDisabledTextColor(getColor("textFieldFGDisable"));

		moneyTextField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				JComponent comp = (JComponent) evt.getSource();

				String propName = evt.getPropertyName();

				if (propName.equals("enabled")) {
					if (evt.getNewValue().equals(Boolean.FALSE)) {
						comp.setBackground(getColor("textFieldBGDisable"));

					} else {
						comp.setBackground(getColor("textFieldBG"));
					}
				}
			}
		});

		return moneyTextField;
	}

	public MatteBorder createMatteBorder(int top, int left, int bottom, int right, Color baseColor, Color disableColor) {
		return new RichMatteBorder(top, left, bottom, right, baseColor, disableColor);
	}

	public JRadioButton createRadioButton(Object obj, String kind) {
		return createJRadioButton("", false);
	}

	public SpinnerButton createSpinnerButton() {
		SpinnerButton spinnerButton = new SpinnerButton(this);
		// When combo box arrow borders are enabled, a one-pixel empty border is kept around the
		// button.
		if (isComboBoxArrowBorderEnabled) {
			Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			spinnerButton.setBorder(emptyBorder);

		} else {
			spinnerButton.setBorder(BorderFactory.createEmptyBorder());
		}
		spinnerButton.setOpaque(true);
		spinnerButton.setBackground(getColor("textFieldBG"));

		return spinnerButton;
	}

	public SpinnerButton2 createSpinnerButton2() {
		SpinnerButton2 spinnerButton = new SpinnerButton2(this);
		if (isComboBoxArrowBorderEnabled) {
			Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			spinnerButton.setBorder(emptyBorder);

		} else {
			spinnerButton.setBorder(BorderFactory.createEmptyBorder());
		}
		spinnerButton.setOpaque(true);
		spinnerButton.setBackground(getColor("textFieldBG"));

		return spinnerButton;
	}

	public JComponent createOrderTitle(String baseName, int height) {
		JPanel panelHeader = new JPanel(new BorderLayout(0, 0));

		JLabel labelHL = new JLabel();
		labelHL.setPreferredSize(new Dimension(5, height));
		labelHL.setMinimumSize(new Dimension(5, height));
		labelHL.setOpaque(true);
		labelHL.setBackground(getColor("orderTitleHeader"));

		JLabel labelHeader = new JLabel(baseName);
		labelHeader.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, getColor("orderTitleHeader")), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		labelHeader.setOpaque(true);
		labelHeader.setBackground(getColor("orderTitleBGColor"));
		labelHeader.setForeground(getColor("orderTitleFGColor"));
		labelHeader.setFont(labelHeader.getFont().deriveFont(12f));

		panelHeader.add(labelHL, BorderLayout.WEST);
		panelHeader.add(labelHeader, BorderLayout.CENTER);

		return panelHeader;
	}

	public JToolBar createToolBar(Object obj, String baseName) {
		// Each chart toolbar name maps to a fixed orientation and icon gap; unknown names get a
		// horizontal toolbar with a gap of 3.
		if (baseName.equals("Chart.Top")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 5);

		} else if (baseName.equals("Chart.Side")) {
			return createToolBar(obj, baseName, JToolBar.VERTICAL, 1);

		} else if (baseName.equals("Chart.Trendline")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 3);

		} else if (baseName.equals("Rich.Chart")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 2);
		}

		return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 3);
	}

	public JToolBar createToolBar(Object obj, String baseName, int orientation, int iconGap) {

		JToolBar toolBar = new JToolBar(orientation) {
			public void updateUI() {
				// The UI is always BasicToolBarUI, so a look-and-feel change does not replace the
				// toolbar's appearance.
				setUI(BasicToolBarUI.createUI(this));
			}
		};

		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(0, 0, 0, 0));

		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setBorderPainted(false);
		toolBar.setRollover(true);
		toolBar.setOpaque(false);
		toolBar.setLayout(new ToolBarLayout(orientation, iconGap, (byte) 0));

		return toolBar;
	}

	public ZToolBar createZToolBar() {
		ZToolBar toolBar = new ZToolBar(ztoolbarMargin);

		toolBar.setFloatable(false);
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setMargin(new Insets(0, 0, 0, 0));

		toolBar.setBorderPainted(false);
		toolBar.setRollover(false);
		toolBar.setOpaque(false);

		return toolBar;
	}

	public ZProgressBar createLoginProgressBar() {
		ZProgressBar progressBar = new ZProgressBar(50, 2);
		progressBar.setPercentCompleteStringGap(2, 6);

		return progressBar;
	}

	public ZSplitPane createZSplitPane(Object obj, String kind) {
		// The kinds are regular expressions, so the "." matches any single character, not only a
		// literal dot.
		if (kind.matches("Rich.ChartSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.RateInfoSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.RateChartSplit")) {
			RichSplitPane splitPane = new RichSplitPane(JSplitPane.VERTICAL_SPLIT, kind);

			class MenuShadowIconBorder implements Border {
				private final int bottom;

				private final int left;

				private final Color lineColor;

				private final int right;

				private final ImageIcon shadow;

				private final int top;

				public MenuShadowIconBorder(ImageIcon shadow, int top, int left, int bottom, int right, Color lineColor) {
					this.shadow = shadow;
					this.top = top;
					this.left = left;
					this.bottom = bottom;
					this.right = right;
					this.lineColor = lineColor;
				}

				public Insets getBorderInsets(Component c) {
					// The top inset reserves the shadow image height plus the top line width, so
					// content is laid out below the shadow.
					return new Insets(shadow.getIconHeight() + top, left, bottom, right);
				}

				public boolean isBorderOpaque() {
					return false;
				}

				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					// シャドウ用イメージの描画
					Dimension dimension = c.getSize();
					g.drawImage(shadow.getImage(), 0, 0, dimension.width, shadow.getIconHeight(), null);

					// ライン部分の描画
					g.setColor(lineColor);
					// The top line is drawn starting at the shadow height, with a thickness equal
					// to the shadow image height.
					g.fillRect(0, shadow.getIconHeight(), dimension.width, shadow.getIconHeight());
					g.fillRect(0, shadow.getIconHeight() + top, left, dimension.height - bottom);
					g.fillRect(0, dimension.height - bottom, dimension.width, bottom);
					g.fillRect(dimension.width - right, shadow.getIconHeight() + top, dimension.width, dimension.height - bottom);
				}
			}

			// シャドウ付きのボーダーを設定する
			splitPane.setBorder(new MenuShadowIconBorder((ImageIcon) UIManager.getIcon("Rich.Menubar.Shadow.bg"), 3, 3, 2, 3, Color.white));

			return splitPane;

		} else if (kind.matches("Rich.TradeSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.NewsSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.NewsCategorySplit")) {
			return new RichSplitPane(JSplitPane.VERTICAL_SPLIT, kind);

		} else {
			return null;
		}
	}

	public JLabel createJLabel(String kindname) {
		return new RichLabel(kindname, this);
	}

	public JList createJList(DefaultListModel model) {

		JList list = new JList(model);

		list.setSelectionBackground(getColor("textFieldBGSelect"));
		list.setSelectionForeground(getColor("textFieldFGSelect"));
		list.setFont(list.getFont().deriveFont(12f));

		list.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// The focus border is set only for the focused cell; the renderer resets the
				// border for the other cells when it is reused.
				if (cellHasFocus) {
					comp.setBorder(BorderFactory.createLineBorder(getColor("labelBDSelect")));
				}

				return comp;
			}
		});

		return list;
	}

	public RichLabel createIconBackgroundLabel(String kind, String baseName) {
		RichLabel richLabel = new RichLabel(kind, this);
		richLabel.setBackgroundIcon(UIManager.getIcon(baseName + ".background"));

		richLabel.setShadowPainted(true);
		richLabel.setShadowForeground(getColor("labelFGShadow"));

		return richLabel;
	}

	public RichLabel createIconBGHeaderLabel(String argString, String baseName) {
		RichLabel label = createIconBackgroundLabel(argString, baseName);
		label.setShadowForeground(getColor("warrentyMoneyHeaderFGColorShadow"));

		// Without a background icon, a one-pixel top line and six extra pixels of height are added
		// instead.
		if (label.getBackgroundIcon() == null) {
			label.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getColor("warrentyMoneyHeaderHLColor")));

			Dimension newSize = label.getPreferredSize();
			newSize.height += 6;
			label.setPreferredSize(newSize);
		}

		return label;
	}

	public RichLabel createTableHeaderLabel(String headerText, int alignmentGap) {
		RichLabel label = new RichLabel(headerText, this);
		label.setBackgroundIcon(UIManager.getIcon("Rich.Table.Header"));

		label.setShadowPainted(true);
		label.setLeftAlignmentGap(alignmentGap);
		label.setShadowForeground(getColor("mainHeaderFGShadow"));

		return label;
	}

	public JCheckBox createJCheckBox(String kind, boolean flag) {
		return new RichCheckBox(kind, flag, this, false);
	}

	public JCheckBox createLoginCheckBox(String kind, boolean flag) {
		return new RichCheckBox(kind, flag, this, true);
	}

	public JRadioButton createJRadioButton(String kind, boolean flag) {
		return new RichRadioButton(kind, flag, this, false);
	}

	public JRadioButton createLoginRadioButton(String kind, boolean flag) {
		return new RichRadioButton(kind, flag, this, true);
	}

	/**
	 * スクロールペインを取得する.
	 */
	public JScrollPane createJScrollPane(String baseName, JComponent comp) {
		return new RichScrollPane(comp, getColor("borderColor"), getColor("textFieldBG"), isScrollBarArrowBorderEnabled(), false);
	}

	public JScrollPane createLoginScrollPane(String baseName, JComponent comp) {
		return new RichScrollPane(comp, getColor("borderColor"), getColor("textFieldBG"), isScrollBarArrowBorderEnabled(), true);
	}

	/**
	 * スクロールバーを取得する.
	 */
	public JScrollBar createJScrollBar(String baseName, int orientation) {
		return new RichScrollBar(isScrollBarArrowBorderEnabled(), orientation);
	}

	public RichCalendarBox createCalendarBox() {
		return createCalendarBox(0, RichCalendarBox.DateFontSize.DEFAULT);
	}

}
