/*
 * Supplies the MDI desktop with the volatility tool page. The constructor reads the
 * "VolatilityCurPair" column infos from the toolkit's table manager once and converts them through
 * the currency volatility master. Every createContents call for "rich.volatility" then shares that
 * one array with a new VolatilityToolPage, and any other id gets null. initialize and dispose hold
 * no work.
 */
package jp.co.renrinia.forex1.rate;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class VolatilityToolFactory implements FrameContentsCreator {


    protected F1RichToolKit toolKit;
    protected ZPropertyDatabase proDB;

    private F1CurrencyVolatilityMaster.AllCPair[] defaultaVolatilityCurpairs;

    public VolatilityToolFactory(F1RichToolKit toolkit) {
        this.toolKit = toolkit;
        proDB = toolkit.getPropertyDB();


        // Runs in the constructor, so the toolkit's table manager and volatility master must
        // already be usable when the factory is built.
        defaultaVolatilityCurpairs = parseCurpairs(toolKit.getTableManager().getColumnInfos("VolatilityCurPair"));
    }

    @Override
    public FrameContents createContents(String id, FukugenParam opt) {


        if(id.equals("rich.volatility")) {
            return new VolatilityToolPage(toolKit, opt, defaultaVolatilityCurpairs,"VolatilityOptionMenu");
        }
        return null;
    }

    @Override
    public void initialize(MDIDesktopManager mdiManager) {

    }

    @Override
    public void dispose() {

    }

    protected F1CurrencyVolatilityMaster.AllCPair[] parseCurpairs(TableColumnInfo[] info){
        return toolKit.getCurrencyVolatilityMaster().setCurrencyPair(info);
    }

}
