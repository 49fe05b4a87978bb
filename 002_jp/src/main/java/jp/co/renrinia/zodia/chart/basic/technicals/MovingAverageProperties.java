package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 移動平均クラスのクラス<BR>
 *
 */
public class MovingAverageProperties implements TechnicalProperties
{
	/**
	 * 機能を識別するものです。
	 */
	public static ChartConstants.Technicals
			identifier = ChartConstants.Technicals.MOVING_AVERAGE;

	/**
	 * 短期線期間のデフォルト値
	 */
	private ZTNumber shortMa = new ZTNumber(5L, 0);

	/**
	 * 中期線期間のデフォルト値
	 */
	private ZTNumber mediumMa = new ZTNumber(10L, 0);
	
	/**
	 * 長期線期間のデフォルト値
	 */
	private ZTNumber longMa = new ZTNumber(20L, 0);
	

	/**
	 * 移動平均線4期間のデフォルト値
	 */
	private ZTNumber sma4Ma = new ZTNumber(75L, 0);

	/**
	 * 移動平均線5期間のデフォルト値
	 */
	private ZTNumber sma5Ma = new ZTNumber(90L, 0);
	
	/**
	 * 移動平均線6期間のデフォルト値
	 */
	private ZTNumber sma6Ma = new ZTNumber(200L, 0);
	
	
	/**
	 * 短期線小数点以下の桁数
	 */
	private Integer shortMaFloatPoint = null;

	/**
	 * 中期線小数点以下の桁数
	 */
	private Integer mediumMaFloatPoint = null;


	/**
	 * 長期線小数点以下の桁数
	 */
	private Integer longMaFloatPoint = null;

	/**
	 * 移動平均線4小数点以下の桁数
	 */
	private Integer sma4MaFloatPoint = null;


	/**
	 * 移動平均線5小数点以下の桁数
	 */
	private Integer sma5MaFloatPoint = null;

	/**
	 * 移動平均線6小数点以下の桁数
	 */
	private Integer sma6MaFloatPoint = null;
	
	/**
	 * 短期線を表示するか否か
	 * （表示する場合はtrue）
	 */
	private boolean shortMaVisible = true;

	/**
	 * 中期線を表示するか否か
	 * （表示する場合はtrue）
	 */
	private boolean mediumMaVisible = true;

	/**
	 * 長期線を表示するか否か
	 * （表示する場合はtrue）
	 */
	private boolean longMaVisible = true;


		/**
	 * 移動平均線4を表示するか
	 * （表示する時はtrue）
	 */
	private boolean sma4MaVisible = true;

	/**
	 * 移動平均線5を表示するか
	 * （表示する時はtrue）
	 */
	private boolean sma5MaVisible = true;

	/**
	 * 移動平均線6を表示するか
	 * （表示する時はtrue）
	 */
	private boolean sma6MaVisible = true;
	
	
	/**
	 * This flag is only read and written by its own accessors.
	 */
	private boolean isAveKoma = false;
	
	/**
	 * 短期線のラインタイプ
	 */
	private ChartConstants.DrawLineType shortLine =
								ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;

	/**
	 * 中期線のラインタイプ
	 */
	private ChartConstants.DrawLineType mediumLine =
								ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;

	/**
	 * 長期線のラインタイプ
	 */
	private ChartConstants.DrawLineType longLine =
								ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;


	/**
	 * 移動平均線4のラインタイプ
	 */
	private ChartConstants.DrawLineType sma4Line =
		        						ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	
	

	/**
	 * 移動平均線5のラインタイプ
	 */
	private ChartConstants.DrawLineType sma5Line =
		        						ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;

	/**
	 * 移動平均線6のラインタイプ
	 */
	private ChartConstants.DrawLineType sma6Line =
		        						ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
	
	/**
	 * 短期線の線色（可変）
	 */
	private Color shortColor = new Color(169, 0, 255);

	/**
	 * 中期線の線色（可変）
	 */
	private Color mediumColor = new Color(00, 153, 00);

	/**
	 * 長期線の線色（可変）
	 */
	private Color longColor = new Color(204, 102, 0);
	
	
	/**
	 * 移動平均線4の線色（可変）
	 */
	private Color sma4Color = new Color(174, 1, 0);
	
	
	/**
	 * 移動平均線5の線色（可変）
	 */
	private Color sma5Color = new Color(255, 153, 238);

