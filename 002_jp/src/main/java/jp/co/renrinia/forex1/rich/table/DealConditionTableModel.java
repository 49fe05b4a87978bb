/*
 * Supplies the trading-conditions table with one row per commodity in the currency master. Name,
 * trade-unit and customer-limit columns are read on demand. The sell and buy margin columns come
 * from arrays that a background thread refreshes. After startTimerThread, the thread repeatedly
 * recomputes every pair's margin on the event dispatch thread, fires a full table change, and
 * sleeps about a second. stopTimerThread and dispose clear a flag that ends the loop at its next
 * check.
 */
package jp.co.renrinia.forex1.rich.table;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STCustomerCurPairInfo;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * { 取引条件欄のtableモデル }.
 * <p>
 * タイトル: DealConditionTableModel
 * <p>
 * 説明: { 取引条件欄のモデル }
 */
public class DealConditionTableModel extends BasicTableModel {
	/**
	 * 取引条件欄のコンストラクタです。
	 * 
	 * @param currencyDb
	 *            通貨マスター
	 * @param tradeMaster
	 *            F1TradeMaster
	 * @param center
	 *            BasicKaikeiCenter
	 * 
	 */
	public DealConditionTableModel(final F1CurrencyMaster currencyDb,
			F1TradeMaster tradeMaster, BasicKaikeiCenter center) {
		super();
		currencyDb_ = currencyDb;
		trade_ = tradeMaster;
		center_ = center;
		// The thread is created here but not started; startTimerThread starts it.
		timerThread_ = new Thread(new CalcMargin());
		// Both arrays are sized by the commodity count at construction time, and getCalcMargin
		// fills one slot per commodity in the same order.
		buyMargin = new ZTNumber[currencyDb.getCommodityCount()];
		sellMargin = new ZTNumber[currencyDb.getCommodityCount()];
	}

	/**
	 * 通貨マスター
	 */
	private final F1CurrencyMaster currencyDb_;
	private final BasicKaikeiCenter center_;
	private final F1TradeMaster trade_;
	private final Thread timerThread_;
	private ZNum[] buyMargin = null;
	private ZNum[] sellMargin = null;

	int oldRowCount = 0;

	// スレッド動作の切替え
	private volatile boolean startThread = true;
	int basecount = 0;

	/**
	 * 取引条件欄に表示する指標決定スレッドの開始
	 */
	public void startTimerThread() {
		timerThread_.setName("DealConditionTableThread");
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		timerThread_.start();
	}

	/**
	 * 取引条件欄に表示する指標決定スレッドの終了
	 */
	public void stopTimerThread() {
		// Only clears the flag; the loop ends after its current pass and sleep.
		this.startThread = false;
	}

	/**
	 * テーブルの行数を設定する。
	 * 
	 * @return 取引条件欄に表示する通貨ペアの数
	 * 
	 */
	@Override
	public int getRowCount() {
		oldRowCount = currencyDb_.getCommodityCount();
		return oldRowCount;
	}

	/**
	 * recordReloadメソッド
	 */
	private void recordReload() {
		fireTableDataChanged();
	}

	@Override
	public void dispose() {
		this.startThread = false;
	}

	@Override
	protected Object getCodeValue(int row, String columnName) {
		// Rows past the current commodity count read as null.
		if (currencyDb_.getCommodityCount() <= row) {
			return null;
		}
		STCurPair curPair = currencyDb_.getCommodities()[row];
		if (curPair != null) {
			// 　カラムに応じて値を取得
			DealConditionField dealField = DealConditionField
					.valueOf(columnName);
			switch (dealField) {
			case CURRENCY:
				return curPair.getName();
			case CURRENCY_UNIT:
				return new ZTNumber(curPair.getTradeUnit(), 0);
			case MAX_ORDER:
				Integer maxCount = new Integer(0);
				STCustomerCurPairInfo curpairInfo = trade_
						.getCustomerPositionLimit(curPair.getCommodityCode());
				// Both limit columns return a number only when the customer info and its position
				// limit are present; otherwise the cell value is null.
				if (curpairInfo != null
						&& curpairInfo.getPositonLimit() != null) {
					maxCount = curpairInfo.getOrderMaxCount();
					return new ZTNumber(maxCount.intValue(), 0);
				} else {
					return null;
				}
			case POSITION_LIMIT:
				Long positionlimit = new Long(0);
				STCustomerCurPairInfo curpairInfofrom2 = trade_
						.getCustomerPositionLimit(curPair.getCommodityCode());
				if (curpairInfofrom2 != null
						&& curpairInfofrom2.getPositonLimit() != null) {
					positionlimit = curpairInfofrom2.getPositonLimit();
					return new ZTNumber(positionlimit.longValue(), 0);
				} else {
					return null;
				}
			case MARGIN_MONEY_SELL:
				// Slots stay null until the first margin pass has run.
				return sellMargin[row];
			case MARGIN_MONEY_BUY:
				return buyMargin[row];
			}
		}
		return null;
	}

	/**
	 * 各通貨ペアの証拠金を1秒ごとに計算し、テーブルを更新する
	 * 
	 */
	class CalcMargin implements Runnable {

		private void getCalcMargin() {

			int i = 0;
			// The margin mode is read once per pass and applied to every pair.
			boolean teigaku = (trade_.getShokokinMode() == F1TradeMaster.ShokokinMode.Teigaku);

			// 通貨ペアを配列からとる
			STCurPair[] curPairArray = currencyDb_.getCommodities();

			for (STCurPair curPair : curPairArray) {

				ZTNumber price = null;
				ZTNumber BuyPrice = null;
				if (curPair.getPrice() != null) {
					// The PTASK quote feeds the SELL calculation and the PTBID quote feeds BUY,
					// and only when both are present; otherwise null prices are passed.
					ZTNumber askPrice = curPair.getPrice().getPrice("PTASK", 3);
					ZTNumber bidPrice = curPair.getPrice().getPrice("PTBID", 3);

					if (askPrice != null && bidPrice != null) {
						price = new ZTNumber(askPrice);
						BuyPrice = new ZTNumber(bidPrice);
					}
				}
				// Margin is computed for a quantity of 1 at the customer's leverage, storing the
				// result in the slot matching the pair's position.
				sellMargin[i] = center_.getCalculator()
						.calcGuaranteeMoney(curPair, teigaku, price,
								new ZTNumber(1L, 0),
								trade_.getCustomerLeverage(),
								F1TradeMaster.TradeSign.SELL);

				buyMargin[i] = center_.getCalculator().calcGuaranteeMoney(
						curPair, teigaku, BuyPrice, new ZTNumber(1L, 0),
						trade_.getCustomerLeverage(),
						F1TradeMaster.TradeSign.BUY);
				i++;
			}
		}

		@Override
		public void run() {
			while (startThread) {
				try {
					// invokeAndWait runs the calculation and the table refresh on the event
					// dispatch thread and blocks this thread until both finish, so the arrays are
					// written and read on that one thread.
					SwingUtilities.invokeAndWait(new Runnable() {

						@Override
						public void run() {
							getCalcMargin();
							recordReload();
						}
					});
				} catch (InterruptedException e) {
				} catch (InvocationTargetException e) {
				}
				try {
					// The wait is about one second between passes; an interrupt cuts it short and
					// the loop carries on while the flag is true.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}

	}

	static enum DealConditionField {
		CURRENCY, CURRENCY_UNIT, MAX_ORDER, POSITION_LIMIT, MARGIN_MONEY_SELL, MARGIN_MONEY_BUY, ;
	};
}
