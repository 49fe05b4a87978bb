/*
 * Builds an on-screen keyboard panel that types into one of two LoginTextField inputs, the user ID
 * or the password, by button clicks. The constructor stacks an upper area and a bottom bar. The
 * upper area holds the ID/password switch toggles, a shuffled digit row, upper- and lower-case
 * letter rows and a symbol row; the bottom bar holds delete-one, clear and close buttons. The
 * shared keyFlag picks the target field (true means userId, false means passWord): the constructor
 * sets it, the focus listeners on both fields update it, and the key, delete and clear handlers
 * read it. Symbol keys are hidden while the ID field is the target.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.swing.LoginTextField;

/**
 * ソフトウェアキーボードパネル
 */
@SuppressWarnings("serial")
public class SoftwarekeyboardPanel extends JPanel {
	/** ユーザID */
	private LoginTextField userId;
	/** パスワード */
	private LoginTextField passWord;
	/** キーフラグ */
	private boolean keyFlag = true;
	/** 記号ボタンリスト */
	private List<JButton> symbolBtnList = new ArrayList<JButton>();
	/** ID・PW切替ボタンの標準色 */
	private static final Color BTN_ID_PW_STANDARD_COLOR = new Color(0x00 ,0x9a ,0xcc);
	/** ID・PW切替ボタンのロールオーバー時の色 */
	private static final Color BTN_ID_PW_ROLLOVER_COLOR = new Color(0x55 ,0xae ,0xd6);
	/** ID・PW切替ボタンの未選択色 */
	private static final Color BTN_ID_PW_UNSELECTED_COLOR = new Color(0xb0 ,0xe0 ,0xe6);
	/** ボタン標準色(白) */
	private static final Color BTN_STANDARD_COLOR = new Color(0xff ,0xff ,0xff);
	/** ボタンロールオーバー時の色(青) */
	private static final Color BTN_ROLLOVER_COLOR = new Color(0x00, 0x9a, 0xcc);
	/** ボタロールオーバー時の文字色 */
	private static final Color BTN_ROLLOVER_STRING_COLOR = new Color(0xff ,0xff ,0xff);
	/** ボタンサイズ */
	private static final Dimension BUTTON_SIZE = new Dimension(24, 24);
	/** 入力ボタンサイズ */
	private static final Dimension INPUT_BUTTON_SIZE = new Dimension(160, 24);
	/** ID,PWの色 */
	private static final Color IDPW_PANEL_COLOR = new Color(0xff ,0xff ,0xff);
	/** ソフトウェアの画面の色 */
	private static final Color PANEL_COLOR = new Color(0xde, 0xde, 0xf5);
	/** その他箇所の色 */
	private static final Color OTHER_PANEL_COLOR = new Color(0x1a ,0x9a ,0xbe);
	/** 行あたりのボタン最大数 */
	private static final int LIMIT_COL_CNT = 10;
	/** キーパルの間の間隔幅 */
	private static final int KEY_PANEL_VERTICAL_STRUT_SIZE = 8;
	/** 下部のボタンサイズ */
	private static final Dimension BOTTOM_BUTTON_SIZE = new Dimension(115 ,30);

	/**
	 * These lists are static, so every panel shares them; NUMBER_LIST in particular is reordered
	 * in place each time a panel is built.
	 */
	private static final List<String> NUMBER_LIST;
	private static final List<String> UPPER_LIST;
	private static final List<String> LOWER_LIST;
	/**
	 * The key is the button label and the value is the text inserted, so the "SP" button types a
	 * single space; LinkedHashMap keeps the put order as the button order.
	 */
	private static final LinkedHashMap<String, String> SYMBOL_MAP;