	/**
	 * 移動平均線6の線色（可変）
	 */
	private Color sma6Color = new Color(255, 212, 0);	
	
	/**
	 * 選択種別
	 * ※当テクニカルを何として選択したか
	 */
	private ChartConstants.SelectType selectType;

	/**
	 * 選択時の基準となる値のタイプ
	 * （終値・初値ｅｔｃ）
	 */
	private ChartConstants.SelectValue selectValue =
								ChartConstants.SelectValue.CLOSE;

	/**
	 * アンチエイリアスを行う場合はtrue
	 */
	private boolean antiAlias = true;
	
	// 値ルール
	private RulerInfo rulerInfo;
	
	/**
	 * There is nothing to reload here; every value lives in the fields of this object.
	 */
	@Override
	public void reloadProperties()
	{

	}
	
	public boolean isAveKoma()
	{
		return isAveKoma;
	}
	public void setAveKoma(boolean isAveKoma)
	{
		this.isAveKoma = isAveKoma;
	}
	
	/**
	 * [Setter]
	 * アンチエイリアス<BR>
	 * @param antiAlias true : アンチエイリアス有り false : 無し
	 */
	public void setAntiAlias(boolean antiAlias)
	{
		this.antiAlias = antiAlias;
	}

	/**
	 * [Setter]
	 * 長期線の線色<BR>
	 * @param longColor 選択色
	 */
	public void setLongColor(Color longColor)
	{
		// Colors, unlike periods, are stored by reference. A null color is kept as given, and the
		// draw class passes it to the graphics.
		this.longColor = longColor;
	}

	/**
	 * [Setter]
	 * 長期線のラインタイプ<BR>
	 * @param longLine ラインタイプ
	 */
	public void setLongLine(ChartConstants.DrawLineType longLine)
	{
		this.longLine = longLine;
	}

	/**
	 * [Setter]
	 * 長期線の期間<BR>
	 * @param longMa 期間
	 */
	public void setLongMa(ZTNumber longMa)
	{
		// The value is copied into the existing number object rather than replacing it, so the
		// object returned by getLongMa stays the same instance.
		this.longMa.set(longMa);
	}

	/**
	 * [Setter]
	 * 長期線の描画有無<BR>
	 * @param longMaVisible 表示する場合：true
	 */
	public void setLongMaVisible(boolean longMaVisible)
	{
		this.longMaVisible = longMaVisible;
	}

	/**
	 * [Setter]
	 * 中期線の線色<BR>
	 * @param mediumColor 選択色
	 */
	public void setMediumColor(Color mediumColor)
	{
		this.mediumColor = mediumColor;
	}

	/**
	 * [Setter]
	 * 中期線のラインタイプ<BR>
	 * @param mediumLine ラインタイプ
	 */
	public void setMediumLine(ChartConstants.DrawLineType mediumLine)
	{
		this.mediumLine = mediumLine;
	}

	/**
	 * [Setter]
	 * 中期線の期間<BR>
	 * @param mediumMa 期間
	 */
	public void setMediumMa(ZTNumber mediumMa)
	{
		// The value is copied into the held object, so earlier references from getMediumMa see the
		// new period.
		this.mediumMa.set(mediumMa);
	}

	/**
	 * [Setter]
	 * 中期線の描画有無<BR>
	 * @param mediumMaVisible 表示する場合：true
	 */
	public void setMediumMaVisible(boolean mediumMaVisible)
	{
		this.mediumMaVisible = mediumMaVisible;
	}

	/**
	 * [Setter]
	 * 選択する際に参照するタイプを設定<BR>
	 * @param selectValue タイプ
	 */
	public void setSelectValue(ChartConstants.SelectValue selectValue)
	{
		this.selectValue = selectValue;
	}

	/**
	 * [Setter]
	 * 短期線の線色<BR>
	 * @param shortColor 選択色
	 */
	public void setShortColor(Color shortColor)
	{
		this.shortColor = shortColor;
	}

