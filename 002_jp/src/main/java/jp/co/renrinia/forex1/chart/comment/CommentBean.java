/*
 * Holds one chart comment as a serializable record: the currency pair and creation time that fix
 * where and when it was made, plus the text, display style, font size and font colour that can be
 * edited. CommentDataBase converts it to and from a six-element array and calls update to apply
 * edits to a stored instance.
 */
package jp.co.renrinia.forex1.chart.comment;

import java.awt.Color;
import java.io.Serializable;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class CommentBean implements Serializable {
    /** 通貨ペア */
    private STCurPair currencyPair;
    /** コメント */
    private String comment;
    /** 表示形式 */
    private CommentDisplay display;
    /** 作成日時 */
    private ZTDateTime insertDate;
    /** フォントサイズ */
    private Integer fontSize;
    /** フォント色 */
    private Color fontColor;

    public STCurPair getCurrencyPair() {
        return currencyPair;
    }

    public void setCurrencyPair(STCurPair currencyPair) {
        this.currencyPair = currencyPair;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public CommentDisplay getDisplay() {
        return display;
    }

    public void setDisplay(CommentDisplay display) {
        this.display = display;
    }

    public ZTDateTime getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(ZTDateTime insertDate) {
        this.insertDate = insertDate;
    }

    /**
     * Copies only the editable fields from bean, so this instance keeps its own currency pair and
     * insert date. The values are assigned as references, so afterwards both beans share the same
     * colour and display objects. bean must not be null.
     */
    protected void update(CommentBean bean) {
        setComment(bean.getComment());
        setDisplay(bean.getDisplay());
        setFontSize(bean.getFontSize());
        setFontColor(bean.getFontColor());
    }

    /**
     * @return fontSize
     */
    public Integer getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize セットする fontSize
     */
    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * @return fontColor
     */
    public Color getFontColor() {
        return fontColor;
    }

    /**
     * @param fontColor セットする fontColor
     */
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }
}
