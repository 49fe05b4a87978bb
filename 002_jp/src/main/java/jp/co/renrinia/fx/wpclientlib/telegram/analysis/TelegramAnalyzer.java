/*
 * Decodes binary telegrams received by the client into header beans and lists of data entities.
 * Callers first decode the common header or the control part with analyzeCommonHeader or
 * analyzeSubHeader. They then pass the same packet, together with the decoded control part, to one
 * of the body parsers. Each body parser picks a layout from the message ID and takes its record
 * count from that control part. Every method copies the packet into a fresh ByteBuffer, sets its
 * position to a fixed offset and reads fields in wire order through TelegramUtil, so no state is
 * kept between calls. The record and tick parsers return null when the message ID matches none of
 * their branches.
 */
package jp.co.renrinia.fx.wpclientlib.telegram.analysis;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.renrinia.fx.wpclientlib.bean.TelegramCommonHeaderBean;
import jp.co.renrinia.fx.wpclientlib.bean.TelegramSubHeaderBean;
import jp.co.renrinia.fx.wpclientlib.entity.CommodityStatusData;
import jp.co.renrinia.fx.wpclientlib.entity.CustomerAccountData;
import jp.co.renrinia.fx.wpclientlib.entity.CustomerConfigData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderCancelData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderFailData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderSuccessData;
import jp.co.renrinia.fx.wpclientlib.entity.PositionData;
import jp.co.renrinia.fx.wpclientlib.entity.RateInfoReloadData;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsSubjectData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsTextData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TrailUpdateData;
import jp.co.renrinia.fx.wpclientlib.entity.WpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.util.TelegramUtil;
import jp.co.renrinia.fx.wpclientlib.util.WpclDateUtil;

/**
 * 電文を解析するクラスです。
 */
public class TelegramAnalyzer {
	/** 制御部長さ */
	private static final int SUB_HEADER_SIZE = 39;
	/** レートメッセージサブヘッダ長さ */
	private static final int TICK_SUB_HEADER_SIZE = 23;


	/**
	 * 共通部を解析します。
	 * @param packet
	 * @return
	 */
	public static TelegramCommonHeaderBean analyzeCommonHeader(byte[] packet) {
		// Builds the common header from the start of the packet, reading its six fields back to
		// back; the packet array itself is only read, never modified.
		TelegramCommonHeaderBean bean = new TelegramCommonHeaderBean();
		// The packet is copied into a buffer of exactly its own length, so every later read can
		// only see bytes that were in the packet.
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		// put leaves the position just past the copied bytes, so it must be rewound to 0 before
		// the first field is read, or every read would start at the end.
		buff.position(0);

		// Reading order here is the wire order; moving any of these calls shifts every later
		// field.
		bean.setMessageLength(TelegramUtil.getIntValue(buff));
		bean.setMessageId(TelegramUtil.getShortValue(buff));
		bean.setBlockCnt(TelegramUtil.getShortValue(buff));
		bean.setCompBeforeSize(TelegramUtil.getIntValue(buff));
		bean.setCompAfterSize(TelegramUtil.getIntValue(buff));
		bean.setCompFlg(TelegramUtil.getShortValue(buff));
		
		return bean;
	}

	/**
	 * 制御部を解析します。
	 * @param packet
	 * @return
	 */
	public static TelegramSubHeaderBean analyzeSubHeader(byte[] packet) {
		// Decodes the control part from the start of the packet. The field widths 4, 7, 16, 8, 2
		// and 2 add up to 39, the SUB_HEADER_SIZE offset at which the body parsers begin. Without
		// the 16-byte ccode they add up to 23, which is TICK_SUB_HEADER_SIZE.
		TelegramSubHeaderBean bean = new TelegramSubHeaderBean();
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		buff.position(0);

		bean.setMessageLength(TelegramUtil.getIntValue(buff));
		// The message ID must be read first because its value decides whether the ccode field is
		// present at all.
		bean.setMessageId(TelegramUtil.getStringValue(buff, 7));
		if (!"810-00".equals(bean.getMessageId())) {									// 810-00のみccode無し
			// For 810-00 this read is skipped, ccode is never set, and the send time follows the
			// ID directly.
			bean.setCcode(TelegramUtil.getStringValue(buff, 16));
		}
		bean.setSendtime(TelegramUtil.getLongValue(buff));
		// This count drives the outer loop of every body parser, so a wrong value truncates the
		// result or makes the reads run past the records.
		bean.setCnt(TelegramUtil.getShortValue(buff));
		bean.setReturnCode(TelegramUtil.getShortValue(buff));
		
		return bean;
	}
	
