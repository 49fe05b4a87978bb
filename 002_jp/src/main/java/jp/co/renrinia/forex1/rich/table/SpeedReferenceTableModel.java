/*
 * Supplies a one-row table with a profit cell and a margin cell, read from the objects last passed
 * to setData; getCodeValue returns null for a cell whose source is still null.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;

/**
 *スピードオーダー(CK連携)が持つ
 *建て玉経常損益総合計と委託保証金率を持つモデル
 */
public class SpeedReferenceTableModel extends BasicTableModel
{
    /** PL情報 */
    private STCommodityProfitInfo profitInfo;
    /** 口座情報 */
    private STCustomerAccountInfo accountInfo;


    @Override
    public int getRowCount()
    {
        // Always one row, whether or not setData has run.
        return 1;
    }


    @Override
    protected Object getCodeValue(int row, String code)
    {
        // valueOf throws IllegalArgumentException for a code that is not a SpeedReferenceField
        // name.
        SpeedReferenceField field = SpeedReferenceField.valueOf(code);

        switch (field)
        {

            case PROFITSUM :
                if (profitInfo != null)
                {
                    return profitInfo.getTotalPositionProfit();
                }
                break;
            case ACTIVEMARGIN:
                if (accountInfo != null)
                {
                    return accountInfo.getActiveMargin();
                }
                break;
        }
        return null;
    }


    @Override
    public void dispose()
    {

    }


    /**
     * 関連する情報を持っておく
     * 
     * @param profitInfo
     * @param accountInfo
     */
    public void setData(STCommodityProfitInfo profitInfo,
            STCustomerAccountInfo accountInfo)
    {
        this.profitInfo = profitInfo;
        this.accountInfo = accountInfo;
        // Notifies listeners after both fields are replaced, so the single row is read again with
        // the new objects.
        this.fireTableRowsUpdated(0, this.getRowCount());
    }


    /**
     * [概    要] このクラスが持つテーブルのカラムのコンスタント値
     */
    static enum SpeedReferenceField
    {
        PROFITSUM,ACTIVEMARGIN
    }
}
