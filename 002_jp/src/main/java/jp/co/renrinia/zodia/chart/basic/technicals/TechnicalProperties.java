/*
 * Contract for each technical's settings object: an identifier, a reload hook and access to ruler
 * settings.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;

/**
 * ﾃｸﾆｶﾙ設定ｲﾝﾀｰﾌｪｰｽ<br>
 */
public interface TechnicalProperties {
	public ChartConstants.Technicals getIdentifier();
	public void reloadProperties();
	public RulerInfo getRulerInfo();
	public void setRulerInfo(RulerInfo ruler );
}
