/*
 * Keeps one quote-table row for a currency pair. updatePrice reads the pair's current
 * FXQuotePrice, feeds bid, ask and change values into animatable cells, and formats high and low
 * with their times. It also builds a receipt time from the later of the bid and ask times.
 * getCellInfo maps a field name to the stored cell or string, so HIGH, LOW and RECEIPT stay null
 * and OPEN and NYCL return null until updatePrice has run. animation advances the three cells on
 * each tick and reports whether any of them changed.
 */
package jp.co.renrinia.forex1.rate;

import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * 気配表の、一行分の気配のデータと更新アクションを管理するための行データクラス。
 */
public class QuoteRowData {

	// 通貨ペア
	protected final STCurPair curPair;

	// 複雑なセルのリスト
	private final AnimatablePriceCell askCell, bidCell, changeCell;

	// 一時値変数
	private String highStr, lowStr, receiptTimeStr;
	protected FXQuotePrice nowPrice;

	// 気配行の行インデックス
	protected final int rowNumber;

	/**
	 * 行データオブジェクトを生成するコンストラクタ
	 */
	public QuoteRowData(final int row, final STCurPair cur) {
		// 基準情報をセット
		rowNumber = row;
		curPair = cur;

		// 気配セルを生成
		bidCell = new AnimatablePriceCell();
		askCell = new AnimatablePriceCell();
		changeCell = new AnimatablePriceCell();
		// Only the change cell is made signable; bid and ask keep their default setting.
		changeCell.setSignable(true);
	}

	public int getRowNumber() {
		return rowNumber;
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
		// 値設定（0: Bid, 1: Ask, 5: 前日比）
		bidCell.setNewPrice(p.getQuotePrice(0));
		askCell.setNewPrice(p.getQuotePrice(1));
		changeCell.setNewPrice(p.getQuotePrice(5));

		// ラベル部設定（2: 高値, 3: 安値）
		highStr = createPriceAndTimeString(nowPrice
				.getQuotePrice(2), nowPrice.getQuoteTime(2));
		lowStr = createPriceAndTimeString(nowPrice
				.getQuotePrice(3), nowPrice.getQuoteTime(3));

		// 受信時刻作成
		final ZDate bt = p.getQuoteTime(0);
		final ZDate at = p.getQuoteTime(1);
		// With both times present the later one wins, and a tie picks the bid time. With one
		// present, that one is used. With neither, rt stays null and the receipt text becomes "".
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
		
		// Enum.valueOf throws IllegalArgumentException for a name that is not a RateField
		// constant, and NullPointerException for null.
		switch (RateField.valueOf(field)) {
		case CURRENCY:
			return curPair.getName();
		case BID:
			return bidCell;
		case ASK:
			return askCell;
		case OPEN:
			if( nowPrice != null) { return nowPrice.getQuotePrice(4); }
			else                  { return null;                      }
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
		// A null price yields "" even when a time is given. Otherwise the result is the price at
		// the pair's decimal length, followed by three spaces and the time in parentheses if the
		// time text is non-empty.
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

	/**
	 * 各セルのアニメーションを進める。
	 * 
	 * @return いずれかのセルに変化があれば true
	 */
	public boolean animation() {
		// 各セルのアニメーションを進める
		final boolean bida = bidCell.animation();
		final boolean aska = askCell.animation();
		final boolean cha = changeCell.animation();

		// 変化があったら true
		return (bida || aska || cha);
	}
	
	// 表示フィールド
	private static enum RateField {
		CURRENCY, BID, ASK, OPEN, HIGH, LOW, DIFF, NYCL, RECEIPT;
	}
}
