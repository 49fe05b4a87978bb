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
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        
        // Each text-drawing method switches to an 11pt copy of the current font and restores the
        // original at the end, so the caller's font is left unchanged.
        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
        FontMetrics fm = g.getFontMetrics();
        
        String dispPNum =getDispPointNumber(data.getTrendLineData(),
                data.getTrendLineData().getStartPointNumber(),true);

		// The label is right-aligned to the panel edge and sits just above the line's Y1.
		int dltX = getWidth() - fm.stringWidth(dispPNum);
		int dltY = (int) l.getY1() - fm.getDescent();
		// An all-zero line is the temporary placeholder frame, so the price label is drawn only
		// when at least one coordinate is non-zero.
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
		// This returns if any coordinate is zero, which is stricter than the label check below.
		// Because of this, the later check always passes once it is reached.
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
			return;
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
		
		FontMetrics fm = g.getFontMetrics();
		String str = String.valueOf(data.getTrendLineData().getEndPointDateTime());
		
		// The date label is shifted right of the line by 5 minus the font descent and has its
		// baseline on the panel's bottom edge.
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
		diffY2nd = (int)Math.abs(l.getY1() - l.getY2());
		
        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));
        
		if ( diffX2nd >= 0 && diffY2nd >= 0 ) {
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
		// Unlike the other methods, these set antialiasing on and always turn it off at the end
		// rather than restoring a previous value.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);
		
		// At click count 2, the closing side is drawn from this line's end to the start of the
		// click-1 line that shares the same triangle key.
		if ( editingTriangle2ndFlg && data.getTrendLineData().getTriangleClickCnt() == 2 )
		{
			// 三角描画トレンドライン情報を取得
			int tmpTriangleKey = data.getTrendLineData().getTriangleKey(); // 三角描画トレンドラインキー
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
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.draw(l);

	
		// The square is closed only while it is being edited, for the matching key, at click 2,
		// and once a third point exists.
		if (editingSquare2ndFlg
			&& this.squareKey == data.getTrendLineData().getSquareKey()
			&& data.getTrendLineData().getSquareClickCnt() == 2 
			&& data.getPointX3rd() != 0)
		{
			// 四角描画トレンドライン情報を取得
			int tmpSquareKey
				= data.getTrendLineData().getSquareKey(); // 四角描画トレンドラインキー
			ChartConstants.TrendLineType tmpTlType = data.getTrendLineData().getLineType(); // トレンドラインタイプ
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

					g.drawLine(endX, endY,   pX3rd, pY3rd); // 四角描画
		            g.drawLine(pX3rd, pY3rd, halfStartX, halfStartY);
					
					// Only the first matching click-1 line closes the square.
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
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// 表示中状態 と ２点目がクリックされた ：未表示状態
		DrawPolygon poly = null;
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
		
		poly.setLength(l2p);
		// Every pentagon key drawn here needs a list already in polyMap; a missing entry throws at
		// cowa.size(). The first DrawPolygon in that list is reused on each repaint, so its length
		// and points follow the latest drag.
		poly.drawNKaku(g, 5,(int) x1, (int) y1);
		poly.drawStar(g);
		
		// The guide line is drawn highlighted in green while this pentagon is being edited, or in
		// select and eraser modes, and the original color is restored afterwards.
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
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
        // 表示中状態 と ２点目がクリックされた ：未表示状態
        DrawPolygon poly = null;
        DrawPolygon p = null;
        
        CopyOnWriteArrayList<DrawPolygon> cowa
            = polyMap.get(data.getTrendLineData().getPentagonKey());
        
        // Click count n reads the previous pentagon at index n-2 and writes the new one at index
        // n-1. For n=3, element 1 must exist or nothing is drawn, and element 2 is created on
        // first use and reused after that.
        if(cowa.size() <= data.getTrendLineData().getPentagonClickCnt()-2){
            return;
        } else {
            poly = cowa.get(data.getTrendLineData().getPentagonClickCnt()-2);
        }
        
        if(cowa.size() <= data.getTrendLineData().getPentagonClickCnt()-1){
            p = new DrawPolygon();
            cowa.add(p);
        } else {
            p = (DrawPolygon)cowa.get(data.getTrendLineData().getPentagonClickCnt()-1);
        }

        int index = 0;
        
        // 前の五芒星から次の五芒星の位置を求める
        int no = poly.calcNextPentagonExistsPoint(l.getX2(), l.getY2());
        p.setCx0(poly.getNextCenterPointX(no));
        p.setCy0(poly.getNextCenterPointY(no));
        p.setXList(poly.getNextPointX(no));
        p.setYList(poly.getNextPointY(no));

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
			l.setLine(l.getX2(), l.getY2(), l.getX1(), l.getY1());
		}

		// ファンの終点を拡張
		double dx = l.getX1() - l.getX2();
		double dy = l.getY1() - l.getY2();
		double b = getWidth();
		// The fan line is extended to the right edge along the same slope. For (100,200)-(150,150)
		// at width 500: slope 1, so a = (500-100)*1 + 200 = 600. If X1 equals X2, dx is 0 and a
		// becomes infinite or NaN.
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

		// This overwrites the value from the branch above with the signed P2-P1 difference, so the
		// fan ratios keep the direction of the extended line.
		highY = (l.getP2().getY() - l.getP1().getY());

//		フィボナッチ38.2％、50.0％、61.8％率ファン描画
		Line2D f23 = new Line2D.Double();
		// The 38.2%, 50% and 61.8% rays start from the same origin, and their ends are moved back
		// toward Y1 by that fraction of the rise. With highY=400, the 50% ray ends 200 px short of
		// Y2.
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
		g.draw(l);

		// 点が表示範囲内の場合は、水平線の説明文を表示する
		boolean f;
		// Labels are shown when either end is inside the panel, or when both ends are scrolled off
		// to the left. The lines themselves are always drawn.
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

        Font tmpFont = g.getFont();
        g.setFont(new Font(tmpFont.getName(),tmpFont.getStyle(),11));

		FontMetrics fm = g.getFontMetrics();
		int dltX = 0;
		int dltY = 0;


		// 水平線
		Line2D hl = new Line2D.Double();
		hl.setLine(xl, l.getY1(), getWidth(), l.getY1());
		g.draw(hl);
		hl.setLine(xl, l.getY2(), getWidth(), l.getY2());
		g.draw(hl);
		
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

//		 0%の説明文
        line = "0%";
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

}
