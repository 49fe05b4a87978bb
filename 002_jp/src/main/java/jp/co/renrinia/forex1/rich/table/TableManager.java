/*
 * Loads two kinds of table settings and hands them to the table sets it creates. The first kind is
 * per-table column definitions and options, read from an XML stream by build. The second is shared
 * colors, fonts, margins and sort icons, read by buildProperty from a property database and a
 * design master. The factory methods look up these settings by tag and build table sets, and the
 * search-backed models they create are kept in cmdLetterSetList so that every command letter this
 * listener receives is passed on to them. Table sets are also kept in tableSetList so setFontSize
 * can rescale the shared fonts and tell each set to refresh. build, buildProperty and setToolKit
 * must run before the factories, setFontSize or getColumnBold are used.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rate.RateTableSet;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.TodayLotSumPanel;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Receives command letters only to relay them; it handles no letter itself and passes each one to
 * the models held in cmdLetterSetList.
 */
public class TableManager implements CommandLetterListener {

    /**
     * Set through setToolKit and read by every factory method for its web communication manager
     * and property database. buildProperty takes its own toolkit argument and does not store it
     * here.
     */
    private F1RichToolKit toolKit;
    /**
     * Given to the constructor and handed unchanged to every search model this class creates.
     */
    private CommandPost cmdPost;

    /**
     * Table tags. build uses the XML record names as keys, and createZTableSet matches against
     * these values to choose a table-set subclass, so a constant and its record name must be
     * spelled the same.
     */
    public static final String POSITION = "Position";
    public static final String SPEEDPOSITION = "SpeedPosition";
    public static final String SPEEDCURRENCYPAIR = "SpeedCurrencyPair";
    public static final String RATE = "Rate";
    public static final String RATE2 = "Rate2";
    public static final String VOLATILITY = "Volatility";
    public static final String VOLATILITYSTRENGTH = "VolatilityStrength";
    public static final String VOLATILITYCURPAIR = "VolatilityCurPair";
    public static final String ORDER = "Order";
    public static final String CLOSEPOSITION = "ClosePosition";
    public static final String INTENSIVECLOSEPOSITION = "IntensiveClosePosition";
    public static final String INTENSIVECLOSEPOSITIONCONFIRM = "IntensiveClosePositionConfirm";
    public static final String PACKAGECLOSEPOSITION = "PackageClosePosition";
    public static final String PACKAGECLOSEPOSITIONCONFIRM = "PackageClosePositionConfirm";
    public static final String CLOSEALL = "CloseAll";
    public static final String ORDERCONFIG = "OrderConfig";
    public static final String SPEEDORDERTWOCONFIG = "SpeedOrderTwoConfig";
    public static final String ORDERCANCEL = "OrderCancel";
    public static final String WARRANTY = "Warranty";
    public static final String COMMENTLIST = "CommentList";
    public static final String ALERTLIST = "AlertList";
    public static final String DEALCONDITION = "DealConditionList";
    public static final String TARGETMAIL = "TargetMail";
    public static final String NEWSLIST = "NewsList";
    public static final String REUTERSNEWSLIST = "ReutersNewsList";
    public static final String REUTERSNEWSCATEGORY = "ReutersNewsCategory";
    public static final String MANAGEMENTCALENDAR = "ManagementCalendar";
    public static final String OUTMONEYLIST = "OutMoneyList";
    public static final String AGREEMENTHISTORY = "AgreementHistory";
    public static final String ORDERHISTORY = "OrderHistory";
    public static final String ORDERCHANGEHISTORY = "OrderChangeHistory";
    public static final String MONEYINOUTHISTORY = "MoneyInOutHistory";
    public static final String SWAPTRANSFERHISTORY = "SwapTransferHistory";
    public static final String MONEYSUMMARY = "MoneySummary";
    public static final String ACCOUNTREFERENCE = "AccountReference";
    public static final String SPEEDWARRANTY = "SpeedWarranty";
    public static final String SPEED2WARRANTY = "Speed2Warranty";
    public static final String SPEEDWARRANTYMINI = "SpeedWarrantyMini";
    public static final String SPEEDREFERENCE = "SpeedReference";
    public static final String SPEEDCURRENCYREFERENCE = "SpeedCurrencyReference";
    public static final String SPEED2CURRENCYREFERENCE = "Speed2CurrencyReference";
    public static final String SWAPTRANSFER = "SwapTransfer";
    public static final String SWAPTRANSFERCONFIRM = "SwapTransferConfirm";
    public static final String TODAYAGREEMENTHISTORY = "TodayAgreementHistory";
    public static final String POSITIONTABLE = "PositionTable";
    public static final String POSORDERTABLE = "PosOrderTable";
    public static final String ORDERTABLE = "OrderTable";

    /**
     * Column definitions keyed by record name, filled by build. A value is null when the record
     * carried no "columns" field.
     */
    HashMap<String, TableColumnInfo[]> columnInfoMap = new HashMap<String, TableColumnInfo[]>();
    /**
     * Per-table options keyed by record name. build writes this map in the same step as
     * columnInfoMap, so every tag that has column infos also has a TableInfo.
     */
    HashMap<String, TableInfo> tableInfoMap = new HashMap<String, TableInfo>();

