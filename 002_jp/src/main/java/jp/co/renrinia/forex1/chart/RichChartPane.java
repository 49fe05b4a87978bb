/*
 * Builds a Swing chart pane with a top toolbar, a side toolbar of chart tools and an FXChartPanel
 * with a price rate header; doLayout positions all three by hand. The top toolbar holds the
 * currency pair, chart option and date editors plus the search and four-value box buttons. Editor
 * changes arrive in stateChanged and toolbar commands in actionPerformed, and both reload or
 * reconfigure chartPanel and its ChartPropertyManager. Commands that are not handled with an early
 * return are then relayed to listeners added through addButtonListener. set restores a saved
 * ChartInfo into the editors, the manager, the vertical scale and the zoom history, and
 * toChartInfo writes the live state back into a ChartInfo. Zero-data notices from the chart and
 * requests from the chart data list service also switch or reload the chart, and nested helpers
 * filter and write CSV output.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListEvent;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListListener;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListService;
import jp.co.renrinia.forex1.chart.dialog.PriceAxleScaleChooser;
import jp.co.renrinia.forex1.chart.dialog.TechnicalConfigEditorDialog;
import jp.co.renrinia.forex1.chart.swing.ChartOption;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.chart.swing.PriceRatePanel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.AlertBean;
import jp.co.renrinia.forex1.rich.dialog.ChartDisplaySettingDialog;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.OptionOKCancelDialog;
import jp.co.renrinia.forex1.rich.dialog.ZeroNoticeDialog;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.event.ZeroNoticeEvent;
import jp.co.renrinia.zodia.chart.basic.event.ZeroNoticeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャートパネル。ツールバー、ヘッダ部、サイドバーで構成する。
 */
