/*
 * Supplies a one-row table whose two cells come from an account object and an array of per-pair
 * profit objects, both handed in through setData; getCodeValue picks the source by column code and
 * gives null until that source is set.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *スピードオーダー(CK連携)が持つ
 *通貨ペア別の建て玉経常損益総合計と委託保証金率を持つモデル
 */
public class SpeedCurrencyPairReferenceTableModel extends BasicTableModel
{
    /** 各通貨ペアの取得PL情報 */
    private STCommodityProfitInfo[] profitInfoTotal;
    /** 口座情報 */
    private STCustomerAccountInfo accountInfo;


    @Override
    public int getRowCount()
    {
        return 1;
    }


    @Override
    protected Object getCodeValue(int row, String code)
    {
        // valueOf throws IllegalArgumentException for a code that is not a
        // SpeedCurrencyReferenceField name.
        SpeedCurrencyReferenceField field = SpeedCurrencyReferenceField
                .valueOf(code);

        switch (field)
        {

            case POSITIONMARGIN:
                if (accountInfo != null)
                {
                    return accountInfo.getPositionMargin();
                }
                break;
            case PROFITSUM:
                if (profitInfoTotal != null)
                {
                    // Starts from a ZTNumber built from ZTNumber.Zero and calls add once per pair,
                    // passing a default-constructed ZTNumber for a pair whose total is null; an
                    // empty array returns that starting number.
                    ZTNumber number = new ZTNumber(ZTNumber.Zero);
                    for (STCommodityProfitInfo i : profitInfoTotal)
                    {
                        if (i.getTotalPositionProfit() != null)
                        {
                            number.add(i.getTotalPositionProfit());
                        }
                        else
                        {
                            number.add(new ZTNumber());
                        }
                    }
                    return number;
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
     * 各通貨ペア別の関連する情報を持っておく
     * 
     * @param profitInfoTotal
     * @param accountInfo
     */
    public void setData(
            STCommodityProfitInfo[] profitInfoTotal,
            STCustomerAccountInfo accountInfo)
    {
        this.profitInfoTotal = profitInfoTotal;
        this.accountInfo = accountInfo;
        // Tells listeners row 0 may have changed, since both cells read the fields set above.
        this.fireTableRowsUpdated(0, this.getRowCount());
    }

    /**
     * [概    要]
     * このクラスが持つテーブルのカラムのコンスタント値
     */
    static enum SpeedCurrencyReferenceField
    {
        POSITIONMARGIN,
        PROFITSUM
    }
}