    /**
     * Keys for getColumns's companion getColor. All of them are filled by buildProperty; a value
     * is null when its property is missing and has no default.
     */
    public static final String COLOR_CELL_FOREGROUND = "colorCellForeground";
    public static final String COLOR_CELL_FOREGROUND2 = "colorCellForeground2";
    public static final String COLOR_CELL_FOREGROUND3 = "colorCellForeground3";
    public static final String COLOR_CELL_ODD_BACKGROUND = "colorCellOddBackground";
    public static final String COLOR_CELL_EVEN_BACKGROUND = "colorCellEvenBackground";
    public static final String COLOR_CELL_ODD_BACKGROUND2 = "colorCellOddBackground2";
    public static final String COLOR_CELL_EVEN_BACKGROUND2 = "colorCellEvenBackground2";
    public static final String COLOR_CELL_ODD_BACKGROUND3 = "colorCellOddBackground3";
    public static final String COLOR_CELL_EVEN_BACKGROUND3 = "colorCellEvenBackground3";
    public static final String COLOR_CELL_UPPER_BACKGROUND = "colorCellUpperBackground";
    public static final String COLOR_CELL_UPPER_BACKGROUND2 = "colorCellUpperBackground2";
    public static final String COLOR_CELL_UPPER_FOREGROUND = "colorCellUpperForeground";
    public static final String COLOR_CELL_UPPER_FOREGROUND2 = "colorCellUpperForeground2";
    public static final String COLOR_CELL_LOWER_BACKGROUND = "colorCellLowerBackground";
    public static final String COLOR_CELL_LOWER_BACKGROUND2 = "colorCellLowerBackground2";
    public static final String COLOR_CELL_LOWER_FOREGROUND = "colorCellLowerForeground";
    public static final String COLOR_CELL_LOWER_FOREGROUND2 = "colorCellLowerForeground2";
    public static final String HEADER_BG_START = "colorHeaderBGstart";
    public static final String HEADER_BG_END = "colorHeaderBGend";
    public static final String HEADER_HL = "colorHeaderHL";
    public static final String COLOR_HEADER_FOREGROUND = "colorHeaderForeground";
    public static final String COLOR_HEADER_FOREGROUND_WARRANTY = "colorHeaderForegroundWarranty";
    public static final String COLOR_HEADER_FOREGROUND_WARRANTY_SHADOW = "colorHeaderForegroundWarrantyShadow";
    public static final String COLOR_HEADER_FOREGROUND_DISABLE = "colorHeaderForegroundDisable";
    public static final String HEADER_FG_SHADOW = "HeaderFGShadow";
    public static final String HEADER_FG_SHADOW_DISABLE = "HeaderFGShadowDisable";
    public static final String HEADER_FG_SHADOW_SELECT = "HeaderFGShadowSelect";
    public static final String COLOR_CELL_BORDER = "colorCellBorder";
    public static final String COLOR_CELL_ODD_BORDER = "colorCellOddBorder";
    public static final String COLOR_CELL_EVEN_BORDER = "colorCellEvenBorder";
    public static final String COLOR_HEADER_SORTED_BACKGROUND = "colorHeaderSortedBackground";
    public static final String COLOR_HEADER_PRESSED_BACKGROUND = "colorHeaderPressedBackground";
    public static final String COLOR_CELL_SELECT_BACKGROUND = "colorCellSelectBackground";
    public static final String CELL_SELECT_ODD_BG = "colorCellSelectOddBG";
    public static final String CELL_SELECT_EVEN_BG = "colorCellSelectEvenBG";
    public static final String COLOR_CELL_SELECT_FOREGROUND = "colorCellSelectForeground";
    public static final String COLOR_BUY_FOREGROUND = "colorBuyForeground";
    public static final String COLOR_BUY_BACKGROUND = "colorBuyBackground";
    public static final String COLOR_BUY_BORDER = "colorBuyBorder";
    public static final String COLOR_SELL_FOREGROUND = "colorSellForeground";
    public static final String COLOR_SELL_BACKGROUND = "colorSellBackground";
    public static final String COLOR_SELL_BORDER = "colorSellBorder";
    public static final String COLOR_CURRENCY_FOREGROUND = "colorCurrencyForeground";
    public static final String COLOR_CURRENCY_FOREGROUND2 = "colorCurrencyForeground2";
    public static final String COLOR_CURRENCY_FOREGROUND3 = "colorCurrencyForeground3";
    public static final String COLOR_ZERO_FOREGROUND = "colorZeroForeground";
    public static final String COLOR_PLUS_FOREGROUND = "colorPlusForeground";
    public static final String COLOR_MINUS_FOREGROUND = "colorMinusForeground";
    public static final String COLOR_CELL_ROLLOVER_BORDER = "colorCellRolloverBorder";
    public static final String COLOR_CELL_ROLLOVER_BORDER2 = "colorCellRolloverBorder2";
    public static final String COLOR_CELL_ROLLOVER_BORDER3 = "colorCellRolloverBorder3";
    public static final String COLOR_EMPTY_BACKGROUND = "colorEmptyBackground";
    public static final String COLOR_LOWER_RIGHT_CORNER_BACKGROUND = "lowerRightCornerBackground";
    /**
     * These two keys are all lowercase, unlike the rest; callers must use the constants rather
     * than retype the strings.
     */
    public static final String COLOR_MINUS_RATE_FOREGROUND3 = "colorminusrateforeground";
    public static final String COLOR_PLUS_RATE_FOREGROUND3 = "colorplusrateforeground";

    /**
     * Keys into columnBoldMap; getColumnBold only works for these two.
     */
    public static final String COLUMN_CURRENCY_BOLD = "columnCurrencyBold";
    public static final String COLUMN_RATE_BOLD = "columnRateBold";

    /**
     * Keys shared by fontMap and defaultFontMap.
     */
    public static final String FONT_HEADER = "fontHeader";
    public static final String FONT_CELL = "fontCell";

    /**
     * Resolved theme colors that table sets read through getColor.
     */
    protected HashMap<String,Color> colorMap = new HashMap<String, Color>();
    /**
     * Current header and cell fonts. setFontSize replaces both entries, and table sets reread them
     * in resetFont.
     */
    protected HashMap<String,Font> fontMap = new HashMap<String, Font>();
    /**
     * Header and cell fonts at defaultFontSize, kept so a size change can be undone. setFontSize
     * does not touch them.
     */
    protected HashMap<String,Font> defaultFontMap = new HashMap<String, Font>();
    /**
     * Stays 0 until buildProperty reads "Rich.FontSize.default".
     */
    protected int defaultFontSize = 0;
    /**
     * Filled only in buildProperty, with exactly the two COLUMN_*_BOLD keys.
     */
    protected HashMap<String,Boolean> columnBoldMap = new HashMap<String, Boolean>();

    /**
     * Table sets that setFontSize notifies. It holds every search table set and only those plain
     * sets that report isListenerEnabled.
     */
    ArrayList<ZTableSet> tableSetList = new ArrayList<ZTableSet>();
    /**
     * Copy-on-write list, so commandLetterReceived iterates a snapshot: a model added while
     * letters are being forwarded will not cause a ConcurrentModificationException, and it only
     * receives later letters.
     */
    List<CommandLetterListener> cmdLetterSetList = new CopyOnWriteArrayList<CommandLetterListener>();

    public boolean isBoldHeader = false;

    /**
     * Layout values default to zero gaps and a left-aligned sort arrow until buildProperty
     * overwrites them.
     */
    private int sortArrowTextGap = 0;
    private int sortArrowAlignment = SwingConstants.LEFT;
    private int horizontalMargin = 0;
    private int headerHeightMargin = 0;
    private int cellHeightMargin = 0;

    /**
     * Sort and header icons, loaded from UIManager in buildProperty. They are null before that
     * call and also when the look and feel defines no such key.
     */
    private Icon  upArrow;
    private Icon  upArrowClick;
    private Icon  downArrow;
    private Icon  downArrowClick;
    private Icon  tableHeader;
    private Icon  tableHeaderClick;

    /**
     * Only stores the command post. The maps stay empty until build and buildProperty are called.
     */
    public TableManager( CommandPost cmdPost ){
        this.cmdPost = cmdPost;
    }

