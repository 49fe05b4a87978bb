/*
 * Holds the latest price for one rate cell, records whether it last moved up or down, and starts a
 * fade blink whenever a new price differs from the previous one. Callers push prices with
 * setNewPrice and then call animation on each timer tick, which advances the fade and reports
 * whether it is still running.
 */
package jp.co.renrinia.forex1.rate;

import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.RatePanelFadeAnimeCounter;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class AnimatablePriceCell {
	private ZNum price;

	private final FadeAnimeCounter anime;

	private int priceOrient;

	private boolean signable;
	
	public AnimatablePriceCell() {
		signable = false;
		anime = new RatePanelFadeAnimeCounter();
	}

	public void setNewPrice(ZNum price) {
		if (price != null && (this.price != null)) {
			// Negating compareTo makes orient positive when the new price is higher and negative
			// when lower; the first price and a null price set no direction and do not blink.
			int orient = this.price.compareTo(price) * -1;
			if (orient != 0) {
				priceOrient = orient;
				anime.blink();
			}
		}

		this.price = price;
	}

	public ZNum getPrice() {
		return price;
	}

	public FadeAnimeCounter getAnime() {
		return anime;
	}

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
			// With signable on, zero and positive prices get a leading "+"; a null price shows as
			// an empty string.
			if (signable && (price.signum() >= 0))
				return "+" + price.toString();
			return price.toString();
		}

		return "";
	}

	public void setSignable(boolean signable) {
		this.signable = signable;
	}

	public int getPriceOrient() {
		return priceOrient;
	}
}
