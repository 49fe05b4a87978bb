package jp.co.renrinia.zodia.chart.basic;

import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

@SuppressWarnings("serial")
public class ChartTrendLineViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener,
		TrendLineStatusChangeEventListener, MouseListener, MouseMotionListener, FocusListener, TrendLineListener,
		ChartCommodityEventListener, MouseWheelListener {

	private final ChartPropertyManager   chartPropertyManager;

	/**
	 * Stays -1 until createZoomAreaHistory sets it.
	 */
	private int nowMaxIndex = -1; 
	
	private int count_FP_preZoom;
	private boolean isPriceAxisAuto_FP_preZoom;
	private boolean isPriceAxisPips_FP_preZoom;
	private ZTNumber priceAxisUpper_FP_preZoom;
	private ZTNumber priceAxisLower_FP_preZoom;
	private int leftPoint_X_FP_preZoom = 0;
	private int rightPoint_X_FP_preZoom = 0;
	
	private F1ChartConst.ChartType chartType = F1ChartConst.ChartType.CANDLE_BID;

	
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
			int mi = range.getMin().getFPoint();
			int ma = range.getMax().getFPoint();
			// Negative fixed-point digits on either bound make the whole range fall back to the
			// widest minValue..maxValue. Otherwise both bounds are rebuilt from their string form
			// at their own precision, so the entry does not share the caller's ZTNumber objects.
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
		 * Unlike the other constructors, this one stores min and max as given, with no copy and no
		 * fixed-point check.
		 */
		public ZoomAreaHistory(int viewCount, int leftPoint_X,
				int rightPoint_X, ZTNumber min, ZTNumber max, boolean autoScaleFlg, boolean pipsScaleFlg) {
			super();
			this.viewCount = viewCount;
			this.leftPoint_X = leftPoint_X;
			this.rightPoint_X = rightPoint_X;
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

	
	class DeleteAction extends AbstractAction {

		DeleteAction() {
			super("delete");
		}

		@Override
	  	public void actionPerformed(ActionEvent e) {
	  		// Delete is ignored while the edited line, or one of its end points, is being dragged.
	  		// The line is removed only when nothing is moving.
	  		if (editingTrendLineData.isAllMoving() || editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {

	  		} else {
	  			deleteLine();
	  			
	  		}
	  	}
	}

	class DrawCancelAction extends AbstractAction {

		DrawCancelAction() {
			super("cancel");
		}

		@Override
	  	public void actionPerformed(ActionEvent e) {
	  		resetEditingTrendLine();
	  		
	  		// Records that Esc cancelled the drawing, after the edited line has been reset.
	  		pushEscFlg = true;
	  	}

	}

    
	/**
	 * viewCount, viewFrom and viewTo start as a one-element view from 0 to 1.
	 */
	private int viewCount = 1;
	
	private int viewFrom = 0;
	
	private int viewTo = 1;
	
    private ChartPrice[] pricesKoma;

	private WrappedTrendLineData editingTrendLineData;
	private ArrayList<ZoomAreaHistory> zoomAreaHis = new ArrayList<ZoomAreaHistory>();
	private boolean transferFlg = false;

    private boolean editingPentagonFlg = false;
	private boolean pentagonMouseMoveFlg = false;
	private boolean pentagonMouseDragFlg = false;
	private int pentagonClickCnt = 0;
	private int pentagonKey = 0;

	private boolean pushEscFlg = false;
	
	private boolean clickChartFlg = false;

	public int getNowMaxIndex() {
		return nowMaxIndex;
	}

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
	 * Every zoom-history reader looks at index 0, the oldest entry added by createZoomAreaHistory.
	 * An empty history throws IndexOutOfBoundsException.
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
	 * Returns a new range rebuilt from strings at each bound's own precision, so callers cannot
	 * change the stored history entry through it.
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
	 * Appends a zoom-history entry and snapshots the current axis state into the _FP_preZoom
	 * fields. Entries are only ever appended here, so repeated calls grow the list while the
	 * getters keep reading the first one.
	 */
	public void createZoomAreaHistory(int nowMaxIndex, int viewCount, int leftPoint_X,
			int rightPoint_X, ZTNumber min, ZTNumber max, boolean isPriceAxisAuto_FP_preZoom, boolean isPriceAxisPips_FP_preZoom) {
		this.nowMaxIndex = nowMaxIndex;

		this.zoomAreaHis.add(new ZoomAreaHistory(viewCount, leftPoint_X, rightPoint_X, min, max, isPriceAxisAuto_FP_preZoom,
				isPriceAxisPips_FP_preZoom));

		this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto_FP_preZoom;
		this.isPriceAxisPips_FP_preZoom = isPriceAxisPips_FP_preZoom;
		// In pips mode the saved upper and lower bounds come from the above/below values.
		// Otherwise they come from the manual vertical min/max. This must follow the assignment
		// above, because it tests the flag just stored.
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

		this.count_FP_preZoom = viewCount;
		// The saved left and right points are the current viewFrom/viewTo, not the
		// leftPoint_X/rightPoint_X arguments, which go only into the history entry.
		this.leftPoint_X_FP_preZoom = viewFrom;
		this.rightPoint_X_FP_preZoom = viewTo;
	}
	
	public void offClickChartFlg() {		
		clickChartFlg = false;
	}

	@Override
	public void changeTrendLineViewport() {
		clickChartFlg = false;
		resetEditingTrendLine();		
	}

	@Override
    public void confirmPentgonLine() {
    	// A line with no type yet has nothing to confirm.
    	if (editingTrendLineData.getTrendLineData().getLineType() == null) {
			return;
		}
    	// Only a pentagon is confirmed here. All pentagon drawing state is cleared, and
    	// pentagonKey is advanced before listeners are notified, so the next pentagon gets a new
    	// key.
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

}
