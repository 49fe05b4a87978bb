/*
 * Spinner editor for a whole-number count, with its own value-change and focus listeners. A step
 * of 1 is added or subtracted, and the result is clamped between minValue and a maximum set from
 * maxValueLimit. The keys that can change the number (digits, numpad digits, Ctrl+V, Delete,
 * Backspace) clear caretLocked, so the next caret move in numberField fires fireChangeEvent.
 * Stepping and focus changes set caretLocked again. The spinner buttons report their focus to this
 * editor, and registered FocusListeners hear of focus loss only when focus goes somewhere other
 * than the field or either button.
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

public class LimitCountEditor extends SpinnerEditor {
	
	/**
	 * Holds both ValueChangeListner and FocusListener registrations, kept apart by their class
	 * key.
	 */
	EventListenerList listenerList = new EventListenerList();
	/**
	 * Set true on focus loss and false on focus gain; stopEditing uses it so a change event fires
	 * only on a false-to-true switch.
	 */
	boolean isStopEditing = false;
	/**
	 * While true, caret moves in numberField fire no change event.
	 */
	boolean caretLocked = true;

	public interface ValueChangeListner extends EventListener {
		public void valueChanged(LimitCountEditor editor);
	}

	public LimitCountEditor(String editorName, BasicCompoFactory factory,
			ZTNumber defaultValue, int length, int maxValueLimit) {
		super(editorName, factory, length);
		// Step of 1; with maxValueLimit 50, stepping up from 50 gives 51, which is clamped back to
		// 50.
		tmpCount = new ZTNumber("1");
		maxValue = new ZTNumber(maxValueLimit, 0);

		numberField.setLimitLength(9);

		if (defaultValue != null) {
			numberField.setText(defaultValue.toString());
		} else {
			numberField.setText(null);
		}

		numberField.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				if (!caretLocked)
					fireChangeEvent();
			}
		});

		numberField.setMaxValue(new ZTNumber(maxValueLimit, 0));

		// With the buttons reporting focus here, a click that moves focus from the field to a
		// button arrives as the opposite component in focusLost and is not treated as leaving the
		// editor.
		spinner.getUpperBtn().addFocusListener(this);
		spinner.getLowerBtn().addFocusListener(this);

	}

	protected void fireChangeEvent() {
		ValueChangeListner listeners[] = listenerList
				.getListeners(ValueChangeListner.class);

		// EventListenerList returns listeners in the order they were added, so this loop calls the
		// most recently added one first.
		for (int i = listeners.length - 1; 0 <= i; i--) {
			listeners[i].valueChanged(this);
		}
	}

	public void keyPressed(KeyEvent evt) {
		caretLocked = true;
		// Only edits that can change the digits unlock the caret; arrows, Home and End leave it
		// locked.
		if ((evt.getKeyCode() >= KeyEvent.VK_0 && evt.getKeyCode() <= KeyEvent.VK_9)
				|| (evt.getKeyCode() >= KeyEvent.VK_NUMPAD0 && evt.getKeyCode() <= KeyEvent.VK_NUMPAD9)
				|| (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_V)
				|| evt.getKeyCode() == KeyEvent.VK_DELETE
				|| evt.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			caretLocked = false;
		super.keyPressed(evt);
	}

	public void addValueChangeListener(ValueChangeListner listner) {
		listenerList.add(ValueChangeListner.class, listner);

	}

	public void addFocusListener(FocusListener f) {
		listenerList.add(FocusListener.class, f);

	}

	public void removeFocusListener(FocusListener f) {
		listenerList.remove(FocusListener.class, f);

	}

	public void focusGained(FocusEvent e) {
		isStopEditing = false;
		super.focusGained(e);
		caretLocked = true;

	}

	public void focusLost(FocusEvent e) {
		isStopEditing = true;
		super.focusLost(e);
		caretLocked = true;
		// Focus moving between the field and its own buttons stays inside the editor, so only
		// moves elsewhere are passed on.
		Component c = e.getOppositeComponent();
		if (c != numberField && c != spinner.getUpperBtn()
				&& c != spinner.getLowerBtn()) {
			fireFocusLost();
		}
	}

	protected void fireFocusLost() {
		FocusListener listner[] = listenerList
				.getListeners(FocusListener.class);
		for (FocusListener l : listner) {
			l.focusLost(new FocusEvent(getComponent(), FocusEvent.FOCUS_LOST));
		}

	}

	/**
	 * Empty field becomes 1. With a maximum of 10, 8 becomes 9 and 10 stays 10. A disabled field
	 * is left as it is, and no event is fired.
	 */
	protected void upProcess() {
		caretLocked = true;
		if (!numberField.isEnabled())
			return;
		numberField.requestFocusInWindow();
		ZTNumber value = getValue();
		if (value == null) {
			setValue(tmpCount);
		} else {
			value.add(tmpCount);
			if (maxValue.compareTo(value) < 0) {
				setValue(maxValue);
			} else {
				setValue(value);
			}
		}
		fireChangeEvent();
	}

	/**
	 * An empty field becomes minValue; a value stepped below minValue is clamped to it.
	 */
	protected void downProcess() {
		caretLocked = true;
		if (!numberField.isEnabled())
			return;
		numberField.requestFocusInWindow();
		ZTNumber value = getValue();
		if (value == null) {
			setValue(minValue);
		} else {
			value.sub(tmpCount);
			if (minValue.compareTo(value) > 0) {
				setValue(minValue);
			} else {
				setValue(value);
			}
		}
		fireChangeEvent();
	}

	/**
	 * Repeated calls with true fire only once, until focus gain or a false call resets the flag.
	 */
	public void stopEditing(boolean b) {
		if (!isStopEditing && b) {
			isStopEditing = b;
			fireChangeEvent();
		} else {
			isStopEditing = b;
		}
	}
}
