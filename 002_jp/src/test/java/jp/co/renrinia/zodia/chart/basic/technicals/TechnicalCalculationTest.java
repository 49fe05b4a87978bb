/*
 * Builds one USD/JPY pair once from master records, then feeds each indicator a short series of
 * flat one-minute bars and checks single values worked out by hand. Every calculation goes through
 * run, which keeps the engine's order of calls and asserts that each step returns true. Some tests
 * reuse a calculator across runs, so each run must replace the earlier results rather than add to
 * them. Values are compared as doubles within a small tolerance, because averages and deviations
 * are not exact in binary.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.FXChartPrice;
import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * The technicals compute one value per bar from the bars' BID close, as the chart engine calls
 * them: setData, setProperties, calculation(selectType, commodity), then the computed data.
 */
public class TechnicalCalculationTest {
	private static final double EPS = 1e-9;
	/**
	 * Set only in buildCommodity and passed to every calculation.
	 */
	private static ZTCommodity usdJpy;

	/** USD/JPY with 3 decimals, built by the currency master from master records. */
	@BeforeClass
	public static void buildCommodity() {
		F1CurrencyMaster master = new F1CurrencyMaster();
		// The currencies are built before the pair, which names them by code in STDCUR and CORCUR.
		master.buildCurrency(new WAXRecord[] { currency("USD", 1), currency("JPY", 2) });
		WAXRecord pair = new WAXRecord();
		pair.put("COMCODE", "USDJPY");
		pair.put("COMNAME2", "USD/JPY");
		pair.put("STDCUR", "USD");
		pair.put("CORCUR", "JPY");
		pair.put("CUSTOMERFLOATLENGTH", new ZNum(3, 0));
		pair.put("TRAILFLOATLENGTH", new ZNum(1, 0));
		pair.put("TRAILINTNUM", new ZNum(3, 0));
		pair.put("VALIDSPREAD", new ZNum(3, 3));
		pair.put("SORTID", new ZNum(1, 0));
		pair.put("ORDMAXCOUNT", new ZNum(100, 0));
		pair.put("TRADEUNIT", new ZNum(10000, 0));
		pair.put("ITOTRADESTATE", "1");
		pair.put("ASTROCOMCODE", new ZNum(1, 0));
		master.buildCurrencyPair(new WAXRecord[] { pair }, null);
		// Looked up by the COMCODE given above.
		usdJpy = master.getCurrencyPair("USDJPY");
	}

	private static WAXRecord currency(String code, int sort) {
		WAXRecord r = new WAXRecord();
		r.put("CURCODE", code);
		r.put("CURNAME1", code);
		r.put("FLOATLENGTH", new ZNum(2, 0));
		r.put("SORTID", new ZNum(sort, 0));
		return r;
	}

	/** One-minute bars whose BID open, high, low and close all equal the given close (x1000). */
	private static ChartPrice[] bars(long... closes) {
		ChartPrice[] result = new ChartPrice[closes.length];
		// A fixed start in milliseconds gives every run the same bar times; each later bar is
		// 60000 ms on.
		long t = 1767225600000L;
		for (int i = 0; i < closes.length; i++) {
			BasicChartModule.RCNMin min = new BasicChartModule.RCNMin(new ZDate("20260101", "0900" + (10 + i)), 1,
					new ZNum[8], new ZDate[8]);
			for (int p = 0; p < 8; p++) {
				// Slots 0 to 3 get the close itself and slots 4 to 7 the close plus 5, which is
				// 0.005 at three decimals; every expected value below comes from the close, which
				// run reads through FX_BID.
				min.setPrice(p, closes[i] + (p < 4 ? 0 : 5), t + i * 60000L, 3);
			}
			FXChartPrice price = new FXChartPrice();
			price.set(min);
			result[i] = price;
		}
		return result;
	}

	private static void run(AbstractChartDataCalculation calc, TechnicalProperties props, ChartPrice[] prices) {
		// setData, setProperties and calculation are called in this order, and the test stops at
		// the first step that returns false.
		assertTrue(calc.setData(prices));
		assertTrue(calc.setProperties(props));
		assertTrue(calc.calculation(ChartConstants.SelectType.FX_BID, usdJpy));
	}

