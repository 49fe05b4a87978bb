/*
 * Shows one currency pair as two order boxes: sell (bid) on the left and buy (ask) on the right,
 * with a small spread box between them. setSTCurPair binds a pair and starts a Swing timer whose
 * ticks run processAnimation. setRatePrice takes raw prices and adds the optional markup. It
 * splits each price into whole, central and extra digit strings and records whether it rose or
 * fell, which triggers blinking. Every paintComponent call first recomputes glyph positions with
 * calcDisplayItemRect, then draws backgrounds, overlays for the selected side, animation colors
 * and text, so the layout follows the current string widths. Hit-testing in boxAtPoint and the
 * rate colors obey per-side clickable flags; the overlays obey the side set through setTradeSign
 * and the filters from setFilter.
 */
package gcom.swing;

import gcom.GNeoStreamBox;
import gcom.GNeoStreamBoxProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import jp.co.renrinia.forex1.basic.swing.AlphaColorFadeAnime;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 通貨ペア注文ボタンレート表示クラス
 *
 * GNeoStreamBoxを継承しています。
 * 括弧内の数字を左下にして表す
 * 121.984 (123).(5)
 */
public class GNeoStreamOrderButton extends GNeoStreamBox implements ActionListener{
    /**
     * Per-side click switches, both true by default. When false, boxAtPoint ignores that box and
     * paintRateAnimation returns the disabled foreground color instead of animating.
     */
    private boolean isBidClickable = true;
    private boolean isAskClickable = true;

    /**
     * Side currently marked as selected: 1 for bid, 2 for ask, -1 for none. paintClickAndRollOver
     * draws nothing while it is -1.
     */
    protected int selected_trade = -1;

    protected ZPropertyDatabase property;

    /** タイプ表示フォント（ボールド） */
    protected Font typeJPNFont = null;
    /** typeJPNデフォルト座標 * */
    protected final Point bidJPNStrPoint = new Point();
    /** typeJPNデフォルト座標 * */
    protected final Point askJPNStrPoint = new Point();

    protected String bidJPNStr = "売り";
    protected String askJPNStr = "買い";

    /**
     * Suffixes appended once to the inherited bidStr and askStr in the constructor, so the type
     * label reads, for example, the base text followed by " | SELL".
     */
    protected String bidExtraStr = " | SELL";
    protected String askExtraStr = " | BUY";

    /**
     * Overlay kinds for the selected side. ROLLOVER outlines the selected box; GRAYEDOUT covers
     * the opposite box with translucent white.
     */
    public static enum Filter{
        ROLLOVER,
        GRAYEDOUT
    };

    /**
     * Filters applied in array order by paintClickAndRollOver. While null, no overlay is painted
     * even if a side is selected.
     */
    protected Filter[] filters;

    /**
     * Thickness of the shadow border painted under the roll-over border when the ROLLOVER filter
     * is active.
     */
    private final static int ROLL_SHADOW_BORDER_WIDTH = 3;
    protected Border rollShadowBorder;
    protected Color grayedOutColor;

    /**
     * Fires actionPerformed every "Anime.Interval" milliseconds. It runs only while a currency
     * pair is bound through setSTCurPair.
     */
    private final Timer timer;
    /**
     * On macOS the horizontal offset of the bid type label is reduced by RATE_OFFSET_X in
     * calcDisplayItemRect.
     */
    private final boolean isMac;
    private final static int RATE_OFFSET_X = 3;
    /**
     * Fixed pixel width of the spread box; calcDisplayPosition subtracts it before splitting the
     * remaining width between bid and ask.
     */
    private final static int SPREAD_RECT_WIDTH = 30;
    private DisplayManager displayManager;

    /**
     * コンストラクタ
     * @param toolKit Fractal FXコンポーネント
     * @param prop GNeoStreamBox表示設定クラス
     */
    public GNeoStreamOrderButton(F1RichToolKit toolKit, GNeoStreamBoxProperty prop){
        super(toolKit, null, prop, "Anime.ViewIcon", BasicRatePage.RateViewMode.SIMPLE, null );
        // The property must hold an Integer; a missing value makes the unboxing cast throw a
        // NullPointerException here.
        final int TIMER_INTERVAL = (Integer)toolKit.getPropertyDB().getProperty( "Anime.Interval" );
        timer = new Timer(TIMER_INTERVAL, this );
        // These flags are set after the super constructor returns. isHighLowVisible = true also
        // makes calcDisplayItemRect center the spread text and take the triangle offsets from
        // spreadFont's metrics.
        isHighLowVisible = true;
        isLotInputVisible = false;
        isMarginSwapVisible = false;
        isChangeVisible = false;
        isNFlagVisible = false;
        // White with alpha 220 out of 255, so the grayed-out box stays faintly visible under the
        // overlay.
        grayedOutColor = new Color(255, 255, 255, 220);
        property = toolKit.getPropertyDB();

        // Runs only once per instance; calling it again would append the suffix a second time.
        bidStr = bidStr + bidExtraStr;
        askStr = askStr + askExtraStr;

        isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");

        displayManager = toolKit.getDisplayManager();
    }

