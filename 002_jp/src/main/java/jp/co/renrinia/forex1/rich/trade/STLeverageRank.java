package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * レバレッジコードとリスクランクを定義
 */
public interface STLeverageRank extends Comparable<STLeverageRank> {
    /**
     * @return レバレッジコード
     */
    String getCode();

    /**
     * @param curPair 通貨ペア
     * @return 口座に対するレバレッジ値
     */
    ZNum getACMargin(STCurPair curPair);
    /**
     * @param curPair 通貨ペア
     * @return 口座に対するレバレッジ率
     */
    ZNum getACMarginRate(STCurPair curPair);
}
