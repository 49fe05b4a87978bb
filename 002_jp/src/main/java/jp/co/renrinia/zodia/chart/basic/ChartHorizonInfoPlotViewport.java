/*
 * Draws the strip below a chart that labels bar times along the horizontal axis, and draws a boxed
 * date-time for the bar under the pointer when the crosshair is on. The constructor reads sizes
 * and colors from the setting property and registers with the property and spot-point managers.
 * Their events, doLayout and updateViewport call calculationScale, which refreshes the view window
 * and the side offsets and rebuilds the scale calculator's data positions before a repaint.
 * paintComponent then walks the prices from viewFrom alongside those positions to place labels,
 * and reads viewIndex and point, which spotPointMoved sets, for the crosshair box. Only the
 * background is drawn until setPriceDatas supplies prices, and dispose removes the two listeners.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.SpotPointManager;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEvent;
import jp.co.renrinia.zodia.chart.basic.event.SpotPointEventListener;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ChartHorizonInfoPlotViewport extends JPanel implements
        ChartViewport, ChartPropertiesEventListener, SpotPointEventListener {
    // --------------------------------------------------------------------------

    // Constants

    public static final ChartConstants.ViewportType identifier = ChartConstants.ViewportType.HORIZON_INFO_PLOT;

    // --------------------------------------------------------------------------

    // Fields
    private final ChartManager chartManager;

    /**
     * One calculator made for this panel alone. calculationScale fills it, and both drawing paths
     * read its data positions, where position 0 matches the price at viewFrom.
     */
    private final ScaleCalculator scaleCalculator;

    private final ChartPropertyManager chartPropertyManager;

    private final SpotPointManager spotPointManager;

    private final ChartCommodityValue commodityValue;

    private final ChartSettingProperty settingProp;

    /**
     * Taken from Chart.FontSize and reloaded by updateFontSize. It sizes both the scale labels and
     * the crosshair box.
     */
    private int horizonSpotPointFontSize;

    /**
     * The three colors below are read once and stay fixed for the panel's life; updateFontSize
     * reloads only the sizes.
     */
    private final Color horizonSpotPointFontColor;

    private final Color horizonSpotPointFrameColor;

    private final Color horizonSpotPointFillColor;

    /**
     * Preferred height of the strip, reloaded by updateFontSize.
     */
    private int horizonInfoHeight;

    private final Color horizonInfoBackColor;

    private int viewCount = 1;

    /**
     * Price index drawn at data position 0. It is copied from the property manager values on every
     * scale rebuild.
     */
    private int viewFrom = 0;

    private int viewTo = 0;

    /**
     * Crosshair bar as a data position relative to viewFrom. spotPointMoved sets it from the
     * event, and doLayout recomputes it from point.
     */
    private int viewIndex = 0;

    /**
     * Width kept for the vertical info column on the left, or 0. It is added to the crosshair x
     * when no pointer position is known.
     */
    private int leftOffset = 0;

    /**
     * Width kept on the right; it only narrows the scale bounds.
     */
    private int rightOffset = 0;

    /**
     * Last pointer location in this panel's coordinates. It is null when the crosshair is off or
     * the pointer has not moved over the chart yet.
     */
    private Point point;

    /**
     * Bars supplied by setPriceDatas. While this is null, both drawing paths return early.
     */
    private ChartPrice[] prices;

    /**
     * Passed unchanged to every calcScale call; this class never updates it.
     */
    private final MinMaxNumber minMaxNumber = new MinMaxNumber(
            ZTNumber.maxValue(), ZTNumber.minValue());

    // --------------------------------------------------------------------------

    // Constructors

    public ChartHorizonInfoPlotViewport(ChartManager chartManager) {
        super();

        this.chartManager = chartManager;
        settingProp = this.chartManager.getChartSettingProperty();

        horizonSpotPointFontSize = settingProp.getInteger("Chart.FontSize");
        horizonSpotPointFontColor = settingProp
                .getColor("horizonSpotPointFontColor");
        horizonSpotPointFrameColor = settingProp
                .getColor("horizonSpotPointFrameColor");
        horizonSpotPointFillColor = settingProp
                .getColor("horizonSpotPointFillColor");
        horizonInfoHeight = settingProp.getInteger("horizonInfoHeight");
        horizonInfoBackColor = settingProp
                .getColor("chartBackGroundColorWhite");

        // The width of 10 is only nominal; the height is the part that comes from the settings.
        setPreferredSize(new Dimension(10, horizonInfoHeight));
        setLayout(null);
        // With opacity off, Swing does not fill the background, so paintComponent paints it on
        // every call.
        setOpaque(false);
        setBackground(horizonInfoBackColor);

        // Created before the managers are read, so it exists before any listener callback can
        // reach calculationScale.
        scaleCalculator = this.chartManager.createScaleCalculator();

        chartPropertyManager = this.chartManager.getChartPropertyManager();
        spotPointManager = this.chartManager.getSpotPointManager();
        commodityValue = this.chartManager.getChartCommodityManager()
                .getChartCommodityValue();

        // Each registration here is paired with a removal in dispose; until then the managers keep
        // calling this panel.
        chartPropertyManager.addChartPropertiesEventListener(this);
        spotPointManager.addSpotPointEventListener(this);

        // Initial window. calculationScale reads the same values again before each scale.
        viewFrom = chartPropertyManager.getValues().getFrom();
        viewCount = chartPropertyManager.getValues().getViewCount();
        viewTo = chartPropertyManager.getValues().getTo();
    }

    // --------------------------------------------------------------------------

    // Public Methods
    @Override
    public void doLayout() {
        if (!isVisible()) {
            return;
        }
        // The scale is rebuilt for the new size first. The stored pointer x is then mapped to the
        // data position now under it, so the crosshair box follows the bar there.
        calculationScale();

        if (point != null) {
            viewIndex = scaleCalculator.getScreenXToDataDetailPositionIndex(point.x);
        }

        repaint();
    }

    // --------------------------------------------------------------------------

    /**
     * スケール算出処理。
     */
    private void calculationScale() {
        if (!isVisible())
            return;

        if (scaleCalculator == null) {
            return;
        }

        // Offsets are reset and then set for the current position, so only the active side
        // counts. Example: width 800, both offsets 60 gives a scale width of 680.
        final int verticalInfoWidth = settingProp.getInteger("verticalInfoWidth");
        leftOffset = 0;
        rightOffset = 0;
        switch (chartPropertyManager.getValues().getVerticalInfoPosition()) {
        case LEFT:
            leftOffset = verticalInfoWidth;
            break;
        case RIGHT:
            rightOffset = verticalInfoWidth;
            break;
        case LEFT_RIGHT:
            leftOffset = verticalInfoWidth;
            rightOffset = verticalInfoWidth;
            break;
        default:
            break;
        }

        // Only the width is reduced by the offsets; x, y and height are the panel's own bounds.
        final Rectangle bounds = new Rectangle(this.getBounds().x,
                this.getBounds().y, this.getBounds().width - leftOffset
                        - rightOffset, this.getBounds().height);

        // The view window is refreshed before the scale is computed, so a changed count takes
        // effect at once.
        viewFrom = chartPropertyManager.getValues().getFrom();
        viewCount =
                chartPropertyManager.getValues().getViewCount();
        viewTo = chartPropertyManager.getValues().getTo();
        // calcScale gets the narrowed bounds and viewCount. The data positions it produces are
        // what both drawing methods index.
        scaleCalculator.calcScale(bounds, viewCount, minMaxNumber);
    }

    /**
     * 描画処理。
     * 
     * @param graphics
     */
    @Override
    public void paintComponent(Graphics graphics) {
        final Graphics2D graphics2d = (Graphics2D) graphics;

        // The background is filled before any early return, so the strip is cleared even when no
        // commodity or bar type is set. The grayscale pattern uses a fixed color in place of the
        // configured one.
        if (chartPropertyManager.getValues().getColorPattern()
                .equals(ChartConstants.ColorPattern.GLAYSCALE)) {
            graphics.setColor(Color.decode("#F2F2F2"));
        } else {
            graphics.setColor(horizonInfoBackColor);
        }
        graphics2d.fill(graphics.getClipBounds());

        // These checks also guard drawCrossHairSpotBar, which reads the key's bar type without
        // checking it for null.
        if (commodityValue.getKey() == null) {
            return;
        }

        final ZCAshiType type = commodityValue.getKey().getAshiType();
        if (type == null) {
            return;
        }

        // Called with this panel's own state. viewFrom and viewTo bound the prices that get
        // labels.
        drawVerticalScaleDateTime(graphics2d, settingProp, chartPropertyManager,
                getWidth(), getHeight(), type, commodityValue.getSelectType(),
                prices, scaleCalculator, viewFrom, viewTo, horizonSpotPointFontSize);

        // The crosshair box is painted after the labels, so it covers any label beneath it.
        if (chartPropertyManager.getValues().isCrossHairVisible()) {
            drawCrossHairSpotBar(graphics2d);
        }
    }

    /**
     * 日時の目盛りを描画する。
     */
    public static final void drawVerticalScaleDateTime(Graphics2D graphics2d,
            ChartSettingProperty cspp, ChartPropertyManager cppm, int width,
            int height, ZCAshiType type, ChartConstants.SelectType timing, ChartPrice[] prices,
            ScaleCalculator scaleCalculator, int from, int to, int fontSize) {

        // Static and driven only by its arguments. from is the price drawn at data position 0, and
        // to is exclusive. A null input, an empty position list or from greater than to draws
        // nothing.
        if (graphics2d == null) {
            return;
        }

        if (prices == null) {
            return;
        }

        if (scaleCalculator == null) {
            return;
        }

        if (from > to) {
            return;
        }
        CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions = scaleCalculator
                .getDataDetailPositions();

        if (dataDetailPositions == null) {
            return;
        }

        if (dataDetailPositions.size() < 1) {
            return;
        }
        // The whole walk runs while holding the list's monitor. It therefore excludes only code
        // that synchronizes on the same list object.
        synchronized (dataDetailPositions) {

            final int length = prices.length;

            int time = 0;
            TechnicalConfig.Param[] requiredVerticalTimeLines;
            // Bar types 0 and 7 set time to 1, which makes the loop read label times from
            // getPriceDateTime with the given select type; the other types use the bar's own
            // date-time. Type 5 picks its line settings by whether its n is below 30. Any type not
            // listed falls to the month settings.
            switch (type.getType()) {
            case 0:
            case 7:
                time = 1;
                requiredVerticalTimeLines = cppm.getValues().getTickVerticalTimeLines();
                break;
            case 1:
                requiredVerticalTimeLines = cppm.getValues().getDayVerticalTimeLines();
                break;
            case 2:
                requiredVerticalTimeLines = cppm.getValues().getWeekVerticalTimeLines();
                break;
            case 5:
                final int m = type.getN();
                if (m < 30) {
                    requiredVerticalTimeLines = cppm.getValues().getLessThan29VerticalTimeLines();
                } else {
                    requiredVerticalTimeLines = cppm.getValues().getMoreThan30VerticalTimeLines();
                }
                break;
            default:
                requiredVerticalTimeLines = cppm.getValues().getMonthVerticalTimeLines();
                break;
            }

            // These calendars are reused on every iteration. old holds the previous bar's time, so
            // a label is placed only where a calendar field changes.
            final Calendar current = Calendar.getInstance();
            final Calendar old = Calendar.getInstance();
            final Calendar next = Calendar.getInstance();
            ZTDateTime ct;
            ZTDateTime ot;
            ZTDateTime nt;

            // The font name and style are kept and only the size is replaced, so the metrics below
            // match the text drawn.
            graphics2d.setFont(new Font(graphics2d.getFont().getFontName(),
                    graphics2d.getFont().getStyle(), fontSize));

            final FontMetrics fm = graphics2d.getFontMetrics();

            int lastX = 0;
            int positionIndex = 0;
            int priceIndex = 0;
            final int size = dataDetailPositions.size();

            // priceIndex and positionIndex advance together, so data position k maps to price from
            // + k. The loop stops at to, at the price count or at the position count, whichever
            // comes first.
            priceIndex = from;
            positionIndex = 0;
            while (priceIndex < to && priceIndex < length && positionIndex < size) {
                if (time != 0) {
                    ct = prices[priceIndex].getPriceDateTime(timing, ChartConstants.SelectValue.CLOSE);
                } else {
                    ct = prices[priceIndex].getDateTime();
                }
                // Calendar months are zero-based, so the stored month is reduced by one: a stored
                // 3 becomes Calendar month 2.
                current.set(prices[priceIndex].getDateTime().getData(0),
                        ct.getData(1) - 1, ct.getData(2),
                        ct.getData(3), ct.getData(4), ct.getData(5));

                if (priceIndex > 0) {
                    if (time != 0) {
                        ot = prices[priceIndex - 1].getPriceDateTime(timing, ChartConstants.SelectValue.CLOSE);
                    } else {
                        ot = prices[priceIndex - 1].getDateTime();
                    }
                    // 年は足の日時から取る
                    old.set(prices[priceIndex - 1].getDateTime().getData(0),
                            ot.getData(1) - 1, ot.getData(2),
                            ot.getData(3), ot.getData(4), ot.getData(5));
                } else {
                    // The first price has no predecessor, so old copies current and no field
                    // differs. Price 0 therefore never gets a label.
                    old.set(current.get(Calendar.YEAR),
                            current.get(Calendar.MONTH),
                            current.get(Calendar.DAY_OF_MONTH),
                            current.get(Calendar.HOUR_OF_DAY),
                            current.get(Calendar.MINUTE),
                            current.get(Calendar.SECOND));
                }
                if (priceIndex + 1 < length) {
                    if (time != 0) {
                        nt = prices[priceIndex + 1].getPriceDateTime(timing, ChartConstants.SelectValue.CLOSE);
                    } else {
                        nt = prices[priceIndex + 1].getDateTime();
                    }
                    // 年は足の日時から取る
                    next.set(prices[priceIndex + 1].getDateTime().getData(0),
                            nt.getData(1) - 1, nt.getData(2),
                            nt.getData(3), nt.getData(4), nt.getData(5));
                } else {
                    next.set(current.get(Calendar.YEAR),
                            current.get(Calendar.MONTH),
                            current.get(Calendar.DAY_OF_MONTH),
                            current.get(Calendar.HOUR_OF_DAY),
                            current.get(Calendar.MINUTE),
                            current.get(Calendar.SECOND));
                }

                final int oldmon = old.get(Calendar.MONTH);
                final int curmon = current.get(Calendar.MONTH);

                final int oldyear = old.get(Calendar.YEAR);
                final int curyear = current.get(Calendar.YEAR);

                final int oldday = old.get(Calendar.DAY_OF_MONTH);
                final int curday = current.get(Calendar.DAY_OF_MONTH);

                final int oldhour = old.get(Calendar.HOUR_OF_DAY);
                final int curhour = current.get(Calendar.HOUR_OF_DAY);

                int dataCount = 0;
                DataDetailPosition ddp;
                try {
                    // A missing position advances both indexes together, so they stay aligned.
                    ddp = dataDetailPositions.get(positionIndex);
                } catch (ArrayIndexOutOfBoundsException iobe) {
                    priceIndex++;
                    positionIndex++;
                    continue;
                }
                // Advanced here, before the checks below that may skip the bar, so that skipped
                // bars still keep the two indexes in step.
                positionIndex++;

                // With pivotCenterPosition set, a label starts at the bar's standard position;
                // otherwise it starts one pixel left of the bar's left edge.
                if (cspp.getBoolean("pivotCenterPosition")) {
                    dataCount = ddp.getStandardPosition();
                } else {
                    dataCount = ddp.getLeft() - 1;
                }

                // Centres the text vertically. With height 20, ascent 12 and descent 3 the
                // baseline is 10 + 6 - 1 + 0 + 1 = 16; an odd height adds one more pixel.
                final int y = height / 2
                        + fm.getAscent() / 2 - fm.getDescent() / 2
                        + (height % 2) + 1;

                Color c = null;
                String str = null;
                boolean flag = true;

                // Only the largest changed field counts, checked in the order year, month, day,
                // hour, each with its own slot of the line settings (5, 4, 2 and 0). If that slot
                // is null or has no color, the bar is skipped without a label. If no field
                // changed, c stays null and nothing is drawn.
                if (oldyear != curyear) {
                    if (requiredVerticalTimeLines[5] == null || !requiredVerticalTimeLines[5].hasColor()) {
                        priceIndex++;
                        continue;
                    }
                    c = requiredVerticalTimeLines[5].getColor();
                    str = DrawUtilities.yyMMFormat.format(current.getTime());
                    // A set check value can suppress the label while the color is still taken.
                    // With no check set, flag stays true and the label is drawn.
                    if (requiredVerticalTimeLines[5].hasCheck()) {
                        flag = requiredVerticalTimeLines[5].getCheck();
                    }
                } else if (oldmon != curmon) {
                    if (requiredVerticalTimeLines[4] == null || !requiredVerticalTimeLines[4].hasColor()) {
                        priceIndex++;
                        continue;
                    }
                    c = requiredVerticalTimeLines[4].getColor();
                    str = DrawUtilities.yyMMFormat.format(current.getTime());
                    if (requiredVerticalTimeLines[4].hasCheck()) {
                        flag = requiredVerticalTimeLines[4].getCheck();
                    }
                } else if (oldday != curday) {
                    if (requiredVerticalTimeLines[2] == null || !requiredVerticalTimeLines[2].hasColor()) {
                        priceIndex++;
                        continue;
                    }
                    c = requiredVerticalTimeLines[2].getColor();
                    str = DrawUtilities.MMddFormat.format(current.getTime());
                    if (requiredVerticalTimeLines[2].hasCheck()) {
                        flag = requiredVerticalTimeLines[2].getCheck();
                    }
                } else if (oldhour != curhour) {
                    if (requiredVerticalTimeLines[0] == null || !requiredVerticalTimeLines[0].hasColor()) {
                        priceIndex++;
                        continue;
                    }
                    c = requiredVerticalTimeLines[0].getColor();
                    // Minutes are zeroed, so a bar at 9:15 is labelled with its hour at 9:00.
                    current.set(Calendar.MINUTE, 0);
                    str = DrawUtilities.HHmmFormat.format(current.getTime());
                    if (requiredVerticalTimeLines[0].hasCheck()) {
                        flag = requiredVerticalTimeLines[0].getCheck();
                    }
                }

                if (c != null) {
                    // lastX is where the previous label ended, and a label is drawn only if it
                    // starts at or after that point. For example, a label at 100 that is 30 wide
                    // sets lastX to 130, and a label due at 120 is dropped.
                    if (lastX <= dataCount && flag) {
                        final Color color = cspp.getColor("VerticalScaleDateTimeColor");
                        if (cppm.getValues().getColorPattern()
                                .equals(ChartConstants.ColorPattern.GLAYSCALE)) {
                            // The grayscale pattern overrides the configured label color with a
                            // fixed one.
                            graphics2d.setColor(Color.decode("#000000"));
                        } else {
                            graphics2d.setColor(color);
                        }
                        graphics2d.drawString(str, dataCount, y);
                        lastX = dataCount + fm.stringWidth(str);
                    }
                }
                priceIndex++;
            }
        }
    }

    /**
     * Draws a filled, framed box holding the date-time of the bar at viewIndex. The box is centred
     * on the pointer x, or, when there is no pointer, on the bar's standard position shifted by
     * leftOffset.
     */
    private void drawCrossHairSpotBar(Graphics2D graphics2d) {
        if (prices == null) {
            return;
        }

        if (scaleCalculator == null) {
            return;
        }

        final CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions = scaleCalculator
                .getDataDetailPositions();
        if (dataDetailPositions == null) {
            return;
        }

        if (dataDetailPositions.size() < 1) {
            return;
        }

        DataDetailPosition ddp;
        try {
            // An out-of-range viewIndex, such as one from a pointer left over after a scale
            // rebuild, draws no box.
            ddp = dataDetailPositions.get(viewIndex);
        } catch (IndexOutOfBoundsException iobe) {
            return;
        }
        // The price read lies viewFrom positions past viewIndex. With viewFrom 100 and viewIndex 5
        // it reads prices[105], so the array must hold at least 106 bars.
        if (viewIndex + viewFrom + 1 > prices.length) {
            return;
        }

        if (viewIndex + viewFrom < 0) {
            return;
        }

        final ChartPrice price = prices[viewIndex + viewFrom];

        Calendar calendar = null;
        ZTDateTime ztDate = null;
        String priceStr = "";
        ChartConstants.SelectType st;
        // The date format follows the bar type. Types 0, 7 and 5 show the date with hours and
        // minutes, types 1 and 2 show the date, and type 3 shows year and month. Types 0 and 7
        // take the time from getPriceDateTime with the current select type. Any other type draws
        // no box.
        switch (commodityValue.getKey().getAshiType().getType()) {
        case 0:
        case 7:
            st = commodityValue.getSelectType();
            ztDate = price.getPriceDateTime(st, ChartConstants.SelectValue.CLOSE);
            calendar = Calendar.getInstance();
            priceStr = DrawUtilities.yyMMddHHmmFormat.format(ztDate.toCalendar(calendar).getTime());
            break;
        case 1:
        case 2:
            ztDate = price.getDateTime();
            calendar = Calendar.getInstance();
            priceStr = DrawUtilities.yyMMddFormat.format(ztDate.toCalendar(calendar).getTime());
            break;

        case 3:
            ztDate = price.getDateTime();
            calendar = Calendar.getInstance();
            priceStr = DrawUtilities.yyMMFormat.format(ztDate.toCalendar(calendar).getTime());
            break;

        case 5:
            ztDate = price.getDateTime();
            calendar = Calendar.getInstance();
            priceStr = DrawUtilities.yyMMddHHmmFormat.format(ztDate.toCalendar(calendar).getTime());
            break;
        default:
            return;
        }

        graphics2d.setFont(new Font(graphics2d.getFont().getFontName(), graphics2d
                .getFont().getStyle(), horizonSpotPointFontSize));

        final FontMetrics fm = graphics2d.getFontMetrics();

        // 縦位置
        final int y = getHeight() / 2
                + fm.getAscent() / 2 - fm.getDescent() / 2 + 1;

        final int w = fm.stringWidth(priceStr);
        final int dataCount = ddp.getStandardPosition();

        int x = 0;
        if (point == null) {
            // The bar's standard position is measured inside the scale bounds, so leftOffset
            // converts it to panel x before the text is centred on it.
            x = leftOffset + dataCount - w / 2;
        } else {
            x = point.x - w / 2;
        }

        // Clamped so the text does not start left of the panel; the 3-pixel padding can still push
        // the box 3 pixels past the edge.
        if (x < 0) {
            x = 0;
        }

        final int space = 3;
        graphics2d.setColor(horizonSpotPointFillColor);
        // The box spans the full height less one pixel at the top and bottom, with 3 pixels of
        // padding on each side of the text. The fill, frame and text are drawn in that order so
        // the frame and text stay on top.
        graphics2d.fillRect(x - space, 1, w + space * 2, getHeight() - 2);
        graphics2d.setColor(horizonSpotPointFrameColor);
        graphics2d.drawRect(x - space, 1, w + space * 2, getHeight() - 2);
        graphics2d.setColor(horizonSpotPointFontColor);
        graphics2d.drawString(priceStr, x, y);

        calendar = null;
        ztDate = null;
        priceStr = null;
    }

    // --------------------------------------------------------------------------

    @Override
    public void dispose() {
        // Undoes both registrations made in the constructor; without this call the managers keep
        // this panel as a listener.
        chartPropertyManager.removeChartPropertiesEventListener(this);
        spotPointManager.removeSpotPointEventListener(this);
    }

    @Override
    public void initializedDataRecived(PriceDataReciveEvent priceDataReciveEvent) {
        // do nothing
    }

    @Override
    public void updateDataRecived(PriceDataReciveEvent priceDataReciveEvent) {
        // do nothing
    }

    @Override
    public void updateViewport() {
        // A hidden panel keeps its old scale until a later layout or event arrives while it is
        // visible.
        if (!isVisible())
            return;

        calculationScale();
        repaint();
    }

    @Override
    public void addTechnical(TechnicalDataCalculation technical) {
        // do nothing
    }

    @Override
    public void removeTechnical(ChartConstants.Technicals technical) {
        // do nothing
    }

    @Override
    public void removeAllTechnical() {
        // do nothing
    }

    @Override
    public void updateFontSize() {
        // Reloads only the two size settings. revalidate asks for a new layout with the new
        // height, and updateViewport rebuilds the scale right away.
        horizonSpotPointFontSize = settingProp.getInteger("Chart.FontSize");
        horizonInfoHeight = settingProp.getInteger("horizonInfoHeight");
        setPreferredSize(new Dimension(10, horizonInfoHeight));
        revalidate();
        updateViewport();
    }

    @Override
    public void pause(boolean pauseFlg) {
        // do nothing
    }

    @Override
    public ChartConstants.ViewportType getIdentifier() {
        return identifier;
    }

    @Override
    public void horizonViewPortChanged(ChartPropertiesEvent chartPropertiesEvent) {
        // Both viewport events rebuild the scale from the latest window values before repainting.
        if (!isVisible())
            return;

        calculationScale();
        repaint();
    }

    @Override
    public void verticalViewPortChanged(ChartPropertiesEvent chartPropertiesEvent) {
        if (!isVisible())
            return;

        calculationScale();
        repaint();
    }

    @Override
    public void spotPointMoved(SpotPointEvent spotPointEvent) {
        if (!isVisible()) {
            return;
        }
        // Pointer moves are ignored while the crosshair is hidden, so point is not updated then.
        if (!chartPropertyManager.getValues().isCrossHairVisible()) {
            return;
        }
        // The position is read from the global pointer rather than from the event, then converted
        // from screen to panel coordinates; only the index comes from the event.
        point = MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(point, this);
        viewIndex = spotPointEvent.getIndex();

        repaint();
    }

    @Override
    public void setPriceDatas(ChartPrice[] prices) {
        // Stores the reference without repainting; the next paint uses it.
        this.prices = prices;
    }

    @Override
    public void crossHairStatusChanged(ChartPropertiesEvent chartPropertiesEvent) {
        // Clearing point means that, once the crosshair is shown again, the box centres on the bar
        // position until the pointer moves.
        if (!chartPropertyManager.getValues().isCrossHairVisible()) {
            point = null;
            repaint();
        }
    }

    @Override
    public void boxXChanged(ChartPropertiesEvent chartPropertiesEvent) {
        // do nothing
    }
}