	@Test
	public void movingAverageAveragesTheLastNClosesFromTheNthBarOn() {
		MovingAverageProperties props = new MovingAverageProperties();
		// Period 3 for the short line; every other line is hidden, so only the short line can be
		// enabled.
		props.setShortMa(new ZTNumber(3, 0));
		props.setMediumMaVisible(false);
		props.setLongMaVisible(false);
		props.setSma4MaVisible(false);
		props.setSma5MaVisible(false);
		props.setSma6MaVisible(false);
		MovingAverageCalculationData calc = new MovingAverageCalculationData();
		run(calc, props, bars(100000, 101000, 102000, 104000, 103000));

		CalculationTechnicalData[] data = calc.getCalculationTechnicalData();
		assertEquals(5, data.length);
		// Bar 1 has only two closes, fewer than the period, so it has no short average.
		MovingAverageCalculationData.MovingAverageData first = (MovingAverageCalculationData.MovingAverageData) data[1];
		assertFalse(first.isMaShortEnable());
		// Bar 2: (100 + 101 + 102) / 3 = 101.
		assertEquals(101.0, ((MovingAverageCalculationData.MovingAverageData) data[2]).getMaShortValue().doubleValue(), EPS);
		// Bar 3: (101 + 102 + 104) / 3 = 102.333…, checked to 1e-6.
		assertEquals(307.0 / 3, ((MovingAverageCalculationData.MovingAverageData) data[3]).getMaShortValue().doubleValue(), 1e-6);
		// Bar 4: (102 + 104 + 103) / 3 = 103.
		assertEquals(103.0, ((MovingAverageCalculationData.MovingAverageData) data[4]).getMaShortValue().doubleValue(), EPS);
		// hidden lines are never enabled
		assertFalse(((MovingAverageCalculationData.MovingAverageData) data[4]).isMaMediumEnable());

		// the visible range of bars 2..4 spans the averages 101.000 .. 103.000
		MinMaxNumber range = calc.getMinMaxNumber(2, 4);
		assertEquals(101.0, range.getMin().doubleValue(), EPS);
		assertEquals(103.0, range.getMax().doubleValue(), EPS);
	}

	@Test
	public void bollingerBandIsTheMeanPlusAndMinusDeviationsPopulationOrSample() {
		BollingerBandProperties props = new BollingerBandProperties();
		props.setBasic(new ZTNumber(3, 0));
		props.setFirstDeviation(new ZTNumber(1, 0));
		props.setSecondDeviation(new ZTNumber(2, 0));
		props.setStandardDeviation(false);
		props.setPrecede(false);
		BollingerBandCalculationData calc = new BollingerBandCalculationData();
		// Closes 100, 101 and 102 give a mean of 101 and squared deviations of 1, 0 and 1.
		run(calc, props, bars(100000, 101000, 102000));

		BollingerBandCalculationData.BollingerBandData last =
				(BollingerBandCalculationData.BollingerBandData) calc.getCalculationTechnicalData()[2];
		// Population deviation with setStandardDeviation(false): sqrt(2 / 3) ≈ 0.8165, dividing by
		// n.
		double sd = Math.sqrt(2.0 / 3);
		assertEquals(101.0, last.getBasicValue(), EPS);
		assertEquals(101.0 + sd, last.getUpperFirstDeviationValue(), EPS);
		// The lower second band lies two deviations down: 101 − 2 × 0.8165 ≈ 99.367.
		assertEquals(101.0 - 2 * sd, last.getLowerSecondDeviationValue(), EPS);
		assertTrue(last.isUpperSecondDeviationEnable());
		// Bar 1 has only two closes, so not even the middle line is enabled.
		assertFalse(((BollingerBandCalculationData.BollingerBandData) calc.getCalculationTechnicalData()[1]).isBasicEnable());

		// the sample deviation divides by n-1: sqrt(2/2) = 1
		props.setStandardDeviation(true);
		// The same calculator runs again on the same bars with the changed property.
		run(calc, props, bars(100000, 101000, 102000));
		last = (BollingerBandCalculationData.BollingerBandData) calc.getCalculationTechnicalData()[2];
		assertEquals(102.0, last.getUpperFirstDeviationValue(), EPS);
	}

	@Test
	public void rateOfChangeIsTheCloseOverTheCloseNMinusOneBarsBackInPercent() {
		RateOfChangeProperties props = new RateOfChangeProperties();
		props.setShortRoc(new ZTNumber(3, 0));
		props.setMediumRocVisible(false);
		props.setLongRocVisible(false);
		RateOfChangeCalculationData calc = new RateOfChangeCalculationData();
		// With period 3, each close is divided by the close two bars back.
		run(calc, props, bars(100000, 90000, 110000, 99000));

		CalculationTechnicalData[] data = calc.getCalculationTechnicalData();
		assertFalse(((RateOfChangeCalculationData.RocData) data[1]).isShortEnable());
		// Bar 2: 110 / 100 × 100 = 110.
		assertEquals(110.0, ((RateOfChangeCalculationData.RocData) data[2]).getShortValue(), 1e-6);
		// Bar 3: 99 / 90 × 100 = 110, so the visible range holds a single value.
		assertEquals(110.0, ((RateOfChangeCalculationData.RocData) data[3]).getShortValue(), 1e-6);
		// the scale of bars 2..3 is the flat 110 widened by one unit, not the sentinel extremes
		MinMaxNumber range = calc.getMinMaxNumber(2, 3);
		assertEquals(110.0, range.getMin().doubleValue(), 0.5);
		assertEquals(110.0, range.getMax().doubleValue(), 0.5);
	}

