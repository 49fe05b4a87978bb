/*
 * Holds the chart's shared constant types as nested enums, which are implicitly public and static
 * because they sit inside an interface. Technicals carries the most data: each constant bundles a
 * display alias, the simple names of its draw, properties and calculation classes, a
 * TechnicalLayer and two flags, all set once in the constructor and read back through getters. The
 * other enums are plain value sets for trend-line tools, colour patterns, info-line positions,
 * viewport kinds, line styles, scale modes, candle kinds and price selection, and apart from
 * DrawLineType's text they hold no state.
 */
package jp.co.renrinia.zodia.chart.basic;

/**
 * チャート表示の定数定義インターフェース
 */
public interface ChartConstants {

   /**
    * テクニカル種別
    */
   public enum Technicals {
      /**
       * Each constant passes, in order, the alias shown to users, the draw, properties and
       * calculation class names as plain strings, its layer, the time-series flag and the
       * reverse-scale flag. CANDLE_STICK, LINE_CHART, DOUBLE_LINE_CHART and HEIKIN_ASHI use
       * DEFAULT, BOLLINGERBAND and ENVELOPE use BACK_GROUND, and every other constant uses FRONT.
       */
      CANDLE_STICK(
            "ローソク足",
            "CandleStickDraw",
            "CandleStickProperties",
            "CandleStickCalculationData",
            TechnicalLayer.DEFAULT,
            true,
            false),

      LINE_CHART(
            "ラインチャート",
            "LineChartDraw",
            "LineChartProperties",
            "LineChartCalculationData",
            TechnicalLayer.DEFAULT,
            true,
            false),

      DOUBLE_LINE_CHART(
            "ラインチャート２",
            "DoubleLineChartDraw",
            "DoubleLineChartProperties",
            "DoubleLineChartCalculationData",
            TechnicalLayer.DEFAULT,
            true,
            false),

      MOVING_AVERAGE(
            "単純移動平均",
            "MovingAverageDraw",
            "MovingAverageProperties",
            "MovingAverageCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      EXPONENTIAL_MOVING_AVERAGE(
            "指数平滑移動平均",
            "ExponentialMovingAverageDraw",
            "ExponentialMovingAverageProperties",
            "ExponentialMovingAverageCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      WEIGHTED_MOVING_AVERAGE(
            "加重移動平均",
            "WeightedMovingAverageDraw",
            "WeightedMovingAverageProperties",
            "WeightedMovingAverageCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      ICHIMOKU(
            "一目均衡表",
            "IchimokuDraw",
            "IchimokuProperties",
            "IchimokuCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      BOLLINGERBAND(
            "ボリンジャーバンド",
            "BollingerBandDraw",
            "BollingerBandProperties",
            "BollingerBandCalculationData",
            TechnicalLayer.BACK_GROUND,
            true,
            false),

      PARABOLIC(
            "パラボリック",
            "ParabolicDraw",
            "ParabolicProperties",
            "ParabolicCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      ENVELOPE(
            "エンベロープ",
            "EnvelopeDraw",
            "EnvelopeProperties",
            "EnvelopeCalculationData",
            TechnicalLayer.BACK_GROUND,
            true,
            false),

      SHINNE_TIMESERIES(
            "N段抜き新値足(時系列)",
            "ShinneTimeSeriesDraw",
            "ShinneTimeSeriesProperties",
            "ShinneTimeSeriesCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      HEIKIN_ASHI(
            "平均足",
            "HeikinAshiDraw",
            "HeikinAshiProperties",
            "HeikinAshiCalculationData",
            TechnicalLayer.DEFAULT,
            true,
            false),

