/*
 * Stores chart comments in a file-backed list by mapping each CommentBean to a six-slot array and
 * back. Slot 0 holds the creation time as one string, slot 1 the pair's commodity code, slot 2 the
 * text, slot 3 the display code, slot 4 the font size and slot 5 the colour. When loading, the
 * currency master turns the stored code back into a pair. Edits are merged into the existing bean
 * through CommentBean.update.
 */
package jp.co.renrinia.forex1.chart.comment;

import java.awt.Color;

import jp.co.renrinia.forex1.basic.database.AbstractFileDataBase;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * チャートコメントDB
 */
public class CommentDataBase extends AbstractFileDataBase<CommentBean> {
    /**
     * Used by toBean to turn a stored commodity code back into a currency pair.
     */
    private final F1CurrencyMaster currencyMaster;

    public CommentDataBase(F1CurrencyMaster currencyMaster) {
        this.currencyMaster = currencyMaster;
    }

    @Override
    protected String getDataKey() {
        return "CommentData.dataList";
    }

    @Override
    protected void updateBean(CommentBean oldBean, CommentBean newBean) {
        oldBean.update(newBean);
    }

    @Override
    protected CommentBean toBean(Object[] objectArray) {
        STCurPair currencyPair = currencyMaster.getCurrencyPair(
                objectArray[1].toString());
        // A code that the master no longer resolves gives null instead of a bean.
        if(currencyPair == null) return null;

        CommentBean bean = createBean();
        bean.setInsertDate(convertToZTDateTime(objectArray[0].toString()));
        bean.setCurrencyPair(currencyPair);
        bean.setComment(objectArray[2].toString());
        // A code with no matching constant becomes ALL_COMMENT.
        bean.setDisplay(CommentDisplay.getByCode(objectArray[3].toString()));
        // Slots 4 and 5 are cast, so a slot holding another type throws ClassCastException, while
        // a null slot gives a null size or colour.
        bean.setFontSize((Integer) objectArray[4]);
        bean.setFontColor((Color) objectArray[5]);
        return bean;
    }

    @Override
    protected Object[] toObjectArray(CommentBean bean) {
        Object[] objectArray = new Object[6];
        objectArray[0] = convertZTDateTimeToString(bean.getInsertDate());
        objectArray[1] = bean.getCurrencyPair().getCommodityCode();
        objectArray[2] = bean.getComment();
        objectArray[3] = bean.getDisplay().getCode();
        objectArray[4] = bean.getFontSize();
        objectArray[5] = bean.getFontColor();
        return objectArray;
    }

    // 日付(8桁)と時刻を区切りなしで連結する
    private String convertZTDateTimeToString(ZTDateTime inserDate){
        return inserDate.format(2)
                + inserDate.format(0);
    }

    /**
     * Reverses convertZTDateTimeToString by splitting after the eighth character: the first eight
     * go to the date part and the rest to the time part. A string shorter than eight characters
     * throws StringIndexOutOfBoundsException.
     */
    private ZTDateTime convertToZTDateTime(String date){
        return new ZTDateTime(date.substring(0, 8), date.substring(8));
    }

    @Override
    protected CommentBean[] toArray() {
        return dataList.toArray(new CommentBean[0]);
    }

    @Override
    protected CommentBean createBean() {
        return new CommentBean();
    }
}
