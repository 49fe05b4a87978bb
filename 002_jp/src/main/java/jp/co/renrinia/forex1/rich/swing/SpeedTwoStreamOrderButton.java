/*
 * Shows a pair of streaming-price order buttons, bid on the left and ask on the right, with a
 * spread panel between them, and turns clicks into order events for registered
 * StreamEventListeners. Price ticks arrive in priceReceived and are handed to the event dispatch
 * thread by setPriceInvokeLater. There the current markup, if any, is added, and the prices are
 * pushed into the two SpeedOrderTwoButtonUI instances and the SpeedTwoSPPanelUI, which store them,
 * start fade animations and choose colors and images when painted. Enabled states come from the
 * lock flags, the spread filter and whether prices exist, decided in setPriceInvokeLater and
 * updateButtonMask. A click fires either on release through actionPerformed or on press through
 * MousePressed, depending on pressedFlag, and sets isDraw false so the display stops following the
 * feed. setProperty and init must run before prices arrive, because they create the fonts,
 * property set, UIs and buttons those paths use.
 */
package jp.co.renrinia.forex1.rich.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.plaf.metal.MetalButtonUI;

import jp.co.renrinia.forex1.basic.swing.AlphaColorFadeAnime;
import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Implements MouseListener only so that it can be registered on the spread panel (every design
 * except C). All five handlers in this class are empty, so clicking the spread panel starts
 * nothing. Orders come from the buttons' action listener and from the MousePressed adapter.
 */
public class SpeedTwoStreamOrderButton extends StreamOrderButton implements MouseListener {
    // デフォルトでは、ボタンはクリックされていません。
    private Boolean pressedFlag = false;

    /**
     * スプレッドチェックボックス用のフラグ
     */
    private boolean spreadCheck = false;
    // デフォルトなのでボタンはロックされていません
    protected Boolean lockFlag = true;
    /**
     * Together with lockFlag, this must be true before the bid and ask buttons place orders, get
     * enabled by a price update, or show press and flash colors. Both start true.
     */
    protected Boolean orderLockFlag = true;
    /**
     * When true, paint draws the button text in red whatever the enabled or pressed state is. It
     * stays red until setFailedColorFlag clears it.
     */
    protected boolean failedColorFlag= false;
    // Close All とClose All and Reverseのロックフラグ
    protected Boolean settleOrderLockFlag = true;
    protected Boolean oneClickDotenEnabled = false;
    
    // ポジションあり　true　or ポジションなし false
    private boolean allSettlePositionExist;
    // Close All とClose All and Reverseが許可されているか
    private boolean allSettleAllowed;
    
    // UIの設定:BIDのボタンとASKのボタン
    protected SpeedOrderTwoButtonUI spBidUI;
    /**
     * Both UIs are created in init. Each one holds its side's raw and marked-up price, its fade
     * animation and the direction used for the arrow icon, so init must run before any price
     * update or paint reaches them.
     */
    protected SpeedOrderTwoButtonUI spAskUI;

    /**
     * init gives this label only a size (41 by 19, below), and doLayout positions it only for
     * design type A.
     */
    private JLabel ryotateLabel;
    private int ryotateLHeight = 19;
    private int ryotateLWidth  = 41;

    private JLabel limitOrderLabel;
    private JLabel stopOrderLabel ;
    private JLabel trailOrderLabel;
    /**
     * The limit, stop and trail marks share this 19 by 19 size. doLayout places the stop and trail
     * marks one icon width plus 3 pixels to the right of the limit mark.
     */
    private int orderIconHeight = 19;
    private int orderIconWidth = 19;
    
    // スプレッドパネル用のサイズ
    protected int sprBtnWidth = 41;
    /**
     * The spread panel is 41 by 42. doLayout centers it on x=150 (160 on macOS). With integer
     * division 41/2=20, so its left edge lands at 130 (140). It sits at y = btnHeight - 42 = 47,
     * except in layout C with design A, where it moves to the top.
     */
    protected int spbtnHeight = 42;

    // ボタン用のサイズ
    protected int btnWidth = 121;
    /**
     * These are the design A values. doLayout overwrites both on every layout (150 wide for
     * designs B and C, 89 high for all), and setPanelMinimumSize reads whatever was set last.
     */
    protected int btnHeight = 89;


    // スプレッドパネルを設定する
    private JPanel spreadPanel;
    // スプレッドパネルUI:SpeedTwoSPPanelUI
    protected SpeedTwoSPPanelUI sprUI;
    /**
     * SpeedTwoSPPanelUI.setPrice sets this label's text to the marked-up spread, and that UI's
     * paint sets its color. doLayout adds it to the spread panel on every layout; this still
     * leaves one child, because Container.add first detaches a component from its current parent.
     */
    private JLabel spreadLabelS;
    // スプレッドラベルのフォント
    protected Font sprFont;

    /**
     * setUpdRateParam and setUpdateRateDisp both write this same field, so whichever is called
     * last wins.
     */
    private F1TradeMaster.UpdateRateDisp updRateParam;
    private F1TradeMaster.AskBidRangeConf askBidParam;
    private F1TradeMaster.HighLowPanel highLowParam;

    // スプレッドフィルターフラグ
    private boolean isSPFiltered = false;
    /**
     * Whether the spread filter is switched on. updateSPFilter also pushes it into sprUI;
     * setPriceInvokeLater reads this copy. The field isSPFiltered above holds the last result of
     * "marked-up spread > filter value" and keeps its old value when either price is missing.
     */
    private boolean spFilterFlag = false;
    /**
     * True only for filter type LOCK (see setSPFilterType). When it is false, a spread over the
     * limit still lets orders through and only changes the spread panel's display.
     */
    private boolean spreadFilterLockFlag;
    /**
     * Chooses where the icons and the spread panel go in doLayout, and is switched on in the
     * spread panel's paint. It must be set before the first layout, because a switch on a null
     * enum throws NullPointerException.
     */
    private F1TradeMaster.SpeedOrderTwoLayoutType layoutType;
    /**
     * init reads this from the trade master. It is read once at init time for the button and
     * spread panel shapes, and again on every layout and paint for sizes, offsets and images.
     */
    private F1TradeMaster.SpeedOrderTwoRatePanelDesignType ratePanelDesignType;
    /**
     * Despite its name, this holds the spread filter threshold given to updateSPFilter and
     * returned by getSPFilterVal. The spread being displayed is kept in SpeedTwoSPPanelUI instead.
     */
    private ZTNumber spVal;
    /**
     * Supplied from outside. init disables it if it is already set. After that, each drawn price
     * update enables it only when both prices exist, a position exists, settlement is allowed and
     * settleOrderLockFlag is true.
     */
    private AbstractButton allSettleBtn;
    /**
     * When non-null, createAlphaColorFadeAnime reads animation frames for this key from prop;
     * otherwise it uses the default animation.
     */
    private String frameKey;

    // プロパティ
    protected GNeoStreamBoxProperty prop;
    /**
     * Each setPriceFont call replaces this. setProperty builds it, so setProperty has to run
     * before any price is painted.
     */
    protected SpeedTwoPriceStringRender priceRender;

    // BIDの色の属性
    private Color priceBIDBGstart;
    /**
     * Read in setProperty; each end color falls back to its start color when its key is missing.
     * paint copies the side's colors into temporaries and then mixes in the press or animation
     * colors.
     */
    private Color priceBIDBGend;
    private Color priceBIDBDstart;
    private Color priceBIDBDend;
    // ASKの色の属性
    private Color priceASKBGstart;
    private Color priceASKBGend;
    private Color priceASKBDstart;
    private Color priceASKBDend;

    // DotenButton
    private AbstractButton dotenBtn;
    /**
     * While true, the doten button stays disabled on every drawn price update and in
     * updateButtonMask.
     */
    private boolean dotenCheckFlag;
    /**
     * Set when a doten order starts, by click or by press. While it is true the doten button is
     * not re-enabled, and setSTCurPair disables it. Only setDotenOnOrder clears it.
     */
    protected boolean dotenOnOrder = false;

    // Mac判定
    private boolean usingMac = false;
    /**
     * Taken from the toolkit in the constructor. It is only asked whether a window is Retina, so
     * that measured glyph bounds can be halved.
     */
    private DisplayManager displayManager;

    // 押下フラグ
    public void setPressedFlag(Boolean pressedFlag) {
        // Chooses when bid, ask and doten orders fire. True makes MousePressed fire them on the
        // left-button press; false leaves them to actionPerformed after a normal click. Each path
        // checks the opposite value, so one click does not fire through both.
        this.pressedFlag = pressedFlag;
    }

    // スプレッドチェックボックスのフラグ
    public void setSpreadCheck(boolean spreadCheck) {
        // Read only by the spread panel's paint. When it is true and the spread exceeds the filter
        // value, the spread text turns pink.
        this.spreadCheck = spreadCheck;
    }
    // ロックフラグ
    public void setLockFlag(Boolean lockFlag) {
        // False blocks every order path in this class: actionPerformed, MousePressed and
        // fireButtonClickEvent all test it, and updateButtonMask disables the bid and ask buttons
        // while it is false.
        this.lockFlag = lockFlag;
    }

    // 注文ロックフラグ
    public void setOrderLockFlag(Boolean orderLockFlag) {
         this.orderLockFlag = orderLockFlag;
     }
    public Boolean getOrderLockFlag() {
         return this.orderLockFlag;
     }

    // 注文エラーを返した場合に色反映
    public void setFailedColorFlag(boolean failedColorFlag){
        this.failedColorFlag=failedColorFlag;
    }

    // Close Allロックフラグ
    public Boolean getSettleOrderLockFlag() {
        return settleOrderLockFlag;
    }
    public void setSettleOrderLockFlag(Boolean settleOrderLockFlag) {
        // Read only in setPriceInvokeLater for allSettleBtn, so a change shows at the next drawn
        // price update.
        this.settleOrderLockFlag = settleOrderLockFlag;
    }

    // ワンクリック・どてんのロックフラグ
    public void setOneClickDotenEnebled(Boolean oneClickDotenEnabled) {
        this.oneClickDotenEnabled = oneClickDotenEnabled;
    }
    
    // スプレッドフィルタの結果フラグ
    public boolean isApplyedSpFiter() {
        // Delegates to sprUI, so the answer is based on the last spread shown on the panel. It is
        // true only when the filter is on, the spread is strictly above the threshold and the
        // filter type is LOCK.
        return sprUI.isApplySpFilter();
    }

    // ポジションの存在状態
    public boolean isAllSettlePositionExist() {
        return allSettlePositionExist;
    }
    public void setAllSettlePositionExist(boolean flag) {
        // Read only when a drawn price update runs in setPriceInvokeLater, so a change does not
        // alter the Close All button until the next tick.
        this.allSettlePositionExist = flag;
    }

    // 決済可能な状態
    public void setAllSettleAllowed(boolean allowed) {
        // Like the position flag, this takes effect at the next drawn price update.
        this.allSettleAllowed = allowed;
    }
    
    /**
     * レート更新時表示を設定する
     * @param updRateParam
     */
    public void setUpdRateParam(F1TradeMaster.UpdateRateDisp updRateParam) {
        this.updRateParam = updRateParam;
    }

    /**
     * レート更新時表示項目を取得する
     * @return
     */
    public F1TradeMaster.UpdateRateDisp getUpdRateParam() {
        return this.updRateParam;
    }