	// 数字・英字・記号リスト作成
	static {
		NUMBER_LIST = new ArrayList<String>();
		NUMBER_LIST.add("0");
		NUMBER_LIST.add("1");
		NUMBER_LIST.add("2");
		NUMBER_LIST.add("3");
		NUMBER_LIST.add("4");
		NUMBER_LIST.add("5");
		NUMBER_LIST.add("6");
		NUMBER_LIST.add("7");
		NUMBER_LIST.add("8");
		NUMBER_LIST.add("9");

		UPPER_LIST = new ArrayList<String>();
		UPPER_LIST.add("A");
		UPPER_LIST.add("B");
		UPPER_LIST.add("C");
		UPPER_LIST.add("D");
		UPPER_LIST.add("E");
		UPPER_LIST.add("F");
		UPPER_LIST.add("G");
		UPPER_LIST.add("H");
		UPPER_LIST.add("I");
		UPPER_LIST.add("J");
		UPPER_LIST.add("K");
		UPPER_LIST.add("L");
		UPPER_LIST.add("M");
		UPPER_LIST.add("N");
		UPPER_LIST.add("O");
		UPPER_LIST.add("P");
		UPPER_LIST.add("Q");
		UPPER_LIST.add("R");
		UPPER_LIST.add("S");
		UPPER_LIST.add("T");
		UPPER_LIST.add("U");
		UPPER_LIST.add("V");
		UPPER_LIST.add("W");
		UPPER_LIST.add("X");
		UPPER_LIST.add("Y");
		UPPER_LIST.add("Z");

		LOWER_LIST = new ArrayList<String>();
		LOWER_LIST.add("a");
		LOWER_LIST.add("b");
		LOWER_LIST.add("c");
		LOWER_LIST.add("d");
		LOWER_LIST.add("e");
		LOWER_LIST.add("f");
		LOWER_LIST.add("g");
		LOWER_LIST.add("h");
		LOWER_LIST.add("i");
		LOWER_LIST.add("j");
		LOWER_LIST.add("k");
		LOWER_LIST.add("l");
		LOWER_LIST.add("m");
		LOWER_LIST.add("n");
		LOWER_LIST.add("o");
		LOWER_LIST.add("p");
		LOWER_LIST.add("q");
		LOWER_LIST.add("r");
		LOWER_LIST.add("s");
		LOWER_LIST.add("t");
		LOWER_LIST.add("u");
		LOWER_LIST.add("v");
		LOWER_LIST.add("w");
		LOWER_LIST.add("x");
		LOWER_LIST.add("y");
		LOWER_LIST.add("z");

		SYMBOL_MAP = new LinkedHashMap<String, String>();
		SYMBOL_MAP.put("-", "-");
		SYMBOL_MAP.put("_", "_");
		SYMBOL_MAP.put("SP", " ");

	}


	/**
	 * <P>
	 *  ソフトウェアキーボードパネルの生成.
	 * </p>
	 * @param userId			ユーザID
	 * @param passWord			パスワード
	 * @param dialog			ダイアログ
	 */
	public SoftwarekeyboardPanel(LoginTextField userId, LoginTextField passWord, JDialog dialog, boolean keyFlag) {
		// The fields must be set before the panels are built, because createIdPwPanel adds focus
		// listeners to both text fields and reads keyFlag for the initial highlight.
		this.userId = userId;
		this.passWord = passWord;
		this.keyFlag = keyFlag;
		super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		super.add(createUpperPanel());
		super.add(createBottomPanel(dialog));
		// This has to run after createUpperPanel, which is what fills symbolBtnList; it amounts to
		// showing symbols only when the password is the target.
		if (keyFlag) {
			symbolBtnDisplaySettings(false);
		} else {
			symbolBtnDisplaySettings(true);
		}
	}

