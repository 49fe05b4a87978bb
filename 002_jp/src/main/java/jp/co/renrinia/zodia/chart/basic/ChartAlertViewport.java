/*
 * Draws each alert as a horizontal chained line at its price plus a bell icon near the chart's
 * right edge. The constructor picks an alert database, builds the drawing packs and registers
 * itself as a listener; dispose unregisters it. Every viewport change, layout and database update
 * goes through updateViewport, which first recalculates the scale via allCalculation and then
 * rebuilds the packs from all stored alerts. paintComponent only draws the cached packs, and a
 * double left click on a bell opens the alert's data list dialog.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.database.FileDbEventListener;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListService;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.AlertBean;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;
import jp.co.renrinia.forex1.rich.alert.AlertStatus;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;

/**
 * アラート描画用の Viewport <br>
 */
public class ChartAlertViewport extends AbstractChartAnyDataViewport implements FileDbEventListener<AlertBean>{

  /** 識別子 */
  public final static ChartConstants.ViewportType identifier = ChartConstants.ViewportType.ALERT_PLOT;

  
  /** チャートの右側の余白(pixel) */
  private double symbolPlotRightSpace = 5;
  
  /** 直線のストローク */
  private Stroke lineStroke = DrawUtilities.CHAIN_STROKE;
  /** 直線の色 */
  private Color lineColor = Color.PINK;
  
  /** マーカー用 ベルアイコン（BID値） */
  private Icon bellSymbolBid;
  
  /** マーカー用 ベルアイコン（ASK値） */
  private Icon bellSymbolAsk;
  
  /** AlertDataBase */
  private final AlertDataBase alertDB;
  
  /** 描画パックの格納 */
  private ArrayList<SymbolPack<AlertBean>> itemPacks;
  
  /** 各アラートデータ */
  private AlertBean[] items;
  /**
   * コンストラクタ
   * <pre>
   * 各ビューポートの持つステータスの管理を行う
   * </pre>
   * 
   * @param manager ChartManager
   * @param window チャートコンポーネント
   * @param drawCore 描画システム
   */
  public ChartAlertViewport(ChartManager manager, JComponent window, ChartViewComponent.ChartViewDetailManager drawCore) {
    super();
    // Both icons are used without a null check when building packs (for their size) and when
    // painting, so they must be present in UIManager before construction.
    this.bellSymbolBid = UIManager.getIcon("Chart.Alert.Bell.Bid");
    this.bellSymbolAsk = UIManager.getIcon("Chart.Alert.Bell.Ask");
    
    // 初期設定
    setup(manager, window, drawCore);
    // setup must run first because it provides the toolkit read here; a rich toolkit supplies its
    // own database, any other toolkit gets a separate AlertDataBase built from the currency
    // master.
    if (toolkit instanceof F1RichToolKit){
      this.alertDB = toolkit.getAlertDataBase();
    }else{
      this.alertDB = new AlertDataBase(manager.getToolKit().getCurrencyMaster());
    }
    
    // 色設定
    this.lineColor = toolkit.getCompoFactory().getColor("chartLineAlert");
    
    // 各アイテムの更新
    itemUpdate();
    
    // 変化感知
    alertDB.addListener(this);
  }
  @Override public void dispose() {
    super.dispose();
    alertDB.removeListener(this);
  }
  
  /**
   * True means mouse input is ignored: trend-line drawing is enabled, alerts are hidden, or the
   * pointer is over the chart's box. The non-short-circuit | evaluates both conditions.
   */
  @Override protected boolean checkMouseConflict(){
    boolean result = chartManager.getTrendLinePropertyManager().
      getTrendLinePropertyValue().isTrendLineEnabled() | !checkDraw();
    
    if (!result){
      result = chartManager.getChartPropertyManager().isOverBox();
    }
    return result;
  }

  /**
   * アラートを表示するか否かの判断を行う
   * @return 表示する/しない
   */
  @Override
  protected boolean checkDraw() {
    return chartPropertyManager.getValues().isAlertDisplay();
  }
  
  @Override public void doLayout() {
    updateViewport();
  }

  /**
   * アラートの情報の更新を行う
   */
  protected void itemUpdate() throws NullPointerException {
    // 各アラートの更新
    if (this.alertDB != null){
      // Every alert is fetched on each update; filtering by currency pair and status happens in
      // updateItemPacks.
      this.items = this.alertDB.getAllData();
      
      this.itemPacks = updateItemPacks(this.items);
    }else{
      throw new NullPointerException("AlertDataBase is NULL");
    }
  }
  
  @Override public void paintComponent(Graphics g) {
    // 最初に描画チェック
    if (!checkDraw()) return;
    
    // items and itemPacks are assigned together in itemUpdate, so a non-null items means the pack
    // list exists.
    if (this.items != null){
      for (SymbolPack<AlertBean> pack : this.itemPacks){
        drawSymbol(g, pack);
      }
    }
  }
  
  /**
   * アラートの描画を行う 
   * @param g Graphics
   * @param pack データパック
   */
  protected void drawSymbol(Graphics g, SymbolPack<AlertBean> pack){
    if ((g == null) || (pack == null)) return;
    
    Graphics2D g2 = (Graphics2D)g;
    
    if (pack.enable){
   
      // 線
      g2.setColor(this.lineColor);
      g2.setStroke(this.lineStroke);
      // pack.getPoint() is the unshifted base point, so its y is the alert rate's screen position
      // and the line spans the full screen width at that price.
      g2.drawLine(0, pack.getPoint().y, this.scaleCalculator.getScreenWidth(), pack.getPoint().y);
      
      // ベルアイコンの描画
      Icon alertIcon;
      // The shape's bounds were already shifted in updateItemPacks so that the icon is centred on
      // the base point; painting at their top-left corner reproduces that placement.
      Rectangle rect = pack.shape.getBounds();
      
      // Price Billing Rate
      switch(pack.getTartgetData().getBillingRateName()){
      case ASK: // ASK
        alertIcon = this.bellSymbolAsk;
        break;
      default:
        alertIcon = this.bellSymbolBid;
        break;
      }
      alertIcon.paintIcon(this, g2, rect.x, rect.y);
    }
  }
  
