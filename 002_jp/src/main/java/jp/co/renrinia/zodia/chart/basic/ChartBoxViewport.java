/*
 * Builds and lays out a floating Swing box on the chart canvas showing the price data at the
 * crosshair point: the bar's date, its open/high/low/close values (or close only for tick bars) on
 * the main chart, and the current values of each technical indicator. Each repaint reads the box
 * position, hide list and display flags from the chart property manager, discards the previous
 * child components, and creates a new panel tree. Spot-point, property and mouse events update the
 * shown index, drag the box (persisting the new position back to the property manager) and show
 * tooltips. Clicks on the box's small buttons become action commands like "Close.NAME" or
 * "Chart.NAME", handled in actionPerformed to collapse, expand or remove technicals or to hide the
 * whole box.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.chart.RichChartPane;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ViewportType;
import jp.co.renrinia.zodia.chart.basic.ChartViewComponent.ChartViewDetailManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.HeikinAshiCalculationData;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

import sun.font.FontDesignMetrics;

/**
 * 各種価格情報の四本値を表示するビュー論理クラスです。<br>
 * 
 */

public class ChartBoxViewport extends
		AbstractChartAnyDataViewport implements ChartViewport, ChartPropertiesEventListener, SpotPointEventListener, MouseListener, MouseMotionListener, ActionListener {

	/**
	 * Viewport type reported by getIdentifier.
	 */
	public static final ViewportType identifier = ViewportType.BOX_PLOT;

	/**
	 * Source of crosshair-index events; this viewport registers in the constructor and must
	 * unregister in dispose.
	 */
	private SpotPointManager spotPointManager; // スポットポイントの処理を行うマネージャ

	// 現在表示されているポイント
	private int viewIndex = 0;

	/**
	 * Shared date formats chosen in getDate by the bar type; they are static, so every instance
	 * uses the same formatter objects.
	 */
	private static final SimpleDateFormat FM_YMD = new SimpleDateFormat(
			"yyyy/MM/dd");
	private static final SimpleDateFormat FM_YMDHM = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm");
	private static final SimpleDateFormat FM_HMS = new SimpleDateFormat(
			"HH:mm:ss");
	private static final SimpleDateFormat FM_MDHM = new SimpleDateFormat(
			"MM/dd HH:mm");

	/**
	 * Order here fixes the row order in the box, and each entry is used both as a message key for
	 * the row name and to select the matching SelectValue.
	 */
	private static final String[] priceTypes = { "OPEN", "HIGH", "LOW", "CLOSE" };

	/**
	 * Layout constants in pixels: titleStartX is the left inset of titles, nameStartX of row
	 * names, labelHeight is the height of every row, and yohakuRight is the gap kept between value
	 * text and the box's right edge.
	 */
	private int titleStartX = 10;
	private int nameStartX = 30;
	private int labelHeight = 20;
	private int panelWidth = 160;
	private int yohakuRight = 10;
	/**
	 * Box origin within this component; loaded from the property manager and written back to it
	 * while dragging.
	 */
	private int panelX;
	private int panelY;
	private int panelHeight;
	/**
	 * Last mouse position in screen coordinates, set by mouseMoved and mouseDragged; each drag
	 * step moves the box by the difference from it.
	 */
	private int previousX;
	private int previousY;
	/**
	 * True only between a left-button press inside the box (not on a button) and the release;
	 * gates dragging in mouseDragged.
	 */
	private boolean boxMovingFlg = false;
	private JPanel boxPanel;
	/**
	 * Alpha 230 keeps the box slightly translucent over the chart.
	 */
	private Color boxBgColor = new Color(57, 57, 120, 230);
	private Color boxBorderColor = new Color(106, 107, 148, 230);
	private Color titleFontColor = new Color(255, 255, 255);
	private Color titleBgColor = new Color(84, 124, 106, 230);
	private Color contentFontColor = titleFontColor;
	private TrendLinePropertyValue trendLinePropertyValue;
	private int chartNo;
	private RichChartPane richChartPane;
	/**
	 * Buttons created during the last paint, rebuilt on every paint and used by the mouse handlers
	 * for screen-coordinate hit tests.
	 */
	private ArrayList<JButton> chartCloseBtns = new ArrayList<JButton>();
	/**
	 * Names (Technicals.name()) of technicals whose rows are collapsed for this chart number.
	 */
	private ArrayList<String> technicalHideList;
	private boolean hideAllFlg;// 四本値ボックス非表示用フラグ
	/**
	 * Tooltip built in mouseMoved for the button under the pointer; paintComponent adds it to the
	 * component when non-null.
	 */
	private JLabel toolTipLabel;
	/**
	 * Static, so the metrics set by the most recently constructed instance are shared by all
	 * instances in mouseMoved.
	 */
	private static FontMetrics fontMetrics;
	/**
	 * Set while the pointer is over a box button; mouseDragged ignores drags in that state.
	 */
	private boolean OnButton;

	/**
	 * Cursor shown while the box is dragged; stays null when the look-and-feel has no such icon.
	 */
	private ImageIcon cursorIcon_guu;
	private Cursor cursor_guu;

	/**
	 * 唯一のコンストラクタ。
	 * 
	 * @param chartManager
	 *            チャートマネージャ
	 * @param canvas
	 *            描画用コンポーネント
	 * @param viewDetail
	 *            ビューを構築する為のオプション詳細
	 * @param richChartPane
	 *            ボタン操作を通知するチャートペイン
	 */
	public ChartBoxViewport(ChartManager chartManager,
			JComponent canvas, ChartViewDetailManager viewDetail, RichChartPane richChartPane) {

		// Must run before the lines below, which read chartManager and chartPropertyManager
		// through this.
		setup(chartManager, canvas, viewDetail);

		spotPointManager = this.chartManager.getSpotPointManager();
		spotPointManager.addSpotPointEventListener(this);

		// Chart number 0 is the main chart; other numbers are sub-charts, which get title-only
		// boxes and a separate Y position and hide list.
		chartNo = viewDetail.getNo();
		// ボックスの位置を変更できるようにする
		panelX = this.chartPropertyManager.getValues().getBoxXValue();
		// X is shared by all charts while Y is stored per chart number.
		panelY = this.chartPropertyManager.getValues().getBoxYValue(chartNo);

		this.trendLinePropertyValue = this.chartManager.getTrendLinePropertyManager()
				.getTrendLinePropertyValue();
		// Sets the static fontMetrics used to size tooltip labels.
		fontMetrics = FontDesignMetrics.getMetrics(getFont());

		this.richChartPane = richChartPane;
		this.technicalHideList = chartPropertyManager.getTechnicalHideList(chartNo);

		// ドラッグ中に表示するカーソル
		cursorIcon_guu = (ImageIcon) UIManager.getIcon("cursor.hand.guu");
		// With a null cursor, the setCursor(null) calls elsewhere make the component use its
		// parent's cursor.
		if (cursorIcon_guu != null) {
			cursor_guu = Toolkit.getDefaultToolkit().createCustomCursor(
					cursorIcon_guu.getImage(), new Point(), "hand_guu");
		}

	}

	/**
	 * Rebuilds the whole box on each paint. It returns early with no components or only title
	 * labels when a mouse mode conflicts or the box display is off; otherwise it creates the
	 * date/price section (main chart only), then a title row plus optional value rows for each
	 * technical, stacking rows downward through y, clamps the box inside the component, and
	 * replaces all children with the box and any tooltip.
	 */
	@Override
	public void paintComponent(Graphics g) {

		// ボックス位置を更新
		int panelX = this.chartPropertyManager.getValues().getBoxXValue();
		// Local panelX shadows the field, so the clamping below changes only this paint's bounds,
		// while panelY is the field and keeps its clamped value.
		panelY = this.chartPropertyManager.getValues().getBoxYValue(chartNo);
		// Height starts at one row so the collapsed main-chart box is just the title bar.
		panelHeight = labelHeight;
		technicalHideList = chartPropertyManager.getTechnicalHideList(chartNo);
		hideAllFlg = chartPropertyManager.getIsAllTechnicalHide();

		// サブチャートでは全非表示を適用しない
		if (chartNo != 0) {
			// Sub-charts always show their technical rows, whatever the global hide-all setting.
			hideAllFlg = false;
		}
		viewFrom = this.chartPropertyManager.getValues().getFrom();
		// 表示するテクニカルのセット
		TreeSet<Technicals> set = new TreeSet<Technicals>(calculations.keySet());
		// Without price data nothing is rebuilt, so children from the previous paint stay in
		// place.
		if (this.prices == null || this.prices.length<1) {
			return;
		}
		// viewIndex is relative to the first visible bar, so adding viewFrom gives the absolute
		// index into prices; e.g. viewFrom 200 and viewIndex 15 give 215.
		int pT = viewIndex + viewFrom;
		// Odd name kept as is; it is just the left inset for title text.
		int yakatta = titleStartX;

		// During a trend-line or zoom mode the box is removed; sub-charts still show a compact
		// title label at the top-left.
		if (checkMouseConflict()) {
			this.chartPropertyManager.setOverBoxFlg(false);
			removeAll();
			// タイトルだけ表示させる
			if (chartNo != 0) {
				// Each label is sized to its measured text plus 10 pixels for the 5-pixel margins
				// of the compound border.
				for (Technicals key : set) {
					String title = modifyTitle(key.getAliasName(), key);
					JLabel techTitleLabel = new JLabel(title);
					FontMetrics metrics = FontDesignMetrics.getMetrics(techTitleLabel.getFont());
					int nameWidth = metrics.stringWidth(title);
					techTitleLabel.setForeground(titleFontColor);
					techTitleLabel.setBounds(5, 5, nameWidth + 10, labelHeight);
					techTitleLabel.setBackground(boxBgColor);
					Border border = techTitleLabel.getBorder();
					Border margin = new EmptyBorder(0, 5, 0, 5);
					techTitleLabel.setBorder(new CompoundBorder(border, margin));
					techTitleLabel.setLayout(null);
					techTitleLabel.setOpaque(true);
					// removeAll runs on each pass, so after the loop only the title of the last
					// technical in the sorted set remains.
					removeAll();
					add(techTitleLabel);
				}
			}
			return;
		}

		// 設定値を元に描画するかを判別する
		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			// With the box turned off, the main chart shows nothing and clears the over-box flag,
			// while sub-charts show the title label exactly as in the conflict case above.
			if (chartNo == 0) {
				this.chartPropertyManager.setOverBoxFlg(false);
				removeAll();
			} else {
				for (Technicals key : set) {
					String title = modifyTitle(key.getAliasName(), key);
					JLabel techTitleLabel = new JLabel(title);
					FontMetrics metrics = FontDesignMetrics.getMetrics(techTitleLabel.getFont());
					int nameWidth = metrics.stringWidth(title);
					techTitleLabel.setForeground(titleFontColor);
					techTitleLabel.setBounds(5, 5, nameWidth + 10, labelHeight);
					techTitleLabel.setBackground(boxBgColor);
					Border border = techTitleLabel.getBorder();
					Border margin = new EmptyBorder(0, 5, 0, 5);
					techTitleLabel.setBorder(new CompoundBorder(border, margin));
					techTitleLabel.setLayout(null);
					techTitleLabel.setOpaque(true);
					removeAll();
					add(techTitleLabel);
				}
			}
			return;
		}
		// ボックス用パネルを作成
		boxPanel = new JPanel();
		// Null layouts are used throughout, so every child must get explicit bounds or it will not
		// be visible.
		boxPanel.setLayout(null);
		boxPanel.setOpaque(true);
		// This local font metrics shadows the static field and is used to measure value text for
		// right alignment.
		FontMetrics fontMetrics = FontDesignMetrics.getMetrics(boxPanel.getFont());
		int y = 0;

		// ボタン用ラベルArrayListの初期化
		this.chartCloseBtns.clear();

		// Only the main chart shows the date and OHLC section; sub-charts start their technical
		// rows at y = 0.
		if (chartNo == 0) {
			// 表示設定がオンの場合描画
			int leftT = 0;

			// 指定indexが負の場合、描画しない
			int priceIndex;
			// An index past the end shows the last bar; a negative index stops the paint before
			// the box is added.
			if (pT >= this.prices.length) {
				// 最後の要素を取得
				priceIndex = this.prices.length - 1;
			} else if (pT < 0) {
				return;
			} else {
				priceIndex = pT;
			}
			ChartPrice cp = this.prices[priceIndex];
			ZCAshiType type = this.commodityValue.getKey().getAshiType();
			String date = getDate(cp, type);

			// Type 7 gets a narrower 120-pixel box, all others 160; the width also sets every
			// button and value position below.
			switch (type.getType()) {
			case 7:
				panelWidth = 120;
				break;
			default:
				panelWidth = 160;
				break;
			}

			int yohakuLeft = 0;
			int temp = 0;
			// Name labels are as wide as the measured width of that sample text, so all row names
			// share one width.
			int nameLabelWidth = fontMetrics.stringWidth("始値");

			// タイトル行描画
			JPanel titlePanel = new JPanel();
			titlePanel.setOpaque(true);
			titlePanel.setLayout(null);
			titlePanel.setBackground(titleBgColor);
			titlePanel.setBounds(0, 0, panelWidth, labelHeight);
			// Leaves 45 pixels at the right of the title bar for the two buttons.
			JLabel dateLabel = createTitleLabel(date, yakatta + yohakuLeft, y, panelWidth - 45, labelHeight);
			titlePanel.add(dateLabel);
			// Only one of the expand/collapse-all buttons is shown, according to the current
			// hide-all state.
			if (hideAllFlg) {
				// 全項目を開くボタン
				JButton openButton = createFourValueOpenButton(panelWidth);
				titlePanel.add(openButton);
			} else {
				JButton closeButton = createFourValueCloseButton(panelWidth);
				titlePanel.add(closeButton);
			}

			// The box close button sits at panelWidth - 25, right of the collapse button at
			// panelWidth - 45; with width 160 these are at x 135 and 115.
			JButton closeButton = createFourValueBoxCloseButton(panelWidth);
			closeButton.setOpaque(false);
			titlePanel.add(closeButton);
			boxPanel.add(titlePanel);
			y += labelHeight;

			// Collapsed state: the box is only the title bar, clamped at least 5 pixels from each
			// edge, and technical rows are skipped entirely.
			if (hideAllFlg) {
				// 表示可能範囲から外れている場合は値を調整する
				if (getHeight() < this.panelY + panelHeight + 5) {
					// 高さ
					this.panelY = getHeight() - panelHeight - 5;
				}
				if (this.panelY - 5 < 0) {
					this.panelY = 5;
				}
				if (getWidth() < panelX + panelWidth + 5) {
					// 横幅
					panelX = getWidth() - panelWidth - 5;
				}
				if (panelX - 5 < 0) {
					panelX = 5;
				}

				// panelHeight is still labelHeight here, so the box is one row tall.
				boxPanel.setBounds(panelX, this.panelY, panelWidth,
						panelHeight);
				boxPanel.setBorder(new LineBorder(boxBorderColor));
				removeAll();
				if (this.toolTipLabel != null) {
					add(this.toolTipLabel);
				}
				add(boxPanel);
				return;

			} else {
				// The select type decides which price series getPrice reads for each value.
				SelectType selectType = chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType();
				SelectValue selectValue = null;
				JPanel dataPanel = new JPanel();
				dataPanel.setBackground(boxBgColor);
				// Tick bars carry only one price, so a single close row is shown.
				if (type != null
						&& (type.equals(ZCAshiType.ASHI_TICK) || type
								.equals(ZCAshiType.ASHI_TICK2))) {
					// ティックは終値のみ
					String nameText = ChartMessageManager.getMessage("CLOSE");
					String dataText = cp.getPrice(selectType, SelectValue.CLOSE).toString();
					JLabel nameLabel = createNameLabel(nameText, nameStartX, y, nameLabelWidth, labelHeight, contentFontColor);
					boxPanel.add(nameLabel);

					int dataLabelWidth = fontMetrics.stringWidth(dataText);
					// Right-aligns the value: with width 160, yohakuRight 10 and a text 40 pixels
					// wide, the label starts at x 110.
					JLabel dataLabel = createDataLabel(dataText, panelWidth - dataLabelWidth - yohakuRight, y, dataLabelWidth, labelHeight, contentFontColor);
					dataPanel.add(dataLabel);
					y += labelHeight;
				} else {
					// One row per entry in priceTypes; selectValue is reassigned on each pass by
					// the switch.
					for (String status : priceTypes) {
						// 始値・高値・安値・終値の取得
						String nameText = ChartMessageManager.getMessage(status);
						switch (status) {
						case "OPEN":
							selectValue = SelectValue.OPEN;
							break;
						case "HIGH":
							selectValue = SelectValue.HIGH;
							break;
						case "LOW":
							selectValue = SelectValue.LOW;
							break;
						case "CLOSE":
							selectValue = SelectValue.CLOSE;
							break;
						}
						String dataText = cp.getPrice(selectType, selectValue).toString();
						JLabel nameLabel = createNameLabel(nameText, nameStartX, y, nameLabelWidth, labelHeight, contentFontColor);

						dataPanel.add(nameLabel);

						temp = fontMetrics.stringWidth(dataText);
						JLabel dataLabel = createDataLabel(dataText, panelWidth - temp - yohakuRight, y, temp, labelHeight, contentFontColor);
						dataPanel.add(dataLabel);
						y += labelHeight;
					}
				}
				// Adds 5 pixels of bottom padding below the price rows.
				y += 5;
				// ラベルを囲うJPanelを配置
				dataPanel.setBounds(0, 0, panelWidth, y);
				// dataPanel starts at 0,0 and spans the title row too, so it also serves as the
				// background behind the title panel.
				boxPanel.add(dataPanel);
			}

		}

		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			return;
		}

		// テクニカル分のデータ表示
		for (Technicals key : set) {
			// Technicals come from calculations in TreeSet order, so they always appear in enum
			// order.
			if (key == null) {
				continue;
			}
			TechnicalDataCalculation td = calculations.get(key);
			if (td == null) {
				continue;
			}
			TechnicalDetailData[] tData;

			// Any exception from the calculation is treated like missing data and the technical is
			// skipped.
			try {
				// Uses the unclamped index pT, unlike the price rows, which clamp to the last bar.
				tData = td.getIndexTechnicalDetailData(pT);
			} catch (Exception ex) {
				tData = null;
			}

			if (tData == null) {
				continue;
			}

			// テクニカル名(ID)の描画
			JPanel technicalTitlePanel = new JPanel();
			technicalTitlePanel.setBackground(titleBgColor);
			technicalTitlePanel.setOpaque(true);
			// Title rows are placed at the current y inside boxPanel, below the price section or
			// previous technical.
			technicalTitlePanel.setBounds(0, y, panelWidth, labelHeight);
			int pointNum = tData.length;
			String title = modifyTitle(key.getAliasName(), key);
			JLabel techTitleLabel = new JLabel(title);
			techTitleLabel.setForeground(titleFontColor);
			// The title spans almost the full width, so the buttons added after it overlap its
			// right end.
			techTitleLabel.setBounds(yakatta, 0, panelWidth - 4, labelHeight);
			technicalTitlePanel.add(techTitleLabel);

			// The command prefix tells actionPerformed whether to expand or collapse this
			// technical; the text after the dot is the enum name.
			if (technicalHideList.contains(key.name())) {
				// 折りたたまれている場合、開くボタン作成
				String id = "Open." + key.name();
				String name = key.getAliasName();
				JButton openButton = createTechnicalOpenButton(panelWidth, id, name);
				technicalTitlePanel.add(openButton);
			} else {
				// 折りたたむボタン作成
				String id = "Close." + key.name();
				String name = key.getAliasName();
				JButton closeButton = createTechnicalCloseButton(panelWidth, id, name);
				technicalTitlePanel.add(closeButton);
			}

			// The "Chart." prefix falls through to actionPerformed's final branch, which removes
			// the technical from the chart.
			String id = "Chart." + key.name();
			String name = key.getAliasName();
			// The main chart's HEIKIN_ASHI technical gets no remove button.
			if (chartNo == 0 && key == Technicals.HEIKIN_ASHI) {
				// メインチャートの平均足には削除ボタンを付けない
			} else {
				// ×ボタン作成
				JButton removeButton = createTechnicalRemoveButton(panelWidth, id, name);
				technicalTitlePanel.add(removeButton);
			}

			boxPanel.add(technicalTitlePanel);
			y += labelHeight;

			// Collapsed technicals keep only their title row.
			if (technicalHideList.contains(key.name())) {
				continue;
			}
			
			// Row positions inside this panel are relative (length), and the panel itself is
			// placed at query, the y where its rows begin.
			JPanel technicalDataPanel = new JPanel();
			technicalDataPanel.setBackground(boxBgColor);
			technicalDataPanel.setOpaque(true);
			technicalDataPanel.setBounds(0, 0, panelWidth, labelHeight);
			int length = 0;
			int query = y;
			
			// Only visible detail entries add rows, so a technical with no visible entries gets a
			// zero-height data panel.
			for (int j = 0; j < pointNum; j++) {
				if (tData[j].isVisible() == true) {
					String tName = tData[j].getTitle();
					String tValue = tData[j].getValueString();
					// ラベルを明示的に作成しているのは色、値ごとにつける為

					int pXSE = fontMetrics.stringWidth(tName);
					int pXSE2 = fontMetrics.stringWidth(tValue);

					// 指定の色を決定
					Color drawColor = tData[j].getColor();
					// Right-aligns the value the same way as the price rows.
					int valueX = panelWidth - pXSE2 - yohakuRight;
					if (calculations != null) {
						TechnicalDataCalculation td1 = calculations.get(key);
						// With the GLAYSCALE color pattern, HEIKIN_ASHI rows use the plain content
						// color instead of their own color.
						if (td1 instanceof HeikinAshiCalculationData) {
							if (this.chartPropertyManager.getValues().getColorPattern().equals(ColorPattern.GLAYSCALE)) {
								drawColor = contentFontColor;
							}
						}
					}

					// 色付きの■作成
					if (key != Technicals.HEIKIN_ASHI) {
						// The colored square marks each line's color; HEIKIN_ASHI rows have none.
						JLabel boxLabel = createBoxLabel(length, labelHeight, drawColor);
						technicalDataPanel.add(boxLabel);
					}

					// Name starts 5 pixels left of price-row names and passes through modifyItem
					// for shorter item names.
					JLabel nameLabel = createNameLabel(modifyItem(tName), nameStartX - 5, length, pXSE, labelHeight, titleFontColor);
					technicalDataPanel.add(nameLabel);

					JLabel vLabel = createDataLabel(tValue, valueX, length, pXSE2, labelHeight, titleFontColor);
					technicalDataPanel.add(vLabel);

					length += labelHeight;
				}
			}

			// Adds this technical's row height to the running box height.
			y += length;
			technicalDataPanel.setBounds(0, query, panelWidth, length);
			boxPanel.add(technicalDataPanel);
		}
		// y now holds the total content height, which becomes the box height.
		panelHeight = y;
		// 表示可能範囲から外れている場合は値を調整する
		if (getHeight() < this.panelY + panelHeight + 5) {
			// 高さ
			this.panelY = getHeight() - panelHeight - 5;
		}
		// Clamps the box so it keeps a 5-pixel margin; e.g. component height 300, panelY 280 and
		// height 100 give 300 < 385, so panelY becomes 195.
		if (this.panelY - 5 < 0) {
			this.panelY = 5;
		}
		if (getWidth() < panelX + panelWidth + 5) {
			// 横幅
			panelX = getWidth() - panelWidth - 5;
		}
		if (panelX - 5 < 0) {
			panelX = 5;
		}

		// The box itself is transparent; the colored sub-panels supply its background.
		boxPanel.setBounds(panelX, this.panelY, panelWidth, panelHeight);
		boxPanel.setOpaque(false);
		boxPanel.setBorder(new LineBorder(boxBorderColor));
		// Children are replaced wholesale, and the tooltip is added before the box.
		removeAll();
		if (this.toolTipLabel != null) {
			add(this.toolTipLabel);
		}
		add(boxPanel);

	}

	/**
	 * このビュー内のすべてを管理する親クラスの一部計算です。<br>
	 * ここでは表示範囲を更新します。
	 */
	@Override
	protected synchronized void allCalculation() {
		// Leaves the view range unchanged while no technical calculations exist.
		if (calculations == null || calculations.isEmpty()) {
			return;
		}
		viewFrom = this.chartPropertyManager.getValues().getFrom();
		viewTo = this.chartPropertyManager.getValues().getTo();
		viewCount = this.chartPropertyManager.getValues().getViewCount();
	}

	/**
	 * 各種イベントリスナのクリアなど、アンインストール時に必要な処理を行います。 リソース解放などが目的です。
	 */
	@Override
	public void dispose() {
		// Unregisters from the spot-point manager, which otherwise keeps a reference to this
		// viewport.
		spotPointManager.removeSpotPointEventListener(this);
		super.dispose();
	}

	/**
	 * ボックスを開くためのボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createFourValueOpenButton(int tempX) {
		// The ".all" suffix gives actionPerformed a second token to split on, though the
		// all-commands don't use it.
		String id = "OpenAll.all";
		String name = "";
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * ボックスを閉じるためのボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createFourValueCloseButton(int tempX) {
		String id = "CloseAll.all";
		String name = "";
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * チャートボックス（四本値のボタン）の閉じるボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createFourValueBoxCloseButton(int tempX) {
		String id = "Chart.FourValueBox";
		String name = "";
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * テクニカルボックス（オシレータなどのテクニカルインジケータ）を開くためのボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @param id
	 *            ボタンのID
	 * @param name
	 *            対象テクニカルの名前
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createTechnicalOpenButton(int tempX, String id, String name) {
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * テクニカルボックス（オシレータなどのテクニカルインジケータ）を閉じるためのボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @param id
	 *            ボタンのID
	 * @param name
	 *            対象テクニカルの名前
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createTechnicalCloseButton(int tempX, String id, String name) {
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * テクニカルインジケータを削除するためのボタンを生成します。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @param id
	 *            ボタンのID
	 * @param name
	 *            対象テクニカルの名前
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createTechnicalRemoveButton(int tempX, String id, String name) {
		return createValueBoxButton(tempX, id, name);
	}

	/**
	 * チャートボックスの各種ボタンを生成する共通メソッドです。
	 * 
	 * @param tempX
	 *            ボタンのＸ座標
	 * @param id
	 *            ボタンのID
	 * @param name
	 *            対象テクニカルの名前
	 * @return 作成したボタンオブジェクト
	 */
	private JButton createValueBoxButton(int tempX, String id, String name) {
		// Shared button factory: the id prefix selects text, tooltip and offset from the right
		// edge tempX, the id becomes the action command, and each button is recorded in
		// chartCloseBtns for mouse hit tests.
		JButton closeButton = new JButton();
		String text = "";
		String toolTip = "";
		int hoseiX = 0;
		int pslHeight = labelHeight;
		Float fontSize = 12f;
		// "CloseAll" and "OpenAll" are tested before "Close" and "Open" because they start with
		// those shorter prefixes.
		if (id.startsWith("CloseAll")) {
			text = "-";
			toolTip = "全ての項目を非表示にします";
			tempX -= 45;
		} else if (id.startsWith("OpenAll")) {
			text = "+";
			toolTip = "全ての項目を表示します";
			tempX -= 45;
		} else if (id.startsWith("Close")) {
			text = "-";
			toolTip = name + "を非表示にします";
			tempX -= 45;
		} else if (id.startsWith("Open")) {
			text = "+";
			toolTip = name + "を表示します";
			tempX -= 45;
		} else if (id.equals("Chart.FourValueBox")) {
			text = "x";
			toolTip = "四本値を非表示にします";
			tempX -= 25;// 右端から程よい距離に
			hoseiX = 0;
			pslHeight = 21;
			fontSize = 11f;
			closeButton.setFont(closeButton.getFont().deriveFont(fontSize));
		} else {
			text = "x";
			toolTip = name + "を削除します";
			tempX -= 25;// 右端から程よい距離に
			hoseiX = 0;
			pslHeight = 21;
			fontSize = 11f;
			closeButton.setFont(closeButton.getFont().deriveFont(fontSize));
		}
		closeButton.setLayout(null);
		closeButton.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		closeButton.setBorderPainted(false);
		closeButton.setText(text);
		closeButton.setToolTipText(toolTip);
		// Buttons are 20 pixels wide at the top of their row; x buttons are 21 pixels tall and one
		// font size smaller.
		closeButton.setBounds(tempX + hoseiX, 0, 20, pslHeight);
		closeButton.setContentAreaFilled(false);
		closeButton.setForeground(contentFontColor);
		closeButton.setOpaque(false);
		// Clicking fires actionPerformed on this viewport, whether from Swing or from doClick in
		// mouseClicked.
		closeButton.addActionListener(this);
		closeButton.setActionCommand(id);
		chartCloseBtns.add(closeButton);

		return closeButton;
	}

	/**
	 * チャートボックス内のテクニカルタイトル等で使用する色つきの■ラベルを生成します。
	 * 
	 * @param yHei
	 *            ラベルのY軸位置
	 * @param labelHeight
	 *            ラベルの高さ
	 * @param color
	 *            ラベルの色
	 */
	private JLabel createBoxLabel(int yHei, int labelHeight, Color color) {
		// Square glyph at x 10, left of the name, colored with the technical line's color.
		JLabel colorLabel = new JLabel("■");
		colorLabel.setForeground(color);
		colorLabel.setBounds(10, yHei, 15, labelHeight);
		return colorLabel;
	}

	/**
	 * チャートボックス内のテクニカルタイトル等で使用する文字ラベルを生成します。
	 * 
	 * @param text
	 *            表示文字列
	 * @param tempX
	 *            ラベルのＸ座標
	 * @param yHei
	 *            ラベルのY軸位置
	 * @param nameLabelWidth
	 *            ラベルの幅
	 * @param labelHeight
	 *            ラベルの高さ
	 * @return 作成したラベル
	 */
	private JLabel createTitleLabel(String text, int tempX, int yHei,
			int nameLabelWidth, int labelHeight) {
		JLabel nameLabel = new JLabel(text);
		nameLabel.setForeground(titleFontColor);
		nameLabel.setBounds(tempX, yHei, nameLabelWidth, labelHeight);
		return nameLabel;
	}

	/**
	 * チャートボックス内のテクニカルタイトル等で使用する文字ラベルを生成します。
	 * 
	 * @param nameText
	 *            表示文字列
	 * @param nameStartX
	 *            ラベルのＸ座標
	 * @param y
	 *            ラベルのY軸位置
	 * @param nameLabelWidth
	 *            ラベルの幅
	 * @param labelHeight
	 *            ラベルの高さ
	 * @param contentFontColor
	 *            ラベルの文字色
	 * @return 作成したラベル
	 */
	private JLabel createNameLabel(String nameText, int nameStartX, int y,
			int nameLabelWidth, int labelHeight, Color contentFontColor) {
		JLabel nameLabel = new JLabel(nameText);
		nameLabel.setForeground(contentFontColor);
		nameLabel.setBounds(nameStartX, y, nameLabelWidth, labelHeight);
		return nameLabel;
	}

	/**
	 * テクニカルボックス内の値ラベル（終値など表示するラベル部分）を生成します。
	 * 
	 * @param dataText
	 *            表示データ文字列
	 * @param tempX
	 *            ラベルのＸ座標
	 * @param y
	 *            ラベルのY軸位置
	 * @param dataLabelWidth
	 *            ラベルの幅
	 * @param labelHeight
	 *            ラベルの高さ
	 * @param contentFontColor
	 *            ラベルの文字色
	 * @return 作成したラベル
	 */
	private JLabel createDataLabel(String dataText, int tempX, int y,
			int dataLabelWidth, int labelHeight, Color contentFontColor) {
		JLabel dataLabel = new JLabel(dataText);
		dataLabel.setForeground(contentFontColor);
		dataLabel.setBounds(tempX, y, dataLabelWidth, labelHeight);
		// Right alignment plus a width equal to the measured text keep values flush against the
		// right margin.
		dataLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		return dataLabel;
	}

	/**
	 * 表示する日付情報を取得して返します。
	 * 
	 * @param cp
	 *            更新日時取得対象のチャート情報
	 * @param type
	 *            足の種類
	 * @return 取得した日時
	 */
	private String getDate(ChartPrice cp, ZCAshiType type) {
		// Returns null when the bar has no date-time; otherwise text formatted by the type code,
		// or an empty string for types that show no date.
		String date = null;
		ZTDateTime tDate = null;

		// Tick bars take the close's timestamp; other bars use the bar's own date-time.
		if (type != null
				&& (type.equals(ZCAshiType.ASHI_TICK) || type
						.equals(ZCAshiType.ASHI_TICK2))) {
			// ティックは終値
			tDate = cp.getPriceDateTime(this.commodityValue.getSelectType(), SelectValue.CLOSE);
		} else {
			tDate = cp.getDateTime();
		}
		if (tDate != null) {
			Date tmpDate = tDate.toCalendar(Calendar.getInstance()).getTime();

			// The switch groups type codes into time-only, date-only, empty or minute-style
			// formats.
			switch (type.getType()) {
			case 0:
			case 7:
				date = FM_HMS.format(tmpDate);
				break;
			case 1:
			case 2:
			case 3:
				date = FM_YMD.format(tmpDate);
				break;
			case 4:
			case 6:
				// 表示しない
				date = "";
				break;
			case 5:
				// Within type 5, an N of 60 or more includes the year, while smaller N shows month
				// and day only.
				if (60 <= type.getN()) {
					// 60以上・・・年月日 時間
					date = FM_YMDHM.format(tmpDate);
				} else {
					// 60未満・・・月日 時間
					date = FM_MDHM.format(tmpDate);
				}
				break;
			default:
				// それ以外・・・表示しない
				date = "";
				break;
			}
		}
		return date;
	}

	@Override
	public void updateViewport() {
		repaint();
	}

	@Override
	public ViewportType getIdentifier() {
		return identifier;
	}

	/**
	 * Updates the first visible index and repaints so the box follows scrolling.
	 */
	@Override
	public void horizonViewPortChanged(ChartPropertiesEvent chartPropertiesEvent) {
		viewFrom = this.chartPropertyManager.getValues().getFrom();
		repaint();
	}

	@Override
	public void verticalViewPortChanged(ChartPropertiesEvent chartPropertiesEvent) {
		// Do Nothing
	}

	@Override
	public void spotPointMoved(SpotPointEvent e) {
		// Index is stored even when the crosshair is hidden, but the box repaints only while it is
		// visible.
		viewIndex = e.getIndex();
		if (!this.chartPropertyManager.getValues().isCrossHairVisible()) {
			return;
		}
		repaint();
	}

	@Override
	public void setPriceDatas(ChartPrice[] chartPrice) {
		// Only stores the array; the next paint reads it.
		this.prices = chartPrice;
	}

	@Override
	public void crossHairStatusChanged(ChartPropertiesEvent chartPropertiesEvent) {
		repaint();
	}

	@Override
	public void initializedDataRecived(PriceDataReciveEvent priceDataReciveEvent) {
		// Do Nothing
	}

	@Override
	public void updateDataRecived(PriceDataReciveEvent priceDataReciveEvent) {
		// Do Nothing
	}

	@Override
	public void pause(boolean b) {
		// Do Nothing
	}

	@Override
	protected boolean checkDraw() {
		// Always true here, so checkMouseConflict depends only on the trend-line, zoom and
		// box-display settings.
		return true;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Hit-tests the pointer against the box and its buttons in screen coordinates, setting the
		// over-box flag and building a tooltip label for the hovered button.
		if (checkMouseConflict())
			return;

		// 設定値を元に描画するかを判別する
		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			return;
		}
		// Null before the first full paint or after a mouse conflict has cleared it.
		if (boxPanel == null) {
			return;
		}

		boolean hit = false;
		boolean buttonHit = false;
		// マウスオーバー
		previousX = e.getLocationOnScreen().x;
		previousY = e.getLocationOnScreen().y;
		int boxLeftX = boxPanel.getLocationOnScreen().x;
		int boxRightX = boxPanel.getLocationOnScreen().x + boxPanel.getWidth();
		int boxLeftY = boxPanel.getLocationOnScreen().y;
		int boxRightY = boxPanel.getLocationOnScreen().y + boxPanel.getHeight();
		if (boxLeftX <= previousX && previousX <= boxRightX) {
			if (boxLeftY <= previousY && previousY <= boxRightY) {
				// マウスがボックス上にある
				this.chartPropertyManager.setOverBoxFlg(true);
				hit = true;
			} else {
				this.chartPropertyManager.setOverBoxFlg(false);
			}
		} else {
			this.chartPropertyManager.setOverBoxFlg(false);
		}
		// Stops at the first button whose rectangle contains the pointer; the label is positioned
		// 10 pixels above the pointer.
		if (hit) {
			for (JButton closeButton : chartCloseBtns) {
				// ボタン上にマウスがあるか
				int closeButtonLeftX = closeButton.getLocationOnScreen().x;
				int closeButtonRightX = closeButton.getLocationOnScreen().x + closeButton.getWidth();
				int closeButtonLeftY = closeButton.getLocationOnScreen().y;
				int closeButtonRightY = closeButton.getLocationOnScreen().y + closeButton.getHeight();
				if (closeButtonLeftX <= previousX && previousX <= closeButtonRightX) {
					if (closeButtonLeftY <= previousY && previousY <= closeButtonRightY) {
						// マウスがボタン上にある
						String message = closeButton.getToolTipText();
						JLabel label = new JLabel(message);
						// Sized from the static font metrics with 5 extra pixels of width.
						label.setBounds(e.getX(), e.getY() - 10, fontMetrics.stringWidth(message) + 5, fontMetrics.getHeight());
						label.setForeground(Color.black);
						label.setBackground(new Color(255, 255, 224));
						label.setBorder(new LineBorder(boxBorderColor));
						label.setOpaque(true);
						this.toolTipLabel = label;
						buttonHit = true;
						OnButton = true;
						break;
					}
				}
			}
		}
		// Leaving every button clears the tooltip so the next paint drops it.
		if (!buttonHit) {
			OnButton = false;
			this.toolTipLabel = null;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (checkMouseConflict())
			return;

		// 設定値を元に描画するかを判別する
		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			return;
		}
		if (boxPanel == null) {
			return;
		}
		// A right-click resets the cursor; on sub-charts it also stops before any drag can start.
		if (MouseEvent.BUTTON3 == e.getButton()) {
			// The cursor is changed on the component three levels above the one the mouse listener
			// is attached to.
			Component c = this.mouseListenerAddComponent.getParent().getParent().getParent();
			c.setCursor(null);
			if (1 <= chartNo) {
				boxMovingFlg = false;
				return;
			}

		}

		boolean hit = false;
		int startX = e.getLocationOnScreen().x;
		int startY = e.getLocationOnScreen().y;
		int boxLeftX = boxPanel.getLocationOnScreen().x;
		int boxRightX = boxPanel.getLocationOnScreen().x + boxPanel.getWidth();
		int boxLeftY = boxPanel.getLocationOnScreen().y;
		int boxRightY = boxPanel.getLocationOnScreen().y + boxPanel.getHeight();

		// Dragging starts only for a left-button press inside the box; presses elsewhere clear the
		// flag.
		boxMovingFlg = false;
		if (boxLeftX <= startX && startX <= boxRightX) {
			if (boxLeftY <= startY && startY <= boxRightY) {
				// マウスがボックス上にある
				if (e.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				boxMovingFlg = true;
				this.chartPropertyManager.setOverBoxFlg(true);
			}
		}
		// A press on a button still leaves boxMovingFlg true, but the drag cursor and
		// order-dragging flag are not set.
		if (boxMovingFlg) {
			for (JButton closeButton : chartCloseBtns) {
				int closeButtonLeftX = closeButton.getLocationOnScreen().x;
				int closeButtonRightX = closeButton.getLocationOnScreen().x + closeButton.getWidth();
				int closeButtonLeftY = closeButton.getLocationOnScreen().y;
				int closeButtonRightY = closeButton.getLocationOnScreen().y + closeButton.getHeight();
				if (closeButtonLeftX <= startX && startX <= closeButtonRightX) {
					if (closeButtonLeftY <= startY && startY <= closeButtonRightY) {
						hit = true;
						break;
					}
				}
			}
		}
		// Marks a drag in progress in the property manager and shows the grab cursor.
		if (!hit && boxMovingFlg) {
			this.chartPropertyManager.setOrderDraggingFlg(true);
			Component c = this.mouseListenerAddComponent.getParent().getParent().getParent();
			c.setCursor(cursor_guu);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Ends the drag state set in mousePressed and restores the inherited cursor.
		if (boxMovingFlg) {
			this.chartPropertyManager.setOrderDraggingFlg(false);
			Component c = this.mouseListenerAddComponent.getParent().getParent().getParent();
			c.setCursor(null);
		}
	}

	@Override
	protected boolean checkMouseConflict() {
		boolean check = false;
		// Uses a non-short-circuit OR, so checkDraw is always evaluated; a true result means the
		// box must not react to the mouse.
		check = this.chartManager.getTrendLinePropertyManager().getTrendLinePropertyValue().isTrendLineEnabled() | !checkDraw();
		if (!check) {
			if (this.trendLinePropertyValue.getZoomInMode()) {
				check = true;
			}
		}
		
		// Dropping boxPanel makes the mouse handlers ignore the box until the next full paint
		// rebuilds it.
		if (check) {
			this.boxPanel = null;
		}

		// 四本値非表示のメインチャートでは処理しない
		if(!this.chartPropertyManager.getValues().isFourValueBoxDisplay()&&chartNo==0) {
			// Marks a conflict on the main chart when the box is hidden, but unlike the cases
			// above it leaves boxPanel as it is.
			check = true;
		}

		return check;

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (checkMouseConflict()) {
			return;
		}

		// 設定値を元に描画するかを判別する
		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			return;
		}
		// Drags that start on a button do not move the box.
		if (OnButton) {
			return;
		}
		// Moves the box by the pointer's travel since the last event, with edge rules that pin it
		// near the component's borders.
		if (boxMovingFlg) {
			this.toolTipLabel = null;
			int mouseX = e.getLocationOnScreen().x;
			int mouseY = e.getLocationOnScreen().y;
			int left = 0;
			int right = 0;
			int up = 0;
			int under = 0;
			int paneHeight = getHeight();
			int paneWidth = getWidth();
			// 移動量
			int moveX = mouseX - previousX;
			// E.g. panelX 50 and pointer moved from 400 to 430 give newPanelX 80.
			int newPanelX = this.panelX + moveX;

			// X座標更新後画面端に飛び出すかチェック
			if (mouseX - 5 < getLocationOnScreen().x) {
				// A pointer within 5 pixels of the left edge pins the box at x 5.
				newPanelX = 5;
			}
			// A pointer within 30 pixels of the right edge pushes the box to the right edge.
			if (getLocationOnScreen().x + getWidth() - 30 < mouseX) {
				newPanelX = paneWidth - panelWidth;
			}
			// These two checks use the current position, so a box already outside the limits is
			// pulled back whatever the pointer did.
			if (paneWidth < this.panelX + panelWidth + 5) {
				newPanelX = paneWidth - panelWidth - 5;
			}

			if (this.panelX - 5 < 0) {
				newPanelX = 5;
			}

			// 移動量
			int moveY = mouseY - previousY;
			// Vertical movement follows the same rules as horizontal, measured against panelHeight
			// from the last paint.
			int newPanelY = this.panelY + moveY;

			// Y座標更新後画面端に飛び出すかチェック
			if (mouseY - 5 < getLocationOnScreen().y) {
				newPanelY = 5;
			}
			// Near the bottom edge, the box sits 5 pixels above it.
			if (getLocationOnScreen().y + getHeight() - 30 < mouseY) {
				newPanelY = getHeight() - panelHeight - 5;
			}

			// 高さ
			if (paneHeight < this.panelY + panelHeight + 5) {
				newPanelY = getHeight() - panelHeight - 5;
			}

			if (this.panelY - 5 < 0) {
				newPanelY = 5;
			}

			// X,Y座標の更新
			this.panelX = newPanelX;
			// 端点更新
			previousX = mouseX;
			// X,Y座標の更新
			this.panelY = newPanelY;
			// 端点更新
			previousY = mouseY;
			// CP上に反映
			this.chartPropertyManager.setBoxXValue(panelX);
			// Persisting the position lets the next paint, which reloads X and Y from the property
			// manager, draw the box at the new place.
			this.chartPropertyManager.setBoxYValue(panelY, chartNo);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (checkMouseConflict())
			return;

		// 設定値を元に描画するかを判別する
		if (!this.chartPropertyManager.getValues().isFourValueBoxDisplay()) {
			return;
		}

		// Handles single left clicks only, forwarding a click on any box button through doClick.
		if (e.getClickCount() >= 2) {
			return;
		}
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		int startX = e.getLocationOnScreen().x;
		int startY = e.getLocationOnScreen().y;

		// Hit-tests in screen coordinates against the buttons from the last paint.
		for (JButton closeButton : chartCloseBtns) {
			int closeButtonLeftX = closeButton.getLocationOnScreen().x;
			int closeButtonRightX = closeButton.getLocationOnScreen().x + closeButton.getWidth();
			int closeButtonLeftY = closeButton.getLocationOnScreen().y;
			int closeButtonRightY = closeButton.getLocationOnScreen().y + closeButton.getHeight();
			if (closeButtonLeftX <= startX && startX <= closeButtonRightX) {
				if (closeButtonLeftY <= startY && startY <= closeButtonRightY) {
					// マウスがボタン上にある
					closeButton.doClick();
					break;
				}
			}
		}

	}

	@Override
	public void boxXChanged(ChartPropertiesEvent e) {
		// ボックス位置を更新
		this.panelX = this.chartPropertyManager.getValues().getBoxXValue();
		// Reloads the shared X position, which may be changed by another chart's box.
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Without a chart pane to notify, every button command is ignored.
		if (this.richChartPane == null) {
			return;
		}

		// 各現在のフラグを決定
		String name = event.getActionCommand();

		// 対象のテクニカル名
		String[] inputArray = name.split(Pattern.quote("."));
		// Every command built in this class contains a dot, so index 1 is the technical name, or
		// "all" or "FourValueBox".
		String tecName = inputArray[1];

		// Prefix order matters: "CloseAll" and "OpenAll" must be tested before "Close" and "Open".
		if (name.startsWith("CloseAll")) {
			// 全項目を非表示にする
			hideAllFlg = true;
			this.chartPropertyManager.setIsAllTechnicalHide(hideAllFlg);

		} else if (name.startsWith("OpenAll")) {
			// 全項目を表示にする
			hideAllFlg = false;
			this.chartPropertyManager.setIsAllTechnicalHide(hideAllFlg);

		} else if (name.startsWith("Close")) {
			// ボックスを閉じる場合（テクニカルを非表示）
			this.technicalHideList.add(tecName);
			// The hide list for this chart number is stored back so later paints collapse the
			// technical.
			this.chartPropertyManager.setTecHideList(chartNo, technicalHideList);
		} else if (name.startsWith("Open")) {
			// ボックスを開く場合（テクニカルを表示）
			this.technicalHideList.remove(tecName);
			this.chartPropertyManager.setTecHideList(chartNo, technicalHideList);
		} else if (name.equals("Chart.FourValueBox")) {
			// 四本値チャートを非表示
			this.boxPanel = null;
			// Hiding the whole box is delegated to the chart pane with the original event.
			this.richChartPane.actionPerformed(event);
		} else {
			// チャートからテクニカルを削除する
			Technicals technicalEnum = Technicals.valueOf(tecName);
			if (technicalEnum == null) {
				return;
			}
			this.technicalHideList.remove(tecName);
			this.chartPropertyManager.setTecHideList(chartNo, technicalHideList);
			// Removes the technical from this chart, clears it from the hide list first, then asks
			// the pane to refresh its settings.
			this.richChartPane.getChartPanel().removeTechnical(technicalEnum, chartNo);
			this.richChartPane.repaintSetting();
		}
		repaint();
		// The tooltip is cleared after repaint is requested, so the coming paint does not show it.
		toolTipLabel = null;

	}

	/**
	 * ウインドウ上の表示タイトルをオプション形式に合わせて修正します。
	 */
	public String modifyTitle(String tecTitle, Technicals tech) {

		// ULTIMATE_OSCILLATOR is shown as "UO"; every other technical keeps the alias it was
		// given.
		if (tech == Technicals.ULTIMATE_OSCILLATOR) {
			tecTitle = "UO";
		}

		return tecTitle;
	}

	/**
	 * ウインドウ上の表示項目をオプション形式に合わせて修正します。
	 */
	public String modifyItem(String tecItem) {

		if (tecItem.startsWith("U-OSI")) {
			// replace removes every occurrence of "U-OSI", not only the leading one, so item names
			// drop that text entirely.
			tecItem = tecItem.replace("U-OSI", "");
		}

		return tecItem;
	}
}
