/*
 * Mutable holder for one pair's mid price, TV, Z value and historical volatility; all four start
 * at 0.0 and are read and written only through plain getters and setters.
 */
package jp.co.renrinia.forex1.rate;

public class VolatilityToolData{

	//中値
	private double midPrice = 0.0d;

	//TV値
	private double TV = 0.0d;

	//Z値
	private double ZValue = 0.0d;

	//ヒストリカルボラティリティ
	private double HV = 0.0d;

	public double getMidPrice() {
		return midPrice;
	}

	public void setMidPrice(double midPrice) {
		this.midPrice = midPrice;
	}

	public double getTV() {
		return TV;
	}

	public void setTV(double tv) {
		TV = tv;
	}

	public double getZValue() {
		return ZValue;
	}

	public void setZValue(double value) {
		ZValue = value;
	}

	public double getHV() {
		return HV;
	}

	public void setHV(double hv) {
		HV = hv;
	}

}
