package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *
 * 一目均衡表プロパティ
 *
 */
public class IchimokuProperties implements TechnicalProperties {

    /** 種類 */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ICHIMOKU;

    /**
     *
     * 種類を取得する。
     *
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {
        // This is the public static field, so it always matches IchimokuDraw.identifier unless
        // that field is reassigned.
        return identifier;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#reloadProperties()
     */
    @Override
    public void reloadProperties() {

    }

    /* 表示小数点数 */
    private int viewDecimalPoint = 0;
    /* 基礎 */
    private ZTNumber basic = new ZTNumber(26L, 0);
    /* 転換線 */
    private ZTNumber reverse = new ZTNumber(9L, 0);
    /* 先行上限 */
    private ZTNumber precedeUpper = new ZTNumber(26L, 0);
    /* 先行下限 */
    private ZTNumber precedeLower = new ZTNumber(52L, 0);
    /* 遅行 */
    private ZTNumber lateConstant = new ZTNumber(26L, 0);
    /* 基礎の小数点数 */
    private Integer basicFloatPoint = null;
    /* 転換線の小数点数 */
    private Integer reverseFloatPoint = null;
    /* 先行上限の小数点数 */
    private Integer precedeUpperFloatPoint = null;
    /* 先行下限の小数点数 */
    private Integer precedeLowerFloatPoint = null;
    /* 遅行の小数点数 */
    private Integer lateConstantFloatPoint = null;
    /* 基礎表示 */
    private boolean basicVisible = true;
    /* 転換線表示 */
    private boolean reverseVisible = true;
    /* 先行上限表示 */
    private boolean precedeUpperVisible = true;
    /* 先行下限表示 */
    private boolean precedeLowerVisible = true;
    /* 遅行表示 */
    private boolean lateVisible = true;
    /* Shade 表示 */
    private boolean shadeVisible = true;
    /* 基礎線 */
    private ChartConstants.DrawLineType basicLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /* 転換線線 */
    private ChartConstants.DrawLineType reverseLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /* 先行上限線 */
    private ChartConstants.DrawLineType precedeUpperLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /* 先行下限線 */
    private ChartConstants.DrawLineType precedeLowerLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /* 遅行線 */
    private ChartConstants.DrawLineType lateLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
    /* 基礎色 */
    private Color basicColor = new Color(0, 153, 0);
    /* 転換線 */
    private Color reverseColor  = Color.RED;
    /* 先行上限 */
    private Color precedeUpperColor  = new Color(169, 0, 255);
    /* 先行下限 */
    private Color precedeLowerColor = new Color(204, 102, 0);
    /* 遅行色 */
    private Color lateColor = Color.PINK.darker();
    /* Shade 1 */
    private Color shade1Color = Color.WHITE;
    /* Shade 2 */
    private Color shade2Color = Color.ORANGE;
    /* 表示タイプ */
    private ChartConstants.SelectType selectType;
    /* 表示値 */
    private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;
    /* AntiAlias */
    private boolean antiAlias = true;

    /* ルーラ―情報 */
    private RulerInfo rulerInfo;

    /**
     * 表示小数点数 を取得する。
     *
     * @return 表示小数点数
     */
    public int getViewDecimalPoint() {
        // This is always 0 here, because no setter exists in this class.
        return viewDecimalPoint;
    }

    /**
     * AntiAlias を取得する。 <dt><b>id：</b> <dd>AntiAlias<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return AntiAlias
     */
    public boolean isAntiAlias() {
        return antiAlias;
    }

    /**
     * AntiAlias を設定する。 <dt><b>id：</b> <dd>AntiAlias<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param antiAlias
     *            AntiAlias
     */
    public void setAntiAlias(boolean antiAlias) {
        // When false, IchimokuDraw leaves the antialias hint untouched before drawing and still
        // sets it off afterwards.
        this.antiAlias = antiAlias;
    }

    /**
     * 基礎 を設定する。 <dt><b>id：</b> <dd>basic<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @param basic
     *            基礎
     */
    public void setBasic(ZTNumber basic) {
        // Calls set on the existing instance instead of assigning a new reference. Any ZTNumber
        // obtained earlier from getBasic sees the new value.
        this.basic.set(basic);
    }

    /**
     * 基礎の色 を設定する。 <dt><b>id：</b> <dd>basicColor<br>
     * <dt><b>default：</b> <dd>new Color(0, 153, 0)<br>
     * <dt><b>range：</b> <dd>
     *
     * @param basicColor
     *            基礎色
     */
    public void setBasicColor(Color basicColor) {
        // A null color is stored as given. IchimokuDraw passes it to Graphics2D.setColor when the
        // basic line is visible.
        this.basicColor = basicColor;
    }

