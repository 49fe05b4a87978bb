/*
 * Shows account figures as a grid of header and value label pairs, with HORIZONRAL_COUNT pairs on
 * each row. The constructor builds one pair per column definition under "AccountReference" and
 * sets row heights, borders and alternating backgrounds. It then registers the panel as an account
 * listener and blanks every value. accountChanged picks each column's value by data code and
 * passes it to setMoneys on the event dispatch thread. setMoneys formats the values and raises the
 * width that doLayout uses to size the labels; dispose unregisters the panel and clears it.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichLabel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class WarrantyAccountReference extends JPanel implements BasicKaikeiCenter.AccountListener{
    /**
     * Minimum pixel width for a header label when the panel is too narrow to fit full value
     * widths.
     */
    private static final int minOneCharWidth = 20;
    /**
     * Pairs per row, read by both setValueBorder and doLayout; a value below 2 stops the first
     * value label in a row from getting its right-hand line.
     */
    private static int HORIZONRAL_COUNT = 2;

    /** toolKit */
    private final F1RichToolKit toolKit;

    /** CompoFactory */
    private final BasicCompoFactory cf;

    /** DB */
    private final BasicKaikeiCenter db;

    /** TableManager */
    private final TableManager tableManager;

    /** Table 表現に由来するもの */
    private HashMap<String, JComponent> headerMap = new HashMap<String, JComponent>(); // ヘッダラベルのマップ
    /**
     * Keyed by column code like headerMap; setMoneys writes the text and doLayout places the
     * labels.
     */
    private HashMap<String, JLabel> valueMap = new HashMap<String, JLabel>(); // 値ラベル
    /**
     * Starts at 0 and is only ever set together with maxValueWidth, to the same value, in
     * updateMoneyLabelSize.
     */
    private int maxHeaderWidth; // ヘッダのMAXwidth
    private int maxValueWidth; // 値のMAXwidth
    /**
     * Font height plus twice the header margin; resetFont recomputes it.
     */
    private int rowHeight = 0; // １行あたりの高さ
    /**
     * Fixed at 0, so the gap terms in doLayout add nothing.
     */
    private final int hgap; // 横のギャップ
    private final int vgap; // 縦のギャップ
    private final TableColumnInfo[] columnInfos; // 資金管理情報のカラム定義
    private int columnCount = 0; // カラム数
    /**
     * Set by setValueBorder as the number of grid rows; getPreferredSize multiplies it by
     * rowHeight.
     */
    private int rowCount = 0; // 行数
    private Color borderColor;
    private Font defaultFont;

    /**
     * コンストラクタ
     */
    public WarrantyAccountReference(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
        this.cf = toolKit.getCompoFactory();
        this.tableManager = toolKit.getTableManager();
        // The order of these definitions fixes grid position, filling each row left to right and
        // then moving down.
        this.columnInfos = tableManager.getColumnInfos("AccountReference"); // 資金管理情報のカラム定義
        this.hgap = 0;
        this.vgap = this.hgap;
        columnCount = columnInfos.length;

        /** ボーダーカラー定義 */
        borderColor = cf.getColor("borderColor");

        setLayout(null);
        setBackground(tableManager.getColor("colorEmptyBackground"));
        setBorder(BorderFactory.createLineBorder(borderColor));

        // If two columns share a code, the later put replaces the earlier labels in both maps.
        for(int pos = 0; pos < columnCount; pos++) {
            String code = columnInfos[pos].getCode();
            headerMap.put(code, createHeader(columnInfos[pos].getTitle()));
            valueMap.put(code, createValueLabel());
        }

        // 行の高さを求め、値のボーダーを作成
        defaultFont = tableManager.getDefaultFont("fontCell");
        this.rowHeight = this.getFontMetrics(defaultFont).getHeight()
                       + (tableManager.getHeaderHeightMargin() * 2);

        setValueBorder();

        // Header/Value ラベルを貼り付け
        for(int pos = 0; pos < columnCount; pos++) {
            String code = columnInfos[pos].getCode();
            add(headerMap.get(code));
            add(valueMap.get(code));
        }

        // DB の参照と、AccountListenerの登録
        this.db = toolKit.getKaikeiCenter();
        // Registration keeps this panel referenced by the account center until dispose removes it.
        this.db.addAccountListener(this);

        // すべてのラベルを空の値でセットする
        setMoneys(new HashMap<String, ZNum>());
    }

    /**
     * setFontされた時の処理
     */
    public void resetFont() {
        // Takes the current "fontCell" font; doLayout applies defaultFont to every label on the
        // layout that revalidate schedules.
        defaultFont = tableManager.getFont("fontCell");
        this.rowHeight = this.getFontMetrics(defaultFont).getHeight()
                       + (tableManager.getHeaderHeightMargin() * 2);
        revalidate();
        repaint();
    }

    /**
     * ヘッダーラベルを作成する
     * @param title String タイトル文字列
     * @return JLabel ヘッダーラベル
     */
    private JComponent createHeader(String title) {
        RichLabel label = cf.createTableHeaderLabel(title, 5);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        // Draws a one-pixel bottom and right line, separating the header from its value and from
        // the row below.
        label.setBorder(new MatteBorder(0, 0, 1, 1, borderColor));

        label.setBackgroundIcon(UIManager.getIcon("Rich.Account.Header.background"));
        label.setBackground(tableManager.getColor("colorHeaderBGstart"));
        label.setForeground(tableManager.getColor("colorHeaderForegroundWarranty"));
        label.setShadowForeground(tableManager.getColor("colorHeaderForegroundWarrantyShadow"));
        return label;
    }

    /**
     * 値ラベルを作成する
     * @return JLabel 値ラベル
     */
    private JLabel createValueLabel() {
        // Starts with no text; setMoneys fills it in.
        JLabel label = cf.createJLabel(null);
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setBackground(tableManager.getColor("colorCellEvenBackground"));
        label.setForeground(tableManager.getColor("colorCellForeground"));
        return label;
    }

    /**
     * 値ラベルのボーダーと背景色を設定する
     */
    private void setValueBorder() {
        // 行数の計算
        if(columnCount >= HORIZONRAL_COUNT) {
            // Rounds up: 5 columns at 2 per row give 2 rows, and the remainder of 1 makes it 3.
            this.rowCount = columnCount / HORIZONRAL_COUNT;
            if(columnCount % HORIZONRAL_COUNT > 0) {
                rowCount++;
            }
        } else {
            // Fewer columns than one row holds, including none, still count as a single row.
            this.rowCount = 1;
        }

        int pos = 0;
        Color bgcolor = tableManager.getColor("colorCellEvenBackground");

        for(int y = 0; y < this.rowCount; y++) {
            // ここで行毎に背景色の設定も行う
            Color rowBG = null;
            // y starts at 0, so the first row takes the odd background and the rows then
            // alternate.
            if(y % 2 == 1) {
                rowBG = tableManager.getColor("colorCellEvenBackground");
            } else {
                rowBG = tableManager.getColor("colorCellOddBackground");
            }

            for(int x = 0; x < HORIZONRAL_COUNT; x++) {
                // Stops filling a partial last row once every column has been placed.
                if(columnCount <= pos) break;

                int topLineWdth = 0;
                int leftLine = 1;
                // This width becomes the bottom edge of the value border. It is drawn for the last
                // HORIZONRAL_COUNT positions: with 5 columns, positions 3 and 4 get it, so the
                // row-1 cell above the empty slot is closed off too.
                if((columnCount - (pos+1)) < HORIZONRAL_COUNT) {
                    topLineWdth = 1;
                }
                // leftLine becomes the right edge, drawn only after the first pair of a row to
                // divide it from the next header.
                if(HORIZONRAL_COUNT < 2 || x != 0) leftLine = 0;

                String code = columnInfos[pos].getCode();
                // The inner empty border pads 5 pixels on the right, so right-aligned text stays
                // clear of the line.
                valueMap.get(code).setBorder(BorderFactory.createCompoundBorder(
                                new MatteBorder(0, 0, topLineWdth, leftLine, borderColor),
                                BorderFactory.createEmptyBorder(0, 0, 0, 5)));
                // ここで背景色の設定を行う
                valueMap.get(code).setBackground(rowBG);
                pos++;
            }
        }
    }

    /**
     * クリアを行う
     */
    public void clear() {
        // Passes an empty map, so every formatted value label gets null text; OISHO labels keep
        // their text because a null source is skipped there.
        setMoneys(new HashMap<String, ZNum>());
        revalidate();
        repaint();
    }

    /*
    (非 Javadoc)
    @see java.awt.Container#doLayout()
     */
    public void doLayout(){
        super.doLayout();
        // Each pair contributes two labels, so a row of 2 pairs has 4 labels.
        int hcount = HORIZONRAL_COUNT * 2; // ヘッダと値を合わせた横方向のラベル数
        int gap = hgap * ( hcount - 1);
        Insets insets = this.getInsets();
        // Usable width inside the panel's border insets.
        int sumWidth = this.getWidth() - (insets.left + insets.right);
        int width = sumWidth - gap;

        int labelWidth;
        int labelMod = 0; // 余りRemnant;
        int totalHeaderWidth = maxHeaderWidth * HORIZONRAL_COUNT;
        int totalValueWidth = maxValueWidth * HORIZONRAL_COUNT;

        // Four width cases, from widest to narrowest. Example: width 431 with both max widths at
        // 80 gives totals of 160 + 160 = 320. The margin is 111 and surplus is -4, so the label
        // width is 80 + 111/4 = 107.
        if(width > (totalHeaderWidth + totalValueWidth)) {
            // 余っているときは余裕をもって → 拡張
            int margin = width - (totalHeaderWidth + totalValueWidth);
            // When the header total exceeds the value total by more than hcount, that excess is
            // taken out of the margin before sharing it.
            int surplus = totalHeaderWidth - totalValueWidth - hcount;
            if(surplus > 0) {
                margin -= Math.min(margin, surplus);
            }
            labelWidth = maxHeaderWidth + (margin / hcount);
        } else if(width > (totalValueWidth + minOneCharWidth * HORIZONRAL_COUNT)) {
            // 値の大きさいっぱいは取れるとき
            labelWidth = (width - totalValueWidth) / HORIZONRAL_COUNT;
        } else if(width > (minOneCharWidth * hcount)) {
            // Example: width 100 is above 80, so headers get 20 and values (100-40)/2 = 30.
            labelWidth = minOneCharWidth;
        } else {
            // Example: width 60 gives headers 15 and values (60-30)/2 = 15.
            labelWidth = width / hcount;
        }
        // Value labels split whatever the headers leave.
        int valueWidth = (width - (labelWidth * HORIZONRAL_COUNT)) / HORIZONRAL_COUNT;
        int y = insets.top;
        for(int pos = 0; pos < columnCount;) {
            int x = insets.left;
            int ysize = rowHeight;
            int remainder = sumWidth;
            // 幅が 0 の時の 0 割を避ける
            int unitWidth = HORIZONRAL_COUNT * (labelWidth + valueWidth);
            // Pixels lost to integer division go one each to value labels from the left;
            // recomputed per row, so every row lines up. At width 431 with labels 107 and values
            // 108, the unit is 430 and the first value label gets 109.
            labelMod = (unitWidth > 0) ? width % unitWidth : 0;
            for(int i = 0; i < HORIZONRAL_COUNT; i++){
                // On a partial last row the remaining slots are skipped, leaving that area empty.
                if (pos >= columnCount) continue;
                String code = columnInfos[pos].getCode();
                if(headerMap.get(code) != null) {
                    headerMap.get(code).setFont(defaultFont);
                    headerMap.get(code).setBounds(x, y, labelWidth, ysize);
                    x += labelWidth + hgap;
                    remainder -= labelWidth + hgap;
                }

                int mywidth = valueWidth;
                if(labelMod > 0) {
                    mywidth++;
                    labelMod--;
                }

                if(valueMap.get(code) != null) {
                    valueMap.get(code).setFont(defaultFont);
                    valueMap.get(code).setBounds(x, y, mywidth, ysize);
                    x += mywidth + hgap;
                    remainder -= mywidth + hgap;
                }
                pos++;
            }
            // Rows sit directly below one another since vgap is 0.
            y += ysize + vgap;
        }
    }

    /**
     * 値ラベルの大きさを再計算する
     * valueMap にあるラベルの値の最大サイズを求める
     */
    private void updateMoneyLabelSize() {
        // Finds the widest preferred size among all value labels with their current text.
        int keywidth = 0;
        Iterator it = valueMap.keySet().iterator();

        while(it.hasNext()) {
            String key = (String)it.next();
            if(valueMap.get(key) != null) {
                Dimension desiredSize = valueMap.get(key).getPreferredSize();
                keywidth = (desiredSize.width > keywidth) ? desiredSize.width : keywidth;
            }
        }
        // Widths only grow: shorter later values never narrow the columns, and headers are matched
        // to the widest value.
        if(maxValueWidth < keywidth) {
            // 値が大きなものは、ヘッダも揃える
            maxValueWidth = keywidth;
            maxHeaderWidth = keywidth;
        }
    }

    /*
    (非 Javadoc)
    @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        Insets insets = this.getInsets();

        // プロパティからデフォルトの幅を取得
        int width = (Integer)toolKit.getPropertyDB().getProperty("AccountReference.def.width", Integer.valueOf(433));
        // Only the top inset is added to the height of the rows.
        int height = rowHeight * rowCount + insets.top;
        return new Dimension(width,height);
    }

    /*
    (非 Javadoc)
    @see jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.AccountListener#accountChanged(jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.KaikeiResult)
     */
    public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
        final STCustomerAccountInfo stAccountInfoAll = result.getAccountInfo();

        // A result without account info leaves the labels showing their previous values.
        if(stAccountInfoAll != null) {
            // Only columns with a non-empty data code are copied; any other column finds no entry
            // and is blanked by setMoneys.
            final HashMap stAccountInfo = new HashMap();
            TableColumnInfo[] cis = columnInfos;
            for(TableColumnInfo ci : cis){
                String code = ci.getDataCode();
                if(code!=null && code.length()>0)
                    stAccountInfo.put(code, stAccountInfoAll.get(code));
            }

            // すべてのラベルに AccountInfoに基づき値を設定
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    setMoneys(stAccountInfo);
                    revalidate();
                    repaint();
                }
            });
        }
    }

    /**
     * ラベルに金額を設定する
     * @param stAccountInfo 設定値
     */
    protected void setMoneys(HashMap<String, ZNum> stAccountInfo) {
        for(int pos = 0; pos < columnCount; pos++) {
            TableColumnInfo ci = columnInfos[pos];
            boolean yen = false;   // 数値を金額書式で表示するかどうか
            boolean color = false; // 数値からColorを決める時に使用
            boolean oisho = false; // 追証情報表示かどうか
            // The format type picks the display: YEN formats the amount, SYEN formats and colours
            // by sign, OISHO shows status text, and anything else shows toString.
            String fmt = ci.getFormatType();
            String dataCode = ci.getDataCode();
            if (fmt != null) {
                if ("YEN".equals(fmt)) {
                    yen = true;
                }
                if ("OISHO".equals(fmt)) {
                    oisho = true;
                }
                if ("SYEN".equals(fmt)) {
                    yen = true;
                    color = true;
                }
            }

            if (!oisho) {
                // 金額の格納
                setNumberToJLabel(valueMap.get(ci.getCode()),
                        stAccountInfo.get(dataCode), yen, color);
            } else {
                // 追証情報のセット
                setOishoTextToJLabel(valueMap.get(ci.getCode()), stAccountInfo
                        .get(dataCode));
            }
        }

        // Recomputed after every text change so the next doLayout sees the new widths.
        updateMoneyLabelSize();
    }

    /**
     * 追証ステータスを文字列でJLabelに設定する
     * @param target JLabel 値設定される対象
     * @param source ZNum 設定値Obj
     */
    private void setOishoTextToJLabel(JLabel target, ZNum source) {
        // The status value indexes this array, so only 0 to 2 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        final String[] OISHO_TEXT = new String[] {"通常", "\u7f6e\u3044\u713c\u914e", "強制決済中"};

        // A missing value leaves the label's existing text unchanged.
        if(target != null && source != null) {
            target.setText(OISHO_TEXT[source.intValue()]);
        }
    }

    /**
     * JLabelに値を設定する
     * @param target JLabel 設定対象
     * @param source 設定元
     * @param yen true: 金額書式で整形してセットする / false: そのまま文字列をセットする
     * @param isACCR true であれば、正負(+/-)などで色指定も行う / false であれば、ノーマル表示を行う
     */
    private void setNumberToJLabel(JLabel target, Object source, boolean yen, boolean isACCR) {
        if(target != null) {
            String data = null;
            if(source != null) {
                // Amounts go through ZNum.format(0); every other value uses its toString.
                if(yen)
                    data = ((ZNum)source).format(0).toString();
                else
                    data = source.toString();

                if(isACCR) {
                    // Sign colouring casts the value to ZTNumber, so SYEN columns must carry
                    // ZTNumber values or a ClassCastException follows.
                    ZTNumber val = (ZTNumber)source;
                    Color col = tableManager.getColor("colorZeroForeground");
                    // Above zero takes the plus colour, below zero the minus colour, and exactly
                    // zero keeps the zero colour.
                    int result = val.compareTo(new ZTNumber("0"));
                    if(result > 0) {
                        col = tableManager.getColor("colorPlusForeground");
                    }
                    if(result < 0) {
                        col = tableManager.getColor("colorMinusForeground");
                    }
                    // A missing colour leaves the current foreground in place.
                    if(col != null) target.setForeground(col);
                }
            }
            // A null source sets null text, but the foreground chosen for an earlier value stays.
            target.setText(data);
        }
    }

    /**
     * リスナー登録の解除とクリアを行う
     */
    public void dispose() {
        // Removing the listener first stops new account events from arriving before the labels are
        // blanked.
        db.removeAccountListener(this);
        clear();
    }
}
