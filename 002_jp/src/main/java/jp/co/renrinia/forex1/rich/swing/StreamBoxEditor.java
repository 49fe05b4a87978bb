/*
 * Shows a currency pair through a StreamOrderButton and keeps that pair as the editor's value. The
 * constructor gets the button from createStreamOrderButton. Every setter passes the pair, with an
 * optional markup, on to that button. The button is also the editor's component, and it receives
 * the stream listeners, the edit state and dispose. setValue and setValueAfterOrder both turn
 * drawing on, but in the opposite order relative to the pair switch.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.STMarkup;

/**
 * 通貨ペアのレートを表示し、売買ボタンで発注するストリームボックスのエディタです。
 * ボタンは createStreamOrderButton で作ります(注文画面ごとに差し替えます)。
 */
public class StreamBoxEditor extends TradeEditor<STCurPair> {

	/** F1 ツールキット */
	protected final F1RichToolKit toolKit;
	/** 通貨マスタ */
	protected final F1CurrencyMaster cm;
	/** 表示中の通貨ペア */
	protected STCurPair comm;
	/** 受発注ボタン(createStreamOrderButton が null を返した時は null) */
	protected final StreamOrderButton button;

	/**
	 * Creates
	 *
	 * @param toolKit F1 ツールキット
	 * @param cf コンポーネントファクトリ
	 * @param cm 通貨マスタ
	 */
	public StreamBoxEditor(F1RichToolKit toolKit, BasicCompoFactory cf, F1CurrencyMaster cm) {

		this.toolKit = toolKit;
		this.cm = cm;
		// This call runs from the constructor after toolKit and cm are set. An override can use
		// those two fields, but not fields declared in its own subclass.
		this.button = createStreamOrderButton();
	}

	/**
	 * 受発注ボタンを生成します。アニメーション間隔は "Anime.Interval" です。
	 *
	 * @return 受発注ボタン
	 */
	public StreamOrderButton createStreamOrderButton() {

		// Reads the interval from the property store, passing 1000 as the default, and casts the
		// result to Integer.
		int interval = ((Integer) toolKit.getPropertyDB().getProperty("Anime.Interval", 1000)).intValue();
		StreamOrderButton sb = new StreamOrderButton(cm, interval, toolKit);
		sb.setProperty(toolKit.getPropertyDB());
		return sb;
	}

	/**
	 * スピード注文用の受発注ボタン.
	 */
	public SpeedStreamOrderButton getButton() {

		// Works only when createStreamOrderButton returns a SpeedStreamOrderButton; otherwise the
		// cast throws ClassCastException.
		return (SpeedStreamOrderButton) button;
	}

	/**
	 * スピード注文2用の受発注ボタン.
	 */
	public SpeedTwoStreamOrderButton getHiSpeedButton() {

		// Works only when createStreamOrderButton returns a SpeedTwoStreamOrderButton; otherwise
		// the cast throws ClassCastException.
		return (SpeedTwoStreamOrderButton) button;
	}

	@Override
	public STCurPair getValue() {

		return comm;
	}

	@Override
	public void setValue(STCurPair comm) {

		// The one-argument form passes no markup.
		setValue(comm, null);
	}

	/**
	 * 通貨ペアとマークアップをセットし、ボタンのレート表示を切り替えます。
	 */
	public void setValue(STCurPair comm, STMarkup markup) {

		this.comm = comm;
		// Drawing is switched on before the pair changes here, whereas setValueAfterOrder switches
		// the pair first.
		button.isDraw(true);
		button.setSTCurPair(comm, markup);
	}

	/**
	 * 発注直後に通貨ペアをセットします。ボタンは表示中の状態を保ったまま切り替え、止めた描画を再開します。
	 */
	public void setValueAfterOrder(STCurPair comm) {

		this.comm = comm;
		button.setSTCurPairAfterOrder(comm);
		button.isDraw(true);
	}

	public void addStreamEventListener(StreamEventListener listener) {

		button.addStreamEventListener(listener);
	}

	public void removeStreamEventListener(StreamEventListener listener) {

		button.removeStreamEventListener(listener);
	}

	@Override
	public JComponent getComponent() {

		return button;
	}

	@Override
	public void setEditable(boolean canEdit) {

		// The same flag is passed for both arguments.
		button.setClickEnabled(canEdit, canEdit);
	}

	/**
	 * 通貨ペアを外し、ボタンのレート受信を止めます。
	 */
	public void dispose() {

		// The pair is cleared first, so getValue returns null after disposal.
		comm = null;
		button.dispose();
	}
}
