/*
 * Table cell that holds one volatility figure (TV, Z value or HV) together with the threshold
 * state used to colour it. The constructor reads colours and trigger values from the tool design
 * master for the given column; for TV it also reads the alert sound settings. The matching setNew
 * method compares each new value with the triggers, sets overA and overB, restarts the fade with
 * blink and stores the value. animation advances the fade while it runs. isOverA and isOverB
 * report the flags only when their line is enabled, and toString gives the display text, with a
 * trailing % after setPercent(true).
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Color;

import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * レートリスト　表示用　アニメーション可能なセル
 *
 *
 */
public class VolatilityAnimatablePriceCell {

	private ZTNumber price;
	private final FadeAnimeCounter anime;

	/**
	 * overA means the value is at or above avalue. overB, used only for the Z value, means the
	 * absolute value is at or above bvalue.
	 */
	private boolean overA = false;
	private boolean overB = false;

	// trueなら値に%を付加する
	private boolean percent = false;

	// カラム背景色
	private Color color1;
	private Color color2;
	// トリガーライン
	private ZTNumber avalue;
	/**
	 * Both flags default to true. TV and HV never read them, so for those columns isOverA returns
	 * overA directly.
	 */
	private boolean aFlag = true;
	private ZTNumber bvalue;
	private boolean bFlag = true;

	private String sound;
	private int volume;
	private boolean muteFlag;
	/**
	 * Records whether the previous TV value was already at or above the line, so the alert sounds
	 * only on the upward crossing.
	 */
	private boolean passedFlag;
	private boolean useOKFlg;

    /**
     * コンストラクタ
     * @param column カラムの種類
     * @param tdm 色のパラメータが格納されている
     * @param useOKFlg
     */
	public VolatilityAnimatablePriceCell(VolatilityRowData.VolaField column, F1ToolDesignMaster tdm, boolean useOKFlg) {
		this.useOKFlg = useOKFlg;
		// 色のカラムごとの設定はこのコンストラクタで定義する
		if(column.equals(VolatilityRowData.VolaField.TV)){
			color1 = tdm.getColor("ToolDesignConfig.PIPS.ArrivalBorderLine");
			avalue = tdm.getSpinner("ToolDesignConfig.PIPS.BorderLine");
			sound = tdm.getSound("ToolDesignConfig.PIPS.AlertSound");
			volume = tdm.getSpinner("ToolDesignConfig.PIPS.AlertVolume").intValue();
			muteFlag = tdm.getFlag("ToolDesignConfig.PIPS.Mute");
			passedFlag = false;
		}else if(column.equals(VolatilityRowData.VolaField.ZVALUE)){
			color1 = tdm.getColor("ToolDesignConfig.Z_VALUE.ArrivalBorderLineA");
			color2 = tdm.getColor("ToolDesignConfig.Z_VALUE.ArrivalBorderLineB");
			avalue = tdm.getSpinner("ToolDesignConfig.Z_VALUE.BorderLineA");
			aFlag = tdm.getFlag("ToolDesignConfig.Z_VALUE.BorderLineA");
			bvalue = tdm.getSpinner("ToolDesignConfig.Z_VALUE.BorderLineB");
			bFlag = tdm.getFlag("ToolDesignConfig.Z_VALUE.BorderLineB");
		}else if(column.equals(VolatilityRowData.VolaField.HV)){
			color1 = tdm.getColor("ToolDesignConfig.HV.ArrivalBorderLine");
			avalue = tdm.getSpinner("ToolDesignConfig.HV.PeriodCovered");
		}

        // アニメーションオブジェクトの作成
        float[] fade = { 0.5f, 1.0f, 1.0f, 0.5f, 0.0f };
        this.anime = new FadeAnimeCounter(fade);
	}

