package jp.co.renrinia.zodia.chart.basic;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class ChartTrendLineViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener,
		TrendLineStatusChangeEventListener, MouseListener, MouseMotionListener, FocusListener, TrendLineListener,
		ChartCommodityEventListener, MouseWheelListener {

	private ChartPrice[] prices;
	private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();
	private WrappedTrendLineData editingTrendLineData;
	
		
	private void fibonacciTimezoneDraw(Graphics2D g2,Line2D line,WrappedTrendLineData data){
		// Exact comparison with 0.0: a line with any coordinate at exactly zero is skipped and
		// nothing is drawn, not even the base line.
		if(line.getX1() == new Double(0.0).doubleValue() || line.getX2() == new Double(0.0).doubleValue()|| line.getY1() == new Double(0.0).doubleValue()|| line.getY2() == new Double(0.0).doubleValue()){
			return;
		}
		Font oldF = g2.getFont();
		
		// Always true once the early return has passed: that return already drops any line with a
		// coordinate exactly 0.0, so this block runs for every line that reaches it.
		if(line.getX1() != new Double(0.0).doubleValue() || line.getX2() != new Double(0.0).doubleValue()|| line.getY1() != new Double(0.0).doubleValue()|| line.getY2() != new Double(0.0).doubleValue()){
		int labelY = 0;
		String label = "";
		int adjustDoyLabelY = 20;
		int adjustIdxLabelY = 10;
		Line2D tempLine02D = new Line2D.Double();
		// Spacing unit for the timezone markers. Marker k sits at x1 + width*k for k in 0, 1, 2,
		// 3, 5, 8, 13, 21, 34; e.g. x1=100, x2=130 puts marker 5 at 250.
		double width = line.getX2() - line.getX1();
		double xpos1 = line.getX1();
		
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		//0
		if(line.getX1()>0 && (line.getX1()<getWidth())){
			tempLine02D.setLine(line.getX1(),0,line.getX1(),getHeight());
			g2.draw(tempLine02D);
		}
		//1
		if(line.getX2()>0 && (line.getX2()<getWidth())){
			tempLine02D.setLine(line.getX2(),0,line.getX2(),getHeight());
			g2.draw(tempLine02D);
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		
		Font f = null;
		f = g2.getFont();
		f = new Font(f.getName(), f.getStyle(), 11);
		g2.setFont(f);
		FontMetrics fm = g2.getFontMetrics();
		/************** 0行目の日付と時間を表示 **************/
		if(line.getX1()>0 && (line.getX1()<getWidth())){
			labelY = adjustDoyLabelY;
			label = getDateTime(data.getTrendLineData().getStartPointDateTime());
	 		if(label!=null){
				g2.drawString(label, (int)line.getX1() - fm.stringWidth(label)-5, labelY);	
			}
			label = "0";
			g2.drawString(label, (int)line.getX1() - fm.stringWidth(label)-5, adjustIdxLabelY);
			
		}
		/************** 1行目 **************/
		if(line.getX2()>0 && (line.getX2()<getWidth())){
			labelY = adjustDoyLabelY;
			label = getDateTime(data.getTrendLineData().getEndPointDateTime());
	 		if(label!=null){
				g2.drawString(label, (int)line.getX2() - fm.stringWidth(label)-5, labelY);	
			}
			label = "1";
			g2.drawString(label, (int)line.getX2() - fm.stringWidth(label)-5, adjustIdxLabelY);
		}
		// The old font is restored here, yet fm still holds metrics for the 11pt font; later label
		// offsets are measured with those metrics while each block sets its own 11pt font again.
		g2.setFont(oldF);
		/************** 2行目 **************/
		if(xpos1+width*2>0 && xpos1+width*2<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*2,0,xpos1+width*2,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			// Later markers have no stored date, so their label comes from the bar under the
			// marker's x; it is null when x maps outside the price array.
			label = getPointDateTimeLabel(xpos1+width*2,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*2) - fm.stringWidth(label)-5, labelY);
			}
			label = "2";
			g2.drawString(label, (int)(xpos1+width*2) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		/************** 3行目 **************/
		if(xpos1+width*3>0 && xpos1+width*3<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*3,0,xpos1+width*3,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*3,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*3) - fm.stringWidth(label)-5, labelY);
			}
			label = "3";
			g2.drawString(label, (int)(xpos1+width*3) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		/************** 5行目 **************/
		if(xpos1+width*5>0 && xpos1+width*5<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*5,0,xpos1+width*5,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*5,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*5) - fm.stringWidth(label)-5, labelY);
			}
			label = "5";
			g2.drawString(label, (int)(xpos1+width*5) - fm.stringWidth(label)-5, adjustIdxLabelY);
			
			g2.setFont(oldF);
		}
		
		/************** 8行目 **************/
		if(xpos1+width*8>0 && xpos1+width*8<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*8,0,xpos1+width*8,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*8,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*8) - fm.stringWidth(label)-5, labelY);
			}
			
			label = "8";
			g2.drawString(label, (int)(xpos1+width*8) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		/************** 13行目 **************/
		if(xpos1+width*13>0 && xpos1+width*13<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*13,0,xpos1+width*13,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*13,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*13) - fm.stringWidth(label)-5, labelY);
			}
			label = "13";
			g2.drawString(label, (int)(xpos1+width*13) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		/************** 21行目 **************/
		if(xpos1+width*21>0 && xpos1+width*21<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*21,0,xpos1+width*21,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*21,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*21) - fm.stringWidth(label)-5, labelY);
			}
			label = "21";
			g2.drawString(label, (int)(xpos1+width*21) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		/************** 34行目 **************/
		if(xpos1+width*34>0 && xpos1+width*34<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*34,0,xpos1+width*34,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
			label = getPointDateTimeLabel(xpos1+width*34,0);
	 		
			if(label!=null){
				
				g2.drawString(label, (int)(xpos1+width*34) - fm.stringWidth(label)-5, labelY);
			}
			label = "34";
			g2.drawString(label, (int)(xpos1+width*34) - fm.stringWidth(label)-5, adjustIdxLabelY);
			g2.setFont(oldF);
		}
		
		}
		
		
		// The base line is drawn last, after the markers and with antialiasing off, so it is drawn
		// over the vertical lines.
		g2.draw(line);
		g2.setFont(oldF);
		
		
		
		
	}
	
	/**
	 * The y argument is carried into the lookup point, but only the x position picks the bar.
	 * Returns null when the computed index lies outside prices.
	 */
	private String getPointDateTimeLabel(double x,double y){
		Point pos = new Point();
		pos.x = (int)x;
		pos.y = (int)y;
		
		int findex = convertPointToChartPriceIndex(pos);
		
		
		
		// prices must be non-null here; an empty array rejects every index.
		if(findex>(prices.length-1) || findex<0){
			return null;
		}
		
		int offset = getChartPriceIndexOffset(findex);
		
		ZTDateTime timestamp = getChartPriceFromIndexOffset(findex,offset).getDateTime();
		String dTime_str = getDateTime(timestamp);
		
		return dTime_str;
	}
	
	/**
	 * Formats as year/MM/dd HH:mm, padding 0 to 9 with a leading zero, e.g. 2024, 3, 7, 9, 5 gives
	 * "2024/03/07 09:05". The year is not padded, and negative fields are not padded either.
	 */
	private String getDateTime(ZTDateTime dTime){
		/************** 年を取得 **************/
		int year = dTime.getData(0);
		/************** 月を取得 **************/
		int month = dTime.getData(1);
		/************** 日を取得 **************/
		int day = dTime.getData(2);
		/************** 時を取得 **************/
		int hour = dTime.getData(3);
		/************** 分を取得 **************/
		int minute = dTime.getData(4);
		
		StringBuffer sbuff = new StringBuffer();
		sbuff.append(year);
		sbuff.append("/");
		sbuff.append((0<=month && month<=9)?"0"+month:month);
		sbuff.append("/");
		sbuff.append((0<=day && day<=9)?"0"+day:day);
		sbuff.append(" ");
		sbuff.append((0<=hour && hour<=9)?"0"+hour:hour);
		sbuff.append(":");
		sbuff.append((0<=minute && minute<=9)?"0"+minute:minute);
		
		return sbuff.toString();
	}
	
	/**
	 * Draws three half circles centred on the line's end point, with radii 38.2%, 50% and 61.8% of
	 * the line length. E.g. dx=30, dy=40 gives length 50, so the radii are 19, 25 and 30 once cut
	 * to int.
	 */
	private void fibonacciArcDraw(Graphics2D g2,Line2D line){
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.draw(line);
		
		
		double r382 = 0;
		double r50 = 0;
		double r618 = 0;
		int p382 = 0;
		int p50 = 0;
		int p618 = 0;
		int arc382PosY = 0;
		int arc50PosY = 0;
		int arc618PosY = 0;
		
		int labelY = 0;
		String label = "";
		boolean isDrawLabel = false;
		
		Point2D pos1st = line.getP1();
		Point2D pos2nd = line.getP2();

		//pos1stとpos2ndが画面の範囲外の場合(pos1st,pos2ndが負の場合も含む)
		if(getBounds().contains(pos1st) || getBounds().contains(pos2nd)
				|| (pos1st.getX()<0 && pos2nd.getX()<0)){
			isDrawLabel = true;
		}
		
		//X軸の距離
		int distance_x = (int)Math.abs(line.getX1()-line.getX2());
		//Y軸の距離
		int distance_y = (int)(line.getY1()-line.getY2());
		
		
		// A negative dy means the end point is below the start on screen. Start angle 0 then draws
		// the upper half of each circle; 180 draws the lower half.
		if(distance_y<0){
			
			p382 = 0;
			p50 = 0;
			p618 = 0;
			// Overwritten before use by the 50% step below.
			arc50PosY = getYPos(distance_y, Math.abs(distance_y),line.getY2());
		}else{
			
			p382 = 180;
			p50 = 180;
			p618 = 180;
			
			arc50PosY = getYPos(distance_y, Math.abs(distance_y),line.getY2());
		}
		
		
		Font oldF = g2.getFont();
		Font f = null;
		f = g2.getFont();
		g2.setFont(new Font(f.getName(), f.getStyle(), 11));
		
		FontMetrics fm = g2.getFontMetrics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		
		
		
		/************** 描画 **************/
		/************** 38.2% **************/
		r382 = Math.sqrt((double)((distance_x*distance_x) + (distance_y*distance_y)))*0.382;
		
		arc382PosY = getYPos(distance_y,(int)r382, line.getY2());
		label = "38.2%";
		
		// The radius is cut to int before it is doubled, so the bounding box stays centred on the
		// end point.
		g2.drawArc((int)line.getX2() - (int)r382, (int)line.getY2() - (int)r382, (int)r382*2, (int)r382*2, p382, 180);
		if(isDrawLabel){
			g2.drawString(label, (int)line.getX2() - fm.stringWidth(label),arc382PosY - fm.getDescent());
		}
		
		/************** 50% **************/
		r50 = Math.sqrt((double)((distance_x*distance_x) + (distance_y*distance_y)))*0.50;
		arc50PosY = getYPos(distance_y,(int)r50, line.getY2());
		label = "50%";
		
		g2.drawArc((int)line.getX2() - (int)r50, (int)line.getY2() - (int)r50, (int)r50*2, (int)r50*2, p50, 180);
		if(isDrawLabel){
			g2.drawString(label, (int)line.getX2() - fm.stringWidth(label),arc50PosY - fm.getDescent());
		}

		/************** 61.8% **************/
		r618 = Math.sqrt((double)((distance_x*distance_x) + (distance_y*distance_y)))*0.618;
		arc618PosY = getYPos(distance_y,(int)r618, line.getY2());
		label = "61.8%";
		
		g2.drawArc((int)line.getX2() - (int)r618, (int)line.getY2() - (int)r618, (int)r618*2, (int)r618*2, p618, 180);
		if(isDrawLabel){

			g2.drawString(label, (int)line.getX2() - fm.stringWidth(label),arc618PosY - fm.getDescent());
		}
		g2.setFont(oldF);
	}
	
	/**
	 * Draws levels only for the second line of an expansion pair (click count 2). The pair is
	 * found by matching line type and expansion key with a different click count.
	 */
	private void fibonacciExpansionDraw(Graphics2D g2,Line2D line,WrappedTrendLineData data){
		
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.draw(line);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		Line2D tempLine2D = new Line2D.Double();
		double distance = 0.0;
		String label = "";
		int expansionClickCnt = 0;
		int expansionKey = 0;
		double nextY = 0.0;
		double nextPointX = 0.0;
		
		
		Font oldF = g2.getFont();
		Font f = null;
		f = g2.getFont();
		g2.setFont(new Font(f.getName(), f.getStyle(), 11));
		FontMetrics fm = g2.getFontMetrics();
		

		Point2D pos1st = line.getP1();
		Point2D pos2nd = line.getP2();

		boolean isDrawLabel = false;
		
		//pos1stとpos2ndが画面の範囲外の場合(pos1st,pos2ndが負の場合も含む)
		if(getBounds().contains(pos1st) || getBounds().contains(pos2nd)
				|| (pos1st.getX()<0 && pos2nd.getX()<0)){
			isDrawLabel = true;
		}
		
		expansionClickCnt = data.getTrendLineData().getExpansionClickCnt();
		expansionKey = data.getTrendLineData().getExpansionKey();
		ChartConstants.TrendLineType lineType = data.getTrendLineData().getLineType();
		
		// Any other click count draws only the line itself.
		if(expansionClickCnt == 2){
			//levels start at this line's end point and are scaled by the height of the paired leg
			double expansion0point = data.getEndY();
			double distanceEndPx = 0.0;
			double distancePx = 0.0;
			// Takes the first matching partner only. If no partner matches, distance stays 0 and
			// every level falls on the 0% line.
			for(int cnt=0;cnt < wTrendLineData.size();cnt++){
				
				WrappedTrendLineData w = wTrendLineData.get(cnt);
				if(lineType.equals(w.getTrendLineData().getLineType()) 
						&& expansionKey == w.getTrendLineData().getExpansionKey() 
						&& expansionClickCnt != w.getTrendLineData().getExpansionClickCnt()){
					distanceEndPx = w.getEndY();
					distancePx = w.getStartY();
					// While the partner leg is still being edited (click count 1), the levels
					// start at the editing line's start x rather than at the stored partner's.
					// editingTrendLineData must be non-null here.
					if(lineType.equals(editingTrendLineData.getTrendLineData().getLineType()) 
							&& expansionKey == editingTrendLineData.getTrendLineData().getExpansionKey() 
							&& editingTrendLineData.getTrendLineData().getExpansionClickCnt()==1){
						nextPointX = editingTrendLineData.getStartX();
					}else{
						nextPointX = w.getStartX();
					}
					break;
				}
			}
			
			
			// Levels are drawn only when a third point has been set; an x of exactly 0 counts as
			// unset.
			if(data.getPointX3rd() != 0){
				// Screen y grows downward, so subtracting distance moves a level the same way the
				// partner leg went. E.g. partner start 300, end 200, 0% at 250 gives distance 100,
				// 100% at y=150 and 161.8% at y=88.2.
				distance = distancePx - distanceEndPx;

					
				/************** 0%描画 **************/
				tempLine2D.setLine(nextPointX,expansion0point,getWidth(),expansion0point);
				
				g2.draw(tempLine2D);
				
				label = "0%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)(expansion0point - fm.getDescent()));
				}
					
				
				/************** 100%描画 **************/
				tempLine2D.setLine(nextPointX,expansion0point-distance,getWidth(),expansion0point-distance);
					
				g2.draw(tempLine2D);
					
				label = "100%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)(expansion0point - distance - fm.getDescent()));
				}
				
				/************** 38.2%描画 **************/
				nextY = expansion0point - (distance*0.382);
				tempLine2D.setLine(nextPointX,nextY,getWidth(),nextY);
				
				g2.draw(tempLine2D);
				
				label = "38.2%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)(nextY - fm.getDescent()));
				}
					
				
				/************** 50%描画 **************/
				nextY = expansion0point - (distance*0.5);
				tempLine2D.setLine(nextPointX,nextY,getWidth(),nextY);
					
				g2.draw(tempLine2D);
					
				label = "50%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)nextY - fm.getDescent());
				}
					
				
				/************** 61.8%描画 **************/
				nextY = expansion0point - (distance*0.618);
				tempLine2D.setLine(nextPointX,nextY,getWidth(),nextY);
					
				g2.draw(tempLine2D);
					
				label = "61.8%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)nextY - fm.getDescent());
				}
					
				
				/************** 161.8%描画 **************/
				nextY = expansion0point - (distance*1.618);
				tempLine2D.setLine(nextPointX,nextY,getWidth(),nextY);
					
				g2.draw(tempLine2D);
					
				label = "161.8%";
				if(isDrawLabel){
					g2.drawString(label, getWidth() - fm.stringWidth(label),
							(int)nextY - fm.getDescent());
				}
			}
				
				
		}
			
		
		g2.setFont(oldF);
	}
	
	/**
	 * Synchronized so two updates of the coordinates don't interleave. Iterating the copy-on-write
	 * list sees a snapshot, so lines added or removed meanwhile are not seen in this pass.
	 */
	private synchronized void updateTrendLineCoordinates(){
		
		for(WrappedTrendLineData data:wTrendLineData){
			// Null entries in the list are skipped.
			if(data == null)
				continue;
			updateTrendLineCoordinate(data);
		}
		
		// The line being edited is updated separately and may be null; it is passed on as is.
		updateTrendLineCoordinate(editingTrendLineData);
		
	}

	
}