	/**
	 * メッセージをパースします。
	 * @param packet
	 * @param subHeader
	 * @return
	 */
	@SuppressWarnings({ "unused" })
	public static List<IWpclData> analyzeRecordListBody(byte[] packet, TelegramSubHeaderBean subHeader) {
		// Dispatches on the control part's message ID. The connection, notice, reload and
		// trading-state messages build a single entity and ignore cnt. The 910-00 to 930-00 and
		// chart messages repeat their layout cnt times. Each branch returns as soon as it
		// finishes, and an unrecognised ID falls through to the final null.
		String messageId = subHeader.getMessageId();
		short cnt = subHeader.getCnt();
		
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		// Body reads start right after the 39-byte control part, which is the layout for every ID
		// handled in this method.
		buff.position(SUB_HEADER_SIZE);
		
		// A new list per call; the looping branches return it empty when cnt is 0 or negative.
		List<IWpclData> wpclDataList = new ArrayList<IWpclData>();

// ----------------------------------------------------------------------
// ----------------- お客様初期情報 100,110,120,160,150 -----------------
// ----------------------------------------------------------------------
		if ("10-00".equals(messageId)) {										// 接続応答
			// The connection response carries a response ID whose value selects one of two body
			// layouts.
			WpclData wpclData = new WpclData();

			wpclData.setMsgid(messageId);
			Short responseId = TelegramUtil.getShortValue(buff);
			wpclData.setResponseId(responseId);
			// responseId is a Short unboxed for this comparison. A value of -1 means the
			// connection was refused, and only a refusal reason follows. Any other value means the
			// server date, heartbeat interval, gcode and delivery-type byte follow.
			if (responseId == -1) {
				// 接続不可
				wpclData.setConProhibitReson(TelegramUtil.getShortValue(buff));
			} else {
				// 接続可
				wpclData.setServerdate(TelegramUtil.getLongValue(buff));
				wpclData.setHeartBeatInterval(TelegramUtil.getShortValue(buff));
				wpclData.setGcode(TelegramUtil.getLongValue(buff));
				// The delivery-type byte is read inside a try block, so a failure while reading it
				// is absorbed and the response is still returned, just with no delivery type set.
				try {
					// Only a byte equal to 1 selects Pull; 0 and every other value select Push.
					if (TelegramUtil.getByteValue(buff, 1) == 1){
						wpclData.setDeliveryType(WpclData.DeliveryType.Pull);
					} else {
						wpclData.setDeliveryType(WpclData.DeliveryType.Push);
					}
				} catch (Exception e) {
				}
			}
			
			wpclDataList.add(wpclData);
			return wpclDataList;
		} else if ("11-00".equals(messageId)) {									// 更新停止
			// The 11-00, 12-00, 16-00 and 15-00 messages have no body fields. Each yields one
			// WpclData holding only the message ID, and the buffer is not read at all.
			WpclData wpclData = new WpclData();
						
			wpclData.setMsgid(messageId);
			
			wpclDataList.add(wpclData);
			return wpclDataList;
		} else if ("12-00".equals(messageId)) {									// 更新開始
			WpclData wpclData = new WpclData();
			
			wpclData.setMsgid(messageId);
		
			wpclDataList.add(wpclData);
			return wpclDataList;
		} else if ("16-00".equals(messageId)) {									// 転送受付終了通知
			WpclData wpclData = new WpclData();
			
			wpclData.setMsgid(messageId);
			
			wpclDataList.add(wpclData);
			return wpclDataList;
		} else if ("15-00".equals(messageId)) {									// プル型レート照会失敗電文
			WpclData wpclData = new WpclData();
			
			wpclData.setMsgid(messageId);
			
			wpclDataList.add(wpclData);
			return wpclDataList;
		} else if ("17-00".equals(messageId)) {									// レート情報リロードレート
			// The reload message carries its own commodity count in the body instead of using the
			// control part's cnt.
			RateInfoReloadData data = new RateInfoReloadData();

			data.setMsgid(messageId);
			short comCnt = TelegramUtil.getShortValue(buff);
			// Each commodity code is a fixed 6-byte string, so a count of 3 consumes 2 + 3 × 6 =
			// 20 body bytes; a count of 0 yields an empty array.
			String[] comCodes = new String[comCnt];
			for(int i=0; i < comCnt; i++) {
				comCodes[i] = TelegramUtil.getStringValue(buff, 6);
			}
			data.setComCodes(comCodes);
			
			wpclDataList.add(data);
			return wpclDataList;
// ----------------------------------------------------------------------
// ----------------- 取引状態受信 940-------------------------------------
// ----------------------------------------------------------------------
		} else if ("940-00".equals(messageId)) {
			// The trading-state message describes exactly one commodity and ignores cnt.
			CommodityStatusData commodityStatusData = new CommodityStatusData();
				
			commodityStatusData.setMsgid(messageId);
			
			// A 16-byte commodity code here, unlike the 6-byte codes used by the reload and chart
			// messages.
			commodityStatusData.setComcode(TelegramUtil.getStringValue(buff, 16));
			commodityStatusData.setOtradestate(TelegramUtil.getStringValue(buff, 1));
			
			wpclDataList.add(commodityStatusData);
			return wpclDataList;
		} else if ("910-00".equals(messageId)) {  								// お客様口座情報レート
			for (int i = 0; i < cnt; i++) {
				// Each account record is a run of long values, each followed by a short companion
				// widened to int for its _sc setter, plus a 1-byte mode and an entry date. All cnt
				// records are read back to back, so a width error in one field misaligns every
				// later record.
				CustomerAccountData data = new CustomerAccountData();
				
				data.setMsgid(messageId);
	
				data.setAcmargin(TelegramUtil.getLongValue(buff));
				data.setAcmargin_sc((int) TelegramUtil.getShortValue(buff));
				data.setRecivedexit(TelegramUtil.getLongValue(buff));
				data.setRecivedexit_sc((int) TelegramUtil.getShortValue(buff));
				data.setPaymentexit(TelegramUtil.getLongValue(buff));
				data.setPaymentexit_sc((int) TelegramUtil.getShortValue(buff));
				data.setSpotrecexit(TelegramUtil.getLongValue(buff));
				data.setSpotrecexit_sc((int) TelegramUtil.getShortValue(buff));
				data.setSpotpayexit(TelegramUtil.getLongValue(buff));
				data.setSpotpayexit_sc((int) TelegramUtil.getShortValue(buff));
				data.setOrdermargin(TelegramUtil.getLongValue(buff));
				data.setOrdermargin_sc((int) TelegramUtil.getShortValue(buff));
				data.setPositionmargin(TelegramUtil.getLongValue(buff));
				data.setPositionmargin_sc((int) TelegramUtil.getShortValue(buff));
				data.setPaymentmoney(TelegramUtil.getLongValue(buff));
				data.setPaymentmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setTobepayed(TelegramUtil.getLongValue(buff));
				data.setTobepayed_sc((int) TelegramUtil.getShortValue(buff));
				data.setTobedeliveryed(TelegramUtil.getLongValue(buff));
				data.setTobedeliveryed_sc((int) TelegramUtil.getShortValue(buff));
				data.setAddwarrantmoney(TelegramUtil.getLongValue(buff));
				data.setAddwarrantmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setAwmpayment(TelegramUtil.getLongValue(buff));
				data.setAwmpayment_sc((int) TelegramUtil.getShortValue(buff));
				data.setAwmdecposition(TelegramUtil.getLongValue(buff));
				data.setAwmdecposition_sc((int) TelegramUtil.getShortValue(buff));
				data.setAwmmode(TelegramUtil.getStringValue(buff, 1));
				// The entry date arrives as a long and is stored as the string WpclDateUtil
				// produces; the same conversion ends each of the 920-00 to 930-00 records below.
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
				data.setProfit(TelegramUtil.getLongValue(buff));
				data.setProfit_sc((int) TelegramUtil.getShortValue(buff));
				data.setLoss(TelegramUtil.getLongValue(buff));
				data.setLoss_sc((int) TelegramUtil.getShortValue(buff));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("911-00".equals(messageId)) {  								// お客様設定情報
			for (int i = 0; i < cnt; i++) {
				// A settings record holds only one long value and its short companion.
				CustomerConfigData data = new CustomerConfigData();
				
				data.setMsgid(messageId);
	
				data.setLosscutLevel(TelegramUtil.getLongValue(buff));
				data.setLosscutLevelPoint((int) TelegramUtil.getShortValue(buff));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("920-00".equals(messageId)) {  								// 注文受付時処理レート
			for (int i = 0; i < cnt; i++) {
				// Order records mix fixed-width strings (16-byte order and position codes, 8-byte
				// sub-codes, a 5-byte sign, a 16-byte commodity code) with longs and long/short
				// pairs. The sequence below is the wire layout and cannot be reordered.
				OrderData data = new OrderData();
				
				data.setMsgid(messageId);
	
				data.setOcode(TelegramUtil.getStringValue(buff, 16));
				data.setOcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setPcode(TelegramUtil.getStringValue(buff, 16));
				data.setPcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setDonesign(TelegramUtil.getStringValue(buff, 5));
				data.setComcode(TelegramUtil.getStringValue(buff, 16));
				data.setTradeunit(TelegramUtil.getLongValue(buff));
				data.setTradeunit_sc((int) TelegramUtil.getShortValue(buff));
				data.setOrdersign(TelegramUtil.getStringValue(buff, 2));
				data.setTradesign(TelegramUtil.getStringValue(buff, 1));
				data.setOrdercount(TelegramUtil.getLongValue(buff));
				data.setSettlecount(TelegramUtil.getLongValue(buff));
				data.setOexccode(TelegramUtil.getStringValue(buff, 2));
				data.setBigordersign(TelegramUtil.getStringValue(buff, 1));
				data.setOrderlimits(TelegramUtil.getLongValue(buff));
				data.setOrderlimits_sc((int) TelegramUtil.getShortValue(buff));
				data.setOrderrate(TelegramUtil.getLongValue(buff));
				data.setOrderrate_sc((int) TelegramUtil.getShortValue(buff));
				data.setOreffsign(TelegramUtil.getStringValue(buff, 2));
				data.setOreffdate(TelegramUtil.getLongValue(buff));
				data.setHtorderdate(TelegramUtil.getLongValue(buff));
				data.setOrderdate(TelegramUtil.getLongValue(buff));
				data.setHtreceiptdate(TelegramUtil.getLongValue(buff));
				data.setReceiptdate(TelegramUtil.getLongValue(buff));
				data.setAgrmoney(TelegramUtil.getLongValue(buff));
				data.setAgrmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setOrderstate(TelegramUtil.getStringValue(buff, 4));
				data.setMarginrank(TelegramUtil.getStringValue(buff, 6));
				data.setTrailheight(TelegramUtil.getLongValue(buff));
				data.setTrailheight_sc((int) TelegramUtil.getShortValue(buff));
				data.setToyenrate(TelegramUtil.getLongValue(buff));
				data.setToyenrate_sc((int) TelegramUtil.getShortValue(buff));
				data.setStraddlesign(TelegramUtil.getStringValue(buff, 1));
				data.setOrefftime(TelegramUtil.getLongValue(buff));
				data.setEvaluationrate(TelegramUtil.getLongValue(buff));
				data.setEvaluationrate_sc((int) TelegramUtil.getShortValue(buff));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("921-00".equals(messageId)) {  								// 取消肯定応答レート
			for (int i = 0; i < cnt; i++) {
				// The 921-00 to 923-00 responses share the leading 16-byte order code and 8-byte
				// sub-code. After that they differ only in which count, receipt, amount, rate and
				// state fields follow before the entry date.
				OrderCancelData data = new OrderCancelData();
				
				data.setMsgid(messageId);
	
				data.setOcode(TelegramUtil.getStringValue(buff, 16));
				data.setOcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setHtreceiptdate(TelegramUtil.getLongValue(buff));
				data.setReceiptdate(TelegramUtil.getLongValue(buff));
				data.setOrderstate(TelegramUtil.getStringValue(buff, 4));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("922-00".equals(messageId)) {  								// 約定点肯定応答レート
			for (int i = 0; i < cnt; i++) {
				OrderSuccessData data = new OrderSuccessData();
	
				data.setMsgid(messageId);
	
				data.setOcode(TelegramUtil.getStringValue(buff, 16));
				data.setOcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setSettlecount(TelegramUtil.getLongValue(buff));
				data.setHtreceiptdate(TelegramUtil.getLongValue(buff));
				data.setReceiptdate(TelegramUtil.getLongValue(buff));
				data.setAgrmoney(TelegramUtil.getLongValue(buff));
				data.setAgrmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setOrderstate(TelegramUtil.getStringValue(buff, 4));
				data.setToyenrate(TelegramUtil.getLongValue(buff));
				data.setToyenrate_sc((int) TelegramUtil.getShortValue(buff));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("923-00".equals(messageId)) {  								// 約定否定応答レート
			for (int i = 0; i < cnt; i++) {
				OrderFailData data = new OrderFailData();
	
				data.setMsgid(messageId);
	
				data.setOcode(TelegramUtil.getStringValue(buff, 16));
				data.setOcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setHtreceiptdate(TelegramUtil.getLongValue(buff));
				data.setReceiptdate(TelegramUtil.getLongValue(buff));
				data.setOrderstate(TelegramUtil.getStringValue(buff, 4));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("924-00".equals(messageId)) {  								// トレール注文更新レート
			for (int i = 0; i < cnt; i++) {
				// A trail update carries only the order key, the new limit with its companion, and
				// the entry date.
				TrailUpdateData data = new TrailUpdateData();
	
				data.setMsgid(messageId);
	
				data.setOcode(TelegramUtil.getStringValue(buff, 16));
				data.setOcodesub(TelegramUtil.getStringValue(buff, 8));
				data.setOrderlimits(TelegramUtil.getLongValue(buff));
				data.setOrderlimits_sc((int) TelegramUtil.getShortValue(buff));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("930-00".equals(messageId)) {  								// 建玉レート
			for (int i = 0; i < cnt; i++) {
				PositionData data = new PositionData();
	
				data.setMsgid(messageId);
	
				// Position records start with two 16-byte codes, then alternate long/short money
				// pairs with counts and dates. As elsewhere, one PositionData is produced per cnt.
				data.setPcode(TelegramUtil.getStringValue(buff, 16));
				data.setComcode(TelegramUtil.getStringValue(buff, 16));
				data.setTradeunit(TelegramUtil.getLongValue(buff));
				data.setTradeunit_sc((int) TelegramUtil.getShortValue(buff));
				data.setMarginrank(TelegramUtil.getStringValue(buff, 6));
				data.setMarginmoney(TelegramUtil.getLongValue(buff));
				data.setMarginmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setTradesign(TelegramUtil.getStringValue(buff, 1));
				data.setOdsign(TelegramUtil.getStringValue(buff, 2));
				data.setPoscount(TelegramUtil.getLongValue(buff));
				data.setPosrtncount(TelegramUtil.getLongValue(buff));
				data.setPosrspcount(TelegramUtil.getLongValue(buff));
				data.setOmoney(TelegramUtil.getLongValue(buff));
				data.setOmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setRmoney(TelegramUtil.getLongValue(buff));
				data.setRmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setFeemoney1(TelegramUtil.getLongValue(buff));
				data.setFeemoney1_sc((int) TelegramUtil.getShortValue(buff));
				data.setTaxmoney1(TelegramUtil.getLongValue(buff));
				data.setTaxmoney1_sc((int) TelegramUtil.getShortValue(buff));
				data.setSwapmoney(TelegramUtil.getLongValue(buff));
				data.setSwapmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setAlswapmoney(TelegramUtil.getLongValue(buff));
				data.setAlswapmoney_sc((int) TelegramUtil.getShortValue(buff));
				data.setHtpdate(TelegramUtil.getLongValue(buff));
				data.setPdate(TelegramUtil.getLongValue(buff));
				data.setAccumurollover(TelegramUtil.getLongValue(buff));
				data.setAccumurollover_sc((int) TelegramUtil.getShortValue(buff));
				data.setEntrydate(WpclDateUtil.convertLongToStringDate(TelegramUtil.getLongValue(buff)));
	
				wpclDataList.add(data);
			}
			return wpclDataList;
		} else if ("730-00".equals(messageId)) {							// 日足
			for (int i = 0; i < cnt; i++) {
				// For chart messages each of the cnt groups is one commodity: a 6-byte code, a
				// small header and then a row count. Each row becomes its own RateRecordData, so
				// the list can hold more entries than cnt.
				String comCode = TelegramUtil.getStringValue(buff, 6);		// 商品コード
				
				// 読み飛ばす
				int millSec = TelegramUtil.getIntValue(buff);				// ミリ秒

				// The millisecond value above is read only to move the position past it. The row
				// count read here is a Short, unboxed for the comparison below.
				Short repCnt = TelegramUtil.getShortValue(buff);			// チャート提供数
				// A commodity with no chart rows still yields one RateRecordData holding just the
				// message ID and code. For example, row counts of 0 and 2 for two commodities give
				// 1 + 2 = 3 entries.
				if (repCnt == 0) {
					RateRecordData data = new RateRecordData();
					data.setMsgid(messageId);
					data.setComcode(comCode);
					
					wpclDataList.add(data);
				} else {
					for (int j = 0; j < repCnt; j++) {
						RateRecordData data = new RateRecordData();
						data.setMsgid(messageId);
						data.setComcode(comCode);
	
						// A chart row is a scale byte, interval number, chart time, last report
						// date and tick number. Then come open, high, low, close and previous
						// close for bid, each an int price with a long time, and a change int. The
						// same sequence follows for offer.
						data.setScale(TelegramUtil.getByteValue(buff, 1));
						data.setIntervalno(TelegramUtil.getIntValue(buff));
						data.setCharttime(TelegramUtil.getLongValue(buff));
						data.setLrepdate(TelegramUtil.getLongValue(buff));
						data.setTickrepdateno(TelegramUtil.getIntValue(buff));
						data.setBidopen(TelegramUtil.getIntValue(buff));
						data.setBidopentime(TelegramUtil.getLongValue(buff));
						data.setBidhigh(TelegramUtil.getIntValue(buff));
						data.setBidhightime(TelegramUtil.getLongValue(buff));
						data.setBidlow(TelegramUtil.getIntValue(buff));
						data.setBidlowtime(TelegramUtil.getLongValue(buff));
						data.setBidclose(TelegramUtil.getIntValue(buff));
						data.setBidclosetime(TelegramUtil.getLongValue(buff));
						data.setBidpreviousclose(TelegramUtil.getIntValue(buff));
						data.setBidpreviousclosetime(TelegramUtil.getLongValue(buff));
						data.setBidchange(TelegramUtil.getIntValue(buff));
						data.setOfferopen(TelegramUtil.getIntValue(buff));
						data.setOfferopentime(TelegramUtil.getLongValue(buff));
						data.setOfferhigh(TelegramUtil.getIntValue(buff));
						data.setOfferhightime(TelegramUtil.getLongValue(buff));
						data.setOfferlow(TelegramUtil.getIntValue(buff));
						data.setOfferlowtime(TelegramUtil.getLongValue(buff));
						data.setOfferclose(TelegramUtil.getIntValue(buff));
						data.setOfferclosetime(TelegramUtil.getLongValue(buff));
						data.setOfferpreviousclose(TelegramUtil.getIntValue(buff));
						data.setOfferpreviousclosetime(TelegramUtil.getLongValue(buff));
						data.setOfferchange(TelegramUtil.getIntValue(buff));
		
						wpclDataList.add(data);
					}
				}
			}
			return wpclDataList;
		} else if ("731-00".equals(messageId)) {							// 時間足
			for (int i = 0; i < cnt; i++) {
				// The hourly layout differs from the daily one only in a longer per-commodity
				// header. Besides the milliseconds, it carries a report date, the day's opening
				// bid and that bid's time.
				String comCode = TelegramUtil.getStringValue(buff, 6);		// 商品コード
				
				// LRepdateの塊は使わない
				int millSec = TelegramUtil.getIntValue(buff);				// ミリ秒
				// These header values are read only so the position reaches the row count; none of
				// them is stored in the records.
				long repDate = TelegramUtil.getLongValue(buff);				// 履歴日時
				int todayBidOpen = TelegramUtil.getIntValue(buff);			// 当日始値
				long todayBidOpenTiem = TelegramUtil.getLongValue(buff);	// 当日始値発生時
				
				Short repCnt = TelegramUtil.getShortValue(buff);			// チャート提供数
				// Same rule as the daily branch: zero rows still give one placeholder entry for
				// the commodity.
				if (repCnt == 0) {
					RateRecordData data = new RateRecordData();
					data.setMsgid(messageId);
					data.setComcode(comCode);
					
					wpclDataList.add(data);
				} else {
					for (int j = 0; j < repCnt; j++) {
						RateRecordData data = new RateRecordData();
						data.setMsgid(messageId);
						data.setComcode(comCode);
	
						data.setScale(TelegramUtil.getByteValue(buff, 1));
						data.setIntervalno(TelegramUtil.getIntValue(buff));
						data.setCharttime(TelegramUtil.getLongValue(buff));
						data.setLrepdate(TelegramUtil.getLongValue(buff));
						data.setTickrepdateno(TelegramUtil.getIntValue(buff));
						data.setBidopen(TelegramUtil.getIntValue(buff));
						data.setBidopentime(TelegramUtil.getLongValue(buff));
						data.setBidhigh(TelegramUtil.getIntValue(buff));
						data.setBidhightime(TelegramUtil.getLongValue(buff));
						data.setBidlow(TelegramUtil.getIntValue(buff));
						data.setBidlowtime(TelegramUtil.getLongValue(buff));
						data.setBidclose(TelegramUtil.getIntValue(buff));
						data.setBidclosetime(TelegramUtil.getLongValue(buff));
						data.setBidpreviousclose(TelegramUtil.getIntValue(buff));
						data.setBidpreviousclosetime(TelegramUtil.getLongValue(buff));
						data.setBidchange(TelegramUtil.getIntValue(buff));
						data.setOfferopen(TelegramUtil.getIntValue(buff));
						data.setOfferopentime(TelegramUtil.getLongValue(buff));
						data.setOfferhigh(TelegramUtil.getIntValue(buff));
						data.setOfferhightime(TelegramUtil.getLongValue(buff));
						data.setOfferlow(TelegramUtil.getIntValue(buff));
						data.setOfferlowtime(TelegramUtil.getLongValue(buff));
						data.setOfferclose(TelegramUtil.getIntValue(buff));
						data.setOfferclosetime(TelegramUtil.getLongValue(buff));
						data.setOfferpreviousclose(TelegramUtil.getIntValue(buff));
						data.setOfferpreviousclosetime(TelegramUtil.getLongValue(buff));
						data.setOfferchange(TelegramUtil.getIntValue(buff));
		
						wpclDataList.add(data);
					}
				}
			}
			return wpclDataList;
		}

		// Reached only when no branch matched. Callers must tell this null apart from an empty
		// list, which means a recognised message with no records.
		return null;
	}

	/**
	 * レートメッセージをパースします。
	 * @param packet
	 * @param subHeader
	 * @return
	 */
	public static List<TickRecordData> analyzeTickListBody(byte[] packet, TelegramSubHeaderBean subHeader) {
		// Decodes the 810-00 and 724-00 rate messages, which share one row layout and differ only
		// in where the body starts; any other ID returns null.
		String messageId = subHeader.getMessageId();
		short cnt = subHeader.getCnt();
		
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		// The 810-00 control part has no 16-byte ccode, so its body begins at 39 − 16 = 23. Every
		// other ID starts at 39. Setting the position directly also discards the end position left
		// by put.
		if (subHeader.getMessageId().equals("810-00")) {		// 810-00のサブヘッダ長さは短い
			buff.position(TICK_SUB_HEADER_SIZE);
		} else {
			buff.position(SUB_HEADER_SIZE);
		}

		if ("810-00".equals(messageId)) {  		// 通常レートレート
			
			List<TickRecordData> dataList = new ArrayList<TickRecordData>();
			for (int i = 0; i < cnt; i++) {
				// Each commodity group is a 6-byte code and a row count. Each row becomes a
				// separate TickRecordData, and a count of 0 still yields one entry holding only
				// the message ID and code.
				String comcode = TelegramUtil.getStringValue(buff, 6);		// 商品コード
				Short repCnt = TelegramUtil.getShortValue(buff);			// チャート提供数
				if (repCnt == 0) {
					TickRecordData data = new TickRecordData();
					data.setMsgid(messageId);
					data.setComcode(comcode);
					
					dataList.add(data);
				} else {
					for (int j = 0; j < repCnt; j++) {
						TickRecordData data = new TickRecordData();
						
						data.setMsgid(messageId);
						data.setComcode(comcode);
	
						// A tick row is a scale byte, last report date, report number, rate time,
						// then int bid and offer rates. The previous-close fields are not part of
						// this layout and are set to null explicitly.
						data.setScale(TelegramUtil.getByteValue(buff, 1));
						data.setLrepdate(TelegramUtil.getLongValue(buff));
						data.setRepdateno(TelegramUtil.getIntValue(buff));
						data.setRatetime(TelegramUtil.getLongValue(buff));
						data.setBidrate(TelegramUtil.getIntValue(buff));
						data.setOfferrate(TelegramUtil.getIntValue(buff));
						data.setBidpreviousclose(null);
						data.setOfferpreviousclose(null);
						data.setPreviousclosetime(null);

						dataList.add(data);
					}
				}
			}
			return dataList;
		} else if ("724-00".equals(messageId)) {  		// スパレート
			List<TickRecordData> dataList = new ArrayList<TickRecordData>();
			for (int i = 0; i < cnt; i++) {
				// 724-00 is read with the identical group and row layout, so its records differ
				// from 810-00 ones only in the message ID.
				String comcode = TelegramUtil.getStringValue(buff, 6);		// 商品コード
				Short repCnt = TelegramUtil.getShortValue(buff);			// チャート提供数
				if (repCnt == 0) {
					TickRecordData data = new TickRecordData();
					data.setMsgid(messageId);
					data.setComcode(comcode);
					
					dataList.add(data);
				} else {
					for (int j = 0; j < repCnt; j++) {
						TickRecordData data = new TickRecordData();
						
						data.setMsgid(messageId);
						data.setComcode(comcode);
	
						data.setScale(TelegramUtil.getByteValue(buff, 1));
						data.setLrepdate(TelegramUtil.getLongValue(buff));
						data.setRepdateno(TelegramUtil.getIntValue(buff));
						data.setRatetime(TelegramUtil.getLongValue(buff));
						data.setBidrate(TelegramUtil.getIntValue(buff));
						data.setOfferrate(TelegramUtil.getIntValue(buff));
						data.setBidpreviousclose(null);
						data.setOfferpreviousclose(null);
						data.setPreviousclosetime(null);

						dataList.add(data);
					}
				}
			}
			return dataList;
		}
		
		return null;
	}

	/**
	 * ニュース電文をパースします。
	 * @param packet
	 * @param subHeader
	 * @return
	 */
	public static List<ReutersNewsSubjectData> analyzeReutersNewsSubject(byte[] packet, TelegramSubHeaderBean subHeader) {
		// Decodes cnt news-subject records starting after the 39-byte control part. It does not
		// check the message ID, so only subject messages may be routed here.
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		buff.position(SUB_HEADER_SIZE);
		
		// Record length varies, since genre codes and titles are counted inside each record, so
		// records can only be read one after another.
		short cnt = subHeader.getCnt();
		
		List<ReutersNewsSubjectData> dataList = new ArrayList<ReutersNewsSubjectData>();
		for (int i=0; i<cnt; i++) {
			ReutersNewsSubjectData data = new ReutersNewsSubjectData();
			data.setNewsDate(TelegramUtil.getStringValue(buff, 8));
			data.setNewsID(TelegramUtil.getStringValue(buff, 32));
			data.setBranchNumber(TelegramUtil.getLongValue(buff));
			data.setNewsDateTime(TelegramUtil.getLongValue(buff));
			data.setNewsUpdateTime(TelegramUtil.getLongValue(buff));

			// ジャンルコード
			short codeCnt = TelegramUtil.getShortValue(buff);
			// Genre codes are one byte each, and a count of 0 gives an empty array.
			Byte[] genreCodes = new Byte[codeCnt];
			for (int j =0; j<codeCnt; j++) {
				genreCodes[j] = TelegramUtil.getByteValue(buff, 1);
			}
			data.setGenreCodes(genreCodes);

			// Read after the genre codes and before the title count, matching the wire order.
			data.setAlertnewsflag(TelegramUtil.getByteValue(buff, 1));	// 注目ニュースフラグ

			// 件名
			short referenceCnt = TelegramUtil.getShortValue(buff);
			// Titles are copied raw in 32-byte slots, one per reference, without any decoding, so
			// a count of 3 reads 96 bytes. ByteBuffer.get throws BufferUnderflowException if fewer
			// bytes remain, which aborts the whole list.
			byte[] newsTitles = new byte[32 * referenceCnt];
			buff.get(newsTitles);
			data.setNewsTitles(newsTitles);
			
			data.setDtSign(TelegramUtil.getByteValue(buff, 1));
			data.setDtUpdate(TelegramUtil.getLongValue(buff));
			
			dataList.add(data);
		}
		return dataList;
	}
	
	/** 最大バイト数 */
	private static final int MAX_CHARACTER_BYTES =  128;
	
	/**
	 * 本文パース
	 * @param packet
	 * @param subHeader
	 * @return
	 */
	public static List<ReutersNewsTextData> analyzeReutersNewsText(byte[] packet, TelegramSubHeaderBean subHeader) {
		// Decodes cnt news-body records after the 39-byte control part; like the subject parser,
		// it does not check the message ID.
		ByteBuffer buff = ByteBuffer.allocate(packet.length);
		buff.put(packet);
		buff.position(SUB_HEADER_SIZE);
		
		short cnt = subHeader.getCnt();

		List<ReutersNewsTextData> dataList = new ArrayList<ReutersNewsTextData>();
		for (int i = 0;i < cnt; i++) {
			ReutersNewsTextData data = new ReutersNewsTextData();
			
			data.setNewsDate(TelegramUtil.getStringValue(buff, 8));
			data.setNewsID(TelegramUtil.getStringValue(buff, 32));
			data.setNewsDateTime(TelegramUtil.getLongValue(buff));
			// The tabular flag sits between the date-time and the text count, so it must be read
			// before the count.
			data.setTabularFlg(TelegramUtil.getByteValue(buff, 1));
			short refernceCnt = TelegramUtil.getShortValue(buff);

			// Text is copied raw in 128-byte MAX_CHARACTER_BYTES slots per reference, so a count
			// of 2 reads 256 bytes. Whether it is compressed is only recorded by the flag read
			// next; nothing is decompressed here.
			byte[] newsTexts = new byte[refernceCnt * MAX_CHARACTER_BYTES];
			buff.get(newsTexts);
			
			data.setNewsTexts(newsTexts);
			
			// These three trailing fields follow the variable-length text, so their offsets depend
			// on the count read above.
			data.setCompressedFlg(TelegramUtil.getByteValue(buff, 1));
			data.setDtSign(TelegramUtil.getByteValue(buff, 1));
			data.setDtUpdate(TelegramUtil.getLongValue(buff));
			
			dataList.add(data);
		}
		return dataList;
	}
}
