/*
 * Keeps the latest list of change-history rows for an order, fetched from the server on a
 * background thread and announced to registered listeners. searchRecord builds request parameters
 * from the order number and its sub-number, then starts a new thread that runs
 * OrderUpdateHistoryLoadTask, which calls the synchronized readRecords. readRecords requests a
 * data table from the "WebCom.OrderChangeHistory" URL and turns each row into an
 * OrderUpdateHistoryRecord with createRecord, using the currency and trade masters. It then
 * replaces the stored array and fires a change event, or reports request failures to listeners
 * instead. Listener callbacks therefore run on the loading thread, not on the thread that called
 * searchRecord.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.net.URL;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComManager.ParamBuilder;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 注文変更履歴簡略情報の纏まり<br>
 * サーバと通信を行い、現在の値を保持しているクラスです。<br>
 * 
 * 通信は別スレッドに依頼する形になっています <br>
 */
public class F1OrderUpdateHistoryDatabase
{
	/* -------------------------------------- * 
	 * 購読するリスナ情報群                   *
	 * -------------------------------------- */

	/** リスナー情報の保存。ここにデータが追加される **/
	private final EventListenerList listenerList = new EventListenerList();

	/* -------------------------------------- * 
	 * データ本体関係                         *
	 * -------------------------------------- */

	//注文変更履歴簡略クラスの配列
	private OrderUpdateHistoryRecord[] orderUpdateHistoryDatas;

	/* -------------------------------------- * 
	 * マスタ関係・支援クラス関係             *
	 * -------------------------------------- */

	// 通貨マスタ
	private final F1CurrencyMaster currencyMaster;
	// 取引マスタ
	private final F1TradeMaster tradeMaster;

	// サーバ管理人
	private final WebComManager webComManager;

	/**
	 * 唯一のコンストラクタ
	 * 
	 * @param currencyMaster 通貨マスタ
	 * @param tradeMaster 取引マスタ
	 * @param webComManager サーバ通信管理
	 */
	public F1OrderUpdateHistoryDatabase(F1CurrencyMaster currencyMaster, F1TradeMaster tradeMaster,
			WebComManager webComManager)
	{
		// If webComManager is null, construction still succeeds, but readRecords later returns
		// without requesting anything or notifying anyone.
		this.webComManager = webComManager;

		this.currencyMaster = currencyMaster;
		this.tradeMaster = tradeMaster;
	}

	/*
	 * 内部関数一覧、リスナー呼び出し関係
	 */

	/**
	 * 変更関連をイベントとして送信
	 */
	protected void fireOrderUpdateHistoryChanged()
	{
		// getListeners returns a fresh array, so a listener added or removed during this loop does
		// not change who is notified in this round.
		OrderUpdateHistoryListener[] listeners = listenerList.getListeners(OrderUpdateHistoryListener.class);
		for(OrderUpdateHistoryListener l : listeners){
			l.orderUpdateHistoryChanged(this);
		}
	}

	/**
	 * 例外関連をイベントとして送信
	 * 
	 * @param e 送信する例外
	 */
	protected void fireExceptionReceived(Exception e)
	{
		// Only DataTableException and UnLoginException from readRecords arrive here, and the
		// stored array is left as it was.
		OrderUpdateHistoryListener[] listeners = listenerList.getListeners(OrderUpdateHistoryListener.class);
		for(OrderUpdateHistoryListener l : listeners){
			l.exceptionReceived(e);
		}
	}

	/**
	 * リスナーを登録
	 * 
	 * @param listener リスナー
	 */
	public void addOrderUpdateHistoryListener(OrderUpdateHistoryListener listener)
	{
		// EventListenerList ignores a null listener and keeps duplicates, so adding the same
		// listener twice makes it notified twice.
		listenerList.add(OrderUpdateHistoryListener.class, listener);
	}

	/**
	 * リスナーを削除
	 * 
	 * @param listener リスナー
	 */
	public void removeOrderUpdateHistoryListener(OrderUpdateHistoryListener listener)
	{
		listenerList.remove(OrderUpdateHistoryListener.class, listener);
	}

	/*
	 * データ配列取得関数群
	 */

	/**
	 * 注文変更履歴簡略情報の保持件数を取得します
	 * 
	 * @return 注文変更履歴簡略の配列数
	 */
	public int getOrderUpdateHistoryDataCount()
	{
		// The array is only assigned by readRecords, so this must not be called before the first
		// successful load.
		return orderUpdateHistoryDatas.length;
	}

	/**
	 * 受け入れた注文変更履歴簡略の配列を取得します
	 * 
	 * @return 注文変更履歴簡略の配列
	 */
	public STOrderUpdateHistoryInfo[] getOrderUpdateHistoryDatas()
	{
		// Returns the internal array itself, which is null before the first load; a later load
		// assigns a new array, so an array obtained earlier keeps the old rows.
		return orderUpdateHistoryDatas;
	}

	/*
	 * データ入力関係
	 */

