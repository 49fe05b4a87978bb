/*
 * Draws user comments for the chart's commodity at the bar whose date matches the comment's insert
 * date. A comment is shown either as its display icon centred on the bar's low price or, for
 * ALL_COMMENT, as a rounded speech balloon whose tail points at that price and holds the text.
 * Packs are rebuilt through updateViewport after each viewport change, layout or database update,
 * and paintComponent draws only the cached packs. Hovering over an icon shows the comment text in
 * a popup, and moving off the icon, leaving the component or clicking closes it. A double left
 * click opens the comment's data list dialog. Nothing is shown for tick chart types.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.database.FileDbEventListener;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;
import jp.co.renrinia.forex1.chart.comment.CommentDisplay;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListService;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * コメント描画用の Viewport <br>
 */
public class ChartCommentViewport extends AbstractChartAnyDataViewport implements FileDbEventListener<CommentBean>{

  /** 識別子 */
  public final static ChartConstants.ViewportType identifier = ChartConstants.ViewportType.COMMENT_PLOT;
  
  /** コメントデータベース */
  private final CommentDataBase commentDB;
  
  /** 描画パックの格納 */
  private ArrayList<SymbolPack<CommentBean>> itemPacks;
  
  /** 吹き出しの内部の色 */
  private Color speechBalloonFillColor = Color.WHITE;
  
  /** 吹き出しのフレームの色 */
  private Color speechBalloonFrameColor = new Color(0xAFAFAF);
  
  /** 各コメントデータ */
  private CommentBean[] items;
  
  /** ラベル */
  private PopupLabel popupLabel;
  
  /** ポップアップ参照 */
  private Popup popup = null;
  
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
  public ChartCommentViewport(ChartManager manager, JComponent window, ChartViewComponent.ChartViewDetailManager drawCore) {
    super();
    
    // 初期設定
    setup(manager, window, drawCore);
    if (toolkit instanceof F1RichToolKit){
      this.commentDB = toolkit.getCommentDataBase();
    }else{
      this.commentDB = new CommentDataBase(manager.getToolKit().getCurrencyMaster());
    }
    
    // ポップアップラベル
    this.popupLabel = new PopupLabel();
    // The popup label uses a 12 point font; commentPopup applies the same size again before each
    // display.
    this.popupLabel.setFont(this.popupLabel.getFont().deriveFont(12F));
    
    // 各アイテムの更新
    itemUpdate();
    
    // 変化の通知登録
    commentDB.addListener(this);
  }
  
  @Override public void dispose() {
    super.dispose();
    
    // 変化の通知を解除
    commentDB.removeListener(this);
  }
  
  @Override protected boolean checkMouseConflict(){
    boolean result = chartManager.getTrendLinePropertyManager().
      getTrendLinePropertyValue().isTrendLineEnabled() | !checkDraw();
    
    if (!result){
      result = chartManager.getChartPropertyManager().isOverBox();
    }
    return result;
  }
  
  /**
   * コメントを表示するか否かの判断を行う
   * @return 表示する/しない
   */
  @Override
  protected boolean checkDraw() {
    // restrictions starts true, so a missing key or a null chart type also hides comments; only a
    // known, non-tick chart type clears it.
    boolean result = this.chartPropertyManager.getValues().isCommentDisplay();
    
    // 表示設定が無効の場合は表示しない
    if (!result) return false;
    
    // AshiType のチェック (Tick 型は表示しない)
    boolean restrictions = true;
    ChartDatabaseKey key = this.commodityValue.getKey();
    if (key != null){
      ZCAshiType ashi = key.getAshiType();
      if ((ashi != null) && !ashi.equals(ZCAshiType.ASHI_TICK) && !ashi.equals(ZCAshiType.ASHI_TICK2)){
        restrictions = false;
      } 
    }
    
    // 制限 （表示しない）を上述でチェックしている
    if (restrictions){
      result = false;
    }
    return result;
  }
  
  @Override public void doLayout() {
    updateViewport();
  }
  
  /**
   * コメントの情報の更新を行う
   */
  protected void itemUpdate() throws NullPointerException {
    // Returns without touching items or itemPacks when no commodity is selected, leaving the
    // previous packs in place; updateItemPacks dereferences both values, so this check must come
    // first.
    if ((this.commodityValue.getKey() == null) || (this.commodityValue.getKey().getCommodity() == null)) return; 
    
    // 各コメントの更新
    if (this.commentDB != null){
      // Every comment is fetched; updateItemPacks filters by commodity and finds each one's bar.
      this.items = this.commentDB.getAllData();
      
      this.itemPacks = updateItemPacks(this.items);
      
    }else{
      throw new NullPointerException("AlertDataBase is NULL");
    }
  }
  
