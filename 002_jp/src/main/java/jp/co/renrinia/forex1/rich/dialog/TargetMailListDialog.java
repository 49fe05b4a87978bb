/*
 * Shows a dialog that lists limiter-mail entries through a search table set and lets the user add
 * an entry through a config dialog or delete the selected one, while tracking how many more
 * entries limitCount allows. createDialogPanel builds the table and toolbar and starts the first
 * load. Table model changes then drive tableChanged, which updates the insert button and the
 * remaining-count label, and selection events drive setStatus for the delete button.
 * actionPerformed routes the insert, delete and cancel commands, and both insert and delete end by
 * reloading the table. Errors are shown with messageDialog, which anchors on mainPanel.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class TargetMailListDialog extends F1AbstractChooser implements TableDataReceiveListener, TableModelListener, ActionListener {

	private final BasicCompoFactory factory;
	private final WebComManager webComManager;
	private final ZMenuManager actionFactory;
	private final TableManager tableManager;
	private String title;

	private JPanel mainPanel;
	private ZSearchTableSet tableSet;
	private AbstractButton insertButton;
	private AbstractButton deleteButton;
	private JLabel countLabel;
	private ZPropertyDatabase property;
	/**
	 * Maximum number of table rows; the insert button is disabled once the row count reaches it,
	 * and the label shows the difference.
	 */
	private final int limitCount;
	private final F1CurrencyMaster curMaster;

	/**
	 * Pairs a mail index with its address; toString returns only the address, so list widgets that
	 * render this object show the address.
	 */
	public class MailIndexInfo {
		private final String mailIndex;
		private final String mailAddr;

		MailIndexInfo(String mailIndex, String mailAddr) {
			this.mailIndex = mailIndex;
			this.mailAddr = mailAddr;
		}

		public String getMailIndex() {
			return mailIndex;
		}

		public String getMailAddr() {
			return mailAddr;
		}

		public String toString() {
			return mailAddr;
		}
	}

	/**
	 * Only collects services from the kit and sets the title; no components exist until
	 * createDialogPanel runs.
	 */
	public TargetMailListDialog(F1RichToolKit kit, int limitCount) {
		super(kit.getCompoFactory());
		this.factory = kit.getCompoFactory();
		this.webComManager = kit.getWebComManager();
		this.tableManager = kit.getTableManager();
		curMaster = kit.getCurrencyMaster();
		this.actionFactory = kit.getMenuManager();
		this.property = kit.getPropertyDB();
		this.limitCount = limitCount;
		this.title = "リミッターメール設定";
	}

	protected JComponent createDialogPanel() {
		mainPanel = new JPanel();
		mainPanel.setPreferredSize(new Dimension(800, 200));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setOpaque(false);

		// テーブルを作成し、日付・時刻・通貨ペア・条件を表示用に変換する
		tableSet = tableManager.createSearchTableSet("TargetMail", new TableDataSearchService.RecordConverter(){
			// Rewrites each received record in place before display: an 8-character DATE such as
			// abcdefgh becomes abcd/ef/gh, and a 4-character TIME such as 0930 becomes 09:30.
			public void convertRecord(String tablename, WAXRecord rec) {
				String s = rec.getString("DATE");
				if(s!=null && s.trim().length()==8){
					StringBuffer sb = new StringBuffer();
					sb.append(s.substring(0,4)).append('/').append(s.substring(4,6)).append('/').append(s.substring(6,8));
					rec.put("DATE", sb.toString());
				}
				s = rec.getString("TIME");
				if(s!=null && s.trim().length()==4){
					StringBuffer sb = new StringBuffer();
					sb.append(s.substring(0,2)).append(':').append(s.substring(2,4));
					rec.put("TIME", sb.toString());
				}
				// Codes are replaced by display text: the currency pair name for COMCODE and the
				// condition enum's toString for CONDITION; null fields are left untouched.
				s = rec.getString("COMCODE");
				if(s!=null)
					rec.put("COMCODE", curMaster.getCurrencyPair(s).getName());
				s = rec.getString("CONDITION");
				if(s!=null)
					rec.put("CONDITION", F1TradeMaster.TargetMailCondition.getEnum(s).toString());
			}

        });
        // Forwards every selection change to setStatus so the delete button follows the selection.
        tableSet.addTradeTableSelectionListener(new TradeTableSelectionListener(){
            public void tableSelected(TradeTableSelectionEvent evt) {  setStatus(evt.getSelectedRow(), evt.getSelectedColumn());  }
        });

		// Registering here makes tableChanged run after each reload, and makes receiveError run
		// when a load fails.
		tableSet.getModel().addTableModelListener(this);
		tableSet.addReceiveListener(this);

		insertButton = factory.createButton(null, "ToolBarButton");
		insertButton.setFocusable(false);
		insertButton.setAlignmentX(0);

		deleteButton = factory.createButton(null, "ToolBarButton");
		deleteButton.setFocusable(false);
		// Deletion needs a selected row, so the button starts disabled until setStatus sees one.
		deleteButton.setEnabled(false);	//初期状態ではFalse
		deleteButton.setAlignmentX(0);

		RelayAction ri = actionFactory.createAction("TargetMail.Insert");
		RelayAction rd = actionFactory.createAction("TargetMail.Deletel");
		ri.addActionListener(this);
		rd.addActionListener(this);
		insertButton.setAction(ri);
		deleteButton.setAction(rd);

		//登録可能な残り件数を表示する
		countLabel = factory.createJLabel(null);
		countLabel.setAlignmentX(1.0f);
		countLabel.setAlignmentY(0.5f);

		ZToolBar bar = factory.createZToolBar();
		bar.setFocusable(false);
		bar.setAlignmentY(0.5f);

		bar.add(insertButton);
		bar.add(deleteButton);

		Box box = Box.createHorizontalBox();
		box.add(bar);
		box.add(Box.createHorizontalGlue());
		box.add(countLabel);
		box.setBorder(new EmptyBorder(0, 0, 3, 0));

		mainPanel.add(box, BorderLayout.NORTH);
		mainPanel.add(tableSet.getComponent(), BorderLayout.CENTER);
		mainPanel.setBorder(BorderFactory.createEmptyBorder());

		//テーブルの表示
		searchData();

		return mainPanel;
	}

	//通信エラーの受信
	public void receiveError(TableDataSearchService serch, final Exception e) {
		// Runs on the Swing event thread. It clears the table, then picks a message:
		// DataTableException types 0 and 1 map to the connection and timeout property strings,
		// which default to empty. Any other type or exception keeps its own getMessage text.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				tableSet.clearData();
				String msg = e.getMessage();
				if( e instanceof DataTableException ){
					switch(((DataTableException)e).getErrorType()){
					case 0:
						msg = property.getProperty("SearchString.ERR_CONNECT", "").toString();
						break;
					case 1:
						msg = property.getProperty("SearchString.ERR_TIMEOUT", "").toString();
						break;
					}
				}
				messageDialog(msg, getTitle()+"(エラー)");
			}
		});
	}

	private void setCountLabelText(int param){
		countLabel.setText("※あと" + param +"件の登録が可能です。");
	}

	//行が選択されれば削除ボタンが選択できる
	private void setStatus(int selectedRow, int selectedColumn){
		// A row index of -1 means nothing is selected.
		if(selectedRow > -1){
			deleteButton.setEnabled(true);
		}else{
			deleteButton.setEnabled(false);
		}
	}

	//可能なメールインデックスのリストを取得
 	private List<MailIndexInfo> searchMailAddrList() throws DataTableException, UnLoginException{
		// Requests the address list with no parameters. On failure it shows the error and
		// rethrows, so the caller only needs to stop. Each record becomes a MailIndexInfo in the
		// received order, and an empty result yields an empty list.
		WebComManager.ParamBuilder builder = webComManager.createParamBuilder();
		WebComManager.DataTableRecords recs = null;
		try {
			recs = webComManager.requestDataTable(webComManager.getURL("WebCom.TmailIndexList"), builder);
		}catch(UnLoginException e) {
			messageDialog(e.getMessage(), getTitle()+"(エラー)");
			throw(e);
		}catch(DataTableException e) {
			messageDialog(e.getMessage(), getTitle()+"(エラー)");
			throw(e);
		}

		List<MailIndexInfo> list= new ArrayList<MailIndexInfo>();
		Iterator<WAXRecord> it = Arrays.asList(recs.getRecords()).iterator();
		while(it.hasNext()){
			WAXRecord rec = it.next();
			list.add(new MailIndexInfo(rec.getString("MAILINDEX"), rec.getString("MAILADDR")));
		}
		return list;
	}

	private void searchData(){
		tableSet.startRequest(null);
	}

	//リミッターメール情報を削除
	private WebComResult delete(){
		WebComManager.ParamBuilder builder = webComManager.createParamBuilder();
		// The selected row's DATAKEY identifies the entry to cancel on the server.
		WAXRecord rec = tableSet.getRecord(tableSet.getSelectedRow());
		builder.add("dataKey", rec.getString("DATAKEY"));

		WebComResult ans = null;
		try {
			ans = webComManager.sendForTohroku(webComManager.getURL("WebCom.TmailCancel"), builder);
			// The result message appears only after a fixed 2000 ms pause. On a send or login
			// failure the error is shown instead and null is returned.
			sleep(2000);
			messageDialog(ans.getMessage(), getTitle()+"取消完了");
		}catch(WebComSendException e) {
			messageDialog(e.getMessage(), getTitle()+"(エラー)");
		}catch(UnLoginException e) {
			messageDialog(e.getMessage(), getTitle()+"(エラー)");
		}
		return ans;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Shows the message over mainPanel, then reapplies isResizeble to the inherited dialog.
	 */
	protected void messageDialog(String msg, String title) {
		MessageDialog md = new MessageDialog(factory, msg, title);
		md.showDialog(mainPanel);
		dialog.setResizable(isResizeble());
	}

	public void dispose() {
		tableSet.dispose();
	}

	public void frameOpend(WindowHandle active) {
	}

	public JComponent getComponent() {
		return mainPanel;
	}

	public void pause(boolean paused) {
	}

	public ZMenu getOptionMenu() {
		return null;
	}

	//データ更新時のcallback
	public void tableChanged(TableModelEvent event) {
		//上限数を越えたら、insertボタンは制御
		if(tableSet.getRowCount() >= limitCount) {
			insertButton.setEnabled(false);
		}else{
			insertButton.setEnabled(true);
		}
		//登録可能な残り件数を表示
		setCountLabelText(limitCount - tableSet.getRowCount());
		// A reload may drop the selection, so the delete button is re-evaluated from the current
		// selection.
		setStatus(tableSet.getSelectedRow(), 0);
	}

	public void actionPerformed(ActionEvent e) {
		// The config dialog opens only when at least one address exists, and the table reloads
		// only if that dialog closed with OK.
		if(e.getActionCommand().equals("TargetMailInsert")){
			try {
				List<MailIndexInfo> mailAddressList = searchMailAddrList();
				if(mailAddressList.size() > 0){
					TargetMailConfigDialog dlg = new TargetMailConfigDialog(factory, webComManager, curMaster.getCommodities(), actionFactory, mailAddressList);
					dlg.showDialog(mainPanel);
					if(dlg.isOK()){
						searchData();
					}
				}else{
					messageDialog("メールアドレスが登録されていない為、リミッターメールが設定できません。",
							"リミッターメール設定");
				}
			}catch(DataTableException ex) {
			} catch (UnLoginException ex) {
			}
		}else if(e.getActionCommand().equals("TargetMailDelete")){
			// The table is reloaded whether or not the cancel request succeeded.
			delete();
			searchData();
		}else if(e.getActionCommand().equals("TargetMailListCancel")){
			// The cancel command closes the chooser with a false result.
			closeDialog(false);
		}
	}

	protected boolean isResizeble(){ return true;}

	protected void dialogOKClosed(){
	}

	/**
	 * The ok and cancel actions passed in are ignored. A single button is returned, bound to the
	 * list-cancel action, which routes back to actionPerformed.
	 */
	protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {
		ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();
		RelayAction ra = actionFactory.createAction("TargetMail.List.Cancel");
		ra.addActionListener(this);
		AbstractButton ans = createButton();
		ans.setAction(ra);
		list.add(ans);
		return list;
	};

	/**
	 * Blocks the calling thread; an interruption ends the wait early and is swallowed.
	 */
	protected void sleep(int millis){
		try {
			Thread.sleep(millis);
		}catch(InterruptedException ie) {}
	}

	//データ受信時のCallback
	public void dataReceived(TableDataSearchService serch, WebComManager.DataTableRecords recs,
			TableDataSearchService.SearchInfo info) {
	}
}
