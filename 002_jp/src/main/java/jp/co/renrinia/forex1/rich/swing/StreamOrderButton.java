/*
 * Shows two streaming price buttons for one currency pair, bid on the left and ask on the right,
 * and reports clicks on them to registered listeners. A price listener on the pair receives each
 * quote, and setPriceInvokeLater hands it to the Swing event thread, where each OrderButtonUI
 * stores the price, compares it with the previous one to pick a rise or fall tint, and starts a
 * blink. A Swing Timer runs while a pair is set and calls actionPerformed to advance both fades
 * and repaint. A button click clears isDraw, which freezes prices and animation, and fires a
 * StreamEvent. Painting reads the colors and price renderer that setProperty fills in.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.plaf.metal.MetalButtonUI;

import jp.co.renrinia.forex1.basic.swing.AlphaColorFadeAnime;
import jp.co.renrinia.forex1.basic.swing.FadeAnimeCounter;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class StreamOrderButton extends JComponent implements ZEPriceListener, ZEConnectionListener,ActionListener {

	
	/**
	 * Both buttons come from createButton and are painted entirely by their OrderButtonUI
	 * delegates.
	 */
	protected AbstractButton bidBtn, askBtn;
	
	protected OrderButtonUI bidUI, askUI;
	
	protected STCurPair curPair;
	
	protected final F1CurrencyMaster currencyMaster;
	
	protected STMarkup markup = null;
	
	protected F1DesignMaster designMaster;
	
    /**
     * Calls actionPerformed every interval milliseconds to step the blink fades; setSTCurPair
     * starts it when a pair is set and stops it when the pair is null.
     */
    protected final Timer timer;
	
	protected PriceStringRender priceRender;
	
	/**
	 * A false flag keeps its button disabled, because price updates only enable a button whose
	 * flag is true.
	 */
	protected boolean isBidClickable = true, isAskClickable = true;
	
	/**
	 * Fixed button geometry used by doLayout and the preferred size: two 100 x 60 buttons with an
	 * 18 pixel gap.
	 */
	private final int btnWidth = 100, btnHeight = 60, wGap = 18;

	/**
	 * While false, price updates, button enabling, timer animation and the pressed or blink tints
	 * in paint are all skipped; a button click sets it false and only isDraw(true) sets it back.
	 */
	protected boolean isDraw = true;

	/**
	 * Filled in by setProperty; the start and end pairs are the top and bottom colors of vertical
	 * gradients, BG for the inner fill and BD for the one pixel edge.
	 */
	public Color
	upperBGstart, upperBGend, upperBDstart, upperBDend, upperPriceFG,
	lowerBGstart, lowerBGend, lowerBDstart, lowerBDend, lowerPriceFG,
	priceBGstart, priceBGend, priceBDstart, priceBDend,
	clickBGstart, clickBGend, clickBDstart, clickBDend, rollBD,
	spreadBGstart, spreadBGend, spreadBDstart, spreadBDend,spreadFG,spreadFGdisabled,
	changeBGstart,changeBGend, clickFG, 
	priceFG, priceFGdis;
	
	public Font titleF;
	
	public Border rollBorder = null;

	protected F1RichToolKit toolKit;
	
	protected ZPropertyDatabase propertyDB;
	
	protected DisplayManager displayManager;
	


	
	/**
	 * Without a toolkit, designMaster and displayManager stay null, and setProperty and price
	 * drawing both use them.
	 */
	public StreamOrderButton(F1CurrencyMaster master, int interval) {
		this(master,interval,null);
		
	}
	
	public StreamOrderButton(F1CurrencyMaster master, int interval, F1RichToolKit toolKit) {
		if(toolKit != null) {
			this.toolKit = toolKit;
			
			designMaster = toolKit.getDesignMaster();
			
			propertyDB = toolKit.getPropertyDB();
			
			displayManager = toolKit.getDisplayManager();
		}
	
		// init runs before currencyMaster and timer are assigned, so it must not use either.
		init();
		currencyMaster = master;
		timer = new Timer(interval, this);
	}
	
	
	public void init() {
		// A null layout leaves positioning to doLayout, which places the buttons at fixed bounds.
		setLayout(null);
		
		bidUI = new OrderButtonUI();
		askUI = new OrderButtonUI();
		bidBtn = createButton();
		askBtn = createButton();
		// Buttons stay disabled until setPriceInvokeLater delivers a non-null price.
		bidBtn.setEnabled(false);
		askBtn.setEnabled(false);
		
		bidBtn.setUI(bidUI);
		askBtn.setUI(askUI);
		
		add(bidBtn);
		add(askBtn);
		
		bidBtn.addActionListener(this);
		askBtn.addActionListener(this);
	}

	protected AbstractButton createButton() {
		JButton btn = new JButton();
		btn.setRolloverEnabled(true);
		btn.setFocusable(false);
		btn.setRequestFocusEnabled(false);
		// No border and no focus, so OrderButtonUI.paint draws the whole face, including the edge.
		btn.setBorder(BorderFactory.createEmptyBorder());
		btn.setBorderPainted(false);
		
		return btn;
	}
	
	public void setProperty(ZPropertyDatabase db) {
		// Colors from designMaster set the normal, rise, fall and rollover looks, while the press,
		// spread and change colors come from the property database; a two-argument getProperty
		// supplies a fallback, so an end color missing from the database repeats its start color.
		priceFG = designMaster.getColor("DesignConfig.RatePanel.NormalFont");
		priceFGdis = (Color)db.getProperty("StreamButton.Price.FG.disable");
		clickFG = (Color)db.getProperty("StreamButton.Price.Press.FG", priceFG);
		
		Color bgColor = designMaster.getColor("DesignConfig.RatePanel.NormalBG");
		// Each gradient starts at the configured color and ends at a darker copy from
		// getBackGroundEndColor.
		priceBGstart = bgColor; priceBGend = getBackGroundEndColor(bgColor);
		priceBDstart = bgColor; priceBDend = getBackGroundEndColor(bgColor);
		
		Color upColor = designMaster.getColor("DesignConfig.RatePanel.RiseBG");
		upperBGstart = upColor; upperBGend = getBackGroundEndColor(upColor);
		upperBDstart = upColor; upperBDend = getBackGroundEndColor(upColor);
		upperPriceFG = designMaster.getColor("DesignConfig.RatePanel.RiseFont");
		
		Color downColor = designMaster.getColor("DesignConfig.RatePanel.FallBG");
		lowerBGstart = downColor; lowerBGend = getBackGroundEndColor(downColor);
		lowerBDstart = downColor; lowerBDend = getBackGroundEndColor(downColor);
		lowerPriceFG = designMaster.getColor("DesignConfig.RatePanel.FallFont");
		
		clickBGstart = (Color)db.getProperty("StreamButton.Price.Press.BG.start");
		clickBGend = (Color)db.getProperty("StreamButton.Price.Press.BG.end", clickBGstart);
		clickBDstart = (Color)db.getProperty("StreamButton.Price.Press.BD.start");
		clickBDend = (Color)db.getProperty("StreamButton.Price.Press.BD.end", clickBDstart);
		rollBD = designMaster.getColor("DesignConfig.RatePanel.MouseOverBorder");
		
		spreadBGstart = (Color)db.getProperty("StreamButton.Spread.BG.start");
		spreadBGend = (Color)db.getProperty("StreamButton.Spread.BG.end", spreadBGstart);
		spreadBDstart = (Color)db.getProperty("StreamButton.Spread.BD.start");
		spreadBDend = (Color)db.getProperty("StreamButton.Spread.BD.end", spreadBDstart);
		spreadFG = (Color)db.getProperty("StreamButton.Spread.FG", Color.WHITE);
		spreadFGdisabled = (Color)db.getProperty("StreamButton.Spread.FG.disabled");
		
		changeBGstart = (Color)db.getProperty("StreamButton.Change.BG.start"); 
        changeBGend = (Color)db.getProperty("StreamButton.Change.BG.end");
        
		// The font argument is null here, so the button fonts are left as they are.
		setButtonText(
				(String)db.getProperty("StreamButton.BID.Title", ""),
				(String)db.getProperty("StreamButton.ASK.Title", ""),null);
	
		String os = (String)db.getProperty("OS.key", "");
        // The OS key is appended to the property name so each platform can name its own font; both
        // fonts are built at size 10 and resized when derived.
        String priceBoldFontName = (String)db.getProperty("StreamButton.Bold.Font" + os, "");	
        Font boldF = new Font(priceBoldFontName, Font.PLAIN, 10); 
        String priceFontName = (String)db.getProperty("StreamButton.Font" + os, "");	
        Font f = new Font(priceFontName, Font.PLAIN, 10);
        
		// The whole part is drawn at 17.4f, which PriceStringRender reads as integer size 17; the
		// two changing digits use the bold font at 17 x 1.57, about 26.7, and the last digit uses
		// the plain font at 17.
		setPriceFont(f.deriveFont(17.4f), boldF, f, 1.57f);
		
		titleF = boldF.deriveFont(Font.BOLD,13);

		rollBorder = BorderFactory.createLineBorder(rollBD, 1);

		setPanelMinimumSize();
	}
	
	/**
	 * Darkens by subtracting 50 from each channel and clamping at 0, so (120, 30, 200) becomes
	 * (70, 0, 150); the result is opaque whatever the input alpha.
	 */
	protected Color getBackGroundEndColor(Color bgcol) {
		int r, g, b;
		r = bgcol.getRed()-50; if(r<0) r = 0;
		g = bgcol.getGreen()-50; if(g<0) g = 0;
		b = bgcol.getBlue()-50; if(b<0) b = 0;
		return new Color(r, g, b);
	}
	
	protected void setPanelMinimumSize() {
        // 100 x 2 + 18 gives a preferred size of 218 x 60, with no room added for insets.
        setPreferredSize(new Dimension(btnWidth*2+wGap, btnHeight));
	}

	/**
	 * A null argument leaves that text or font unchanged.
	 */
	public void setButtonText(String bidText, String askText, Font font) {
		if(bidText != null) bidBtn.setText(bidText);
		if(askText != null) askBtn.setText(askText);
		if(font != null) {
			bidBtn.setFont(font);
			askBtn.setFont(font);
		}
	}

	public void setPriceFont(Font s, Font change, Font e, float chratio) {
		priceRender =  new PriceStringRender(s, change, e, chratio);
	}

	/**
	 * Only disables; a button made clickable again is re-enabled on the next update that brings it
	 * a non-null price.
	 */
	public void setClickEnabled(boolean bid, boolean ask) {
		isBidClickable = bid;
		if(!isBidClickable)
			bidBtn.setEnabled(isBidClickable);
		isAskClickable = ask;
		if(!isAskClickable)
			askBtn.setEnabled(isAskClickable);
	}

	public void dispose() {
		// Passing a null pair unsubscribes the listeners and stops the timer, and the current
		// markup is kept.
		setSTCurPair(null, markup);
	}

	public void isDraw(boolean draw) {
		isDraw = draw;
	}

	public void setSTCurPair(STCurPair pair, STMarkup markup) {
		// Unsubscribes from the old pair before switching, so quotes from the previous pair stop
		// reaching these buttons.
		if(curPair != null) {
			curPair.removePriceListener(this);
			currencyMaster.removeConnectionListener(this);
		}
		if(isDraw) {
			bidBtn.setEnabled(false);
			askBtn.setEnabled(false);
	
			// setPrice(null) also clears the blink colors, so the next pair's first price does not
			// blink.
			bidUI.setPrice(null);
			askUI.setPrice(null);
		}
		curPair = pair;
		this.markup = markup;
		if(curPair != null){
			curPair.addPriceListener(this);
			currencyMaster.addConnectionListener(this);
			if(!timer.isRunning())timer.start();
		} else {
			if(timer.isRunning())timer.stop();
		}
	}
		
	/**
	 * Runs on whichever thread delivers quotes; each non-null value goes into a new ZNum, and the
	 * button state is only touched on the Swing thread.
	 */
	public void priceReceived(final ZEPriceEvent e) {
		ZTCPrice price = e.getPrice();
		ZNum ask = price.getPrice("PTASK", 3);
		ZNum bid = price.getPrice("PTBID", 3);

		if(bid != null)
			bid = new ZNum(bid);

		if(ask != null)
			ask = new ZNum(ask);

		setPriceInvokeLater(bid, ask);
	}

	public void messageReceived(int messageCode) {
		// Code 0 clears both prices, which disables both buttons whose clickable flag is set.
		if (messageCode == 0) {
			setPriceInvokeLater(null, null);
		}
	}
			
	protected void setPriceInvokeLater(final ZNum bid, final ZNum ask){
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// isDraw is checked when the task runs, not when it was queued, so updates queued
				// before a click are dropped.
				if(isDraw) {
					bidUI.setPrice(bid);
					askUI.setPrice(ask);
					
					// enabled follows whether a price exists, so a null side becomes unclickable;
					// a side whose flag is false keeps whatever state setClickEnabled left.
					if(isBidClickable) 
						bidBtn.setEnabled(bid != null);
					
					if(isAskClickable) 
						askBtn.setEnabled(ask != null);
					
					repaint();
				}
			}
		});
		
	}
	
    public void addStreamEventListener(StreamEventListener l) {
        // Stored in the listener list inherited from JComponent, keyed by the listener class,
        // which fireStreamEvent reads back.
        listenerList.add(StreamEventListener.class, l);
    }
    
    public void removeStreamEventListener(StreamEventListener l) {
        listenerList.remove(StreamEventListener.class, l);
    }
	
	/**
	 * Shared by the timer and both buttons, so the source decides the work.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// A click freezes the display before the event fires, so the price sent stays the one
		// shown.
		if(obj == bidBtn || obj == askBtn) isDraw = false; 
		if(obj instanceof Timer && isDraw ) {
			bidUI.anime.processAnimation();
			bidBtn.repaint();
			askUI.anime.processAnimation();
			askBtn.repaint(); 
		}
		// Bid clicks send 0 and ask clicks send 1, each with the price the delegate currently
		// holds.
		if(obj == bidBtn) fireStreamEvent(0, bidUI.price);
		if(obj == askBtn) fireStreamEvent(1, askUI.price);
	}
	
	protected void fireStreamEvent(int buysell, ZNum price){	
		StreamEvent se = new StreamEvent(1,  buysell, new ZTNumber(price), curPair, this);
		StreamEventListener[] listeners = listenerList.getListeners(StreamEventListener.class);
		for (StreamEventListener listener : listeners)
			listener.clickEventOccurred(se);
	}	

    public void setSTCurPairAfterOrder(STCurPair pair) {
    }; // not use
	
	@Override
	public void doLayout() {
		Insets in = getInsets();
		int top = in.top;
		int left = in.left;
		// The ask button starts one button width plus the gap to the right of the bid button, for
		// example at x = 118 with zero insets.
		int latter = left + btnWidth + wGap;
		bidBtn.setBounds(left, top, btnWidth, btnHeight);
		askBtn.setBounds(latter, top, btnWidth,btnHeight);
	}
	
	/**
	 * Draws a price right-aligned with its last three characters split out: for "110.123" the
	 * whole part is "110.", the two enlarged digits are "12" and the last digit is "3"; a string
	 * shorter than three characters makes substring throw.
	 */
	public class PriceStringRender {
		
		protected Font priceWFont;
		
		protected Font priceCFont;
		
		protected Font priceEFont;
		
		protected final int inset = 6;
		
		protected final int rightInset;
		
		protected PriceStringRender(Font s, Font change, Font e, float chratio) {
			float baseSize = s.getSize();
			priceWFont = s.deriveFont(baseSize);
			// Only the changing digits are scaled by chratio; the other two fonts keep the base
			// size.
			priceCFont = change.deriveFont(baseSize*chratio);
			priceEFont = e.deriveFont(baseSize);
			rightInset = calcRightInset();
		}
		
		protected int calcRightInset() {
			return inset;
		}
		
		public void drawString(Graphics g, String valS, int right, int bottom, JComponent comp) {
			// Placement runs right to left: the last digit sits rightInset from the right edge,
			// and each earlier part is pushed left by its own width plus dotw, a gap of the dot's
			// width divided by 2.5.
			String s = valS.substring(0, valS.length() - 3);
			String change = valS.substring(valS.length() - 3, valS.length() - 1);
			String e = valS.substring(valS.length() - 1, valS.length());
			FontMetrics eFontMetrics = g.getFontMetrics(priceEFont);
			int eXposi = right - rightInset - eFontMetrics.stringWidth(e);
			// Baseline for the enlarged digits and the whole part, inset pixels above the bottom.
			int height = bottom - inset;
			int dotw = (int)(eFontMetrics.stringWidth(".") / 2.5f);
			int cFontXposi = eXposi - dotw - g.getFontMetrics(priceCFont).stringWidth(change);
			
			g.setFont(priceCFont);
			g.drawString(change, cFontXposi, height);
			
			FontRenderContext context = ((Graphics2D)g).getFontRenderContext();
			GlyphVector eGlyphVt = priceEFont.createGlyphVector(context, e);	
			Rectangle tempEBound = eGlyphVt.getPixelBounds(context, eXposi, height);
			Window window = SwingUtilities.getWindowAncestor(comp);
			boolean isRetina = displayManager.isRetina(window);
			Rectangle eGlyphBound = null;
			// When displayManager reports a retina window, the glyph bounds are scaled: x, y and
			// width are halved and the height is multiplied by 10/9.
			if(isRetina) {
				eGlyphBound = new Rectangle(tempEBound.x / 2, tempEBound.y / 2, tempEBound.width / 2, tempEBound.height * 10 / 9);
			} else {
				eGlyphBound = tempEBound;
			}
			context = ((Graphics2D)g).getFontRenderContext();
			// Bounds of the last character set in the enlarged font, whose top is used for the
			// last digit's placement.
			GlyphVector cGlyphVt = priceCFont.createGlyphVector(context, e);	
			Rectangle tempCBound = cGlyphVt.getPixelBounds(context, cFontXposi, height);
			Rectangle cGlyphBound = null;
			if(isRetina) {
				cGlyphBound = new Rectangle(tempCBound.x / 2, tempCBound.y / 2, tempCBound.width / 2, tempCBound.height / 2);
			} else {
				cGlyphBound = tempCBound;
			}

			g.setFont(priceEFont);
			// The baseline is the top of the enlarged glyph plus the last digit's own height, so
			// the last digit sits raised, with its top level with the top of the large digits.
			g.drawString(e, eXposi, cGlyphBound.y + eGlyphBound.height);
			int wFontXposi = cFontXposi - dotw - g.getFontMetrics(priceWFont).stringWidth(s);
			g.setFont(priceWFont);
			g.drawString(s, wFontXposi, height);
			
		}
		
	}
	
	protected class OrderButtonUI extends MetalButtonUI {
		
		private final FadeAnimeCounter anime = new FadeAnimeCounter();
		
		private ZNum price;
		
		private String priceText;
		
		/**
		 * Overwritten on every paint, so these initial values do not reach the screen.
		 */
		private Color tmpBGstart = priceBGstart, tmpBGend = priceBGend, 
		tmpBDstart = priceBDstart, tmpBDend = priceBDstart;
		
		private Color animeBGstart, animeBGend, animeBDstart, animeBDend; 

		
		/**
		 * cmp stays 0 when there is no previous price or the new one is null; for example, a
		 * change from 110.120 to 110.123 gives cmp > 0, so the rise colors are chosen and a blink
		 * starts.
		 */
		public void setPrice(final ZNum price){
			int cmp =0;			
			if (this.price != null) {
				if (price == null)
					cmp = 0;
				else
					cmp = price.compareTo(this.price);
			}
			if(cmp > 0) {
				animeBGstart = upperBGstart; animeBGend = upperBGend;
				animeBDstart = upperBDstart; animeBDend = upperBDend;
				anime.blink();
			}
			if(cmp < 0) {
				animeBGstart = lowerBGstart; animeBGend = lowerBGend;
				animeBDstart = lowerBDstart; animeBDend = lowerBDend;
				anime.blink();
			}
			// An unchanged price clears the tint colors, so paint draws the normal colors even
			// while the fade counter is still running.
			if(cmp == 0){
				animeBGstart = null; animeBGend = null;
				animeBDstart = null; animeBDend = null;
			}
			this.price = price;
			if(this.price != null) priceText = this.price.toString();
			else priceText = null;
		}
		
		public ZNum getPrice(){
			return this.price;
		}
		
        public void paint(Graphics g,JComponent c) {
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            
			// Reset to the normal colors each time so a press or fade from an earlier paint does
			// not carry over.
			tmpBGstart = priceBGstart; tmpBGend = priceBGend;
			tmpBDstart = priceBDstart; tmpBDend = priceBDend;
								
			if(isDraw) {				
				if (model.isPressed()) {
					tmpBGstart = clickBGstart; tmpBGend = clickBGend;
					tmpBDstart = clickBDstart; tmpBDend = clickBDend;
				} else if (b.isEnabled() && anime.isAnimation()) {
					// Each tint is blended into the normal color by the current fade alpha and
					// skipped when the tint is null.
					if(animeBGstart != null) tmpBGstart = AlphaColorFadeAnime.compositeColor(animeBGstart, priceBGstart, anime.getAlpha());
					if(animeBGend != null) tmpBGend = AlphaColorFadeAnime.compositeColor(animeBGend,tmpBGend, anime.getAlpha());
					if(animeBDstart != null) tmpBDstart = AlphaColorFadeAnime.compositeColor(animeBDstart, tmpBDstart, anime.getAlpha());
					if(animeBDend != null) tmpBDend = AlphaColorFadeAnime.compositeColor(animeBDend,tmpBDend, anime.getAlpha());
				}
			}

			final int width = b.getBounds().width;
	        final int height = b.getBounds().height;
			
			Graphics2D g2 = (Graphics2D)g.create();

			// The edge gradient fills the whole button, then the inner gradient covers all but a
			// one pixel rim, which leaves a gradient border.
			g2.setPaint(new GradientPaint(0f, 0f, tmpBDstart, 0f, height, tmpBDend, false));
	        g2.fillRect(0, 0, width, height);
	        g2.setPaint(new GradientPaint(1f, 1f, tmpBGstart, 1f, height-2, tmpBGend, false));
	        g2.fillRect(1, 1, width-2, height-2);
	        
	        g2.dispose();
	        
			if (model.isRollover()) {
				// The border is painted with the outer StreamOrderButton as its component, at the
				// button's full size.
				if (rollBorder != null) rollBorder.paintBorder(StreamOrderButton.this, g, 0, 0, width, height);
			}

			if (b.isEnabled()) {
				if (model.isPressed()) {
					g.setColor(clickFG);
				} else {
					g.setColor(priceFG);
				}
			} else
				g.setColor(priceFGdis);

			String title = b.getText();
			// Uses the enclosing component's font with the style and size of titleF.
			final Font f = getFont().deriveFont(titleF.getStyle(), titleF.getSize2D());
			g.setFont(f);
			final FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
			final GlyphVector glyphVector = f.createGlyphVector(frc, title);	
			Rectangle gBounds = glyphVector.getPixelBounds(frc, 0, 0);	
			// Placing the baseline at the glyph height plus 4 puts the top of the title about 4
			// pixels below the button top, 7 pixels in from the left.
			int offsetY = 4 + gBounds.height;
			RichSwingUtilities.drawString(g, title, 7, offsetY);
			
			if (priceText != null) {
				((Graphics2D) g).setRenderingHint(
						RenderingHints.KEY_TEXT_ANTIALIASING,
						RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				// A width and height reduced by 2 keep the price inside the one pixel rim on each
				// side.
				priceRender.drawString(g, priceText, width-2, height-2, c);
			}
		}
	}

}