    /**
     * 基礎線 を設定する。 <dt><b>id：</b> <dd>basicLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @param basicLine
     *            基礎線
     */
    public void setBasicLine(ChartConstants.DrawLineType basicLine) {
        this.basicLine = basicLine;
    }

    /**
     * 基礎表示 を設定する。 <dt><b>id：</b> <dd>basicVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param basicVisible
     *            基礎表示
     */
    public void setBasicVisible(boolean basicVisible) {
        // When false, the basic line's pass is skipped entirely and its path is never stroked.
        this.basicVisible = basicVisible;
    }

    /**
     * 遅行色 を設定する。 <dt><b>id：</b> <dd>lateColor<br>
     * <dt><b>default：</b> <dd>Color.PINK.darker()<br>
     * <dt><b>range：</b> <dd>
     *
     * @param lateColor
     *            遅行色
     */
    public void setLateColor(Color lateColor) {
        this.lateColor = lateColor;
    }

    /**
     * 遅行 を設定する。 <dt><b>id：</b> <dd>lateConstant<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @param lateConstant
     *            遅行
     */
    public void setLateConstant(ZTNumber lateConstant) {
        // Updates the held instance in place, like setBasic. It does not replace the reference.
        this.lateConstant.set(lateConstant);
    }

    /**
     * 遅行線 を設定する。 <dt><b>id：</b> <dd>lateLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @param lateLine
     *            遅行線
     */
    public void setLateLine(ChartConstants.DrawLineType lateLine) {
        this.lateLine = lateLine;
    }

    /**
     * 遅行表示 を設定する。 <dt><b>id：</b> <dd>lateVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param lateVisible
     *            遅行表示
     */
    public void setLateVisible(boolean lateVisible) {
        // When false, the late line's pass is skipped entirely and its path is never stroked.
        this.lateVisible = lateVisible;
    }

    /**
     * 先行下限 を設定する。 <dt><b>id：</b> <dd>precedeLower<br>
     * <dt><b>default：</b> <dd>52<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeLower
     *            先行下限
     */
    public void setPrecedeLower(ZTNumber precedeLower) {
        // Updates the held instance in place. The default is 52, twice the other long periods.
        this.precedeLower.set(precedeLower);
    }

    /**
     * 先行下限の色 を設定する。 <dt><b>id：</b> <dd>precedeLowerColor<br>
     * <dt><b>default：</b> <dd>new Color(204, 102, 0)<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeLowerColor
     *            先行下限色
     */
    public void setPrecedeLowerColor(Color precedeLowerColor) {
        this.precedeLowerColor = precedeLowerColor;
    }

    /**
     * 先行下限線 を設定する。 <dt><b>id：</b> <dd>precedeLowerLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeLowerLine
     *            先行下限線
     */
    public void setPrecedeLowerLine(ChartConstants.DrawLineType precedeLowerLine) {
        this.precedeLowerLine = precedeLowerLine;
    }

    /**
     * 先行下限表示 を設定する。 <dt><b>id：</b> <dd>precedeLowerVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeLowerVisible
     *            先行下限表示
     */
    public void setPrecedeLowerVisible(boolean precedeLowerVisible) {
        // Hides only the lower leading-span line. Its shade points are still gathered, so the
        // shades still draw.
        this.precedeLowerVisible = precedeLowerVisible;
    }

    /**
     * 先行上限 を設定する。 <dt><b>id：</b> <dd>precedeUpper<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeUpper
     *            先行上限
     */
    public void setPrecedeUpper(ZTNumber precedeUpper) {
        // Updates the held instance in place, like setBasic.
        this.precedeUpper.set(precedeUpper);
    }

    /**
     * 先行上限の色 を設定する。 <dt><b>id：</b> <dd>precedeUpperColor<br>
     * <dt><b>default：</b> <dd>new Color(169, 0, 255) <br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeUpperColor
     *            先行上限色
     */
    public void setPrecedeUpperColor(Color precedeUpperColor) {
        this.precedeUpperColor = precedeUpperColor;
    }

    /**
     * 先行上限線 を設定する。 <dt><b>id：</b> <dd>precedeUpperLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeUpperLine
     *            先行上限線
     */
    public void setPrecedeUpperLine(ChartConstants.DrawLineType precedeUpperLine) {
        this.precedeUpperLine = precedeUpperLine;
    }