      ZIGZAG(
            "ジグザグ",
            "ZigzagDraw",
            "ZigzagProperties",
            "ZigzagCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      /**
       * The only constant whose time-series flag is false, so isTimeSeries returns false for it
       * alone.
       */
      SHINNE_NON_TIMESERIES(
            "N段抜き新値足(非時系列)",
            "ShinneNonTimeSeriesDraw",
            "ShinneNonTimeSeriesProperties",
            "ShinneNonTimeSeriesCalculationData",
            TechnicalLayer.FRONT,
            false,
            false),

      STOCHASTICS(
            "ストキャスティクス",
            "StochasticsDraw",
            "StochasticsProperties",
            "StochasticsCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      RELATIVE_STRENGTH_INDEX(
            "RSI",
            "RelativeStrengthIndexDraw",
            "RelativeStrengthIndexProperties",
            "RelativeStrengthIndexCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      PSYCHOLOGICAL_LINE(
            "サイコロジカルライン",
            "PsychologicalLineDraw",
            "PsychologicalLineProperties",
            "PsychologicalLineCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      RANK_CORRELATION_INDEX(
            "RCI(順位相関係数)",
            "RankCorrelationIndexDraw",
            "RankCorrelationIndexProperties",
            "RankCorrelationIndexCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      /**
       * The only constant whose reverse-scale flag is true, so isScaleReverse returns true for it
       * alone.
       */
      WILLIAMS_R(
            "ウィリアムズ%R",
            "WilliamsRDraw",
            "WilliamsRProperties",
            "WilliamsRCalculationData",
            TechnicalLayer.FRONT,
            true,
            true),

      ULTIMATE_OSCILLATOR(
            "アルティメットオシレーター",
            "UltimateOscillatorDraw",
            "UltimateOscillatorProperties",
            "UltimateOscillatorCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      RATE_OF_CHANGE(
            "ROC",
            "RateOfChangeDraw",
            "RateOfChangeProperties",
            "RateOfChangeCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      MACD(
            "MACD",
            "MACDDraw",
            "MACDProperties",
            "MACDCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      DIRECTIONAL_MOVEMENT_INDEX(
            "DMI",
            "DirectionalMovementIndexDraw",
            "DirectionalMovementIndexProperties",
            "DirectionalMovementIndexCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),

      CONVERSION_PREMIUM(
            "乖離率(1.0%基準)",
            "ConversionPremiumDraw",
            "ConversionPremiumProperties",
            "ConversionPremiumCalculationData",
            TechnicalLayer.FRONT,
            true,
            false),
      /**
       * The semicolon ends the constant list so that fields and methods can follow, and Java
       * permits the comma left before it.
       */
      ;

      /**
       * alias is not final, but no method assigns it after construction, so it keeps the
       * constructor's value; it backs both getAliasName and toString.
       */
      private String alias;
      /**
       * Simple class names, without a package, for the drawing, settings and calculation parts of
       * the technical; the enum only stores and returns them.
       */
      private final String drawClassName;
      private final String propClassName;
      private final String calcClassName;
      private final TechnicalLayer technicalLayer;
      private final boolean timeSeries;
      private final boolean scaleReverse;

      /**
       * Enum constructors are implicitly private, so the only instances are the constants above
       * and each field is set exactly once here.
       */
      Technicals(
            String alias,
            String drawClassName,
            String propClassName,
            String calcClassName,
            TechnicalLayer technicalLayer,
            boolean timeSeries,
            boolean scaleReverse) {
         this.alias = alias;
         this.drawClassName = drawClassName;
         this.propClassName = propClassName;
         this.calcClassName = calcClassName;
         this.technicalLayer = technicalLayer;
         this.timeSeries = timeSeries;
         this.scaleReverse = scaleReverse;
      }

      public String getDrawClassName() {
         return this.drawClassName;
      }

      public String getPropClassName() {
         return this.propClassName;
      }

      public String getCalcClassName() {
         return this.calcClassName;
      }

      public TechnicalLayer getTechnicalLayer() {
         return this.technicalLayer;
      }

      public String getAliasName() {
         return this.alias;
      }

      /**
       * Returns the alias rather than the constant name, so string conversion, for example in a
       * Swing list or combo box, shows the user-facing label; valueOf still needs the identifier
       * such as MACD, not this text.
       */
      public String toString() {
         return alias;
      }

      /**
       * True for every technical except SHINNE_NON_TIMESERIES.
       */
      public boolean isTimeSeries() {
         return this.timeSeries;
      }

      /**
       * True only for WILLIAMS_R.
       */
      public boolean isScaleReverse() {
         return this.scaleReverse;
      }
   }

   /**
    * テクニカルレイヤー種別
    */
   public enum TechnicalLayer {
      /**
       * The declared order gives BACK_GROUND, DEFAULT and FRONT ordinals 0, 1 and 2, so ordinal or
       * compareTo comparisons follow this order, and inserting a constant shifts the later
       * ordinals.
       */
      BACK_GROUND,
      DEFAULT,
      FRONT,
   }

   /**
    * トレンドライン種別
    */
   public enum TrendLineType {
      MAGNET,
      STRAIGHT,
      HORIZON,
      VERTICAL,
      CIRCLE,
      TRIANGLE,
      SQUARE,
      PENTAGON,
      MEASURE,
      FIBONACCI_RETRACEMENT,
      FIBONACCI_ARC,
      FIBONACCI_TIMEZONE,
      FIBONACCI_EXPANSION,
      FIBONACCI_FAN,
      LINE_SELECT,
      ERASER;
   }

   /**
    * カラーパターン
    */
   public enum ColorPattern {
      /**
       * The viewport below compares against GLAYSCALE with equals, and when it matches it uses a
       * fixed grey background and black text instead of the configured colours.
       */
      NOMAL,
      GLAYSCALE;
   }

   /**
    * 水平方向線情報表示位置
    */
   public enum HorizonInfoPosition {
      NONE,
      UPPER,
      BOTTOM,
      UPPER_BOTTOM;
   }

   /**
    * 垂直方向線情報表示位置
    */
   public enum VerticalInfoPosition {
      NONE,
      LEFT,
      RIGHT,
      LEFT_RIGHT;
   }

   /**
    * ビューポート種別
    */
   public enum ViewportType {
      CHART_PLOT,
      VERTICAL_INFO_PLOT,
      VERTICAL_INFO_PLOT_LEFT,
      VERTICAL_INFO_PLOT_RIGHT,
      HORIZON_INFO_PLOT,
      HORIZON_INFO_PLOT_UPPER,      
      HORIZON_INFO_PLOT_BOTTOM,
      VERTICAL_SPOT_POINT_BAR,
      /**
       * HORIZON_DETAIL_INFO_PLOT is the identifier returned by the detail info viewport below.
       */
      TECHNICALS_DETAIL_PLOT,
      HORIZON_DETAIL_INFO_PLOT,
      TRENDLINE_PLOT,
      TRADE_PLOT,
      ALERT_PLOT,
      COMMENT_PLOT,
      POSITION_ORDER_PLOT,
      BOX_PLOT,
   }

   /**
    * ライン種別
    */
   public enum DrawLineType {
      DRAW_LINE_TYPE_SOLOD,
      DRAW_LINE_TYPE_DOT,
      DRAW_LINE_TYPE_CHAIN,
      DRAW_LINE_TYPE_BOLD_SOLID,
      DRAW_LINE_TYPE_BOLD_DOT,
      DRAW_LINE_TYPE_BOLD_CHAIN,
      ;

      /**
       * Null until setText is called, in which case toString falls back to the constant name.
       */
      private String text = null;

      /**
       * Enum constants are single shared instances, so setText changes the label of that constant
       * for every user in the JVM until it is set again.
       */
      public void setText(String text) {
         this.text = text;
      }

      /**
       * Example: before any setText, DRAW_LINE_TYPE_DOT.toString() gives DRAW_LINE_TYPE_DOT; after
       * setText with a label it gives that label, and setText(null) restores the name.
       */
      public String toString() {
         return ((text == null) ? super.toString() : text);
      }
   }
   
   /**
    * 縦軸種別
    */
   public enum VerticalScaleType {
      AUTO,
      MANUAL,
      PIPS;
   }

   /**
    * ローソク足種別
    */
   public enum CandleType {
      POSITIVE,
      NEGATIVE,
      SIMULTANEOUS;
   }

   /**
    * 取得する値の種別
    */
   public enum SelectValue {
      /**
       * Passed with a SelectType to ChartPrice; the viewport below asks for OPEN, HIGH, LOW and
       * CLOSE separately rather than a combined value.
       */
      OPEN,
      HIGH,
      LOW,
      CLOSE,
      HLC,
      OHLC;
   }

   /**
    * レート種別
    */
   public enum SelectType {
      /**
       * Passed with a SelectValue to ChartPrice.getPrice and getPriceDateTime; the viewport reads
       * the current one from the commodity value at paint time.
       */
      CX,
      FX_BID,
      FX_ASK,
      FX_AVG,
      FX_BID_ASK;
   }
}