    /**
     * Must be called before any factory method, because they all dereference toolKit.
     */
    public void setToolKit(F1RichToolKit toolKit)
    {
        this.toolKit = toolKit;
    }

    /**
     * Parses the table definition XML and fills both columnInfoMap and tableInfoMap, one entry per
     * record. A record whose name repeats an earlier one overwrites it in both maps.
     */
    public void build( InputStream in ) throws IOException
    {
        // The column reader is registered before readXML so that "columnlist" elements come back
        // as TableColumnInfo arrays instead of being left unread.
        WAXTableReader reader = new WAXTableReader( in );
        reader.addFieldReader( new ColumnFieldReader() );

        WAXRecord[] records = reader.readXML();

        for( WAXRecord record : records ){
            String tag = record.getName();
            TableColumnInfo[] infos = (TableColumnInfo[])record.get("columns");
            columnInfoMap.put( tag, infos );

            // Each option is applied below only when it has the expected form; otherwise the
            // TableInfo default stays.
            Object select = record.get("select");
            Object sort = record.get("sort");
            Object sortcode = record.get("sortcode");
            Object sortmethod = record.get("sortmethod");
            Object fontsize = record.get("fontsize");
            Object colsize = record.get("colsize");
            Object chooser = record.get("chooser");
            Object url = record.get("url");

            TableInfo info = new TableInfo();
            // Only the exact strings "SINGLE" and "MULTI" set a mode. Any other value, or none,
            // leaves selectionMode at -1.
            if( "SINGLE".equals(select) ){
                info.selectionMode = ListSelectionModel.SINGLE_SELECTION;
            }else if( "MULTI".equals(select) ){
                info.selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
            }
            // The flags are taken only when the reader produced a Boolean object; a String "true",
            // for example, fails the instanceof test and leaves the flag false.
            if(sort instanceof Boolean ) info.isSortable = (Boolean)sort;
            // sortcode, sortmethod and url accept any non-null value through toString. url is kept
            // as a property key, which the model factories look up later.
            if(sortcode != null ) info.sortCode = sortcode.toString();
            if(sortmethod != null ) info.sortMethod = sortmethod.toString();
            if(fontsize instanceof Boolean ) info.isSizeChageable = (Boolean)fontsize;
            if(colsize instanceof Boolean ) info.isColumnResizingAllowed = (Boolean)colsize;
            if(chooser instanceof Boolean ) info.hasChooser = (Boolean)chooser;
            if(url != null ) info.url = url.toString();
            tableInfoMap.put( tag, info );
        }
    }

    /**
     * Returns the array stored by build, or null for an unknown tag or a record without columns.
     * The array itself is returned, not a copy, so a change to it affects later lookups.
     */
    public TableColumnInfo[] getColumnInfos( String key )
    {
        TableColumnInfo[] result=null;
        result = columnInfoMap.get( key );
        if( result != null ){
            return result;
        }else{
            return null;
        }
    }

    public TableInfo getTableInfo( String key )
    {
        return tableInfoMap.get( key );
    }

    /**
     * Returns the font as last set by buildProperty or setFontSize; null before buildProperty
     * runs.
     */
    public Font getFont(String key)
    {
        return (Font)fontMap.get( key );
    }

    /**
     * Returns the unscaled font built at defaultFontSize, which setFontSize never changes.
     */
    public Font getDefaultFont(String key)
    {
        return (Font)defaultFontMap.get( key );
    }

    public int getDefaultFontSize()
    {
        return defaultFontSize;
    }

    /**
     * Both the header and the cell font must already be in fontMap, which buildProperty puts
     * there. Each font is derived from its current value, so its family and style are kept and
     * only the point size changes: setFontSize(14) turns a bold 12pt header into a bold 14pt
     * header.
     */
    public void setFontSize( int size )
    {
        float sizefl = (float)size;
        Font header = (Font)fontMap.get( FONT_HEADER );
        Font cell = (Font)fontMap.get( FONT_CELL );
        Font newFont = header.deriveFont( sizefl );
        Font newFont2 = cell.deriveFont( sizefl );
        fontMap.put( FONT_HEADER,newFont );
        fontMap.put( FONT_CELL,newFont2 );

        // Tells every set in tableSetList to reread the fonts. Sets that were left out of the list
        // keep their old size.
        ZTableSet tmpSet;
        for( Iterator<ZTableSet> it = tableSetList.iterator(); it.hasNext(); ){
            tmpSet = it.next();
            tmpSet.resetFont();
        }
    }

    private void setColor( String key, Color color )
    {
        colorMap.put( key, color );
    }

    public Color getColor( String key )
    {
        return (Color)colorMap.get( key );
    }

    /**
     * The three margins come from buildProperty and stay 0 before it runs.
     */
    public int getCellHeightMargin()
    {
        return cellHeightMargin;
    }

    public int getHeaderHeightMargin()
    {
        return headerHeightMargin;
    }

    public int getHorizontalCellMargin()
    {
        return horizontalMargin;
    }

    public int getSortArrowAlignment()
    {
        return sortArrowAlignment;
    }

    public int getSortArrowTextGap()
    {
        return sortArrowTextGap;
    }

    /**
     * Maps a sort state to an arrow: 1 gives the up arrow and -1 the down arrow, each in its
     * pressed or plain form. Any other state, such as 0, returns null, so no arrow is drawn.
     */
    public Icon getSortIcon( int status, boolean pressed )
    {
        switch( status ){
        case 1:
            if( pressed ){
                return upArrowClick;
            }else{
                return upArrow;
            }
        case -1:
            if( pressed ){
                return downArrowClick;
            }else{
                return downArrow;
            }
        }
        return null;
    }

    /**
     * Chooses the pressed or plain header background icon. Either may be null if UIManager had no
     * entry.
     */
    public Icon getHeaderIcon( boolean pressed )
    {
        if( pressed ){
            return tableHeaderClick;
        }else{
            return tableHeader;
        }
    }

    /**
     * Unboxes the stored Boolean, so the key must be COLUMN_CURRENCY_BOLD or COLUMN_RATE_BOLD and
     * buildProperty must already have run; any other key unboxes null and throws
     * NullPointerException.
     */
    public boolean getColumnBold( String key ){
        return columnBoldMap.get(key);
    }


