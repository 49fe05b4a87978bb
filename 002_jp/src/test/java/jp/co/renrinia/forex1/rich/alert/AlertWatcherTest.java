package jp.co.renrinia.forex1.rich.alert;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * A price alert set on a pair fires once the pair's rate moves across it, on the side it was set
 * for; ticks of other pairs and moves that stay on one side do not fire it.
 */
public class AlertWatcherTest {

	private static TickRecordData tick(String com, int bid, int ask) {
		TickRecordData t = new TickRecordData();
		t.setComcode(com);
		// Scale 3 makes a bid of 164548 read as 164.548, the alert's rate.
		t.setScale((byte) 3);
		t.setBidrate(bid);
		t.setOfferrate(ask);
		return t;
	}

	@Test
	public void alertFiresWhenTheRateCrossesIt() {
		STCurPair usdjpy = (STCurPair) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { STCurPair.class },
				(p, m, a) -> m.getName().equals("getCommodityCode") ? "USDJPY" : null);
		AlertDataBase db = new AlertDataBase(null);
		AlertWatcher watcher = new AlertWatcher(db);
		List<AlertBean> fired = new ArrayList<AlertBean>();
		watcher.addListener((bean, index) -> fired.add(bean));
		AlertBean bean = new AlertBean();
		bean.setCurrencyPair(usdjpy);
		bean.setBillingRateName(BillingRateName.BID);
		bean.setRate(new ZTNumber("164.548"));
		bean.setStatus(AlertStatus.EFFECTIVE);
		bean.setMethod(AlertType.SOUNDDIALOG);
		db.insertData(bean);

		// The first bid, 164.560, is above the alert; 164.550 stays above, and the EURJPY tick is
		// another pair, so nothing fires.
		watcher.insert(tick("USDJPY", 164560, 164563));
		watcher.insert(tick("EURJPY", 164540, 164543));
		watcher.insert(tick("USDJPY", 164550, 164553));
		assertEquals(0, fired.size());
		// A bid of 164.544 is below 164.548, and this crossing fires the alert once.
		watcher.insert(tick("USDJPY", 164544, 164547));
		assertEquals(1, fired.size());
		assertEquals(bean, fired.get(0));
	}
}
