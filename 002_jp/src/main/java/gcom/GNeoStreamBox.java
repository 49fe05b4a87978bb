/*
 * Draws one currency pair's quote box inside a Swing grid. The box has a header with flag icons
 * and the pair title, bid and ask panels whose price text is split into three differently sized
 * parts, and optional rows for high/low/spread/change, lot input and margin/swap. Layout runs in
 * stages, each reading the previous one's output. calcDisplayPosition builds the rectangles from
 * the component size and three visibility flags. calcFont sizes the fonts from those rectangles.
 * calcDisplayItemRect, called while painting, places text points and arrow shapes. priceReceived
 * moves quote handling onto the event thread, stores the split strings, starts fade animations
 * when a value changes direction and repaints; processAnimation advances all four fades together.
 * When a multi-panel screen is supplied, each box is both drag source and drop target, so dropping
 * one box on another reorders the screen's shared pair list.
 */
package gcom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.AlphaColorFadeAnime;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rate.GridPane;
import jp.co.renrinia.forex1.rate.RateMultiPanelScreenComponent;
import jp.co.renrinia.forex1.rate.StreamBox;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Besides drawing quotes, the box is its own drag payload (Transferable returning its pair), its
 * own drag gesture and drop target listener, and the change listener for its lot popup.
 */
