package jp.co.renrinia.zodia.chart.basic;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;

import org.junit.Test;

import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The chart's scale maps a visible range of bars onto equal slots across the width, and the
 * shown price range onto the height (maximum at the top unless the scale is reversed).
 */
public class ScaleCalculatorNomalImplTest {

	private static ScaleCalculator scale() {
		// 10 bars over 200 px; prices 100.000 .. 110.000 over 100 px
		ScaleCalculator scale = new ScaleCalculatorNomalImpl();
		scale.calcScale(new Rectangle(0, 0, 200, 100), 10,
				new MinMaxNumber(new ZTNumber(100000, 3), new ZTNumber(110000, 3)));
		return scale;
	}

	@Test
	public void pricesMapToPixelsAndBack() {
		ScaleCalculator scale = scale();
		// 100 px over 10 price units is 10 px per unit. For example, (110 - 107.5) x 10 = 25.
		assertEquals(0, scale.getScreenYPosition(new ZTNumber(110000, 3), false));
		assertEquals(100, scale.getScreenYPosition(new ZTNumber(100000, 3), false));
		assertEquals(25, scale.getScreenYPosition(107.5, false));
		assertEquals(107.5, scale.getScreenYToDataDetailDoubleValue(25, false), 1e-9);
		// y 50 maps back to 110 - 50 / 10 = 105.0.
		assertEquals(new ZTNumber("105.0"), scale.getScreenYToDataDetailValue(50, false));
		// reversed: the minimum is at the top
		assertEquals(75, scale.getScreenYPosition(107.5, true));
		assertEquals(107.5, scale.getScreenYToDataDetailDoubleValue(75, true), 1e-9);
	}

	@Test
	public void barsTakeEqualSlotsAndPixelsMapToBarIndexes() {
		ScaleCalculator scale = scale();
		assertEquals(10, scale.getDataDetailPositions().size());
		DataDetailPosition third = scale.getDataDetailPositions().get(3);
		// 200 px / 10 bars = 20 px per slot. Bar 3 spans 60..79, and the right edge is inclusive.
		assertEquals(60, third.getLeft());
		assertEquals(20, third.getWidth());
		assertEquals(79, third.getRight());
		// the candle body is the slot minus a quarter gap (15 px); the wick is at its centre
		assertEquals(67, third.getStandardPosition());
		// positions outside the visible bars continue the same spacing
		assertEquals(200, scale.getOneNextPosition().getLeft());
		assertEquals(-20, scale.getOnePrevPosition().getLeft());

		// x 65 lies in bar 3's slot 60..79.
		assertEquals(3, scale.getScreenXToDataDetailPositionIndex(65));
		// beyond the edges: clamped for the cross hair, unclamped for trend lines
		assertEquals(9, scale.getScreenXToDataDetailPositionIndex(250));
		assertEquals(0, scale.getScreenXToDataDetailPositionIndex(-5));
		// Rounds down: 250 / 20 = 12.5 gives 12, and -5 gives -1.
		assertEquals(12, scale.getScreenXToDataDetailPositionIndexAdvanced(250));
		assertEquals(-1, scale.getScreenXToDataDetailPositionIndexAdvanced(-5));
	}

	@Test
	public void aFlatOrEmptyRangeMapsEverythingToTheTop() {
		ScaleCalculator scale = new ScaleCalculatorNomalImpl();
		scale.calcScale(new Rectangle(0, 0, 200, 100), 10,
				new MinMaxNumber(new ZTNumber(100000, 3), new ZTNumber(100000, 3)));
		// With no price span, every price maps to y 0 and every y maps back to the minimum 100.0.
		assertEquals(0, scale.getScreenYPosition(100.0, false));
		assertEquals(100.0, scale.getScreenYToDataDetailDoubleValue(40, false), 1e-9);
	}
}
