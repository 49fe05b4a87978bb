/*
 * Wraps a fixed-size GNeoOrderStreamBox in an editor that animates it on a Swing timer. The
 * constructor reads the tick interval from the property "Anime.Interval" and builds the box
 * through the factory method that takes a property. The timer stays idle until start() is called,
 * and each tick runs box.animation(). Price, trade-sign and currency-pair updates are passed
 * straight to the box.
 */
package gcom.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBox;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * 受発注Boxをアニメーション表示するエディタ<br>
 * GNeoOrderStreamBoxクラスをラップしただけ
 */
public class GNeoOrderStreamBoxEditor extends OrderStreamBoxEditor implements ActionListener {

	/**
	 * 呼値アニメ用のタイマー
	 */
	private final Timer timer;

	/**
	 * 表示扱う受発注BOX
	 */
	protected final GNeoOrderStreamBox box;

	/**
	 * エディタのノーマルコンストラクタ
	 * @param toolKit
	 * @param prop
	 */
	public GNeoOrderStreamBoxEditor(F1RichToolKit toolKit, GNeoStreamBoxProperty prop) {
		super(toolKit);

		//アニメーションタイマーの生成
		int delay = (Integer) toolKit.getPropertyDB().getProperty("Anime.Interval");
		// The editor itself is the listener, so each tick reaches actionPerformed; a Swing Timer
		// is created stopped.
		timer = new Timer(delay, this);

		//受発注Boxの生成
		this.box = this.createStreamBox(prop);
	}

	/**
	 * GNeoOrderStreamBoxEditorは独自Factory化を行う為、createStreamBoxインタフェースは利用しない.
	 */
	@Override
	public OrderStreamBox createStreamBox() {
		// Callers of the inherited no-argument factory get null, so the box must come from the
		// overload that takes a property.
		return null;
	}


	/**
	 * 受発注ボックスの生成
	 * @param prop
	 * @return
	 */
	protected GNeoOrderStreamBox createStreamBox(GNeoStreamBoxProperty prop) {
		GNeoOrderStreamBox stream = new GNeoOrderStreamBox(toolKit, prop);
		// Preferred, minimum and maximum size are all 182 by 93, so layouts cannot stretch or
		// shrink the box.
		stream.setPreferredSize(new Dimension(182, 93));
		stream.setMinimumSize(stream.getPreferredSize());
		stream.setMaximumSize(stream.getPreferredSize());

		return stream;
	}

	public void start() {
		// Checking isRunning makes repeated start calls harmless, and stop below uses the same
		// guard.
		if(!timer.isRunning()) {
			timer.start();
		}
	}
	public void stop() {
		if(timer.isRunning()) {
			timer.stop();
		}
	}
	public JComponent getComponent() {
		return box;
	}

	public void setRatePrice(ZNum bid, ZNum ask, ZNum bidChange, ZNum askChange) {
		box.setRatePrice(bid, ask, bidChange, askChange);
	}
	public void setTradeSign(int sign) {
		box.setTradeSign(sign);
	}

	/**
	 * Box用アニメーションタイマー
	 */
	public void actionPerformed(ActionEvent e) {
		// Only timer events advance the animation; an ActionEvent from any other source is
		// ignored.
		if(e.getSource() instanceof Timer) {
			box.animation();
		}
	}

	public void setValue(STCurPair pair) {
		// The pair is kept in the inherited field as well as in the box, and repaint asks for a
		// redraw without waiting for the next animation tick.
		this.curpair = pair;
		this.box.setCurPair(curpair);
		this.box.repaint();
	}
}