    /**
     * Resolves every shared color, the two fonts, the column bold flags, the margins and the sort
     * icons into this manager's fields and maps. Colors read without a default may be null and are
     * stored as null.
     */
    public void buildProperty( F1RichToolKit toolKit, ZPropertyDatabase propertyDB ){
        /* Color */
        Color cellCurrencyForeground = (Color)propertyDB.getProperty("Table.Cell.Currency.Foreground");
        Color cellForeground = (Color)propertyDB.getProperty("Table.Cell.Foreground");
        Color cellOddBackground = (Color)propertyDB.getProperty("Table.Cell.Odd.Background");
        Color cellEvenBackground = (Color)propertyDB.getProperty("Table.Cell.Even.Background");
        Color cellUpperBackground = (Color)propertyDB.getProperty("Table.Cell.Upper.Background");
        Color cellLowerBackground = (Color)propertyDB.getProperty("Table.Cell.Lower.Background");

        Color cellUpperForeground = (Color)propertyDB.getProperty("Table.Cell.Upper.Foreground");
        Color cellLowerForeground = (Color)propertyDB.getProperty("Table.Cell.Lower.Foreground");
        // The rollover border defaults to black when the property is absent.
        Color cellRolloverBD = (Color)propertyDB.getProperty("Table.Cell.Rollover.border", Color.black );

        // The variants with suffix 2 and 3 come from the design master's RateList and RateList2
        // groups, not from propertyDB. The storage below writes the plain keys from propertyDB,
        // the "2" keys from RateList and the "3" keys from RateList2.
        Color curpairfont = toolKit.getDesignMaster().getColor("DesignConfig.RateList.CurpairFont");
        Color linefont = toolKit.getDesignMaster().getColor("DesignConfig.RateList.LineFont");
        Color linebg_odd = toolKit.getDesignMaster().getColor("DesignConfig.RateList.LineBGOdd");
        Color linebg_even = toolKit.getDesignMaster().getColor("DesignConfig.RateList.LineBGEven");
        Color risebg = toolKit.getDesignMaster().getColor("DesignConfig.RateList.RiseBG");
        Color fallbg = toolKit.getDesignMaster().getColor("DesignConfig.RateList.FallBG");
        Color risefont = toolKit.getDesignMaster().getColor("DesignConfig.RateList.RiseFont");
        Color fallfont = toolKit.getDesignMaster().getColor("DesignConfig.RateList.FallFont");
        Color moserverbd = toolKit.getDesignMaster().getColor("DesignConfig.RateList.MouseOverBorder");

        Color curpairfont2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.CurpairFont");
        Color linefont2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.LineFont");
        Color linebg_odd2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.LineBGOdd");
        Color linebg_even2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.LineBGEven");
        Color risefont2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.RiseFont");
        Color fallfont2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.FallFont");
        Color moserverbd2 = toolKit.getDesignMaster().getColor("DesignConfig.RateList2.MouseOverBorder");

        Color cellSelectOddBG = (Color)propertyDB.getProperty("Table.Cell.Select.Odd.BG");
        Color cellSelectEvenBG = (Color)propertyDB.getProperty("Table.Cell.Select.Even.BG");
        Color cellSelectBackground = (Color)propertyDB.getProperty("Table.Cell.Select.Background");
        Color cellSelectForeground = (Color)propertyDB.getProperty("Table.Cell.Select.Foreground");

        Color cellBorderColor = (Color)propertyDB.getProperty("Table.Border");
        // The odd and even border colors fall back to the common "Table.Border" color, so setting
        // only that one key colors all three borders alike.
        Color cellOddBorderColor = (Color)propertyDB.getProperty("Table.Border.Odd",cellBorderColor);
        Color cellEvenBorderColor = (Color)propertyDB.getProperty("Table.Border.Even",cellBorderColor);

        Color headerBackgroundStart = (Color)propertyDB.getProperty("Table.Header.BG.start");
        // With no end color the header gradient ends on its start color, which gives a flat
        // header.
        Color headerBackgroundEnd = (Color)propertyDB.getProperty("Table.Header.BG.end",headerBackgroundStart);
        Color headerHL = (Color)propertyDB.getProperty("Table.Header.HL");
        Color headerForeground = (Color)propertyDB.getProperty("Table.Header.Foreground");
        Color headerForegroundWarranty = (Color)propertyDB.getProperty("Color.WarrentyMoneyFG.header");
        Color headerForegroundWarrantyShadow = (Color)propertyDB.getProperty("Color.WarrentyMoneyFG.header.shadow");
        Color headerForegroundDisable = (Color)propertyDB.getProperty("Table.Header.Foreground.Disable");
        Color headerForegroundShadow = (Color)propertyDB.getProperty("Table.Header.FG.shadow");
        Color headerForegroundShadowDisable = (Color)propertyDB.getProperty("Table.Header.FG.shadow.disable");
        Color headerForegroundShadowSelect = (Color)propertyDB.getProperty("Table.Header.FG.shadow.select");
        Color headerPressedBackground = (Color)propertyDB.getProperty("Table.Header.Pressed.Background");
        Color headerSortedBackground = (Color)propertyDB.getProperty("Table.Header.Sorted.Background");

        Color buyForeground = (Color)propertyDB.getProperty("Table.Cell.Buy.Foreground");
        Color buyBackground = (Color)propertyDB.getProperty("Table.Cell.Buy.Background");
        Color buyBorder = (Color)propertyDB.getProperty("Table.Cell.Buy.Border");
        Color sellForeground = (Color)propertyDB.getProperty("Table.Cell.Sell.Foreground");
        Color sellBackground = (Color)propertyDB.getProperty("Table.Cell.Sell.Background");
        Color sellBorder = (Color)propertyDB.getProperty("Table.Cell.Sell.Border");

        // These two have defaults, black and white, so their keys are never null after this call.
        Color emptyBackground = (Color)propertyDB.getProperty("Table.Empty.Background", Color.black );
        Color lowerRightCornerBackground = (Color)propertyDB.getProperty("Table.LowerRight.Corner.Background", Color.white );

        Color zeroForeground = (Color)propertyDB.getProperty("Table.Cell.Zero.Foreground");
        Color plusForeground = (Color)propertyDB.getProperty("Table.Cell.Plus.Foreground");
        Color minusForeground = (Color)propertyDB.getProperty("Table.Cell.Minus.Foreground");

        setColor( COLOR_CELL_BORDER, cellBorderColor );
        setColor( COLOR_CELL_ODD_BORDER, cellOddBorderColor );
        setColor( COLOR_CELL_EVEN_BORDER, cellEvenBorderColor );

        setColor( COLOR_CELL_EVEN_BACKGROUND, cellEvenBackground );
        setColor( COLOR_CELL_EVEN_BACKGROUND2, linebg_even );
        setColor( COLOR_CELL_EVEN_BACKGROUND3, linebg_even2 );
        setColor( COLOR_CELL_FOREGROUND, cellForeground );
        setColor( COLOR_CELL_FOREGROUND2, linefont );
        setColor( COLOR_CELL_FOREGROUND3, linefont2 );
        setColor( COLOR_CELL_LOWER_BACKGROUND, cellLowerBackground );
        setColor( COLOR_CELL_LOWER_BACKGROUND2, fallbg );
        setColor( COLOR_CELL_LOWER_FOREGROUND, cellLowerForeground );
        setColor( COLOR_CELL_LOWER_FOREGROUND2, fallfont );
        setColor( COLOR_CELL_ODD_BACKGROUND, cellOddBackground );
        setColor( COLOR_CELL_ODD_BACKGROUND2, linebg_odd );
        setColor( COLOR_CELL_ODD_BACKGROUND3, linebg_odd2 );
        setColor( COLOR_CELL_UPPER_BACKGROUND, cellUpperBackground );
        setColor( COLOR_CELL_UPPER_BACKGROUND2, risebg );
        setColor( COLOR_CELL_UPPER_FOREGROUND, cellUpperForeground );
        setColor( COLOR_CELL_UPPER_FOREGROUND2, risefont );
        setColor( COLOR_CELL_SELECT_BACKGROUND, cellSelectBackground );
        setColor( CELL_SELECT_EVEN_BG, cellSelectEvenBG );
        setColor( CELL_SELECT_ODD_BG, cellSelectOddBG );
        setColor( COLOR_CELL_SELECT_FOREGROUND, cellSelectForeground );

        setColor( HEADER_BG_START, headerBackgroundStart );
        setColor( HEADER_BG_END, headerBackgroundEnd );
        setColor( HEADER_HL, headerHL );
        setColor( COLOR_HEADER_FOREGROUND, headerForeground );
        setColor( COLOR_HEADER_FOREGROUND_WARRANTY, headerForegroundWarranty );
        setColor( COLOR_HEADER_FOREGROUND_WARRANTY_SHADOW, headerForegroundWarrantyShadow );
        setColor( COLOR_HEADER_FOREGROUND_DISABLE, headerForegroundDisable );
        setColor( HEADER_FG_SHADOW, headerForegroundShadow );
        setColor( HEADER_FG_SHADOW_DISABLE, headerForegroundShadowDisable );
        setColor( HEADER_FG_SHADOW_SELECT, headerForegroundShadowSelect );
        setColor( COLOR_HEADER_PRESSED_BACKGROUND, headerPressedBackground );
        setColor( COLOR_HEADER_SORTED_BACKGROUND, headerSortedBackground );

        setColor( COLOR_BUY_FOREGROUND, buyForeground );
        setColor( COLOR_BUY_BACKGROUND, buyBackground );
        setColor( COLOR_BUY_BORDER, buyBorder );
        setColor( COLOR_SELL_FOREGROUND, sellForeground );
        setColor( COLOR_SELL_BACKGROUND, sellBackground );
        setColor( COLOR_SELL_BORDER, sellBorder );

        setColor( COLOR_EMPTY_BACKGROUND, emptyBackground );
        setColor( COLOR_LOWER_RIGHT_CORNER_BACKGROUND, lowerRightCornerBackground );

        setColor( COLOR_CURRENCY_FOREGROUND, cellCurrencyForeground );
        setColor( COLOR_CURRENCY_FOREGROUND2, curpairfont );
        setColor( COLOR_CURRENCY_FOREGROUND3, curpairfont2 );
        setColor( COLOR_ZERO_FOREGROUND, zeroForeground );
        setColor( COLOR_PLUS_FOREGROUND, plusForeground );
        setColor( COLOR_MINUS_FOREGROUND, minusForeground );
        setColor( COLOR_CELL_ROLLOVER_BORDER, cellRolloverBD );
        setColor( COLOR_CELL_ROLLOVER_BORDER2, moserverbd );
        setColor( COLOR_CELL_ROLLOVER_BORDER3, moserverbd2 );
        setColor( COLOR_PLUS_RATE_FOREGROUND3, risefont2 );
        setColor( COLOR_MINUS_RATE_FOREGROUND3, fallfont2 );
        // This key has no constant, so readers must use the literal "TableCellBD.select".
        setColor( "TableCellBD" + ".select" , (Color)propertyDB.getProperty("Table.Cell.Select.Border") );

        /* Font */
        defaultFontSize = (Integer)propertyDB.getProperty("Rich.FontSize.default",Integer.valueOf(12));
        // Only the exact string "BOLD" makes the header bold; "bold", "PLAIN" or a missing value
        // all give plain.
        String fontstyle = propertyDB.getProperty("Table.Header.Font.Style","PLAIN").toString();
        int style;
        if( fontstyle.toString().equals("BOLD") ){
            style = Font.BOLD;
        }else{
            style = Font.PLAIN;
        }

        // The font family is taken from a label made by the component factory, so table text uses
        // the same family as other labels in the UI.
        JLabel lbl = (JLabel)toolKit.getCompoFactory().createJLabel("");
        Font font = lbl.getFont();
        String fontname = font.getName();

        // newf is the base font at the default size, and deff resizes it to "Rich.FontSize",
        // falling back to the default. For example, with a default of 12 and a Rich.FontSize of
        // 14, fontMap gets 14pt fonts while defaultFontMap keeps 12pt ones. Only the header font
        // gets the configured style.
        Font newf = new Font( fontname, Font.PLAIN, defaultFontSize );
        Font deff = newf.deriveFont( (float)((Integer)propertyDB.getProperty("Rich.FontSize",Integer.valueOf(defaultFontSize))).intValue() );
        fontMap.put( FONT_HEADER, deff.deriveFont( style ) );
        fontMap.put( FONT_CELL, deff.deriveFont( Font.PLAIN ) );
        defaultFontMap.put( FONT_HEADER, newf.deriveFont( style ) );
        defaultFontMap.put( FONT_CELL, newf.deriveFont( Font.PLAIN ) );

        /* Bold*/
        boolean currencybold = (Boolean)propertyDB.getProperty("Table.Column.Currency.Bold", Boolean.valueOf(false));
        boolean ratebold = (Boolean)propertyDB.getProperty("Table.Column.Rate.Bold", Boolean.valueOf(false));
        columnBoldMap.put( COLUMN_CURRENCY_BOLD, currencybold );
        columnBoldMap.put( COLUMN_RATE_BOLD, ratebold );

        /* etc */
        int width_margin = ((Integer)propertyDB.getProperty("Table.Horizontal.Margin.Value", Integer.valueOf(0))).intValue();
        String alignment = propertyDB.getProperty("Table.Header.SortArrow.alignment", "LEFT").toString();

        horizontalMargin = width_margin;
        // These three margins and the sort-arrow gap have no defaults: each property must exist
        // and hold an Integer, or the cast or unboxing fails and the remaining settings, including
        // the icons, are not loaded.
        headerHeightMargin = ((Integer)propertyDB.getProperty("Table.Header.Margin")).intValue();
        cellHeightMargin = ((Integer)propertyDB.getProperty("Table.Cell.Margin")).intValue();

        sortArrowTextGap = ((Integer)propertyDB.getProperty("Table.Header.SortArrow.textgap")).intValue();
        // Only the exact string "RIGHT" moves the arrow right; any other value, including the
        // default "LEFT", gives LEFT.
        if( alignment.equals("RIGHT") ){
            sortArrowAlignment = SwingConstants.RIGHT;
        }else {
            sortArrowAlignment = SwingConstants.LEFT;
        }

        /** Icon **/
        upArrow = UIManager.getIcon("Sort.Arrow.up");
        upArrowClick = UIManager.getIcon("Sort.Arrow.up.click");
        downArrow = UIManager.getIcon("Sort.Arrow.down");
        downArrowClick = UIManager.getIcon("Sort.Arrow.down.click");
        tableHeader = UIManager.getIcon("Rich.Table.Header");
        tableHeaderClick = UIManager.getIcon("Rich.Table.Header.click");
    }

