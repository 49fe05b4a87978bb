package jp.co.renrinia.forex1.basic.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 日付ボックス(有効期限・検索期間)の選べる日の規則.
 */
public class RichCalendarBoxTest {

	private final BasicCompoFactory cf = new BasicCompoFactory(new ZPropertyDatabase(), new DisplayManager());

	/** 集合が無い時は最小日～最大日の全日、集合がある時はその中の範囲内の日だけを選べる. */
	@Test
	public void selectableDatesFollowRangeAndSet() {
		RichCalendarBox box = cf.createCalendarBox();
		box.setMinDate(new ZTDateTime("20240130"));
		box.setMaxDate(new ZTDateTime("20240202"));
		ZTDateTime[] all = box.getModel().getSelectableDateSet();
		assertEquals(4, all.length);
		assertEquals("20240201", all[2].format(ZTDateTime.FM_YYYYMMDD));
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240203")));

		box.setSelectableDateSet(new ZTDateTime[] { new ZTDateTime("20240131"), new ZTDateTime("20240205") });
		assertTrue(box.getModel().isSelectable(new ZTDateTime("20240131")));
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240201")));
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240205")));

		box.setMaxDate(null);
		box.setSelectableDateSet(null);
		assertEquals(0, box.getModel().getSelectableDateSet().length);
	}

	/** 日付は日付だけの写しで持ち、nullで選択を外す. */
	@Test
	public void dateIsCopiedAndClearable() {
		RichCalendarBox box = cf.createCalendarBox();
		ZTDateTime d = new ZTDateTime("20240315", "101500");
		box.setDate(d);
		assertEquals("20240315", box.getDate().format(ZTDateTime.FM_YYYYMMDD));
		assertFalse(box.getDate().isTime());
		box.setDate(null);
		assertNull(box.getDate());
	}
}
