/*
 * Holds a price for a character-drawn cell together with display attributes: direction of the last
 * change, bold flag, arrangement type and sign. Both setters record a direction and a sign only
 * when a previous price exists, and they keep the old direction when the price is equal.
 * setNewPriceOrient always turns bold on, while setNewPrice does so only for type 3; only
 * setPlainFont turns it off.
 */
package jp.co.renrinia.forex1.rate;

import jp.co.renrinia.forex1.basic.swing.ICharacterCell;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class CharacterTransferCell implements ICharacterCell {
	private ZNum price;

	private int signum;

	private int priceOrient;

	private int bold;
	
	private int arrange;

	private boolean signable;

	public CharacterTransferCell() {
		bold = 0;
		arrange = 0;
		signable = false;
	}

	public int[] getCharacter() {
		// Returns a new array on each call, in the fixed order direction, bold, arrangement, sign.
		return new int[] {priceOrient, bold, arrange, signum};
	}

	public void setSignable(boolean signable) {
		this.signable = signable;
	}

	@Override
	public String toString() {
		if (price != null) {
			if (signable && (price.signum() >= 0))
				return "+" + price.toString();
			return price.toString();
		}

		return "";
	}

	public void setPlainFont() {
		bold = 0;
	}
	
	public ZNum getPrice() {
		return price;
	}

	public void setNewPriceOrient(ZNum price, int type) {
		if (price != null && (this.price != null)) {
			// The negated compareTo is positive when the new price is higher; a zero result keeps
			// the earlier direction.
			int orient = this.price.compareTo(price) * -1;
			if (orient != 0) {
				priceOrient = orient;
			}
			signum = price.signum();
		}
		
		this.price = price;
		bold = 1;
		arrange = type;
	}
	public void setNewPrice(ZNum price, int type) {
		if (price != null && (this.price != null)) {
			signum = price.signum();
			int orient = this.price.compareTo(price) * -1;
			if (orient != 0) {
				priceOrient = orient;
			}
			if (type == 3) {
				bold = 1;
			}
		}
		
		this.price = price;
		arrange = type;
	}

	public int getPriceOrient() {
		return priceOrient;
	}

	public void setPriceOrient(int priceOrient) {
		this.priceOrient = priceOrient;
	}
}
