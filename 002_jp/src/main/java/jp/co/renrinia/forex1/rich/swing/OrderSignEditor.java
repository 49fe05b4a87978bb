package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 注文区分を選択するエディタです。<br>
 * 
 * 
 */
public class OrderSignEditor extends TradeEditor<F1TradeMaster.OrderSign> implements ActionListener {

    /**
     * 全区分文字。
     */
    private final String all = "全区分";

    /**
     * 売買文字。
     */
    private final String trade = "売買";

    /**
     * 決済文字。
     */
    private final String close = "決済";

    /**
     * 注文区分入力コンボボックス。
     */
    private final JComboBox combo;

    /**
     * 編集可否フラグ。
     */
    private boolean isEditable = true;

    /**
     * このクラスの新しいインスタンスを生成します。<br>
     * 
     * @param delegate
     *            コンポがイベントを委譲するスクリプトのプロキシ
     * @param factory
     *            コンポをJavaSwingコンポに組み立てるファクトリ
     * @param sign
     *            初期選択値
     */
    public OrderSignEditor(RelayAction delegate, BasicCompoFactory factory, F1TradeMaster.OrderSign sign) {

        // コンポを生成
        combo = factory.createJComboBox(null);
        // 内容を生成
        Object[] signs = { all, trade, close };
        // Items are the three String constants; getValue relies on identity comparison against
        // these same instances.
        combo.setModel(new DefaultComboBoxModel(signs));

        // 内部リスナを接続
        delegate.addActionListener(this);

        // スクリプトからの編集を可にする。
        combo.setAction(delegate);

        // フォントサイズを固定
        fixedFontSize(combo);

        // 設定
        setEditable(isEditable);
        // A null sign selects the all-categories entry.
        setValue(sign);
    }

    /**
     * {@inheritDoc}<br>
     * 
     * <ol>
     * <li>null - 全区分</li>
     * <li>{@link F1TradeMaster.OrderSign#OO OO} - 売買</li>
     * <li>{@link F1TradeMaster.OrderSign#OC OC} - 決済</li>
     * <li>{@link F1TradeMaster.OrderSign#LC LC} - 決済</li>
     * <li>{@link F1TradeMaster.OrderSign#OP OP} - 決済</li>
     * <li>{@link F1TradeMaster.OrderSign#SP SP} - 決済</li>
     * </ol>
     */
    @Override
    public void setValue(F1TradeMaster.OrderSign sign) {
        // Null means no filter and maps to the all-categories entry.
        if (sign == null) {
            combo.setSelectedItem(all);
            return;
        }
        // 売買
        switch (sign) {
        case OO:
            combo.setSelectedItem(trade);
            break;
        // 決済
        case OC:
        case LC:
        case OP:
        case SP:
            // Every close-type sign collapses to one close entry, so the specific sign is lost.
            combo.setSelectedItem(close);
            break;
        default:
            break;
        }
    }

    /**
     * {@inheritDoc}<br>
     * 
     * <ol>
     * <li>全区分 - null</li>
     * <li>売買 - {@link F1TradeMaster.OrderSign#OO OO}</li>
     * <li>決済 - {@link F1TradeMaster.OrderSign#OC OC}</li>
     * </ol>
     */
    @Override
    public F1TradeMaster.OrderSign getValue() {
        // Items are compared by reference, so only the field String instances match; equal strings
        // from elsewhere fall through to null.
        Object item = combo.getSelectedItem();
        // 全区分
        if (item == all)
            return null;
        // 売買
        else if (item == trade)
            return F1TradeMaster.OrderSign.OO;
        // 決済
        else if (item == close)
            return F1TradeMaster.OrderSign.OC;

        return null;
    }

    /**
     * 発注可能な注文区分を設定します。<br>
     * 
     * <ol>
     * <li>OO =&gt; 売買
     * <li>OC/LC/OP/SP =&gt; 決済</li>
     * </ol>
     * 
     * @param signs
     *            OrderSign の配列
     */
    public void setOrderSignFilter(F1TradeMaster.OrderSign[] signs) {
        // Rebuilding clears the current selection; callers should reselect afterwards.
        combo.removeAllItems();
        // The all-categories entry is always present regardless of the filter.
        combo.addItem(all);
        // 決済の重複チェック
        boolean isCloseAdded = false;

        for (F1TradeMaster.OrderSign sign : signs) {
            switch (sign) {
            // 売買
            case OO:
                // Added once per OO occurrence, so an array containing OO twice lists trade twice.
                combo.addItem(trade);
                break;
            // 決済
            case OC:
            case LC:
            case OP:
            case SP:
                if (!isCloseAdded)
                    combo.addItem(close);
                // Ensures several close-type signs produce only one close entry.
                isCloseAdded = true;
                break;
            default:
                break;
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getComponent() {
        return combo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean b) {
        isEditable = b;
        combo.setEnabled(isEditable);
    }

    /**
     * {@inheritDoc}
     * <ul>
     * <li>いずれかの項目が選択されるとチェンジリスナを起動する</li>
     * </ul>
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        fireChangeEvent();
    }

}
