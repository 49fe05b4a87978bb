/*
 * Builds the request parameters for placing, editing, cancelling and position-closing forex
 * orders, and sends a built order while waiting for its result. Every create method clears the one
 * ParamBuilder held by the instance, fills it key by key from a parts-factory form or from plain
 * values, and returns that same builder, so its contents must be sent before the next create call
 * on the same instance. Orders with several legs write the same key sequence once per leg, told
 * apart by orderSeq or by sub-code. The two form constructors store the form values seen at
 * construction in tmpMap. The edit methods compare those values with the current form, count the
 * differences in changeCount, and checkChangeItem reports that count and resets it.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.OrderWatcher;
import jp.co.renrinia.forex1.rich.orderform.bean.PartialSettleCheckBean;
import jp.co.renrinia.forex1.rich.table.IntensiveClosePositionConfirmTableModel;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class SendOrderParamFactory  implements SendOrderInterface{

	/**
	 * Taken from the tool kit in the base constructor and used only there to obtain pb; the static
	 * send method fetches its own manager from the tool kit it is given.
	 */
	private final WebComManager webComManager;

	/**
	 * The single builder shared by every create method. Each method clears it before filling it,
	 * so the builder returned by one call is emptied and refilled by the next call on this
	 * instance.
	 */
	private WebComManager.ParamBuilder pb;
	
	/**
	 * Snapshot taken by the OpenOrderPartsFactory or CloseOrderPartsFactory constructor. Keys
	 * reuse request names such as orderCount, oexcCode and orderLimits, but the values are typed
	 * objects (ZTNumber, ExecSign, STExpDate, ZTDateTime), not strings. The edit methods cast
	 * entries back to these types, so any entry an edit method reads must have been stored here or
	 * the call on the null value throws.
	 */
	private Map<String, Object> tmpMap = new HashMap<String, Object>();

	/**
	 * Number of compared items that differed in the last edit method call; zeroed at the start of
	 * every edit method and by checkChangeItem once it has reported a change.
	 */
	private int changeCount = 0;

	/**
	 * Base constructor. It fetches one ParamBuilder and leaves tmpMap empty, so an instance made
	 * only this way can use the plain create methods but not the edit methods that read tmpMap.
	 */
	public SendOrderParamFactory(F1RichToolKit toolKit){
		webComManager = toolKit.getWebComManager();
		pb = webComManager.createParamBuilder();
	}
	
	/**
	 * 新規注文の発注時の内容を保持するコンストラクタ
	 * 
	 * @param parts
	 * @param toolKit
	 */
	public SendOrderParamFactory(F1RichToolKit toolKit, OpenOrderPartsFactory parts){
		// Runs the base constructor first so pb exists before the snapshot is taken.
		this(toolKit);
			
		// The quantity is stored as the value object itself so the edit methods can call compareTo
		// on it.
		tmpMap.put("orderCount", parts.E_VOLUME.getValue());
		
		if (parts.E_RYOTATE != null) {
			tmpMap.put("straddling", F1TradeMaster.Ryotate.NASI);
		} else {
			tmpMap.put("straddling", parts.E_RYOTATE.getValue().getCode());
		}
		
		// The selected order tab decides which group of E_ parts is stored. Each edit method later
		// reads back the keys stored for its own order type, under the same conditions used here.
		OrderType orderType = parts.E_ORDERTAB.getValue().getOrderType();
		
		if (orderType == OrderType.NORMAL) {
			// 通常取引
			ExecSign execSign;
			// Within NORMAL, the TIME tab takes its sign from E_TIME_SIKKO and any other tab from
			// E_NOM_SIKKO; the price and expiry come from the E_NOM parts in both cases.
			if(OrderType2.TIME.equals(parts.E_ORDERTAB.getValue())){
				execSign = parts.E_TIME_SIKKO.getValue();
			} else {
				execSign = parts.E_NOM_SIKKO.getValue();
			}
			tmpMap.put("oexcCode", execSign);
			
			// NARIYUKI stores no price or expiry, and TNARIYUKI stores the expiry but no price.
			// createStandardEditOrder reads orderLimits only when the stored sign is neither of
			// these, so the entry it reads is always one that was stored here.
			if (execSign != ExecSign.NARIYUKI) {
				if (execSign != ExecSign.TNARIYUKI) {
					tmpMap.put("orderLimits", parts.E_NOM_PRICE.getValue());
				}
				tmpMap.put("oreffSign", parts.E_NOM_STEXPDATE.getValue());
				
				// Only TNARIYUKI, TSASI and TCSASI store limitTime, which createStandardEditOrder
				// compares through getTimeFormat for the same three signs.
				if (execSign == ExecSign.TNARIYUKI ||
						execSign == ExecSign.TSASI ||
						execSign == ExecSign.TCSASI ) {
					tmpMap.put("limitTime", parts.E_TIME_TIME.getValue().getDate());
				}
			}
		} else if (orderType == OrderType.IFDONE){
			// IFD
			ExecSign sikko1 = parts.E_IFD1_SIKKO.getValue();
			tmpMap.put("oexcCode", sikko1);
			
			// The first leg's price and expiry are stored only when its sign is not NARIYUKI;
			// createIfDoneEditOrder compares orderLimits under the same condition.
			if (sikko1 != ExecSign.NARIYUKI) {
				tmpMap.put("orderLimits", parts.E_IFD1_PRICE.getValue());
				tmpMap.put("oreffSign", parts.E_IFD1_STEXPDATE.getValue());
			}
			
			// The second leg's sign and price are stored without condition. The trail width is
			// added only for TRAIL, matching the branch in which createIfDoneEditOrder reads
			// trailHeight.
			ExecSign sikko2 = parts.E_IFD2_SIKKO.getValue();
			tmpMap.put("oexcSign2", sikko2);
			tmpMap.put("orderLimits2", parts.E_IFD2_PRICE.getValue());
			
			if (sikko2 == ExecSign.TRAIL) {
				tmpMap.put("trailHeight", parts.E_IFD2_TRAIL.getValue());
			}
		} else if (orderType == OrderType.IFOCO){
			// IFO
			ExecSign sikko1 = parts.E_IFO1_SIKKO.getValue();
			tmpMap.put("oexcCode", sikko1);
			
			if (sikko1 != ExecSign.NARIYUKI) {
				tmpMap.put("orderLimits", parts.E_IFO1_PRICE.getValue());
				tmpMap.put("oreffSign", parts.E_IFO1_STEXPDATE.getValue());
			}
			
			// 利益確定は指値固定
			tmpMap.put("orderLimits2", parts.E_IFO2A_PRICE.getValue());
			
			// The second exit leg is stored under oexcSign3 and orderLimits3, separate from the
			// first exit leg's orderLimits2, because createIfDoneOcoEditOrder compares the two
			// exit legs independently.
			ExecSign sikko2 = parts.E_IFO2B_SIKKO.getValue();
			tmpMap.put("oexcSign3", sikko2);
			tmpMap.put("orderLimits3", parts.E_IFO2B_PRICE.getValue());
			
			if (sikko2 == ExecSign.TRAIL) {
				tmpMap.put("trailHeight", parts.E_IFO2B_TRAIL.getValue());
			}
		} else if ((orderType == OrderType.OCO)){
			// OCO
			tmpMap.put("oexcCode", parts.E_OCOA_SIKKO.getValue());
			// Both OCO legs are stored without conditions because createOcoEditOrder compares both
			// signs and both prices on every edit.
			tmpMap.put("orderLimits", parts.E_OCOA_PRICE.getValue());
			tmpMap.put("oreffSign", parts.E_OCOA_STEXPDATE.getValue());
			
			tmpMap.put("oexcSign2", parts.L_OCOB_SIKKO.getValue());
			tmpMap.put("orderLimits2", parts.E_OCOB_PRICE.getValue());
		}
	}
	
	/**
	 * 決済注文の発注時の内容を保持するコンストラクタ
	 * 
	 * @param toolKit
	 * @param parts
	 */
	public SendOrderParamFactory(F1RichToolKit toolKit, CloseOrderPartsFactory parts){
		this(toolKit);
		
		// The close form's tab decides the snapshot: TIME, STOP, and any other tab value handled
		// as OCO.
		OrderType2 orderType = parts.E_ORDERTAB.getValue();
		// 決済注文数
		ZTNumber count = new ZTNumber(String.valueOf(parts.CLOSECOUNT));
		// CLOSECOUNT goes through its String form into a ZTNumber, the same conversion the
		// position edit methods apply to getCloseCount(0) before comparing.
		tmpMap.put("orderCount",  count);
		
		if(orderType == OrderType2.TIME){
			// タイムリミット注文
			ExecSign sikko1 = parts.E_TIME_SIKKO.getValue();
			tmpMap.put("oexcCode", sikko1);
			// For TIME, a TNARIYUKI sign stores no price; the expiry and limit time are stored for
			// every TIME order.
			if (sikko1 != ExecSign.TNARIYUKI ) {
				tmpMap.put("orderLimits", parts.E_NOM_PRICE.getValue());
			} 
			tmpMap.put("oreffSign", parts.E_NOM_STEXPDATE.getValue());
			tmpMap.put("limitTime", parts.E_TIME_TIME.getValue().getDate());
		} else if (orderType == OrderType2.STOP) {
			// 逸失利益注文
			ExecSign execSign = parts.E_NOM_SIKKO.getValue();
			tmpMap.put("oexcCode", execSign);
			tmpMap.put("orderLimits", parts.E_NOM_PRICE.getValue());
			tmpMap.put("oreffSign", parts.E_NOM_STEXPDATE.getValue());
			
			ZTNumber trail = parts.E_NOM_TRAIL.getValue();
			// The trail width is stored only when the field holds a value;
			// createStandardPositionEditOrder reads it only when the sign it is given is TRAIL.
			if (trail != null) {
				tmpMap.put("trailHeight", trail);
			} 
		} else {
			// OCO注文
			tmpMap.put("orderLimits", parts.E_OCOA_PRICE.getValue());
			// This branch stores no oexcCode. createOcoPositionEditOrder compares the count, the
			// first price, the expiry, and either trailHeight or orderLimits2 depending on the
			// current second-leg sign.
			tmpMap.put("oreffSign", parts.E_OCOA_STEXPDATE.getValue());
			
			ExecSign sikko2 = parts.E_OCOB_SIKKO.getValue();
			tmpMap.put("oexcSign2", sikko2);
			tmpMap.put("orderLimits2", parts.E_OCOB_PRICE.getValue());
			if(sikko2 == ExecSign.TRAIL){
				tmpMap.put("trailHeight", parts.E_OCOB_TRAIL.getValue());
			}
		}


		
	}
	
	/**
	 * Builds one NORMAL new order from the open-order form for the given sign. A null sign returns
	 * null before pb.clear(), so the builder keeps whatever the previous call put in it. NARIYUKI
	 * blanks price, expiry and time; TNARIYUKI blanks only the price; STREAM takes its price from
	 * L_STR_PRICE, blanks the expiry sign, and is the only sign that sends a slippage value.
	 */
	public WebComManager.ParamBuilder createStandardOrder(
			OpenOrderPartsFactory f, ExecSign execSign){
		if(execSign == null)	return null;
		pb.clear();
		
		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
				
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		// Single-group new orders use group 1; the legs within one order are told apart by
		// orderSeq.
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");													//同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", execSign.getCode());											//注文執行条件コード
		
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");												//注文値段		
			pb.add("oreffSign", "");												//注文有効期限区分
			pb.add("oreffDate", "");												//注文有効期限日
			pb.add("limitTime", "");												//発注時間制限			
			
		} else {
			
			// TNARIYUKIの場合には指値を空欄で登録
			if (execSign == ExecSign.TNARIYUKI) {
				pb.add("orderLimits", "");
			} else if (execSign == ExecSign.STREAM) {
				// STREAM reads the streaming price field instead of L_NOM_PRICE.
				pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());
			} else {
				pb.add("orderLimits", f.L_NOM_PRICE.getValue().toString());
			}
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			// A WEEK expiry is sent as DATEAPPOINT with the date taken from E_DATEAPPOINT; this
			// substitution recurs in many builders in this class. L_EXPDATE is read for every sign
			// other than NARIYUKI, STREAM included, so it must hold a value.
			expDate = f.L_EXPDATE.getValue();										//有効期限
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			
			// STREAM sends a blank expiry sign even though the expiry part was read above.
			if (execSign == ExecSign.STREAM) {
				pb.add("oreffSign", "");										//有効期限区分
			} else {
				pb.add("oreffSign", termType.getCode());										//有効期限区分
			}
			
			// The expiry date and limit time are filled only for SASI, CSASI, TNARIYUKI, TSASI and
			// TCSASI. Any other sign reaching here, such as STREAM, sends both blank even when a
			// date was chosen.
			if(execSign == ExecSign.SASI || execSign == ExecSign.CSASI
				|| execSign == ExecSign.TNARIYUKI || execSign == ExecSign.TSASI
				|| execSign == ExecSign.TCSASI){
				// DATEAPPOINT fills oreffDate; LIMITTIME fills limitTime with the format(2) text
				// followed by the format(0) text of the same date; every other term type blanks
				// both.
				switch(termType){
				case DATEAPPOINT:
					// 期限指定の場合、
					oreffDate = expDate.getDate();			// 注文有効日
					pb.add("oreffDate", oreffDate.format(2));				// 注文有効日
					pb.add("limitTime", "");				// 発注時間制限
					break;
				case LIMITTIME:
					// 発注時間制限の場合、
					pb.add("oreffDate", "");			// 注文有効日
					ZTDateTime date = expDate.getDate();// timeLimit
					StringBuffer sb = new StringBuffer();
					sb.append(date.format(2));	// YYYYMMDD
					sb.append(date.format(0)); 	// 時刻(分)
					pb.add("limitTime", sb.toString());	// 発注時間制限
					break;
				default:
					pb.add("oreffDate", "");			// 注文有効日
					pb.add("limitTime", "");	// 発注時間制限
					break;
				}
			}else{
				pb.add("oreffDate", "");			// 注文有効日
				pb.add("limitTime", "");	// 発注時間制限
			}
		}
		
		
		// The entry order's straddling value follows the L_RYOTATE selection.
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());				//両建区分
		pb.add("trailHeight", "");												//トレール幅
		
		// Only STREAM carries a slippage; the NARIYUKI, TNARIYUKI and final branches all write an
		// empty value.
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("slippage","");
		} else if (execSign == ExecSign.TNARIYUKI) {
			pb.add("slippage","");
		} else if (execSign == ExecSign.STREAM) {
			pb.add("slippage", f.E_SLIPPAGE.getValue().toString());
		} else {
			// スリッページはSTREAM以外は空欄にする
			pb.add("slippage","");
		}
		
		return pb;
	}
	
	/**
	 * Builds an IFDONE pair: leg 1 is the entry order from the L_IFD1 parts and leg 2 the
	 * follow-up from the L_IFD2 parts, both in group 1 with orderSeq 1 and then 2. execSign1 is
	 * dereferenced without a null check.
	 */
	public WebComManager.ParamBuilder createIfDoneOrder(
			OpenOrderPartsFactory f, ExecSign execSign1){
		pb.clear();
		
		pb.add("orderType", OrderTypeSignParam.IFDONE1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE1.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			// 売買区分
		pb.add("oexcCode", execSign1.getCode());							// 注文執行条件コード
		// NARIYUKI and STREAM entries both blank the expiry; only STREAM sends a price here and a
		// slippage further down.
		if (execSign1 == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");										// 注文値段		
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else if (execSign1 == ExecSign.STREAM) {
			pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else {
			// Leg 1 writes a date only for DATEAPPOINT. A LIMITTIME term is sent as its code with
			// a blank oreffDate, and limitTime is blank for both legs of this order.
			pb.add("orderLimits", f.L_IFD1_PRICE.getValue().toString());	// 注文値段
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;			
			expDate = f.L_EXPDATE.getValue();								// 有効期限
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());				// 両建区分
		pb.add("trailHeight", "");											// トレール幅
		

		if (execSign1 == ExecSign.STREAM) {
			pb.add("slippage", f.E_SLIPPAGE.getValue().toString());
		} else {								
			pb.add("slippage", "");
		}	

		// Second leg: the same keys are written again with comCode blank and orderSeq 2, and its
		// side, sign, price and expiry come from the L_IFD2 parts.
		pb.add("orderType", OrderTypeSignParam.IFDONE2.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE2.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_IFD2_TRADESIGN.getValue().getCode()); 		// 売買区分
		
		ExecSign execSign2 = f.L_IFD2_SIKKO.getValue();
		pb.add("oexcCode", execSign2.getCode());							// 注文執行条件コード
		// A TRAIL follow-up sends no price; its width is sent from L_IFD2_TRAIL further down.
		if (execSign2 == ExecSign.TRAIL) {
			pb.add("orderLimits", ""); 										// 注文値段 (トレールのとき空)
		} else {
			pb.add("orderLimits", f.L_IFD2_PRICE.getValue().toString());	// 注文値段		
		}

		{
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;			
			// Leg 2's expiry comes from its own L_IFD2_EXPDATE part and its term code is sent as
			// read, with no WEEK substitution in this builder.
			expDate = f.L_IFD2_EXPDATE.getValue();							// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限		
		
		// Follow-up legs send straddling NASI regardless of the L_RYOTATE selection.
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		
		if(execSign2 != ExecSign.TRAIL){
			pb.add("trailHeight", "");											// トレール幅
		} else {
			pb.add("trailHeight", f.L_IFD2_TRAIL.getValue().toString());		// トレール幅			
		}

		pb.add("slippage", "");										// スリッページ	
		
		return pb;		
	}

	/**
	 * Builds an IFOCO triple: the entry leg, then two exit legs with orderSeq 2 and 3 built from
	 * the IFO2A and IFO2B parts. The entry leg follows the same price and expiry rules as
	 * createIfDoneOrder; the exit legs carry a blank comCode and straddling NASI.
	 */
	public WebComManager.ParamBuilder createIfDoneOcoOrder(
			OpenOrderPartsFactory f, ExecSign execSign1){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFOCO1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO1.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			// 売買区分
		pb.add("oexcCode", execSign1.getCode());							// 注文執行条件コード
		if(execSign1 == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");										// 注文値段		
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else if (execSign1 == ExecSign.STREAM) {
			pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else {
			// A sign other than NARIYUKI or STREAM takes its price from L_IFO1_PRICE.
			pb.add("orderLimits", f.L_IFO1_PRICE.getValue().toString());	// 注文値段
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();								// 有効期限
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日							
		}
		pb.add("limitTime", "");											// 発注時間制限				
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());				// 両建区分
		pb.add("trailHeight", "");											// トレール幅
				
		// Only a STREAM entry sends the E_SLIPPAGE value; all three legs send slippage blank
		// otherwise.
		if (execSign1 == ExecSign.STREAM) {
			pb.add("slippage", f.E_SLIPPAGE.getValue().toString());
		} else {
			pb.add("slippage", "");										// スリッページ		
		}


		pb.add("orderType", OrderTypeSignParam.IFOCO2A.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2A.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_IFO2A_TRADESIGN.getValue().getCode()); 	// 売買区分
		
		// Leg 2A always sends a price; there is no TRAIL branch for it.
		ExecSign execSign2A = f.L_IFO2A_SIKKO.getValue();
		pb.add("oexcCode", execSign2A.getCode());			// 注文執行条件コード
		
		pb.add("orderLimits", f.L_IFO2A_PRICE.getValue().toString());			// 注文値段		

		{
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;			
			expDate = f.L_IFO2A_EXPDATE.getValue();							// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限		
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		pb.add("trailHeight", "");											// トレール幅
		pb.add("slippage", "");												// スリッページ	

		pb.add("orderType", OrderTypeSignParam.IFOCO2B.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2B.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "3");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_IFO2B_TRADESIGN.getValue().getCode()); 	// 売買区分
		
		ExecSign execSign2B = f.L_IFO2B_SIKKO.getValue();
		pb.add("oexcCode", execSign2B.getCode());							// 注文執行条件コード
		// Leg 2B sends a blank price and a trail width when its sign is TRAIL, and otherwise the
		// price with a blank width.
		if(execSign2B == ExecSign.TRAIL){
			pb.add("orderLimits", "");										// 注文値段(トレールなら空)
		} else {
			pb.add("orderLimits", f.L_IFO2B_PRICE.getValue().toString());			// 注文値段		
		}

		{
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;			
			expDate = f.L_IFO2A_EXPDATE.getValue();							// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限		
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		if(execSign2B != ExecSign.TRAIL){
			pb.add("trailHeight", "");											// トレール幅(トレール以外は空)
		} else {
			pb.add("trailHeight", f.L_IFO2B_TRAIL.getValue().toString());	// トレール幅
		}
		
		pb.add("slippage", "");												// スリッページ
		
		return pb;		
	}

	/**
	 * 成行用
	 * @param f
	 * @return
	 */
	public WebComManager.ParamBuilder createIfDoneOrder_forMarket(
			OpenOrderPartsFactory f, ExecSign execSign2){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFDONE1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE1.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			// 売買区分
		pb.add("oexcCode", execSign2.getCode());							// 注文執行条件コード
		if (execSign2 == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");										// 注文値段		
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else if (execSign2 == ExecSign.STREAM) {
			pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else {
			
			pb.add("orderLimits", f.L_IFD1_PRICE.getValue().toString());	// 注文値段
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			// This builder applies no WEEK substitution to the entry expiry: the term code is sent
			// as read and only DATEAPPOINT yields a date.
			expDate = f.L_EXPDATE.getValue();								// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());				// 両建区分
		pb.add("trailHeight", "");											// トレール幅
		

		if (execSign2 == ExecSign.STREAM) {
			pb.add("slippage", f.E_SLIPPAGE.getValue().toString());
		} else {								
			pb.add("slippage", "");											// スリッページ	
		}
	
		pb.add("orderType", OrderTypeSignParam.IFDONE2.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE2.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		// The follow-up's side is derived from the entry side with getOtherCode rather than read
		// from a separate form part.
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getOtherCode()); 				// 売買区分
		
		ExecSign execSign2Close = null;		// 成行画面の決済時の注文
		
		// A ticked E_SASI_CHECKBOX forces SASI; otherwise the sign comes from E_CSASI_SIKKO, which
		// may be TRAIL.
		if (f.E_SASI_CHECKBOX.getValue()) {
			execSign2Close = ExecSign.SASI;
		} else {
			execSign2Close = f.E_CSASI_SIKKO.getValue();
		}

		
		pb.add("oexcCode", execSign2Close.getCode());						// 注文執行条件コード
		
		if (execSign2Close == ExecSign.TRAIL) {
			pb.add("orderLimits", ""); 										// 注文値段 (トレールのとき空)
		} else {
			// SASI is priced from L_MAR_PRICE_SASI, and any other sign that is not TRAIL from
			// L_MAR_PRICE_STOP.
			if (execSign2Close == ExecSign.SASI) {
				pb.add("orderLimits", f.L_MAR_PRICE_SASI.getValue().toString()); 				
			} else {
				pb.add("orderLimits", f.L_MAR_PRICE_STOP.getValue().toString());
			}
		}

		{
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;			
			// Leg 2's expiry comes from L_IFD2_EXPDATE; only DATEAPPOINT fills the date.
			expDate = f.L_IFD2_EXPDATE.getValue();							// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		}
		pb.add("limitTime", "");											// 発注時間制限		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		if(execSign2Close != ExecSign.TRAIL){
			pb.add("trailHeight", "");											// トレール幅
		} else {
			// The width for a TRAIL follow-up comes from E_MAR_TRAIL, not from the L_IFD2_TRAIL
			// part used by createIfDoneOrder.
			pb.add("trailHeight", f.E_MAR_TRAIL.getValue().toString());		// トレール幅			
		}
		
		pb.add("slippage", "");										// スリッページ	

		return pb;		
	}	

	/**
	 * 成行用
	 * @param f
	 * @return
	 */
	public WebComManager.ParamBuilder createIfDoneOcoOrder_forMarket(
			OpenOrderPartsFactory f, ExecSign execSign1){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFOCO1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO1.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			// 売買区分
		pb.add("oexcCode", execSign1.getCode());							// 注文執行条件コード
		if(execSign1 == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");										// 注文値段		
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else if (execSign1 == ExecSign.STREAM) {
			pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());
			pb.add("oreffSign", "");										// 注文有効期限区分
			pb.add("oreffDate", "");										// 注文有効期限日
		} else {
			pb.add("orderLimits", f.L_IFO1_PRICE.getValue().toString());	// 注文値段
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();								// 有効期限
			TermType termType = expDate.getTermType();
			pb.add("oreffSign", termType.getCode());						// 有効期限区分

			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日							
		}
		pb.add("limitTime", "");											// 発注時間制限				
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());				// 両建区分
		pb.add("trailHeight", "");											// トレール幅
				
		if (execSign1 == ExecSign.STREAM) {
			pb.add("slippage", f.L_SLIPPAGE.getValue().toString());
		} else {
			pb.add("slippage", "");										// スリッページ		
		}

		pb.add("orderType", OrderTypeSignParam.IFOCO2A.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2A.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getOtherCode()); 				// 売買区分
		
		ExecSign execSign2A = ExecSign.SASI;
		pb.add("oexcCode", execSign2A.getCode());									// 注文執行条件コード
		pb.add("orderLimits", f.L_MAR_PRICE_SASI.getValue().toString());			// 注文値段		

		// termType and eoreffDateStr are declared at method scope so leg 2B can reuse the expiry
		// computed from L_IFO2A_EXPDATE for leg 2A.
		ZTDateTime oreffDate = null;
		STExpDate expDate = null;			
		expDate = f.L_IFO2A_EXPDATE.getValue();							// 有効期限
		TermType termType = expDate.getTermType();
		pb.add("oreffSign", termType.getCode());						// 有効期限区分

		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			oreffDate = expDate.getDate();		// 注文有効日
			eoreffDateStr = oreffDate.format(2);// YYYYMMDD
		}
		pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
		pb.add("limitTime", "");											// 発注時間制限		
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		pb.add("trailHeight", "");											// トレール幅
		pb.add("slippage", "");												// スリッページ	

		pb.add("orderType", OrderTypeSignParam.IFOCO2B.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2B.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "3");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getOtherCode()); 				// 売買区分
		
		
		
		ExecSign execSign2B = null;
		
		// Any value other than CSASI, null included, selects TRAIL.
		if (f.E_CSASI_SIKKO.getValue() == ExecSign.CSASI) {
			execSign2B = ExecSign.CSASI;
		} else {
			execSign2B = ExecSign.TRAIL;
		}
		
		pb.add("oexcCode", execSign2B.getCode());							// 注文執行条件コード
		
		// CSASI sends the L_MAR_PRICE_STOP price with a blank width; TRAIL sends a blank price
		// with the E_MAR_TRAIL width.
		if (execSign2B == ExecSign.CSASI) {
			pb.add("orderLimits", f.L_MAR_PRICE_STOP.getValue().toString());			// 注文値段
			pb.add("trailHeight", "");											// トレール幅					 
		} else {
			pb.add("orderLimits", "");										// 注文値段		
			pb.add("trailHeight", f.E_MAR_TRAIL.getValue().toString());			// トレール幅		
		}
		
		// Leg 2B repeats the term code and date string computed for leg 2A.
		pb.add("oreffSign", termType.getCode());						// 有効期限区分
		pb.add("oreffDate", eoreffDateStr);		// 注文有効日
		pb.add("limitTime", "");											// 発注時間制限		
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		
		pb.add("slippage", "");												// スリッページ
		
		return pb;		
	}	
	
	/**
	 * Builds an OCO pair of new orders from the L_OCOA and L_OCOB parts. Both legs always send a
	 * price, both take straddling from L_RYOTATE, and leg B's side comes from L_OCOB_TRADESIGN.
	 * The expiry is computed once inside the block, with WEEK substitution, and reused for leg B.
	 */
	public WebComManager.ParamBuilder createOcoOrder(OpenOrderPartsFactory f){
		pb.clear();
		
		pb.add("orderType", OrderTypeSignParam.OCOA.getType());
		pb.add("orderSign", OrderTypeSignParam.OCOA.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			// 売買区分
		
		ExecSign execSign1 = f.L_OCOA_SIKKO.getValue();
		pb.add("oexcCode", execSign1.getCode());							// 注文執行条件コード			
		pb.add("orderLimits", f.L_OCOA_PRICE.getValue().toString());	// 注文値段				
	
		{
			STExpDate expDate = f.L_EXPDATE.getValue();		// 有効期限
			TermType termType = expDate.getTermType();
					
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			
			pb.add("oreffSign", termType.getCode());						// 有効期限区分
			
			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				ZTDateTime oreffDate = expDate.getDate();		// 注文有効日
				eoreffDateStr = oreffDate.format(2);// YYYYMMDD
			}
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日				
			pb.add("limitTime", "");								// 発注時間制限						
			
			pb.add("straddling", f.L_RYOTATE.getValue().getSign());		// 両建区分
			pb.add("trailHeight", "");									// トレール幅
			pb.add("slippage", "");										// スリッページ			
			
			pb.add("orderType", OrderTypeSignParam.OCOB.getType());
			pb.add("orderSign", OrderTypeSignParam.OCOB.getSign());
			
			pb.add("comCode", "");										// 通貨ペア共通コード
			pb.add("orderGroup", "1");									// 注文グループID
			pb.add("orderSeq", "2");									// 同一グループ内注文順序
			pb.add("orderCount", f.L_VOLUME.getValue().toString());		// 注文数量
			pb.add("tradeSign", f.L_OCOB_TRADESIGN.getValue().getCode()); // 売買区分
			
			ExecSign execSign2 = f.L_OCOB_SIKKO.getValue();
			pb.add("oexcCode", execSign2.getCode());					// 注文執行条件コード			
			
			pb.add("orderLimits", f.L_OCOB_PRICE.getValue().toString());	// 注文値段		
			
			// Leg B sends leg A's term code and date string, so both legs share one expiry.
			pb.add("oreffSign", termType.getCode());						// 有効期限区分
			pb.add("oreffDate", eoreffDateStr);		// 注文有効日
			pb.add("limitTime", "");								// 発注時間制限
			
			pb.add("straddling", f.L_RYOTATE.getValue().getSign());		// 両建区分
			pb.add("trailHeight", "");									// トレール幅
			pb.add("slippage", "");										// スリッページ								
			
		}

		return pb;		
	}

	/**
	 * Single STREAM order: price from L_STR_PRICE, side from L_STR_TRADESIGN, slippage from
	 * L_SLIPPAGE, and no expiry fields.
	 */
	public WebComManager.ParamBuilder createStreamOrder
				(OpenOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量
		pb.add("tradeSign", f.L_STR_TRADESIGN.getValue().getCode()); 	//売買区分
		pb.add("oexcCode", ExecSign.STREAM.getCode());									//注文執行条件コード
		pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());				//注文値段		
		pb.add("oreffSign", "");												//注文有効期限区分
		pb.add("oreffDate", "");												//注文有効期限日
		pb.add("limitTime", "");												//発注時間制限
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());					//両建区分
		pb.add("trailHeight", "");												//トレール幅
		pb.add("slippage", f.L_SLIPPAGE.getValue().toString());					//スリッページ

		return pb;		
	}
	
	/**
	 * Builds a NARIYUKI order from explicit values instead of a form; all four arguments are
	 * dereferenced, so none may be null. orderPrice is sent as orderLimits alongside the NARIYUKI
	 * sign, and straddling is fixed to NASI.
	 */
	public WebComManager.ParamBuilder createOneClickOrder(
			F1TradeMaster.TradeSign sign,
			STCurPair curPair,
			ZTNumber orderCount,
			ZTNumber orderPrice){

		pb.clear();

		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
		
		pb.add("comCode", curPair.getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");								//注文グループID
		pb.add("orderSeq", "1");								//同一グループ内注文順序
		pb.add("orderCount", orderCount.toString());			//注文数量
		pb.add("tradeSign", sign.getCode()); 					//売買区分
		pb.add("oexcCode", ExecSign.NARIYUKI.getCode());		//注文執行条件コード
		pb.add("orderLimits", orderPrice.toString());							//注文値段		
		pb.add("oreffSign", "");								//注文有効期限区分
		pb.add("oreffDate", "");								//注文有効期限日
		pb.add("limitTime", "");                                //発注時間制限
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());		// 両建区分無し
		pb.add("trailHeight", "");												// トレール幅
		pb.add("slippage","");
		
		return pb;
	}
	
	/**
	 * Builds the edit request for an existing NORMAL order and, alongside, counts in changeCount
	 * how many of quantity, sign or price, expiry and limit time differ from the tmpMap snapshot.
	 * It needs an instance made with the OpenOrderPartsFactory constructor. Example: snapshot
	 * quantity 10000 against 20000 now, with sign, price and expiry unchanged, gives changeCount
	 * 1, and checkChangeItem then returns true.
	 */
	public WebComManager.ParamBuilder createStandardEditOrder
				(OpenOrderPartsFactory f) {
		changeCount = 0;
		pb.clear();
		
		// 発注時と比較して、注文内容が変更されているかを確認し、
		// パラメータポインターを発注画面の値に戻す
		
		{
			// 注文数量
			ZTNumber cOrderCount = f.L_VOLUME.getValue(); // 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}
			
		}
		
		{
			// 注文執行条件
			// 注文値段
			ExecSign execSign = f.L_NOM_SIKKO.getValue();
			ZTNumber price = f.L_NOM_PRICE.getValue();// 発注時の注文値段
			ExecSign eExecSign = (ExecSign)(tmpMap.get("oexcCode"));
			ZTNumber ePrice = (ZTNumber)tmpMap.get("orderLimits");
			// A changed sign counts once and skips the price check; with the same sign, the price
			// is compared only for signs whose price the constructor stored.
			if (eExecSign != execSign) {
				changeCount++;
			} else if (
					eExecSign != ExecSign.NARIYUKI &&
					eExecSign != ExecSign.TNARIYUKI) {
				
				if (ePrice.compareTo(price) != 0){
					changeCount++;
				}
			}
		}
		
		{
			// 有効期限

			STExpDate expDate = f.L_EXPDATE.getValue();// 発注時の注文有効期限
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");
			
			// Term types are compared as read, before the WEEK substitution used when building, so
			// WEEK in both snapshot and form counts as unchanged without any date check.
			TermType termType = expDate.getTermType();
			if (termType != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (termType == TermType.DATEAPPOINT
						|| termType == TermType.LIMITTIME) {
					// Dates are compared as their format(2) strings. Only when those match and the
					// form sign is TNARIYUKI, TSASI or TCSASI are the times compared as
					// getTimeFormat strings, for example 093000 against 094500, which adds one.
					String ediStr = eExpDate.getDate().format(2);
					if (!expDate.getDate().format(2).equals(ediStr)) {
						changeCount++;
					} 
					else{
						// 発注時間制限
						ExecSign execSign = f.L_NOM_SIKKO.getValue();
						if (execSign == ExecSign.TNARIYUKI
								|| execSign == ExecSign.TSASI
								|| execSign == ExecSign.TCSASI) {
							ZTDateTime eDate = (ZTDateTime)tmpMap.get("limitTime");
							String emk = getTimeFormat(eDate);
							String mk = getTimeFormat(expDate.getDate());
							if (!mk.equals(emk)) {
								changeCount++;
							}
						}
					}
				}
			}
		}
		
		
		// 組み替え		
		pb.add("ocode", f.L_ORDERCODE.getValue());		// 注文番号
		// The edit keys start here: the order is addressed by ocode and ocodeSub, and no
		// orderType, orderSign, orderGroup, orderSeq or slippage is written.
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 	//売買区分

		ExecSign execSign = f.L_NOM_SIKKO.getValue();			// 注文執行条件
		pb.add("oexcCode", execSign.getCode());
		
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");
			pb.add("oreffSign", "");
			pb.add("oreffDate", "");
			pb.add("limitTime", "");
		} else {
			// TNARIYUKIの場合には指値を空欄で登録
			if (execSign == ExecSign.TNARIYUKI) {
				pb.add("orderLimits", "");
			} else {
				pb.add("orderLimits", f.L_NOM_PRICE.getValue().toString());				
			}
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			// From here the request is built from the form alone with WEEK replaced by
			// DATEAPPOINT; the counting above does not affect what is sent.
			pb.add("oreffSign", termType.getCode());
			
			switch(termType){
			case DATEAPPOINT:
				// 期限指定の場合、
				oreffDate = expDate.getDate();			// 注文有効日
				pb.add("oreffDate", oreffDate.format(2));				// 注文有効日
				pb.add("limitTime", "");				// 発注時間制限
				break;
			case LIMITTIME:
				// 発注時間制限の場合、
				pb.add("oreffDate", "");			// 注文有効日
				ZTDateTime date = expDate.getDate();// timeLimit
				StringBuffer sb = new StringBuffer();
				sb.append(date.format(2));	// YYYYMMDD
				sb.append(date.format(0)); 	// 時刻(分)
				pb.add("limitTime", sb.toString());	// 発注時間制限
			
				break;
			default:
				pb.add("oreffDate", "");			// 注文有効日
				pb.add("limitTime", "");// 発注時間制限
				break;
			}
		}
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());
		pb.add("trailHeight", "");									// トレール幅		
		
		return pb;
	}

	/**
	 * Edit request for an IFDONE order: leg 1 is checked and written under L_ORDER_SUBCODE_FIRST,
	 * then leg 2 under L_ORDER_SUBCODE_SECOND, with differences from both legs summed in
	 * changeCount. The leg 1 expiry check looks at the term type and, for DATEAPPOINT only, the
	 * date; leg 2's expiry is not compared.
	 */
	public WebComManager.ParamBuilder createIfDoneEditOrder(OpenOrderPartsFactory f) {
		changeCount = 0;
		pb.clear();
		
		{
			// 注文数量
			ZTNumber cOrderCount = f.L_VOLUME.getValue(); // 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}
		}
		
		{
			// 注文執行条件
			// 注文値段
			ExecSign execSign = f.L_IFD1_SIKKO.getValue();
			ZTNumber price = f.L_IFD1_PRICE.getValue();// 発注時の注文値段
			ExecSign eExecSign = (ExecSign)(tmpMap.get("oexcCode"));
			ZTNumber ePrice = (ZTNumber)tmpMap.get("orderLimits");
			// A changed entry sign counts once; with the same sign the price is compared unless it
			// is NARIYUKI, the condition under which the constructor stored it.
			if (eExecSign != execSign) {
				changeCount++;
			} else if (
					eExecSign != ExecSign.NARIYUKI) {
				
				if (ePrice.compareTo(price) != 0){
					changeCount++;
				}
			}
		}
		
		{
			// 有効期限

			STExpDate expDate = f.L_EXPDATE.getValue();// 発注時の注文有効期限
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");
			
			if (expDate.getTermType() != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (expDate.getTermType() == TermType.DATEAPPOINT) {
					String ediStr = eExpDate.getDate().format(2);
					if (!expDate.getDate().format(2).equals(ediStr)) {
						changeCount++;
					}
				}
			}
		}		
		
		
		// 組み替え
		pb.add("ocode", f.L_ORDERCODE.getValue());		// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());				//注文数量		
		
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 		// 売買区分

		ExecSign execSign = f.L_IFD1_SIKKO.getValue();			// 注文執行条件
		pb.add("oexcCode", execSign.getCode());
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");
			pb.add("oreffSign", "");
			pb.add("oreffDate", "");
		} else {
			// 成行以外
			pb.add("orderLimits", f.L_IFD1_PRICE.getValue().toString());			//注文値段
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();	
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());									//注文有効期限区分	
			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();									// 期限指定の場合、
				eoreffDateStr = oreffDate.format(2); 
			}
			pb.add("oreffDate", eoreffDateStr);							// 注文有効日
		}
		pb.add("limitTime", "");
		
		// Leg 1 takes straddling from L_RYOTATE and sends no trail width.
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());
		pb.add("trailHeight", "");														//トレール幅
		
		{
			// 注文執行条件、注文値段またはトレール幅(2個目)
			ExecSign execSign2 = f.L_IFD2_SIKKO.getValue();
			// A changed second-leg sign counts once. Otherwise TRAIL compares the trail width,
			// which the constructor stores only for a TRAIL second leg, and any other sign
			// compares orderLimits2, which is always stored.
			if (execSign2 != (ExecSign)tmpMap.get("oexcSign2")) {
				changeCount++;
			} else {
				if (execSign2 == ExecSign.TRAIL) {
					ZTNumber trailHeight = f.L_IFD2_TRAIL.getValue();
					if (((ZTNumber)tmpMap.get("trailHeight")).compareTo(trailHeight) != 0) {
						changeCount++;
					}
				} else {
					ZTNumber price = f.L_IFD2_PRICE.getValue();
					if (((ZTNumber)tmpMap.get("orderLimits2")).compareTo(price) != 0) {
						changeCount++;
					}
				}
			}
		}		
		
		// 注文番号2個目		
		pb.add("ocode", f.L_ORDERCODE.getValue());								// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_SECOND.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量		
		pb.add("tradeSign", f.L_IFD2_TRADESIGN.getValue().getCode());		//売買区分		
				
		ExecSign execSign2 = f.L_IFD2_SIKKO.getValue();						//注文執行条件
		pb.add("oexcCode", execSign2.getCode());								
		if (execSign2 == ExecSign.TRAIL) {
			pb.add("orderLimits", "");														//注文値段
		} else {
			pb.add("orderLimits", f.L_IFD2_PRICE.getValue().toString());		//注文値段				
		}
		
		{
			STExpDate expDate = f.L_IFD2_EXPDATE.getValue();
			TermType termType = expDate.getTermType();
			// This edit request does apply WEEK substitution to L_IFD2_EXPDATE before sending leg
			// 2.
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			
			pb.add("oreffSign", termType.getCode());								//注文有効期限区分			
			
			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				ZTDateTime oreffDate = expDate.getDate();
				eoreffDateStr = oreffDate.format(2);
			}
			pb.add("oreffDate", eoreffDateStr);								//注文有効期限日																				
		}
		pb.add("limitTime", "");											//発注時間制限
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
								
		if(execSign2 != ExecSign.TRAIL){
			pb.add("trailHeight", "");									// トレール幅			
		} else {
			pb.add("trailHeight", f.L_IFD2_TRAIL.getValue().toString());	// トレール幅
		}

		return pb;
	}

	/**
	 * Edit request for an IFOCO order over three sub-codes. It counts changes in quantity, entry
	 * sign and price, entry expiry, the leg 2A price, and the leg 2B sign with its trail width or
	 * price. Leg 3 reuses the term code and date string computed for leg 2A.
	 */
	public WebComManager.ParamBuilder createIfDoneOcoEditOrder(OpenOrderPartsFactory f) {
		changeCount = 0;
		pb.clear();
		
		{
			// 注文数量
			ZTNumber cOrderCount = f.L_VOLUME.getValue(); // 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}
		}
		
		{
			// 注文執行条件
			// 注文値段
			ExecSign execSign = f.L_IFO1_SIKKO.getValue();
			ZTNumber price = f.L_IFO1_PRICE.getValue();// 発注時の注文値段
			ExecSign eExecSign = (ExecSign)(tmpMap.get("oexcCode"));
			ZTNumber ePrice = (ZTNumber)tmpMap.get("orderLimits");
			if (eExecSign != execSign) {
				changeCount++;
			} else if (
					eExecSign != ExecSign.NARIYUKI) {
				
				if (ePrice.compareTo(price) != 0){
					changeCount++;
				}
			}
		}
		
		{
			// 有効期限

			STExpDate expDate = f.L_EXPDATE.getValue();// 発注時の注文有効期限
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");
			
			if (expDate.getTermType() != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (expDate.getTermType() == TermType.DATEAPPOINT) {
					String ediStr = eExpDate.getDate().format(2);
					if (!expDate.getDate().format(2).equals(ediStr)) {
						changeCount++;
					}
				}
			}
		}		
		
		
		// 組み替え
		pb.add("ocode", f.L_ORDERCODE.getValue());		// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());				//注文数量		
		
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 		// 売買区分

		ExecSign execSign = f.L_IFO1_SIKKO.getValue();			// 注文執行条件
		pb.add("oexcCode", execSign.getCode());
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");
			pb.add("oreffSign", "");
			pb.add("oreffDate", "");
		} else {
			// 成行以外
			pb.add("orderLimits", f.L_IFO1_PRICE.getValue().toString());			//注文値段
			
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();	
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());									//注文有効期限区分	
			String eoreffDateStr = "";
			if(termType == TermType.DATEAPPOINT){
				oreffDate = expDate.getDate();									// 期限指定の場合、
				eoreffDateStr = oreffDate.format(2); 
			}
			pb.add("oreffDate", eoreffDateStr);							// 注文有効日
		}
		pb.add("limitTime", "");
		
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());
		pb.add("trailHeight", "");														//トレール幅		
		
		{
			// 注文値段(2個目)
			ZTNumber orderLimits2 = f.L_IFO2A_PRICE.getValue();			//注文値段
			// Leg 2A has no sign choice here, so only its price is compared, against orderLimits2.
			if (((ZTNumber)tmpMap.get("orderLimits2")).compareTo(orderLimits2) != 0) {
				changeCount++;
			}
		}
		
		// 注文番号2個目		
		pb.add("ocode", f.L_ORDERCODE.getValue());								// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_SECOND.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量		
		pb.add("tradeSign", f.L_IFO2A_TRADESIGN.getValue().getCode());		//売買区分		
				
		ExecSign execSign2 = f.L_IFO2A_SIKKO.getValue();						//注文執行条件
		pb.add("oexcCode", execSign2.getCode());								
		pb.add("orderLimits", f.L_IFO2A_PRICE.getValue().toString());		//注文値段				
		
		// This expiry, from L_IFO2A_EXPDATE with WEEK substitution, is declared at method scope so
		// the third leg can reuse it.
		STExpDate expDate = f.L_IFO2A_EXPDATE.getValue();
		TermType termType = expDate.getTermType();
		if(termType == TermType.WEEK){
			termType = TermType.DATEAPPOINT;
			expDate = f.E_DATEAPPOINT.getValue();
		}
		
		pb.add("oreffSign", termType.getCode());								//注文有効期限区分			
		
		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			ZTDateTime oreffDate = expDate.getDate();
			eoreffDateStr = oreffDate.format(2);
		}
		pb.add("oreffDate", eoreffDateStr);								//注文有効期限日																				
		pb.add("limitTime", "");											//発注時間制限
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		pb.add("trailHeight", "");	// トレール幅									
									
		{
			// 注文執行条件、注文値段またはトレール幅(3個目)
			ExecSign execSign2b = f.L_IFO2B_SIKKO.getValue();
			// Leg 2B is checked against oexcSign3; the snapshot holds trailHeight only when the
			// constructor saw TRAIL, and it is read only when the current sign is TRAIL too.
			if (execSign2b != (ExecSign)tmpMap.get("oexcSign3")) {
				changeCount++;
			} else {
				if (execSign2b == ExecSign.TRAIL) {
					ZTNumber trailHeight = f.L_IFO2B_TRAIL.getValue();
					if (((ZTNumber)tmpMap.get("trailHeight")).compareTo(trailHeight) != 0) {
						changeCount++;
					}
				} else {
					ZTNumber price = f.L_IFO2B_PRICE.getValue();
					if (((ZTNumber)tmpMap.get("orderLimits3")).compareTo(price) != 0) {
						changeCount++;
					}
				}
			}
		}	
		
		pb.add("ocode", f.L_ORDERCODE.getValue());								// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_THIRD.getValue());	// 注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());			//注文数量		
		pb.add("tradeSign", f.L_IFO2B_TRADESIGN.getValue().getCode());		//売買区分		
				
		ExecSign execSign2b = f.L_IFO2B_SIKKO.getValue();					//注文執行条件
		pb.add("oexcCode", execSign2b.getCode());								
		if (execSign2b == ExecSign.TRAIL) {
			pb.add("orderLimits", "");														//注文値段
		} else {
			pb.add("orderLimits", f.L_IFO2B_PRICE.getValue().toString());		//注文値段				
		}
		
		pb.add("oreffSign", termType.getCode());								//注文有効期限区分				
		pb.add("oreffDate", eoreffDateStr);								//注文有効期限日																				
		pb.add("limitTime", "");											//発注時間制限
		
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
						
		if(execSign2b != ExecSign.TRAIL){
			pb.add("trailHeight", "");									// トレール幅	
		} else {
			pb.add("trailHeight", f.L_IFO2B_TRAIL.getValue().toString());	// トレール幅
		}

		return pb;
	}

	/**
	 * Edit request for an OCO order. Both legs are compared sign first and then price, with no
	 * NARIYUKI exception because the constructor always stores both prices. Leg B reuses leg A's
	 * expiry and straddling source.
	 */
	public WebComManager.ParamBuilder createOcoEditOrder(OpenOrderPartsFactory f) {
		changeCount = 0;
		pb.clear();

		{
			// 注文数量
			ZTNumber cOrderCount = f.L_VOLUME.getValue(); // 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}
		}
		
		{
			// 注文執行条件
			// 注文値段
			ExecSign execSign = f.L_OCOA_SIKKO.getValue();
			ZTNumber price = f.L_OCOA_PRICE.getValue();// 発注時の注文値段
			ExecSign eExecSign = (ExecSign)(tmpMap.get("oexcCode"));
			ZTNumber ePrice = (ZTNumber)tmpMap.get("orderLimits");
			if (eExecSign != execSign) {
				changeCount++;
			} else {
				if (ePrice.compareTo(price) != 0){
					changeCount++;
				}
			}
		}
		
		{
			// 有効期限

			STExpDate expDate = f.L_EXPDATE.getValue();// 発注時の注文有効期限
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");
			
			if (expDate.getTermType() != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (expDate.getTermType() == TermType.DATEAPPOINT) {
					String ediStr = eExpDate.getDate().format(2);
					if (!expDate.getDate().format(2).equals(ediStr)) {
						changeCount++;
					}
				}
			}
		}		
		
		
		// 組み替え
		pb.add("ocode", f.L_ORDERCODE.getValue());//注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	//注文番号枝番(IFDOCOの場合)

		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());	//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode());//売買区分
		pb.add("oexcCode", f.L_OCOA_SIKKO.getValue().getCode());//注文執行条件コード
		pb.add("orderLimits", f.L_OCOA_PRICE.getValue().toString());//注文値段				

		STExpDate expDate = f.L_EXPDATE.getValue();
		TermType termType = expDate.getTermType();
		if(termType == TermType.WEEK){
			termType = TermType.DATEAPPOINT;
			expDate = f.E_DATEAPPOINT.getValue();
		}

		pb.add("oreffSign", termType.getCode());//注文有効期限区分

		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			ZTDateTime oreffDate = expDate.getDate();
			eoreffDateStr = oreffDate.format(2);
		}
		pb.add("oreffDate", eoreffDateStr);//注文有効期限日																				
		pb.add("limitTime", "");//発注時間制限
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());//両建区分
		pb.add("trailHeight", "");//トレール幅

		{
			// 注文執行条件、注文値段(2個目)
			ExecSign execSign2 = f.L_OCOB_SIKKO.getValue();
			ZTNumber price2 = f.L_OCOB_PRICE.getValue();
			ExecSign eExecSign2 = (ExecSign)tmpMap.get("oexcSign2");
			ZTNumber ePrice2 = (ZTNumber)tmpMap.get("orderLimits2");
			// The second leg counts at most once: a changed sign skips the price comparison.
			if (eExecSign2 != execSign2) {
				changeCount++;
			} else if (ePrice2.compareTo(price2) != 0) {
				changeCount++;
			}
		}

		pb.add("ocode", f.L_ORDERCODE.getValue());//注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_SECOND.getValue());	//注文番号枝番
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());//通貨ペア共通コード
		pb.add("orderCount", f.L_VOLUME.getValue().toString());	//注文数量		
		pb.add("tradeSign", f.L_OCOB_TRADESIGN.getValue().getCode());//売買区分
		pb.add("oexcCode", f.L_OCOB_SIKKO.getValue().getCode());//注文執行条件コード
		pb.add("orderLimits", f.L_OCOB_PRICE.getValue().toString());//注文値段		
		pb.add("oreffSign", termType.getCode());//注文有効期限区分	
		pb.add("oreffDate", eoreffDateStr);//注文有効期限日																				
		pb.add("limitTime", "");//発注時間制限
		pb.add("straddling", f.L_RYOTATE.getValue().getSign());//両建区分
		pb.add("trailHeight", "");//トレール幅
		
		return pb;
	}

	/**
	 * Adds one ocode and ocodeSub pair per record, in array order. An empty array leaves the
	 * cleared builder empty, and a null array throws on its length.
	 */
	public WebComManager.ParamBuilder createOrderCancel(STOrderRecord[] orderCodes){
		pb.clear();
		
		for(int i = 0; i < orderCodes.length; i++){
			pb.add("ocode", orderCodes[i].getOrderCode());
			pb.add("ocodeSub", orderCodes[i].getOrderCodeSub());
		}
		
		return pb;
	}
	
	
	/**
	 * Builds a close order for one position. The quantity comes from getCloseCount(0) and the
	 * position identifiers from getAllPositions()[0], so the table must hold at least one
	 * position. TNARIYUKI and TRAIL blank the price, only TRAIL sends the L_NOM_TRAIL width, and
	 * this builder writes no straddling key.
	 */
	public WebComManager.ParamBuilder createStandardPositionOrder(
			CloseOrderPartsFactory f, ExecSign execSign){
		pb.clear();
		
		pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		pb.add("orderCount", String.valueOf(f.TABLEMODEL.getCloseCount(0)));			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", execSign.getCode());											//注文執行条件コード
		

		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");											//注文値段		
			pb.add("oreffSign", "");											//注文有効期限区分
			pb.add("oreffDate", "");											//注文有効期限日
			pb.add("limitTime", "");											//注文発注時間			
		} else {
			
			// TNARIYUKI、逸失利益の場合には指値を空欄で登録
			if (execSign == ExecSign.TNARIYUKI
					|| execSign == ExecSign.TRAIL) {
				pb.add("orderLimits", "");
			} else {
				pb.add("orderLimits", f.L_NOM_PRICE.getValue().toString());			//注文値段				
			}

			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();									//有効期限
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());							//有効期限区分						
			
			// Unlike createStandardOrder, the expiry date or limit time is written for every sign
			// except NARIYUKI, TRAIL included.
			switch(termType){
			case DATEAPPOINT:
				// 期限指定の場合、
				oreffDate = expDate.getDate();			// 注文有効日
				pb.add("oreffDate", oreffDate.format(2));						//注文有効日
				pb.add("limitTime", "");										//発注時間制限
				break;
			case LIMITTIME:
				// 発注時間制限の場合、
				pb.add("oreffDate", "");										//注文有効日				
				
				ZTDateTime date = expDate.getDate();// timeLimit
				
				StringBuffer sb = new StringBuffer();
				sb.append(date.format(2));	// YYYYMMDD
				sb.append(date.format(0)); 	// 時刻(分)
				pb.add("limitTime", sb.toString());								//発注時間制限
				break;
			default:
				pb.add("oreffDate", "");										//注文有効日
				pb.add("limitTime", "");										//発注時間制限
				break;
			}
		}

		pb.add("posNo", f.TABLEMODEL.getAllPositions()[0].getPositionCode());			//建玉ユニークID
		pb.add("posSubNo", f.TABLEMODEL.getAllPositions()[0].getPositionCodeSub());	//建玉ユニークID枝番

		if(execSign != ExecSign.TRAIL){
			pb.add("trailHeight", "");											//トレール幅
		} else {
			// 逸失利益注文時の値段
			pb.add("trailHeight", f.L_NOM_TRAIL.getValue().toString());
		}
		
		pb.add("slippage","");		
		
		return pb;
	}
	
	/**
	 * OCO close of the first table position: leg A carries the close count, the position
	 * identifiers and a price; leg B repeats the count and the same side, blanks comCode and the
	 * position identifiers, shares leg A's expiry, and sends a trail width instead of a price when
	 * its sign is TRAIL.
	 */
	public WebComManager.ParamBuilder createOcoPositionOrder
				(CloseOrderPartsFactory f){
	
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONOCOA.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONOCOA.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		pb.add("orderCount", String.valueOf(f.TABLEMODEL.getCloseCount(0)));			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", f.L_OCOA_SIKKO.getValue().getCode());			//注文執行条件コード
	
		pb.add("orderLimits", f.L_OCOA_PRICE.getValue().toString());		//注文値段				
	
		ZTDateTime oreffDate = null;
		STExpDate expDate = null;
			
		expDate = f.L_EXPDATE.getValue();									//有効期限
		TermType termType = expDate.getTermType();
		if(termType == TermType.WEEK){
			termType = TermType.DATEAPPOINT;
			expDate = f.E_DATEAPPOINT.getValue();
		}
		pb.add("oreffSign", termType.getCode());							//有効期限区分											
			
		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			oreffDate = expDate.getDate();									//期限指定の場合、	
			eoreffDateStr = oreffDate.format(2);							// YYYYMMDD
		}
		pb.add("oreffDate", eoreffDateStr);									//注文有効日	
		pb.add("limitTime", "");											//発注時間制限
									
		pb.add("posNo", f.TABLEMODEL.getAllPositions()[0].getPositionCode());		//建玉ユニークID
		pb.add("posSubNo", f.TABLEMODEL.getAllPositions()[0].getPositionCodeSub());	//建玉ユニークID枝番
		pb.add("trailHeight", "");											//トレール幅
		pb.add("slippage","");

		pb.add("orderType", OrderTypeSignParam.POSITIONOCOB.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONOCOB.getSign());
		
		pb.add("comCode", "");										// 通貨ペア
		pb.add("orderGroup", "1");									// 注文グループID
		pb.add("orderSeq", "2");									// 同一グループ内注文順序
		pb.add("orderCount", String.valueOf(f.TABLEMODEL.getCloseCount(0)));		// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); // 売買区分
	
		ExecSign execSign = f.L_OCOB_SIKKO.getValue();
		pb.add("oexcCode", execSign.getCode());						//注文執行条件コード		
			
		// A TRAIL leg B sends no price; its width from L_OCOB_TRAIL follows below.
		if (execSign == ExecSign.TRAIL) {
			pb.add("orderLimits", "");									//注文値段
		} else {
			pb.add("orderLimits", f.L_OCOB_PRICE.getValue().toString());//注文値段				
		}
	
		pb.add("oreffSign", termType.getCode());							// 有効期限区分
		pb.add("oreffDate", eoreffDateStr);									// 注文有効日
		pb.add("limitTime", "");											// 発注時間制限		
		
		pb.add("posNo", "");//建玉ユニークID
		pb.add("posSubNo", "");//建玉ユニークID枝番
		if (execSign != ExecSign.TRAIL) {
			pb.add("trailHeight", "");								//トレール幅			
		} else {
			pb.add("trailHeight", f.L_OCOB_TRAIL.getValue().toString());	//トレール幅							
		}
		pb.add("slippage","");
		
		return pb;			
	}
	
	/**
	 * STREAM close of the first table position, priced from L_STR_PRICE with slippage from
	 * E_STR_SLIPPAGE.
	 */
	public WebComManager.ParamBuilder createStreamPositionOrder
				(CloseOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
		
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		pb.add("orderCount", String.valueOf(f.TABLEMODEL.getCloseCount(0)));			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", ExecSign.STREAM.getCode());									//注文執行条件コード		
		pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());				//注文値段		
		pb.add("oreffSign", "");											//注文有効期限区分
		pb.add("oreffDate", "");											//注文有効期限日
		pb.add("limitTime", "");											//発注時間制限
			
		pb.add("posNo", f.TABLEMODEL.getAllPositions()[0].getPositionCode());		//建玉ユニークID
		pb.add("posSubNo", f.TABLEMODEL.getAllPositions()[0].getPositionCodeSub());	//建玉ユニークID枝番
		pb.add("trailHeight", "");											//トレール幅
		pb.add("slippage", f.E_STR_SLIPPAGE.getValue().toString());		//スリッページ
		
		return pb;					
	}

	

	/**
	 * Edit request for a close order with the given sign. Change counting covers the close count,
	 * then one value chosen by the sign, then the expiry and limit time. The request is then
	 * rebuilt from the current form, with the count re-read from getCloseCount(0).
	 */
	public WebComManager.ParamBuilder createStandardPositionEditOrder
				(CloseOrderPartsFactory f, ExecSign sign) {
		
		changeCount = 0;
		pb.clear();

		// 発注時と比較して、注文内容が変更されているかを確認し、
		// パラメータポインターを発注画面の値に戻す
		
		{
			// 注文数量
			ZTNumber cOrderCount = new ZTNumber(
						String.valueOf(f.TABLEMODEL.getCloseCount(0)));	// 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}
		}
		
		{

			// NARIYUKI and TNARIYUKI compare nothing here. TRAIL needs a stored trailHeight, which
			// the constructor writes from E_NOM_TRAIL when it is set or from a TRAIL OCO leg;
			// every other sign compares orderLimits.
			switch (sign) {
			case NARIYUKI :
			case TNARIYUKI :
				// 成行、TNARIYUKIの場合は値段がないため、何もしない
				break;
			case TRAIL :
				// トレールの場合
				ZTNumber trailPrice = f.L_NOM_TRAIL.getValue();	// 発注時のトレール幅
				if (((ZTNumber)tmpMap.get("trailHeight")).compareTo(trailPrice) != 0) {
					changeCount++;
				}
				break;
			default :
				// 成行、TNARIYUKI、TRAIL以外の場合
				ZTNumber price = f.L_NOM_PRICE.getValue();	// 発注時の注文値段
				if (((ZTNumber)tmpMap.get("orderLimits")).compareTo(price) != 0) {
					changeCount++;
				}
				break;
			}
		}
		
		{
			// 有効期限
			STExpDate expDate = f.L_EXPDATE.getValue();// 発注時の注文有効期限
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");

			TermType termType = expDate.getTermType();
			// Here WEEK is replaced by DATEAPPOINT with the E_DATEAPPOINT date before comparing,
			// so the snapshot's term type is compared with the substituted one.
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			
			if (termType != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (termType == TermType.DATEAPPOINT
						|| termType == TermType.LIMITTIME) {
					String ediStr = eExpDate.getDate().format(2);
					if (!expDate.getDate().format(2).equals(ediStr)) {
						changeCount++;
					}
					else{
						// The time check runs only for TNARIYUKI, TSASI and TCSASI and only after
						// the dates matched, comparing getTimeFormat strings of the stored
						// limitTime and the form date.
						if (sign == ExecSign.TNARIYUKI
								|| sign == ExecSign.TSASI
								|| sign == ExecSign.TCSASI) {
							ZTDateTime eDate = (ZTDateTime)tmpMap.get("limitTime");
							String emk = getTimeFormat(eDate);
							String mk = getTimeFormat(expDate.getDate());
							if (!mk.equals(emk)) {
								changeCount++;
							}
						}
					}
				}
			}
		}
		
		// 組み替え
		pb.add("ocode", f.L_ORDERCODE.getValue());//注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	//注文番号枝番(IFDOCOの場合)
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());//通貨ペア共通コード
		
		// 決済注文では注文数量は一定
		ZTNumber count = new ZTNumber(String.valueOf(f.TABLEMODEL.getCloseCount(0)));
		
		pb.add("orderCount", count.toString());	//注文数量
		
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode());//売買区分
		pb.add("oexcCode", sign.getCode());  //注文執行条件コード

		// Any sign other than NARIYUKI writes an expiry; TNARIYUKI and TRAIL still blank the
		// price.
		if(sign != ExecSign.NARIYUKI){
			// 成行以外

			// TNARIYUKI、逸失利益の場合には指値を空欄で登録
			if (sign == ExecSign.TNARIYUKI
					|| sign == ExecSign.TRAIL) {
				pb.add("orderLimits", "");
			} else {
				pb.add("orderLimits", f.L_NOM_PRICE.getValue().toString());			//注文値段				
			}
			ZTDateTime oreffDate = null;
			STExpDate expDate = null;
			
			expDate = f.L_EXPDATE.getValue();
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}

			pb.add("oreffSign", termType.getCode());	//注文有効期限区分
			
			switch(termType){
			case DATEAPPOINT:
				// 期限指定の場合、
				oreffDate = expDate.getDate();			// 注文有効日
				pb.add("oreffDate", oreffDate.format(2));			//注文有効日
				pb.add("limitTime", "");				// 発注時間制限
				break;
			case LIMITTIME:
				// 発注時間制限の場合、
				pb.add("oreffDate", "");			//注文有効日
				
				ZTDateTime date = expDate.getDate();// timeLimit
				StringBuffer sb = new StringBuffer();
				sb.append(date.format(2));		// YYYYMMDD
				sb.append(date.format(0)); 	// 時刻(分)
				pb.add("limitTime", sb.toString());//発注時間制限
				break;
			default:
				pb.add("oreffDate", "");			//注文有効日
				pb.add("limitTime", "");//発注時間制限
				break;
			}
			
		} else {
			
			pb.add("orderLimits", "");//注文値段
			
			pb.add("oreffSign", "");//注文有効期限区分
			pb.add("oreffDate", "");//注文有効期限日
			pb.add("limitTime", "");//発注時間制限
		}
		
		// Edit requests for a close order always send straddling NASI, while the new close order
		// builders write no straddling key at all.
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		
		if(sign != ExecSign.TRAIL){
			pb.add("trailHeight", "");	// トレール幅	
		} else {
			pb.add("trailHeight", f.L_NOM_TRAIL.getValue().toString());	// トレール幅
		}
		
		return pb;
	}
	
	/**
	 * Edit request for an OCO close order: it counts changes in close count, leg A price, expiry,
	 * and leg B's trail width or price, then writes leg A and leg B under the first and second
	 * sub-codes with leg B sharing leg A's expiry. Leg B's sign itself is not compared.
	 */
	public WebComManager.ParamBuilder createOcoPositionEditOrder
				(CloseOrderPartsFactory f){
		changeCount = 0;
		
		pb.clear();
	
		{
			// 注文数量
			ZTNumber cOrderCount = new ZTNumber(
						String.valueOf(f.TABLEMODEL.getCloseCount(0)));	// 発注時の注文数
			ZTNumber eOrderCount = (ZTNumber)(tmpMap.get("orderCount"));
			
			if (eOrderCount.compareTo(cOrderCount) != 0) {
				changeCount++;
			}			
		}
		
		{
			// 注文値段
			ZTNumber cOrderLimits = f.L_OCOA_PRICE.getValue();			// 発注時の注文値段
			ZTNumber eOrderLimits = (ZTNumber)tmpMap.get("orderLimits");
			
			// Leg A's price is always compared, since the constructor's OCO branch always stores
			// orderLimits.
			if (eOrderLimits.compareTo(cOrderLimits) != 0) {
				changeCount++;
			}						
		}
		
		{
			// 有効期限
			STExpDate cExpDate = f.L_EXPDATE.getValue();

			TermType cTermType = cExpDate.getTermType();
			if (cTermType == TermType.WEEK) {
				cTermType = TermType.DATEAPPOINT;
				cExpDate = f.E_DATEAPPOINT.getValue();
			}
			
			STExpDate eExpDate = (STExpDate)tmpMap.get("oreffSign");
			TermType eTermType = cExpDate.getTermType();
			if (eTermType != eExpDate.getTermType()) {
				changeCount++;
			} else {
				if (eTermType == TermType.DATEAPPOINT) {
					ZTDateTime cOreffDate = cExpDate.getDate();
					String edate = eExpDate.getDate().format(2);
					if (!cOreffDate.format(2).equals(edate)) {
						changeCount++;
					}
				}
			}
		}
		
		// The current leg B sign decides which snapshot entry is read: trailHeight for TRAIL,
		// orderLimits2 otherwise.
		ExecSign execSign2b = f.L_OCOB_SIKKO.getValue();

		if (execSign2b == ExecSign.TRAIL) {
			ZTNumber cTrailHeight = f.L_OCOB_TRAIL.getValue();
			ZTNumber eTrailHeight = (ZTNumber)tmpMap.get("trailHeight");
			if (eTrailHeight.compareTo(cTrailHeight) != 0) {
				changeCount++;
			}			
		} else {
			ZTNumber cTrailHeight = f.L_OCOB_PRICE.getValue();
			ZTNumber eTrailHeight = (ZTNumber)tmpMap.get("orderLimits2");
			if (eTrailHeight.compareTo(cTrailHeight) != 0) {
				changeCount++;
			}						
		}
		
		// ここまで比較
		// ここから注文データ生成
		
		// 組み替え
		pb.add("ocode", f.L_ORDERCODE.getValue());//注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_FIRST.getValue());	//注文番号枝番(IFDOCOの場合)
	
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());//通貨ペア共通コード
		// 決済注文では注文数量は一定
		ZTNumber count = new ZTNumber(String.valueOf(f.TABLEMODEL.getCloseCount(0)));
		pb.add("orderCount", count.toString());	//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode());//売買区分
		
		pb.add("oexcCode", f.L_OCOA_SIKKO.getValue().getCode());//注文執行条件コード
		pb.add("orderLimits", f.L_OCOA_PRICE.getValue().toString());//注文値段				
		
		ZTDateTime oreffDate = null;
		STExpDate expDate = null;
			
		expDate = f.L_EXPDATE.getValue();
		TermType termType = expDate.getTermType();
			
		if(termType == TermType.WEEK){
			termType = TermType.DATEAPPOINT;
			expDate = f.E_DATEAPPOINT.getValue();
		}
		pb.add("oreffSign", termType.getCode());//注文有効期限区分
			
		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			oreffDate = expDate.getDate();		// 期限指定の場合、
			eoreffDateStr = oreffDate.format(2);
		}
		pb.add("oreffDate", eoreffDateStr);		//注文有効日
		pb.add("limitTime", "");//発注時間制限
						
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
		pb.add("trailHeight", "");//トレール幅													
		
		// Leg B is addressed by the second sub-code, carries the same count and side as leg A, and
		// unlike the new OCO close order keeps comCode filled.
		pb.add("ocode", f.L_ORDERCODE.getValue());		// 注文番号
		pb.add("ocodeSub", f.L_ORDER_SUBCODE_SECOND.getValue());	//注文番号枝番(OCOの場合)
						
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());	//通貨ペア共通コード
		pb.add("orderCount", count.toString());//注文数量		
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode());//売買区分		
				
		pb.add("oexcCode", execSign2b.getCode());//注文執行条件コード								
		if (execSign2b == ExecSign.TRAIL) {
			pb.add("orderLimits", "");//注文値段
		} else {
			pb.add("orderLimits", f.L_OCOB_PRICE.getValue().toString());//注文値段				
		}
		
		pb.add("oreffSign", termType.getCode());//注文有効期限区分												
		pb.add("oreffDate", eoreffDateStr);//注文有効期限日																				
		pb.add("limitTime", "");//発注時間制限
				
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());
						
		if (execSign2b != ExecSign.TRAIL) {
			pb.add("trailHeight", "");								//トレール幅			
		} else {
			pb.add("trailHeight", f.L_OCOB_TRAIL.getValue().toString());	//トレール幅			
		}
		
		return pb;
	}
	
	/**
	 * Close order for a package of positions: PACKAGE_COLSECOUNT and PACKAGE_POSCODE are passed to
	 * the builder as they are, and the sub-number is fixed at 0000. Price, expiry and trail width
	 * follow the same rules as createStandardPositionOrder.
	 */
	public WebComManager.ParamBuilder createPackagePositionOrder(PackageCloseOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
		
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());	//通貨ペア共通コード
		pb.add("orderCount", f.PACKAGE_COLSECOUNT);			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 		//売買区分
		
		ExecSign execSign = f.L_NOM_SIKKO.getValue();
		pb.add("oexcCode", execSign.getCode());							//注文執行条件コード		
		
		if (execSign == ExecSign.NARIYUKI) {
			pb.add("orderLimits", "");									//注文値段		
			pb.add("oreffSign", "");									//注文有効期限区分
			pb.add("oreffDate", "");									//注文有効期限日
			pb.add("limitTime", "");									//発注時間制限		
		} else {
			
			// TNARIYUKI、逸失利益の場合には指値を空欄で登録
			if (execSign == ExecSign.TNARIYUKI
					|| execSign == ExecSign.TRAIL) {
				pb.add("orderLimits", "");
			} else {
				pb.add("orderLimits", f.L_NOM_PRICE.getValue().toString());			//注文値段				
			}

			ZTDateTime oreffDate = null;
			STExpDate expDate = null;

			expDate = f.L_EXPDATE.getValue();									//有効期限
			TermType termType = expDate.getTermType();
			if(termType == TermType.WEEK){
				termType = TermType.DATEAPPOINT;
				expDate = f.E_DATEAPPOINT.getValue();
			}
			pb.add("oreffSign", termType.getCode());					//有効期限区分
			
			switch(termType){
			case DATEAPPOINT:
				// 期限指定の場合、
				oreffDate = expDate.getDate(); // 注文有効日
				pb.add("oreffDate", oreffDate.format(2));				//注文有効日
				pb.add("limitTime", "");								//発注時間制限
				break;
			case LIMITTIME:
				// 発注時間制限の場合、
				pb.add("oreffDate", "");								//注文有効日				
				
				ZTDateTime date = expDate.getDate();
				StringBuffer sb = new StringBuffer();
				sb.append(date.format(2));		// YYYYMMDD				
				// The time part is taken from a second getDate() call on the same expiry,
				// producing the same format(2) then format(0) text as the other builders.
				sb.append(expDate.getDate().format(0)); 	// 時刻(分)
				pb.add("limitTime", sb.toString());						//発注時間制限
				break;
			default:
				pb.add("oreffDate", "");			//注文有効日
				pb.add("limitTime", "");//発注時間制限
				break;
			} 
		}
		
		pb.add("posNo", f.PACKAGE_POSCODE);							//建玉ユニークID
		pb.add("posSubNo", "0000");									//建玉ユニークID枝番
		
		if(execSign != ExecSign.TRAIL){
			pb.add("trailHeight", "");								//トレール幅
		} else {
			pb.add("trailHeight", f.L_NOM_TRAIL.getValue().toString());
		}
		pb.add("slippage", "");										//スリッページ		
		
		return pb;
	}

	/**
	 * Package OCO close: leg A sends PACKAGE_COLSECOUNT and PACKAGE_POSCODE, while leg B sends a
	 * blank orderCount, blank position identifiers and leg A's expiry.
	 */
	public WebComManager.ParamBuilder createPackageOcoPositionOrder(PackageCloseOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONOCOA.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONOCOA.getSign());
		
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		pb.add("orderCount", f.PACKAGE_COLSECOUNT);			//注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", f.L_OCOA_SIKKO.getValue().getCode());			//注文執行条件コード			
		pb.add("orderLimits", f.L_OCOA_PRICE.getValue().toString());//注文値段				
			
		ZTDateTime oreffDate = null;
		STExpDate expDate = null;
		expDate = f.L_EXPDATE.getValue();									//有効期限
		TermType termType = expDate.getTermType();
		if(termType == TermType.WEEK){
			termType = TermType.DATEAPPOINT;
			expDate = f.E_DATEAPPOINT.getValue();
		}
		pb.add("oreffSign", termType.getCode());							//有効期限区分
		
		String eoreffDateStr = "";
		if(termType == TermType.DATEAPPOINT){
			oreffDate = expDate.getDate();									//期限指定の場合
			eoreffDateStr = oreffDate.format(2);
		}
		pb.add("oreffDate", eoreffDateStr);										//注文有効日																			
		pb.add("limitTime", "");										//発注時間制限					
		
		pb.add("posNo", f.PACKAGE_POSCODE);							//建玉ユニークID
		pb.add("posSubNo", "0000");									//建玉ユニークID枝番
		pb.add("trailHeight", "");									//トレール幅		
		pb.add("slippage","");

		pb.add("orderType", OrderTypeSignParam.POSITIONOCOB.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONOCOB.getSign());
		
		pb.add("comCode", "");										// 通貨ペア共通コード
		pb.add("orderGroup", "1");									// 注文グループID
		pb.add("orderSeq", "2");									// 同一グループ内注文順序
		
		pb.add("orderCount", "");								// 注文数量
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 	// 売買区分
		
		ExecSign execSign = f.L_OCOB_SIKKO.getValue();
		pb.add("oexcCode", execSign.getCode());	// 注文執行条件コード		
		
		if (execSign == ExecSign.TRAIL) {
			pb.add("orderLimits", "");							// 注文値段
		} else {
			pb.add("orderLimits", f.L_OCOB_PRICE.getValue().toString());	// 注文値段				
		}		

		pb.add("oreffSign", termType.getCode());							// 有効期限区分
		pb.add("oreffDate", eoreffDateStr);										// 注文有効日	
		pb.add("limitTime", "");										// 発注時間制限			

		
		pb.add("posNo", "");//建玉ユニークID
		pb.add("posSubNo", "");//建玉ユニークID枝番
		if (execSign != ExecSign.TRAIL) {
			pb.add("trailHeight", "");	// トレール幅
		} else {
			pb.add("trailHeight", f.L_OCOB_TRAIL.getValue().toString());	// トレール幅			
		}

		pb.add("slippage", "");
		
		return pb;
	}
	
	/**
	 * STREAM close of a package, priced from L_STR_PRICE with slippage from L_STR_SLIPPAGE.
	 */
	public WebComManager.ParamBuilder createPackageStreamPositionOrder(PackageCloseOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
		pb.add("comCode", f.L_CURPAIR.getValue().getCommodityCode());			//通貨ペア共通コード
		pb.add("orderGroup", "1");												//注文グループID
		pb.add("orderSeq", "1");												//同一グループ内注文順序
		pb.add("orderCount", f.PACKAGE_COLSECOUNT);			//注文数量
		
		pb.add("tradeSign", f.L_TRADESIGN.getValue().getCode()); 			//売買区分
		pb.add("oexcCode", ExecSign.STREAM.getCode());									//注文執行条件コード		
		pb.add("orderLimits", f.L_STR_PRICE.getValue().toString());				//注文値段					
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//注文有効日																			
		pb.add("limitTime", "");											//発注時間制限					
		pb.add("posNo", f.PACKAGE_POSCODE);							//建玉ユニークID
		pb.add("posSubNo", "0000");									//建玉ユニークID枝番
		pb.add("trailHeight", "");									//トレール幅
		pb.add("slippage", f.L_STR_SLIPPAGE.getValue().toString());				//スリッページ		
		
		return pb;
	}

	
	/**
	 * Builds one NARIYUKI close per table row, each in its own group numbered from 1 and each with
	 * orderSeq 1. Example: three rows give groups 1, 2 and 3. A BUY position is closed with SELL
	 * and any other side with BUY. A table with no rows leaves the cleared builder empty.
	 */
	public WebComManager.ParamBuilder createIntensivePositionOrder
			(IntensiveClosePositionConfirmTableModel posTableModel){
		pb.clear();

		for(int i = 0; i < posTableModel.getRowCount(); i++){
			// getAllPositions() is called again for each row, and row i of the table is paired
			// with index i of that array.
			STPositionInfo posInfo = posTableModel.getAllPositions()[i];

			pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
			pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
			pb.add("orderGroup", String.valueOf(i + 1));								//注文グループID			
			pb.add("orderSeq", "1");													//同一グループ内注文順序			
			pb.add("comCode", posInfo.getCurrencyPair().getCommodityCode());			//通貨ペア共通コード
			pb.add("orderCount", Integer.toString(posTableModel.getCloseCount(i).intValue()));		//注文数量

			if(posInfo.getTradeSign() == F1TradeMaster.TradeSign.BUY){
				pb.add("tradeSign", F1TradeMaster.TradeSign.SELL.getCode()); 			//売買区分				
			} else {
				pb.add("tradeSign", F1TradeMaster.TradeSign.BUY.getCode()); 			//売買区分				
			}

			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());							//注文執行条件
			pb.add("orderLimits", "");													//注文値段		
			pb.add("oreffSign", "");													//有効期限区分
			pb.add("oreffDate", "");													//注文有効日																			
			pb.add("limitTime", "");													//発注時間制限					
			pb.add("posNo", posInfo.getPositionCode());									//建玉ユニークID
			pb.add("posSubNo", posInfo.getPositionCodeSub());							//建玉ユニークID枝番
			pb.add("trailHeight", "");													//トレール幅				
			pb.add("slippage", "");
		}
		
		return pb;
	}
	
	/**
	 * Speed panel order: NARIYUKI when the E_RB_SIKKO_NARIYUKI button is selected, otherwise
	 * STREAM at V_STR_PRICE with the E_SLIPPAGE value. Straddling is ARI or NASI from the
	 * E_RYOTATE checkbox, and no expiry is sent.
	 */
	public WebComManager.ParamBuilder createSpeedOrder(SpeedOrderPartsFactory f){
		pb.clear();
		
		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());		//通貨ペア共通コード
		pb.add("orderGroup", "1");											//注文グループID
		pb.add("orderSeq", "1");											//同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());			//注文数量
		pb.add("tradeSign", f.V_TRADESIGN.getCode()); 						//売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());
		}
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//有効期限日
		pb.add("limitTime", "");											//発注時間制限
		
		if (f.E_RYOTATE.isSelected()) {
			pb.add("straddling", F1TradeMaster.Ryotate.ARI.getSign());		//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());		//両建区分
		}
		pb.add("trailHeight", "");											//トレール幅												

		return pb;		
	}
	
	/**
	 * Same request as createSpeedOrder for the two-panel form, whose straddling checkbox is
	 * E_CB_RYOTATE.
	 */
	public WebComManager.ParamBuilder createSpeedTwoOrder(SpeedOrderTwoPartsFactory f){
		pb.clear();
		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());		//通貨ペア共通コード
		pb.add("orderGroup", "1");											//注文グループID
		pb.add("orderSeq", "1");											//同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());			//注文数量
		pb.add("tradeSign", f.V_TRADESIGN.getCode()); 						//売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());
		}
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//有効期限日
		pb.add("limitTime", "");											//発注時間制限
		
		if (f.E_CB_RYOTATE.isSelected()) {
			pb.add("straddling", F1TradeMaster.Ryotate.ARI.getSign());		//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());		//両建区分
		}
		pb.add("trailHeight", "");											//トレール幅												

		return pb;		
	}
	
	// ドテン注文
	public WebComManager.ParamBuilder createDotenOrder(SpeedOrderTwoPartsFactory f, F1RichToolKit toolKit){
		pb.clear();
		pb.add("orderType", OrderTypeSignParam.NORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.NORMAL.getSign());
		String commCode = f.E_CURPAIR.getValue().getCommodityCode();
		pb.add("comCode", commCode);//通貨ペア共通コード
		pb.add("orderGroup", "1");//注文グループID
		pb.add("orderSeq", "1");//同一グループ内注文順序

		int qflag = toolKit.getPositionDB().getDotenPositionTable().getDotenOrderCount(f.E_CURPAIR.getValue().getName());
		String orderdValue =  String.valueOf(qflag*2);
		

		pb.add("orderCount", orderdValue);//注文数量
		String trdSign = toolKit.getPositionDB().getDotenPositionTable().getDotenTradeSign(f.E_CURPAIR.getValue().getName());
		pb.add("tradeSign", trdSign);//売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード

			if(f.V_STR_PRICE == null){
				return null;	
			}
			// マークアップの取得 
			STMarkup markup = f.getMarkup(commCode, new ZTNumber(Integer.toString(qflag*2)));
			
			// STREAM価格にマークアップを加算する
			if(trdSign != null && markup != null){
				if(F1TradeMaster.TradeSign.SELL.getCode().equals(trdSign)){
					f.V_STR_PRICE.add(markup.getBidMarkUpRate());
				}else{
					f.V_STR_PRICE.add(markup.getAskMarkUpRate());
				}
			}
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段
			
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());
		}
		pb.add("oreffSign", "");		//有効期限区分
		pb.add("oreffDate", "");		//有効期限日
		pb.add("limitTime", "");		//発注時間制限
		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());//両建区分
		pb.add("trailHeight", "");		//トレール幅
		return pb;		
	}

	/**
	 * Speed IFDONE: the entry leg follows the same rules as createSpeedOrder, and the follow-up
	 * leg takes its side from V_CLOSE_TRADESIGN, its sign from V_CLOSE_SIKKO and a GTC expiry.
	 */
	public WebComManager.ParamBuilder createSpeedIFDOrder(SpeedOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFDONE1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE1.getSign());
		
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序	
		pb.add("orderCount", f.E_VOLUME.getValue().toString());			// 注文数量

		pb.add("tradeSign", f.V_TRADESIGN.getCode()); 						// 売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段	
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());
		}
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//有効期限日
		pb.add("limitTime", "");											//発注時間制限

		if (f.E_RYOTATE.isSelected()) {
			pb.add("straddling",F1TradeMaster.Ryotate.ARI.getSign());	//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());	//両建区分
		}
		pb.add("trailHeight", "");										//トレール幅												

		pb.add("orderType", OrderTypeSignParam.IFDONE2.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE2.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 				// 売買区分

		F1TradeMaster.ExecSign execSign2 = f.V_CLOSE_SIKKO;
		pb.add("oexcCode", execSign2.getCode());							// 注文執行条件コード

		// Only TRAIL, SASI and CSASI write an orderLimits entry for this leg; a TRAIL leg's width
		// comes from E_CSASI_TRAIL below.
		switch(execSign2){
		case TRAIL:
			pb.add("orderLimits", "");										// 注文値段
			break;
		case SASI:
			pb.add("orderLimits", f.V_SASI_PRICE.toString());// 注文値段
			break;
		case CSASI:
			pb.add("orderLimits", f.V_CSASI_PRICE.toString());// 注文値段
			break;
		}

		// スリッページ
		pb.add("slippage","");

		// Exit legs built from the speed panels always use GTC with a blank date and time.
		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());			//有効期限区分
		pb.add("oreffDate", "");										// 有効期限日
		pb.add("limitTime", "");										// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());

		if(execSign2 != ExecSign.TRAIL){
			pb.add("trailHeight", ""); // トレイル幅
		} else {
			pb.add("trailHeight", f.E_CSASI_TRAIL.getValue().toString()); // トレイル幅
		}

		return pb;
	}
	
	/**
	 * Two-panel twin of createSpeedIFDOrder; the only difference is that straddling comes from
	 * E_CB_RYOTATE.
	 */
	public WebComManager.ParamBuilder createSpeedTwoIFDOrder(SpeedOrderTwoPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFDONE1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE1.getSign());
		
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());			// 通貨ペア共通コード
		pb.add("orderGroup", "1");												// 注文グループID
		pb.add("orderSeq", "1");												// 同一グループ内注文順序	
		pb.add("orderCount", f.E_VOLUME.getValue().toString());			// 注文数量

		pb.add("tradeSign", f.V_TRADESIGN.getCode());							// 売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());					//注文執行条件コード
			pb.add("orderLimits", "");											//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());						//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());
		}
		pb.add("oreffSign", "");												//有効期限区分
		pb.add("oreffDate", "");												//有効期限日
		pb.add("limitTime", "");												//発注時間制限

		if (f.E_CB_RYOTATE.isSelected()) {
			pb.add("straddling", F1TradeMaster.Ryotate.ARI.getSign());		//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());		//両建区分
		}
		pb.add("trailHeight", "");												//トレール幅												

		pb.add("orderType", OrderTypeSignParam.IFDONE2.getType());
		pb.add("orderSign", OrderTypeSignParam.IFDONE2.getSign());
		
		pb.add("comCode", "");													// 通貨ペア共通コード
		pb.add("orderGroup", "1");												// 注文グループID
		pb.add("orderSeq", "2");												// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());			// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 					// 売買区分

		F1TradeMaster.ExecSign execSign2 = f.V_CLOSE_SIKKO;
		pb.add("oexcCode", execSign2.getCode());								// 注文執行条件コード

		switch(execSign2){
		case TRAIL:
			pb.add("orderLimits", "");											// 注文値段
			break;
		case SASI:
			pb.add("orderLimits", f.V_SASI_PRICE.toString());			// 注文値段
			break;
		case CSASI:
			pb.add("orderLimits", f.V_CSASI_PRICE.toString());			// 注文値段
			break;
		}

		// スリッページ
		pb.add("slippage","");

		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());					//有効期限区分
		pb.add("oreffDate", "");												// 有効期限日
		pb.add("limitTime", "");												// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());			//両建区分

		if(execSign2 != ExecSign.TRAIL){
			pb.add("trailHeight", ""); 											// トレイル幅
		} else {
			pb.add("trailHeight", f.E_CSASI_TRAIL.getValue().toString()); 		// トレイル幅
		}

		return pb;
	}

	

	/**
	 * Speed IFOCO: the entry leg follows the same rules as createSpeedOrder, then a SASI exit at
	 * V_SASI_PRICE and a second exit with V_CLOSE_SIKKO, which sends V_CSASI_PRICE unless it is
	 * TRAIL, in which case the width comes from E_CSASI_TRAIL.
	 */
	public WebComManager.ParamBuilder createSpeedIFOOrder(SpeedOrderPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFOCO1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO1.getSign());
		
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序	
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量

		pb.add("tradeSign", f.V_TRADESIGN.getCode()); 						// 売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());		
		}
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//有効期限日
		pb.add("limitTime", "");											//発注時間制限

		if (f.E_RYOTATE.isSelected()) {
			pb.add("straddling",F1TradeMaster.Ryotate.ARI.getSign());	//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());	//両建区分
		}
		pb.add("trailHeight", "");											//トレール幅

		pb.add("orderType", OrderTypeSignParam.IFOCO2A.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2A.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 				// 売買区分

		ExecSign exec1 = ExecSign.SASI; 
		pb.add("oexcCode", exec1.getCode());								// 注文執行条件コード

		pb.add("orderLimits", f.V_SASI_PRICE.toString());						// 注文値段

		// スリッページ
		pb.add("slippage","");

		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());			//有効期限区分
		pb.add("oreffDate", "");											// 有効期限日
		pb.add("limitTime", "");											// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());			//両建区分
		pb.add("trailHeight", "");

		pb.add("orderType", OrderTypeSignParam.IFOCO2B.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2B.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "3");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 				// 売買区分

		ExecSign exec2 = f.V_CLOSE_SIKKO;
		pb.add("oexcCode", exec2.getCode());								//注文執行条件コード

		if(exec2 == ExecSign.TRAIL){
			pb.add("orderLimits", "");										// 注文値段
		} else {
			pb.add("orderLimits", f.V_CSASI_PRICE.toString()); 		// 注文値段
		}

		// スリッページ
		pb.add("slippage","");

		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());			//有効期限区分
		pb.add("oreffDate", "");											// 有効期限日
		pb.add("limitTime", "");											// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());			//両建区分

		if(exec2 != ExecSign.TRAIL){
			pb.add("trailHeight", ""); 										// トレイル幅
		} else {

			pb.add("trailHeight", f.E_CSASI_TRAIL.getValue().toString()); // トレイル幅
		}
		return pb;
	}

	/**
	 * Two-panel twin of createSpeedIFOOrder, reading straddling from E_CB_RYOTATE.
	 */
	public WebComManager.ParamBuilder createSpeedTwoIFOOrder(SpeedOrderTwoPartsFactory f){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.IFOCO1.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO1.getSign());
		
		pb.add("comCode", f.E_CURPAIR.getValue().getCommodityCode());		// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "1");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量

		pb.add("tradeSign", f.V_TRADESIGN.getCode()); 						// 売買区分

		if (f.E_RB_SIKKO_NARIYUKI.isSelected()) {
			// 成行の場合
			pb.add("oexcCode", ExecSign.NARIYUKI.getCode());				//注文執行条件コード
			pb.add("orderLimits", "");										//注文値段		
			pb.add("slippage", "");
		} else {
			// ストリームの場合
			pb.add("oexcCode", ExecSign.STREAM.getCode());					//注文執行条件コード
			pb.add("orderLimits", f.V_STR_PRICE.toString());			//注文値段		
			pb.add("slippage",f.E_SLIPPAGE.getValue().toString());		
		}
		pb.add("oreffSign", "");											//有効期限区分
		pb.add("oreffDate", "");											//有効期限日
		pb.add("limitTime", "");											//発注時間制限

		if (f.E_CB_RYOTATE.isSelected()) {
			pb.add("straddling",F1TradeMaster.Ryotate.ARI.getSign());	//両建区分
		} else {
			pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());	//両建区分
		}
		pb.add("trailHeight", "");										//トレール幅

		pb.add("orderType", OrderTypeSignParam.IFOCO2A.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2A.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "2");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 				// 売買区分

		pb.add("oexcCode", F1TradeMaster.ExecSign.SASI.getCode());			//注文執行条件コード
		pb.add("orderLimits", f.V_SASI_PRICE.toString());						// 注文値段

		pb.add("slippage", "");												// スリッページ

		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());			//有効期限区分
		pb.add("oreffDate", "");											// 有効期限日
		pb.add("limitTime", "");											// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());	//両建区分
		pb.add("trailHeight", "");										// トレイル幅

		pb.add("orderType", OrderTypeSignParam.IFOCO2B.getType());
		pb.add("orderSign", OrderTypeSignParam.IFOCO2B.getSign());
		
		pb.add("comCode", "");												// 通貨ペア共通コード
		pb.add("orderGroup", "1");											// 注文グループID
		pb.add("orderSeq", "3");											// 同一グループ内注文順序
		pb.add("orderCount", f.E_VOLUME.getValue().toString());		// 注文数量
		pb.add("tradeSign", f.V_CLOSE_TRADESIGN.getCode()); 				// 売買区分

		F1TradeMaster.ExecSign execSign2 = f.V_CLOSE_SIKKO;
		pb.add("oexcCode", execSign2.getCode());							// 注文執行条件コード

		if(execSign2 == ExecSign.TRAIL){
			pb.add("orderLimits", "");										// 注文値段
		} else {
			pb.add("orderLimits", f.V_CSASI_PRICE.toString()); 		// 注文値段
		}

		// スリッページ
		pb.add("slippage","");

		pb.add("oreffSign", F1TradeMaster.TermType.GTC.getCode());			//有効期限区分
		pb.add("oreffDate", "");											// 有効期限日
		pb.add("limitTime", "");											// 発注時間制限

		pb.add("straddling", F1TradeMaster.Ryotate.NASI.getSign());			//両建区分

		if(execSign2 != ExecSign.TRAIL){
			pb.add("trailHeight", ""); 										// トレイル幅
		} else {

			pb.add("trailHeight", f.E_CSASI_TRAIL.getValue().toString()); 	// トレイル幅
		}
		return pb;
	}

	/**
	 * Builds a two-key filter of pair and side; a null pair or a null side is sent as ALL.
	 */
	public WebComManager.ParamBuilder createAllOrder(STCurPair curPair, F1TradeMaster.TradeSign tradeSign) {
		pb.clear();
		if (curPair == null) {
			pb.add("comCode", "ALL");								// 通貨ペア共通コード
		} else {
			pb.add("comCode", curPair.getCommodityCode());			// 通貨ペア共通コード
		}
		if (tradeSign == null) {
			pb.add("tradeSign", "ALL");			
		} else {
			pb.add("tradeSign", tradeSign.getCode());
		}
		
		return pb;
	}
	
	/**
	 * NARIYUKI close of one position for its full getCount(). The side is reversed; a side that is
	 * neither BUY nor SELL is sent unchanged.
	 */
	public WebComManager.ParamBuilder createOneClickPositionOrder(STPositionInfo posInfo){
		pb.clear();

		pb.add("orderType", OrderTypeSignParam.POSITIONNORMAL.getType());
		pb.add("orderSign", OrderTypeSignParam.POSITIONNORMAL.getSign());
		
		pb.add("orderGroup", "1");								//注文グループID
		pb.add("orderSeq", "1");								//同一グループ内注文順序
		
		pb.add("comCode", posInfo.getCurrencyPair().getCommodityCode());	//通貨ペア共通コード

		pb.add("orderCount", Integer.toString(posInfo.getCount()));		//注文数量

		// 売買区分は建玉と逆
		F1TradeMaster.TradeSign sign = posInfo.getTradeSign();
		if(sign == F1TradeMaster.TradeSign.BUY){
			sign = F1TradeMaster.TradeSign.SELL;
		} else if (sign == F1TradeMaster.TradeSign.SELL){
			sign = F1TradeMaster.TradeSign.BUY;
		}
		
		pb.add("tradeSign", sign.getCode()); 	//売買区分
		pb.add("oexcCode", ExecSign.NARIYUKI.getCode());		//注文執行条件コード		
		pb.add("orderLimits", "");											//注文値段		
		pb.add("oreffSign", "");											//注文有効期限区分
		pb.add("oreffDate", "");											//注文有効期限日
		pb.add("limitTime", "");											//発注時間制限				
			
		pb.add("posNo", posInfo.getPositionCode());				//建玉ユニークID
		pb.add("posSubNo", posInfo.getPositionCodeSub());	//建玉ユニークID枝番
		pb.add("trailHeight", "");		//トレール幅
		pb.add("slippage", "");
		
		return pb;		
	}
	
	/**
	 * Formats the values from getData(3) and getData(4), held as Hour and Minute, as two-digit
	 * fields followed by 00: for 9 and 5 it returns 090500. The edit methods compare two such
	 * strings to detect a changed limit time.
	 */
	protected String getTimeFormat(ZTDateTime dmy){
		int Hour = dmy.getData(3);
		int Minute = dmy.getData(4);
		
		return String.format("%02d%02d00", Hour, Minute);
	}
	
	/**
	 * 注文の変更が加えられたかどうかを判断する(パラメータポインターの条件変更を行うかどうか)
	 * （createOrder等でカウントし、判断する）
	 * @return 変更が加えられた場合true
	 */
	
	public boolean checkChangeItem() {

		// Returning true also zeroes the count, so a second call without another edit method in
		// between returns false.
		if (changeCount == 0) {
			return false;
		} else {
			changeCount = 0;
			return true;
		}
	}
	
	/**
	 * orderType and orderSign strings written at the start of each new-order leg; the edit and
	 * cancel builders do not use them. NORMAL and POSITIONNORMAL share a type and differ only in
	 * sign, as do OCOA and POSITIONOCOA and OCOB and POSITIONOCOB.
	 */
	static public enum OrderTypeSignParam{
		NORMAL("NOM", "OO"),
		IFDONE1("IFD1", "OO"),
		IFDONE2("IFD2", "OC"),
		IFOCO1("IFO1", "OO"),
		IFOCO2A("IFO2a", "OC"),
		IFOCO2B("IFO2b", "OC"),
		OCOA("OCOa", "OO"),
		OCOB("OCOb", "OO"),
		POSITIONNORMAL("NOM", "OP"),
		POSITIONOCOA("OCOa", "OP"),
		POSITIONOCOB("OCOb", "OP");

		private String type;
		private String sign;
		
		OrderTypeSignParam(String type, String sign){
			this.type = type;
			this.sign = sign;
		}
		
		public String getType(){
			return type;
		}
		
		public String getSign(){
			return sign;
		}
		
	}

	/**
	 * Sends a built order and turns the reply into a message for the user. Order watching starts
	 * before the send and stops in finally, so it also stops when the send throws. When the reply
	 * carries both ORDERNO and ORDERNOSUB, the method waits with waitYakujyo and replaces the
	 * server message with a fill summary, or with the OrderResult.unseiritsu property when nothing
	 * filled; otherwise the server message is returned as is.
	 */
	public static String sendOrderAndWaitYakujyo(
			F1RichToolKit toolKit,
			URL url,
			WebComManager.ParamBuilder pb,
			PartialSettleCheckBean partialSettleCheckBean) 
					throws WebComSendException, UnLoginException {
		
		OrderWatcher orderWatcher =
			toolKit.getAccountModule().getOrderWatcher();
		
		WebComManager webComManager = toolKit.getWebComManager();
		ZPropertyDatabase pdb = toolKit.getPropertyDB();
		
		WebComResult res = null;
		
		String message = null;
		try {
			
			orderWatcher.startRec();
			
			res = webComManager.sendForOrder(url, pb);
			
			// The partial-settle flag is only set to true here, never cleared, and only when
			// ISPARTIALSETTLEOCCURRED equals the text true.
			if (partialSettleCheckBean != null) {
				String ret = res.getExtraValue("ISPARTIALSETTLEOCCURRED");
				if (ret != null && ret.equals(Boolean.TRUE.toString())) {
					partialSettleCheckBean.setPartialSettle(true);
				}
			}
			
			
			message = res.getMessage();

			String ocode = res.getExtraValue("ORDERNO");
			String ocodeSub = res.getExtraValue("ORDERNOSUB");
			// A missing order number is logged when a logger exists, and the server message is
			// returned unchanged.
			if(ocode == null || ocodeSub == null){
				if(toolKit.log() != null){
					toolKit.log().err("StreamPage : no ocode in Result of Order");
				}
			} else {
				OrderWatcher.WatchReport rep =
					orderWatcher.waitYakujyo(ocode, ocodeSub);

				if(rep.getSeiritsuCount() > 0){
					// 成立がある
					StringBuilder sb = new StringBuilder();
					boolean lined = false;
					
					// Example: 3 orders with 2 filled gives a total-and-filled prefix and forces
					// the extra detail line; 2 of 2 filled gives a filled-count prefix; a single
					// order gets the plain prefix.
					if(rep.getOrderCount() > rep.getSeiritsuCount()){
						sb.append(rep.getOrderCount());
						sb.append("件中 ");
						sb.append(rep.getSeiritsuCount());
						sb.append("件の注文が");
						lined = true;
					} else if(rep.getOrderCount() > 1){
						sb.append(rep.getSeiritsuCount());
						sb.append("件の注文が");
					} else {
						sb.append("注文が");
					}
					
					// Equal highest and lowest prices show one price; otherwise the lowest, a
					// separator and the highest are shown and the detail line is added.
					if(rep.getMaxPrice().equals(rep.getMinPrice())){
						sb.append(rep.getMaxPrice());
						sb.append("で成立しました。");
					} else {
						sb.append(rep.getMinPrice());
						sb.append("\uff5e");
						sb.append(rep.getMaxPrice());
						sb.append("で成立しました。");
						lined = true;
					}
					
					if(lined){
						sb.append("\n");
						sb.append("詳細は注文履歴をご確認ください。");
					}
					
					message = sb.toString();
					
				} else if(rep.getUnseiritsuCount() > 0){
					// 未成立
					message = (String)pdb.getProperty("OrderResult.unseiritsu");
				}
			}
		} finally {
			// Runs on every path, including a thrown send, so recording started above never stays
			// on.
			orderWatcher.stopRec();
		}

		return message;
	}
}
