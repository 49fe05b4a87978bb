package jp.co.renrinia.zodia.chart.basic;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodia.chart.basic.util.DrawPolygon;
import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.TrendLineType;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEvent;
import jp.co.renrinia.zodia.chart.basic.technicals.HeikinAshiCalculationData;
import jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.Collections;
import java.util.Comparator;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * トレンドラインビューポートクラス<br>
 * <p>
 */
@SuppressWarnings("serial")
public class ChartTrendLineViewport extends JPanel 
	implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener, MouseListener,
		MouseMotionListener, FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener
{
	// 描画オブジェクトを管理するコレクション
	private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData
		= new CopyOnWriteArrayList<WrappedTrendLineData>();
	/** トレンドラインプロパティ:変更時に使用 */
	private TrendLinePropertyValue trendLinePropertyValue;
	// 三角描画中2点目、終点
	/** 編集中のトレンドラインの描画状態：三角 */
	private boolean editingTriangle2ndFlg = false;
	/** 編集中のトレンドラインキー：三角 */
	private int triangleKey = 0;

	// 四角描画中3点目、頂点
	/** 編集中のトレンドラインの描画状態：四角 */
	private boolean editingSquare2ndFlg = false;
	/** 編集中のトレンドラインキー：四角 */
	private int squareKey = 0;
	
	/** 五芒星描画ポリゴンマップ */
	private ConcurrentHashMap<Integer, CopyOnWriteArrayList<DrawPolygon>> polyMap =
		new ConcurrentHashMap<Integer, CopyOnWriteArrayList<DrawPolygon>>();
	/** 編集中のトレンドラインの描画状態：五芒星 */
	private boolean editingPentagonFlg;
	/** 編集中のトレンドラインキー：五芒星 */
	private int pentagonKey;

	// 編集中のトレンドライン追加描画処理
	/**
	 * 水平線描画処理
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void drawHorizon(
		Graphics2D g,
		Line2D l,
		WrappedTrendLineData data)
	{
		// Anti-aliasing is turned on only around the line itself and off again right after, so the
		// price label and any later drawing on the same Graphics2D are not smoothed.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // The caller's font is saved and replaced by an 11-point font of the same name and style;
        // it is put back at the end so the next object painted by paintComponent starts from the
        // original font.
        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
        FontMetrics fm = g.getFontMetrics();
        
        // The label is the start price as formatted by getDispPointNumber: the exact display price
        // of the bar when the start point snapped with the magnet, otherwise the stored number
        // rounded to the commodity's decimal places.
        String dispPNum =getDispPointNumber(data.getTrendLineData(),
                data.getTrendLineData().getStartPointNumber(),true);

		// The label is right-aligned against the panel's right edge and its baseline sits just
		// above the line by the font descent; e.g. panel width 800, text 40 px wide, line at Y 200
		// and descent 3 put the text at (760, 197).
		int dltX = getWidth() - fm.stringWidth(dispPNum);
		int dltY = (int) l.getY1() - fm.getDescent();
		// The label is skipped only when all four coordinates are exactly zero; any single nonzero
		// coordinate lets it be drawn.
		if (l.getX1() != Double.valueOf(0).doubleValue()
			|| l.getX2() != Double.valueOf(0).doubleValue()
			|| l.getY1() != Double.valueOf(0).doubleValue()
			|| l.getY2() != Double.valueOf(0).doubleValue())
		{
            // 仮表示枠描画の場合は、表示しない
			g.drawString(dispPNum, dltX, dltY);
		}

        g.setFont(tmpFont); 
	}

	/**
	 * 垂直線描画処理
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void verticalDraw(Graphics2D g, Line2D l, WrappedTrendLineData data) {
		// A zero in any coordinate aborts the whole routine, line and label alike, so a vertical
		// line that lands exactly on screen X 0 is not shown.
		if (l.getX1() == Double.valueOf(0).doubleValue()
			|| l.getX2() == Double.valueOf(0).doubleValue()
			|| l.getY1() == Double.valueOf(0).doubleValue()
			|| l.getY2() == Double.valueOf(0).doubleValue())
		{
			return;
		}

		// 表示範囲内の垂直線のみ描画する
		if (!(l.getX1() > 0 && l.getX1() < getWidth()
			&& l.getX2() > 0 && l.getX2() < getWidth()))
		{
			// Vertical lines get Y from -1000 to 1000 in updateTrendLineCoordinate, so only X is
			// checked; a line at or beyond either side edge is not drawn at all, label included.
			return;
		}

		// Smoothing is used only for the line; the date label below is drawn without it.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
		
		FontMetrics fm = g.getFontMetrics();
		// The label is the end point's date time turned into text with String.valueOf, i.e.
		// ZTDateTime's own string form, not the year/month/day hour:minute form getDateTime builds
		// for the time-zone tool.
		String str = String.valueOf(data.getTrendLineData().getEndPointDateTime());
		
		// The text begins at the line X minus (descent - 5), so with a descent of 3 it starts 2 px
		// to the right of the line; the baseline is the panel height, placing the text along the
		// bottom edge.
		int DltX = (int) l.getX1() - (fm.getDescent() - 5);
		int DltY = getHeight();
		if (l.getX1() != Double.valueOf(0).doubleValue()
			&& l.getX2() != Double.valueOf(0).doubleValue()
			&& l.getY1() != Double.valueOf(0).doubleValue()
			&& l.getY2() != Double.valueOf(0).doubleValue())
		{
			// 仮表示枠描画の場合は、表示しない
			g.drawString(str, DltX, DltY);
		}
		
		g.setFont(tmpFont);
	}

	/**
	 * 円描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void circleDraw(Graphics2D g, Line2D l) {
		// Draws an axis-aligned ellipse centred on the start point whose horizontal and vertical
		// radii are the X and Y distances to the end point, so a diagonal drag yields an ellipse
		// and only equal distances yield a circle.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		//初期化
		int diffX1st = 0;
		int diffY1st = 0;
		int diffX2nd = 0;
		int diffY2nd = 0;

		//始点設定
		diffX1st = (int)l.getX1();
		diffY1st = (int)l.getY1();

		//半径設定
		diffX2nd = (int)Math.abs(l.getX1() - l.getX2());
		// Both radii pass through Math.abs and are truncated to int before use, so sub-pixel
		// distances are dropped.
		diffY2nd = (int)Math.abs(l.getY1() - l.getY2());
		
        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
        
		// The radii come from Math.abs and can never be negative, so this test passes for every
		// line; a zero radius draws a degenerate oval.
		if ( diffX2nd >= 0 && diffY2nd >= 0 ) {
			// drawOval takes the bounding box, so the corner is centre minus radii and the size is
			// twice each radius; e.g. start (100,50) and end (130,90) give radii 30 and 40 and a
			// box at (70,10) sized 60 by 80.
			g.drawOval(diffX1st-diffX2nd, diffY1st-diffY2nd, diffX2nd*2 , diffY2nd*2);
		}
		
		g.setFont(tmpFont);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * 三角描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void drawTriangle(
		Graphics2D g,
		Line2D l,
		WrappedTrendLineData data)
	{
		// Every triangle side is stored as its own line; this routine always draws the side itself
		// and adds a closing segment only while the triangle is still being built.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		
		// While the third vertex is being placed (editingTriangle2ndFlg set) the side with click
		// count 2, whose end follows the mouse, also gets a segment from that end back to the
		// start of the click-count-1 side with the same triangle key, i.e. the first vertex, so
		// the full outline shows before the third click commits it.
		if ( editingTriangle2ndFlg && data.getTrendLineData().getTriangleClickCnt() == 2 )
		{
			// 三角描画トレンドライン情報を取得
			int tmpTriangleKey = data.getTrendLineData().getTriangleKey(); // 三角描画トレンドラインキー
			// The scan does not stop at the first match; each side with the same key and click
			// count 1 gets its own closing segment.
			for ( int index = 0; index < wTrendLineData.size(); index++ ) // 三角描画トレンドラインの途中を描画。
			{
				if ( tmpTriangleKey ==
					 wTrendLineData.get(index).getTrendLineData().getTriangleKey()
					 && (wTrendLineData.get(index).getTrendLineData().getTriangleClickCnt() == 1))
				{
					int endX = (int)data.getEndX(); // X終値
					int endY = (int)data.getEndY(); // Y終値
					int halfStartX = (int)wTrendLineData.get(index).getStartX(); // X二つ目の始値
					int halfStartY = (int)wTrendLineData.get(index).getStartY(); // Y二つ目の始値
					
					g.drawLine(endX, endY, halfStartX, halfStartY);
				}
			}
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * 四角描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void drawSquare(Graphics2D g, Line2D l, WrappedTrendLineData data) {
		// Square sides are also separate lines; this draws the side and, during construction, the
		// two missing sides of the parallelogram.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);

	
		// All four conditions must hold: a square is being built, this side belongs to that
		// square, it is the second side, and updateTrendLineCoordinate has already copied the
		// first side's start into this side's third point (nonzero).
		if (editingSquare2ndFlg
			&& this.squareKey == data.getTrendLineData().getSquareKey()
			&& data.getTrendLineData().getSquareClickCnt() == 2 
			&& data.getPointX3rd() != 0)
		{
			// 四角描画トレンドライン情報を取得
			int tmpSquareKey
				= data.getTrendLineData().getSquareKey(); // 四角描画トレンドラインキー
			ChartConstants.TrendLineType tmpTlType = data.getTrendLineData().getLineType(); // トレンドラインタイプ
			// Only the first side (click count 1) of the same key and type is looked for; its
			// start is the first vertex of the square.
			for (int index = 0;
				index < wTrendLineData.size();
				index++)// 四角描画トレンドラインの途中を描画。
			{
				if (tmpSquareKey
					== wTrendLineData
						.get(index)
						.getTrendLineData()
						.getSquareKey()
					&& tmpTlType.equals(wTrendLineData.get(index).getTrendLineData().getLineType())
					&& (wTrendLineData.get(index).getTrendLineData().getSquareClickCnt() == 1))
				{
				    // ４つ目の点をもとめる
					int pX3rd = (int)(data.getPointX3rd() - data.getStartX() + data.getEndX()); // X第四点
					int pY3rd = (int)(data.getPointY3rd() - data.getStartY() + data.getEndY()); // Y第四点
					int endX = (int)data.getEndX(); // X終値
					int endY = (int)data.getEndY(); // Y終値
	
					int halfStartX= (int)wTrendLineData.get(index).getStartX(); // X二つ目の始値
					int halfStartY = (int)wTrendLineData.get(index).getStartY(); // Y二つ目の始値

					// The moving end is joined to the fourth vertex and that vertex to the start
					// of side 1, then the loop stops after the first match.
					g.drawLine(endX, endY,   pX3rd, pY3rd); // 四角描画
		            g.drawLine(pX3rd, pY3rd, halfStartX, halfStartY);
					
					break;
				}
			}
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * 五芒星描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void drawPentagon(Graphics2D g, Line2D l, WrappedTrendLineData data) {
		// First segment of a pentagram chain (click count 0 or 1): its length is handed to the
		// DrawPolygon for this key, which is asked to draw a 5-sided figure at the start point and
		// then its star.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// 表示中状態 と ２点目がクリックされた ：未表示状態
		DrawPolygon poly = null;
		// polyMap keeps one polygon list per pentagon key; drawTrendLine's putIfAbsent guarantees
		// the list exists before this runs. Index 0 belongs to the first segment, created on the
		// first paint and reused on later paints so later segments can be derived from it.
		CopyOnWriteArrayList<DrawPolygon> cowa
			= polyMap.get(data.getTrendLineData().getPentagonKey());
		
	    if(cowa.size() == 0){
	        poly = new DrawPolygon();
	        cowa.add(poly);
		} else {
		    poly = (DrawPolygon)cowa.get(0);
		}

		// 外接円の理想的な点を設定する 
		double x1 = l.getX1();
		double y1 = l.getY1();
		double x2 = l.getX2();
		double y2 = l.getY2();
		// Line２Ｄから二点の距離を算出
		double l2p =  Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) );
		
		// The length is the straight distance between the segment's ends; e.g. (0,0) to (30,40)
		// gives 50.
		poly.setLength(l2p);
		poly.drawNKaku(g, 5,(int) x1, (int) y1);
		poly.drawStar(g);
		
		// The guide segment is drawn in a fixed colour while this pentagon key is the one being
		// edited, or whenever the select or eraser tool is active so the segment can be hit; the
		// line colour is then restored. && binds tighter than ||, so the key check applies only to
		// the editing flag.
		if(editingPentagonFlg && pentagonKey == data.getTrendLineData().getPentagonKey() 
			|| trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)
            || trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.ERASER)){

		    // 線をマウスが移動した箇所まで描画
		    Color wColor = data.getTrendLineData().getColor();
			g.setColor(new Color(25,255,80));
            g.draw(l);
            g.setColor(wColor);
		}    
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * 五芒星描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void drawPentagon2(Graphics2D g, Line2D l, WrappedTrendLineData data)
	{
		// Later segments of a chain: the polygon of the previous click (list index click count -
		// 2) decides where the next pentagram goes, and the polygon for this click (index click
		// count - 1) is created when missing.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
        // 表示中状態 と ２点目がクリックされた ：未表示状態
        DrawPolygon poly = null;
        DrawPolygon p = null;
        
        CopyOnWriteArrayList<DrawPolygon> cowa
            = polyMap.get(data.getTrendLineData().getPentagonKey());
        
        // If the previous polygon has not been built yet nothing is drawn; e.g. click count 3
        // needs index 1, so a list with one entry returns. paintComponent sorts by pentagon click
        // count so, within one paint, earlier polygons are normally made first.
        if(cowa.size() <= data.getTrendLineData().getPentagonClickCnt()-2){
            return;
        } else {
            poly = cowa.get(data.getTrendLineData().getPentagonClickCnt()-2);
        }
        
        // The polygon for this click is appended only when the list is exactly one short; existing
        // entries are reused so repaints do not grow the list.
        if(cowa.size() <= data.getTrendLineData().getPentagonClickCnt()-1){
            p = new DrawPolygon();
            cowa.add(p);
        } else {
            p = (DrawPolygon)cowa.get(data.getTrendLineData().getPentagonClickCnt()-1);
        }

        int index = 0;
        
        // 前の五芒星から次の五芒星の位置を求める
        int no = poly.calcNextPentagonExistsPoint(l.getX2(), l.getY2());
        // The previous polygon maps the segment's end point to an index with
        // calcNextPentagonExistsPoint, and the new polygon copies the centre and the point lists
        // stored under that index.
        p.setCx0(poly.getNextCenterPointX(no));
        p.setCy0(poly.getNextCenterPointY(no));
        p.setXList(poly.getNextPointX(no));
        p.setYList(poly.getNextPointY(no));

		// Unlike the first segment, later ones use drawPentagon on precomputed points instead of
		// drawNKaku with a length.
		p.drawPentagon(g);
		p.drawStar(g);
      
        if(editingPentagonFlg && pentagonKey == data.getTrendLineData().getPentagonKey() 
            || trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)
            || trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.ERASER)){

            // 線をマウスが移動した箇所まで描画
            Color wColor = data.getTrendLineData().getColor();
            g.setColor(new Color(25,255,80));
            g.draw(l);
            g.setColor(wColor);
        } 
        
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	
	/**
	 * フィボナッチファン描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void fibonacciFanDraw(Graphics2D g, Line2D l) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);

		// 始点と終点のX座標の大小を入れ替える
		if (l.getX1() > l.getX2()) {
			// The ends are swapped so P1 is the left one; setLine changes the Line2D built in
			// drawTrendLine for this call only, so the stored line data are not touched.
			l.setLine(l.getX2(), l.getY2(), l.getX1(), l.getY1());
		}

		// ファンの終点を拡張
		double dx = l.getX1() - l.getX2();
		// The base line is extended to X = panel width with the same slope: edge Y = y1 + (width -
		// x1) * dy / dx. e.g. (100,300)-(200,200) with width 600 has slope -1 and ends at
		// (600,-200). When both X are equal dx is zero and the division gives an infinite or NaN
		// Y.
		double dy = l.getY1() - l.getY2();
		double b = getWidth();
		double a = (b - l.getX1()) * (dy / dx) + l.getY1();
		l.setLine(l.getX1(), l.getY1(), b, a);

//		原点から上に向かっている値を取得
		double highY = 0;
		if (l.getP1().getY() > l.getP2().getY()) {
//			p1が点下なため
			highY = l.getP1().getY() - l.getP2().getY();
		} else {
//			p2が点下なため
			highY = l.getP2().getY() - l.getP1().getY();
		}

		// highY is the signed vertical distance from the left point to the extended edge point,
		// and it alone sets the ray positions.
		highY = (l.getP2().getY() - l.getP1().getY());

//		フィボナッチ38.2％、50.0％、61.8％率ファン描画
		Line2D f23 = new Line2D.Double();
		// Each ray ends at the edge X with its Y pulled back toward the start by a share of that
		// rise; in the example above the rise is -500, so the 38.2% ray ends at -200 + 191 = -9,
		// the 50% ray at 50 and the 61.8% ray at 109.
		f23.setLine(l.getX1(), l.getY1(), l.getX2(), l.getY2() - (highY * 0.382));
		g.draw(f23);

		f23.setLine(l.getX1(), l.getY1(), l.getX2(), l.getY2() - (highY * 0.5));
		g.draw(f23);

		f23.setLine(l.getX1(), l.getY1(), l.getX2(), l.getY2() - (highY * 0.618));
		g.draw(f23);
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * フィボナッチリトレースメント描画処理<br>
	 * 
	 * @param g {@link Graphics2D}
	 * @param l {@link Line2D}
	 */
	private void fibonacciRetracementDraw(Graphics2D g, Line2D l) {
		// アンチエリアス
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The retracement draws full-width horizontal lines from the leftmost end point to the
		// right edge at 0%, 38.2%, 50%, 61.8%, 100%, 161.8%, 261.8% and 423.6% of the vertical
		// move, each with a right-aligned label.
		g.draw(l);

		// 点が表示範囲内の場合は、水平線の説明文を表示する
		boolean f;
		// Labels are shown when either end lies inside the panel bounds, or when both ends are
		// left of X 0, so the levels stay labelled after the anchor points scroll off the left
		// side.
		if (getBounds().contains(l.getP1())
			|| getBounds().contains(l.getP2())
			|| ((l.getP1().getX() < 0) && (l.getP2().getX() < 0)))
		{
			f = true;
		} else {
			f = false;
		}

		// 始点、終点の高低差を計算
		double yd = l.getY1() - l.getY2();
		// 始点、終点のX座標の小さい側
		double xl = Math.min(l.getX1(), l.getX2());

		// 水平線の説明文
		String line = "";

        // The 11-point label font is restored from tmpFont at the end of the method.
        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));

		FontMetrics fm = g.getFontMetrics();
		int dltX = 0;
		int dltY = 0;


		// 水平線
		Line2D hl = new Line2D.Double();
		// yd is start Y minus end Y in screen pixels and xl is the leftmost X; the first two lines
		// mark the start price (0%) and end price (100%).
		hl.setLine(xl, l.getY1(), getWidth(), l.getY1());
		g.draw(hl);
		hl.setLine(xl, l.getY2(), getWidth(), l.getY2());
		g.draw(hl);
		
		// Smoothing is switched off after those two lines, so the remaining level lines are drawn
		// without it.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

//		 0%の説明文
        line = "0%";
        // Each label is right-aligned to the panel edge with its baseline lifted by the font
        // descent above its line.
        dltX = getWidth() - fm.stringWidth(line);
        dltY = (int) l.getY1() - fm.getDescent(); 

        if (f) {
            g.drawString(line, dltX, dltY);
        }
