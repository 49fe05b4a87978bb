/*
 * Stacks two arrow buttons in a two-row grid, up over down, coloured from the factory's spinner
 * background colour; subclasses pass their own button size, and enabling or disabling the panel
 * also applies to both buttons.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicArrowButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

/**
 * 数値エディタ横の上下ボタンです。上ボタンで増加、下ボタンで減少に使います。
 */
public class SpinnerButton extends JPanel {

	private static final long serialVersionUID = 1L;

	/** 上ボタン */
	protected final JButton upperBtn;
	/** 下ボタン */
	protected final JButton lowerBtn;

	/**
	 * Creates
	 *
	 * @param cf コンポーネントファクトリ
	 */
	public SpinnerButton(BasicCompoFactory cf) {

		// Each button defaults to 15 by 10, so with no gaps the grid's preferred size is 15 by 20.
		this(cf, new Dimension(15, 10));
	}

	/**
	 * Creates
	 *
	 * @param cf コンポーネントファクトリ
	 * @param buttonSize 上下それぞれのボタンの大きさ
	 */
	protected SpinnerButton(BasicCompoFactory cf, Dimension buttonSize) {

		super(new GridLayout(2, 1, 0, 0));
		Color bg = cf.getColor(BasicCompoFactory.SPINNER_BG);
		upperBtn = createArrowButton(BasicArrowButton.NORTH, bg, buttonSize);
		lowerBtn = createArrowButton(BasicArrowButton.SOUTH, bg, buttonSize);
		add(upperBtn);
		add(lowerBtn);
	}

	private static JButton createArrowButton(int direction, Color bg, Dimension size) {

		// With a colour, the arrow gets it as background, darker shades as shadow and dark shadow,
		// and a brighter one as highlight; with null it falls back to the default arrow button.
		JButton button = (bg != null) ? new BasicArrowButton(direction, bg, bg.darker(), bg.darker().darker(), bg.brighter())
				: new BasicArrowButton(direction);
		button.setPreferredSize(size);
		button.setFocusable(true);
		return button;
	}

	public JButton getUpperBtn() {

		return upperBtn;
	}

	public JButton getLowerBtn() {

		return lowerBtn;
	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);
		upperBtn.setEnabled(enabled);
		lowerBtn.setEnabled(enabled);
	}
}
