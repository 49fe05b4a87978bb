/*
 * Builds a numeric editor from a ZTNumberField and a SpinnerButton placed in one panel, and steps
 * the field's value by tmpCount between minValue and maxValue. Button presses, the repeat timer
 * and the mouse wheel all go through step, which calls upProcess or downProcess. Those methods
 * read the text with getValue, change the number and write it back with setValue, so the field's
 * text is the only place the value is kept. The editor listens to its own field for key and focus
 * events, and several of those handlers stop the repeat timer. Subclasses can swap the button
 * through createSpinner, which the constructor calls, and can override the two step methods.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 数値入力欄と上下ボタンを組み合わせた数値エディタの基底クラスです。
 * 上ボタン・ホイール上で upProcess、下ボタン・ホイール下で downProcess を呼びます。
 * ボタンを押し続けている間は interval ミリ秒ごとに繰り返します。
 */
public abstract class SpinnerEditor extends TradeEditor<ZTNumber> implements KeyListener, FocusListener {

	/** 数値入力欄 */
	protected ZTNumberField numberField;
	/** 上下ボタン */
	protected SpinnerButton spinner;
	/** 入力欄と上下ボタンを置くパネル */
	protected JPanel mainPanel;
	/** 上下ボタン1回の増減量 */
	protected ZTNumber tmpCount = new ZTNumber("1");
	/** 上限 */
	protected ZTNumber maxValue = new ZTNumber("999999999");
	/** 下限 */
	protected ZTNumber minValue = new ZTNumber("0");

	/** ボタン押し続け時の繰り返しタイマー */
	private final Timer repeatTimer;
	/**
	 * Direction of the button being held. It is set on each press and read by the timer on every
	 * tick.
	 */
	private boolean repeatUp;