	/**
	 * 注文番号で検索<br>
	 * 
	 * @param ocode 受付番号
	 * @param ocodeSub 受付番号枝番
	 */
	public void searchRecord(String ocode, String ocodeSub)
	{
		//送信情報作成
		final ParamBuilder builder = webComManager.createParamBuilder();
		// A null argument is simply left out of the request rather than sent as an empty value.
		if(ocode != null){ builder.add("ocode", ocode.toString());}//受付番号追加
		if(ocodeSub != null){ builder.add("ocodesub", ocodeSub.toString());}//受付番号枝番追加

		// 受信処理
		Thread loadThread = new Thread(new OrderUpdateHistoryLoadTask(builder));
		// Each search starts its own thread; because readRecords is synchronized, overlapping
		// searches run one after another and the last to finish decides the stored rows.
		loadThread.start();
	}

	/**
	 * サーバに問い合わせて、現在の注文変更履歴簡略状態を取得します<br>
	 * 基本的にスレッド内から呼ばれます
	 * 
	 * @param builder 送信するパラメータ
	 */
	private synchronized void readRecords(final ParamBuilder builder)
	{
		WAXRecord[] wr = null;

		// With no manager, nothing is requested and no event is fired.
		if (webComManager == null){
			return;
		}

		//受信URLの作成
		URL url = webComManager.getURL("WebCom.OrderChangeHistory");

		//リクエストの送信
		try {
			// On either exception below, listeners get the exception and the method returns before
			// touching the current data.
			wr = webComManager.requestDataTable(url, builder).getRecords();

		} catch (DataTableException e) {
			fireExceptionReceived(e);
			return;
		} catch (UnLoginException e) {
			fireExceptionReceived(e);
			return;
		}

		// A null record set leaves the old data in place and fires no event.
		if(wr == null){
			return;
		}
		// パース
		OrderUpdateHistoryRecord[] nlodarray = new OrderUpdateHistoryRecord[wr.length];
		// An empty result gives an empty array, which still replaces the old data and still fires
		// a change event.
		for(int k=0;k<wr.length;k++){
			nlodarray[k] = createRecord(wr[k]);
		}

		// 転送
		orderUpdateHistoryDatas = nlodarray;

		// 処理完了、クライアントへ連絡
		fireOrderUpdateHistoryChanged();
	}

	/**
	 * パース
	 * 
	 * @param wr 対象一行のデータ
	 * @return 注文変更履歴簡略の一行の情報(内部クラス)
	 */
	private OrderUpdateHistoryRecord createRecord(WAXRecord wr)
	{
		// Maps the server's column names onto the record's fields; leverage and ztDateTime are not
		// set here, so they stay null.
		OrderUpdateHistoryRecord ur = new OrderUpdateHistoryRecord();
		ur.orderCode = wr.getString("ORDERNO");								// 注文番号
		ur.orderCodeSub = wr.getString("ORDERNOSUB");						// 注文番号枝番
		String comCode = wr.getString("COMCODE");							// 通貨コード
		ur.curPair = currencyMaster.getCurrencyPair(comCode);				// 通貨ペア
		ur.updateDate = wr.getDateTime("ORDERDATETIME");					// 変更日時
		ur.doneSign = F1TradeMaster.DoneSign.valueOf(wr.getString("DONESIGN"));					// 注文形態
		ur.tradeSign = tradeMaster.getTradeSignBySFXCode(wr.getChar("TRADESIGN"));	// 売買区分
		ur.orderCount = wr.getNumber("ORDERCOUNT").intValue();				// 注文数量
		ur.settleCount = wr.getNumber("AGRCOUNT");							// 成立数量(約定数量)
		ur.execSign = tradeMaster.getExecSignBySFXCode(wr.getString("OEXCCODE"));	// 執行区分
		ur.orderLimits = wr.getNumber("ORDERLIMITS");						// 指値
		ur.trail = wr.getNumber("TRAILHIGHT");								// トレール幅
		// Expiry date and expiry time both depend on the same OREFFSIGN value, paired with
		// different date columns.
		ur.expDate = tradeMaster.getExpDate(wr.getString("OREFFSIGN"), wr.getDateTime("OREFFDATE")); // 有効期限
		ur.expTime = tradeMaster.getExpTime(wr.getString("OREFFSIGN"), wr.getDateTime("LIMITDATETIME")); // 時刻指定
		ur.orderSign = F1TradeMaster.OrderSign.valueOf(wr.getString("ORDERSIGN"));			// 注文区分
		// A missing STRADDLING column falls back to NASI instead of going through the code lookup.
		if(wr.getString("STRADDLING") == null){
			ur.ryotate= F1TradeMaster.Ryotate.NASI;										// 両建
		}else{
			ur.ryotate= F1TradeMaster.Ryotate.getRyotateFromCode(wr.getString("STRADDLING"));// 両建
		}
		// Likewise, a missing BLOCKTRADEFLG falls back to NOBLOCK, so blockTrade is set on every
		// record built here.
		if(wr.getString("BLOCKTRADEFLG") == null){
			ur.blockTrade= F1TradeMaster.BlockTrade.NOBLOCK;									// 大口フラグ
		}else{
			ur.blockTrade= F1TradeMaster.BlockTrade.getBlockTradeFromCode(wr.getString("BLOCKTRADEFLG"));			// 大口フラグ
		}

		return ur;
	}


