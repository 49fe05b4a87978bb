/*
 * Extends the quote row with spread, tick-to-tick bid difference, an up/down indicator, a range
 * cell, a deposit margin and buy/sell swap values. updatePrice is the only writer. oneBeforePrice
 * and count carry over between calls, so each call compares the bid against the previous call and
 * times how long it has stayed unchanged. Swap values come from the map and the deposit from the
 * trade master once, on the first update, and are then kept. getCellInfo just returns whatever
 * updatePrice last stored for the requested field.
 */
package jp.co.renrinia.forex1.rate;

import java.util.Calendar;
import java.util.Map;

import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 気配表の、一行分の気配のデータと更新アクションを管理するための行データクラス。
 */
public class QuoteRowData2 {

	// 通貨ペア
	protected final STCurPair curPair;

	// 複雑なセルのリスト
	private final CharacterTransferCell askCell, bidCell,oneBeforeCell,changeCell;
	private final RateRangeCell chartCell;
	private final UpDownCell upDownCell;
	private ZNum spCell,oneBeforePrice = null;
	protected  ZNum depositCell = null;
	protected ZTNumber swapBuyCell,swapSellCell;
	/**
	 * Time of the last bid change or up/down reset, used for the 125 ms timeout in updatePrice.
	 */
	private Calendar count;
	// 一時値変数
	private String highStr, lowStr, receiptTimeStr;
	Map<String, String []> map;
	protected FXQuotePrice nowPrice;

	// 気配行の行インデックス
	protected final int rowNumber;
	protected F1RichToolKit toolKit;
	/**
	 * 行データオブジェクトを生成するコンストラクタ
	 */
	public QuoteRowData2(final int row, final STCurPair cur, F1RichToolKit toolkit, Map<String, String []> map1) {
		// 基準情報をセット
		rowNumber = row;
		toolKit = toolkit;
		map = map1;
		curPair = cur;

		// 気配セルを生成
		bidCell = new CharacterTransferCell();
		askCell = new CharacterTransferCell();
		spCell  = new ZTNumber();
		oneBeforeCell = new CharacterTransferCell();
		oneBeforeCell.setSignable(true);
		changeCell = new CharacterTransferCell();
		changeCell.setSignable(true);
		chartCell = new RateRangeCell(toolkit.getDesignMaster());
		upDownCell = new UpDownCell(toolkit.getDesignMaster());
		count=Calendar.getInstance();
	}

	public int getRowNumber() {
		return rowNumber;
	}

	protected ZTNumber[] getSwap(){
		// 通貨ペア名（"/" 除去）をキーに、スワップ値（買い・売り）の文字列を取得
		String [] swapMap = new String []{map.get(curPair.getName().replace("/", ""))[0],
				map.get(curPair.getName().replace("/", ""))[1]};
		ZTNumber [] Swap = new ZTNumber[]{new ZTNumber("0"),new ZTNumber("0")};
		long [] swapLong = new long [2];
		int [] flag = new int[2];
		for(int i=0;i<2;i++){
			// 小数点の位置から小数桁数を求め、小数点を除いた整数値に変換する
			flag[i]=swapMap[i].lastIndexOf(".");
			if(flag[i]>=0){
				swapMap[i]=swapMap[i].replace(".", "");
				flag[i] = swapMap[i].length()-flag[i];
			}
			flag[i]=(flag[i]>=0)?flag[i]:0;
			swapLong[i] = Long.parseLong(swapMap[i]);
		}
		Swap[0].set(swapLong[0], flag[0]);
		Swap[1].set(swapLong[1], flag[1]);
		return Swap;
	}

	public STCurPair getCurpair() {
		return curPair;
	}