	/**
	 * Creates
	 *
	 * @param name エディタ名(オブジェクトID)
	 * @param cf コンポーネントファクトリ
	 * @param interval ボタン押し続け時の繰り返し間隔(ms)
	 */
	public SpinnerEditor(String name, BasicCompoFactory cf, int interval) {

		setObjectID(name);
		numberField = cf.createZTNumberField(null, 10, 0);
		spinner = createSpinner(cf);

		mainPanel = new JPanel(new BorderLayout(0, 0));
		mainPanel.setOpaque(false);
		mainPanel.add(numberField, BorderLayout.CENTER);
		mainPanel.add(spinner, BorderLayout.EAST);

		numberField.addKeyListener(this);
		numberField.addFocusListener(this);

		// Each tick repeats the step in the direction saved by the latest press.
		repeatTimer = new Timer(interval, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step(repeatUp);
			}
		});
		// 押した直後の1回と繰り返しの間を空ける
		repeatTimer.setInitialDelay(600);

		MouseAdapter buttonHandler = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!spinner.isEnabled()) {
					return;
				}
				// One handler serves both buttons. The event source picks the direction, and any
				// source other than the upper button counts as down.
				repeatUp = (e.getSource() == spinner.getUpperBtn());
				step(repeatUp);
				// The press has already made one step. With the 600 ms initial delay and an
				// interval of 100, steps fall at about 0, 600, 700 and 800 ms until release.
				repeatTimer.start();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Releasing either button ends the repeat. The timer is shared, so only one
				// direction can repeat at a time.
				repeatTimer.stop();
			}
		};
		spinner.getUpperBtn().addMouseListener(buttonHandler);
		spinner.getLowerBtn().addMouseListener(buttonHandler);

		MouseWheelListener wheel = new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// The wheel is ignored while a button is held, so the two sources never step
				// together. A negative rotation (wheel turned away from the user) steps up.
				if (numberField.isEnabled() && !repeatTimer.isRunning()) {
					step(e.getWheelRotation() < 0);
				}
			}
		};
		// Registered on both the field and the button, so scrolling over either part steps the
		// value.
		numberField.addMouseWheelListener(wheel);
		spinner.addMouseWheelListener(wheel);
	}

	/**
	 * 上下ボタンを生成します。
	 *
	 * @param cf コンポーネントファクトリ
	 * @return 上下ボタン
	 */
	protected SpinnerButton createSpinner(BasicCompoFactory cf) {

		return cf.createSpinnerButton();
	}

	/**
	 * Single dispatch point used by the press, the timer and the wheel.
	 */
	private void step(boolean up) {

		if (up) {
			upProcess();
		} else {
			downProcess();
		}
	}

	/**
	 * 値を1段階増やします。空欄は増減量、上限を超える時は上限にします。
	 */
	protected void upProcess() {

		if (!numberField.isEnabled()) {
			return;
		}
		ZTNumber value = getValue();
		if (value == null) {
			setValue(tmpCount);
		} else {
			// add changes value in place. That is harmless because getValue builds a new ZTNumber
			// from the text on every call. Example: tmpCount 1 and value 999999999 give
			// 1000000000, which is above maxValue, so maxValue is written instead. Only the upper
			// bound is checked here.
			value.add(tmpCount);
			setValue(maxValue.compareTo(value) < 0 ? maxValue : value);
		}
	}

	/**
	 * 値を1段階減らします。空欄や下限を下回る時は下限にします。
	 */
	protected void downProcess() {

		if (!numberField.isEnabled()) {
			return;
		}
		ZTNumber value = getValue();
		if (value == null) {
			// An empty field becomes minValue itself, not minValue minus a step.
			setValue(minValue);
		} else {
			value.sub(tmpCount);
			// Example: value 0 and tmpCount 1 give -1, which is below minValue 0, so 0 is written.
			setValue(minValue.compareTo(value) > 0 ? minValue : value);
		}
	}

	/**
	 * 入力欄の値を返します。
	 *
	 * @return 値、空欄はnull
	 */
	@Override
	public ZTNumber getValue() {

		String text = numberField.getText();
		// The text is parsed into a new object each time. null is returned only when getText gives
		// null.
		return (text != null) ? new ZTNumber(text) : null;
	}

	/**
	 * 値をセットします。nullで空欄にします。
	 */
	@Override
	public void setValue(ZTNumber value) {

		numberField.setText(value != null ? value.toString() : null);
	}

	@Override
	public JComponent getComponent() {

		return mainPanel;
	}

	@Override
	public void setEditable(boolean canEdit) {

		numberField.setEnabled(canEdit);
		spinner.setEnabled(canEdit);
		if (!canEdit) {
			// Disabling stops any repeat already running. The step methods also skip while the
			// field is disabled.
			repeatTimer.stop();
		}
	}

	/**
	 * ボタン押し続けの繰り返しを止めます。
	 */
	public void stopTimer() {

		repeatTimer.stop();
	}

	public ZTNumberField getNumberField() {

		return numberField;
	}

	/**
	 * Enterキーで入力中の文字を数値として整え直します。上下の増減はボタンとホイールで行います。
	 */
	public void keyPressed(KeyEvent e) {

		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter parses the text and writes it back, so the field shows ZTNumber's own
			// formatting of what was typed.
			setValue(getValue());
		}
	}

	public void keyReleased(KeyEvent e) {

		// Releasing any key also ends a button repeat.
		repeatTimer.stop();
	}

	public void keyTyped(KeyEvent e) {

		// 入力の可否は入力欄のドキュメントが決めます。
		if (!numberField.isEnabled()) {
			// Typed characters are swallowed while the field is disabled.
			e.consume();
		}
	}

	/**
	 * フォーカスを得た時は入力欄の文字を全選択します。
	 */
	public void focusGained(FocusEvent e) {

		numberField.selectAll();
	}

	/**
	 * フォーカスを失った時はボタンの繰り返しを止めます。
	 */
	public void focusLost(FocusEvent e) {

		repeatTimer.stop();
	}
}