	/*
	 * 詳細クラス
	 */
	/**
	 * 内部クラス<br>
	 * 注文変更履歴簡略の一行の情報
	 */
	public class OrderUpdateHistoryRecord implements STOrderUpdateHistoryInfo
	{
		/**
		 * Fields are filled only by createRecord of the enclosing class; this inner class has no
		 * setters.
		 */
		protected String orderCode;
		protected String orderCodeSub;
		protected ZTDateTime updateDate;
		protected STCurPair curPair;
		protected F1TradeMaster.DoneSign doneSign;
		protected F1TradeMaster.TradeSign tradeSign;
		protected int orderCount;
		protected ZTNumber settleCount;
		protected F1TradeMaster.ExecSign execSign;

		protected ZTNumber orderLimits;
		protected ZTNumber trail;
		protected STExpDate expDate;
		protected ZTDateTime expTime;

		protected ZTDateTime ztDateTime; 

		protected STLeverageRank leverage;

		protected F1TradeMaster.OrderSign orderSign;
		protected F1TradeMaster.Ryotate ryotate;
		protected F1TradeMaster.BlockTrade blockTrade;

		@Override
		public String getOrderCode(){ return orderCode; }
		@Override
		public String getOrderCodeSub(){ return orderCodeSub; }
		@Override
		public ZTDateTime getUpdateDate(){ return updateDate; }
		@Override
		public STCurPair getCurPair(){ return this.curPair; }
		@Override
		public F1TradeMaster.DoneSign getDoneSign(){ return this.doneSign; }
		@Override
		public F1TradeMaster.TradeSign getTradeSign(){ return tradeSign; }
		@Override
		public int getOrderCount(){ return orderCount; }
		@Override
		public ZTNumber getSettleCount(){ return settleCount; }
		@Override
		public F1TradeMaster.ExecSign getExecSign(){ return execSign; }

		@Override
		public ZTNumber getOrderLimits(){ return orderLimits; }
		@Override
		public ZTNumber getTrail(){ return trail; }
		@Override
		public STExpDate getExpDate(){ return expDate; }
		/**
		 * For records built by createRecord this returns null, because leverage is never assigned.
		 */
		@Override
		public STLeverageRank getLeverage(){ return leverage; }//事前検証無し
		@Override
		public ZTDateTime getExpTime(){ return expTime; }

		@Override
		public F1TradeMaster.OrderSign getOrderSign(){ return orderSign; }
		@Override
		public F1TradeMaster.Ryotate getRyotate(){ return ryotate; }
		@Override
		public F1TradeMaster.BlockTrade getBlockTrade(){ return blockTrade;}//事前検証無し

		@Override
		public String toString(){

			// Most fields are appended as objects and print as "null" when unset, but ryotate and
			// blockTrade are dereferenced, which relies on createRecord always assigning them.
			StringBuffer sb = new StringBuffer();
			sb.append("OrderHistory:");
			sb.append(" 注文コード[").append(orderCode).append("]-[").append(orderCodeSub).append(']');
			sb.append(" 変更日時[").append(updateDate).append(']');
			sb.append(" 通貨ペア[").append(curPair).append(']');
			sb.append(" 注文形態[").append(doneSign).append(']');
			sb.append(" 売買区分[").append(tradeSign).append(']');
			sb.append("注文区分[").append(orderSign).append(']');
			sb.append("両建[").append(ryotate.toString()).append(']');
			sb.append(" 注文数量[").append(orderCount).append(']');
			sb.append(" 成立数量(約定数量)[").append(settleCount).append(']');
			sb.append(" 執行区分[").append(execSign).append(']');
			sb.append(" 指値[").append(orderLimits).append(']');
			sb.append(" トレール幅[").append(trail).append(']');
			sb.append(" 有効期限[").append(expDate).append(']');
			sb.append(" 時間指定[").append(expTime).append(']');
			sb.append(" 大口フラグ[").append(blockTrade.toString()).append(']');
			
			return sb.toString();
		}
	}

	/*
	 * 受信関係
	 */
	/**
	 * 注文変更履歴のロードを行うタスク
	 */
	class OrderUpdateHistoryLoadTask implements Runnable
	{
		/** 注文番号と枝番 **/
		private final ParamBuilder param;

		/**
		 * Receives the builder that searchRecord has already filled with the order number and
		 * sub-number.
		 */
		public OrderUpdateHistoryLoadTask(final ParamBuilder param)
		{
			this.param = param;
		}
		@Override
		public void run()
		{
			// A null builder makes the task finish without loading or firing any event.
			if (param != null) {
				readRecords(param);
			}
		}

	}

}
