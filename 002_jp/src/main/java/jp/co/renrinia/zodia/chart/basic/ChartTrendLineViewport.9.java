package jp.co.renrinia.zodia.chart.basic;

import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.HeikinAshiCalculationData;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Trend line drawing panel of the chart. It tracks the cursor and, in magnet mode, snaps it to the
 * nearest price point of the bars around it. All magnetPoint* fields describe the last snap result
 * and are read when painting.
 */
public class ChartTrendLineViewport extends JPanel implements ChartViewport
        , ChartPropertiesEventListener
        , TrendLineStatusChangeEventListener
        , MouseListener
        , MouseMotionListener
        , FocusListener
        , TrendLineListener
        , ChartCommodityEventListener
        , MouseWheelListener
{
    
    /** チャートマネージャ */
    private final ChartManager chartManager;
    
    /** スケール計算クラス */
    private final ScaleCalculator scaleCalculator;

    /** チャート通貨DATA */
    private ChartCommodityValue commodityValue;

    /** ﾄﾚﾝﾄﾞﾗｲﾝ操作プロパティ */
    private TrendLinePropertyValue trendLinePropertyValue;

    /** チャートデータの表示開始位置 */
    private int viewFrom = 0;

    /** 最小最大値 */
    private final MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.minValue(), ZTNumber.maxValue());

    /** 表示用データ */
    private ChartPrice[] prices;     
    

    /** 計算機リスト */
    private final ConcurrentHashMap<ChartConstants.Technicals , TechnicalDataCalculation> calculations
        = new ConcurrentHashMap<ChartConstants.Technicals , TechnicalDataCalculation>();

    /** マグネット用カーソル位置(ポイントX座標) */
    private int magnetPointX = 0;

    /** マグネット用カーソル位置(最寄りデータ幅) */
    private int magnetPointX_width = 0;

    /** マグネット用カーソル位置(最寄りデータX座標) */
    private int magnetPointX_left = 0;

    /** マグネット用カーソル位置(最寄りデータ時系列位置) */
    private int magnetPointX_offset = 0;

    /** マグネット用カーソル位置(最寄りデータ) */
    private ChartPrice magnetPointX_price = null;

    /** マグネット用カーソル位置(最寄りデータ時系列日時) */
    private ZTDateTime magnetPointX_dataDateTime = null;

    /** マグネット用カーソル位置(最寄りデータ時系列日時 TICK) */
    private ZTDateTime magnetPointX_dataDateTime_TICK = null;

    /** マグネット用カーソル位置(ポイントY座標) */
    private int magnetPointY = 0;

    /** マグネット用カーソル位置(価格位置) */
    private double magnet_PriceValue = 0;
    /**
     * Price of the snapped point as a ZTNumber, kept beside the double value. It is null when
     * nothing was snapped, and after a heikin-ashi snap, because that branch never sets it.
     */
    private ZTNumber magnet_ViewPriceValue = null;

    /** マグネット 描画フラグ */
    private boolean magnetPointPaintFlg = false;

    /** チャートタイプ */
    private F1ChartConst.ChartType chartType = F1ChartConst.ChartType.CANDLE_BID;
    
    /** スケールリバースフラグ */
    private boolean scaleReverse = false;
    
    
    /**
     * マグネットポイント計算
     * @param source ユーザーの操作カーソル位置
     */
    private void calcMagnetPoint(MouseEvent source)
    {
        // マグネットモード OFF
        if ( trendLinePropertyValue.getMagnetMode() == false )
        {
            // 再描画のみ行い終了
            repaint();
            // With magnet mode off, every magnet field keeps its previous value; only a repaint is
            // requested.
            return;
        }

        // マグネットポイント 仮描画フラグを リセット
        magnetPointPaintFlg = false;


        // -------------------------------------------------------------------
        // 計算用変数準備
        // -------------------------------------------------------------------
        // マウスカーソル 座標の取得(スクリーン座標をコンポーネント座標に変換)
        SwingUtilities.convertPointFromScreen( source.getPoint(), this );

        // カーソル位置
        int mouseMoveX = (int)source.getPoint().getX();
        int mouseMoveY = (int)source.getPoint().getY();
        getHeight();

        // 最小最大値 取得
        double MinValue = minMaxNumber.getMin().doubleValue();
        double MaxValue = minMaxNumber.getMax().doubleValue();

        // ---------------------------------
        // カーソル位置のチャートデータ位置取得
        // ---------------------------------
        int idx = convertPointToChartPriceIndex(source.getPoint());

        // 最短距離(未検出の間は負)
        int temp_minDist = -1;
        // マグネット距離(距離の2乗)
        int  temp_dist      = 0;
        // 親換算 Y座標
        int  temp_posY      = 0;
        // マグネットポイント検出フラグ
        boolean check_flg   = false;


        // マグネットポイントカーソル移動初期化(後で再計算)
        magnetPointX         = mouseMoveX;          // マグネット用カーソル位置(ポイントX座標) 初期化
        magnetPointY         = mouseMoveY;          // マグネット用カーソル位置(ポイントY座標) 初期化
        // Reset before the search. If no bar qualifies, the cursor position itself is used with
        // price 0 and no view price.
        magnet_PriceValue    = 0;                   // マグネット用カーソル位置(価格位置)      初期化
        magnet_ViewPriceValue = null;               // マグネット用カーソル位置(価格位置)      初期化


        // ---------------------------------
        // カーソル位置±1データの範囲を 判定
        // ---------------------------------
        for (int n = 1; n >= -1; --n)
        {
            // 描画範囲インデックス調整(カーソル位置の±1 のデータを参照)
            int viewidx = (idx - this.viewFrom)+n;

            // 新規表示データ取得
            DataDetailPosition dtlPos = scaleCalculator.getDataDetailPosition( viewidx );
            // Skips neighbours outside the laid-out view or outside prices. At the first or last
            // bar only two candidates are checked, and with one bar only one.
            if( dtlPos == null || (idx+n) > (prices.length-1) || (idx+n) < 0)
            {
                // 参照位置外であればスキップ
                continue;                
            }
            // 時系列配列Index値 取得
            int    dataIdx = getChartPriceIndexOffset(idx+n);
            // データX座標を取得
            int  temp_posX = dtlPos.getStandardPosition();
            // チャートデータ(ローソク足データ)を取得
            ChartPrice priceData = getChartPriceFromIndexOffset( idx+n , dataIdx );
            if( priceData == null )
            {
                // Stops the whole search without repainting. magnetPointPaintFlg was already reset
                // above, so no magnet point is drawn, even if an earlier neighbour matched.
                return;
            }

            // 値
            double     temp_PriceValue = 0;
            ZTNumber     temp_ViewPriceValue = null;


            // Each chart type picks the candidate values that the cursor can snap to. temp_dist is
            // a squared pixel distance from calcDist.
            switch (chartType) {
                case LINE_BID:      /* ﾗｲﾝ表示:ﾋﾞｯﾄ  */
                case LINE_ASK:      /* ﾗｲﾝ表示:ｱｽｸ    */
                    {
                        // CLOSE
                        double CLOSE = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().
                                        getSelectType(), ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().
                                        getSelectType(), ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);


                        // マグネットポイントとの 距離計算
                        temp_dist      = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = CLOSE;
                        temp_ViewPriceValue = CLOSE_ZTNumber;

                        break;
                    }     
                // Bid close and ask close are both candidates. On equal distance the bid value is
                // kept, because the replacement test is strict.
                case BID_ASK:       /* BIDASK表示     */
                        // CLOSE
                        double BIDCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber BIDCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, BIDCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = BIDCLOSE;
                        temp_ViewPriceValue = BIDCLOSE_ZTNumber;

                        // CLOSE
                        double ASKCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber ASKCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_ASK = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, ASKCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_ASK = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_ASK);

                        // マグネット 近い方でポイントの調整
                        if( temp_dist      > temp_dist_ASK )
                        {
                            // The ask point wins only when it is strictly nearer than the bid
                            // point.
                            temp_dist = temp_dist_ASK;
                            temp_posY = temp_posY_ASK;
                            temp_PriceValue = ASKCLOSE;
                            temp_ViewPriceValue = ASKCLOSE_ZTNumber;
                        }

                        break;
                // Open, close, low and high are tested in that order. A later value replaces the
                // current one only when it is strictly nearer, so on a tie the earlier value in
                // that order stays.
                case CANDLE_BID:    /* ﾛｰｿｸ足表示:ﾋﾞｯﾄ*/
                case CANDLE_ASK:    /* ﾛｰｿｸ足表示:ｱｽｸ  */
                    {

                        // OPEN
                        double OPEN = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.OPEN).doubleValue();
                        ZTNumber OPEN_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.OPEN);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, OPEN, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = OPEN;
                        temp_ViewPriceValue = OPEN_ZTNumber;

                        // CLOSE
                        double CLOSE = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_CLOSE = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_CLOSE = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_CLOSE);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_CLOSE )
                        {
                            // Close replaces open when it is strictly nearer.
                            temp_dist = temp_dist_CLOSE;
                            temp_PriceValue = CLOSE;
                            temp_ViewPriceValue = CLOSE_ZTNumber;
                            temp_posY = temp_posY_CLOSE;
                        } else if(temp_dist == temp_dist_CLOSE){
                            if( temp_posY > temp_posY_CLOSE )
                            {
                                // When open and close are equally near, the one with the smaller
                                // screen Y wins, the point drawn higher. For example, open at Y
                                // 120 and close at Y 100, both 10px from a cursor at Y 110, gives
                                // close.
                                temp_dist = temp_dist_CLOSE;
                                temp_PriceValue = CLOSE;
                                temp_ViewPriceValue = CLOSE_ZTNumber;
                                temp_posY = temp_posY_CLOSE;
                            }
                        }

                        // LOW
                        double LOW = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.LOW).doubleValue();
                        ZTNumber LOW_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.LOW);
                        // マグネットポイント計算
                        int temp_posY_LOW = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, LOW, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_LOW = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_LOW);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_LOW )
                        {
                            temp_dist = temp_dist_LOW;
                            temp_PriceValue = LOW;
                            temp_ViewPriceValue = LOW_ZTNumber;
                            temp_posY = temp_posY_LOW;
                        }

                        // HIGH
                        double HIGH = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.HIGH).doubleValue();
                        ZTNumber HIGH_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.HIGH);
                        // マグネットポイント計算
                        int temp_posY_HIGH = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, HIGH, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_HIGH = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_HIGH);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_HIGH )
                        {
                            temp_dist = temp_dist_HIGH;
                            temp_PriceValue = HIGH;
                            temp_ViewPriceValue = HIGH_ZTNumber;
                            temp_posY = temp_posY_HIGH;
                        }

                        break;
                    }
                // Heikin-ashi values come from the HEIKIN_ASHI calculator, not from priceData.
                // Without that calculator or its data the search stops without repainting.
                case AVE_KOMA_CANDLE_BID:   /* 平均足ﾛｰｿｸ足表示:ﾋﾞｯﾄ */
                case AVE_KOMA_CANDLE_ASK:   /* 平均足ﾛｰｿｸ足表示:ｱｽｸ  */
                {
                    // 平均足データ
                    TechnicalDetailData[] HEIKINASHI_DATA = null;
                    TechnicalDetailData[] HEIKINASHI_DATA_KOMA = null;

                    // 平均足
                    if( calculations.containsKey( ChartConstants.Technicals.HEIKIN_ASHI ) )
                    {
                        // 平均足データ 計算機取得
                        HeikinAshiCalculationData calc = (HeikinAshiCalculationData) calculations.get(ChartConstants.Technicals.HEIKIN_ASHI);
                        if (calc == null)
                        {
                            return;
                        }
                        // 平均足データ配列取得
                        HEIKINASHI_DATA = calc.getIndexTechnicalDetailData( idx+n );
                        if( HEIKINASHI_DATA == null )  return;
                        // Fewer than four values ends the search. The code reads index 0 as open,
                        // 1 as high, 2 as low and 3 as close.
                        if( HEIKINASHI_DATA.length >= 4 )
                        {
                            // 取得データがチャートデータに存在する場合

                            // 時系列配列Index値 取得
                            getChartPriceKomaIndexOffset(idx+n);

                            // OPEN
                            double OPEN = HEIKINASHI_DATA[0].getValue().doubleValue();

                            // マグネットポイント計算
                            temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, OPEN, scaleReverse);
                            // マグネットポイントとの 距離計算
                            temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                            temp_PriceValue = OPEN;

                            // CLOSE
                            double CLOSE = HEIKINASHI_DATA[3].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_CLOSE = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, CLOSE, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_CLOSE = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_CLOSE);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_CLOSE )
                            {
                                temp_dist = temp_dist_CLOSE;
                                temp_PriceValue = CLOSE;
                                temp_posY = temp_posY_CLOSE;
                            } else if( temp_dist == temp_dist_CLOSE ){
                                // Open and close are equally near and at the same Y here, so close
                                // is taken. When they are equally near but at different Y, open
                                // stays.
                                if( temp_posY == temp_posY_CLOSE){
                                    temp_dist = temp_dist_CLOSE;
                                    temp_PriceValue = CLOSE;
                                    temp_posY = temp_posY_CLOSE;
                                }
                            }

                            // LOW
                            double LOW = HEIKINASHI_DATA[2].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_LOW = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, LOW, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_LOW = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_LOW);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_LOW )
                            {
                                temp_dist = temp_dist_LOW;
                                temp_PriceValue = LOW;
                                temp_posY = temp_posY_LOW;
                            }

                            // HIGH
                            double HIGH = HEIKINASHI_DATA[1].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_HIGH = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, HIGH, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_HIGH = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_HIGH);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_HIGH )
                            {
                                temp_dist = temp_dist_HIGH;
                                temp_PriceValue = HIGH;
                                temp_posY = temp_posY_HIGH;
                            }

                            // Leaves the switch only when all four values were evaluated. Every
                            // other path in this case returns.
                            break;
                        }else{
                            return;
                        }
                    }
                    else
                    {
                        // 平均足の計算データがないので 処理中断
                        return;
                    }
                }
                default:
                    break;
            }

            // ------------------------
            // 初回判定のみ: 距離の2乗が225未満(15px以内)であれば採用
            // ------------------------
            if( temp_minDist < 0 )
            {
                // マグネット初期化時のみ
                if( 225 > temp_dist )
                {
                    // The first accepted candidate must have a squared distance below 225, so it
                    // must lie within 15px. For example, dx 9 and dy 11 gives 81 + 121 = 202,
                    // which is accepted. dx 12 and dy 9 gives 144 + 81 = 225, which is rejected.
                    // While temp_minDist is still -1, the block below can never fire, because
                    // distances are never negative. This gate is the only way to get the first
                    // match.
                    temp_minDist         = temp_dist;
                    magnetPointX         = temp_posX;
                    magnetPointY         = temp_posY;
                    magnetPointX_left    = dtlPos.getLeft();
                    magnetPointX_width   = dtlPos.getWidth();
                    magnetPointX_offset  = dataIdx;
                    magnetPointX_price   = priceData;
                    magnetPointX_dataDateTime = priceData.getDateTime();
                    // The TICK time is taken from the HIGH entry whichever value was snapped, and
                    // from commodityValue rather than from the chart manager's commodity.
                    magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                    magnet_PriceValue    = temp_PriceValue;
                    magnet_ViewPriceValue    = temp_ViewPriceValue;

                    // マグネット 仮描画フラグ ＯＮ
                    check_flg = true;
                }
            }
            
            // --------------------------------------------
            // マグネットポイント
            // マグネット 距離が一番短い位置と対象 X Y 座標取得
            // --------------------------------------------
            if( temp_minDist > temp_dist )
            {
                // より近いデータで座標を更新
                temp_minDist         = temp_dist;
                // Later candidates replace the match only when strictly nearer. Because n runs 1,
                // 0, -1, the right-hand neighbour wins a tie, then the cursor bar. A candidate
                // that is already accepted also passes through here, with no effect.
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }


        }

        // Published only after the loop, so painting never sees a half-searched state from this
        // call.
        magnetPointPaintFlg = check_flg;

        // マグネットポイントを 再描画して更新(準備完了後に 描画位置を決定)
        repaint();
    }

    /**
     * マグネットポイント計算(X方向の距離で判定)
     * @param source ユーザーの操作カーソル位置
     */
    private void calcMeasureMagnetPoint(MouseEvent source)
    {
        // マグネットポイント 仮描画フラグを リセット
        magnetPointPaintFlg = false;


        // -------------------------------------------------------------------
        // 計算用変数準備
        // -------------------------------------------------------------------
        // マウスカーソル 座標の取得(スクリーン座標をコンポーネント座標に変換)
        SwingUtilities.convertPointFromScreen( source.getPoint(), this );

        // カーソル位置
        int mouseMoveX = (int)source.getPoint().getX();
        int mouseMoveY = (int)source.getPoint().getY();
        
        // 最小最大値 取得
        double MinValue = minMaxNumber.getMin().doubleValue();
        double MaxValue = minMaxNumber.getMax().doubleValue();

        // ---------------------------------
        // カーソル位置のチャートデータ位置取得
        // ---------------------------------
        int idx = convertPointToChartPriceIndex(source.getPoint());

        // 最短距離(未検出の間は負)
        int temp_minDist = -1;
        // マグネット距離
        int  temp_dist      = 0;
        // 親換算 Y座標
        int  temp_posY      = 0;
        // マグネットポイント検出フラグ
        boolean check_flg   = false;


        // マグネットポイントカーソル移動初期化(後で再計算)
        magnetPointX         = mouseMoveX;          // マグネット用カーソル位置(ポイントX座標) 初期化
        // Same reset as in calcMagnetPoint. With no match the cursor position and a price of 0 are
        // kept.
        magnetPointY         = mouseMoveY;          // マグネット用カーソル位置(ポイントY座標) 初期化
        magnet_PriceValue    = 0;                   // マグネット用カーソル位置(価格位置)      初期化
        magnet_ViewPriceValue    = null;                   // マグネット用カーソル位置(価格位置)      初期化


        // ---------------------------------
        // カーソル位置±1データの範囲を 判定
        // ---------------------------------
        for (int n = 1; n >= -1; --n)
        {
            // 描画範囲インデックス調整(カーソル位置の±1 のデータを参照)
            int viewidx = (idx - this.viewFrom)+n;

            // 新規表示データ取得
            DataDetailPosition dtlPos = scaleCalculator.getDataDetailPosition( viewidx );
            // Same range check as in calcMagnetPoint: neighbours outside the view or outside
            // prices are skipped.
            if( dtlPos == null || (idx+n) > (prices.length-1) || (idx+n) < 0)
            {
                // 参照位置外であればスキップ
                continue;                
            }
            // 時系列配列Index値 取得
            int    dataIdx = getChartPriceIndexOffset(idx+n);
            // データX座標を取得
            int  temp_posX = dtlPos.getStandardPosition();
            // チャートデータ(ローソク足データ)を取得
            ChartPrice priceData = getChartPriceFromIndexOffset( idx+n , dataIdx );
            if( priceData == null )
            {
                // Ends without repainting and with the paint flag still false.
                return;
            }

            // 値
            double     temp_PriceValue = 0;
            ZTNumber     temp_ViewPriceValue = null;


            // All candle, line and heikin-ashi types snap to the close of priceData. Heikin-ashi
            // values are not used here.
            switch (chartType) {
                case LINE_BID:      /* ﾗｲﾝ表示:ﾋﾞｯﾄ  */
                case LINE_ASK:      /* ﾗｲﾝ表示:ｱｽｸ    */
                case CANDLE_BID:    /* ﾛｰｿｸ足表示:ﾋﾞｯﾄ*/
                case CANDLE_ASK:    /* ﾛｰｿｸ足表示:ｱｽｸ  */
                case AVE_KOMA_CANDLE_BID:   /* 平均足ﾛｰｿｸ足表示:ﾋﾞｯﾄ */
                case AVE_KOMA_CANDLE_ASK:   /* 平均足ﾛｰｿｸ足表示:ｱｽｸ  */
                    {
                        // CLOSE
                        double CLOSE = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);


                        // マグネットポイントとの 距離計算
                        temp_dist      = Math.abs((mouseMoveX - temp_posX));
                        temp_PriceValue = CLOSE;
                        temp_ViewPriceValue = CLOSE_ZTNumber;

                        break;
                    }     
                // Both candidates share the same X, so the X distance is equal. The choice between
                // bid and ask is therefore made by vertical distance to the cursor.
                case BID_ASK:       /* BIDASK表示     */
                        // CLOSE
                        double BIDCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber BIDCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, BIDCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = Math.abs((mouseMoveX - temp_posX));
                        temp_PriceValue = BIDCLOSE;
                        temp_ViewPriceValue = BIDCLOSE_ZTNumber;

                        // CLOSE
                        double ASKCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber ASKCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_ASK = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, ASKCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_ASK = Math.abs((mouseMoveX - temp_posX));

                        // マグネット Y方向に近い方でポイントの調整
                        if( Math.abs(mouseMoveY - temp_posY) > Math.abs(mouseMoveY - temp_posY_ASK) )
                        {
                            // Ask replaces bid only when its line is strictly nearer in Y. On a
                            // tie, bid stays.
                            temp_dist = temp_dist_ASK;
                            temp_posY = temp_posY_ASK;
                            temp_PriceValue = ASKCLOSE;
                            temp_ViewPriceValue = ASKCLOSE_ZTNumber;
                        }

                        break;
                // For other chart types temp_dist and temp_posY keep the values left from the
                // previous loop pass, or their initial 0.
                default:
                    break;
            }

            // --------------------------------------------
            // マグネットポイント
            // マグネット 距離が一番短い位置と対象 X Y 座標取得
            // --------------------------------------------
            if( temp_minDist < 0 && temp_dist <= dtlPos.getWidth()/2 )
            {
                // 初回: データ幅の半分以内であれば採用
                temp_minDist         = temp_dist;
                // The first match must lie within half the bar width, using integer division. For
                // example, width 9 gives 4, so a |dx| of 0 to 4 is accepted.
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }
            // Strictly nearer bars replace the match. Because n runs 1, 0, -1, a tie keeps the
            // right-hand bar.
            if( temp_minDist > temp_dist )
            {
                // より近いデータで座標を更新
                temp_minDist         = temp_dist;
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }


        }

        // Set once after the loop, as in calcMagnetPoint.
        magnetPointPaintFlg = check_flg;

        // マグネットポイントを 再描画して更新(準備完了後に 描画位置を決定)
        repaint();
    }


    /**
     * 距離計算(距離の2乗)
     * @param mouseX カーソル位置X
     * @param mouseY カーソル位置Y
     * @param barX   データ位置X
     * @param barY   データ位置Y
     * @return 距離の2乗
     */
    private int calcDist(int mouseX, int mouseY, int barX, int barY)
    {
        int temp_dist      = 0;
        // Example: mouse (10, 20) and bar (13, 24) gives 9 + 16 = 25, the square of a 5px
        // distance.
        temp_dist      = (mouseX - barX )*(mouseX - barX ) + (mouseY - barY )*(mouseY - barY );
        return temp_dist;
    }

    /**
     * Y位置調整
     * @param vt        表示方向 (負なら上側、それ以外は下側)
     * @param fontSize  フォントサイズ
     * @param y         Y位置
     * @return Y位置
     */
    private int getYPos(int vt, int fontSize, double y)
    {
        int retPos = 0;
        // 表示位置の調整
        if( vt < 0 )
        {
            // 上側に表示
            retPos = (int) (y - fontSize);
        }else{
            // 下側に表示
            retPos = (int) (y + fontSize + 15);
        }
        return retPos;
    }
}