    /**
     * GNeoStreamBoxを初期化するメソッド
     */
    protected void initializeBox(){
        // Calls the base initialization first, then installs the roll-over line and its wider
        // shadow border. It removes the component border so only the painted box borders remain.
        super.initializeBox();
        setRollOverLine(prop.getColor("Stream.TradeSign.Border"), 2);
        rollShadowBorder = BorderFactory.createLineBorder(
                prop.getColor("Stream.TradeSign.Border.Shadow"), ROLL_SHADOW_BORDER_WIDTH);
        setBorder(null);
        setBackground(toolKit.getCompoFactory().getColor("orderPanelBGColor"));
    }

    /**
     * Splits the component horizontally into bid box, spread box and ask box with 2-pixel gaps.
     * Insets are all zero, so the content area is the full size. Example: width 201 with gridWidth
     * 0 gives remain = 201 - 4 - 30 = 167, bid 84, ask 83. The odd pixel always goes to bid.
     * Negative sizes are clamped to 0.
     */
    protected void calcDisplayPosition() {
        Insets orderBtnInset = new Insets(0,0,0,0);
        int xInset = 2; // 調節用
        int w = getWidth() < 0 ? 0 : getWidth();
        int h = getHeight() < 0 ? 0 : getHeight();
        int spreadWidth = SPREAD_RECT_WIDTH;
        int remain = w - orderBtnInset.left - orderBtnInset.right - 2 * xInset - gridWidth - spreadWidth;

        int contentWidth = w - (orderBtnInset.left + orderBtnInset.right);
        int contentHeight = h - (orderBtnInset.top + orderBtnInset.bottom);
        int bidWidth = (remain / 2) + (remain % 2);
        int askWidth = remain - bidWidth;

        int y = orderBtnInset.top;
        int bidX = orderBtnInset.left;
        int spreadX = bidX + bidWidth + xInset;
        int askX = spreadX + spreadWidth + xInset;

        // The expression reduces to contentHeight - 1, so for a height of 50 both rate boxes are
        // 49 pixels tall.
        int bidHeight = contentHeight + (contentHeight - contentHeight - 1);

        // 各値を設定する
        headerRect.x = 0;
        headerRect.y = 0;
        headerRect.height = 0;
        headerRect.width = 0;

        rateBidRect.x = bidX;
        rateBidRect.y = y;
        rateBidRect.width = bidWidth;
        rateBidRect.height = bidHeight;

        rateAskRect.x = askX;
        rateAskRect.y = y;
        rateAskRect.width = askWidth;
        rateAskRect.height = rateBidRect.height;

        // The spread box is two fifths of the rate box height and is bottom-aligned with it. For a
        // height of 49: 98 / 5 = 19 pixels tall, y = 49 - 19 = 30.
        spreadRect.height =  rateBidRect.height * 2 / 5;
        spreadRect.width = spreadWidth;
        spreadRect.x = spreadX;
        spreadRect.y = rateBidRect.y + rateBidRect.height - spreadRect.height;

        // Reset to 0 so that the next calcDisplayItemRect re-seeds askCERateX from askCRatePoint
        // instead of keeping a value from the old layout.
        bidCERateX = 0;
        askCERateX = 0;

        // The volume field and lot popup are hidden and shrunk to zero bounds, so they cannot take
        // space or input in this button.
        L_VOLUME.setVisible( false );
        E_VOLUME.getComponent().setVisible( false );
        E_VOLUME.getComponent().setBounds( 0, 0, 0, 0 );

        E_LOTPOPUP.getComponent().setVisible( false );
        E_LOTPOPUP.getComponent().setBounds( 0, 0, 0, 0 );
    }

    /** 数字表示のフォントを計算する */
    protected void calcFont() {
        // calcFont reads rateBidRect.height and the bottom inset of rollBorder, so
        // calcDisplayPosition must run first for the sizes to match the current component size.
        super.calcFont();
        final Insets orderBtnInsets = rollBorder != null ? rollBorder.getBorderInsets(this) : new Insets(0, 0, 0, 0);
        final float defaultSize = (rateBidRect.height * 10f / 18f) - orderBtnInsets.bottom;
        float cSize = defaultSize * 12.5f / 18.3f;
        if(cSize < 9){
            cSize = 9;
        }
        float spreadSize = defaultSize * 12f / 24f;
        if(spreadSize < 9){
            spreadSize = 9;
        }
        cRateFont = prop.getFont("rateFont").deriveFont(defaultSize);
        wRateFont = prop.getFont("rateFont").deriveFont(cSize);
        eRateFont = prop.getFont("rateFont").deriveFont(cSize);
        typeFont = prop.getFont("rateFont").deriveFont(defaultSize * 7f / 14f);
        // Font.getSize returns the integer point size, so the bold type font gets a whole-number
        // size derived from typeFont, without its fractional part.
        typeJPNFont = prop.getFont("typeFontBoldJPN").deriveFont(((float)typeFont.getSize()));
        spreadFont = prop.getFont("typeFont").deriveFont(spreadSize);
    }

