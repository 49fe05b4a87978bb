/*
 * Draws a one-line strip showing one candle's date and its open, high, low and close prices, taken
 * from the ChartPrice array handed in through setPriceDatas. The constructor reads sizes and
 * colours from ChartSettingProperty and registers the panel with the property and spot-point
 * managers, and dispose removes it again. spotPointMoved and horizonViewPortChanged record the
 * crosshair offset and the first visible index. paintComponent adds the two to pick the candle
 * when the crosshair is shown, or otherwise uses the last entry of the database price data,
 * clamped to the array end. The text is centred vertically in the panel's current height.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * チャート -> 時間枠別価格情報ビューポート
 */
public class ChartHorizonDetailInfoPlotViewport extends JPanel implements
      ChartViewport,
      ChartPropertiesEventListener,
      SpotPointEventListener {

   /**
    * Returned by getIdentifier so callers can tell this viewport apart from the others.
    */
   public static final ChartConstants.ViewportType identifier = ChartConstants.ViewportType.HORIZON_DETAIL_INFO_PLOT;

   // マネージャー
   private final ChartManager chartManager;
   /**
    * Taken from the ChartManager once in the constructor and kept for the panel's lifetime.
    */
   private final ChartPropertyManager chartPropertyManager;
   private final SpotPointManager spotPointManager;
   /**
    * Cached commodity value: paintComponent reads the ashi type from this copy, but fetches the
    * select type and the database key from the commodity manager on each paint.
    */
   private final ChartCommodityValue commodityValue;
   private final ChartSettingProperty settingProp;

   //　時間枠別価格情報表示設定
   private int horizonDetailInfoFontSize;
   /**
    * The colours are final and read once; updateFontSize rereads only the font size and the
    * height.
    */
   private final Color horizonDetailInfoFontColor;
   private int horizonDetailInfoHeight;
   private final Color horizonDetailInfoBackColor;
   private final Color horizonDetailInfoBorderColor;

   /**
    * viewFrom is the first visible candle index from the property values and viewIndex is the
    * crosshair position relative to it; their sum is the candle shown while the crosshair is
    * visible.
    */
   private int viewFrom = 0;
   private int viewIndex = 0;
   /**
    * Null until setPriceDatas is called; while it is null or empty, paintComponent draws only the
    * background.
    */
   private ChartPrice[] prices;

   // 日時フォーマット
   private static final SimpleDateFormat FM_YMD
         = new SimpleDateFormat("yyyy/MM/dd");
   /**
    * Date-only and date-with-minutes patterns, chosen in paintComponent by ashi type.
    */
   private static final SimpleDateFormat FM_YMDHM
         = new SimpleDateFormat("yyyy/MM/dd HH:mm");

   /**
    * Two spaces placed before each price field and after the close price.
    */
   private static final String blank = "  ";

   /**
    * 時間枠別価格情報クラス
    */
   public ChartHorizonDetailInfoPlotViewport(ChartManager chartManager) {
      this.chartManager = chartManager;
      this.chartPropertyManager = this.chartManager.getChartPropertyManager();
      this.spotPointManager = this.chartManager.getSpotPointManager();
      this.settingProp = this.chartManager.getChartSettingProperty();

      // プロパティから色・フォントなどを取得
      this.horizonDetailInfoFontSize = settingProp.getInteger("Chart.FontSize");
      this.horizonDetailInfoFontColor = settingProp.getColor("horizonDetailInfoFontColor");
      this.horizonDetailInfoHeight = settingProp.getInteger("horizonDetailInfoHeight");
      this.horizonDetailInfoBackColor = settingProp.getColor("horizonDetailInfoBackColor");
      this.horizonDetailInfoBorderColor = settingProp.getColor("horizonDetailInfoBorderColor");
      // The preferred height comes from the settings and the preferred width is fixed at 10; with
      // the null layout no child components are positioned.
      setPreferredSize(new Dimension(10, this.horizonDetailInfoHeight));
      setLayout(null);
      setBackground(horizonDetailInfoBackColor);

      // イベントリスナーの登録
      this.chartPropertyManager.addChartPropertiesEventListener(this);
      // dispose must be called to undo both registrations; otherwise the managers keep a reference
      // to the panel and keep sending it events.
      this.spotPointManager.addSpotPointEventListener(this);

      //　銘柄情報を取得
      commodityValue = this.chartManager.getChartCommodityManager().getChartCommodityValue();

      // Initial first visible index, read again on each paint and on horizonViewPortChanged.
      this.viewFrom = chartPropertyManager.getValues().getFrom();
   }

   /**
    * 描画します．
    */
   @Override
   public void paintComponent(Graphics g) {

      // Read again on every paint so the index is current even if no horizontal change event
      // arrived.
      viewFrom = chartPropertyManager.getValues().getFrom();

      Graphics2D g2d = (Graphics2D)g;

      // 背景を塗りつぶす
      if (chartPropertyManager.getValues().getColorPattern().equals(ChartConstants.ColorPattern.GLAYSCALE)) {
         g2d.setColor(Color.decode("#F2F2F2"));
      } else {
         g2d.setColor(horizonDetailInfoBackColor);
      }

      //　背景色セット
      g2d.fill(g2d.getClip());

      // 文字の色
      if (chartPropertyManager.getValues().getColorPattern().equals(ChartConstants.ColorPattern.GLAYSCALE)) {
         g2d.setColor(Color.decode("#000000"));
      } else {
         g2d.setColor(horizonDetailInfoFontColor);
      }

      // ローソクが無い場合
      if (prices == null || prices.length < 1) {
         return;
      }

      // クロスヘア有無判定
      int index = 0;

      // With the crosshair visible the candle is viewFrom plus viewIndex, for example 100 + 5
      // gives 105. With it hidden the index is the last one of the database price data for the
      // current key, or 0 when that data is invalid or null.
      if (chartPropertyManager.getValues().isCrossHairVisible()) {
         index = viewFrom + viewIndex;
      } else {
         ChartDatabaseKey key = chartManager.getChartCommodityManager().getChartCommodityValue().getKey();
         ChartPrice[] cp = null;
         if (chartManager.getDB().isValidPriceData(key)) {
            cp = chartManager.getDB().getChartPriceData(key).getPriceDatas();
         }
         if (cp != null) {
            index = cp.length - 1;
         }
      }

      // クロスヘアがローソク足より大きければ最新を表示する。
      if (index >= prices.length) {
         index = prices.length - 1;
      } else if (index < 0) {
         return;
      }

      // フォントサイズをプロパティから取得
      g.setFont((new Font(g.getFont().getFontName(),
            g.getFont().getStyle(),
            horizonDetailInfoFontSize)));
      // Keeps the current font name and style but uses the configured size; the metrics are taken
      // after setFont, so the baseline uses the new size.
      FontMetrics fm = g.getFontMetrics();

      ChartPrice priceData = prices[index];

      StringBuffer stringBuffer = new StringBuffer();

      // 日付
      String date = null;

      //　四本値
      ChartPrice cpt = prices[index];
      ZCAshiType aType = commodityValue.getKey().getAshiType();

      // 日付
      ZTDateTime dateTime = null;
      // For ASHI_TICK and ASHI_TICK2 the time is that of the close price for the current select
      // type; other types use the candle's own date-time.
      if (aType != null &&
          (aType.equals(ZCAshiType.ASHI_TICK) || aType.equals(ZCAshiType.ASHI_TICK2))) {

         // ティック足の場合は終値の日時を取得する
         dateTime = cpt.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.CLOSE);
      } else {
         dateTime = cpt.getDateTime();
      }

      // When no date-time is available the date is left out and the text starts with the spacing.
      if (dateTime != null) {
         Calendar cal = Calendar.getInstance();
         Date timestamp = dateTime.toCalendar(cal).getTime();

         // 足種別に応じて日時の書式を切り替える
         switch (aType.getType()) {
            // Type codes 0, 5 and 7 show the date and minutes, 1 to 3 show only the date, and 4, 6
            // and any other code give an empty date.
            case 0:
            case 5:
            case 7:
               date = FM_YMDHM.format(timestamp);
               break;

            case 1:
            case 2:
            case 3:
               date = FM_YMD.format(timestamp);
               break;

            case 4:
            case 6:
               date = "";
               break;

            default:
               date = "";
               break;
         }
         stringBuffer.append(date);
      }

      // One select type is used for all four prices, so they all come from the same kind of rate.
      ChartConstants.SelectType type = chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType();

      //　四本値の取得&描画
      // 始値
      stringBuffer.append(blank);
      // Labels and separators come from ChartMessageManager, so each field reads label, separator,
      // then price, with two spaces before it.
      stringBuffer.append(ChartMessageManager.getMessage("OPEN") + ChartMessageManager.getMessage("SEPARATOR1"));
      stringBuffer.append(priceData.getPrice(type, ChartConstants.SelectValue.OPEN).toString());

      // 高値
      stringBuffer.append(blank);
      stringBuffer.append(ChartMessageManager.getMessage("HIGH") + ChartMessageManager.getMessage("SEPARATOR1"));
      stringBuffer.append(priceData.getPrice(type, ChartConstants.SelectValue.HIGH).toString());

      // 安値
      stringBuffer.append(blank);
      stringBuffer.append(ChartMessageManager.getMessage("LOW") + ChartMessageManager.getMessage("SEPARATOR1"));
      stringBuffer.append(priceData.getPrice(type, ChartConstants.SelectValue.LOW).toString());

      // 終値
      stringBuffer.append(blank);
      stringBuffer.append(ChartMessageManager.getMessage("CLOSE") + ChartMessageManager.getMessage("SEPARATOR1"));
      stringBuffer.append(priceData.getPrice(type, ChartConstants.SelectValue.CLOSE).toString());
      stringBuffer.append(blank);

      // Centres the text as half the height plus half the ascent minus half the descent, plus the
      // height modulo 2 and one more; for example, height 20, ascent 12 and descent 4 give 10 + 6
      // - 2 + 0 + 1 = 15.
      int baseline = (this.getHeight() / 2)
            + (fm.getAscent() / 2) - (fm.getDescent() / 2)
            + (this.getHeight() % 2) + 1;

      // Drawn as one string 3 pixels from the left edge; nothing in this method shortens it when
      // it is wider than the panel.
      RichSwingUtilities.drawString(g, stringBuffer.toString(), 3, baseline);
   }

   /**
    * 破棄します．
    */
   public void dispose() {
      // Undoes the two listener registrations made in the constructor.
      chartPropertyManager.removeChartPropertiesEventListener(this);
      spotPointManager.removeSpotPointEventListener(this);
   }

   /**
    * This viewport shows no technicals, so the technical methods required by ChartViewport do
    * nothing here.
    */
   public void addTechnical(TechnicalDataCalculation tdc) {
   }

   public void removeTechnical(ChartConstants.Technicals technical) {
   }

   public void removeAllTechnical() {
   }

   /**
    * ビューポートを更新します．
    */
   public void updateViewport() {
      // Only schedules a repaint; the prices must already have been set through setPriceDatas.
      this.repaint();
   }

   /**
    * フォントサイズを更新します．
    */
   public void updateFontSize() {
      // Rereads the font size and height; revalidate lets the parent layout apply the new
      // preferred height before the repaint.
      this.horizonDetailInfoFontSize = settingProp.getInteger("Chart.FontSize");
      horizonDetailInfoHeight = settingProp.getInteger("horizonDetailInfoHeight");
      setPreferredSize(new Dimension(10, horizonDetailInfoHeight));
      this.revalidate();
      this.updateViewport();
   }

   /**
    * ビューポートの種類を取得します．
    */
   public ChartConstants.ViewportType getIdentifier() {
      return identifier;
   }

   /**
    * 表示設定を更新します．
    */
   public void horizonViewPortChanged(ChartPropertiesEvent evt) {
      // Records the new first visible index without repainting; the next paint reads it again
      // anyway.
      viewFrom = chartPropertyManager.getValues().getFrom();
   }

   /**
    * Vertical changes do not affect this strip.
    */
   public void verticalViewPortChanged(ChartPropertiesEvent evt) {
   }

   /**
    * 移動を検出します．
    */
   public void spotPointMoved(SpotPointEvent evt) {

      // The index is stored even while the crosshair is hidden, so showing it later uses the
      // latest position; a repaint follows only when it is visible.
      viewIndex = evt.getIndex();
      if (!chartPropertyManager.getValues().isCrossHairVisible()) return;

      repaint();
   }

   /**
    *ローソク足データを更新します．
    */
   public void setPriceDatas(ChartPrice[] priceDatas) {
      // Stores the array reference without repainting; call updateViewport to show new data.
      this.prices = priceDatas;
   }

   /**
    * クロスヘア表示状態の変更を通知します．
    */
   public void crossHairStatusChanged(ChartPropertiesEvent evt) {
      // Repaints to switch between the crosshair candle and the latest candle.
      repaint();
   }

   public void boxXChanged(ChartPropertiesEvent evt) {}

   /**
    * Price data events do nothing here; prices reach this panel only through setPriceDatas.
    */
   public void initializedDataRecived(PriceDataReciveEvent evt) {
   }

   public void updateDataRecived(PriceDataReciveEvent evt) {
   }

   public void pause(boolean flag) {
   }

}
