/*
 * Draws a JavaFX line chart, embedded in a Swing JFXPanel, of currency power values for the rows
 * selected in a rate table. The constructor picks a stylesheet from the colour set, builds
 * per-currency CSS for lines and legend symbols, and installs the scene on the FX thread.
 * showChart rebuilds every series each time. createChartDataList takes up to the newest 60 samples
 * per selected row from the model's power map and reformats their parsed dates for the interval.
 * setXaxis turns the collected dates into an ordered category list. Each line and legend symbol is
 * then coloured by the Currency constant matching the series name, falling back to OTHER.
 */
package jp.co.renrinia.forex1.rate;

import com.sun.javafx.charts.Legend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;

import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

public class VolatilityStrengthChart {

    /**
     * Upper limit on the number of newest samples plotted per series.
     */
    private final int VIEW_RANGE = 60;
    private Map<Currency, String> legendStyleMap = new HashMap<>();
    private Map<Currency, String> lineStyleMap = new HashMap<>();
	private F1RichToolKit toolKit;
	private RateTableSet tableSet2;
	private LineChart<String, Number> lineChart;

	// チャートのX軸の設定のための時間フォーマット
	private SimpleDateFormat mmHHAshiDateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm"); // N1ToN480(解析)
	private SimpleDateFormat mm1Tomm15AshiDateToStrFmt = new SimpleDateFormat("HH:mm"); // N1ToN15(表示)
	private SimpleDateFormat mm30ToHH8AshiDateToStrFmt = new SimpleDateFormat("dd HH:mm"); // N30ToN480(表示)
	private SimpleDateFormat dayAshiDateFmt = new SimpleDateFormat("yyyyMMdd"); // DAY,WEEK,MONTH(解析)
	private SimpleDateFormat dayAshiDateToStrFmt = new SimpleDateFormat("MM/dd"); // DAY(表示)
	private SimpleDateFormat weekAshiDateToStrFmt = new SimpleDateFormat("yyyy/MM/dd"); // WEEK(表示)
	private SimpleDateFormat monthAshiDateToStrFmt = new SimpleDateFormat("yyyy/MM"); // MONTH(表示)

    // チャートの色のCSSファイル
    private String cssPath;