    /**
     * CommandLetterListener
     */
    @Override
    public void commandLetterReceived(CommandLetter letter) {
        Iterator<CommandLetterListener> it = cmdLetterSetList.iterator();
        CommandLetterListener listener;
        while( it.hasNext() ){
            listener = it.next();
            listener.commandLetterReceived( letter );
        }
    }

    /**
     * Column infos are pushed into the model only when the tag is known. The tag checks below are
     * separate ifs, not else-ifs, so when several match, the last one wins. For example,
     * "SpeedWarrantyMini..." starts with both SPEEDWARRANTY and "SpeedWarrantyMini", and ends up
     * as a SpeedWarrantyTableMiniSet. "Speed2Warranty" does not start with "SpeedWarranty", so it
     * only reaches the SpeedTwoWarrantyTableSet branch.
     */
    public ZTableSet createZTableSet( String tag, BasicTableModel tableModel ){
        TableColumnInfo[] infos = getColumnInfos(tag);
        ZTableSet tableSet = null;
        if( tag != null && infos != null ){
            tableModel.setColumnInfo(infos);
            if( tag.equals("ClosePosition")){
                tableSet = new ClosePositionTableSet(this,toolKit,tableModel);
            }
            if( tag.equals("IntensiveClosePosition")){
                tableSet = new IntensiveClosePositionTableSet(this,toolKit,tableModel);
            }
            if( tag.equals("PackageClosePosition")){
                tableSet = new PackageClosePositionTableSet(this,toolKit,tableModel);
            }
            if( tag.equals("CommentList")){
                tableSet = new CommentListTableSet(this,toolKit,tableModel);
            }
            if( tag.equals(POSITION) || tag.equals(SPEEDPOSITION) ){
                tableSet = new PositionTableSet(this,toolKit,tableModel);
            }
            if( tag.equals(ORDER) ){
                tableSet = new OrderTableSet(this,toolKit,tableModel);
            }
            if( tag.equals(ORDERCONFIG) ){
                tableSet = new OrderConfigTableSet(this,toolKit,tableModel);
            }
            if( tag.equals(SPEEDORDERTWOCONFIG) ){
                tableSet = new SpeedOrderTwoConfigTableSet(this,toolKit,tableModel);
            }

            // SPEEDCURRENCYPAIR shares the warranty table set, but only WARRANTY gets a call page
            // name.
            if( tag.equals(WARRANTY) || tag.equals(SPEEDCURRENCYPAIR) ){
                tableSet = new WarrantyTableSet(this,toolKit,tableModel);
                if( tag.equals(WARRANTY) ){
                    tableSet.setCallPageName(tag);
                }
            }
            // The rate-style tags all build a RateTableSet and pass the tag as its mode, so one
            // class serves RATE, RATE2, Volatility and VolatilityStrength.
            if( tag.equals(RATE) ){
                tableSet = new RateTableSet(this,toolKit,tableModel,RATE);
                tableSet.setCallPageName(tag);
            }
            if( tag.equals(RATE2) ){
                tableSet = new RateTableSet(this,toolKit,tableModel,RATE2);
                tableSet.setCallPageName(tag);
            }
            if(tag.equals("Volatility")){
                tableSet = new RateTableSet(this, toolKit, tableModel, "Volatility");
                tableSet.setCallPageName(tag);
            }
            if(tag.equals("VolatilityStrength")){
                tableSet = new RateTableSet(this, toolKit, tableModel, "VolatilityStrength");
                tableSet.setCallPageName(tag);
            }
            if(tag.startsWith(SPEEDWARRANTY)){
                tableSet = new SpeedWarrantyTableSet(this,toolKit,tableModel);
            }
            if(tag.startsWith(SPEED2WARRANTY)){
                tableSet = new SpeedTwoWarrantyTableSet(this, toolKit, tableModel);
            }
            if(tag.startsWith("SpeedWarrantyMini")){
                tableSet = new SpeedWarrantyTableMiniSet(this, toolKit, tableModel);
            }
        }
        // A null tag, an unknown tag, or a known tag with no matching subclass falls back to the
        // generic ZTableSet, and its model then keeps whatever column info it already had.
        if( tableSet == null ) tableSet = new ZTableSet(this,toolKit,tableModel);
        return initializeZTableSet(tag, tableSet);
    }