    /**
     * 先行上限表示 を設定する。 <dt><b>id：</b> <dd>precedeUpperVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeUpperVisible
     *            先行上限表示
     */
    public void setPrecedeUpperVisible(boolean precedeUpperVisible) {
        // Hides only the upper leading-span line. Its shade points are still gathered, so the
        // shades still draw.
        this.precedeUpperVisible = precedeUpperVisible;
    }

    /**
     * 転換線 を設定する。 <dt><b>id：</b> <dd>reverse<br>
     * <dt><b>default：</b> <dd>9<br>
     * <dt><b>range：</b> <dd>
     *
     * @param reverse
     *            転換線
     *
     */
    public void setReverse(ZTNumber reverse) {
        // Updates the held instance in place. The default is 9, the shortest of the periods.
        this.reverse.set(reverse);
    }

    /**
     * 転換線の色 を設定する。 <dt><b>id：</b> <dd>reverseColor<br>
     * <dt><b>default：</b> <dd>Color.RED<br>
     * <dt><b>range：</b> <dd>
     *
     * @param reverseColor
     *            転換線色
     */
    public void setReverseColor(Color reverseColor) {
        this.reverseColor = reverseColor;
    }

    /**
     * 転換線線 を設定する。 <dt><b>id：</b> <dd>reverseLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @param reverseLine
     *            転換線線
     *
     */
    public void setReverseLine(ChartConstants.DrawLineType reverseLine) {
        this.reverseLine = reverseLine;
    }

    /**
     * 転換線表示 を設定する。 <dt><b>id：</b> <dd>reverseVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param reverseVisible
     *             転換線表示
     */
    public void setReverseVisible(boolean reverseVisible) {
        // When false, the reverse line's pass is skipped entirely and its path is never stroked.
        this.reverseVisible = reverseVisible;
    }

    /**
     * Shade表示 を設定する。 <dt><b>id：</b> <dd>shadeVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @param shadeVisible
     *             Shade表示
     */
    public void setShadeVisible(boolean shadeVisible) {
        // When false, no shade is filled, even when both leading-span lines are drawn.
        this.shadeVisible = shadeVisible;
    }

    /**
     * 基礎 を取得する。 <dt><b>id：</b> <dd>basic<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 基礎
     */
    public ZTNumber getBasic() {
        // Returns the held instance itself. Changing it changes this object's setting.
        return basic;
    }

    /**
     * 基礎の色 を取得する。 <dt><b>id：</b> <dd>basicColor<br>
     * <dt><b>default：</b> <dd>new Color(0, 153, 0)<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 基礎色
     */
    public Color getBasicColor() {
        return basicColor;
    }

    /**
     * 基礎線 を取得する。 <dt><b>id：</b> <dd>basicLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 基礎線
     */
    public ChartConstants.DrawLineType getBasicLine() {
        return basicLine;
    }

    /**
     * 基礎表示 を取得する。 <dt><b>id：</b> <dd>basicVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 基礎表示
     */
    public boolean isBasicVisible() {
        return basicVisible;
    }

    /**
     * 遅行色 を取得する。 <dt><b>id：</b> <dd>lateColor<br>
     * <dt><b>default：</b> <dd>Color.PINK.darker()<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 遅行色
     */
    public Color getLateColor() {
        return lateColor;
    }

    /**
     * 遅行 を取得する。 <dt><b>id：</b> <dd>lateConstant<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 遅行
     */
    public ZTNumber getLateConstant() {
        // Returns the held instance itself, like getBasic.
        return lateConstant;
    }

    /**
     * 遅行線 を取得する。 <dt><b>id：</b> <dd>lateLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 遅行線
     */
    public ChartConstants.DrawLineType getLateLine() {
        return lateLine;
    }

    /**
     * 遅行表示 を取得する。 <dt><b>id：</b> <dd>lateVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 遅行表示
     */
    public boolean isLateVisible() {
        return lateVisible;
    }

    /**
     * 先行下限 を取得する。 <dt><b>id：</b> <dd>precedeLower<br>
     * <dt><b>default：</b> <dd>52<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行下限
     */
    public ZTNumber getPrecedeLower() {
        // Returns the held instance itself, like getBasic.
        return precedeLower;
    }

    /**
     * 先行下限の色 を取得する。 <dt><b>id：</b> <dd>precedeLowerColor<br>
     * <dt><b>default：</b> <dd>new Color(204, 102, 0)<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行下限色
     */
    public Color getPrecedeLowerColor() {
        return precedeLowerColor;
    }

    /**
     * 先行下限線 を取得する。 <dt><b>id：</b> <dd>precedeLowerLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行下限線
     */
    public ChartConstants.DrawLineType getPrecedeLowerLine() {
        return precedeLowerLine;
    }

