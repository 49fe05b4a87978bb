/*
 * Provides a calendar box editor for an order's expiry date, returned as an STExpDate paired with
 * the term type fixed at construction. The constructor takes the trade master and web
 * communication manager from the toolkit and forces the default font size on macOS. It then
 * creates the box, wires the delegate as the other editors do, and finally calls setTermType to
 * restrict which dates can be picked. For LIMITTIME, the allowed range comes from the server time.
 * For any other type, both the range and the exact selectable days come from the trade master's
 * expiration dates.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 注文日付を選択するエディタです。<br>
 * 
 * 
 */
public class OrderDateEditor extends TradeEditor<STExpDate> implements ActionListener {
    /**
     * カレンダー入力ボックス。
     */
    protected RichCalendarBox box;

    /**
     * トレードマスター。
     */
    private F1TradeMaster tm = null;

    /**
     * Used only by setTermType to read the server date-time.
     */
    private WebComManager wm = null;

    /**
     * Chooses the branch in setTermType and is attached to every value that getValue returns.
     */
    private final F1TradeMaster.TermType type;

    /**
     * このクラスの新しいインスタンスを生成します。<br>
     * 
     * @param factory
     *            コンポをJavaSwingコンポに組み立てるファクトリ
     * @param toolKit
     *            FOREX1ツールキット
     * @param delegate
     *            コンポがイベントを委譲するスクリプトのプロキシ
     * @param type
     *            期間タイプ
     * @param size
     *            フォントサイズ
     */
    public OrderDateEditor(BasicCompoFactory factory, F1RichToolKit toolKit, RelayAction delegate,
            F1TradeMaster.TermType type, RichCalendarBox.DateFontSize size) {
        // Assigned before anything else because setTermType reads it at the end of the
        // constructor.
        this.type = type;
        // トレードマスターを取得
        tm = toolKit.getTradeMaster();
        wm = toolKit.getWebComManager();
        // Macの場合は既定のフォントサイズを使う
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // The lowercased name is matched by prefix, so "Mac OS X" becomes "mac os x" and
            // matches; the caller's size is then ignored.
            size = RichCalendarBox.DateFontSize.DEFAULT;
        }
        // コンポを生成
        box = factory.createCalendarBox(1, size);
        // 内部リスナを接続
        delegate.addActionListener(this);
        // スクリプトからの編集を可にする。
        box.setAction(delegate);
        // Must run last, since it needs box, tm, wm and type to be set.
        setTermType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getComponent() {
        return box;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public STExpDate getValue() {
        ZTDateTime date = box.getDate();
        // The result is never null; an empty box yields an STExpDate with a null date that still
        // carries the term type.
        if (date != null)
            return new STExpDate(date, type);
        else
            return new STExpDate(null, type);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean b) {
        // No flag is kept here; enabled state lives only in the box.
        box.setEnabled(b);
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public void setValue(STExpDate date) {
        // A null argument clears the box rather than leaving the previous date.
        if (date != null)
            box.setDate(date.getDate());
        else
            box.setDate(null);
    }

    /**
     * 有効期間の選択できる日付を設定します。<br>
     */
    protected void setTermType() {
        // 期間タイプがリミットタイムの場合
        if (type == F1TradeMaster.TermType.LIMITTIME) {
            // Limits are derived from the server's clock rather than the local one.
            ZTDateTime serverDateTime = wm.getServerDateTime();
            // Both limits come from the trade master for the same server time, keeping the range
            // consistent.
            ZDate minDate = tm.getLimitTimeMinDate(serverDateTime);
            ZDate maxDate = tm.getLimitTimeMaxDate(serverDateTime);
            // リミットタイムの最少日を設定
            box.setMinDate(new ZTDateTime(minDate));
            // リミットタイムの最大日を設定
            box.setMaxDate(new ZTDateTime(maxDate));
            // Today
            box.setToday(new ZTDateTime(minDate));
            // 全て選択可能にする。
            box.setSelectableDateSet(null);
        }
        // 期間タイプが期間の場合
        else {
            // When this is null or empty, the box's range, today and selectable set are left
            // unchanged.
            ZDate[] expirationDates = tm.getExpirationDates();
            if (expirationDates != null && expirationDates.length > 0) {
                ArrayList<ZTDateTime> selectableDateSet = new ArrayList<ZTDateTime>();
                ZTDateTime min = null;
                ZTDateTime max = null;
                for (ZDate date : expirationDates) {
                    ZTDateTime tDate = new ZTDateTime(date);
                    if (tDate != null) {
                        // Keeps the running minimum; on the first pass min is null and tDate is
                        // taken. For dates 10, 5, 20, min goes 10, 5, 5 and max goes 10, 10, 20.
                        min = min != null && tDate.compareTo(min) >= 0 ? min : tDate;
                        max = max != null && tDate.compareTo(max) <= 0 ? max : tDate;
                        // Order and duplicates from the trade master are kept as given.
                        selectableDateSet.add(tDate);
                    }
                }
                // 直近の期間日を設定
                box.setMinDate(min);
                // 最大の期間日を設定
                box.setMaxDate(max);
                // 営業日を設定
                box.setToday(new ZTDateTime(tm.getBusinessDay()));
                // 期間で選択できる日付を設定
                box.setSelectableDateSet(selectableDateSet.toArray(new ZTDateTime[selectableDateSet.size()]));
            }
        }
    }

    /**
     * {@inheritDoc}
     * <ul>
     * <li>いずれかの項目が選択されるとチェンジリスナを起動する</li>
     * </ul>
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The method fires unconditionally, so every action event from the delegate is reported as
        // a change.
        fireChangeEvent();
    }
}
