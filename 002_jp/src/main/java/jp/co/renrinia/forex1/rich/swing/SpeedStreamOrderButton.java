/*
 * Shows a live two-sided price quote as a clickable order panel. A sell button on the left and a
 * buy button on the right sit on either side of a spread box. Above them is a row holding the
 * high, change-width and low panels. Prices arrive through priceReceived and are handed to the
 * Swing thread by setPriceInvokeLater, which applies the current markup and feeds four UI
 * delegates. Each delegate compares the new value with the previous one for the same pair, picks
 * up or down colours and starts a fade that the superclass Timer advances through actionPerformed.
 * A button click fires a stream event with the marked-up price and clears isDraw, which freezes
 * further drawing. init must run before setProperty, and the high/low position, change side and
 * rate-display mode must be set before layout, prices or painting reach them.
 */
package jp.co.renrinia.forex1.rich.swing;

import gcom.GNeoStreamBoxProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicPanelUI;
import javax.swing.plaf.metal.MetalButtonUI;

import jp.co.renrinia.forex1.basic.swing.AlphaColorFadeAnime;
import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;

/**
 * Order panel that lays out its own children with absolute bounds and paints them through custom
 * UI delegates. Price state lives in the delegates rather than in this class.
 */
public class SpeedStreamOrderButton extends StreamOrderButton {

    /**
     * Master click gate: when false, button clicks and fireButtonClickEvent fire nothing, pressed
     * and flash colours are suppressed, and text is painted in the disabled colour.
     */
    protected Boolean lockFlag = true;
    
    /**
     * Second gate, checked together with lockFlag for mouse clicks, press colours, rollover border
     * and text colour, but not by fireButtonClickEvent.
     */
    protected Boolean orderLockFlag = true; 
    
    /**
     * Held only for callers through its getter and setter; nothing in this class reads it.
     */
    protected Boolean settleOrderLockFlag = true;
    
    /**
     * Delegate for the left (sell) button; it holds that side's raw price, marked-up price,
     * display text and fade animation.
     */
    protected SpeedOrderButtonUI  spBidUI; 
    protected SpeedOrderButtonUI  spAskUI;

    /** チェンジ ラベルサイズ */
    protected int chgLblWidth = 110;

    /** ハイ ロー ラベルサイズ */
    protected int hlLblWidth  = 125;
    /**
     * With these sizes the top row is 125 + 110 + 125 = 360 wide and the button row is 160 + 40 +
     * 160 = 360 wide, so both rows fill the 360 x 85 preferred size.
     */
    protected int hlLblHeight = 25;
    
    /** スプレット ボタン サイズ */
    protected int sprBtnWidth = 40;

    /** 発注ボタン サイズ */
    protected int btnWidth  = 160;
    /**
     * Button height also drives the spread panel height and the vertical position of the arrow
     * icon drawn on each button.
     */
    protected int btnHeight = 60;
    /**
     * The four side panels are positioned in doLayout and painted entirely by their UI delegates
     * below.
     */
    private JPanel spreadPanel;
    private JPanel changePanel;
    private JPanel highPanel;
    private JPanel lowPanel;
    
    /**
     * Delegates paired with the panels above; setPriceInvokeLater pushes values into them and
     * actionPerformed advances their animations.
     */
    protected SpreadPanelUI  sprUI;
    protected ChangePanelUI  chgUI;
    protected HiLowPanelUI   highUI;
    protected HiLowPanelUI   lowUI;
    
    /**
     * Each L label holds a fixed letter and each R label receives the price text from
     * HiLowPanelUI.setPrice.
     */
    private JLabel highLabelL;
    private JLabel highLabelR;
    private JLabel lowLabelL;
    private JLabel lowLabelR;
    protected JLabel changeLabelL;
    protected JLabel changeLabelR;
    /**
     * The top spread label shows a fixed caption; the bottom one shows the spread computed by
     * SpreadPanelUI.
     */
    protected JLabel spreadLabelN;
    private JLabel spreadLabelS;

    /** その他 フォント */
    protected Font  sprFont;
    /**
     * chgFontL is built with an empty family name, while chgFontR uses the configured stream font.
     */
    protected Font  chgFontL;
    protected Font  chgFontR;
    protected Font  hlFont;
    /**
     * Set in setProperty to 7 and 14 and used as the y and x of the high/low arrow box.
     */
    protected int   hlHeight;
    protected int   hlWidth;
    
    /**
     * Selects between a background fade and an arrow icon. Several paint methods call equals on it
     * without a null check, so it must be set before any painting.
     */
    private F1TradeMaster.UpdateRateDisp updRateParam;
    /**
     * Read with equals on every price update, so it has to be set, through setAskBidDisp, before
     * the first price arrives while drawing is on.
     */
    private F1TradeMaster.AskBidRangeConf askBidParam;  //(ON)は「Ask / (OFF)は「Bid」
    /**
     * Dereferenced by doLayout, so setHighLowPanel has to be called before the first layout pass.
     */
    private F1TradeMaster.HighLowPanel highLowParam;    //(ON)は左に「High / (ON)は左に「Low」
    /**
     * When non-null, createAlphaColorFadeAnime looks up animation frames under this key.
     */
    private String frameKey; //変動背景 アニメーション間隔の参照するキー
    
    /**
     * Built in setProperty; it supplies every flash colour and the high/low animation frames.
     */
    protected GNeoStreamBoxProperty prop;

    /**
     * Used only to ask whether a window is a doubled-density display, in which case measured glyph
     * bounds are halved.
     */
    private DisplayManager displayManager;
    
    
    /**
     * Sizes the panel to 360 x 85 from the constants above and gives both order buttons a hand
     * cursor. It uses bidBtn and askBtn, so these must exist once super returns.
     */
    public SpeedStreamOrderButton(F1CurrencyMaster master, 
                                  int frameNo, 
                                  F1RichToolKit richTK) {
        super(master, frameNo, richTK);
        Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
        bidBtn.setCursor(handCursor);
        askBtn.setCursor(handCursor);
        setPreferredSize(new Dimension(btnWidth * 2 + sprBtnWidth, btnHeight + hlLblHeight));
        // Empty hook called from the constructor.
        setBottonSize();
        displayManager = richTK.getDisplayManager();
    }

    /**
     * Setting this to false blocks both mouse clicks and fireButtonClickEvent.
     */
    public void setLockFlag(Boolean lockFlag) {
        this.lockFlag = lockFlag;
    }
    
    public void setOrderLockFlag(Boolean flag) {
        this.orderLockFlag = flag;
    }
    
    public Boolean getOrderLockFlag() {
        return this.orderLockFlag;
    }
    
    public Boolean getSettleOrderLockFlag() {
        return this.settleOrderLockFlag; 
    }
    public void setSettleOrderLockFlag(Boolean flag) {
        this.settleOrderLockFlag = flag;
    }
    
    /**
     * Only stores the mode. Unlike setUpdateRateDisp, it does not switch the button delegates'
     * animation.
     */
    public void setUpdRateParam(F1TradeMaster.UpdateRateDisp updRateParam) {
        this.updRateParam = updRateParam;
    }
    
    public F1TradeMaster.UpdateRateDisp  getUpdRateParam() {
        return this.updRateParam;
    }
    