//      100%の説明文
        line = "100%";
        dltX = getWidth() - fm.stringWidth(line);
        dltY = (int) l.getY2() - fm.getDescent(); 
        if (f) {
            g.drawString(line, dltX, dltY);
        }

		// 61.8%、50%、38.2%の水平線を引く 
		// リトレースメント　%算出
		double r = yd * 0.382;
		hl.setLine(xl, l.getY2() + r, getWidth(), l.getY2() + r);
		g.draw(hl);
		line = "61.8%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + (yd * 0.382)) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}

		hl.setLine(xl, l.getY2() + (yd * 0.5), getWidth(), l.getY2() + (yd * 0.5));
		g.draw(hl);
		line = "50%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + (yd * 0.5)) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}

		hl.setLine(xl, l.getY2() + (yd * 0.618), getWidth(), l.getY2() + (yd * 0.618));
		g.draw(hl);
		line = "38.2%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + (yd * 0.618)) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}

		// 161.8%の水平線を作る
		r = yd - (yd * 1.618);
		// Extensions lie beyond the end: r = yd - yd * 1.618 = -0.618 * yd, so in the same example
		// the 161.8% line is at 300 + 123.6 = 423.6, which is 100 + 1.618 * 200.
		hl.setLine(xl, l.getY2() + r, getWidth(), l.getY2() + r);
		g.draw(hl);
		line = "161.8%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + r) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}

		// 261.8%の水平線を作る
		r = yd - (yd * 2.618);
		// The same rule gives 261.8% with r = -1.618 * yd and, below, 423.6% with r = -3.236 * yd;
		// in the example they land at 623.6 and 947.2.
		hl.setLine(xl, l.getY2() + r, getWidth(), l.getY2() + r);
		g.draw(hl);
		line = "261.8%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + r) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}

		// 423.6%の水平線を作る
		r = yd - (yd * 4.236);
		hl.setLine(xl, l.getY2() + r, getWidth(), l.getY2() + r);
		g.draw(hl);
		line = "423.6%";
		dltX = getWidth() - fm.stringWidth(line);
		dltY = (int) (l.getY2() + r) - fm.getDescent();
		if (f) {
			g.drawString(line, dltX, dltY);
		}
		
		g.setFont(tmpFont);
	}
    /** チャート価格の配列 */
    private ChartPrice[] prices;
    /** マウスで編集中のトレンドラインデータ */
    private WrappedTrendLineData editingTrendLineData;
	
		
	/**
	 * The time-zone tool draws vertical lines at 0, 1, 2, 3, 5, 8, 13, 21 and 34 times the
	 * horizontal distance between its two points, measured from the start, each labelled with its
	 * multiple and a date time.
	 */
	private void fibonacciTimezoneDraw(Graphics2D g2,Line2D line,WrappedTrendLineData data){
		// A zero in any coordinate skips the tool entirely, the same convention verticalDraw uses.
		if(line.getX1() == new Double(0.0).doubleValue() || line.getX2() == new Double(0.0).doubleValue()|| line.getY1() == new Double(0.0).doubleValue()|| line.getY2() == new Double(0.0).doubleValue()){
			return;
		}
		Font oldF = g2.getFont();
		
		if(line.getX1() != new Double(0.0).doubleValue() || line.getX2() != new Double(0.0).doubleValue()|| line.getY1() != new Double(0.0).doubleValue()|| line.getY2() != new Double(0.0).doubleValue()){
		int labelY = 0;
		String label = "";
		// Date labels use a baseline at Y 20 and the multiple at Y 10, both right-aligned 5 px
		// left of their line.
		int adjustDoyLabelY = 20;
		int adjustIdxLabelY = 10;
		Line2D tempLine02D = new Line2D.Double();
		// width is negative when the end lies left of the start, and the multiples then run
		// leftward; e.g. X1 100 and X2 130 put lines at 100, 130, 160, 190, 250, 340, 490, 730 and
		// 1120, and only those strictly inside 0..panel width are drawn.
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
		g2.setFont(oldF);
		/************** 2行目 **************/
		if(xpos1+width*2>0 && xpos1+width*2<getWidth()){
			labelY = adjustDoyLabelY;
			tempLine02D.setLine(xpos1+width*2,0,xpos1+width*2,getHeight());
			g2.draw(tempLine02D);
			
			f = g2.getFont();
			f = new Font(f.getName(), f.getStyle(), 11);
			g2.setFont(f);
			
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
		
		
		// The original two-point line is drawn last, after the vertical lines and labels.
		g2.draw(line);
		g2.setFont(oldF);
		
		
		
		
	}
	
	/**
	 * Converts a screen X to a bar label; the Y argument is passed into the Point but plays no
	 * part in the index.
	 */
	private String getPointDateTimeLabel(double x,double y){
		Point pos = new Point();
		pos.x = (int)x;
		pos.y = (int)y;
		
		// The index is absolute in prices (screen slot plus viewFrom), so it is checked against
		// the array bounds directly.
		int findex = convertPointToChartPriceIndex(pos);
		
		
		
		// Positions before the first bar or after the last return null, which callers treat as no
		// date label.
		if(findex>(prices.length-1) || findex<0){
			return null;
		}
		
		// The index is already in range here, so the offset is 0 and getChartPriceFromIndexOffset
		// reads prices[index] directly.
		int offset = getChartPriceIndexOffset(findex);
		
		ZTDateTime timestamp = getChartPriceFromIndexOffset(findex,offset).getDateTime();
		String dTime_str = getDateTime(timestamp);
		
		return dTime_str;
	}
	
	/**
	 * Builds year/month/day hour:minute from fields 0 to 4 of the date time, read with getData.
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
		// Only values 0 to 9 are zero-padded, so month 3 and minute 5 become 03 and 05 while 12
		// stays 12; negative values are appended as they are.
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
	 * Draws three half-circle arcs centred on the end point with radii 38.2%, 50% and 61.8% of the
	 * line length, opening toward the start point, each with a label.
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
		
		
		// distance_x is absolute but distance_y is signed (start Y minus end Y). A negative value
		// means the end is below the start on screen, so arcs start at 0 degrees and sweep 180
		// counter-clockwise through the upper half; otherwise they start at 180 and take the lower
		// half.
		if(distance_y<0){
			
			p382 = 0;
			p50 = 0;
			p618 = 0;
			// getYPos with a negative direction places a label above the end point by the given
			// amount, otherwise below it by that amount plus 15.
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
		
		// Labels sit at the arc's far point: the end Y minus the radius for upper arcs, or plus
		// radius + 15 for lower arcs, then lifted by the font descent and right-aligned to the end
		// X.
		arc382PosY = getYPos(distance_y,(int)r382, line.getY2());
		label = "38.2%";
		
		// drawArc takes the bounding square of the circle, so the corner is centre minus radius
		// and the size is twice the radius. e.g. dx 30 and dy 40 give length 50 and radii 19.1, 25
		// and 30.9, truncated to 19, 25 and 30.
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
	 * An expansion is two segments sharing an expansion key: click count 1 is the first leg and
	 * click count 2 the second. Each is drawn as a plain line, and only the second also draws
	 * levels from its end price by multiples of the first leg's height.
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
		
		// The key and click count tie this segment to its partner in wTrendLineData.
		expansionClickCnt = data.getTrendLineData().getExpansionClickCnt();
		expansionKey = data.getTrendLineData().getExpansionKey();
		ChartConstants.TrendLineType lineType = data.getTrendLineData().getLineType();
		
		// The first leg never draws levels; it only contributes its height and start X.
		if(expansionClickCnt == 2){
			//levels start at this line's end point and are scaled by the height of the paired leg
			double expansion0point = data.getEndY();
			double distanceEndPx = 0.0;
			double distancePx = 0.0;
			// Finds the partner (same type and key, other click count); its start and end Y give
			// the leg height and its start X is where level lines begin. While the same key's
			// first leg is still being edited, the edited line's start X is used so the levels
			// follow the mouse.
			for(int cnt=0;cnt < wTrendLineData.size();cnt++){
				
				WrappedTrendLineData w = wTrendLineData.get(cnt);
				if(lineType.equals(w.getTrendLineData().getLineType()) 
						&& expansionKey == w.getTrendLineData().getExpansionKey() 
						&& expansionClickCnt != w.getTrendLineData().getExpansionClickCnt()){
					distanceEndPx = w.getEndY();
					distancePx = w.getStartY();
					// editingTrendLineData may carry a line with no type; equals then returns
					// false and the stored partner's start X is used.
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
			
			
			// pointX3rd is filled by updateTrendLineCoordinate only once a partner with the same
			// key is positioned, so a zero value means no partner yet and no levels are drawn.
			if(data.getPointX3rd() != 0){
				// distance is the partner's start Y minus its end Y; each level is at end Y -
				// distance * ratio. e.g. partner from Y 300 to Y 200 (distance 100) and this leg
				// ending at Y 250: 0% at 250, 38.2% at 211.8, 50% at 200, 61.8% at 188.2, 100% at
				// 150 and 161.8% at 88.2.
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
	 * Recomputes the screen coordinates of every stored line and of the line being edited. The
	 * four invalid-key lists are cleared first because updateTrendLineCoordinate refills them with
	 * the keys of shapes whose points can no longer be found in the prices.
	 */
	private synchronized void updateTrendLineCoordinates(){
		
		// 不正キーリストは全ラインの座標更新時に作り直す
		invalidTriKeyList.clear();
		invalidSquKeyList.clear();
		invalidPenKeyList.clear();
		invalidExpKeyList.clear();
		// Null entries in the list are skipped; list order matters because square and triangle
		// sides read startX1st/startY1st left by side 1 of the same shape.
		for(WrappedTrendLineData data:wTrendLineData){
			if(data == null)
				continue;
			updateTrendLineCoordinate(data);
		}
		
		// The edited line is updated last, after the stored lines, so a side being drawn picks up
		// the first-side position recorded during the loop.
		updateTrendLineCoordinate(editingTrendLineData);
		
	}
    
    /** スケール計算クラス */
    private final ScaleCalculator scaleCalculator;
    private final ChartPropertyManager chartPropertyManager;

    /** チャート通貨DATA */
    private ChartCommodityValue commodityValue;

	/************/
	/* トレンド */
	/************/

	private ChartTrendLineDatabase trendLineDB;

    /** チャートデータの表示開始位置 */
    private int viewFrom = 0;
    /** 計測の開始・終了インデックス */
    private int startMeasureIndex, endMeasureIndex;

	/** 動いているときにtrueにする */
	private boolean drawStartPointFlg = false;
    /** 移動前のラインを描画するかどうか */
    private boolean drawPreMoveLineDataFlg = true;
    /**
     * Grab cursor built in the constructor from the UI icon registered as cursor.hand.guu; it
     * stays null when that icon is missing, and setCursor(null) then falls back to the parent's
     * cursor.
     */
    private Cursor cursor_guu;

	/**
	 * True when any registered technical reports isScaleReverse; passed to every price-to-Y and
	 * Y-to-price conversion in this panel.
	 */
	private boolean scaleReverse = false;

    // フィボナッチエクスパンション用
    private int expansionClickCnt = 0;
    /**
     * Last expansion key handed out; it only rises, raised to the highest stored key on the first
     * press and on database reloads, and incremented on each new expansion.
     */
    private int expansionKey = 0;
    /**
     * Screen start of side 1 of the square or triangle just processed by
     * updateTrendLineCoordinate, copied into side 2's third point; this works only when side 1 is
     * updated before side 2.
     */
    private int startX1st, startY1st;
    /**
     * Set by mouse movement while a pentagon is being built and cleared after each committed
     * press; a press with no movement since the previous one finishes the chain.
     */
    private boolean pentagonMouseMoveFlg = false;
    /**
     * Set when a pentagon segment is made by dragging, so mouseReleased commits it like a click.
     */
    private boolean pentagonMouseDragFlg = false;

    // ペンタゴン用
    private int pentagonClickCnt = 0;

	/** コピーができないフラグ */
	private boolean cannotCopyFlg = false;

	/** ESCキーが押されたか */
	private boolean pushEscFlg = false;

	// 不正なライン番号に格納用ArrayList
	private ArrayList<Integer> invalidTriKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった三角形のキーリスト 
    /**
     * Keys of shapes with a segment whose points could not be located in the prices;
     * selectModeMouseMoved skips every segment carrying one of these keys, so such shapes cannot
     * be rolled over, moved or erased by the mouse.
     */
    private ArrayList<Integer> invalidSquKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった四角形のキーリスト 
    private ArrayList<Integer> invalidPenKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった五角形のキーリスト 
    private ArrayList<Integer> invalidExpKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなったフィボナッチ拡張のキーリスト 

    /**
     * トレンドラインの画面座標を更新する.
     * 
     * @param wrappedTrendLineData トレンドライン
     */
    private synchronized void updateTrendLineCoordinate(WrappedTrendLineData wrappedTrendLineData) {
        // Leaves the line's screen coordinates untouched when there is nothing to convert: no
        // line, no prices, or an empty price array.
        if (wrappedTrendLineData == null)
            return;
        if (prices == null) {
            return;
        }
        if (prices.length < 1) {
            return;
        }
        // commodityValue is the chart's current commodity and bar type; a line with no type or
        // belonging to another commodity keeps its old coordinates.
        ZTCommodity selectedCommodity = commodityValue.getKey().getCommodity();
        ZCAshiType selectedAshtype = commodityValue.getKey().getAshiType();
        ZTCommodity thisLineCommodity = wrappedTrendLineData.getTrendLineData().getCommodity();
        ZCAshiType thisLineAshiType = wrappedTrendLineData.getTrendLineData().getAshiType();
        TrendLineType thisLineType = wrappedTrendLineData.getTrendLineData().getLineType();
        if (thisLineType == null)
            return;
        // 対象線と商品が異なる場合は処理を抜ける
        if (!(selectedCommodity.equals(thisLineCommodity))) {
            return;
        }
        // ティックの場合とその以外の火種データは対象外とする start
        // 対象がティックの場合かつ、対象線の火種がティックでない場合
        if (selectedAshtype != null && selectedAshtype.equals(ZCAshiType.ASHI_TICK)
                && !thisLineAshiType.equals(ZCAshiType.ASHI_TICK)) {
            // Tick bar types are kept apart: a line drawn on ASHI_TICK is positioned only on an
            // ASHI_TICK chart, likewise ASHI_TICK2, while all other bar types can be mixed.
            return;
        }
        // 対象がティック以外の場合で、対象線の火種がティック
        if (selectedAshtype != null && !selectedAshtype.equals(ZCAshiType.ASHI_TICK)
                && thisLineAshiType.equals(ZCAshiType.ASHI_TICK)) {
            return;
        }
        // 対象がティック２の場合かつ、対象線の火種がティック２でない場合
        if (selectedAshtype != null && selectedAshtype.equals(ZCAshiType.ASHI_TICK2)
                && !thisLineAshiType.equals(ZCAshiType.ASHI_TICK2)) {
            return;
        }
        // 対象がティック２以外の場合で、対象線の火種がティック２
        if (selectedAshtype != null && !selectedAshtype.equals(ZCAshiType.ASHI_TICK2)
                && thisLineAshiType.equals(ZCAshiType.ASHI_TICK2)) {
            return;
        }
        // ティックの場合とその以外の火種データは対象外とする end

        int startIndex = 0;
        int endIndex = 0;
        ZTDateTime stDateTime = wrappedTrendLineData.getTrendLineData().getStartPointDateTime();
        int stOffSet = wrappedTrendLineData.getTrendLineData().getStartPointOffset();
        float stRatio = wrappedTrendLineData.getTrendLineData().getStartPointRatio();
        double stNumber = wrappedTrendLineData.getTrendLineData().getStartPointNumber();
        ZTDateTime enDateTime = wrappedTrendLineData.getTrendLineData().getEndPointDateTime();
        int enOffSet = wrappedTrendLineData.getTrendLineData().getEndPointOffset();
        float enRatio = wrappedTrendLineData.getTrendLineData().getEndPointRatio();
        double enNumber = wrappedTrendLineData.getTrendLineData().getEndPointNumber();
        boolean startDetFlg = false;
        boolean endDetFlg = false;

        // 対象線の足と表示中の足の分数比
        double commodityNM = 1.0;
        // For non-tick bar types commodityNM is the line's bar length over the displayed bar
        // length (getN, which is added as minutes below); e.g. a line drawn on 60-minute bars
        // shown on 15-minute bars gives 4.0. Tick charts keep 1.0.
        if (!selectedAshtype.equals(ZCAshiType.ASHI_TICK) && !selectedAshtype.equals(ZCAshiType.ASHI_TICK2)) {
            commodityNM = (double) thisLineAshiType.getN() / selectedAshtype.getN();
        }

        // Offsets count bars beyond either end of the price array (see getChartPriceIndexOffset),
        // so they are rescaled to the displayed bar size and truncated toward zero; with the ratio
        // above an offset of 2 becomes 8.
        if (enOffSet != 0) {
            enOffSet = (int) (enOffSet * commodityNM);
        }

        if (stOffSet != 0) {
            stOffSet = (int) (stOffSet * commodityNM);
        }

        ChartPrice price = null;
        // One pass finds the bars holding the start and end points and stops as soon as both are
        // found.
        for (int i = 0; i < prices.length; i++) {
            price = prices[i];
            // ティック or ティック２の場合
            if (selectedAshtype != null
                    && (selectedAshtype.equals(ZCAshiType.ASHI_TICK) || selectedAshtype.equals(ZCAshiType.ASHI_TICK2))) {
                // 開始日が見つかっていない場合
                if (!startDetFlg
                        && price.getSequence() == wrappedTrendLineData.getTrendLineData().getStartPointDayCount()) {
                    // On tick charts a bar matches when its sequence equals the stored day count;
                    // only the first match is kept.
                    startIndex = i;
                    startDetFlg = true;
                }
                // 終了日が見つかっていない場合
                if (!endDetFlg && price.getSequence() == wrappedTrendLineData.getTrendLineData().getEndPointDayCount()) {
                    endIndex = i;
                    endDetFlg = true;
                }
            }
            // それ以外の場合
            else {
                // On time charts a point belongs to bar i when bar time <= point time < next bar
                // time; the last bar's span ends at its time plus getN minutes. e.g. 15-minute
                // bars at :00 and :15 place a point at :07 in the first.
                ZDate startDate = price.getDateTime();
                ZDate endDate;
                if (i + 1 < prices.length) {
                    endDate = prices[i + 1].getDateTime();
                } else {
                    // 最後の要素は足の分数を加算して終了日時とする
                    Calendar endDateCal = price.getDateTime().toCalendar();
                    endDateCal.add(Calendar.MINUTE, selectedAshtype.getN());
                    endDate = new ZDate(endDateCal);
                }
                // 開始日が見つかっていない場合
                if (!startDetFlg && startDate.compareTo(stDateTime) <= 0 && endDate.compareTo(stDateTime) > 0) {
                    startIndex = i;
                    startDetFlg = true;
                }
                // 終了日が見つかっていない場合
                if (!endDetFlg && startDate.compareTo(enDateTime) <= 0 && endDate.compareTo(enDateTime) > 0) {
                    endIndex = i;
                    endDetFlg = true;
                }
            }
            if (startDetFlg & endDetFlg) {
                break;
            }
        }
        // 始点または終点が見つからない場合は、もう一方からの差分で補う
        if (!startDetFlg && endDetFlg) {
            // When only one end lies in the loaded data, the other is placed by the stored index
            // gap scaled by commodityNM; e.g. end found at index 50 with a stored start-from-end
            // gap of -10 on the same bar size puts the start at 40.
            startIndex = endIndex + (int) (wrappedTrendLineData.getTrendLineData().getStartFromEndPointX() * commodityNM);
        } else if (startDetFlg && !endDetFlg) {
            endIndex = startIndex + (int) (wrappedTrendLineData.getTrendLineData().getEndFromStartPointX() * commodityNM);
        } else {
            // 両方見つからない場合は水平線以外の線を無効にする
            if (!startDetFlg & !endDetFlg && !thisLineType.equals(TrendLineType.HORIZON)) {
                // Neither end found: every type but HORIZON is parked at (-1,-1) and, for the four
                // multi-segment types, its key is recorded so the whole shape is excluded from
                // rollover. HORIZON needs only its price and carries on.
                wrappedTrendLineData.setStartX(-1d);
                wrappedTrendLineData.setStartY(-1d);
                wrappedTrendLineData.setEndX(-1d);
                wrappedTrendLineData.setEndY(-1d);
                // Triangle keys are added once; square, pentagon and expansion keys are appended
                // once per unfound segment.
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.TRIANGLE)) {
                        // 該当Notクリア線のキーリストに追加
                        if (!invalidTriKeyList.contains(wrappedTrendLineData.getTrendLineData().getTriangleKey())) {
                            invalidTriKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getTriangleKey()));
                        }
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.SQUARE)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidSquKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getSquareKey()));
                    
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.PENTAGON)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidPenKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getPentagonKey()));
                    
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.FIBONACCI_EXPANSION)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidExpKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getExpansionKey()));             
                }
                return;
            }
            // Reached when both ends were found, or for a HORIZON that found neither. With equal
            // bar sizes the index gap is saved in both directions, which the fallback above uses
            // once one end scrolls out of the data.
            if (selectedAshtype.getN() == thisLineAshiType.getN()) {
                // startからendまでのindex差分を設定
                wrappedTrendLineData.getTrendLineData().setEndFromStartPointX(endIndex - startIndex); // end base
                wrappedTrendLineData.getTrendLineData().setStartFromEndPointX(startIndex - endIndex); // start base
            }
        }

        // 足種別が0または7の場合のみ、インデックス位置の日時を始点・終点に設定する
        if (selectedAshtype.getType() == 0 || selectedAshtype.getType() == 7) {
            // 対象商品のチャートの配列の要素以内の場合
            if (prices.length > startIndex && startIndex >= 0) {
                // For bar types 0 and 7 the stored date times are replaced by the HIGH price date
                // time of the bars now at the start and end indexes, when those indexes lie inside
                // the array.
                ZTDateTime setDateTime = prices[startIndex].getPriceDateTime(
                        commodityValue.getSelectType(), SelectValue.HIGH);
                wrappedTrendLineData.getTrendLineData().setStartPointDateTime(setDateTime);
            }
            if (prices.length > endIndex && endIndex >= 0) {
                ZTDateTime setDateTime = prices[endIndex].getPriceDateTime(
                        commodityValue.getSelectType(), SelectValue.HIGH);
                wrappedTrendLineData.getTrendLineData().setEndPointDateTime(setDateTime);
            }
        }
        // 対象商品のアシタイプとtrendLineのアシタイプが違う場合は、足内の位置の比率を算出する。
        if (!selectedAshtype.equals(thisLineAshiType)) {
            // 対象商品のアシタイプのほうが対象線のアシタイプより刻みが長い場合
            if (selectedAshtype.getN() > thisLineAshiType.getN()) {
                // 対象商品配列数以内の場合
                int length = prices.length;
                Calendar startDateCal;
                Calendar selectedStartDateCal;
                // When the displayed bars are longer than the line's bars, the position inside the
                // bar is recomputed as a share of the displayed bar length; e.g. a point 30
                // minutes into a 60-minute bar gives 0.5.
                if (startIndex < length && startIndex >= 0) {
                    ZTDateTime startDate = prices[startIndex].getDateTime();
                    startDateCal = wrappedTrendLineData.getTrendLineData().getStartPointDateTime().toCalendar();
                    selectedStartDateCal = startDate.toCalendar();
                    // 始点の足内の比率を設定
                    stRatio = (float) (startDateCal.getTimeInMillis() - selectedStartDateCal.getTimeInMillis())
                            / (selectedAshtype.getN() * 60l * 1000l);
                }

                Calendar endDateCal;
                Calendar selectedEndDateCal;
                if (endIndex < length && endIndex >= 0) {
                    ZTDateTime endDate = prices[endIndex].getDateTime();
                    endDateCal = wrappedTrendLineData.getTrendLineData().getEndPointDateTime().toCalendar();
                    selectedEndDateCal = endDate.toCalendar();
                    enRatio = (float) (endDateCal.getTimeInMillis() - selectedEndDateCal.getTimeInMillis())
                            / (selectedAshtype.getN() * 60l * 1000l);
                }
            }
        }

        // 開始位置座標を計算
        DataDetailPosition position1 = scaleCalculator.getDataDetailPosition(startIndex + stOffSet - viewFrom);
        // Screen X is the left of the bar slot (index + offset - viewFrom) plus ratio times the
        // slot width; Y comes from the price through the scale. e.g. slot left 200, width 10 and
        // ratio 0.3 give X 203.
        int screenStartX = (int) (position1.getWidth() * stRatio) + position1.getLeft();
        int screenStartY = scaleCalculator.getScreenYPosition(stNumber, scaleReverse);
        // 終了位置座標を計算
        DataDetailPosition position2 = scaleCalculator.getDataDetailPosition(endIndex + enOffSet - viewFrom);
        int screenEndX = (int) (position2.getWidth() * enRatio) + position2.getLeft();
        int screenEndY = scaleCalculator.getScreenYPosition(enNumber, scaleReverse);
        // 始点座標、終点座標
        TrendLineType lineType = wrappedTrendLineData.getTrendLineData().getLineType();
        // The type decides which screen values the stored data drive; the default branch covers
        // straight lines and the other two-point tools.
        switch (lineType) {
            // A horizontal line ignores its X data and spans a fixed -3000..3000, taking only the
            // start price as Y.
            case HORIZON: // 水平線
                wrappedTrendLineData.setStartX(-3000);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(3000);
                wrappedTrendLineData.setEndY(screenStartY);
                break;
            // A vertical line ignores its Y data and spans -1000..1000 at the start X.
            case VERTICAL: // 垂直線
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(-1000);
                wrappedTrendLineData.setEndX(screenStartX);
                wrappedTrendLineData.setEndY(1000);
                break;
            // Side 1 records its start in startX1st/startY1st, and side 2 copies that into its
            // third point, which drawSquare needs to close the outline; the triangle branch below
            // does the same.
            case SQUARE:
                if (wrappedTrendLineData.getTrendLineData().getSquareClickCnt() == 1) {
                    // 1クリック目の場合
                    startX1st = screenStartX;
                    startY1st = screenStartY;
                } else if (wrappedTrendLineData.getTrendLineData().getSquareClickCnt() == 2) {
                    // 2クリック目の場合
                    wrappedTrendLineData.setPointX3rd(startX1st);
                    wrappedTrendLineData.setPointY3rd(startY1st);
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            case TRIANGLE:
                if (wrappedTrendLineData.getTrendLineData().getTriangleClickCnt() == 1) {
                    // 1クリック目の場合
                    startX1st = screenStartX;
                    startY1st = screenStartY;
                } else if (wrappedTrendLineData.getTrendLineData().getTriangleClickCnt() == 2) {
                    // 2クリック目の場合
                    wrappedTrendLineData.setPointX3rd(startX1st);
                    wrappedTrendLineData.setPointY3rd(startY1st);
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            // The second leg copies its partner's start as its third point, which
            // fibonacciExpansionDraw treats as proof that the partner is positioned.
            case FIBONACCI_EXPANSION:
                int thisClickCnt = wrappedTrendLineData.getTrendLineData().getExpansionClickCnt();
                int thisExpansionKey = 0;
                if (thisClickCnt == 2) {
                    thisExpansionKey = wrappedTrendLineData.getTrendLineData().getExpansionKey();
                    for (int i = 0; i < wTrendLineData.size(); i++) {
                        WrappedTrendLineData trendLine = wTrendLineData.get(i);
                        if (lineType.equals(trendLine.getTrendLineData().getLineType())
                                && (thisExpansionKey == trendLine.getTrendLineData().getExpansionKey())
                                && (thisClickCnt != trendLine.getTrendLineData().getExpansionClickCnt())) {
                            wrappedTrendLineData.setPointX3rd(trendLine.getStartX());
                            wrappedTrendLineData.setPointY3rd(trendLine.getStartY());
                            break;
                        }
                    }
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            default:
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
        }
    }

    /**
     * Left-button drag: scrolls the chart, draws a zoom rectangle, extends the object being drawn
     * or moves a selected object, depending on the current mode and tool.
     */
    @Override
    public void mouseDragged(MouseEvent event) {
    	// Ctrl-copy is decided per drag event; it is set again below only while Ctrl is held in
    	// select mode.
    	cannotCopyFlg = false;
    	
    	// All drag handling is skipped while the property manager reports isOverBox.
    	if (chartPropertyManager.isOverBox()) return;
    	
        // 左ボタンのドラッグの場合のみ判定
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 16) {
            // 16 is the value of BUTTON1_MASK, so only drags with the left button pressed go on.
            return;
        }
        // After Esc cancelled a drawing, drags are ignored until the next move, press or release
        // clears pushEscFlg, except with the select tool.
        if (pushEscFlg && !trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)) {
            return;
        }
        
        // With zoom and drawing both off, a drag scrolls the chart by moving the time bar, unless
        // an order or position line is being dragged.
        if (!trendLinePropertyValue.getZoomInMode() && !trendLinePropertyValue.isTrendLineEnabled()) {
            // ズームイン機能がOff＆騰落ライン引き機能がOffの場合は通常のドラッグ処理を行う
        	// オーダーのドラッグ中は移動しない
        	if(chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg())
        		 return;

            changeHandCursor("hand_guu");

            dragMoveChart(event);

            return;
        }
        // In zoom mode the drag only updates the rectangle's far corner, and not while an order or
        // position is selected.
        if (trendLinePropertyValue.getZoomInMode()) {
            // ズームインモードのドラッグ処理
        	// オーダーラインまたはポジションを選択している時にはズームの処理は行わない
        	if(!chartPropertyManager.isOrderSelected()&& !chartPropertyManager.isPositionSelected())
        		drawZoomArea(event);
              
            return;
        }

        // No prices means there is nothing to map the mouse to, so drawing is skipped.
        if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
            // 対象のデータが未取得 または 描写線の描写が不可の場合は何もしない
            return;
        }

        // drawModeMouseDraged runs before calcMagnetPoint, so the snap it uses is the one computed
        // on the previous mouse event.
        switch (trendLinePropertyValue.getTrendLineType()) {
            case STRAIGHT: // 直線
            case CIRCLE: // 円
            case FIBONACCI_RETRACEMENT: // フィボナッチリトレースメント
            case FIBONACCI_ARC:         // フィボナッチアーク
            case FIBONACCI_FAN:         // フィボナッチファン
            case FIBONACCI_TIMEZONE:
                // At the per-commodity line limit the line is not extended, but the magnet and
                // cursor still follow the mouse.
                if (!trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
                    drawModeMouseDraged(event);
                }
                // 線の開始・終了座標の設定
                calcMagnetPoint(event);
					
                drawStartPointFlg = true;
					
                calcCursorPoint(event, false);
                break;
            // A pentagon segment can be dragged only after the first click (pentagonClickCnt 1)
            // and below the limit; the key and click count are stamped on the edited line so
            // drawTrendLine picks the right polygon.
            case PENTAGON:
                if (!editingPentagonFlg)
                    break;
                if (pentagonClickCnt != 1)
                    break;
                if (trendLineDB.isLimitCount(commodityValue.getKey(), this))
                    break;
                pentagonMouseMoveFlg = true;
                pentagonMouseDragFlg = true;
                // ドラッグ中の線描写
                drawModeMouseDraged(event);
                // 線の開始・終了座標の設定
                calcMagnetPoint(event);
				
                drawStartPointFlg = true;
                
                calcCursorPoint(event, false);
                // pentagonKey is the key for the pentagon now being built; it is advanced only
                // when a chain finishes or is cancelled.
                editingTrendLineData.getTrendLineData().setPentagonKey(pentagonKey);
                editingTrendLineData.getTrendLineData().setPentagonClickCnt(pentagonClickCnt);
                break;
            // The measure tool snaps by X only (calcMeasureMagnetPoint) and counts the bars
            // between its ends.
            case MEASURE:
                if (!trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
                    drawModeMouseDraged(event);
                    // 線の開始・終了座標の設定
                    calcMeasureMagnetPoint(event);

                    // 計測件数を設定
                    startMeasureIndex = convertPointToChartPriceIndex((int)editingTrendLineData.getStartX());
                        endMeasureIndex = convertPointToChartPriceIndex((int)editingTrendLineData.getEndX());

                        // The count is inclusive; e.g. ends at indexes 10 and 14 give 5.
                        editingTrendLineData.getTrendLineData().setMeasureNumber(Math.abs(endMeasureIndex - startMeasureIndex) + 1);
					drawStartPointFlg = true;					
					calcCursorPoint(event, false);
                }
                break;
            // drawPreMoveLineDataFlg is set here, and selectModeMouseDragged clears it again
            // during a whole-line move so paintComponent hides the original.
            case LINE_SELECT:
                drawPreMoveLineDataFlg = true;                
                // Ctrlキーを押しながらのドラッグの場合はフラグを立てる
              	if ((event.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK) {
              		// Ctrl during a drag marks the move as a copy; selectModeMouseReleased reads
              		// the modifier again on release.
              		cannotCopyFlg = true;
              				
			    }
                
                // The first drag event in select mode prepares the move, later ones perform it.
                selectModeMouseDragged(event);

				
                calcCursorPoint(event, false);
                break;
            default:
        }
    }

	/** マウスリスナーを追加するコンポーネント */
	private JComponent mouseListenerAddComponent;

    /**
     * ドラッグ時の前回のX座標
     */
    private int prePointX = 0;
	// 三角状態管理用フラグ
	private boolean editingTriangle1stFlg = false;

    // トライアングル用
    private int triangleClickCnt = 0;

	/**
	 * Triangle presses count only after the mouse has moved since the previous press, so one
	 * physical click cannot advance two vertices.
	 */
	private boolean triangleMouseMoveFlg = false;

	/** 1回目のクリックである */
	private boolean editingSquare1stFlg = false;

	/** マウスクリックの回数 */
	private int squareClickCnt = 0;

	/**
	 * Same movement rule for squares.
	 */
	private boolean squareMouseMoveFlg = false;

	/** 1回目のクリックである */
	private boolean editingExpansion1stFlg = false;
	/** アクティブで編集中である */
	private boolean editingExpansion2ndFlg = false;

	/**
	 * Same movement rule for expansions.
	 */
	private boolean expansionMouseMoveFlg = false;

	/**
	 * First vertex of the triangle or square being built, in point data form;
	 * createTriangle3rdLine and createSquare3rd4thLine use it as the end of the closing side.
	 */
	private ZTDateTime startPointDateTime1;

	private int startPointDayCount1;

	private double startPointNumber1;

	private int startPointOffset1;

	private float startPointRatio1;

	/**
	 * Second-click point in data form; from then on mouseMoved forces it as the start of the side
	 * that follows the mouse.
	 */
	private ZTDateTime startPointDateTime2;

	private int startPointDayCount2;

	private double startPointNumber2;

	private int startPointOffset2;

	private float startPointRatio2;

	// 2点目終点日時・データ情報
	private ZTDateTime endPointDateTime2;

	/**
	 * endPoint*2 fields hold the third click's point, which becomes the start of the closing side
	 * (triangle) or side 3 (square).
	 */
	private int endPointDayCount2;

	private double endPointNumber2;

	private int endPointOffset2;

	private float endPointRatio2;

	/**
	 * Screen points captured at clicks: X1st/Y1st the first vertex, X2nd/Y2nd the second vertex
	 * (squares only) and X3rd/Y3rd the third vertex.
	 */
	private double pointX1st;

	private double pointY1st;

	private double pointX2nd;

	private double pointY2nd;

	private double pointX3rd;

	private double pointY3rd;
    
    /*
     * オブジェクト移送フラグ
     */
    private boolean transferFlg = false; // 値を引き継ぐか

	/** チャート上をクリックしたか */
	private boolean clickChartFlg = false;

	/**
	 * Mouse movement without buttons: tracks the cursor and magnet, drives the side that follows
	 * the mouse between clicks of the multi-click tools, and updates rollover for select and
	 * eraser.
	 */
	@Override
	public void mouseMoved(MouseEvent event) {
		// Each move resets drag-only state: the drawing-started flag, Ctrl-copy and the Esc latch.
		drawStartPointFlg = false;
		cannotCopyFlg = false;
		pushEscFlg = false;

		if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}

		// Nothing happens unless prices are loaded and drawing is enabled.
		switch (trendLinePropertyValue.getTrendLineType()) {
		case STRAIGHT:
		case VERTICAL:
		case CIRCLE:
		case HORIZON:
		case FIBONACCI_RETRACEMENT:
		case FIBONACCI_ARC:
		case FIBONACCI_FAN:
		case FIBONACCI_TIMEZONE:
			// Two-point tools not yet pressed only track the cursor and magnet; passing true to
			// calcCursorPoint also stores this position as the start point.
			calcCursorPoint(event, true);
			calcMagnetPoint(event);
			break;
		case TRIANGLE:
			// Movement is recorded first, since it is the condition for the next triangle press to
			// count; before the first click only cursor and magnet follow the mouse.
			triangleMouseMoveFlg = true;
			if (!editingTriangle1stFlg && !editingTriangle2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (triangleClickCnt == 1) {
				// After the first click the first side's end follows the mouse, and its start data
				// are copied to startPoint*1 for the closing side built after the third click.
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				startPointDateTime1 = editingTrendLineData.getTrendLineData().getStartPointDateTime();
				startPointDayCount1 = editingTrendLineData.getTrendLineData().getStartPointDayCount();
				startPointNumber1 = editingTrendLineData.getTrendLineData().getStartPointNumber();
				startPointOffset1 = editingTrendLineData.getTrendLineData().getStartPointOffset();
				startPointRatio1 = editingTrendLineData.getTrendLineData().getStartPointRatio();

				editingTrendLineData.getTrendLineData().setTriangleKey(triangleKey);
				editingTrendLineData.getTrendLineData().setTriangleClickCnt(triangleClickCnt);
			}

			// 2回目のクリックである
			else if (triangleClickCnt == 2) {
				// After the second click the previous side is already committed, so
				// drawModeMouseDraged creates a new line at the mouse; its start is then
				// overwritten with the saved second-click point so the new side begins at the
				// second vertex.
				drawModeMouseDraged(event);
				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);
				editingTrendLineData.getTrendLineData().setTriangleKey(triangleKey);
				editingTrendLineData.getTrendLineData().setTriangleClickCnt(triangleClickCnt);

				// The key and click count stamped above tie this side to its triangle for drawing,
				// following and deletion.
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case SQUARE:
			// Squares follow the same three-click sequence as triangles, with their own counters,
			// key and flags.
			squareMouseMoveFlg = true;
			if (!editingSquare1stFlg && !editingSquare2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (squareClickCnt == 1) {
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				startPointDateTime1 = editingTrendLineData.getTrendLineData().getStartPointDateTime();
				startPointDayCount1 = editingTrendLineData.getTrendLineData().getStartPointDayCount();
				startPointNumber1 = editingTrendLineData.getTrendLineData().getStartPointNumber();
				startPointOffset1 = editingTrendLineData.getTrendLineData().getStartPointOffset();
				startPointRatio1 = editingTrendLineData.getTrendLineData().getStartPointRatio();

				editingTrendLineData.getTrendLineData().setSquareKey(squareKey);
				editingTrendLineData.getTrendLineData().setSquareClickCnt(squareClickCnt);
			}

			// 2回目のクリックである
			else if (squareClickCnt == 2) {
				drawModeMouseDraged(event);

				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);

				editingTrendLineData.getTrendLineData().setSquareKey(squareKey);
				editingTrendLineData.getTrendLineData().setSquareClickCnt(squareClickCnt);

				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case PENTAGON:
			// Before a pentagon's first click only cursor and magnet follow the mouse.
			if (!editingPentagonFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// While a pentagon is being built every move drags the end of the current segment; the
			// segment start was set through transferFlg by drawPentagonModeMousePress, so no
			// click-count branch is needed.
			pentagonMouseMoveFlg = true;
			drawModeMouseDraged(event);
			calcMagnetPoint(event);
			drawStartPointFlg = true;
			calcCursorPoint(event, false);
			editingTrendLineData.getTrendLineData().setPentagonKey(pentagonKey);
			editingTrendLineData.getTrendLineData().setPentagonClickCnt(pentagonClickCnt);

			break;
		case MEASURE:
			// The measure tool records the start point on every move, so the press-and-drag that
			// follows begins there.
			calcCursorPoint(event, true);
			calcMeasureMagnetPoint(event);
			break;
		case FIBONACCI_EXPANSION:
			// Expansions follow the triangle sequence, but the first leg's start is not saved
			// because no closing segment is ever made.
			expansionMouseMoveFlg = true;
			if (!editingExpansion1stFlg && !editingExpansion2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (expansionClickCnt == 1) {
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				editingTrendLineData.getTrendLineData().setExpansionKey(expansionKey);
				editingTrendLineData.getTrendLineData().setExpansionClickCnt(expansionClickCnt);
			}

			// 2回目のクリックである
			else if (expansionClickCnt == 2) {
				// After the second click the new leg is forced to start at the first leg's end
				// point saved on that click.
				drawModeMouseDraged(event);

				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);

				editingTrendLineData.getTrendLineData().setExpansionKey(expansionKey);
				editingTrendLineData.getTrendLineData().setExpansionClickCnt(expansionClickCnt);

				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case LINE_SELECT:
		case ERASER:
			// Select and eraser share rollover detection; the eraser acts on press, select on
			// drag.
			selectModeMouseMoved(event);
			break;
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// A press ends the Esc latch, so drawing can resume after a cancel.
		pushEscFlg = false;

		// Only left-button presses go on.
		if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK) {
			return;
		}

		// In scroll mode a single press shows the grab cursor on the component three levels above
		// the listening one, unless an order or position drag is active, isOverBox is reported or
		// it is a double-click.
		if (!trendLinePropertyValue.getZoomInMode() && !trendLinePropertyValue.isTrendLineEnabled()) {
			if (chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg()) {
				return;
			}

			if (chartPropertyManager.isOverBox()) {
				return;
			}

			if (event.getClickCount() >= 2) {
				return;
			}

			// The grab cursor is switched back to the default on release.
			mouseListenerAddComponent.getParent().getParent().getParent().setCursor(cursor_guu);
		}

		// 現在のマウスカーソルのX座標取得 チャートのX軸情報から取得
		Point target_point = event.getPoint();
		SwingUtilities.convertPointFromScreen(target_point, this);

		// prePointX anchors dragMoveChart's scroll distance.
		prePointX = (int) event.getPoint().getX();

		// In zoom mode a press sets the rectangle's first corner, unless an order or position is
		// selected.
		if (trendLinePropertyValue.getZoomInMode()) {
			if (!chartPropertyManager.isOrderSelected()) {
				if (!chartPropertyManager.isPositionSelected()) {
					drawZoomAreaPress(event);
				}
			}
			return;
		}

		if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}

		/****************************/
		/* キーを取得するための処理 */
		/****************************/
		if (clickChartFlg == false) {

			// On the first press after clickChartFlg was cleared this panel makes itself the
			// database's active viewport and raises each shape key counter to the highest key
			// already stored for this commodity, so new shapes get unused keys.
			trendLineDB.changeTrendLineViewport(this);

			clickChartFlg = true;
			CopyOnWriteArrayList<TrendLineData> trendlinedatas = trendLineDB
					.getTrendLineDatas(commodityValue.getKey());
			if (trendlinedatas != null) {

				// そのコモリティのラインデータを取得する
				for (TrendLineData lineData : trendlinedatas) {

					if (lineData == null) {
						continue;
					}

					// 逐次大きいキーになっていく
					if (triangleKey < lineData.getTriangleKey()) {
						triangleKey = lineData.getTriangleKey();
					}
					if (squareKey < lineData.getSquareKey()) {
						squareKey = lineData.getSquareKey();
					}
					if (expansionKey < lineData.getExpansionKey()) {
						expansionKey = lineData.getExpansionKey();
					}
					if (pentagonKey < lineData.getPentagonKey()) {
						pentagonKey = lineData.getPentagonKey();
					}
				}

				// pentagonKey is then moved one past the highest, because it is used as is for the
				// next pentagon while the other keys are incremented on their shape's first click.
				pentagonKey++;
			}
		}

		/****************************/
		/* 図形ごとの処理           */
		/****************************/
		switch (trendLinePropertyValue.getTrendLineType()) {
		// Two-point tools only snap the magnet on press; the line itself is created by the first
		// drag and committed on release.
		case STRAIGHT:
		case CIRCLE:
		case FIBONACCI_RETRACEMENT:
		case FIBONACCI_ARC:
		case FIBONACCI_FAN:
		case FIBONACCI_TIMEZONE:
			calcMagnetPoint(event);
			break;
		case TRIANGLE:
			// Double-clicks are ignored, as are presses with no movement since the previous one
			// and presses at the line limit.
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!triangleMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			// The click count advances before branching: 1 starts side 1 with a new key, 2 commits
			// side 1 and begins side 2, 3 commits side 2 and adds the closing side.
			triangleClickCnt++;
			triangleMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingTriangle1stFlg) {
				// The first press creates the line at the cursor; the following mouseMoved stamps
				// it with the incremented triangleKey.
				editingTriangle1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				// Incrementing here gives the new triangle a key above every stored one.
				triangleKey++;

				// 2回目のクリックである
			} else if (editingTriangle1stFlg && !editingTriangle2ndFlg) {
				// Second press: side 1's end becomes the saved second vertex and the first
				// vertex's screen point is kept before drawTriangleModeMouseReleased commits side
				// 1.
				editingTriangle2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				// pointX1st/Y1st are the screen end of the closing side, set without recomputation
				// in createTriangle3rdLine.
				pointX1st = editingTrendLineData.getStartX();
				pointY1st = editingTrendLineData.getStartY();

				// Committing empties editingTrendLineData, so the next move creates side 2 from
				// scratch.
				drawTriangleModeMouseReleased(event);

				// 3回目のクリックである
			} else {
				// Third press: side 2's end is saved as the third vertex, side 2 is committed, and
				// the closing side is created from there back to the first vertex.
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 3回目のクリック時のデータを保存
				endPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				endPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				endPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				endPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				endPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				pointX3rd = editingTrendLineData.getEndX();
				pointY3rd = editingTrendLineData.getEndY();

				drawTriangleModeMouseReleased(event);

				// 線を引く
				createTriangle3rdLine();
				// After the closing side the counters and flags are reset so the next press starts
				// a new triangle.
				repaint();

				triangleClickCnt = 0;
				editingTriangle1stFlg = false;
				editingTriangle2ndFlg = false;

			}
			break;

		case SQUARE:
			// Squares use the same gating and three-press sequence as triangles.
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!squareMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			// The count reaches 3 on the third press; createSquare3rd4thLine stamps 3 on side 3
			// and raises it to 4 for side 4.
			squareClickCnt++;
			squareMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingSquare1stFlg) {
				editingSquare1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				squareKey++;

				// 2回目のクリックである
			} else if (editingSquare1stFlg && !editingSquare2ndFlg) {
				// The second press saves side 1's end as the second vertex and commits side 1.
				editingSquare2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				pointX1st = editingTrendLineData.getStartX();
				pointY1st = editingTrendLineData.getStartY();

				drawSquareModeMouseReleased(event);

				// 3回目のクリックである
			} else if (editingSquare1stFlg && editingSquare2ndFlg) {
				// Third press: points 2 and 3 are captured as screen coordinates and side 2 is
				// committed; createSquare3rd4thLine then derives the fourth vertex and adds sides
				// 3 and 4.
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 3回目のクリック時のデータを保存
				endPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				endPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				endPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				endPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				endPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				// 座標軸を取得
				pointX2nd = editingTrendLineData.getStartX();
				// pointX2nd/Y2nd come from side 2's start, which is the second vertex.
				pointY2nd = editingTrendLineData.getStartY();

				pointX3rd = editingTrendLineData.getEndX();
				pointY3rd = editingTrendLineData.getEndY();

				drawSquareModeMouseReleased(event);

				// 線を引く
				createSquare3rd4thLine();
				repaint();

				squareClickCnt = 0;
				editingSquare1stFlg = false;
				editingSquare2ndFlg = false;

			}
			break;

		case PENTAGON:
			// Only presses past a double-click are dropped, so the second press of a double-click
			// still reaches the finish-without-movement check below.
			if (event.getClickCount() > 2) {
				return;
			}

			// At the line limit a pentagon whose previous segment is missing is abandoned through
			// resetPentagonLine.
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				resetPentagonLine();
				return;
			}

			// 始点と終点が同じ位置ならクリックを無視する
			if (pentagonClickCnt == 1) {
				// A zero-length first segment is not accepted.
				if (editingTrendLineData.getStartX() == editingTrendLineData.getEndX()
						&& editingTrendLineData.getStartY() == editingTrendLineData.getEndY()) {
					return;
				}
			}

			// クリック回数カウントアップ
			pentagonClickCnt++;

			// マウスの位置を確定
			calcCursorPoint(event, false);
			// The point is snapped before the segment is created or committed.
			calcMagnetPoint(event);

			/****************************************************/
			/* 1回目のクリックである。ここでは始点が確定される */
			/****************************************************/
			if (!editingPentagonFlg) {
				// The first press only starts the first segment at the cursor; nothing is
				// committed yet.
				editingPentagonFlg = true;
				drawModeMouseDraged(event);

				/****************************/
				/* 2回目以降のクリックである */
				/****************************/
			} else {
				// Later presses commit the current segment and prepare the next one to start at
				// its end (or, after the second press, at its start).
				drawPentagonModeMousePress(event);

				// 前回のクリックからマウスが動いていなければ図形を確定する
				if (!pentagonMouseMoveFlg) {
					// No movement since the last press finishes the chain: counters reset and
					// pentagonKey advances for the next pentagon.
					pentagonClickCnt = 0;
					editingPentagonFlg = false;
					pentagonMouseMoveFlg = false;
					transferFlg = false;
					pentagonKey++;

					repaint();
					return;
				}

				// Clearing the flag means the next press finishes the chain unless the mouse moves
				// first.
				pentagonMouseMoveFlg = false;
				repaint();
			}

			// 現段階での始点座標
			calcMagnetPoint(event);
			break;

		case FIBONACCI_EXPANSION:
			// Expansions take three presses like triangles but store only two legs; the third
			// press commits the second leg and resets without adding a closing segment.
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!expansionMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			// The count is 1 for the first leg and 2 for the second, matching the click counts
			// stamped by mouseMoved.
			expansionClickCnt++;
			expansionMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingExpansion1stFlg) {
				editingExpansion1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				expansionKey++;

				// 2回目のクリックである
			} else if (editingExpansion1stFlg && !editingExpansion2ndFlg) {
				// The first leg's end is saved as the second leg's start, then the first leg is
				// committed.
				editingExpansion2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				drawExpansionModeMouseReleased(event);

				// 3回目のクリックである
			} else {
				// Third press: the second leg takes its end at the cursor and is committed.
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				drawExpansionModeMouseReleased(event);

				repaint();

				// Counters and flags reset; expansionKey already advanced on this shape's first
				// press.
				expansionClickCnt = 0;
				editingExpansion1stFlg = false;
				editingExpansion2ndFlg = false;
			}
			break;
		case LINE_SELECT:
			// Select mode selects the first line under the press point.
			selectModeMousePressed(event);
			break;
		case ERASER:
			// The eraser deletes the rolled-over line on press.
			eraserModeMousePressed(event);
			break;
		default:
			break;
		}
	}
    
    /** チャートマネージャ */
    private final ChartManager chartManager;

    
	/**
	 * viewCount, viewFrom and viewTo mirror the property manager's bar count and index range,
	 * refreshed by allCalculation and overwritten when a zoom is applied.
	 */
	private int viewCount = 1;
    private int viewTo = 1;
	/** ズーム時ドラッグ状態 */
	private boolean drawZoomInAreaFlg = false;

    // ズームイン範囲の描画
    private int startZoomInPointX = 0;
	/**
	 * Bar indexes of the zoom rectangle's two X corners, computed on release.
	 */
	private int startZoomInPointX_Index =0;
    private int startZoomInPointY = 0;
    private int endZoomInPointX = 0;
	private int endZoomInPointX_Index =0;
    private int endZoomInPointY = 0;
	/** ズーム時履歴 */
	private ArrayList<ZoomAreaHistory> zoomAreaHis = new ArrayList<ZoomAreaHistory>();

	/**
	 * -1 means no zoom. The first zoom stores the pre-zoom state at index 0 and then the zoom
	 * itself, so after k zooms the value is k and zoomAreaHis holds k + 1 entries.
	 */
	private int nowMaxIndex = -1;
	/**
	 * ズーム前情報
	 */
	private int count_FP_preZoom;
	/**
	 * Pre-zoom vertical scale kind, bounds and X range, restored by clearZoom.
	 */
	private boolean isPriceAxisAuto_FP_preZoom;
	private boolean isPriceAxisPips_FP_preZoom;
	private ZTNumber priceAxisUpper_FP_preZoom;
	private ZTNumber priceAxisLower_FP_preZoom;
	/**
	 * Pre-zoom left and right bar indexes; clearZoom restores the time bar from the left one.
	 */
	private int leftPoint_X_FP_preZoom = 0;
	private int rightPoint_X_FP_preZoom = 0;

    /** マグネット用カーソル位置(ポイントX座標) */
    private int magnetPointX = 0;

    /** マグネット用カーソル位置(ポイントY座標) */
    private int magnetPointY = 0;

    /** マグネット 描画フラグ */
    private boolean magnetPointPaintFlg = false;

	// Current Cursor Point ---------------------------------------------begin
	ZTDateTime cursor_X_DateTime = null; // DateTime of the chart price under
											// the cursor
	double cursor_Y_price = 0; // Price set using
								// scaleCalculator.getScreenYToDataDetailDoubleValue
	private boolean cursorPointPaintFlg = false;

	/**
	 * マウスリリース時の処理<br>
	 * ズーム範囲の確定と、トレンドラインの描画を行う
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
        // Every release clears the cursor price, the magnet marker and the Esc latch.
        cursor_X_DateTime = null;
        cursor_Y_price = 0;
		this.magnetPointX = 0;
		this.magnetPointY = 0;
		magnetPointPaintFlg = false;

		// Ends any whole-line move so paintComponent draws originals again.
		drawPreMoveLineDataFlg = true;
		// ESCキー押下状態をリセット
		pushEscFlg = false;
		//カーソル形状制御
		if(!trendLinePropertyValue.getZoomInMode()&&!trendLinePropertyValue.isTrendLineEnabled()){
			changeHandCursor("cursor");
		}
		
		// A finished zoom rectangle is converted to bar indexes, each capped at 1000.
		if (drawZoomInAreaFlg) {

			// 選択範囲のチャート位置を計算
			startZoomInPointX_Index = convertPointToChartPriceIndex(new Point(this.startZoomInPointX, this.startZoomInPointY));
			// The Y of each corner is passed in the Point but does not affect the index.
			endZoomInPointX_Index = convertPointToChartPriceIndex(new Point(this.endZoomInPointX, this.endZoomInPointY));
			// The cap is applied to each index separately, before the order of the corners is
			// known.
			if(startZoomInPointX_Index > 1000){
				startZoomInPointX_Index = 1000;
			}
			if(endZoomInPointX_Index > 1000){
				endZoomInPointX_Index = 1000;
			}

			// X軸に関しては1以上の範囲で選択する
			if (Math.abs(startZoomInPointX_Index - endZoomInPointX_Index) > 0) {

				// 初回ズームの場合は前チャート状態を記憶
				if (nowMaxIndex == -1) {
					// First zoom only: the current vertical scale settings and X range are
					// captured as the pre-zoom state.
					MinMaxNumber minMaxNumber;
					boolean isPriceAxisAuto = false;
					boolean isPriceAxisPips = false;

					// 元の縦軸固定設定を保持
					minMaxNumber = chartPropertyManager.getValues().getManualVerticalMinMax();

					// The saved bounds depend on the scale kind: AUTO saves ZTNumber's extreme
					// values, PIPS the above and below settings, anything else the manual min and
					// max.
					if (chartPropertyManager.getValues().getScaleType() == F1ChartConst.VerticalScaleType.AUTO.getType()) {

						// 縦軸の種類
						isPriceAxisAuto = true;
						this.priceAxisUpper_FP_preZoom = ZTNumber.maxValue();
						this.priceAxisLower_FP_preZoom = ZTNumber.minValue();

					} else if (chartPropertyManager.getValues().getScaleType() == F1ChartConst.VerticalScaleType.PIPS.getType()) {

						// 縦軸の種類
						isPriceAxisPips = true;
						this.priceAxisUpper_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getAbove());
						this.priceAxisLower_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getBellow());
						minMaxNumber = new MinMaxNumber(chartPropertyManager.getValues().getBellow(),chartPropertyManager.getValues().getAbove());

					} else {
						this.priceAxisUpper_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getManualVerticalMinMax().getMax());
						this.priceAxisLower_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getManualVerticalMinMax().getMin());
					}
					this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto;
					this.isPriceAxisPips_FP_preZoom = isPriceAxisPips;

					// nowMaxIndex becomes 0 and the pre-zoom entry is stored at index 0, which the
					// getZoomAreaHistory accessors read.
					this.nowMaxIndex++;
					this.zoomAreaHis.add(new ZoomAreaHistory(viewCount, viewFrom, viewTo, minMaxNumber,isPriceAxisAuto, isPriceAxisPips));
					this.count_FP_preZoom = viewCount;
					this.leftPoint_X_FP_preZoom = viewFrom;
					this.rightPoint_X_FP_preZoom = viewTo;

				} else {

					// 最大拡大回数以上の場合はメッセージ表示
					if (nowMaxIndex >= 10) {
						// Later zooms stop at ten levels with a message dialog, and the rectangle
						// is cleared.
						MessageDialog dialog = new MessageDialog(chartManager.getToolKit().getCompoFactory(), "ズームイン機能による拡大上限数は10回までとなっております。",
								"確認");
						dialog.showDialog(this);

						// 状態初期化
						this.drawZoomInAreaFlg = false;
						this.startZoomInPointX = 0;
						this.startZoomInPointY = 0;
						this.endZoomInPointX = 0;
						this.endZoomInPointY = 0;
						// 再描画呼び出し
						this.repaint();
						return;
					}
				}

				/*　選択方向からズーム範囲の開始・終了を決める */
				int zoomInFrom = 0;
				int zoomInTo = 0;
				// Either drag direction gives the same range, with the start shifted one bar
				// right; e.g. indexes 40 and 60 in either order give 41..60.
				if (startZoomInPointX <= endZoomInPointX) {
					zoomInFrom = startZoomInPointX_Index +1;
					zoomInTo = endZoomInPointX_Index;
				} else {
					// 一つ右に箱をズレし、右方向に設定する
					zoomInFrom = endZoomInPointX_Index +1;
					zoomInTo = startZoomInPointX_Index;
				}

				// 選択開始Ｘ座標のインデックスが現在の表示開始位置より小さい場合は表示開始位置に合わせる
				if (zoomInFrom < viewFrom) {
					// The range is kept inside the current view: the start not before viewFrom and
					// the end not past viewTo + 1.
					zoomInFrom = viewFrom;
				}

				// 選択終了Ｘ座標のインデックスが表示終了位置を超える場合は補正する
				if (zoomInTo > (viewTo+1)) {
					zoomInTo = (viewTo+1);
				}

				// 1以上の場合のみ選択確認とする
				if (Math.abs(zoomInTo - zoomInFrom) >= 1 && Math.abs(startZoomInPointY - endZoomInPointY) > 0) {
					// A zoom applies only when it spans at least one bar and the rectangle has
					// some height; calcMinMax turns its Y edges into prices clamped to the current
					// scale.
					MinMaxNumber minMaxNumber = calcMinMax(new MinMaxNumber(ZTNumber.minValue(), ZTNumber.maxValue()));

					// 最大値と最小値が同じ場合はズームしない
					if (!minMaxNumber.getMax().toString().equals(minMaxNumber.getMin().toString())) {
						// Max and min are compared as strings, so equal bounds at the same
						// precision cancel the zoom; otherwise the chart is switched to a fixed
						// scale with the rectangle's prices and the new index range.
						chartPropertyManager.resetParam();

						// chartPropertyManagerに関連情報を送ってFixedにセットしズームする
						chartPropertyManager.setScaleTypeAndVerticalMinMax(F1ChartConst.VerticalScaleType.FIXED.getType(),minMaxNumber);
						chartPropertyManager.setFixedShowScale(minMaxNumber.getMax(), minMaxNumber.getMin());
						// The zoom flag stays raised while the range and bar count are set and is
						// cleared before the time bar is moved.
						chartPropertyManager.setDuringExecutionZoomInFlg(true);
						chartPropertyManager.setViewFromTo(zoomInFrom, zoomInTo);// 設定する表示は1動きずらしたものを設定する
						chartPropertyManager.getViewCount().setValue(Math.abs(zoomInTo - zoomInFrom));// 設定する表示は1動きずらしたものを設定する

						// Local view fields are updated first so calculationScale uses the new bar
						// count.
						viewCount = Math.abs(zoomInTo - zoomInFrom);
						viewFrom = zoomInFrom;
						viewTo = zoomInTo;

						// 画面に反映
						calculationScale();

						// TimeBarも更新する
						chartPropertyManager.setDuringExecutionZoomInFlg(false);
						// The time bar value is the first bar shown.
						chartPropertyManager.getTimeBar().setValue(zoomInFrom);

						// ズーム履歴追加
						this.nowMaxIndex++;
						// Each applied zoom adds one history entry and raises nowMaxIndex.
						this.zoomAreaHis.add(new ZoomAreaHistory(Math.abs(zoomInTo - zoomInFrom), zoomInFrom, zoomInTo, minMaxNumber));// 設定する表示は1動きずらしたものを設定する

						// ズームアウトボタンの有効化
						chartPropertyManager.getZoomOutBtn().setEnabled(true);
					}
				}
			}

			// 状態初期化
			this.drawZoomInAreaFlg = false;
			this.startZoomInPointX = 0;
			this.startZoomInPointY = 0;
			this.endZoomInPointX = 0;
			this.endZoomInPointY = 0;
			// 再描画呼び出し
			this.repaint();

			// TopLevel再描画
			if (this.getTopLevelAncestor() != null) {
				// The whole window is repainted and revalidated, since the scale change affects
				// components outside this panel.
				this.getTopLevelAncestor().repaint();
				this.getTopLevelAncestor().revalidate();
			}
		}

		// 左ボタン以外は無視
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
			// The rest of release handling needs the left button, prices and drawing enabled.
			return;
		}
		// 価格データがなければなにもしない
		if (prices == null) {
			return;
		}
		// トレンドライン無効ならなにもしない
		if (!trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}
		// Two-point tools and the measure commit the line under construction when the button is
		// released.
		switch (trendLinePropertyValue.getTrendLineType()) {
		case STRAIGHT:				// 直線
		case CIRCLE:					// 円
		case FIBONACCI_RETRACEMENT: // フィボナッチ戻り線
		case FIBONACCI_ARC:			// フィボナッチアーチ
		case FIBONACCI_FAN:			// フィボナッチファン
		case FIBONACCI_TIMEZONE:		// フィボナッチタイムゾーン
		case MEASURE:				// 定規
		{
			// drawModeMouseReleased commits only when a line end was moving, so a release without
			// a drag adds nothing.
			drawModeMouseReleased(e);
			repaint();
		}
		break;
		case PENTAGON: {
			// A pentagon segment made by dragging is committed as if clicked; a zero-length one
			// discards the edit and resets the pentagon state.
			if (pentagonMouseDragFlg) {
				// 始点と終点が同じ場合は編集を破棄する
				if (editingTrendLineData.getStartX() == editingTrendLineData.getEndX()
						&& editingTrendLineData.getStartY() == editingTrendLineData.getEndY()) {

					// Replacing the edited line drops the zero-length segment without touching
					// committed segments.
					editingTrendLineData = new WrappedTrendLineData();
					pentagonClickCnt = 0;
					editingPentagonFlg = false;
					pentagonMouseMoveFlg = false;
					transferFlg = false;
					pentagonMouseDragFlg = false;
				} else {
					// The release counts as a click: the count advances and the segment is
					// committed, with the next one prepared at its end.
					pentagonClickCnt++;
					// マグネットポイント（補助線付き)計算
					calcCursorPoint(e, false);
					calcMagnetPoint(e);
					drawPentagonModeMousePress(e);
					pentagonMouseMoveFlg = false;
					pentagonMouseDragFlg = false;
					//  再描画呼び出し
					repaint();
				}
			}
		}
		break;
		case LINE_SELECT: { //カーソル用イベント発生させるため追加
			// Select mode commits a move or endpoint edit on release.
			selectModeMouseReleased(e);
		}
		break;
		default: {
			return;
		}
		}
	}// mouseReleased


	/**
	 * Click handling: every single click over loaded data is forwarded to the trade manager, and
	 * with the left button vertical and horizontal lines are created with one click.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// クリック回数が二回以上無視
		if (e.getClickCount() >= 2) {
			// Double-clicks and events consumed elsewhere are ignored.
			return;
		}
		// Consumedされたイベントは無視
		if (e.isConsumed()) {
			return;
		}
		// Market Clicked
		if (prices != null && prices.length >= 1) {
			// The bar under the click is found from the screen slot plus viewFrom, and the clicked
			// price from the Y through the scale.
			ChartPrice item;
			// クリック位置のデータインデックスと価格を取得
            int index = viewFrom + scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(e.getX());
			ZTNumber price = scaleCalculator.getScreenYToDataDetailValue(e.getY(), scaleReverse);
			try {
				// 通貨ペアの小数桁数に丸める
	            ZTCommodity com = commodityValue.getKey().getCommodity();
				// The price is rounded to the commodity's decimal places; any exception leaves the
				// unrounded price.
				int dec = com.getFloatLength();
				price = new ZTNumber(price.toString(dec));
			} catch (Exception ex) {
			}
			// Past the last bar the last bar is passed instead and isDataEnabled is false; the
			// receiver also gets the last bar, the price, the event, the commodity, bar type and
			// price side.
			boolean isDataEnabled = true;
			if (index < prices.length) {
				item = prices[index];
			} else {
				isDataEnabled = false;
				item = prices[prices.length - 1];
			}
			// 最後のデータ
			ChartPrice lastPrice = prices[prices.length - 1];
			// Link with the click event of Chart System
			chartManager.getChartTradeManager()
					.viewportClieckEventRecieved(item, lastPrice, price, e,
							commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
							isDataEnabled, commodityValue.getSelectType());
			// 左ボタン以外は無視
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
				// Line creation below needs the left button; the trade manager was notified for
				// any button.
				return;
			}
			// 価格データがなければなにもしない
			if (prices == null) {
				return;
			}

			if (!trendLinePropertyValue.isTrendLineEnabled()) {
				return;
			}
			switch (trendLinePropertyValue.getTrendLineType()) {
			// Vertical and horizontal lines exist only in this handler: drawModeMouseDraged
			// creates the line with start and end at the click, and drawModeMouseReleased commits
			// it at once.
			case VERTICAL: {
				// ライン数の上限に達していない場合のみ描画
				if(!trendLineDB.isLimitCount(commodityValue.getKey(),this)){
					// マグネットポイント（補助線付き)計算
					calcMagnetPoint(e);
					calcCursorPoint(e, false);

					// The magnet is computed just before, so the line uses the snap for this
					// click.
					drawModeMouseDraged(e);
					drawModeMouseReleased(e);
					repaint();
				}
			}
			break;
			case HORIZON: {
				// ライン数の上限に達していない場合のみ描画
				if(!trendLineDB.isLimitCount(commodityValue.getKey(),this)){
					// マグネットポイント（補助線付き)計算
					calcMagnetPoint(e);
					calcCursorPoint(e, false);

					drawModeMouseDraged(e);
					drawModeMouseReleased(e);
					repaint();
				}
			}
			break;
			default:
				break;
			}// switch
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving the component hides the magnet marker and cursor marker state.
		this.magnetPointPaintFlg = false;
		this.cursorPointPaintFlg = false;
	}

	/**
	 * ホイール
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// 回転量
		int rotation = e.getWheelRotation();
		// チャート本数取得
		int nowViewcount = (Integer) chartPropertyManager.getViewCount().getValue();
		// ホイールの回転量がない場合リターン
		if (rotation == 0)
			return;
		// 注文・ポジションのドラッグ中ならリターン
		if (chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg())
			return;
		//本数を変更
		int newViewcount = 0;
		// Wheel up shows 20% fewer bars rounded down to a multiple of 10, at least 10; wheel down
		// shows 20% more rounded up to a multiple of 10, at most 1000. e.g. 100 bars become 80 or
		// 120; 45 becomes 30 or 60.
		if (rotation < 0) {
			// 20%チャート本数を減らす
			newViewcount = (new BigDecimal(nowViewcount)).multiply(new BigDecimal(0.8)).setScale(-1, BigDecimal.ROUND_DOWN)
					.intValue();
			// The floor keeps at least ten bars on screen.
			if (newViewcount < 10)
				newViewcount = 10;
		} else {
			// 20%チャート本数を増やす
			newViewcount = (new BigDecimal(nowViewcount)).multiply(new BigDecimal(1.2)).setScale(-1, BigDecimal.ROUND_UP)
					.intValue();
			// The ceiling matches the 1000-bar cap used for zoom indexes.
			if (newViewcount > 1000)
				newViewcount = 1000;
		}
		// 本数が変わらない場合は何もしない
		if (nowViewcount == newViewcount) {
			// No change, e.g. already at 10 and scrolling up, does nothing.
			return;
		}
		// An active zoom is cleared first, restoring only the vertical axis since the bar count is
		// set right after.
		this.clearZoom("Y");

		// Setting the bar count on the property manager's control propagates the change; this
		// panel's own view fields update in allCalculation.
		chartPropertyManager.getViewCount().setValue(newViewcount);
	}

	/**
	 * 消しゴムモードのマウス押下
	 * @param e
	 */
	private void eraserModeMousePressed(MouseEvent e) {
		// 左ボタン以外は無視
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
			// The eraser acts on the left button only.
			return;
		}
		// An empty list means nothing can be under the pointer.
		int coF = this.wTrendLineData.size();//情報の数
		if (coF < 1) {
			return;//情報が0の場合処理を抜ける
		}
		int vSize = 0;
		WrappedTrendLineData e2 = null;
		// ラインをループ
		for (int i = 0; i < coF; i++) {
			e2 = wTrendLineData.get(i);// ライン情報取得
			// The first line in list order with rollover set, by selectModeMouseMoved, is the one
			// erased.
			if (e2.isRollOver()) {// つかんだラインを消す
				vSize = 1;
				break;// ループを抜ける
			}
		}
		// The cursor is reset to the tool's cursor whether or not a line is erased.
		changeCursor(getNowTypeCursorId());//カーソルを元のものに変換
		if(vSize==0){
			return;//つかんだものがない場合、処理を抜ける
		}
		// deleteLineData removes the whole shape for multi-segment types.
		deleteLineData(e2); //線を消す処理へ
	}


    /**
	 * 編集中の五角形に前の辺がない場合、編集を解除する
	 */
	private void resetPentagonLine() {
		// Nothing to check when no line is being edited.
		if (editingTrendLineData.getTrendLineData().getLineType() == null) {
			return;
		}
		// The edited pentagon segment is cancelled when no stored segment has its key and a click
		// count one lower, i.e. the previous segment was never committed.
		if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
			int editingKey = editingTrendLineData.getTrendLineData().getPentagonKey();
			int editingClickCnt = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
			WrappedTrendLineData e = new WrappedTrendLineData();
			boolean previousSideMissing =true;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);

				// The loop keeps scanning after a match; only the final flag matters.
				if (editingKey == e.getTrendLineData().getPentagonKey() && editingClickCnt-1 == e.getTrendLineData().getPentagonClickCnt()) {
					previousSideMissing =false;
				}
			}
			// resetEditingTrendLine acts only when the edited line's end is moving and the tool is
			// not select.
			if(previousSideMissing){
				resetEditingTrendLine();
			}
		}
	}

	/**
	 * 線データ削除処理
	 *
	 * @param data 削除する線データ
	 */
	private void deleteLineData(WrappedTrendLineData data) {
		// Collects what to remove first and removes afterwards, so the scan indexes are not
		// disturbed.
		ArrayList list = new ArrayList();
		int tri = data.getTrendLineData().getTriangleKey();
		int sqr = data.getTrendLineData().getSquareKey();
		int pen = data.getTrendLineData().getPentagonKey();
		int exp = data.getTrendLineData().getExpansionKey();
		// Multi-segment shapes are deleted as a whole, every line with the same triangle, square,
		// pentagon or expansion key; a key of -1 means the shape has no key and nothing is
		// deleted.
		if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
			// 三角未編集終了時の保護
			if (tri == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (tri == e.getTrendLineData().getTriangleKey()) {
					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
			// 四角未編集終了時の保護
			if (sqr == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (sqr == e.getTrendLineData().getSquareKey()) {
					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				// Pentagon segments are matched by key alone, without a -1 check.
				if (pen == e.getTrendLineData().getPentagonKey()) {

					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
			// 拡張未編集終了時の保護
			if (exp == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (exp == e.getTrendLineData().getExpansionKey()) {

					list.add(e);
				}
			}
		} else {
			// Other types delete only the given line.
			list.add(data);
		}
		//ラインを消す処理
		for (int i = 0; i < list.size(); i++) {
			// remove relies on equals, which matches the same wrapper objects found in the scan.
			wTrendLineData.remove(list.get(i));
		}
		repaint();
		// The database receives the list without the deleted lines.
		fireTrendLineChanged(); //リスナーにイベント発生
	}

	/**
	 * 現在の通貨ペアのトレンドラインを破棄する
	 */
	public void deleteTrendLineCurpair() {
		// The database deletes this commodity's lines; the list here is refreshed when the
		// database notifies its listeners.
		trendLineDB.deleteTrendLineCurpair(commodityValue.getKey(),this);

		// No shapes remain to be invalid, so the invalid-key lists are emptied.
		invalidTriKeyList.clear();
		invalidSquKeyList.clear();
		invalidPenKeyList.clear();
		invalidExpKeyList.clear();
	}

	/**編集を解除させる**/
	public void resetEditingTrendLine(){
		// Cancels only an edit in progress whose end is moving, outside select mode. Committed
		// sides of the same triangle, square or expansion are deleted with it, while committed
		// pentagon segments stay and the key advances.
		if (editingTrendLineData.isEndPointMoving()&&
				!trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)) {
			if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
				triangleClickCnt = 0;
				triangleMouseMoveFlg = false;
				editingTriangle1stFlg = false;
				editingTriangle2ndFlg = false;

				// deleteLineData uses the edited line's key, so every stored side of this triangle
				// goes too.
				deleteLineData(editingTrendLineData); //線を消す処理へ

			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
				squareClickCnt = 0;
				squareMouseMoveFlg = false;
				editingSquare1stFlg = false;
				editingSquare2ndFlg = false;

				deleteLineData(editingTrendLineData); //線を消す処理へ
			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {

				// A cancelled pentagon keeps its committed segments; only the construction state
				// is reset.
				pentagonClickCnt = 0;
				editingPentagonFlg = false;
				pentagonMouseMoveFlg = false;
				transferFlg = false;
				pentagonMouseDragFlg = false;
				// The next pentagon gets a fresh key, leaving the committed segments of this one
				// intact.
				pentagonKey++;

			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(
					ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
				expansionClickCnt = 0;
				expansionMouseMoveFlg = false;
				editingExpansion1stFlg = false;
				editingExpansion2ndFlg = false;
				deleteLineData(editingTrendLineData); //線を消す処理へ
			}
			// The edit line is replaced by an empty one and the database notified even for
			// pentagons, where nothing was removed.
			editingTrendLineData = new WrappedTrendLineData();
			repaint();
			fireTrendLineChanged(); //リスナーにイベント発生
		}
	}
    /** ゴーストトレンドライン。編集中に使用 */
    private WrappedTrendLineData goustLine = null;

    /**
     * トレンドライン削除(選択されたもの)
     */
    private void deleteLine() {
        // Deletes the first selected line in list order, with its shape siblings.
        int size = wTrendLineData.size();
        // トレンドラインが1つも無い時
        if (size < 1) {
            return;
        }
        WrappedTrendLineData deleteData = null;
        boolean deleteFlg = false;
        for (int i = 0; i < size; i++) {
            deleteData = wTrendLineData.get(i);
            // selectModeMousePressed keeps at most one line selected, so the first hit is the
            // selection.
            if (deleteData.isSelection()) {
                deleteFlg = true;
                break;
            }
        }
        // トレンドラインが選択されていない場合
        if (!deleteFlg) {
            return;
        }
        deleteLineData(deleteData);
    }

    /**
     * マウスボタン リリース(選択モード)
     *
     * @param e マウスイベント
     */
    private void selectModeMouseReleased(MouseEvent e) {
        // Commits a select-mode move or endpoint edit on release; does nothing when no line is
        // being edited.
        boolean cntFlg = true;
        if (editingTrendLineData.getTrendLineData().getLineType() == null) {
            return;
        }
        // cntFlg is false for the four multi-segment types, so Ctrl-copy never applies to them.
        if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
            cntFlg = false;
        }
        // Endpoint edit: the edited copy is added; with Ctrl held, below the line limit and for
        // single-segment types the original stays deselected as well, otherwise it is removed so
        // the copy replaces it. The new line ends selected and rolled over.
        if (editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {
            boolean rollStartFlag = editingTrendLineData.isStartRollOver();
            boolean rollEndFlag = editingTrendLineData.isEndRollOver();
            // 移動ラインを(リストに)追加
            editingTrendLineData.setAllFlag(false);
            // Flags are cleared before adding so the stored line is no longer treated as moving.
            wTrendLineData.add(editingTrendLineData);
            // Ctrl キーを押したままなら移動前の線を残す。それ以外は移動前の線を削除
            if ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK
                    && !this.trendLineDB.isLimitCount(this.commodityValue.getKey(), this) && cntFlg) {
                // 移動前の線は選択・マウスオーバーを解除
                editingTrendLineData.getMoveOrgData().setSelection(false);
                editingTrendLineData.getMoveOrgData().setRollOver(false);
                // 追加した線を選択状態にする
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            } else {
                // Removing the original is what turns the edited copy into a replacement.
                wTrendLineData.remove(editingTrendLineData.getMoveOrgData());
                // 追加したものは選択状態、マウスオーバーもON
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            }
            // The endpoint rollover state is carried over so the handle stays highlighted under
            // the pointer.
            editingTrendLineData.setStartRollOver(rollStartFlag);
            editingTrendLineData.setEndRollOver(rollEndFlag);
            // 初期化
            editingTrendLineData = new WrappedTrendLineData();
            // All coordinates are recomputed because sibling sides may have changed, then the
            // database is notified.
            updateTrendLineCoordinates();
            repaint();
            fireTrendLineChanged();
        } else if (editingTrendLineData.isAllMoving()) {
            // Whole-line move: the same keep-or-replace rule, then the ghost marker is cleared so
            // paintComponent draws originals again.
            editingTrendLineData.setAllFlag(false);
            wTrendLineData.add(editingTrendLineData);
            // Ctrl キーを押したままなら移動前の線を残す。それ以外は移動前の線を削除
            if ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK
                    && !this.trendLineDB.isLimitCount(this.commodityValue.getKey(), this) && cntFlg) {
                // 移動前の線は選択・マウスオーバーを解除
                editingTrendLineData.getMoveOrgData().setSelection(false);
                editingTrendLineData.getMoveOrgData().setRollOver(false);
                // 追加した線を選択状態にする
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            } else {
                wTrendLineData.remove(editingTrendLineData.getMoveOrgData());
                // 選択状態のまま、Rollover はオン
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            }
            // Clearing goustLine ends the hiding of the original in paintComponent.
            goustLine = null;
            // 初期化
            editingTrendLineData = new WrappedTrendLineData();
            updateTrendLineCoordinates();
            repaint();
            fireTrendLineChanged();
        }
    }

    /**
     * マウスドラッグ(選択モード)
     *
     * @param e マウスイベント
     */
    private void selectModeMouseDragged(MouseEvent e) {
        // Select-mode drag. Once a move is prepared it repositions the edited copy and any sibling
        // sides; on the first drag event it decides what is being moved.
        int size = wTrendLineData.size();
        // トレンドラインが一つも無い場合
        if (size < 1) {
            return;
        }
        // Endpoint move: the copy's start or end is rebuilt from the mouse point with magnet and
        // price, converted back to screen, and for shapes the original and neighbouring sides are
        // updated so shared vertices follow.
        if (editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {
            // 開始点または終了点を移動
            editTrendLineStartOrEndPoint(editingTrendLineData, e.getPoint(), editingTrendLineData.isStartPointMoving(), true,
                    true);
            // 変更を自身の座標に適用
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                // replaceEditingLine writes the copy's data back into the original first, because
                // the follow routines and later coordinate updates read the stored sides.
                replaceEditingLine();
                this.editingFollowLineTriangle();
            }
            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                replaceEditingLine();
                this.editingFollowLineSquare();
            }
            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                replaceEditingLine();
                this.editingFollowLinePentagon();
            }
            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType()
                    .equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                replaceEditingLine();
                this.editingFollowLineFibonacciExpansion();
            }
            // ラインタイプが計測だった場合の計算
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.MEASURE)) {
                // 計測トレンドラインの座標をマグネットポイントに設定
                this.calcMeasureMagnetPoint(e);
                // 計測トレンドの本数をラインに設定
                startMeasureIndex = this.convertPointToChartPriceIndex((int) editingTrendLineData.getStartX());
                // Measure edits recount the bars between the ends, inclusive.
                endMeasureIndex = this.convertPointToChartPriceIndex((int) editingTrendLineData.getEndX());
                editingTrendLineData.getTrendLineData().setMeasureNumber(Math.abs(endMeasureIndex - startMeasureIndex) + 1);
            } else {
                // 計測以外のトレンドラインの座標をマグネットポイントに設定
                this.calcMagnetPoint(e);
            }
            // The magnet computed above applies to the next drag event.
            repaint();
        } else if (editingTrendLineData.isAllMoving()) {
            // トレンドライン平行移動時の処理
            // 移動線で処理
            editTrendLineAllPoint(editingTrendLineData, e, true);
            // Whole-line move: editTrendLineAllPoint shifts the copy and its siblings, then their
            // coordinates are recomputed from the new data.
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                // Siblings are matched by key and a click count other than the copy's own.
                WrappedTrendLineData triangleData = null;
                this.replaceEditingLine();
                // 同じ三角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(triangleData);
                    }
                }
            }

            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                this.replaceEditingLine();
                // 同じ四角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                        squareData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(squareData);
                    }
                }
            }

            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                this.replaceEditingLine();
                // 同じ五角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(pentagonData);
                    }
                }
            }

            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                this.replaceEditingLine();
                // 同じ fibonacci expansion の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    // For expansions the type is checked too, since expansion keys are only unique
                    // among expansions.
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(fibonacciExpansionData);
                        }
                    }
                }
            }

            // goustLine marks the copy so paintComponent hides its original while the move is in
            // progress.
            goustLine = editingTrendLineData;
            // Cleared here and set again by the next mouseDragged; it stays false for every move
            // event.
            this.drawPreMoveLineDataFlg = false;
            repaint();
        } else {
            // 移動中ではない場合、選択部分の判定及びカーソル形状の変更を実行
            WrappedTrendLineData moveOrgData = null;
            // First drag event: no move is active yet, so the rolled-over line is copied into
            // editingTrendLineData and the kind of move is chosen from where the pointer is.
            boolean editTalgetFlg = false;
            for (int i = 0; i < size; i++) {
                moveOrgData = wTrendLineData.get(i);
                if (moveOrgData.isRollOver()) {
                    editTalgetFlg = true;
                    break;
                }
            }
            // マウスオーバーが無い場合
            if (!editTalgetFlg) {
                // Nothing under the pointer: the tool cursor is restored and nothing moves.
                changeCursor(this.getNowTypeCursorId());
                return;
            }

            // The copy gets its own TrendLineData so edits do not touch the stored line until
            // replaceEditingLine or release.
            TrendLineData newData = new TrendLineData(moveOrgData.getTrendLineData());
            editingTrendLineData.setGhost(true);
            // The start handle takes priority over the end handle, and either over the body.
            if (moveOrgData.isStartRollOver()) {
                // 線の両端点のうち開始点がロールオーバーしている場合、開始点を移動する準備
                editingTrendLineData.setStartPointMoving(true);
                editingTrendLineData.setStartRollOver(true);
                editingTrendLineData.setAllMoving(false);
                editingTrendLineData.setRollOver(true);
                changeCursor(4);
            } else if (moveOrgData.isEndRollOver()) {
                // 線の両端点のうち終了点がロールオーバーしている場合、終了点を移動する準備
                editingTrendLineData.setEndPointMoving(true);
                editingTrendLineData.setEndRollOver(true);
                editingTrendLineData.setAllMoving(false);
                editingTrendLineData.setRollOver(true);
                changeCursor(4);
            } else {
                // On the body the whole line moves and the press point is recorded.
                editingTrendLineData.setStartPointMoving(false);
                editingTrendLineData.setEndPointMoving(false);
                editingTrendLineData.setAllMoving(true);
                editingTrendLineData.setRollOver(true);
                // ラインオーバーしている場合、線全体を平行移動する準備
                editingTrendLineData.setMoveStartPointX(e.getPoint().x);
                // The move start is the reference for Shift constraint checks in
                // editTrendLineAllPoint.
                editingTrendLineData.setMoveStartPointY(e.getPoint().y);
                changeCursor(5);
            }
            // The copy takes the displayed bar type, so its re-derived times and offsets are in
            // the current bar scale.
            newData.setAshiType(commodityValue.getKey().getAshiType());
            // The original is kept so release can remove it and paintComponent can hide it.
            editingTrendLineData.setMoveOrgData(moveOrgData);
            editingTrendLineData.setTrendLineData(newData);
            // 開始点・終了点の座標をそれぞれ設定
            editingTrendLineData.setStartX(moveOrgData.getStartX());
            editingTrendLineData.setStartY(moveOrgData.getStartY());
            editingTrendLineData.setEndX(moveOrgData.getEndX());
            editingTrendLineData.setEndY(moveOrgData.getEndY());
            // Each endpoint's offset from the press point lets editTrendLineAllPoint place ends at
            // mouse + offset; e.g. a line from (100,50) to (200,80) grabbed at (150,60) gets
            // offsets (-50,-10) and (50,20).
            editingTrendLineData.setMoveOffsetStartPointX(moveOrgData.getStartX() - e.getPoint().x);
            editingTrendLineData.setMoveOffsetStartPointY(moveOrgData.getStartY() - e.getPoint().y);
            editingTrendLineData.setMoveOffsetEndPointX(moveOrgData.getEndX() - e.getPoint().x);
            editingTrendLineData.setMoveOffsetEndPointY(moveOrgData.getEndY() - e.getPoint().y);

            // Sibling sides get offsets from the same press point so the whole shape moves
            // together.
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                WrappedTrendLineData triangleData = null;
                // 同じ三角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        triangleData.setMoveOffsetStartPointX(triangleData.getStartX() - e.getPoint().x);
                        triangleData.setMoveOffsetStartPointY(triangleData.getStartY() - e.getPoint().y);
                        triangleData.setMoveOffsetEndPointX(triangleData.getEndX() - e.getPoint().x);
                        triangleData.setMoveOffsetEndPointY(triangleData.getEndY() - e.getPoint().y);
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                // 同じ四角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                            squareData = wTrendLineData.get(i);
                            squareData.setMoveOffsetStartPointX(squareData.getStartX() - e.getPoint().x);
                            squareData.setMoveOffsetStartPointY(squareData.getStartY() - e.getPoint().y);
                            squareData.setMoveOffsetEndPointX(squareData.getEndX() - e.getPoint().x);
                            squareData.setMoveOffsetEndPointY(squareData.getEndY() - e.getPoint().y);
                        }
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                // 同じ五角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        pentagonData.setMoveOffsetStartPointX(pentagonData.getStartX() - e.getPoint().x);
                        pentagonData.setMoveOffsetStartPointY(pentagonData.getStartY() - e.getPoint().y);
                        pentagonData.setMoveOffsetEndPointX(pentagonData.getEndX() - e.getPoint().x);
                        pentagonData.setMoveOffsetEndPointY(pentagonData.getEndY() - e.getPoint().y);
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                // 同じ fibonacci expansion の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            fibonacciExpansionData.setMoveOffsetStartPointX(fibonacciExpansionData.getStartX() - e.getPoint().x);
                            fibonacciExpansionData.setMoveOffsetStartPointY(fibonacciExpansionData.getStartY() - e.getPoint().y);
                            fibonacciExpansionData.setMoveOffsetEndPointX(fibonacciExpansionData.getEndX() - e.getPoint().x);
                            fibonacciExpansionData.setMoveOffsetEndPointY(fibonacciExpansionData.getEndY() - e.getPoint().y);
                        }
                    }
                }
            }

            // 編集中のラインの座標を計算・適用
            this.editTrendLineAllPoint(editingTrendLineData, e, false);
            // The first move step is applied at once, with price updates off, so times and
            // coordinates are consistent before the next event.
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                // Sibling coordinates are recomputed from their updated data.
                WrappedTrendLineData triangleData = null;
                // 同じ三角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(triangleData);
                    }
                }
            }
            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                // 同じ四角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                            squareData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(squareData);
                        }
                    }
                }
            }
            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                // 同じ五角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(pentagonData);
                    }
                }
            }
            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                // 同じ fibonacci expansion の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(fibonacciExpansionData);
                        }
                    }
                }
            }
            repaint();
        }
    }
	private static final Stroke lineHitStroke = new BasicStroke(6.0F);
	/**
	 * Scratch copy of one point's data (date time, day count, ratio, price, offset), shared by the
	 * follow routines and, with transferFlg, used as the start of the next pentagon segment.
	 */
	private ZTDateTime transferPointDateTime = null; // 引き継ぐ X DateTime値
    private int transferPointDayCount = 0; // 引き継ぐDayCount値
    private float transferPointRatio = 0.0f; // 引き継ぐ Y Ratio値
    private double transferPointNumber = 0.0; // 引き継ぐ Y 要素値
    /**
     * Offset part of the scratch point; see getChartPriceIndexOffset for its meaning.
     */
    private int transferPointOffset = 0;

	/** MousePressed時の処理(選択モード)。 */
	private void selectModeMousePressed(MouseEvent event)
	{
		// Selects the first line under the press point and clears every other selection.
		int adjustIndex = 0;
		int trendLineDataSize = this.wTrendLineData.size();
		if (trendLineDataSize < 1)
		{
			return;
		}
		// Reused for each line to avoid allocating a Line2D per hit test.
		Line2D checkLine = new Line2D.Double(0, 0, 0, 0);
		boolean clickFlg = false;
		boolean arrayChangeFlg = false;
		int dataIndex = 0;

		// 押下時の座標にあるトレンドラインを選択する
		for (dataIndex = adjustIndex; dataIndex < trendLineDataSize; dataIndex++)
		{
			WrappedTrendLineData data = this.wTrendLineData.get(dataIndex);
			// Any earlier selection counts as a change even when the same line is selected again.
			if(data.isSelection())
			{
				arrayChangeFlg = true;
			}
			// Selections are cleared as the loop goes, so at most one line ends selected.
			data.setSelection(false);
			if (clickFlg == false)
			{
				checkLine.setLine(
						data.getStartX(),
						data.getStartY(),
						data.getEndX(),
						data.getEndY());
				// After the first hit, later lines are only deselected.
				if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
				{
					data.setSelection(true);
					clickFlg = true;
				}
			}
		}
		// データを更新した場合、チャートを再描画する
		if (clickFlg || arrayChangeFlg)
		{
			// Repaint only when a selection appeared or disappeared.
			this.repaint();
		}
	}
	/** MouseMoved時の処理(選択モード)。 */
	private void selectModeMouseMoved(MouseEvent event)
	{
		// Rollover detection: clears every line's rollover, then marks the first line under the
		// pointer and whether a handle is under it, and sets the cursor.
		int adjustIndex = 0;
		int trendLineDataSize = this.wTrendLineData.size();
		if (trendLineDataSize < 1)
		{
			return;
		}
		Line2D checkLine = new Line2D.Double(0, 0, 0, 0);
		boolean mouseOnFlg = false;
		boolean arrayChangeFlg = false;
		boolean mouseOnStartPointFlg = false;
		boolean mouseOnEndPointFlg = false;
		ChartConstants.TrendLineType dataType;
		int dataIndex = 0;

		// ロールオーバー判定
		for (dataIndex = adjustIndex; dataIndex < trendLineDataSize; dataIndex++)
		{
			WrappedTrendLineData data = this.wTrendLineData.get(dataIndex);
			dataType = data.getTrendLineData().getLineType();
			// Any earlier rollover counts as a change so the highlight is removed on repaint.
			if (data.isRollOver())
			{
				arrayChangeFlg = true;
			}
			// All three flags are cleared for every line, including those skipped below.
			data.setRollOver(false);
			data.setStartRollOver(false);
			data.setEndRollOver(false);
			// 三角、四角、五角、エクスパンションの不正なラインは対象外
			if (this.invalidTriKeyList.contains(data.getTrendLineData().getTriangleKey()) ||
					this.invalidSquKeyList.contains(data.getTrendLineData().getSquareKey()) ||
					this.invalidPenKeyList.contains(data.getTrendLineData().getPentagonKey()) ||
					this.invalidExpKeyList.contains(data.getTrendLineData().getExpansionKey())) {
				// Segments of shapes marked invalid by updateTrendLineCoordinate are never rolled
				// over.
				continue;
			}

			// 最初に条件に引っかかったラインのみロールオーバさせる
			if(mouseOnFlg == false) {
				// Only the first matching line in list order gets rollover.
				double startX = data.getStartX();
				double startY = data.getStartY();
				double endX = data.getEndX();
				double endY = data.getEndY();
				// For circles the pointer is on the outline when (dx/r1)^2 + (dy/r2)^2 lies
				// strictly between 0.8 and 1.2, with r1 the larger radius. e.g. radii 40 and 30
				// with the pointer 40 px right of the centre give 1.0.
				if(ChartConstants.TrendLineType.CIRCLE.equals(dataType))
				{
					double r1 = 0;
					double r2 = 0;

					// x and y are the horizontal and vertical radii, cx and cy the pointer's
					// distance from the centre.
					double x = Math.abs(startX - endX);
					double y = Math.abs(startY - endY);
					double cx = Math.abs(startX - event.getPoint().x);
					double cy = Math.abs(startY - event.getPoint().y);

					if(x < y)
					{
						// When the vertical radius is larger, the pointer distances are swapped
						// too so r1 always pairs with the matching axis.
						r1 = y;
						r2 = x;
						cx = cy;
						cy = Math.abs(startX - event.getPoint().x);
					} else {
						r1 = x;
						r2 = y;
					}
					double uiEllipse = (cx * cx / (r1 * r1))
							+ (cy * cy / (r2 * r2));

					boolean ellipseFlg;
					if(uiEllipse < 1.2 && uiEllipse > 0.8)
					{
						ellipseFlg = true;
					} else {
						ellipseFlg = false;
					}
					// ＣＩＲＣＬＥは、始点と終点（楕円の短い半径）でも移動ができる
					if (ellipseFlg) {
						// 楕円の線上にある場合ロールオーバーさせる
						data.setRollOver(true);
						mouseOnFlg = true;
					}
					// 始点
					checkLine.setLine(
							startX,
							startY,
							startX,
							startY);
					// Circle handles are tested apart from the outline; the centre handle is the
					// start point and the other is the end point.
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setStartRollOver(true);
						mouseOnStartPointFlg = true;
					}
					// 終点
					checkLine.setLine(
							endX,
							endY,
							endX,
							endY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setEndRollOver(true);
						mouseOnEndPointFlg = true;
					}
				} else if(ChartConstants.TrendLineType.MEASURE.equals(dataType) && trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)){

					// In select mode a measure line is grabbed only by its end handles, not its
					// body.
					checkLine.setLine(startX, startY, startX, startY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setStartRollOver(true);
						mouseOnStartPointFlg = true;
					}
					// 終点
					checkLine.setLine(endX, endY, endX, endY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setEndRollOver(true);
						mouseOnEndPointFlg = true;
					}
				} else {
					// Other lines are hit anywhere along the segment; handle flags are set only
					// when the body is also hit.
					checkLine.setLine(
							startX,
							startY,
							endX,
							endY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
						data.setRollOver(true);
						mouseOnFlg = true;
						// 始点
						checkLine.setLine(startX, startY, startX, startY);
						if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
							data.setStartRollOver(true);
							mouseOnStartPointFlg = true;
						}
						// 終点
						checkLine.setLine(endX, endY, endX, endY);
						if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
							data.setEndRollOver(true);
							mouseOnEndPointFlg = true;
						}
					}
				}
			}
		}
		// ロールオーバーさせた場合、カーソルを変更し、チャートを再描画する
		if (mouseOnFlg || arrayChangeFlg)
		{
			// Cursor ids: 7 with the eraser, 3 over a handle, 2 over a body; changeCursor maps
			// them.
			if(this.trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.ERASER))
			{
				this.changeCursor(7);
			} else if(mouseOnStartPointFlg || mouseOnEndPointFlg)
			{
				this.changeCursor(3);
			} else {
				this.changeCursor(2);
			}
			this.repaint();
		}else
		{
			// 描画カーソルに戻す
			this.changeCursor(this.getNowTypeCursorId());
		}
	}

