/*
 * Computes the DMI lines (+DI, -DI, ADX and ADXR) for every bar of a price series and serves them
 * to the chart. calculation walks priceDatas once and stores each bar's raw true range and
 * plus/minus directional movement in a fresh list of DmiData. It then passes that list through
 * calcDMIMA three times, then calcDMIDI, calcDMIDX, calcDMIADX and calcDMIADXR; each step reads
 * the fields the step before it wrote at the same index. The finished list replaces calcTechDatas,
 * which getIndexTechnicalDetailData and getMinMaxNumber read. setProperties must run before
 * calculation, because the periods and visibility flags come from the properties it caches.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * DMIの計算を行うクラス
 * 
 */
public class DirectionalMovementIndexCalculationData extends AbstractChartDataCalculation {
    
    /**
     * Technical type that getIdentifier reports for every instance.
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.DIRECTIONAL_MOVEMENT_INDEX;

    /**
     * Cached by setProperties with its DMI type, so periods, flags and ruler info can be read
     * without casting; calculation, getMinMaxNumber and DmiData's min/max methods all read it.
     */
    private DirectionalMovementIndexProperties properties;
    
    
    /**
     * Rebuilds the whole DMI series from priceDatas and publishes it in calcTechDatas. It returns
     * false, leaving the old series in place, when the commodity, properties or prices are
     * missing, and it throws ClassCastException when the properties belong to another technical.
     * The steps run in dependency order: raw values, smoothed averages, DI, then DX and ADX only
     * when ADX or ADXR is shown, and ADXR last because it averages ADX values.
     */
    @Override
    public synchronized boolean calculation(ChartConstants.SelectType selectType, ZTCommodity commodity) throws ClassCastException {
        if (commodity ==null || technicalProperties == null || priceDatas == null){
            return false;
        }
        if (!(technicalProperties instanceof DirectionalMovementIndexProperties)){
            throw new ClassCastException();
        }
        this.commodity = commodity;
        // A new list on each run, so nothing from an earlier calculation survives; other readers
        // see it only after every step has finished.
        CopyOnWriteArrayList<CalculationTechnicalData> calDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();
        // Periods are whole bars: intValue drops any fraction, and the values are cast back to int
        // for the averaging steps.
        double trDmi = properties.getTrDmi().intValue();
        double pdiDmi = properties.getPdiDmi().intValue();
        double mdiDmi = properties.getMdiDmi().intValue();
        double adxDmi = properties.getAdxDmi().intValue();
        double adxrDmi = properties.getAdxrDmi().intValue();
        boolean pdiDmiFlg = properties.isPdiDmiVisible();
        boolean mdiDmiFlg = properties.isMdiDmiVisible();
        boolean adxDmiFlg = properties.isAdxDmiVisible();
        boolean adxrDmiFlg = properties.isAdxrDmiVisible();
        // Start index handed to every step; each helper may move its own copy forward, but this
        // value stays 0.
        int st = 0;
        int max = priceDatas.length;
        // Holds the price array's monitor for the whole derivation, so code that also synchronizes
        // on the array waits until the series is built.
        synchronized (priceDatas) {
            // -1.0 marks "no value". Bar 0 has no previous bar, so its entry keeps all three
            // markers and the averaging step later skips it.
            double pdiDm = -1.0,mdiDm = -1.0,trRaw = -1.0;
            DmiData today;
            ChartPrice priceData,yesterday;
            
            for(int i = st; i < max; i++){
                // Only from the second bar on, since every raw value compares a bar with the one
                // before it.
                if(i >= st + 1){
                    priceData = priceDatas[i];
                    yesterday = priceDatas[i - 1];
                    
                    // selectType is passed through to selectionData, which supplies each bar's
                    // high, low and close.
                    double yHigh = this.selectionData(yesterday,  selectType, ChartConstants.SelectValue.HIGH).doubleValue();
                    double yLow = this.selectionData(yesterday,  selectType, ChartConstants.SelectValue.LOW).doubleValue();
                    double high = this.selectionData(priceData,  selectType, ChartConstants.SelectValue.HIGH).doubleValue();
                    double low = this.selectionData(priceData,  selectType, ChartConstants.SelectValue.LOW).doubleValue();
                    // Reset for each bar. The tests below are not exclusive, and each later match
                    // overwrites the earlier ones, so their order decides the result.
                    pdiDm = -1.0;
                    mdiDm = -1.0;
                    
                    // 上方ブレイク
                    if (yHigh < low){
                        // Example: previous high/low 10/8 and bar 13/11 give +DM 3; the
                        // upward-shift test below also matches and writes the same 3.
                        pdiDm = high - yHigh;
                    }
                    
                    // ブレイクなしの上方シフト
                    if(yHigh <= high && yLow <= low){
                        // Example: previous 10/8 and bar 12/9 give +DM 2; -DM stays -1.0 until the
                        // cleanup below turns it into 0. An equal high with a higher low gives 0
                        // here, and the containment test then zeros both.
                        pdiDm = high - yHigh;
                    }
                    
                    // 下方ブレイク
                    if (yLow > high){
                        // Example: previous 10/8 and bar 7/5 give -DM 3; the downward-shift test
                        // below matches too and keeps 3.
                        mdiDm = yLow - low;
                    }
                    
                    // ブレイクなしの下方シフト
                    if(yHigh >= high && yLow >= low){
                        // An equal low with a lower high also meets the containment test below,
                        // which resets both values to zero.
                        mdiDm = yLow - low;
                    }
                    
                    // 同値（ニュートラルと判断し両方ゼロにする）
                    if(yHigh == high && yLow == low){
                        pdiDm = 0.0;
                        mdiDm = 0.0;
                    }
                    
                    // 内包（ニュートラルと判断し両方ゼロにする）
                    if(yHigh >= high && yLow <= low){
                        // Example: previous 10/8 and bar 9/8.5 sit inside the earlier range, so
                        // both values end at 0.
                        pdiDm = 0.0;
                        mdiDm = 0.0;
                    }
                    
                    // 外包（値幅の大きい方を採用）
                    if ((yHigh <= high) && (yLow >= low)){
                        // Example: previous 10/8 and bar 11/6 extend 1 up and 2 down, so -DM = 2,
                        // and the cleanup below sets +DM to 0. Equal extensions cancel each other
                        // out.
                        if ((high - yHigh) > (yLow - low)){
                            pdiDm = high - yHigh;
                        }
                        if ((high - yHigh) < (yLow - low)){
                            mdiDm = yLow - low;
                         }
                         if ((high - yHigh) == (yLow - low)){
                            pdiDm = 0.0;
                            mdiDm = 0.0;
                        }
                    }
                    
                    // Keeps at most one side positive and turns the other side's -1.0 into 0.
                    // Every combination of high and low comparisons meets at least one test above,
                    // so from bar 1 on both values end at zero or more.
                    if (pdiDm > 0) mdiDm = 0.0;
                    if (mdiDm > 0) pdiDm = 0.0;
                    
                    trRaw = -1.0;
                    
                    // True range is the largest of the bar's range and its distances from the
                    // previous close. Example: high 12, low 9 and previous close 8 give max(3, 4,
                    // -1) = 4.
                    trRaw = Math.max(high - low, high - this.selectionData(yesterday,  selectType, ChartConstants.SelectValue.CLOSE).doubleValue());
                    
                    trRaw = Math.max(trRaw, this.selectionData(yesterday,  selectType, ChartConstants.SelectValue.CLOSE).doubleValue() - low);
                    
                }
                // Stores bar i's raw values at index i, so every later step can address a bar by
                // its price index; the list starts empty, so each pass appends.
                if(i < calDatas.size()){
                    today = (DmiData)calDatas.get(i);
                    today.setTrValue(trRaw);
                    today.setPdmValue(pdiDm);
                    today.setMdmValue(mdiDm);
                    calDatas.set(i, today);
                }else{
                    today = new DmiData();
                    today.setTrValue(trRaw);
                    today.setPdmValue(pdiDm);
                    today.setMdmValue(mdiDm);
                    calDatas.add(i, today);
                }
            }
            
            // Each series uses its own period; entries before a series' first average keep the
            // DmiData default of 0.0 for it.
            this.calcDMIMA(calDatas, (int)trDmi, 1, st, max);
            this.calcDMIMA(calDatas, (int)pdiDmi, 2, st, max);
            this.calcDMIMA(calDatas, (int)mdiDmi, 3, st, max);
            
            // DI divides the averages written just above, so it must follow all three calls.
            this.calcDMIDI(calDatas, st, max);
            
            // DX and ADX are also computed when only ADXR is shown, because ADXR is built from ADX
            // values.
            if(adxDmiFlg || adxrDmiFlg){
                this.calcDMIDX(calDatas, st, max);
                this.calcDMIADX(calDatas, (int)adxDmi, st, max);
            }
            if(adxrDmiFlg) {
                this.calcDMIADXR(calDatas, adxrDmi, st, max);
            }
        }
        // Published only after every step, replacing the previous series in one assignment.
        calcTechDatas = calDatas;
        return true;
    }
    /**
     * TR(PDM,MDM)の移動平均の算出
     * 
     * @param calDatas　計算データ
     * @param targetPeriod　ターゲット期間
     * @param selCon　区別コンスト
     * @param st　開始
     * @param max　最大
     */
    private void calcDMIMA(CopyOnWriteArrayList<CalculationTechnicalData> calDatas, int targetPeriod, int selCon, int st, int max){
        // Smooths one raw series (selCon 1 = TR, 2 = +DM, 3 = -DM). It seeds with a simple
        // average, then applies avg = (prev x (n-1) + value) / n. It returns without writing when
        // fewer than period bars follow the start or the list is shorter than the price series.
        if(targetPeriod + st >= max){
            return;
        }
        if(calDatas.size() < max){
            return;
        }
        DmiData today,previousToday;
        double mau = 0.0;
        double ma = 0.0;
        double maTemp = 0.0;
        // Moves the start to the first bar whose raw value is not negative, which skips bar 0's
        // -1.0 marker; the caller's st is unchanged, and if no such bar exists the start stays
        // where it was.
        for(int loop = st; loop < max; loop++){
            
            today = (DmiData)calDatas.get(loop);
            double diCheck = 0.0;
            switch (selCon){
            case 1:
                diCheck = today.getTrValue();
                break;
            case 2:
                diCheck = today.getPdmValue();
                break;
            case 3:
                diCheck = today.getMdmValue();
                break;
            }
            if (diCheck >= 0.0){
                st = loop;
                break;
            }
        }
        // Checked again because the start may have moved forward.
        if (targetPeriod + st >= max) return;
        // Seed is the sum of the first period values. Example with period 3 and start 1: TR values
        // 2, 4 and 3 sum to 9, so index 3 gets 9 / 3 = 3.
        for(int loop=st; loop <= targetPeriod-1+st;loop++){
            today = (DmiData)calDatas.get(loop);
            double dm = 0.0;
            switch (selCon){
            case 1:
                dm = today.getTrValue();
                break;
            case 2:
                dm = today.getPdmValue();
                break;
            case 3:
                dm = today.getMdmValue();
                break;
            }
            mau += dm;
        }
        // The seed lands on the last bar of the seed window.
        if(targetPeriod-1+st < calDatas.size()){
            today = (DmiData)calDatas.get(targetPeriod-1+st);
            switch (selCon){
            case 1:
                    today.setTrMaValue(mau/targetPeriod);
                    break;
            case 2:
                    today.setPdmMaValue(mau/targetPeriod);
                    break;
            case 3:
                    today.setMdmMaValue(mau/targetPeriod);
                    break;
            }
            calDatas.set(targetPeriod-1+st, today);
        }else{
            today = new DmiData();
            switch (selCon){
            case 1:
                    today.setTrMaValue(mau/targetPeriod);
                    break;
            case 2:
                    today.setPdmMaValue(mau/targetPeriod);
                    break;
            case 3:
                    today.setMdmMaValue(mau/targetPeriod);
                    break;
            }
            
            calDatas.add(today);
        }
        // From the next bar on, each average folds in one new value and reads the previous bar's
        // average, so the order must stay ascending. Continuing the example, TR 6 at index 4 gives
        // (3 x 2 + 6) / 3 = 4.
        for(int loop=targetPeriod+st; loop<max; loop++){
            maTemp = 0.0;
            ma = 0.0;
            maTemp = 0.0;
            
            today = (DmiData)calDatas.get(loop);
            previousToday = (DmiData)calDatas.get(loop-1);
            
            switch (selCon){
            case 1:
                ma = today.getTrValue();
                maTemp = previousToday.getTrMaValue();
                break;
            case 2:
                ma = today.getPdmValue();
                maTemp = previousToday.getPdmMaValue();
                break;
            case 3:
                ma = today.getMdmValue();
                maTemp = previousToday.getMdmMaValue();
                break;
            }
            mau = (maTemp * (targetPeriod-1)) + ma;
            mau = mau/targetPeriod;
            if(loop < calDatas.size()){
                switch (selCon){
                case 1:
                        today.setTrMaValue(mau);
                        break;
                case 2:
                        today.setPdmMaValue(mau);
                        break;
                case 3:
                        today.setMdmMaValue(mau);
                        break;
                }
                calDatas.set(loop, today);
            }else{
                today = new DmiData();
                switch (selCon){
                case 1:
                        today.setTrMaValue(mau);
                        break;
                case 2:
                        today.setPdmMaValue(mau);
                        break;
                case 3:
                        today.setMdmMaValue(mau);
                        break;
                }
                
                calDatas.add(today);
            }
        }
    }
    /**
     * DMI(DI)の算出
     * 
     * @param calDatas　計算データ
     * @param st　開始
     * @param max　最大
     */
    private void calcDMIDI(CopyOnWriteArrayList<CalculationTechnicalData> calDatas, int st, int max){
        // Turns the smoothed averages into +DI = (+DM average / TR average) x 100, and -DI the
        // same way, for each bar from st to max. Example: a +DM average of 2 and a TR average of 4
        // give +DI 50. A TR average of 0 gives 0, and a negative average leaves the -1.0 marker,
        // so bars before the averages start get a DI of 0.
        if(calDatas.size() <= 0){
            return;
        }
        DmiData today;
        
        double pdiTemp = -1.0;
        double mdiTemp = -1.0;
        double pdiUpper,pdiLower,pdi,mdi;
        
        for(int loopC = st; loopC < max; loopC++){
            pdiUpper = -1.0;
            pdiLower = -1.0;
            pdi = -1.0;
            mdi = -1.0;
            if(loopC < calDatas.size()){
                today = (DmiData)calDatas.get(loopC);
            }else{
                today = new DmiData();
            }
            if(today.getTrMaValue() < 0.0 || today.getPdmMaValue() < 0.0){
            }else{
                if(today.getTrMaValue() > 0.0){
                    pdiUpper = today.getPdmMaValue();
                    pdiLower = today.getTrMaValue();
                    pdi = (pdiUpper / pdiLower) * 100;
                }else{
                    pdi = 0.0;
                }
            }
            if(today.getTrMaValue() < 0.0 || today.getMdmMaValue() < 0.0){
            }else{
                if(today.getTrMaValue() > 0.0){
                    pdiUpper = today.getMdmMaValue();
                    pdiLower = today.getTrMaValue();
                    mdi = (pdiUpper / pdiLower) * 100;
                }else{
                    mdi = 0.0;
                }
            }
            if(loopC < calDatas.size()){
                today.setPdiValue(pdi);
                today.setMdiValue(mdi);
                // Only strictly positive values are marked enabled, and only enabled values count
                // in DmiData's min and max.
                today.setPdiEnable(pdi > 0);
                today.setMdiEnable(mdi > 0);
                calDatas.set(loopC, today);
            }else{
                today = new DmiData();
                today.setPdiValue(pdi);
                today.setMdiValue(mdi);
                today.setPdiEnable(pdi > 0);
                today.setMdiEnable(mdi > 0);
                calDatas.add(today);
            }
        }
    }
    /**
     * DMI(DX)の算出
     * 
     * @param calDatas　計算データ
     * @param st　開始
     * @param max　最大
     */
    private void calcDMIDX(CopyOnWriteArrayList<CalculationTechnicalData> calDatas, int st, int max){
        // DX = |+DI - -DI| / (+DI + -DI) x 100 for each bar. Example: +DI 50 and -DI 20 give 30 /
        // 70 x 100, about 42.86. A negative DI marks the bar -1.0, and two zero DIs give 0. Only a
        // positive DX is flagged enabled, and calcDMIADX uses that flag to find where it starts.
        if(calDatas.size() <= 0){
            return;
        }
        DmiData today;
        double pdiUpper = 0.0, pdiLower = 0.0, pdiRankTemp = 0.0;
        double dx;
        for(int loopC = st; loopC< max; loopC++){
            dx = 0.0;
            pdiRankTemp = 0.0;
            
            // Reads every index up to max and relies on the list holding one entry per price bar,
            // as calculation builds it.
            today = (DmiData)calDatas.get(loopC);
            pdiUpper = today.getPdiValue() - today.getMdiValue();
            pdiLower = today.getPdiValue() + today.getMdiValue();
            
            if(today.getPdiValue() < 0.0 || today.getMdiValue() < 0.0){
                dx = -1.0;
            }else{
                if(pdiLower != 0.0){
                    dx = Math.abs(pdiUpper) / pdiLower * 100.0;
                }
                else{
                    dx = 0.0;
                }
            }
            if(loopC < calDatas.size()){
                today.setDxValue(dx);
                today.setDxEnable(dx > 0);
                calDatas.set(loopC, today);
            }else{
                today = new DmiData();
                today.setDxValue(dx);
                today.setDxEnable(dx > 0);
                calDatas.add(today);
            }
        }
    }
    /**
     * DMI(ADX)の算出
     * 
     * @param calDatas　計算データ
     * @param targetPeriod　ターゲット期間
     * @param st　開始
     * @param max　最大
     */
    private void calcDMIADX(CopyOnWriteArrayList<CalculationTechnicalData> calDatas, int targetPeriod, int st, int max){
        // Smooths DX the way calcDMIMA smooths raw values: a simple average of the first period DX
        // values from the first enabled one, then (previous ADX x (n-1) + DX) / n. It returns
        // early when too few bars remain or the list is longer than the price series.
        if(targetPeriod + st >= max){
            return;
        }
        if(calDatas.size() > max){
            return;
        }
        DmiData today,previousToday;
        double dx, dxOld;
        
        dx = 0.0;
        dxOld = 0.0;
        // Starts at the first bar with a positive, enabled DX, passing over the 0 and -1.0 values
        // of bars that come before DI exists.
        for(int loopCount = st; loopCount<max;loopCount++){
            today = (DmiData)calDatas.get(loopCount);
            if(today.getDxValue() > 0.0 && today.isDxEnable()){
                st = loopCount;
                break;
            }
        }
        if (targetPeriod + st >= max) return;
        // Example with period 3: DX values 30, 40 and 50 seed an ADX of 40 on the third bar; a
        // following DX of 10 gives (40 x 2 + 10) / 3 = 30.
        for(int i = st; i<=(targetPeriod-1 + st);i++){
            today = (DmiData)calDatas.get(i);
            dxOld +=today.getDxValue();
        }
        DmiData todayf,previousTodayf;
        double ma;
        
        if(targetPeriod-1+st < calDatas.size()){
            todayf = (DmiData)calDatas.get(targetPeriod-1+st); 
            todayf.setAdxValue(dxOld/targetPeriod);
            todayf.setAdxEnable(todayf.getAdxValue() > 0);
            calDatas.set(targetPeriod-1+st, todayf);
        }else{
            todayf = new DmiData(); 
            todayf.setAdxValue(dxOld/targetPeriod);
            todayf.setAdxEnable(todayf.getAdxValue() > 0);
            calDatas.add(todayf);
        }
        // Each step uses the previous bar's ADX, so this loop must run in ascending index order.
        for(int loopMa = targetPeriod+st;loopMa< max;loopMa++){
            todayf = (DmiData)calDatas.get(loopMa); 
            previousTodayf = (DmiData)calDatas.get(loopMa-1); 
            ma = ( (previousTodayf.getAdxValue() * (targetPeriod-1)) + todayf.getDxValue() ) / targetPeriod;
            if(loopMa < calDatas.size()){
                todayf.setAdxValue(ma);
                todayf.setAdxEnable(ma > 0);
                calDatas.set(loopMa, todayf);
            }else{
                todayf = new DmiData(); 
                todayf.setAdxValue(ma);
                todayf.setAdxEnable(ma > 0);
                calDatas.add(todayf);
            }
        }
    }
    /**
     * DMI(ADXR)の算出
     * 
     * @param calDatas　計算データ
     * @param targetPeriod　ターゲット期間
     * @param st　開始
     * @param max　最大
     */
    private void calcDMIADXR(CopyOnWriteArrayList<CalculationTechnicalData> calDatas, double targetPeriod, int st, int max){
        // Averages each bar's ADX with the ADX of the bar one period earlier, (ADX[i] + ADX[i-n])
        // / 2, starting n bars after the first enabled ADX. Example with n = 5 and the first ADX
        // at index 10: index 15 gets (ADX15 + ADX10) / 2.
        if(targetPeriod + st >= max) return;
        if(calDatas.size() > max){
            return;
        }
        DmiData today,todayOld;
        double adx, adxOld;
        
        adxOld = 0.0;
        // Starting from the first enabled ADX keeps the earlier bar of each pair inside the ADX
        // series rather than on a default 0.
        for(int loop = st; loop< max; loop++){
            today = (DmiData)calDatas.get(loop);
            if(today.getAdxValue() > 0.0 && today.isAdxEnable()){
                st = loop;
                break;
            }
        }
        if (targetPeriod + st >= max) return;
        // The period arrives as a double and is cast to int for every offset.
        for(int loopCount = (int)(targetPeriod + st); loopCount< max; loopCount++){
            adx = 0.0;
            today = (DmiData)calDatas.get(loopCount );
            todayOld = (DmiData)calDatas.get(loopCount -  (int)targetPeriod);
            
            adx = (today.getAdxValue() + todayOld.getAdxValue())/2.0;
            if(loopCount < calDatas.size()){
                today.setAdxrValue(adx);
                today.setAdxrEnable(adx > 0);
                calDatas.set(loopCount, today);
            }else{
                today = new DmiData();
                today.setAdxrValue(adx);
                today.setAdxrEnable(adx > 0);
                calDatas.add(today);
            }
        }
    }
    