	/**
	 * [Setter]
	 * 短期線のラインタイプ<BR>
	 * @param shortLine ラインタイプ
	 */
	public void setShortLine(ChartConstants.DrawLineType shortLine)
	{
		this.shortLine = shortLine;
	}

	/**
	 * [Setter]
	 * 短期線の期間<BR>
	 * @param shortMa 期間
	 */
	public void setShortMa(ZTNumber shortMa)
	{
		// The value is copied into the held object, so earlier references from getShortMa see the
		// new period.
		this.shortMa.set(shortMa);
	}

	/**
	 * [Setter]
	 * 短期線の描画有無<BR>
	 * @param shortMaVisible 表示する場合：true
	 */
	public void setShortMaVisible(boolean shortMaVisible)
	{
		this.shortMaVisible = shortMaVisible;
	}
	
	/**
	 * [Setter]
	 * MA4の線色<BR>
	 * @param sma4Color
	 */
	public void setSma4Color(Color sma4Color)
	{
		this.sma4Color = sma4Color;
	}
	
	/**
	 * [Setter]
	 * MA4のラインタイプ<BR>
	 * @param sma4Line ラインタイプ
	 */
	public void setSma4Line(ChartConstants.DrawLineType sma4Line) 
	{
		this.sma4Line = sma4Line;
	}

	/**
	 * [Setter]
	 * MA4の期間<BR>
	 * @param sma4Ma 期間
	 */
	public void setSma4Ma(ZTNumber sma4Ma) 
	{
		// The value is copied into the held object, so earlier references from getSma4Ma see the
		// new period.
		this.sma4Ma.set(sma4Ma);
	}

	/**
	 * [Setter]
	 * MA4の描画有無<BR>
	 * @param sma4MaVisible 表示する場合：true
	 */
	public void setSma4MaVisible(boolean sma4MaVisible)
	{
		this.sma4MaVisible = sma4MaVisible;
	}

	
	
	/**
	 * [Setter]
	 * MA5の線色<BR>
	 * @param sma5Color
	 */
	public void setSma5Color(Color sma5Color)
	{
		this.sma5Color = sma5Color;
	}
	
	/**
	 * [Setter]
	 * MA5のラインタイプ<BR>
	 * @param sma5Line ラインタイプ
	 */
	public void setSma5Line(ChartConstants.DrawLineType sma5Line) 
	{
		this.sma5Line = sma5Line;
	}

	/**
	 * [Setter]
	 * MA5の期間<BR>
	 * @param sma5Ma 期間
	 */
	public void setSma5Ma(ZTNumber sma5Ma) 
	{
		// The value is copied into the held object, so earlier references from getSma5Ma see the
		// new period.
		this.sma5Ma.set(sma5Ma);
	}

	/**
	 * [Setter]
	 * MA5の描画有無<BR>
	 * @param sma5MaVisible 表示する場合：true
	 */
	public void setSma5MaVisible(boolean sma5MaVisible)
	{
		this.sma5MaVisible = sma5MaVisible;
	}


	/**
	 * [Setter]
	 * MA6の線色<BR>
	 * @param sma6Color
	 */
	public void setSma6Color(Color sma6Color)
	{
		this.sma6Color = sma6Color;
	}
	
	/**
	 * [Setter]
	 * MA6のラインタイプ<BR>
	 * @param sma6Line ラインタイプ
	 */
	public void setSma6Line(ChartConstants.DrawLineType sma6Line) 
	{
		this.sma6Line = sma6Line;
	}

	/**
	 * [Setter]
	 * MA6の期間<BR>
	 * @param sma6Ma 期間
	 */
	public void setSma6Ma(ZTNumber sma6Ma) 
	{
		// The value is copied into the held object, so earlier references from getSma6Ma see the
		// new period.
		this.sma6Ma.set(sma6Ma);
	}

	/**
	 * [Setter]
	 * MA6の描画有無<BR>
	 * @param sma6MaVisible 表示する場合：true
	 */
	public void setSma6MaVisible(boolean sma6MaVisible)
	{
		this.sma6MaVisible = sma6MaVisible;
	}

