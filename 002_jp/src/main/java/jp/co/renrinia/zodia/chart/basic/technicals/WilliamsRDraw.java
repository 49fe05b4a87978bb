/*
 * Draws three indicator series (short, medium and long) as polylines over the visible range of
 * precomputed data. draw checks its inputs and clamps the indices. It then walks the data from one
 * point before the visible start to one point past the visible end, pairing each point with a
 * horizontal position taken from the calculator's offsets list, or from a one-step-before or
 * one-step-after position at the edges. Each consecutive pair whose endpoints are both enabled
 * becomes a segment in that series' GeneralPath. Each visible path is then stroked with its
 * configured line type and color, with anti-aliasing if enabled.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.technicals.WilliamsRCalculationData.WilliamsRData;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

public class WilliamsRDraw implements TechnicalDrawable
{
    /**
     * Shared with WilliamsRProperties; its isScaleReverse flag is passed to every
     * value-to-screen-Y conversion below.
     */
    public static Technicals identifier = Technicals.WILLIAMS_R;

    @Override
    public boolean draw(Graphics2D graphics,
            TechnicalProperties prop,
            TechnicalDataCalculation technicalData,
            ScaleCalculator calculator,
            int startIndex,
            int endIndex,
            ColorPattern colorPattern)
    {
        // A false return means nothing was drawn: bad arguments, the wrong property or data type,
        // or no data.
        if (prop == null || technicalData == null || calculator == null)
        {
            return false;
        }

        if (prop instanceof WilliamsRProperties == false)
        {
            return false;
        }

        if (technicalData instanceof WilliamsRCalculationData == false)
        {
            return false;
        }

        WilliamsRProperties p = (WilliamsRProperties)prop;
        WilliamsRCalculationData d = (WilliamsRCalculationData)technicalData;

        if (d == null)
        {
            return false;
        }

        // Every element is later cast to WilliamsRData, so the array must hold only that type.
        CalculationTechnicalData[] data = (CalculationTechnicalData[])d.getCalculationTechnicalData();
        if (data == null)
        {
            return false;
        }

        int size = data.length;

        if ( size < 1 )
        {
            return false;
        }

        // Clamps to the last data index; for example, with size 100 and endIndex 120, endIndex
        // becomes 99.
        if ( endIndex >= size )
        {
            endIndex = size - 1;
        }

        if ( startIndex >= size )
        {
            startIndex = size - 1;
        }

        // Index into the offsets list, which counts screen slots rather than data indices; it
        // advances in step with i.
        int center;

        WilliamsRData prevData0 = null;
        WilliamsRData prevData1 = null;
        WilliamsRData prevData2 = null;

        DataDetailPosition prevOffset0 = null;
        DataDetailPosition prevOffset1 = null;
        DataDetailPosition prevOffset2 = null;

        WilliamsRData tmpData;
        DataDetailPosition tmpOffset;

        CopyOnWriteArrayList offsets = calculator.getDataDetailPositions();

        if (offsets == null)
        {
            return false;
        }

        center = 0;
        // Seeding prevData makes the first loop pass take the else branch; because prevOffset is
        // still null there, no segment is added and that pass only records the current point.
        if (startIndex >= 1)
        {
            prevData0 = (WilliamsRData)data[startIndex-1];
            prevData1 = (WilliamsRData)data[startIndex-1];
            prevData2 = (WilliamsRData)data[startIndex-1];
        }
        // For example, startIndex 10 becomes 9, center becomes -1 and prevData holds data[8], so
        // the first pass gets its x from getOnePrevPosition.
        if (startIndex >= 2)
        {
            // start one step earlier, positioned just before the first visible slot
            startIndex--;
            center = -1;
            prevData0 = (WilliamsRData)data[startIndex-1];
            prevData1 = (WilliamsRData)data[startIndex-1];
            prevData2 = (WilliamsRData)data[startIndex-1];
        }

        // Slots at or past this count have no entry in offsets and take their x from
        // getOneNextPosition.
        int lastIndex = offsets.size();

        // Reused for every segment; its coordinates are reset before each append.
        Line2D.Double line = new Line2D.Double();
        GeneralPath gp0 = new GeneralPath();
        GeneralPath gp1 = new GeneralPath();
        GeneralPath gp2 = new GeneralPath();

        // Holds the list's monitor while the loop reads entries from it by index.
        synchronized (offsets)
        {
            // Runs one point past endIndex, when the data has one, so the lines extend beyond the
            // last visible slot.
            for (int i = startIndex; i <= (endIndex+1) && i < size; i++, center++)
            {
                if (center >= lastIndex)
                {
                    tmpOffset = calculator.getOneNextPosition();
                }
                else if (center < 0)
                {
                    tmpOffset = calculator.getOnePrevPosition();
                }
                else
                {
                    tmpOffset = (DataDetailPosition)offsets.get(center);
                }

                tmpData = (WilliamsRData)data[i];

                // The three series are handled independently, each with its own previous point and
                // offset, so hiding one does not affect the others.
                if (p.isShortWilliamsRVisible() == true)
                {
                    if (prevData0 == null)
                    {
                        prevData0 = (WilliamsRData)data[i];
                        prevOffset0 = tmpOffset;
                    }
                    else
                    {
                        // A segment is added only when both endpoints are enabled. Because append
                        // uses connect=true, a new segment's start is joined by a lineTo to the
                        // path's current end point.
                        if (tmpData.isShortEnable() == true &&
                            prevData0.isShortEnable() == true)
                        {
                            if (prevOffset0 != null)
                            {
                                // The x coordinates come from the slots' standard positions and
                                // the y coordinates from the calculator's scale.
                                int y0 = calculator.getScreenYPosition(prevData0.getShortValue(), identifier.isScaleReverse());
                                int y1 = calculator.getScreenYPosition(tmpData.getShortValue(), identifier.isScaleReverse());
                                line.setLine(prevOffset0.getStandardPosition() ,y0, tmpOffset.getStandardPosition(), y1);
                                gp0.append(line, true);
                            }
                        }
                        // Updated on every pass, even when no segment was added, so the next
                        // segment starts from this point.
                        prevData0 = (WilliamsRData)data[i];
                        prevOffset0 = tmpOffset;
                    }
                }

                // Same pairing as the short series, using the medium value and enable flag.
                if (p.isMediumWilliamsRVisible() == true)
                {
                    if (prevData1 == null)
                    {
                        prevData1 = (WilliamsRData)data[i];
                        prevOffset1 = tmpOffset;
                    }
                    else
                    {
                        if (tmpData.isMediumEnable() == true &&
                            prevData1.isMediumEnable() == true)
                        {
                            if (prevOffset1 != null)
                            {
                                int y0 = calculator.getScreenYPosition(prevData1.getMediumValue(), identifier.isScaleReverse());
                                int y1 = calculator.getScreenYPosition(tmpData.getMediumValue(), identifier.isScaleReverse());

                                line.setLine(prevOffset1.getStandardPosition(), y0, tmpOffset.getStandardPosition(), y1);
                                gp1.append(line, true);
                            }
                        }
                        prevData1 = (WilliamsRData)data[i];
                        prevOffset1 = tmpOffset;
                    }
                }

                // Same pairing as the short series, using the long value and enable flag.
                if (p.isLongWilliamsRVisible() == true)
                {
                    if (prevData2 == null)
                    {
                        prevData2 = (WilliamsRData)data[i];
                        prevOffset2 = tmpOffset;
                    }
                    else
                    {
                        if (tmpData.isLongEnable() == true &&
                            prevData2.isLongEnable() == true)
                        {
                            if (prevOffset2 != null)
                            {
                                int y0 = calculator.getScreenYPosition( prevData2.getLongValue(), identifier.isScaleReverse());
                                int y1 = calculator.getScreenYPosition( tmpData.getLongValue(), identifier.isScaleReverse());

                                line.setLine(prevOffset2.getStandardPosition(), y0, tmpOffset.getStandardPosition(), y1);
                                gp2.append(line, true);
                            }
                        }
                        prevData2 = (WilliamsRData)data[i];
                        prevOffset2 = tmpOffset;
                    }
                }

            }
        }

        // Set before any path is stroked so that all three lines share the same hint.
        if (p.isAntiAlias() == true)
        {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // Each draw leaves its stroke and color set on graphics; they are not reset afterwards.
        if (p.isShortWilliamsRVisible() == true)
        {
            Stroke stroke = DrawUtilities.getLineTypeToStroke(p.getShortLine());
            graphics.setStroke(stroke);
            graphics.setColor(p.getShortColor());
            graphics.draw(gp0);
        }
        if (p.isMediumWilliamsRVisible() == true)
        {
            Stroke stroke = DrawUtilities.getLineTypeToStroke(p.getMediumLine());
            graphics.setStroke(stroke);
            graphics.setColor(p.getMediumColor());
            graphics.draw(gp1);

        }
        if (p.isLongWilliamsRVisible() == true)
        {
            Stroke stroke = DrawUtilities.getLineTypeToStroke(p.getLongLine());
            graphics.setStroke(stroke);
            graphics.setColor(p.getLongColor());
            graphics.draw(gp2);
        }
        gp0 = null;
        gp1 = null;
        gp2 = null;

        // Sets the hint to off rather than back to whatever value it held before this call.
        if (p.isAntiAlias() == true)
        {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // Returns true even if no segments were appended, for example when all points are
        // disabled.
        return true;
    }

    @Override
    public Technicals getIdentifier()
    {
        return WilliamsRDraw.identifier;
    }

}