	@Test
	public void psychologicalLineCountsRisesOnlyOverAFullWindow() {
		PsychologicalLineProperties props = new PsychologicalLineProperties();
		props.setPci(new ZTNumber(3, 0));
		PsychologicalLineCalculationData calc = new PsychologicalLineCalculationData();
		run(calc, props, bars(100000, 101000, 102000, 101500));
		CalculationTechnicalData[] data = calc.getCalculationTechnicalData();
		// Bar 2 has only two moves before it, fewer than the window of 3.
		assertFalse(((PsychologicalLineCalculationData.PciData) data[2]).isPciEnable());
		// Bar 3 covers the moves up, up and down, so 2 of 3 rose: 66.67 %.
		assertEquals(200.0 / 3, ((PsychologicalLineCalculationData.PciData) data[3]).getPciValue(), 1e-6);

		// three bars give only two comparisons: no value is drawn
		run(calc, props, bars(100000, 101000, 102000));
		data = calc.getCalculationTechnicalData();
		// The result still has one entry per bar.
		assertEquals(3, data.length);
		assertFalse(((PsychologicalLineCalculationData.PciData) data[2]).isPciEnable());
	}

	@Test
	public void shinneBlocksReverseOnlyPastTheLastNStepBlocks() {
		// Both charts run with default properties on the same prices; the time-series result has
		// one entry per bar, while the length of the block result depends on the moves.
		ShinneNonTimeSeriesCalculationData blocks = new ShinneNonTimeSeriesCalculationData();
		ShinneNonTimeSeriesProperties blockProps = new ShinneNonTimeSeriesProperties();
		ShinneTimeSeriesCalculationData timed = new ShinneTimeSeriesCalculationData();
		ShinneTimeSeriesProperties barProps = new ShinneTimeSeriesProperties();
		// three rising blocks 100..103; 100.500 stays above their low 100 (nStep 3)
		ChartPrice[] prices = bars(100000, 101000, 102000, 103000, 100500);
		run(blocks, blockProps, prices);
		run(timed, barProps, prices);
		CalculationTechnicalData[] b = blocks.getCalculationTechnicalData();
		assertEquals(4, b.length);
		// Blocks 1 and 2 open at 100 and 101, one step apart.
		assertEquals(100.0, ((ShinneNonTimeSeriesCalculationData.ShinneData) b[1]).getOpen().doubleValue(), EPS);
		assertEquals(101.0, ((ShinneNonTimeSeriesCalculationData.ShinneData) b[2]).getOpen().doubleValue(), EPS);
		CalculationTechnicalData[] t = timed.getCalculationTechnicalData();
		// On the bar chart, bar 1 closes its block at 101.
		assertEquals(101.0, ((ShinneTimeSeriesCalculationData.ShinneData) t[1]).getClose().doubleValue(), EPS);
		// The last bar, at 100.500, does not turn the line and reports a count of 3.
		assertEquals(3, ((ShinneTimeSeriesCalculationData.ShinneData) t[4]).getCount());

		// a single rising block after a fall reverses below its own open 102
		prices = bars(102000, 101000, 103000, 101500);
		run(blocks, blockProps, prices);
		run(timed, barProps, prices);
		// Both charts give the fourth price, 101.500, the direction NEGA.
		assertEquals(ShinneNonTimeSeriesCalculationData.ShinneData.NEGA,
				((ShinneNonTimeSeriesCalculationData.ShinneData) blocks.getCalculationTechnicalData()[3]).getDirection());
		assertEquals(ShinneTimeSeriesCalculationData.ShinneData.NEGA,
				((ShinneTimeSeriesCalculationData.ShinneData) timed.getCalculationTechnicalData()[3]).getDirection());

		// one price leaves no block from the earlier run
		run(blocks, blockProps, bars(100000));
		run(timed, barProps, bars(100000));
		// A single price gives no block, while the bar chart still has one entry for its one bar.
		assertEquals(0, blocks.getCalculationTechnicalData().length);
		assertEquals(1, timed.getCalculationTechnicalData().length);
	}
}
