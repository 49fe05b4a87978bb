/*
 * Builds the Swing form for the two-stream speed order screen by placing controls owned by a
 * SpeedOrderTwoPartsFactory into small null-layout sub-panels and stacking them in a vertical
 * BoxLayout main panel. The constructor reads the layout type and the OS once, then creates the
 * main panel and registers a lot-volume listener that pushes a fresh markup into the stream box's
 * high-speed button. getOrderPanel and most action events call remappingOrderLayout, which empties
 * the main panel and rebuilds every sub-panel from the current toggle states (minimize, size
 * toggle, option). The rebuilt sub-panels are then added in an order chosen by layout type A, B or
 * C. Radio events for stop/trail and for the execution method only switch labels and editability,
 * without a rebuild.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.SpeedTwoStreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スピードオーダー2の画面生成
 */
public class SpeedOrderTwoPanelFactory implements OrderInterface {

	/**
	 * Shared toolkit; the component factory, property database, layout type and one-click reversal
	 * setting are all read through it.
	 */
	private final F1RichToolKit		toolKit;				// ToolKit
	private final BasicCompoFactory		cf;							// CompoFactory
	private final ZPropertyDatabase 	propDB; 				// PropertyDatabase

	/**
	 * Created once by initializeMainPanel and then emptied and refilled on every remapping. close
	 * sets it to null, so no layout method may be called after close.
	 */
	private JPanel 				mainPanel; 				// レイアウトごとに纏めるパネル
	/**
	 * Owns every control placed here. This class only positions those controls and reads their
	 * selection states to decide which rows appear and how tall they are.
	 */
	private SpeedOrderTwoPartsFactory 	sopf;					// SpeedOrderTwoPartsFactory

	public boolean BAK_RB_SHIKKO_NARIYUKI = false; 	// 約定方式用「成行」バックアップ
	public boolean BAK_RB_SHIKKO_STREAM = false; 	// 約定方式用「ストリーム」バックアップ
	/**
	 * Set once in the constructor. It selects 340 or 320 as the panel width, and many per-OS pixel
	 * offsets below depend on it.
	 */
	private boolean 	usingMac; 					// Macかどうか

	// スピードオーダーのレイアウト様式
	private F1TradeMaster.SpeedOrderTwoLayoutType layoutType;


	/**
	 * Replaced on every createStreamBoxPanel call by a new component from
	 * sopf.createStreamBoxTable. getSBPanelBottom requires it to be non-null.
	 */
	private JComponent 			streamBox;  					// 実際に渡すStreamBox
	/**
	 * Set on every remapping. Its location is meaningful only after the main panel has been laid
	 * out.
	 */
	private JPanel 				streamBoxPanel; 				// 実際に渡すStreamBoxPanel

	public SpeedOrderTwoPanelFactory(final F1RichToolKit toolKit,
									 SpeedOrderTwoPartsFactory sopf)
	{
		// The fields must be assigned before initialize runs at the end of the constructor,
		// because the width measurements use cf and sopf, and the main panel setup uses sopf.
		this.toolKit 	= toolKit;
		this.cf 		= this.toolKit.getCompoFactory();
		this.propDB 	= this.toolKit.getPropertyDB();
		this.layoutType = toolKit.getTradeMaster().getSpeedOrderTwoLayoutType();

		this.sopf 		= sopf;

		// The OS name is lowercased before the prefix test. For example, "Mac OS X" becomes "mac
		// os x" and gives true, while "Windows 10" gives false.
		this.usingMac = (System.getProperty("os.name").toLowerCase().startsWith("mac"));

		initialize();
	}

	// 各パーツを要求元へ渡す
	public JComponent getOrderPanel()
	{
		// 各パーツを登録
		remappingOrderLayout();

		// Each call rebuilds all sub-panels first, yet the same mainPanel instance is returned
		// every time, so callers can keep their reference to it.
		this.mainPanel.setOpaque(false);
		return this.mainPanel;
	}
	public JComponent getStreamBoxPanel()
	{
		return null;
	}
	public JComponent getTablePanel()
	{
		remappingTableLayout();

		return null;
	}

	/**
	 * Called only from the constructor. It must create mainPanel, because getOrderPanel and
	 * remappingOrderLayout dereference it without a null check.
	 */
	private void initialize()
	{
		// 最大サイズ取得
		maxEditorWidth();

		// ラベルの最大サイズ取得
		maxLabelWidth();

		// メインパネル
		initializeMainPanel();

		// テーブルパネル
		initializeTablePanel();
	}

	public void close()
	{
		// The null check makes a repeated close harmless. Later layout calls would hit the cleared
		// field.
		if (this.mainPanel != null)
		{
			this.mainPanel.removeAll();
			this.mainPanel = null;
		}
	}

	/** メインパネルを定義 */
	private void initializeMainPanel()
	{
		// 体裁を整える
		this.mainPanel = new JPanel();
		// Kept transparent so the background of the enclosing container shows through the gaps
		// between rows.
		this.mainPanel.setOpaque(false);
		// Sub-panels are stacked top to bottom in the order remappingOrderLayout adds them. Their
		// equal minimum, maximum and preferred sizes stop BoxLayout from stretching them.
		this.mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// リスナ登録
		this.sopf.E_VOLUME.addTradeListener(new TradeListener()
		{
			// Runs on each lot-volume change so the high-speed button always shows the markup for
			// the current pair and lot.
			public void tradeValueChanged(TradeEvent e)
			{
				// A null lot is treated as zero. Otherwise the value goes through its string form
				// into a new ZTNumber; for example, a lot of 3 becomes ZTNumber("3").
				final ZTNumber value = (e.getValue() != null)?
						new ZTNumber(e.getValue().toString()) : new ZTNumber("0");

				// The markup is looked up by the selected pair's commodity code and the lot, so
				// E_CURPAIR must already hold a value when a volume event fires.
				final STMarkup markup =
					SpeedOrderTwoPanelFactory.this.sopf.getMarkup(
							SpeedOrderTwoPanelFactory.this.sopf.E_CURPAIR.getValue().getCommodityCode(),
							value);

				SpeedOrderTwoPanelFactory.this.sopf.E_STREAMBOX.getHiSpeedButton().setMarkup(markup);
			}
		});
	}