    /** フェードアニメーション生成 */
    protected AlphaColorFadeAnime createAlphaColorFadeAnime(){
        // With a frame key, the fade uses the frames configured for it; without one, the
        // animation's own defaults apply.
        if (frameKey != null) {
            float[] values = prop.getRateAnimeFrames(frameKey);
            return new AlphaColorFadeAnime(values); 
        }
        return new AlphaColorFadeAnime();
    }

    /**  ボタン サイズ  */
    public void setBottonSize() {
    }

    /**
     * Reads fonts and colours, then builds prop. It dereferences highUI and lowUI, so init must
     * already have created them.
     */
    @Override
    public void setProperty(ZPropertyDatabase props) {
        super.setProperty(props);
        // The OS key is appended to each font property name, so each platform can name its own
        // font families.
        String osKey = (String) props.getProperty("OS.key", "");
        Font pfbFont = new Font((String) props.getProperty("StreamButton.Bold.Font" + osKey, ""), Font.PLAIN, 10);
        Font pfFont = new Font((String) props.getProperty("StreamButton.Font" + osKey, ""), Font.PLAIN, 10);
        // The whole-price font is the plain stream font at 25.9 points; the bold and plain
        // 10-point fonts and the 1.57 ratio are passed on to PriceStringRender.
        setPriceFont(pfFont.deriveFont(25.9f), pfbFont, pfFont, 1.57f);
        
        // タイトルのフォント設定
        titleF = titleF.deriveFont(Font.PLAIN, 12);
        // Two-pixel border painted over a button while the mouse hovers on it and both locks are
        // set.
        rollBorder = BorderFactory.createLineBorder(rollBD, 2);
        
        /** フォント */
        sprFont  = new Font((String) props.getProperty("StreamButton.Bold.Font" + osKey, ""), Font.PLAIN, 18);
        chgFontL = new Font("", Font.PLAIN, 12);
        chgFontR = new Font((String) props.getProperty("StreamButton.Font" + osKey, ""), Font.PLAIN, 12);
        
        /** ストリーム プロパティ クラス作成 */
        GNeoStreamBoxProperty tmp = new GNeoStreamBoxProperty();
        tmp.build(props, toolKit);
        prop = tmp; 
        
        /** High Low パネル */
        highUI.setProperty();
        lowUI.setProperty();
        
        // hlFont is the 14-point font whose "4" glyph is measured to size the high/low arrows.
        hlFont = new Font((String) props.getProperty("StreamButton.Font" + osKey, ""), Font.PLAIN, 14);
        hlHeight = 7; // 矢印 縦座標 位置
        hlWidth = 14; // 矢印 横座標 位置
    }
    
    /**
     * Uses a null layout so that doLayout alone decides the bounds. Both buttons start disabled
     * and stay so until a non-null price arrives for them.
     */
    @Override
    public void init() {
        setLayout(null);

        highLabelL = new JLabel("H");
        highLabelR = new JLabel();
        highPanel = new JPanel();
        highUI = new HiLowPanelUI();
        highPanel.setUI(highUI);

        lowLabelL = new JLabel("L");
        lowLabelR = new JLabel();
        lowPanel = new JPanel();
        lowUI = new HiLowPanelUI();
        lowPanel.setUI(lowUI);
        
        spreadLabelN = new JLabel("SP");
        spreadLabelS = new JLabel();
        spreadPanel = new JPanel();
        sprUI = new SpreadPanelUI();
        spreadPanel.setUI(sprUI);
        
        changeLabelL = new JLabel("変動幅");
        changeLabelR = new JLabel("");
        changePanel = new JPanel();
        chgUI = new ChangePanelUI();
        changePanel.setUI(chgUI);
        
        add(highPanel);
        add(changePanel);
        add(lowPanel);
        add(spreadPanel);

        spBidUI = new SpeedOrderButtonUI();
        spAskUI = new SpeedOrderButtonUI();

        bidBtn = createButton();
        askBtn = createButton();
        
        bidBtn.setEnabled(false);
        askBtn.setEnabled(false);
        
        bidBtn.setUI(spBidUI);
        askBtn.setUI(spAskUI);
        
        add(bidBtn);
        add(askBtn);

        // This class is the single action listener for both buttons and for the superclass Timer;
        // actionPerformed tells them apart by source.
        bidBtn.addActionListener(this);
        askBtn.addActionListener(this);
    }

    /**
     * Restores the same 360 x 85 preferred size the constructor sets.
     */
    @Override
    public void setPanelMinimumSize() {
        setPreferredSize(new Dimension(btnWidth * 2 + sprBtnWidth, btnHeight + hlLblHeight));
     }

    @Override
    public void setPriceFont(Font wf, Font cf, Font ef, float sr) {
        // The right inset centres the price in a 160-pixel button. For example, if "8.88" is 50
        // wide, "88" is 28, "." is 5 (giving 2 * 2 = 4) and "8" is 8, the space left is 160 - 50 -
        // 28 - 4 - 8 = 70, so the inset is 35. A result below 6 becomes 6.
        priceRender = new PriceStringRender(wf, cf, ef, sr){
            @Override
            protected int calcRightInset() {
                FontMetrics fm = getFontMetrics(priceWFont);
                int remSpace = btnWidth - fm.stringWidth("8.88");
                fm = getFontMetrics(priceCFont);
                remSpace = remSpace - fm.stringWidth("88") - ((int) (fm.stringWidth(".") / 2.5f)) * 2;
                fm = getFontMetrics(priceEFont);
                remSpace = remSpace - fm.stringWidth("8");
                if (remSpace > 0) remSpace = remSpace / 2;
                return Math.max(remSpace, 6);
            }
        };
    }
    
    /**
     * Positions every child from the insets. The top row sits at y = top: high or low at x 0,
     * change width at x 125, and the other one at x 235. The button row sits at y = top + 25: the
     * sell button at x 0, spread at x 160 and the buy button at x 200. Labels are restyled and
     * re-added on every pass.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        /** H L パネル位置 */
        int sx = 0, sy = 0;
        Insets i = getInsets();
        sy = i.top;
        sx = i.left;
        
        // If highLowParam matches neither value, the high and low panels keep their previous
        // bounds.
        if (highLowParam.equals(F1TradeMaster.HighLowPanel.HighPanelLeft)){
            lowPanel.setBounds(sx + hlLblWidth + chgLblWidth, sy, hlLblWidth, hlLblHeight);
            highPanel.setBounds(sx, sy, hlLblWidth, hlLblHeight);
        }
        
        if (highLowParam.equals(F1TradeMaster.HighLowPanel.LowPanelLeft)){
            lowPanel.setBounds(sx, sy , hlLblWidth, hlLblHeight);
            highPanel.setBounds(sx + hlLblWidth + chgLblWidth, sy, hlLblWidth, hlLblHeight);
        }
        
        highPanel.setBackground(Color.WHITE);
        highPanel.setOpaque(true);

        highLabelL.setOpaque(false);
        highLabelL.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        highLabelL.setFont(highLabelL.getFont().deriveFont(12f));
        highLabelR.setOpaque(false);
        highLabelR.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        highLabelR.setFont(highLabelR.getFont().deriveFont(12f));
        highPanel.setLayout(new BorderLayout());
        highPanel.add(highLabelL, BorderLayout.WEST);
        highPanel.add(highLabelR, BorderLayout.EAST);
        
