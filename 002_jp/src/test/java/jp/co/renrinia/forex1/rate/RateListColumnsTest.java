package jp.co.renrinia.forex1.rate;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.orderform.OpenOrderFormTest;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.otc.OTCRichToolKit;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The shipped rate lists order from their BID and ASK cells, draw the range cell of rate list 2 as
 * an image, and size each price column on a sample wide enough for a quote such as 165.089. A rate
 * panel's box hands the clicks outside its price boxes on to the panel, and still paints after a
 * click on a price during which its pair's order wait began.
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
					s.append(c.getPreferredWidthText().length() >= "165.089".length());
				}
				s.append(c.getRender() == null ? "" : c.getRender()).append(c.getFormatType() == null ? "" : c.getFormatType()).append(' ');
			}
			assertEquals(table, true, s.toString().contains(" BIDtrueORDERABLE_RATE ASKtrueORDERABLE_RATE "));
			assertEquals(table, false, s.toString().contains("false"));
			assertEquals(table, table.equals("Rate2"), s.toString().contains(" RANGEIMAGE "));
		}
	}

	/** A rate panel box built from the order form test's tool kit, with a bid in its lower left 100 x 50. */
	private static StreamBox box() throws Exception {
		OpenOrderFormTest.buildToolKit();
		OTCRichToolKit kit = OpenOrderFormTest.kit;
		ZPropertyDatabase prop = kit.getPropertyDB();
		kit.getTradeMaster().setLotListData(((String) prop.getProperty("Lot.Popup.Numbers")).split(","));
		StreamBoxProperty sp = new StreamBoxProperty();
		sp.build(prop, kit);
		StreamBox box = new StreamBox(kit, null, sp, StreamBoxProperty.ANIME_BACKGROUND, BasicRatePage.RateViewMode.SIMPLE);
		box.currentBid = new ZTNumber("110.250");
		box.rateBidRect.setBounds(0, 50, 100, 50);
		return box;
	}

	private static MouseEvent mouse(StreamBox box, int id, int x, int y) {
		return new MouseEvent(box, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	public void headerClickAfterPriceClickReachesThePanel() throws Exception {
		StreamBox box = box();
		StringBuilder got = new StringBuilder();
		JPanel panel = new JPanel();
		panel.add(box);
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				got.append("press ");
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				got.append("release ");
			}
		});
		box.getHandler().mousePressed(mouse(box, MouseEvent.MOUSE_PRESSED, 10, 60));
		box.getHandler().mouseReleased(mouse(box, MouseEvent.MOUSE_RELEASED, 10, 60));
		box.getHandler().mousePressed(mouse(box, MouseEvent.MOUSE_PRESSED, 10, 10));
		box.getHandler().mouseReleased(mouse(box, MouseEvent.MOUSE_RELEASED, 10, 10));
		assertEquals("press release ", got.toString());
	}

	@Test
	public void priceClickWhileThePairIsLockedLeavesTheBoxPaintable() throws Exception {
		StreamBox box = box();
		box.getHandler().mousePressed(mouse(box, MouseEvent.MOUSE_PRESSED, 10, 60));
		// a one-click order on the same pair starts its wait before the button comes up
		new RatePanelOrderTimer().setMap(box.getCurPair(), System.currentTimeMillis());
		try {
			box.getHandler().mouseReleased(mouse(box, MouseEvent.MOUSE_RELEASED, 10, 60));
		} finally {
			new RatePanelOrderTimer(null, 0).orderTimeCount(box.getCurPair(), System.currentTimeMillis());
		}
		box.paintClickAndRollOver(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}