	public void setNewTicks(ZTNumber price) {
		if(price==null){
			return;
		}

		// With no trigger line the method returns before storing, so the cell keeps showing its
		// previous value.
		if(avalue==null){
			return;
		}

		// 値と上下についてアニメーション開始時に色を合わせる
		if(price.compareTo(avalue)>=0){
			overA = true;
			anime.blink();

			// With avalue 20, the ticks 18, 21, 25, 19, 22 sound at 21 and at 22 only: passedFlag
			// stays true at 25 and is cleared at 19. Sound also requires useOKFlg.
			if(passedFlag != true && useOKFlg){
				//価値が閾値を上回った瞬間だけ発音
				runPlay(sound, volume, muteFlag);
			}
			passedFlag = true;
		} else {
			overA = false;
			anime.blink();
			passedFlag = false;
		}

		this.price = price;
        return;
	}

	public void setNewZValue(ZTNumber price) {
		if(price==null){
			return;
		}

		if(avalue==null){
			return;
		}

		if(bvalue==null){
			return;
		}

		//マイナス値はマイナスをとる→絶対値にする。
		ZTNumber ab = new ZTNumber(price.toString().replace("-", ""));
		// 値と上下についてアニメーション開始時に色を合わせる
		int compareA = ab.compareTo(avalue);
		int compareB = ab.compareTo(bvalue);

		// With A at 2.0 and B at 3.0, a value of 2.4 sets only overA and 3.1 sets only overB. If
		// bvalue is not above avalue, this branch can never be taken.
		if(compareA >= 0 && compareB < 0){
			// 設定の値(定数)以上と未満
			overA = true;
			overB = false;
			anime.blink();
		}else if(compareB >= 0){
			// 設定の値(定数)以上
			overA = false;
			overB = true;
			anime.blink();
		}else{
			// 設定の値(定数)未満
			overA = false;
			overB = false;
			anime.blink();
		}

		this.price = price;

        return;
	}

	public void setNewHV(ZTNumber price) {
		if(price==null){
			return;
		}

		if(avalue==null){
			return;
		}

		// 値と上下についてアニメーション開始時に色を合わせる
		int compare = price.compareTo(avalue);
		if(compare >= 0){
			// 設定の値(定数)以上
			overA = true;
			anime.blink();
		}else{
			// 設定の値(定数)未満
			overA = false;
			anime.blink();
		}

		this.price = price;

        return;
	}
	
	/**
	 * ピップスのカラム色
	 * */
	public Color getColumnColor1(){
		return color1;
	}
	/**
	 * Zのカラム色
	 * */
	public Color getColumnColor2(){
		return color2;
	}

	/**
	 * アニメのオブジェクトを返す
	 */
	public FadeAnimeCounter getAnime() {
		return anime;
	}

	/**
	 * アニメーション処理
	 * @return
	 */
	public boolean animation() {

		if (anime.isAnimation()) {
			anime.processAnimation();
			return true;
		}

		return false;
	}

	@Override
	public String toString() {

		if (price != null) {
			if (percent) {
				return price.toString() + "%";
			} else {
				return price.toString();
			}
		} else {
			return "";
		}
	}

	public void setPercent(boolean p) {
		percent = p;
	}

    /**
     * @return overA を戻します。
     */
    public boolean isOverA() {
    	// A disabled line only hides the state; the setNew methods still update overA.
    	if(aFlag){
    		return overA;
    	}else{
    		return false;
    	}
    }
    /**
     * @return overB を戻します。
     */
    public boolean isOverB() {
    	if(bFlag){
    		return overB;
    	}else{
    		return false;
    	}
    }

	/**
	 * 音楽再生処理
	 * @param name
	 * @param vol
	 * @param isMute
	 */
	private void runPlay(final String name, final int vol, final boolean isMute){
		// 音楽を再生する
		new Thread(new Runnable(){
			@Override
			public void run() {
				WaveSoundEngine.getInstance().playDemo(name, vol, isMute);
			}
		}).start();
	}

}
