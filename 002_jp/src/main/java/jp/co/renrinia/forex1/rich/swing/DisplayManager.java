/*
 * Decides whether the screen showing a component is high-density by reading the scale of that
 * screen's default transform, using the default screen when the component has no configuration.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;

/**
 * 画面の倍率を調べる各種パネル/コンポーネント向けのヘルパです。
 *
 */
public class DisplayManager {

	/** 高解像度(Retina)とみなす倍率 */
	private static final double RETINA_SCALE = 2.0;

	/**
	 * コンポーネントが置かれた画面が高解像度(倍率2以上)かどうか.
	 * 画面が決まらない時は既定の画面で判定します。
	 *
	 * @param c ウィンドウまたはコンポーネント(null可)
	 * @return 高解像度の時にtrue
	 */
	public boolean isRetina(Component c) {

		GraphicsConfiguration gc = (c != null) ? c.getGraphicsConfiguration() : null;
		if (gc == null) {
			// With no display there is no screen device to ask, so headless runs report false.
			if (GraphicsEnvironment.isHeadless()) {
				return false;
			}
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getDefaultConfiguration();
		}
		AffineTransform tx = gc.getDefaultTransform();
		return tx.getScaleX() >= RETINA_SCALE || tx.getScaleY() >= RETINA_SCALE;
	}
}
