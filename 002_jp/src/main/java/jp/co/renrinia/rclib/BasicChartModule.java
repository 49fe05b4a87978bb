/*
 * Sends chart request and stop commands, and decodes chart replies into bar and tick records that
 * it hands to overridable callbacks. requestNMin, stopNMin, requestTick and stopTick each encode a
 * fixed-layout command with RCCmdOutputStream and send it through client. commandReceived routes
 * replies with ids 410, 710 and 704 to readYonhonBody, nminBodyReceived and tickBodyReceived,
 * which read fields in wire order before calling yonhonReceived, nminReceived or tickReceived.
 * requestYonhon instead takes bars from a RateRecorder and converts them with createRCYonhon, and
 * it needs setCurrencyMaster to have run first. Every record's price array has eight slots indexed
 * by the BID_ and ASK_ constants.
 */
package jp.co.renrinia.rclib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class BasicChartModule extends RCCommandModule {
	/**
	 * One bar keyed by date, holding eight prices and the time of each. The constructor keeps the
	 * caller's arrays, so later setPrice calls write into those same arrays.
	 */
	static public class RCYonhon {
		ZDate date;
		ZNum prices[] = new ZNum[8];
		ZDate dates[] = new ZDate[8];
		public RCYonhon(final ZDate date,final ZNum prices[],final ZDate dates[]) {
			this.date = date;
			this.prices = prices;
			this.dates = dates;
		}
		public ZNum getPrice(int priceId) { return prices[priceId]; }
		public ZDate getDate(int priceId) { return dates[priceId]; }
		public ZDate getDate() { return date; }
		private final static SimpleDateFormat DATE2ZDATE1 = new SimpleDateFormat("yyyyMMdd");
		private final static SimpleDateFormat DATE2ZDATE2 = new SimpleDateFormat("HHmmss");

		/**
		 * Builds the price from the raw integer and scale, and formats the epoch-millisecond time
		 * twice (yyyyMMdd and HHmmss) in the default time zone to build the ZDate. priceId must be
		 * 0 to 7, or the array store throws.
		 */
		public void setPrice(int priceId, long price, long time, int scale) {
			ZNum bprice = new ZNum(price, (int)scale);
			ZDate btime = new ZDate(DATE2ZDATE1.format(time), DATE2ZDATE2.format(time));
			prices[priceId] = bprice;
			dates[priceId] = btime;
		}
	}
	/**
	 * One intraday bar as decoded by nminBodyReceived: the bar's date and time, the word read
	 * before the selection flag, and eight price/time slots that stay null where the wire price
	 * was below zero.
	 */
	static public class RCNMin {
		ZDate dateTime;
		int mindex;
		final ZNum prices[];
		final ZDate times[];
		public RCNMin(final ZDate a_dateTime, final int a_mindex, final ZNum[] a_prices, final ZDate[] a_times) {
			this.dateTime = a_dateTime;
			this.mindex = a_mindex;
			this.prices = a_prices;
			this.times = a_times;
		}
		public ZNum getPrice(int priceId) { return prices[priceId]; }
		public ZDate getTime(int priceId) { return times[priceId]; }
		public ZDate getDateTime () { return dateTime; }

		private final static SimpleDateFormat DATE2ZDATE1 = new SimpleDateFormat("yyyyMMdd");
		private final static SimpleDateFormat DATE2ZDATE2 = new SimpleDateFormat("HHmmss");

		public void setPrice(int priceId, long price, long time, int scale) {
			ZNum bprice = new ZNum(price, (int)scale);
			ZDate btime = new ZDate(DATE2ZDATE1.format(time), DATE2ZDATE2.format(time));
			prices[priceId] = bprice;
			times[priceId] = btime;
		}
	}
	/**
	 * One tick, whose bid or ask is null when the wire price was below zero; tickBodyReceived uses
	 * the five-argument constructor, which leaves ratetime null.
	 */
	static public class RCTick {
		ZNum bid;
		ZNum ask;
		ZDate dateTime;
		ZDate dataDate;
		long dataSerial;
		private Long ratetime;
		public RCTick(final ZNum bid,final ZNum ask,final ZDate dateTime,final ZDate dataDate,long dataSerial) {
			this.bid = bid;	this.ask = ask;
			this.dateTime = dateTime; this.dataDate = dataDate;
			this.dataSerial = dataSerial;
		}
		public RCTick(final ZNum bid,final ZNum ask,final ZDate dateTime,final ZDate dataDate,long dataSerial,Long ratetime) {
			this.bid = bid;	this.ask = ask;
			this.dateTime = dateTime; this.dataDate = dataDate;
			this.dataSerial = dataSerial;
			this.ratetime = ratetime;
		}
		public ZNum getBID() { return bid; }
		public ZNum getASK() { return ask; }
		public ZDate getDateTime() { return dateTime; }
		public ZDate getDataDate() { return dataDate; }
		public long getDataSerial() { return dataSerial; }
		public Long getRatetime() { return ratetime; }
	}
	/**
	 * Period lengths in minutes passed to the rate recorder; a month is a fixed 30 days, so 1440 *
	 * 30 = 43200.
	 */
	public static final int NMIN_DAY = 60 * 24;
	public static final int NMIN_WEEK = NMIN_DAY * 7;
	public static final int NMIN_MONTH = NMIN_DAY * 30;

	//-- 価格配列のインデックス
	public static final int BID_OPEN = 0;
	public static final int BID_HIGH = 1;
	public static final int BID_LOW = 2;
	public static final int BID_CLOSE = 3;
	public static final int ASK_OPEN = 4;
	public static final int ASK_HIGH = 5;
	public static final int ASK_LOW = 6;
	public static final int ASK_CLOSE = 7;

	
	//----
	private F1CurrencyMaster cpMaster;
	/**
	 * requestYonhon dereferences cpMaster, so this must be called before any requestYonhon.
	 */
	public void setCurrencyMaster(F1CurrencyMaster master) {
		cpMaster = master;
	}
	
	/*
	 * 	wpClient-frameworkが接続されている場合に使われる
	 *  Nativeのrecorderを使う場合、使われない
	 */
	protected RCYonhon createRCYonhon(RateRecordData item) {
		// The bar date comes from getCharttime read into a local Calendar. The eight setPrice
		// calls fill slots 0 to 7 in the order bid open, high, low, close, then offer open, high,
		// low, close, which matches BID_OPEN through ASK_CLOSE.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(item.getCharttime());
		ZDate time0 = new ZDate(cal);
	    RCYonhon fx05 = new RCYonhon(time0, new ZNum[8], new ZDate[8]);
		fx05.setPrice(0, item.getBidopen().intValue(), item.getBidopentime(), item.getScale().byteValue());
		fx05.setPrice(1, item.getBidhigh().intValue(), item.getBidhightime(), item.getScale().byteValue());
		fx05.setPrice(2, item.getBidlow().intValue(), item.getBidlowtime(), item.getScale().byteValue());
		fx05.setPrice(3, item.getBidclose().intValue(), item.getBidclosetime(), item.getScale().byteValue());
		fx05.setPrice(4, item.getOfferopen().intValue(), item.getOfferopentime(), item.getScale().byteValue());
		fx05.setPrice(5, item.getOfferhigh().intValue(), item.getOfferhightime(), item.getScale().byteValue());
		fx05.setPrice(6, item.getOfferlow().intValue(), item.getOfferlowtime(), item.getScale().byteValue());
		fx05.setPrice(7, item.getOfferclose().intValue(), item.getOfferclosetime(), item.getScale().byteValue());
		
		return fx05;
	}
	
	/*
	 * 	wpClient-frameworkが接続されている場合に使われる
	 *  Nativeなrecordを使う場合、使われない
	 */
	public void requestYonhon(long sendid, int timeID, int CPcode, int count, ZDate date) {
		
		STCurPair cp = cpMaster.getCommodity(CPcode);
		RateRecorder recorder = null;

		// timeID 1, 2 and 3 select day, week and month periods; any other value leaves period at
		// 0, and the assert stops it only when assertions are enabled.
		int period = 0;
		switch (timeID) {
			case 1: period = NMIN_DAY; break;
			case 2: period = NMIN_WEEK; break;
			case 3: period = NMIN_MONTH; break;
			default:
				assert false: "ありえない足種コード(n)が渡されました。n="+	Integer.toBinaryString(timeID);
		}

		assert (date != null):"日付nullの要求は、リアル系メソッド（BasicUFoChartModule.NMinRequest）を使ってください";
		
		// The recorder is looked up by commodity code, period in minutes and the date as formatted
		// by format(2); a null date throws here whether or not assertions are on.
		recorder = client.getWpclManager().getRateRecorder(cp.getCommodityCode(), period, date.format(2));
		if (recorder != null) {
			
			// Polls every 100 ms and blocks the calling thread until the recorder is initialized.
			// An interrupt prints a message and returns without calling yonhonReceived or
			// yonhonReceiveFailed.
			while (!recorder.isIntialized()) {
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					System.out.println("N本（日足以上）受信待ち中にInterruptedException.");
					return;
				}
			}
			// Bars from 0 onward are converted in order; the callback receives sessionID 0 and
			// CPcode 0, not the requested code.
			RateRecordData[] ashiList = recorder.getAshiFrom(0L);
			RCYonhon[] bufs = new RCYonhon[ashiList.length];
			for (int i=0; i<ashiList.length; i++) {
				bufs[i] = createRCYonhon(ashiList[i]);
			}
			yonhonReceived(0, sendid, 0, bufs);
		}
		else {
			assert false : "N本（日足以上）要求のレスポンスがnull.";
		}
	}

	@Deprecated
	public void requestNMin(long sendid, int timeID, int CPcode, int count, ZDate date) {
		// Wire order: header 710, CPcode as a DWORD, timeID as a WORD, the date as 8 characters
		// (all zeros when null), "240000" as 6 characters, a zero WORD, then count; the command is
		// sent tagged with sendid. An IOException is rethrown unchecked.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(710, 0);
			o2.writeDWORD(CPcode);
			o2.writeWORD(timeID);
			if (date != null) {
				o2.writeCHAR(date.format(2),8);
			}
			else {
				o2.writeCHAR("00000000", 8);
			}
			o2.writeCHAR("240000", 6);
			o2.writeWORD(0);
			o2.writeWORD(count);
			client.doSendCommand(sendid, o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	@Deprecated
	public void stopNMin(long sendid, int timeID, int CPcode, ZDate date) {
		// Same layout as requestNMin under id 711, but it stops after the time field and has no
		// trailing WORDs.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(711, 0);
			o2.writeDWORD(CPcode);
			o2.writeWORD(timeID);
			if (date != null) {
				o2.writeCHAR(date.format(2),8);
			}
			else {
				o2.writeCHAR("00000000", 8);
			}
			o2.writeCHAR("240000", 6);
			client.doSendCommand(sendid, o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	@Deprecated
	public void requestTick(long sendid, int CPcode, int count) {
		// Command 704 carries CPcode, a zero date, "240000", a zero WORD and count; unlike
		// requestNMin it has no timeID field.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(704, 0);
			o2.writeDWORD(CPcode);
			o2.writeCHAR("00000000", 8);
			o2.writeCHAR("240000", 6);
			o2.writeWORD(0);
			o2.writeWORD(count);
			client.doSendCommand(sendid, o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	@Deprecated
	public void stopTick(long sendid, int CPcode) {
		// Command 705 uses the requestTick layout without the two trailing WORDs.
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(705, 0);
			o2.writeDWORD(CPcode);
			o2.writeCHAR("00000000", 8);
			o2.writeCHAR("240000", 6);
			client.doSendCommand(sendid, o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected boolean commandReceived(int sessionID, long sendid, RCCmdHeader header, RCCmdInputStream in) throws IOException {
		// Returns true for ids 410, 710 and 704 even when the reply failed, so they count as
		// handled; every other id returns false. A non-zero retCode is logged with shosaiCode, and
		// that body is not read.
		switch (header.cmdID) {
			case 410:
				if (header.retCode== 0) {
					try {
						//-- このコマンドで取得される "current" はCPコードそのものである
						int CPcode = (int)in.readDWORD();
						RCYonhon[] fxbuf = readYonhonBody(sessionID, sendid, in);
						try {
							yonhonReceived(sessionID, sendid, CPcode, fxbuf);
							return true;
						}
						catch (Exception e) {
							processCallbackException(410, e);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					err("Chart: illegal Return(410:"+sessionID+") because "+header.shosaiCode);
				}
				// Reached on a non-zero retCode, on a read error, or when yonhonReceived throws.
				// So a callback that throws is also followed by yonhonReceiveFailed for the same
				// sendid.
				yonhonReceiveFailed (sessionID, sendid);
				return true;
			case 710:
				if (header.retCode== 0) {
					nminBodyReceived (sessionID, sendid, in);
				}
				else {
					err("Chart: illegal Return(710:"+sessionID+") because "+header.shosaiCode);
				}
				return true;
			case 704:
				if (header.retCode== 0) {
					tickBodyReceived (sessionID, sendid, in);
				}
				else {
					err("Chart: illegal Return(704:"+sessionID+") because "+header.shosaiCode);
				}
				return true;
		}
		return false;
	}
	protected RCYonhon[] readYonhonBody(int sessionID, long sendid, RCCmdInputStream in) throws IOException {
		// Two leading WORDs are discarded before the bar count. Each bar is a scale byte, one
		// skipped byte and an 8-character date, then eight fields of one skipped byte, a DWORD
		// price and an 8-character time.
		in.readWORD();
		in.readWORD();
		//-- 本数を取得、戻りテーブルを作成。
		int count = in.readWORD();
		RCYonhon[] buf = new RCYonhon[count];
		for (int i=0; i<count; i++) {
			int scale = in.read();
			in.skip(1);
			String b1date = in.readCHAR(8);
			ZDate date = new ZDate(b1date);
			final ZNum prices[] = new ZNum[8];
			final ZDate times[] = new ZDate[8];
			for (int f=0; f<8; f++) {
				in.skip(1);	//-- CHG_MNT_SE : チャージ情報はここでは不要である
				long price = in.readDWORD();
				String bidTime = in.readCHAR(8);
				// A price below zero leaves both that slot's price and its time null.
				if (price >= 0) {
					prices[f] = new ZNum(price, (int)scale);
					times[f] = new ZDate(bidTime);
				}
			}
			RCYonhon fxbuf = new RCYonhon(date, prices, times);
			buf[i] = fxbuf;
		}
		return buf;
	}
	protected void nminBodyReceived (int sessionID, long sendid, RCCmdInputStream in) throws IOException {
		//-- このコマンドで取得される "current" はCPコードそのものである
		int CPcode = (int)in.readDWORD();
		// After CPcode come hinshu and bonsu; bonsu is the number of bars the loop reads.
		int hinshu = in.readWORD();
		int bonsu = in.readWORD();
		ArrayList<RCNMin> data = new ArrayList<RCNMin>();

		if (log != null) {
			log.trace (hinshu+"分受けた("+CPcode+") "+bonsu+"本");
		}
		for (int i=0; i<bonsu; i++) {
			int scale = in.read();
			in.skip(1);	//-- 品種は常に0のはず
			in.skip(2);	//-- 区分は常に0のはず
			String b0 = in.readCHAR(8);	//-- この足を表す日付 YYYYMMDD
			String b1 = in.readCHAR(4);	//-- この足を表す時間 HHMM にあてはまる
			// The 4-character time gets "00" appended for seconds, so "0930" becomes "093000".
			ZDate dt = new ZDate(b0,b1+"00");
			int naibuParam = in.readWORD();
			int choosenFlag = in.readWORD();
			final ZNum prices[] = new ZNum[8];
			final ZDate times[] = new ZDate[8];
			// Each of the eight price times is paired with the bar's date b0, because the wire
			// sends only a 6-character time per price.
			for (int f=0; f<8; f++) {
				in.skip(1);	//-- CHG_MNT_SE : チャージ情報はここでは不要である
				long price = in.readDWORD();
				String timeBCD = in.readCHAR(6);
				if (price >= 0) {
					prices[f] = new ZNum(price, scale);
					times[f] = new ZDate(b0,timeBCD);
				}
			}
			// Every bar is read fully to keep the stream aligned, but only bars whose flag word is
			// 1 are kept; nminReceived fires only when at least one bar was kept.
			if (choosenFlag == 1) {
				RCNMin fxbuf = new RCNMin(dt, naibuParam, prices, times);
				data.add(fxbuf);
			}
		}
		if (data.size()>0) {
			nminReceived(sessionID, sendid, CPcode, hinshu, data.toArray(new RCNMin[data.size()]));
		}
	}

	protected void tickBodyReceived(int sessionID, long sendid, RCCmdInputStream in) throws IOException {
		//-- このコマンドで取得される "current" はCPコードそのものである
		int CPcode = (int)in.readDWORD();
		int bonsu = in.readWORD();
		ArrayList<RCTick> data = new ArrayList<RCTick>();
		
		if (log != null) {
			log.trace ("Tick受けた("+CPcode+") "+bonsu+"本");
		}
		// Each tick is a scale byte, a skipped byte, an 8-character insert time, a DWORD serial,
		// an 8-character date, a 6-character time, a flag WORD, 16 skipped bytes, then bid and
		// offer, each a skipped byte plus a DWORD.
		for (int i=0; i<bonsu; i++) {
			int scale = in.read();
			in.skip(1);	//-- 品種は常に0のはず
			ZDate insertTime = new ZDate(in.readCHAR(8));
			long dataSerial = in.readDWORD();
			String b0 = in.readCHAR(8);	//-- この足を表す日付 YYYYMMDD
			String b1 = in.readCHAR(6);	//-- この足を表す時間
			ZDate dt = new ZDate(b0,b1);
			
			int selectParam = (int)in.readWORD();
			in.skip(16);

			in.skip(1);	//-- スキップ。(常に0;相場状態)
			long price = in.readDWORD();
			ZNum bid = null;
			if (price >= 0) {
				bid = new ZNum( price , scale);
			}
			in.skip(1);	//-- スキップ。(常に0;相場状態)
			price = in.readDWORD();
			ZNum offer = null;
			if (price >= 0) {
				offer = new ZNum( price , scale);
			}
			// Ticks whose flag is not 1 are read and then dropped; tickReceived fires only when at
			// least one tick was kept.
			if (selectParam == 1) {
				RCTick fxbuf = new RCTick(bid,offer,dt, insertTime, dataSerial);
				data.add(fxbuf);
			}
		}
		if (data.size()>0) {
			tickReceived(sessionID, sendid, CPcode, data.toArray(new RCTick[data.size()]));
		}
	}

	

	/**
	 * These hooks do nothing here; subclasses override them to consume decoded data or failures.
	 */
	protected void tickReceived (int sessionID, long sendid, int CPcode, RCTick[] data) {
	}
	protected void nminReceived (int sessionID, long sendid, int CPcode, int hinshu, RCNMin[] data) {
	}
	protected void yonhonReceived(int sessionID, long sendid, int CPcode, RCYonhon[] data) {
	}
	protected void yonhonReceiveFailed (int sessionID, long sendid) {
	}
}