    /**
     * ボタンレイアウトタイプを設定する
     * @param layoutType
     */
    public void setLayoutType(F1TradeMaster.SpeedOrderTwoLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * スプレッドフィルターの制御タイプを設定する
     * @param type
     */
    public void setSPFilterType(F1TradeMaster.SpeedOrderTwoSPFilterType type) {
        // Any type other than LOCK, including null, leaves the flag false, so an exceeded filter
        // then only changes the display.
        this.spreadFilterLockFlag = type == F1TradeMaster.SpeedOrderTwoSPFilterType.LOCK;
    }
    
    /**
     * レート表示パネルのデザインタイプを設定する
     * @param ratePanelDesignType
     */
    public void setRatePanelDesignType(F1TradeMaster.SpeedOrderTwoRatePanelDesignType ratePanelDesignType) {
        // The button and spread panel click shapes are fixed when init calls createButton.
        // Changing the type afterwards alters sizes, offsets and images, but not the hit areas.
        this.ratePanelDesignType = ratePanelDesignType;
        // パネルの大きさ調整はdoLayoutで行う
    }

    /**
     * スプレッドフィルターを設定する
     * @param spFilterFlag スプレッドフィルターの有効フラグ
     * @param spVal スプレッドフィルター値
     */
    public void updateSPFilter(boolean spFilterFlag, ZTNumber spVal) {
        // The flag and threshold are kept here for the order gating in setPriceInvokeLater, and
        // the same values are pushed into sprUI for drawing and for isApplySpFilter. sprUI is
        // created in init, so this must not run before init.
        this.spFilterFlag = spFilterFlag;
        this.spVal = spVal;
        this.sprUI.setSPFilterFlag(spFilterFlag);
        this.sprUI.setSPFilterVal(spVal);
    }
    public ZTNumber getSPFilterVal() {
        return spVal;
    }
    public void updateSPFilter(ZTNumber spVal) {
        // Changes only the threshold; the on/off flag stays as it was, both here and in sprUI.
        this.spVal = spVal;
        this.sprUI.setSPFilterVal(spVal);
    }

    /**
     * スプレッドを取得する
     * @return
     */
    public ZNum getSPVal() {
        // The marked-up spread last set by the spread panel UI. It is null when either marked-up
        // price was missing.
        return sprUI.getSPVal();
    }

    /**
     * Close Allボタンをセットする
     * @param allSettleBtn
     */
    public void setAllSettleBtn(AbstractButton allSettleBtn) {
        this.allSettleBtn = allSettleBtn;
    }

    public SpeedOrderTwoButtonUI getBidUI() {
        return spBidUI;
    }

    public SpeedOrderTwoButtonUI getAskUI() {
        return spAskUI;
    }

    // どてん注文中フラグ
    public void setDotenOnOrder(boolean dotenOnOrder) {
        this.dotenOnOrder = dotenOnOrder;
    }

    public boolean getDotenOnOrder() {
        return dotenOnOrder;
    }

    public SpeedTwoStreamOrderButton(F1CurrencyMaster master, int cols, F1RichToolKit fact) {
        super(master, cols, fact);

        // Hand cursor on the bid and ask buttons that exist at this point.
        Cursor cur = new Cursor(Cursor.HAND_CURSOR);
        bidBtn.setCursor(cur);
        askBtn.setCursor(cur);

        // On macOS the preferred width grows by 20 pixels. This matches doLayout, which puts the
        // bid button at x=10 and makes the ask button end at x=310 on that platform.
        if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            this.setPreferredSize(new Dimension(320, 100));
        } else {
            this.setPreferredSize(new Dimension(300, 100));
        }

        // Mac判定
        usingMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        
        // The display manager is needed by both UIs' paint code to detect Retina windows.
        this.displayManager = fact.getDisplayManager();
    }

    /**
     * 外部からBIDボタンを設定用
     * @return
     */
    public JButton getBidBtn() {
        return (JButton)bidBtn;
    }

    /**
     * 
     * @return
     */
    protected AlphaColorFadeAnime createAlphaColorFadeAnime() {
        AlphaColorFadeAnime anime;
        // With a frame key, the fade animation uses the frames stored under that key in prop. prop
        // comes from setProperty, so this branch needs setProperty to have run.
        if(frameKey != null) {
            float frame[] = prop.getRateAnimeFrames(frameKey);
            anime = new AlphaColorFadeAnime(frame);
        } else {
            anime = new AlphaColorFadeAnime();
        }

        return anime;
    }

    /**
     * setPropertyを上書きする
     *
     */
    public void setProperty(ZPropertyDatabase dict) {
       // The superclass reads its properties first. The keys below then set the price, rise, fall
       // and press colors for this two-button look.
       super.setProperty(dict);

       // The press foreground falls back to priceFG when its key is missing.
       priceFG = (Color)dict.getProperty("ShotStreamButton.Price.FG");
       priceFGdis = (Color)dict.getProperty("ShotStreamButton.Price.FG.disable");
       clickFG = (Color)dict.getProperty("ShotStreamButton.Price.Press.FG",priceFG);

       // BIDの色
       priceBIDBGstart = (Color)dict.getProperty("ShotStreamButton.PriceBID.BG.start");
       // Every end color for BID, ASK, rise and press defaults to its own start color, so a
       // property set may define only the start color for a flat fill.
       priceBIDBGend = (Color)dict.getProperty("ShotStreamButton.PriceBID.BG.end",priceBIDBGstart);
       priceBIDBDstart = (Color)dict.getProperty("ShotStreamButton.PriceBID.BD.start");
       priceBIDBDend = (Color)dict.getProperty("ShotStreamButton.PriceBID.BD.end", priceBIDBDstart);
       
       // 上昇時の色
       upperBGstart = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BG.start");
       upperBGend = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BG.end", upperBGstart);
       upperBDstart = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BD.start");
       upperBDend = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BD.end", upperBDstart);

       // ASKの色
       priceASKBGstart = (Color)dict.getProperty("ShotStreamButton.PriceASK.BG.start");
       priceASKBGend = (Color)dict.getProperty("ShotStreamButton.PriceASK.BG.end",priceASKBGstart);
       priceASKBDstart = (Color)dict.getProperty("ShotStreamButton.PriceASK.BD.start");
       priceASKBDend = (Color)dict.getProperty("ShotStreamButton.PriceASK.BD.end", priceASKBDstart);

       // 上昇時の色
       upperBGstart = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BG.start");
       upperBGend = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BG.end", upperBGstart);
       upperBDstart = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BD.start");
       upperBDend = (Color)dict.getProperty("ShotStreamButton.Price.Upper.BD.end", upperBDstart);

       lowerBGstart = (Color)dict.getProperty("ShotStreamButton.Price.Lower.BG.start");
       lowerBGend = (Color)dict.getProperty("ShotStreamButton.Price.Lower.BG.end", lowerBGstart);
       lowerBDstart = (Color)dict.getProperty("ShotStreamButton.Price.Lower.BD.start");
       lowerBDend = (Color)dict.getProperty("ShotStreamButton.Price.Lower.BD.end", lowerBDend);
       clickBGstart = (Color)dict.getProperty("ShotStreamButton.Price.Press.BG.start");
       clickBGend = (Color)dict.getProperty("ShotStreamButton.Price.Press.BG.end", clickBGstart);
       clickBDstart = (Color)dict.getProperty("ShotStreamButton.Price.Press.BD.start");
       clickBDend = (Color)dict.getProperty("ShotStreamButton.Price.Press.BD.end", clickBDstart);

       // フォント
       String op = (String)dict.getProperty("OS.key","");
       Font priceCF = new Font(
           (String)dict.getProperty("StreamButton.Bold.Font"+op,""),0,8);
       Font priceEF = new Font(
           (String)dict.getProperty("StreamButton.Font"+op,""),0,10);
       // Worked sizes: priceEF is derived to 22 pt and passed as the whole-part font. With rate
       // 2.0 the renderer makes the head and tail 22 pt and the middle two digits 44 pt (22 x 2).
       // The 8 and 10 pt sizes given above only matter for the font names they carry.
       Font priceWF = priceEF.deriveFont(22.0f);
       setPriceFont(priceWF , priceCF , priceEF , 2.0f);
       // The spread label uses the bold font key at 16 pt.
       sprFont = new Font((String)dict.getProperty("StreamButton.Bold.Font"+op,""),0,16);

       // ロールオーバーボーダー
       rollBorder = BorderFactory.createLineBorder(rollBD, 2);

       // 購読ボタンテキスト
       String str;
       // The button titles default to empty text when their keys are missing.
       str = (String)dict.getProperty("StreamButton.BID.Title", "");
       bidBtn.setText(str);
       str = (String)dict.getProperty("StreamButton.ASK.Title", "");
       askBtn.setText(str);

       // 購読パネルボタンプロパティ取得
       GNeoStreamBoxProperty sbp = new GNeoStreamBoxProperty();
       sbp.build(dict, toolKit);
       this.prop = sbp;
       // タイトルフォントを取得
       titleF = titleF.deriveFont(Font.PLAIN,0.0f);
   }

    
    // 購読パネルボタン初期化を上書き
    @Override
    public void init() {
        // 設計管理のデザインタイプを設定する
        setRatePanelDesignType(this.toolKit.getTradeMaster().getSpeedOrderTwoRatePanelDesignType());
        
        // カスタムUIで描画するので、ここではレイアウトマネージャーは不要
        setLayout(null);
        // 両建迅速新規ラべル
        ryotateLabel = new JLabel();
        // Each label gets only an icon and a size here. With the null layout, positions come from
        // doLayout, which sets them only for design A.
        ryotateLabel.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Ryotate"));
        ryotateLabel.setSize(ryotateLWidth, ryotateLHeight);
        add(ryotateLabel);

        // 指値注文マークラベル
        limitOrderLabel = new JLabel();
        limitOrderLabel.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.LimitOrder"));
        limitOrderLabel.setSize(orderIconWidth, orderIconHeight);
        add(limitOrderLabel);

        // 逆指値注文マークラベル
        stopOrderLabel = new JLabel();
        stopOrderLabel.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.StopOrder"));
        stopOrderLabel.setSize(orderIconWidth, orderIconHeight);
        add(stopOrderLabel);

        // 追跡注文マークラベル
        trailOrderLabel = new JLabel();
        trailOrderLabel.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.TrailOrder"));
        trailOrderLabel.setSize(orderIconWidth, orderIconHeight);
        add(trailOrderLabel);
        
        // スプレッドパネルUI用のパネルを初期化する
        spreadLabelS = new JLabel();
        // Design B gets a spread panel whose hit area is a triangle, so that it can overlap the
        // corners cut from both buttons.
        if (this.ratePanelDesignType.equals(F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B)) {
            spreadPanel = new JPanel() {
                protected Shape shape;
                protected Shape base;

                protected void initShape() {
                    if(!getBounds().equals(base)) {
                        // Triangle in panel coordinates: apex (24,9), base corners (48,41) and
                        // (0,41). contains answers only for points inside it, so the rest of the
                        // panel's rectangle does not take clicks meant for the buttons underneath.
                        int []x = {24, 48, 0};
                        int []y = {9, 41, 41};
                        // 三角形の領域作成
                        shape = new Polygon(x,y,3);
                    }
                }

                public boolean contains(int x, int y) {
                    initShape();
                    return shape == null ? false : shape.contains(x, y);
                }
            };
            this.spreadPanel.setBackground(Color.green);
        } else {
            spreadPanel = new JPanel();
        }
        // The spread UI is created for every design, even C, because price updates and filter
        // settings are pushed into sprUI regardless.
        sprUI = new SpeedTwoSPPanelUI();
        spreadPanel.setUI(sprUI);
        spreadPanel.setOpaque(false);
        spreadPanel.setSize(sprBtnWidth, spbtnHeight);
        // In design C the spread panel is never added, so it is neither shown nor clickable;
        // doLayout still sets its bounds.
        if (!this.ratePanelDesignType.equals(F1TradeMaster.SpeedOrderTwoRatePanelDesignType.C)) {
            // Cタイプ以外
            add(spreadPanel);
        }

        // BIDのボタンUIを設定
        spBidUI = new SpeedOrderTwoButtonUI("BID");
        // ASKのボタンUIを設定
        spAskUI = new SpeedOrderTwoButtonUI("ASK");

        // The buttons are created here with the design-specific shape and start disabled. The
        // first drawn price update, or updateButtonMask, enables them.
        bidBtn = createButton("BID");
        askBtn = createButton("ASK");
        bidBtn.setEnabled(false);
        askBtn.setEnabled(false);

        //ボタンのイネーブル制御
        if (this.allSettleBtn != null) {
            this.allSettleBtn.setEnabled(false);
        }

        // ボタンに設定
        bidBtn.setUI(spBidUI);
        // Installing the custom UIs hands all button painting to SpeedOrderTwoButtonUI.paint.
        askBtn.setUI(spAskUI);
        add(bidBtn);
        add(askBtn);

        // ボタンにリスナーを設定
        bidBtn.addActionListener(this);
        // Both buttons report to actionPerformed for release-style clicks; the MousePressed
        // adapters below handle press-style ordering when pressedFlag is true.
        askBtn.addActionListener(this);
        bidBtn.addMouseListener(new MousePressed());
        askBtn.addMouseListener(new MousePressed());

        // The spread panel listener is this class's empty MouseListener, added only where the
        // panel was added.
        if (!this.ratePanelDesignType.equals(F1TradeMaster.SpeedOrderTwoRatePanelDesignType.C)) {
            // Cタイプ以外
            spreadPanel.addMouseListener(this);
        }
    }


