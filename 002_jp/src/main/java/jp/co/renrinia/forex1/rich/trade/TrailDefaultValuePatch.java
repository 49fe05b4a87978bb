/*
 * One-time migration of per-commodity default trail widths held in a ZPropertyDatabase. patch
 * parses the saved list of code@value strings into a map. It then adds a default entry for each
 * commodity in F1CurrencyMaster that lacks one. Finally it writes the whole map back as a savable
 * list and sets a marker property, which makes later calls return immediately while that marker is
 * present.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 銘柄ごとのトレール既定値を補完して保存し直すパッチ。
 */
public class TrailDefaultValuePatch {
    /**
     * 保存済みのトレール既定値を読み込み、値のない銘柄には既定値を補って保存する。
     * @param database
     * @param curMaster
     */
    public static void patch(ZPropertyDatabase database, F1CurrencyMaster curMaster) {
        // 本パッチが適用された記録があれば何もしない
        if (database.getProperty("Rich.order-setting-ver") != null) {
            // Any non-null marker value skips the whole patch.
            return;
        }

        // 保存済みの「銘柄コード@トレール値」を読み込む
        HashMap<String,ZTNumber> trails = new HashMap<String, ZTNumber>();
        // Unchecked cast: a stored value that is not an ArrayList throws ClassCastException. When
        // the value is null, the map stays empty and every commodity receives the default.
        ArrayList<String> oldPairs = (ArrayList<String>)database.getProperty("TradeMaster.defaultTrail", null);
        Pattern pairPattern = Pattern.compile("^(\\w+)@(\\d+.\\d+)$");
        if (oldPairs != null) {
            for (String pair : oldPairs) {
                Matcher m = pairPattern.matcher(pair);
                if (m.matches()) {
                    trails.put(m.group(1), new ZTNumber(m.group(2)));
                }
            }
        }
        // A stored value that is not an Integer throws ClassCastException on this cast.
        int defaultPriceStep = (Integer)database.getProperty("Trail.default", 0);

        // 値のない銘柄には既定値を設定する
        for (STCurPair pair : curMaster.getCommodities()) {
            String code = pair.getCommodityCode();
            if (trails.get(code) == null) {
                // Built from the step and the pair's trail decimal length; a parsed saved value
                // always takes precedence.
                trails.put(code, new ZTNumber(defaultPriceStep, pair.getTrailFloatLength()));
            }
        }

        // 書き込み
        ArrayList<String> ps = new ArrayList<String>();
        // Codes that were saved but are absent from the current commodity list are kept. Because
        // HashMap order is unspecified, the written list has no fixed order.
        for (String code : trails.keySet()) {
            ZTNumber trail = trails.get(code);
            if (trail != null) {
                ps.add(code+ "@" + trail);
            }
        }
        // Replaces the saved list with the merged one, each entry written as the code, "@", and
        // the trail's string form.
        database.putSavableProperty("TradeMaster.defaultTrail", ps);
        // 本パッチを適用したので印を残す
        database.putTemporaryProperty("Rich.order-setting-ver", "1.1");
    }
}
