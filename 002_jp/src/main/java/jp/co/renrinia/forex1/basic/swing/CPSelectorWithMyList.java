/*
 * Edits a currency pair through a combo box. The list holds an optional all-pairs text entry, then
 * the master's local pairs, and the current pair is inserted just after the text entry (or first)
 * when it is not among them. The list is rebuilt each time the popup opens. This listener is
 * detached during that swap, so replacing the model does not fire a change. Change events come
 * from the combo's action events and from a popup that closes on a different object than it opened
 * with. getComponent returns a panel holding the combo at its top.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

public class CPSelectorWithMyList extends TradeEditor<STCurPair> implements ActionListener {

    /**
     * A plain String, so getValue and getValueAt return null when it is selected.
     */
    private final String AllCP = "全通貨     ";
    private final boolean hasAllCurrencyPair;
    private final RichComboBox combo;
    private final javax.swing.JPanel northPanel;
    private final JComponent box;

    public CPSelectorWithMyList(RelayAction action, final F1CurrencyMaster currencyMaster, STCurPair validCurPair, BasicCompoFactory factory, boolean hasAllCurrencyPair) {

        this.hasAllCurrencyPair = hasAllCurrencyPair;
        combo = factory.createJComboBox(null);
        combo.addPopupMenuListener(new PopupMenuListener() {

            // The selection when the popup opened; it is compared by identity when the popup
            // closes.
            Object oldObject;

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

                Object newObject = combo.getSelectedItem();
                oldObject = newObject;

                ArrayList arr = new ArrayList();
                if (hasAllCurrencyPair) {
                    arr.add(AllCP);
                }
                STCurPair[] mycurs = currencyMaster.getLocalCurrencyPairs();
                for (STCurPair mycur : mycurs) {
                    arr.add(mycur);
                }
                // Keeps the current selection in the list: with the text entry enabled and a
                // selected pair that is not local, the list becomes [all-pairs entry, that pair,
                // local pairs...].
                if (!arr.contains(oldObject)) {
                    if (hasAllCurrencyPair) {
                        arr.add(1, oldObject);
                    } else {
                        arr.add(0, oldObject);
                    }
                }

                // Detaching this listener keeps setModel and setSelectedItem from reaching
                // actionPerformed and firing a change.
                combo.removeActionListener(CPSelectorWithMyList.this);
                combo.setModel(new DefaultComboBoxModel(arr.toArray()));
                combo.setSelectedItem(newObject);
                combo.addActionListener(CPSelectorWithMyList.this);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

                Object newObject = combo.getSelectedItem();
                if (oldObject != null && oldObject != newObject) {
                    fireChangeEvent();
                }
            }
        });
        northPanel = new javax.swing.JPanel(new java.awt.BorderLayout(0, 0));
        box = new javax.swing.Box(BoxLayout.X_AXIS);
        northPanel.setOpaque(false);
        box.setOpaque(false);

        // The first model holds every pair, and its preferred size is pinned, so the combo keeps
        // the width it got from the full list after the shorter model replaces it.
        STCurPair[] cur = currencyMaster.getCurrencyPairs();
        if (cur != null) {
            combo.setModel(new DefaultComboBoxModel(cur));

            combo.setPreferredSize(combo.getPreferredSize());
        }
        ArrayList arr = new ArrayList();
        if (hasAllCurrencyPair) {
            arr.add(AllCP);
        }
        STCurPair[] mycurs = currencyMaster.getLocalCurrencyPairs();
        for (STCurPair mycur : mycurs) {
            arr.add(mycur);
        }

        // Applies the same insertion rule as the popup, so a starting pair that is not local still
        // appears.
        if(validCurPair != null && !arr.contains(validCurPair)) {
            if (hasAllCurrencyPair) {
                arr.add(1, validCurPair);
            } else {
                arr.add(0, validCurPair);
            }
        }

        combo.setModel(new DefaultComboBoxModel(arr.toArray()));

        // With no starting pair and no text entry, the model's default selection stays, which is
        // the first item of a non-empty list.
        if (validCurPair != null) {
            combo.setSelectedItem(validCurPair);
        } else if (hasAllCurrencyPair) {
            combo.setSelectedItem(AllCP);
        }


        
        // The action is set before this listener is added, so both receive the combo's later
        // action events.
        combo.setAction(action);
        combo.setFont(combo.getFont().deriveFont(12.f));
        combo.addActionListener(this);


        box.add(combo);


        northPanel.add(box, java.awt.BorderLayout.NORTH);

    }

    public void actionPerformed(ActionEvent e) {
        fireChangeEvent();
    }

    public void setValue(STCurPair validCurPair) {
        combo.setSelectedItem(validCurPair);
    }

    /**
     * Returns null when nothing is selected or when the all-pairs text entry is selected.
     */
    public STCurPair getValue() {
        if (combo.getSelectedItem() == null) {
            return null;
        } else {

            if (combo.getSelectedItem() instanceof STCurPair) {
                return (STCurPair) combo.getSelectedItem();
            }
        }
        return null;
    }

    public JComponent getComponent() {
        return northPanel;
    }

    public void setEditable(boolean editable) {
        combo.setEnabled(editable);
    }

    public STCurPair getValueAt(int i) {
        Object o = combo.getItemAt(i);
        if (o instanceof STCurPair) {
            return (STCurPair) o;
        }
        return null;
    }

    /**
     * Moves p to just after the text entry, or to first place, keeps the other pairs in order, and
     * drops the String entries before adding the text entry back when enabled. Returns without
     * change when p is null or already listed. An empty combo gets only p, with no text entry.
     */
    public void addCurPair(STCurPair p) {
        if (p == null) {
            return;
        }
        if (combo.getItemCount() > 0) {
            ArrayList array = new ArrayList();
            int count = 0;
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (getValueAt(i) != null) {
                    STCurPair cur = getValueAt(i);
                    if (cur.equals(p)) {
                        return;
                    }
                    array.add(cur);
                }
            }
            combo.removeAllItems();
            if (hasAllCurrencyPair) {
                combo.addItem(AllCP);
            }
            combo.addItem(p);
            for (STCurPair cur : (STCurPair[]) array.toArray(new STCurPair[array.size()])) {
                combo.addItem(cur);
            }

        } else {
            combo.removeAllItems();
            combo.addItem(p);
        }
    }

    public RichComboBox getComboBox() {
        return combo;
    }
}
