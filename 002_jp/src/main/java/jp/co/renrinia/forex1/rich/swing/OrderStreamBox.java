package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * OrderStreamボックスを表現します。
 * <p>
 * このクラスは売り・買いの２つの価格表示で構成されます。
 * <p>
 * 
 * <b>【スクリプトから設定】</b>
 * <ul>
 * <li>Color.TextFieldBG
 * <li>OrderStream.Price.Foreground
 * <li>OrderStream.Price.Background
 * <li>OrderStream.Header.Background
 * <li>OrderStream.Header.Foreground
 * <li>OrderStream.Header.FG.shadow
 * <li>OrderStream.ASK.Title
 * <li>OrderStream.BID.Title
 * </ul>
 */
public class OrderStreamBox extends JPanel {
    /**
     * no selected sign(未選択).
     */
    protected final int NOT_SELECTED = 0;

    /**
     * bid trade sign(売りタイトル).
     */
    protected final int BID = 1;

    /**
     * Ask trade sign(買いタイトル).
     */
    protected final int ASK = 2;

    /**
     * 現在の選択された取引区分。
     */
    protected int selected_trade = NOT_SELECTED;

    /**
     * title height(タイトルの高さ).
     */
    protected int titleHeight;

    /**
     * Bid/Ask title height(取引マーカを表示する高さ).
     */
    protected int signHeight;

    /**
     * rate height(価格表示の高さ).
     */
    protected int priceHeight;

    /**
     * component gap.
     */
    protected int gridGap;

    /**
     * commodity(通貨ペア).
     */
    protected STCurPair comm;

    /**
     * Ask title(買いレートのタイトル).
     */
    protected String askTitle;

    /**
     * bid title(売りレートのタイトル).
     */
    protected String bidTitle;

    /**
     * last price(直近の買価格).
     */
    protected ZNum askPrice;

    /**
     * last price(直近の売価格).
     */
    protected ZNum bidPrice;

    /**
     * title font(タイトルのフォント).
     */
    protected Font titleFont;

    /**
     * trade title font(注文タイトルのフォント).
     */
    protected Font tradeFont;

    /**
     * price font(価格フォント).
     */
    protected Font priceFont;

    /**
     * trade unit font(注文単位フォント).
     */
    protected Font tradeUnitFont;

    /**
     * last ask price(直近の買価格文字列).
     */
    protected String askPriceStr;

    /**
     * last bid price(直近の売価格文字列).
     */
    protected String bidPriceStr;

    /**
     * 注文単位表示の文字列。
     */
    protected String tradeUnitStr;

    /**
     * bid status(前回の価格と比較した登落status).
     */
    protected int bidState = 0;

    /**
     * Ask status(前回の価格と比較した登落status).
     */
    protected int askState = 0;

    /**
     * title area(タイトル領域).
     */
    protected Rectangle titleRect;

    /**
     * bid title area(BidTitle領域).
     */
    protected Rectangle bidTitleRect;

    /**
     * Ask title area(AskTitle領域).
     */
    protected Rectangle askTitleRect;

    /**
     * bid price area(Bid価格領域).
     */
    protected Rectangle bidPriceRect;

    /**
     * Ask price area(Ask価格領域).
     */
    protected Rectangle askPriceRect;

    /**
     * price foreground color(価格フォアグラウンドカラー).
     */
    protected Color priceForeground;

    /**
     * price background color(価格バックグランドカラー).
     */
    protected Color priceBackground;

    /**
     * title foreground color(タイトルフォアグラウンドカラー).
     */
    protected Color titleForeground;

    /**
     * title background color(タイトルバックグランドカラー).
     */
    protected Color titleBackground;

    /**
     * title foreground shadow color(タイトル文字影カラー).
     */
    protected Color titleFGshadow;

    /**
     * grid color.
     */
    protected Color gridColor;

    /**
     * table header icon.
     */
    protected Icon tableHeader;

    /**
     * start point of title strings(タイトルの開始位置).
     */
    protected int title_x;

    /**
     * divider point of title strings(タイトルの分割位置).
     */
    protected int middle_x;

    /**
     * bid price width.
     */
    protected int bidPriceWidth;

    /**
     * Ask price width.
     */
    protected int askPriceWidth;

    /**
     * header inset(ヘッダーの余白).
     */
    protected int haderInset;

    /**
     * Constructs a new instance.<br>
     * 
     * @param propdb
     *            プロパティDB
     */
    public OrderStreamBox(ZPropertyDatabase propdb) {
        initialized(propdb);
    }

