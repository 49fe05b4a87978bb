/*
 * Copies an existing order and the orders sharing its order code into the form parts held by an
 * OpenOrderPartsFactory, and locks parts when the form is used to change an order. mapValueSet
 * picks the form tab from the given record's done sign. It then looks up the records with the same
 * order code and routes each one, by its own done sign, into the fields of its leg. Fields shared
 * between legs, such as the volume and the order code label, are written once per leg, so the last
 * leg present in source order decides them. commonFirstProcess only switches editability,
 * depending on the command type.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Helper functions for the open order form.
 */
public class OpenOrderScript {
	/**
	 * Fills the form parts from the given order and the orders sharing its order code.
	 * 
	 * @param kit
	 * @param factory
	 * @param data
	 */
	public static void mapValueSet(F1RichToolKit kit,
			OpenOrderPartsFactory factory, STOrderRecord data) {
		STOrderRecord record = data;
		STCurPair pair = record.getCurPair();
		factory.E_CURPAIR.addCurPair(pair);
		factory.E_CURPAIR.setValue(pair);

		factory.setLimitPriceTrail();
		// Each branch starts with the first leg's select code at PRICE; only the OCO branch below
		// also sets the second leg's code.
		factory.V_FIRST_SELECTCODE = OrderInterface.SelectCode.PRICE;
		// all orders with the same order code
		STOrderRecord[] orderRecords = kit.getOrderDB().getOrders(
				record.getOrderCode());
		// The tab is chosen from the passed record, but the legs are filled from the looked-up
		// siblings. Passing the IFD2 record of a pair therefore still fills both IFD legs.
		F1TradeMaster.DoneSign doneSign = record.getDoneSign();

		// A single order: all fields come from the passed record itself, and only the order code
		// labels are read from the lookup result.
		if (doneSign == F1TradeMaster.DoneSign.NOM) {

			factory.E_RYOTATE.setValue(record.getRyotate());
			// The integer order count becomes a ZTNumber through its decimal string, e.g. 10000
			// becomes "10000".
			factory.E_VOLUME.setValue(new ZTNumber(String.valueOf(record
					.getOrderCount())));

			factory.E_TRADESIGN.setValue(record.getTradeSign());

			F1TradeMaster.ExecSign execSign = record.getExecSign();
			factory.E_NOM_SIKKO.setValue(execSign);

			factory.E_NOM_PRICE.setValue(record.getOrderLimits());

			// The exec sign picks the tab. These three signs use the expiry time from getExpTime
			// and the TIME tab, and every other sign uses the expiry date from getExpDate and the
			// STOP tab.
			switch (execSign) {
			case TNARIYUKI:
			case TSASI:
			case TCSASI:
				factory.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.TIME);
				ZTDateTime dateTime = record.getExpTime();
				// The date field and E_NOM_STEXPDATE both get a limit-time value built from the
				// same date-time, while the time field wraps the full date-time.
				factory.E_TIME_DATE.setValue(STExpDate
						.createLimitTime(dateTime));
				factory.E_TIME_TIME.setValue(new STExpDate(dateTime));
				factory.E_NOM_STEXPDATE.setValue(STExpDate
						.createLimitTime(dateTime));
				break;
			default:
				factory.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.STOP);
				STExpDate expDate = record.getExpDate();
				factory.E_EXPDATE.setValue(expDate);
				// A null expiry date leaves the expiry button unchanged, but E_EXPDATE and
				// E_NOM_STEXPDATE are still set to null.
				if (expDate != null) {
					factory.E_EXPDATE_BTN.setValue(expDate.getTermType());
				}
				if (expDate != null
						&& expDate.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
					// For a date-appointed expiry, the record's value in E_EXPDATE is replaced by
					// one rebuilt from its date; the other branches keep the record's own value
					// there.
					factory.E_EXPDATE.setValue(STExpDate
							.createDateAppoint(expDate.getDate()));
					factory.E_DATEAPPOINT.setValue(STExpDate
							.createDateAppoint(expDate.getDate()));
				}
				factory.E_NOM_STEXPDATE.setValue(expDate);
				break;
			}
			// The lookup must return at least one record; an empty array throws
			// ArrayIndexOutOfBoundsException here.
			factory.L_ORDERCODE.setValue(orderRecords[0].getOrderCode());
			factory.L_ORDER_SUBCODE_FIRST.setValue(orderRecords[0]
					.getOrderCodeSub());
		} else if (doneSign == F1TradeMaster.DoneSign.IFD1 || doneSign == F1TradeMaster.DoneSign.IFD2) {
			factory.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.IFDONE);

			STOrderRecord orderRecordIFD1 = null;
			STOrderRecord orderRecordIFD2 = null;
			// If two records carry the same done sign, the later one in the array wins.
			for (STOrderRecord curRecord : orderRecords) {
				if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.IFD1) {
					orderRecordIFD1 = curRecord;
				} else if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.IFD2) {
					orderRecordIFD2 = curRecord;
				}
			}
			// If a leg is absent, its fields keep whatever values they held before this call.
			if (orderRecordIFD1 != null) {
				factory.E_RYOTATE.setValue(orderRecordIFD1.getRyotate());
				factory.E_TRADESIGN.setValue(orderRecordIFD1.getTradeSign());
				factory.E_VOLUME.setValue(new ZTNumber(String
						.valueOf(orderRecordIFD1.getOrderCount())));
				F1TradeMaster.ExecSign execSign = orderRecordIFD1.getExecSign();
				factory.E_IFD1_SIKKO.setValue(execSign);

				factory.E_IFD1_PRICE.setValue(orderRecordIFD1.getOrderLimits());
				STExpDate expDate = orderRecordIFD1.getExpDate();
				factory.E_EXPDATE.setValue(expDate);
				if (expDate != null) {
					factory.E_EXPDATE_BTN.setValue(expDate.getTermType());
				}
				if (expDate != null
						&& expDate.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
					factory.E_DATEAPPOINT.setValue(STExpDate
							.createDateAppoint(expDate.getDate()));
				}
				factory.E_IFD1_STEXPDATE.setValue(expDate);

				factory.L_ORDERCODE.setValue(orderRecordIFD1.getOrderCode());
				factory.L_ORDER_SUBCODE_FIRST.setValue(orderRecordIFD1
						.getOrderCodeSub());
			}
			if (orderRecordIFD2 != null) {
				// This overwrites the volume set from IFD1, so the form shows the second leg's
				// count. For example, IFD1 with 10000 and IFD2 with 5000 leaves 5000.
				factory.E_VOLUME.setValue(new ZTNumber(String
						.valueOf(orderRecordIFD2.getOrderCount())));
				factory.E_IFD2_SIKKO.setValue(orderRecordIFD2.getExecSign());
				factory.E_IFD2_PRICE.setValue(orderRecordIFD2.getOrderLimits());
				// Only second and third legs read a trail value from their records.
				factory.E_IFD2_TRAIL.setValue(orderRecordIFD2.getTrail());
				factory.L_IFD2_TRADESIGN.setValue(orderRecordIFD2
						.getTradeSign());
				factory.L_ORDERCODE.setValue(orderRecordIFD2.getOrderCode());
				factory.L_ORDER_SUBCODE_SECOND.setValue(orderRecordIFD2
						.getOrderCodeSub());

			}
		} else if (doneSign == F1TradeMaster.DoneSign.IFO1 || doneSign == F1TradeMaster.DoneSign.IFO2a
				|| doneSign == F1TradeMaster.DoneSign.IFO2b) {
			factory.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.IFOCO);

			// Three legs; a missing one leaves its fields untouched.
			STOrderRecord orderRecordIFO1 = null, orderRecordIFO2a = null, orderRecordIFO2b = null;
			for (STOrderRecord curRecord : orderRecords) {
				if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.IFO1) {
					orderRecordIFO1 = curRecord;
				} else if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.IFO2a) {
					orderRecordIFO2a = curRecord;
				} else if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.IFO2b) {
					orderRecordIFO2b = curRecord;
				}
			}

			// IFO1
			if (orderRecordIFO1 != null) {
				factory.E_RYOTATE.setValue(orderRecordIFO1.getRyotate());
				factory.E_VOLUME.setValue(new ZTNumber(String
						.valueOf(orderRecordIFO1.getOrderCount())));
				factory.E_TRADESIGN.setValue(orderRecordIFO1.getTradeSign());

				F1TradeMaster.ExecSign execSign = orderRecordIFO1.getExecSign();
				factory.E_IFO1_SIKKO.setValue(execSign);

				factory.E_IFO1_PRICE.setValue(orderRecordIFO1.getOrderLimits());

				STExpDate expDate = orderRecordIFO1.getExpDate();
				factory.E_EXPDATE.setValue(expDate);
				if (expDate != null) {
					factory.E_EXPDATE_BTN.setValue(expDate.getTermType());
				}
				if (expDate != null
						&& expDate.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
					factory.E_DATEAPPOINT.setValue(STExpDate
							.createDateAppoint(expDate.getDate()));
				}
				factory.E_IFO1_STEXPDATE.setValue(expDate);

				factory.L_ORDERCODE.setValue(orderRecordIFO1.getOrderCode());
				factory.L_ORDER_SUBCODE_FIRST.setValue(orderRecordIFO1
						.getOrderCodeSub());
			}
			// IFO2a
			if (orderRecordIFO2a != null) {
				// IFO2a overwrites the volume from IFO1. IFO2b sets no volume, so the shown volume
				// comes from IFO2a if present, else from IFO1.
				factory.E_VOLUME.setValue(new ZTNumber(String
						.valueOf(orderRecordIFO2a.getOrderCount())));
				factory.E_IFO2A_PRICE.setValue(orderRecordIFO2a
						.getOrderLimits());
				factory.L_IFO2A_SIKKO.setValue(orderRecordIFO2a.getExecSign());
				factory.L_IFO2A_TRADESIGN.setValue(orderRecordIFO2a
						.getTradeSign());
				factory.L_ORDERCODE.setValue(orderRecordIFO2a.getOrderCode());
				factory.L_ORDER_SUBCODE_SECOND.setValue(orderRecordIFO2a
						.getOrderCodeSub());

			}
			// IFO2b
			if (orderRecordIFO2b != null) {
				factory.E_IFO2B_PRICE.setValue(orderRecordIFO2b
						.getOrderLimits());
				factory.E_IFO2B_TRAIL.setValue(orderRecordIFO2b.getTrail());
				factory.E_IFO2B_SIKKO.setValue(orderRecordIFO2b.getExecSign());
				factory.L_IFO2B_TRADESIGN.setValue(orderRecordIFO2b
						.getTradeSign());

				// IFO2b is written last, so the order code label ends up holding its code when it
				// is present.
				factory.L_ORDERCODE.setValue(orderRecordIFO2b.getOrderCode());
				factory.L_ORDER_SUBCODE_THIRD.setValue(orderRecordIFO2b
						.getOrderCodeSub());

			}

		} else if (doneSign == F1TradeMaster.DoneSign.OCOa || doneSign == F1TradeMaster.DoneSign.OCOb) {
			factory.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.OCO);
			// OCO is the only branch that puts the second leg's select code at PRICE.
			factory.V_SECOND_SELECTCODE = OrderInterface.SelectCode.PRICE;

			STOrderRecord orderRecordOCOa = null, orderRecordOCOb = null;
			for (STOrderRecord curRecord : orderRecords) {
				if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.OCOa) {
					orderRecordOCOa = curRecord;
				} else if (curRecord.getDoneSign() == F1TradeMaster.DoneSign.OCOb) {
					orderRecordOCOb = curRecord;
				}
			}

			if (orderRecordOCOa != null) {
				factory.E_RYOTATE.setValue(orderRecordOCOa.getRyotate());
				factory.E_VOLUME.setValue(new ZTNumber(String
						.valueOf(orderRecordOCOa.getOrderCount())));

				factory.E_TRADESIGN.setValue(orderRecordOCOa.getTradeSign());

				F1TradeMaster.ExecSign execSign = orderRecordOCOa.getExecSign();
				factory.E_OCOA_SIKKO.setValue(execSign);

				factory.E_OCOA_PRICE.setValue(orderRecordOCOa.getOrderLimits());
				STExpDate expDate = orderRecordOCOa.getExpDate();
				factory.E_EXPDATE.setValue(expDate);
				if (expDate != null) {
					factory.E_EXPDATE_BTN.setValue(expDate.getTermType());
				}
				if (expDate != null
						&& expDate.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
					factory.E_DATEAPPOINT.setValue(STExpDate
							.createDateAppoint(expDate.getDate()));
				}
				factory.E_OCOA_STEXPDATE.setValue(expDate);
				factory.L_ORDERCODE.setValue(orderRecordOCOa.getOrderCode());
				factory.L_ORDER_SUBCODE_FIRST.setValue(orderRecordOCOa.getOrderCodeSub());

			}

			// OCOb
			if (orderRecordOCOb != null) {
				// The second OCO leg has its own trade sign field and sets no volume, so the
				// volume stays as OCOa's count.
				factory.E_OCOB_TRADESIGN.setValue(orderRecordOCOb.getTradeSign());

				factory.E_OCOB_PRICE.setValue(orderRecordOCOb.getOrderLimits());

				factory.L_OCOB_SIKKO.setValue(orderRecordOCOb.getExecSign());

				factory.L_ORDERCODE.setValue(orderRecordOCOb.getOrderCode());
				factory.L_ORDER_SUBCODE_SECOND.setValue(orderRecordOCOb
						.getOrderCodeSub());

			}
		}

	}
	/**
  	 * Locks the fields that cannot be changed when an order is modified
  	 * (command type 2).
  	 * @param commandType
  	 * @param factory
  	 */
	public static void commonFirstProcess(int commandType, OpenOrderPartsFactory factory){
		// Only command type 2 locks fields; any other value leaves editability as it was and does
		// not re-enable anything. Prices, volume and expiry fields are not touched here.
		if (commandType == 2) {
			factory.E_ORDERTAB.setEditable(false);
    		factory.E_CURPAIR.setEditable(false);
    		factory.E_RYOTATE.setEditable(false);
    		factory.E_TRADESIGN.setEditable(false);
    		factory.E_OCOB_TRADESIGN.setEditable(false);
    		factory.E_NOM_SIKKO.setEditable(false);
    		factory.E_IFD1_SIKKO.setEditable(false);
    		factory.E_IFD2_SIKKO.setEditable(false);
    		factory.E_OCOA_SIKKO.setEditable(false);
    		factory.E_IFO1_SIKKO.setEditable(false);
    		factory.E_IFO2B_SIKKO.setEditable(false);
    		}
		
		
	}


}
