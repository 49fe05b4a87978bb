/*
 * Shows a fixed-size settings dialog for four account-wide settlement options: the loss-cut level,
 * the settlement order for opposite trades, whether positions with designated settlement orders
 * are deferred, and whether bulk settlement may fill partially. initialized() fetches the current
 * values from a WebCom request, converts server codes to display labels through the Pair lists,
 * and keeps them as the prior values. createDialogPanel then builds combo boxes preselected with
 * those values. Each combo change, or the reset button, recomputes a per-setting changed flag
 * against the prior value, and OK is enabled only while at least one flag is true. On OK,
 * closeDialog asks for confirmation, sends only the flagged settings, pushes the new loss-cut
 * level into the trade master and shows the server's message.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 全チャネル共通設定画面
 *
 */
public class AllChannelsSettingDialog extends F1AbstractChooser implements ActionListener {

//	-----------------------------------------------------------
// フィールド
//	-----------------------------------------------------------
	/**
	 * F1RichToolKit
	 */
	private final F1RichToolKit toolKit;

	/**
	 * コンポーネントファクトリ
	 */
	private BasicCompoFactory factory;

	/**
	 * メニューマネージャー
	 */
	private ZMenuManager actionFactory;

	/**
	 * 取引マスタ管理
	 */
	private F1TradeMaster tm;

	/**
	 * Web.Com管理
	 */
	private WebComManager WebComManager;

	/**
	 * メインパネル
	 */
	private JComponent contentMain;

	/**
	 * ロスカットレベルのコンボボックス
	 */
	private JComboBox losscutLevelCombo;

	/**
	 * 決済順序のコンボボックス
	 */
	private JComboBox settleOrderCombo;

	/**
	 * 指定決済時注文執行のコンボボックス
	 */
	private JComboBox settleSkipCombo;

	/**
	 * 一括決済・全決済(部分約定)のコンボボックス
	 */
	private JComboBox partialAgreementCombo;

	/**
	 * 全リセットパネル
	 */
	private JComponent allResetPanel;

	/**
	 * 全リセットボタン
	 */
	private AbstractButton allResetBtn;

	/**
	 * テキスト用のボックス格納パネル
	 */
	private JComponent textBox;

	/**
	 * OKボタン
	 */
	private AbstractButton OKbtn;

	/**
	 * リッチネームの定義
	 */
	private static final String FIFO = "約定日時の古い順";
	/**
	 * These display labels are both the combo items and the keys matched by setRichName and
	 * setCacheName, so each label must be unique within any one list.
	 */
	private static final String LIFO = "約定日時の新しい順";
	private static final String GAINDESC = "評価益の大きい順";
	private static final String LOSSDESC = "評価損の大きい順";
	private static final String ENABLED = "有効";
	private static final String DISABLED = "無効";

	/**
	 * ロスカットレベルコンボの値を保持する配列
	 */
	private String[] losscutLevelArray;
	/**
	 * 決済順序のコンボの値を保持する配列
	 */
	private String[] settleOrderArray = {FIFO, LIFO, GAINDESC, LOSSDESC};

	/**
	 * 指定決済時注文執行のコンボの値を保持する配列
	 */
	private String[] settleSkipArray = {ENABLED, DISABLED};

	/**
	 * 一括決済・全決済(部分約定)のコンボの値を保持する配列
	 */
	private String[] partialAgreementArray = {ENABLED, DISABLED};

	/**
	 * Pairのリスト(settleOrderArray)
	 */
	private List<Pair> settleOrderList;

	/**
	 * Pairのリスト(settleSkipArray)
	 */
	private List<Pair> settleSkipList;

	/**
	 * Pairのリスト(partialAgreementArray)
	 */
	private List<Pair> partialAgreementList;

	/**
	 * デフォルトロスカットレベル
	 */
	private String defaultLosscutLevel;

	/**
	 * デフォルト決済順序
	 */
	private String defaultSettleOrder = FIFO;

	/**
	 * デフォルト指定決済時注文執行
	 */
	private String defaultSettleSkip = DISABLED;

	/**
	 * デフォルト一括決済・全決済(部分約定)
	 */
	private String defaultPartialAgreement = DISABLED;

	/**
	 * 変更前ロスカットレベル
	 */
	private String priorLosscutLevel;

	/**
	 * 変更前決済順序
	 */
	private String priorSettleOrder;

	/**
	 * 変更前指定決済時注文執行
	 */
	private String priorSettleSkip;

	/**
	 * 変更前一括決済・全決済(部分約定)
	 */
	private String priorPartialAgreement;

	/**
	 * ロスカットレベル変更フラグ
	 */
	private boolean LcLFlag;

	/**
	 * 決済順序変更フラグ
	 */
	private boolean SOFlag;

	/**
	 * 指定決済時注文執行変更フラグ
	 */
	private boolean SSFlag;

	/**
	 * 一括決済・全決済(部分約定)変更フラグ
	 */
	private boolean PAFlag;

//	-----------------------------------------------------------
// コンストラクタ
//	-----------------------------------------------------------

