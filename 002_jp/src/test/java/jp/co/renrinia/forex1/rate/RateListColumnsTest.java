package jp.co.renrinia.forex1.rate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.table.TableManager;

/**
 * The shipped rate lists order from their BID and ASK cells, draw the range cell of rate list 2 as
 * an image, and size each price column on a sample wide enough for a quote such as 165.089.
 */
public class RateListColumnsTest {

	@Test
	public void rateListColumnsOrderAndFitQuotes() throws Exception {
		TableManager manager = new TableManager(null);
		manager.build(TableManager.class.getResourceAsStream("/jp/co/renrinia/otc/columnInfo.xml"));
		for (String table : new String[] { "Rate", "Rate2" }) {
			StringBuilder s = new StringBuilder(" ");
			for (TableColumnInfo c : manager.getColumnInfos(table)) {
				s.append(c.getCode());
				if (c.getCode().matches("BID|ASK|OPEN|HIGH|LOW|NYCL")) {
					// Appends true or false; the check below rejects any false, so every price
					// column's width sample must be at least seven characters.
					s.append(c.getPreferredWidthText().length() >= "165.089".length());
				}
				// A null render or format type adds nothing, which keeps each entry one unbroken
				// token between spaces.
				s.append(c.getRender() == null ? "" : c.getRender()).append(c.getFormatType() == null ? "" : c.getFormatType()).append(' ');
			}
			assertEquals(table, true, s.toString().contains(" BIDtrueORDERABLE_RATE ASKtrueORDERABLE_RATE "));
			assertEquals(table, false, s.toString().contains("false"));
			assertEquals(table, table.equals("Rate2"), s.toString().contains(" RANGEIMAGE "));
		}
	}
}