	/**
	 * セルの値を設定する。
	 */
	public void updatePrice() {
		final FXQuotePrice p = curPair.getPrice();
		nowPrice = p;
		//値設定（0: Bid, 1: Ask, 7: スプレッド）

		bidCell.setNewPriceOrient(p.getQuotePrice(0), 1);
		askCell.setNewPriceOrient(p.getQuotePrice(1), 1);
		spCell = p.getQuotePrice(7);
		// Each swap value is parsed only while its field is null, so later updates reuse the first
		// result.
		if (swapBuyCell == null) {
			swapBuyCell = getSwap()[0];
		}
		if(swapSellCell == null){
			swapSellCell = getSwap()[1];
		}
		// The margin is fetched on the first update only and kept for every later call.
		if(depositCell == null){

			depositCell = toolKit.getTradeMaster()
					.getCustomerLeverage().getACMargin(curPair);
		}

		changeCell.setNewPrice(p.getQuotePrice(5),2);

		long differ = 0L;
		// Raw unscaled bid values are compared. For example, 11030 after 11025 gives differ 5,
		// which goes to the width and up/down cells and restarts the timer.
		if (oneBeforePrice != null) {
			if (p.getQuotePrice(0).getUnscale()
					- oneBeforePrice.getUnscale() != 0L) {
				differ = p.getQuotePrice(0).getUnscale()
						- oneBeforePrice.getUnscale();
				oneBeforeCell.setNewPrice(new ZNum(differ,1), 3);
				upDownCell.updatePrice(differ);
				count = Calendar.getInstance();
			} else {
				// 変化がないまま 125 ミリ秒を超えたら上下表示をリセット
				Calendar recount = Calendar.getInstance();
				recount.setTimeInMillis(recount.getTimeInMillis() - 125);
				if(count.compareTo(recount) == -1){
					upDownCell.updatePrice(0L);
					count = Calendar.getInstance();
				}
				// On every unchanged tick, the width font is made plain and bid/ask orientation is
				// reset to 0.
				oneBeforeCell.setPlainFont();
				bidCell.setPriceOrient(0);
				askCell.setPriceOrient(0);
			}
		} else {
			// On the first update there is no previous bid, so the width shows zero and the
			// up/down cell is left untouched.
			oneBeforeCell.setNewPrice(new ZNum("0.0"),3);
		}
		// Stored after the comparison so the next call measures against this tick's bid.
		oneBeforePrice = p.getQuotePrice(0);
		//ラベル部設定（2: 高値, 3: 安値）
		highStr = createPriceAndTimeString(nowPrice.getQuotePrice(2), nowPrice.getQuoteTime(2));
		lowStr = createPriceAndTimeString(nowPrice.getQuotePrice(3), nowPrice.getQuoteTime(3));

		this.chartCell.updatePrice(p);
		// 受信時刻作成
		final ZDate bt = p.getQuoteTime(0);
		final ZDate at = p.getQuoteTime(1);
		ZDate rt = null;
		if (bt != null && at != null) {
			rt = (bt.compareTo(at) >= 0 ? bt : at);
		} else {
			if (bt != null) {
				rt = bt;
			}
			if (at != null) {
				rt = at;
			}
		}
		receiptTimeStr = (rt != null ? rt.getTimeString() : "");
	}

	/**
	 * 気配テーブル用のテーブルデータモデル。セル内の表示オブジェクトを取得
	 * する。
	 *
	 * @param field フィールド
	 * @return セルの情報オブジェクト
	 */
	public Object getCellInfo(final String field) {

		// valueOf throws IllegalArgumentException for an unknown field name and
		// NullPointerException for null.
		switch (RateField.valueOf(field)) {
		case CURRENCY:
			return curPair.getName();
		case BID:
			return bidCell;
		case ASK:
			return askCell;
		case SPREAD:
			return spCell;
		case OPEN:
			if( nowPrice != null) { return nowPrice.getQuotePrice(4); }
			else                  { return null;                  }
		case WIDTH:
			return oneBeforeCell;
		case UPDOWN:
			return upDownCell;
		case HIGH:
			return highStr;
		case LOW:
			return lowStr;
		case DIFF:
			return changeCell;
		case NYCL:
			if( nowPrice != null) { return nowPrice.getQuotePrice(6); }
			else                  { return null;                      }
		case RECEIPT:
			return receiptTimeStr;
		case RANGE:
			return chartCell;
		case DEPOSIT:
			return depositCell;
		case SWAPBUY:
			return swapBuyCell;
		case SWAPSELL:
			return swapSellCell;
		}

		// Every RateField constant returns inside the switch, so no current field reaches this
		// line.
		return null;
	}

	/**
	 * 気配と時刻の文字列表現を作成する。
	 *
	 * @param price 気配値
	 * @param time 時刻。null も指定可能
	 * @return 気配と時刻の文字列表現
	 */
	protected String createPriceAndTimeString(final ZNum price, final ZDate time) {
		final StringBuffer buf = new StringBuffer();
		if (price != null) {
			// 値を文字列に変換する
			buf.append(price.toString(curPair.getFloatLength()));

			// 時刻を追記
			if (time != null) {
				final String ts = time.getTimeString();
				if (ts.length() > 0) {
					buf.append("   (").append(ts).append(')');
				}
			}
		}
		return buf.toString();
	}

	private static enum RateField {
		CURRENCY, BID, ASK, SPREAD, WIDTH, DIFF, UPDOWN, RANGE, SWAPBUY, SWAPSELL, DEPOSIT, OPEN, HIGH, LOW, NYCL, RECEIPT;
	}
}