	/**
	 * コンストラクタ
	 *
	 * @exception DataTableException
	 * @exception UnLoginException 例外エラー
	 */
	public AllChannelsSettingDialog(F1RichToolKit toolKit) throws DataTableException, UnLoginException {

		// All collaborators are taken from the toolkit before initialized() runs, because
		// initialized() uses WebComManager and tm.
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		factory = toolKit.getCompoFactory();
		actionFactory = toolKit.getMenuManager();
		tm = toolKit.getTradeMaster();
		WebComManager = toolKit.getWebComManager();

		// initialized() performs a server request, so the constructor throws, and no dialog is
		// built, when the fetch fails.
		initialized();
	}

	/**
	 * 初期化を行います。
	 *
	 * @exception DataTableException
	 * @exception UnLoginException 例外エラー
	 */
	private void initialized() throws DataTableException, UnLoginException {

		// Pairのリストを作成
		makeList();

		// フラグをfalseに設定
		LcLFlag = false;
		// Each flag is true only while its combo differs from the prior value; starting false
		// keeps OK disabled until the user changes something.
		SOFlag = false;
		SSFlag = false;
		PAFlag = false;

		// WebComから標準設定を取得
		URL url = WebComManager.getURL("WebCom.AllChannelsSettingRequest");
		// The builder is left empty, so the fetch request carries no parameters.
		WebComManager.ParamBuilder builder = new WebComManager.ParamBuilder();
		// Only records[0] is read below, so the response must contain at least one record.
		WAXRecord[] records = WebComManager.requestMasterData(url, builder);

		// 変更前ロスカットレベルを保存
		priorLosscutLevel = records[0].getString("LOSSCUTLEVEL");

		// ロスカットレベルの選択肢をTradeMasterから取得
		if (priorLosscutLevel != null) {
			// The server value is a bare number without "%"; it is pushed into the trade master
			// before the selectable values and loss-cut ratio are read from it.
			ZTNumber losscutLevel = new ZTNumber(priorLosscutLevel);
			tm.setLosscutLevel(losscutLevel);
		}

		// Each raw choice gets "%" appended for display, e.g. "100" becomes "100%". Index i here
		// matches index i in tm.getSelectableValueArray(), which closeDialog and updateSetting
		// rely on to map the selected combo index back to the raw value.
		losscutLevelArray = new String[tm.getSelectableValueArray().length];

		int i = 0;
		for (String selectableValue : tm.getSelectableValueArray()) {
			selectableValue += "%";
			losscutLevelArray[i] = selectableValue;
			i++;
		}

		// デフォルトロスカットレベルを保存
		defaultLosscutLevel = tm.getLosscutRatio().getUnscale() + "%";

		// After this branch both the prior and default values end in "%", so they compare directly
		// with combo items.
		if (priorLosscutLevel == null) {
			priorLosscutLevel = defaultLosscutLevel;
		} else {
			priorLosscutLevel = priorLosscutLevel + "%";
		}

		// Drops the trailing "%" to compare against the raw choices, e.g. "100%" becomes "100".
		String preLosscutLevelForSetting = priorLosscutLevel.substring(0, priorLosscutLevel.length() - 1);

		// WebComから取得したロスカットレベルが選択肢にある場合はそのまま表示
		// 選択肢にない場合は、選択肢の先頭を表示
		if (!Arrays.asList(tm.getSelectableValueArray()).contains(preLosscutLevelForSetting)) {
			// Falls back to the first choice, so the later setSelectedItem always finds a matching
			// item; an empty choice array would make this index throw.
			priorLosscutLevel = losscutLevelArray[0];
		}

		// These are server codes such as "F" or "N", not display labels.
		priorSettleOrder = records[0].getString("SETTLEORDER");
		priorSettleSkip = records[0].getString("SETTLEPOSPRIORITY");
		priorPartialAgreement = records[0].getString("MULTISETTLETYPE");

		// キャッシュネームをリッチネームに変換
		priorSettleOrder = setRichName(priorSettleOrder, settleOrderList);
		priorSettleSkip = setRichName(priorSettleSkip, settleSkipList);
		priorPartialAgreement = setRichName(priorPartialAgreement, partialAgreementList);


		if (priorSettleOrder == null) {
			priorSettleOrder = defaultSettleOrder;
		}
		if (priorSettleSkip == null) {
			priorSettleSkip = defaultSettleSkip;
		}
		if (priorPartialAgreement == null) {
			priorPartialAgreement = defaultPartialAgreement;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent createDialogPanel() {

		this.contentMain = new JPanel();

		// createComboBox keeps the array order, so combo indexes line up with losscutLevelArray.
		this.losscutLevelCombo = createComboBox(losscutLevelArray);

		// ロスカットコンボボックスのアクションリスナを設定
		this.losscutLevelCombo.setToolTipText("ロスカット対象となる有効比率を選択します");
		// The selection is set before the listener is attached, so it fires no actionPerformed
		// while OKbtn may not yet exist.
		this.losscutLevelCombo.setSelectedItem(priorLosscutLevel);
		this.losscutLevelCombo.addActionListener(this);
		// The action command is what actionPerformed switches on to decide which flag to
		// recompute.
		this.losscutLevelCombo.setActionCommand("LOSSCUTLEVEL");

		this.settleOrderCombo = createComboBox(settleOrderArray);

		// 決済順序コンボボックスのアクションリスナを設定
		this.settleOrderCombo.setToolTipText("複数ポジションを反対売買する際の決済順序を選択します");
		this.settleOrderCombo.setSelectedItem(priorSettleOrder);
		this.settleOrderCombo.addActionListener(this);
		this.settleOrderCombo.setActionCommand("SETTLEORDER");

		this.settleSkipCombo = createComboBox(settleSkipArray);

		// 指定決済時注文執行コンボボックスのアクションリスナを設定
		this.settleSkipCombo.setToolTipText("指定決済注文が入っているポジションの決済を後回しにするかを選択します");
		this.settleSkipCombo.setSelectedItem(priorSettleSkip);
		this.settleSkipCombo.addActionListener(this);
		this.settleSkipCombo.setActionCommand("SETTLESKIP");

		this.partialAgreementCombo = createComboBox(partialAgreementArray);

		// 一括決済・全決済(部分約定)コンボボックスのアクションリスナを設定
		this.partialAgreementCombo.setToolTipText("一括決済・全決済時に最大発注数量までは発注可能にするかを選択します");
		this.partialAgreementCombo.setSelectedItem(priorPartialAgreement);
		this.partialAgreementCombo.addActionListener(this);
		this.partialAgreementCombo.setActionCommand("PARTIALAGREEMENT");

		// 全リセットパネルの作成
		this.allResetPanel = new JPanel();

		// 全リセットボタン押下のアクションリスナを設定
		this.allResetBtn = this.factory.createButton(this, "DialogButton");
		this.allResetBtn.addActionListener(this);
		this.allResetBtn.setActionCommand("ALLRESET");
		this.allResetBtn.setToolTipText("各設定を既定値に戻します");

		// テキスト用Boxの作成(連携するテキストが格納される)
		this.textBox = new JPanel();
		// createTextBox fills this panel with the HTML footnotes and links.
		createTextBox(this.textBox);

		// ロスカット設定の項目をRowComponentに追加する
		RowComponent rcLosscutLevel = new RowComponent();
		rcLosscutLevel.put("LosscutLevel", "ロスカットレベル", this.losscutLevelCombo);
		// Labels become at least 200 px wide and combos at least 100 px, so every row lines up.
		rcLosscutLevel.calcComponentSize(100);
		// Uses a 15 px gap between label and combo and a 7 px gap between rows.
		JComponent partLosscutLevel = rcLosscutLevel.createRowPanel(15, 7);
		partLosscutLevel.setBorder(BorderFactory.createEmptyBorder(3, 15, 5, 15));
		// The titled border is compounded around the empty border set just above, so the 3/15/5/15
		// padding sits inside the frame; this is why the padding must be set first.
		createTitledBorder(partLosscutLevel, "ロスカット設定(*1)");

		// 決済オプション設定の項目をRowComponentに追加する
		RowComponent rcSettleOption = new RowComponent();
		rcSettleOption.put("KessaiJunjo", "反対売買時の決済順序", this.settleOrderCombo);
		rcSettleOption.put("PutOff", "反対売買時のオプション", this.settleSkipCombo);
		// Labels are given explicitly, so put never asks the menu manager for an action name here.
		rcSettleOption.put("PartialAgreement", "一括決済・全決済の部分約定", this.partialAgreementCombo);

		rcSettleOption.calcComponentSize(100);
		JComponent partSettleOption = rcSettleOption.createRowPanel(15, 7);
		partSettleOption.setBorder(BorderFactory.createEmptyBorder(3, 15, 5, 15));
		createTitledBorder(partSettleOption, "決済オプション設定(*2)");

		// 全リセットパネルのレイアウトを設定
		this.allResetPanel.setLayout(new BoxLayout(this.allResetPanel, BoxLayout.X_AXIS));
		this.allResetPanel.setOpaque(false);
		this.allResetPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

		// 全リセットパネルにボタンを設置する
		this.allResetBtn.setText("既定値に戻す");
		// Pinning the maximum and minimum sizes to the preferred size stops BoxLayout from
		// stretching the button across the row.
		this.allResetBtn.setMaximumSize(this.allResetBtn.getPreferredSize());
		this.allResetBtn.setMinimumSize(this.allResetBtn.getPreferredSize());
		this.allResetPanel.add(this.allResetBtn);

		// パネル内の上記のパーツを組み込む
		this.contentMain.setBackground(this.factory.getColor("innerBGColor"));
		this.contentMain.setForeground(this.factory.getColor("labelFG"));
		// Children stack vertically, and all are right-aligned so BoxLayout places them along the
		// same edge.
		this.contentMain.setLayout(new BoxLayout(this.contentMain, BoxLayout.Y_AXIS));

		this.contentMain.add(partLosscutLevel);
		partLosscutLevel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		this.contentMain.add(Box.createVerticalStrut(10));

		this.contentMain.add(partSettleOption);
		partSettleOption.setAlignmentX(Component.RIGHT_ALIGNMENT);

		this.contentMain.add(Box.createVerticalStrut(10));

		this.contentMain.add(allResetPanel);
		allResetPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);

		this.contentMain.add(textBox);
		textBox.setAlignmentX(Component.RIGHT_ALIGNMENT);

		return this.contentMain;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void closeDialog(boolean apply) {
		// The parent-close listener is detached on every close, applied or not, so the dialog no
		// longer reacts to the parent closing.
		if (this.ancestorParent != null) {
			this.ancestorParent.removeContainerListener(this.parentCloseHandler);
			this.ancestorParent = null;
		}

		// On the apply path, declining the confirmation or any update error returns early, which
		// leaves the dialog open because the dispose block below is skipped.
		if (apply) {
			YesNoDialog yndiag = new YesNoDialog(factory, "全チャネル共通設定を変更します。\nよろしいですか。", "確認");
			yndiag.showDialog(this.dialog);
			if (!yndiag.isOK()) {
				return;
			}
			try {
				// WebComに設定の変更を通知
				WAXRecord[] records = updateSetting();

				// F1TradeMasterにロスカットレベルの変更を通知
				ZTNumber losscutLevel = new ZTNumber(tm.getSelectableValueArray()[losscutLevelCombo.getSelectedIndex()]);
				tm.setLosscutLevel(losscutLevel);

				// 変更完了をメッセージで表示する
				MessageDialog msgdiag = new MessageDialog(factory, records[0].getString("MESSAGE"), "確認");
				msgdiag.showDialog(this.dialog);

			} catch (DataTableException e) {
				// DataTableExceptionのエラーコード内容に応じた処理を行う。
				if (e.getServerErrorCode() != null) {
					// Only the server message is shown and the dialog stays open with the user's
					// selections intact.
					if (e.getServerErrorCode().equals("BL0050028")) {
						MessageDialog msgdiag = new MessageDialog(factory, e.getMessage(), "確認");
						msgdiag.showDialog(this.dialog);
						return;
					}
					if (e.getServerErrorCode().equals("BL0050029")) {
						MessageDialog msgdiag = new MessageDialog(factory, e.getMessage(), "確認");
						msgdiag.showDialog(this.dialog);
						// 更新前の再取得
						try {
							// Re-fetches the server values, which resets the prior values and
							// clears the flags. The combos are then reselected to those values;
							// because listeners are now attached, these calls may fire
							// actionPerformed.
							initialized();
							this.losscutLevelCombo.setSelectedItem(priorLosscutLevel);
							this.settleOrderCombo.setSelectedItem(priorSettleOrder);
							this.settleSkipCombo.setSelectedItem(priorSettleSkip);
							this.partialAgreementCombo.setSelectedItem(priorPartialAgreement);
						} catch (DataTableException ex) {
							MessageDialog msgdiag1 = new MessageDialog(toolKit.getCompoFactory(), ex.getMessage(), "全チャネル共通設定(取得エラー)");
							msgdiag1.showDialog(this.dialog);
						} catch (UnLoginException ex) {
							MessageDialog msgdiag2 = new MessageDialog(toolKit.getCompoFactory(), ex.getMessage(), "全チャネル共通設定(取得エラー)");
							msgdiag2.showDialog(this.dialog);
						}
						// フラグを再度設定して、OKボタンが元の状態になるようにする
						this.LcLFlag = !(priorLosscutLevel.equals(this.losscutLevelCombo.getSelectedItem()));
						this.SOFlag = !(priorSettleOrder.equals(this.settleOrderCombo.getSelectedItem()));
						this.SSFlag = !(priorSettleSkip.equals(this.settleSkipCombo.getSelectedItem()));
						this.PAFlag = !(priorPartialAgreement.equals(this.partialAgreementCombo.getSelectedItem()));
						this.OKbtn.setEnabled(checkChangeSettings());
						return;
					}
					if (e.getServerErrorCode().equals("BL0050030")) {
						MessageDialog msgdiag = new MessageDialog(factory, e.getMessage(), "確認");
						msgdiag.showDialog(this.dialog);
						return;
					}
				}
				// The generic error path also returns, so the dialog remains open.
				MessageDialog msgdiag = new MessageDialog(factory, e.getMessage(), "全チャネル共通設定(更新エラー)");
				msgdiag.showDialog(this.dialog);
				return;

			} catch (UnLoginException e) {
				// UnLoginExceptionの処理を行う。
				MessageDialog msgdiag = new MessageDialog(factory, e.getMessage(), "全チャネル共通設定(更新エラー)");
				msgdiag.showDialog(this.dialog);
				return;
			}
			// Reached only after a successful update and message; dialogOKClosed is empty here,
			// and resultOk then records the success.
			dialogOKClosed();
			resultOk = true;
		}
		// This disposal path is shared by cancel, disposeWithMainPage and a successful apply.
		if (this.dialog != null) {
			// With a glass frame, the enclosing window is hidden and disposed. Removal from
			// AllChannelsSettingDialogs then happens only when the dialog was also in dialogs.
			if (hasGlassFrame) {
				Window dialogTop = SwingUtilities.getWindowAncestor(this.dialog);
				dialogTop.setVisible(false);
				dialogTop.dispose();
				if (dialogs.contains(this.dialog)) {
					dialogs.remove(this.dialog);
					// 全チャネル共通設定ダイアログのリストから削除
					if (AllChannelsSettingDialogs.contains(this.dialog)) {
						AllChannelsSettingDialogs.remove(this.dialog);
					}
				}
			} else {
				if (AllChannelsSettingDialogs.contains(this.dialog)) {
					AllChannelsSettingDialogs.remove(this.dialog);
				}
				this.dialog.setVisible(false);
				this.dialog.dispose();
			}
			// Clearing the field makes a second closeDialog call skip disposal.
			this.dialog = null;
		}
	}

	/**
	 * コンボボックスの作成を行います。
	 *
	 * @param list コンボボックスに表示するリスト
	 * @return 作成したコンボボックス
	 */
	private JComboBox createComboBox(Object[] list) {
		// The factory's model is replaced, so the given array becomes the items in order.
		JComboBox comboBox = this.factory.createJComboBox(null);
		comboBox.setModel(new DefaultComboBoxModel(list));
		// Keeps the combo text size fixed, matching the footnote pane.
		fixedFontSize(comboBox);
		return comboBox;
	}

	/**
	 * タイトル付きボーダーの作成を行います。
	 *
	 * @param parts 表示コンポーネント
	 * @param title 枠の名前
	 * @return 作成した枠付きコンポーネント
	 */
	private JComponent createTitledBorder(JComponent parts, String title) {
		// The wrapper places parts at the top of a transparent BorderLayout panel; the border
		// itself is applied to parts.
		JComponent panel_tted = new JPanel(new BorderLayout());
		panel_tted.setOpaque(false);
		panel_tted.add(parts, BorderLayout.PAGE_START);

		LineBorder line = new LineBorder(this.factory.getColor("borderColor"), 1, false);
		Font f = UIManager.getFont("TitledBorder.font");
		f.deriveFont(12.0f);
		TitledBorder tbdr = new TitledBorder(line, title, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, f);
		tbdr.setTitleColor(this.factory.getColor("labelFG"));
		// The title font is set to 12 pt by deriving from the border's current title font.
		tbdr.setTitleFont(tbdr.getTitleFont().deriveFont(12.0f));

		// The titled border goes outside whatever border parts already has.
		parts.setBorder(BorderFactory.createCompoundBorder(tbdr, parts.getBorder()));
		return panel_tted;
	}

	/**
	 * テキスト用のBoxの作成を行います。
	 *
	 * @param parts テキストを格納するBox
	 */
	private void createTextBox(JComponent parts) {

		// HTMLのデフォルト表示を設定
		final JEditorPane html = new JEditorPane("text/html", "");
		html.setForeground(this.factory.getColor("labelFG")); // 文字色
		html.setOpaque(false); // 背景透明
		html.setEditable(false); // 編集不可
		html.setHighlighter(null); // ハイライトなし（文字をドラッグで選択できない)
		// With this property the pane uses its own foreground and font instead of HTML defaults,
		// so labelFG applies to the text.
		html.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true); // 表示を詳細に設定

		// URLカラーの設定
		StyleSheet styleSheet = new StyleSheet();
		StringBuffer aHref = new StringBuffer();
		Color urlFG = this.factory.getColor("urlFG");
		// Builds a CSS rule from the urlFG color; e.g. (0,0,255) gives "a
		// {color:rgb(0,0,255);text-decoration:underline;}".
		aHref.append("a {color:rgb(");
		aHref.append(String.valueOf(urlFG.getRed()));
		aHref.append(",");
		aHref.append(String.valueOf(urlFG.getGreen()));
		aHref.append(",");
		aHref.append(String.valueOf(urlFG.getBlue()));
		aHref.append(");");
		aHref.append("text-decoration:underline;}");
		styleSheet.addRule(aHref.toString());
		// The custom document is installed before setText, so the text is parsed by MyReader and
		// each <BR> becomes line-separator characters.
		html.setDocument(new MyDocument(styleSheet));

		// テキストを整形
		String tagLosscut = "　　　ロスカット設定の詳細については<a href=\"" + "https://www.broker.example/products/nextneo/losscut.html" + "\">こちら</a>をご参照ください。";
		String tagOption = "(*2) 決済オプション設定の詳細については<a href=\"" + "https://www.broker.example/products/nextneo/tool_rules.html" + "\">こちら</a>をご参照ください。";
		String crlf = "<BR>";

		// 初期化
		StringBuilder sbText = new StringBuilder();
		// The red span covers two lines; the <BR> between them is turned into a line break inside
		// the same span.
		sbText.append("(*1) ロスカット設定の値にかかわらず、<span style=\"color:red\">毎営業日の取引終了時刻の1時間前");
		sbText.append(crlf);
		sbText.append("　　　より有効比率が100％を下回った時点でロスカットを実行します。</span>");
		sbText.append(crlf);
		sbText.append(tagLosscut);
		sbText.append(crlf);
		sbText.append(crlf);
		sbText.append(tagOption);
		sbText.append(crlf);

		// テキストを設定する
		html.setText(sbText.toString());

		// クリックされた時のイベントリスナを設定
		html.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks (ACTIVATED) open the browser; hover enter and exit events are
				// ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// Any failure, such as a platform without Desktop browse support or an I/O
						// error, shows the same unsupported-browser message anchored to the pane.
						Desktop.getDesktop().browse(e.getURL().toURI());
					} catch (Exception ex) {
						MessageDialog diag = new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー");
						diag.showDialog((Component) e.getSource());
					}
				}
			}
		});

		// テキストのフォントサイズを固定にする
		fixedFontSize(html);
		// Transparent, so the inner background of the main panel shows through.
		parts.setOpaque(false);
		parts.add(html, BorderLayout.NORTH);
		parts.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

	}

	/**
	 * JComponentのサイズを設定します。
	 *
	 * @param component サイズを設定するコンポーネント
	 * @param width 幅
	 * @param height 高さ
	 */
	private void setComponentSize(JComponent component, int width, int height) {
		// Setting minimum, maximum and preferred to the same size fixes the component at exactly
		// width × height under BoxLayout.
		component.setPreferredSize(new Dimension(width, height));
		component.setMaximumSize(component.getPreferredSize());
		component.setMinimumSize(component.getPreferredSize());
		component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
		// Buttons are returned in OK, Cancel order.
		ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();

		this.OKbtn = createButton();
		this.OKbtn.setAction(okAction);
		buttonList.add(OKbtn);
		if (this.OKbtn instanceof JButton) {
			JButton okbtn = (JButton) this.OKbtn;
			// As the default button, OK is triggered by Enter, but only while it is enabled.
			setDefaultButton(okbtn);
		}

		// OKボタンを無効化する(初期設定のため)
		this.OKbtn.setEnabled(false);

		AbstractButton cancelbtn = createButton();
		cancelbtn.setAction(cancelAction);
		buttonList.add(cancelbtn);

		return buttonList;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		// The commands are checked with independent ifs, and each event matches at most one of
		// them.
		String actionCommand = e.getActionCommand();

		// 全リセットボタン押下時の動作
		if (actionCommand.equals("ALLRESET")) {
			// These selections can themselves fire combo events that update single flags; the
			// block below then recomputes all four so the final state is consistent.
			this.losscutLevelCombo.setSelectedItem(defaultLosscutLevel);
			this.settleOrderCombo.setSelectedItem(defaultSettleOrder);
			this.settleSkipCombo.setSelectedItem(defaultPartialAgreement);
			this.partialAgreementCombo.setSelectedItem(defaultPartialAgreement);

			// フラグを設定して、OKボタンを切り替える
			this.LcLFlag = !(priorLosscutLevel.equals(this.losscutLevelCombo.getSelectedItem()));
			this.SOFlag = !(priorSettleOrder.equals(this.settleOrderCombo.getSelectedItem()));
			this.SSFlag = !(priorSettleSkip.equals(this.settleSkipCombo.getSelectedItem()));
			this.PAFlag = !(priorPartialAgreement.equals(this.partialAgreementCombo.getSelectedItem()));
			this.OKbtn.setEnabled(checkChangeSettings());
		}

		// ロスカットレベルコンボボックス変更時の動作
		if (actionCommand.equals("LOSSCUTLEVEL")) {

			// フラグを設定して、OKボタンを切り替える
			this.LcLFlag = !(priorLosscutLevel.equals(this.losscutLevelCombo.getSelectedItem()));
			this.OKbtn.setEnabled(checkChangeSettings());
		}

		// 決済順序コンボボックス変更時の動作
		if (actionCommand.equals("SETTLEORDER")) {

			// フラグを設定して、OKボタンを切り替える
			this.SOFlag = !(priorSettleOrder.equals(this.settleOrderCombo.getSelectedItem()));
			this.OKbtn.setEnabled(checkChangeSettings());
		}

		// 指定決済時注文執行コンボボックス変更時の動作
		if (actionCommand.equals("SETTLESKIP")) {

			// フラグを設定して、OKボタンを切り替える
			this.SSFlag = !(priorSettleSkip.equals(this.settleSkipCombo.getSelectedItem()));
			this.OKbtn.setEnabled(checkChangeSettings());
		}

		// 一括決済・全決済(部分約定)コンボボックス変更時の動作
		if (actionCommand.equals("PARTIALAGREEMENT")) {

			// フラグを設定して、OKボタンを切り替える
			this.PAFlag = !(priorPartialAgreement.equals(this.partialAgreementCombo.getSelectedItem()));
			this.OKbtn.setEnabled(checkChangeSettings());
		}
	}

	/**
	 * 各フラグの状態を確認するメソッドです。
	 *
	 * 全チャネル共通設定項目の変更具合を確認します。
	 * いずれかが変更状態にあるならば、trueを返します。
	 * いずれも初期状態ならfalseを返します。
	 *
	 * @return boolean フラグ状態
	 */
	private boolean checkChangeSettings(){
		// True when any of the four settings differs from its prior value.
		if (!this.LcLFlag && !this.SOFlag && !this.SSFlag && !this.PAFlag) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * ダイアログのタイトル設定を行います。
	 *
	 * @return タイトル
	 */
	@Override
	protected String getTitle() {
		return "全チャネル共通設定";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void dialogOKClosed() {
	}

	/**
	 * 全チャネル共通設定ダイアログはサイズ変更しません。
	 */
	@Override
	protected boolean isResizeble() {
		return false;
	}

	/**
	 * 全チャネル共通設定ダイアログを終了します。
	 */
	public void disposeWithMainPage() {
		// Closes without applying: no confirmation and no server update.
		closeDialog(false);
	}

	/**
	 * Pairのコンボボックスの値を整形させるためリストを作成する
	 */
	private void makeList() {

		// Pairのリストを作成
		this.settleOrderList = new ArrayList<Pair>();
		// Settlement order maps FIFO, LIFO, gain-descending and loss-descending to "F", "L", "P"
		// and "M", in the same order as settleOrderArray.
		Pair pair = new Pair(FIFO, "F");
		this.settleOrderList.add(pair);
		pair = new Pair(LIFO, "L");
		this.settleOrderList.add(pair);
		pair = new Pair(GAINDESC, "P");
		this.settleOrderList.add(pair);
		pair = new Pair(LOSSDESC, "M");
		this.settleOrderList.add(pair);

		// The same code letter means different things in different lists ("L", "P"), so each
		// lookup must use the list that matches its setting.
		this.settleSkipList = new ArrayList<Pair>();
		pair = new Pair(ENABLED, "L");
		this.settleSkipList.add(pair);
		pair = new Pair(DISABLED, "N");
		this.settleSkipList.add(pair);

		this.partialAgreementList = new ArrayList<Pair>();
		pair = new Pair(ENABLED, "P");
		this.partialAgreementList.add(pair);
		pair = new Pair(DISABLED, "N");
		this.partialAgreementList.add(pair);
	}

	/**
	 * Pair用のクラスです。
	 *
	 */
	private class Pair {
		//プロパティ(リッチネーム)
		private String richName;
		//プロパティ(WebCom用のキャッシュネーム)
		private String cacheName;

		//コンストラクタ
		private Pair(String r, String c) {
			this.richName = r;
			this.cacheName = c;
		}

	}

	/**
	 * WebComに通知するためのキャッシュネームを取得します。
	 *
	 *
	 * @param richName リッチネーム
	 * @param List Pairのリスト
	 * @return WebCom用のキャッシュネーム(Pairにない場合はnull)
	 */
	private String setCacheName(String richName, List<Pair> List){

		// A linear search returns the first matching code, or null for a null or unknown label.
		String cacheName = null;
		if (richName == null) {
			return cacheName;
		}

		for (Pair pair : List ) {
			if (pair.richName.equals(richName)) {
				cacheName = pair.cacheName;
				return cacheName;
			}

		}
		return cacheName;
	}

	/**
	 * ダイアログ起動時にリッチネームを表示するためリッチネームを取得します。
	 *
	 * @param cacheName キャッシュネーム
	 * @param List Pairのリスト
	 * @return dialog用のリッチネーム(Pairにない場合はnull)
	 */
	private String setRichName(String cacheName, List<Pair> List){

		// This is the reverse lookup, from server code to label, used when the values are fetched.
		String richName = null;
		if (cacheName == null) {
			return richName;
		}

		for (Pair pair : List ) {
			if (pair.cacheName.equals(cacheName)) {
				richName = pair.richName;
				return richName;
			}

		}
		return richName;
	}

	/**
	 * WebComに設定値の変更を通知します。
	 *
	 * @return レコード(クエリ結果)
	 * @exception DataTableException
	 * @exception UnLoginException
	 */
	private WAXRecord[] updateSetting() throws DataTableException, UnLoginException{

		// WebComの設定を変更
		URL url = WebComManager.getURL("WebCom.AllChannelsSettingUpdate");
		WebComManager.ParamBuilder builder = new WebComManager.ParamBuilder();
		if (LcLFlag) {
			// The raw choice without "%" is sent, picked by the combo's index.
			builder.add("losscutLevel", tm.getSelectableValueArray()[losscutLevelCombo.getSelectedIndex()]);
		}
		if (SOFlag) {
			builder.add("settleOrder", setCacheName(settleOrderCombo.getSelectedItem().toString(), settleOrderList));
		}
		if (SSFlag) {
			builder.add("settlePosPriority", setCacheName(settleSkipCombo.getSelectedItem().toString(), settleSkipList));
		}
		if (PAFlag) {
			builder.add("multiSettleType", setCacheName(partialAgreementCombo.getSelectedItem().toString(), partialAgreementList));
		}
		WAXRecord[] records = WebComManager.requestMasterData(url, builder);
		return records;
	}

	/**
	 * 行にコンポーネントを設定するためのクラスです。
	 *
	 */
	private class RowComponent {
		/**
		 * keys fixes the row order; the maps are keyed by the same key, so a duplicate key adds a
		 * second row that shares one label and editor entry.
		 */
		private Vector<String> keys = new Vector<String>();
		private HashMap<String, JComponent> strLabelMap = new HashMap<String, JComponent>();
		private HashMap<String, JComponent> editorMap = new HashMap<String, JComponent>();

		private void put(String key, JComponent value) {
			put(key, null, value);
		}

		private void put(String key, String strLabel, JComponent value) {
			keys.add(key);

			// A combo with no label takes its label text from the menu manager's action name. A
			// radio button gets an action whose events are relayed to this dialog's
			// actionPerformed.
			if ((strLabel == null) && (value instanceof JComboBox)) {
				RelayAction action = actionFactory.createAction(key);
				((JComboBox) value).setAction(action);
				strLabel = ((String) action.getValue(Action.NAME));
			} else if ((value instanceof JRadioButton)) {
				RelayAction action = actionFactory.createAction(key);
				action.addActionListener(AllChannelsSettingDialog.this);
				((JRadioButton) value).setAction(action);
			}

			// A null label is stored on purpose; the later methods treat it as a row without a
			// label.
			JLabel label = null;
			if (strLabel != null) {
				label = factory.createJLabel(strLabel);
			}
			strLabelMap.put(key, label);
			editorMap.put(key, value);
		}

		/**
		 * Works in two passes. The first finds the widest label (at least 200) and the widest
		 * editor plus 10 (at least the argument) among labeled rows; the second applies those
		 * sizes. E.g. combos preferring 120 px give 130 px.
		 */
		private void calcComponentSize(int DEFAULT_EDITOR_WIDTH) {
			int labelWidth = 200;
			int maxComboWidth = DEFAULT_EDITOR_WIDTH;

			//ラベルとコンボコンポーネントの幅をそれぞれ取得(Swingのツールキットの機能を使用)。
			for (String key : this.keys) {
				JComponent label = strLabelMap.get(key);
				if (label != null) {
					labelWidth = Math.max(labelWidth, label.getPreferredSize().width);
					maxComboWidth = Math.max(maxComboWidth, editorMap.get(key).getPreferredSize().width + 10);
				}
			}

			//行のコンポーネントにサイズを設定。
			for (String key : keys) {
				JComponent label = this.strLabelMap.get(key);
				JComponent editor = this.editorMap.get(key);
				int height = editor.getPreferredSize().height;

				if (label != null) {
					setComponentSize(label, labelWidth, height);
					setComponentSize(editor, maxComboWidth, height);
				} else {
					// An unlabeled editor is sized at least to its own preferred width.
					int w = Math.max(maxComboWidth, editor.getPreferredSize().width);
					setComponentSize(editor, w, height);
				}
			}
		}

		private JComponent createRowPanel(int xgap, int ygap) {
			return createRowPanel(xgap, ygap, 0f);
		}

		private JComponent createRowPanel(int xgap, int ygap, float al) {
			JComponent parts = Box.createVerticalBox();
			// At least one put must precede this call, or reading keys.size() - 1 fails on an
			// empty list.
			String last = keys.get(keys.size() - 1);
			for (String key : keys) {
				//行用パーツの作成(水平方向)
				JComponent comp = Box.createHorizontalBox();
				comp.setAlignmentX(al);
				//ラベル取得
				JComponent label = this.strLabelMap.get(key);
				if (label != null) {
					comp.add(label);
					comp.add(Box.createHorizontalStrut(xgap));
				} else {
					comp.add(Box.createHorizontalStrut(0));
				}
				comp.add(this.editorMap.get(key));
				parts.add(comp);

				// The vertical gap goes only between rows; the last row gets a zero-height strut
				// instead.
				if (!key.equals(last)) {
					parts.add(Box.createVerticalStrut(ygap));
				}
				if (key.equals(last)) {
					parts.add(Box.createVerticalStrut(0));
				}
			}
			return parts;
		}
	}

	/**
	 * HTMLの<br>処理を変更するためのクラスです。
	 */
	private class MyDocument extends HTMLDocument {
		/**
		 * シリアルバージョンID。
		 */
		private static final long serialVersionUID = -1903298069732911182L;

		public MyDocument(StyleSheet anCSS) {
			super(anCSS);
		}

		/**
		 * {@inheritDoc}<br>
		 * HTMLReaderに独自のクラスを使用するように変更。
		 */
		@Override
		public HTMLEditorKit.ParserCallback getReader(int pos) {
			// When the document was loaded from a URL, it becomes the base for resolving relative
			// links.
			Object desc = getProperty(StreamDescriptionProperty);
			if (desc instanceof URL) {
				this.setBase((URL) desc);
			}
			// Returns MyReader, so every parse of this document goes through the <BR> rewrite.
			return new MyReader(pos);
		}

		/**
		 * HTMLの<br>を改行に変換するためのクラスです。
		 *
		 */
		public class MyReader extends HTMLReader {
			public MyReader(int pos) {
				super(pos);
			}

			/**
			 * {@inheritDoc}<br>
			 * HTML中の<br>を改行に変換。
			 */
			@Override
			protected void addSpecialElement(HTML.Tag tag, MutableAttributeSet attrs) {
				// super appends the BR element spec to parseBuffer; that last spec is then
				// replaced by plain content made of the line-separator characters, e.g. "\n" on
				// Unix. The break becomes text within the paragraph instead of a BR element.
				super.addSpecialElement(tag, attrs);
				if (tag == HTML.Tag.BR) {
					// This relies on the super call having appended the BR spec as the last buffer
					// entry.
					int count = this.parseBuffer.size();
					this.parseBuffer.removeElementAt(count - 1);
					char[] brcs = System.getProperty("line.separator").toCharArray();
					this.parseBuffer.addElement(new ElementSpec(attrs.copyAttributes(), ElementSpec.ContentType, brcs, 0, brcs.length));
				}
			}
		}
	}
}
