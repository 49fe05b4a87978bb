/*
 * Converts one row of today's execution history in place, reading each raw value by its field's
 * toString() name and writing a typed or formatted value back under the field's getCode() key. The
 * currency pair is resolved first because its decimal length sets the scale used to format the
 * price-like fields as strings. Sign codes are turned into trade-master constants, or for the AD
 * sign into TodayAgreementADSign through the local lookup, which throws on any other code. Number,
 * date, and channel fields are copied across unchanged in type.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.DoneSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.Ryotate;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Implements the search service's record converter, so it is applied to each record the search
 * returns; it keeps only the tool kit from which the masters are fetched per call.
 */
public class TodayAgreementRecordConverter
	implements TableDataSearchService.RecordConverter {

	private F1RichToolKit toolKit;

	public TodayAgreementRecordConverter(F1RichToolKit toolKit) {
		this.toolKit = toolKit;
	}

	/**
	 * Works field by field in a fixed order; the currency pair must come before the prices,
	 * because scale is set there and read by every later toString(scale) call.
	 */
	@Override
	public void convertRecord(String f1Company, WAXRecord record) {

		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		F1CurrencyMaster currencyMaster = toolKit.getCurrencyMaster();

		ZTNumber orderno = record.getNumber(TodayAgreementDataField.ORDERNO.toString());
		record.put(TodayAgreementDataField.ORDERNO.getCode(), orderno);

		ZTNumber positionno = record.getNumber(TodayAgreementDataField.POSITIONNO.toString());
		record.put(TodayAgreementDataField.POSITIONNO.getCode(), positionno);

		STCurPair comcode = currencyMaster.getCurrencyPair(
			(String)record.get(TodayAgreementDataField.COMCODE.toString()));
		record.put(TodayAgreementDataField.COMCODE.getCode(), comcode);
		// Scale falls back to 0 when the pair is not resolved, so prices are then formatted with
		// toString(0); with a pair whose float length is 3, each price below goes through
		// toString(3).
		int scale = 0;
		if ( comcode != null) {
			scale = comcode.getFloatLength();
		}

		String tradesignString = (String)record.get(TodayAgreementDataField.TRADESIGN.toString());
		TradeSign tradesign = null;
		if (tradesignString != null) {
			// Only the first character of the stored code is passed to the trade master; an empty
			// string would make charAt(0) throw StringIndexOutOfBoundsException.
			tradesign = tradeMaster.getTradeSignBySFXCode(tradesignString.charAt(0));
			// The coded key is written only for a non-null source, so a missing trade sign leaves
			// that key absent rather than null.
			record.put(TodayAgreementDataField.TRADESIGN.getCode(), tradesign);
		}

		String straddlingString = (String)record.get(TodayAgreementDataField.STRADDLING.toString());
		Ryotate straddling = null;
		// Unlike the other signs, straddling is converted and stored even when the source string
		// is null, leaving the null case to getRyotateFromCode.
		straddling = Ryotate.getRyotateFromCode(straddlingString);
		record.put(TodayAgreementDataField.STRADDLING.getCode(), straddling);

		String donesignString = (String)record.get(TodayAgreementDataField.DONESIGN.toString());
		DoneSign donesign = null;
		if (donesignString != null) {
			donesign = tradeMaster.getDoneSignBySFXCode(donesignString);
			record.put(TodayAgreementDataField.DONESIGN.getCode(), donesign);
		}

		String adsignString = (String)record.get(TodayAgreementDataField.ADSIGN.toString());
		TodayAgreementADSign adsign = null;
		if (adsignString != null) {
			// Any code other than LC, OO or OC throws here and abandons the rest of this record's
			// conversion.
			adsign = getADSignByCode(adsignString);
			record.put(TodayAgreementDataField.ADSIGN.getCode(), adsign);
		}

		String oexccodeString = (String)record.get(TodayAgreementDataField.OEXCCODE.toString());
		ExecSign oexccode = null;
		if (oexccodeString != null) {
			oexccode = tradeMaster.getExecSignBySFXCode(oexccodeString);
			record.put(TodayAgreementDataField.OEXCCODE.getCode(), oexccode);
		}

		ZTDateTime agrDate = record.getDateTime(TodayAgreementDataField.AGRDATETIME.toString());
		record.put(TodayAgreementDataField.AGRDATETIME.getCode(), agrDate);

		ZTNumber orderLimit = record.getNumber(TodayAgreementDataField.ORDERLIMIT.toString());
		if (orderLimit != null) {
			// Prices are stored as strings fixed to the pair's scale, while a missing price is
			// stored as null, so readers of these keys must accept a String or null.
			record.put(TodayAgreementDataField.ORDERLIMIT.getCode(), orderLimit.toString(scale));
		}
		else {
			record.put(TodayAgreementDataField.ORDERLIMIT.getCode(), orderLimit);
		}

		ZTNumber agrCount = record.getNumber(TodayAgreementDataField.AGRCOUNT.toString());
		record.put(TodayAgreementDataField.AGRCOUNT.getCode(), agrCount);

		ZTDateTime checkdate = record.getDateTime(TodayAgreementDataField.ORIGINALAGRDATETIME.toString());
		record.put(TodayAgreementDataField.ORIGINALAGRDATETIME.getCode(), checkdate);

		ZTNumber origPrice = record.getNumber(TodayAgreementDataField.ORIGINALPRICE.toString());
		if (origPrice != null) {
			record.put(TodayAgreementDataField.ORIGINALPRICE.getCode(), origPrice.toString(scale));
		}
		else {
			record.put(TodayAgreementDataField.ORIGINALPRICE.getCode(), origPrice);
		}

		ZTNumber agrPrice = record.getNumber(TodayAgreementDataField.AGRPRICE.toString());
		if (agrPrice != null) {
			record.put(TodayAgreementDataField.AGRPRICE.getCode(), agrPrice.toString(scale));
		}
		else {
			record.put(TodayAgreementDataField.AGRPRICE.getCode(), agrPrice);
		}

		ZTNumber pipPl = record.getNumber(TodayAgreementDataField.PIPPL.toString());
		if (pipPl != null) {
			record.put(TodayAgreementDataField.PIPPL.getCode(), pipPl.toString(scale));
		}
		else {
			record.put(TodayAgreementDataField.PIPPL.getCode(), pipPl);
		}

		ZTNumber toYenRate = record.getNumber(TodayAgreementDataField.TOYENRATE.toString());
		if (toYenRate != null) {
			// The yen rate is formatted with the decimal length of the pair's yen conversion pair;
			// when either pair is missing it falls back to 4 places.
			STCurPair tenCurpair = (comcode == null) ? null : comcode.getYenTenCurpair();
			if (tenCurpair == null) {
				record.put(TodayAgreementDataField.TOYENRATE.getCode(), toYenRate.toString(4));
			}
			else {
				record.put(TodayAgreementDataField.TOYENRATE.getCode(), toYenRate.toString(tenCurpair.getFloatLength()));
			}
		}
		else {
			record.put(TodayAgreementDataField.TOYENRATE.getCode(), toYenRate);
		}

		// The P/L, swap and fee amounts are copied as ZTNumber without scale formatting.
		ZTNumber profitLoss = record.getNumber(TodayAgreementDataField.PROFITLOSS.toString());
		record.put(TodayAgreementDataField.PROFITLOSS.getCode(), profitLoss);

		ZTNumber sonekin = record.getNumber(TodayAgreementDataField.CLOSEPL.toString());
		record.put(TodayAgreementDataField.CLOSEPL.getCode(), sonekin);

		ZTNumber swap = record.getNumber(TodayAgreementDataField.SWAP.toString());
		record.put(TodayAgreementDataField.SWAP.getCode(), swap);

		ZTNumber fee = record.getNumber(TodayAgreementDataField.FEE.toString());
		record.put(TodayAgreementDataField.FEE.getCode(), fee);
		
		String channel = record.getString(TodayAgreementDataField.CHANNEL.toString());
		record.put(TodayAgreementDataField.CHANNEL.getCode(), channel);
	}

	/**
	 * コードから決済ステータス種別を取得する。
	 * @param code コード値
	 * @return 決済ステータス種別
	 */
	private TodayAgreementADSign getADSignByCode(String code) {
		// Compares the code with each constant's code in turn; code must be non-null because
		// equals is called on it, which the caller ensures.
		if (code.equals(TodayAgreementADSign.LC.getCode())) {
			return TodayAgreementADSign.LC;
		}
		if (code.equals(TodayAgreementADSign.OO.getCode())) {
			return TodayAgreementADSign.OO;
		}
		if (code.equals(TodayAgreementADSign.OC.getCode())) {
			return TodayAgreementADSign.OC;
		}
		// An unknown code is rejected rather than mapped to null, so the failure surfaces during
		// conversion.
		throw new RuntimeException("LC or OO or OC を指定してください:" + code);
	}
}