	/**
	 * [Getter]
	 * アンチエイリアス有無を取得<BR>
	 * @return true : アンチェイリアス有り false : 無し
	 */
	public boolean isAntiAlias()
	{
		// The draw class reads this once before drawing the lines and once after, to switch the
		// hint on and then off.
		return this.antiAlias;
	}

	/**
	 * [Getter]
	 * 長期移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getLongColor()
	{
		return this.longColor;
	}

	/**
	 * [Getter]
	 * 長期移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getLongLine()
	{
		return this.longLine;
	}

	/**
	 * [Getter]
	 * 長期移動平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getLongMa()
	{
		// The held object itself is returned, so changing it changes this property's period
		// directly.
		return this.longMa;
	}

	/**
	 * [Getter]
	 * 長期移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isLongMaVisible()
	{
		return this.longMaVisible;
	}

	/**
	 * [Getter]
	 * 中期移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getMediumColor()
	{
		return this.mediumColor;
	}

	/**
	 * [Getter]
	 * 中期移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getMediumLine()
	{
		return this.mediumLine;
	}

	/**
	 * [Getter]
	 * 中期平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getMediumMa()
	{
		// The held object is returned, so changes made through it change this property's period.
		return this.mediumMa;
	}

	/**
	 * [Getter]
	 * 中期移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isMediumMaVisible()
	{
		return this.mediumMaVisible;
	}

	/**
	 * [Getter]
	 * 選択時の参照種別を取得<BR>
	 * @return タイプ
	 */
	public ChartConstants.SelectValue getSelectValue()
	{
		// This defaults to the close value when nothing has been set.
		return this.selectValue;
	}

	/**
	 * [Getter]
	 * 短期移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getShortColor()
	{
		return this.shortColor;
	}

	/**
	 * [Getter]
	 * 短期移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getShortLine()
	{
		return this.shortLine;
	}

	/**
	 * [Getter]
	 * 短期移動平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getShortMa()
	{
		// The held object is returned, so changes made through it change this property's period.
		return this.shortMa;
	}

	/**
	 * [Getter]
	 * 短期移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isShortMaVisible()
	{
		// A hidden line is still built by the draw class but not stroked, so visibility does not
		// change how the other lines are drawn.
		return this.shortMaVisible;
	}
	
	/**
	 * [Getter]
	 * SMA4移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getSma4Color()
	{
		return this.sma4Color;
	}

	/**
	 * [Getter]
	 * SMA4移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getSma4Line()
	{
		return this.sma4Line;
	}

	/**
	 * [Getter]
	 * SMA4移動平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getSma4Ma()
	{
		// The held object is returned, so changes made through it change this property's period.
		return this.sma4Ma;
	}

	/**
	 * [Getter]
	 * SMA4移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isSma4MaVisible()
	{
		return this.sma4MaVisible;
	}
	
	
	
	
	/**
	 * [Getter]
	 * SMA5移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getSma5Color()
	{
		return this.sma5Color;
	}

	/**
	 * [Getter]
	 * SMA5移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getSma5Line()
	{
		return this.sma5Line;
	}

	/**
	 * [Getter]
	 * SMA5移動平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getSma5Ma()
	{
		// The held object is returned, so changes made through it change this property's period.
		return this.sma5Ma;
	}

	/**
	 * [Getter]
	 * SMA5移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isSma5MaVisible()
	{
		return this.sma5MaVisible;
	}	
	
	
	

	/**
	 * [Getter]
	 * SMA6移動平均線の線色を取得<BR>
	 * @return 線色
	 */
	public Color getSma6Color()
	{
		return this.sma6Color;
	}

	/**
	 * [Getter]
	 * SMA6移動平均線のラインタイプを取得<BR>
	 * @return ラインタイプ
	 */
	public ChartConstants.DrawLineType getSma6Line()
	{
		return this.sma6Line;
	}

	/**
	 * [Getter]
	 * SMA6移動平均線の期間を取得<BR>
	 * @return 期間
	 */
	public ZTNumber getSma6Ma()
	{
		// The held object is returned, so changes made through it change this property's period.
		return this.sma6Ma;
	}

	/**
	 * [Getter]
	 * SMA6移動平均線を描出するか否かを取得<BR>
	 * @return true : 描画する false：しない
	 */
	public boolean isSma6MaVisible()
	{
		return this.sma6MaVisible;
	}	
	
