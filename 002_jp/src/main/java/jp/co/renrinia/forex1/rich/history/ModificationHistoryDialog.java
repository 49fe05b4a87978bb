/*
 * A dialog shows the change history of one order in a search table. The constructor creates the
 * OrderChangeHistory table set with this object as its record converter, receive listener and
 * header-menu action listener, and applies the column list from the column master when one exists.
 * showDialog first starts the request for the order code and then opens the window. Each incoming
 * raw record is rewritten by convertRecord into the lower-case display keys. dataReceived stamps
 * the fetch time into a label, while a receive error clears the table. The dialog has a single
 * button, labelled as close.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 注文変更履歴ダイアログ
 */
public class ModificationHistoryDialog extends F1AbstractChooser
	implements TableDataSearchService.RecordConverter
	, TableDataReceiveListener
	, ActionListener
{
	 /** 注文コードラベル */
    private JLabel orderCodeLabel = null;
    /** 通貨ペアラベル */
    private JLabel pairLabel = null;
    /** 情報取得時刻ラベル */
    private JLabel dateTimeLabel = null;

	private final F1RichToolKit toolKit;
	private final ZSearchTableSet tableSet;
	private final String orderNo;

	public ModificationHistoryDialog(F1RichToolKit toolKit, String orderNo, STCurPair curPair) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.orderNo = orderNo;
		// Passing this makes convertRecord run on each record fetched for the table.
		tableSet = toolKit.getTableManager().createSearchTableSet("OrderChangeHistory", this);
		tableSet.addReceiveListener(this);
		tableSet.setCallPageName("OrderChangeHistory");
        // The header right-click column menu is attached only when the OS name does not start with
        // mac.
        if (! System.getProperty("os.name").toLowerCase().startsWith("mac")) {
        	tableSet.createTableHeaderPopupMenu ("HistorySearchListPage.Header.RClick.Menu",this);
        }
		this.orderCodeLabel = toolKit.getCompoFactory().createJLabel("注文番号:" + orderNo);
		this.pairLabel = toolKit.getCompoFactory().createJLabel("通貨ペア:" + curPair.getName());
		// Stays empty until the first dataReceived call fills in the fetch time.
		this.dateTimeLabel = toolKit.getCompoFactory().createJLabel("");

		TableColumnMaster tableColumnMaster = toolKit.getTableColumnMaster();
		// The column list is applied only when it is present and non-empty; otherwise the model's
		// default columns remain.
		if (tableColumnMaster != null &&
				tableColumnMaster.getOrderChangeHistoryViewList() != null &&
				tableColumnMaster.getOrderChangeHistoryViewList().size() != 0)
		{
			// Every element of the raw list must be a String for the typed toArray call to
			// succeed.
			List list = tableColumnMaster.getOrderChangeHistoryViewList();
			tableSet.getModel().setViewColumnCodes((String[])list.toArray(
				new String[list.size()]));
		}
	}

	@Override
	public void showDialog(Component parentComponent) {
		// The search request is issued before the window is shown.
		doSearch();
		super.showDialog(parentComponent);
	}

	@Override
	protected String getTitle() {
		return "注文変更履歴";
	}

    @Override
	public JDialog createDialog(Window parent, Component parentComponent)
    {
        JDialog result = super.createDialog(parent, parentComponent);
        // The OS check is made once per dialog and captured by the listener below.
        final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
        result.addComponentListener(new ComponentAdapter() {
            @Override
			public void componentMoved(ComponentEvent e) {
                GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice[] gd = env.getScreenDevices();
                // The repaint on move happens only on a mac with more than one screen device, and
                // only while the dialog exists.
                if (isMac && gd != null && gd.length > 1 &&
                        ModificationHistoryDialog.this.dialog != null) {
                    ModificationHistoryDialog.this.dialog.repaint();
                }
            }
        });
        return result;
    }

	protected void doSearch()
	{
		WebComManager.ParamBuilder builder = toolKit
			.getWebComManager().createParamBuilder();
		// The server request carries the order number under the ocode parameter.
		builder.add("ocode", orderNo);
		tableSet.startRequest(builder); // 検索開始
	}


	// ダイアログの部品を作成します。
	@Override
	protected JComponent createDialogPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 6));
    	panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JComponent tableComponent = this.tableSet.getComponent();
		Dimension tableSize = tableComponent.getPreferredSize();
		// The table is given at least 150 pixels of height: a preferred height of 120 becomes 150,
		// while 300 stays 300.
		tableComponent.setPreferredSize(new Dimension(
			tableSize.width, tableSize.height > 150 ? tableSize.height : 150));

		JPanel resultPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		resultPanel.setOpaque(false);
		resultPanel.add(this.pairLabel);
		resultPanel.add(Box.createHorizontalStrut(10));
		resultPanel.add(this.orderCodeLabel);
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		messagePanel.setOpaque(false);
		messagePanel.add(this.dateTimeLabel);

		Box labelBox = new Box(BoxLayout.Y_AXIS);
		labelBox.add(resultPanel);
		labelBox.add(Box.createVerticalStrut(10));
		labelBox.add(messagePanel);

		panel.add(labelBox, BorderLayout.NORTH);
		panel.add(tableComponent, BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected void dialogOKClosed() {

	}

	@Override
	protected RelayAction createAction(final String key)
    {
		RelayAction result = new RelayAction();
		// Only the OK action gets a name; any other key gets an unnamed action.
		if (key.equals("OK")) {
			result.putValue(Action.NAME, "閉じる");
		}
		return result;
	}

	@Override
	protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction)
	{
		ArrayList<AbstractButton> result = new ArrayList<AbstractButton>();
		AbstractButton btn;

		// A single button bound to the OK action is returned, so the dialog shows no second
		// button.
		btn = this.createButton();
		btn.setAction(okAction);
		result.add(btn);
		return result;
	}

	 /**
     * 取引種類などから、表示用テーブルへの変換を行う
     */
	@Override
	public void convertRecord(String name, WAXRecord record) {
		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		// The pair may be null, which the next line handles by using 0 decimal places.
		STCurPair pair = toolKit.getCurrencyMaster().getCurrencyPair(
			(String) record.get("COMCODE"));
		record.put("curpair", pair);

		int floatLength = pair != null ? pair.getFloatLength() : 0;
		record.put("orderdatetime", record.getDateTime("ORDERDATETIME"));
		record.put("orderno", record.getNumber("ORDERNO"));
		record.put("donesign", F1TradeMaster.DoneSign.valueOf((String) record.get("DONESIGN")));
		record.put("tradesign",F1TradeMaster.TradeSign.getTradeSignFromCode((String) record.get("TRADESIGN")));
		record.put("OrderSign", F1TradeMaster.OrderSign.valueOf((String) record.get("ORDERSIGN")));
		record.put("straddling", F1TradeMaster.Ryotate.getRyotateFromCode((String) record.get("STRADDLING")));
		record.put("ordercount", record.getNumber("ORDERCOUNT"));
		record.put("count", record.getNumber("AGRCOUNT"));

		// The exec sign chosen here decides below whether the expiry or the limit date-time is
		// shown.
		F1TradeMaster.ExecSign oexcCode = tradeMaster.getExecSignBySFXCode(record.getString("OEXCCODE"));
		record.put("oexccode", oexcCode);

		//注文レートは null の場合がある
		//null でなければ小数桁数を考慮しなければならない
		ZTNumber number = record.getNumber("ORDERLIMITS");
		// A rate present in the record is converted with toString(floatLength), the pair's decimal
		// count; an absent one is stored as null.
		if(number!=null){
			record.put("orderlimit", number.toString(floatLength));
		}else{
			record.put("orderlimit", number);
		}

		ZTNumber num = record.getNumber("TRAILHIGHT");
		// The trail value follows the same rule: formatted to the pair's decimal count, or stored
		// as null.
		if(num!=null){
			record.put("trailhight", num.toString(floatLength));
		}else{
			record.put("trailhight", num);
		}

		record.put("agrrate", record.getNumber("AGRPRICE"));

		record.put("proceeddatetime", record.getDateTime("AGRDATETIME"));
		record.put("orderstatus", F1TradeMaster.OrderState.valueOf((String)record.get("ORDERSTATE")));

		ZTDateTime dir = record.getDateTime("OREFFDATE");
		String string = (String) record.get("OREFFSIGN");

		// Both the expiry and the limit time are derived, and the exec-sign checks below choose
		// which one the row shows.
		STExpDate ed = tradeMaster.getExpDate(string, dir);
		ZTDateTime ret = tradeMaster.getExpTime(string, record.getDateTime("LIMITDATETIME"));

		//TNARIYUKI・TSASI・TCSASI の場合は有効期限ではなく期限日時を表示する
		if(oexcCode != F1TradeMaster.ExecSign.TNARIYUKI
			&& oexcCode != F1TradeMaster.ExecSign.TSASI
			&& oexcCode != F1TradeMaster.ExecSign.TCSASI){
				// For any exec sign other than TNARIYUKI, TSASI or TCSASI, a null sign included,
				// the expiry is shown and limitdatetime is left blank.
				record.put("oreffdate", ed);
		}
		 else {
			record.put("oreffdate", "");
		}

		if(oexcCode == F1TradeMaster.ExecSign.TNARIYUKI
			|| oexcCode == F1TradeMaster.ExecSign.TSASI
			|| oexcCode == F1TradeMaster.ExecSign.TCSASI){
			// For those three signs the limit time is shown as text, or blank when none was
			// derived.
			record.put("limitdatetime", (ret == null) ? "" : ret.toString());
		}else{
			record.put("limitdatetime", "");
		}
		  record.put("slippage", record.getNumber("SLIPPAGE"));
	}

	 /**
     * 情報取得時刻表示
     */
	@Override
	public void dataReceived(TableDataSearchService service,
			WebComManager.DataTableRecords records, TableDataSearchService.SearchInfo info) {
		// The label shows the search info's update time followed by a marker that the data is
		// current as of then.
		this.dateTimeLabel.setText(info.getUpdateDateTime() + " 現在の情報");
	}

	   /**
    * 受信エラー時はデータをクリアします。
    */
	@Override
	public void receiveError(TableDataSearchService service, Exception e) {
		// Only the table is cleared; the fetch-time label keeps its last text.
		tableSet.clearData();
	}


	// イベントアクション用
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the column-choose command from the header menu is forwarded to the table set's
		// corner-button handler; other commands are ignored.
		if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
			tableSet.fireCornerBtnHandler(e);
			}
		}
}