    /**
     * Public so that a table set built elsewhere can get the same setup. Options apply only when
     * the tag has a TableInfo, but resetFont always runs so the set picks up the current shared
     * fonts. The set joins tableSetList, and so later setFontSize calls, only if isListenerEnabled
     * returns true.
     */
    public ZTableSet initializeZTableSet(String tag, ZTableSet tableSet) {
        TableInfo tableInfo = getTableInfo(tag);
        if( tableInfo != null ){
            tableSet.setSelectionMode( tableInfo.selectionMode );
            tableSet.setSortable( tableInfo.isSortable );
            tableSet.setFontSizeChangeable( tableInfo.isSizeChageable );
            tableSet.setHeaderResizingAllowed( tableInfo.isColumnResizingAllowed );
            tableSet.setColumnChooserAllowed( tableInfo.hasChooser );
        }
        tableSet.resetFont();
        if(tableSet.isListenerEnabled()){
            tableSetList.add(tableSet);
        }
        return tableSet;
    }

    /**
     * Returns null when the tag is null or has no column infos. Otherwise tableInfo is present,
     * because build writes both maps for each record, and its sort code, sort method and url are
     * read before the set is built.
     */
    public  ZSearchTableSet createSearchTableSet( String tag, TableDataSearchService.RecordConverter converter ){
        ZSearchTableSet tableSet = null;
        TableColumnInfo[] infos = getColumnInfos(tag);

        if( tag == null || infos == null ) return null;
        TableInfo tableInfo = getTableInfo(tag);
        // The new model is registered in cmdLetterSetList inside this call, so it starts getting
        // command letters right away.
        TableDataSearchService tableModel =  createTableDataSearchService(tag);
        tableModel.setColumnInfo(infos);
        tableModel.setDefaultSortStatus( tableInfo.sortCode, tableInfo.sortMethod );
        tableSet = new ZSearchTableSet(this,toolKit,tableModel,converter);
        if( tableInfo != null ){
            tableSet.setSelectionMode( tableInfo.selectionMode );
            tableSet.setSortable( tableInfo.isSortable );
            tableSet.setFontSizeChangeable( tableInfo.isSizeChageable );
            tableSet.setHeaderResizingAllowed( tableInfo.isColumnResizingAllowed );
            tableSet.setColumnChooserAllowed( tableInfo.hasChooser );
        }

        // Unlike initializeZTableSet, search table sets are always added to tableSetList, and
        // resetFont runs after the set is added.
        tableSetList.add(tableSet);
        tableSet.resetFont();
        tableSet.setCallPageName(tag);
        return tableSet;
    }