    /**
     * 先行下限表示 を取得する。 <dt><b>id：</b> <dd>precedeLowerVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行下限表示
     */
    public boolean isPrecedeLowerVisible() {
        return precedeLowerVisible;
    }

    /**
     * 先行上限 を取得する。 <dt><b>id：</b> <dd>precedeUpper<br>
     * <dt><b>default：</b> <dd>26<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行上限
     */
    public ZTNumber getPrecedeUpper() {
        // Returns the held instance itself, like getBasic.
        return precedeUpper;
    }

    /**
     * 先行上限の色 を取得する。 <dt><b>id：</b> <dd>precedeUpperColor<br>
     * <dt><b>default：</b> <dd>new Color(169, 0, 255) <br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行上限色
     */
    public Color getPrecedeUpperColor() {
        return precedeUpperColor;
    }

    /**
     * 先行上限線 を取得する。 <dt><b>id：</b> <dd>precedeUpperLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行上限線
     */
    public ChartConstants.DrawLineType getPrecedeUpperLine() {
        return precedeUpperLine;
    }

    /**
     * 先行上限表示 を取得する。 <dt><b>id：</b> <dd>precedeUpperVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 先行上限表示
     */
    public boolean isPrecedeUpperVisible() {
        return precedeUpperVisible;
    }

    /**
     * 転換線 を取得する。 <dt><b>id：</b> <dd>reverse<br>
     * <dt><b>default：</b> <dd>9<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 転換線
     */
    public ZTNumber getReverse() {
        // Returns the held instance itself, like getBasic.
        return reverse;
    }

    /**
     * 転換線の色 を取得する。 <dt><b>id：</b> <dd>reverseColor<br>
     * <dt><b>default：</b> <dd>Color.RED<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 転換線色
     */
    public Color getReverseColor() {
        return reverseColor;
    }

    /**
     * 転換線線 を取得する。 <dt><b>id：</b> <dd>reverseLine<br>
     * <dt><b>default：</b> <dd>DRAW_LINE_TYPE_SOLOD<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 転換線線
     */
    public ChartConstants.DrawLineType getReverseLine() {
        return reverseLine;
    }

    /**
     * 転換線表示 を取得する。 <dt><b>id：</b> <dd>reverseVisible<br>
     * <dt><b>default：</b> <dd>true<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 転換線表示
     */
    public boolean isReverseVisible() {
        return reverseVisible;
    }

    /**
     * 表示タイプ を取得する。 <dt><b>id：</b> <dd>selectType<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 表示タイプ
     */
    public ChartConstants.SelectType getSelectType() {
        return selectType;
    }

    /**
     * 表示値 を取得する。 <dt><b>id：</b> <dd>selectValue<br>
     * <dt><b>default：</b> <dd>SelectValue.CLOSE<br>
     * <dt><b>range：</b> <dd>
     *
     * @return 表示値
     */
    public ChartConstants.SelectValue getSelectValue() {
        return selectValue;
    }

    /**
     * Shade1Value を設定する。 <dt><b>id：</b> <dd>Shade1Color<br>
     * <dt><b>default：</b> Color.WHITE <dd><br>
     * <dt><b>range：</b> <dd>
     *
     * @param shade1Color
     */
    public void setShade1Color(Color shade1Color) {
        // Only the RGB parts are used. Any alpha in this color is replaced with 80 when drawn.
        this.shade1Color = shade1Color;
    }

    /**
     * Shade2Value を設定する。 <dt><b>id：</b> <dd>Shade2Color<br>
     * <dt><b>default：</b> Color.ORANGE <dd><br>
     * <dt><b>range：</b> <dd>
     *
     * @param shade2Color
     */
    public void setShade2Color(Color shade2Color) {
        // Only the RGB parts are used. Any alpha in this color is replaced with 80 when drawn.
        this.shade2Color = shade2Color;
    }

    /**
     * Shade1Value を取得する。 <dt><b>id：</b> <dd>Shade1Color<br>
     * <dt><b>default：</b> Color.WHITE <dd><br>
     * <dt><b>range：</b> <dd>
     *
     * @return Shade1Value
     */
    public Color getShade1Color() {
        // Fills the band where the lower-span line lies above the upper-span line on screen.
        return shade1Color;
    }

    /**
     * Shade2Value を取得する。 <dt><b>id：</b> <dd>Shade2Color<br>
     * <dt><b>default：</b> Color.ORANGE <dd><br>
     * <dt><b>range：</b> <dd>
     *
     * @return Shade2Value
     */
    public Color getShade2Color() {
        // Fills the band where the upper-span line lies above the lower-span line on screen.
        return shade2Color;
    }

