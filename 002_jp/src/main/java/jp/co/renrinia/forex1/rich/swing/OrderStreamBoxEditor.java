/*
 * Wraps an OrderStreamBox as a TradeEditor whose value is a currency pair. setValue stores the
 * pair and hands it to the box, which discards the previous prices. Rate and trade-side updates
 * are forwarded to the box unchanged. start, stop and setEditable do nothing.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * オーダーストリームボックスエディタです。<br>
 * 
 */
public class OrderStreamBoxEditor extends TradeEditor<STCurPair> {
    /**
     * F1 ツールキット
     */
    protected F1RichToolKit toolKit = null;

    /**
     * オーダーストリームボックス
     */
    protected final OrderStreamBox box;

    /**
     * 通貨ペア
     */
    protected STCurPair curpair = null;

    /**
     * Constructs a new instance.<br>
     * 
     * @param toolKit
     *            F1 ツールキット
     */
    public OrderStreamBoxEditor(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
        // createStreamBox reads toolKit, so toolKit must be assigned first; curpair is still null
        // here, so the box starts with no commodity.
        this.box = createStreamBox();
    }

    /**
     * オーダーストリームボックスを生成します。
     * 
     * @return OrderStreamBox
     */
    protected OrderStreamBox createStreamBox() {
        // オーダーストリームボックスを生成
        OrderStreamBox osBox = new OrderStreamBox(toolKit.getPropertyDB());

        osBox.setCommodity(this.curpair);
        // Preferred, minimum and maximum sizes are all 174x58, so layouts cannot stretch or shrink
        // the box.
        osBox.setPreferredSize(new Dimension(174, 58));
        osBox.setMinimumSize(osBox.getPreferredSize());
        osBox.setMaximumSize(osBox.getPreferredSize());
        // The 1-pixel border adds insets that reduce the inner area used by the box's layout.
        osBox.setBorder(BorderFactory.createLineBorder(toolKit.getCompoFactory().getColor("borderColor"), 1));
        return osBox;
    }

    /**
     * 何も行いません。<br>
     */
    public void start() {
    }

    /**
     * 何も行いません。<br>
     */
    public void stop() {
    }

    /**
     * コンポーネントを取得します。<br>
     * 
     * @return オーダーストリームボックス
     */
    @Override
    public JComponent getComponent() {
        return box;
    }

    /**
     * {@inheritDoc}<br>
     * 
     * @return 通貨ペア
     */
    @Override
    public STCurPair getValue() {
        // Returns the stored pair, not one read back from the box.
        return curpair;
    }

    /**
     * 編集可否は変更しません。<br>
     * 
     */
    @Override
    public void setEditable(boolean b) {
    }

    /**
     * 価格設定します。
     * 
     * @param askPrice
     *            ASK 価格
     * @param bidPrice
     *            BID 価格
     * @param stopDiffAsk
     *            ASK 価格差
     * @param stopDiffBid
     *            BID 価格差
     */
    public void setRatePrice(ZNum askPrice, ZNum bidPrice, ZNum stopDiffAsk, ZNum stopDiffBid) {
        // The box compares these prices with the previous ones to choose the up or down arrow.
        box.setRatePrice(askPrice, bidPrice, stopDiffAsk, stopDiffBid);
    }

    /**
     * 取引区分設定します。
     * 
     * @param tradeSign
     *            取引区分
     */
    public void setTradeSign(int tradeSign) {
        // Expected to be one of the box's constants: 0 for none, 1 for BID, 2 for ASK.
        box.setTradeSign(tradeSign);
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void setValue(STCurPair curpair) {
        this.curpair = curpair;
        // setCommodity clears the last prices, so the next rate update shows no up or down arrow.
        box.setCommodity(this.curpair);
        box.repaint();
    }
}
