/*
 * Edits a ZTDateTime with a calendar box limited to the range from 1 January of a start year (2000
 * by default) to the local PC's current date. Today and the maximum are refreshed each time the
 * popup opens, so an editor left open across midnight still offers the new day. Changes are
 * reported through the repeat action this editor listens on.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class DateEditor extends TradeEditor<ZTDateTime> implements ActionListener, PopupMenuListener {

    private final RichCalendarBox box;
    private final int DEFAULT_START_YEAR = 2000;
    private boolean isEditable = true;
    private final Calendar c = Calendar.getInstance(java.util.Locale.JAPAN);

    public DateEditor(BasicCompoFactory factory, RelayAction repeat, ZTDateTime dateTime) {
        this(factory, repeat, dateTime, -1);
    }

    /**
     * A startYear of zero or less uses "20000101"; 2010 gives "20100101".
     */
    public DateEditor(BasicCompoFactory factory, RelayAction repeat, ZTDateTime dateTime, int startYear) {

        UIManager.getFont("TitledBorder.font").deriveFont(12.0f);
        box = factory.createCalendarBox();
        if (startYear > 0) {
            box.setMinDate(new ZTDateTime(startYear + "0101"));
        } else {
            box.setMinDate(new ZTDateTime("20000101"));
        }

        ZTDateTime today = ZTDateTime.getNowDateTimeFromLocalPC();

        box.setToday(today);
        box.setMaxDate(today);

        // This editor listens on the repeat action that is handed to the box, so change events
        // arrive through that action rather than from the box itself.
        repeat.addActionListener(this);
        box.setAction(repeat);
        setValue(dateTime);
        box.addPopupMenuListener(this);
        box.setOpaque(false);
        // Applies the field's default of true, which enables the box.
        setEditable(isEditable);
    }

    public void setValue(ZTDateTime dateTime) {
        box.setDate(dateTime);
    }

    public ZTDateTime getValue() {
        return box.getDate();
    }

    public void setEditable(boolean edit) {
        isEditable = edit;
        box.setEnabled(edit);
    }

    public JComponent getComponent() {
        return box;
    }

    public void actionPerformed(ActionEvent e) {
        fireChangeEvent();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        ZTDateTime today = ZTDateTime.getNowDateTimeFromLocalPC();
        box.setToday(today);
        box.setMaxDate(today);
    }


    public void popupMenuCanceled(PopupMenuEvent e) {
    }


    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }
}