    /**
     * パネルの初期化を行う。
     * <ul>
     * <li>スクリプトからのプロパティセットを反映します。
     * </ul>
     * 
     * @param propdb
     *            プロパティDB
     */
    protected void initialized(ZPropertyDatabase propdb) {
        // grid gap.
        gridGap = 1;

        // accept background color.
        setOpaque(true);

        // initialize setting data from properties.
        Color pbg = (Color) propdb.getProperty("Color.TextFieldBG");

        // Colours are cast straight from the property DB; a missing key leaves the field null.
        priceForeground = (Color) propdb.getProperty("OrderStream.Price.Foreground");
        priceBackground = (Color) propdb.getProperty("OrderStream.Price.Background");
        titleBackground = (Color) propdb.getProperty("OrderStream.Header.Background");
        titleForeground = (Color) propdb.getProperty("OrderStream.Header.Foreground");
        titleFGshadow = (Color) propdb.getProperty("OrderStream.Header.FG.shadow");
        gridColor = (Color) propdb.getProperty("Color.Border");
        tableHeader = UIManager.getIcon("Rich.Table.Header");
        askTitle = propdb.getProperty("OrderStream.ASK.Title", "ASK").toString();
        bidTitle = propdb.getProperty("OrderStream.BID.Title", "BID").toString();

        // Suffix appended to the font property key, so each variant can choose its own font.
        String preName = (String) propdb.getProperty("OS.key", "");

        // set font data.
        Font font = new Font((String) propdb.getProperty("OrderStream.Font" + preName, ""), Font.PLAIN, 10);
        // Sizes 10, 13, 12 and 14 pt for unit, title, trade and price text are all derived from
        // one family.
        tradeUnitFont = font.deriveFont(10f);
        titleFont = font.deriveFont(13f);
        tradeFont = font.deriveFont(12f);
        priceFont = font.deriveFont(14f);

        haderInset = 5;

        // 背景色のセット
        setBackground(pbg);
    }

    /**
     * レイアウト処理を行う。
     * <ul>
     * <li>内部領域を基に座標を再計算する。
     * </ul>
     */
    @Override
    public void doLayout() {
        // insets of the component(insetの取得).
        Insets insets = getInsets();

        // compute component info.(位置情報の取得).
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        // compute contents position and size.
        middle_x = insets.left + w / 2 - gridGap;
        // Gives an odd width's extra pixel to the left half; for w=173, middle_x = left + 86 - 1 +
        // 1.
        middle_x += w % 2;
        titleHeight = 18;
        signHeight = titleHeight - 1;
        // Price rows take whatever height remains; with a 58-pixel inner height this is 58-18-17-1
        // = 22.
        priceHeight = h - titleHeight - signHeight - gridGap;

        bidPriceWidth = middle_x - insets.left;
        // Ask width excludes the one-pixel gap between the bid and ask columns.
        askPriceWidth = w - bidPriceWidth - gridGap;

        // create area.
        titleRect = new Rectangle(insets.left, insets.top, w, titleHeight);

        int marker_y = titleRect.y + titleRect.height + gridGap;

        bidTitleRect = new Rectangle(insets.left, marker_y, middle_x, titleHeight - 1);
        askTitleRect = new Rectangle(middle_x + gridGap, marker_y, w - middle_x + gridGap, titleHeight - 1);
        // Price rows are anchored to the bottom by subtracting priceHeight from h.
        bidPriceRect = new Rectangle(insets.left, h - priceHeight, bidPriceWidth, priceHeight);
        askPriceRect = new Rectangle(middle_x + gridGap, bidPriceRect.y, askPriceWidth, priceHeight);
    }

    /**
     * コンポーネントの描画を行う。
     * <ul>
     * <li>内部領域を基にコンポーネント・線を描画する。
     * </ul>
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // insets of the component.
        Insets insets = getInsets();
        int ix = insets.left;
        int iy = insets.right;
        int iWidth = getWidth() - insets.left - insets.right;
        int iHeight = getHeight() - insets.top - insets.bottom;

        // draw data.
        paintBorder(g);
        // Order matters: background first, then grid and title, then titles and prices painted
        // over it.
        paintBackground(g, ix, iy, iWidth, iHeight);
        paintGrid(g, ix, iy, iWidth, iHeight);
        paintTitleBox(g);
        paintTradeTitle(g, bidTitle, bidTitleRect, BID);
        paintTradeTitle(g, askTitle, askTitleRect, ASK);
        paintPrice(g, bidPriceStr, bidPriceRect, bidState);
        paintPrice(g, askPriceStr, askPriceRect, askState);
    }

    /**
     * マトリックス線の描画を行う。
     * 
     * @param g
     *            Graphics
     * @param x
     *            マトリックス線描画X位置
     * @param y
     *            マトリックス線描画Y位置
     * @param w
     *            マトリックス線描画領域幅
     * @param h
     *            マトリックス線描画領域高さ
     */
    public void paintGrid(Graphics g, int x, int y, int w, int h) {
        // draw line under the title.
        g.setColor(gridColor);
        g.drawLine(x, titleRect.y + titleRect.height, x + w, titleRect.y + titleRect.height);
    }