    /**
     * 各表示アイテムの表示位置座標を計算するメソッド
     * @param graphics グラフィックオブジェクト
     */
    protected void calcDisplayItemRect(Graphics graphics) {
        super.calcDisplayItemRect(graphics);
        final Insets orderBtnInsets = rollBorder != null ? rollBorder.getBorderInsets(this) : new Insets(0, 0, 0, 0);
        final FontMetrics fontMetrics = graphics.getFontMetrics(cPairFont);
        final FontRenderContext frc = ((Graphics2D)graphics).getFontRenderContext();

        // The baseline is lifted from the box bottom by two thirds of the descent plus the
        // border's left inset, but never less than minXInset.
        final int bottom = (int)(fontMetrics.getDescent()/1.5f) + orderBtnInsets.left;
        final int startY = (bottom < minXInset) ? minXInset : bottom;
        final int startX = ((int)(fontMetrics.getDescent()/1.5f) + orderBtnInsets.left < rateXInset) ? rateXInset : rateXInset;

        int bidLength = graphics.getFontMetrics(wRateFont).stringWidth(bidWRate) +
            graphics.getFontMetrics(cRateFont).stringWidth(bidCRate) +
            graphics.getFontMetrics(eRateFont).stringWidth(bidERate);
        // Centers the whole bid string in its box, giving the odd pixel to the right. Example: box
        // width 83 and text width 60 give 11 + 1 = 12 pixels from the left.
        int stringStartX = rateBidRect.x + (rateBidRect.width - bidLength) / 2 + (rateBidRect.width - bidLength) % 2;
        final int stringY = rateBidRect.y + rateBidRect.height - startY - 1;
        // The gap between the whole and central segments is the width of a "." in the extra-digit
        // font divided by rateStrGapRatio.
        final int gap = (int)(graphics.getFontMetrics(eRateFont).stringWidth(".") / rateStrGapRatio);
        Rectangle wRatePixelBounds = eRateFont.createGlyphVector(frc, bidWRate)
            .getPixelBounds(frc, stringStartX, stringY);

        final Window ancestor = SwingUtilities.getWindowAncestor(this);
        final boolean isRetinaRendering = displayManager.isRetina(ancestor);
        // On a Retina window the measured bounds are scaled down: x and width are halved and
        // height is multiplied by 12/9, while y is kept.
        if (isRetinaRendering) {
            wRatePixelBounds = new Rectangle(
                    wRatePixelBounds.x / 2,
                    wRatePixelBounds.y,
                    wRatePixelBounds.width / 2,
                    wRatePixelBounds.height * 12 / 9);
        }

        // Only the top y of these bounds (and, on Retina, its halved value) is used. The extra
        // digit's baseline is set to this top plus the height of the smaller font's bounds, which
        // raises the extra digit toward the top of the large digits.
        Rectangle cRatePixelBounds = cRateFont.createGlyphVector(frc, bidWRate)
            .getPixelBounds(frc, stringStartX, stringY);

        if (isRetinaRendering) {
            cRatePixelBounds = new Rectangle(
                    cRatePixelBounds.x / 2,
                    cRatePixelBounds.y / 2,
                    cRatePixelBounds.width / 2,
                    cRatePixelBounds.height / 2);
        }

        // bid
        bidWRatePoint.setLocation(stringStartX, stringY);

        // Segments are chained left to right: central starts after the whole part plus gap, and
        // extra starts one pixel after central.
        stringStartX = stringStartX + graphics.getFontMetrics(wRateFont).stringWidth(bidWRate) + gap;
        bidCRatePoint.setLocation(stringStartX, stringY);

        stringStartX = stringStartX + graphics.getFontMetrics(cRateFont).stringWidth(bidCRate) + 1;
        bidERatePoint.setLocation(stringStartX, cRatePixelBounds.y+wRatePixelBounds.height);

        // ask
        bidLength = graphics.getFontMetrics(wRateFont).stringWidth(askWRate) +
            graphics.getFontMetrics(cRateFont).stringWidth(askCRate) +
            graphics.getFontMetrics(eRateFont).stringWidth(askERate);
        stringStartX = rateAskRect.x + (rateAskRect.width - bidLength) / 2 + (rateAskRect.width - bidLength) % 2;
        askWRatePoint.setLocation(stringStartX, bidWRatePoint.y);

        stringStartX = stringStartX + graphics.getFontMetrics(wRateFont).stringWidth(askWRate) + gap;
        askCRatePoint.setLocation(stringStartX, bidCRatePoint.y);

        stringStartX = stringStartX + graphics.getFontMetrics(cRateFont).stringWidth(askCRate) + 1;
        askERatePoint.setLocation(stringStartX, bidERatePoint.y);

        // askCERateX keeps the smallest x seen since the last calcDisplayPosition. It is seeded
        // from the central ask digits and then compared with the extra digit's x.
        if(askCERateX == 0) {
            askCERateX = askCRatePoint.x;
        }
        askCERateX = Math.min(askCERateX, stringStartX);

        // スプレッド表示時は以降スプレッドフォントの値を使う
        FontMetrics typeFontMetrics = graphics.getFontMetrics(typeFont);
        final int typeWidth = typeFontMetrics.stringWidth("I");
        // The Japanese labels are placed at the bid whole-rate x and just right of the spread box,
        // keeping the current y of the respective type labels.
        bidJPNStrPoint.setLocation(bidWRatePoint.x, bidStrPoint.y);
        askJPNStrPoint.setLocation(spreadRect.x + spreadRect.width + RATE_OFFSET_X, askStrPoint.y);
        if(isHighLowVisible ) {
            typeFontMetrics = graphics.getFontMetrics(spreadFont);
            // Centers the spread string in the spread box with the same odd-pixel rule as the
            // rates.
            final int startSpreadX = spreadRect.x +
                (spreadRect.width - typeFontMetrics.stringWidth(rateSpread)) / 2 +
                (spreadRect.width - typeFontMetrics.stringWidth(rateSpread)) % 2;
            spreadPoint.setLocation(startSpreadX, spreadPoint.y);
        }

        // The triangle offset comes from whichever metrics typeFontMetrics holds now: spreadFont
        // when isHighLowVisible is true, otherwise typeFont. It is never less than rateXInset + 1.
        final int bottomTri = (int)(typeFontMetrics.getDescent()/1.5f) + orderBtnInsets.left;
        final int startYTri = (bottomTri < rateXInset + 1) ? rateXInset + 1 : bottomTri;
        final int startXTri = isMac ? startYTri - RATE_OFFSET_X : startYTri;

        if(frameKey.equals("Anime.ViewIcon")) {
            // The bid arrow must be built before the next line, which reads the right corner of
            // the up-arrow polygon (xpoints[2]) to place the bid label after it.
            calcDisplayArrowRect(graphics, gap , startYTri, 1);
        }

        bidStrPoint.setLocation(bidArrowTriP[0].xpoints[2] + typeWidth + startXTri, bidStrPoint.y);

        // The ask label starts at a fixed offset of 6 pixels inside the ask box; the ask arrow is
        // then placed after it.
        askStrPoint.setLocation(rateAskRect.x + RATE_OFFSET_X + RATE_OFFSET_X, askStrPoint.y);
        if(frameKey.equals("Anime.ViewIcon")) {
            calcDisplayArrowRect(graphics, gap, startYTri + typeWidth, 2);
        }
    }