  /**
   * 水平位置の変更通知から Viewport の更新を行う
   * @param evt 水平移動に伴う変化イベント
   */
  @Override public void horizonViewPortChanged(ChartPropertiesEvent evt) {
    updateViewport();
  }
  

  /**
   * ボックスの X 位置の変更通知（処理なし）
   * @param eventData 変化イベント
   */
  @Override public void boxXChanged(ChartPropertiesEvent eventData){
  }
  
  /**
   * 垂直位置の変更通知から Viewport の更新を行う
   * @param eventData 垂直移動に伴う変化イベント
   */
  @Override
  public void verticalViewPortChanged(ChartPropertiesEvent eventData) {
    updateViewport();
  }
  
  /**
   * Viewport の更新を行う
   */
  @Override public void updateViewport() {
    allCalculation();
    
    // 各パックの情報は変更になるので
    itemUpdate();
  }
  
  /**
   * マウスリスナー（クリック）
   * @param evt イベント
   */
  @Override
  public void mouseClicked(MouseEvent evt) {
    // Only double left clicks act; the first pack whose rectangle holds the point is used, and the
    // loop stops there even when the toolkit cannot show the dialog.
    if (checkMouseConflict()) return;
    
    // 押下イベントの通知
    if (!SwingUtilities.isLeftMouseButton(evt)) return;
    
    // クリックカウント
    if (evt.getClickCount() < 2){
      return; 
    }
    
    for(SymbolPack<AlertBean> pack : this.itemPacks){
      if (pack.contains(evt.getPoint())){
        if (this.toolkit instanceof F1RichToolKit){
          F1RichToolKit f1_toolkit = (F1RichToolKit)this.toolkit;
          Window owner = SwingUtilities.getWindowAncestor(this);
          ChartDataListService.getService().showChartDataListAlert(f1_toolkit, owner,
              chartPropertyManager.getValues().getChartDataListListener(), pack.getTartgetData());
        }
        break;
      }
    }
  }

  /**
   * Price Alertデータの変換を行う<br>
   * 各アイテムのパック化処理<br>
   * @param items アラートデータ
   * @return パック化したアラートアイテム
   */
  protected ArrayList<SymbolPack<AlertBean>> updateItemPacks(AlertBean[] items){
    // Returns an empty list when there are no alerts or no database key is set.
    ArrayList<SymbolPack<AlertBean>> result = new ArrayList<SymbolPack<AlertBean>>();
    
    // 更新されたアラートデータがある
    if (items != null){
      
      // キーが未設定の場合は空のまま返す
      if (this.commodityValue.getKey() == null) return result;
      
      // 商品の取得
      ZTCommodity currency = this.commodityValue.getKey().getCommodity();
      
      for (AlertBean alert : items){
        // Alerts without a pair or for another commodity are skipped, and only EFFECTIVE alerts
        // are drawn.
        if ((alert.getCurrencyPair() == null) || !currency.equals(alert.getCurrencyPair())) continue;
        
        // 有効状態のアラートのみ表示する
        if (!AlertStatus.EFFECTIVE.equals(alert.getStatus())) continue;
        
        Icon bellIcon;
        // Price Billing Rate
        switch(alert.getBillingRateName()){
        case ASK: // ASK
          bellIcon = this.bellSymbolAsk;
          break;
        default:
          bellIcon = this.bellSymbolBid;
          break;
        }
        
        // The icon's centre is placed half an icon width plus symbolPlotRightSpace left of the
        // screen edge; e.g. width 800, icon width 16: 800 - 8 - 5 = 787, so the icon spans 779 to
        // 795.
        int xp = (int)(this.scaleCalculator.getScreenWidth() - (bellIcon.getIconWidth() / 2) - symbolPlotRightSpace);
        
        // The alert rate is mapped to a screen y with the current scale direction; this y is
        // shared by the line and the icon centre.
        int yp = this.scaleCalculator.getScreenYPosition(alert.getRate(), scaleReverse);
        Point drawBasePoint = new Point(xp, yp);
        
        // データパックを作成する
        // アイコンの中心が基準点となるよう補正する
        Point drawPoint = reviseIconCenterPoint(bellIcon, xp, yp);
        Rectangle rect = new Rectangle(drawPoint.x, drawPoint.y, 
            bellIcon.getIconWidth(), bellIcon.getIconHeight());
        
        
        // Each pack is created enabled; drawSymbol skips only disabled packs.
        SymbolPack<AlertBean> pack = new SymbolPack<AlertBean>(alert, drawBasePoint, rect, true);
        result.add(pack);
      }
    }
    
    return result;
  }
  
  /**
   * アラートデータの更新通知から Viewport の更新と再描画を行う
   * @param items アラートデータ
   */
  @Override public void recordUpdated(AlertBean[] items){
    // The passed array is not used; updateViewport re-reads every alert from the database before
    // the repaint.
    updateViewport();
    repaint();
  }
  
  /**
   * Viewport の識別子を返す
   * @return ViewportType 識別子
   */
  @Override public ChartConstants.ViewportType getIdentifier(){
    return identifier;
  }
}
