/*
 * Provides a spinner number editor that reports edits to its own ValueChangeListner list and can
 * be bounded by a maximum, a minimum and a step, including decimal steps. Caret changes fire a
 * value change only after an editing key has cleared caretLocked; focus changes, spinner actions
 * and stopEditing reset it. Focus listeners are held in listenerList and are told only when focus
 * leaves both the field and the spinner buttons. The key property is stored for callers and not
 * used here.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class CustomCountEditor extends SpinnerEditor {

    EventListenerList listenerList = new EventListenerList();

    boolean isStopEditing = false;

    boolean caretLocked = true;

    private String key;

    public CustomCountEditor(String name, BasicCompoFactory cf, ZTNumber count, int objID) {
        super(name, cf, objID);

        // The one-step constructor keeps a step of 1 and a 9-character limit but sets no maximum
        // here.
        tmpCount = new ZTNumber("1"); // spinner step
        numberField.setLimitLength(9);

        if (count != null) {
            numberField.setText(count.toString());
        } else {
            numberField.setText(null);
        }

        numberField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                if (!caretLocked) fireChangeEvent();
            }
        });

        spinner.getUpperBtn().addFocusListener(this);
        spinner.getLowerBtn().addFocusListener(this);
    }

    /**
     * defCount must be non-null because its getFPoint() is read. max and min are applied both to
     * the spinner clamping and to the field itself.
     */
    public CustomCountEditor(String name, BasicCompoFactory cf, ZTNumber count, int objID, ZTNumber max, ZTNumber min, ZTNumber defCount) {
        this(name, cf, count, objID);
        tmpCount = defCount;
        maxValue = max;
        minValue = min;

        // When the step's getFPoint() is positive, the field switches to decimal input with that
        // many float digits. The text is then set again so the initial count is entered under
        // decimal mode.
        if (defCount.getFPoint() > 0) {
            numberField.setDecimal(true);
            numberField.setFloatLength(defCount.getFPoint());
            if (count != null) {
                numberField.setText(count.toString());
            } else {
                numberField.setText(null);
            }
        }
        numberField.setMaxValue(max);
        numberField.setMinValue(min);
    }

    /** Notifies the value change listeners. */
    @Override
    protected void fireChangeEvent() {
        // Listeners are walked from last to first, so the most recently added one is called first.
        ValueChangeListner[] listeners = listenerList.getListeners(ValueChangeListner.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].valueChanged(this);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        caretLocked = true;

        // Digits, numpad digits, Ctrl+V, Delete and Backspace unlock the caret listener; other
        // keys keep it locked.
        if ((e.getKeyCode() >= 48 && e.getKeyCode() <= 57)
         || (e.getKeyCode() >= 96 && e.getKeyCode() <= 105)
         || (e.isControlDown() && e.getKeyCode() == 86)
         || e.getKeyCode() == 127 || e.getKeyCode() == 8) {
            caretLocked = false;
        }

        super.keyPressed(e);
    }

    public void addValueChangeListener(ValueChangeListner listner) {
        listenerList.add(ValueChangeListner.class, listner);
    }

    public void addFocusListener(FocusListener listener) {
        listenerList.add(FocusListener.class, listener);
    }

    public void removeFocusListener(FocusListener listener) {
        listenerList.remove(FocusListener.class, listener);
    }

    @Override
    public void focusGained(FocusEvent e) {
        isStopEditing = false;
        super.focusGained(e);
        caretLocked = true;
    }

    @Override
    public void focusLost(FocusEvent e) {
        isStopEditing = true;
        super.focusLost(e);
        caretLocked = true;

        Component c = e.getOppositeComponent();
        // Focus moving between the field and the spinner buttons counts as staying inside the
        // editor.
        if (c != numberField && c != spinner.getUpperBtn() && c != spinner.getLowerBtn()) {
        	fireFocusLost();
        }

    }

    protected void fireFocusLost() {
    	FocusListener[] listeners = listenerList.getListeners(FocusListener.class);
        for (FocusListener l : listeners) {
        	l.focusLost(new FocusEvent(getComponent(), FocusEvent.FOCUS_LOST));
        }
    }

    @Override
    protected void upProcess() {
        caretLocked = true;

        if (!numberField.isEnabled()) return;

        numberField.requestFocusInWindow();
        ZTNumber v = getValue();
        if (v == null) {
            setValue(tmpCount);
        } else {
            v.add(tmpCount);
            if (maxValue.compareTo(v) < 0) {
                setValue(maxValue);
            } else {
                setValue(v);
            }
        }
        fireChangeEvent();
    }

    @Override
    protected void downProcess() {
        caretLocked = true;
        if (!numberField.isEnabled()) return;

        numberField.requestFocusInWindow();
        ZTNumber v = getValue();
        if (v == null) {
            setValue(minValue);
        } else {
            v.sub(tmpCount);
            if (minValue.compareTo(v) > 0) {
                setValue(minValue);
            } else {
                setValue(v);
            }
        }
        fireChangeEvent();
    }

    /**
     * Fires only on the change from not stopped to stopped.
     */
    public void stopEditing(boolean b) {
        if (!isStopEditing && b) {
            isStopEditing = b;
            fireChangeEvent();
        } else {
            isStopEditing = b;
        }

    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public interface ValueChangeListner extends EventListener {
        void valueChanged(CustomCountEditor editor);
    }
}
