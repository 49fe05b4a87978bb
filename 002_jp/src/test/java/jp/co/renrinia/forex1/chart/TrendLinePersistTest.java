/*
 * Checks that trend lines survive a round trip through a property database. Lines are added to one
 * RichChartTrendLineDatabase and written with writeTrendlineProperty, then loaded into a fresh
 * database whose currency master looks pairs up by commodity code in the PAIRS map that pair()
 * fills. pair() must therefore run before loading, or the lookup finds nothing. The second test
 * drives a TrendLinePropertyManager and records what its status listener reads from the event
 * source on each change.
 */
package jp.co.renrinia.forex1.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * Trend lines drawn on two pairs are written to the settings at logout and read back per pair at
 * the next login, with their kind, colour and prices.
 */
public class TrendLinePersistTest {

	/**
	 * Filled by pair() and read by the currency master in the first test, so a code read back from
	 * the settings resolves to the very proxy that was written; being static, it keeps entries
	 * from earlier tests.
	 */
	private static final Map<String, STCurPair> PAIRS = new HashMap<String, STCurPair>();

	/**
	 * Builds an STCurPair as a dynamic proxy that answers only the two code getters and the Object
	 * methods, so the code under test may need nothing else from the pair; every other method
	 * returns null.
	 */
	private static STCurPair pair(String code, int zcode) {
		STCurPair p = (STCurPair) Proxy.newProxyInstance(TrendLinePersistTest.class.getClassLoader(),
				new Class<?>[] { STCurPair.class }, (proxy, m, a) -> {
					switch (m.getName()) {
					case "getCommodityCode": return code;
					case "getZodiaCode": return zcode;
					// Equality is identity, so a loaded line matches only the exact proxy
					// registered under its code.
					case "equals": return proxy == a[0];
					// Hashing on the zodia code stays consistent with identity equality, because
					// equal objects are the same proxy and share one code.
					case "hashCode": return zcode;
					case "toString": return code;
					default: return null;
					}
				});
		PAIRS.put(code, p);
		return p;
	}

	/**
	 * All lines share bar type, colour, time points, style and width; only pair, type and the two
	 * prices vary, so those are what the round trip must keep apart.
	 */
	private static TrendLineData line(STCurPair pair, ChartConstants.TrendLineType type, double from, double to) {
		return new TrendLineData(pair, ZCAshiType.ASHI_DAY, type, Color.RED, new ZTDateTime("20261201", "000000"), 3, 0.5f,
				from, 0, new ZTDateTime("20261210", "000000"), 9, 0.5f, to, 0, 0, 0, "THIN", "JISSEN", 1);
	}

	@Test
	public void linesAreKeptPerPairAcrossLogout() {
		STCurPair usdjpy = pair("USDJPY", 1);
		STCurPair eurusd = pair("EURUSD", 5);
		RichChartTrendLineDatabase drawn = new RichChartTrendLineDatabase(null, null, true, 0);
		drawn.addTrendLineData(line(usdjpy, ChartConstants.TrendLineType.STRAIGHT, 150.1, 151.2));
		drawn.addTrendLineData(line(usdjpy, ChartConstants.TrendLineType.HORIZON, 150.5, 150.5));
		drawn.addTrendLineData(line(eurusd, ChartConstants.TrendLineType.STRAIGHT, 1.081, 1.079));
		ZPropertyDatabase settings = new ZPropertyDatabase();
		drawn.writeTrendlineProperty(settings);

		// A separate instance, so it can only see what passed through the settings.
		RichChartTrendLineDatabase read = new RichChartTrendLineDatabase(null, null, true, 0);
		read.loadTrendLineData(settings, new F1CurrencyMaster() {
			@Override
			public STCurPair getCurrencyPair(String comcode) {
				return PAIRS.get(comcode);
			}
		});
		StringBuilder got = new StringBuilder();
		for (TrendLineData d : read.getAllTrendLineDatas()) {
			got.append(d.getCommodity()).append(' ').append(d.getLineType()).append(' ').append(d.getStartPointNumber())
					.append('-').append(d.getEndPointNumber()).append(' ').append(d.getColor().equals(Color.RED)).append(';');
		}
		String s = got.toString();
		// Splitting on ';' drops the trailing empty part, so 3 together with the three distinct
		// matches below means every line came back once, none lost or doubled.
		assertEquals(3, s.split(";").length);
		assertEquals(true, s.contains("USDJPY STRAIGHT 150.1-151.2 true;"));
		assertEquals(true, s.contains("USDJPY HORIZON 150.5-150.5 true;"));
		assertEquals(true, s.contains("EURUSD STRAIGHT 1.081-1.079 true;"));
	}

	@Test
	public void toolListenersSeeTheChosenToolAndState() {
		TrendLinePropertyManager manager = new TrendLinePropertyManager();
		StringBuilder seen = new StringBuilder();
		// The listener reads the state from the manager that fired the event, not from a captured
		// reference.
		manager.addTrendLineStatusChangeEventListener(e -> {
			TrendLinePropertyValue v = ((TrendLinePropertyManager) e.getSource()).getTrendLinePropertyValue();
			seen.append(v.isTrendLineEnabled()).append(' ').append(v.getTrendLineType()).append(';');
		});
		manager.setTrendLineEnabled(true);
		manager.setTrendLineType(ChartConstants.TrendLineType.ERASER);
		manager.setTrendLineEnabled(false);
		// The first notice already reports STRAIGHT, the type held before any setTrendLineType;
		// each setter fires once, and disabling keeps the ERASER choice.
		assertEquals("true STRAIGHT;true ERASER;false ERASER;", seen.toString());
	}
}