    /**
     * Does nothing, so calls with three arguments lay out no arrows; the four-argument overload
     * below does the layout.
     */
    protected void calcDisplayArrowRect(Graphics g, int gap, int startTriX) {
        return;
    }

    /**
     * 値上がり・値下がりのアニメーション矢印の位置を計算するメソッド
     * @param graphics グラフィックオブジェクト
     * @param gap GNeoStreamBox数字表示の間隔値
     * @param startX 矢印の表示X座標
     * @param kind BID = 1、 ASK = 2
     */
    protected void calcDisplayArrowRect(Graphics graphics, int gap, int startX, int kind){
        int arrowHeight = 0;
        int arrowInset = 0;
        final FontRenderContext frc = ((Graphics2D)graphics).getFontRenderContext();
        final GlyphVector oneGlyph = typeFont.createGlyphVector(frc, "B");

        // Measured against the bid label's baseline; only the height of these bounds is used.
        final Rectangle layout = oneGlyph.getPixelBounds(frc, 0, bidStrPoint.y);
        final Window ancestor = SwingUtilities.getWindowAncestor(this);
        final boolean isRetinaRendering = displayManager.isRetina(ancestor);
        final Rectangle pixelBounds = isRetinaRendering ?
                new Rectangle(layout.x / 2, layout.y / 2, layout.width / 2, layout.height / 2) :
                    layout;

        arrowHeight = pixelBounds.height + arrowInset ;
        int arrowWidth = arrowHeight;

        if(kind == 1){
            arrowRect.width = arrowWidth;
            arrowRect.height = arrowHeight;
            arrowRect.x = rateBidRect.x + RATE_OFFSET_X + RATE_OFFSET_X;
            // The arrow's bottom edge sits on the bid type-label baseline.
            arrowRect.y = bidStrPoint.y - arrowHeight;
            // Polygons are rebuilt only when the rectangle differs from the one cached for that
            // side, so layouts with unchanged geometry reuse the existing arrows.
            if (! bidArrowRectBak.equals( arrowRect )) {
                createArrowIcons( arrowRect, bidArrowTriP, bidArrowRect );
                bidArrowRectBak.setBounds( arrowRect );
            }
        }
        if(kind == 2){
            final FontMetrics metrics = graphics.getFontMetrics(typeFont);
            // The ask arrow follows the ask label text, separated by the startX value passed in
            // (startYTri + typeWidth from the caller).
            arrowRect.x = askStrPoint.x + metrics.stringWidth( askStr ) + startX;
            if (! askArrowRectBak.equals( arrowRect )) {
                createArrowIcons( arrowRect, askArrowTriP, askArrowRect );
                askArrowRectBak.setBounds( arrowRect );
            }
        }
    }