/** 編集中のラインの始点／終点を移動元のラインへ反映する */
private void replaceEditingLine()
{
	// Precondition: the copy's original is still in wTrendLineData; indexOf locates it so it can
	// be updated in place.
	int editIndex =this.wTrendLineData.indexOf(this.editingTrendLineData.getMoveOrgData());

	// 選択時に取得した対象線を取得
	WrappedTrendLineData editLineData = this.wTrendLineData.get(editIndex);

	//始点日時・データ設定
	this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getStartPointDateTime();
	// Both endpoints' data are copied from the edited copy to the original, so the next coordinate
	// update of the original matches the drag.
	this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getStartPointDayCount();
	this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getStartPointRatio();
	this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getStartPointNumber();
	this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getStartPointOffset();
	editLineData.getTrendLineData().setStartPointDateTime(this.transferPointDateTime);
	editLineData.getTrendLineData().setStartPointDayCount(this.transferPointDayCount);
	editLineData.getTrendLineData().setStartPointRatio(this.transferPointRatio);
	editLineData.getTrendLineData().setStartPointNumber(this.transferPointNumber);
	editLineData.getTrendLineData().setStartPointOffset(this.transferPointOffset);
	//終点日時・データ設定
	this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getEndPointDateTime();
	// The end point is copied the same way.
	this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getEndPointDayCount();
	this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getEndPointRatio();
	this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getEndPointNumber();
	this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getEndPointOffset();
	editLineData.getTrendLineData().setEndPointDateTime(this.transferPointDateTime);
	editLineData.getTrendLineData().setEndPointDayCount(this.transferPointDayCount);
	editLineData.getTrendLineData().setEndPointRatio(this.transferPointRatio);
	editLineData.getTrendLineData().setEndPointNumber(this.transferPointNumber);
	editLineData.getTrendLineData().setEndPointOffset(this.transferPointOffset);
}