    /**
     * The superclass accepts or rejects the properties first; once accepted, they are cached with
     * their DMI type, and properties of another technical would throw ClassCastException at this
     * cast.
     */
    @Override
    public boolean setProperties(TechnicalProperties properties) {
        if (!super.setProperties(properties)){
            return false;
        }
        this.properties = (DirectionalMovementIndexProperties)properties;
        return true;
    }
    
    
    @Override
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }
    /**
     * Returns four detail entries for the bar at index, in order +DI, -DI, ADX and ADXR, or null
     * before any calculation. Each label is the message for its line followed by that line's
     * period between the bracket messages. Each value is formatted to its line's decimal places
     * and parsed back into a ZTNumber. The enabled state comes from the bar and the visibility
     * from the properties.
     */
    @Override
    public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
        if (calcTechDatas == null || calcTechDatas.size() < 1){
            return null;
        }
        
        // Number of computed bars; calculation builds one entry per price bar.
        int max = calcTechDatas.size();
        DirectionalMovementIndexProperties dmiProp = (DirectionalMovementIndexProperties)technicalProperties;
        String left = ChartMessageManager.getMessage("BRACKET_LEFT");
        String right = ChartMessageManager.getMessage("BRACKET_RIGHT");
        String pdiName = ChartMessageManager.getMessage("DMI_PDI") + left + dmiProp.getPdiDmi() + right;
        String mdiName = ChartMessageManager.getMessage("DMI_MDI") + left + dmiProp.getMdiDmi() + right;
        String adxName = ChartMessageManager.getMessage("DMI_ADX") + left + dmiProp.getAdxDmi() + right;
        String adxrName = ChartMessageManager.getMessage("DMI_ADXR") + left + dmiProp.getAdxrDmi() + right;
        
        // An index out of range gets the same result as a format failure: ZTNumber.maxValue() with
        // enabled set to false.
        if(index < max && index >= 0){
            DmiData dmiTech = (DmiData)this.calcTechDatas.get(index);
            TechnicalDetailData[] tech = new TechnicalDetailData[4];
            ZTNumber pdi = null,mdi = null,adx = null,adxr = null;
            try{
                DecimalFormat pdiDf = getFormatter(dmiProp.getPdiDmiFloatPoint());
                DecimalFormat mdiDf = getFormatter(dmiProp.getMdiDmiFloatPoint());
                DecimalFormat adxDf = getFormatter(dmiProp.getAdxDmiFloatPoint());
                DecimalFormat adxrDf = getFormatter(dmiProp.getAdxrDmiFloatPoint());
                
                // Values pass through text so that each entry carries the rounding set by its
                // line's float-point property.
                pdi = new ZTNumber(pdiDf.format(dmiTech.getPdiValue()));
                mdi = new ZTNumber(mdiDf.format(dmiTech.getMdiValue()));
                adx = new ZTNumber(adxDf.format(dmiTech.getAdxValue()));
                adxr = new ZTNumber(adxrDf.format(dmiTech.getAdxrValue()));
                tech[0] = new TechnicalDetailData(pdiName,pdi,dmiProp.getPdiColor(),dmiTech.isPdiEnable(),dmiProp.isPdiDmiVisible());
                tech[1] = new TechnicalDetailData(mdiName,mdi,dmiProp.getMdiColor(),dmiTech.isMdiEnable(),dmiProp.isMdiDmiVisible());
                tech[2] = new TechnicalDetailData(adxName,adx,dmiProp.getAdxColor(),dmiTech.isAdxEnable(),dmiProp.isAdxDmiVisible());
                tech[3] = new TechnicalDetailData(adxrName,adxr,dmiProp.getAdxrColor(),dmiTech.isAdxrEnable(),dmiProp.isAdxrDmiVisible());
                return tech;
            }catch(NumberFormatException nfex){
                // 万が一ここに到達した場合は強制的に非表示に設定
                tech[0] = new TechnicalDetailData(pdiName,ZTNumber.maxValue(),dmiProp.getPdiColor(),false,dmiProp.isPdiDmiVisible());
                tech[1] = new TechnicalDetailData(mdiName,ZTNumber.maxValue(),dmiProp.getMdiColor(),false,dmiProp.isMdiDmiVisible());
                tech[2] = new TechnicalDetailData(adxName,ZTNumber.maxValue(),dmiProp.getAdxColor(),false,dmiProp.isAdxDmiVisible());
                tech[3] = new TechnicalDetailData(adxrName,ZTNumber.maxValue(),dmiProp.getAdxrColor(),false,dmiProp.isAdxrDmiVisible());
                return tech;
            }
        } else {
            TechnicalDetailData[] tech = new TechnicalDetailData[4];
            tech[0] = new TechnicalDetailData(pdiName,ZTNumber.maxValue(),dmiProp.getPdiColor(),false,dmiProp.isPdiDmiVisible());
            tech[1] = new TechnicalDetailData(mdiName,ZTNumber.maxValue(),dmiProp.getMdiColor(),false,dmiProp.isMdiDmiVisible());
            tech[2] = new TechnicalDetailData(adxName,ZTNumber.maxValue(),dmiProp.getAdxColor(),false,dmiProp.isAdxDmiVisible());
            tech[3] = new TechnicalDetailData(adxrName,ZTNumber.maxValue(),dmiProp.getAdxrColor(),false,dmiProp.isAdxrDmiVisible());
            return tech;
        }
    }
    /**
     * Gives the vertical range for bars st to ed. It returns an empty MinMaxNumber when there is
     * nothing to measure or st comes after ed, and the ruler's fixed positions when both are set.
     * Otherwise it calls the inherited overload with a third argument of 0.
     */
    @Override
    public synchronized MinMaxNumber getMinMaxNumber(int st, int ed) {
        if(commodity == null ||calcTechDatas == null || calcTechDatas.size() < 1 ||  st > ed){
            return new MinMaxNumber();
        }
        
        if(properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null &&properties.getRulerInfo().getMinPosition() != null){
            // Writes into the inherited minNumber and maxNumber fields, and the returned object is
            // built from them.
            maxNumber.set(properties.getRulerInfo().getMaxPosition());
            minNumber.set(properties.getRulerInfo().getMinPosition());
            return new MinMaxNumber(minNumber,maxNumber);
        }
        
        return getMinMaxNumber(st, ed, 0);
    }
    /**
     * DMI計算データ格納用クラス
     * 
     */
    protected class DmiData implements CalculationTechnicalData{
        /**
         * Per-bar record: raw values (tr, pdm, mdm), their smoothed averages (the Ma fields), then
         * pdi, mdi, dx, adx and adxr. -1.0 marks a value with no data, and a value never written
         * stays at the default 0.0.
         */
        private double trValue;
        private double pdiValue;
        private double mdiValue;
        private double adxValue;
        private double adxrValue;
        private double pdmValue;
        private double mdmValue;
        private double trMaValue;
        private double pdmMaValue;
        private double mdmMaValue;
        private double dxValue;
        /**
         * The calculation steps set the pdi, mdi, dx, adx and adxr flags to value > 0;
         * getMaxNumber and getMinNumber consider only the pdi, mdi, adx and adxr flags.
         */
        private boolean trEnable;
        private boolean pdiEnable;
        private boolean mdiEnable;
        private boolean adxEnable;
        private boolean adxrEnable;
        private boolean pdmEnable;
        private boolean mdmEnable;
        private boolean trMaEnable;
        private boolean pdmMaEnable;
        private boolean mdmMaEnable;
        private boolean dxEnable;
        
        public boolean equals(CalculationTechnicalData compareClass) {
            return false;
        }
        public CalculationTechnicalData clone() {
            return null;
        }
        /**
         * Largest enabled value among +DI, -DI, ADX and ADXR for this bar, formatted to the view
         * decimal places; DX is left out. With none enabled the result is Integer.MIN_VALUE.
         * Example: +DI 30 and ADX 25 enabled with -DI 40 disabled give 30.
         */
        public ZTNumber getMaxNumber() {
            double maxPrice = Integer.MIN_VALUE;
            if(pdiEnable){
                maxPrice = Math.max(maxPrice, pdiValue);
            }
            if(mdiEnable){
                maxPrice = Math.max(maxPrice, mdiValue);
            }
            if(adxEnable){
                maxPrice = Math.max(maxPrice, adxValue);
            }
            if(adxrEnable){
                maxPrice = Math.max(maxPrice, adxrValue);
            }
            // As an inner class it reads the outer properties and reconfigures the outer
            // formatter, and the new digit settings stay on that shared formatter after the call.
            int vdp = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(vdp);
            formatter.setMinimumFractionDigits(vdp);
            return new ZTNumber(formatter.format(maxPrice));
        }
        /**
         * Mirrors getMaxNumber: the smallest enabled value, or Integer.MAX_VALUE when none is
         * enabled.
         */
        public ZTNumber getMinNumber() {
            double minPrice = Integer.MAX_VALUE;
            if(pdiEnable){
                minPrice = Math.min(minPrice, pdiValue);
            }
            if(mdiEnable){
                minPrice = Math.min(minPrice, mdiValue);
            }
            if(adxEnable){
                minPrice = Math.min(minPrice, adxValue);
            }
            if(adxrEnable){
                minPrice = Math.min(minPrice, adxrValue);
            }
            int vdp = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(vdp);
            formatter.setMinimumFractionDigits(vdp);
            return new ZTNumber(formatter.format(minPrice));
        }
        public boolean isAdxEnable() {
            return adxEnable;
        }
        public boolean isAdxrEnable() {
            return adxrEnable;
        }
        public double getAdxrValue() {
            return adxrValue;
        }
        public double getAdxValue() {
            return adxValue;
        }
        public boolean isDxEnable() {
            return dxEnable;
        }
        public double getDxValue() {
            return dxValue;
        }
        public boolean isMdiEnable() {
            return mdiEnable;
        }
        public double getMdiValue() {
            return mdiValue;
        }
        public boolean isMdmEnable() {
            return mdmEnable;
        }
        public boolean isMdmMaEnable() {
            return mdmMaEnable;
        }
        public double getMdmMaValue() {
            return mdmMaValue;
        }
        public double getMdmValue() {
            return mdmValue;
        }
        public boolean isPdiEnable() {
            return pdiEnable;
        }
        public double getPdiValue() {
            return pdiValue;
        }
        public boolean isPdmEnable() {
            return pdmEnable;
        }
        public boolean isPdmMaEnable() {
            return pdmMaEnable;
        }
        public double getPdmMaValue() {
            return pdmMaValue;
        }
        public double getPdmValue() {
            return pdmValue;
        }
        public boolean isTrEnable() {
            return trEnable;
        }
        public boolean isTrMaEnable() {
            return trMaEnable;
        }
        public double getTrMaValue() {
            return trMaValue;
        }
        public double getTrValue() {
            return trValue;
        }
        protected void setAdxEnable(boolean adxEnable) {
            this.adxEnable = adxEnable;
        }
        protected void setAdxrEnable(boolean adxrEnable) {
            this.adxrEnable = adxrEnable;
        }
        protected void setAdxrValue(double adxrValue) {
            this.adxrValue = adxrValue;
        }
        protected void setAdxValue(double adxValue) {
            this.adxValue = adxValue;
        }
        protected void setDxEnable(boolean dxEnable) {
            this.dxEnable = dxEnable;
        }
        protected void setDxValue(double dxValue) {
            this.dxValue = dxValue;
        }
        protected void setMdiEnable(boolean mdiEnable) {
            this.mdiEnable = mdiEnable;
        }
        protected void setMdiValue(double mdiValue) {
            this.mdiValue = mdiValue;
        }
        protected void setMdmEnable(boolean mdmEnable) {
            this.mdmEnable = mdmEnable;
        }
        protected void setMdmMaEnable(boolean mdmMaEnable) {
            this.mdmMaEnable = mdmMaEnable;
        }
        protected void setMdmMaValue(double mdmMaValue) {
            this.mdmMaValue = mdmMaValue;
        }
        protected void setMdmValue(double mdmValue) {
            this.mdmValue = mdmValue;
        }
        protected void setPdiEnable(boolean pdiEnable) {
            this.pdiEnable = pdiEnable;
        }
        protected void setPdiValue(double pdiValue) {
            this.pdiValue = pdiValue;
        }
        protected void setPdmEnable(boolean pdmEnable) {
            this.pdmEnable = pdmEnable;
        }
        protected void setPdmMaEnable(boolean pdmMaEnable) {
            this.pdmMaEnable = pdmMaEnable;
        }
        protected void setPdmMaValue(double pdmMaValue) {
            this.pdmMaValue = pdmMaValue;
        }
        protected void setPdmValue(double pdmValue) {
            this.pdmValue = pdmValue;
        }
        protected void setTrEnable(boolean trEnable) {
            this.trEnable = trEnable;
        }
        protected void setTrMaEnable(boolean trMaEnable) {
            this.trMaEnable = trMaEnable;
        }
        protected void setTrMaValue(double trMaValue) {
            this.trMaValue = trMaValue;
        }
        protected void setTrValue(double trValue) {
            this.trValue = trValue;
        }
    }
}