    /**
     * 矢印のポリゴンを作成するメソッド
     * @param newRect レートとアニメーションの情報を含む矩形領域値
     * @param trianglePs bid,askの矢印を持つポリゴン値
     * @param trianglesRect 矢印の矩形領域値
     */
    protected void createArrowIcons( final Rectangle newRect, final Polygon[] trianglePs, Rectangle[] trianglesRect ){
        final int centerX = newRect.width / 2 + newRect.x;
        final int maxX = newRect.x + newRect.width -1;
        final int maxY = newRect.y + newRect.height -1;

        // 上矢印
        arrowXPoints[0] = newRect.x;
        arrowXPoints[1] = centerX;
        arrowXPoints[2] = maxX;

        arrowYPoints[0] = maxY;
        arrowYPoints[1] = newRect.y;
        arrowYPoints[2] = maxY;

        trianglePs[0] = new Polygon( arrowXPoints, arrowYPoints, arrowXPoints.length );

        // 下矢印
        arrowYPoints[0] = newRect.y;
        arrowYPoints[1] = maxY;
        arrowYPoints[2] = newRect.y;

        trianglePs[1] = new Polygon( arrowXPoints, arrowYPoints, arrowXPoints.length );
    }

    /**
     * Each repaint lays out the items again from the current strings before drawing. The drawing
     * order is box backgrounds, then selection overlays, then the spread box, then text, so the
     * overlays sit above the backgrounds and under the digits.
     */
    public void paintComponent( final Graphics g ) {
        Graphics2D g2d = (Graphics2D)g;
        if ( isOpaque() ) {
            paintBackground( g2d );
        }
        paintBorder( g2d );

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        calcDisplayItemRect(g);

        paintAskBidBackground( g2d, 2 );
        paintAskBidBackground( g2d, 1 );
        paintClickAndRollOver( g2d );
        paintSpreadBackground( g2d );

        // 値上がり・値下がりのアニメーションを実行
        final Color bidFgColor = paintRateAnimation( g2d, 1 );
        final Color askFgColor = paintRateAnimation( g2d, 2 );

        // SP Spread
        g2d.setFont( spreadFont );
        // Kind 5 selects the spread box, matching the index used by paintSpreadBackground.
        paintItem( g2d, prop.getColor( "Stream.Price.SPForeground" ), 5, spreadPoint, rateSpread );

        // パネルの透明度を取得する
        final Map transparencyMap = toolKit.getDesignMaster().getTransparencyMap();
        Float alpha = null;
        if(transparencyMap != null) {
            final String groupName = (String) transparencyMap.get(F1DesignMaster.ConfigGroup.PANEL.name());
            final F1DesignMaster.TransparencyGroup transparencyGroup = F1DesignMaster.TransparencyGroup.valueOf(groupName);
            alpha = transparencyGroup.getValue();
        }
        final Float ACTIVE = alpha == null ? F1DesignMaster.TransparencyGroup.NORMAL.getValue() : alpha;

        // Whole
        g2d.setFont( wRateFont );
        paintItem( g2d, bidFgColor, 1, bidWRatePoint, bidWRate );
        paintItem( g2d, askFgColor, 2, askWRatePoint, askWRate );

        // Central
        g2d.setFont( cRateFont );
        paintItem( g2d, bidFgColor, 1, bidCRatePoint, bidCRate );
        paintItem( g2d, askFgColor, 2, askCRatePoint, askCRate );

        // Extra
        g2d.setFont( eRateFont );
        paintItem( g2d, bidFgColor, 1, bidERatePoint, bidERate );
        paintItem( g2d, askFgColor, 2, askERatePoint, askERate );

        // Type ( Bid | ASK )
        g2d.setFont( typeFont );
        paintItem( g2d, bidFgColor, 1, bidStrPoint, bidStr );
        paintItem( g2d, askFgColor, 2, askStrPoint, askStr );


        // Leaves the shared Graphics with gray color, an 11-point header font and text
        // antialiasing switched off.
        g2d.setColor(Color.GRAY);
        g2d.setFont(toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

    }

    /**
     * ASK側またはBID側ボタンの背景色部分を描写するメソッド
     * @param graphics グラフィックオブジェクト
     * @param kind BID = 1、 ASK = 2
     */
    protected void paintAskBidBackground( Graphics graphics, int kind ){
        final Graphics2D g2d = (Graphics2D)graphics;
        final Rectangle rect = boxRectAtIndex( kind );
        Color bgColor = null;

        final Color bgStartColor = prop.getColor( "Stream.Price.BackgroundStart" );
        final Color bgEndColor = prop.getColor( "Stream.Price.BackgroundEnd" );
        final Color borderStartColor = prop.getColor( "Stream.Price.BorderStart" );
        final Color borderEndColor = prop.getColor( "Stream.Price.BorderEnd" );

        final GradientPaint borderGP = new GradientPaint( rect.x, rect.y, borderStartColor,
                rect.x, rect.y + rect.height - 1, borderEndColor );
        final GradientPaint bgGP = new GradientPaint( rect.x + 1, rect.y + 1, bgStartColor,
                rect.x + 1, rect.y + rect.height - 2, bgEndColor );

        g2d.setPaint( borderGP );
        g2d.fillRect( rect.x, rect.y, rect.width, rect.height );

        // 背景色
        g2d.setPaint( bgGP );
        g2d.fillRect( rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2 );
    }

    /** スプレッドの背景色を描写する */
    protected void paintSpreadBackground(Graphics graphics){
        final Graphics2D g2d = (Graphics2D)graphics;
        final Rectangle rect = boxRectAtIndex( 5 );
        Color bgColor = null;

        final Color bgStartColor = prop.getColor( "Stream.Spread.BackgroundStart" );
        final Color bgEndColor = prop.getColor( "Stream.Spread.BackgroundEnd" );
        // border
        final Color borderStartColor = prop.getColor( "Stream.Spread.BorderStart" );
        final Color borderEndColor = prop.getColor( "Stream.Spread.BorderStart" );

        final GradientPaint borderGP = new GradientPaint( rect.x, rect.y, borderStartColor,
                    rect.x, rect.y + rect.height - 1, borderEndColor );
        final GradientPaint bgGP = new GradientPaint( rect.x + 1, rect.y + 1, bgStartColor,
                    rect.x + 1, rect.y + rect.height - 2, bgEndColor );

        // 最上部の枠線部分
        g2d.setPaint( borderGP );
        g2d.fillRect( rect.x, rect.y, rect.width, rect.height );

        // 背景色
        g2d.setPaint( bgGP );
        g2d.fillRect( rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2 );
    }

    /**
     * A non-clickable side skips the base animation and is drawn in the disabled color. Any kind
     * other than 1 or 2 also gets that color.
     */
    protected Color paintRateAnimation( Graphics g, int kind ) {
        switch(kind){
        case 1:
            if (isBidClickable) {
                return super.paintRateAnimation(g, kind);
            }
            break;
        case 2:
            if (isAskClickable) {
                return super.paintRateAnimation(g, kind);
            }
            break;
        }
        return prop.getColor("Stream.Price.Foreground.disable");
    }

    /**
     * While the animation runs, picks the up arrow when spreadValue is positive and the down arrow
     * otherwise, zero included. It fills the arrow with its color blended toward the background
     * end color by the current alpha. It returns the upper or lower text color, or the component
     * foreground once the animation has ended.
     */
    protected Color paintArrowAnimation( Graphics graphics, Polygon[] triP, Rectangle[] arrowRectArray, AlphaColorFadeAnime animation, int spreadValue ) {
        Color arrowColor;
        if (animation.isAnimation() ) {
            Polygon activePolygon;
            Color arrowColor2;

            if ( spreadValue > 0 ) {
                activePolygon = triP[0];
                arrowColor2 = prop.getColor( "Stream.Price.Upper.Arrow" );
            } else {
                activePolygon = triP[1];
                arrowColor2 = prop.getColor( "Stream.Price.Lower.Arrow" );
            }
            final float alpha = animation.getAlpha();
            arrowColor = AlphaColorFadeAnime.compositeColor( arrowColor2, prop.getColor( "Stream.Price.BackgroundEnd" ), alpha );
            graphics.setColor( arrowColor );
            graphics.fillPolygon( activePolygon );

            final Graphics2D g2d = (Graphics2D)graphics;
            // Antialiasing is enabled only for the polygon outline and switched off again, so
            // later fills on this Graphics are not smoothed.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.drawPolygon( activePolygon );
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            arrowColor = spreadValue > 0 ? prop.getColor( "Stream.Price.Upper.Foreground" ) : prop.getColor( "Stream.Price.Lower.Foreground" );
        } else {
            arrowColor = getForeground();
        }
        return arrowColor;
    }

    /**
     * 数字、文字を表示するメソッド
     * @param graphics グラフィックオブジェクト
     * @param bg 数字、文字の色
     * @param kind BID、ASKの指定
     * @param point 数字、文字の座標
     * @param str 表示する数字、文字
     */
    protected void paintItem(final Graphics graphics, Color bg, int kind, Point point, String str) {
        graphics.setColor(bg);
        graphics.drawString(str, point.x, point.y);
    }

    /** 指定座標にあるボックスのインデックスを返す */
    public int boxAtPoint(final Object currentVO, int x, int y) {
        if( isBidClickable && rateBidRect.contains( x, y )) {
            return currentBid != null ? 1 : -1;
        } else if( isAskClickable && rateAskRect.contains( x, y )) {
            return currentAsk != null ? 2 : -1;
        }
        return -1;
    }

    /** 売り・買いボタンがクリック可能かどうか */
    public void setClickEnabled(boolean isBidClickable, boolean isAskClickable) {
        this.isBidClickable = isBidClickable;
        this.isAskClickable = isAskClickable;
    }

    /**
     * Unbinding through setSTCurPair stops the timer and clears all displayed values.
     */
    public void dispose() {
        setSTCurPair(null, null);
    }

    /**
     * First stops the old pair (only if one was bound), then resets all animations, strings,
     * prices and states, so no value from the previous pair survives. A non-null pair is then
     * started and the timer is ensured running; null leaves the display blank and stops the timer.
     */
    public void setSTCurPair(STCurPair curPair, STMarkup markup) {

        // 表示解除
        if(this.curPair != null) {
            stop();
        }

        bidAnime.reset( );
        askAnime.reset();
        highAnime.reset();
        lowAnime.reset();

        bidWRate = "";
        bidCRate = "";
        bidERate = "";
        askWRate = "";
        askCRate = "";
        askERate = "";
        rateDiff = "";
        rateSpread = "";
        lowPrice = "";
        highPrice = "";

        currentAsk = null;
        currentBid = null;
        currentHigh = null;
        currentLow = null;

        bidState = 0;
        askState = 0;
        highState = 0;
        lowState = 0;

        cPairTitle = "";
        tradeUnit = "";

        this.curPair = curPair;
        this.markup = markup;
        if(this.curPair != null){
            cPairTitle = this.curPair.getName();
            isVisibleSpread = prop.isVisibleSpread(curPair.getCommodityCode());
            // The trade unit is formatted with zero decimals behind the configured "1Lot=" text.
            final ZTNumber lotNumber = new ZTNumber(curPair.getTradeUnit(), 0);
            final StringBuffer buff = new StringBuffer();
            buff.append(prop.getString("1Lot="));
            buff.append(lotNumber.format(0));
            tradeUnit = buff.toString();

            setFlagIcon();
            start();

            if(!timer.isRunning()) {
                timer.start();
            }
        }else {
            if(timer.isRunning()) {
                timer.stop();
            }
        }
    }

    /**
     * 売り買いボタンのロールオーバー枠とGrayedOutを描写するメソッド
     * @param graphics グラフィックオブジェクト
     */
    protected void paintClickAndRollOver(Graphics graphics){
        int side = selected_trade;
        if(side != -1 && filters != null) {
            Graphics2D g2d = (Graphics2D)graphics;
            for(Filter type : filters) {
                switch (type) {
                case ROLLOVER:
                    Rectangle rect = boxRectAtIndex( side );
                    rollShadowBorder.paintBorder(this, graphics, rect.x, rect.y, rect.width, rect.height);
                    rollBorder.paintBorder( this, graphics, rect.x, rect.y, rect.width, rect.height );
                    break;
                case GRAYEDOUT:
                    rect = boxRectAtIndex(side == 1 ? 2 : 1);
                    // Both gradient ends use the same color, so this is a flat translucent fill.
                    g2d.setPaint(new GradientPaint(rect.x, rect.y, grayedOutColor, rect.x, rect.y +rect.height -1, grayedOutColor));
                    g2d.fillRect( rect.x, rect.y, rect.width, rect.height );
                    break;
                }
            }
        }
    }

    public void actionPerformed(ActionEvent e){
        // Only Timer events drive the animation; any other event source is ignored.
        if( e.getSource()instanceof Timer){
            processAnimation();
            return;
        }
    }

    /**
     * Pass -1 to clear the selection; the repaint applies the overlays immediately.
     */
    public void setTradeSign(int side){
        selected_trade = side;
        repaint();
    }

    /**
     * Takes effect on the next paint; calling it with no arguments leaves an empty array, so no
     * overlay is drawn.
     */
    public void setFilter(Filter... filters) {
        this.filters = filters;
    }

    protected void animation() {
        processAnimation();
    }

    /**
     * Adds the side's markup (if any) to each price and formats it to the pair's decimal places.
     * The string is split into all but the last three characters, the next two, and the last one.
     * Example: "121.984" gives "121.", "98" and "4". When both sides exist, the spread is the
     * difference of the marked-up values' getUnscale. curPair must be bound whenever a bid or ask
     * is given.
     */
    protected void setRatePrice(final ZNum bid, final ZNum ask, final ZNum high, final ZNum low) {
        ZNum markupBid = null;
        if(bid != null){
            markupBid = markup == null ? new ZTNumber(bid) : new ZTNumber(bid).add(markup.getBidMarkUpRate());
            final String strBid = markupBid.toString(curPair.getFloatLength());
            bidWRate = strBid.substring(0,strBid.length() - 3);
            bidCRate = strBid.substring(strBid.length() - 3, strBid.length() - 1);
            bidERate = strBid.substring(strBid.length() - 1, strBid.length());
        }else {
            bidWRate = "";
            bidCRate = "";
            bidERate = "";
        }

        ZNum markupAsk = null;
        if(ask != null){
            markupAsk = markup == null ? new ZTNumber(ask) : new ZTNumber(ask).add(markup.getAskMarkUpRate());
            final String strAsk = markupAsk.toString(curPair.getFloatLength());
            askWRate = strAsk.substring( 0, strAsk.length() - 3 );
            askCRate = strAsk.substring( strAsk.length() - 3, strAsk.length() - 1 );
            askERate = strAsk.substring( strAsk.length() - 1, strAsk.length() );
        }else {
            askWRate = "";
            askCRate = "";
            askERate = "";
        }

        if (ask != null && bid != null){
            final long sp = markupAsk.getUnscale() - markupBid.getUnscale();
            spreadNum.set(sp, 1);
            rateSpread = spreadNum.toString();
        }else{
            rateSpread = "";
        }

        if(high != null){
            highPrice = high.toString();
        }else {
            highPrice = "";
        }

        if(low != null) {
            lowPrice = low.toString();
        } else {
            lowPrice = "";
        }

        // 値上がり値下がりの差を計算
        int bidResult = 0;
        // Direction is judged on the raw prices, not the marked-up ones. The first price after
        // binding has no previous value and never blinks.
        if(currentBid != null && bid != null ) {
            bidResult = bid.compareTo( currentBid );
        }


        int askResult = 0;
        if(currentAsk != null && ask != null ) {
            askResult = ask.compareTo( currentAsk );
        }

        // A change restarts the blink and stores the comparison sign as the state; an unchanged
        // price keeps the previous state.
        if(bidResult != 0){
            bidAnime.blink( );
            bidState = bidResult;
        }
        if(askResult != 0){
            askAnime.blink( );
            askState = askResult;
        }

        int highResult = 0;
        if(currentHigh != null && high != null) {
            highResult = high.compareTo( currentHigh );
        }

        int lowResult = 0;
        if(currentLow != null && low != null) {
            lowResult = low.compareTo( currentLow );
        }

        if(highResult != 0){
            highAnime.blink( );
            highState = highResult;
        }
        if(lowResult != 0){
            lowAnime.blink( );
            lowState = lowResult;
        }
        // The raw (unmarked) prices are stored so that setMarkupRate can later re-apply a
        // different markup.
        currentAsk = ask;
        currentBid = bid;
        currentHigh = high;
        currentLow = low;
        repaint();
    }

    /**
     * Returns early when the markup is unchanged (both null, or equal). Otherwise it rebuilds the
     * digit strings from the stored raw prices without blinking. The spread is refreshed only when
     * both prices exist; otherwise the old spread text stays.
     */
    public void setMarkupRate(STMarkup markup) {
        if(this.markup == null && markup == null){
            return;
        }else if(this.markup != null && this.markup.equals(markup)){
            return;
        }

        this.markup = markup;
        ZNum markupBid = null;
        if(currentBid != null){
            markupBid = markup == null ? new ZTNumber(currentBid) : new ZTNumber(currentBid).add(markup.getBidMarkUpRate());
                final String strBid = markupBid.toString( curPair.getFloatLength() );
                bidWRate = strBid.substring( 0, strBid.length() - 3 );
                bidCRate = strBid.substring( strBid.length() - 3, strBid.length() - 1 );
                bidERate = strBid.substring( strBid.length() - 1, strBid.length() );
        }

        ZNum markupAsk = null;
        if(currentAsk != null){
            markupAsk = markup == null ? new ZTNumber(currentAsk) : new ZTNumber(currentAsk).add(markup.getAskMarkUpRate());
                final String strAsk = markupAsk.toString( curPair.getFloatLength() );
                askWRate = strAsk.substring( 0, strAsk.length() - 3 );
                askCRate = strAsk.substring( strAsk.length() - 3, strAsk.length() - 1 );
                askERate = strAsk.substring( strAsk.length() - 1, strAsk.length() );
        }

        if (markupAsk != null && markupBid != null){
            final long sp = markupAsk.getUnscale() - markupBid.getUnscale();
            spreadNum.set(sp, 1);
            rateSpread = spreadNum.toString();
        }
        repaint();
    }

    /**
     * Returns the markup last set through setSTCurPair or setMarkupRate, which may be null.
     */
    public STMarkup getMarkupRate(){
        return markup;
    }
}