/** (2nd・3rd)→3rdライン作成処理 */
private void createTriangle3rdLine() {
	// Closing side of a triangle: starts at the third click's point and ends at the first vertex,
	// with the current key and click count 3.
	TrendLineData td = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （2nd）
					this.endPointDateTime2,
					this.endPointDayCount2,
					this.endPointRatio2,
					this.endPointNumber2,
					this.endPointOffset2,
					// （3rd）
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	// （1st）::3rd線の終点にセットする
	td.setEndPointDateTime(this.startPointDateTime1);
	// The first vertex saved during the first side's moves becomes this side's end.
	td.setEndPointDayCount(this.startPointDayCount1);
	td.setEndPointRatio(this.startPointRatio1);
	td.setEndPointNumber(this.startPointNumber1);
	td.setEndPointOffset(this.startPointOffset1);

	// 三角・三角カウンターセット
	td.setTriangleKey(this.triangleKey);
	// triangleClickCnt is 3 when this runs on the third press.
	td.setTriangleClickCnt(this.triangleClickCnt);

	// 拡張トレンドラインを設定、描画カラムリストへ追加
	this.editingTrendLineData.setTrendLineData(td);
	//座標設定
	this.editingTrendLineData.setStartX(this.pointX3rd);
	// Screen coordinates are set from the captured click points rather than recomputed.
	this.editingTrendLineData.setStartY(this.pointY3rd);
	this.editingTrendLineData.setEndX(this.pointX1st);
	this.editingTrendLineData.setEndY(this.pointY1st);
	// Clears all editing flags so the stored side is not treated as moving.
	this.editingTrendLineData.setAllFlag(false);
	// 変更対象のラインなし：追加
	this.wTrendLineData.add(this.editingTrendLineData);
	// The committed side is replaced by an empty edit line.
	this.editingTrendLineData = new WrappedTrendLineData();

	// The database receives the completed triangle.
	this.fireTrendLineChanged();
}
/** (2nd・3rd)→(3rd・4th)ライン作成処理 */
private void createSquare3rd4thLine() {
	// Sides 3 and 4 of a square: side 3 runs from the third click to the derived fourth vertex,
	// side 4 from there back to the first vertex.
	TrendLineData td = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （2nd）
					this.endPointDateTime2,
					this.endPointDayCount2,
					this.endPointRatio2,
					this.endPointNumber2,
					this.endPointOffset2,
					// （3rd・4th 共）
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	// （4th）
	// （3rdは表示されたポイントから変更なし）
	Point point = new Point();
	// The fourth vertex completes a parallelogram: first vertex + (third - second); e.g. first
	// (100,100), second (200,100), third (220,160) give (120,160).
	point.x = (int) (this.startX1st - this.pointX2nd + this.pointX3rd);
	point.y = (int) (this.startY1st - this.pointY2nd + this.pointY3rd);
	// 計算用時・配列番号
	int sequence = this.convertPointToChartPriceIndex(point);
	// The fourth vertex is turned into data terms as drawModeMouseDraged does: bar index, overflow
	// offset, ratio in the bar slot and price.
	DataDetailPosition position = this.scaleCalculator.getDataDetailPosition(sequence - this.viewFrom);
	int chartPricePosition = this.getChartPriceIndexOffset(sequence);
	// ratio = |slot left - x| / slot width; e.g. slot left 200, width 10 and x 203 give 0.3.
	float ratio = (float)Math.abs((float)Math.abs(position.getLeft()) - Math.abs(point.x)) / position.getWidth();
	ChartPrice chartPrice = this.getChartPriceFromIndexOffset(sequence, chartPricePosition);
	int y = point.y;
	double dataDetail = this.scaleCalculator.getScreenYToDataDetailDoubleValue(y, this.scaleReverse);
	// No bar for the fourth vertex means neither side is created and the square stays at two
	// sides.
	if (chartPrice == null) {
		return;
	}
	ZCAshiType ashiType = this.commodityValue.getKey().getAshiType();
	ZTDateTime dayCountDateTime = null;
	// 足種別が0または7の場合は高値の日時を使用する
	if (ashiType.getType() == 0
			|| ashiType.getType() == 7) {
		// Bar types 0 and 7 take the HIGH price date time of the bar.
		dayCountDateTime = chartPrice.getPriceDateTime(
				this.commodityValue.getSelectType(),
				ChartConstants.SelectValue.HIGH);
	} else {
		dayCountDateTime = chartPrice.getDateTime();
	}
	td.setEndPointDateTime(dayCountDateTime);
	td.setEndPointDayCount(chartPrice.getSequence());
	td.setEndPointRatio(ratio);
	td.setEndPointNumber(dataDetail);
	td.setEndPointOffset(chartPricePosition);
	// 四角・四角カウンターセット
	td.setSquareKey(this.squareKey);
	// Side 3 gets click count 3; the counter then rises to 4 for side 4.
	td.setSquareClickCnt(this.squareClickCnt);
	// 拡張トレンドラインを設定、描画カラムリストへ追加
	this.editingTrendLineData.setTrendLineData(td);
	//座標設定（3rd）
	this.editingTrendLineData.setStartX(this.pointX3rd);
	this.editingTrendLineData.setStartY(this.pointY3rd);
	this.editingTrendLineData.setEndX(point.x);
	this.editingTrendLineData.setEndY(point.y);
	this.editingTrendLineData.setAllFlag(false);
	// Side 3 is committed and a fresh edit line is made for side 4.
	this.wTrendLineData.add(this.editingTrendLineData);
	this.editingTrendLineData = new WrappedTrendLineData();

	// 四角・四角カウンターインクリメント
	this.squareClickCnt += 1;
	// （1st）::4th線の終点にセットする
	TrendLineData td2 = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （上記処理で作成したデータをセット）
					dayCountDateTime,
					chartPrice.getSequence(),
					ratio,
					dataDetail,
					chartPricePosition,
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	// Side 4 starts at the fourth vertex and ends at the first vertex saved during the first
	// side's moves.
	td2.setEndPointDateTime(this.startPointDateTime1);
	td2.setEndPointDayCount(this.startPointDayCount1);
	td2.setEndPointRatio(this.startPointRatio1);
	td2.setEndPointNumber(this.startPointNumber1);
	td2.setEndPointOffset(this.startPointOffset1);
	// 四角・四角カウンターセット
	td2.setSquareKey(this.squareKey);
	td2.setSquareClickCnt(this.squareClickCnt);
	this.editingTrendLineData.setTrendLineData(td2);
	//座標設定（4th）
	this.editingTrendLineData.setStartX(point.x);
	// Screen coordinates come from the derived point and the first vertex position left by
	// updateTrendLineCoordinate.
	this.editingTrendLineData.setStartY(point.y);
	this.editingTrendLineData.setEndX(this.startX1st);
	this.editingTrendLineData.setEndY(this.startY1st);
	this.editingTrendLineData.setAllFlag(false);
	// 変更対象のラインなし：追加
	this.wTrendLineData.add(this.editingTrendLineData);
	this.editingTrendLineData = new WrappedTrendLineData();

	// The database receives the completed square.
	this.fireTrendLineChanged();
}

