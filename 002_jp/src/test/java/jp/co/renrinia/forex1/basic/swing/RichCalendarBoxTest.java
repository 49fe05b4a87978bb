/*
 * Checks which days a calendar box lets the user pick. It tests the min and max dates alone, then
 * the range narrowed by a set of dates, and finally clicks day buttons in the opened popup to see
 * that the box's action receives the picked date.
 */
package jp.co.renrinia.forex1.basic.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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
		// 20240130 to 20240202 spans 30 and 31 Jan and 1 and 2 Feb, four days in all, so index 2
		// is 1 Feb.
		assertEquals(4, all.length);
		assertEquals("20240201", all[2].format(ZTDateTime.FM_YYYYMMDD));
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240203")));

		box.setSelectableDateSet(new ZTDateTime[] { new ZTDateTime("20240131"), new ZTDateTime("20240205") });
		assertTrue(box.getModel().isSelectable(new ZTDateTime("20240131")));
		// With a set, a day must be both in the set and inside the range. 1 Feb is in range but
		// not in the set, and 5 Feb is in the set but after the max of 2 Feb, which leaves only 31
		// Jan.
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240201")));
		assertFalse(box.getModel().isSelectable(new ZTDateTime("20240205")));
		assertEquals(1, box.getModel().getSelectableDateSet().length);

		box.setMaxDate(null);
		box.setSelectableDateSet(null);
		// With no max and no set, the list of selectable days is empty rather than open-ended.
		assertEquals(0, box.getModel().getSelectableDateSet().length);
	}

	/** 開いたカレンダーで選べる日を押すと日付が入りアクションが呼ばれ、範囲外の日は押せない. */
	@Test
	public void pickingADayFiresTheAction() throws Exception {
		final RichCalendarBox box = cf.createCalendarBox();
		final String[] fired = new String[1];
		box.setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				fired[0] = box.getDate().format(ZTDateTime.FM_YYYYMMDD);
			}
		});
		box.setMinDate(new ZTDateTime("20240305"));
		box.setMaxDate(new ZTDateTime("20240320"));
		box.setDate(new ZTDateTime("20240310"));
		final JFrame frame = new JFrame();
		// Indexed by day of month, 1 to 31; slot 0 stays unused.
		final JButton[] days = new JButton[32];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(box);
				frame.pack();
				frame.setVisible(true);
				box.showPopup();
				// Buttons are gathered from every window so the popup's day buttons are found
				// wherever it is shown, all inside invokeAndWait so Swing is touched on the event
				// thread.
				for (Window w : Window.getWindows()) {
					collect(w, days);
				}
			}
		});
		try {
			// 4 March is before the min of 5 March, so its button is disabled, while 12 March lies
			// inside 5 to 20 March.
			assertFalse(days[4].isEnabled());
			assertTrue(days[12].isEnabled());
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					days[12].doClick();
				}
			});
			assertEquals("20240312", fired[0]);
		} finally {
			frame.dispose();
		}
	}

	private static void collect(Container c, JButton[] days) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && String.valueOf(((JButton) k).getText()).matches("\\d+")) {
				// Only buttons whose text is all digits count as days, and a matching button is
				// not searched further. If two buttons show the same number, the later one found
				// replaces the earlier.
				days[Integer.parseInt(((JButton) k).getText())] = (JButton) k;
			} else if (k instanceof Container) {
				collect((Container) k, days);
			}
		}
	}
}