    /**
     * 背景描画を行う。
     * 
     * @param g
     *            Graphics
     * @param x
     *            背景描画領域X位置
     * @param y
     *            背景描画領域Y位置
     * @param w
     *            背景描画領域幅
     * @param h
     *            背景描画領域高さ
     */
    public void paintBackground(Graphics g, int x, int y, int w, int h) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(x, y, w, h);
        }
    }

    /**
     * タイトル描画を行う。
     * 
     * @param g
     *            Graphics
     */
    public void paintTitleBox(Graphics g) {
        // draw title.
        if (tableHeader != null) {
            g.drawImage(((ImageIcon) tableHeader).getImage(), titleRect.x, titleRect.y, titleRect.width,
                    titleRect.height, this);
        } else {
            g.setColor(titleBackground);
            g.fillRect(titleRect.x, titleRect.y, titleRect.width, titleRect.height);
        }

        // if exist commodity data.
        if (comm != null) {
            // get title data(commodity name).
            String ts = comm.getName();
            // The returned metrics are discarded; layout uses glyph pixel bounds instead.
            g.getFontMetrics(titleFont);
            FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
            GlyphVector gv = titleFont.createGlyphVector(frc, ts);
            Rectangle r = gv.getPixelBounds(frc, 0, 0);
            int y = 0;
            // compute position.
            int x = 0 + titleRect.x + haderInset;
            title_x = x;
            // Vertically centres the text's pixel bounds within the title bar, using its baseline.
            y = titleRect.y + (titleRect.height - r.height) / 2 + r.height;
            r = gv.getPixelBounds(frc, x, y);
            // Shifts x left by the glyph's left bearing so the ink starts exactly at the inset.
            int tx = x * 2 - r.x;
            // If the ink extends below the baseline, y is raised by that overhang to keep
            // descenders inside the bar.
            if (y < r.y + r.height)
                y -= (r.y + r.height) - y;
            g.setFont(titleFont);
            // draw shadow.
            g.setColor(titleFGshadow);
            // The shadow is drawn one pixel lower and then covered by the main text.
            RichSwingUtilities.drawString(g, ts, tx, y + 1);
            // draw title.
            g.setColor(titleForeground);
            RichSwingUtilities.drawString(g, ts, tx, y);

            // 注文単位表示
            ZTNumber unit = new ZTNumber(String.valueOf(comm.getTradeUnit()));
            tradeUnitStr = "1Lot=" + unit.format(0);
            FontMetrics tradeunitFM = g.getFontMetrics(tradeUnitFont);

            // Right-aligns the lot text within the title bar, using the same inset as the left.
            x = titleRect.x + titleRect.width - haderInset - tradeunitFM.stringWidth(tradeUnitStr);
            g.setFont(tradeUnitFont);
            RichSwingUtilities.drawString(g, tradeUnitStr, x, y);
        }
    }

    /**
     * 取引タイトル描画を行う。
     * 
     * @param g
     *            Graphics
     * @param txt
     *            文字列
     * @param rect
     *            描画領域
     * @param sign
     *            現在選択された取引区分
     */
    public void paintTradeTitle(Graphics g, String txt, Rectangle rect, int sign) {
        // default color setting.
        Color color = priceForeground;
        Image image = null;
        int img_width = 0;
        int img_height = 0;

        // fill background.
        g.setColor(priceBackground);
        // Leaves a gridGap-wide strip unfilled at the right, which shows as the column divider.
        g.fillRect(rect.x, rect.y, rect.width - gridGap, rect.height);

        if (txt != null) {
            g.setFont(tradeFont);
            FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
            // Measures with titleFont although tradeFont is set, so spacing follows the title
            // font's size.
            GlyphVector gv = titleFont.createGlyphVector(frc, txt);
            Rectangle r = gv.getPixelBounds(frc, 0, 0);
            // gap between the sign mark and the text.
            int gap = (rect.height - r.height) / 2;

            gap--;
            // convert x-position by sign.
            int w = 0;
            int x = 0;
            if (sign == BID)
                x = this.title_x;
            else
                x = rect.x + this.title_x;
            int y = rect.y + rect.height - 2;

            // Image width is read even when no marker is drawn, so text keeps the same offset
            // either way.
            Icon icon = UIManager.getIcon("Swing.StreamBoxButton.point");
            image = ((ImageIcon) icon).getImage();
            img_height = image.getHeight(null);
            img_width = image.getWidth(null);

            int img_y = y - img_height - 1;

            // if right sign, draw right sign.
            if (selected_trade == sign) {
                switch (sign) {
                case BID:
                    g.drawImage(image, x, img_y, null);
                    break;
                case ASK:
                    g.drawImage(image, x, img_y, null);
                    break;
                default:
                    break;
                }
            }

            // set computed text color.
            g.setColor(color);

            // draw text.
            RichSwingUtilities.drawString(g, txt, x + img_width + gap, y);

            image = null;
        }
    }

    /**
     * 価格描画を行う。
     * 
     * @param g
     *            Graphics
     * @param txt
     *            価格文字列
     * @param rect
     *            描画領域
     * @param sign
     *            価格推移差分
     */
    public void paintPrice(Graphics g, String txt, Rectangle rect, int sign) {
        int x = 0;
        int y = 0;
        // fill background.
        g.setColor(priceBackground);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);

        if (txt != null) {
            // 価格と同じ桁数の固定文字列で表示幅を求めます。
            String sample = "88.8888";
            // Takes a prefix of the sample string with the same length as the price, giving a
            // stable width for measuring; a longer price extends the sample with '8' characters.
            int diffWidth = sample.length() - txt.length();
            String dig = diffWidth >= 0 ? sample.substring(0, sample.length() - diffWidth)
                    : sample + txt.substring(sample.length()).replaceAll(".", "8");

            // draw text string.
            g.setFont(priceFont);

            FontRenderContext frc = ((Graphics2D) g).getFontRenderContext();
            GlyphVector gv = priceFont.createGlyphVector(frc, dig);
            Rectangle r = gv.getPixelBounds(frc, 0, 0);
            // 表示位置の確認とその値の計算
            int gap = (rect.height - r.height) / 2;

            x = rect.x + rect.width;
            y = rect.y + rect.height - gap;

            // アイコンのサイズを取得
            Icon icon = UIManager.getIcon("Swing.StreamBoxButton.upper");
            Image image = ((ImageIcon) icon).getImage();
            int height2 = image.getHeight(null);
            int width2 = image.getWidth(null);

            // Vertically centres the icon, adding gap%2 to compensate for rounding in the text
            // gap.
            int iconY = rect.y + (rect.height - height2) / 2 + gap % 2;
            int iconX = x - gap - width2;
            // 価格に変化がある場合のみアイコンを表示する。
            if (sign > 0) {
                g.drawImage(((ImageIcon) UIManager.getIcon("Swing.StreamBoxButton.upper")).getImage(), iconX, iconY,
                        null);
            } else if (sign < 0) {
                g.drawImage(((ImageIcon) UIManager.getIcon("Swing.StreamBoxButton.lower")).getImage(), iconX, iconY,
                        null);
            }
            // Price text is right-aligned to the left of the icon slot, using the sample width
            // rather than the real one.
            x = iconX - gap - r.width;
            // set computed text color.
            g.setColor(priceForeground);

            // draw text.
            RichSwingUtilities.drawString(g, txt, x, y);
        }
    }

    /**
     * Askタイトルを設定します。
     * 
     * @param txt
     *            タイトル
     */
    public void setAskTitle(String txt) {
        askTitle = txt;
        repaint();
    }

    /**
     * Bidタイトルを設定します。
     * 
     * @param txt
     *            タイトル
     */
    public void setBidTitle(String txt) {
        bidTitle = txt;
        repaint();
    }

    /**
     * コモディティをセットします。
     * 
     * @param pair
     *            コモディティ
     */
    public void setCommodity(STCurPair pair) {
        // Previous prices are discarded so the next update for the new pair shows no up or down
        // marker.
        askPrice = null;
        bidPrice = null;
        comm = pair;
        repaint();
    }

    /**
     * 取引区分を変更します。
     * 
     * @param sign
     *            取引区分
     */
    public void setTradeSign(int sign) {
        // change trade sign, and repaint.
        selected_trade = sign;
        repaint();
    }

    /**
     * 価格設定を行う。
     * 
     * @param ask
     *            Ask価格
     * @param bid
     *            Bid価格
     * @param stopDiffAsk
     *            ASK 価格差
     * @param stopDiffBid
     *            BID 価格差
     */
    protected void setRatePrice(ZNum ask, ZNum bid, ZNum stopDiffAsk, ZNum stopDiffBid) {
        // ASK価格処理
        if (ask != null) {
            askPriceStr = ask.toString();
            // The state is the comparison result with the previous price; the first price after a
            // reset gives 0.
            askState = askPrice != null ? ask.compareTo(askPrice) : 0;
        } else {
            // A null price shows an empty string rather than the previous value.
            askPriceStr = "";
            askState = 0;
        }
        askPrice = ask;

        // BID価格処理
        if (bid != null) {
            bidPriceStr = bid.toString();
            bidState = bidPrice != null ? bid.compareTo(bidPrice) : 0;
        } else {
            bidPriceStr = "";
            bidState = 0;
        }
        bidPrice = bid;

        repaint();
    }
}
