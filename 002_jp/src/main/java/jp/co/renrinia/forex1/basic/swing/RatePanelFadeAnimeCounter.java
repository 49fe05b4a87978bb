/*
 * Fade counter that hands the shared static frame array to its superclass, and setMasterFrameData
 * changes the array that later instances receive.
 */
package jp.co.renrinia.forex1.basic.swing;

/**
 * 画面上スタティックのフェード処理カウンタです。
 * 世界統一設定をしているので同時に点滅し呼応して消滅します。
 */
public class RatePanelFadeAnimeCounter extends FadeAnimeCounter {
	private static float[] ratePanelFrameData = new float[]{1};
	public RatePanelFadeAnimeCounter() {
		super(ratePanelFrameData);
	}
	public static void setMasterFrameData(float[] frame) {
		ratePanelFrameData = frame;
	}
}
