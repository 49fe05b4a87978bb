/*
 * Fills the editors of a CloseOrderPartsFactory from a stored order record, so the close order
 * form opens showing that order. mapValueSet branches on the record's done sign. NOM and IFD2
 * records fill the single-order price and trail, then either the time-order editors or the
 * stop-order editors. Any other sign is treated as OCO: both legs are looked up in the toolkit's
 * order DB by order code, and each leg found fills its own editors. commonFirstProcess only
 * changes which editors can be edited.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class CloseOrderScript {

    public static void mapValueSet(F1RichToolKit toolKit, CloseOrderPartsFactory f, STOrderRecord record){
        STOrderRecord or = record;
        // The close count is taken from the passed record before branching, so it is set even in
        // the OCO case.
        f.CLOSECOUNT = or.getOrderCount();
        F1TradeMaster.DoneSign ds = or.getDoneSign();
        if ((ds == F1TradeMaster.DoneSign.NOM) || (ds == F1TradeMaster.DoneSign.IFD2)) {
            // 通常注文
            F1TradeMaster.ExecSign es = or.getExecSign();
            f.E_NOM_PRICE.setValue(or.getOrderLimits());
            f.E_NOM_TRAIL.setValue(or.getTrail());
            // TNARIYUKI, TSASI and TCSASI go to the time-order editors; every other exec sign
            // falls to the stop-order editors under default.
            switch (es) {
                case TNARIYUKI:
                case TSASI:
                case TCSASI:
                    f.E_TIME_SIKKO.setValue(es);
                    ZTDateTime dt = or.getExpTime();
                    // One expiry time feeds three editors. The date editor and E_NOM_STEXPDATE get
                    // a limit-time value from createLimitTime, while the time editor gets an
                    // STExpDate built straight from the ZTDateTime.
                    f.E_TIME_DATE.setValue(STExpDate.createLimitTime(dt));
                    f.E_TIME_TIME.setValue(new STExpDate(dt));
                    f.E_NOM_STEXPDATE.setValue(STExpDate.createLimitTime(dt)); 
                    break;
                default:
                    f.E_STOP_SIKKO.setValue(es);
                    STExpDate ed = or.getExpDate();
                    // The raw expiry is set first. For a DATEAPPOINT term it is then replaced by a
                    // date-appoint value built from its date, so E_EXPDATE and E_DATEAPPOINT
                    // match. A null expiry leaves the term button unchanged.
                    f.E_EXPDATE.setValue(ed);
                    if (ed != null) {
                        f.E_EXPDATE_BTN.setValue(ed.getTermType());
                        if (ed.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
                            f.E_EXPDATE.setValue(STExpDate.createDateAppoint(ed.getDate()));
                            f.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(ed.getDate()));
                        }
                    }
                    f.E_NOM_STEXPDATE.setValue(ed); 
                    break;
            }
            f.L_ORDERCODE.setValue(or.getOrderCode());
            f.L_ORDER_SUBCODE_FIRST.setValue(or.getOrderCodeSub());

        } else {
            // ＯＣＯ注文
            f.E_ORDERTAB.setValue(F1TradeMaster.OrderType2.OCO);
            // Every record with the parent's order code is scanned. OCOa/IFO2a become leg A and
            // OCOb/IFO2b leg B. If several records match one leg, the last one in the array wins,
            // and records with any other sign are ignored.
            STOrderRecord[] recs = toolKit.getOrderDB().getOrders(or.getOrderCode());
            STOrderRecord ra = null;
            STOrderRecord rb = null;
            for (STOrderRecord lir : recs) {
                if (lir.getDoneSign() == F1TradeMaster.DoneSign.OCOa || lir.getDoneSign() == F1TradeMaster.DoneSign.IFO2a ) {
                    ra= lir;
                } else if (lir.getDoneSign() == F1TradeMaster.DoneSign.OCOb || lir.getDoneSign() == F1TradeMaster.DoneSign.IFO2b) {
                    rb = lir;
                }
            }
            // Either leg may be absent; its editors are then left as they were.
            if (ra != null) {
                f.E_OCOA_PRICE.setValue(ra.getOrderLimits());
                F1TradeMaster.ExecSign ras = ra.getExecSign();
                f.L_OCOA_SIKKO.setValue(ras);
                STExpDate esd = ra.getExpDate();
                f.E_EXPDATE.setValue(esd);
                if (esd != null) {
                    f.E_EXPDATE_BTN.setValue(esd.getTermType());
                    if (esd.getTermType() == F1TradeMaster.TermType.DATEAPPOINT) {
                        f.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(esd.getDate()));
                    }
                }
                f.E_OCOA_STEXPDATE.setValue(esd);
                // L_ORDERCODE is written here and again by leg B below, so when both legs exist it
                // ends up holding leg B's code. The sub codes go to separate FIRST and SECOND
                // labels.
                f.L_ORDERCODE.setValue(ra.getOrderCode());
                f.L_ORDER_SUBCODE_FIRST.setValue(ra.getOrderCodeSub());
            }
            if (rb != null) {
                f.E_OCOB_SIKKO.setValue(rb.getExecSign());
                f.E_OCOB_PRICE.setValue(rb.getOrderLimits());
                f.E_OCOB_TRAIL.setValue(rb.getTrail());
                f.L_ORDERCODE.setValue(rb.getOrderCode());
                f.L_ORDER_SUBCODE_SECOND.setValue(rb.getOrderCodeSub());
            }
        }
    }

    /**
     * first method to invoke.
     * @param orderMode
     * @param f
     */
    public static void commonFirstProcess(int orderMode,CloseOrderPartsFactory f){
        // mode 2: the order type and exec signs are locked
        if ((orderMode == 2)) {
            f.E_ORDERTAB.setEditable(false);
            f.E_NOM_SIKKO.setEditable(false);
            f.E_OCOB_SIKKO.setEditable(false);
        }
    }
}
