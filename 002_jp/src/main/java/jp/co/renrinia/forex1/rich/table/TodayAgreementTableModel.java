/*
 * Keeps the table of today's agreements in step with server data and supplies its sort order. When
 * a data letter arrives, each record not flagged by isExcludeRecord goes through the converter,
 * and then the superclass handles the same letter. The afterReceivedEvent hook passes the received
 * count on to the lot-sum panel. Sorting works on Integer row keys. The default comparator orders
 * the keys themselves. The row comparator looks up both records in rowDataList and compares one
 * chosen field, falling back to key order on ties.
 */
package jp.co.renrinia.forex1.rich.table;

import java.net.URL;
import java.util.Comparator;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.agreementinfo.page.TodayAgreementADSign;
import jp.co.renrinia.forex1.rich.agreementinfo.page.TodayAgreementDataField;
import jp.co.renrinia.forex1.rich.swing.TodayLotSumPanel;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 当日約定テーブルモデル
 * 
 */
public class TodayAgreementTableModel extends TableDataSearchDiffUpdateService{
    
    /**
     * Must be non-null, because afterReceivedEvent calls it directly without a check.
     */
    private TodayLotSumPanel todayLotsSumPanel;
    
    /**
     * コンストラクタ
     * 
     * @param tableManager
     * @param comManager
     * @param cmdPost
     * @param settingUrl
     * @param tableKey
     * @param displayMaxCount
     * @param todayLotsSumPanel
     */
    protected TodayAgreementTableModel(TableManager tableManager,
            WebComManager comManager, CommandPost cmdPost, URL settingUrl,
            String tableKey, int displayMaxCount,
            TodayLotSumPanel todayLotsSumPanel) {
        super(tableManager, comManager, cmdPost, settingUrl, tableKey,
                displayMaxCount);
        this.todayLotsSumPanel = todayLotsSumPanel; 
    }
    
    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.rich.table.TableDataSearchDiffUpdateService#createDefaultComparator()
     */
    @Override
    protected Comparator<Integer> createDefaultComparator(){
        return new DefaultComparator();
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.rich.table.TableDataSearchDiffUpdateService#createRowComparator(java.lang.String, boolean)
     */
    @Override
    protected Comparator<Integer> createRowComparator(String keyField,
            boolean isAscend) {
        return new RowComparator(keyField, isAscend);
    }

    /* (非 Javadoc)
     * @see jp.co.renrinia.forex1.rich.table.TableDataSearchDiffUpdateService#commandLetterReceived(jp.co.renrinia.zodiacore.cmdpost.CommandLetter)
     */
    @Override
    public void commandLetterReceived(CommandLetter letter) {

        // Letters other than the data-received command are ignored entirely, and this includes the
        // superclass handler, because the super call sits inside this branch.
        if(cmdDataReceived.matchCmd(letter)){
            WAXRecord[] records = cmdDataReceived.getValue(letter).getRecords();
            
            // データ解析
            if (converter != null) {
                // Conversion happens before the superclass handles the same letter. With a null
                // converter this step is skipped and the letter is still passed on.
                try {
                    for(WAXRecord record : records){
                        // Excluded records are skipped here, so the converter only sees rows meant
                        // for display.
                        if(!isExcludeRecord(record)){
                            converter.convertRecord(tableKey, record);
                        }
                    }
                } catch (Exception e) {
                    // The try wraps the whole loop, so one failing record stops conversion of the
                    // rest of the batch. The failure is reported by posting an exception letter,
                    // and the letter still goes on to the superclass.
                    e.printStackTrace();
                    cmdPost.post(cmdExceptionReceived.create(new RuntimeException("データ解析に失敗しました")));
                }
            }
            
            super.commandLetterReceived(letter);
        }
    }
    
    @Override
    protected void afterReceivedEvent(int count) {
        // Wraps count as a ZTNumber with zero decimals (count 3 becomes 3) and hands it to the
        // panel's addVal.
        todayLotsSumPanel.addVal(new ZTNumber(count, 0));
    }

    /**
     * Only the exact lowercase string "true" excludes a record. A missing field, "TRUE" or any
     * other text keeps it, since "true".equals returns false for those.
     */
    @Override
    protected boolean isExcludeRecord(WAXRecord record) {
        // 新規注文の当日約定集計時の追加データ はテーブルに表示しない
        return "true".equals(record.getString("GETLOTSUMFLGSTR"));
    }

    /**
     * デフォルトコンパレータ（サーバー受信順）
     */
    private class DefaultComparator implements Comparator<Integer> {
        
        /*
         * (非 Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Integer o1, Integer o2) {
            // Orders rows by their Integer keys ascending, so a lower key comes first.
            return o1.compareTo(o2);
        }
        
    }
    
    /**
     * 指定カラムの値を比較するコンパレータ
     *
     */
    private class RowComparator implements Comparator<Integer> {
        
        /**
         * Both settings are fixed once constructed, so a different sort column or direction needs
         * a new comparator from createRowComparator.
         */
        private final boolean isAscend;
        private final String sortField;
        
        public RowComparator(String sortField, boolean isAscend){
            this.isAscend = isAscend;
            this.sortField = sortField;
        }
        
        @SuppressWarnings("unchecked")
        public int compare(Integer o1, Integer o2) {
            int ret = 0;
            
            // Keys are looked up in rowDataList on every comparison.
            WAXRecord r1 = rowDataList.get(o1);
            WAXRecord r2 = rowDataList.get(o2);
            
            // A key with no record sorts after any key with a record. This early return skips the
            // direction flip below, so missing records stay last in both ascending and descending
            // order.
            if(r1==null && r2==null){
                return 0;
            }else if(r1==null){
                return 1;
            }else if(r2==null){
                return -1;
            }
            
            Comparable val1 = null;
            Comparable val2 = null;
            
            // sortField must name a TodayAgreementDataField constant. Its code is the key used to
            // read each record's value below.
            TodayAgreementDataField field = TodayAgreementDataField.valueOf(sortField);
            if(field==null){
            	//カラムが選択されていない場合はサーバ順
                return o1.compareTo(o2);
            }
            
            // Each case reads the field with the accessor matching its stored type, so values
            // compare by that type's own compareTo. Text fields such as AGRPRICE, PIPPL, TOYENRATE
            // and ORIGINALPRICE use String.compareTo, character by character; for example "10.0"
            // sorts before "9.5" because '1' < '9'.
            switch(field){
	            case ADSIGN : 
	            	val1 = (TodayAgreementADSign)r1.get(TodayAgreementDataField.ADSIGN.getCode());
                    val2 = (TodayAgreementADSign)r2.get(TodayAgreementDataField.ADSIGN.getCode());
                    break;
                case AGRDATETIME :
                    val1 = r1.getDateTime(TodayAgreementDataField.AGRDATETIME.getCode());
                    val2 = r2.getDateTime(TodayAgreementDataField.AGRDATETIME.getCode());
                    break;
                case AGRPRICE :
                    val1 = r1.getString(TodayAgreementDataField.AGRPRICE.getCode());
                    val2 = r2.getString(TodayAgreementDataField.AGRPRICE.getCode());
                    break;
                case AGRCOUNT :
                    val1 = r1.getNumber(TodayAgreementDataField.AGRCOUNT.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.AGRCOUNT.getCode());
                    break;
                case CHANNEL :
                    val1 = r1.getString(TodayAgreementDataField.CHANNEL.getCode());
                    val2 = r2.getString(TodayAgreementDataField.CHANNEL.getCode());
                    break;
                case CLOSEPL :
                    val1 = r1.getNumber(TodayAgreementDataField.CLOSEPL.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.CLOSEPL.getCode());
                    break;
                case COMCODE :
                	val1 = (STCurPair)r1.get(TodayAgreementDataField.COMCODE.getCode());
                    val2 = (STCurPair)r2.get(TodayAgreementDataField.COMCODE.getCode());
        			break;
                case DONESIGN :
                	val1 = (F1TradeMaster.DoneSign)r1.get(TodayAgreementDataField.DONESIGN.getCode());
                    val2 = (F1TradeMaster.DoneSign)r2.get(TodayAgreementDataField.DONESIGN.getCode());
                    break;
                case FEE :
                    val1 = r1.getNumber(TodayAgreementDataField.FEE.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.FEE.getCode());
                    break;
                case OEXCCODE :
                	val1 = (F1TradeMaster.ExecSign)r1.get(TodayAgreementDataField.OEXCCODE.getCode());
                    val2 = (F1TradeMaster.ExecSign)r2.get(TodayAgreementDataField.OEXCCODE.getCode());
        			break;
                case ORDERLIMIT :
                    val1 = r1.getString(TodayAgreementDataField.ORDERLIMIT.getCode());
                    val2 = r2.getString(TodayAgreementDataField.ORDERLIMIT.getCode());
                    break;
                case ORDERNO :
                    val1 = r1.getNumber(TodayAgreementDataField.ORDERNO.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.ORDERNO.getCode());
                    break;
                case ORIGINALAGRDATETIME :
                    val1 = r1.getDateTime(TodayAgreementDataField.ORIGINALAGRDATETIME.getCode());
                    val2 = r2.getDateTime(TodayAgreementDataField.ORIGINALAGRDATETIME.getCode());
                    break;
                case ORIGINALPRICE :
                    val1 = r1.getString(TodayAgreementDataField.ORIGINALPRICE.getCode());
                    val2 = r2.getString(TodayAgreementDataField.ORIGINALPRICE.getCode());
                    break;
                case PIPPL :
                    val1 = r1.getString(TodayAgreementDataField.PIPPL.getCode());
                    val2 = r2.getString(TodayAgreementDataField.PIPPL.getCode());
                    break;
                case POSITIONNO :
                    val1 = r1.getNumber(TodayAgreementDataField.POSITIONNO.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.POSITIONNO.getCode());
                    break;
                case PROFITLOSS :
                    val1 = r1.getNumber(TodayAgreementDataField.PROFITLOSS.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.PROFITLOSS.getCode());
                    break;
                case STRADDLING :
                	val1 = (F1TradeMaster.Ryotate)r1.get(TodayAgreementDataField.STRADDLING.getCode());
                    val2 = (F1TradeMaster.Ryotate)r2.get(TodayAgreementDataField.STRADDLING.getCode());
        			break;
                case SWAP :
                    val1 = r1.getNumber(TodayAgreementDataField.SWAP.getCode());
                    val2 = r2.getNumber(TodayAgreementDataField.SWAP.getCode());
                    break;
                case TOYENRATE :
                    val1 = r1.getString(TodayAgreementDataField.TOYENRATE.getCode());
                    val2 = r2.getString(TodayAgreementDataField.TOYENRATE.getCode());
                    break;
                case TRADESIGN :
                	val1 = (F1TradeMaster.TradeSign)r1.get(TodayAgreementDataField.TRADESIGN.getCode());
                    val2 = (F1TradeMaster.TradeSign)r2.get(TodayAgreementDataField.TRADESIGN.getCode());
        			break;
        		// A field without a case leaves both values null, so those rows fall through to
        		// key order.
        		default:
        			break;
            }
            
            // Non-null values come before null ones before the direction is applied. For example,
            // val1=5 and val2=null gives -1.
            if(val1!=null && val2!=null){
                ret = val1.compareTo(val2);
            }else if(val1!=null && val2==null){
                ret = -1;
            }else if(val1==null && val2!=null){
                ret = 1;
            }
            
            // Equal values, including two nulls, fall back to key order so the result is
            // deterministic.
            if(ret==0){
                ret = o1.compareTo(o2);
            }
            
            // Negating the whole result reverses three things together: value order, the key
            // tie-break and null-value placement. In descending order, a row with a null value
            // moves ahead of rows that have values.
            if(!isAscend){
                ret *= -1;
            }
            
            return ret;
        }
    }

}