    /**
     * Same sequence as createSearchTableSet, but it also returns null when the tag has no
     * TableInfo, and the model is a TodayAgreementTableModel that is tied to the given lot-sum
     * panel.
     */
    public  ZSearchTableSet createTodayAgreementTableSet(String tag, TableDataSearchService.RecordConverter converter, TodayLotSumPanel panel ){
        ZSearchTableSet tableSet = null;
        TableColumnInfo[] infos = getColumnInfos(tag);

        TableInfo tableInfo = getTableInfo(tag);
        if( tag == null || infos == null || tableInfo == null ) return null;
        TableDataSearchService tableModel =  createTodayAgreementTableModel(tag, panel);
        tableModel.setColumnInfo(infos);
        tableModel.setDefaultSortStatus( tableInfo.sortCode, tableInfo.sortMethod );
        tableSet = new ZSearchTableSet(this,toolKit,tableModel,converter);
        tableSet.setSelectionMode( tableInfo.selectionMode );
        tableSet.setSortable( tableInfo.isSortable );
        tableSet.setFontSizeChangeable( tableInfo.isSizeChageable );
        tableSet.setHeaderResizingAllowed( tableInfo.isColumnResizingAllowed );
        tableSet.setColumnChooserAllowed( tableInfo.hasChooser );
        tableSetList.add(tableSet);
        tableSet.resetFont();
        tableSet.setCallPageName(tag);
        return tableSet;
    }

    /**
     * Same sequence as createTodayAgreementTableSet, with a ReutersNewsListTableModel that reports
     * to the given pre-processing listener.
     */
    public  ZSearchTableSet createReutersNewsTableSet(String tag
                , TableDataSearchService.RecordConverter converter
                , ReutersNewsListTableModel.IReutersNewsPreProcListener listener ){
        ZSearchTableSet tableSet = null;
        TableColumnInfo[] infos = getColumnInfos(tag);

        TableInfo tableInfo = getTableInfo(tag);
        if( tag == null || infos == null || tableInfo == null ) return null;
        TableDataSearchService tableModel =  createReutersNewsTableModel(tag, listener);
        tableModel.setColumnInfo(infos);
        tableModel.setDefaultSortStatus( tableInfo.sortCode, tableInfo.sortMethod );
        tableSet = new ZSearchTableSet(this,toolKit,tableModel,converter);
        tableSet.setSelectionMode( tableInfo.selectionMode );
        tableSet.setSortable( tableInfo.isSortable );
        tableSet.setFontSizeChangeable( tableInfo.isSizeChageable );
        tableSet.setHeaderResizingAllowed( tableInfo.isColumnResizingAllowed );
        tableSet.setColumnChooserAllowed( tableInfo.hasChooser );
        tableSetList.add(tableSet);
        tableSet.resetFont();
        tableSet.setCallPageName(tag);
        return tableSet;
    }

    /**
     * The TableInfo url field is a property key, not an address: it is looked up in the toolkit's
     * property database and cast to URL. With no "url" in the XML, the key is the empty string.
     */
    private TableDataSearchService createTableDataSearchService(String tag){
        TableInfo tableInfo = getTableInfo(tag);
        TableDataSearchService searchModel =
            new TableDataSearchService( this
                                    , toolKit.getWebComManager()
                                    , cmdPost
                                    ,(URL) toolKit.getPropertyDB().getProperty( tableInfo.url )
                                    , tag );
        // Registering the model here is what lets commandLetterReceived reach it. dispose is the
        // only place that removes it.
        cmdLetterSetList.add(searchModel);
        return searchModel;
    }

    private TableDataSearchService createTodayAgreementTableModel(String tag, TodayLotSumPanel panel){
        TableInfo tableInfo = getTableInfo(tag);
        URL querypageurl =
                    (URL) toolKit.getPropertyDB().getProperty( tableInfo.url );
        // Defaults to 100 rows when "TodayAgreement.MaxRowCnt" is missing; a non-Integer value
        // makes the cast fail.
        int maxCnt = ((Integer) toolKit.getPropertyDB().
                                      getProperty("TodayAgreement.MaxRowCnt", Integer.valueOf(100)
                         ))
                         .intValue();
        TodayAgreementTableModel searchModel =
            new TodayAgreementTableModel( this
                                    , toolKit.getWebComManager()
                                    , cmdPost
                                    , querypageurl
                                    , tag
                                    , maxCnt
                                    , panel);
        cmdLetterSetList.add(searchModel);
        return searchModel;
    }

    private TableDataSearchService createReutersNewsTableModel(String tag
                  , ReutersNewsListTableModel.IReutersNewsPreProcListener listener){
        TableInfo tableInfo = getTableInfo(tag);
        URL querypageurl =
                    (URL) toolKit.getPropertyDB().getProperty( tableInfo.url );
        // Defaults to 2000 rows when "ReutersNews.MaxRowCnt" is missing.
        int maxCnt = ((Integer) toolKit.getPropertyDB().
                                      getProperty("ReutersNews.MaxRowCnt", Integer.valueOf(2000)
                         ))
                         .intValue();
        ReutersNewsListTableModel searchModel =
            new ReutersNewsListTableModel( this
                                    , toolKit.getWebComManager()
                                    , cmdPost
                                    , querypageurl
                                    , tag
                                    , maxCnt
                                    , listener );

        cmdLetterSetList.add(searchModel);
        return searchModel;
    }