public class RichChartPane extends JPanel implements ActionListener,
    ChangeListener, ZeroNoticeEventListener, ChartDataListListener {
  /** トップバー */
  protected final ZToolBar topBar;
  /** サイドバー */
  protected final JToolBar sideBar;
  /** チャートパネル */
  protected final FXChartPanel chartPanel;
  /** 現在レートパネル */
  protected final PriceRatePanel priceRatePanel;
  /** 通貨ペア選択パネル */
  protected TradeEditor<STCurPair> cpSelector;
  /** 日付選択エディタ */
  protected TradeEditor<ZTDateTime> dateSelector;
  /** チャート表示オプション選択エディタ */
  protected TradeEditor<ChartOption> optionSelector;
  /** 境界線の幅 */
  protected int innerBorderSize = 5;
  /** 検索ボタン */
  private AbstractButton searchBtn;
  /** 四本値BOXボタン */
  private AbstractButton fourValueBoxBtn;
  /** 十字線ボタン */
  protected AbstractButton crossHairBtn;
  /** トレンドラインボタン */
  protected AbstractButton trendlineBtn;
  /** 区間ズームインボタン */
  protected AbstractButton zoomInBtn;
  /** 区間ズームアウトボタン */
  protected AbstractButton zoomOutBtn;
  /** ツールキット */
  private final F1RichToolKit toolKit;
  /** テクニカルライン描画ボタン */
  protected AbstractButton technicalDesignBtn;

  /** チャートデータが無い場合メッセージ出力 */
  private String zeroNoticeDailogTitle = "";
  /**
   * Text for the zero-data dialog. Both strings start empty and are replaced in the constructor
   * with the Chart.ZeroNotice.Title and Chart.ZeroNotice.Message properties, then reused by every
   * chartDataIsNone call.
   */
  private String zeroNoticeDailogMessage = "";

  /**
   * Shared chart data list service. The DataList command opens its comment list and passes this
   * pane, which implements ChartDataListListener.
   */
  private ChartDataListService service;

  /**
   * @return Returns the chartPanel.
   */
  public FXChartPanel getChartPanel() {
    return chartPanel;
  }

  /**
   * コンストラクタ
   * 
   * @param toolKit ツールキット
   * @param propery 設定プロパティ
   */
  protected RichChartPane(F1RichToolKit toolKit, ChartSettingProperty propery) {
    this.toolKit = toolKit;

    // The service must be fetched before any button exists, because the DataList command uses it
    // without a null check.
    service = ChartDataListService.getService();

    BasicCompoFactory factory = toolKit.getCompoFactory();
    // Replaces the default of 5 with the factory's dialog border thickness, which doLayout uses as
    // the gap between the bars and the chart.
    this.innerBorderSize = factory.getDialogBorderThickness();
    Color borderColor = factory.getColor("borderColor");

    // Each editor starts with a null value and registers this pane as its change listener;
    // stateChanged tells the three editors apart by event source.
    optionSelector = factory.createChartOptionEditor(null);
    optionSelector.addChangeListener(this);
    cpSelector = factory.createCPSelectorWithMyList("", null);
    cpSelector.addChangeListener(this);
    //Macの場合、プルダウンの幅を3ドット広げる
    if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      // Only the width grows; for example, a preferred size of 120x22 becomes 123x22 on a Mac, and
      // other systems keep the factory size.
      Dimension size = new Dimension(cpSelector.getComponent()
          .getPreferredSize().width + 3, cpSelector.getComponent()
          .getPreferredSize().height);
      cpSelector.getComponent().setPreferredSize(size);
    }
    // The date editor starts read-only. stateChanged and refreshDateEditor make it editable only
    // for ashi types 1, 2 and 3.
    dateSelector = factory.createDateEditor("Chart", null, 1998);
    dateSelector.setEditable(false);
    dateSelector.addChangeListener(this);

    searchBtn = createButton("Chart.Search", this);
    // Search stays disabled until the ashi type allows a date and a non-null date is chosen.
    searchBtn.setEnabled(false);

    fourValueBoxBtn = createButton("Chart.FourValueBox",
        this);

    topBar = factory.createZToolBar();
    topBar.setFocusable(false);

    topBar.add(cpSelector.getComponent());
    topBar.add(optionSelector.getComponent());

    // Puts a 5-pixel strut between the option editor and the date editor.
    topBar.add(Box.createHorizontalStrut(5));

    topBar.add(dateSelector.getComponent());
    topBar.add(searchBtn);
    topBar.add(fourValueBoxBtn);

    // createSideBar also assigns crossHairBtn, trendlineBtn, zoomInBtn, zoomOutBtn and
    // technicalDesignBtn. It must therefore run before set, setCrossLineButton, setTrendlineButton
    // or any zoom button method is used.
    sideBar = createSideBar();

    priceRatePanel = new PriceRatePanel(toolKit);
    priceRatePanel.setBackground(propery
        .getColor("horizonDetailInfoBackColor"));
    priceRatePanel.setForeground(propery
        .getColor("horizonDetailInfoFontColor"));

    // Labels for the open, high, low and close values shown in the rate header.
    priceRatePanel.setIgnitionDatas("始値:", "高値:", "安値:", "終値:");
    priceRatePanel.setMargin(12);
    priceRatePanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    priceRatePanel.setFont(priceRatePanel.getFont().deriveFont(12.0f));

    // Built through the overridable setupChartPanel with a view count of 100. priceRatePanel must
    // exist first, because it becomes the chart's info component on the next line.
    chartPanel = setupChartPanel(toolKit, this, 100, borderColor, propery);
    chartPanel.setInfoComponent(priceRatePanel);
    // Zero-data notices from the chart are handled by chartDataIsNone.
    chartPanel.addZeroNoticeListener(this);

    setOpaque(false);

    // Repaints and revalidates the chart after every size change that doLayout gives it.
    chartPanel.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        chartPanel.repaint();
        chartPanel.revalidate();
      }
    });
    // No layout manager is set, so child bounds come only from the doLayout override below.
    setLayout(null);

    add(topBar);
    add(sideBar);
    add(chartPanel);

    // The property values are converted with toString and read once here, at construction.
    zeroNoticeDailogTitle = toolKit.getPropertyDB().getProperty("Chart.ZeroNotice.Title").toString();
    zeroNoticeDailogMessage = toolKit.getPropertyDB().getProperty("Chart.ZeroNotice.Message").toString();
  }

  /**
   * RichFXChartPanelを作成する。
   */
  protected FXChartPanel setupChartPanel(F1RichToolKit toolKit,
      RichChartPane parent, int count, Color borderColor,
      ChartSettingProperty propery) {
    // The panel is created with this pane as its owner, and its background comes from the
    // chartBackGroundColorWhite property. Subclasses can override this method to supply a
    // different panel.
    FXChartPanel chartPanel = new RichFXChartPanel(toolKit, this, count,
        borderColor, propery);
    chartPanel
        .setBackground(propery
            .getColor("chartBackGroundColorWhite"));
    return chartPanel;
  }

  /**
   * チャート設定を変更
   */
  public void set(ChartInfo info) {
    // The pair is looked up by info.cpCode. When the currency master returns null, the whole
    // restore is skipped and the pane keeps its current state.
    STCurPair pair = toolKit.getCurrencyMaster().getCurrencyPair(
        info.cpCode);

    if (pair != null) {
      // Each editor's listener is removed around setValue so that stateChanged does not reset
      // parameters or reload the chart halfway through. updateChart below then does a single
      // reload with every setting in place. Clearing the date also leaves search disabled after
      // refreshDateEditor.
      dateSelector.removeChangeListener(this);
      dateSelector.setValue(null);
      dateSelector.addChangeListener(this);

      optionSelector.removeChangeListener(this);
      optionSelector.setValue(new ChartOption(info.ashiType, info.chartType));
      optionSelector.addChangeListener(this);

      // The cast below relies on cpSelector being a CPSelectorWithMyList, as created in the
      // constructor. The pair is added to that list before it is selected.
      cpSelector.removeChangeListener(this);
      ((CPSelectorWithMyList) cpSelector).addCurPair(pair);
      cpSelector.setValue(pair);
      cpSelector.addChangeListener(this);

      //テクニカル表示
      chartPanel.getChartComponent()[0]
          .setFlag(info.isTechnicalDisplay);

      //十字線表示
      setCrossLineButton(info.isCrossHair);

      //コメント表示
      setCommentButton(info.isCommentDisplay);
      //アラート表示
      setAlertButton(info.isAlertDisplay);
      //ポジション表示
      setPositionButton(info.isPositionDisplay);
      //新規指値・逆指値表示
      setNewOrderButton(info.isNewOrderDisplay);
      //決済注文表示
      setCloseOrderButton(info.isCloseOrderDisplay);
      //現在レートライン表示
      setNowRateLineButton(info.isNowRateLineDisplay);
      //四本値BOX表示
      setFourValueBoxButton(info.isFourValueBoxDisplay);
      //「現在」表示
      setNowRateShow(info.nowRateShow);
      //現在レート表示
      setIsNowRateShow(info.isNowRateShow);
      //値色替え表示
      setChangePointShow(info.changePointType, info.isChangePointDisplay);

      // The zoom range, box position, technical visibility and icon maps are given to the manager
      // before updateChart reloads the chart.
      ChartPropertyManager manager = chartPanel.getChartPropertyManager();

      //ズーム履歴
      if (info.getNowMaxIndex() >= 0) {
        // A negative nowMaxIndex means no zoom history was saved, so the manager's zoom range is
        // left unchanged.
        manager.setViewFormZoom(info.getViewFormZoom());
        manager.setViewToZoom(info.getViewToZoom());
        manager.setNowMaxIndex(info.getNowMaxIndex());
      }

      //四本値BOX配置
      manager.setBoxXValue(info.getFourValueBoxLocationX());
      manager.setBoxYValues(info.getFourValueBoxLocationY());

      //テクニカルライン表示非表示
      manager.setTechnicalHideList(info.getTechnicalHideList());
      manager.setIsAllTechnicalHide(info.isAllTechnicalHide());

      //新規指値・逆指値座標保持用ハッシュマップ
      ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> orderPointsMap = toolKit
          .getChartOrderIconXPointMap();
      // With no saved map and a toolkit map present, the manager receives the toolkit's own map
      // object, so changes made through the manager are visible to the toolkit. Otherwise a
      // non-empty saved map is copied one level deep (new outer and inner maps, same keys and
      // Double values), so the manager never edits info's maps. An empty or missing saved map
      // leaves the manager with null.
      if (info.getOrderIconXPointMaps() == null && orderPointsMap != null) {
        manager.setOrderIconXPointMaps(orderPointsMap);
      }
      else {
        ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> infoOrderPointsMap = info
            .getOrderIconXPointMaps();
        if (infoOrderPointsMap != null && !infoOrderPointsMap.isEmpty()) {

          ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> pointsMap = new ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>>();

          for (Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry : infoOrderPointsMap
              .entrySet()) {
            pointsMap.put(entry.getKey(),
                new ConcurrentHashMap<String, Double>(entry.getValue()));
          }

          manager.setOrderIconXPointMaps(pointsMap);
        }
        else {
          manager.setOrderIconXPointMaps(null);
        }
      }

      //ポジション座標保持用ハッシュマップ
      ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> posPointsMap = toolKit
          .getChartPositionIconXPointMap();
      // Follows the same rule as the order icon maps: the shared toolkit map when info has none,
      // otherwise a two-level copy or null.
      if (info.getPositionIconXPointMaps() == null && posPointsMap != null) {
        manager.setPositionIconXPointMaps(posPointsMap);
      }
      else {
        ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> infoPosPointsMap = info
            .getPositionIconXPointMaps();
        if (infoPosPointsMap != null && !infoPosPointsMap.isEmpty()) {

          ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> pointsMap = new ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>>();

          for (Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry : infoPosPointsMap
              .entrySet()) {
            pointsMap.put(entry.getKey(),
                new ConcurrentHashMap<String, Double>(entry.getValue()));
          }

          manager.setPositionIconXPointMaps(pointsMap);
        }
        else {
          manager.setPositionIconXPointMaps(null);
        }
      }

      // The view count and the commodity are applied before the scale. The PIPS branch below
      // therefore reads chartPanel.getNowRate() after the reload.
      chartPanel.setViewCount(info.count);
      updateChart(pair, info.ashiType, info.chartType);

      //縦軸スケール
      if (info.scaleType.equals(F1ChartConst.VerticalScaleType.AUTO)) {
        chartPanel.setAutoShowScale(
            info.chartPercentage, info.rateBarPercentage);
        // AUTO uses the full ZTNumber range as the axis bounds. The visible part comes from the
        // saved chart and rate bar percentages.
        chartPanel.setScaleType(
            F1ChartConst.VerticalScaleType.AUTO, ZTNumber.minValue(),
            ZTNumber.maxValue());
      }
      else if (info.scaleType.equals(F1ChartConst.VerticalScaleType.FIXED)) {

        // A missing or zero visible range falls back to the full axis bounds and is written back
        // into info, so the caller's object changes. For example, showMax with unscale 0 becomes
        // the same ZTNumber object as priceAxisUpper.
        if (info.showMax == null || info.showMin == null ||
            (info.showMax.getUnscale() == 0) ||
            (info.showMin.getUnscale() == 0)) {
          info.showMax = info.priceAxisUpper;
          info.showMin = info.priceAxisLower;
        }

        chartPanel.setFixedShowScale(info.showMax,
            info.showMin);
        chartPanel.setScaleType(
            F1ChartConst.VerticalScaleType.FIXED, info.priceAxisLower,
            info.priceAxisUpper);
      }
      else if (info.scaleType.equals(F1ChartConst.VerticalScaleType.PIPS)) {
        chartPanel
            .setScaleType(F1ChartConst.VerticalScaleType.PIPS);

        // The above and below pip distances are measured from the rate the reloaded chart reports
        // at this point.
        ZTNumber nowRate = chartPanel.getNowRate();
        chartPanel.setScalePips(info.abovePips,
            info.bellowPips, nowRate);

        chartPanel.setPipsShowScale(info.showAbovePips,
            info.showBellowPips);
      }

      // Recomputes date editability and the search button state for the restored ashi type without
      // going through stateChanged.
      refreshDateEditor();

      //コメント表示
      manager.setCommentDisplay(info.isCommentDisplay);
      //アラート表示
      manager.setAlertDisplay(info.isAlertDisplay);
      //ポジション表示
      manager.setPositionDisplay(info.isPositionDisplay);
      //新規指値・逆指値表示
      manager.setNewOrderDisplay(info.isNewOrderDisplay);
      //決済注文表示
      manager.setCloseOrderDisplay(info.isCloseOrderDisplay);
      //値色替え表示
      manager.setChangePointDisplay(info.isChangePointDisplay);
      //現在レートライン表示
      manager.setNowRateLineDisplay(info.isNowRateLineDisplay);
      //四本値BOX表示
      manager.setFourValueBoxDisplay(info.isFourValueBoxDisplay);
      //「現在」表示
      manager.setNowRateShow(info.nowRateShow);
      //現在レート表示
      manager.setIsNowRateShow(info.isNowRateShow);
      //値色替え種別
      manager.setChangePointType(info.changePointType);

      //テクニカルラインを一度nullにする
      manager.setTechnicalDisplay(null);

      // Zoom-out is disabled by default and re-enabled only when a saved zoom history is rebuilt
      // below, so a freshly restored chart has nothing to step back to.
      zoomOutBtn.setEnabled(false);
      //ズーム履歴
      if (info.getNowMaxIndex() >= 0) {
        // Rebuilds the viewport's zoom history from the values toChartInfo saved: the pre-zoom
        // count, the left and right x points, the axis bounds and the auto and pips flags.
        chartPanel.getChartComponent()[0]
            .getTrendLineViewport()
            .createZoomAreaHistory(info.getNowMaxIndex(),
                info.getCount_FP_preZoom(),
                info.getLeftPoint_X_FP_preZoom(),
                info.getRightPoint_X_FP_preZoom(),
                info.getPriceAxisLower_FP_preZoom(),
                info.getPriceAxisUpper_FP_preZoom(),
                info.isPriceAxisAuto_FP_preZoom(),
                info.isPriceAxisPips_FP_preZoom()
                );
        zoomOutBtn.setEnabled(true);
      }

      // Refreshes the zigzag data after all display flags are set, then repaints the pane.
      chartPanel.zigzagUpdate();

      repaint();
    }
  }

  /**
   * 上部ツールバーを取得
   * @return トップバー
   */
  public JToolBar getTopBar() {
    return topBar;
  }

  /**
   * オプションエディタを取得
   * @return チャートのオプションエディタ
   */
  public TradeEditor<ChartOption> getOptionSelector() {
    return optionSelector;
  }

  /**
   * 現在のチャート設定オブジェクトを作成する
   */
  public ChartInfo toChartInfo(ChartInfo info) {
    // Passing null creates a new ChartInfo. Passing an existing one fills it in place and returns
    // that same object, updating its ZTNumber fields with set where they already exist.
    if (info == null) info = new ChartInfo();

    // The option editor must hold a value here. The pair may be null, which gives a null cpCode.
    ChartOption opt = optionSelector.getValue();
    STCurPair pair = cpSelector.getValue();

    info.ashiType = opt.ashiType;
    info.chartType = opt.chartType;
    info.cpCode = pair != null ? pair.getCommodityCode() : null;
    info.count = chartPanel.getChartPropertyManager().getValues()
        .getViewCount();
    info.isCrossHair = crossHairBtn.isSelected();
    info.startDate = dateSelector.getValue();
    //縦軸の指定
    if (chartPanel.getScaleType().equals(
        F1ChartConst.VerticalScaleType.AUTO)) {

      // AUTO saves only the chart and rate bar percentages. All fixed and pips values are nulled,
      // so set later takes the AUTO branch.
      info.isPriceAxisAuto = true;
      info.scaleType = F1ChartConst.VerticalScaleType.AUTO;
      info.priceAxisLower = null;
      info.priceAxisUpper = null;
      info.abovePips = null;
      info.bellowPips = null;

      info.showMin = null;
      info.showMax = null;
      info.showAbovePips = null;
      info.showBellowPips = null;

      info.chartPercentage = chartPanel.getChartPropertyManager().getValues()
          .getChartShowPercentage();
      info.rateBarPercentage = chartPanel.getChartPropertyManager().getValues()
          .getRateBarPercentage();
    }
    else if (chartPanel.getScaleType().equals(
        F1ChartConst.VerticalScaleType.FIXED)) {

      // FIXED saves the axis bounds and the visible min and max, and forces the percentages to 100
      // and 0.
      info.isPriceAxisAuto = false;
      info.scaleType = F1ChartConst.VerticalScaleType.FIXED;
      info.abovePips = null;
      info.bellowPips = null;

      // Existing ZTNumber objects are updated in place rather than replaced, so anything else
      // holding those objects sees the new values.
      if (info.priceAxisLower == null || info.priceAxisUpper == null) {
        info.priceAxisLower = new ZTNumber(chartPanel
            .getFixedVerticalScaleMinNumber());
        info.priceAxisUpper = new ZTNumber(chartPanel
            .getFixedVerticalScaleMaxNumber());
      }
      else {
        info.priceAxisLower.set(chartPanel
            .getFixedVerticalScaleMinNumber());
        info.priceAxisUpper.set(chartPanel
            .getFixedVerticalScaleMaxNumber());
      }

      info.chartPercentage = 100.0;
      info.rateBarPercentage = 0.0;
      info.showAbovePips = null;
      info.showBellowPips = null;

      if (info.showMin == null || info.showMax == null) {
        info.showMin = new ZTNumber(chartPanel
            .getChartPropertyManager().getValues().getShowMinMax()
            .getMin());
        info.showMax = new ZTNumber(chartPanel
            .getChartPropertyManager().getValues().getShowMinMax()
            .getMax());
      }
      else {
        info.showMin.set(chartPanel
            .getChartPropertyManager().getValues().getShowMinMax()
            .getMin());
        info.showMax.set(chartPanel
            .getChartPropertyManager().getValues().getShowMinMax()
            .getMax());
      }
    }
    else {

      // Any scale type other than AUTO and FIXED is saved as PIPS, with the axis bounds and the
      // visible min and max nulled.
      info.isPriceAxisAuto = false;
      info.scaleType = F1ChartConst.VerticalScaleType.PIPS;
      info.priceAxisLower = null;
      info.priceAxisUpper = null;

      if (info.abovePips == null || info.bellowPips == null) {
        info.abovePips = new ZTNumber(chartPanel.getAbovePips());
        info.bellowPips = new ZTNumber(chartPanel.getBellowPips());
      }
      else {
        info.abovePips.set(chartPanel.getAbovePips());
        info.bellowPips.set(chartPanel.getBellowPips());
      }

      info.showMin = null;
      info.showMax = null;

      info.chartPercentage = 100.0;
      info.rateBarPercentage = 0.0;

      if (info.showAbovePips == null || info.showBellowPips == null) {
        info.showAbovePips = new ZTNumber(chartPanel
            .getChartPropertyManager().getValues().getShowAbovePips());
        info.showBellowPips = new ZTNumber(chartPanel
            .getChartPropertyManager().getValues().getShowBellowPips());
      }
      else {
        info.showAbovePips.set(chartPanel
            .getChartPropertyManager().getValues().getShowAbovePips());
        info.showBellowPips.set(chartPanel
            .getChartPropertyManager().getValues().getShowBellowPips());
      }
    }

    // The display flags below mirror, in reverse, the flags that set gives to the manager and the
    // button hooks.
    ChartPropertiesValue chartPropertiesValue = chartPanel
        .getChartPropertyManager().getValues();

    //コメント表示
    info.isCommentDisplay = chartPropertiesValue.isCommentDisplay();
    //アラート表示
    info.isAlertDisplay = chartPropertiesValue.isAlertDisplay();
    //ポジション表示
    info.isPositionDisplay = chartPropertiesValue.isPositionDisplay();
    //新規指値・逆指値表示
    info.isNewOrderDisplay = chartPropertiesValue.isNewOrderDisplay();
    //決済注文表示
    info.isCloseOrderDisplay = chartPropertiesValue.isCloseOrderDisplay();
    //値色替え表示
    info.isChangePointDisplay = chartPropertiesValue.isChangePointDisplay();
    //四本値BOX表示
    info.isFourValueBoxDisplay = chartPropertiesValue.isFourValueBoxDisplay();
    //現在レートライン表示
    info.isNowRateLineDisplay = chartPropertiesValue.isNowRateLineDisplay();
    //テクニカル表示
    info.isTechnicalDisplay = chartPanel
        .getChartComponent()[0].getFlag();
    //四本値BOX配置
    info.setFourValueBoxLocationX(chartPropertiesValue.getBoxXValue());
    info.setFourValueBoxLocationY(chartPropertiesValue.getBoxYValues());

    //テクニカルライン表示非表示
    info
        .setTechnicalHideList(chartPropertiesValue.getTechnicalHideListString());
    info.setAllTechnicalHide(chartPropertiesValue.isAllTechnicalHide());

    //「現在」表示
    info.nowRateShow = chartPropertiesValue.getNowRateShow();
    //現在レート表示
    info.isNowRateShow = chartPropertiesValue.isNowRateShow();
    //値色替え種別
    info.changePointType = chartPropertiesValue.getChangePointType();

    //新規指値・逆指値座標保持用ハッシュマップ
    ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> orderPointsMap = chartPropertiesValue
        .getOrderIconXPointMaps();

    // The manager's map is copied one level deep so the saved info does not share inner maps with
    // the live chart. An empty map is stored as null, which set later treats as absent and
    // replaces with the toolkit's map when one exists.
    if (orderPointsMap != null && !orderPointsMap.isEmpty()) {

      ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> pointsMap = new ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>>();

      for (Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry : orderPointsMap.entrySet()) {
        pointsMap.put(entry.getKey(), new ConcurrentHashMap<String, Double>(
            entry.getValue()));
      }

      info.setOrderIconXPointMaps(pointsMap);
    }
    else {
      info.setOrderIconXPointMaps(null);
    }

    //ポジション座標保持用ハッシュマップ
    ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> posPointsMap = chartPropertiesValue
        .getPositionIconXPointMaps();

    // The position icon map is copied the same way, with empty stored as null.
    if (posPointsMap != null && !posPointsMap.isEmpty()) {

      ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> pointsMap = new ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>>();

      for (Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry : posPointsMap.entrySet()) {
        pointsMap.put(entry.getKey(), new ConcurrentHashMap<String, Double>(
            entry.getValue()));
      }

      info.setPositionIconXPointMaps(pointsMap);
    }
    else {
      info.setPositionIconXPointMaps(null);
    }

    //ズーム情報
    int zoomNum = chartPanel.getChartComponent()[0]
        .getTrendLineViewport().getNowMaxIndex();
    if (zoomNum >= 0) {
      info.setNowMaxIndex(zoomNum);
      info
          .setCount_FP_preZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .getCount_FP_preZoom());
      info
          .setPriceAxisAuto_FP_preZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .isPriceAxisAuto_FP_preZoom());
      info
          .setPriceAxisPips_FP_preZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .isPriceAxisPips_FP_preZoom());

      info
          .setViewFormZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .getViewFrom());
      info
          .setViewToZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .getViewTo());
      
      // The pre-zoom price bounds are copied only when the pre-zoom axis was not AUTO; otherwise
      // info keeps its earlier values for them.
      if(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .isPriceAxisAuto_FP_preZoom() == false) {
        info
            .setPriceAxisLower_FP_preZoom(new ZTNumber(chartPanel
                .getChartComponent()[0].getTrendLineViewport()
                .getPriceAxisLower_FP_preZoom()));
        info
            .setPriceAxisUpper_FP_preZoom(new ZTNumber(chartPanel
                .getChartComponent()[0].getTrendLineViewport()
                .getPriceAxisUpper_FP_preZoom()));
      }
      info
          .setRightPoint_X_FP_preZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .getRightPoint_X_FP_preZoom());
      info
          .setLeftPoint_X_FP_preZoom(chartPanel
              .getChartComponent()[0].getTrendLineViewport()
              .getLeftPoint_X_FP_preZoom());
    }

    return info;
  }

  public void dispose() {
    // Passes disposal on to the chart panel and the price rate panel; the toolbars and editors are
    // left untouched.
    if (chartPanel != null) chartPanel.dispose();
    if (priceRatePanel != null) priceRatePanel.dispose();
  }

  /**
   * チャートの中止・再開
   * 
   * @param flag true:中止 false:再開
   */
  public void pause(boolean flag) {
    if (chartPanel != null) {
      chartPanel.pause(flag);
      // Resuming (flag false) also resets the chart's font sizes; pausing only passes the flag on.
      if (!flag) {
        resetFontSize();
      }
    }
  }

  /**
   * 十字線ボタン選択
   */
  protected void setCrossLineButton(boolean flag) {
    // Keeps the button's selection and the chart's crosshair visibility in step.
    crossHairBtn.setSelected(flag);
    chartPanel.setCrossHairVisible(flag);
  }

  protected void setFourValueBoxButton(boolean display) {
    // Only the button's selection changes here. Callers set the manager's four-value box flag
    // separately.
    fourValueBoxBtn.setSelected(display);
  }

  /**
   * This method and the setters that follow, up to setChangePointShow, have empty bodies here. set
   * and the Chart.Setting branch call them with each new value, so an overriding subclass receives
   * those values.
   */
  protected void setCommentButton(boolean display) {
  }

  protected void setAlertButton(boolean display) {
  }

  protected void setPositionButton(boolean display) {
  }

  protected void setNewOrderButton(boolean display) {
  }

  protected void setCloseOrderButton(boolean display) {
  }

  protected void setNowRateLineButton(boolean display) {
  }

  protected void setNowRateShow(ChartPropertiesValue.NowRateShowSetting nowRateShow) {
  }

  protected void setIsNowRateShow(boolean isNowRateShow){
  }

  protected void setChangePointShow(
      ChartPropertiesValue.ChangePointSetting changePointType, boolean isChangePointDisplay) {
  }

  /**
   * テクニカルラインボタン選択
   * 
   * @param flag true:ON false:OFF
   */
  protected void setTechnicalButton(boolean flag) {
    // Only the chart's technical visibility changes; no button state is touched here.
    chartPanel.setTechnicalVisible(flag);
  }

  public void repaintSetting() {
    // These are the same final redraw steps that set and the settings dialog branch use.
    chartPanel.zigzagUpdate();
    this.repaint();
  }

  /**
   * マグネットモードに切替
   * @param flg true:ON false:OFF
   */
  public void setMagnetMode(Boolean flg) {
    chartPanel.setMagnetMode(flg);
  }

  /**
   * トレンドラインの太さを設定
   */
  public void setTrendLineThickNess(String thicknessStr) {
    chartPanel.setTrendLineThickNess(thicknessStr);
  }

  /**
   * トレンドラインのインターバルを設定
   */
  public void setTrendLineInterval(String intervalStr) {
    chartPanel.setTrendLineInterval(intervalStr);
  }

  /**
   * 選択後のトレンドラインを再編集可能にする
   */
  public void reSetEditingTrendLine() {
    chartPanel.reSetEditingTrendLine();
  }

  /**トレンドラインボタン選択*/
  public void setTrendlineButton(boolean flag) {
    // Turning trend line drawing on switches zoom-in off, both its button and the chart mode, so
    // this method never leaves both active. Turning it off leaves zoom-in as it was.
    trendlineBtn.setSelected(flag);
    chartPanel.setTrendLineEnabled(flag);
    if (flag) {
      //ズームイン無効
      zoomInBtn.setSelected(false);
      chartPanel.setZoomInMode(false);
    }
    repaint();
  }

  /**
   * @param flag true:区間ズームアウトボタン選択
   *         false:区間ズームアウトボタン非選択
   */
  public void setZoomOutButton(boolean flag) {
    zoomOutBtn.setSelected(flag);
  }

  /**
   * ZoomOutボタン取得
   */
  public AbstractButton getZoomOutButton() {
    return zoomOutBtn;
  }

  /**
   * @param flag true:区間ズームアウトボタン選択
   *         false:区間ズームアウトボタン非選択
   */
  public void getZoomOutButton(boolean flag) {
    // Has the same effect as setZoomOutButton: it only sets the button's selection.
    zoomOutBtn.setSelected(flag);
  }

  /**
   * トレンドラインのモードを設定
   */
  public void setTrendLineType(F1ChartConst.TrendLineType trendModeStrinLineType) {
    chartPanel.setTrendLineType(trendModeStrinLineType);
  }

  /**
   * トレンドラインの色を設定
   * 
   * @param color 色
   */
  public void setTrendLineColor(Color color) {
    chartPanel.setTrendLineDrawColor(color);
  }

  /**
   * 現在出力中の通貨ペアを取得する。
   * @return チャート表示中の通貨ペア
   */
  public STCurPair getCurPair() {
    // Returns whatever the selector holds; toChartInfo treats a null result as no pair.
    return cpSelector.getValue();
  }

  /**
   * フォントサイズを再設定する
   */
  public void resetFontSize() {
    chartPanel.resetFontSize();
  }

  /**
   * チャートを更新する
   * 
   * @param pair 通貨ペア
   * @param ashiType 足の種類
   * @param chartType チャート種類
   */
  protected void updateChart(STCurPair pair, ZCAshiType ashiType,
      F1ChartConst.ChartType chartType) {

    // Clears every zoom level whenever the commodity, ashi type or chart type changes, so zoom
    // history never carries over to another chart. The null check covers a viewport that does not
    // exist yet.
    if (chartPanel.getChartComponent()[0]
        .getTrendLineViewport() != null) {
      chartPanel.getChartComponent()[0]
          .getTrendLineViewport().clearZoom("ALL");
    }

    chartPanel.setChartCommodity(pair, ashiType, chartType);

    // The rate header follows the same pair, and its display mode comes from the chart type.
    priceRatePanel.setCurPair(pair);
    priceRatePanel.setMode(chartType.getPriceRatePanelMode());
  }

  /**
   * サイドバーを作成する
   */
  public JToolBar createSideBar() {
    // The bar is built by the factory under the Chart.Side key. Every button's action routes back
    // to actionPerformed through createButton.
    JToolBar toolBar = toolKit.getCompoFactory().createToolBar(this,
        "Chart.Side");

    crossHairBtn = createButton("Chart.Crossline", this);
    toolBar.add(crossHairBtn);

    trendlineBtn = createButton("Chart.Trendline", this);
    toolBar.add(trendlineBtn);

    // Buttons that need no later state change (remove all, scale, data list, setting, print, CSV)
    // are not kept in fields; actionPerformed identifies them by command string.
    toolBar.add(createButton("Chart.AllRemoveTrendline", this));

    zoomInBtn = createButton("Chart.ZoomIn", this);
    toolBar.add(zoomInBtn);

    zoomOutBtn = createButton("Chart.ZoomOut", this);
    toolBar.add(zoomOutBtn);

    technicalDesignBtn = createButton("Chart.Technical", this);
    toolBar.add(technicalDesignBtn);

    toolBar.add(createButton("Chart.Scale", this));

    toolBar.add(createButton("Chart.DataList", this));

    toolBar.add(createButton("Chart.Setting", this));

    toolBar.add(createButton("Chart.Print", this));

    toolBar.add(createButton("Chart.Csv", this));

    return toolBar;
  }

  /**
   * スピード注文用の初期設定<br>
   * チャートの表示サイズが変更されるため、再描画などが必要
   */
  protected void setSpeedOrderSetting() {
    // Hides the date, box, search and pair controls. The pair selector also loses its listener and
    // is removed from the top bar, so pair changes no longer reach stateChanged.
    dateSelector.getComponent().setVisible(false);
    fourValueBoxBtn.setVisible(false);
    searchBtn.setVisible(false);
    cpSelector.getComponent().setVisible(false);

    cpSelector.removeChangeListener(this);
    topBar.remove(cpSelector.getComponent());

    topBar.setVisible(true);
    chartPanel.speedOrderHorizonDetailSetting();

    // Marks the chart's property values as being in speed order mode.
    chartPanel.getChartPropertyManager().getValues().setSpeedOrderFlag(true);

    // The side bar leaves the component tree. As the javadoc notes, callers still need to redraw
    // and relayout for the new size.
    remove(sideBar);

    repaint();
  }

  @Override
  public void doLayout() {
    // Uses minimum sizes: the side bar's width and the top bar's height fix the chart's offset.
    // Example with zero insets, an 800x600 pane, a 30-pixel side bar, a 25-pixel top bar and
    // innerBorderSize 5: topX=35, topY=29, topWidth=765, topHeight2=569.
    Dimension topBarSize = topBar.getMinimumSize();
    Dimension sideBarSize = sideBar.getMinimumSize();

    int leftWidth = sideBarSize.width;
    int topHeight = topBarSize.height;

    Insets insets = getInsets();

    int width = getWidth()
        - (insets.left + insets.right);
    int height = getHeight()
        - (insets.top + insets.bottom);

    int x = insets.left;
    int y = insets.top;

    int topX = x + leftWidth + innerBorderSize;
    // The minus 1 makes the chart and side bar start one pixel above the full gap below the top
    // bar, for example at 29 instead of 30.
    int topY = y + topHeight + innerBorderSize - 1;
    int topWidth = width - leftWidth - innerBorderSize;
    int topHeight2 = height - topHeight - innerBorderSize - 1;

    topBar.setBounds(topX, y, topWidth, topBarSize.height);
    // A hidden top bar gives its height plus the gap back to the chart. In the example, topHeight2
    // grows by 29 to 598 and topY becomes the top inset.
    if (!topBar.isVisible()) {
      topHeight2 += topHeight + innerBorderSize - 1;
      topY = y;
    }

    // The side bar and the chart share the same top and height, so their edges line up.
    sideBar.setBounds(x, topY, sideBarSize.width, topHeight2);
    chartPanel.setBounds(topX, topY, topWidth, topHeight2);
  }

  /**
   * イベントを受信する
   */
  public void stateChanged(ChangeEvent e) {
    Object src = e.getSource();
    // Any trend line being edited is reset first, even for sources that are then ignored.
    chartPanel.resetEditingTrendLine();

    // A pair change resets the manager's parameters and reloads with the current option. It
    // returns early, so the date and search state are not recomputed.
    if (src == cpSelector) { //通貨ペア変更された場合
      ChartOption opt = optionSelector.getValue();
      chartPanel.getChartPropertyManager().resetParam();

      updateChart(cpSelector.getValue(), opt.ashiType,
          opt.chartType);
      return;
    }
    else if (src != optionSelector && src != dateSelector) {
      // Events from sources other than the three editors end here.
      return;
    }

    int ashiType = optionSelector.getValue().ashiType
        .getType();
    // Only ashi types 1, 2 and 3 allow a start date. Any other type, for example 7, makes the
    // editor read-only and disables search.
    boolean editable = ashiType == 1
        || ashiType == 3
        || ashiType == 2;
    dateSelector.setEditable(editable);

    if (!editable) {
      searchBtn.setEnabled(false);
    }
    else {
      ZTDateTime date = dateSelector.getValue();
      // With an editable type, search is enabled only once a date has been chosen.
      searchBtn.setEnabled(date != null);
    }

    //チャートを再描画
    if (src == optionSelector) {
      // An option change resets the parameters and reloads the chart. A date change stops after
      // the search state update above and waits for the Search command.
      ChartOption opt = optionSelector.getValue();
      chartPanel.getChartPropertyManager().resetParam();
      updateChart(cpSelector.getValue(), opt.ashiType,
          opt.chartType);
      // The whole window is revalidated, since a new chart type can change the size of the rate
      // header.
      if (chartPanel != null && chartPanel.getTopLevelAncestor() != null) {
        chartPanel.getTopLevelAncestor().revalidate();
        chartPanel.getTopLevelAncestor().repaint();
      }
      // Runs after every option change, so switching to ashi type 7 clears the technical
      // configuration.
      resetTechnical();
    }
  }

  public void resetTechnical() {
    //足種別が7の場合、テクニカル設定をクリアする
    if (optionSelector.getValue().ashiType.getType() == 7) {
      // The chart settings manager clears the technical setup on chartPanel, then the pane
      // repaints.
      toolKit.getChartSettingManager().clearTechnicalConfig(toolKit,chartPanel);
      this.repaint();
    }
  }

  private void refreshDateEditor() {
    // Applies the same editability rule as stateChanged. set calls it because its listeners were
    // detached while it set the values.
    int ashiType = optionSelector.getValue().ashiType
        .getType();
    boolean editable = ashiType == 1
        || ashiType == 3
        || ashiType == 2;
    dateSelector.setEditable(editable);

    if (!editable) {
      searchBtn.setEnabled(false);
    }
    else {
      ZTDateTime date = dateSelector.getValue();
      searchBtn.setEnabled(date != null);
    }
  }

  public void addButtonListener(ActionListener l) {
    // Stores the listener in JComponent's listenerList under ActionListener. actionPerformed
    // relays events to it after its own handling.
    listenerList.add(ActionListener.class, l);
  }

  public void removeButtonListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * アクションイベント受信で各イベントに対応する
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    // The main window is used only as the owner of the browser error dialogs below.
    Component parent = toolKit.getMainWindowComponent();
    chartPanel.resetEditingTrendLine();

    if (command.equals("Chart.Search")) {
      // Search clears all zoom, reloads the chart from the chosen start date and then resets the
      // manager's parameters. It returns without notifying the button listeners.
      chartPanel.getChartComponent()[0]
          .getTrendLineViewport().clearZoom("ALL");

      ZTDateTime date = dateSelector.getValue();
      STCurPair currencyPair = cpSelector.getValue();
      ChartOption chartOption = optionSelector.getValue();
      //チャートを取り直し
      chartPanel.setChartCommodity(currencyPair, chartOption.ashiType,
          chartOption.chartType, date);

      chartPanel.getChartPropertyManager().resetParam();

      chartPanel.repaint();
      chartPanel.revalidate();
      return;

    }
    else if (command.equals("Chart.Print")) {
      chartPanel.printChart();
      return;

    }
    else if (command.equals("Chart.AllRemoveTrendline")) {
      // cpSelector must hold a pair here. Trend lines are deleted only when the user confirms with
      // OK.
      String message = cpSelector.getValue().toString()
          + "のトレンドラインをすべて削除します。";

      OptionOKCancelDialog okBox = new OptionOKCancelDialog(toolKit
          .getCompoFactory(), message, "確認", "OK", "キャンセル");

      okBox.showDialog(SwingUtilities
          .getWindowAncestor(this.getParent()));

      if (okBox.isOK()) {
        chartPanel.getChartComponent()[0]
            .getTrendLineViewport().deleteTrendLineCurpair();
      }

      return;

    }
    else if (command.equals("Chart.Scale")) {
      // The scale dialog gets the current scale type, the fixed bounds and the pip distances, and
      // works on chartPanel directly.
      PriceAxleScaleChooser dialog = new PriceAxleScaleChooser("値段軸スケールの設定",
          cpSelector.getValue(), chartPanel.getScaleType(),
          chartPanel.getFixedVerticalScaleMaxNumber(), chartPanel
              .getFixedVerticalScaleMinNumber(), chartPanel.getAbovePips(),
          chartPanel.getBellowPips(), toolKit, chartPanel);
      dialog.showDialog(SwingUtilities.getWindowAncestor(this
          .getParent()));
      return;

    }
    else if (command.equals("Chart.Technical")) {
      //足種別が7の場合はfalseを渡す
      TechnicalConfigEditorDialog technicalDesignDialog = null;
      // For ashi type 7 the dialog is created through the overload that takes Boolean false; other
      // types use the plain overload.
      if (optionSelector.getValue().ashiType.getType() == 7) {
        technicalDesignDialog = toolKit.getChartSettingManager()
            .createTechnicalConfigDialog(toolKit, chartPanel,
                Boolean.valueOf(false));
      }
      else {
        technicalDesignDialog = toolKit.getChartSettingManager()
            .createTechnicalConfigDialog(toolKit, chartPanel);
      }
      technicalDesignDialog.showDialog(SwingUtilities
          .getWindowAncestor(this.getParent()));
      return;

    }
    else if (command.equals("Chart.Csv")) {
      // The CSV text is built with a comma separator before the save dialog opens, so it is built
      // even when the user cancels.
      CSVFileSaver csvFileSaver = new CSVFileSaver(this);
      String csvString = chartPanel.getTechnicalCSVString(",");
      csvFileSaver.save(csvString);
      return;

    }
    else if (command.equals("Chart.Manipulation")) {
      //操作説明書参照
      URL url = (URL) toolKit.getPropertyDB()
          .getProperty("WebCom.Chart.Manipulation");
      // The URL property is cast to URL and turned into a URI. Desktop.getDesktop throws
      // UnsupportedOperationException where browsing is unsupported, which shows a message; any
      // other failure is only printed.
      StringBuilder sb = new StringBuilder(url.toString());

      try {
        Desktop.getDesktop().browse(new URI(sb.toString()));
      } catch (java.lang.UnsupportedOperationException ex) {
        MessageDialog mdlg = new MessageDialog(toolKit.getCompoFactory(),
            "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー");
        mdlg.showDialog(parent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;

    }
    else if (command.equals("Chart.TecExplanation")) {
      //テクニカル説明書
      URL url = (URL) toolKit.getPropertyDB()
          .getProperty("WebCom.Chart.TecExplanation");
      StringBuilder sb = new StringBuilder(url.toString());

      try {
        Desktop.getDesktop().browse(new URI(sb.toString()));
      } catch (java.lang.UnsupportedOperationException ex) {
        MessageDialog mdlg = new MessageDialog(toolKit.getCompoFactory(),
            "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー");
        mdlg.showDialog(parent);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
      
    } else if (command.equals("Chart.DataList") && toolKit instanceof F1RichToolKit) {
      // コメントリスト
      F1RichToolKit rtoolKit = toolKit;
      // DataList and Setting do not return, so registered button listeners also receive these
      // commands.
      service.showChartDataListComment(rtoolKit, SwingUtilities
          .getWindowAncestor(this), this, null);

    } else if (command.equals("Chart.Setting") && toolKit instanceof F1RichToolKit) {
      // チャート表示設定
      F1RichToolKit rtoolKit = toolKit;
      // The dialog starts from the manager's current values. On OK each setting is written to the
      // manager, then given to the button hooks, and the chart is redrawn.
      ChartDisplaySettingDialog setDialog = new ChartDisplaySettingDialog(rtoolKit,
          chartPanel.getChartPropertyManager().getValues());

      setDialog.showDialog(SwingUtilities
          .getWindowAncestor(this.getParent()));

      if (setDialog.isOK()) {

        ChartPropertyManager manager = chartPanel.getChartPropertyManager();
        //アラート
        manager.setAlertDisplay(setDialog.isAlertDisplay());

        //チェンジポイント
        manager.setChangePointDisplay(setDialog.isChangePointDisplay());
        //チェンジポイントタイプ
        manager.setChangePointType(setDialog.getChangePointSetting());

        //値段ライン(現在ライン)
        manager.setNowRateLineDisplay(setDialog.isNowRateLineDisplay());
        //コメント
        manager.setCommentDisplay(setDialog.isCommentDisplay());

        //新規指値・逆指値
        manager.setNewOrderDisplay(setDialog.isNewOrderDisplay());
        //ポジション表示
        manager.setPositionDisplay(setDialog.isPositionDisplay());
        //決済注文
        manager.setCloseOrderDisplay(setDialog.isCloseOrderDisplay());
        //四本値BOX
        manager.setFourValueBoxDisplay(setDialog.isFourValueBoxDisplay());

        //「現在」表示
        manager.setNowRateShow(setDialog.getNowRateShow());
        //現在レート表示
        manager.setIsNowRateShow(setDialog.isNowRateShow());

        //四本値BOXボタン
        setFourValueBoxButton(setDialog.isFourValueBoxDisplay());
        //コメントボタン
        setCommentButton(setDialog.isCommentDisplay());
        //アラートボタン
        setAlertButton(setDialog.isAlertDisplay());
        //現在レートラインボタン
        setNowRateLineButton(setDialog.isNowRateLineDisplay());
        //新規指値・逆指値ボタン
        setNewOrderButton(setDialog.isNewOrderDisplay());
        //決済注文ボタン
        setCloseOrderButton(setDialog.isCloseOrderDisplay());
        //ポジションボタン
        setPositionButton(setDialog.isPositionDisplay());
        //「現在」表示ボタン
        setNowRateShow(setDialog.getNowRateShow());
        //値色替え表示
        setChangePointShow(setDialog.getChangePointSetting(),
            setDialog.isChangePointDisplay());
        //レート表示ボタン
        setIsNowRateShow(setDialog.isNowRateShow());

        chartPanel.zigzagUpdate();

        repaint();
      }
    }
    else if (command.equals("Chart.ZoomIn")) {
      // Zoom-in only repaints here. Commands with no branch, such as Chart.Crossline,
      // Chart.Trendline, Chart.ZoomOut and Chart.FourValueBox, are left to the registered button
      // listeners.
      repaint();
    }

    // Relays the event to every registered button listener, in array order.
    ActionListener[] l = listenerList
        .getListeners(ActionListener.class);

    for (int i = 0; i < l.length; i++) {
      l[i].actionPerformed(e);
    }
  }

  public void chartDataIsNone(ZeroNoticeEvent event) {
    // The dialog subclass relabels the actions as yes and no, and orders the buttons open first,
    // cancel second.
    ZeroNoticeDialog dialog = new ZeroNoticeDialog(toolKit.getCompoFactory(),
        zeroNoticeDailogMessage, zeroNoticeDailogTitle) {
      protected RelayAction createAction(String command) {
        RelayAction action = new RelayAction();
        // The OK and CANCEL commands get the yes and no labels; any other command gets an action
        // with no name set.
        if (command.equals("OK")) {
          action.putValue(Action.NAME, "はい");
        }
        if (command.equals("CANCEL")) {
          action.putValue(Action.NAME, "いいえ");
        }
        return action;
      }

      // Builds exactly two buttons: the open action first, which becomes the default button when
      // it is a JButton, then cancel.
      protected java.util.ArrayList<AbstractButton> createButtons(
          Action open, Action cancel) {

        ArrayList<AbstractButton> btns = new ArrayList<AbstractButton>();

        AbstractButton button = createButton();
        button.setAction(open);
        btns.add(button);

        if (button instanceof JButton) setDefaultButton((JButton) button);

        button = createButton();
        button.setAction(cancel);
        btns.add(button);

        return btns;
      }
    };

    // The dialog is shown only when this pane sits in a window.
    if (this.getTopLevelAncestor() != null) {
      dialog.showDialog(this.getTopLevelAncestor());

      // The user's choice is passed to the chart before reloading. Choosing no re-requests nothing
      // and skips the reload.
      chartPanel.RereceivePriceData(dialog.isOK());
      
      if (dialog.isOK()) {
        //チャートを取り直し
        ZTDateTime date = dateSelector.getValue();
        STCurPair currencyPair = cpSelector.getValue();
        ChartOption chartOption = optionSelector.getValue();
        chartPanel.setChartCommodity(currencyPair, chartOption.ashiType,
            chartOption.chartType, date);
      }

    }
    else {
      // With no top-level window the pane acts as if yes was chosen: price data is re-requested
      // and the chart reloaded from the editors' current values.
      chartPanel.RereceivePriceData(true);
      //チャートを取り直し
      ZTDateTime date = dateSelector.getValue();
      STCurPair currencyPair = cpSelector.getValue();
      ChartOption chartOption = optionSelector.getValue();
      chartPanel.setChartCommodity(currencyPair, chartOption.ashiType,
          chartOption.chartType, date);
    }
  }

  private AbstractButton createButton(String key, ActionListener listener) {
    AbstractButton button = toolKit.getCompoFactory().createButton(this, key);
    // The menu manager supplies the action for the same key; the action, not the button, carries
    // the listener.
    RelayAction action = toolKit.getMenuManager().createAction(key);

    // If either the factory or the menu manager returns null, the button, which may itself be
    // null, comes back without an action. Its command then never reaches actionPerformed.
    if (button != null && action != null) {
      action.addActionListener(listener);
      button.setAction(action);
    }
    return button;
  }

  /**
   * CSVファイル選択処理
   */
  class CSVFileFilter extends FileFilter {

    String csvExtensionL = "csv";
    String csvExtensionU = "CSV";

    /**
     * Directories are always shown so the user can navigate. Files pass only when their extension
     * is csv in either case.
     */
    public boolean accept(File f) { //ディレクトリ表示はする
      if (f.isDirectory()) {
        return true;
      }
      String ext = getExtension(f);
      if (ext != null) { //拡張子はcsvであること
        if (ext.equals(csvExtensionL) || ext.equals(csvExtensionU)) {
          return true;
        }
        else {
          return false;
        }
      }

      return false;
    }

    /**
     * 拡張子の取得
     */
    public String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      // Finds the last dot. For example, "data.CSV" gives i=4 and the extension "csv". ".csv"
      // (i=0) and "file." (dot at the end) both give null and are rejected.
      int i = s.lastIndexOf('.');

      if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }

    public String getDescription() {
      // Description shown in the chooser's filter list.
      return "CSV(カンマ区切り) (*.csv)";
    }
  }

  /**
   * CSV保存処理
   */
  class CSVFileSaver {

    private final Component parent;
    /**
     * A new saver, and so a new chooser, is made for each Chart.Csv command, so every save starts
     * from the chooser's default directory.
     */
    JFileChooser chooser = new JFileChooser();
    CSVFileFilter filter = new CSVFileFilter();

    CSVFileSaver(Component parent) {
      this.parent = parent;
      chooser.addChoosableFileFilter(filter);
    }

    void save(String csvString) {
      // Cancelling or closing the dialog writes nothing and shows no message.
      int returnVal
          = chooser.showSaveDialog(SwingUtilities.getWindowAncestor(parent));

      try {
        if (returnVal == JFileChooser.APPROVE_OPTION) {

          File file = chooser.getSelectedFile();

          // The canonical path resolves relative parts before the suffix check; an IOException
          // from it is reported by the catch below.
          String filepath = chooser.getSelectedFile().getCanonicalPath();
          // ".csv" is added when the suffix is not csv. For example, "C:\data\out" gives a suffix
          // of the whole lowercased path and becomes "C:\data\out.csv", while "report.CSV" gives
          // "csv" and is kept.
          String ext = RichChartPane.getSuffix(filepath);

          if (ext == null || !ext.equals("csv")) {
            filepath = filepath + "." + "csv";
            file = new File(filepath);
          }
          // canWrite returns false for a file that does not exist, so existence is checked too.
          // Only an existing read-only file shows this message.
          if (!file.canWrite() && file.exists()) {
            String message = "ファイル'" + file.getName()
                + "'へ保存することが出来ませんでした。別のファイル名を指定するか、"
                + "または別の場所に保存してください。";

            JOptionPane.showMessageDialog(parent, message);
            // Re-opens the save dialog so the user can choose another name. The recursion ends
            // when the user cancels or a write is attempted.
            save(csvString);
            return;
          }

          if (file.exists()) {
            String message = "ファイル'" + file.getName()
                + "'は既に存在します。既存のファイルを置き換えますか？";

            int answer = JOptionPane.showConfirmDialog(parent, message,
                "CSV保存", JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
            // Declining to overwrite also re-opens the dialog rather than giving up.
            if (answer != JOptionPane.YES_OPTION) {
              save(csvString);
              return;
            }
          }

          // FileWriter(File) writes with the platform default charset and replaces any existing
          // content.
          FileWriter fw = new FileWriter(file);
          fw.write(csvString);
          fw.close();
        }
      } catch (Exception e) {
        // Any failure in the steps above, including the write, ends with one generic message and
        // no retry.
        JOptionPane.showMessageDialog(parent,
            "セキュリティ等の問題により、保存することが出来ませんでした。");
        return;
      }
    }
  }

  /**
   * ファイル名からサフィックスを取得する
   *
   * @param str ファイル名(フルパス含む)
   * @return 最後の"."以降を小文字にした文字列。"."が無い場合は文字列全体を小文字にしたもの。nullの場合はnull
   */
  public static String getSuffix(String str) {

    // For example, "a/b.TXT" gives "txt" and "README" gives "readme".
    if (str == null) {
      return null;
    }

    int pointer = str.lastIndexOf(".");

    if (pointer != -1) {

      return str.substring(pointer + 1).toLowerCase();

    }
    //拡張子のない場合は文字列全体を小文字で返す

    return str.toLowerCase();

  }

  /**
   * チャートコメントリストより入力時のレート・日付で足換依頼された時処理をおこなう
   */
  public void chartDataListServiceRequested(ChartDataListEvent event) {

    // The pair and option are captured before any change; the alert branch compares against this
    // earlier pair.
    STCurPair curpair = cpSelector.getValue();
    ChartOption selectedOption = optionSelector.getValue();

    // The comment tab is matched by reference with ==, so only the same String object as this
    // literal is recognised.
    if (event.getTabKey() == "commentTab") {
      //コメント選択時の処理
      CommentBean bean = event.getCommentBean();
      if (bean != null) {

        // A comment always opens a day chart, keeping the current chart type.
        ChartOption option = new ChartOption(ZCAshiType.ASHI_DAY,
            selectedOption.chartType);

        // The option and pair listeners are detached so their setValue calls do not reload the
        // chart; one reload follows below with the date included.
        optionSelector.removeChangeListener(this);
        cpSelector.removeChangeListener(this);

        optionSelector.setValue(option);
        cpSelector.setValue(bean.getCurrencyPair());

        Calendar editcal = bean.getInsertDate().toCalendar();
        // Moves the start three months before the comment's insert date. With a lenient Calendar,
        // a February date gives month -2, which rolls back to November of the year before.
        editcal.set(Calendar.MONTH, editcal.get(Calendar.MONTH) - 3);
        ZTDateTime date = new ZTDateTime(editcal);
        // The date editor keeps its listener, so this call runs stateChanged, which updates date
        // editability and the search button.
        dateSelector.setValue(date);

        optionSelector.addChangeListener(this);
        cpSelector.addChangeListener(this);

        //チャートを取り直し
        ZTDateTime m_date = dateSelector.getValue();
        STCurPair m_currencyPair = cpSelector.getValue();
        ChartOption m_chartOption = optionSelector.getValue();
        // Reloads from the start date computed above, so the commented bar falls inside the loaded
        // range.
        chartPanel.setChartCommodity(m_currencyPair, m_chartOption.ashiType,
            m_chartOption.chartType, m_date);

        ChartPropertyManager manager = chartPanel.getChartPropertyManager();

        // Turns comment display on if it was off, so the selected comment can be seen.
        if (!manager.getValues().isCommentDisplay()) {
          manager.setCommentDisplay(true);
          this.repaint();
        }

      }
    }

    // Not an else branch: a tab key of "alertTab" is also checked by reference after the comment
    // case.
    if (event.getTabKey() == "alertTab") {
      //アラート選択時の処理
      AlertBean bean = event.getAlertBean();

      if (bean != null) {

        if (curpair == null) {
          // The pair selector keeps its listener here, so a pair change runs stateChanged, which
          // resets parameters and reloads the chart. An unchanged pair causes no reload.
          cpSelector.setValue(bean.getCurrencyPair());
        }
        else {
          if (!curpair.equals(bean.getCurrencyPair())) {
            cpSelector.setValue(bean.getCurrencyPair());
          }
        }

        ChartPropertyManager manager = chartPanel.getChartPropertyManager();
        // Turns alert display on if it was off, then repaints.
        if (!manager.getValues().isAlertDisplay()) {
          manager.setAlertDisplay(true);
          this.repaint();
        }
      }
    }

  }

}