/** ライン移動時:トライアングルに追従する線の始点／終点をリアルタイムに設定 */
private void editingFollowLineTriangle()
{
	// 線の始点／終点の日時・日数・数値・始点からの差分を設定する
	int triKey = this.editingTrendLineData.getTrendLineData().getTriangleKey();
	// Triangle sides are numbered 1 (v1 to v2), 2 (v2 to v3) and 3 (v3 to v1). Moving a side's
	// start also moves the end of the previous side (side 1's previous is 3); moving its end moves
	// the start of the next side (side 3's next is 1).
	int triCnt = this.editingTrendLineData.getTrendLineData().getTriangleClickCnt();
	// 編集中の線の始点を移動した場合
	if(this.editingTrendLineData.isStartPointMoving())
	{

		// 2nd \ 3rdを監視対象にするのでカウントを1引く
		if (triCnt == 1)
		{
			// Side 1's start is the end of side 3.
			triCnt = 3;
		} else if (triCnt == 2 || triCnt == 3)
		{
			// Sides 2 and 3 connect to sides 1 and 2.
			triCnt--;
		} else {
			return;
		}
		// Every matching side receives the moved point and new coordinates.
		for (int index = 0; index < this.wTrendLineData.size(); index++) {
			if (triKey == this.wTrendLineData.get(index).getTrendLineData().getTriangleKey() &&
					triCnt == this.wTrendLineData.get(index).getTrendLineData().getTriangleClickCnt()) {
				WrappedTrendLineData data = this.wTrendLineData.get(index);
				this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getStartPointDateTime();
				this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getStartPointDayCount();
				this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getStartPointRatio();
				this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getStartPointNumber();
				this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getStartPointOffset();
				data.getTrendLineData().setEndPointDateTime(this.transferPointDateTime);
				data.getTrendLineData().setEndPointDayCount(this.transferPointDayCount);
				data.getTrendLineData().setEndPointRatio(this.transferPointRatio);
				data.getTrendLineData().setEndPointNumber(this.transferPointNumber);
				data.getTrendLineData().setEndPointOffset(this.transferPointOffset);
				this.updateTrendLineCoordinate(data);
			}
		}
	}
	// Only one of the two moving flags is set, so the counter changed above is not reused.
	if(this.editingTrendLineData.isEndPointMoving())
	{
		// Side 3's end is side 1's start; sides 1 and 2 connect to sides 2 and 3.
		if (triCnt == 3)
		{
			// ３→１に変換なので追加のカウントなし
			triCnt = 1;
		} else if (triCnt == 1 || triCnt == 2)
		{
			// 帰りは2nd \ 3rdを対象にするのでカウントを1足す
			triCnt++;
		} else {
			return;
		}
		// The next side's start takes the moved end point.
		for (int index = 0; index < this.wTrendLineData.size(); index++) {
			if (triKey == this.wTrendLineData.get(index).getTrendLineData().getTriangleKey() &&
					triCnt == this.wTrendLineData.get(index).getTrendLineData().getTriangleClickCnt()) {
				WrappedTrendLineData data = this.wTrendLineData.get(index);
				this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getEndPointDateTime();
				this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getEndPointDayCount();
				this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getEndPointRatio();
				this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getEndPointNumber();
				this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getEndPointOffset();
				data.getTrendLineData().setStartPointDateTime(this.transferPointDateTime);
				data.getTrendLineData().setStartPointDayCount(this.transferPointDayCount);
				data.getTrendLineData().setStartPointRatio(this.transferPointRatio);
				data.getTrendLineData().setStartPointNumber(this.transferPointNumber);
				data.getTrendLineData().setStartPointOffset(this.transferPointOffset);
				this.updateTrendLineCoordinate(data);
			}
		}
	}
}
	/**
	 * Cursor position in component coordinates, set by calcCursorPoint and by the zoom handlers.
	 */
	private int cursorPointX = 0; // Cursor Point X
	private int cursorPointY = 0; // Cursor Point Y
	// Current Cursor Point ---------------------------------------------end

	// Start point, copied from the cursor point when startFlg is set ----begin
	ZTDateTime start_X_DateTime = null;
	/**
	 * Start point copied from the cursor when calcCursorPoint is called with true.
	 */
	double start_Y_price = 0;
	/**
	 * Screen start point, paired with the data start point above.
	 */
	private int startPointX = 0; // StartPoint X
	private int startPointY = 0; // StartPoint Y
	// Start point ------------------------------------------------------end

	private void editingFollowLineSquare() {
		// Sides 1 to 4 form a ring. Moving the start of side k moves the end of side k-1 and, to
		// keep a parallelogram, the vertex opposite; moving the end of side k moves the start of
		// side k+1 and the vertex opposite the moved end.
		WrappedTrendLineData target = null;
		int squareKey = editingTrendLineData.getTrendLineData().getSquareKey();
		int squareClickCnt = editingTrendLineData.getTrendLineData()
				.getSquareClickCnt();
		ChartConstants.TrendLineType tlt = editingTrendLineData.getTrendLineData()
				.getLineType();
		double sx = editingTrendLineData.getStartX();
		double sy = editingTrendLineData.getStartY();
		double ex = editingTrendLineData.getEndX();
		double ey = editingTrendLineData.getEndY();
		double bx = 0;
		double by = 0;
		int clickCnt1 = 0;
		int clickCnt2 = 0;
		Point pt = new Point();

		// Start moving: the previous side (side 4 for side 1) takes the new start as its end.
		if (editingTrendLineData.isStartPointMoving()) {
			int clickCnt = 0;
			if (squareClickCnt == 1) {
				clickCnt = 4;
			} else if (squareClickCnt == 2 || squareClickCnt == 3
					|| squareClickCnt == 4) {
				clickCnt = squareClickCnt - 1;
			} else {
				return;
			}
			// Type, key and click count must all match to find the previous side.
			for (int i = 0; i < wTrendLineData.size(); i++) {
				if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
						.getLineType())
						&& squareKey == wTrendLineData.get(i)
								.getTrendLineData().getSquareKey()
						&& clickCnt == wTrendLineData.get(i).getTrendLineData()
								.getSquareClickCnt()) {
					target = wTrendLineData.get(i);
					transferPointDateTime = editingTrendLineData
							.getTrendLineData().getStartPointDateTime();
					transferPointDayCount = editingTrendLineData
							.getTrendLineData().getStartPointDayCount();
					transferPointRatio = editingTrendLineData.getTrendLineData()
							.getStartPointRatio();
					transferPointNumber = editingTrendLineData
							.getTrendLineData().getStartPointNumber();
					transferPointOffset = editingTrendLineData
							.getTrendLineData().getStartPointOffset();
					target.getTrendLineData().setEndPointDateTime(
							transferPointDateTime);
					target.getTrendLineData().setEndPointDayCount(
							transferPointDayCount);
					target.getTrendLineData()
							.setEndPointRatio(transferPointRatio);
					target.getTrendLineData().setEndPointNumber(
							transferPointNumber);
					target.getTrendLineData().setEndPointOffset(
							transferPointOffset);
					updateTrendLineCoordinate(target);
					// bx/by take the previous side's start, the vertex before the moved one.
					bx = target.getStartX();
					by = target.getStartY();
					break;
				}
			}
			// The sides meeting at the opposite vertex are k+1 (its end) and k+2 (its start),
			// wrapped into 1..4.
			clickCnt1 = squareClickCnt + 1;
			if (clickCnt1 > 4) {
				clickCnt1 = clickCnt1 - 4;
			}
			clickCnt2 = squareClickCnt + 2;
			if (clickCnt2 > 4) {
				clickCnt2 = clickCnt2 - 4;
			}
			// Opposite vertex = old end + previous vertex - moved start. e.g. square
			// (0,0),(10,0),(10,10),(0,10) with side 1's start dragged to (2,2) moves v3 to (10,0)
			// + (0,10) - (2,2) = (8,8).
			pt.x = (int) (ex - sx + bx);
			pt.y = (int) (ey - sy + by);
		}
		// End moving: the next side (side 1 after side 4) takes the new end as its start.
		if (editingTrendLineData.isEndPointMoving()) {
			int clickCnt = 0;
			if (squareClickCnt == 4) {
				clickCnt = 1;
			} else if (squareClickCnt == 1 || squareClickCnt == 2
					|| squareClickCnt == 3) {
				clickCnt = squareClickCnt + 1;
			} else {
				return;
			}
			for (int i = 0; i < wTrendLineData.size(); i++) {
				if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
						.getLineType())
						&& squareKey == wTrendLineData.get(i)
								.getTrendLineData().getSquareKey()
						&& clickCnt == wTrendLineData.get(i).getTrendLineData()
								.getSquareClickCnt()) {
					target = wTrendLineData.get(i);
					transferPointDateTime = editingTrendLineData
							.getTrendLineData().getEndPointDateTime();
					transferPointDayCount = editingTrendLineData
							.getTrendLineData().getEndPointDayCount();
					transferPointRatio = editingTrendLineData.getTrendLineData()
							.getEndPointRatio();
					transferPointNumber = editingTrendLineData.getTrendLineData()
							.getEndPointNumber();
					transferPointOffset = editingTrendLineData.getTrendLineData()
							.getEndPointOffset();
					target.getTrendLineData().setStartPointDateTime(
							transferPointDateTime);
					target.getTrendLineData().setStartPointDayCount(
							transferPointDayCount);
					target.getTrendLineData().setStartPointRatio(
							transferPointRatio);
					target.getTrendLineData()
							.setStartPointNumber(transferPointNumber);
					target.getTrendLineData().setStartPointOffset(
							transferPointOffset);
					updateTrendLineCoordinate(target);
					// bx/by take the next side's end, the vertex after the moved one.
					bx = target.getEndX();
					by = target.getEndY();
					break;
				}
			}
			// The opposite vertex is shared by sides k+2 (its end) and k+3 (its start), wrapped
			// into 1..4.
			clickCnt1 = squareClickCnt + 2;
			if (clickCnt1 > 4) {
				clickCnt1 = clickCnt1 - 4;
			}
			clickCnt2 = squareClickCnt + 3;
			if (clickCnt2 > 4) {
				clickCnt2 = clickCnt2 - 4;
			}
			// Opposite vertex = start - moved end + vertex after it.
			pt.x = (int) (sx - ex + bx);
			pt.y = (int) (sy - ey + by);
		}

		// The opposite vertex is converted to bar data like any drawn point.
		int donePointIndex = convertPointToChartPriceIndex(pt);
		DataDetailPosition ddp_target = scaleCalculator
				.getDataDetailPosition(donePointIndex - viewFrom);
		int donePointIndexOffset = getChartPriceIndexOffset(donePointIndex);
		float ratio = (Math.abs((float) Math.abs(ddp_target.getLeft())
				- Math.abs(pt.x)))
				/ ddp_target.getWidth();

		ChartPrice donePoint = getChartPriceFromIndexOffset(donePointIndex,
				donePointIndexOffset);
		int y = pt.y;

		double doneY = scaleCalculator.getScreenYToDataDetailDoubleValue(y,
				this.scaleReverse);
		// No bar for the opposite vertex leaves it where it was.
		if (donePoint == null) {
			return;
		}
		ZCAshiType ashiType = commodityValue.getKey().getAshiType();
		ZTDateTime ztDateTime = null;
		// ashi types 0 and 7 take the date time of the HIGH price
		if (ashiType.getType() != 0 && ashiType.getType() != 7) {
			ztDateTime = donePoint.getDateTime();
		} else {
			ztDateTime = donePoint.getPriceDateTime(
					commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
		}

		// Both sides sharing the opposite vertex get the new point and fresh coordinates.
		for (int i = 0; i < wTrendLineData.size(); i++) {
			if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
					.getLineType())
					&& squareKey == wTrendLineData.get(i)
							.getTrendLineData().getSquareKey()) {
				target = wTrendLineData.get(i);
				if (clickCnt1 == wTrendLineData.get(i).getTrendLineData()
						.getSquareClickCnt()) {
					target.getTrendLineData().setEndPointDateTime(ztDateTime);
					target.getTrendLineData().setEndPointDayCount(
							donePoint.getSequence());
					target.getTrendLineData().setEndPointRatio(ratio);
					target.getTrendLineData().setEndPointNumber(doneY);
					target.getTrendLineData().setEndPointOffset(donePointIndexOffset);
					updateTrendLineCoordinate(target);
				}
				if (clickCnt2 == wTrendLineData.get(i).getTrendLineData()
						.getSquareClickCnt()) {
					target.getTrendLineData().setStartPointDateTime(ztDateTime);
					target.getTrendLineData().setStartPointDayCount(
							donePoint.getSequence());
					target.getTrendLineData().setStartPointRatio(ratio);
					target.getTrendLineData().setStartPointNumber(doneY);
					target.getTrendLineData().setStartPointOffset(donePointIndexOffset);
					updateTrendLineCoordinate(target);
				}
			}
		}
	}

	/**
	 * Pentagon segments form a chain, not a ring. Segment 2 starts at segment 1's start (see
	 * drawPentagonModeMousePress), later ones at the previous segment's end; this keeps those
	 * shared points together when an endpoint is dragged.
	 */
	private void editingFollowLinePentagon() {
		WrappedTrendLineData target = null;
		int pentagonKey = editingTrendLineData.getTrendLineData()
				.getPentagonKey();
		int pentagonClickCnt = editingTrendLineData.getTrendLineData()
				.getPentagonClickCnt();
		int clickCnt = 0;
		// First segment: moving its start also moves segment 2's start; moving its end affects
		// nothing else.
		if (pentagonClickCnt < 2) {
			if (editingTrendLineData.isStartPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					clickCnt = pentagonClickCnt + 1;
					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);
						break;
					}
				}
			}
		} else {
			// Later segments: moving the start updates segment click count - 1, its start when
			// this is segment 2, otherwise its end.
			if (editingTrendLineData.isStartPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					clickCnt = pentagonClickCnt - 1;

					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						if (pentagonClickCnt == 2) {
							target.getTrendLineData().setStartPointDateTime(
									transferPointDateTime);
							target.getTrendLineData().setStartPointDayCount(
									transferPointDayCount);
							target.getTrendLineData().setStartPointRatio(
									transferPointRatio);
							target.getTrendLineData().setStartPointNumber(
									transferPointNumber);
							target.getTrendLineData().setStartPointOffset(
									transferPointOffset);
						} else {
							target.getTrendLineData().setEndPointDateTime(
									transferPointDateTime);
							target.getTrendLineData().setEndPointDayCount(
									transferPointDayCount);
							target.getTrendLineData().setEndPointRatio(
									transferPointRatio);
							target.getTrendLineData().setEndPointNumber(
									transferPointNumber);
							target.getTrendLineData().setEndPointOffset(
									transferPointOffset);
						}

						updateTrendLineCoordinate(target);
						break;
					}
				}
			}
			// Moving the end updates the start of the next segment.
			if (editingTrendLineData.isEndPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					clickCnt = pentagonClickCnt + 1;
					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getEndPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getEndPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getEndPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getEndPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getEndPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);
						break;

					}
				}
			}
		}
	}

	/**
	 * Leg 1's end and leg 2's start are the same point: moving leg 2's start updates leg 1's end,
	 * and moving leg 1's end updates leg 2's start; other handles affect only the edited leg.
	 */
	private void editingFollowLineFibonacciExpansion() {
		WrappedTrendLineData target = null;
		int expansionKey = editingTrendLineData.getTrendLineData()
				.getExpansionKey();
		int expansionClickCnt = editingTrendLineData.getTrendLineData()
				.getExpansionClickCnt();
		ChartConstants.TrendLineType tlt = editingTrendLineData.getTrendLineData()
				.getLineType();
		int clickCnt = 0;
		// Only leg 2's start has a partner point.
		if (editingTrendLineData.isStartPointMoving()) {
			clickCnt = expansionClickCnt - 1;
			if (expansionClickCnt == 2) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
							.getLineType())
							&& expansionKey == wTrendLineData.get(i)
									.getTrendLineData().getExpansionKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getExpansionClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						target.getTrendLineData().setEndPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setEndPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setEndPointRatio(
								transferPointRatio);
						target.getTrendLineData().setEndPointNumber(
								transferPointNumber);
						target.getTrendLineData().setEndPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);

					}
				}
			}
		}
		// Only leg 1's end has a partner point.
		if (editingTrendLineData.isEndPointMoving()) {
			clickCnt = expansionClickCnt + 1;
			if (expansionClickCnt == 1) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
							.getLineType())
							&& expansionKey == wTrendLineData.get(i)
									.getTrendLineData().getExpansionKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getExpansionClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getEndPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getEndPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getEndPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getEndPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getEndPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);

					}
				}
			}
		}
	}

	/**
	 * カーソル座標を保持する。startFlg が true の場合は開始点としても保持する。
	 */
	private void calcCursorPoint(MouseEvent e, boolean startFlg) {
		// Stores the cursor position and, when a bar lies under it, that bar's date time and the
		// price at the cursor Y.
		SwingUtilities.convertPointFromScreen(e.getPoint(), this);

		cursorPointX = (int) e.getPoint().getX();
		cursorPointY = (int) e.getPoint().getY();
		cursorPointPaintFlg = true;

		// The index is absolute in prices (slot + viewFrom).
		int donePointIndex = this.convertPointToChartPriceIndex(e.getPoint());

		DataDetailPosition ddp_target = scaleCalculator
				.getDataDetailPosition(donePointIndex - viewFrom);
		// No slot or a position outside the data leaves the previous date and price and skips the
		// repaint.
		if (ddp_target == null) {
			return;
		}
		if (donePointIndex > prices.length - 1 || donePointIndex < 0) {
			return;
		}

		int donePointIndexOffset = getChartPriceIndexOffset(donePointIndex);
		ChartPrice donePoint = getChartPriceFromIndexOffset(donePointIndex,
				donePointIndexOffset);

		// Inside the data the offset is 0, so the bar is prices[index].
		cursor_X_DateTime = donePoint.getDateTime();

		int y = (int) e.getPoint().getY();
		// Price from the Y through the scale, honouring scaleReverse.
		this.cursor_Y_price = scaleCalculator
				.getScreenYToDataDetailDoubleValue(y, this.scaleReverse);

		// Set start point
		if (startFlg) {
			// With startFlg the same values also become the start point.
			this.start_X_DateTime = new ZTDateTime(this.cursor_X_DateTime);
			this.start_Y_price = new Double(this.cursor_Y_price);
			this.startPointX = new Integer(this.cursorPointX);
			this.startPointY = new Integer(this.cursorPointY);
		}

		// Repaints so the cursor state is shown.
		repaint();

	}

	/**
	 * カーソル座標セットのクリア
	 */
	private void clearCursorPoint(MouseEvent e) {
		// The event argument is unused; only the price fields are cleared.
		this.cursor_X_DateTime = null;
		this.cursor_Y_price = 0;
	}

    /** 最小最大値 */
    private final MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.minValue(), ZTNumber.maxValue());     
    

    /** 計算機リスト */
    private final ConcurrentHashMap<ChartConstants.Technicals , TechnicalDataCalculation> calculations
        = new ConcurrentHashMap<ChartConstants.Technicals , TechnicalDataCalculation>();

    /** マグネット用カーソル位置(最寄りデータ幅) */
    private int magnetPointX_width = 0;

    /** マグネット用カーソル位置(最寄りデータX座標) */
    private int magnetPointX_left = 0;

    /** マグネット用カーソル位置(最寄りデータ時系列位置) */
    private int magnetPointX_offset = 0;

    /** マグネット用カーソル位置(最寄りデータ) */
    private ChartPrice magnetPointX_price = null;

    /** マグネット用カーソル位置(最寄りデータ時系列日時) */
    private ZTDateTime magnetPointX_dataDateTime = null;

    /** マグネット用カーソル位置(最寄りデータ時系列日時 TICK) */
    private ZTDateTime magnetPointX_dataDateTime_TICK = null;

    /** マグネット用カーソル位置(価格位置) */
    private double magnet_PriceValue = 0;
    /**
     * Display price of the snapped bar, kept so labels can show it exactly; null when nothing
     * snapped and for averaged candles.
     */
    private ZTNumber magnet_ViewPriceValue = null;

    /** チャートタイプ */
    private F1ChartConst.ChartType chartType = F1ChartConst.ChartType.CANDLE_BID;
    
    
    /**
     * マグネットポイント計算
     * @param source ユーザーの操作カーソル位置
     */
    private void calcMagnetPoint(MouseEvent source)
    {
        // マグネットモード OFF
        if ( trendLinePropertyValue.getMagnetMode() == false )
        {
            // 再描画のみ行い終了
            repaint();
            // Magnet mode off: only a repaint, and magnetPointPaintFlg keeps its previous value.
            return;
        }

        // マグネットポイント 仮描画フラグを リセット
        magnetPointPaintFlg = false;


        // -------------------------------------------------------------------
        // 計算用変数準備
        // -------------------------------------------------------------------
        // マウスカーソル 座標の取得(スクリーン座標をコンポーネント座標に変換)
        SwingUtilities.convertPointFromScreen( source.getPoint(), this );

        // カーソル位置
        int mouseMoveX = (int)source.getPoint().getX();
        // Candidate Y positions are compared with the cursor position in component coordinates.
        int mouseMoveY = (int)source.getPoint().getY();
        getHeight();

        // 最小最大値 取得
        double MinValue = minMaxNumber.getMin().doubleValue();
        // Candidates are placed with minMaxNumber, the same min/max calculationScale uses, so they
        // match the drawn scale.
        double MaxValue = minMaxNumber.getMax().doubleValue();

        // ---------------------------------
        // カーソル位置のチャートデータ位置取得
        // ---------------------------------
        int idx = convertPointToChartPriceIndex(source.getPoint());

        // 最短距離(未検出の間は負)
        int temp_minDist = -1;
        // マグネット距離(距離の2乗)
        int  temp_dist      = 0;
        // 親換算 Y座標
        int  temp_posY      = 0;
        // マグネットポイント検出フラグ
        boolean check_flg   = false;


        // マグネットポイントカーソル移動初期化(後で再計算)
        magnetPointX         = mouseMoveX;          // マグネット用カーソル位置(ポイントX座標) 初期化
        // The magnet starts at the raw cursor, so readers of magnetPointX/Y get the cursor when
        // nothing snaps.
        magnetPointY         = mouseMoveY;          // マグネット用カーソル位置(ポイントY座標) 初期化
        magnet_PriceValue    = 0;                   // マグネット用カーソル位置(価格位置)      初期化
        magnet_ViewPriceValue = null;               // マグネット用カーソル位置(価格位置)      初期化


        // ---------------------------------
        // カーソル位置±1データの範囲を 判定
        // ---------------------------------
        for (int n = 1; n >= -1; --n)
        {
            // 描画範囲インデックス調整(カーソル位置の±1 のデータを参照)
            int viewidx = (idx - this.viewFrom)+n;

            // 新規表示データ取得
            DataDetailPosition dtlPos = scaleCalculator.getDataDetailPosition( viewidx );
            // Candidates are the bar under the cursor and its two neighbours, visited right,
            // centre, left; slots or indexes outside the data are skipped.
            if( dtlPos == null || (idx+n) > (prices.length-1) || (idx+n) < 0)
            {
                // 参照位置外であればスキップ
                continue;                
            }
            // 時系列配列Index値 取得
            int    dataIdx = getChartPriceIndexOffset(idx+n);
            // データX座標を取得
            int  temp_posX = dtlPos.getStandardPosition();
            // チャートデータ(ローソク足データ)を取得
            ChartPrice priceData = getChartPriceFromIndexOffset( idx+n , dataIdx );
            // A missing bar aborts without snapping; the paint flag was already cleared above.
            if( priceData == null )
            {
                return;
            }

            // 値
            double     temp_PriceValue = 0;
            ZTNumber     temp_ViewPriceValue = null;


            // The candidate prices depend on the chart type: close for line charts, bid and ask
            // close for bid/ask, open/close/low/high for candles, and the averaged-candle
            // technical's values for averaged candles.
            switch (chartType) {
                case LINE_BID:      /* ﾗｲﾝ表示:ﾋﾞｯﾄ  */
                case LINE_ASK:      /* ﾗｲﾝ表示:ｱｽｸ    */
                    {
                        // CLOSE
                        double CLOSE = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().
                                        getSelectType(), ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().
                                        getSelectType(), ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);


                        // マグネットポイントとの 距離計算
                        temp_dist      = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = CLOSE;
                        temp_ViewPriceValue = CLOSE_ZTNumber;

                        break;
                    }     
                // The bid close is the first candidate; the ask close replaces it only when
                // strictly nearer.
                case BID_ASK:       /* BIDASK表示     */
                        // CLOSE
                        double BIDCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber BIDCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, BIDCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = BIDCLOSE;
                        temp_ViewPriceValue = BIDCLOSE_ZTNumber;

                        // CLOSE
                        double ASKCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber ASKCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_ASK = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, ASKCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_ASK = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_ASK);

                        // マグネット 近い方でポイントの調整
                        if( temp_dist      > temp_dist_ASK )
                        {
                            // The nearer of bid and ask close wins, with its Y and value.
                            temp_dist = temp_dist_ASK;
                            temp_posY = temp_posY_ASK;
                            temp_PriceValue = ASKCLOSE;
                            temp_ViewPriceValue = ASKCLOSE_ZTNumber;
                        }

                        break;
                // Candles try open, then close, low and high, keeping the nearest.
                case CANDLE_BID:    /* ﾛｰｿｸ足表示:ﾋﾞｯﾄ*/
                case CANDLE_ASK:    /* ﾛｰｿｸ足表示:ｱｽｸ  */
                    {

                        // OPEN
                        double OPEN = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.OPEN).doubleValue();
                        ZTNumber OPEN_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.OPEN);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, OPEN, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                        temp_PriceValue = OPEN;
                        temp_ViewPriceValue = OPEN_ZTNumber;

                        // CLOSE
                        double CLOSE = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_CLOSE = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_CLOSE = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_CLOSE);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_CLOSE )
                        {
                            temp_dist = temp_dist_CLOSE;
                            temp_PriceValue = CLOSE;
                            temp_ViewPriceValue = CLOSE_ZTNumber;
                            temp_posY = temp_posY_CLOSE;
                        } else if(temp_dist == temp_dist_CLOSE){
                            if( temp_posY > temp_posY_CLOSE )
                            {
                                temp_dist = temp_dist_CLOSE;
                                temp_PriceValue = CLOSE;
                                temp_ViewPriceValue = CLOSE_ZTNumber;
                                temp_posY = temp_posY_CLOSE;
                            }
                        }

                        // LOW
                        double LOW = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.LOW).doubleValue();
                        ZTNumber LOW_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.LOW);
                        // マグネットポイント計算
                        int temp_posY_LOW = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, LOW, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_LOW = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_LOW);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_LOW )
                        {
                            temp_dist = temp_dist_LOW;
                            temp_PriceValue = LOW;
                            temp_ViewPriceValue = LOW_ZTNumber;
                            temp_posY = temp_posY_LOW;
                        }

                        // HIGH
                        double HIGH = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.HIGH).doubleValue();
                        ZTNumber HIGH_ZTNumber = priceData.getPrice(chartManager.getChartCommodityManager().getChartCommodityValue().
                                getSelectType(), ChartConstants.SelectValue.HIGH);
                        // マグネットポイント計算
                        int temp_posY_HIGH = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, HIGH, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_HIGH = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_HIGH);

                        // マグネットポイント 近い方の調整
                        if( temp_dist      > temp_dist_HIGH )
                        {
                            temp_dist = temp_dist_HIGH;
                            temp_PriceValue = HIGH;
                            temp_ViewPriceValue = HIGH_ZTNumber;
                            temp_posY = temp_posY_HIGH;
                        }

                        break;
                    }
                // Averaged candles read the registered averaged-candle calculation rather than the
                // raw prices.
                case AVE_KOMA_CANDLE_BID:   /* 平均足ﾛｰｿｸ足表示:ﾋﾞｯﾄ */
                case AVE_KOMA_CANDLE_ASK:   /* 平均足ﾛｰｿｸ足表示:ｱｽｸ  */
                {
                    // 平均足データ
                    TechnicalDetailData[] HEIKINASHI_DATA = null;
                    TechnicalDetailData[] HEIKINASHI_DATA_KOMA = null;

                    // 平均足
                    if( calculations.containsKey( ChartConstants.Technicals.HEIKIN_ASHI ) )
                    {
                        // 平均足データ 計算機取得
                        HeikinAshiCalculationData calc = (HeikinAshiCalculationData) calculations.get(ChartConstants.Technicals.HEIKIN_ASHI);
                        // With no calculation or no data for this bar the magnet stops without
                        // snapping.
                        if (calc == null)
                        {
                            return;
                        }
                        // 平均足データ配列取得
                        HEIKINASHI_DATA = calc.getIndexTechnicalDetailData( idx+n );
                        if( HEIKINASHI_DATA == null )  return;
                        // Values are read at indexes 0 open, 1 high, 2 low and 3 close; fewer than
                        // four abort. No view price is set, so getDispPointNumber falls back to
                        // rounding.
                        if( HEIKINASHI_DATA.length >= 4 )
                        {
                            // 取得データがチャートデータに存在する場合

                            // 時系列配列Index値 取得
                            getChartPriceKomaIndexOffset(idx+n);

                            // OPEN
                            double OPEN = HEIKINASHI_DATA[0].getValue().doubleValue();

                            // マグネットポイント計算
                            temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, OPEN, scaleReverse);
                            // マグネットポイントとの 距離計算
                            temp_dist = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY);
                            temp_PriceValue = OPEN;

                            // CLOSE
                            double CLOSE = HEIKINASHI_DATA[3].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_CLOSE = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, CLOSE, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_CLOSE = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_CLOSE);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_CLOSE )
                            {
                                temp_dist = temp_dist_CLOSE;
                                temp_PriceValue = CLOSE;
                                temp_posY = temp_posY_CLOSE;
                            } else if( temp_dist == temp_dist_CLOSE ){
                                // On an equal-distance tie close replaces open only when both have
                                // the same Y.
                                if( temp_posY == temp_posY_CLOSE){
                                    temp_dist = temp_dist_CLOSE;
                                    temp_PriceValue = CLOSE;
                                    temp_posY = temp_posY_CLOSE;
                                }
                            }

                            // LOW
                            double LOW = HEIKINASHI_DATA[2].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_LOW = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, LOW, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_LOW = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_LOW);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_LOW )
                            {
                                temp_dist = temp_dist_LOW;
                                temp_PriceValue = LOW;
                                temp_posY = temp_posY_LOW;
                            }

                            // HIGH
                            double HIGH = HEIKINASHI_DATA[1].getValue().doubleValue();
                            // マグネットポイント計算
                            int temp_posY_HIGH = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                    , MinValue, MaxValue, HIGH, scaleReverse);
                            // マグネットポイントとの 距離計算
                            int temp_dist_HIGH = calcDist(mouseMoveX , mouseMoveY , temp_posX ,temp_posY_HIGH);

                            // マグネットポイント 近い方の調整
                            if( temp_dist      > temp_dist_HIGH )
                            {
                                temp_dist = temp_dist_HIGH;
                                temp_PriceValue = HIGH;
                                temp_posY = temp_posY_HIGH;
                            }

                            break;
                        }else{
                            return;
                        }
                    }
                    else
                    {
                        // 平均足の計算データがないので 処理中断
                        return;
                    }
                }
                // Other chart types leave the distance at 0, so the first in-range candidate is
                // taken.
                default:
                    break;
            }

            // ------------------------
            // 初回判定のみ: 距離の2乗が225未満(15px以内)であれば採用
            // ------------------------
            if( temp_minDist < 0 )
            {
                // マグネット初期化時のみ
                if( 225 > temp_dist )
                {
                    // The first candidate is taken only within 15 px (squared distance below 225);
                    // later ones replace it when nearer. e.g. 10 px right and 10 px above a price
                    // gives 200 and snaps.
                    temp_minDist         = temp_dist;
                    magnetPointX         = temp_posX;
                    magnetPointY         = temp_posY;
                    magnetPointX_left    = dtlPos.getLeft();
                    magnetPointX_width   = dtlPos.getWidth();
                    magnetPointX_offset  = dataIdx;
                    magnetPointX_price   = priceData;
                    magnetPointX_dataDateTime = priceData.getDateTime();
                    magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                    magnet_PriceValue    = temp_PriceValue;
                    magnet_ViewPriceValue    = temp_ViewPriceValue;

                    // マグネット 仮描画フラグ ＯＮ
                    check_flg = true;
                }
            }
            
            // --------------------------------------------
            // マグネットポイント
            // マグネット 距離が一番短い位置と対象 X Y 座標取得
            // --------------------------------------------
            if( temp_minDist > temp_dist )
            {
                // より近いデータで座標を更新
                temp_minDist         = temp_dist;
                // A nearer candidate replaces all the snapped values at once.
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }


        }

        // The marker is drawn only when a candidate was taken.
        magnetPointPaintFlg = check_flg;

        // マグネットポイントを 再描画して更新(準備完了後に 描画位置を決定)
        repaint();
    }

    /**
     * マグネットポイント計算(X方向の距離で判定)
     * @param source ユーザーの操作カーソル位置
     */
    private void calcMeasureMagnetPoint(MouseEvent source)
    {
        // マグネットポイント 仮描画フラグを リセット
        magnetPointPaintFlg = false;


        // -------------------------------------------------------------------
        // 計算用変数準備
        // -------------------------------------------------------------------
        // マウスカーソル 座標の取得(スクリーン座標をコンポーネント座標に変換)
        SwingUtilities.convertPointFromScreen( source.getPoint(), this );

        // カーソル位置
        int mouseMoveX = (int)source.getPoint().getX();
        // Measure snapping uses horizontal distance only; Y still follows the close, or the
        // vertically nearer of bid and ask close.
        int mouseMoveY = (int)source.getPoint().getY();
        
        // 最小最大値 取得
        double MinValue = minMaxNumber.getMin().doubleValue();
        // Same min/max as the drawn scale.
        double MaxValue = minMaxNumber.getMax().doubleValue();

        // ---------------------------------
        // カーソル位置のチャートデータ位置取得
        // ---------------------------------
        int idx = convertPointToChartPriceIndex(source.getPoint());

        // 最短距離(未検出の間は負)
        int temp_minDist = -1;
        // マグネット距離
        int  temp_dist      = 0;
        // 親換算 Y座標
        int  temp_posY      = 0;
        // マグネットポイント検出フラグ
        boolean check_flg   = false;


        // マグネットポイントカーソル移動初期化(後で再計算)
        magnetPointX         = mouseMoveX;          // マグネット用カーソル位置(ポイントX座標) 初期化
        magnetPointY         = mouseMoveY;          // マグネット用カーソル位置(ポイントY座標) 初期化
        magnet_PriceValue    = 0;                   // マグネット用カーソル位置(価格位置)      初期化
        magnet_ViewPriceValue    = null;                   // マグネット用カーソル位置(価格位置)      初期化


        // ---------------------------------
        // カーソル位置±1データの範囲を 判定
        // ---------------------------------
        for (int n = 1; n >= -1; --n)
        {
            // 描画範囲インデックス調整(カーソル位置の±1 のデータを参照)
            int viewidx = (idx - this.viewFrom)+n;

            // 新規表示データ取得
            DataDetailPosition dtlPos = scaleCalculator.getDataDetailPosition( viewidx );
            // Out-of-range neighbours are skipped as in calcMagnetPoint.
            if( dtlPos == null || (idx+n) > (prices.length-1) || (idx+n) < 0)
            {
                // 参照位置外であればスキップ
                continue;                
            }
            // 時系列配列Index値 取得
            int    dataIdx = getChartPriceIndexOffset(idx+n);
            // データX座標を取得
            int  temp_posX = dtlPos.getStandardPosition();
            // チャートデータ(ローソク足データ)を取得
            ChartPrice priceData = getChartPriceFromIndexOffset( idx+n , dataIdx );
            if( priceData == null )
            {
                return;
            }

            // 値
            double     temp_PriceValue = 0;
            ZTNumber     temp_ViewPriceValue = null;


            // Every candle and line type snaps to the close here.
            switch (chartType) {
                case LINE_BID:      /* ﾗｲﾝ表示:ﾋﾞｯﾄ  */
                case LINE_ASK:      /* ﾗｲﾝ表示:ｱｽｸ    */
                case CANDLE_BID:    /* ﾛｰｿｸ足表示:ﾋﾞｯﾄ*/
                case CANDLE_ASK:    /* ﾛｰｿｸ足表示:ｱｽｸ  */
                case AVE_KOMA_CANDLE_BID:   /* 平均足ﾛｰｿｸ足表示:ﾋﾞｯﾄ */
                case AVE_KOMA_CANDLE_ASK:   /* 平均足ﾛｰｿｸ足表示:ｱｽｸ  */
                    {
                        // CLOSE
                        double CLOSE = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber CLOSE_ZTNumber = priceData.getPrice(
                                chartManager.getChartCommodityManager().getChartCommodityValue().getSelectType(),
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, CLOSE, scaleReverse);


                        // マグネットポイントとの 距離計算
                        temp_dist      = Math.abs((mouseMoveX - temp_posX));
                        // The distance is the X gap to the slot's reference position.
                        temp_PriceValue = CLOSE;
                        temp_ViewPriceValue = CLOSE_ZTNumber;

                        break;
                    }     
                // Bid and ask share the X distance; the vertically nearer close is kept.
                case BID_ASK:       /* BIDASK表示     */
                        // CLOSE
                        double BIDCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber BIDCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_BID,
                                ChartConstants.SelectValue.CLOSE);

                        // マグネットポイント計算
                        temp_posY = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, BIDCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        temp_dist = Math.abs((mouseMoveX - temp_posX));
                        temp_PriceValue = BIDCLOSE;
                        temp_ViewPriceValue = BIDCLOSE_ZTNumber;

                        // CLOSE
                        double ASKCLOSE = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE).doubleValue();
                        ZTNumber ASKCLOSE_ZTNumber = priceData.getPrice(ChartConstants.SelectType.FX_ASK,
                                ChartConstants.SelectValue.CLOSE);
                        // マグネットポイント計算
                        int temp_posY_ASK = (int)CalculationUtilities.convertValueToViewPortY(getHeight()
                                , MinValue, MaxValue, ASKCLOSE, scaleReverse);
                        // マグネットポイントとの 距離計算
                        int temp_dist_ASK = Math.abs((mouseMoveX - temp_posX));

                        // マグネット Y方向に近い方でポイントの調整
                        if( Math.abs(mouseMoveY - temp_posY) > Math.abs(mouseMoveY - temp_posY_ASK) )
                        {
                            // The ask replaces the bid only when strictly nearer in Y.
                            temp_dist = temp_dist_ASK;
                            temp_posY = temp_posY_ASK;
                            temp_PriceValue = ASKCLOSE;
                            temp_ViewPriceValue = ASKCLOSE_ZTNumber;
                        }

                        break;
                default:
                    break;
            }

            // --------------------------------------------
            // マグネットポイント
            // マグネット 距離が一番短い位置と対象 X Y 座標取得
            // --------------------------------------------
            if( temp_minDist < 0 && temp_dist <= dtlPos.getWidth()/2 )
            {
                // 初回: データ幅の半分以内であれば採用
                temp_minDist         = temp_dist;
                // The first candidate is taken only within half a bar width; e.g. width 10 accepts
                // up to 5 px.
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }
            if( temp_minDist > temp_dist )
            {
                // より近いデータで座標を更新
                temp_minDist         = temp_dist;
                // Later candidates replace it when nearer in X.
                magnetPointX         = temp_posX;
                magnetPointY         = temp_posY;
                magnetPointX_left    = dtlPos.getLeft();
                magnetPointX_width   = dtlPos.getWidth();
                magnetPointX_offset  = dataIdx;
                magnetPointX_price   = priceData;
                magnetPointX_dataDateTime = priceData.getDateTime();
                magnetPointX_dataDateTime_TICK = priceData.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
                magnet_PriceValue  = temp_PriceValue;
                magnet_ViewPriceValue    = temp_ViewPriceValue;

                // マグネット 仮描画フラグ ＯＮ
                check_flg = true;
            }


        }

        // Marker shown only when something snapped.
        magnetPointPaintFlg = check_flg;

        // マグネットポイントを 再描画して更新(準備完了後に 描画位置を決定)
        repaint();
    }


    /**
     * 距離計算(距離の2乗)
     * @param mouseX カーソル位置X
     * @param mouseY カーソル位置Y
     * @param barX   データ位置X
     * @param barY   データ位置Y
     * @return 距離の2乗
     */
    private int calcDist(int mouseX, int mouseY, int barX, int barY)
    {
        // Squared distance in int, avoiding a square root; e.g. (0,0) to (3,4) gives 25.
        int temp_dist      = 0;
        temp_dist      = (mouseX - barX )*(mouseX - barX ) + (mouseY - barY )*(mouseY - barY );
        return temp_dist;
    }

    /**
     * Y位置調整
     * @param vt        表示方向 (負なら上側、それ以外は下側)
     * @param fontSize  フォントサイズ
     * @param y         Y位置
     * @return Y位置
     */
    private int getYPos(int vt, int fontSize, double y)
    {
        // Offsets a label Y above the point when vt is negative, otherwise below it with 15 px
        // more; e.g. y 100 and 20 give 80 or 135.
        int retPos = 0;
        // 表示位置の調整
        if( vt < 0 )
        {
            // 上側に表示
            retPos = (int) (y - fontSize);
        }else{
            // 下側に表示
            retPos = (int) (y + fontSize + 15);
        }
        return retPos;
    }

    // 最小最大値のレンジ（ズームイン部で使用）
    private MinMaxNumber calcMinMax(MinMaxNumber minMax) {
        // For a normal scale the upper screen Y of the rectangle is the larger price; the corners
        // are ordered first.
        if (startZoomInPointY <= endZoomInPointY) {
            minMax.setMax(scaleCalculator.getScreenYToDataDetailValue(startZoomInPointY, scaleReverse));
            minMax.setMin(scaleCalculator.getScreenYToDataDetailValue(endZoomInPointY, scaleReverse));
        } else {
            minMax.setMax(scaleCalculator.getScreenYToDataDetailValue(endZoomInPointY, scaleReverse));
            minMax.setMin(scaleCalculator.getScreenYToDataDetailValue(startZoomInPointY, scaleReverse));
        }
        // Both bounds are clamped into the current min/max so a zoom cannot reach past the visible
        // scale.
        if (minMax.getMax().compareTo(minMaxNumber.getMax()) > 0) {
            minMax.setMax(minMaxNumber.getMax());
        }
        if (minMax.getMin().compareTo(minMaxNumber.getMin()) < 0) {
            minMax.setMin(minMaxNumber.getMin());
        }

        // The passed object is changed in place and returned.
        return minMax;
    }
    
    /**
     * 描画モードでのドラッグ中の処理を実行
     * @param e MouseEvent
    */
    private void drawModeMouseDraged(MouseEvent e) {
        // Creates or extends the line being drawn from the mouse position, or from the magnet snap
        // when one is active.
        String thick = trendLinePropertyValue.getTrendLineThickNess();
        String interval = trendLinePropertyValue.getTrendLineInterval();
        // Pentagon guide segments always use the thin solid style, whatever thickness and interval
        // are chosen.
        if (trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
            thick = F1TradeMaster.TrendLineThick.THIN.getName();
            interval = F1TradeMaster.TrendLineInterval.JISSEN.getName();
        }
            
        // オブジェクト移送中？
        if (transferFlg && editingTrendLineData.isEditing() == false) {
            // Pentagon chaining: when transferFlg is set and nothing is being edited, the new
            // segment starts at the saved transfer point, the previous segment's end or start.
            TrendLineData tl = new TrendLineData(commodityValue.getKey().getCommodity(),// 商品コード
                    commodityValue.getKey().getAshiType(), // 足種別
                    trendLinePropertyValue.getTrendLineType(), // 線種別
                    trendLinePropertyValue.getTrendLineDrawColor(), // 色
                    transferPointDateTime,//　始点日時
                    transferPointDayCount,//　始点数
                    transferPointRatio,//　始点の割
                    transferPointNumber,//　始点の価額
                    transferPointOffset,//　始点のoffset
                    new ZTDateTime("00000000"),//　終点の日付
                    -1,//　終点数
                    0.0f,//　終点の割
                    0.0,//　終点の価額
                    0,//　終点offset
                    0,
                    0,
                    thick,//大きさ
                    interval,//区切り間隔
                    1
                    );
            editingTrendLineData.setTrendLineData(tl); // オブジェクト情報を保持
            editingTrendLineData.setEndPointMoving(true);
        }

        Point p = e.getPoint(); // マウスの位置を取得
        // The mouse position is turned into data: bar index, overflow offset past either end of
        // prices, ratio inside the bar slot and price.
        int sequence = convertPointToChartPriceIndex(p);
        DataDetailPosition fromDataDetail = this.scaleCalculator.
                getDataDetailPosition(sequence - viewFrom);

        // 時間で線を変換
        // 新規の場合または移送処理の場合にデータを取得
        int offset = 0;
        float ratio = 0.0F;
        ChartPrice chartPrice = null;
        double price = 0;

        // マグネットポイントは使用可能？
        if (magnetPointPaintFlg) {
            // マグネットポイントの位置に保持
            offset = magnetPointX_offset;
            // With a snap, all four come from the magnet instead, so the point sits on the snapped
            // bar and price.
            ratio = Math.abs((float) Math.abs(magnetPointX_left) - Math.abs(magnetPointX)) / magnetPointX_width;
            chartPrice = magnetPointX_price;
            price = magnet_PriceValue;
        } else {
            offset = getChartPriceIndexOffset(sequence);
            // ratio = |slot left - x| / slot width; e.g. slot left 200, width 10 and x 207 give
            // 0.7.
            ratio = Math.abs((float) Math.abs(fromDataDetail.getLeft()) - Math.abs(e.getPoint().x)) / fromDataDetail.getWidth();
            chartPrice = getChartPriceFromIndexOffset(sequence, offset);
            price = scaleCalculator.getScreenYToDataDetailDoubleValue(e.getPoint().y, scaleReverse);
        }

        // No bar means no change to the edited line.
        if (chartPrice == null) {
            return;
        }
        
        // 足種別に応じて日時を決定
        ZCAshiType ashiType = commodityValue.getKey().getAshiType();
        ZTDateTime d = null;
        // Bar types 0 and 7 store the HIGH price date time rather than the bar time.
        if (this.magnetPointPaintFlg) {
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                // Tickはx座標を指す位置を保持
                d = this.magnetPointX_dataDateTime_TICK;
            } else {
                d = this.magnetPointX_dataDateTime;
            }
        } else {
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                d = chartPrice.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
            } else {
                d = chartPrice.getDateTime();
            }
        }

        // Display price recorded with each point for labels.
        ZTNumber viewPrice = null;
        // 新規の場合
        if (editingTrendLineData.isEditing() == false) {
            // With nothing being edited a new line is created starting at this point with its end
            // moving; the branch below then sets the end to the same point, so a new line starts
            // with zero length.
            TrendLineData tl = new TrendLineData(commodityValue.getKey().getCommodity(),// 商品コード
                    commodityValue.getKey().getAshiType(), // 足種別
                    trendLinePropertyValue.getTrendLineType(), // 線種別
                    trendLinePropertyValue.getTrendLineDrawColor(), // 色
                    d,//　始点日時
                    chartPrice.getSequence(),//　始点数
                    ratio,//　始点の割
                    price,//　始点の価額
                    offset,//　始点のoffset
                    new ZTDateTime("00000000"),//　終点の日付
                    -1,//　終点数
                    0.0f,//　終点の割
                    0.0,//　終点の価額
                    0,//　終点offset
                    0,
                    0,
                    thick, // 大きさ
                    interval, // 区切り間隔
                    1
                    );
            editingTrendLineData.setTrendLineData(tl); // オブジェクト情報を保持
            // The end-moving flag is what drawModeMouseReleased checks before committing.
            editingTrendLineData.setEndPointMoving(true); // 終点更新

            // 新規の場合の開始位置を保持
            if (this.magnetPointPaintFlg) {
                // Snapped points keep the bar's exact price for labels; others keep the raw price
                // as a ZTNumber.
                viewPrice = magnet_ViewPriceValue;
                // マグネット使用
                tl.setStartPointViewPrice(viewPrice);
                tl.setMagnetStartPoint(true);
            } else {
                viewPrice = new ZTNumber(String.valueOf(price));
                tl.setStartPointViewPrice(viewPrice);
                tl.setMagnetStartPoint(false);
            }
        }

        // 終点更新中の場合
        if (editingTrendLineData.isEndPointMoving()) {
            // The end is updated on every call while it is moving.
            TrendLineData tl = editingTrendLineData.getTrendLineData(); // 編集中のオブジェクト情報
            tl.setEndPointDateTime(d);
            tl.setEndPointDayCount(chartPrice.getSequence());
            tl.setEndPointRatio(ratio);
            tl.setEndPointNumber(price);
            tl.setEndPointOffset(offset);

            // マグネットあり
            if (this.magnetPointPaintFlg) {
                viewPrice = magnet_ViewPriceValue;
                // マグネット使用
                tl.setEndPointViewPrice(viewPrice);
                tl.setMagnetEndPoint(true);
            } else {
                viewPrice = new ZTNumber(String.valueOf(price));
                tl.setEndPointViewPrice(viewPrice);
                tl.setMagnetEndPoint(false);
            }

            // 座標を更新して再描画
            updateTrendLineCoordinate(editingTrendLineData);
            // Coordinates are refreshed so the next paint shows the new end.
            repaint();
        }
    }

    /**
     * ズームエリア描画
     *
     * @param e MouseEvent
     */
    private void drawZoomArea(MouseEvent e) {
        // Records the rectangle's far corner during a zoom drag.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);
        cursorPointX = (int) e.getPoint().getX();
        cursorPointY = (int) e.getPoint().getY();

        // 座標計算
        endZoomInPointX = cursorPointX;
        endZoomInPointY = cursorPointY;
        // The flag makes paintComponent draw the rectangle and mouseReleased apply the zoom.
        drawZoomInAreaFlg = true;

        // 再描画
        repaint();
    }

    /**
     *  ズームエリアの始点を保持
     *
     * @param e MouseEvent
     */
    private void drawZoomAreaPress(MouseEvent e) {
        // Records the rectangle's first corner on press.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);
        cursorPointX = (int) e.getPoint().getX();
        cursorPointY = (int) e.getPoint().getY();

        // 座標計算
        startZoomInPointX = cursorPointX;
        startZoomInPointY = cursorPointY;

        repaint();
    }

    /**
     * 表示チャートをドラッグで移動
     *
     * @param e MouseEvent
     */
    private void dragMoveChart(MouseEvent e) {
        // Scrolls by the pixel distance moved since the last event, changing the time bar value by
        // one per pixel; e.g. dragging 5 px right lowers it by 5.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);

        // マウスポインタの位置を計算
        int p = (int) e.getPoint().getX();
        // The time bar value is the first bar shown.
        int value = chartPropertyManager.getTimeBar().getValue();

        // スクロール位置を計算
        value = value + prePointX - p;
        // Setting the time bar is how the view range changes; allCalculation picks up the new
        // range.
        chartPropertyManager.getTimeBar().setValue(value);
        repaint();
        // The anchor moves with each event so each step scrolls only the new distance.
        prePointX = p;
    }

    /**
     * 矩形を書く
     *
     * @param g2 描画先
     */
    private void drawSquare(Graphics2D g2) {
        // Draws the zoom rectangle from the two corners, whichever way the user dragged.
        g2.setColor(Color.white);

        // 始点と終点の比較でセット
        int width = endZoomInPointX - startZoomInPointX;
        // Signed width and height tell which corner is top-left; e.g. start (200,150), end
        // (100,50) gives corner (100,50) and size 100 by 100.
        int height = endZoomInPointY - startZoomInPointY;
        int px = 0;
        int py = 0;
        // drawRect needs the top-left corner and positive sizes.
        if (width >= 0) {
            if (height >= 0) {
                px = startZoomInPointX;
                py = startZoomInPointY;
            } else {
                px = startZoomInPointX;
                py = endZoomInPointY;
            }
        } else {
            if (height >= 0) {
                px = endZoomInPointX;
                py = startZoomInPointY;
            } else {
                px = endZoomInPointX;
                py = endZoomInPointY;
            }
        }

        // 矩形をセットする
        g2.drawRect(px, py, Math.abs(width), Math.abs(height));
    }

    /**
     * 編集中のトレンドラインデータ更新
     *
     * @param twtl 編集中のトレンドライン
     * @param p 位置
     * @param isStart 始点を更新するか
     * @param floatFlg マグネットポイントを使用するか
     * @param valueInitFlg 価格値を更新するか
     */
    private void editTrendLineStartOrEndPoint(WrappedTrendLineData twtl, Point p, boolean isStart, boolean floatFlg, boolean valueInitFlg) {
        // 接続中のオブジェクトがnull?
        if (twtl == null) {
            // Turns a screen point into bar data and writes it to the start or end of the line;
            // floatFlg lets the magnet override and valueInitFlg decides whether the price is
            // updated.
            return;
        }

        // 座標をインデックスに変換
        int sequence = convertPointToChartPriceIndex(p);
        // Index, slot and offset as in drawModeMouseDraged.
        DataDetailPosition fromDataDetail = this.scaleCalculator.
                getDataDetailPosition(sequence - viewFrom);
        int offset = getChartPriceIndexOffset(sequence);
        // 位置の割合
        float ratio = Math.abs((float) Math.abs(fromDataDetail.getLeft()) - Math.abs(p.x)) / fromDataDetail.getWidth();

        // No bar at the point leaves the line unchanged.
        ChartPrice price = getChartPriceFromIndexOffset(sequence, offset);
        if (price == null) {
            return;
        }

        ZTDateTime date = null;

        // 足種別に応じて日時を決定
        ZCAshiType ashiType = commodityValue.getKey().getAshiType();
        // Bar types 0 and 7 take the HIGH price date time.
        if (ashiType.getType() == 0 || ashiType.getType() == 7) {
            date = price.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
        } else {
            date = price.getDateTime();
        }

        // The line is changed in place.
        TrendLineData tl = twtl.getTrendLineData(); // 編集中のオブジェクト情報
        double priceValue = 0.0;

        // マグネットあり&対応
        if (this.magnetPointPaintFlg && floatFlg) {
            // With the magnet allowed and active, time, bar, ratio, offset and price all come from
            // the snap.
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                // Tickはx座標を指す位置を保持
                date = magnetPointX_dataDateTime_TICK;
            } else {
                date = magnetPointX_dataDateTime;
            }
            // マグネットポイントの位置を保持
            price = magnetPointX_price;
            ratio = Math.abs((float) Math.abs(magnetPointX_left) - Math.abs(magnetPointX)) / magnetPointX_width;
            // オフセット更新
            offset = magnetPointX_offset;
            priceValue = magnet_PriceValue;
        } else {
            // Without a snap the price is the one at the point's Y.
            priceValue = scaleCalculator.getScreenYToDataDetailDoubleValue(p.y, scaleReverse);
        }

        // With valueInitFlg false only the time position moves and the stored price stays.
        if (isStart) {
            // 開始位置を保持
            tl.setStartPointDateTime(date);
            tl.setStartPointDayCount(price.getSequence());
            tl.setStartPointRatio(ratio);
            // オフセット更新
            tl.setStartPointOffset(offset);

            // 価格値を更新する場合
            if (valueInitFlg) {
                tl.setStartPointNumber(priceValue);
            }
        } else {
            // 終点位置を保持
            tl.setEndPointDateTime(date);
            tl.setEndPointDayCount(price.getSequence());
            tl.setEndPointRatio(ratio);
            // オフセット更新
            tl.setEndPointOffset(offset);

            // 価格値を更新する場合
            if (valueInitFlg) {
                tl.setEndPointNumber(priceValue);
            }
        }
    }
	
    /**
     * Bar data for the averaged-candle view, set from outside; used only by the Koma index
     * helpers.
     */
    private ChartPrice[] pricesKoma;

    /**
     * While paused, database change notifications are ignored, so the list is not reloaded until a
     * notification arrives after pause ends.
     */
    private boolean isPause = false; // 一時停止

    /**
     * トレンドラインの編集
     */
    private synchronized void editTrendLineAllPoint(WrappedTrendLineData editTlData, MouseEvent e, boolean send) {

	// Moves a whole line, and for shapes all sibling sides, so every end is at mouse + its stored
	// offset.
	if (editTlData == null) {
	    return;
	}

	Point p = e.getPoint();

	// 現状の座標をマウスが動いた量を加算
	int ax = (int) editTlData.getMoveStartPointX() + p.x - (int) editTlData.getMoveStartPointX();
	// The move-start terms cancel, so ax and ay are the mouse position; ends are placed at ax/ay
	// plus their offsets.
	int ay = (int) editTlData.getMoveStartPointY() + p.y - (int) editTlData.getMoveStartPointY();

	// shiftキーが押されている場合の処理
	if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
	    // With Shift the move is constrained: vertical lines keep the press Y, horizontal lines
	    // the press X.
	    if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.VERTICAL)) {
		ay = (int) editTlData.getMoveStartPointY();
	    } else if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.HORIZON)) {
		ax = (int) editTlData.getMoveStartPointX();
	    } else {
		// Other lines lock the axis that moved less from the press point; e.g. 30 px across and 5
		// px down keeps the press Y.
		if (Math.abs(Math.abs((int) editTlData.getMoveStartPointX()) - Math.abs(p.x)) > Math.abs(Math.abs((int) editTlData.getMoveStartPointY()) - Math.abs(p.y))) {
		    ay = (int) editTlData.getMoveStartPointY();
		} else {
		    ax = (int) editTlData.getMoveStartPointX();
		}
	    }
	}

	// New end positions before any data conversion.
	Point ps = new Point((int) editTlData.getMoveOffsetStartPointX() + ax, (int) editTlData.getMoveOffsetStartPointY() + ay);
	Point pe = new Point((int) editTlData.getMoveOffsetEndPointX() + ax, (int) editTlData.getMoveOffsetEndPointY() + ay);

	// The move is refused for this event when the line would leave the panel (3 px inset) or when
	// both ends fall outside the price data.
	if (!checkIncludesPoint(ps, pe)) {
	    return;
	}

	// The line stays where the previous event put it.
	if (!checkIncludesDateTimePoint(ps, pe)) {
	    return;
	}

	CopyOnWriteArrayList<WrappedTrendLineData> wTlData = null;

	// For shapes each sibling side must also stay within the data; if one fails the whole move is
	// dropped for this event, so the shape never comes apart.
	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getTriangleKey();
	    int nc = editTlData.getTrendLineData().getTriangleClickCnt();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		// Siblings share the key and have a different click count.
		if (nk == wTrendLineData.get(i).getTrendLineData().getTriangleKey() && nc != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);

		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			return;
		    }

		    wTlData.add(currentTlData);
		}
	    }

	    // Siblings move only after all have passed the check.
	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getSquareKey();
	    int nc = editTlData.getTrendLineData().getSquareClickCnt();
	    // The type check uses editingTrendLineData's type, the same line in a select-mode move.
	    ChartConstants.TrendLineType tl = editingTrendLineData.getTrendLineData().getLineType();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (tl.equals(wTrendLineData.get(i).getTrendLineData().getLineType()) && nk == wTrendLineData.get(i).getTrendLineData().getSquareKey()
			&& nc != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getPentagonKey();
	    int nc = editTlData.getTrendLineData().getPentagonClickCnt();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (nk == wTrendLineData.get(i).getTrendLineData().getPentagonKey() && nc != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }

	}

	// Expansion legs are also checked against the panel edge, not only against the data.
	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getExpansionKey();
	    int nc = editTlData.getTrendLineData().getExpansionClickCnt();
	    ChartConstants.TrendLineType tl = editTlData.getTrendLineData().getLineType();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (tl.equals(wTrendLineData.get(i).getTrendLineData().getLineType()) && nk == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
			&& nc != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		    Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		    // Either leg leaving the panel stops the move.
		    if (!checkIncludesPoint(psa, pea)) {
			return;
		    }

		    if (!checkIncludesDateTimePoint(psa, pea)) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	// 座標の始点、終点を更新
	editTrendLineStartOrEndPoint(editTlData, ps, true, false, send);
	// Finally the line itself; price updates follow send, which is false on the first call so only
	// times are re-derived.
	editTrendLineStartOrEndPoint(editTlData, pe, false, false, send);
    }

    private boolean checkIncludesPoint(Point ps, Point pe) {
	// Accepts the segment when either end lies inside the panel bounds shrunk by 3 px on each
	// side, or the segment crosses them.
	Line2D.Double tls = new Line2D.Double(ps, pe);
	Rectangle r = getBounds();
	// grow with -3 trims 3 px from every side.
	r.grow(-3, -3);

	// 交差点が非表示の場合、画面内の座標があればoKとする
	if (r.contains(ps) || r.contains(pe) || tls.intersects(r)) {
	    return true;
	}
	return false;
    }

    private boolean checkIncludesDateTimePoint(Point ps, Point pe) {
	// Non-horizontal lines need at least one end over a bar of the loaded data; horizontal lines
	// depend only on price.
	int si = convertPointToChartPriceIndex(ps);
	int se = convertPointToChartPriceIndex(pe);

	// 水平線は日時関係なし
	if (!ChartConstants.TrendLineType.HORIZON.equals(editingTrendLineData.getTrendLineData().getLineType())) {

	    // 座標の始点、終点が表示時間内に存在しないなら範囲外とする
	    if (si > prices.length - 1 || si < 0) {
		// Both ends must be outside the data for the move to be refused.
		if (se > prices.length - 1 || se < 0) {
		    return false;
		}
	    }
	}
	// The type checked is that of editingTrendLineData.
	return true;
    }

    /**
     * Triangle, expansion and square commits all reduce to the common commit.
     */
    private void drawTriangleModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    private void drawExpansionModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    private void drawSquareModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    /**
     * Prepares the next pentagon segment's start and commits the current one.
     */
    private void drawPentagonModeMousePress(MouseEvent e) {
	// After the second press the next segment starts at the current one's start, otherwise at its
	// end.
	if (pentagonClickCnt == 2) {
	    transferPointDateTime = editingTrendLineData.getTrendLineData().getStartPointDateTime();
	    transferPointDayCount = editingTrendLineData.getTrendLineData().getStartPointDayCount();
	    transferPointRatio = editingTrendLineData.getTrendLineData().getStartPointRatio();
	    transferPointNumber = editingTrendLineData.getTrendLineData().getStartPointNumber();
	    transferPointOffset = editingTrendLineData.getTrendLineData().getStartPointOffset();
	} else {
	    transferPointDateTime = editingTrendLineData.getTrendLineData().getEndPointDateTime();
	    transferPointDayCount = editingTrendLineData.getTrendLineData().getEndPointDayCount();
	    transferPointRatio = editingTrendLineData.getTrendLineData().getEndPointRatio();
	    transferPointNumber = editingTrendLineData.getTrendLineData().getEndPointNumber();
	    transferPointOffset = editingTrendLineData.getTrendLineData().getEndPointOffset();
	}
	// transferFlg makes drawModeMouseDraged start the next segment from the transfer point.
	transferFlg = true;
	// The commit follows so the transfer data are read before the edit line is replaced.
	drawModeMouseReleased(e);
    }

    /**
     * ドローモード(描画中)のマウスリリース
     */
    private void drawModeMouseReleased(MouseEvent e) {

	// Commits only a line whose end was being drawn; other states are left alone.
	if (editingTrendLineData.isEndPointMoving()) {

	    // Clearing every flag freezes the line as a stored object.
	    editingTrendLineData.setAllFlag(false);
	    wTrendLineData.add(editingTrendLineData);
	    // A fresh edit line is needed so the next drawing does not change the committed one.
	    editingTrendLineData = new WrappedTrendLineData();

	    // The database receives the new list.
	    fireTrendLineChanged();
	}
    }

    /**
     * 表示必要の ChartPrice を取得
     *
     * @param p
     * @return
     */
    protected int convertPointToChartPriceIndex(Point p) {

	// Without prices every point maps to 0.
	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	int index = 0;

	if (p != null) {
	    // Pointの座標からデフォルト値から補間されたbarlineDataIndexを取得
	    index = scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(p.x);
	}

	// The result is absolute in prices and not clamped, so callers compare it with prices.length
	// or pass it to getChartPriceIndexOffset.
	index += viewFrom;

	return index;
    }

    /**
     * 座標から表示必要の ChartPrice を取得
     * 
     * @param x
     *            座標x
     * @return
     */
    protected int convertPointToChartPriceIndex(int x) {

	// Same mapping for a bare X coordinate.
	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	return scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(x) + viewFrom;
    }

    /**
     * PricesIndexのオーバーを判定
     *
     * @param index
     * @return オーバーオフセット インデックスが範囲内のときは０、範囲外のときはオーバー分のオフセット値を返す
     */
    protected int getChartPriceIndexOffset(int index) {

	// Without prices the offset is 0.
	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	// A negative index is returned as is, as a negative offset; e.g. -3 gives -3.
	if (index < 0) {
	    return index;
	}

	// Past the last bar the excess is returned; e.g. with 100 prices index 104 gives 5 and index
	// 50 gives 0.
	int pindex = prices.length - 1;

	if (index > pindex) {
	    return index - pindex;
	}

	// indexが範囲内ならばオーバーなし
	return 0;
    }

    /**
     * PricesIndexのオーバーを判定
     *
     * @param index
     * @return オーバーオフセット インデックスが範囲内のときは０、範囲外のときはオーバー分のオフセット値を返す
     */
    protected int getChartPriceKomaIndexOffset(int index) {

	// Same rule over the averaged-candle data.
	if (pricesKoma == null) {
	    return 0; // データがない場合は何もしない
	}

	if (index < 0) {
	    return index;
	}

	int pindex = pricesKoma.length - 1;

	if (index > pindex) {
	    return index - pindex;
	}

	// indexが範囲内ならばオーバーなし
	return 0;
    }

    /**
     * 表示必要の ChartPrice を取得
     *
     * @param index
     * @return
     */
    protected ChartPrice getChartPriceFromIndexOffset(int index, int offset) {

	// Without prices there is no bar.
	if (prices == null) {
	    return null; // データがない場合は何もしない
	}

	// A negative offset clamps to the first bar.
	if (offset < 0) {
	    return prices[0];
	}

	ChartPrice cp;

	int pindex = prices.length - 1;

	// A positive offset clamps to the last bar; with offset 0 the index is used directly and must
	// be in range.
	if (offset > 0) {
	    return prices[pindex];
	}

	// indexが範囲内ならばオーバーなし
	cp = prices[index];

	return cp;
    }

    /**
     * 表示必要の ChartPrice(Koma) を取得
     *
     * @param index
     * @return
     */
    protected ChartPrice getChartPriceKomaFromIndexOffset(int index, int offset) {

	// Same rule over the averaged-candle data.
	if (pricesKoma == null) {
	    return null; // データがない場合は何もしない
	}

	if (offset < 0) {
	    return pricesKoma[0];
	}

	ChartPrice cp;

	int pindex = pricesKoma.length - 1;

	if (offset > 0) {
	    return pricesKoma[pindex];
	}

	// indexが範囲内ならばオーバーなし
	cp = pricesKoma[index];

	return cp;
    }

    /**
     * 全ラインの選択解除
     */
    private void clearAllSelect() {

	// Clears rollover and selection on every line, repainting only when something was set.
	int wcnt = wTrendLineData.size();

	if (wcnt < 1) {
	    return;
	}

	boolean paint = false;

	for (int i = 0; i < wcnt; i++) {
	    WrappedTrendLineData wTlData = wTrendLineData.get(i);
	    if (wTlData.isRollOver() || wTlData.isSelection()) {
		paint = true;
	    }
	    wTlData.setRollOver(false);
	    wTlData.setSelection(false);
	}

	// Repaint only if any highlight was cleared.
	if (paint) {
	    this.repaint();
	}
    }

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {

	// Only a temporary focus loss clears selection; a permanent loss keeps it.
	if (!e.isTemporary()) {
	    return;
	}

	clearAllSelect();
    }

    @Override
    public void statusChanged(TrendLineStatusChangeEvent e) {
	// A tool change clears highlights and sets the tool's cursor, or the default cursor when
	// drawing is off.
	clearAllSelect();

	// The tool cursor id comes from getNowTypeCursorId.
	if (trendLinePropertyValue.isTrendLineEnabled()) {
	    changeCursor(getNowTypeCursorId());
	} else {
	    changeCursor(0);
	}
    }

    // カーソルIDのセット
    private int getNowTypeCursorId() {
	// Drawing tools map to 1, the eraser to 6 and select to 0.
	int id = 0;

	// Every drawing tool shares id 1.
	switch (trendLinePropertyValue.getTrendLineType()) {
	case HORIZON:
	case VERTICAL:
	case FIBONACCI_RETRACEMENT:
	case FIBONACCI_ARC:
	case FIBONACCI_FAN:
	case FIBONACCI_TIMEZONE:
	case STRAIGHT:
	case CIRCLE:
	case TRIANGLE:
	case SQUARE:
	case PENTAGON:
	case MEASURE:
	case FIBONACCI_EXPANSION:
	    id = 1; // グー
	    break;
	case LINE_SELECT:
	    break;
	case ERASER:
	    id = 6;
	    break;
	}
	return id;
    }

    private void changeCursor(int mode) {

	// Cursors are set on the component three levels above the listening one; ids 2 to 5 and 7 show
	// the hand cursor and every other id the inherited default.
	Component com = mouseListenerAddComponent.getParent().getParent().getParent();
	switch (mode) {
	case 0:
	    com.setCursor(null);
	    break;
	case 1:
	    com.setCursor(null);
	    break;
	case 2:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 3:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 4:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 5:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 6:
	    com.setCursor(null);
	    break;
	case 7:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	default:
	    com.setCursor(null);
	    break;
	}
    }

    private void changeHandCursor(String cursorFile) {

	// The grab cursor is shown for hand_guu; anything else restores the default.
	Component com = mouseListenerAddComponent.getParent().getParent().getParent();
	switch (cursorFile) {
	case "hand_guu":
	    com.setCursor(cursor_guu);
	    break;
	case "cursor":
	    com.setCursor(null);
	    break;
	default:
	    com.setCursor(null);
	    break;
	}
    }

    @Override
    public ChartDatabaseKey getChartDatabaseKey() {
	// The key of the commodity and bar type currently shown.
	return commodityValue.getKey();
    }

    /**
     * Trend Line DB にデータが変更された旨を通知
     */
    private void fireTrendLineChanged() {
	// Pushes the whole current list for this commodity to the database, with this panel as the
	// source.
	trendLineDB.setTrendLineDatas(getTrendLineDatas(), commodityValue.getKey(), this);
    }

    /**
     * Wrapped Trend Line DataのCopyOnWriteArrayListを返しても、その中身は参照（ポインタ）のためシャローコピーである点に留意すること！
     * 
     * @return wTrendLineDataのCopyOnWriteArrayListつまり最深のTrendLineDataのCopyOnWriteArrayList（シャローコピー）
     */
    public CopyOnWriteArrayList<TrendLineData> getTrendLineDatas() {

	// The TrendLineData objects themselves are shared with the wrappers; only the list is new.
	CopyOnWriteArrayList<TrendLineData> tlds = new CopyOnWriteArrayList<>();

	for (WrappedTrendLineData wtl : wTrendLineData) {
	    if (wtl == null) {
		continue;
	    }
	    tlds.add(wtl.getTrendLineData());
	}

	return tlds;
    }

    /**
     * TrendLineDB からデータが変更された旨を通知
     */
    @Override
    synchronized public void trendLineDataChanged(TrendLineListener src) {

	// Rebuilds the wrapped list from the database's list for this commodity, dropping screen state
	// such as selection, then recomputes coordinates.
	if (trendLineDB == null) {
	    return;
	}

	// Pausing drops the notification rather than deferring it.
	if (isPause) {
	    // 一時停止中は何もしない
	    return;
	}

	// No list for this commodity leaves the current lines as they are.
	CopyOnWriteArrayList<TrendLineData> tlds = trendLineDB.getTrendLineDatas(commodityValue.getKey());

	// nulled checkで対応
	if (tlds == null) {
	    return;
	}

	// TrendLineDataをwTrendLineDataにコピー
	wTrendLineData.clear();

	// Triangle, square and expansion keys only rise, but pentagonKey is recomputed from 0 and set
	// one past the highest stored key, because it is used directly by the next pentagon.
	pentagonKey = 0;
	for (TrendLineData tld : tlds) {

	    if (tld == null) {
		continue;
	    }

	    WrappedTrendLineData wtld = new WrappedTrendLineData();
	    wtld.setTrendLineData(tld);
	    wTrendLineData.add(wtld);

	    // wtldのTriangleKey、SquareKeyが大きい方をTriangleKey、SquareKeyとする
	    if (triangleKey < wtld.getTrendLineData().getTriangleKey()) {
		triangleKey = wtld.getTrendLineData().getTriangleKey();
	    }

	    if (squareKey < wtld.getTrendLineData().getSquareKey()) {
		squareKey = wtld.getTrendLineData().getSquareKey();
	    }

	    if (expansionKey < wtld.getTrendLineData().getExpansionKey()) {
		expansionKey = wtld.getTrendLineData().getExpansionKey();
	    }

	    if (pentagonKey < wtld.getTrendLineData().getPentagonKey()) {
		pentagonKey = wtld.getTrendLineData().getPentagonKey();
	    }
	}
	// One past the highest so the next pentagon does not share a key with a stored one.
	pentagonKey += 1;

	// wTrendLineData内の座標更新
	for (WrappedTrendLineData wtl : wTrendLineData) {
	    if (wtl == null) {
		continue;
	    }
	    // New wrappers start without coordinates, so each is positioned from its data.
	    updateTrendLineCoordinate(wtl);
	}

	repaint();
    }

    @Override
    public void commodityChanged(ChartCommodityEvent cce) {
    }

    /**
     * 銘柄選択タイプの変更
     */
    @Override
    public void selectTypeChanged(ChartCommodityEvent cce) {
    }

    @Override
    public void initializedDataRecived(PriceDataReciveEvent pre) {

	// チャートキーが設定されている場合
	if (commodityValue.getKey() != null) {

	    // The reload is posted to the Swing event thread, where the mouse handlers also run.
	    SwingUtilities.invokeLater(new Runnable() {

		@Override
		public void run() {

		    // とにかく初期化
		    wTrendLineData.clear();

		    // TrendLineDB からデータを引き出す
		    trendLineDataChanged(null);
		}
	    });
	}
    }

    @Override
    public void updateDataRecived(PriceDataReciveEvent pre) {
    }

    @Override
    public void pause(boolean pause) {
	// See trendLineDataChanged for the effect.
	isPause = pause;
    }

	
	/**
	 * Snapshot of one zoom level: bar count, left and right index, price range and the scale kind
	 * flags.
	 */
	class ZoomAreaHistory {
		private int viewCount = 0;
		private int leftPoint_X = 0; // 左端のx点
		private int rightPoint_X = 0; // 右端のx点
		
		private boolean autoScaleFlg = false; // オートスケールのフラグ
		private boolean pipsScaleFlg = false;
		private MinMaxNumber minmax = new MinMaxNumber(ZTNumber
				.minValue(), ZTNumber.maxValue());
				// 価格軸の上下値

		public ZoomAreaHistory(int viewCount, int leftPoint_X,
				int rightPoint_X, MinMaxNumber range) {
			super();
			this.viewCount = viewCount;
			this.leftPoint_X = leftPoint_X;
			this.rightPoint_X = rightPoint_X;
			// When either bound's getFPoint is negative the full ZTNumber range is stored instead.
			int mi = range.getMin().getFPoint();
			int ma = range.getMax().getFPoint();
			// Otherwise each bound is rebuilt from its own text at its own decimal places, so the
			// stored range is a separate copy of the values.
			if (mi >= 0 && ma >= 0) {
				this.minmax = new MinMaxNumber(
						new ZTNumber(range.getMin().toString(range.getMin().getFPoint())), 
						new ZTNumber(range.getMax().toString(range.getMax().getFPoint()))
						);
			} else {
				this.minmax = new MinMaxNumber(ZTNumber.minValue(), 
						ZTNumber.maxValue()
						);
			}
		}

		public ZoomAreaHistory(int viewCount, int leftPoint_X,
				int rightPoint_X, MinMaxNumber range, boolean autoScaleFlg, boolean pipsScaleFlg) {
			super();
			this.viewCount = viewCount;
			this.leftPoint_X = leftPoint_X;
			this.rightPoint_X = rightPoint_X;
			int mi = range.getMin().getFPoint();
			int ma = range.getMax().getFPoint();
			if (mi >= 0 && ma >= 0) {
				this.minmax = new MinMaxNumber(
						new ZTNumber(range.getMin().toString(range.getMin().getFPoint())), 
						new ZTNumber(range.getMax().toString(range.getMax().getFPoint()))
						);
			} else {
				this.minmax = new MinMaxNumber(ZTNumber.minValue(), 
						ZTNumber.maxValue()
						);
			}
			this.autoScaleFlg = autoScaleFlg;
			this.pipsScaleFlg = pipsScaleFlg;
		}
		
		/**
		 * This constructor stores the given bounds as they are, without the rebuild.
		 */
		public ZoomAreaHistory(int viewCount, int leftPoint_X,
				int rightPoint_X, ZTNumber min, ZTNumber max, boolean autoScaleFlg, boolean pipsScaleFlg) {
			super();
			this.viewCount = viewCount;
			this.leftPoint_X = leftPoint_X;
			this.rightPoint_X = rightPoint_X;
			// Used when history is restored through createZoomAreaHistory.
			this.minmax = new MinMaxNumber(min, max);				
			this.autoScaleFlg = autoScaleFlg;
			this.pipsScaleFlg = pipsScaleFlg;
		}

		public int getViewCount() {
			return viewCount;
		}

		public int getLeftPoint_X() {
			return leftPoint_X;
		}

		public int getRightPoint_X() {
			return rightPoint_X;
		}
		
		public boolean getAutoScaleFlg() {
			return autoScaleFlg;
		}
		
		public MinMaxNumber getMinmax() {
			return minmax;
		}

		public boolean isPipsScaleFlg() {
			return pipsScaleFlg;
		}

		public void setPipsScaleFlg(boolean pipsScaleFlg) {
			this.pipsScaleFlg = pipsScaleFlg;
		}
	}

	
	/**
	 * Delete key: removes the selected line and its shape siblings, unless a move or endpoint edit
	 * is in progress.
	 */
	class DeleteAction extends AbstractAction {

		DeleteAction() {
			super("delete");
		}

		@Override
	  	public void actionPerformed(ActionEvent e) {
	  		// A move in progress is left alone.
	  		if (editingTrendLineData.isAllMoving() || editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {

	  		} else {
	  			deleteLine();
	  			
	  		}
	  	}
	}

	/**
	 * Esc: cancels the drawing in progress and sets pushEscFlg, which blocks drawing drags until
	 * the next move, press or release.
	 */
	class DrawCancelAction extends AbstractAction {

		DrawCancelAction() {
			super("cancel");
		}

		@Override
	  	public void actionPerformed(ActionEvent e) {
	  		resetEditingTrendLine();
	  		
	  		// The latch is set after the cancel so it applies to the drag that follows.
	  		pushEscFlg = true;
	  	}

	}

	/**
	 * Zoom level count; -1 when not zoomed.
	 */
	public int getNowMaxIndex() {
		return nowMaxIndex;
	}

	/**
	 * Pre-zoom state accessors used to save and restore the zoom outside this panel.
	 */
	public int getCount_FP_preZoom() {
		return count_FP_preZoom;
	}

	public void setCount_FP_preZoom(int count_FP_preZoom) {
		this.count_FP_preZoom = count_FP_preZoom;
	}

	public boolean isPriceAxisAuto_FP_preZoom() {
		return isPriceAxisAuto_FP_preZoom;
	}

	public void setPriceAxisAuto_FP_preZoom(boolean isPriceAxisAuto_FP_preZoom) {
		this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto_FP_preZoom;
	}

	public ZTNumber getPriceAxisUpper_FP_preZoom() {
		return priceAxisUpper_FP_preZoom;
	}

	public void setPriceAxisUpper_FP_preZoom(ZTNumber priceAxisUpper_FP_preZoom) {
		this.priceAxisUpper_FP_preZoom = priceAxisUpper_FP_preZoom;
	}

	public ZTNumber getPriceAxisLower_FP_preZoom() {
		return priceAxisLower_FP_preZoom;
	}

	public void setPriceAxisLower_FP_preZoom(ZTNumber priceAxisLower_FP_preZoom) {
		this.priceAxisLower_FP_preZoom = priceAxisLower_FP_preZoom;
	}

	public int getLeftPoint_X_FP_preZoom() {
		return leftPoint_X_FP_preZoom;
	}

	public void setLeftPoint_X_FP_preZoom(int leftPoint_X_FP_preZoom) {
		this.leftPoint_X_FP_preZoom = leftPoint_X_FP_preZoom;
	}

	public int getRightPoint_X_FP_preZoom() {
		return rightPoint_X_FP_preZoom;
	}

	public void setRightPoint_X_FP_preZoom(int rightPoint_X_FP_preZoom) {
		this.rightPoint_X_FP_preZoom = rightPoint_X_FP_preZoom;
	}

	public F1ChartConst.ChartType getChartType() {
		return chartType;
	}

	public void setChartType(F1ChartConst.ChartType chartType) {
		this.chartType = chartType;
	}
	
	public int getViewFrom() {
		return viewFrom;
	}

	public void setViewFrom(int viewFrom) {
		this.viewFrom = viewFrom;
	}

	public int getViewTo() {
		return viewTo;
	}

	public void setViewTo(int viewTo) {
		this.viewTo = viewTo;
	}

	public ChartPrice[] getPricesKoma() {
		return pricesKoma;
	}

	public void setPricesKoma(ChartPrice[] pricesKoma) {
		this.pricesKoma = pricesKoma;
	}
	
	/**
	 * These accessors read the first history entry, the pre-zoom state; at least one zoom must be
	 * recorded.
	 */
	public int getZoomAreaHistory_viewCount() {
		return zoomAreaHis.get(0).getViewCount();
	}
	
	public int getZoomAreaHistory_leftPoint_X() {
		return zoomAreaHis.get(0).getLeftPoint_X();
	}
	
	public int getZoomAreaHistory_rightPoint_X() {
		return zoomAreaHis.get(0).getRightPoint_X();
	}
	
	public boolean getZoomAreaHistory_autoScaleFlg() {
		return zoomAreaHis.get(0).getAutoScaleFlg();
	}

	public boolean getZoomAreaHistory_pipsScaleFlg() {
		return zoomAreaHis.get(0).isPipsScaleFlg();
	}
	
	/**
	 * Rebuilds both bounds from text at their decimal places, so the caller gets a separate copy.
	 */
	public MinMaxNumber getZoomAreaHistory_minmax() {
		return new MinMaxNumber(new ZTNumber(zoomAreaHis.get(0).getMinmax().getMin()
				.toString(zoomAreaHis.get(0).getMinmax().getMin().getFPoint())), new ZTNumber(
				zoomAreaHis.get(0).getMinmax().getMax()
						.toString(zoomAreaHis
													.get(0)
													.getMinmax()
													.getMax().getFPoint())));
	}
	
	/**
	 * Restores zoom history from outside: sets the level counter, appends an entry, and recomputes
	 * the pre-zoom scale values from the current property settings.
	 */
	public void createZoomAreaHistory(int nowMaxIndex, int viewCount, int leftPoint_X,
			int rightPoint_X, ZTNumber min, ZTNumber max, boolean isPriceAxisAuto_FP_preZoom, boolean isPriceAxisPips_FP_preZoom) {
		this.nowMaxIndex = nowMaxIndex;

		this.zoomAreaHis.add(new ZoomAreaHistory(viewCount, leftPoint_X, rightPoint_X, min, max, isPriceAxisAuto_FP_preZoom,
				isPriceAxisPips_FP_preZoom));

		// The pre-zoom flags take the given values.
		this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto_FP_preZoom;
		this.isPriceAxisPips_FP_preZoom = isPriceAxisPips_FP_preZoom;
		// PIPS takes the above and below settings, anything else the manual min and max.
		if (this.isPriceAxisPips_FP_preZoom) {
			this.priceAxisUpper_FP_preZoom = new ZTNumber(chartPropertyManager
					.getValues().getAbove());
			this.priceAxisLower_FP_preZoom = new ZTNumber(chartPropertyManager
					.getValues().getBellow());
		} else {
			this.priceAxisUpper_FP_preZoom = new ZTNumber(
					chartPropertyManager.getValues().getManualVerticalMinMax()
							.getMax());
			this.priceAxisLower_FP_preZoom = new ZTNumber(
					chartPropertyManager.getValues().getManualVerticalMinMax()
							.getMin());
		}

		// The X range is taken from this panel's current viewFrom and viewTo, not from the
		// arguments.
		this.count_FP_preZoom = viewCount;
		this.leftPoint_X_FP_preZoom = viewFrom;
		this.rightPoint_X_FP_preZoom = viewTo;
	}
	
	/**
	 * Makes the next press register this viewport again and recompute the shape keys.
	 */
	public void offClickChartFlg() {		
		clickChartFlg = false;
	}

	/**
	 * Called when another viewport becomes active: keys are rechecked on the next press and any
	 * drawing in progress here is cancelled.
	 */
	@Override
	public void changeTrendLineViewport() {
		clickChartFlg = false;
		resetEditingTrendLine();		
	}

	/**
	 * Ends a pentagon chain from outside: the edited segment is discarded while committed ones
	 * stay, the state resets and the next pentagon gets a new key.
	 */
	@Override
    public void confirmPentgonLine() {
    	if (editingTrendLineData.getTrendLineData().getLineType() == null) {
			return;
		}
    	// Other types in progress are left untouched.
    	if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
    		editingTrendLineData = new WrappedTrendLineData();
    		pentagonClickCnt = 0;
    		editingPentagonFlg = false;    		
    		pentagonMouseMoveFlg = false;
    		transferFlg = false;
    		pentagonMouseDragFlg = false;
    		pentagonKey++;
    		fireTrendLineChanged();
    	}
    }
    
	@Override
	public void boxXChanged(ChartPropertiesEvent event) {
		// nothing to do
    }

	public boolean isPriceAxisPips_FP_preZoom() {
		return isPriceAxisPips_FP_preZoom;
	}

	public void setPriceAxisPips_FP_preZoom(boolean isPriceAxisPips_FP_preZoom) {
		this.isPriceAxisPips_FP_preZoom = isPriceAxisPips_FP_preZoom;
	}

	// ------------------------------------------------------------------------
	// 生成・ビューポート
	// ------------------------------------------------------------------------

	/** ビューポート識別子 */
	public static final ChartConstants.ViewportType identifier = ChartConstants.ViewportType.TRENDLINE_PLOT;

	/** 縦軸情報 */
	private final ChartViewComponent.ChartViewDetailManager chartViewDetailManager;

	/**
	 * コンストラクタ
	 *
	 * @param chartManager チャート管理
	 * @param mouseListenerAddComponent マウス操作を受けるコンポーネント
	 * @param chartViewDetailManager 縦軸情報
	 */
	public ChartTrendLineViewport(ChartManager chartManager, JComponent mouseListenerAddComponent,
			ChartViewComponent.ChartViewDetailManager chartViewDetailManager) {
		// Wires the panel to the chart: scale calculator, property and commodity managers, the
		// trend-line database and its listeners, and the mouse, focus and key handling of the
		// listening component.
		this.chartManager = chartManager;
		this.chartViewDetailManager = chartViewDetailManager;
		this.mouseListenerAddComponent = mouseListenerAddComponent;
		// Each viewport has its own scale calculator, driven by calculationScale.
		this.scaleCalculator = chartManager.createScaleCalculator();
		this.chartPropertyManager = chartManager.getChartPropertyManager();
		this.commodityValue = chartManager.getChartCommodityManager().getChartCommodityValue();
		this.trendLineDB = chartManager.getChartTrendLineDatabase();
		// The shared property value decides the current tool, colour, thickness, interval, magnet
		// and zoom modes.
		this.trendLinePropertyValue = chartManager.getTrendLinePropertyManager().getTrendLinePropertyValue();
		// 編集中の線なし
		this.editingTrendLineData = new WrappedTrendLineData();

		// No layout and not opaque, so the chart below shows through.
		setLayout(null);
		setOpaque(false);

		// The grab cursor needs an icon registered under cursor.hand.guu in UIManager; without it
		// cursor_guu stays null.
		ImageIcon guu = (ImageIcon) UIManager.getIcon("cursor.hand.guu");
		if (guu != null) {
			cursor_guu = Toolkit.getDefaultToolkit().createCustomCursor(guu.getImage(), new Point(), "hand_guu");
		}

		// Initial range from the property manager; allCalculation refreshes it.
		viewFrom = chartPropertyManager.getValues().getFrom();
		viewTo = chartPropertyManager.getValues().getTo();
		viewCount = chartPropertyManager.getValues().getViewCount();

		// The panel listens to chart properties, commodity changes, tool changes and database
		// changes.
		chartPropertyManager.addChartPropertiesEventListener(this);
		chartPropertyManager.setTrendLineView(this);
		chartManager.getChartCommodityManager().addChartPropertiesEventListener(this);
		chartManager.getTrendLinePropertyManager().addTrendLineStatusChangeEventListener(this);
		trendLineDB.addTrendLineListener(this);

		// Mouse input comes from the listening component, not this panel.
		mouseListenerAddComponent.addMouseListener(this);
		mouseListenerAddComponent.addMouseMotionListener(this);
		mouseListenerAddComponent.addMouseWheelListener(this);
		mouseListenerAddComponent.addFocusListener(this);
		// Focusable so focus events, and with them focusLost, reach this panel.
		mouseListenerAddComponent.setFocusable(true);

		// Deleteキーで選択中の線を削除、ESCキーで描画中の線を取り消す
		InputMap inputMap = mouseListenerAddComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Bindings use WHEN_IN_FOCUSED_WINDOW, so Delete and Esc work whenever the window has
		// focus.
		ActionMap actionMap = mouseListenerAddComponent.getActionMap();
		// The action names link the keys to DeleteAction and DrawCancelAction.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		actionMap.put("delete", new DeleteAction());
		actionMap.put("cancel", new DrawCancelAction());
	}

	@Override
	public void dispose() {
		// Unregisters the property, commodity and database listeners and the mouse and focus
		// listeners.
		chartPropertyManager.removeChartPropertiesEventListener(this);
		chartManager.getChartCommodityManager().removeChartPropertiesEventListener(this);
		trendLineDB.removeTrendLineListener(this);
		mouseListenerAddComponent.removeMouseListener(this);
		mouseListenerAddComponent.removeMouseMotionListener(this);
		mouseListenerAddComponent.removeMouseWheelListener(this);
		mouseListenerAddComponent.removeFocusListener(this);
	}

	@Override
	public void addTechnical(TechnicalDataCalculation calculation) {
		// Technicals set both the scale direction here and the min/max in allCalculation.
		if (calculation == null) {
			return;
		}
		calculations.put(calculation.getIdentifier(), calculation);
		// The direction is recomputed from all registered technicals after each change.
		scaleReverse = isScaleReverseTechnical();
	}

	@Override
	public void removeTechnical(ChartConstants.Technicals technical) {
		if (technical == null) {
			return;
		}
		calculations.remove(technical);
		scaleReverse = isScaleReverseTechnical();
	}

	@Override
	public void removeAllTechnical() {
		calculations.clear();
		scaleReverse = isScaleReverseTechnical();
	}

	/** 目盛を反転するテクニカルがあるか */
	private boolean isScaleReverseTechnical() {
		// One scale-reversing technical is enough to reverse the scale.
		for (ChartConstants.Technicals technical : calculations.keySet()) {
			if (technical != null && technical.isScaleReverse()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateViewport() {
		// Recomputes scale and coordinates before repainting.
		allCalculation();
		repaint();
	}

	@Override
	public void updateFontSize() {
		repaint();
	}

	@Override
	public ChartConstants.ViewportType getIdentifier() {
		return identifier;
	}

	@Override
	public void setPriceDatas(ChartPrice[] prices) {
		// The array is stored as given; coordinates update on the next allCalculation.
		this.prices = prices;
	}

	@Override
	public void doLayout() {
		// Layout changes the size, so scale and coordinates are recomputed.
		allCalculation();
	}

	/**
	 * 表示範囲と縦軸の最大最小値を求め、トレンドラインの座標を更新する。<br>
	 * 縦軸はチャートと同じく表示設定(固定・PIPS・オート)に従う。
	 */
	private synchronized void allCalculation() {
		// Refreshes the view range, then computes the scale and line coordinates.
		viewFrom = chartPropertyManager.getValues().getFrom();
		viewTo = chartPropertyManager.getValues().getTo();
		viewCount = chartPropertyManager.getValues().getViewCount();
		// With no technicals nothing after the range is recomputed, so scale and coordinates keep
		// their earlier values.
		if (calculations.isEmpty()) {
			return;
		}
		// The technicals' own min/max over the visible range.
		MinMaxNumber minmax = CalculationUtilities.calclationMinMax(calculations, viewFrom, viewTo,
				chartPropertyManager, chartManager.getTechnicalsManager(), chartViewDetailManager);
		// A viewport tied to the chart's vertical settings follows them: MANUAL uses the shown
		// min/max, PIPS a range around the last price, anything else the auto range with
		// percentage margins.
		if (chartViewDetailManager.isDependence()) {
			if (ChartConstants.VerticalScaleType.MANUAL.equals(chartPropertyManager.getValues().getScaleType())) {
				minMaxNumber.set(chartPropertyManager.getValues().getShowMinMax());
			} else if (ChartConstants.VerticalScaleType.PIPS.equals(chartPropertyManager.getValues().getScaleType())) {
				// PIPS needs prices, a key and the currency master; without them the previous
				// min/max stays.
				if (prices != null && prices.length > 0 && commodityValue.getKey() != null
						&& chartManager.getToolKit() != null && chartManager.getToolKit().getCurrencyMaster() != null) {
					STCurPair pair = chartManager.getToolKit().getCurrencyMaster()
							.getCommodity(commodityValue.getKey().getCommodity().getZodiaCode());
					minMaxNumber.set(CalculationUtilities.calclationPipsMinMax(chartManager, prices[prices.length - 1],
							chartPropertyManager.getValues().getShowAbovePips(),
							chartPropertyManager.getValues().getShowBellowPips(), pair.getFloatLength()));
				}
			} else {
				// Auto range is the technicals' min/max widened by the chart and rate-bar
				// percentages.
				minMaxNumber.set(CalculationUtilities.updateAutoMinMax(minmax,
						chartPropertyManager.getValues().getChartShowPercentage(),
						chartPropertyManager.getValues().getRateBarPercentage()));
			}
		} else {
			// An independent viewport uses the technicals' min/max directly.
			minMaxNumber.set(minmax);
		}
		// The scale must be computed before the coordinates, which are derived from it.
		calculationScale();
		updateTrendLineCoordinates();
	}

	/**
	 * 現在の大きさ・表示本数・最大最小値で目盛を計算する。
	 */
	private void calculationScale() {
		// The scale covers the panel bounds with viewCount slots and minMaxNumber vertically.
		scaleCalculator.calcScale(getBounds(), viewCount, minMaxNumber);
	}

	@Override
	public void horizonViewPortChanged(ChartPropertiesEvent event) {
		allCalculation();
		repaint();
	}

	@Override
	public void verticalViewPortChanged(ChartPropertiesEvent event) {
		allCalculation();
		repaint();
	}

	@Override
	public void crossHairStatusChanged(ChartPropertiesEvent event) {
		repaint();
	}

	/**
	 * ズームを解除し、ズーム前の表示に戻す。<br>
	 * "X" は表示本数・表示位置を、"Y" は縦軸を、"ALL" は両方を戻す。
	 * 呼び出し元が変更した軸は戻さない(縦軸を設定した場合は "X"、表示本数を変更した場合は "Y")。
	 * いずれの場合もズーム履歴は消去する。
	 *
	 * @param axis 戻す軸
	 */
	public void clearZoom(String axis) {
		// Nothing to undo without a recorded zoom.
		if (nowMaxIndex < 0) {
			return;
		}
		// "ALL" restores both axes; any other text restores neither, though history is still
		// cleared.
		boolean restoreX = "ALL".equals(axis) || "X".equals(axis);
		boolean restoreY = "ALL".equals(axis) || "Y".equals(axis);

		// History and nowMaxIndex are reset first, so a clearZoom reached again while the settings
		// below change returns at the first check.
		zoomAreaHis.clear();
		nowMaxIndex = -1;
		if (chartPropertyManager.getZoomOutBtn() != null) {
			chartPropertyManager.getZoomOutBtn().setEnabled(false);
		}

		// The vertical axis goes back to the saved kind: AUTO, PIPS with its saved bounds, or
		// manual with its saved min and max.
		if (restoreY) {
			if (isPriceAxisAuto_FP_preZoom) {
				chartPropertyManager.setScaleType(ChartConstants.VerticalScaleType.AUTO);
			} else if (isPriceAxisPips_FP_preZoom) {
				chartPropertyManager.setScalePips(priceAxisUpper_FP_preZoom, priceAxisLower_FP_preZoom, null);
				chartPropertyManager.setScaleType(ChartConstants.VerticalScaleType.PIPS);
			} else {
				chartPropertyManager.setScaleTypeAndVerticalMinMax(ChartConstants.VerticalScaleType.MANUAL,
						new MinMaxNumber(priceAxisLower_FP_preZoom, priceAxisUpper_FP_preZoom));
				chartPropertyManager.setFixedShowScale(priceAxisUpper_FP_preZoom, priceAxisLower_FP_preZoom);
			}
			if (chartPropertyManager.getRateBar() != null) {
				chartPropertyManager.resetParam();
			}
		}
		// The bar count and the time bar's first bar go back to their pre-zoom values.
		if (restoreX) {
			if (chartPropertyManager.getViewCount() != null) {
				chartPropertyManager.getViewCount().setValue(count_FP_preZoom);
			}
			if (chartPropertyManager.getTimeBar() != null) {
				chartPropertyManager.getTimeBar().setValue(leftPoint_X_FP_preZoom);
			}
		}
		// Scale and coordinates are recomputed from the restored settings.
		allCalculation();
		repaint();
	}

	/**
	 * トレンドライン始点・終点の表示価格<br>
	 * マグネットで価格に吸着した点は吸着した表示価格、それ以外は通貨ペアの小数桁数に丸めた価格。
	 *
	 * @param data トレンドライン
	 * @param number 価格
	 * @param isStart 始点か
	 */
	private String getDispPointNumber(TrendLineData data, double number, boolean isStart) {
		// Picks the start or end display price and snap flag.
		ZTNumber viewPrice = isStart ? data.getStartPointViewPrice() : data.getEndPointViewPrice();
		boolean magnet = isStart ? data.isMagnetStartPoint() : data.isMagnetEndPoint();
		// A line with no commodity is formatted with 0 decimals.
		int floatLength = data.getCommodity() != null ? data.getCommodity().getFloatLength() : 0;
		// A snapped point shows its recorded display price at the commodity's decimals.
		if (magnet && viewPrice != null) {
			return viewPrice.toString(floatLength);
		}
		// Otherwise the number is rounded half up; e.g. 1.234567 with 3 decimals gives 1.235.
		return new BigDecimal(number).setScale(floatLength, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// ------------------------------------------------------------------------
	// 描画
	// ------------------------------------------------------------------------

	@Override
	public void paintComponent(Graphics g) {
		// Works on a copy of the Graphics that is disposed in finally, so stroke, colour, font and
		// hint changes made by the draw routines never reach other painters.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// Each line starts from the original stroke.
			Stroke defaultStroke = g2.getStroke();

			// 五芒星は前の五芒星から次を求めるので、同じキーの中でクリック順に描く
			ArrayList<WrappedTrendLineData> datas = new ArrayList<WrappedTrendLineData>(wTrendLineData);
			// The line being drawn is painted with the stored ones when it has a type and is not
			// already in the list.
			if (editingTrendLineData != null && editingTrendLineData.getTrendLineData() != null
					&& editingTrendLineData.getTrendLineData().getLineType() != null
					&& !datas.contains(editingTrendLineData)) {
				datas.add(editingTrendLineData);
			}
			// Collections.sort is stable, so lines keep their list order among equal counts, and
			// pentagon segments draw in click order, which drawPentagon2 needs to find the
			// previous polygon.
			Collections.sort(datas, new Comparator<WrappedTrendLineData>() {
				public int compare(WrappedTrendLineData o1, WrappedTrendLineData o2) {
					return o1.getTrendLineData().getPentagonClickCnt() - o2.getTrendLineData().getPentagonClickCnt();
				}
			});
			for (WrappedTrendLineData data : datas) {
				if (data == null || data.getTrendLineData() == null) {
					continue;
				}
				// 移動中は元の線を描かない
				if (!drawPreMoveLineDataFlg && goustLine != null && data == goustLine.getMoveOrgData()) {
					// During a whole-line move the original is hidden and only the ghost copy is
					// drawn.
					continue;
				}
				drawTrendLine(g2, data);
				// The stroke is reset after each line because drawTrendLine changes it.
				g2.setStroke(defaultStroke);
			}

			// ズーム範囲
			if (drawZoomInAreaFlg) {
				drawSquare(g2);
			}

			// マグネットポイント
			if (magnetPointPaintFlg) {
				g2.setColor(Color.red);
				// The magnet marker is a 6 by 6 red square centred on the snap point.
				g2.drawRect(magnetPointX - 3, magnetPointY - 3, 6, 6);
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * 1本のトレンドラインを線種に応じて描く。選択中・ロールオーバー中の線は端点に印を付ける。
	 */
	private void drawTrendLine(Graphics2D g2, WrappedTrendLineData data) {
		// Draws one line according to its type, then marks its ends when it is selected or rolled
		// over.
		TrendLineData tl = data.getTrendLineData();
		ChartConstants.TrendLineType type = tl.getLineType();
		if (type == null) {
			return;
		}
		// A new Line2D per call, so draw routines may change it freely.
		Line2D line = new Line2D.Double(data.getStartX(), data.getStartY(), data.getEndX(), data.getEndY());

		F1TradeMaster.TrendLineThick thick = F1TradeMaster.TrendLineThick.getTrendLineThick(tl.getTrendLineThickNess());
		F1TradeMaster.TrendLineInterval interval = F1TradeMaster.TrendLineInterval.getTrendLineInterval(tl.getTrendLineInterval());
		// Stroke width and dash pattern come from the line's thickness and interval names.
		g2.setStroke(DrawUtilities.createStroke(thick.getThick(), interval.getInterval()));
		g2.setColor(tl.getColor());

		switch (type) {
		case HORIZON:
			drawHorizon(g2, line, data);
			break;
		case VERTICAL:
			verticalDraw(g2, line, data);
			break;
		case CIRCLE:
			circleDraw(g2, line);
			break;
		case TRIANGLE:
			drawTriangle(g2, line, data);
			break;
		case SQUARE:
			drawSquare(g2, line, data);
			break;
		case PENTAGON:
			// Each pentagon key gets its polygon list on first paint.
			polyMap.putIfAbsent(tl.getPentagonKey(), new CopyOnWriteArrayList<DrawPolygon>());
			// Click count 0 or 1 is the first segment of the chain; later ones are derived from
			// the previous polygon.
			if (tl.getPentagonClickCnt() <= 1) {
				drawPentagon(g2, line, data);
			} else {
				drawPentagon2(g2, line, data);
			}
			break;
		case FIBONACCI_RETRACEMENT:
			fibonacciRetracementDraw(g2, line);
			break;
		case FIBONACCI_ARC:
			fibonacciArcDraw(g2, line);
			break;
		case FIBONACCI_TIMEZONE:
			fibonacciTimezoneDraw(g2, line, data);
			break;
		case FIBONACCI_EXPANSION:
			fibonacciExpansionDraw(g2, line, data);
			break;
		case FIBONACCI_FAN:
			fibonacciFanDraw(g2, line);
			break;
		case MEASURE:
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.draw(line);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			// 計測した本数
			g2.drawString(Integer.toString(tl.getMeasureNumber()), (int) data.getEndX() + 4, (int) data.getEndY());
			// The measure shows its bar count 4 px right of its end point.
			break;
		default:
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.draw(line);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			break;
		}

		// 選択中・ロールオーバー中は端点を示す
		if (data.isSelection() || data.isRollOver()) {
			// End markers are solid 6 by 6 squares whatever dash pattern the line uses.
			g2.setStroke(DrawUtilities.SOLID_STROKE);
			g2.fillRect((int) data.getStartX() - 3, (int) data.getStartY() - 3, 6, 6);
			g2.fillRect((int) data.getEndX() - 3, (int) data.getEndY() - 3, 6, 6);
		}
	}
}