	/**
	 * [Setter]
	 * 選択種別の設定<BR>
	 * ※当テクニカルを何として選択したか
	 * @param selectType 選択種別
	 */
	protected void setSelectType(ChartConstants.SelectType selectType)
	{
		// The select type stays null until this is called; it is only set from this package or
		// subclasses.
		this.selectType = selectType;
	}

	/**
	 * [Getter]
	 * 選択種別を取得します。<BR>
	 * <BR>
	 * @return 選択種別
	 */
	public ChartConstants.SelectType getSelectType()
	{
		return this.selectType;
	}

	/**
	 * getLongMaFloatPoint
	 * @return the longMaFloatPoint
	 */
	public Integer getLongMaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return longMaFloatPoint;
	}

	/**
	 * setLongMaFloatPoint
	 * @param longMaFloatPoint the longMaFloatPoint to set
	 */
	public void setLongMaFloatPoint(Integer longMaFloatPoint) 
	{
		this.longMaFloatPoint = longMaFloatPoint;
	}

	/**
	 * getMediumMaFloatPoint
	 * @return the mediumMaFloatPoint
	 */
	public Integer getMediumMaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return mediumMaFloatPoint;
	}

	/**
	 * setMediumMaFloatPoint
	 * @param mediumMaFloatPoint the mediumMaFloatPoint to set
	 */
	public void setMediumMaFloatPoint(Integer mediumMaFloatPoint) 
	{
		this.mediumMaFloatPoint = mediumMaFloatPoint;
	}

	/**
	 * getShortMaFloatPoint
	 * @return the shortMaFloatPoint
	 */
	public Integer getShortMaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return shortMaFloatPoint;
	}

	/**
	 * setShortMaFloatPoint
	 * @param shortMaFloatPoint the shortMaFloatPoint to set
	 */
	public void setShortMaFloatPoint(Integer shortMaFloatPoint) 
	{
		this.shortMaFloatPoint = shortMaFloatPoint;
	}

	/**
	 * getSma4MaFloatPoint
	 * @return the sma4MaFloatPoint
	 */
	public Integer getSma4MaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return sma4MaFloatPoint;
	}

	/**
	 * setSma4MaFloatPoint
	 * @param sma4MaFloatPoint the sma4MaFloatPoint to set
	 */
	public void setSma4MaFloatPoint(Integer sma4MaFloatPoint) 
	{
		this.sma4MaFloatPoint = sma4MaFloatPoint;
	}

	/**
	 * getSma5MaFloatPoint
	 * @return the sma5MaFloatPoint
	 */
	public Integer getSma5MaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return sma5MaFloatPoint;
	}

	/**
	 * setSma5MaFloatPoint
	 * @param sma5MaFloatPoint the sma5MaFloatPoint to set
	 */
	public void setSma5MaFloatPoint(Integer sma5MaFloatPoint) 
	{
		this.sma5MaFloatPoint = sma5MaFloatPoint;
	}

	/**
	 * getSma6MaFloatPoint
	 * @return the sma6MaFloatPoint
	 */
	public Integer getSma6MaFloatPoint() 
	{
		// Null means no digit count has been set. No default is filled in here.
		return sma6MaFloatPoint;
	}

	/**
	 * setSma6MaFloatPoint
	 * @param sma6MaFloatPoint the sma6MaFloatPoint to set
	 */
	public void setSma6MaFloatPoint(Integer sma6MaFloatPoint) 
	{
		this.sma6MaFloatPoint = sma6MaFloatPoint;
	}
	
	/**
	 * [Getter]
	 * 識別子を返します<BR>
	 * @return 識別子
	 */
	@Override
	public ChartConstants.Technicals getIdentifier()
	{
		// This reads the shared static field, so every instance returns the same identifier,
		// matching the draw class.
		return this.identifier;
	}
	
	@Override
	public RulerInfo getRulerInfo()
	{
		// This stays null until setRulerInfo is called.
		return rulerInfo;
	}
	@Override
	public void setRulerInfo(RulerInfo rulerInfo)
	{
		this.rulerInfo = rulerInfo;
	}
}