	/** 銘柄ペア表示パネルを取得 */
	private JPanel createCurPairPanel()
	{
		final JPanel panel = new JPanel();
		final int panelWidth  = this.usingMac ? 340 : 320;
		// The two-row height (42 on macOS, 44 elsewhere) is used only when both option and size
		// toggle are selected, because only then is the slippage row added below. Otherwise the
		// height is 21, for a single row.
		final int panelHeight = this.usingMac ?
			this.sopf.E_BTN_OPTION.isSelected() && this.sopf.E_BTN_TOGGLE_SIZE.isSelected() ? 42 : 21 :
			this.sopf.E_BTN_OPTION.isSelected() && this.sopf.E_BTN_TOGGLE_SIZE.isSelected() ? 44 : 21;
		panel.setOpaque(false);

		// With no layout manager, every child shows only where its setBounds puts it. Each
		// position below is derived from a neighbour's location plus its preferred size.
		panel.setLayout(null);

		// Min, max and preferred sizes are set equal so the vertical BoxLayout of the main panel
		// keeps this row at exactly this size.
		panel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));

		// ComboBoxの位置設定
		final JComponent comboBox = this.sopf.E_CURPAIR.getComboBox();
		// The pair combo box anchors the row at x=10, y=0, and each control to its right is
		// chained from the previous one.
		comboBox.setBounds(
			10, 0,
			comboBox.getPreferredSize().width, comboBox.getPreferredSize().height);
		panel.add(comboBox);

		// 成行ボタンの位置設定
		final JComponent rbSikkoNariyuki = this.sopf.E_RB_SIKKO_NARIYUKI;
		// The market-order radio sits 15 px right of the combo. For example, a combo 120 px wide
		// gives x = 10 + 120 + 15 = 145.
		rbSikkoNariyuki.setBounds(
				comboBox.getLocation().x + comboBox.getPreferredSize().width + 15,
				comboBox.getLocation().y,
				rbSikkoNariyuki.getPreferredSize().width,
				rbSikkoNariyuki.getPreferredSize().height);
		panel.add(rbSikkoNariyuki);

		// ストリームボタンの位置設定
		final JComponent rbSikkoStream = this.sopf.E_RB_SIKKO_STREAM;
		// The stream radio follows the market radio with a 5 px gap, on the combo's row.
		rbSikkoStream.setBounds(
				rbSikkoNariyuki.getLocation().x + rbSikkoNariyuki.getPreferredSize().width + 5,
				comboBox.getLocation().y,
				rbSikkoStream.getPreferredSize().width,
				rbSikkoStream.getPreferredSize().height);
		panel.add(rbSikkoStream);

		// 両建チェックの位置設定
		final JComponent cbRyotate = this.sopf.E_CB_RYOTATE;
		// The hedge checkbox follows with a 15 px gap and is lifted 1 px relative to the radios.
		cbRyotate.setBounds(
				rbSikkoStream.getLocation().x + rbSikkoStream.getPreferredSize().width + 15,
				comboBox.getLocation().y - 1,
				cbRyotate.getPreferredSize().width,
				cbRyotate.getPreferredSize().height);
		panel.add(cbRyotate);

		// 大きさ(Topから下のボタン)変更ボタンの位置設定
		final JComponent btnToggleSize = this.sopf.E_BTN_TOGGLE_SIZE;
		final int wSTW = btnToggleSize.getPreferredSize().width;
		final int hSTW = btnToggleSize.getPreferredSize().height;
		// The size toggle is placed one button width in from the right edge. For example, with a
		// 20 px button on a 320 px panel, x = 320 − 40 = 280.
		btnToggleSize.setBounds(
				panelWidth - wSTW*2 - 0,
				rbSikkoNariyuki.getLocation().y,
				wSTW,
				hSTW);
		panel.add(btnToggleSize);

		// スリッページ設定欄の位置
		if (this.sopf.E_BTN_OPTION.isSelected() &&
			this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			final JLabel slippageLabel = this.sopf.E_LB_SLIPPAGE;
			// The slippage label is indented 20 px under the market-order radio, 5 px below it.
			slippageLabel.setBounds(
					rbSikkoNariyuki.getLocation().x + 20,
					rbSikkoNariyuki.getLocation().y +
					rbSikkoNariyuki.getPreferredSize().height + 5,
					slippageLabel.getPreferredSize().width,
					slippageLabel.getPreferredSize().height);
			panel.add(slippageLabel);

			final JComponent slippageField = this.sopf.E_SLIPPAGE.getComponent();
			// The field is placed 25 px right of the label and centred on it: y = labelY +
			// labelH/2 − fieldH/2. For example, 26 + 16/2 − 20/2 = 24. Its width is fixed at 50.
			slippageField.setBounds(
					slippageLabel.getLocation().x +
					slippageLabel.getPreferredSize().width + 25,
					(slippageLabel.getLocation().y +
					 slippageLabel.getPreferredSize().height/2 -
					 slippageField.getPreferredSize().height/2),
					50,
					slippageField.getPreferredSize().height);
			panel.add(slippageField);
		}

		return panel;
	}

	/** 付加注文フィルター表示パネルを取得*/
	private JPanel createSPFilterPanel()
	{
		final JPanel panel = new JPanel();
		final int panelWidth  = this.usingMac ? 340 : 320;
		final int panelHeight;
		// The expanded height (146 or 145) holds the filter limit, OPEN/CLOSE, stop/trail rows and
		// the protection icons. The compact height of 40 holds only the filter check and
		// OPEN/CLOSE.
		if (this.sopf.E_BTN_OPTION.isSelected() && this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			panelHeight = this.usingMac ? 146 : 145;
		}else
		{
			panelHeight = this.usingMac ? 40  : 40;
		}
		panel.setOpaque(false);

		panel.setLayout(null);

		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
		panel.setMinimumSize(new Dimension(panelWidth, panelHeight));

		// 付加注文ラベルの位置
		final JLabel optionLabel = this.sopf.E_LB_OPTION;
		optionLabel.setBounds(
				20,
				0,
				optionLabel.getPreferredSize().width,
				optionLabel.getPreferredSize().height);
		panel.add(optionLabel);

		// オプション表示、非表示ボタン
		final JComponent optionButton = this.sopf.E_BTN_OPTION;
		// optionLabel.getWidth() is the width just applied by setBounds, that is, its preferred
		// width, so the button starts 10 px after the label.
		optionButton.setBounds(
				optionLabel.getLocation().x + optionLabel.getWidth() + 10,
				optionLabel.getLocation().y,
				optionButton.getPreferredSize().width,
				optionButton.getPreferredSize().height);
		panel.add(optionButton);

		// The option label and its show/hide button are visible only while the size toggle is
		// selected, and are hidden in the smaller sizes.
		this.sopf.E_LB_OPTION.setVisible(this.sopf.E_BTN_TOGGLE_SIZE.isSelected());
		this.sopf.E_BTN_OPTION.setVisible(this.sopf.E_BTN_TOGGLE_SIZE.isSelected());

		// スピードオーダーフィルタチェックボックスの位置
		final JComponent spFilterCheck = this.sopf.E_CB_SPFILTER;
		// The filter checkbox uses fixed per-OS coordinates rather than being chained to the
		// option button.
		spFilterCheck.setBounds(
				usingMac ? 108 : 98,
				usingMac ? -1  : -4,
				spFilterCheck.getPreferredSize().width,
				spFilterCheck.getPreferredSize().height);
		panel.add(spFilterCheck);

		// スピードオーダーフィルタ幅ラベルの位置
		this.sopf.changeSpFilterPips();

		final JLabel spFilterPipsLabel = this.sopf.E_LB_SPFILTERPIPS;
		spFilterPipsLabel.setOpaque(false);
		// The pips label sits directly right of the filter checkbox, 6 px lower, with a fixed
		// width of 100 so changing text does not shift it.
		spFilterPipsLabel.setBounds(
				spFilterCheck.getLocation().x + spFilterCheck.getWidth(),
				spFilterCheck.getLocation().y+6,
				100,
				spFilterPipsLabel.getPreferredSize().height);
		panel.add(spFilterPipsLabel);

		// The pips text is visible only while the speed-order filter is enabled.
		if (this.sopf.E_CB_SPFILTER.isSelected())
		{
			spFilterPipsLabel.setVisible(true);
		}else
		{
			spFilterPipsLabel.setVisible(false);
		}

		// The expanded branch is taken under the same condition that chose the 146/145 height.
		if (this.sopf.E_BTN_OPTION.isSelected() && this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			// スピードオーダーフィルタ入力欄ラベルの位置
			final JLabel spFilterLabel = this.sopf.E_LB_SPFILTER;
			final int spLabelGap = this.usingMac ? 4 : 3;
			// The limit label is indented 22 px under the filter checkbox, with a per-OS vertical
			// gap of 4 or 3.
			spFilterLabel.setBounds(
					spFilterCheck.getLocation().x + 22,
					spFilterCheck.getLocation().y +
					spFilterCheck.getPreferredSize().height + spLabelGap,
					spFilterLabel.getPreferredSize().width,
					spFilterLabel.getPreferredSize().height);
			spFilterLabel.setForeground(this.cf.getColor("SpeedOrderFG"));
			panel.add(spFilterLabel);

			// スピードオーダーフィルタ入力欄の位置
			final JComponent spLimitField = this.sopf.E_SPLIMIT.getComponent();
			final int spLimitOffset = this.usingMac ? 91 : 77;
			// The limit field is centred vertically on the label by the same half-height formula
			// used for the slippage field, with a fixed width of 50.
			spLimitField.setBounds(
					spFilterLabel.getLocation().x + spLimitOffset,
					(spFilterLabel.getLocation().y +
					 spFilterLabel.getPreferredSize().height/2 -
					 spLimitField.getPreferredSize().height/2),
					50,
					spLimitField.getPreferredSize().height);
			panel.add(spLimitField);

			// When the filter is off, the label turns to the disabled colour and the limit field
			// becomes read-only, so a limit cannot be typed while filtering is off.
			if (this.sopf.E_CB_SPFILTER.isSelected())
			{
				spFilterLabel.setForeground(this.cf.getColor("SpeedOrderFG"));
				this.sopf.E_SPLIMIT.setEditable(true);
			}else
			{
				spFilterLabel.setForeground(this.cf.getColor("SpeedOrderFG_Disable"));
				this.sopf.E_SPLIMIT.setEditable(false);
			}

			// 部分セパレータ
			final JPanel       sepaParts = new JPanel();
			// A 1 px panel with a rounded LineBorder serves as a separator from x=100 to 10 px
			// before the right edge. For example, with 320 the width is 210 and the line ends at
			// 310.
			sepaParts.setBounds( 100, 45, panelWidth - 110, 1 );
			panel.add(sepaParts);
			// The cast requires the property "ShotStreamButton.Border" to hold a Color. The same
			// colour is reused for the second separator below.
			final Color    gColor = (Color)this.propDB.getProperty( "ShotStreamButton.Border" );
			sepaParts.setBorder( new LineBorder(gColor, 1, true) );

			// OPENボタンの位置
			final JComponent openCloseCheck = this.sopf.E_CB_OPENCLOSE;
			// The OPEN/CLOSE checkbox sits 8 px below the limit field, aligned 4 px right of the
			// filter checkbox.
			openCloseCheck.setBounds(
					spFilterCheck.getLocation().x + 4,
					spLimitField.getLocation().y +
					spLimitField.getPreferredSize().height + 8,
					openCloseCheck.getPreferredSize().width,
					openCloseCheck.getPreferredSize().height);
			panel.add(openCloseCheck);

			// スピードオーダーSASI（CLOSE）のPips数の位置
			final JLabel sasiValPipsLabel = this.sopf.E_LB_SASIVALPIPS;
			sasiValPipsLabel.setOpaque(false);
			sasiValPipsLabel.setForeground(this.cf.getColor("SpeedOrderSASI_FG"));
			// On macOS the label is placed 30 px left of the filter pips label. Elsewhere it
			// starts at the right edge of the filter checkbox.
			if (this.usingMac)
			{
				sasiValPipsLabel.setBounds(
						spFilterPipsLabel.getLocation().x - 30,
						openCloseCheck.getLocation().y + 2,
						sasiValPipsLabel.getPreferredSize().width,
						sasiValPipsLabel.getPreferredSize().height);
			}else
			{
				sasiValPipsLabel.setBounds(
					spFilterCheck.getLocation().x + spFilterCheck.getWidth(),
					openCloseCheck.getLocation().y + 3,
					sasiValPipsLabel.getPreferredSize().width,
					sasiValPipsLabel.getPreferredSize().height);
			}
			panel.add(sasiValPipsLabel);

			// The stop-value text shows only while OPEN/CLOSE is checked.
			if (this.sopf.E_CB_OPENCLOSE.isSelected())
			{
				sasiValPipsLabel.setVisible(true);
			}else
			{
				sasiValPipsLabel.setVisible(false);
			}

			final JComponent sasiCheck = this.sopf.E_CB_SASI;
			// The stop checkbox starts a new row at x=10, 10 px below OPEN/CLOSE.
			sasiCheck.setBounds(
					10,
					openCloseCheck.getLocation().y +
					openCloseCheck.getPreferredSize().height + 10,
					sasiCheck.getPreferredSize().width,
					sasiCheck.getPreferredSize().height);
			panel.add(sasiCheck);

			// 逆指値設定Pips数入力欄
			final JComponent sasiPipsField = this.sopf.E_SASI_PIPSA.getComponent();
			// The stop pips field is placed 5 px after the checkbox, vertically centred on it,
			// with a fixed width of 60.
			sasiPipsField.setBounds(
					sasiCheck.getLocation().x + sasiCheck.getPreferredSize().width + 5,
					(sasiCheck.getLocation().y +
					 sasiCheck.getPreferredSize().height/2 -
					 sasiPipsField.getPreferredSize().height/2),
					60,
					sasiPipsField.getPreferredSize().height);
			panel.add(sasiPipsField);

			final JComponent csasiCheck = this.sopf.E_CB_CSASI;
			// The CSASI checkbox starts at the field's x + 70, which is 10 px past the 60 px
			// field.
			csasiCheck.setBounds(
					sasiPipsField.getLocation().x + 70,
					sasiCheck.getLocation().y +
					sasiCheck.getPreferredSize().height/2 -
					csasiCheck.getPreferredSize().height/2,
					csasiCheck.getPreferredSize().width,
					csasiCheck.getPreferredSize().height);
			panel.add(csasiCheck);

			final JComponent csasiRadio = this.sopf.E_RB_CSASI;
			// The CSASI radio is lifted half its own height above the checkbox's top, and the
			// trail radio is placed directly beneath it, so the pair straddles the checkbox row.
			csasiRadio.setBounds(
					csasiCheck.getLocation().x + csasiCheck.getPreferredSize().width + 10,
					(csasiCheck.getLocation().y -
					 csasiRadio.getPreferredSize().height/2),
					csasiRadio.getPreferredSize().width,
					csasiRadio.getPreferredSize().height);
			panel.add(csasiRadio);

			final JComponent trailRadio = this.sopf.E_RB_TRAIL;
			trailRadio.setBounds(
					csasiRadio.getLocation().x,
					csasiRadio.getLocation().y +
					csasiRadio.getPreferredSize().height,
					trailRadio.getPreferredSize().width,
					trailRadio.getPreferredSize().height);
			panel.add(trailRadio);

			// The pips field and trail field get identical bounds, so they occupy the same spot;
			// which one is seen depends on their own visibility.
			final int csasiPipsX = csasiRadio.getLocation().x + csasiRadio.getPreferredSize().width+5;
			final int pipsY = sasiCheck.getLocation().y +
							  sasiCheck.getPreferredSize().height/2 -
							  sasiPipsField.getPreferredSize().height/2;
			// This test on os.name gives the same result as usingMac: width 70 on macOS, 60
			// elsewhere.
			final int pipsWidth = System.getProperty("os.name").toLowerCase().startsWith("mac") ? 70 : 60;
			final JComponent csasiPipsField =
				this.sopf.E_CSASI_PIPSA.getComponent();
			csasiPipsField.setBounds(csasiPipsX,
					pipsY,
					pipsWidth,
					csasiPipsField.getPreferredSize().height);
			panel.add(csasiPipsField);

			final JComponent csasiTrailField =
				this.sopf.E_CSASI_TRAIL.getComponent();
			csasiTrailField.setBounds(csasiPipsX,
					pipsY,
					pipsWidth,
					csasiTrailField.getPreferredSize().height);
			panel.add(csasiTrailField);

			// 部分セパレータ
			final JPanel  sepaParts2 = new JPanel();
			// The second separator spans from x=10 to 10 px before the right edge, at y 118
			// (macOS) or 115.
			sepaParts2.setBounds( 10, (this.usingMac ? 118 : 115), panelWidth - 20, 1 );
			panel.add(sepaParts2);
			sepaParts2.setBorder( new LineBorder(gColor, 1, true) );

			// 保護キーアイコンの配置
			final JComponent removeLockIcon = this.sopf.E_SAFETY_REMOVE_LOCK_ICON.getComponent();
			if (this.usingMac)
			{
				// The protection icons form the bottom row, about 20–22 px below the stop/trail
				// fields.
				removeLockIcon.setBounds(
						10,
						csasiTrailField.getLocation().y + csasiTrailField.getHeight() + 20,
						removeLockIcon.getPreferredSize().width,
						removeLockIcon.getPreferredSize().height);
			}else
			{
				removeLockIcon.setBounds(
						10,
						csasiTrailField.getLocation().y +
						csasiTrailField.getPreferredSize().height + 22,
						removeLockIcon.getPreferredSize().width,
						removeLockIcon.getPreferredSize().height);
			}
			panel.add(removeLockIcon);

			final JComponent lockIkkatuIcon = this.sopf.E_SAFETY_LOCK_IKKATU_ICON.getComponent();
			if (this.usingMac)
			{
				// The bulk-lock icon is centred on x=170 or 160, which is half of the panel width.
				lockIkkatuIcon.setBounds(
						170 - lockIkkatuIcon.getPreferredSize().width/2,
						removeLockIcon.getLocation().y,
						lockIkkatuIcon.getPreferredSize().width,
						lockIkkatuIcon.getPreferredSize().height);
			}else
			{
				lockIkkatuIcon.setBounds(
						160 - lockIkkatuIcon.getPreferredSize().width/2,
						removeLockIcon.getLocation().y,
						lockIkkatuIcon.getPreferredSize().width,
						lockIkkatuIcon.getPreferredSize().height);
			}
			panel.add(lockIkkatuIcon);

			final JComponent lockIkkatuRateIcon = this.sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent();
			if (this.usingMac)
			{
				// The rate-lock icon's right edge is placed at panelWidth − 10 (330 or 310).
				lockIkkatuRateIcon.setBounds(
						330 - lockIkkatuRateIcon.getPreferredSize().width,
						removeLockIcon.getLocation().y,
						lockIkkatuRateIcon.getPreferredSize().width,
						lockIkkatuRateIcon.getPreferredSize().height);
			}else
			{
				lockIkkatuRateIcon.setBounds(
						310 - lockIkkatuRateIcon.getPreferredSize().width,
						removeLockIcon.getLocation().y,
						lockIkkatuRateIcon.getPreferredSize().width,
						lockIkkatuRateIcon.getPreferredSize().height);
			}
			panel.add(lockIkkatuRateIcon);

			// また最後にGroupにボタンを追加して排他的選択要にする
			final ButtonGroup protectGroup = new ButtonGroup();
			protectGroup.add((AbstractButton)this.sopf.E_SAFETY_REMOVE_LOCK_ICON.getComponent());
			protectGroup.add((AbstractButton)this.sopf.E_SAFETY_LOCK_IKKATU_ICON.getComponent());
			protectGroup.add((AbstractButton)this.sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent());

		}else
		{
			// OPENボタンの位置
			final JComponent openCloseCheck = this.sopf.E_CB_OPENCLOSE;
			// In the compact branch, OPEN/CLOSE is placed 5 px below the filter pips label instead
			// of below the limit field.
			openCloseCheck.setBounds(
					spFilterCheck.getLocation().x + 4,
					spFilterPipsLabel.getLocation().y +
					spFilterPipsLabel.getPreferredSize().height + 5,
					openCloseCheck.getPreferredSize().width,
					openCloseCheck.getPreferredSize().height);
			panel.add(openCloseCheck);

			final JLabel sasiValPipsLabel = this.sopf.E_LB_SASIVALPIPS;
			sasiValPipsLabel.setOpaque(false);
			sasiValPipsLabel.setForeground(this.cf.getColor("SpeedOrderSASI_FG"));
			if (this.usingMac)
			{
				sasiValPipsLabel.setBounds(
						spFilterPipsLabel.getLocation().x -30,
						openCloseCheck.getLocation().y + 2,
						sasiValPipsLabel.getPreferredSize().width,
						sasiValPipsLabel.getPreferredSize().height);
			}else
			{
				sasiValPipsLabel.setBounds(
					spFilterCheck.getLocation().x + spFilterCheck.getWidth(),
					openCloseCheck.getLocation().y + 3,
					sasiValPipsLabel.getPreferredSize().width,
					sasiValPipsLabel.getPreferredSize().height);
			}
			panel.add(sasiValPipsLabel);


			// The same visibility rule as in the expanded branch: the stop-value text shows only
			// while OPEN/CLOSE is checked.
			if (this.sopf.E_CB_OPENCLOSE.isSelected())
			{
				sasiValPipsLabel.setVisible(true);
			}else
			{
				sasiValPipsLabel.setVisible(false);
			}
		}

		return panel;
	}

	/** Lot数入力フィールドなどからなるパネル */
	private JPanel createVolumePanel()
	{
		final JPanel panel = new JPanel();
		final int panelWidth  = this.usingMac ? 340 : 320;
		final int panelHeight = this.usingMac ? 30  :  30;
		panel.setLayout(null);
		panel.setOpaque(false);

		// Lot数パネルの背景色を設定
		final JPanel lotPanel = new JPanel();
		// An inner coloured strip is inset 10 px on the left and is 20 px narrower than the row,
		// for example 300 px wide on a 320 px row.
		lotPanel.setBackground(this.cf.getColor("SpeedOrderLotBG"));

		lotPanel.setPreferredSize(new Dimension(panelWidth - 20, panelHeight));
		lotPanel.setLayout(null);
		lotPanel.setBounds(
				10,
				0,
				lotPanel.getPreferredSize().width,
				lotPanel.getPreferredSize().height);

		// Lot数入力フィールド
		final JComponent volumeField = this.sopf.E_VOLUME.getComponent();
		// The lot input occupies a fixed 80×20 slot at (5,5) inside the strip.
		volumeField.setBounds(
			5,
			5,
			80,
			20);
		lotPanel.add(volumeField);

		// Lot数リスト
		final JPanel lotPopupPanel = new JPanel();
		lotPopupPanel.setOpaque(false);
		// The lot popup is wrapped in a line-axis panel so that it fills a fixed 20×20 slot at
		// x=90.
		lotPopupPanel.setLayout(new BoxLayout(lotPopupPanel, BoxLayout.LINE_AXIS));
		lotPopupPanel.add(this.sopf.E_LOTPOPUP.getComponent());
		lotPopupPanel.setBounds(
			90,
			5,
			20,
			20);
		lotPanel.add(lotPopupPanel);

		// Lot数変更ボタン1
		final JComponent volumeBtn1 = this.sopf.E_VOLUME_BTN_1;
		// The lot-change buttons use fixed 50 px slots at x 115, 170 and 225, a 55 px pitch.
		// Buttons 2 and 3 are optional, and a null one leaves its slot empty.
		volumeBtn1.setBounds(
			115,
			5,
			50,
			20);
		lotPanel.add(volumeBtn1);

		// Lot数変更ボタン2
		if (this.sopf.E_VOLUME_BTN_2 != null )
		{
			final JComponent volumeBtn2 = this.sopf.E_VOLUME_BTN_2;
			volumeBtn2.setBounds(
				170,
				5,
				50,
				20);
			lotPanel.add(volumeBtn2);
		}

		// Lot数変更ボタン3
		if (this.sopf.E_VOLUME_BTN_3 != null)
		{
			final JComponent volumeBtn3 = this.sopf.E_VOLUME_BTN_3;
			volumeBtn3.setBounds(
				225,
				5,
				50,
				20);
			lotPanel.add(volumeBtn3);
		}


		panel.add(lotPanel);

		// Fixed at 30 px tall on both OSes, matching the strip.
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
		panel.setMinimumSize(new Dimension(panelWidth, panelHeight));

		return panel;
	}

	/** STREAMBOXのパネルを生成 */
	private JPanel createStreamBoxPanel()
	{
		final JPanel panel = new JPanel();
		final int panelWidth  = this.usingMac ? 340 : 320;
		final int panelHeight = this.usingMac ? 89  : 89;

		panel.removeAll();
		panel.setLayout(null);
		panel.setOpaque(false);

		// STREAMBOXの配置
		this.streamBox = this.sopf.createStreamBoxTable().getComponent();

		if (this.usingMac)
		{
			// The box is given 320×110 on macOS and 300×110 elsewhere, with a 10 px left inset.
			this.streamBox.setBounds(
				10,
				0,
				320,
				110 );
			if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
			{
				panel.setPreferredSize(new Dimension(320, 110));
			}
		}else
		{
			this.streamBox.setBounds(
				10,
				0,
				300,
				110 );
			if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
			{
				panel.setPreferredSize(new Dimension(300, 110));
			}
		}

		// スピードオーダーフィルタを適用
		((SpeedTwoStreamOrderButton) this.streamBox).updateSPFilter(
						this.sopf.E_CB_SPFILTER.isSelected(),
						this.sopf.E_SPLIMIT.getValue());

		panel.add(this.streamBox);

		// Sizes the panel from the preferred size chosen above (the box size when the size toggle
		// is selected) before the fixed sizes below are applied.
		panel.setSize(panel.getPreferredSize());

		// The row is then fixed at the panel width by 89 px tall, whatever the size toggle state.
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
		panel.setMinimumSize(new Dimension(panelWidth, panelHeight));

		return panel;
	}

	/** 一括決済ボタン・テーブルのパネルを取得 */
	private JPanel createTablePanel()
	{
		final JPanel panel = new JPanel();
		panel.removeAll();
		panel.setOpaque(false);
		panel.setLayout(null);
		final int panelWidth = this.usingMac ? 340 : 320;
		int panelHeight      = this.usingMac ? 0 : 0;

		int   allRowCount;
		int   tableRowCount;
		// Layout C reads row counts from its own table model; A and B share the other model.
		if(F1TradeMaster.SpeedOrderTwoLayoutType.C == this.layoutType)
		{
			tableRowCount = this.sopf.E_WARRANTY_C_TABLEMODEL.getRowCount();
			allRowCount = this.sopf.E_WARRANTY_C_TABLEMODEL.getAllRowCount();
		}else
		{
			tableRowCount = this.sopf.E_WARRANTY_TABLEMODEL.getRowCount();
			allRowCount = this.sopf.E_WARRANTY_TABLEMODEL.getAllRowCount();
		}

		if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			if (this.usingMac)
			{
				// The expanded height shrinks by one row height for each row that the model hides.
				// For example, on other OSes with 5 rows in all and 3 shown: 122 − 22 × 2 = 78. On
				// macOS: 130 − 24 × 2 = 82.
				panelHeight = 130 - 24 * (allRowCount - tableRowCount);
			}else
			{
				panelHeight = 122 - 22 * (allRowCount - tableRowCount);
			}
		}else
		{
			// The compact height is 30, enough for the settlement button row only.
			panelHeight = this.usingMac ? 30  :  30;
		}
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));

		// ワンクリックドテン設定時のみドテンボタンを表示する
		if (this.toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten())
		{
			final AbstractButton dotenButton = this.sopf.E_DOTEN_BTN;
			final int wDotenButton = dotenButton.getPreferredSize().width;
			final int hDotenButton = dotenButton.getPreferredSize().height;
			dotenButton.setBounds(
				(panel.getPreferredSize().width/2 - wDotenButton - 10),
				0,
				wDotenButton,
				hDotenButton);
			panel.add(dotenButton);
		}

		// 決済注文
		final AbstractButton allSettleButton = this.sopf.E_ALLSETTLE_BTN;
		final int wAllSettleButton = allSettleButton.getPreferredSize().width;
		final int hAllSettleButton = allSettleButton.getPreferredSize().height;
		int xAts = 0;
		// ドテンボタンの有無で決済ボタンの位置を変える
		if (!this.toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten())
		{
			xAts = (panel.getPreferredSize().width/2 - wAllSettleButton/2);
		}else
		{
			xAts = (panel.getPreferredSize().width/2 + 10 );
		}
		final int yAts = 0;
		allSettleButton.setBounds(
			xAts,
			yAts,
			wAllSettleButton,
			hAllSettleButton);
		panel.add(allSettleButton);

		// The lot label is shown exactly in the size where remappingOrderLayout omits the volume
		// panel, so the lot stays visible in the minimized view.
		if (!this.sopf.E_BTN_MINIMIZE.isSelected())
		{
			// Lot数ラベル
			final JLabel volumeLabel = this.sopf.E_VOLUME_LABEL;
			final ZTNumber volume = this.sopf.E_VOLUME.getValue();
			// A null lot leaves only the caption, with no number.
			if (volume != null)
			{
				volumeLabel.setText("Lot数：" + volume.toString());
			}else
			{
				volumeLabel.setText("Lot数：");
			}
			volumeLabel.setBounds(
				10,
				0,
				100,
				volumeLabel.getPreferredSize().height);
			panel.add(volumeLabel);
		}

		// The position table and its sell/buy markers exist only in the expanded size, matching
		// the taller height chosen above.
		if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			// テーブル用パネル
			final JLayeredPane warrantyPane = new JLayeredPane();
			warrantyPane.setLayout(null);
			if (this.usingMac)
			{
				warrantyPane.setPreferredSize(new Dimension(panel.getPreferredSize().width, 110));
			}else
			{
				warrantyPane.setPreferredSize(new Dimension(panel.getPreferredSize().width, 90));
			}

			final JComponent warrantyTable = this.sopf.E_WARRANTY_TABLE.getComponent();
			final int tableWidth = this.usingMac ? 320 : 300;
			// 行数（24（22）ごとに行数が増える）
			final int tableHeight = this.usingMac ? (24 * tableRowCount) : (22 * tableRowCount);
			// Centres the table. For example, 320/2 − 300/2 = 10.
			final int tableX     = panel.getPreferredSize().width/2 - tableWidth/2;
			// The table starts 5 px below the settlement button.
			warrantyTable.setBounds(
				tableX,
				yAts + hAllSettleButton + 5,
				tableWidth,
				tableHeight);
			panel.add(warrantyTable);

			// 売ボタン
			final JLabel sellButton = new JLabel();
			sellButton.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.button.sell"));
			// The sell marker sits 20 px above the table's left edge, and the buy marker is
			// right-aligned to the table's right edge at the same height.
			sellButton.setBounds(
				warrantyTable.getLocation().x,
				warrantyTable.getLocation().y-20,
				sellButton.getPreferredSize().width,
				20);
			sellButton.setSize(sellButton.getPreferredSize().width, 20);
			panel.add(sellButton);

			// 買ボタン
			final JLabel buyButton = new JLabel();
			buyButton.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Table.button.buy"));
			buyButton.setBounds(
				tableX + tableWidth - buyButton.getPreferredSize().width,
				sellButton.getLocation().y,
				buyButton.getPreferredSize().width,
				20);
			buyButton.setSize(buyButton.getPreferredSize().width, 20);
			panel.add(buyButton);

			panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
			panel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		}
		panel.setSize(panel.getPreferredSize());
		panel.repaint();

		// OPEN/CLOSEの状態に応じた入れ替え
		if (!this.sopf.E_CB_OPENCLOSE.isSelected())
		{
			this.sopf.E_CB_SASI.setSelected(false);
			this.sopf.E_CB_CSASI.setSelected(false);
		}

		// SASIチェックに応じて入力欄の編集可否を切替
		if (this.sopf.E_CB_SASI.isSelected())
		{
			this.sopf.E_SASI_PIPSA.setEditable(true);
		}else
		{
			this.sopf.E_SASI_PIPSA.setEditable(false);
		}

		// CSASIチェックに応じて入力欄の編集可否を切替
		if (this.sopf.E_CB_CSASI.isSelected())
		{
			this.sopf.E_CSASI_PIPSA.setEditable(true);
			this.sopf.E_CSASI_TRAIL.setEditable(true);
		}else
		{
			this.sopf.E_CSASI_PIPSA.setEditable(false);
			this.sopf.E_CSASI_TRAIL.setEditable(false);
		}

		return panel;
	}

	/** メッセージパネルを取得 */
	private JPanel createMessagePanel()
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(null);
		final int panelWidth = this.usingMac ? 340 : 320;
		// The message row is 44 px tall on macOS and 32 px elsewhere. The scroll pane below takes
		// its own preferred height.
		final int panelHeight = this.usingMac ? 44 : 32;

		final JScrollPane messageScroll = this.cf.createJScrollPane(null, this.sopf.E_MESSAGE_AREA);
		messageScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		final int scrollHeight = messageScroll.getPreferredSize().height;
		// The message area is 270 px wide on macOS and 250 px elsewhere, leaving room on the right
		// for the settings button.
		messageScroll.setBounds(
			10,
			0,
			this.usingMac ? 270 : 250,
			scrollHeight);
		panel.add(messageScroll);

		final JComponent settingButton = this.sopf.E_SETTING_BTN;
		// The settings button is right-aligned 10 px from the edge and vertically centred on the
		// message scroll pane.
		settingButton.setBounds(
			panelWidth - settingButton.getPreferredSize().width - 10,
			(messageScroll.getLocation().y + (scrollHeight/2) - (settingButton.getPreferredSize().height/2)),
			settingButton.getPreferredSize().width,
			settingButton.getPreferredSize().height);
		panel.add(settingButton);

		 panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		 panel.setMaximumSize(new Dimension(panelWidth, panelHeight));
		 panel.setMinimumSize(new Dimension(panelWidth, panelHeight));

		return panel;
	}

	/** 預り金、発注可能の表示パネルを取得 */
	private	JPanel createDepositPanel()
	{
		final JLabel guarantyLabel     = this.sopf.E_GUARANTY_MONEY;
		final JLabel orderableLotLabel = this.sopf.E_ORDERABLE_LOT;
		final JPanel panel = new JPanel();
		final int panelWidth = this.usingMac ? 340 : 320;
		panel.setOpaque(false);
		// Flow layout places the deposit and orderable-lot labels left to right with 10 px
		// horizontal and 3 px vertical gaps, inside a fixed 20 px tall row.
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 3));
		panel.add(guarantyLabel);
		panel.add(orderableLotLabel);
		// The panel's font is set one point larger than its current size.
		panel.setFont(panel.getFont().deriveFont(panel.getFont().getSize()+1f));
		panel.setForeground(this.cf.getColor("SpeedOrderFG"));
		panel.setPreferredSize(new Dimension(panelWidth, 20));
		panel.setMaximumSize(new Dimension(panelWidth, 20));
		panel.setMinimumSize(new Dimension(panelWidth, 20));

		return panel;
	}

	/**
	 * 白いラインをひかえめに切る
	 *
	 */
	private JPanel createWhiteLine(int height, int sy, int sx, int ex)
	{
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		final int panelWidth = this.usingMac ? 340 : 320;
		// The row has the given height at full panel width. For example, createWhiteLine(10, 5,
		// 10, 310) gives a 10 px row with a 300 px line at y=5.
		panel.setPreferredSize(new Dimension(panelWidth, height));
		panel.setMaximumSize(new Dimension(panelWidth, height));
		panel.setMinimumSize(new Dimension(panelWidth, height));

		// 部分セパレータ
		panel.setLayout(null);
		final JPanel       sepaParts = new JPanel();
		// The separator runs from sx to ex, so ex must exceed sx for a visible line.
		sepaParts.setBounds( sx, sy, ex-sx, 1 );
		panel.add(sepaParts);
		final Color    gColor = (Color)this.propDB.getProperty( "ShotStreamButton.Border" );
		sepaParts.setBorder( new LineBorder(gColor, 1, true) );

		return panel;
	}

	// テーブルパネル定義（不使用）
	private void initializeTablePanel()
	{
		return;
	}

	/** LayoutUpdate */
	public void remappingOrderLayout()
	{
		// 全てのパネルを外す
		this.mainPanel.removeAll();
		// All seven sub-panels are built on every call, even when the chosen layout skips some.
		// Building them also resets shared state: the stream box, field editability, label
		// visibility and the clearing of stop checks.
		final int panelWidth  = this.usingMac ? 340 : 320;

			// 銘柄選択欄のパネル
			final JPanel curPairPanel = createCurPairPanel();

			// スピードオーダーフィルタ表示パネル
			final JPanel spFilterPanel = createSPFilterPanel();

			// Lot数、Volumeを指定するパネル
			final JPanel volumePanel = createVolumePanel();

			// StreamBoxを含むパネル
			this.streamBoxPanel = createStreamBoxPanel();

			// SL/TPパネル
			final JPanel tablePanel = createTablePanel();

			// メッセージパネル
			final JPanel messagePanel = createMessagePanel();

			// 預り金表示パネル
			final JPanel depositPanel = createDepositPanel();

		// A places pair, filter, volume/deposit, stream box, table, message from top to bottom. B
		// and C both place pair, stream box, table, volume/deposit, filter, message; beyond this
		// switch, C differs from B only in the table model that createTablePanel reads.
		switch (this.layoutType)
		{
			case A:

				// A 10 px top margin is added before the first row in every layout.
				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));

				// 銘柄表示パネル
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					curPairPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(curPairPanel);
				}

				// 白いライン
				if (this.sopf.E_BTN_OPTION.isSelected() &&
					this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					// Only in the biggest size does a separator sit between the pair row and the
					// filter panel. It is 6 px tall on macOS and 10 px elsewhere, starting at
					// x=100.
					if (this.usingMac)
					{
						this.mainPanel.add(createWhiteLine(6,5,100,panelWidth-10));
					}else
					{
						this.mainPanel.add(createWhiteLine(10,5,100,panelWidth-10));
					}
				}else if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 5)));
				}

				// 付加注文フィルター
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected() &&
					this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					spFilterPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(spFilterPanel);

					if (this.sopf.E_BTN_OPTION.isSelected())
					{
						this.mainPanel.add(createWhiteLine(10,5,10,panelWidth-10));
					}else
					{
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 7)));
					}
				}

				// Lot数表示パネル
				{
					final float alignmentX = 0.5f;
					volumePanel.setAlignmentX(alignmentX);
				}
				// When the deposit row is hidden, a spacer of 16 or 12 px takes its place so the
				// rows below do not shift up.
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					this.mainPanel.add(volumePanel);
					// 預り金表示パネル
					if (this.sopf.E_SHOW_DEPOSIT.isSelected())
					{
						this.mainPanel.add(depositPanel);
					}else
					{
						final int rigidHeight = this.usingMac ? 16 : 12;
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, rigidHeight)));
					}
				}

				// SteramBoxを含むパネル表示
				{
					final float alignmentX = 0.5f;
					this.streamBoxPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(this.streamBoxPanel);
				}
				// The gap below the stream box is 11 px in the larger sizes and 6 px otherwise.
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 11)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));
				}

				// SL/TP表示
				{
					final float alignmentX = 0.5f;
					tablePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(tablePanel);
				}
				// The gap below the table is 10 px when expanded and 2 px when compact.
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 2)));
				}

				// メッセージ表示
				{
					final float alignmentX = 0.5f;
					messagePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(messagePanel);
				}
				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));

				break;
			// Same building blocks as A, with the stream box and table moved up, and a 10 px gap
			// after the pair row.
			case B:

				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));

				// 銘柄表示パネル
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					curPairPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(curPairPanel);
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
				}

				// SteramBoxを含むパネル表示
				{
					final float alignmentX = 0.5f;
					this.streamBoxPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(this.streamBoxPanel);
				}

				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 11)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));
				}


				// SL/TP表示
				{
					final float alignmentX = 0.5f;
					tablePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(tablePanel);
				}
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 2)));
				}

				// Lot数表示パネル
				{
					final float alignmentX = 0.5f;
					volumePanel.setAlignmentX(alignmentX);
				}
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					this.mainPanel.add(volumePanel);
					// 預り金表示パネル
					if (this.sopf.E_SHOW_DEPOSIT.isSelected())
					{
						this.mainPanel.add(depositPanel);
					}else
					{
						// In B, the spacer replacing the deposit row is 10 px on both OSes.
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
					}
				}

				// 付加注文フィルター
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected() &&
					this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					spFilterPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(spFilterPanel);

					if (this.sopf.E_BTN_OPTION.isSelected())
					{
						this.mainPanel.add(createWhiteLine(10,5,10,panelWidth-10));
					}else
					{
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
					}
				}

				// メッセージ表示
				{
					final float alignmentX = 0.5f;
					messagePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(messagePanel);
				}
				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));
				break;
			// The same sequence as B; the only difference comes from createTablePanel reading the
			// C table model.
			case C:

				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));

				// 銘柄表示パネル
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					curPairPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(curPairPanel);
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
				}

				// SteramBoxを含むパネル表示
				{
					final float alignmentX = 0.5f;
					this.streamBoxPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(this.streamBoxPanel);
				}
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 11)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));
				}


				// SL/TP表示
				{
					final float alignmentX = 0.5f;
					tablePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(tablePanel);
				}
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
				}else
				{
					this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 2)));
				}

				// Lot数表示パネル
				{
					final float alignmentX = 0.5f;
					volumePanel.setAlignmentX(alignmentX);
				}
				if (this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					this.mainPanel.add(volumePanel);
					// 預り金表示パネル
					if (this.sopf.E_SHOW_DEPOSIT.isSelected())
					{
						this.mainPanel.add(depositPanel);
					}else
					{
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
					}
				}

				// 付加注文フィルター
				if (this.sopf.E_BTN_TOGGLE_SIZE.isSelected() &&
					this.sopf.E_BTN_MINIMIZE.isSelected())
				{
					final float alignmentX = 0.5f;
					spFilterPanel.setAlignmentX(alignmentX);
					this.mainPanel.add(spFilterPanel);

					if (this.sopf.E_BTN_OPTION.isSelected())
					{
						this.mainPanel.add(createWhiteLine(10,5,10,panelWidth-10));
					}else
					{
						this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 10)));
					}
				}

				// メッセージ表示
				{
					final float alignmentX = 0.5f;
					messagePanel.setAlignmentX(alignmentX);
					this.mainPanel.add(messagePanel);
				}
				this.mainPanel.add(Box.createRigidArea(new Dimension(panelWidth, 6)));
				break;
			// Any other layout type leaves the main panel empty after removeAll, although the
			// sub-panels were still built.
			default:
				break;
		}

		// SPFilterParamsの値を適用
		this.sopf.changeSpFilterPips();

		// SLIPPAGEエディタ
		final boolean isEditableSlide =
			this.sopf.E_RB_SIKKO_STREAM.isSelected();
		this.sopf.E_LB_SLIPPAGE.setEnabled(isEditableSlide);
		this.sopf.E_SLIPPAGE.setEditable(isEditableSlide);

		// Syncs the size popup with the three toggles, checked in order: not minimized-state →
		// MIN; no size toggle → SMALL; no option → MIDDLE; all three → BIG.
		if (!this.sopf.E_BTN_MINIMIZE.isSelected())
		{
			this.sopf.E_SIZE_POPUPITEM_MIN.setSelected(true);
		}else if (!this.sopf.E_BTN_TOGGLE_SIZE.isSelected())
		{
			this.sopf.E_SIZE_POPUPITEM_SMALL.setSelected(true);
		}else if (!this.sopf.E_BTN_OPTION.isSelected())
		{
			this.sopf.E_SIZE_POPUPITEM_MIDDLE.setSelected(true);
		}else
		{
			this.sopf.E_SIZE_POPUPITEM_BIG.setSelected(true);
		}

		// サシの文言適用
		this.sopf.changeSasiValPips();

		// revalidate and repaint are required because every child was removed and re-added;
		// without them the old layout would stay on screen.
		this.mainPanel.revalidate();
		this.mainPanel.repaint();
	}

	private void remappingTableLayout()
	{

	}

	// 最大値を返す
	protected int maxWidth(int max, final JComponent textBox)
	{
		// Returns the larger of the running maximum and the component's preferred width. For
		// example, max 10 and preferred 85 give 85.
		return Math.max(max, textBox.getPreferredSize().width);
	}

	// 入力フィールドの最大値
	protected void maxEditorWidth()
	{
		// 大きさ取得
		int buffer = 10;
		// Starts from a floor of 10 and raises it to the widest of the pair selector and the
		// settle button.
		buffer = maxWidth(buffer, this.sopf.E_CURPAIR.getComponent());
		buffer = maxWidth(buffer, this.sopf.E_ALLSETTLE_BTN); // 決済ボタンのサイズを取得
	}

	// ラベルの最大値
	protected void maxLabelWidth()
	{
		// 大きさ取得
		int maxWidth = 50;
		JLabel label = null;
		// Each entry of ORDERLABELS, from OrderInterface, is rendered through cf.createJLabel only
		// to measure its preferred width, with a floor of 50.
		for (int i = 0; i < ORDERLABELS.length; i++)
		{
			label = this.cf.createJLabel(ORDERLABELS[i]);
			maxWidth = Math.max(maxWidth, label.getPreferredSize().width);
		}
	}

	/** ActionEvent */
	public void actionPerformed(ActionEvent ae)
	{
		// Three event groups are handled in place and return early. Any other source falls through
		// to a full layout rebuild.
		final Object src = ae.getSource();

		// ST側の約定方式が変化した場合は、C/T部分を再描画する
		if (src.equals(this.sopf.E_RB_CSASI))
		{
			// A selected stop radio shows the stream box's stop label and hides the trail label;
			// otherwise the visibility is reversed. The trail branch below mirrors this.
			if (this.sopf.E_RB_CSASI.isSelected() == true)
			{
				this.sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(true);
				this.sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
			}else
			{
				this.sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
				this.sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(true);
			}
			// After the labels change, the text boxes and the stop-value text are refreshed
			// through sopf, in that order.
			this.sopf.changeCSasiTextBox();

			this.sopf.changeSasiValPips();

			return;
		}else if (src.equals(this.sopf.E_RB_TRAIL))
		{
			if (this.sopf.E_RB_TRAIL.isSelected() == true)
			{
				this.sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
				this.sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(true);
			}else
			{
				this.sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(true);
				this.sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
			}
			this.sopf.changeCSasiTextBox();

			this.sopf.changeSasiValPips();
			return;

		}else if (
			src.equals(this.sopf.E_RB_SIKKO_NARIYUKI) ||
			src.equals(this.sopf.E_RB_SIKKO_STREAM))
		{
			// Switching the execution method only toggles slippage editing, with the same rule
			// remappingOrderLayout applies, so no rebuild is needed.
			final boolean isEditableSlide =
				this.sopf.E_RB_SIKKO_STREAM.isSelected();
			this.sopf.E_SLIPPAGE.setEditable(isEditableSlide);
			this.sopf.E_LB_SLIPPAGE.setEnabled(isEditableSlide);
			return;
		}

		// その他
		remappingOrderLayout();
		remappingTableLayout();
	}

	/** 位置設定のための変数 */
	public Point getSBPanelBottom()
	{
		// Returns the bottom-centre of the stream box panel in its parent's coordinates. For
		// example, a panel at (0, 41) sized 320×89 gives (160, 130). This requires a prior
		// remapping so that streamBox is set.
		if (this.streamBox.getLocation() != null)
		{
			return new Point(
					streamBoxPanel.getLocation().x + streamBoxPanel.getWidth()/2,
					streamBoxPanel.getLocation().y + streamBoxPanel.getHeight());
		}else
		{
			return new Point(0, 0);
		}
	}
}