    /**
     * After this call no models get command letters and setFontSize refreshes no sets. The table
     * lookups are empty until build runs again, but colors, fonts and icons are kept.
     */
    public void dispose(){
        cmdLetterSetList.clear();
        tableSetList.clear();
        columnInfoMap.clear();
        tableInfoMap.clear();
    }

    /**
     * Per-table options filled by build. The defaults apply to any key the XML leaves out:
     * selection mode -1, every flag off, no default sort, and an empty url key.
     */
    public class TableInfo {
        int selectionMode = -1 ;
        boolean isSortable = false;
        boolean isSizeChageable = false;
        boolean isColumnResizingAllowed = false;
        boolean hasChooser = false;
        String  sortCode = null;
        String  sortMethod = null;
        String  url = "";
    }

    /**
     * Only "columnlist" elements are handled; for any other element it returns null, and the
     * reader deals with those without this class.
     */
    static class ColumnFieldReader extends WAXTableReader.FieldReader
    {

        @Override
        protected Object readValueElement(String topTagName, Element topElement)
        {
            if(topTagName.equals("columnlist")){
                String codeType = topElement.getAttribute("codeType");
                // getElementsByTagName returns all descendant "column" elements in document order,
                // so the array order is the XML order, including any nested columns.
                NodeList nodeList = topElement.getElementsByTagName("column");
                int length = nodeList.getLength();

                TableColumnInfo[] columns = new TableColumnInfo[length];
                for(int i = 0; i < length; i++)
                {
                    columns[i] = readColumnTag((Element)nodeList.item(i), codeType);
                }

                return columns;

            }else{
                return null;
            }
        }

        /**
         * Turns one column element into a fixed TableColumnInfo. Every attribute is read once
         * here, and the anonymous class below only returns the captured values.
         */
        private TableColumnInfo readColumnTag(Element element, String codeType)
        {
            // DOM getAttribute returns an empty string for a missing attribute, so the checks
            // below treat empty and absent alike.
            final String code = element.getAttribute("code");
            final String dataCode = element.getAttribute("data");
            final String title = element.getAttribute("title");
            final String width = element.getAttribute("width");
            final String macwidth = element.getAttribute("macwidth");
            final String style = element.getAttribute("style");
            final String render = element.getAttribute("render");
            final String unhide = element.getAttribute("unhide");
            final String halign = element.getAttribute("halign");
            final String issort = element.getAttribute("sort");
            final String format = element.getAttribute("format");
            final String defhidden = element.getAttribute("defhidden");
            final String lefttitle = element.getAttribute("lefttitle");
            final String righttitle = element.getAttribute("righttitle");
            final String replaceword = element.getAttribute("replaceword");
            final String gohsei = element.getAttribute("gohsei");
            final String savesort = element.getAttribute("savesort");

            // Empty text attributes become null, so the column interface reports "not set" as null
            // rather than as "". format, code and data are the exceptions and stay as empty
            // strings.
            final String title2 = title.length() > 0 ? title : null;
            final String width2 = width.length() > 0 ? width: null;
            // The Mac width falls back to the normal width, and to null when both are empty.
            final String macwidth2 = macwidth.length() > 0 ? macwidth: width2;
            final String style2 = style.length() > 0 ? style: null;
            final String render2 = render.length() > 0 ? render: null;
            final String lefttitle2 = lefttitle.length() > 0 ? lefttitle: null;
            final String righttitle2 = righttitle.length() > 0 ? righttitle: null;
            final String replaceword2 = replaceword.length() > 0 ? replaceword: null;
            // These flags are true only when the attribute is "true" in any letter case; any other
            // value, or none, gives false.
            final boolean isUnHide = unhide.length() > 0 ? Boolean.parseBoolean(unhide): false;
            final boolean IsSortable = issort.length() > 0 ? Boolean.parseBoolean(issort): false;
            final boolean IsDefHidden = defhidden.length() > 0 ? Boolean.parseBoolean(defhidden): false;
            final boolean isgohsei = gohsei.length() > 0 ? Boolean.parseBoolean(gohsei): false;
            // The save-sort flag works the other way and defaults to true: only the exact "false"
            // turns it off, so "FALSE" or "no" keep it on.
            final boolean IsSaveSort = savesort == null || !"false".equals(savesort);
            final int halign2;
            // "left" and "center" are matched in any case. Every other value, including an empty
            // one or a typo, gives RIGHT.
            if(halign.length() > 0)
            {
                if(halign.equalsIgnoreCase("left"))
                {
                    halign2 = SwingConstants.LEFT;
                } else
                    if(halign.equalsIgnoreCase("center"))
                    {
                        halign2 = SwingConstants.CENTER;
                    } else
                    {
                        halign2 = SwingConstants.RIGHT;
                    }
            } else
            {
                halign2 = SwingConstants.RIGHT;
            }

            // Read for each column at build time, from the lowercased "os.name" prefix. It chooses
            // which width getPreferredWidthText returns.
            final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");

            // The anonymous class captures final locals, so the returned column info cannot change
            // after parsing.
            return(new TableColumnInfo(){
                    @Override
                    public String getCode()
                    {
                        return code;
                    }

                    @Override
                    public String getDataCode()
                    {
                        return dataCode;
                    }

                    @Override
                    public String getFormatType()
                    {
                        return format;
                    }

                    @Override
                    public int getHorizontalAlignment()
                    {
                        return halign2;
                    }

                    @Override
                    public String getPreferredWidthText()
                    {
                        // On a Mac the Mac width is returned, and it is already the normal width
                        // when no Mac width was given.
                        return isMac ? macwidth2: width2;
                    }

                    @Override
                    public String getRender()
                    {
                        return render2;
                    }

                    @Override
                    public String getStyle()
                    {
                        return style2;
                    }

                    @Override
                    public String getTitle()
                    {
                        return title2;
                    }

                    @Override
                    public boolean isSortable()
                    {
                        return IsSortable;
                    }

                    @Override
                    public boolean isUnHide()
                    {
                        return isUnHide;
                    }

                    @Override
                    public boolean isDefHidden()
                    {
                        return IsDefHidden;
                    }

                    @Override
                    public String getLeftTitle()
                    {
                        return lefttitle2;
                    }

                    @Override
                    public String getRightTitle()
                    {
                        return righttitle2;
                    }

                    @Override
                    public String getReplaceWord()
                    {
                        return replaceword2;
                    }

                    /** GOHSEI */
                    @Override
                    public boolean isGohsei()
                    {
                        return isgohsei;
                    }

                    @Override
                    public boolean isSaveSort()
                    {
                        return IsSaveSort;
                    }
                });
        }
    }

}