    /**
     * 購読ボタンの幅をセットする
     *
     */
    public void setPanelMinimumSize() {
        // With the design A defaults this is 121 x 2 + 41 = 283 by 89. After a design B or C
        // layout it becomes 150 x 2 + 41 = 341 by 89.
        this.setPreferredSize(new Dimension(this.btnWidth * 2 + this.sprBtnWidth, this.btnHeight));
    }
    /**
     * 価格表示のフォントをセットする
     */
    public void setPriceFont(Font wF,Font cF,Font eF,float rate){
       // A new renderer is built on each call, so font changes take effect at the next paint.
       priceRender = new SpeedTwoPriceStringRender(wF,cF,eF,rate);
    }


    /**
     * レイアウト
     *
     */
    public void doLayout() {
        // The bounds set below come after the superclass layout, so these are the positions that
        // remain in effect.
        super.doLayout(); // <==順序注意!!
        // デザインタイプにより、ボタンのサイズを設定する
        switch (this.ratePanelDesignType) {
            // The size is chosen per design before any bounds are set, because every position
            // below uses btnWidth and btnHeight.
            case A:
                this.btnWidth = 121;
                this.btnHeight = 89;
                break;
            case B:
                this.btnWidth = 150;
                this.btnHeight = 89;
                break;
            case C:
                this.btnWidth = 150;
                this.btnHeight = 89;
                break;
            default:
                break;
        }

        // BIDボタンを設定する
        if(usingMac) {
            // macOS shifts the bid button 10 pixels right; the ask button below then ends at x=310
            // instead of 300.
            bidBtn.setBounds(10,0,btnWidth,btnHeight);
            bidBtn.setOpaque(false);
        } else {
            bidBtn.setBounds(0,0,btnWidth,btnHeight);
            bidBtn.setOpaque(false);
        }

        // Despite its name, this is the x position of the spread panel's left edge in design A:
        // 150 - 41/2 = 130, or 140 on macOS. The icons are placed from it.
        int spreadWidth = 0;
        if(usingMac) {
            spreadWidth = 160 - sprBtnWidth / 2;
        } else {
            spreadWidth = 150 - sprBtnWidth / 2;
        }


        // Worked positions, non-Mac, layouts A and B with design A: the ryotate mark at (130,0),
        // the limit mark at (130,15), and the stop and trail marks both at (130+19+3, 15) =
        // (152,15). Designs B and C place no icons here.
        int iconSpace = 3;
        switch (this.layoutType) {
            // Aタイプ・Bタイプ
            case A:
            case B:
                if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.A) {
                    // 両建迅速新規アイコンを設定する
                    ryotateLabel.setBounds(spreadWidth, 0, spreadWidth + this.ryotateLWidth, this.ryotateLHeight);
                    // 指値注文アイコンを設定する
                    limitOrderLabel.setBounds(spreadWidth, 15, spreadWidth + this.orderIconWidth, 15 + this.orderIconHeight);
                    // 逆指値注文アイコンを設定する
                    stopOrderLabel.setBounds(spreadWidth + this.orderIconWidth + iconSpace, 15, spreadWidth + this.orderIconWidth + iconSpace + this.orderIconWidth, 15 + this.orderIconHeight);
                    // 追跡注文アイコンを設定する
                    trailOrderLabel.setBounds(spreadWidth + this.orderIconWidth + iconSpace, 15, spreadWidth + this.orderIconWidth + iconSpace + this.orderIconWidth, 15 + this.orderIconHeight);
                }
                break;
            case C:
                // Layout C moves the icons down to y = 89 - 42 = 47 (the ryotate mark) and 62 (the
                // order marks), because this layout puts the design A spread panel at the top.
                if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.A) {
                    // 両建迅速新規アイコンを設定する
                    ryotateLabel.setBounds(spreadWidth, btnHeight - this.spbtnHeight, spreadWidth + this.ryotateLWidth, this.ryotateLHeight);
                    // 指値注文アイコンを設定する
                    limitOrderLabel.setBounds(spreadWidth, btnHeight - this.spbtnHeight + 15, spreadWidth + this.orderIconWidth, 15 + this.orderIconHeight);
                    // 逆指値注文アイコンを設定する
                    stopOrderLabel.setBounds(spreadWidth + orderIconWidth + iconSpace, btnHeight - this.spbtnHeight + 15, spreadWidth + this.orderIconWidth + iconSpace + this.orderIconWidth, 15 + this.orderIconHeight);
                    // 追跡注文アイコンを設定する
                    trailOrderLabel.setBounds(spreadWidth + orderIconWidth + iconSpace, btnHeight - this.spbtnHeight + 15, spreadWidth + this.orderIconWidth + iconSpace + this.orderIconWidth, 15 + this.orderIconHeight);
                }
                break;
            default:
                break;
        }

        /**
         * スプレッドパネルを設計する
         */
        spreadPanel.setLayout(null);
        // スプレッドパネル背景に表示するラベルを設定する
        switch (this.ratePanelDesignType) {
            case A:
                // The label is centered horizontally in the 41 pixel panel: x = 20 -
                // preferredWidth/2, with its top at 42/2 = 21.
                spreadLabelS.setBounds(sprBtnWidth/2 - spreadLabelS.getPreferredSize().width/2, spbtnHeight/2, spreadLabelS.getPreferredSize().width, spreadLabelS.getPreferredSize().height);
                break;
            case B:
                // Design B shifts the label 4 pixels right; on macOS it also moves 3 pixels down.
                if (usingMac) {
                    spreadLabelS.setBounds(sprBtnWidth/2 - spreadLabelS.getPreferredSize().width/2 + 4, spbtnHeight/2 + 3, spreadLabelS.getPreferredSize().width, spreadLabelS.getPreferredSize().height);

                } else {
                    spreadLabelS.setBounds(sprBtnWidth/2 - spreadLabelS.getPreferredSize().width/2 + 4, spbtnHeight/2, spreadLabelS.getPreferredSize().width, spreadLabelS.getPreferredSize().height);
                }
                break;
            default:
                break;
        }
        spreadLabelS.setOpaque(false);
        // スプレッドラベルにフォントを設定する
        spreadLabelS.setFont(sprFont);
        // スプレッドパネルにスプレッドラベルを追加する
        spreadPanel.add(spreadLabelS);
        // スプレッドパネルを設定する
        switch (this.layoutType) {
            case A:
                if(usingMac) {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        // In design B the panel is 10 pixels wider and 5 pixels further left than
                        // the plain rectangle (non-Mac: x=125, width 51), so the triangle hit area
                        // fits the cut button corners.
                        spreadPanel.setBounds(160 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        spreadPanel.setBounds(160 - sprBtnWidth/2, btnHeight - spbtnHeight, sprBtnWidth, spbtnHeight);
                    }
                } else {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        spreadPanel.setBounds(150 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        spreadPanel.setBounds(150 - sprBtnWidth/2, btnHeight - spbtnHeight, sprBtnWidth, spbtnHeight);
                    }
                }
                break;
            case B:
                if(usingMac) {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        spreadPanel.setBounds(160 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        spreadPanel.setBounds(160 - sprBtnWidth/2, btnHeight - spbtnHeight, sprBtnWidth, spbtnHeight);
                    }
                } else {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        spreadPanel.setBounds(150 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        spreadPanel.setBounds(150 - sprBtnWidth/2, btnHeight - spbtnHeight, sprBtnWidth, spbtnHeight);  
                    }
                }
                break;
            case C:
                if(usingMac) {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        spreadPanel.setBounds(160 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        // In layout C, design A puts the spread panel at the top (y=0), while
                        // design B keeps it at the bottom as in the other layouts.
                        spreadPanel.setBounds(160 - sprBtnWidth/2, 0, sprBtnWidth, spbtnHeight);
                    }
                } else {
                    if (this.ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
                        spreadPanel.setBounds(150 - sprBtnWidth/2 - 5, btnHeight - spbtnHeight, sprBtnWidth + 10, spbtnHeight);
                    } else {
                        spreadPanel.setBounds(150 - sprBtnWidth/2, 0, sprBtnWidth, spbtnHeight);                        
                    }
                }
                break;
            default:
                break;
        }

        // ASKボタンを設定する
        if(usingMac) {
            askBtn.setBounds(310-btnWidth,0,btnWidth,btnHeight);
        } else {
            // Ask x, non-Mac: design A gives 300 - 121 = 179; designs B and C give 300 - 150 =
            // 150, so the two buttons meet at x=150.
            askBtn.setBounds(300-btnWidth,0,btnWidth,btnHeight);
        }
        askBtn.setOpaque(false);

    }


    /**
     * ボタンイベント処理
     *
     */
    public void fireButtonClickEvent(F1TradeMaster.TradeSign sign) {
        // Order request that does not come from the mouse. SELL goes to the bid button as event 0
        // and BUY to the ask button as event 1, each only while that button is enabled. A null
        // sign, a disabled button or lockFlag false does nothing.
        if (lockFlag == false) {
            return;
        } else {
            if (sign == null) {
                return;
            }
            if (F1TradeMaster.TradeSign.SELL == sign) {
                if (bidBtn.isEnabled()) {
                    // Clearing isDraw stops setPriceInvokeLater, setMarkup and the timer animation
                    // from changing the display, so the button keeps showing the price just sent.
                    isDraw = false;
                    fireStreamEvent(0, spBidUI.getMarkupedPrice());
                } else {
                    // 価格なしは何もしない
                    return;
                }
            } else if(F1TradeMaster.TradeSign.BUY == sign) {
                if (askBtn.isEnabled()) {
                    isDraw = false;
                    fireStreamEvent(1, spAskUI.getMarkupedPrice());
                } else {
                    // 価格なしは何もしない
                    return;
                }
            }
        }

    }

    /**
     * カレンシーペア設定
     *
     */

    public void setSTCurPair(STCurPair curPair,STMarkup markup){
      // The listeners are removed from the old pair before it is replaced; otherwise its ticks
      // would keep arriving.
      if(this.curPair != null){
         this.curPair.removePriceListener(this);
         currencyMaster.removeConnectionListener(this);
      }
      // While drawing, both buttons are disabled and every price is blanked. Passing a null pair
      // also resets each UI's arrow direction to none, so the previous pair's arrow does not carry
      // over.
      if(isDraw){
        bidBtn.setEnabled(false);
        askBtn.setEnabled(false);
        spBidUI.setPrice(null , null , null);
        spAskUI.setPrice(null,null,null);
        sprUI.setPrice(null, null, null, null);
      }
      // A doten order in progress keeps the doten button disabled across the pair change.
      if (dotenOnOrder && dotenBtn != null) {
          dotenBtn.setEnabled(false);
      }
      this.curPair = curPair;
      this.markup  = markup;
     // A non-null pair registers for prices and connection events and starts the timer if it is
     // idle; a null pair stops the timer.
     if(this.curPair != null){
          this.curPair.addPriceListener(this);
          currencyMaster.addConnectionListener(this);
          if(!timer.isRunning())timer.start();
      }else if(timer.isRunning()) timer.stop();
   }
    
    /**
     * マークアップ設定
     */
    public void setMarkup(STMarkup markup) {
        // 同じなら処理不要
        if((this.markup == null && markup == null) ||
                (this.markup != null && this.markup.equals(markup))) {
            return;
        }
        
        // The marked-up prices are recomputed from the raw prices the UIs already hold, so a new
        // markup shows at once instead of at the next tick. A null markup shows the raw prices.
        this.markup = markup;
        if(isDraw){
         // 表示中のみ価格更新
	         ZNum bPrice = spBidUI.getPrice();
	         ZNum aPrice = spAskUI.getPrice();
	         ZNum bMarkupedPrice = (markup == null) ?
	                 bPrice : ZNum.toZTNumber(bPrice).add(markup.getBidMarkUpRate());
	         ZNum aMarkupedPrice = (markup == null) ?
	                 aPrice : ZNum.toZTNumber(aPrice).add(markup.getAskMarkUpRate());
	         
	         spBidUI.setPrice(bPrice, bMarkupedPrice, curPair);
	         spAskUI.setPrice(aPrice, aMarkupedPrice, curPair);
	         sprUI.setPrice(aPrice, bPrice, aMarkupedPrice, bMarkupedPrice);
	         this.repaint();
        }
    }


    /**
     * Same switch as setSTCurPair, but it keeps the current markup and does not blank the spread
     * panel.
     */
    public void setSTCurPairAfterOrder(STCurPair curPair){
      if(this.curPair != null){
          this.curPair.removePriceListener(this);
          currencyMaster.removeConnectionListener(this);
      }
      if(isDraw){
       bidBtn.setEnabled(false);
       askBtn.setEnabled(false);
       spBidUI.setPrice(null , null , null);
       spAskUI.setPrice(null,null,null);
      }
      if (dotenOnOrder && dotenBtn != null) {
          dotenBtn.setEnabled(false);
      }
      this.curPair = curPair;
      if(this.curPair != null){
           this.curPair.addPriceListener(this);
           currencyMaster.addConnectionListener(this);
           if(!timer.isRunning())timer.start();
      }else if(timer.isRunning()) timer.stop();
    }

    /**
     * 価格更新を受け取る（ストリーム用）
     *
     */

    public void priceReceived(ZEPriceEvent ev){
         // This can run off the event dispatch thread, so the prices are only read here; all UI
         // work is passed to setPriceInvokeLater.
         ZTCPrice tv = ev.getPrice();
         ZNum ask = tv.getPrice("PTASK",3);
         ZNum bid = tv.getPrice("PTBID",3);

         ZNum bidsub = tv.getPrice("PTBID",1);
         ZNum asksub = tv.getPrice("PTASK",2);
         STCurPair ccy = ev.getCommodity();

         // Each non-null price is wrapped in a new ZNum before being handed to the event dispatch
         // thread; null prices stay null.
         if(bid != null) bid = new ZNum(bid);
         if(ask != null) ask = new ZNum(ask);
         if(bidsub != null) bidsub = new ZNum(bidsub);
         if(asksub != null) asksub = new ZNum(asksub);

         setPriceInvokeLater(bid, ask, bidsub, asksub, ccy);
   }
   /**
    * どてんボタンを設定する
    * @param dotenBtn
    */
   public void setDotenButton(AbstractButton dotenBtn) { 
       // Each call adds another action listener and another MousePressed to the given button.
       // Nothing here removes them from a button set earlier.
       this.dotenBtn = dotenBtn;
       this.dotenBtn.addActionListener(this);
       this.dotenBtn.addMouseListener(new MousePressed());
   }
   
   /**
    * どてんフラグを設定する
    * @param flag
    */
   public void setDotenFlag(boolean flag) {
       // The mask is recomputed immediately, so turning the flag on disables the doten button
       // without waiting for a price tick.
       dotenCheckFlag = flag;
       updateButtonMask();
   }

    /**
     * 受信した価格をEDTで反映する
     *
     */

   protected void setPriceInvokeLater(
           final ZNum bid , final ZNum ask , final ZNum bidsub , final ZNum asksub , final STCurPair rPair){
       
       SwingUtilities.invokeLater(new Runnable() {
           public void run() {
               // isDraw is checked when the task runs, not when it was queued. Ticks queued before
               // a click are therefore dropped once the click has cleared isDraw.
               if(isDraw){
                   ZNum bMarkupedPrice = (markup == null) ?
                           bid : ZNum.toZTNumber(bid).add(markup.getBidMarkUpRate());
                   ZNum aMarkupedPrice = (markup == null) ?
                           ask : ZNum.toZTNumber(ask).add(markup.getAskMarkUpRate());
                   
                   spBidUI.setPrice(bid,bMarkupedPrice,rPair);
                   spAskUI.setPrice(ask,aMarkupedPrice,rPair);

                   // スプレッドを計算
                   if(ask != null && bid != null) {
                       // The spread is computed from the marked-up prices, so markup changes move
                       // it. The filter test is strict: a spread equal to the threshold is not
                       // filtered.
                       ZNum spread = new ZNum(
                               Math.abs(aMarkupedPrice.getUnscale() - bMarkupedPrice.getUnscale()), 1);

                       // スプレッドフィルター値を取得する
                       ZTNumber filter = SpeedTwoStreamOrderButton.this.getSPFilterVal();
                       if (filter != null) {
                           isSPFiltered = spread.compareTo(filter) > 0;
                       } else {
                           isSPFiltered = false;
                       }
                   }

                   // スプレッドフィルターでロックされない場合のみ発注可能
                   boolean isAccepted = !spFilterFlag || !isSPFiltered || !spreadFilterLockFlag;

                   // どてんボタン発注フラグ制御
                   if (dotenBtn != null) {
                       // The doten state is decided before the lock flags are folded into
                       // isAccepted, so here it depends only on the spread filter, dotenCheckFlag
                       // and dotenOnOrder.
                       if(!dotenCheckFlag) {
                           dotenBtn.setEnabled(isAccepted && !dotenOnOrder);
                       } else {
                           dotenBtn.setEnabled(false);
                       }
                   }
                   
                   // ボタンロック状態制御
                   if (isAccepted) {
                       // Worked cases: filter on, spread over the limit and type LOCK gives false
                       // whatever the locks say. Any other filter state gives lockFlag &&
                       // orderLockFlag.
                       isAccepted = lockFlag && orderLockFlag;
                   }
                   // The bid button's current state stands for both; in this method the two
                   // buttons are only ever set together.
                   if(bidBtn.isEnabled() != isAccepted) {
                       bidBtn.setEnabled(isAccepted);
                       askBtn.setEnabled(isAccepted);
                   }

                   if (isBidClickable) {
                       if (!isSPFiltered && spFilterFlag && isSPFiltered) {
                           bidBtn.setEnabled(bid != null);
                       }
                   }
                   if (isAskClickable) {
                       if (!isSPFiltered && spFilterFlag && isSPFiltered) {
                           askBtn.setEnabled(ask != null);
                       }
                   }
                   
                   // スプレッドパネル
                   sprUI.setPrice(
                           ask,
                           bid,
                           aMarkupedPrice,
                           bMarkupedPrice);
                   
                   
                   // Close All系のボタンは、BID・ASK価格があり、ポジションが存在し、
                   // 決済が許可され、ロックされていない場合のみアクティブにする
                   if (allSettleBtn != null) {
                        allSettleBtn.setEnabled(bid != null && ask != null
                                && allSettlePositionExist && allSettleAllowed
                                && settleOrderLockFlag);
                    }
                   
                   // 再描画
                   repaint();
               }
           }
       });
   }

    /**
     * actionPerformedをオーバライドする
     *
     */

    public void actionPerformed(ActionEvent err) {
        // The sources handled here are the bid, ask and doten buttons and the animation Timer.
        Object obj = err.getSource();

        // A release-style click (pressedFlag false) on an unlocked order button freezes the
        // display before the event fires.
        if ((obj == bidBtn || obj == askBtn || obj == dotenBtn)
            && lockFlag && orderLockFlag && !pressedFlag) {
            isDraw = false;
        }

        if (obj == dotenBtn && lockFlag && orderLockFlag && !pressedFlag) {
            dotenOnOrder = true;
        }

        // アニメーションループ
        if (obj instanceof Timer) {
            // Each timer tick advances both buttons' fade animations and repaints them and the
            // spread panel, but only while drawing.
            if (isDraw) {
                spBidUI.anime.processAnimation();
                bidBtn.repaint();
                spAskUI.anime.processAnimation();
                askBtn.repaint();
                spreadPanel.repaint();
            }
        }

        // The event carries the marked-up price, the one shown on the button; bid uses code 0 and
        // ask uses code 1.
        if(obj == bidBtn && lockFlag && orderLockFlag && !pressedFlag) {
            fireStreamEvent(0, spBidUI.getMarkupedPrice());
        }
        if(obj == askBtn && lockFlag && orderLockFlag && !pressedFlag) {
            fireStreamEvent(1, spAskUI.getMarkupedPrice());
        }

        if(obj == dotenBtn && lockFlag && !pressedFlag) {
            fireDotenStreamEvent();
        }
    }

    /**
     * BID/ASKボタンを作成する
     * Bタイプは角を斜めに切った形のボタンにする
     */
    protected AbstractButton createButton(final String orderSign) {
        // Design B buttons get a pentagon hit area; the other designs use plain rectangular
        // buttons.
        JButton btn;
        if (ratePanelDesignType == F1TradeMaster.SpeedOrderTwoRatePanelDesignType.B) {
            btn = new JButton() {
                protected Shape shape;
                protected Shape border;
                protected Shape base;

                protected void initShape() {
                    // base records the bounds the polygons were built for, so they are rebuilt
                    // only when the bounds change. The coordinates themselves are fixed to the 150
                    // by 89 design B size.
                    if (!getBounds().equals(base)) {
                        if (orderSign.equals("BID")) {
                            base = getBounds();
                            // The bid pentagon cuts its bottom-right corner from (150,48) to
                            // (120,89), facing the spread panel.
                            int []x = {0, 150, 150, 120, 0};
                            int []y = {0, 0, 48, 89, 89};
                            shape = new Polygon(x, y, 5);
                            border = new Polygon(x, y, 5);
                        } else {
                            base = getBounds();
                            // The ask pentagon cuts its bottom-left corner from (0,48) to (30,89),
                            // mirroring the bid button.
                            int []x = {0, 150, 150, 30, 0};
                            int []y = {0, 0, 89, 89, 48};
                            shape = new Polygon(x, y, 5);
                            border = new Polygon(x, y, 5);
                        }
                    }
                }

                public boolean contains(int x, int y) {
                    initShape();
                    return shape == null ? false : shape.contains(x, y);
                }
            };
        } else {
            btn = new JButton();
        }
        // The buttons take no focus and have an empty, unpainted border; all visuals come from the
        // UI's images.
        btn.setRolloverEnabled(true);
        btn.setFocusable(false);
        btn.setRequestFocusEnabled(false);
        btn.setBorder(BorderFactory.createEmptyBorder());
        btn.setBorderPainted(false);
        return btn;
    }
    
    /**
     * 価格文字列を整数部・小数部・末尾桁に分けて描画する
     */
    protected class SpeedTwoPriceStringRender {
        protected Font priceWFont;
        protected Font priceCFont;
        protected Font priceEFont;
        /**
         * inset is subtracted from the y given to drawString, so every part's baseline sits 6
         * pixels above it.
         */
        protected final int inset = 6;

        protected SpeedTwoPriceStringRender(Font wF, Font cF, Font eF, float rate) {
            // All three fonts take their size from the whole-part font; only the middle part is
            // scaled by rate.
            float size = wF.getSize();
            priceWFont = wF.deriveFont(size);
            priceCFont = cF.deriveFont(size * rate);
            priceEFont = eF.deriveFont(size);
        }

        public void drawString(Graphics g, String str, int x, int y, String sign, JComponent c) {
            // The string must have at least 3 characters. Example "110.123": head "110.", mid
            // "12", tail "3".
            String head = str.substring(0, str.length() - 3);
            String mid = str.substring(str.length() - 3, str.length() - 1);
            String tail = str.substring(str.length() - 1, str.length());

            // 末尾桁の位置
            FontMetrics fmE = g.getFontMetrics(priceEFont);
            // The tail is right-aligned to x. For ask in designs B and C it moves 50 pixels
            // further left, so the head can be drawn to its right.
            int tailX;
            switch (ratePanelDesignType) {
            case A:
                tailX = x - fmE.stringWidth(tail);
                break;
            case B:
                if (sign.equals("BID")) {
                    tailX = x - fmE.stringWidth(tail);
                } else {
                    tailX = x - fmE.stringWidth(tail) - 50;
                }
                break;
            case C:
                if (sign.equals("BID")) {
                    tailX = x - fmE.stringWidth(tail);
                } else {
                    tailX = x - fmE.stringWidth(tail) - 50;
                }
                break;
            default:
                tailX = x - fmE.stringWidth(tail);
                break;
            }
            int baseY = y - inset;
            // gap is the width of "." divided by 2.5 and truncated; a 6-pixel dot gives (int)2.4 =
            // 2 pixels between parts.
            int gap = (int)(fmE.stringWidth(".") / 2.5f);

            // 中央の大きい桁の位置
            FontMetrics fmC = g.getFontMetrics(priceCFont);
            int midX;
            switch (ratePanelDesignType) {
            case A:
                midX = tailX - gap - fmC.stringWidth(mid);
                break;
            case B:
                if (sign.equals("BID")) {
                    midX = tailX - gap - fmC.stringWidth(mid);
                } else {
                    midX = tailX - gap - fmC.stringWidth(mid);
                }
                break;
            case C:
                midX = tailX - gap - fmC.stringWidth(mid);
                break;
            default:
                midX = tailX - gap - fmC.stringWidth(mid);
                break;
            }
            g.setFont(priceCFont);
            g.drawString(mid, midX, baseY);

            // 末尾桁は中央の桁の上端に揃える
            FontRenderContext frcE = ((Graphics2D)g).getFontRenderContext();
            // Pixel bounds of the tail glyphs at the tail position; only their height is used
            // below.
            Rectangle tailRect = priceEFont.createGlyphVector(frcE, tail).getPixelBounds(frcE, tailX, baseY);
            FontRenderContext frcC = ((Graphics2D)g).getFontRenderContext();
            Rectangle midRect = priceCFont.createGlyphVector(frcC, tail).getPixelBounds(frcC, midX, baseY);
            Window window = SwingUtilities.getWindowAncestor(c);
            // On a Retina window the middle bounds are halved in every coordinate before the top
            // edge is used.
            if (displayManager.isRetina(window)) {
                midRect = new Rectangle(midRect.x / 2, midRect.y / 2, midRect.width / 2, midRect.height / 2);
            }
            g.setFont(priceEFont);
            g.drawString(tail, tailX, midRect.y + tailRect.height);

            // 先頭部分の位置
            FontMetrics fmW = g.getFontMetrics(priceWFont);
            int headX;
            switch (ratePanelDesignType) {
            case A:
                headX = midX - gap - fmW.stringWidth(head);
                break;
            case B:
                if (sign.equals("BID")) {
                    headX = midX - gap - fmW.stringWidth(head);
                } else {
                    // For ask in designs B and C the head goes 15 pixels right of where the tail
                    // starts, instead of left of the middle digits.
                    headX = tailX + 15;
                }
                break;
            case C:
                if (sign.equals("BID")) {
                    headX = midX - gap - fmW.stringWidth(head);
                } else {
                    headX = tailX + 15;
                }
                break;
            default:
                headX = midX - gap - fmW.stringWidth(head);
                break;
            }
            g.setFont(priceWFont);
            g.drawString(head, headX, baseY);
        }
    }
    
    
    
    //　BID/ASKボタンのUI
    public class SpeedOrderTwoButtonUI extends MetalButtonUI {

        protected final Rectangle arrowBox     = new Rectangle();
        protected final Rectangle[] arrowRect  = new Rectangle[2];
        protected final Polygon[] arrowTriP    = new Polygon[2];
        protected final Rectangle arrowBoxBak  = new Rectangle();
        // 　価格変化のアニメーションオブジェクト
        private final AlphaColorFadeAnime anime = new AlphaColorFadeAnime();

        /**
         * Pair object of the previous price. Prices are compared only when the new pair is this
         * same object.
         */
        private STCurPair preCurPair;
        private ZNum price;
        private ZNum markupedPrice;
        private String priceText;
        private String orderSign;
        // 描画用の一時色
        private Color tmpBGend = priceBGend;
        private Color tmpBDstart = priceBDstart;
        private Color tmpBDend = tmpBDstart;

        private Color animeBGend;
        private Color animeBDstart;
        private Color animeBDend;
        
        /**
         * Holds the sign of the last nonzero price change (compareTo's result; only the sign is
         * used). It is reset to 0 only when a null pair is passed. paint shows the up icon when it
         * is positive, the down icon when negative and none at 0, so the arrow stays during
         * unchanged ticks.
         */
        int compStatus = 0;

        // ArrowIcon
        private ImageIcon upIcon;
        private ImageIcon downIcon;

        public SpeedOrderTwoButtonUI(String orderSign) {
            this.orderSign = orderSign;
            // The arrow images are tinted once, at construction, with the design's rise and fall
            // colors through SpeedTwoUpDownIconRGBFilter.
            upIcon = createIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.upicon"),
                    toolKit.getDesignMaster().getColor("DesignConfig.RatePanel.RiseIcon"));
            downIcon = createIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.downicon"),
                    toolKit.getDesignMaster().getColor("DesignConfig.RatePanel.FallIcon"));
        }

        private ImageIcon createIcon(ImageIcon ii, Color filterC) {
            // Wraps the icon's image source in the tinting filter and creates a new image from it;
            // the source icon is left as it is.
            FilteredImageSource src = new FilteredImageSource(
                    ii.getImage().getSource(), new SpeedTwoUpDownIconRGBFilter(filterC));

            Image im = Toolkit.getDefaultToolkit().createImage(src);

            return new ImageIcon(im);
        }

        public ZNum getPrice() {
            return price;
        }

        public ZNum getMarkupedPrice() {
            return markupedPrice;
        }

        public void setPrice(ZNum price, ZNum markupedPrice, STCurPair rPair) {
            int rc = 0;

            if (rPair == null) {
                compStatus = 0;
            }

            // A direction is computed only when both the old and the new price exist and the pair
            // is the same object as last time, so the first price after a pair change does not
            // blink.
            if (this.price != null && price != null &&
                    (rPair == this.preCurPair)) {
                rc = price.compareTo(this.price);
            }

            // A rise takes the upper colors as animation targets and restarts the blink; a fall
            // does the same with the lower colors.
            if (rc > 0) {
                animeBGend = upperBGend;
                animeBDstart = upperBDstart;
                animeBDend = upperBDend;
                compStatus = rc;
                anime.blink();
            }

            if (rc < 0) {
                animeBGend = lowerBGend;
                animeBDstart = lowerBDstart;
                animeBDend = lowerBDend;
                compStatus = rc;
                anime.blink();
            }

            // No change clears the animation targets, so an animation still running blends nothing
            // in.
            if (rc == 0) {
                // 価格に変化がない場合はアニメーションなし
                animeBGend = null;
                animeBDstart = null;
                animeBDend = null;
            }

            this.preCurPair = rPair;
            this.price = price;
            this.markupedPrice = markupedPrice;

            // The text shown is the marked-up price; null leaves the button without a price.
            if (markupedPrice != null) {
                priceText = markupedPrice.toString();
            } else {
                priceText = null;
            }
        }

        public void paint(Graphics gp, JComponent c) {
            AbstractButton button = (AbstractButton)c;
            ButtonModel model = button.getModel();

            // 売買区分に応じた色を設定する
            if (orderSign == "BID") {
                tmpBGend = priceBIDBGend;
                tmpBDstart = priceBIDBDstart;
                tmpBDend = priceBIDBDend;
            } else {
                tmpBGend = priceASKBGend;
                tmpBDstart = priceASKBDstart;
                tmpBDend = priceASKBDend;
            }
            
       // Only while drawing: a pressed button with both locks open takes the press colors.
       // Otherwise an enabled, animating, unlocked button blends the rise or fall colors over its
       // side's colors at the animation's alpha.
       if (isDraw) {
            if (model.isPressed()) {
                if(SpeedTwoStreamOrderButton.this.lockFlag && SpeedTwoStreamOrderButton.this.orderLockFlag) {
                    tmpBGend = clickBGend;
                    tmpBDstart = clickBDstart;
                    tmpBDend = clickBDend;
                }
            } else if (button.isEnabled() && anime.isAnimation()
                    && SpeedTwoStreamOrderButton.this.lockFlag && SpeedTwoStreamOrderButton.this.orderLockFlag) {
                // アニメーション中は色を合成する
                    if (animeBGend != null) {
                        tmpBGend = AlphaColorFadeAnime.compositeColor(
                                animeBGend, tmpBGend, anime.getAlpha());
                    }
                    if (animeBDstart != null) {
                        tmpBDstart = AlphaColorFadeAnime.compositeColor(
                                animeBDstart, tmpBDstart, anime.getAlpha());
                    }
                    if (animeBDend != null) {
                        tmpBDend = AlphaColorFadeAnime.compositeColor(
                                animeBDend, tmpBDend, anime.getAlpha());
                    }
            }
        }
        

            // The button's own size; arrow icon and price positions are measured from its right
            // and bottom edges.
            int w = button.getBounds().width;
            int h = button.getBounds().height;
            
            
            // ボタン＝有効・非ロールオーバー状態
            if (button.isEnabled() && !model.isRollover()) {
                // グラフィック作成
                Graphics2D g2 = (Graphics2D)gp.create();
                // Enabled and not hovered: the normal background image for the side and design is
                // drawn at (0,0). An unknown design draws no background.
                if (orderSign == "BID") {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.B")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.C")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.B")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.C")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                }

                // The click-order icon is drawn only when the trade master's on-push setting is
                // on. It sits at x=30 on bid, and on ask at x=59 for design A or 86 for designs B
                // and C, with y=10.
                if(toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck()) {
                    int posx = 0;
                    if (orderSign.equals("BID")) {
                        posx = 30;
                    } else {
                        switch (ratePanelDesignType) {
                        case A:
                            posx = 59;
                            break;
                        case B:
                            posx = 86;
                            break;
                        case C:
                            posx = 86;
                            break;
                        default:
                            break;
                        }
                    }
                    // 「クリック発注アイコン」を表示する
                    gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.MouseDownOrder")).getImage(), posx, 10, c);
                }

                if (compStatus != 0) {
                    // 価格の上昇・下降アイコンを表示する
                    ImageIcon icon = (compStatus > 0) ? upIcon : downIcon;
                    // The arrow sits 10 pixels from the left on bid and 28 pixels from the right
                    // edge on ask. A 121-wide design A ask button gives x=93.
                    int posx = (orderSign == "BID") ? 10 : w - 28;
                    gp.drawImage(icon.getImage(), posx, 7, c);
                }

                g2.dispose(); // グラフィック解放
                
            } else if (button.isEnabled() && model.isRollover()) {
                // ボタン-MouseHover状態

                // グラフィック作成
                Graphics2D g2 = (Graphics2D)gp.create();
                // Hover uses the ".clicked" image set; otherwise it follows the same order as the
                // normal state.
                if (orderSign == "BID") {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.clicked")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.B.clicked")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.C.clicked")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.clicked")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.B.clicked")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.C.clicked")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                }

                if(toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck()) {
                    // 「クリック発注アイコン」を表示する
                    int posx = 0;
                    if (orderSign.equals("BID")) {
                        posx = 30;
                    } else {
                        switch (ratePanelDesignType) {
                        case A:
                            posx = 59;
                            break;
                        case B:
                            posx = 86;
                            break;
                        case C:
                            posx = 86;
                            break;
                        default:
                            break;
                        }
                    }
                    // ガイドクリックアイコン
                    gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.MouseDownOrder.clicked")).getImage(), posx, 10, c);
                }

                if (compStatus != 0) {
                    // 価格の上昇・下降アイコンを表示する
                    ImageIcon icon = (compStatus > 0) ? upIcon : downIcon;
                    int posx = (orderSign == "BID") ? 10 : w - 28;
                    gp.drawImage(icon.getImage(), posx, 7, c);
                }

                g2.dispose(); // グラフィック解放
                
            } else {
                // 　ボタン＝Disabled状態

                // グラフィック作成
                Graphics2D g2 = (Graphics2D)gp.create();
                // A disabled button uses the ".disabled" images, including for the click-order
                // icon.
                if (orderSign == "BID") {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.disabled")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.B.disabled")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.bid.C.disabled")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (ratePanelDesignType) {
                    case A:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.disabled")).getImage(), 0, 0, c);
                        break;
                    case B:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.B.disabled")).getImage(), 0, 0, c);
                        break;
                    case C:
                        // 背景イメージを描き
                        gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.background.ask.C.disabled")).getImage(), 0, 0, c);
                        break;
                    default:
                        break;
                    }
                }

                if(toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck()) {
                    // 「クリック発注アイコン」を表示する
                    int posx = 0;
                    if (orderSign.equals("BID")) {
                        posx = 30;
                    } else {
                        switch (ratePanelDesignType) {
                        case A:
                            posx = 59;
                           break;
                        case B:
                            posx = 86;
                            break;
                        case C:
                            posx = 86;
                            break;
                        default:
                            break;
                        }
                    }

                    // ガイドクリックアイコン
                    gp.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.Rate.MouseDownOrder.disabled")).getImage(), posx, 10, c);
                }

                if (compStatus != 0) {
                    // 価格の上昇・下降アイコンを表示する
                    ImageIcon icon = (compStatus > 0) ? upIcon : downIcon;
                    int posx = (orderSign == "BID") ? 10 : c.getWidth() - 28;
                    gp.drawImage(icon.getImage(), posx, 7, c);
                }

                g2.dispose(); // グラフィック解放
            }

            // ボタンにMouseがRolloverされた場合、ボーダーを付加する
            if (model.isRollover()
                    && SpeedTwoStreamOrderButton.this.rollBorder != null &&
                    SpeedTwoStreamOrderButton.this.lockFlag && SpeedTwoStreamOrderButton.this.orderLockFlag) {
                // The hover border appears only while both locks are open. Designs A and C use the
                // rectangular rollBorder; design B traces the pentagon.
                switch (ratePanelDesignType) {
                case A:
                    // ボーダー
                    SpeedTwoStreamOrderButton.this.rollBorder.paintBorder(
                            SpeedTwoStreamOrderButton.this, gp, 0, 0, w, h);
                    break;
                case B:
                    // ボーダー(ボタンの形に沿って描く)
                    if (orderSign.equals("BID")) {
                        // The stroke, composite and antialiasing set here stay on gp for the rest
                        // of this paint, including the title and price text drawn below.
                        gp.setColor(rollBD);
                        BasicStroke bs = new BasicStroke(3.0f); 
                        ((Graphics2D)gp).setStroke(bs);
                        ((Graphics2D)gp).setComposite(AlphaComposite.Src);
                        ((Graphics2D)gp).setRenderingHint(
                                RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
                        
                        // 上
                        gp.drawLine(0, 0, 149, 0);
                        // 右
                        gp.drawLine(149, 0, 149, 50);
                        // 下
                        gp.drawLine(149, 50, 120, 89);
                        gp.drawLine(120, 89, 0, 89);
                        // 左
                        gp.drawLine(0, 89, 0, 0);
                    } else {
                        gp.setColor(rollBD);
                        BasicStroke bs = new BasicStroke(3.0f); 
                        ((Graphics2D)gp).setStroke(bs);
                        ((Graphics2D)gp).setComposite(AlphaComposite.Src);
                        ((Graphics2D)gp).setRenderingHint(
                                RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);

                        // 上
                        gp.drawLine(0, 0, 149, 0);
                        // 右
                        gp.drawLine(149, 0, 149, 89);
                        // 下
                        gp.drawLine(149, 89, 30, 89);
                        // 左
                        gp.drawLine(30, 89, 0, 50);
                        gp.drawLine(0, 50, 0, 0);
                    }
                    break;
                case C:
                    // ボーダー
                    SpeedTwoStreamOrderButton.this.rollBorder.paintBorder(
                            SpeedTwoStreamOrderButton.this, gp, 0, 0, w, h);
                    break;
                default:
                    break;
                }
            }
            
            // ボタンの文字色を設定する
            if (SpeedTwoStreamOrderButton.this.failedColorFlag) {
               // A failed order's red text takes precedence over every enabled, pressed or
               // disabled color.
               gp.setColor(Color.RED);
            }
            else if (button.isEnabled() && SpeedTwoStreamOrderButton.this.lockFlag
                && SpeedTwoStreamOrderButton.this.orderLockFlag){
               // An enabled, unlocked button uses the press color while pressed and the normal
               // price color otherwise; any other state gets the disabled color.
               if (model.isPressed()){
                   gp.setColor(clickFG);
               } else {
                   gp.setColor(priceFG);
               }
            } else {
                  gp.setColor(priceFGdis);
            }

            // ボタンタイトルを表示する
            String str = button.getText();
            // The title uses the button's font restyled with titleF's style and size.
            Font f = getFont().deriveFont(titleF.getStyle(),titleF.getSize2D());
            gp.setFont(f);
            FontRenderContext frc = ((Graphics2D)gp).getFontRenderContext();
            GlyphVector gv = f.createGlyphVector(frc, str);
            Rectangle r = gv.getPixelBounds(frc, 0f, 0f);
            if (displayManager.isRetina(SwingUtilities.getWindowAncestor(c))) {
                r = new Rectangle(r.x / 2, r.y / 2, r.width / 2, r.height / 2);
            }
            // The title's baseline is 4 pixels plus the glyph pixel height, so its top lands near
            // y=4. On Retina the measured height is halved first.
            RichSwingUtilities.drawString(gp,str,7,4+r.height);

            // 価格がある場合のみ表示する
            if (priceText != null) {
                ((Graphics2D)gp).setRenderingHint(
                       RenderingHints.KEY_TEXT_ANTIALIASING,
                       RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // 価格を出力
                switch (ratePanelDesignType) {
                // Price right edges: design A uses w-5; design B uses w-34 for bid and w-6 for
                // ask; design C uses w-20. The y value is h-5, from which the renderer takes 6
                // more: a design A bid gives right edge 116 and baseline 78.
                case A:
                    priceRender.drawString(gp, priceText, w - 5, h - 5, orderSign, c);
                    break;
                case B:
                    if (orderSign.equals("BID")) {
                        priceRender.drawString(gp, priceText, w - 34, h - 5, orderSign, c);
                    } else if (orderSign.equals("ASK")){
                        priceRender.drawString(gp, priceText, w - 6, h - 5, orderSign, c);
                    }
                    break;
                case C:
                    if (orderSign.equals("BID")) {
                        priceRender.drawString(gp, priceText, w - 20, h - 5, orderSign, c);
                    } else if (orderSign.equals("ASK")){
                        priceRender.drawString(gp, priceText, w - 20, h - 5, orderSign, c);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        /**
         * Example for r=(0,0,10,8): the up triangle p[0] is (0,8),(5,0),(10,8) and the down
         * triangle p[1] is (0,0),(5,8),(10,0).
         */
        protected void createArrowIcons(Rectangle r, Polygon []p) {
            int xs[] = new int[3];
            int ys[] = new int[3];
            int xm = r.width/2 + r.x;
            int xr = r.x + r.width;
            int yb = r.y + r.height;

            xs[0] = r.x;    xs[1] = xm; xs[2] = xr;
            ys[0] = yb;     ys[1] = r.y; ys[2] = yb;
            p[0] = new Polygon(xs,ys,xs.length);

            ys[0] = r.y;    ys[1] = yb; ys[2] = r.y;
            p[1] = new Polygon(xs,ys,xs.length);
        }

        // c > 0 なら上向き矢印、それ以外は下向き矢印をアニメーション表示する
        protected void paintArrowAnimation(Graphics gp , Polygon [] p , AlphaColorFadeAnime anime ,int c){
            // Draws only while the animation runs, using the up triangle for c > 0 and the down
            // triangle otherwise.
            if(anime.isAnimation()){
               Polygon ap = (c > 0)? p[0] : p[1];
               Polygon np = new Polygon();
               int xs[] = new int[ap.npoints];
               int ys[] = new int[ap.npoints];
               if(c > 0){
                  // A copy of the arrow grown 2 pixels outward at each corner is filled first, so
                  // the arrow drawn over it leaves a 2-pixel rim.
                  xs[0] = ap.xpoints[0] - 2;  ys[0] = ap.ypoints[0] + 2;
                  xs[1] = ap.xpoints[1];    ys[1] = ap.ypoints[1] - 2;
                  xs[2] = ap.xpoints[2] + 2;  ys[2] = ap.ypoints[2] + 2;
               }else{
                   xs[0] = ap.xpoints[0] - 2;  ys[0] = ap.ypoints[0] - 2;
                   xs[1] = ap.xpoints[1];    ys[1] = ap.ypoints[1] + 2;
                   xs[2] = ap.xpoints[2] + 2;  ys[2] = ap.ypoints[2] - 2;
               }
               np = new Polygon(xs,ys,ap.npoints);
               Color sbg = null;
               // While either lock is closed, the arrow fades from the press shadow color instead
               // of the rise or fall color.
               if(SpeedTwoStreamOrderButton.this.lockFlag && SpeedTwoStreamOrderButton.this.orderLockFlag) {
                   sbg = (c > 0)?( prop.getColor("Stream.Price.Upper.Background") ):
                                ( prop.getColor("Stream.Price.Lower.Background") );
               }else{
                   // ロック中は影の色
                   sbg = prop.getColor("Stream.Price.Press.Shadow");
               }
               float newc = anime.getAlpha();

               gp.setColor(AlphaColorFadeAnime.compositeColor(Color.white,Color.white,newc));
               gp.fillPolygon(np);
               gp.setColor(AlphaColorFadeAnime.compositeColor(sbg,prop.getColor("Stream.Price.BackgroundEnd") ,newc));
               gp.fillPolygon(ap);
               
               Graphics2D gp2D = (Graphics2D)gp;
               gp2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
               gp.drawPolygon(ap);
               gp2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
    }

    /**
     * Panel UI for a high or low price label: it stores the last price, sets the label's text and
     * blinks on a change within the same pair.
     */
    class HiLowPanelUI extends BasicPanelUI {

        protected final Rectangle arrowBox     = new Rectangle();
        protected final Polygon[] arrowTriP    = new Polygon[2];
        protected final Rectangle arrowBoxBak  = new Rectangle();

        int compStatus = 0;

        private AlphaColorFadeAnime anime;
        private STCurPair preCurPair;
        private ZNum prePrice;

        public HiLowPanelUI()
        {
            super();
        }

        public void setProperty() {
            // setProperty creates the animation. A price change reaching setPrice before this
            // would call blink on a null animation.
            float frame[] = prop.getRateAnimeFrames("Anime.HighLow");
            anime = new AlphaColorFadeAnime(frame);
        }

        public void setPrice(ZNum price, JLabel pl, STCurPair rPair) {
            int rc = 0;

            if (rPair == null) {
                compStatus = 0;
            }

            // As in the button UI, prices are compared only when both exist and the pair object
            // has not changed.
            if (prePrice != null && price != null &&
                    (rPair == preCurPair)) {
                rc = price.compareTo(prePrice);
            }

            if (rc > 0) {
                compStatus = rc;
                anime.blink();
            } else if (rc < 0) {
                compStatus = rc;
                anime.blink();
            }

            preCurPair = rPair;
            prePrice = price;

            // The label shows the new price's text, or is cleared when the price is null.
            if (prePrice != null) {
                pl.setText(prePrice.toString());
            } else {
                pl.setText(null);
            }
        }

        protected void calcDisplayItemRect(Graphics g) {
            calcDisplayArrowRect(g);
        }

        protected void calcDisplayArrowRect(Graphics g) {
            int aw = 0;
            int ah = 0;

            arrowBox.width = aw;
            arrowBox.height = ah;
            // The triangles are rebuilt only when the box differs from the one they were last
            // built for, so repeated paints reuse them.
            if (!arrowBoxBak.equals(arrowBox)) {
                createArrowIcons(arrowBox, arrowTriP);
                arrowBoxBak.setBounds(arrowBox);
            }
        }

        protected void createArrowIcons(Rectangle r, Polygon []p) {
            int xs[] = new int[3];
            int ys[] = new int[3];
            int xm = r.width/2 + r.x;
            // Unlike the button UI version, the right and bottom edges here are inclusive pixels:
            // r=(0,0,10,8) gives an up triangle (0,7),(5,0),(9,7).
            int xr = r.x + r.width - 1;
            int yb = r.y + r.height - 1;

            xs[0] = r.x;    xs[1] = xm; xs[2] = xr;
            ys[0] = yb;     ys[1] = r.y; ys[2] = yb;
            p[0] = new Polygon(xs,ys,xs.length);

            ys[0] = r.y;    ys[1] = yb; ys[2] = r.y;
            p[1] = new Polygon(xs,ys,xs.length);
        }

        // c > 0 なら上向き矢印、それ以外は下向き矢印をアニメーション表示する
        protected void paintArrowAnimation(Graphics g, Polygon [] p,
                AlphaColorFadeAnime anime, int c) {
            // Draws only while animating; the arrow blends from the rise or fall color toward the
            // high/low background at the current alpha.
            if (anime.isAnimation()) {
               Polygon ap = (c > 0) ? p[0] : p[1];
               Color sbg = (c > 0)?( prop.getColor("Stream.Price.Upper.Background") ):
                   ( prop.getColor("Stream.Price.Lower.Background") );
               float newc = anime.getAlpha();

               g.setColor(AlphaColorFadeAnime.compositeColor(sbg, prop.getColor("Stream.HighLow.Background"),newc));
               g.fillPolygon(ap);

               Graphics2D gp2D = (Graphics2D)g;
               gp2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_ON);
               g.drawPolygon(ap);
               gp2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                       RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }
    }

    /**
     * スプレッドパネルのUI
     * - スプレッド表示
     * - スプレッドフィルター表示
     */
    private class SpeedTwoSPPanelUI extends BasicPanelUI {
        /**
         * The blink counter for spread changes; blink restarts it on each spread change.
         */
        private final FadeAnimeCounter anime = new FadeAnimeCounter();
        private Color animeBGstart;
        private Color animeBGend;
        private boolean spreadColorChanged = false;
        
        /**
         * The color the spread label is about to get; paint resets it to white each time and then
         * chooses it.
         */
        private Color tmpBGstart = SpeedTwoStreamOrderButton.this.priceBGstart;
        // 表示中のスプレッド
        private ZNum spVal;

        // 　スプレッドのフィルター関連の変数
        private boolean spFilterFlag;
        private ZTNumber spFilterVal;

        private STCurPair preCurPair;
        private ZNum preSpread;

        /**
         * コンストラクタ
         */
        public SpeedTwoSPPanelUI() {
        }

        /**
         * スプレッドを設定する
         * @param ask
         * @param bid
         * @param aMarkupedPrice
         * @param bMarkupedPrice
         */
        public void setPrice(ZNum ask, ZNum bid, ZNum aMarkupedPrice,
                ZNum bMarkupedPrice) {
            // Two spreads are kept: the raw one decides whether the spread changed, and the
            // marked-up one is the value displayed and filtered.
            ZNum spval = null;
            ZNum spvalm = null;
            // スプレッドを計測する
            if(ask != null && bid != null) {
                spval = new ZNum(Math.abs(ask.getUnscale() - bid.getUnscale()), 1);
            }

            if(aMarkupedPrice != null && bMarkupedPrice != null) {
                spvalm = new ZNum(
                    Math.abs(aMarkupedPrice.getUnscale() - bMarkupedPrice.getUnscale()), 1);
            }

            int rc = 0;
            // The comparison uses the outer curPair as read at call time, so after a pair switch
            // the first spread is not counted as a change.
            if (preSpread != null && spval != null &&
                    (SpeedTwoStreamOrderButton.this.curPair == preCurPair)) {
                rc = spval.compareTo(preSpread);
            }

            preCurPair = SpeedTwoStreamOrderButton.this.curPair;
            preSpread = spval;

            // A changed spread optionally takes the configured change color, shows the new value,
            // blinks, and marks the color as changed for paint.
            if (rc != 0 && spvalm != null) {
                // スプレッドが変化したら、設定に応じて文字色を変える
                if (toolKit.getTradeMaster().getSpeed2SpreadColorChangeFlag()) {
                    animeBGstart = toolKit.getTradeMaster().getSpeed2SpreadColor();
                }
                spreadLabelS.setText(spvalm.toString());

                anime.blink();
                spVal = spvalm;
                spreadColorChanged = true;
            } else if (spvalm != null) {
                // 前回の描画時の色を使う
                animeBGstart = animeBGend; // default
                // An unchanged spread keeps the color paint chose last time through animeBGend.
                spreadLabelS.setText(spvalm.toString());
                spVal = spvalm;
                spreadColorChanged = false;
            } else {
                spreadLabelS.setText(null);
                spVal = null;
                spreadColorChanged = false;
            }
        }

        /**
         * スプレッドフィルターのフラグを設定する
         * @param flag
         */
        public void setSPFilterFlag(boolean flag) {
            spFilterFlag = flag;
        }

        /**
         * スプレッドフィルターの値を設定する
         * @param val
         */
        public void setSPFilterVal(ZTNumber val) {
            spFilterVal = val;
        }

        public ZNum getSPVal() {
            return spVal;
        }

        /**
         * スプレッドパネルを描画する
         */
        public void paint(Graphics g , JComponent c) {
            Graphics2D g2 = (Graphics2D)g;
            
            // 既定は白色
            tmpBGstart = Color.WHITE;
            
            
            // Changed spread: the label takes the change color. Unchanged: it takes animeBGstart,
            // which setPrice copied from the filter color chosen in the last paint.
            if (spreadColorChanged) {
                if (animeBGstart != null) {
                    tmpBGstart = AlphaColorFadeAnime.compositeColor(
                            animeBGstart, animeBGstart, 0.0f);
                }
            } else {
                if (animeBGstart != null) {
                    tmpBGstart = animeBGstart;
                }
            }
            
            // スプレッドラベルの文字色を設定する
            spreadLabelS.setForeground(tmpBGstart);
            // フィルター設定とスプレッド値に応じて「スプレッドフィルターアイコン」を表示し、文字色を決める
            switch (layoutType) {
                // Aタイプ
            case A:
                // The inner switch is the same for layouts A, B and C. Design C draws no filter
                // image and leaves animeBGend as it was.
                switch (ratePanelDesignType) {
                // Aタイプのフィルターパネル・レイアウト画像
                case A:
                    // Image choice: "filterout" when the spread is strictly above the threshold,
                    // "filterin" when at or below it, and "nonsetting" when the filter is off, has
                    // no threshold or there is no spread.
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout")).getImage(), 0, 0, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin")).getImage(), 0, 0, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        // The filter color is pink (255,100,100) only when the filter is on with a
                        // threshold, spreadCheck is true and the spread exceeds it; otherwise it
                        // is white. With spreadCheck on and no spread, the previous color is kept.
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.WHITE; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.WHITE; // 白色
                            }
                        } else {
                            animeBGend = Color.WHITE; // 白色
                        }
                    } else {
                        animeBGend = Color.WHITE; // 白色
                    }
                    break;
                // Bタイプのフィルターパネル・レイアウト画像
                case B:
                    // Design B filter images are drawn at (-1,10) to fit the triangular panel,
                    // instead of (0,0).
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout.B")).getImage(), -1, 10, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin.B")).getImage(), -1, 10, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.WHITE; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.WHITE; // 白色
                            }
                        } else {
                            animeBGend = Color.WHITE; // 白色
                        }
                    } else {
                        animeBGend = Color.WHITE; // 白色
                    }
                    break;
                default:
                    break;
                }
                break;
            case B:
                switch (ratePanelDesignType) {
                // Aタイプのフィルターパネル・レイアウト画像
                case A:
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout")).getImage(), 0, 0, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin")).getImage(), 0, 0, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.WHITE; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.WHITE; // 白色
                            }
                        } else {
                            animeBGend = Color.WHITE; // 白色
                        }
                    } else {
                        animeBGend = Color.WHITE; // 白色
                    }
                    break;
                // Bタイプのフィルターパネル・レイアウト画像
                case B:
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout.B")).getImage(), -1, 10, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin.B")).getImage(), -1, 10, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.WHITE; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.WHITE; // 白色
                            }
                        } else {
                            animeBGend = Color.WHITE; // 白色
                        }
                    } else {
                        animeBGend = Color.WHITE; // 白色
                    }
                    break;
                default:
                    break;
                }
                break;
            case C:
                switch (ratePanelDesignType) {
                // Aタイプのフィルターパネル・レイアウト画像
                case A:
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout")).getImage(), 0, 0, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin")).getImage(), 0, 0, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting")).getImage(), 0, 0, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.WHITE; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.WHITE; // 白色
                            }
                        } else {
                            animeBGend = Color.WHITE; // 白色
                        }
                    } else {
                        animeBGend = Color.WHITE; // 白色
                    }
                    break;
                // Bタイプのフィルターパネル・レイアウト画像
                case B:
                    if (spFilterFlag && spFilterVal != null) {
                        if (spVal != null) {
                            if (spVal.compareTo(spFilterVal) > 0) {
                                // スプレッドがフィルター値より大きい
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterout.B")).getImage(), -1, 10, c);
                            } else {
                                // スプレッドがフィルター値以下
                                g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.filterin.B")).getImage(), -1, 10, c);
                            }
                        } else {
                            // フィルター設定はあるが、スプレッドがない
                            g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                        }
                    } else {
                        // フィルター設定なし
                        g2.drawImage(((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.SPFilter.nonsetting.B")).getImage(), -1, 10, c);
                    }
                    // スプレッドチェックありでフィルター値を超えた場合、文字色をピンクにする
                    if (spFilterFlag) {
                        if (spFilterVal != null) {
                            if (spreadCheck) {
                                if(spVal != null) {
                                    if (spVal.compareTo(spFilterVal) > 0) {
                                        // スプレッド＞スプレッドフィルター設定値
                                        animeBGend = new Color(255, 100, 100);//ピンク;
                                    } else {
                                        animeBGend = Color.white; // 白色
                                    }
                                }

                            } else {
                                animeBGend = Color.white; // 白色
                            }
                        } else {
                            animeBGend = Color.white; // 白色
                        }
                    } else {
                        animeBGend = Color.white; // 白色
                    }
                    break;
                default:
                    break;
                }
                break;
            default:
                break;
            }

            // An unchanged spread gets the filter color right away. A changed spread keeps its
            // change color until a later update with an unchanged spread.
            if (!spreadColorChanged) {
                spreadLabelS.setForeground(animeBGend); 
            }
        }

        /**
         * スプレッドフィルターでロックされる状態か
         * @return
         */
        public boolean isApplySpFilter() {
            // Example: threshold 2.0 and spread 2.0 gives false, because the test is strict;
            // spread 2.1 gives true, but only when the filter type is LOCK.
            return spFilterFlag
                && spFilterVal != null
                && spVal != null
                && spVal.compareTo(spFilterVal) > 0
                && spreadFilterLockFlag;
        }
    }

    /**
     * Empty handlers for the spread panel's listener; clicks there place no order.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // none
    }

    /**
     * Tints an icon toward one color while keeping each pixel's alpha.
     */
    private class SpeedTwoUpDownIconRGBFilter extends RGBImageFilter {
        private Color c;
        public SpeedTwoUpDownIconRGBFilter(Color c) {
            super();
            // The result depends only on the pixel value, not on x or y, so the filter may be
            // applied directly to a palette.
            canFilterIndexColorModel = true;
            this.c = c;
        }
        @Override
        public int filterRGB(int x, int y, int rgb) {
            // Fully transparent pixels and pure white pixels are returned unchanged.
            int a = (rgb >> 24) & 0xff;
            if (a == 0x00) {
                return rgb;
            }

            int r = (rgb >> 16) & 0xff;
            int g = (rgb >> 8) & 0xff;
            int b = (rgb >> 0) & 0xff;
            if (r == 0xff && g == 0xff && b == 0xff) {
                return rgb;
            }

            float []hsbPixel = Color.RGBtoHSB(r, g, b, null);
            // Pixels that are not fully saturated become tints of the target. Example: target HSB
            // (h, 0.8, 0.6) and pixel saturation 0.25 give saturation 0.2 and brightness 0.6 + 0.4
            // x 0.75 = 0.9. A gray or black pixel (saturation 0) comes out white.
            if (hsbPixel[1] < 1f) {
                float []hsbVals = Color.RGBtoHSB(
                        c.getRed(), c.getGreen(), c.getBlue(), null);

                hsbVals[1] *= hsbPixel[1];
                hsbVals[2] = hsbVals[2] + (1f - hsbVals[2]) * (1f - hsbPixel[1]);

                int rgbVal = Color.HSBtoRGB(hsbVals[0], hsbVals[1], hsbVals[2]);

                Color c1 = new Color(
                        (rgbVal >> 16) & 0xff, (rgbVal >> 8) & 0xff, (rgbVal) & 0xff, a);

                return c1.getRGB();
            }

            // A fully saturated pixel is replaced by the plain target color, keeping its own
            // alpha.
            Color c2 = new Color(
                    c.getRed(), c.getGreen(), c.getBlue(), a);

            return c2.getRGB();
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // none
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // none
    }

    /**
     * BID/ASKボタン・どてんボタンのマウスイベント処理
     */
    private class MousePressed extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            Object obj = event.getSource();
            // Only the left button acts. With pressedFlag true, an unlocked, enabled button fires
            // its order on press, after clearing isDraw so the shown price freezes.
            switch (event.getButton()) {
            case MouseEvent.BUTTON1:
                // 左クリックの対応
                if (obj == bidBtn || obj == askBtn) {
                    if (lockFlag && orderLockFlag && pressedFlag && bidBtn.isEnabled()) {
                        isDraw = false;
                    }
                }

                if (obj == dotenBtn) {
                    if (lockFlag && orderLockFlag && pressedFlag && dotenBtn.isEnabled()) {
                        isDraw = false;
                        dotenOnOrder = true;
                    }
                }

                // The order event carries the marked-up price from the button's UI: code 0 for bid
                // and code 1 for ask, as in actionPerformed.
                if (obj == bidBtn && lockFlag && orderLockFlag && pressedFlag && bidBtn.isEnabled()) {
                    fireStreamEvent(0, spBidUI.getMarkupedPrice());
                }
                
                if(obj == askBtn && lockFlag && orderLockFlag && pressedFlag && askBtn.isEnabled()) {
                    fireStreamEvent(1, spAskUI.getMarkupedPrice());
                }

                if(obj == dotenBtn && lockFlag && pressedFlag && dotenBtn.isEnabled()) {
                    fireDotenStreamEvent();
                }
                break;

            default:
                break;
            }
        }

        /**
         * マウスホバーの際はどてんボタンのアイコンを変更する
         */
        @Override
        public void mouseEntered(MouseEvent event) {
            // Hovering swaps the doten button to its rollover icon; mouseExited below restores the
            // normal one.
            if (event.getSource() == dotenBtn) {
                dotenBtn.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.dotenorder_Rollover"));
            }
        }

        /**
         * どてんアイコンイメージを戻す
         */
        @Override
        public void mouseExited(MouseEvent event) {
            if (event.getSource() == dotenBtn) {
                dotenBtn.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.dotenorder"));
            }
        }
    }
    /**
     * どてんボタンのイベント処理
     * どてん注文イベントを通知する
     */
    private void fireDotenStreamEvent(){
        
        // Builds one StreamEvent with the current pair and this component and delivers it to every
        // registered StreamEventListener in the array's order.
        StreamEvent ev = new StreamEvent(1, 2
                ,null, curPair, this);
     
        StreamEventListener listeners[] = listenerList.getListeners(StreamEventListener.class);
        for(int i = 0; i < listeners.length; i++){
            listeners[i].clickEventOccurred(ev);
        }
    }

    public void setHighLowPanel(F1TradeMaster.HighLowPanel param) {
        // This and the AskBid setter only store and return their values.
        this.highLowParam = param;
    }
    public F1TradeMaster.HighLowPanel getHighLowPanel() {
        return this.highLowParam;
    }

    public void setAskBidDisp(F1TradeMaster.AskBidRangeConf askBidParam) {
        this.askBidParam = askBidParam;
    }

    public F1TradeMaster.AskBidRangeConf getAskBidDisp() {
        return askBidParam;
    }

    public void setUpdateRateDisp(F1TradeMaster.UpdateRateDisp updRateParam) {
        this.updRateParam = updRateParam;
    }
    public F1TradeMaster.UpdateRateDisp getUpdateRateDisp() {
        return updRateParam;
    }

    public JLabel getRyotateLabel() {
        return ryotateLabel;
    }

    public JLabel getLimitOrderLabel() {
        return limitOrderLabel;
    }

    public JLabel getStopOrderLabel() {
        return stopOrderLabel;
    }

    public JLabel getTrailOrderLabel() {
        return trailOrderLabel;
    }

    /**
     * BID/ASKボタン・どてんボタンの有効状態を更新する
     * スプレッドフィルターでロックされる場合、またはロック中は無効にする
     */
    public void updateButtonMask() {
        // When the filter locks or either lock flag is false, bid and ask are disabled, and doten
        // is disabled only if it is mid-order or orderLockFlag is true. Otherwise each of bid and
        // ask is enabled only if its UI holds a raw price.
        if (sprUI.isApplySpFilter() && spreadFilterLockFlag ||
                !lockFlag || !orderLockFlag) {
            bidBtn.setEnabled(false);
            askBtn.setEnabled(false);
            if (dotenBtn != null && (dotenOnOrder || orderLockFlag)) {
                dotenBtn.setEnabled(false);
            }

        } else {
            boolean hasBidPrice = spBidUI != null && spBidUI.getPrice() != null;
            boolean hasAskPrice = spAskUI != null && spAskUI.getPrice() != null;
            bidBtn.setEnabled(hasBidPrice);
            askBtn.setEnabled(hasAskPrice);
            // Doten follows only dotenCheckFlag and dotenOnOrder here; prices are not checked for
            // it.
            if (dotenBtn != null) {
                // どてんフラグは見ておく
                dotenBtn.setEnabled(!dotenCheckFlag && !dotenOnOrder);
            }
        }
    }

    /**
     * Empty, like the other spread panel listener handlers above.
     */
    @Override
    public void mouseExited(MouseEvent event) {
        // none
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // none
    }
}