public class GNeoStreamBox extends StreamBox implements Transferable, DragGestureListener, DropTargetListener,
        ChangeListener {

    /**
     * boxの幅、高さを決める為のパラメータ
     */
    private final float rateInfoRatio = 0.702f;

    /**
     * Complements rateInfoRatio, so the two add up to 1.0. calcDisplayPosition repeats the same
     * two numbers as literals instead of reading these fields.
     */
    private final float headerRatio = 0.298f;

    /**
     * Background area, returned by boxRectAtIndex for index -1 and set to the full size minus the
     * one-pixel inset.
     */
    private final Rectangle bgRect = new Rectangle();

    private final Rectangle highRect = new Rectangle();

    /**
     * Sits in the middle of the high/low row when that row is shown. Otherwise it moves to the
     * right end of the header, and calcDisplayItemRect and paintComponent switch to a 10pt spread
     * font to match.
     */
    protected final Rectangle spreadRect = new Rectangle();

    private final Rectangle lowRect = new Rectangle();

    private final Rectangle changeRect = new Rectangle();

    private final Rectangle tradeUnitRect = new Rectangle();

    private final Rectangle marginSwapRect = new Rectangle();

    private final Rectangle marginRect = new Rectangle();

    private final Rectangle swapRect = new Rectangle();

    /**
     * Holds the arrow shafts filled by createArrowIcons: index 0 goes with the upward triangle and
     * index 1 with the downward one. The elements start null and are allocated on first use.
     */
    protected Rectangle[] bidArrowRect = new Rectangle[2];

    protected Rectangle[] askArrowRect = new Rectangle[2];

    /**
     * High and low arrow triangles for the Anime.ViewIcon frame mode, index 0 pointing up and
     * index 1 down. They are rebuilt from calcDisplayItemRect only when the arrow area moves.
     */
    private final Polygon[] highArrowTriP = new Polygon[2];

    private final Polygon[] lowArrowTriP = new Polygon[2];

    /**
     * Holds the arrow area the high triangles were last built for. Comparing against it avoids
     * rebuilding polygons on every paint. The low backup below plays the same role for the low
     * triangles.
     */
    private final Rectangle highArrowRectBak = new Rectangle();

    private final Rectangle lowArrowRectBak = new Rectangle();

    /**
     * Top-left corner of the left flag icon, computed in calcDisplayItemRect and read by
     * paintFlagIcon; the right flag is offset from it.
     */
    private final Point flagPoint = new Point();

    /**
     * Null until calcFont runs, then fixed at 11pt. paintComponent draws the pair title with this
     * font, so calcFont must run before calcDisplayItemRect measures it.
     */
    protected Font flagFont = null;

    protected Icon flagLIcon;

    protected Icon flagRIcon;

    /**
     * Fades for the high and low values. priceReceived starts them with blink when the value
     * changes, and processAnimation steps them along with the bid and ask fades.
     */
    protected final AlphaColorFadeAnime highAnime;

    protected final AlphaColorFadeAnime lowAnime;

    private DragSource dragSource;

    /**
     * Lot popup created in initializeBox. Its change events are copied into E_VOLUME by
     * stateChanged.
     */
    protected LotSelectPopupEditor E_LOTPOPUP;

    /**
     * These three flags choose one of eight height splits in calcDisplayPosition. The setters only
     * store them, so nothing moves until the next layout pass.
     */
    protected boolean isHighLowVisible;

    protected boolean isLotInputVisible;

    protected boolean isMarginSwapVisible;

    /**
     * Controls whether the change box is drawn in the header. The box appears only when the
     * high/low row is also visible.
     */
    protected boolean isChangeVisible = true;

    /**
     * The constructor overrides this default, turning the flag icons off when the color set's
     * second segment is set2.
     */
    protected boolean isNFlagVisible = true;

    /**
     * Refreshed from the trade master on every paint while the margin/swap row is visible,
     * formatted with zero decimals.
     */
    private String margin = null;

    /**
     * Stays empty when the constructor gets no pair. Otherwise it reads "1Lot = N通貨" with N
     * grouped by the default locale.
     */
    private String tradeUnitStr = "";

    /**
     * Buy and sell swap texts, set through setSwap and shown in the swap label on the next paint.
     */
    private String swapBuy = "";

    private String swapSell = "";

    private BasicKaikeiCenter accountCenter = null;

    private RateMultiPanelScreenComponent rateMultiPanelScreenComponent;

    private JLabel tradeUnitLabel;

    private JLabel marginLabel;

    private JLabel swapLabel;

    /**
     * Latest change quote, taken from quote index 5 in priceReceived. Its sign chooses the change
     * box colors and whether a plus or a minus glyph is drawn.
     */
    private ZNum diffPrice = null;

    /**
     * Expected to contain at least one dot; the constructor compares the second dot-separated
     * segment against set2.
     */
    private String colorSet;

    /**
     * Used by the layout and arrow methods to scale glyph bounds when the window is on a Retina
     * display.
     */
    private DisplayManager displayManager;

    /**
     * コンストラクタ。
     * 
     * @param toolKit ツールキット
     * @param curPair 取引通貨ペア
     * @param prop プロパティ
     * @param frameKey プロパティに使用するキー
     */
    public GNeoStreamBox(F1RichToolKit toolKit, STCurPair curPair, GNeoStreamBoxProperty prop, String frameKey,
            BasicRatePage.RateViewMode selectedRateViewMode, RateMultiPanelScreenComponent rateMultiPanelScreenComponent) {

        // The base constructor runs first and provides the fields used below, such as toolKit,
        // prop, curPair and frameKey.
        super(toolKit, curPair, prop, frameKey, selectedRateViewMode);

        // The high and low fades share one frame list read from the Anime.HighLow property, so
        // they always fade at the same pace.
        float[] c1 = prop.getRateAnimeFrames("Anime.HighLow");
        highAnime = new AlphaColorFadeAnime(c1);
        lowAnime = new AlphaColorFadeAnime(c1);

        this.rateMultiPanelScreenComponent = rateMultiPanelScreenComponent;
        // Drag and drop is wired only when a multi-panel screen exists. A standalone box gets no
        // drag source and no drop target.
        if (null != rateMultiPanelScreenComponent) {
            dragSource = new DragSource();
            // The recognizer calls dragGestureRecognized on this box for move gestures that start
            // over it.
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

            // Constructing a DropTarget attaches it to the given component, so the local reference
            // does not need to be kept.
            DropTarget dt = new DropTarget(this, DnDConstants.ACTION_MOVE, this);
            // This source listener switches the cursor between move-drop and no-drop depending on
            // whether the pointer is over the grid pane.
            dragSource.addDragSourceListener(new TabDragSourceListener(rateMultiPanelScreenComponent.getGridPane()));
        }

        // Locale number format, so a trade unit of 10000 appears as 10,000 where the locale groups
        // digits.
        NumberFormat nf = NumberFormat.getNumberInstance();
        if (null != curPair) {
            // 1Lot = 10,000通貨
            tradeUnitStr = "1Lot = " + nf.format(curPair.getTradeUnit()) + "通貨";
        }

        // カラーセットがset2の場合NFLAG表示しない。
        colorSet = toolKit.getCompoFactory().getColorSet();

        // Splitting on the literal dot means a color set such as "x.set2" turns the flags off. The
        // string must contain a dot, or indexing [1] fails.
        if (colorSet.split("\\.")[1].equals("set2")) {
            isNFlagVisible = false;
        } else {
            isNFlagVisible = true;
        }

        // Retinaディスプレイ補正用
        displayManager = toolKit.getDisplayManager();
    }

    /**
     * Box表示の初期化を行う。
     * 
     */
    @Override
    protected void initializeBox() {
        // Base setup runs first. The border, background, grid spacing and child components set
        // below are applied after it.
        super.initializeBox();

        // borderの決定
        setBorder(new LineBorder(prop.getColor("Stream.Border")));
        // The component background comes from the Stream.Empty.Border key. It shows wherever
        // paintRateBackground leaves an area unpainted.
        setBackground(prop.getColor("Stream.Empty.Border"));

        // 引数は色、太さ
        setRollOverLine(prop.getColor("Stream.Price.Rollover.Background"), 2);

        // apply icon
        setFlagIcon();

        // Labels drawn before the high and low prices. The arrow layout in calcDisplayItemRect
        // measures them to find where an arrow fits.
        highStr = prop.getString("Stream.HIGH.Title");
        lowStr = prop.getString("Stream.LOW.Title");

        // しきり線の幅の変更
        gridWidth = 2;
        gridHeight = 3;

        // ロットポップアップを追加する
        E_LOTPOPUP = toolKit.getCompoFactory().createLotSelectPopupEditor();
        // The popup is added as a child so that calcDisplayPosition can place it with setBounds
        // inside the box's own coordinates.
        this.add(E_LOTPOPUP.getComponent());

        // イベント受信を開始する
        E_LOTPOPUP.addChangeListener(this);

        // All three info labels use the header table font at 11pt. Their text is filled in during
        // paintComponent and their bounds in calcDisplayPosition.
        tradeUnitLabel = new JLabel();
        tradeUnitLabel.setFont(toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));
        tradeUnitLabel.setForeground(Color.GRAY);
        this.add(tradeUnitLabel);

        // 保証金ラベル
        marginLabel = new JLabel();
        // The margin label takes its foreground color at paint time from
        // Stream.HighLow.Foreground, unlike the trade unit label, which stays grey.
        marginLabel.setFont(toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));
        this.add(marginLabel);

        // スワップラベル
        swapLabel = new JLabel();
        swapLabel.setFont(toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));
        this.add(swapLabel);
    }

    /**
     * Splits the commodity code into two three-character word groups and looks up a flag icon for
     * each. For example, USDJPY yields the keys Stream.Flag.USD and Stream.Flag.JPY. A code that
     * is not exactly six word characters leaves both icons unchanged.
     */
    protected void setFlagIcon() {
        if (curPair != null) {
            Matcher m = Pattern.compile("(\\w{3})(\\w{3})").matcher(curPair.getCommodityCode());
            if (m.matches()) {
                flagLIcon = UIManager.getIcon("Stream.Flag." + m.group(1));
                flagRIcon = UIManager.getIcon("Stream.Flag." + m.group(2));
            }
        }
    }

    /**
     * Lays out the volume label and editor as a row ending at contentEnd and returns the row
     * height plus gridHeight. For example, an editor preferred height of 20 gives a row height of
     * 22 and a return value of 25, and the row starts at contentEnd - 25 - 3.
     */
    @Override
    protected int getLotInputHeight(int contentWidth, int contentEnd) {
        // All insets are zero here, so the row starts at x 0 and the top inset adds nothing to y.
        Insets insets = new Insets(0, 0, 0, 0);

        Dimension volumeSize = E_VOLUME.getComponent().getPreferredSize();

        lotInputRect.x = insets.left;
        lotInputRect.width = contentWidth;
        lotInputRect.height = volumeSize.height + 2;
        int lotInputHeight = lotInputRect.height + gridHeight;

        // setLoc
        lotInputRect.y = contentEnd - lotInputHeight + insets.top - gridHeight;

        // calc label loc
        Dimension labelSize = L_VOLUME.getPreferredSize();
        // The label starts rateXInset from the row's left edge and is centered vertically on the
        // row height.
        int x = lotInputRect.x + rateXInset;
        int y = lotInputRect.y + (lotInputRect.height - labelSize.height) / 2;

        // set label
        L_VOLUME.setBounds(x, y, labelSize.width, labelSize.height);

        // The editor is centered vertically on its own preferred height, placed 5px after the
        // label and given a fixed width of 75.
        y = lotInputRect.y + (lotInputRect.height - volumeSize.height) / 2;

        // set
        E_VOLUME.getComponent().setBounds(x + labelSize.width + 5, y, 75, volumeSize.height);

        // return calced height for zero-line
        return lotInputHeight;
    }

    /**
     * 各項目のBoundsを設定する。
     * 
     */
    @Override
    protected void calcDisplayPosition() {

        // Everything is recomputed from the current size with a one-pixel inset and a 3px gap. It
        // must run after a resize and before calcFont, which reads the resulting rectangles.
        Insets insets = new Insets(1, 1, 1, 1);
        int gap = 3;

        // A negative size is clamped to zero before the insets are subtracted.
        int contentWidth = (getWidth() < 0 ? 0 : getWidth());
        int contentHeight = (getHeight() < 0 ? 0 : getHeight());

        int w = contentWidth - (insets.left + insets.right);
        // cw is the width shared by bid and ask. For a 200px box, w = 198 and cw = 198 - 6 - 2 =
        // 190, split 95/95. An odd cw such as 191 gives bid 96 and ask 95, so the extra pixel goes
        // to bid.
        int cw = w - 2 * gap - gridWidth;

        contentWidth = contentWidth - (insets.left + insets.right);
        contentHeight = contentHeight - (insets.top + insets.bottom);

        // background
        bgRect.x = insets.left;
        bgRect.y = insets.top;
        bgRect.height = contentHeight;
        bgRect.width = contentWidth;

        // header area = ccy_name height
        int headerHeight = 20;
        // The header is at least 20px high and grows to the flag icon height when both flags are
        // present.
        if (flagLIcon != null && flagRIcon != null) {
            headerHeight = Math.max(headerHeight, flagLIcon.getIconHeight());
        }

        // ヘッダー部分を引いた高さ
        int rateHeight = contentHeight - headerHeight;
        // ヘッダー下のY位置
        int rateYPos = insets.top + headerHeight + gridHeight + 1;

        // High/Lowエリアは、Spread部分もって来ない
        int widthInfo = w - gap * 4;
        // High and low each get two fifths of the info width, rounded down, and spread gets the
        // remainder. For w 198: widthInfo 186, so high = low = 186/5*2 = 74 and spread = 38. The
        // resulting x positions are 4, 81 and 122.
        int highRectWidth = (widthInfo) / 5 * 2;
        int lowRectWidth = highRectWidth;
        // Spread部分の幅
        int spreadWidth = widthInfo - lowRectWidth - highRectWidth;
        int changeRectWidth = lowRectWidth;

        int highRectXPos = insets.left + gap;
        int spreadRectXPos = highRectXPos + lowRectWidth + gap;
        int lowRectXPos = spreadRectXPos + spreadWidth + gap;

        // rate area
        int bidRateWidth = cw / 2 + cw % 2;
        int askRateWidth = cw - bidRateWidth;
        int rateAndLotHeight = rateHeight;

        /*
         * High/Low部分の高さ
         * ×0.702(rateInfoRatio)
         * ×0.298(headerRatio)
         */
        int rateInfoHeight;
        int lotHeight;
        int marginHeight;
        int headerOffsetHeight;

        // High/Low非表示 ラインのみ
        if ((isHighLowVisible == false && isLotInputVisible == false && isMarginSwapVisible == false)) {
            rateInfoHeight = (int) (rateHeight * 1.000f);
            lotHeight = 0;
            marginHeight = 0;
            headerOffsetHeight = 0;
            // High/Low表示 ラインのみ
        } else if ((isHighLowVisible == true && isLotInputVisible == false && isMarginSwapVisible == false)) {
            // With only high/low shown, the full rate height is split. For rateHeight 130, the
            // high/low row gets (int)(130 * 0.298) = 38.
            rateInfoHeight = (int) (rateHeight * 0.702f);
            lotHeight = (int) (rateHeight * 0.298f);
            marginHeight = 0;
            headerOffsetHeight = 0;
            // ロット表示 Highlow非表示
        } else if (isHighLowVisible == false && isLotInputVisible == true && isMarginSwapVisible == false) {
            rateInfoHeight = 00;
            lotHeight = 00;
            // ロット表示ラインのみ
            headerOffsetHeight = 20;
            marginHeight = 0;
            // 証拠金表示ラインのみ
        } else if (isHighLowVisible == false && isLotInputVisible == false && isMarginSwapVisible == true) {
            rateInfoHeight = 00;
            lotHeight = 00;
            headerOffsetHeight = 00;
            marginHeight = 20;
            // high/low/ロット表示
        } else if (isHighLowVisible == true && isLotInputVisible == true && isMarginSwapVisible == false) {
            rateInfoHeight = (int) ((rateHeight - 20) * 0.702f);
            lotHeight = (int) ((rateHeight - 20) * 0.298f);
            // ロット表示ラインのみ
            headerOffsetHeight = 20;
            marginHeight = 0;
            // high/low/証拠金
        } else if (isHighLowVisible == true && isLotInputVisible == false && isMarginSwapVisible == true) {
            rateInfoHeight = (int) ((rateHeight - 20) * 0.702f);
            lotHeight = (int) ((rateHeight - 20) * 0.298f);
            headerOffsetHeight = 0;
            // 証拠金表示ラインのみ
            marginHeight = 20;
            // ロット/証拠金
        } else if (isHighLowVisible == false && isLotInputVisible == true && isMarginSwapVisible == true) {
            rateInfoHeight = 00;
            lotHeight = 00;
            // ロット表示ラインのみ
            headerOffsetHeight = 20;
            marginHeight = 20;
        } else {
            // 表示全部あり
            rateInfoHeight = (int) ((rateHeight - 20 * 2) * 0.702f);
            lotHeight = (int) ((rateHeight - 20 * 2) * 0.298f);
            // ロット表示ラインのみ
            headerOffsetHeight = 20;
            marginHeight = 18;
        }

        // If the high/low row is taller than width times basicHeaderRatio, the capped value is
        // kept in tmpHeaderHeight for calcFont. Otherwise it is reset to 0 so that calcFont
        // measures lowRect instead.
        if (lotHeight > contentWidth * basicHeaderRatio) {
            tmpHeaderHeight = (int) (contentWidth * basicHeaderRatio);
        } else {
            tmpHeaderHeight = 0;
        }

        // This reduces to rateHeight - lotHeight - headerOffsetHeight - marginHeight - 1. With
        // everything shown and rateHeight 130, that is 130 - 26 - 20 - 18 - 1 = 65, leaving the
        // bid panel 65 - 3 - 3 = 59 high.
        rateAndLotHeight = rateAndLotHeight
                + (rateHeight - rateAndLotHeight - lotHeight - headerOffsetHeight - marginHeight - 1);

        // The bid and ask panels start below the high/low row, or directly at rateYPos when that
        // row has height zero.
        int rateYPos2 = rateYPos + lotHeight;

        int bidRateXPos = insets.left + gap;
        int askRateXPos = bidRateXPos + bidRateWidth + gridWidth;

        // header area
        headerRect.x = insets.left;
        headerRect.y = insets.top;
        headerRect.height = headerHeight;
        headerRect.width = w;

        // high rect
        highRect.x = highRectXPos;
        highRect.y = rateYPos;
        // A hidden high/low row keeps its x and y but gets zero size, so paint and hit tests have
        // no area to use.
        if (isHighLowVisible) {
            highRect.height = lotHeight - gridHeight;
            highRect.width = highRectWidth;
        } else {
            highRect.height = 0;
            highRect.width = 0;
        }

        if (isHighLowVisible) {
            // spread rect
            spreadRect.x = spreadRectXPos;
            spreadRect.y = rateYPos;
            spreadRect.height = lotHeight - gridHeight;
            spreadRect.width = spreadWidth;
        } else {
            // With high/low hidden, the spread box moves into the header's right end, 3px in from
            // the edge and 3px from top and bottom. For contentWidth 198 and spread width 38, x =
            // 157.
            spreadRect.x = contentWidth - spreadWidth - 3;
            spreadRect.y = headerRect.y + 3;
            spreadRect.height = headerHeight - 6;
            spreadRect.width = spreadWidth;
        }

        // change rect
        if (isHighLowVisible) {
            // The change box takes the header's right end only while high/low is shown. It has the
            // same width as a high/low cell, and the spread then lives in the row below.
            changeRect.x = contentWidth - changeRectWidth - 3;
            changeRect.y = headerRect.y + 3;
            changeRect.height = headerHeight - 6;
            changeRect.width = changeRectWidth;
        } else {
            changeRect.x = 0;
            changeRect.y = 0;
            changeRect.height = 0;
            changeRect.width = 0;
        }

        // low rect
        lowRect.x = lowRectXPos;
        lowRect.y = rateYPos;
        if (isHighLowVisible) {
            lowRect.height = lotHeight - gridHeight;
            lowRect.width = lowRectWidth;
        } else {
            lowRect.height = 0;
            lowRect.width = 0;
        }

        // rate rect
        rateBidRect.x = bidRateXPos;
        rateBidRect.y = rateYPos2;
        rateBidRect.width = bidRateWidth;
        rateBidRect.height = rateAndLotHeight - gridHeight - gap;

        rateAskRect.x = askRateXPos;
        rateAskRect.y = rateYPos2;
        rateAskRect.width = askRateWidth;
        rateAskRect.height = rateBidRect.height;

        // LotInput ON/OFF
        bidCERateX = 0;
        askCERateX = 0;

        // The volume label is always hidden by this layout. The lot row shows only the editor and
        // the popup.
        L_VOLUME.setVisible(false);
        if (isLotInputVisible) {
            // Lot Input Volume
            E_VOLUME.getComponent().setVisible(true);
            // The editor sits one pixel under the bid panel, as wide as one high/low cell and as
            // tall as the lot row.
            E_VOLUME.getComponent().setBounds(this.rateBidRect.x, this.rateBidRect.y + this.rateBidRect.height + 1,
                    (w - gap * 4) / 5 * 2, headerOffsetHeight);

            E_LOTPOPUP.getComponent().setVisible(true);
            // 位置／計算
            int popupx = w / 2 - E_LOTPOPUP.getComponent().getPreferredSize().width;

            if (popupx <= this.rateBidRect.x + (w - gap * 4) / 5 * 2) {
                popupx = this.rateBidRect.x + (w - gap * 4) / 5 * 2 + 1;
            }
            // 位置／設定
            E_LOTPOPUP.getComponent().setBounds(popupx,
                    this.rateBidRect.y + this.rateBidRect.height + headerOffsetHeight / 2 - E_LOTPOPUP.getComponent().getPreferredSize().height / 2
                            + 1, E_LOTPOPUP.getComponent().getPreferredSize().width,
                    E_LOTPOPUP.getComponent().getPreferredSize().height);
        } else {
            // Lot Input Volume
            E_VOLUME.getComponent().setVisible(false);
            // Hidden children get zero bounds as well as being made invisible, so they occupy no
            // area of the box.
            E_VOLUME.getComponent().setBounds(0, 0, 0, 0);

            E_LOTPOPUP.getComponent().setVisible(false);
            E_LOTPOPUP.getComponent().setBounds(0, 0, 0, 0);
        }

        // 取引単位のサイズ
        if (isLotInputVisible) {
            // The trade unit text starts 10px right of center, 6px below the bid panel, and is
            // given half the info width.
            tradeUnitRect.x = w / 2 + 10;
            tradeUnitRect.y = this.rateBidRect.y + this.rateBidRect.height + 6;
            tradeUnitRect.width = ((w - gap * 4) / 2) * 1;
            tradeUnitRect.height = headerOffsetHeight;
        } else {
            tradeUnitRect.x = 0;
            tradeUnitRect.y = 0;
            tradeUnitRect.width = 0;
            tradeUnitRect.height = 0;
        }

        if (isMarginSwapVisible) {
            // 証拠金エリア
            marginRect.x = bidRateXPos;
            marginRect.y = this.rateBidRect.y + this.rateBidRect.height + tradeUnitRect.height + 2;

            // win/macの差分
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                //mac
                marginRect.width = ((w - gap * 4) * 5) / 12;
            } else {
                //win
                marginRect.width = ((w - gap * 4) / 3);
            }
            marginRect.height = marginHeight - 1;

            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                // mac
                swapRect.x = marginRect.x + marginRect.width + 2;
            } else {
                // win
                swapRect.x = marginRect.x + marginRect.width + 2;
            }
            // Swap shares the margin box's y and starts 2px after its right edge.
            swapRect.y = this.rateBidRect.y + this.rateBidRect.height + tradeUnitRect.height + 2;
            if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                // mac
                swapRect.width = (((w - gap * 4) * 7) / 12) + 4;
            } else {
                // win
                swapRect.width = (((w - gap * 4) * 2) / 3) + 4;
            }
            swapRect.height = marginHeight - 1;
        } else {
            marginRect.x = 0;
            marginRect.y = 0;
            marginRect.width = 0;
            marginRect.height = 0;
            swapRect.x = 0;
            swapRect.y = 0;
            swapRect.width = 0;
            swapRect.height = 0;
        }

        // The labels follow their rectangles with small insets, so their text sits inside the
        // borders paintComponent draws around the margin and swap areas.
        tradeUnitLabel.setBounds(tradeUnitRect.x, tradeUnitRect.y, tradeUnitRect.width, tradeUnitRect.height);
        
        marginLabel.setBounds(marginRect.x+5,marginRect.y+2,marginRect.width-8,marginRect.height);
        
        swapLabel.setBounds(swapRect.x+5,swapRect.y + 3,swapRect.width-8,swapRect.height-2);
    }

    /**
     * 表示するフォントを設定する。
     * 
     */
    @Override
    protected void calcFont() {

        // Computes every font size from the rectangles set by calcDisplayPosition. It must run
        // after that method and before calcDisplayItemRect.
        int borderHeight = 0;
        int borderWidth = 0;

        Insets rateBorderInsets = rollBorder != null ? rollBorder.getBorderInsets(this) : new Insets(0, 0, 0, 0);

        // 上下 1 0 1 0
        Insets rateInsets = new Insets(1, 0, 1, 0);

        // 1 1
        borderHeight = rateBorderInsets.top + rateBorderInsets.bottom;

        // 1 1
        borderWidth = rateInsets.top + rateInsets.bottom;

        // The info row height is chosen in priority order: the capped tmpHeaderHeight, then
        // lowRect height, then, when both are zero, bid height * 0.298 / 0.702. For example, a
        // 59px bid panel gives 25.
        int infoBoxHeight = lowRect.height;
        // 前回の値が生きていれば前回の値を使う
        if (tmpHeaderHeight != 0) {
            infoBoxHeight = tmpHeaderHeight;
        }
        if (infoBoxHeight == 0) {
            infoBoxHeight = (int) (rateBidRect.height * headerRatio / rateInfoRatio);
        }

        int compareSize = (getWidth() < 0 ? 0 : getWidth());

        // 計算の結果fontが大きくなった場合に修正する
        if (infoBoxHeight > compareSize * basicHeaderRatio) {
            infoBoxHeight = (int) (compareSize * basicHeaderRatio);
        }

        // Subtracts half of each inset sum, rounded up, then minXInset and 2, with a floor of 11.
        // For example, info 25 with both sums 2 and minXInset 3 gives 25 - 1 - 1 - 3 - 2 = 18.
        float cPairFontSize = infoBoxHeight -
        // borderInsetのtop+bottom
        (borderHeight / 2 + borderHeight % 2)
        // rateInsetのtop+bottom
                - (borderWidth / 2 + borderWidth % 2) - minXInset -2;
        if (cPairFontSize < 11) {
            cPairFontSize = 11;
        }

        // The main rate size is the smaller of a height bound (two thirds of the bid height minus
        // the bottom inset) and a width bound scaled by basicRateRatio. For example, a 60px panel
        // with no bottom inset allows at most 40.
        float cRateFontSize1 = rateBidRect.height * 22f / 33f - rateBorderInsets.bottom;
        float cRateFontSize2 = (rateBidRect.width - rateBorderInsets.right - rateBorderInsets.left -
                minXInset) * basicRateRatio;
        // 2つのFontSizeのサイズを比較して小さいほうを適用する
        float cRateFontSize = cRateFontSize1 > cRateFontSize2 ? cRateFontSize2 : cRateFontSize1;

        // wのレートフォント
        float wRateFontSize = cRateFontSize * 12.5f / 18.3f;
        if (wRateFontSize < 9) {
            wRateFontSize = 9;
        }

        // typeSize
        float typeFontSize = cRateFontSize * 11 / 26;
        if (typeFontSize > cPairFontSize - 1) {
            typeFontSize = cPairFontSize * 10 / 11;
        }
        if (typeFontSize < 9) {
            typeFontSize = 9;
        }

        // spreadのフォントサイズ
        float spreadFontSize = cRateFontSize * 11 / 24;
        if (spreadFontSize < 9) {
            spreadFontSize = 9;
        }

        cPairFont = prop.getFont("rateFont").deriveFont(cPairFontSize);
        flagFont = prop.getFont("rateFont").deriveFont(11f);
        spreadFont = prop.getFont("typeFont").deriveFont(spreadFontSize);

        cRateFont = prop.getFont("rateFont").deriveFont(cRateFontSize);
        wRateFont = prop.getFont("rateFont").deriveFont(wRateFontSize);
        // The last rate digit uses the same size as the leading part.
        eRateFont = prop.getFont("rateFont").deriveFont(wRateFontSize);

        typeFont = prop.getFont("rateFont").deriveFont(cRateFontSize * 11 / 26);
        tUnitFont = prop.getFont("typeFont").deriveFont(7);

    }

    /**
     * 各表示アイテムの位置を設定する。
     * 
     * @param g Graphics
     */
    @Override
    protected void calcDisplayItemRect(Graphics g) {
        // The base placement runs first, and this method then repositions the pair title, spread
        // and high/low items. flagFont and spreadFont must already be set by calcFont.
        super.calcDisplayItemRect(g);
        Insets insets = rollBorder != null ? rollBorder.getBorderInsets(this) : new Insets(0, 0, 0, 0);

        //通貨ペアタイトル
        FontMetrics fm = g.getFontMetrics(flagFont);
        FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();

        // Pixel bounds of the actual title glyphs give the ink height used to center the title,
        // rather than the font's ascent.
        GlyphVector gv = flagFont.createGlyphVector(frc, cPairTitle);
        Rectangle bounds = gv.getPixelBounds(frc, 0, 0);
        Window window = SwingUtilities.getWindowAncestor(this); //Retinaディスプレイ補正
        boolean isRetina = displayManager.isRetina(window);
        // On a Retina window the measured bounds are halved, rounding up, and the width is cut to
        // nine tenths. For example, an ink height of 15 becomes 8.
        if (isRetina) {
            bounds = new Rectangle(bounds.x / 2, bounds.y / 2 + bounds.y % 2, bounds.width * 9 / 10, bounds.height / 2
                    + bounds.height % 2);
        }

        int labelXOffset = 0;
        int labelYOffset = 0;
        // The left margin is the font descent divided by 1.5 plus the border's left inset, but
        // never less than the minXInset field. This local variable shadows the field.
        int minXInset = (int) (fm.getDescent() / 1.5f) + insets.left;
        if (minXInset < this.minXInset) {
            minXInset = this.minXInset;
        }
        int xpos = headerRect.x + minXInset;
        int offsetWidth = xpos;

        // With both flags shown, the title shifts right by both icon widths, gridWidth and
        // minXInset. With 16px icons, a margin of 3 and gridWidth 2, the title starts at 3 + 32 +
        // 2 + 3 = 40.
        if (flagLIcon != null && flagRIcon != null && isNFlagVisible) {

            //フラグのPointを計算
            int dy = headerRect.y + (headerRect.height - flagLIcon.getIconHeight()) / 2;

            flagPoint.setLocation(xpos, dy);

            offsetWidth += flagLIcon.getIconWidth() + flagRIcon.getIconWidth() + gridWidth + minXInset;
        }

        // 通貨ペア名称の位置 サイズｘ
        xpos = offsetWidth + labelXOffset;
        // /サイズｙ  1/2サイズより下のエリア
        int ypos = headerRect.y //下線部分
                + (headerRect.height - bounds.height) / 2 + bounds.height;

        // 位置の決定
        bounds = gv.getPixelBounds(frc, xpos, ypos);

        // Measuring again at the real position, xpos*2 - bounds.x cancels the glyph's left
        // bearing. If the ink starts one pixel right of xpos, the text is moved one pixel left.
        xpos = xpos * 2 - bounds.x; //x + -x

        // If the ink reaches below the baseline, the baseline is raised by the overhang. For
        // example, a baseline of 14 with ink ending at 16 becomes 12.
        if (ypos < bounds.y + bounds.height) {
            ypos += ypos - (bounds.y + bounds.height) + labelYOffset;
        }

        // 位置の決定
        cPairPoint.setLocation(xpos, ypos);

        // ドット幅をもとにした余白
        int dotWidth = (int) (g.getFontMetrics(eRateFont).stringWidth(".") / rateStrGapRatio);

        //タイトルPointの計算
        // typeFont
        FontMetrics spreadFm = g.getFontMetrics(spreadFont);
        FontRenderContext  spreadFrc = ((Graphics2D) g).getFontRenderContext();

        // The sample text "4.4" is measured for the spread's vertical size and horizontal
        // centering.
        GlyphVector spreadGv = spreadFont.createGlyphVector(spreadFrc, "4.4");
        Rectangle spreadBounds = spreadGv.getPixelBounds(spreadFrc, 0, 0);

        if (isRetina) {
            spreadBounds = new Rectangle(spreadBounds.x, spreadBounds.y/2+ spreadBounds.y%2 , spreadBounds.width-5,
                spreadBounds.height/2+spreadBounds.height%2);
        }
        
        int typeHeight = spreadBounds.height;
        int typeOffsetHeight = 0;
        if (isHighLowVisible) {
            // The spread baseline centers the sample text vertically in the spread box. x centers
            // the sample width and adds the odd remainder; for a 38px box and 20px text, x =
            // spreadRect.x + 9.
            typeOffsetHeight = (spreadRect.y + (typeHeight) + (spreadRect.height - typeHeight) / 2);

            //Spread
            xpos = (spreadRect.x + (spreadRect.width - spreadFm.stringWidth("4.4")) / 2 + (spreadRect.width - spreadFm.stringWidth("4.4")) % 2);
            spreadPoint.setLocation(xpos, typeOffsetHeight);
        } else {
            // A spread in the header is measured at the same 10pt size paintComponent draws it
            // with, and shares the title's baseline.
            FontMetrics spreadFontSmall = g.getFontMetrics(spreadFont.deriveFont(10f));
            typeOffsetHeight = cPairPoint.y;
            int offsetwidth = (spreadRect.x + (spreadRect.width - spreadFontSmall.stringWidth("4.4")) / 2 + (spreadRect.width - spreadFontSmall.stringWidth("4.4")) % 2);
            spreadPoint.setLocation(offsetwidth, typeOffsetHeight);

        }
        //high y 部分
        labelYOffset = typeOffsetHeight;

        //High
        labelXOffset = (int) (spreadFm.getDescent() / 1.5f) + insets.left;

        if (labelXOffset < rateXInset) {
            labelXOffset = rateXInset;
        }

        xpos = highRect.x + labelXOffset - 1;  // 微調整
        ypos = labelYOffset;
        // 位置の決定
        highStrPoint.setLocation(xpos, ypos);

        // The prices are right-aligned inside their cell: right edge minus padding minus the width
        // of the current price text.
        xpos = (highRect.x + highRect.width - labelXOffset - spreadFm.stringWidth(highPrice));
        ypos = labelYOffset;
        // 位置の決定
        highPoint.setLocation(xpos, ypos);

        //Low
        xpos = lowRect.x + labelXOffset - 1;  // 微調整
        ypos = labelYOffset;
        // 位置の決定
        lowStrPoint.setLocation(xpos, ypos);

        xpos = (lowRect.x + lowRect.width - labelXOffset - spreadFm.stringWidth(lowPrice));
        ypos = labelYOffset;
        // 位置の決定
        lowPoint.setLocation(xpos, ypos);

        // アニメーション用Arrowの計算
        if (frameKey.equals("Anime.ViewIcon")) {

            // high
            int lx = highRect.x + highRect.width - labelXOffset - spreadFm.stringWidth("888.888") + 1;
            int base = typeHeight;

            int block = lx - (highStrPoint.x + spreadFm.stringWidth(highStr) + dotWidth * 2);
            int height = base * 5 / 6;
            int rectW = block < height ? block : height;
            if (rectW % 2 == 0) {
                rectW -= 1;
            }

            arrowRect.x = highStrPoint.x + spreadFm.stringWidth(highStr) + dotWidth;
            arrowRect.y = labelYOffset - base + 1;
            arrowRect.width = rectW;
            arrowRect.height = base - 1;
            // Polygons are rebuilt only when the arrow area changes, and the backup copy is
            // updated to match.
            if (!highArrowRectBak.equals(arrowRect)) {
                // 位置の決定
                createArrowIcons(arrowRect, highArrowTriP);
                highArrowRectBak.setBounds(arrowRect);
            }

            // low
            arrowRect.x = lowStrPoint.x + spreadFm.stringWidth(lowStr) + dotWidth;

            if (!lowArrowRectBak.equals(arrowRect)) {
                createArrowIcons(arrowRect, lowArrowTriP);
                lowArrowRectBak.setBounds(arrowRect);
            }
        }
    }

    /**
     * 矢印の表示位置を設定する。
     * 
     * @param g Graphics
     * @param rightPos 位置右端
     * @param leftPos 位置左端  
     */
    @Override
    protected void calcDisplayArrowRect(Graphics g, int rightPos, int leftPos) {
        // 取引値のフォントはスペースがないためRectひとつで共用
        FontMetrics fm = g.getFontMetrics(eRateFont);
        // Uses the height of the "4" glyph at the bid baseline as the arrow size. One arrow area
        // serves bid and ask, differing only in x.
        FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();

        int[] leftX = { 0 };
        int y = bidCRatePoint.y;
        int[] centerX = { 0 };
        int[] rightX = { 0 };

        GlyphVector gv = eRateFont.createGlyphVector(frc, "4");

        Rectangle bounds = gv.getPixelBounds(frc, leftX[0], y);

        Window window = SwingUtilities.getWindowAncestor(this); //Retinaディスプレイ補正
        boolean isRetina = displayManager.isRetina(window);
        // On a Retina window the glyph bounds are moved up 10px and halved in size, rounding up.
        if (isRetina) {
            bounds = new Rectangle(bounds.x, bounds.y - 10, bounds.width / 2 + bounds.width % 2, bounds.height / 2
                    + bounds.height % 2);
        }

        int size = bounds.height;
        // The space left of the ask price: askCERateX minus the width of "444.", minus rightPos
        // twice, minus the ask panel's left edge plus leftPos.
        int h = askCERateX - fm.stringWidth("444.") - rightPos - (rateAskRect.x + leftPos) - rightPos;

        // The arrow width is the smaller of glyph height and free space, made odd so the apex
        // falls on a whole pixel. For example, 15 and 20 give 15, while 16 would become 15.
        int rectW = Math.min(bounds.height, h);
        if (rectW % 2 == 0) {
            rectW -= 1;
        }

        // The arrow top is placed one glyph height above the bid baseline, so the arrow spans the
        // digit's height.
        arrowRect.x = rateBidRect.x + leftPos;
        arrowRect.y = y - size;
        arrowRect.width = rectW;
        arrowRect.height = size;

        // Each side rebuilds its triangles and shafts only when its arrow area has changed since
        // the last build.
        if (!bidArrowRectBak.equals(arrowRect)) {
            createArrowIcons(arrowRect, bidArrowTriP, bidArrowRect);
            bidArrowRectBak.setBounds(arrowRect);
        }

        arrowRect.x = rateAskRect.x + leftPos;

        if (!askArrowRectBak.equals(arrowRect)) {
            createArrowIcons(arrowRect, askArrowTriP, askArrowRect);
            askArrowRectBak.setBounds(arrowRect);
        }
    }

    /**
     * 矢印の表示位置を生成する。
     * 
     * @param r 四角
     * @param arrowTriP Polygon
     * @param arrowRect 矢印
     */
    protected void createArrowIcons(Rectangle r, Polygon[] arrowTriP, Rectangle[] arrowRect) {

        // Works on a clone because the Retina enlargement below must not change the caller's
        // rectangle, which is compared against the backup rectangles.
        Rectangle rect = (Rectangle) r.clone();

        Window window = SwingUtilities.getWindowAncestor(this); //Retinaディスプレイ補正
        boolean isRetina = displayManager.isRetina(window);
        if (isRetina) {
            // Retina enlarges both sides by one fifth, so 15 becomes 18.
            rect.width += rect.width / 5;
            rect.height += rect.height / 5;
        }

        // For x 10, y 20, width 15, height 15: base 3, triangle height 9, cx 17, rx 24 and by 34.
        int base = rect.width / 4;

        // 3/5
        int height = rect.height / 5 * 3;

        // axis
        int cx = rect.width / 2 + rect.x;
        int rx = rect.x + rect.width - 1;
        int by = rect.y + rect.height - 1;

        //upper(0)
        arrowXPoints[0] = rect.x;
        arrowXPoints[1] = cx;
        arrowXPoints[2] = rx;
        arrowYPoints[0] = by - height;
        arrowYPoints[1] = rect.y;
        arrowYPoints[2] = by - height;

        // 位置の決定
        arrowTriP[0] = new Polygon(arrowXPoints, arrowYPoints, arrowXPoints.length);

        // lower(1)
        arrowYPoints[0] = rect.y + height;
        arrowYPoints[1] = by;
        arrowYPoints[2] = rect.y + height;

        // 位置の決定
        arrowTriP[1] = new Polygon(arrowXPoints, arrowYPoints, arrowXPoints.length);

        // Shafts are inset by base on both sides. In the example they span x 13 to 22 (width 9)
        // with height 9. The up shaft starts at y 26, and the down shaft at y 20, meeting its
        // triangle at y 29.
        int rx0 = rect.x + rect.width - base;
        int rx1 = rect.x + base;
        int ry = rect.y + rect.height - height; // 3/5
        int rw = rx0 - rx1;
        int rh = rect.y + rect.height - ry;

        // 位置の決定
        if (arrowRect[0] == null) {
            arrowRect[0] = new Rectangle();
        }
        // On Retina the up shaft is raised one pixel so it joins its triangle.
        if (isRetina) {
            arrowRect[0].setBounds(rx1, rect.y + rect.height - height - 1, rw, rh);
        } else {
            arrowRect[0].setBounds(rx1, rect.y + rect.height - height, rw, rh);

        }

        if (arrowRect[1] == null) {
            arrowRect[1] = new Rectangle();
        }
        arrowRect[1].setBounds(rx1, rect.y, rw, rh);

    }

    /**
     * コンポーネントを描画する。
     * 
     * @param g Graphics
     */
    @Override
    public void paintComponent(Graphics g) {

        // Paint order matters because later steps cover earlier ones: background, border, rate
        // panel fills, animations, flags, click/rollover, then all text on top.
        Graphics2D g2 = (Graphics2D) g;

        // 設定より背景を塗る
        if (isOpaque()) {
            // @ paint full
            paintBackground(g2);
        }

        // @ paint full
        paintBorder(g2);

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

        // 各項目の位置を計算する
        calcDisplayItemRect(g2);

        // レート部分の背景を塗る
        paintRateBackground(g2);

        //設定ファイルより色を読む
        Color cPairColor = prop.getColor("Stream.Header.Foreground");
        Color ccyTitleShadowColor = prop.getColor("Stream.Font.Shadow");
        Color highColor = prop.getColor("Stream.HighLow.Foreground");
        Color lowColor = prop.getColor("Stream.HighLow.Foreground");
        // Besides painting the flash for bid or ask, each call returns the text color: the up/down
        // foreground while animating, otherwise the component foreground.
        Color bidColor = paintRateAnimation(g, 1);
        Color askColor = paintRateAnimation(g, 2);

        // animation
        if (isHighLowVisible) {
            // frameKey picks the animation style: Anime.Background fades the whole cell, and
            // Anime.ViewIcon fades only the arrow triangles.
            if (frameKey.equals("Anime.Background")) {
                paintAnimationHL(g, highRect, highAnime, highState);
                paintAnimationHL(g, lowRect, lowAnime, lowState);
            } else if (frameKey.equals("Anime.ViewIcon")) {
                paintArrowAnimationHL(g, highArrowTriP, highAnime, highState);
                paintArrowAnimationHL(g, lowArrowTriP, lowAnime, lowState);
            }

            // While a fade runs, the high text always takes the upper foreground and the low text
            // the lower foreground, whatever the direction of the change.
            if (highAnime.isAnimation()) {
                highColor = prop.getColor("Stream.Price.Upper.Foreground");
            }
            if (lowAnime.isAnimation()) {
                lowColor = prop.getColor("Stream.Price.Lower.Foreground");
            }
        }

        // フラグイメージの描画
        if (isNFlagVisible) {
            paintFlagIcon(g);
        }

        // clickとrollover
        paintClickAndRollOver(g);

        // currency pair header
        g2.setFont(flagFont);

        // The title's shadow is drawn one pixel lower first, then the title itself on top.
        Point pnt = new Point(cPairPoint.x, cPairPoint.y);
        paintItem(g2, ccyTitleShadowColor, 0, new Point(pnt.x, pnt.y + 1), cPairTitle);
        paintItem(g2, cPairColor, 0, pnt, cPairTitle);

        // high low
        g2.setFont(spreadFont);

        if (isHighLowVisible) {
            // high/low strings
            paintItem(g2, highColor, 4, highStrPoint, highStr);
            paintItem(g2, highColor, 4, highPoint, highPrice);
            paintItem(g2, lowColor, 6, lowStrPoint, lowStr);
            paintItem(g2, lowColor, 6, lowPoint, lowPrice);
        }

        Color cColor = prop.getColor("Stream.Price.SPForeground");

        if (isHighLowVisible) {
            paintItem(g2, cColor, 5, spreadPoint, rateSpread);
        } else {
            // A header-placed spread is drawn at 10pt, matching the size used to center it in
            // calcDisplayItemRect.
            g2.setFont(spreadFont.deriveFont(10f));
            paintItem(g2, cColor, 5, spreadPoint, rateSpread);
        }

        Color bgBright = prop.getColor("Stream.HighLow.Background");
        Color fontBright = prop.getColor("Stream.HighLow.Foreground");
        Color borderBright = prop.getColor("Stream.HighLow.Border");

        Color whiteColor = prop.getColor("Stream.Price.Upper.BackgroundStart");
        Color upperColor = prop.getColor("Stream.Price.Upper.Foreground");
        Color upperBorderColor = prop.getColor("Stream.Price.Upper.BackgroundStart");

        Color grayColor = prop.getColor("Stream.Price.Lower.BackgroundStart");
        Color lowerColor = prop.getColor("Stream.Price.Lower.Foreground");
        Color lowerBorderColor = prop.getColor("Stream.Price.Lower.BackgroundStart");

        // The alpha for the change box background comes from the PANEL entry of the design
        // master's transparency map. It falls back to NORMAL when the map or the value is missing.
        Map transparencyMap = toolKit.getDesignMaster().getTransparencyMap();
        Float transparency = null;

        if (transparencyMap != null) {
            transparency = F1DesignMaster.TransparencyGroup.valueOf(
                    (String) transparencyMap.get(F1DesignMaster.ConfigGroup.PANEL.name())).getValue();
        }

        if (transparency == null) {
            transparency = F1DesignMaster.TransparencyGroup.NORMAL.getValue();
        }

        // チェンジエリア表示
        if (isHighLowVisible) {
            if (isChangeVisible) {
                if (diffPrice != null) {
                    // A negative change uses the lower background, text and border colors, and a
                    // positive change the upper ones. Zero keeps the neutral high/low colors. The
                    // backgrounds are rebuilt with the panel transparency as alpha.
                    if (diffPrice.compareTo(new ZTNumber()) < 0) {
                        bgBright = new Color(grayColor.getRed() / 255f, grayColor.getGreen() / 255f, grayColor.getBlue() / 255f,
                                transparency);
                        fontBright = lowerColor;
                        borderBright = lowerBorderColor;
                    } else if (diffPrice.compareTo(new ZTNumber()) > 0) {
                        bgBright = new Color(whiteColor.getRed() / 255f, whiteColor.getGreen() / 255f, whiteColor.getBlue() / 255f,
                                transparency);
                        fontBright = upperColor;
                        borderBright = upperBorderColor;
                    }
                }

                g2.setFont(spreadFont);
                g2.setColor(borderBright);
                // チェンジエリアのボーダー表示
                g2.drawRect(changeRect.x, changeRect.y, changeRect.width, changeRect.height);
                g2.setColor(bgBright);
                // チェンジエリアの背景表示
                g2.fillRect(changeRect.x + 1, changeRect.y + 1, changeRect.width - 1, changeRect.height - 1);
                g2.setColor(fontBright);
                g2.setFont(prop.getFont("typeFont").deriveFont(9f));
                // C表示
                g2.drawString("C", changeRect.x + 3, changeRect.y + 10);
            }
        }

        // The font here is the 9pt type font when the change box was drawn above. The text is
        // right-aligned 2px from the box edge, and the sign glyph starts 10px further left.
        if (diffPrice != null) {
            if (isChangeVisible) {

                FontMetrics changeFm = g.getFontMetrics(g2.getFont());
                String diffValue = diffPrice.toString();
                // The minus character is removed and a 5px horizontal line is drawn instead. For a
                // box ending at 195 and text 20 wide, the line runs from 163 to 167 at y + 6.
                if (diffPrice.compareTo(new ZTNumber()) < 0) {
                    diffValue = diffValue.substring(1);
                    int diffWidth = changeRect.x + changeRect.width - changeFm.stringWidth(diffValue) - 2 - 10;
                    g2.drawLine(diffWidth, changeRect.y + 6, diffWidth + 4, changeRect.y + 6);
                } else {
                    // A non-negative change gets a plus: the same horizontal stroke plus a
                    // vertical one at diffWidth + 2, from y + 4 to y + 8.
                    int diffWidth = changeRect.x + changeRect.width - changeFm.stringWidth(diffValue) - 2 - 10;
                    g2.drawLine(diffWidth, changeRect.y + 6, diffWidth + 4, changeRect.y + 6);
                    g2.drawLine(diffWidth + 2, changeRect.y + 4, diffWidth + 2, changeRect.y + 8);
                }
                // 符号を除いた差分値
                g2.drawString(diffValue, changeRect.x + changeRect.width - changeFm.stringWidth(diffValue) - 2,
                        changeRect.y + 10);
            }
        }
        // --------rates--------//
        g2.setFont(wRateFont);
        // Each rate is drawn in three parts with their own fonts: the leading figures, the two
        // larger middle digits, and the final digit, as split in priceReceived.
        paintItem(g2, bidColor, 1, bidWRatePoint, bidWRate);
        paintItem(g2, askColor, 2, askWRatePoint, askWRate);

        g2.setFont(cRateFont);
        paintItem(g2, bidColor, 1, bidCRatePoint, bidCRate);
        paintItem(g2, askColor, 2, askCRatePoint, askCRate);

        g2.setFont(eRateFont);
        paintItem(g2, bidColor, 1, bidERatePoint, bidERate);
        paintItem(g2, askColor, 2, askERatePoint, askERate);

        // bid/ask strings
        g2.setFont(typeFont);
        paintItem(g2, bidColor, 1, bidStrPoint, bidStr);
        paintItem(g2, askColor, 2, askStrPoint, askStr);
        
        // 取引単位の表示
        g2.setColor(Color.GRAY);
        g2.setFont(this.toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));

        if (isLotInputVisible) {
            // The trade unit text is only set while lot input is shown. When hidden, the label
            // keeps its old text but has zero bounds.
            tradeUnitLabel.setText(tradeUnitStr);
        }

        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        g2.setColor(Color.BLACK);
        g2.setFont(this.toolKit.getTableManager().getDefaultFont("fontHeader").deriveFont(11f));
        // The margin and swap areas get a border fill and an inner background, and their labels'
        // text is refreshed on every paint.
        if (isMarginSwapVisible) {
            g2.setColor(prop.getColor("Stream.HighLow.Border"));
            // 保証金エリアのボーダー表示
            g2.drawRect(marginRect.x, marginRect.y, marginRect.width, marginRect.height);
            g2.drawRect(swapRect.x, swapRect.y, swapRect.width, swapRect.height);

            g2.setColor(prop.getColor("Stream.HighLow.Background"));
            // 保証金の背景表示
            g2.fillRect(marginRect.x + 1, marginRect.y + 1, marginRect.width - 2, marginRect.height - 2);
            g2.fillRect(swapRect.x + 1, swapRect.y + 1, swapRect.width - 2, swapRect.height - 2);

            // 保証金
            margin = toolKit.getTradeMaster().getCustomerLeverage().getACMargin(curPair).format(0);
            marginLabel.setForeground(prop.getColor("Stream.HighLow.Foreground"));
            marginLabel.setText("保証金: " + margin);

            swapLabel.setForeground(prop.getColor("Stream.HighLow.Foreground"));
            swapLabel.setText("ｽﾜｯﾌﾟ買/売: " + swapBuy + " / " + swapSell);
        } else {
            // Clearing both texts keeps stale values from showing if the row is turned back on
            // before the next paint.
            marginLabel.setText("");
            swapLabel.setText("");
        }
    }

    /**
     * Flagの描画。
     * 
     * @param g Graphics
     */
    protected void paintFlagIcon(Graphics g) {
        // Draws flags only when both icons exist. The right flag starts after the left icon width
        // plus gridWidth.
        if (flagLIcon != null && flagRIcon != null) {
            flagLIcon.paintIcon(this, g, flagPoint.x, flagPoint.y);
            int rightPoint = flagPoint.x + flagLIcon.getIconWidth() + gridWidth;
            flagRIcon.paintIcon(this, g, rightPoint, flagPoint.y);
        }
    }

    /**
     * 背景を塗る。
     * 
     * @param g Graphics
     */
    @Override
    protected void paintRateBackground(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // Loops over box indices 0 to 6. boxRectAtIndex returns null for 3, but no branch below
        // handles 3, so that null is never used. The header (0) is filled before the spread (5),
        // so a spread placed in the header stays visible.
        for (int i = 0; i <= 6; i++) {
            Rectangle r = boxRectAtIndex(i);
            GradientPaint gp = null;

            // bid/ask
            if (i == 1 || i == 2) {
                Color st = prop.getColor("Stream.Price.BackgroundStart");
                Color en = prop.getColor("Stream.Price.BackgroundEnd");
                Color rs = prop.getColor("Stream.Price.BorderStart");
                Color re = prop.getColor("Stream.Price.BorderEnd");

                // Two gradient fills make a one-pixel border: the border gradient covers the whole
                // cell, then the inner gradient fills it inset by one pixel.
                gp = new GradientPaint(r.x, r.y, rs, r.x, r.y + r.height - 1, re);
                GradientPaint gp2 = new GradientPaint(r.x + 1, r.y + 1, st, r.x + 1, r.y + r.height - 2, en);

                g2.setPaint(gp);
                g2.fillRect(r.x, r.y, r.width, r.height);
                g2.setPaint(gp2);
                g2.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            }

            // SP
            if (i == 5) {
                Color st = prop.getColor("Stream.Spread.BackgroundStart");
                Color en = prop.getColor("Stream.Spread.BackgroundEnd");
                Color rs = prop.getColor("Stream.Spread.BorderStart");
                Color re = prop.getColor("Stream.Spread.BorderStart");

                gp = new GradientPaint(r.x, r.y, rs, r.x, r.y + r.height - 1, re);
                GradientPaint gp2 = new GradientPaint(r.x + 1, r.y + 1, st, r.x + 1, r.y + r.height - 2, en);

                g2.setPaint(gp);
                g2.fillRect(r.x, r.y, r.width, r.height);
                g2.setPaint(gp2);
                g2.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            }

            // header
            if (i == 0) {
                // The header fill starts one pixel lower so the highlight line can go in the freed
                // top row; the border line goes just below the fill.
                r = new Rectangle(r.x, r.y + 1, r.width, r.height - 1);
                g2.setPaint(new GradientPaint(r.x, r.y, prop.getColor("Stream.Header.BackgroundStart"), r.x, r.y
                        + r.height, prop.getColor("Stream.Header.BackgroundEnd")));
                g2.fillRect(r.x, r.y, r.width, r.height);

                g2.setColor(prop.getColor("Stream.Header.Highlight"));
                g2.drawLine(r.x, r.y - 1, r.x + r.width, r.y - 1);

                g2.setColor(prop.getColor("Stream.Header.Border"));
                g2.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);
            }

            // high-low
            if ((i == 4 || i == 6) && isHighLowVisible) {
                g2.setColor(prop.getColor("Stream.HighLow.Border"));
                g2.fillRect(r.x, r.y, r.width, r.height);

                g2.setColor(prop.getColor("Stream.HighLow.Background"));
                g2.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

                g2.setColor(prop.getColor("Stream.HighLow.Shadow"));
                g2.drawLine(r.x + 1, r.y + 1, r.x + r.width - 2, r.y + 1);
            }
        }
    }

    /**
     * 気配値アニメーションを行う。
     * 
     * @param g Graphics
     * @param type StreamPriceXX
     * @return 計算された色
     */
    protected Color paintRateAnimation(final Graphics g, final int type) {
        // Type 1 is bid and type 2 is ask; any other value just returns the foreground. frameKey
        // chooses between the cell fade and the arrow fade.
        switch (type) {
            case 1: // bid
                if (frameKey.equals("Anime.Background")) {
                    return paintAnimation(g, rateBidRect, bidAnime, bidState);
                } else {
                    return paintArrowAnimation(g, bidArrowTriP, bidArrowRect, bidAnime, bidState);
                }
            case 2: // ask
                if (frameKey.equals("Anime.Background")) {
                    return paintAnimation(g, rateAskRect, askAnime, askState);
                } else {
                    return paintArrowAnimation(g, askArrowTriP, askArrowRect, askAnime, askState);
                }
            default:
                return getForeground();
        }
    }

    /**
     * 気配値の背景アニメーションを行う。
     * 
     * @param g Graphics
     * @param r Rectangle
     * @param rateAnime AlphaColorFadeAnime
     * @param upDown アップ、ダウン
     * @return 計算された色
     */
    @Override
    protected Color paintAnimation(final Graphics g, final Rectangle r, final AlphaColorFadeAnime rateAnime,
            final int upDown) {

        // Both layers blend the up or down color toward the neutral panel color by the fade alpha,
        // so the flash fades out as alpha changes. A state above zero uses the upper colors; zero
        // or below uses the lower ones.
        if (rateAnime.isAnimation()) {
            Graphics2D g2 = (Graphics2D) g;

            // 背景色もcolorも【現在の色】と【プロパティの色】との色合成を行う
            Color dst1 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BackgroundStart") : prop
                    .getColor("Stream.Price.Lower.BackgroundStart");
            Color dst2 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BackgroundEnd") : prop
                    .getColor("Stream.Price.Lower.BackgroundEnd");
            Color dst3 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BorderStart") : prop
                    .getColor("Stream.Price.Lower.BorderStart");
            Color dst4 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BorderEnd") : prop
                    .getColor("Stream.Price.Lower.BorderEnd");

            float alpha = rateAnime.getAlpha();
            Color from1 = AlphaColorFadeAnime.compositeColor(dst3, prop.getColor("Stream.Price.BorderStart"), alpha);
            Color from2 = AlphaColorFadeAnime.compositeColor(dst4, prop.getColor("Stream.Price.BorderEnd"), alpha);

            Color from3 = AlphaColorFadeAnime.compositeColor(dst1, prop.getColor("Stream.Price.BackgroundStart"),
                    alpha);
            Color from4 = AlphaColorFadeAnime.compositeColor(dst2, prop.getColor("Stream.Price.BackgroundEnd"), alpha);

            GradientPaint gp1 = new GradientPaint(r.x, r.y, from1, r.x, r.y + r.height - 1, from2);
            g2.setPaint(gp1);
            g2.fillRect(r.x, r.y, r.width, r.height);

            // The inner gradient is inset by one pixel, leaving the blended border gradient
            // visible around it.
            Rectangle r2 = new Rectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            GradientPaint gp2 = new GradientPaint(r2.x, r2.y, from3, r2.x, r2.y + r2.height - 1, from4);
            g2.setPaint(gp2);
            g2.fillRect(r2.x, r2.y, r2.width, r2.height);

            // 現在の値も更新アニメーション中の色 に変更する
            return upDown > 0 ? prop.getColor("Stream.Price.Upper.Foreground") : prop
                    .getColor("Stream.Price.Lower.Foreground");
        }
        return getForeground();
    }

    /**
     * 矢印のアニメーションを行う。
     * 
     * @param g Graphics
     * @param arrowTriP Polygon
     * @param arrowRect Rectangle
     * @param rateAnime AlphaColorFadeAnime
     * @param upDown アップ、ダウン
     * @return 計算された色
     */
    protected Color paintArrowAnimation(final Graphics g, final Polygon[] arrowTriP, final Rectangle[] arrowRect,
            final AlphaColorFadeAnime rateAnime, final int upDown) {

        if (rateAnime.isAnimation()) {

            // Index 0 (up arrow and its shaft) is used for a rise, index 1 for a fall, matching
            // the layout in createArrowIcons.
            Polygon p = upDown > 0 ? arrowTriP[0] : arrowTriP[1];
            Rectangle r = upDown > 0 ? arrowRect[0] : arrowRect[1];

            // 矢印の色と【プロパティの色】との色合成を行う
            Color dst1 = upDown > 0 ? prop.getColor("Stream.Price.Upper.Arrow") : prop.getColor("Stream.Price.Lower.Arrow");

            float alpha = rateAnime.getAlpha();
            // The arrow color is blended toward the bid/ask panel's end background, so it fades
            // into the cell as the animation runs.
            Color from1 = AlphaColorFadeAnime.compositeColor(dst1, prop.getColor("Stream.Price.BackgroundEnd"), alpha);
            g.setColor(from1);
            g.fillPolygon(p);

            Graphics2D g2 = (Graphics2D) g;
            // Antialiasing is turned on only for the triangle outline and then set off, so the
            // shaft rectangle is filled crisply.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawPolygon(p);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

            g.fillRect(r.x, r.y, r.width, r.height);

            // 現在の値も更新アニメーション中の色 に変更する
            return upDown > 0 ? prop.getColor("Stream.Price.Upper.Foreground") : prop
                    .getColor("Stream.Price.Lower.Foreground");
        }
        return getForeground();
    }

    /**
     * High/Low表示のアニメーションを行う。
     * 
     * @param g Graphics
     * @param r Rectangle
     * @param rateAnime AlphaColorFadeAnime
     * @param upDown アップ、ダウン
     */
    protected void paintAnimationHL(final Graphics g, final Rectangle r, final AlphaColorFadeAnime rateAnime,
            final int upDown) {

        // Works like paintAnimation but blends toward the high/low neutral colors, and redraws the
        // top shadow line that paintRateBackground draws for these cells.
        if (rateAnime.isAnimation()) {
            Graphics2D g2 = (Graphics2D) g;

            // 背景色もcolorも【現在の色】と【プロパティの色】との色合成を行う
            Color dst1 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BackgroundStart") : prop
                    .getColor("Stream.Price.Lower.BackgroundStart");
            Color dst2 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BackgroundEnd") : prop
                    .getColor("Stream.Price.Lower.BackgroundEnd");
            Color dst3 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BorderStart") : prop
                    .getColor("Stream.Price.Lower.BorderStart");
            Color dst4 = upDown > 0 ? prop.getColor("Stream.Price.Upper.BorderEnd") : prop
                    .getColor("Stream.Price.Lower.BorderEnd");

            // High/Low表示の影用
            Color dst5 = upDown > 0 ? prop.getColor("Stream.HighLow.Upper.Shadow") : prop
                    .getColor("Stream.HighLow.Lower.Shadow");

            float alpha = rateAnime.getAlpha();

            Color from1 = AlphaColorFadeAnime.compositeColor(dst3, prop.getColor("Stream.HighLow.Border"), alpha);
            Color from2 = AlphaColorFadeAnime.compositeColor(dst4, prop.getColor("Stream.HighLow.Border"), alpha);

            Color from3 = AlphaColorFadeAnime.compositeColor(dst1, prop.getColor("Stream.HighLow.Background"), alpha);
            Color from4 = AlphaColorFadeAnime.compositeColor(dst2, prop.getColor("Stream.HighLow.Background"), alpha);

            Color from5 = AlphaColorFadeAnime.compositeColor(dst5, prop.getColor("Stream.HighLow.Shadow"), alpha);

            GradientPaint gp1 = new GradientPaint(r.x, r.y, from1, r.x, r.y + r.height - 1, from2);
            g2.setPaint(gp1);
            g2.fillRect(r.x, r.y, r.width, r.height);

            Rectangle r2 = new Rectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            GradientPaint gp2 = new GradientPaint(r2.x, r2.y, from3, r2.x, r2.y + r2.height - 1, from4);

            g2.setPaint(gp2);
            g2.fillRect(r2.x, r2.y, r2.width, r2.height);

            // 上端の影線
            g2.setColor(from5);

            g2.drawLine(r2.x, r2.y, r2.x + r2.width - 1, r2.y);

        }
    }

    /**
     * High/Low表示の矢印のアニメーションを行う。
     * 
     * @param g Graphics
     * @param arrowTriP Polygon
     * @param rateAnime AlphaColorFadeAnime
     * @param upDown アップ、ダウン
     */
    protected void paintArrowAnimationHL(final Graphics g, final Polygon[] arrowTriP,
            final AlphaColorFadeAnime rateAnime, final int upDown) {

        // Arrows for the high and low cells have no shaft and blend toward the high/low
        // background.
        if (rateAnime.isAnimation()) {

            Polygon p = upDown > 0 ? arrowTriP[0] : arrowTriP[1];

            // 矢印の色と【プロパティの色】との色合成を行う
            Color dst1 = upDown > 0 ? prop.getColor("Stream.Price.Upper.Arrow") : prop.getColor("Stream.Price.Lower.Arrow");

            float alpha = rateAnime.getAlpha();
            Color from1 = AlphaColorFadeAnime.compositeColor(dst1, prop.getColor("Stream.HighLow.Background"), alpha);
            g.setColor(from1);
            g.fillPolygon(p);

            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawPolygon(p);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        }
    }

    /**
     *  マウスボタン押下時のBox表示。
     * 
     * @param g Graphics
     */
    @Override
    protected void paintClickAndRollOver(Graphics g) {
        Rectangle r = null;
        // A pressed, armed cell takes precedence over rollover. It gets a one-pixel press border
        // and a press-colored fill, which the text painted later covers.
        if (getHandler().isArmed() && getHandler().isPressed()) {

            r = boxRectAtIndex(pressedBoxIndex);

            g.setColor(prop.getColor("Stream.Price.Press.Border"));

            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            Rectangle r2 = new Rectangle(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            g.setColor(prop.getColor("Stream.Price.Press.Background"));
            g.fillRect(r2.x, r2.y, r2.width, r2.height);

        } else if (getHandler().isRollOver() && rollBorder != null) {
            g.setColor(prop.getColor("Stream.Price.Rollover.Border"));
            r = boxRectAtIndex(rollBoxIndex);
            // Rollover needs a rollover border and a valid index. Indices without a rectangle, or
            // -1, paint nothing.
            if (null != r && rollBoxIndex != -1) {
                rollBorder.paintBorder(this, g, r.x, r.y, r.width, r.height);
            }
        }
    }

    /**
     * レートを受信した場合のイベント処理。
     * 
     * @param e ZEPriceEvent
     */
    @Override
    public void priceReceived(final ZEPriceEvent e) {
        // The update runs later on the event thread, so the fields that paintComponent reads are
        // written only there.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                STCurPair cur = e.getCommodity();
                FXQuotePrice newQPrice = cur.getPrice();
                ZNum bid = null;
                ZNum ask = null;
                ZNum diff = null;
                ZNum low = null;
                ZNum high = null;

                if (newQPrice != null) {
                    // Quote indices used here are 0 bid, 1 ask, 2 high, 3 low and 5 change.
                    // diffPrice is stored straight from the quote for the change box.
                    bid = newQPrice.getQuotePrice(0);
                    ask = newQPrice.getQuotePrice(1);
                    diff = newQPrice.getQuotePrice(5);
                    diffPrice = newQPrice.getQuotePrice(5);
                    low = newQPrice.getQuotePrice(3);
                    high = newQPrice.getQuotePrice(2);
                }

                // (1)Boxのレート表示

                // bid rate
                // markup
                ZNum bidUp = null;
                if (bid != null) {
                    // Any markup is added before formatting to the pair's decimal length. The
                    // string is cut into everything but the last three characters, two middle
                    // characters and the last one; for 110.123 that is 110., 12 and 3.
                    bidUp = (markup == null ? new ZTNumber(bid) : new ZTNumber(bid).add(markup.getBidMarkUpRate()));

                    String str = bidUp.toString(cur.getFloatLength());
                    bidWRate = str.substring(0, str.length() - 3);
                    bidCRate = str.substring(str.length() - 3, str.length() - 1);
                    bidERate = str.substring(str.length() - 1, str.length());
                } else {
                    bidWRate = "";
                    bidCRate = "";
                    bidERate = "";
                }

                // ask rate
                ZNum askUp = null;
                if (ask != null) {
                    // markup
                    askUp = (markup == null ? new ZTNumber(ask) : new ZTNumber(ask).add(markup.getAskMarkUpRate()));

                    String str = askUp.toString(cur.getFloatLength());
                    askWRate = str.substring(0, str.length() - 3);
                    askCRate = str.substring(str.length() - 3, str.length() - 1);
                    askERate = str.substring(str.length() - 1, str.length());

                } else {
                    askWRate = "";
                    askCRate = "";
                    askERate = "";
                }

                // 直前のレートに比べて変化を調べる
                int bidDirection = 0;
                int askDirection = 0;
                // bid
                bidDirection = 0;
                // Direction compares the raw quote without markup against the previous raw quote.
                // The first quote, or a missing one, gives 0 and starts no animation.
                if (currentBid != null) {
                    if (bid != null) {
                        bidDirection = bid.compareTo(currentBid);
                    }
                }

                // ask
                askDirection = 0;

                if (currentAsk != null) {
                    if (ask != null) {
                        askDirection = ask.compareTo(currentAsk);
                    }
                }

                // アニメーションの開始
                if (bidDirection != 0) {
                    // A non-zero comparison restarts the fade, and the stored state records up or
                    // down for the paint methods, which test it against zero.
                    bidAnime.blink();
                    bidState = bidDirection;
                }
                if (askDirection != 0) {
                    askAnime.blink();
                    askState = askDirection;
                }

                // スプレッド
                if (ask != null && bid != null) {
                    // The spread is the difference between the unscaled integer values of the
                    // marked-up ask and bid, formatted through spreadNum. It is empty unless both
                    // sides are present.
                    long askValue = askUp.getUnscale();
                    long bidValue = bidUp.getUnscale();

                    long spval = askValue - bidValue;

                    spreadNum.set(spval, 1);
                    rateSpread = spreadNum.toString();
                } else {
                    rateSpread = "";
                }

                if (diff != null) {
                    StringBuffer buf = new StringBuffer();
                    // Zero and positive changes get an explicit plus. Negative values keep the
                    // sign from their own text.
                    if (diff.signum() >= 0) {
                        buf.append("+");
                    }
                    buf.append(diff.toString());
                    rateDiff = buf.toString();
                } else {
                    rateDiff = "";
                }

                if (low != null) {
                    lowPrice = low.toString();
                } else {
                    lowPrice = "";
                }

                if (high != null) {
                    highPrice = high.toString();
                } else {
                    highPrice = "";
                }

                int highDirection = 0;
                int lowDirection = 0;

                // high direction
                if (currentHigh != null && high != null) {
                    highDirection = high.compareTo(currentHigh);
                }

                // low direction
                if (currentLow != null && low != null) {
                    lowDirection = low.compareTo(currentLow);

                }

                // アニメーションの開始
                if (highDirection != 0) {
                    highAnime.blink();
                    highState = highDirection;
                }

                if (lowDirection != 0) {
                    lowAnime.blink();
                    lowState = lowDirection;
                }

                // 現在のレートを保持する
                currentBid = bid;
                currentAsk = ask;
                currentHigh = high;
                currentLow = low;

                // and repaint
                repaint();

            }
        });
    }

    /**
     * アニメーションの管理を行う。
     * 
     */
    @Override
    public void processAnimation() {

        // アニメーションフレームを進めて、アニメーション中なら再描画を行う。
        if ((this.bidAnime.processAnimation() | this.askAnime.processAnimation()
                | this.highAnime.processAnimation() | this.lowAnime.processAnimation())) {

            // and repaint
            repaint();
        }
    }

    /**
     * インデックスにあったRectangleを返す。
     * 
     * @param index インデックス
     * @return Rectangle
     */
    @Override
    public Rectangle boxRectAtIndex(final int index) {

        // Index map for painting and hit tests: -1 background, 0 header, 1 bid, 2 ask, 4 high, 5
        // spread, 6 low. Any other index, including 3, returns null.
        switch (index) {

            case -1: // background
                return bgRect;

            case 0: // header
                return headerRect;

            case 1: // bid
                return rateBidRect;

            case 2: // ask
                return rateAskRect;

            case 4:
                return highRect;
            case 5:
                return spreadRect;
            case 6:
                return lowRect;
        }
        return null;
    }

    // ドラッグ
    public void dragGestureRecognized(DragGestureEvent dge) {
        // A drag starts only with the left button and only outside the bid and ask panels, which
        // stay free for clicks. The panel tests are strict, so their edges count as outside.
        boolean button1 = (dge.getTriggerEvent().getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0;
        boolean bidRect = false;
        boolean askRect = false;

        int x = dge.getDragOrigin().x;
        int y = dge.getDragOrigin().y;

        //bidRectの判定
        if (rateBidRect.x < x && x < rateBidRect.x + rateBidRect.width
                && rateBidRect.y < y && y < rateBidRect.y + rateBidRect.height) {
            bidRect = true;
        }

        //askRectの判定
        if (rateAskRect.x < x && x < rateAskRect.x + rateAskRect.width
                && rateAskRect.y < y && y < rateAskRect.y + rateAskRect.height) {
            askRect = true;
        }

        //bidRect/askRectでドラッグ処理をしない。
        if (bidRect || askRect) {
            return;
        }

        //左ボタン以外は処理しない。
        if (!button1) {
            return;
        }

        if (dge.getComponent() instanceof GNeoStreamBox) {
            dge.startDrag(DragSource.DefaultMoveDrop, this);
        }

    }

    // ドラッグ中アイテムの取得
    public DataFlavor[] getTransferDataFlavors() {
        // The only flavor offered is the screen's own flavor, and the payload is this box's pair.
        return new DataFlavor[] { rateMultiPanelScreenComponent.getMyFlavor() };
    }

    // サポートするデータフレイバーか検査
    public boolean isDataFlavorSupported(DataFlavor df) {
        // Compares the flavor by identity with the screen's flavor object, not with equals.
        return df == rateMultiPanelScreenComponent.getMyFlavor();
    }

    // ドロップアイテムの取得
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        return getCurPair();
    }

    // "ドロップ・ターゲット・ハンドラ"++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    public void drop(DropTargetDropEvent dtde) {
        // 一旦全部初期化する
        rateMultiPanelScreenComponent.getGridPane().repaint();
        // clearBorder repaints the grid and resets every box's border, removing the drag
        // highlights set by drawPanelInsPoint.
        clearBorder();
        // Drop Target Contextの設定
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);

        Transferable t = dtde.getTransferable();
        DataFlavor flavor = rateMultiPanelScreenComponent.getMyFlavor();

        try {
            //  サポートするデータフレイバーか検査
            if (!dtde.isDataFlavorSupported(flavor)) {
                return;
            }

            // 当該タブの取得
            STCurPair from = (STCurPair) t.getTransferData(flavor);
            STCurPair to = getCurPair();

            // Dropping a box on itself leaves the order untouched.
            if (from == to) {
                return;
            }

            // CurPairのベースの順番リストを取得する
            ArrayList<STCurPair> baseCurpairList = rateMultiPanelScreenComponent.getCurpairOrder();

            // ドラッグの始めとおわりのペア位置を取得する
            int fromIndex = baseCurpairList.indexOf(from);
            int toIndex = baseCurpairList.indexOf(to);

            // 新しいCurPairのリストを作成する
            ArrayList<STCurPair> newCurpairList = new ArrayList<STCurPair>(baseCurpairList.size());
            // The list is rebuilt without the dragged pair, and the pair is re-inserted at the
            // target: after the target when moving down, before it when moving up. For example,
            // [A,B,C,D] with A dropped on C gives [B,C,A,D], and D dropped on B gives [A,D,B,C].
            for (int i = 0; i < baseCurpairList.size(); i++) {
                //ドロップされた通貨ペア位置である場合
                if (i == toIndex) {
                    //ドラッグした通貨ペアが上にあるので上から下へドラッグしたパターン
                    if (fromIndex < toIndex) {
                        // 下にドロップしたので
                        newCurpairList.add(baseCurpairList.get(i));
                        newCurpairList.add(from);
                    } else {
                        // 上へのドロップなので
                        newCurpairList.add(from);
                        newCurpairList.add(baseCurpairList.get(i));
                    }
                } else {
                    //ドラッグを開始した通貨ペア位置は新しいリストに追加しない
                    if (i != fromIndex) {
                        newCurpairList.add(baseCurpairList.get(i));
                    }
                }
            }

            // The screen's own list is changed in place, then the screen is told to rebuild its
            // boxes and the grid is laid out again.
            baseCurpairList.clear();
            baseCurpairList.addAll(newCurpairList);

            GridPane grid = rateMultiPanelScreenComponent.getGridPane();

            // 表示、Layoutするように設定する。
            rateMultiPanelScreenComponent.updateCurPairs(baseCurpairList);

            grid.revalidate();
            grid.repaint();

        } catch (Exception e) {
            // Any failure while reading the payload or reordering is printed, and the drop ends
            // without further change.
            e.printStackTrace();
        }
    }

    public void dragEnter(DropTargetDragEvent event) {

        // Drags carrying other flavors get no highlight. Matching drags mark this box as the drop
        // target.
        if (!event.isDataFlavorSupported(rateMultiPanelScreenComponent.getMyFlavor())) {
            return;
        }

        // 途中経過を描写 enter
        drawPanelInsPoint(event, false);

    }

    public void dragOver(DropTargetDragEvent event) {

        if (!event.isDataFlavorSupported(rateMultiPanelScreenComponent.getMyFlavor())) {
            return;
        }

        // 途中経過を描写 over
        drawPanelInsPoint(event, true);

    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Leaving the box removes all highlights from every box in the screen.
     */
    public void dragExit(DropTargetEvent dte) {
        // 一旦全部初期化する
        clearBorder();
    }

    public void addDropEvent() {
    }

    // "ドラッグ・ソース・ハンドラ" +++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    private class TabDragSourceListener extends DragSourceAdapter {

        // GridPane
        private JComponent mainPanel;

        /**
         * mainPanel is the grid pane. The cursor shows move-drop only while the pointer is inside
         * its on-screen bounds.
         */
        public TabDragSourceListener(JComponent mainPanel) {
            this.mainPanel = mainPanel;
        }

        public void dragEnter(DragSourceDragEvent dsde) {
            // Drag source event coordinates are screen coordinates, which is why they are compared
            // with getLocationOnScreen.
            if (isValidDragArea(dsde.getX(), dsde.getY())) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
                GridPane grid = rateMultiPanelScreenComponent.getGridPane(); // Dummy
            } else {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
            }
        }

        public void dragOver(DragSourceDragEvent dsde) {
            if (isValidDragArea(dsde.getX(), dsde.getY())) {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
            } else {
                dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
            }
        }

        public void dragExit(DragSourceEvent dse) {
            dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
        }

        /**
         * All four edges count as inside.
         */
        private boolean isValidDragArea(int x, int y) {
            Point start = mainPanel.getLocationOnScreen();
            int startX = start.x;
            int startY = start.y;
            int endX = startX + mainPanel.getWidth();
            int endY = startY + mainPanel.getHeight();
            if (x >= startX && x <= endX && y >= startY && y <= endY) {
                return true;
            } else {
                return false;
            }
        }
    }

    // highlow
    public void setIsHighLowVisible(boolean isHighLowVisible) {
        // Only stores the flag. Layout and painting pick it up the next time calcDisplayPosition
        // runs.
        this.isHighLowVisible = isHighLowVisible;
    }

    // lot
    public void setIsLotInputVisible(boolean isLotInputVisible) {
        this.isLotInputVisible = isLotInputVisible;
    }

    // marginswap
    public void setIsMarginSwapVisible(boolean isMarginSwapVisible) {
        this.isMarginSwapVisible = isMarginSwapVisible;
    }

    /**
     * Repaints the grid, then gives every box in the screen's map the standard one-pixel border.
     */
    private void clearBorder() {
        rateMultiPanelScreenComponent.getGridPane().repaint();
        Collection<StreamBox> streamBoxes = rateMultiPanelScreenComponent.getStreamBoxes().values();
        for (StreamBox streamBox : streamBoxes) {
            streamBox.setBorder(new LineBorder(prop.getColor("Stream.Border")));
        }
    }

    private STCurPair getTargetCur(Point pnt, STCurPair cur) {
        int positionX = pnt.x;

        // Grid Panelの取得
        GridPane grid = rateMultiPanelScreenComponent.getGridPane();
        Component panelBox = grid.getComponentAt(positionX, 0);

        // CurPairのベースの順番リストを取得する
        ArrayList<STCurPair> baseCurpairList = rateMultiPanelScreenComponent.getCurpairOrder();

        if (panelBox instanceof StreamBox) {

            // 通貨ペアが1つのみ
            if (baseCurpairList.size() <= 1) {
                return ((StreamBox) panelBox).getCurPair();
            }

            // 通貨ペアを取得する
            STCurPair hoverBoxPair = ((StreamBox) panelBox).getCurPair();

            // 通貨ペアの順序
            int hoverBoxIndex = baseCurpairList.indexOf(rateMultiPanelScreenComponent.getKeyAt(hoverBoxPair));

            // カーソル位置の通貨ペアの順序
            int cursorBoxIndex = baseCurpairList.indexOf(cur);

            // 一緒
            if (cursorBoxIndex == hoverBoxIndex) {
                return hoverBoxPair;
            } else {
                // cursorBoxIndexがhoverBoxのすぐ上にある場合は自身を返す
                if ((hoverBoxIndex - cursorBoxIndex) == 1) {
                    return getStreamBox(cur).getCurPair();
                } else if ((hoverBoxIndex - cursorBoxIndex) >= 2) {
                    STCurPair prePair = baseCurpairList.get(hoverBoxIndex - 1);
                    return getStreamBox(prePair).getCurPair();
                }
                return hoverBoxPair;
            }
        } else {
            // 先頭または末尾の通貨ペアを返す
            if (getWidth() > positionX) {
                return getStreamBox(baseCurpairList.get(0)).getCurPair();
            }

            STCurPair nextPair = baseCurpairList.get(baseCurpairList.size() - 1);

            return getStreamBox(nextPair).getCurPair();
        }

    }

    /**
     * Clears the previous target's border first. It stops there when the pointer is over the
     * dragged pair's own box. Otherwise it covers the dragged box with a translucent light border
     * as thick as this box's width, gives the target a 5px translucent red border, and remembers
     * the target.
     */
    private void drawPanelInsPoint(DropTargetDragEvent event, boolean drawFlg) {
        Transferable t = event.getTransferable();
        DataFlavor flavor = rateMultiPanelScreenComponent.getMyFlavor();
        try {
            if (!event.isDataFlavorSupported(flavor)) {
                return;
            }

            // 当該タブの取得
            STCurPair from = (STCurPair) t.getTransferData(flavor);

            // 途中経過の通貨ペアを取得する
            STCurPair lastTargetCurpair = rateMultiPanelScreenComponent.getLastTargetCurpair();

            // 途中経過の通貨ペアがＮＵＬＬ以外の時には
            StreamBox lastBox = null;

            if (lastTargetCurpair != null) {
                lastBox = getStreamBox(lastTargetCurpair);
            }

            if (this instanceof StreamBox) {
                StreamBox targetBox = (StreamBox) this;

                // 初期化処理
                if (lastBox != null) {
                    lastBox.setBorder(new LineBorder(prop.getColor("Stream.Border")));
                }

                // ドラッグ中の通貨ペア自身の上では何もしない
                if (from == targetBox.getCurPair()) {
                    // Returning here leaves the last target pair recorded, so the next call resets
                    // that same box's border again.
                    return;
                }

                StreamBox from2 = (StreamBox) rateMultiPanelScreenComponent.getStreamBoxes().get(from);

                if (from2 != null) {
                    // A border as thick as the box's width covers the dragged box entirely,
                    // greying it out while the drag is in progress.
                    from2.setBorder(new LineBorder(new Color(220, 220, 220, 100), this.getWidth()));
                }

                targetBox.setBorder(new LineBorder(new Color(255, 0, 0, 100), 5));
                // 最後に描画した位置を記憶する
                rateMultiPanelScreenComponent.setLastTargetCurpair(targetBox.getCurPair());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a box by pair in the screen's box map. It returns null when the pair has no box.
     */
    protected StreamBox getStreamBox(STCurPair cur) {
        return (StreamBox) rateMultiPanelScreenComponent.getStreamBoxes().get(cur);
    }

    public void stateChanged(ChangeEvent arg0) {
        // Only events from the lot popup are handled: the chosen value is copied into the volume
        // editor.
        if (arg0.getSource().equals(E_LOTPOPUP)) {
            E_VOLUME.setValue(E_LOTPOPUP.getValue());
            return;
        }
    }

    /**
     * スワップレートを設定する。
     * 
     * @param swapBuy スワップ買
     * @param swapSell スワップ売
     */
    public void setSwap(String swapBuy, String swapSell) {
        // Only stores the texts. They appear in the swap label at the next paint while the
        // margin/swap row is visible.
        this.swapBuy = swapBuy;
        this.swapSell = swapSell;
    }

    /**
     * ボックス内のロットポップアップを再構築する。
     * 
     */
    public void updateLotPopup() {
        // Rebuilds the popup's choices from the trade master, for example after the available lot
        // settings change.
        E_LOTPOPUP.build(this.toolKit.getTradeMaster());
    }
}