    /**
     * ShadeVisible を取得する。 <dt><b>id：</b> <dd>shadeVisible<br>
     * <dt><b>default：</b> true <dd><br>
     * <dt><b>range：</b> <dd>
     *
     * @return shadeVisible
     */
    public boolean isShadeVisible() {
        // Shades are drawn only when this is true and each leading span yielded at least two
        // points.
        return shadeVisible;
    }

    /**
     * 表示タイプ を設定する。 <dt><b>id：</b> <dd>selectType<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param selectType
     *            表示タイプ
     */
    public void setSelectType(ChartConstants.SelectType selectType) {
        this.selectType = selectType;
    }


    /**
     * 表示値 を設定する。 <dt><b>id：</b> <dd>selectValue<br>
     * <dt><b>default：</b> <dd>SelectValue.CLOSE<br>
     * <dt><b>range：</b> <dd>
     *
     * @param selectValue
     *            表示値
     */
    public void setSelectValue(ChartConstants.SelectValue selectValue) {
        this.selectValue = selectValue;
    }


    /**
     * 基礎の小数点数 を取得する。 <dt><b>id：</b> <dd>basicFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return basicFloatPoint
     */
    public Integer getBasicFloatPoint() {
        // Returns null unless set. Null means no decimal-place count was specified.
        return basicFloatPoint;
    }

    /**
     * 遅行の小数点数 を取得する。 <dt><b>id：</b> <dd>lateConstantFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return lateConstantFloatPoint
     */
    public Integer getLateConstantFloatPoint() {
        return lateConstantFloatPoint;
    }

    /**
     * 先行下限の小数点数 を取得する。 <dt><b>id：</b> <dd>precedeLowerFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return precedeLowerFloatPoint
     */
    public Integer getPrecedeLowerFloatPoint() {
        return precedeLowerFloatPoint;
    }

    /**
     * 先行上限の小数点数 を取得する。 <dt><b>id：</b> <dd>precedeUpperFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return precedeUpperFloatPoint
     */
    public Integer getPrecedeUpperFloatPoint() {
        return precedeUpperFloatPoint;
    }

    /**
     * 転換線の小数点数 を取得する。 <dt><b>id：</b> <dd>reverseFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @return reverseFloatPoint
     */
    public Integer getReverseFloatPoint() {
        return reverseFloatPoint;
    }

    /**
     * 基礎の小数点数 を設定する。 <dt><b>id：</b> <dd>basicFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param basicFloatPoint
     *            基礎の小数点数
     */
    public void setBasicFloatPoint(Integer basicFloatPoint) {
        this.basicFloatPoint = basicFloatPoint;
    }

    /**
     * 遅行の小数点数 を設定する。 <dt><b>id：</b> <dd>lateConstantFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param lateConstantFloatPoint
     *            遅行の小数点数
     */
    public void setLateConstantFloatPoint(Integer lateConstantFloatPoint) {
        this.lateConstantFloatPoint = lateConstantFloatPoint;
    }

    /**
     * 先行下限の小数点数 を設定する。 <dt><b>id：</b> <dd>precedeLowerFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeLowerFloatPoint
     *            先行下限の小数点数
     */
    public void setPrecedeLowerFloatPoint(Integer precedeLowerFloatPoint) {
        this.precedeLowerFloatPoint = precedeLowerFloatPoint;
    }

    /**
     * 先行上限の小数点数 を設定する。 <dt><b>id：</b> <dd>precedeUpperFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param precedeUpperFloatPoint
     *            先行上限の小数点数
     */
    public void setPrecedeUpperFloatPoint(Integer precedeUpperFloatPoint) {
        this.precedeUpperFloatPoint = precedeUpperFloatPoint;
    }

    /**
     * 転換線の小数点数 を設定する。 <dt><b>id：</b> <dd>reverseFloatPoint<br>
     * <dt><b>default：</b> <dd>null<br>
     * <dt><b>range：</b> <dd>
     *
     * @param reverseFloatPoint
     *            転換線の小数点数
     */
    public void setReverseFloatPoint(Integer reverseFloatPoint) {
        this.reverseFloatPoint = reverseFloatPoint;
    }
    @Override
    public RulerInfo getRulerInfo() {
        // Returns null until setRulerInfo has been called.
        return rulerInfo;
    }
    @Override
    public void setRulerInfo(RulerInfo rulerInfo) {
        this.rulerInfo = rulerInfo;
    }

}
