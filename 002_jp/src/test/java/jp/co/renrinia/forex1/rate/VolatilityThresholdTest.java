package jp.co.renrinia.forex1.rate;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The Z value cell of the volatility tool marks a value that reaches the tool design's border line
 * A or B, on either side of zero; a border line the user lowers applies to the cells made after it.
 */
public class VolatilityThresholdTest {

	/**
	 * The cell is reused: each call sets a new Z value and reads both marks for that value alone.
	 */
	private static String marks(VolatilityAnimatablePriceCell cell, String z) {
		cell.setNewZValue(new ZTNumber(z));
		return (cell.isOverA() ? "A" : "-") + (cell.isOverB() ? "B" : "-");
	}

	@Test
	public void zValueCrossingBorderLinesIsMarked() {
		F1ToolDesignMaster tdm = new F1ToolDesignMaster(new ZPropertyDatabase(), "set1");
		VolatilityAnimatablePriceCell cell = new VolatilityAnimatablePriceCell(VolatilityRowData.VolaField.ZVALUE, tdm, false);
		// Default borders: 2.00 reaches A, -2.50 marks the same as 2.50, and 3.10 shows B without
		// A.
		assertEquals("--", marks(cell, "1.99"));
		assertEquals("A-", marks(cell, "2.00"));
		assertEquals("A-", marks(cell, "-2.50"));
		assertEquals("-B", marks(cell, "3.10"));
		assertEquals("--", marks(cell, "0.10"));

		HashMap<String, ZTNumber> spinners = tdm.getSpinnerMap();
		spinners.put(F1ToolDesignMaster.Z_VALUE_BORDERLINEA, new ZTNumber("1.50"));
		tdm.setSpinnerMap(spinners);
		// A new cell is made because a lowered border applies to cells made after it.
		cell = new VolatilityAnimatablePriceCell(VolatilityRowData.VolaField.ZVALUE, tdm, false);
		assertEquals("A-", marks(cell, "1.60"));
	}
}
