/*
 * Provides a combo box editor for F1TradeMaster.OrderAddSign that lists every enum constant in
 * declaration order. The constructor registers this editor as a listener on the relay action and
 * installs that action on the combo, so a user's selection reaches actionPerformed through the
 * delegate and becomes a change event. The editable state and the initial selection are applied
 * last, once the model and wiring exist.
 */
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
 * 注文の追加区分を選択するエディタです。<br>
 * 
 */
public class OrderAddSignEditor extends TradeEditor<F1TradeMaster.OrderAddSign> implements ActionListener {

    /**
     * 追加区分入力コンボボックス。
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
     * @param selectedValue
     *            選択値
     */
    public OrderAddSignEditor(RelayAction delegate, BasicCompoFactory factory,
            F1TradeMaster.OrderAddSign selectedValue) {
        // コンポを生成
        combo = factory.createJComboBox(null);
        // 内容を設定
        F1TradeMaster.OrderAddSign[] signs = F1TradeMaster.OrderAddSign.values();
        // The model holds the enum constants themselves rather than display strings, which is what
        // lets getValue cast the selected item straight back.
        combo.setModel(new DefaultComboBoxModel(signs));

        // 内部リスナを接続
        delegate.addActionListener(this);

        // スクリプトからの編集を可にする。
        combo.setAction(delegate);

        // フォントサイズを固定
        fixedFontSize(combo);

        // 設定
        setEditable(isEditable);
        // Applied after the listener and action are attached, so the initial selection goes
        // through the fully wired combo.
        setValue(selectedValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(F1TradeMaster.OrderAddSign sign) {
        combo.setSelectedItem(sign);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public F1TradeMaster.OrderAddSign getValue() {
        // The cast holds because the model holds only OrderAddSign constants; it returns null when
        // nothing is selected.
        return (F1TradeMaster.OrderAddSign) combo.getSelectedItem();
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
        // The combo's enabled state mirrors the stored flag, so disabling blocks user selection
        // entirely.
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
        // The method fires unconditionally, so each action event relayed by the delegate becomes a
        // change event for this editor's listeners.
        fireChangeEvent();
    }
}