	/**
	 * <P>
	 *  最上部のパネル生成.
	 * </p>
	 */
	private JPanel createUpperPanel() {

		// The left and right panels are empty white fillers that sit either side of mainPanel in
		// the horizontal BoxLayout.
		JPanel leftPanel = new JPanel();
		leftPanel.setBackground(IDPW_PANEL_COLOR);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		JPanel idPwPanel = createIdPwPanel();
		mainPanel.add(idPwPanel);

		//キーのパネル間の間隔　空き:3px
		mainPanel.add(Box.createVerticalStrut(3));

		// Shuffles the shared static list in place, so the digit order changes on every
		// construction while the letter rows keep their fixed order.
		Collections.shuffle(NUMBER_LIST);
		mainPanel.add(createKeyButtonPanel(NUMBER_LIST, 16));

		//キーのパネル間の間隔
		mainPanel.add(Box.createVerticalStrut(KEY_PANEL_VERTICAL_STRUT_SIZE));

		mainPanel.add(createKeyButtonPanel(UPPER_LIST, 16));

		//キーのパネル間の間隔
		mainPanel.add(Box.createVerticalStrut(KEY_PANEL_VERTICAL_STRUT_SIZE));

		mainPanel.add(createKeyButtonPanel(LOWER_LIST, 17));

		//キーのパネル間の間隔
		mainPanel.add(Box.createVerticalStrut(KEY_PANEL_VERTICAL_STRUT_SIZE));

		mainPanel.add(createSymbolPanel());

		//天地の余白
		mainPanel.add(Box.createVerticalStrut(KEY_PANEL_VERTICAL_STRUT_SIZE));

		mainPanel.setBackground(IDPW_PANEL_COLOR);

		JPanel rightPanel = new JPanel();
		rightPanel.setBackground(IDPW_PANEL_COLOR);

		JPanel upperPanel = new JPanel();
		upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.X_AXIS));

		upperPanel.add(leftPanel);
		upperPanel.add(mainPanel);
		upperPanel.add(rightPanel);

		return upperPanel;

	}

	/**
	 * <P>
	 *  IDパスワードのパネル生成.
	 * </p>
	 */
	private JPanel createIdPwPanel() {
		JPanel idPwPanel = new JPanel();
		idPwPanel.setLayout(new BoxLayout(idPwPanel, BoxLayout.X_AXIS));

		// The switch row is pinned to 360x35 so the vertical BoxLayout cannot stretch it.
		Dimension maxSize = new Dimension(360, 35);
		idPwPanel.setPreferredSize(maxSize);
		idPwPanel.setMaximumSize(maxSize);
		idPwPanel.setBackground(IDPW_PANEL_COLOR);

		JToggleButton idBtn = new JToggleButton();
		idBtn = createSwitchBtn("ユーザーID（口座番号）");
		idBtn.setAlignmentX(JToggleButton.LEFT_ALIGNMENT);
		//IDボタン押下時イベント処理
		idBtn.addActionListener(new ActionListener() {
			// Only focus is requested here; the target switch, the symbol visibility and the
			// highlight all happen in InputFieldListener.focusGained.
			public void actionPerformed(ActionEvent e) {
				//ソフトウェアキーパネルから選択
				userId.requestFocus();
			}
		});
		idPwPanel.add(idBtn);

		//ボタン間の間隔
		idPwPanel.add(Box.createHorizontalStrut(10));

		JToggleButton pwBtn = new JToggleButton();
		pwBtn = createSwitchBtn("パスワード");
		pwBtn.setAlignmentX(JToggleButton.CENTER_ALIGNMENT);
		pwBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				//ソフトウェアキーパネルから選択
				passWord.requestFocus();
			}
		});
		idPwPanel.add(pwBtn);

		// Each listener carries the keyFlag value to set and which toggle to highlight, so
		// focusing a field by mouse or keyboard has the same effect as pressing its toggle.
		userId.addFocusListener(new InputFieldListener(true, idBtn, pwBtn));
		passWord.addFocusListener(new InputFieldListener(false, pwBtn, idBtn));

		// No focus event has fired yet, so the initial highlight is set directly from keyFlag.
		if (keyFlag) {
			switchBtn(idBtn, pwBtn);
		} else {
			switchBtn(pwBtn, idBtn);
		}

		return idPwPanel;
	}

	/**
	 *<p>
	 *  切替用ボタン生成
	 *</p>
	 */
	private JToggleButton createSwitchBtn(String str) {
		// BasicButtonUI replaces the look-and-feel delegate, and the ButtonColor icon then sets
		// the background and foreground whenever the button paints.
		JToggleButton btn = new JToggleButton(str);
		btn.setUI(new BasicButtonUI());
		btn.setPreferredSize(INPUT_BUTTON_SIZE);
		btn.setMinimumSize(INPUT_BUTTON_SIZE);
		btn.setMaximumSize(INPUT_BUTTON_SIZE);
		btn.setFont(createKetFont(13, btn.getFont().getName()));
		btn.setIcon(new ButtonColor(BTN_ID_PW_STANDARD_COLOR ,BTN_ROLLOVER_STRING_COLOR));
		//ボタンに枠をつけない
		btn.setBorderPainted(false);
		return btn;
	}

	/**
	 *<p>
	 *  キーパネルGridBagConstraintsの生成.
	 *</p>
	 */
	private  GridBagConstraints createGridBagConstraints() {
		// Each call returns a fresh object, so one panel's gridx/gridy advances never leak into
		// another panel.
		GridBagConstraints con = new GridBagConstraints();
		con.insets = new Insets(5, 4, 5, 4);
		con.gridy = 0;
		con.gridx = 0;
		con.fill = GridBagConstraints.BOTH;
		return con;
	}

	/**
	 *<p>
	 *  英数字キーパネル生成.
	 *</p>
	 */
	private JPanel createKeyButtonPanel(List<String> btnList , int fontSize) {
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = createGridBagConstraints();

		JPanel keyButtonPanel = new JPanel();
		keyButtonPanel.setLayout(layout);

		// One GridBagConstraints is reused for every button; GridBagLayout.setConstraints stores a
		// clone, so changing con afterwards does not move buttons already placed.
		for (String str : btnList) {
			JButton jb = new JButton(str);
			jb.setPreferredSize(BUTTON_SIZE);
			jb.setMinimumSize(BUTTON_SIZE);
			jb.setFont(createKetFont(fontSize, jb.getFont().getName()));
			jb.setUI(new BasicButtonUI());
			//標準色
			jb.setIcon(new ButtonColor(BTN_STANDARD_COLOR));
			//ロールオーバー時の色
			jb.setRolloverIcon(new ButtonColor(BTN_ROLLOVER_COLOR, BTN_ROLLOVER_STRING_COLOR));
			//ボタン押下の色
			jb.setPressedIcon(new ButtonColor(BTN_ROLLOVER_COLOR, BTN_ROLLOVER_STRING_COLOR));
			//ボタンに枠をつけない
			jb.setBorderPainted(false);
			//イベント追加
			jb.addActionListener(new KeyAcitonListener(str));

			//ボタンセットの
			layout.setConstraints(jb, con);
			keyButtonPanel.add(jb);

			//改行処理
			if (con.gridx != 0 && (con.gridx % LIMIT_COL_CNT == 0)) {
				con.gridy++;
				con.gridx = 0;
				con.insets = new Insets(2, 4, 6, 4);
				continue;
			}
			con.gridx++;
		}

		//キ－空欄処理
		for (int col = con.gridx; col <= LIMIT_COL_CNT; col++) {
			Component com = Box.createHorizontalStrut(BUTTON_SIZE.width);
			layout.setConstraints(com, con);
			keyButtonPanel.add(com);
			keyButtonPanel.setBackground(PANEL_COLOR);
			con.gridx++;
		}
		return keyButtonPanel;
	}

	/**
	 *<p>
	 *  記号キーパネル生成.
	 *</p>
	 */
	private JPanel createSymbolPanel() {
		// The same grid logic as the letter rows, applied to the three symbol entries: they occupy
		// gridx 0 to 2, and rigid areas fill columns 3 to 10.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = createGridBagConstraints();

		JPanel mapButtonPanel = new JPanel();
		mapButtonPanel.setLayout(layout);

		for (Map.Entry<String, String> entry : SYMBOL_MAP.entrySet()) {
			JButton jb = new JButton(entry.getKey());
			jb.setPreferredSize(BUTTON_SIZE);
			jb.setMinimumSize(BUTTON_SIZE);
			jb.setFont(createKetFont(16, jb.getFont().getName()));
			jb.setUI(new BasicButtonUI());
			//標準色
			jb.setIcon(new ButtonColor(BTN_STANDARD_COLOR));
			//ロールオーバー時の色
			jb.setRolloverIcon(new ButtonColor(BTN_ROLLOVER_COLOR, BTN_ROLLOVER_STRING_COLOR));
			//ボタン押下の色
			jb.setPressedIcon(new ButtonColor(BTN_ROLLOVER_COLOR, BTN_ROLLOVER_STRING_COLOR));
			//イベント追加
			jb.addActionListener(new KeyAcitonListener(entry.getValue()));

			//ボタンセットの
			layout.setConstraints(jb, con);
			mapButtonPanel.add(jb);

			// Only the symbol buttons are collected, so symbolBtnDisplaySettings hides these keys
			// while the fillers stay.
			symbolBtnList.add(jb);
			
			//改行処理
			if (con.gridx != 0 && (con.gridx % LIMIT_COL_CNT == 0)) {
				con.gridy++;
				con.gridx = 0;
				con.insets = new Insets(10, 4, 2, 4);
				continue;
			}
			con.gridx++;
		}
		//記号キーの空欄処理
		for (int col = con.gridx; col <= LIMIT_COL_CNT; col++) {
			// Unlike the struts in the letter rows, rigid areas also have a 24-px height, so this
			// row keeps its height when the symbol buttons are hidden.
			Component com = Box.createRigidArea(BUTTON_SIZE);
			layout.setConstraints(com, con);
			mapButtonPanel.add(com);
			mapButtonPanel.setBackground(PANEL_COLOR);
			con.gridx++;
		}
		return mapButtonPanel;
	}

	/**
	 *<p>
	 *  下部パネル生成.
	 *</p>
	 */
	private JPanel createBottomPanel(final JDialog dialog) {

		// One constraints object is advanced through gridx 0, 1 and 2 for the three buttons;
		// because the layout stores clones, the components can be added to the panel later.
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = createGridBagConstraints();

		//上下の間隔
		con.insets = new Insets(8, 3, 8, 3);

		//1文字削除
		JButton delete = createBottomBtn("1文字削除");
		delete.addActionListener(new DeleteAcitonListener());
		layout.setConstraints(delete, con);
		con.gridx++;

		//クリア
		JButton clearButton = createBottomBtn("クリア");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getTextField reads keyFlag at click time, so this clears whichever field was
				// targeted last.
				getTextField().setText("");
			}
		});
		layout.setConstraints(clearButton, con);
		con.gridx++;

		//閉じる
		JButton closeButton = createBottomBtn("閉じる");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disposes the dialog passed to the constructor; the parameter is final so this
				// anonymous listener can capture it.
				dialog.dispose();
			}
		});
		layout.setConstraints(closeButton, con);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(layout);
		bottomPanel.setBackground(OTHER_PANEL_COLOR);
		bottomPanel.add(delete);
		bottomPanel.add(clearButton);
		bottomPanel.add(closeButton);
		return bottomPanel;

	}

	/**
	 *<p>
	 *  下部ボタン生成.
	 *</p>
	 */
	private JButton createBottomBtn(String str) {
		JButton btn = new JButton(str);
		btn.setUI(new BasicButtonUI());
		btn.setPreferredSize(BOTTOM_BUTTON_SIZE);
		btn.setMinimumSize(BOTTOM_BUTTON_SIZE);
		btn.setFont(createKetFont(15 ,btn.getFont().getName()));
		btn.setIcon(new ButtonColor(BTN_STANDARD_COLOR));
		//ボタンに枠をつけない
		btn.setBorderPainted(false);
		return btn;
	}

	/**
	 *<p>
	 * 対象ボタン色・選択対象ボタン色設定
	 *</p>
	 */
	private void switchBtn(JToggleButton t, JToggleButton f) {
		// The targeted toggle t gets the solid color and no rollover, so it does not change on
		// hover. The other toggle f gets the pale unselected color and a hover color. The toggles'
		// own selected state is not used for this appearance.
		t.setIcon(new ButtonColor(BTN_ID_PW_STANDARD_COLOR ,BTN_ROLLOVER_STRING_COLOR));
		f.setIcon(new ButtonColor(BTN_ID_PW_UNSELECTED_COLOR ,BTN_ROLLOVER_STRING_COLOR));
		f.setRolloverIcon(new ButtonColor(BTN_ID_PW_ROLLOVER_COLOR ,BTN_ROLLOVER_STRING_COLOR));
		t.setRolloverIcon(null);
	}

	/**
	 *<p>
	 * 記号キーの表示切替
	 *</p>
	 * @param str 記号キー表示フラグ
	 */
	private void symbolBtnDisplaySettings (boolean str) {
		// Invisible components are skipped by the layout, so hidden symbol buttons leave only
		// their filler cells in the row.
		for (JButton jb :symbolBtnList) {
			jb.setVisible(str);
		}
	}

	/**
	 *<p>
	 *  ボタンのフォント生成
	 *</p>
	 * @param size	フォントサイズ
	 * @param str	フォント名
	 */
	private Font createKetFont(int size ,String str) {
		Font font = new Font(str ,Font.BOLD ,size);
		return font;
	}

	/**
	 *<p>
	 * 選択中のテキストフィールドの取得
	 *</p>
	 * @return 選択中のテキストフィールド
	 */
	private LoginTextField getTextField() {
		// Maps keyFlag to the field: true gives userId, false gives passWord.
		return keyFlag ? userId : passWord;
	}

	/**
	 *<p>
	 * ボタンの色変更
	 *</p>
	 */
	private class ButtonColor implements Icon {

		/**
		 * The icon draws nothing: paintIcon only pushes its colors onto the button as the button
		 * paints. The one-argument constructor leaves foreground null, and that null is passed to
		 * setForeground.
		 */
		private Color backGroundColor;
		private Color foreground;

		public ButtonColor(Color backGroundColor) {
			this.backGroundColor = backGroundColor;
		}
		public ButtonColor(Color backGroundColor , Color foreground) {
			this.backGroundColor = backGroundColor;
			this.foreground = foreground;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			c.setBackground(backGroundColor);
			c.setForeground(foreground);
		}

		public int getIconWidth() {
			return -45;
		}

		public int getIconHeight() {
			return 0;
		}
	}

	/**
	 *<p>
	 *  キーイベント追加.
	 *</p>
	 */
	private class KeyAcitonListener implements ActionListener {
		private String inputStr;
		private KeyAcitonListener(String str) {
			inputStr = str;
		}
		/**
		 * Appends the key text to the target field while its length is under the cap, so the user
		 * ID stops at 16 characters and the password at 20. For the password, the limit is checked
		 * on getText() while the current text is read through getFiledText(1).
		 */
		public void actionPerformed(ActionEvent e) {
			if (keyFlag) {
				if (userId.getText().length() < 16) {
					userId.setText(userId.getText() + inputStr);
				}
			} else {
				if (passWord.getText().length() < 20) {
					passWord.setText((passWord.getFiledText(1) + inputStr));
				}
			}
		}
	}

	/**
	 *<p>
	 *  デリートボタンのイベント
	 *</p>
	 */
	private class DeleteAcitonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			if (keyFlag) {
				// Removes the last character, so "ab3" becomes "ab". The early return on empty
				// text avoids calling setLength(-1), which would throw
				// StringIndexOutOfBoundsException.
				StringBuilder deleteValue = new StringBuilder(userId.getText());
				if (deleteValue.length() == 0) {
					return;
				}
				deleteValue.setLength(deleteValue.length() - 1);
				userId.setText(deleteValue.toString());
			} else {
				// The password branch rebuilds from getFiledText(1), the same source the key
				// listener appends to, then writes the shortened text back.
				StringBuilder deleteValue = new StringBuilder(passWord.getFiledText(1));
				if (deleteValue.length() == 0) {
					return;
				}
				deleteValue.setLength(deleteValue.length() - 1);
				passWord.setText(deleteValue.toString());
			}
		}
	}

	/**
	 *<p>
	 *  パスワードとID欄のフォーカス時イベント.
	 *</p>
	 */
	private class InputFieldListener extends FocusAdapter {
		/**
		 * keyFlagSetValue is the target this field stands for: true for the ID field and false for
		 * the password field. selectedBtn and unselectedBtn are the toggles to highlight and dim
		 * when this field gains focus.
		 */
		private boolean keyFlagSetValue;
		private JToggleButton selectedBtn;
		private JToggleButton unselectedBtn;

		public InputFieldListener(boolean keyFlagSetValue, JToggleButton selectedBtn, JToggleButton unselectedBtn) {
			this.keyFlagSetValue = keyFlagSetValue;
			this.selectedBtn = selectedBtn;
			this.unselectedBtn = unselectedBtn;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Shows the symbol keys only when the password field gains focus, makes this field the
			// target for the key, delete and clear buttons, and moves the toggle highlight to
			// match.
			symbolBtnDisplaySettings(!keyFlagSetValue);
			keyFlag = keyFlagSetValue;
			switchBtn(selectedBtn, unselectedBtn);
		}
	}
}