	/**
	 * コンストラクタ
	 */
	public VolatilityStrengthChart(F1RichToolKit toolKit, RateTableSet tableSet2, final JFXPanel chartPanel) {
		this.toolKit = toolKit;
		this.tableSet2 = tableSet2;

	        // CSSファイルのパスの設定
        if ("set2".equals(this.toolKit.getChartSettingManager().getColorSet().split("\\.")[1])) {
            // 通貨色セット2のCSSファイルのパスを設定
            cssPath = "gcom/css/VolatilityStrengthChartLine2.css";
        } else {
            // 通貨色セットのCSSファイルのパスを設定
            cssPath = "gcom/css/VolatilityStrengthChartLine.css";
        }

        // The placeholder is replaced for each currency, so a line style becomes "-fx-stroke: "
        // followed by that currency's colour code and ";".
        String lineStyleFormat = "-fx-stroke: {ColorCode};";
        String legendStyleFormat = "-fx-background-color: {ColorCode};";
        String replaceTarget = "{ColorCode}";

        // Currencyに合わせた色の設定(CSS形式)
        for (Currency currency : Currency.values()) {
            lineStyleMap.put(currency, lineStyleFormat.replace(replaceTarget, currency.getColorCode()));
            legendStyleMap.put(currency, legendStyleFormat.replace(replaceTarget, currency.getColorCode()));
        }

		// A category axis uses the formatted time strings as labels, so points with the same label
		// share one x position.
		final CategoryAxis xAxis = new CategoryAxis();
		final NumberAxis yAxis = new NumberAxis();
		lineChart = new LineChart<String, Number>(xAxis, yAxis);
		lineChart.setLegendSide(Side.TOP);
		lineChart.setAnimated(false);
		lineChart.getXAxis().tickLabelRotationProperty().set(90.0);
		lineChart.getXAxis().setAutoRanging(true);
		lineChart.setCreateSymbols(false);
		lineChart.setAnimated(false);
		lineChart.setCache(false);

		// The scene is built on the JavaFX application thread with the panel size at that moment,
		// and the stylesheet is loaded from the classpath at cssPath.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				Scene scene = new Scene(lineChart, chartPanel.getWidth(), chartPanel.getHeight());
                scene.getStylesheets().addAll(
                        getClass().getClassLoader().getResource(cssPath).toExternalForm());
				chartPanel.setScene(scene);
			}
		});
	}

    /**
     * 線を削除
     */
    public void clearLine(){
        // Besides removing the series, passes an empty category list to invalidateRange so that
        // the old x labels are dropped.
        lineChart.getData().clear();
        lineChart.getXAxis().invalidateRange(new ArrayList<String>());
    }

	/**
	 * チャートのラインを描画
	 * @param target
	 * @param isChangeInterval
	 * @param intervalVal
	 */
	public void showChart(VolatilityToolDataModel target, boolean isChangeInterval, F1ChartConst.AshiValue intervalVal){
		// An empty power map returns before anything is cleared, so the previous lines stay on
		// screen.
		if (target.getPowerMap().isEmpty()) return;
		if (target.getPowerMap().size() == 0) return;
		

		lineChart.getData().clear();
		ChartDataInfo chartDataInfo = createChartDataList(target, intervalVal);
		List<XYChart.Series<String, Number>> seriesList = chartDataInfo.getSeriesList();

		List<String> xAxisRange = null;
		// Categories are computed only when at least one series exists, and they are applied below
		// only when isChangeInterval is true.
		if (seriesList.size() != 0) {
			xAxisRange = setXaxis(intervalVal, chartDataInfo.getxSortSet());
		} else {
			xAxisRange = new ArrayList<String>();
		}

		// 凡例用スタイル
		String[] legendStyleArray = new String[seriesList.size()];

		for (int i = 0; i < seriesList.size(); i++) {

			XYChart.Series<String, Number> series = seriesList.get(i);
			lineChart.getData().add(series);

			// 色セットを適用
			Currency currency = null;
			try {
				currency = Currency.valueOf(series.getName());
			} catch (IllegalArgumentException e) {
				// EnumにCurrencyが定義されていない場合
				currency = Currency.OTHER;
			}

			// JavaFX tags series i with the class default-colorN for N = i. The line node is
			// looked up after the series has been added to the chart, and its stroke is overridden
			// with the currency style.
			String selecter = ".default-color" + i + ".chart-series-line";
			Node lineNode = series.getNode().lookup(selecter);
			lineNode.setStyle(lineStyleMap.get(currency));
			legendStyleArray[i] = legendStyleMap.get(currency);
		}

		// With no series the y axis is fixed at -10 to 10.
		if (seriesList.size() == 0) {
			// Y軸の上下限固定(見栄えとして)
			((NumberAxis) lineChart.getYAxis()).setUpperBound(10);
			((NumberAxis) lineChart.getYAxis()).setLowerBound(-10);
		}
		if (isChangeInterval) {
			lineChart.getXAxis().invalidateRange(xAxisRange);
		}
		
		if(lineChart != null){
			// The legend items follow series order, so legendStyleArray[i] colours item i. The
			// loop stops at the first Legend child it finds.
			for (Node lineChartNode: lineChart.getChildrenUnmodifiable()){
				
				// 最初の凡例に色を適用
				if (lineChartNode instanceof Legend) {
					Legend legend = (Legend) lineChartNode;
					int i = 0;
					for (Legend.LegendItem legendItem : legend.getItems()) {
						legendItem.getSymbol().setStyle(legendStyleArray[i]);
						i++;
					}
					break;
				}
			}
		}
	}

	/**
	 * チャートに描画するラインのリストを作成
	 * @param target
	 * @return
	 */
	private ChartDataInfo createChartDataList(VolatilityToolDataModel target, F1ChartConst.AshiValue intervalVal) {

		// 日付の解析に使う日付フォーマットの選定
		SimpleDateFormat dateFmt = getToDateFmt(intervalVal);
		SimpleDateFormat toStrDateFmt = getToStringFmt(intervalVal);

		// チャートに表示するシリーズのリストを作成する
		List<XYChart.Series<String, Number>> seriesList = new ArrayList<XYChart.Series<String, Number>>(tableSet2.getTable().getSelectedRows().length);
		// X軸のソート用(Dateのソートを利用して表示)
		Set<Date> xSortSet = new TreeSet<Date>();

		// 選択された行を取得
		int[] rows = tableSet2.getTable().getSelectedRows();
		for (int selectedRow : rows) {
			XYChart.Series<String, Number> series = new XYChart.Series<String, Number>();
			String seriesName = String.valueOf(tableSet2.getValueAt(selectedRow, 0));
			series.setName(seriesName);
			// データリストの生成
			List<currencyPowerData> dataList = target.getPowerMap().get(seriesName);
			// Rows without data are skipped, so seriesList can be shorter than the selection.
			// Because colouring indexes seriesList, each style still lines up with its series.
			if (dataList == null || dataList.size() == 0) continue; // ガード句

			//表示範囲
			int viewRange = VIEW_RANGE;
			if (dataList.size() < VIEW_RANGE) {
				// VIEW_RANGE未満の場合は、全取得
				viewRange = dataList.size();
			}

			// データリストからデータを作成
			for (int i = viewRange; i > 0; i--) {
				Date dateTime;
				try {
					dateTime = dateFmt.parse(dataList.get(dataList.size() - i).getDateTime());
					series.getData().add(new XYChart.Data<String, Number>(toStrDateFmt.format(dateTime), dataList.get(dataList.size() - i).getPower()));
					xSortSet.add(dateTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			seriesList.add(series);
		}

		return new ChartDataInfo(seriesList, xSortSet);
	}

	/**
	 * ローソク足のインターバル値をもとに時間フォーマットを選定
	 * @param v
	 * @return
	 */
	private SimpleDateFormat getToDateFmt(F1ChartConst.AshiValue v){
		SimpleDateFormat format = null;
		// Minute and hour intervals, and any value not listed, are parsed with the
		// minute-resolution format.
		switch(v){
		case N1:
		case N5:
		case N10:
		case N15:
		case N30:
		case N60:
		case N120:
		case N240:
		case N480:
			format = mmHHAshiDateFmt;
			break;
		case DAY:
		case WEEK:
		case MONTH:
			format = dayAshiDateFmt;
			break;
		default:
			format = mmHHAshiDateFmt;
		}
		return format;
	}

	/**
	 * ローソク足のインターバル値をもとに表示時間のフォーマットを選定
	 * @param v
	 * @return
	 */
	private SimpleDateFormat getToStringFmt(F1ChartConst.AshiValue v){
		SimpleDateFormat format = null;
		// N1 to N15 display "HH:mm", N30 to N480 "dd HH:mm", DAY "MM/dd", WEEK "yyyy/MM/dd" and
		// MONTH "yyyy/MM". Any other value falls back to "HH:mm".
		switch(v){
		case N1:
		case N5:
		case N10:
		case N15:
			format = mm1Tomm15AshiDateToStrFmt;
			break;
		case N30:
		case N60:
		case N120:
		case N240:
		case N480:
			format = mm30ToHH8AshiDateToStrFmt;
			break;
		case DAY:
			format = dayAshiDateToStrFmt;
			break;
		case WEEK:
			format = weekAshiDateToStrFmt;
			break;
		case MONTH:
			format = monthAshiDateToStrFmt;
			break;
		default:
			format = mm1Tomm15AshiDateToStrFmt;
		}
		return format;
	}

	/**
	 * X軸の日付の範囲を作成
	 * @param intervalVal
	 * @param xrange
	 * @return
	 */
	private List<String> setXaxis(F1ChartConst.AshiValue intervalVal, Set<Date> xrange) {

		List<String> xAxisRange = new ArrayList<String>(xrange.size());

		if (xrange.isEmpty()) {
			return xAxisRange;
		}

		SimpleDateFormat format = getToStringFmt(intervalVal);

		// The TreeSet yields dates in ascending order. Neighbouring dates that format to the same
		// label are merged, so two dates in one month give a single label under MONTH.
		String preSetStrDate = null;
		for (Date range: xrange) {
			String setStrDate = format.format(range);
			if (!setStrDate.equals(preSetStrDate)) xAxisRange.add(setStrDate);
			preSetStrDate = setStrDate;
        }
		return xAxisRange;
	}

    /**
     * X軸に設定する日付の範囲とシリーズリストを持つクラス
     *
     */
	private static class ChartDataInfo {
		/**
		 * Returns the series and the sorted set of every parsed date as one result from
		 * createChartDataList.
		 */
		private List<XYChart.Series<String, Number>> seriesList;
		private Set<Date> xSortSet;

		public ChartDataInfo(List<XYChart.Series<String, Number>> seriesList, Set<Date> xSortSet) {
			this.seriesList = seriesList;
			this.xSortSet = xSortSet;
		}

		public List<XYChart.Series<String, Number>> getSeriesList() {
			return seriesList;
		}

		public Set<Date> getxSortSet() {
			return xSortSet;
		}
	}

    /**
     * A constant's name is matched against the series name through valueOf. Its colour code is
     * placed into both the line CSS and the legend CSS, and OTHER serves any name without its own
     * constant.
     */
    private enum Currency{
        USD("#e67417"),
        EUR("#e61717"),
        GBP("#0a6639") ,
        AUD("#5ca2e6"),
        NZD("#a017e6"),
        CAD("#12b313"),
        CHF("#ffcc00"),
        JPY("#999999"),
        OTHER("#ffffff");

        private String colorCode;

        private Currency(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getColorCode() {
            return colorCode;
        }
    }

}
