/*
 * Holds the settings for the indicator: three period values (9, 14 and 42 by default), each with
 * an optional decimal-place value, plus a visibility flag, line type and color for each series. It
 * also keeps the source-value selection, an anti-alias flag, a display decimal count and ruler
 * info. WilliamsRDraw reads the visibility flags, line types, colors and anti-alias flag when
 * drawing. Every setter stores the given value directly, with no checks.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class WilliamsRProperties implements TechnicalProperties
{
    public static Technicals identifier = Technicals.WILLIAMS_R;
    /**
     * Fixed at 4; this class has no setter for it.
     */
    private int viewDecimalPoint = 4;

    /**
     * Period values for the three series; they default to 9, 14 and 42.
     */
    private ZTNumber shortWilliamsR = new ZTNumber(9L, 0);
    private ZTNumber mediumWilliamsR = new ZTNumber(14L, 0);
    private ZTNumber longWilliamsR = new ZTNumber(42L, 0);
    /**
     * Null until set; this class only stores and returns them.
     */
    private Integer shortWilliamsRFloatPoint = null;
    private Integer mediumWilliamsRFloatPoint = null;
    private Integer longWilliamsRFloatPoint = null;

    /**
     * When false, WilliamsRDraw neither builds nor strokes that series' path.
     */
    private boolean shortWilliamsRVisible = true;
    private boolean mediumWilliamsRVisible = true;
    private boolean longWilliamsRVisible = true;

    /**
     * Converted to a Stroke through DrawUtilities.getLineTypeToStroke at draw time.
     */
    private DrawLineType shortLine = DrawLineType.DRAW_LINE_TYPE_DOT;
    private DrawLineType mediumLine = DrawLineType.DRAW_LINE_TYPE_CHAIN;
    private DrawLineType longLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /**
     * Passed to Graphics2D.setColor before the matching path is stroked.
     */
    private Color shortColor = new Color(0xa9, 0x00, 0xff);
    private Color mediumColor = new Color(0x00, 0x99, 0x00);
    private Color longColor = new Color(0xcc, 0x66, 0x00);

    /**
     * selectType has no default and stays null until set; selectValue starts as CLOSE.
     */
    private SelectType selectType;
    private SelectValue selectValue = SelectValue.CLOSE;

    /**
     * When true, WilliamsRDraw turns anti-aliasing on before stroking and sets it off afterwards.
     */
    private boolean antiAlias = true;

    /**
     * Null until setRulerInfo is called.
     */
    private RulerInfo rulerInfo;

    @Override
    public Technicals getIdentifier()
    {
        return WilliamsRProperties.identifier;
    }

    /**
     * Does nothing; every value stays as last set.
     */
    @Override
    public void reloadProperties()
    {
    }

    /*
    *   小数桁を返します。
    */
    public int getViewDecimalPoint()
    {
        return this.viewDecimalPoint;
    }

    public boolean isAntiAlias()
    {
        return this.antiAlias;
    }

    public Color getLongColor()
    {
        return this.longColor;
    }

    public DrawLineType getLongLine()
    {
        return this.longLine;
    }

    public ZTNumber getLongWilliamsR()
    {
        return this.longWilliamsR;
    }

    public boolean isLongWilliamsRVisible()
    {
        return this.longWilliamsRVisible;
    }

    public Color getMediumColor()
    {
        return this.mediumColor;
    }

    public DrawLineType getMediumLine()
    {
        return this.mediumLine;
    }

    public ZTNumber getMediumWilliamsR()
    {
        return this.mediumWilliamsR;
    }

    public boolean isMediumWilliamsRVisible()
    {
        return this.mediumWilliamsRVisible;
    }

    public SelectType getSelectType()
    {
        return this.selectType;
    }

    public SelectValue getSelectValue()
    {
        return this.selectValue;
    }

    public Color getShortColor()
    {
        return this.shortColor;
    }

    public DrawLineType getShortLine()
    {
        return this.shortLine;
    }

    public ZTNumber getShortWilliamsR()
    {
        return this.shortWilliamsR;
    }

    public boolean isShortWilliamsRVisible()
    {
        return this.shortWilliamsRVisible;
    }

    public void setAntiAlias( boolean antiAlias )
    {
        this.antiAlias = antiAlias;
    }

    public void setLongColor( Color longColor )
    {
        this.longColor = longColor;
    }

    public void setLongLine( DrawLineType longLine )
    {
        this.longLine = longLine;
    }

    public void setLongWilliamsR( ZTNumber longWilliamsR )
    {
        this.longWilliamsR = longWilliamsR;
    }

    public void setLongWilliamsRVisible( boolean longWilliamsRVisible )
    {
        this.longWilliamsRVisible = longWilliamsRVisible;
    }

    public void setMediumColor( Color mediumColor )
    {
        this.mediumColor = mediumColor;
    }

    public void setMediumLine( DrawLineType mediumLine )
    {
        this.mediumLine = mediumLine;
    }

    public void setMediumWilliamsR( ZTNumber mediumWilliamsR )
    {
        this.mediumWilliamsR = mediumWilliamsR;
    }

    public void setMediumWilliamsRVisible( boolean mediumWilliamsRVisible )
    {
        this.mediumWilliamsRVisible = mediumWilliamsRVisible;
    }

    public void setSelectType( SelectType selectType )
    {
        this.selectType = selectType;
    }

    public void setSelectValue( SelectValue selectValue )
    {
        this.selectValue = selectValue;
    }

    public void setShortColor( Color shortColor )
    {
        this.shortColor = shortColor;
    }

    public void setShortLine( DrawLineType shortLine )
    {
        this.shortLine = shortLine;
    }

    public void setShortWilliamsR( ZTNumber shortWilliamsR )
    {
        this.shortWilliamsR = shortWilliamsR;
    }

    public void setShortWilliamsRVisible( boolean shortWilliamsRVisible )
    {
        this.shortWilliamsRVisible = shortWilliamsRVisible;
    }

    public Integer getLongWilliamsRFloatPoint()
    {
        return this.longWilliamsRFloatPoint;
    }

    public void setLongWilliamsRFloatPoint( Integer longWilliamsRFloatPoint )
    {
        this.longWilliamsRFloatPoint = longWilliamsRFloatPoint;
    }

    public Integer getMediumWilliamsRFloatPoint()
    {
        return this.mediumWilliamsRFloatPoint;
    }

    public void setMediumWilliamsRFloatPoint( Integer mediumWilliamsRFloatPoint )
    {
        this.mediumWilliamsRFloatPoint = mediumWilliamsRFloatPoint;
    }

    public Integer getShortWilliamsRFloatPoint()
    {
        return this.shortWilliamsRFloatPoint;
    }

    public void setShortWilliamsRFloatPoint( Integer shortWilliamsRFloatPoint )
    {
        this.shortWilliamsRFloatPoint = shortWilliamsRFloatPoint;
    }

    @Override
    public RulerInfo getRulerInfo()
    {
        return rulerInfo;
    }

    @Override
    public void setRulerInfo(RulerInfo rulerInfo)
    {
        this.rulerInfo = rulerInfo;
    }

}
