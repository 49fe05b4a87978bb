/*
 * Adapts a GNeoStreamOrderButton to the StreamBoxEditor contract. The constructor runs the
 * inherited setup and then builds a fixed 160 by 45 button from the given property. Afterwards
 * most editor calls go straight to that button: listener registration, click enabling, rate
 * prices, trade sign, filters and markup. The current currency pair lives in the inherited comm
 * field. setValue sets it, and dispose clears it, while the button receives the same pair together
 * with an optional markup. Animation steps run when a Timer is the source of an event passed to
 * actionPerformed.
 */
package gcom.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.StreamOrderButton;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class GNeoStreamBoxEditor extends StreamBoxEditor implements ActionListener {

	/**
	 * Pixel size applied to the button as its preferred, minimum and maximum size, so layouts keep
	 * it fixed.
	 */
	private static final int STREAM_BOX_WIDTH = 160;
	private static final int STREAM_BOX_HEIGHT = 45;

	/**
	 * 受発注ボタン
	 */
	private GNeoStreamOrderButton button;

	/**
	 * エディタのノーマルコンストラクタ
	 * @param toolKit
	 * @param factory
	 * @param currencyMaster
	 * @param prop
	 */
	public GNeoStreamBoxEditor(F1RichToolKit toolKit, BasicCompoFactory factory,
							   F1CurrencyMaster currencyMaster, GNeoStreamBoxProperty prop) {
		//レシーバ本体の生成
		super(toolKit, factory, currencyMaster);

		//受発注ボタンの生成
		this.button = this.createStreamOrderButton(prop);
	}

	/**
	 * GNeoStreamBoxEditorは独自Factory化を行う為、createStreamOrderButtonインタフェースは利用しない.
	 */
	@Override
	public StreamOrderButton createStreamOrderButton() {
		// Returns null; the button must be obtained through the overload that takes a property.
		return null;
	}

	/**
	 * 受発注ボタンの生成
	 * @return
	 */
	public GNeoStreamOrderButton createStreamOrderButton(GNeoStreamBoxProperty prop) {
		GNeoStreamOrderButton button = new GNeoStreamOrderButton(toolKit, prop);
		button.setPreferredSize(new Dimension(STREAM_BOX_WIDTH, STREAM_BOX_HEIGHT));
		button.setMinimumSize(button.getPreferredSize());
		button.setMaximumSize(button.getPreferredSize());
		return button;
	}

	@Override
	public JComponent getComponent() {
		// Returns the button itself as the editor's displayed component.
		return button;
	}

	public STCurPair getValue() {
		// Reads the inherited field, so it returns null after dispose until setValue is called
		// again.
		return comm;
	}

	public void setValue(STCurPair comm) {
		// Passes a null markup, so the button receives the pair with no markup.
		setValue(comm, null);
	}

	public void setValue(STCurPair comm, STMarkup markup) {
		// The field is set before the button is updated, so getValue returns the pair the button
		// was last given.
		this.comm = comm;
		this.button.setSTCurPair(this.comm, markup);
	}

	/**
	 * Box用アニメーションタイマー
	 */
	public void actionPerformed(ActionEvent e) {
		// Only Timer sources trigger an animation step; other events have no effect.
		if(e.getSource() instanceof Timer) {
			button.animation();
			return;
		}
	}

	// エディタ用に用意されている代表的なイベント処理
	public void addStreamEventListener(StreamEventListener listener) {
		button.addStreamEventListener(listener);
	}

	public void removeStreamEventListener(StreamEventListener listener) {
		button.removeStreamEventListener(listener);
	}

	public void setEditable(boolean flg) {
		// Enables or disables bid and ask clicks together; setClickEnabled controls them
		// separately.
		button.setClickEnabled(flg, flg);
	}

	public void setClickEnabled(boolean isBidClick, boolean isAskClick) {
		this.button.setClickEnabled(isBidClick, isAskClick);
	}

	public void dispose() {
		// Clears the pair before disposing the button. The editor keeps its button reference, so
		// later calls still reach the disposed button.
		this.comm = null;
		button.dispose();
	}

	public void setRatePrice(ZNum bid, ZNum ask, ZNum bcr, ZNum bar) {
		this.button.setRatePrice(bid, ask, bcr, bar);
	}
	public void setTradeSign(int sign) {
		this.button.setTradeSign(sign);
	}

	/**
	 * ボタンを有効にする機能の設定.
	 * @param filters GNeoStreamOrderButton.Filter
	 */
	public void setFilter(GNeoStreamOrderButton.Filter...filters) {
		// The varargs array is handed to the button as is; a call with no arguments passes an
		// empty array.
		this.button.setFilter(filters);
	}

	/**
	 * 受発注ボタンにMarkupを設定する
	 * @param markup
	 */
	public void setMarkup(STMarkup markup) {
		this.button.setMarkupRate(markup);
	}

	public GNeoStreamOrderButton getOrderButton() {
		// Exposes the same button instance, so changes made to it from outside affect this
		// editor's display.
		return this.button;
	}
}