        /** チェンジ パネル位置 */
        changePanel.setBounds(sx + hlLblWidth, sy , chgLblWidth, hlLblHeight);
        changePanel.setOpaque(true);
        
        changeLabelL.setForeground(Color.WHITE);
        changeLabelR.setForeground(Color.WHITE);
        changeLabelL.setVerticalAlignment(SwingConstants.CENTER);
        changeLabelR.setVerticalAlignment(SwingConstants.CENTER);
        changeLabelL.setHorizontalAlignment(SwingConstants.RIGHT);
        changeLabelR.setHorizontalAlignment(SwingConstants.CENTER);
        changeLabelL.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        changeLabelR.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        changePanel.setLayout(new GridLayout(1, 2));
        changePanel.add(changeLabelL);
        changePanel.add(changeLabelR);
        changeLabelL.setFont(chgFontL);
        changeLabelR.setFont(chgFontR);

        lowPanel.setBackground(Color.WHITE);
        lowPanel.setOpaque(true);
        lowPanel.setLayout(new BorderLayout());
        lowLabelL.setOpaque(false);
        lowLabelL.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        lowLabelL.setFont(lowLabelL.getFont().deriveFont(12f));
        lowLabelR.setOpaque(false);
        lowLabelR.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));
        lowLabelR.setFont(lowLabelR.getFont().deriveFont(12f));
        lowPanel.add(lowLabelL, BorderLayout.WEST);
        lowPanel.add(lowLabelR, BorderLayout.EAST);
        
        /** ボタン位置 */
        bidBtn.setBounds(sx, sy + hlLblHeight, btnWidth, btnHeight);

        spreadLabelN.setForeground(spreadFG);
        spreadLabelN.setHorizontalAlignment(SwingConstants.CENTER);
        spreadLabelN.setOpaque(false);
        spreadLabelS.setVerticalAlignment(SwingConstants.TOP);
        spreadLabelS.setForeground(spreadFG);
        spreadLabelS.setHorizontalAlignment(SwingConstants.CENTER);
        spreadLabelS.setOpaque(false);
        spreadLabelS.setFont(sprFont);
        spreadPanel.setBounds(sx + btnWidth, sy + hlLblHeight, sprBtnWidth, btnHeight);
        spreadPanel.setLayout(new GridLayout(2, 1));
        spreadPanel.add(spreadLabelN);
        spreadPanel.add(spreadLabelS);
        askBtn.setBounds(sx + btnWidth + sprBtnWidth, sy + hlLblHeight, btnWidth, btnHeight);
    }
    
    /**
     * Lets a caller trigger an order for one side without a mouse click. It checks only lockFlag,
     * not orderLockFlag, and fires only when that side's button is enabled. SELL sends code 0 with
     * the left button's marked-up price, BUY sends code 1 with the right's. isDraw is cleared
     * first, so queued price updates stop repainting.
     */
    public void fireButtonClickEvent(F1TradeMaster.TradeSign side) {
        if (!lockFlag) return;
        if (side == null) return;
      //　売側
        if (F1TradeMaster.TradeSign.SELL == side && bidBtn.isEnabled()) {
            isDraw = false;
            fireStreamEvent(0, spBidUI.getMarkupedPrice());
            return;
        }
      //　買い側
        if (F1TradeMaster.TradeSign.BUY == side && askBtn.isEnabled()) {
            isDraw = false;
            fireStreamEvent(1, spAskUI.getMarkupedPrice());
            return;
        }
    }

    /** ストリーム用の通貨ペア設定 */
    @Override
    public void setSTCurPair(STCurPair curPair, STMarkup m){
        // Detaching the old pair first means its prices no longer reach priceReceived once the new
        // pair is set.
        if (this.curPair != null) {
            this.curPair.removePriceListener(this);
            currencyMaster.removeConnectionListener(this);
        }

        // Clearing happens only while drawing is on. Because the delegates get a null pair, their
        // compStatus is reset, so a stale arrow direction does not carry over.
        if (isDraw) {
            bidBtn.setEnabled(false);
            askBtn.setEnabled(false);
            
            spBidUI.setPrice(null, null, null);
            spAskUI.setPrice(null, null, null);

            highUI.setPrice(null, highLabelR, null);
            lowUI.setPrice(null, lowLabelR, null);
            sprUI.setPrice(null, null);
            chgUI.setChange(null, null);
        }

        this.curPair = curPair;
        this.markup = m;

        /** レート受信情報取得 & 接続状態 ON*/
        if (this.curPair != null) {
            this.curPair.addPriceListener(this);
            currencyMaster.addConnectionListener(this);
            if (!timer.isRunning()) {
                timer.start();
            }  
        } else {
            if (timer.isRunning()) { 
                timer.stop();
            }
        }
    }

    /** マークアップ設定 */
    public void setMarkup(STMarkup m) {
        
        if (markup == null && m == null) {
            return;
        }
        
        if (markup != null && markup.equals(m)) {
            return;
        }
        
        markup = m;
        
        // マークアップ設定情報が変更されたときのみデータを更新
        if (isDraw) {
            //現在のスプレッド値をセットし直す
            ZNum ask = spBidUI.getPrice(); 
            ZNum bid = spAskUI.getPrice();
            
            ZNum newAsk = (m == null) ? ask : ZNum.toZTNumber(ask).add(m.getBidMarkUpRate());
            ZNum newBid = (m == null) ? bid : ZNum.toZTNumber(bid).add(m.getAskMarkUpRate());

            spBidUI.setPrice(ask, newAsk, curPair);
            spAskUI.setPrice(bid, newBid, curPair);
            sprUI.setPrice(newBid, newAsk);
            
            repaint();
        }
    }

    
    /** ストリーム用の通貨ペア設定(発注後) */
    @Override
    public void setSTCurPairAfterOrder(STCurPair curPair){
        // 価格変更イベント リスナ削除
        if (this.curPair != null) {
            this.curPair.removePriceListener(this);
            currencyMaster.removeConnectionListener(this);
        }

        // Only the buttons and the high and low figures are blanked; a null pair also zeroes each
        // delegate's arrow direction.
        if (isDraw) {
            // 発注ボタン無効化
            bidBtn.setEnabled(false);
            askBtn.setEnabled(false);
            
            // Bid / Ask をクリア
            spBidUI.setPrice(null, null, null);
            spAskUI.setPrice(null, null, null);

            // 最高値をクリア
            highUI.setPrice(null, highLabelR, null);

            // 最安値をクリア
            lowUI.setPrice(null, lowLabelR, null);
        }
        this.curPair = curPair;
        if (this.curPair != null) {
            this.curPair.addPriceListener(this);
            currencyMaster.addConnectionListener(this);
            if (!timer.isRunning()) {
                timer.start();
            }  
        } else {
            if (timer.isRunning()) { 
                timer.stop();
            }
        }
  }
  
    
    
    /** 外部クラスからの価格変更通知を受け取るメソッド */
    @Override
    public void priceReceived(ZEPriceEvent evt){
        ZTCPrice px = evt.getPrice();
        ZNum ask = px.getPrice("PTASK", 3);
        ZNum bid = px.getPrice("PTBID", 3);
        ZNum high = px.getPrice("PTBID", 1);
        ZNum low = px.getPrice("PTASK", 2);
        STCurPair rPair = evt.getCommodity();

        if (bid != null) bid = new ZNum(bid);
        if (ask != null) ask = new ZNum(ask);
        if (high != null) high = new  ZNum(high);
        if (low != null) low  = new ZNum(low);

        /** 価格情報反映 */
        setPriceInvokeLater(bid, ask, high, low, rPair);
    }
    
    /** 汎用価格情報反映メソッド(invokeLater) */
    protected void setPriceInvokeLater(final ZNum bid, final ZNum ask,
                                       final ZNum high, final ZNum low,
                                       final STCurPair rPair) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (isDraw) { 
                    // With no markup, the raw price is shown; otherwise the side's markup rate is
                    // added, and that marked-up value is what a click sends.
                    ZNum bidM = (markup == null) ? bid : ZNum.toZTNumber(bid).add(markup.getBidMarkUpRate());
                    ZNum askM = (markup == null) ? ask : ZNum.toZTNumber(ask).add(markup.getAskMarkUpRate());
                    spBidUI.setPrice(bid, bidM, rPair);
                    spAskUI.setPrice(ask, askM, rPair);
                    // A button is enabled only when its side has a price and the superclass allows
                    // that side to be clicked; otherwise the enabled state is left as it was.
                    if (isBidClickable) bidBtn.setEnabled(bid != null);
                    if (isAskClickable) askBtn.setEnabled(ask != null);
                    
                    highUI.setPrice(high, highLabelR, rPair);
                    lowUI.setPrice(low , lowLabelR , rPair);
                    // The spread is the absolute difference, so passing ask before bid gives the
                    // same result either way; it uses the marked-up prices, not the raw ones.
                    sprUI.setPrice(askM, bidM);
                    
                    // 変動幅の範囲を選択(ON)は「Ask / (OFF)は「Bid」
                    if (askBidParam.equals(F1TradeMaster.AskBidRangeConf.AskDisp)) {
                        chgUI.setChange(ask, rPair);
                    } else {
                        chgUI.setChange(bid, rPair);
                    }

                    repaint();
                }
            }
        });
    }
    
    
    /**
     * Shared handler for button clicks and Timer ticks. A click with both locks set clears isDraw
     * first, which freezes animation and drops later price updates. It then fires code 0 for the
     * sell button or 1 for the buy button with that side's marked-up price.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
    	
        Object src = evt.getSource();
        // 発注ボタン押下時は価格の描画を止める
        if ((src == bidBtn || src == askBtn) && lockFlag && orderLockFlag){
            isDraw = false;
        }
        
        // ストリーム背景の描画サイクル
        if ((src instanceof Timer) && isDraw) {
            spBidUI.anime.processAnimation();
            bidBtn.repaint();
            spAskUI.anime.processAnimation();
            askBtn.repaint();
            spreadPanel.repaint();
            chgUI.anime.processAnimation();
            changePanel.repaint();
            highUI.anime.processAnimation();
            highPanel.repaint();
            lowUI.anime.processAnimation();
            lowPanel.repaint();
        }
        if (src == bidBtn && lockFlag && orderLockFlag){
            fireStreamEvent(0, spBidUI.getMarkupedPrice());
        } else if (src == askBtn && lockFlag && orderLockFlag){
            fireStreamEvent(1, spAskUI.getMarkupedPrice());
        }
    };
    
    /** レート更新時の「High」「Low」ラベル配置を設定 */
    public void setHighLowPanel(F1TradeMaster.HighLowPanel highLowPanel) { 
        
        /** H L パネル位置 */
        int sx = 0, sy = 0;
        Insets i = getInsets();
        sy = i.top;
        sx = i.left;
        
        if (highLowPanel.equals(F1TradeMaster.HighLowPanel.HighPanelLeft)){
            lowPanel.setBounds(sx + hlLblWidth + chgLblWidth, sy, hlLblWidth, hlLblHeight);
            highPanel.setBounds(sx, sy, hlLblWidth, hlLblHeight);
        }
        
        if (highLowPanel.equals(F1TradeMaster.HighLowPanel.LowPanelLeft)){
            lowPanel.setBounds(sx, sy , hlLblWidth, hlLblHeight);
            highPanel.setBounds(sx + hlLblWidth + chgLblWidth, sy, hlLblWidth, hlLblHeight);
        }
        this.highLowParam = highLowPanel;
    }
    
    /** レート更新時の「High」「Low」ラベル配置を取得 */
    public F1TradeMaster.HighLowPanel getHighLowPanel() { 
        return this.highLowParam;
    }

    /** 変動幅の範囲を設定  */
    public void setAskBidDisp(F1TradeMaster.AskBidRangeConf askBidRangeConf) {
        this.askBidParam = askBidRangeConf;
        chgUI.setChange(null, null); // リセット
    }

    /** 変動幅の範囲を取得(ON)は「Ask / (OFF)は「Bid」 */
    public F1TradeMaster.AskBidRangeConf getAskBidDisp() {
        return this.askBidParam;
    }

    /** レート更新表示 BG / アイコン */
    public void setUpdateRateDisp(F1TradeMaster.UpdateRateDisp updRateParam) {
        this.updRateParam = updRateParam;
        if (spBidUI != null && spAskUI != null) {
            spBidUI.setUpdateRateDisp(updRateParam);
            spAskUI.setUpdateRateDisp(updRateParam);
        }
    }

    /** レート更新表示 BG / アイコン */
    public F1TradeMaster.UpdateRateDisp getUpdateRateDisp() {
        return this.updRateParam;
    }
    

    /**
     * Delegate for one order button. It keeps the last raw and marked-up price, detects rises and
     * falls for the same pair, and paints the frame, flash, arrow, title and price.
     */
    protected class SpeedOrderButtonUI extends MetalButtonUI {

        /**
         * arrowBoxBak caches the last computed arrow box, so the triangles and stems are rebuilt
         * only when the box moves or resizes.
         */
        protected final Rectangle arrowBox = new Rectangle();
        protected final Rectangle[] arrowRect = new Rectangle[2];
        protected final Polygon[] arrowTriP = new Polygon[2];
        protected final Rectangle arrowBoxBak = new Rectangle();

        /**
         * anime points at either backAnime or arrowAnime depending on the rate-display mode; the
         * Timer advances whichever one is current.
         */
        private AlphaColorFadeAnime anime;
        private final AlphaColorFadeAnime backAnime;
        private final AlphaColorFadeAnime arrowAnime;
        
        private STCurPair preCurPair;
        private ZNum price;
        private ZNum markupedPrice;
        private String priceText;
        private Color tmpBGstart = priceBGstart;
        private Color tmpBGend = priceBGend;
        private Color tmpBDstart = priceBDstart;
        private Color tmpBDend = priceBDstart;
        private Color animeBGstart;
        private Color animeBGend;
        private Color animeBDstart;
        private Color animeBDend;
        private Color tmpPriceFG;
        private F1TradeMaster.UpdateRateDisp oldUpdateRateDisp = null;
        /**
         * Sign of the last non-zero comparison, used to choose the up or down arrow; a null pair
         * resets it to 0, which hides the arrow.
         */
        int compStatus = 0;

        /**
         * Frames come from the property database; when a key is missing, the animation uses its
         * defaults. The starting mode is read from updRateParam as it stands when the delegate is
         * built, and a null mode counts as background.
         */
        public SpeedOrderButtonUI() {
          //アニメーション
            float[] frames = getFrames("Anime.Background");
            if (frames != null) {
                backAnime = new AlphaColorFadeAnime(frames);
            } else {
                backAnime = new AlphaColorFadeAnime();
            }

            frames = getFrames("Anime.ViewIcon");
            if (frames != null) {
                arrowAnime = new AlphaColorFadeAnime(frames);
            } else {
                arrowAnime = new AlphaColorFadeAnime();
            }

          //外部からレート更新表示を変更した場合のアニメーション　デフォルトはBG
            if (updRateParam != null
                    && F1TradeMaster.UpdateRateDisp.BackGround != updRateParam) {
                anime = arrowAnime;
            } else {
                anime = backAnime;
            }
        }

        /**
         * ArrowIcon selects the arrow fade; any other value, including null, selects the
         * background fade. The fade being switched away from is reset, so it cannot resume
         * half-finished later.
         */
        public void setUpdateRateDisp(F1TradeMaster.UpdateRateDisp updRateDisp) {
            if (updRateDisp == oldUpdateRateDisp) {
                return;
            }
            if (F1TradeMaster.UpdateRateDisp.ArrowIcon == updRateDisp) {
                anime = arrowAnime;
                backAnime.reset();
            } else {
                anime = backAnime;
                arrowAnime.reset();
            }
        }
        
        public ZNum  getPrice() {
            return price;
        }
        
        public ZNum  getMarkupedPrice() {
            return markupedPrice;
        }
        
        /**
         * Compares only when both the old and the new price exist and the pair is the same object.
         * For example, 110.250 followed by 110.262 gives a positive result: upper colours are
         * chosen and the fade restarts. A change of pair or a first price gives 0 and no flash.
         * The chosen flash colours persist until the next non-zero comparison.
         */
        public void setPrice(ZNum p, ZNum m, STCurPair rPair) {
            int compResult = 0;
            if (rPair == null) {
                compStatus = 0;
            }
            
            /** 変化量の描画は同一通貨の場合のみ */
            if (this.price != null && p != null) {
                if (rPair == preCurPair) {
                    compResult = p.compareTo(this.price);
                }
            }
            
            if (compResult > 0) {
                animeBGstart = prop.getColor("Stream.Price.Upper.BackgroundStart");
                animeBGend   = prop.getColor("Stream.Price.Upper.BackgroundEnd");
                animeBDstart = prop.getColor("Stream.Price.Upper.BorderStart");
                animeBDend   = prop.getColor("Stream.Price.Upper.BorderEnd");
                tmpPriceFG   = upperPriceFG;
                compStatus = compResult;
                anime.blink();
            }
            if (compResult < 0) {
                animeBGstart = prop.getColor("Stream.Price.Lower.BackgroundStart");
                animeBGend   = prop.getColor("Stream.Price.Lower.BackgroundEnd");
                animeBDstart = prop.getColor("Stream.Price.Lower.BorderStart");
                animeBDend   = prop.getColor("Stream.Price.Lower.Foreground");
                tmpPriceFG   = lowerPriceFG;
                compStatus = compResult;
                anime.blink();
            }

            preCurPair = rPair;
            price =  p;
            markupedPrice = m;
            // The button shows the marked-up price, not the raw one; a null markup result leaves
            // no text.
            priceText = (m != null) ? m.toString() : null;
        }
        
        /**
         * Starts each paint from the plain price colours. A press with both locks uses the click
         * colours; an enabled, animating button blends the flash colours over the plain ones by
         * the fade alpha.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            
            tmpBGstart = priceBGstart;
            tmpBGend   = priceBGend;
            tmpBDstart = priceBDstart;
            tmpBDend   = priceBDend;

            if (isDraw) {
              //ボタンが押された場合
                if (model.isPressed()) {
                  //アクティブ
                    if (lockFlag && orderLockFlag) {
                        tmpBGstart = clickBGstart;
                        tmpBGend   = clickBGend;
                        tmpBDstart = clickBDstart;
                        tmpBDend   = clickBDend;
                    }
                } else if (b.isEnabled() && anime.isAnimation()) {
                  //押されていない場合且つ有効化されている
                  //アクティブ　背景変更
                    if (lockFlag && orderLockFlag) {
                        if (animeBGstart != null) {
                            tmpBGstart = AlphaColorFadeAnime.compositeColor(animeBGstart,priceBGstart,anime.getAlpha());
                        }
                        if (animeBGend != null) {
                            tmpBGend = AlphaColorFadeAnime.compositeColor(animeBGend, tmpBGend, anime.getAlpha());
                        }
                        if (animeBDstart != null) {
                            tmpBDstart = AlphaColorFadeAnime.compositeColor(animeBDstart,tmpBDstart,anime.getAlpha());
                        }
                        if (animeBDend != null) {
                            tmpBDend = AlphaColorFadeAnime.compositeColor(animeBDend, tmpBDend, anime.getAlpha());
                        }
                    }
                }
            }

            final int width = b.getBounds().width;
            final int height = b.getBounds().height;
            Graphics2D g2 = (Graphics2D) g.create();

          //レート更新表示が背景色以外で、押されていない場合
            if (!updRateParam.equals(F1TradeMaster.UpdateRateDisp.BackGround) && !model.isPressed()) {
                if (updRateParam.equals(F1TradeMaster.UpdateRateDisp.ArrowIcon)) {
                	
                    tmpBGstart = priceBGstart;
                    tmpBGend   = priceBGend;
                    tmpBDstart = priceBDstart;
                    tmpBDend   = priceBDend;
                    
                  //外枠
                    g2.setPaint(new GradientPaint(0, 0, tmpBDstart, 0,height, tmpBDend, false));
                    g2.fillRect(0, 0, width, height);
                  //内枠
                    g2.setPaint(new GradientPaint(1, 1, tmpBGstart, 1, height - 2, tmpBGend, false));
                    g2.fillRect(1, 1, width - 2, height - 2);
                    //矢印背景
                    if (compStatus != 0) {
                        calcDisplayItemRect(g2);
                        paintArrowAnimation(g, arrowTriP, arrowRect, anime, compStatus);
                    }
                }
            } else {
                // 外枠
                g2.setPaint(new GradientPaint(0, 0, tmpBDstart, 0, height, tmpBDend, false));
                g2.fillRect(0, 0, width, height);
                // 内枠
                g2.setPaint(new GradientPaint(1, 1, tmpBGstart, 1, height - 2,   tmpBGend, false));
                g2.fillRect(1, 1, width - 2, height - 2);
            }
            // Only the copy is disposed; the border, text and arrow that follow draw on the
            // caller's graphics.
            g2.dispose();

            // 外枠
            if (model.isRollover() && (rollBorder != null) && lockFlag && orderLockFlag) {
                rollBorder.paintBorder(SpeedStreamOrderButton.this, g, 0, 0, width, height);
            }
            
            // 発注の有効化か判断
            if (b.isEnabled() && lockFlag && orderLockFlag) {
              //押されたとき
                if (model.isPressed()) {
                    g.setColor(clickFG);
                } else if (anime.isAnimation()){
                  //アニメーション処理する場合
                    g.setColor(tmpPriceFG);
                } else {
                    g.setColor(priceFG);
                }
            // 無効化されたとき
            } else {
                g.setColor(priceFGdis);
            }
            
            String text = b.getText();
            // タイトル文の表示

            Font titFont = getFont().deriveFont(titleF.getStyle(), titleF.getSize2D());
            g.setFont(titFont);
            Graphics2D g2t = (Graphics2D) g;
            FontRenderContext frc = g2t.getFontRenderContext();
            // The title's pixel bounds give its height, so the baseline lands at 4 plus that
            // height. On a doubled-density window each bound is halved first.
            Rectangle bounds = titFont.createGlyphVector(frc, text).getPixelBounds(frc, 0.0f, 0.0f);
            
            Window window = SwingUtilities.getWindowAncestor(spreadPanel);
            if (displayManager.isRetina(window)) {
        
                int w = bounds.width / 2;
                int h = bounds.height / 2;
                int x = bounds.x / 2;
                int y = bounds.y / 2;
        
                bounds = new Rectangle(x, y, w, h);
            } 
                        
            RichSwingUtilities.drawString(g, text, 7, 4 + bounds.height);
            if (priceText != null) {
              //価格の表示
                g2t.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                // Anti-aliasing is switched on just for the price, which is right-aligned to a
                // point 2 pixels inside the bottom-right corner.
                priceRender.drawString(g, priceText, width - 2, height - 2, c);
            }
        }

        /** 表示アイテム 位置 フレーム等計算 */
        protected void calcDisplayItemRect(Graphics g) {
            calcDisplayArrowRect(g);
        }

        /** 矢印アイコン ボタン上の トリム演算評価 */
        protected void calcDisplayArrowRect(Graphics g) {
            Insets i = getInsets();
            int tx = i.left + 1;
            int ty = i.top + 1;
            int mx = 0; 
            int my = 0; 

            final Font afFont = priceRender.priceEFont;
            final FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
            GlyphVector gv = afFont.createGlyphVector(frc, "4");
            Rectangle bounds = gv.getPixelBounds(frc, tx, ty);

            Window window = SwingUtilities.getWindowAncestor(spreadPanel);
            if (displayManager.isRetina(window)) {
            
                int w = bounds.width / 2;
                int h = bounds.height / 2;
                int x = bounds.x / 2;
                int y = bounds.y / 2;
            
                bounds = new Rectangle(x, y, w, h);
            } 
            
       
            int h = bounds.height;
            int w = bounds.width;
            arrowBox.x = w / 2;
            arrowBox.y = btnHeight / 2;
            arrowBox.width = w + (w / 5);
            arrowBox.height = h;

            // The triangles are rebuilt only when the box differs from the cached one, so steady
            // repaints reuse the same polygons.
            if (!arrowBoxBak.equals(arrowBox)) {
                createArrowIcons(arrowBox, arrowTriP, arrowRect);
                // 状態(位置)が変わったらフラグをセット
                arrowBoxBak.setBounds(arrowBox);
            }
        }

        /**  アイコン フレーム描画 */
        protected void createArrowIcons(Rectangle ap, Polygon[] poly, Rectangle[] rect) {

            int[] x = new int[3];
            int[] y = new int[3];

            int wd = ap.width / 4;
            int ht = (ap.height / 5) * 3;
            int hwd = ap.width / 2;

            int apX = ap.x + hwd;
            int apW = ap.x + ap.width - 1;
            int apY = ap.y + ap.height - 1;

            // 上向きの三角
            x[0] = ap.x;
            x[1] = apX;
            x[2] = apW;
            y[0] = apY - ht;
            y[1] = ap.y;
            y[2] = apY - ht;
            poly[0] = new Polygon(x, y, x.length);

            // 下向きの三角
            y[0] = ap.y + ht;
            y[1] = apY;
            y[2] = ap.y + ht;
            poly[1] = new Polygon(x, y, x.length);

            // 矢印の四角
            // rect[0] : 上向き
            // rect[1] : 下向き
            int rw = (ap.x + ap.width - wd) - (ap.x + wd);
            // The stem height equals ht, and its width is the box width less a quarter on each
            // side.
            int rh = (ap.y + ap.height) - (ap.y + ap.height - ht);
            if (rect[0] == null) {
                rect[0] = new Rectangle();
            }
          //Retina表示時は1px上にずらす
            Window window = SwingUtilities.getWindowAncestor(changePanel);
            if (displayManager.isRetina(window)) {
                rect[0].setBounds(ap.x + wd, (ap.y + ap.height - ht) - 1, rw, rh);
            } else {
                rect[0].setBounds(ap.x + wd, (ap.y + ap.height - ht), rw, rh);
            }

            if (rect[1] == null) {
                rect[1] = new Rectangle();
            }
            rect[1].setBounds(ap.x + wd, ap.y, rw, rh);
        }


        /** 矢印アイコン アニメーション */
        protected void paintArrowAnimation(Graphics g,
                                           Polygon[] poly,
                                           Rectangle[] rect,
                                           AlphaColorFadeAnime anime,
                                           int compStatus) {
            // アニメーション処理中か判断
            if (anime.isAnimation()) {
                // コンポーネントステータスで表示向き判断
                Polygon pl = (compStatus > 0) ? poly[0] : poly[1];
                Rectangle rc = (compStatus > 0) ? rect[0] : rect[1];
         
                Color arrowTmpColor = null;
                Color arrowColorTop = null;
                Color arrowColorBottom = null;
                if (lockFlag && orderLockFlag) {
                    arrowTmpColor = (compStatus > 0) ? prop.getColor("Stream.Price.Upper.Arrow") : prop.getColor("Stream.Price.Lower.Arrow");
                } else {
                    arrowTmpColor = prop.getColor("Stream.Price.Press.Shadow");
                }
                
                // α を設定
                float alpha = anime.getAlpha();
                
                arrowColorTop = arrowTmpColor;
                
                arrowColorTop = AlphaColorFadeAnime.compositeColor(arrowColorTop, prop.getColor("Stream.Price.BackgroundEnd"), alpha);

                g.setColor(arrowColorTop);
                g.fillPolygon(pl);

                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.drawPolygon(pl);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                
                // 下地を塗りつぶす
                g.fillRect(rc.x, rc.y, rc.width, rc.height);
            }
        }

        /** 背景アニメ プロパティ ロード */
        private float[] getFrames(String key) { 
            String alphas = (String) propertyDB.getProperty(key);
            if (alphas == null) return null;

            ArrayList<Float> buf = new ArrayList<Float>();
            String[] alphaTokens = alphas.split(",");
            for (String a : alphaTokens) {
                try {
                    buf.add(Float.parseFloat(a.trim()) 
                            * designMaster.getTransparency(F1DesignMaster.ConfigGroup.PANEL));
                }catch(Exception ex){
                    // パースできない値は読み飛ばす
                }
            }
            
            // The loop walks values only to count its length; index selects the matching entry in
            // buf.
            float[] values = new float[buf.size()];
            int index = 0;
            for (float f : values){
                values[index] = buf.get(index);
                index++;
            }
            return values;
        }
        
         
    } // SpeedOrderButtonUI

    
    /**
     * Delegate for the change-width panel. It shows how far the chosen side's price moved since
     * the last update for the same pair and flashes the figure up or down.
     */
    class ChangePanelUI extends BasicPanelUI {
        private STCurPair preCurPair;
        private ZNum prePrice;
        private Color animeBGstart;
        private Color tmpBGstart = priceBGstart;
        private final FadeAnimeCounter anime = new FadeAnimeCounter();
        
        /**
         * The change is the absolute difference of the unscaled values, e.g. 110262 and 110250
         * give ZNum(12, 1). It is computed only when both prices exist and the pair object is
         * unchanged.
         */
        public void setChange(ZNum price, STCurPair rPair) {
            
            int compResult = 0;
            /** 変化量の描画は同一通貨の場合のみ */
            ZNum chg = null;
            if (this.prePrice != null && price != null) {
                if (rPair == preCurPair) {
                    compResult = price.compareTo(this.prePrice);
                    
                    chg = new ZNum(Math.abs(price.getUnscale() - this.prePrice.getUnscale()), 1);
                }
            }

            preCurPair = rPair;
            prePrice = price;
            
            // preCurPair was just set to rPair, so this branch is taken for every non-null price,
            // and a null price shows zero. An unchanged price keeps the previous text and sets the
            // flash colour to white.
            if ((price != null) && (rPair == preCurPair)) {
                if (compResult == 0) {
                    animeBGstart = Color.WHITE;
                } else if (compResult < 0) {
                    animeBGstart = prop.getColor("Stream.Price.Lower.Foreground");
                    changeLabelR.setText(chg.toString());
                    anime.blink();
                }
                if (compResult > 0) {
                    animeBGstart = prop.getColor("Stream.Price.Upper.Foreground");
                    changeLabelR.setText(chg.toString());
                    anime.blink();
                }
            } else {
                changeLabelR.setText(ZNum.Zero.toString(1));
            }

        }
        
        /**
         * The flash colour is blended toward white by the fade alpha and applied to the figure
         * label. The background is a fixed 110 x 25 gradient that does not change with the price.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            tmpBGstart = Color.WHITE;
            
            if (anime.isAnimation() && animeBGstart != null) {
                tmpBGstart = AlphaColorFadeAnime.compositeColor(animeBGstart, Color.WHITE, anime.getAlpha());
            }

            Graphics2D g2 = (Graphics2D) g;
            changeLabelR.setForeground(tmpBGstart);
            g2.setPaint(new GradientPaint(0, 0, changeBGstart, 0, hlLblHeight, changeBGend));
            g2.fillRect(0, 0, chgLblWidth, hlLblHeight);

            g2.dispose();
        }
    } // ChangePanelUI

    
    /**
     * Delegate for either the high or the low panel. It tracks that figure's previous value,
     * flashes the frame or an arrow on change, and writes the price into the label it is given.
     */
    class HiLowPanelUI extends BasicPanelUI {
        
        protected final Rectangle arrowBox = new Rectangle();
        protected final Polygon[] arrowTriP = new Polygon[2];
        protected final Rectangle arrowBoxBak = new Rectangle();

        /**
         * Sign of the last non-zero comparison, used to pick the arrow direction; reset to 0 by a
         * null pair.
         */
        int compStatus = 0;
        private AlphaColorFadeAnime anime;
        private STCurPair preCurPair;
        private ZNum prePrice;
        private Color animeBGstart;
        private Color animeBGend;
        private Color animeBDstart;
        private Color animeBDend;
        private Color animeHigh;
        private Color animeLow;
        private Color tmpBGstart = priceBGstart;
        private Color tmpBGend   = priceBGend;
        private Color tmpBDstart = priceBDstart;
        private Color tmpBDend   = priceBDstart;
        

        /**
         * Must run before setPrice or paint, because anime is null until this builds it from the
         * high/low frames in prop.
         */
        public void setProperty() {
            float[] values = prop.getRateAnimeFrames("Anime.HighLow");
            anime = new AlphaColorFadeAnime(values);
        }
        
        /**
         * Both label colours start as black on each call. A rise sets only the high colour and a
         * fall only the low colour, so each change tints just one pair of labels. The comparison
         * uses the same same-pair rule as the button delegate, and a null price clears the label.
         */
        public void setPrice(ZNum price, JLabel label, STCurPair rPair) {
            int compResult = 0;
            if (rPair == null) {
                compStatus = 0;
            }
            /** 変化量の描画は同一通貨の場合のみ */
            if (this.prePrice != null && price != null) {
                if (rPair == preCurPair) {
                    compResult = price.compareTo(this.prePrice);
                }
            }

            animeHigh = Color.BLACK;
            animeLow  = Color.BLACK;

            if (compResult > 0) {
                animeBGstart = prop.getColor("Stream.Price.Upper.BackgroundStart");
                animeBGend   = prop.getColor("Stream.Price.Upper.BackgroundEnd");
                animeBDstart = prop.getColor("Stream.Price.Upper.BorderStart");
                animeBDend   = prop.getColor("Stream.Price.Upper.BorderEnd");
                animeHigh    = prop.getColor("Stream.Price.Upper.Foreground");
                compStatus = compResult;
                anime.blink();
            } else if (compResult < 0) {
                animeBGstart = prop.getColor("Stream.Price.Lower.BackgroundStart");
                animeBGend   = prop.getColor("Stream.Price.Lower.BackgroundEnd");
                animeBDstart = prop.getColor("Stream.Price.Lower.BorderStart");
                animeBDend   = prop.getColor("Stream.Price.Lower.BorderEnd");
                animeLow     = prop.getColor("Stream.Price.Lower.Foreground");
                compStatus = compResult;
                anime.blink();
            }

            preCurPair = rPair;
            prePrice = price;
            
            if (prePrice != null) {
                label.setText(prePrice.toString());
            } else {
                label.setText(null);
            }
        }
            
        /**
         * In background mode the frame flashes; in arrow mode a plain frame gets an arrow. Either
         * delegate's paint then writes the colours of all four labels from its own fade and
         * colours.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            
            //背景更新を背景色にした場合
            if (updRateParam.equals(F1TradeMaster.UpdateRateDisp.BackGround)) {
                setBackGround(g, c);
            }
            //矢印を表示
            if (updRateParam.equals(F1TradeMaster.UpdateRateDisp.ArrowIcon)) {
                setArrowIcon(g);
                
            }

            if (anime.isAnimation()) {
                highLabelL.setForeground(animeHigh);
                highLabelR.setForeground(animeHigh);
                lowLabelL.setForeground(animeLow);
                lowLabelR.setForeground(animeLow);
            } else {
                highLabelL.setForeground(Color.BLACK);
                highLabelR.setForeground(Color.BLACK);
                lowLabelL.setForeground(Color.BLACK);
                lowLabelR.setForeground(Color.BLACK);
            }
        } 

        /**
         * The default is a white interior with a fixed border colour. While fading, each stored
         * flash colour is blended toward the high/low background or border colour by alpha over
         * the fixed 125 x 25 area.
         */
        public void setBackGround(Graphics g, JComponent c) {
            tmpBGstart = Color.WHITE;
            tmpBGend   = Color.WHITE;
            tmpBDstart = prop.getColor("Stream.HighLow.Border.Anime");
            tmpBDend   = prop.getColor("Stream.HighLow.Border.Anime");
            
            if (anime.isAnimation()) {
                if (animeBGstart != null) {
                    tmpBGstart = AlphaColorFadeAnime.compositeColor(animeBGstart,
                                                                    prop.getColor("Stream.HighLow.Background"),
                                                                    anime.getAlpha());
                }
                if (animeBGend != null) {
                    tmpBGend = AlphaColorFadeAnime.compositeColor(animeBGend,
                                                                  prop.getColor("Stream.HighLow.Background"),
                                                                  anime.getAlpha());
                }
                if (animeBDstart != null) {
                    tmpBDstart = AlphaColorFadeAnime.compositeColor(animeBDstart,
                                                                    prop.getColor("Stream.HighLow.Border"),
                                                                    anime.getAlpha());
                }
                if (animeBDend != null) {
                    tmpBDend = AlphaColorFadeAnime.compositeColor(animeBDend,
                                                                  prop.getColor("Stream.HighLow.Border"),
                                                                  anime.getAlpha());
                }
            }

            //外枠
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(new GradientPaint(0, 0, tmpBDstart, 0, hlLblHeight, tmpBDend, false));
            g2.fillRect(0, 0, hlLblWidth, hlLblHeight);
            //内枠
            g2.setPaint(new GradientPaint(1, 1, tmpBGstart, 1, hlLblHeight - 2, tmpBGend, false));
            g2.fillRect(1, 1, hlLblWidth - 2, hlLblHeight - 2);
        }

        /** 矢印アイコン　配色 */
        public void setArrowIcon(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            
            tmpBGstart = priceBGstart;
            tmpBGend   = priceBGend;
            tmpBDstart = priceBDstart;
            tmpBDend   = priceBDend;
            
          //外枠
            g2.setPaint(new GradientPaint(0, 0, tmpBDstart, 0, hlLblHeight, tmpBDend, false));
            g2.fillRect(0, 0, hlLblWidth, hlLblHeight);
          //内枠
            g2.setPaint(new GradientPaint(1, 1, Color.WHITE, 1, hlLblHeight - 2, Color.WHITE, false));
            g2.fillRect(1, 1, hlLblWidth - 2, hlLblHeight - 2);
            
            if (compStatus != 0) {
                calcDisplayItemRect(g2);
                paintArrowAnimation(g, arrowTriP, anime, compStatus);
            }
        }
        
        /** 表示アイテム 位置 フレーム等計算 */
        protected void calcDisplayItemRect(Graphics g) {
            calcDisplayArrowRect(g);
        }
        
        /** 矢印アイコン ボタン上の トリム演算評価 */
        protected void calcDisplayArrowRect(Graphics g) {
            Insets i = getInsets();
            int tx = i.left + 1;
            int ty = i.top + 1;
            int mx = 0; 
            int my = 0; 

            final Font afFont = hlFont;
            final FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
            GlyphVector gv = afFont.createGlyphVector(frc, "4");
            Rectangle bounds = gv.getPixelBounds(frc, tx, ty);
            
            Window window = SwingUtilities.getWindowAncestor(spreadPanel);
            if (displayManager.isRetina(window)) {
                
                int w = bounds.width / 2;
                int h = bounds.height / 2;
                int x = bounds.x / 2;
                int y = bounds.y / 2;
                
                bounds = new Rectangle(x, y, w, h);
            } 
            
            int h = bounds.height;
            int w = bounds.width;

            arrowBox.x = hlWidth;
            arrowBox.y = hlHeight;
            arrowBox.width = w;
            arrowBox.height = h;

            if (!arrowBoxBak.equals(arrowBox)) {
                createArrowIcons(arrowBox, arrowTriP);
                // 状態(位置) が変わったらフラグをセット
                arrowBoxBak.setBounds(arrowBox);
            }
        }
        
       /** 矢印アイコンの位置設定*/
        protected void createArrowIcons(Rectangle ap, Polygon[] poly) {

            int[] x = new int[3];
            int[] y = new int[3];

            int hwd = ap.width / 2;
            int apX = ap.x + hwd;
            int apW = ap.x + ap.width - 1;
            int apY = ap.y + ap.height - 1;

            Window window = SwingUtilities.getWindowAncestor(spreadPanel);
            if (displayManager.isRetina(window)) {
                apY = apY + 1;
            }

            // 上向きの三角
            x[0] = ap.x;
            x[1] = apX;
            x[2] = apW;
            y[0] = apY;
            y[1] = ap.y;
            y[2] = apY;
            poly[0] = new Polygon(x, y, x.length);

            // 下向きの三角
            y[0] = ap.y;
            y[1] = apY;
            y[2] = ap.y;
            poly[1] = new Polygon(x, y, x.length);
        }
        
        /** 矢印アイコン アニメーション */
        protected void paintArrowAnimation(Graphics g,
                                           Polygon[] poly,
                                           AlphaColorFadeAnime anime,
                                           int compStatus) {
            // アニメーション処理中か判断
            if (anime.isAnimation()) {
                // コンポーネントステータスで表示向き判断
                Polygon pl = (compStatus > 0) ? poly[0] : poly[1];
                Color arrowTmpColor = null;
                Color arrowColorTop = null;
                arrowTmpColor = (compStatus > 0) ? prop.getColor("Stream.Price.Upper.Arrow") : prop.getColor("Stream.Price.Lower.Arrow");

                float alpha = anime.getAlpha();
                arrowColorTop = arrowTmpColor;
                arrowColorTop = AlphaColorFadeAnime.compositeColor(arrowColorTop, prop.getColor("Stream.HighLow.Background"), alpha);
                g.setColor(arrowColorTop);
                g.fillPolygon(pl);
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.drawPolygon(pl);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        }

    } // HighLowPanelUI
    

    /**
     * Delegate for the spread box. It shows the absolute unscaled difference of the two marked-up
     * prices built with ZNum(..., 1), or clears the label when either price is missing.
     */
    class SpreadPanelUI extends BasicPanelUI {
        
        public void setPrice(ZNum ask, ZNum bid) {
            ZNum spr = null;
            
            if (ask != null && bid != null) {
                spr = new ZNum(Math.abs(ask.getUnscale() - bid.getUnscale()), 1);
            }
            
            if (spr != null) {
                spreadLabelS.setText(spr.toString());
            } else {
                spreadLabelS.setText(null);
            }
        }

        /**
         * Paints a fixed 40 x 60 border gradient and a 1-pixel-inset interior gradient; the labels
         * drawn on top carry the figures.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(new GradientPaint(0, 0, spreadBDstart, 0, btnHeight, spreadBDend, false));
            g2.fillRect(0, 0, sprBtnWidth, btnHeight);
            g2.setPaint(new GradientPaint(1, 1, spreadBGstart, 1, btnHeight - 2, spreadBGend, false));
            g2.fillRect(1, 1, sprBtnWidth - 2, btnHeight - 2);
            
            g2.dispose();
        }
    }
}