  @Override public void paintComponent(Graphics g) {
    // 最初に描画チェック
    if (!checkDraw()) return;
    
    // items is set only together with itemPacks, so the pack list is non-null here.
    if (this.items != null){
      
      for (SymbolPack<CommentBean> pack : this.itemPacks){
        drawSymbol(g, pack);
      }
    }
  }
  
  /**
   * コメントの描画を行う 
   * @param g Graphics
   * @param pack データパック
   */
  protected void drawSymbol(Graphics g, SymbolPack<CommentBean> pack){
    if ((g == null) || (pack == null)) return;
    
    Graphics2D g2 = (Graphics2D)g;
    
    if (pack.enable){
      // コメントアイコンの取得
      Icon commentIcon = pack.getTartgetData().getDisplay().getIcon();
      // 吹き出しの場合は吹き出しのみ
      Shape speechBalloon = pack.shape;
      
      // 吹き出しの描画
      switch(pack.getTartgetData().getDisplay()){
      // The balloon is null when createSpeechBalloon could not get a Graphics; such a pack is not
      // drawn.
      case ALL_COMMENT: // アイコン-なし
        if (speechBalloon != null){
          
          // アンチエイリアス処理を行う
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          
          // 吹き出しの内部
          g2.setColor(this.speechBalloonFillColor);
          // The fill comes before the frame so the outline is not painted over.
          g2.fill(speechBalloon);
          
          // 吹き出しのフレーム
          g2.setColor(this.speechBalloonFrameColor);
          g2.draw(speechBalloon);
          
          // 解除する
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
          
          // テキストの表示
          drawSpeechBalloonText(g, pack);
        }
        break;
      default: // アイコン-あり
        // For icon displays the shape is the rectangle built in updateItemPacks, already shifted
        // so the icon is centred on the bar's point.
        Rectangle rect = speechBalloon.getBounds();
        commentIcon.paintIcon(this, g2, rect.x, rect.y);
        break;
      }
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
    // Any click that gets past the conflict check closes an open popup, even when it is not a
    // double left click.
    if (checkMouseConflict()) return;
    
    // ポップアップを閉じる
    closeCommentPopup();
    
    // 押下イベントの通知
    if (!SwingUtilities.isLeftMouseButton(evt)) return;
    
    // クリックカウント
    if (evt.getClickCount() < 2){
      return; 
    }
    
    for(SymbolPack<CommentBean> pack : this.itemPacks){
      if (pack.contains(evt.getPoint())){
        if (this.toolkit instanceof F1RichToolKit){
          F1RichToolKit f1_toolkit = (F1RichToolKit)this.toolkit;
          Window owner = SwingUtilities.getWindowAncestor(this);
          ChartDataListService.getService().showChartDataListComment(f1_toolkit, owner,
              chartPropertyManager.getValues().getChartDataListListener(), pack.getTartgetData());
        }
        break;
      }
    }
  }
  
  /**
   * マウスリスナー（マウス移動）
   * @param evt イベント
   */
  @Override public void mouseMoved(MouseEvent evt) {
    // 消化済み場合は処理しない
    if (evt.isConsumed()) return;
    // When a hovered icon is found the event is consumed, so later listeners that check isConsumed
    // skip it.
    if (checkMouseConflict()) return;
    if (this.itemPacks == null) return;
    
    SymbolPack<CommentBean> target = null;
    // Balloon packs are skipped because their text is already visible; the first icon containing
    // the pointer wins. commentPopup does nothing while a popup is open, so the shown text changes
    // only after the pointer has left every icon.
    for (SymbolPack<CommentBean> pack : this.itemPacks){
      
      // 吹き出し表示（アイコンなし）は対象外
      if (CommentDisplay.ALL_COMMENT.equals(pack.getTartgetData().getDisplay())) continue;
      
      if (pack.contains(evt.getPoint())){
        target = pack;
        break;
      }
    }
    
    // ターゲットがある場合、ポップアップを表示
    if (target != null){
      commentPopup(target, evt.getPoint());
      evt.consume();
    }else{
      closeCommentPopup();
    }
  }
  
  /**
   * コメントデータの変換を行う<br>
   * 各アイテムのパック化処理<br>
   * @param items コメントデータ
   * @return パック化したコメント行アイテム
   */
  protected ArrayList<SymbolPack<CommentBean>> updateItemPacks(CommentBean[] items){
    // Expects a key with a commodity and a chart type, which itemUpdate checks for the key and
    // commodity before calling.
    ArrayList<SymbolPack<CommentBean>> result = new ArrayList<SymbolPack<CommentBean>>();
    
    // 更新されたコメントデータがある
    if (items != null){
      
      // 商品の取得
      ZTCommodity currency = this.commodityValue.getKey().getCommodity();
      
      // 現在のAshi Type
      ZCAshiType ashiType = this.commodityValue.getKey().getAshiType();
      
      // For tick chart types every comment is skipped, so the list stays empty.
      for (CommentBean comment : items){
        if (!currency.equals(comment.getCurrencyPair())) continue;
        
        // Tick 型は表示しない
        if (ashiType.equals(ZCAshiType.ASHI_TICK) || ashiType.equals(ZCAshiType.ASHI_TICK2)) continue;
        
        // 挿入日時からデータの位置を検索する
        int position = scanningDataIndex(prices, comment.getInsertDate());
        
        // 存在した場合
        if (position >= 0){
          
          // 水平方向の位置取得
          int xp = this.scaleCalculator.getDataDetailPosition(position - viewFrom).getStandardPosition();
          
          // 垂直方向の位置取得
          ZTNumber price = prices[position].getPrice(this.commodityValue.getSelectType(), ChartConstants.SelectValue.LOW);
          // A negative index from the date search means no bar matched and the comment is dropped.
          // x uses the index relative to the first visible bar, e.g. position 120 and viewFrom 100
          // give slot 20; y is the bar's low price for the selected price type.
          int yp = this.scaleCalculator.getScreenYPosition(price, scaleReverse);
          Point drawBasePoint = new Point(xp, yp);
          
          Shape speechRegion = null;
          Rectangle iconRegion = null;
          
          // 吹き出し
          switch(comment.getDisplay()){
          case ALL_COMMENT: // アイコン-なし （吹き出し）
            // The base point becomes the tip of the balloon's tail.
            speechRegion = createSpeechBalloon(comment, drawBasePoint);
            break;
          default:      // アイコン-あり
            
            // アイコンを取得
            Icon commentIcon = comment.getDisplay().getIcon();
            
            // データパックを作成する
            // アイコンの中心が基準点となるよう補正する
            Point drawPoint = reviseIconCenterPoint(commentIcon, xp, yp);
            // The rectangle is shifted so the icon is centred on the bar's point; it serves both
            // as the hit area and as the paint position.
            iconRegion = new Rectangle(drawPoint.x, drawPoint.y, 
                commentIcon.getIconWidth(), commentIcon.getIconHeight());
            
            break;
          }
          
          // The pack shape is the icon rectangle when one exists, otherwise the balloon, which may
          // be null.
          SymbolPack<CommentBean> pack = 
            new SymbolPack<CommentBean>(comment, drawBasePoint, 
                ((iconRegion == null) ? speechRegion : iconRegion), true);
          
          result.add(pack);
        }
      }
    }
    
    return result;
  }
  
  /**
   * コメントデータの更新通知から Viewport の更新と再描画を行う
   * @param items コメントデータ
   */
  @Override public void recordUpdated(CommentBean[] items){
    updateViewport();
    repaint();
  }
  
  /**
   * マウスが外れた場合にポップアップを閉じる
   * @param e event
   */
  @Override public void mouseExited(MouseEvent e) {
    closeCommentPopup();
  }
  
  /**
   * コメントのポップアップを表示する
   * @param pack 対象パック
   * @param dstPoint ポイント
   */
  protected void commentPopup(SymbolPack<CommentBean> pack, Point dstPoint){
    if (this.popup == null){
      String repl = pack.tartgetData.getComment();
      
      this.popupLabel.setText(repl);
      this.popupLabel.setFont(this.popupLabel.getFont().deriveFont(12F));
      
      PointerInfo mouseInfo = MouseInfo.getPointerInfo();
      // The popup is placed at the pointer's current screen position from MouseInfo, 16 pixels
      // below it, since PopupFactory takes screen coordinates.
      this.popup = PopupFactory.getSharedInstance().getPopup(this,
          this.popupLabel, mouseInfo.getLocation().x, mouseInfo.getLocation().y + 16);
      
      this.popup.show();
    }
  }
  
  /**
   * コメントのポップアップを閉じる
   */
  protected void closeCommentPopup(){
    // 参照があればポップアップを破棄する
    if (this.popup != null){
      // Clearing the reference lets the next hover build a new popup with the current comment's
      // text.
      this.popup.hide();
      this.popup = null;
    }
  }
  
  /**
   * Viewport の識別子を返す
   * @return ViewportType 識別子
   */
  @Override public ChartConstants.ViewportType getIdentifier(){
    return identifier;
  }
  
  /**
   * 吹き出しの領域を作成する
   * @param comment コメントデータ
   * @param target 基準点
   * @return 吹き出しの領域（Graphics が取得できない場合は null）
   */
  protected Shape createSpeechBalloon(CommentBean comment, Point target){
    Shape balloon = null;
    
    // As a regular expression this matches a line feed preceded by zero carriage returns, so the
    // text is split at each \n.
    String viasis = "\\r{0}\\n";
    
    // 改行で分割
    String str = comment.getComment();
    String[] strs = str.split(viasis);
    
    // The component's font family and style are used with the comment's own size; getGraphics
    // returns null while the component is not displayable, and then no balloon is built.
    Font base = this.getFont();
    Font font = new Font(base.getFontName(), base.getStyle(), comment.getFontSize().intValue());
    Graphics g = this.getGraphics();
    if (g == null) return balloon;
    FontMetrics fmt = g.getFontMetrics(font);
    
    // [a]最大データ幅
    int maxWidth = 0;
    // The text block width is the widest line's pixel width.
    for(String s : strs){
      int rp = fmt.stringWidth(s);
      maxWidth = (maxWidth < rp) ? rp : maxWidth;
    }
    
    // 基準点
    Point base_point = new Point(target);
    
    // [b]コメントデータの高さ
    int maxHeight = fmt.getHeight() * strs.length;
    
    Rectangle baseBox = new Rectangle(
        base_point.x, base_point.y + fmt.getHeight(),
        maxWidth, maxHeight);
    
    GeneralPath clip = new GeneralPath();
    // The tail's base points sit at one and two thirds of the width, halfway down the text block;
    // with the example above they are (120,230) and (140,230).
    Point via1 = new Point(baseBox.x + baseBox.width / 3, baseBox.y + (maxHeight / 2));
    Point via2 = new Point(baseBox.x + (baseBox.width / 3 * 2), baseBox.y + (maxHeight / 2));
    
    // 三ヶ所の線をつなぐ
    Line2D line1 = new Line2D.Double(); line1.setLine(base_point, via1);
    Line2D line2 = new Line2D.Double(); line2.setLine(via1, via2);
    Line2D line3 = new Line2D.Double(); line3.setLine(via2, base_point);
    
    // 閉じる
    clip.append(line1, true);
    clip.append(line2, true);
    clip.append(line3, true);
    clip.closePath();
    
    // 描画領域の幅・高さを算出
    // 文字サイズを考慮した分、フォントの高さ分をずらす
    // 上下左右の余白
    int offset = 5;
    int boxOffset = fmt.getHeight();
    // The rounded body extends 5 pixels left, right and above the text block; with the example
    // above it is (95,210,70,35) with corner arcs of 6.
    Shape boxBound = new RoundRectangle2D.Double(
        base_point.x - offset, base_point.y + boxOffset - offset, 
        maxWidth + offset + offset, maxHeight + offset, 6D, 6D);
    
    // The union gives fill and draw a single outline, so the tail joins the body without an inner
    // edge.
    Area ar = new Area(boxBound);
    ar.add(new Area(clip));
    
    // 領域の返却
    balloon = ar;
    
    return balloon;
  }
  
  /**
   * 吹き出し内の文字を描画する
   * @param g グラフィックス
   * @param pack 現在状態のパック
   */
  protected void drawSpeechBalloonText(Graphics g, SymbolPack<CommentBean> pack){
    // The font family and style come from the Graphics' current font, and the font and colour set
    // here remain on g for the rest of the paint.
    if (g == null) return;
    
    CommentBean comment = pack.getTartgetData();
    
    String viasis = "\\r{0}\\n";
    
    // 改行で分割
    String str = comment.getComment();
    String[] strs = str.split(viasis);
    
    Font base = g.getFont();
    Font font = new Font(base.getFontName(), base.getStyle(), comment.getFontSize().intValue());
    FontMetrics fmt = g.getFontMetrics(font);
    
    // フォントの設定
    g.setFont(font);
    g.setColor(comment.getFontColor());
    
    int offset = 1;
    for(String s : strs){
      // Line k (from 1) gets baseline y + (k+1) × height - 5 at the tip's x; with tip y 200 and
      // height 15 the baselines are 225 and 240, inside the text block from 215 to 245.
      RichSwingUtilities.drawString(g, s, pack.getPoint().x, (offset++ * fmt.getHeight()) + pack.getPoint().y + fmt.getHeight() - 5);
    }
  }
  
  /**
   * 色設定処理
   * @param c 色
   */
  public void setSpeechBalloonFillColor(Color c){
    // Only the fill colour can be changed; it takes effect on the next paint.
    this.speechBalloonFillColor = c;
  }
}
