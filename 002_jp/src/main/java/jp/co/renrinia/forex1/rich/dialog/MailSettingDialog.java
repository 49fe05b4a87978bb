/*
 * Shows and edits the notification mail settings as a table: the first column lists the setting
 * rows, and each further column is one registered address with a check value per row. showDialog
 * reloads everything through mailtableRevalidate, which clears the model, fetches records from the
 * "WebCom.NotifMail" URL, fills the columns in setRecordData and rebuilds the scroll panel sized
 * by getEmptyWidth. mailList holds the setting rows in table row order, and sendMailSet relies on
 * that order when it turns cells into request parameters. The add, edit and delete commands in
 * actionPerformed open MailDialog or send a delete, then reload the table; header clicks set the
 * column those commands act on.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.MailSettingTable;
import jp.co.renrinia.forex1.rich.table.MailSettingTableModel;
import jp.co.renrinia.forex1.rich.table.MailSettingTableModel.MailSetList;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComManager.DataTableRecords;
import jp.co.renrinia.forex1.rich.webcom.WebComManager.ParamBuilder;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

@SuppressWarnings("serial")
public class MailSettingDialog extends F1AbstractChooser implements ActionListener, MouseListener{
	private F1RichToolKit toolKit;
	private BasicCompoFactory cf;
	private WebComManager webComManager;
	private ZMenuManager actionFactory;

	private JComponent contentMain;
	private JComponent tablePanel;
	
	private AbstractButton addMailBtn;
	private AbstractButton editMailBtn; 
	private AbstractButton delMailBtn; 
	
	private MailDialog mailDiaolg;
	
	private MailSettingTableModel model;
	private MailSettingTable info;
	private JTable table;
	
	/**
	 * Total row width in pixels; getEmptyWidth and the strut in setTablePanel both measure against
	 * it.
	 */
	private final int conWidth = 700;
	
	// １列目の幅
	private final int firstCWidth = 180;
	// マイページでメールアドレスの変更ができるかのフラグ
	private final boolean isModifiableAddr;
	
	/**
	 * Setting rows found in the fetched data, where model row i matches mailList.get(i); replaced
	 * on each non-empty fetch and read by sendMailSet to name its parameters.
	 */
	private Vector<MailSettingTableModel.MailSetList> mailList = new Vector<MailSetList>();
	
	/**
	 * メール設定ダイアログ
	 * @param  toolKit	ツールキット
	 */
	public MailSettingDialog(F1RichToolKit toolKit) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		cf = toolKit.getCompoFactory();
		actionFactory = toolKit.getMenuManager();
		webComManager = toolKit.getWebComManager();
		// Read once per instance; the property falls back to false when absent.
		isModifiableAddr = (Boolean) toolKit.getPropertyDB().getProperty("NotifMail.addr.Modifiable", Boolean.FALSE);
		model = new MailSettingTableModel();
		info = new MailSettingTable(toolKit);
		// initialize needs model and info built first, since it creates the table from them.
		initialize();
	}
	
	/**
	 * 初期化
	 */
	private void initialize() {
		contentMain = new JPanel(new BorderLayout(0, 3));
		contentMain.setOpaque(false);
		
		// The model has no columns yet, so this cannot enable OK; showDialog calls it again after
		// loading.
		btnControl();
		table = info.createTable(model);
		setTablePanel();
		// The header listener drives column selection and is removed again in closeDialog.
		table.getTableHeader().addMouseListener(this);
		
		contentMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}
	
	/**
	 * テーブルパネルセット
	 */
	private void setTablePanel() {
		// Each reload calls this, so the previous panel must go or contentMain would hold two.
		if (tablePanel != null)
			contentMain.remove(tablePanel);
		
		// １列目の幅設定
		if (table.getColumnCount() > 0) {
			// Fixes the label column at firstCWidth minus 2, that is 178 pixels, as both preferred
			// and maximum width.
			table.getColumnModel().getColumn(0).setPreferredWidth(firstCWidth-2);
			table.getColumnModel().getColumn(0).setMaxWidth(firstCWidth-2);
		}
	
		tablePanel = new Box(BoxLayout.Y_AXIS);
		tablePanel.setOpaque(false);
		
		// The hint label appears only when System.Demo reads "false", which is also the value used
		// when the property is missing.
		if ("false".equals((String)toolKit.getPropertyDB().getProperty("System.Demo", "false"))) {
			JLabel l = cf.createJLabel("メールアドレスの確認・変更はマイページから行うことができます。");
			l.setOpaque(false);
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.setOpaque(false);
			p.add(l);
			
			tablePanel.add(p);
		}
		
		int width = getEmptyWidth();
		JScrollPane sp = cf.createJScrollPane(null, table);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		// The height is the table plus its header plus 2, so every row fits and the disabled
		// vertical scroll bar is never needed.
		sp.setPreferredSize(
				new Dimension(
						width,
						table.getPreferredSize().height + table.getTableHeader().getPreferredSize().height + 2
				)
		);
		
		Box pTop = new Box(BoxLayout.LINE_AXIS);
		pTop.setOpaque(false);
		pTop.add(sp);
		// The strut takes the rest of conWidth so the row stays 700 pixels wide; a table width of
		// 310 gives a 390-pixel strut.
		pTop.add(Box.createHorizontalStrut(conWidth-width), BorderLayout.EAST);
		
		tablePanel.add(pTop);
		
		contentMain.add(tablePanel, BorderLayout.CENTER);
	}
	
	/**
	 * 余った部分のサイズ取得
	 * @return 余った部分のサイズ
	 */
	private int getEmptyWidth() {
		// Returns 180 when the table has at most the label column, 700 once it has maxColumnCount
		// columns or more, and otherwise 180 plus len for each counted column, where len splits
		// the remaining 520 pixels over maxColumnCount - 1 columns.
		int b = 1;
		if (!(table.getColumnCount() <= b)) {
			if (table.getColumnCount() < model.getMaxColumnCount()) {
				int i = 0;
				int len;
				int c = 1;
				
				len = (conWidth - firstCWidth) / (model.getMaxColumnCount() - b);
				
				b++;
				// c starts at 1 and gains one for each j from 2 to maxColumnCount - 2 when the
				// table has more than two columns; with maxColumnCount 5 and 3 columns, len is 520
				// / 4 = 130, c is 3 and the result is 570, while 2 columns give c = 1 and 310.
				if (b < table.getColumnCount()) {
					for (int j = b; j < model.getMaxColumnCount() - 1; j++) {
						c++;
					}
				}

				i += len * c;
				i += firstCWidth;

				return i;
			}
			else {
				return conWidth;
			}
		}
		
		return firstCWidth;
	}
	
	/**
	 * タイトル設定
	 */
	@Override
	protected String getTitle() {
		return "通知メール設定";
	}

	/**
	 * ダイアログパネル設定
	 */
	@Override
	protected JComponent createDialogPanel() {
		return contentMain;
	}

	/**
	 * ダイアログを表示
	 */
	@Override
	public void showDialog(Component parent) {
		// Reloads before btnControl so the OK state reflects freshly fetched data.
		mailtableRevalidate();
		
		btnControl();
		super.showDialog(parent);
	}

	/**
	 * ダイアログを閉じたときの処理
	 */
	@Override
	protected void dialogOKClosed() {}
	
	/**
	 * ダイアログを閉じる
	 */
	@Override
	protected void closeDialog(boolean isOK) {
		// Resets the selection so the next opening starts with the label column selected.
		info.setSelectedColumn(0);
		table.getTableHeader().removeMouseListener(this);
		super.closeDialog(isOK);
	}	
	
	/**
	 * ボタン押下時の処理
	 */
	@Override
	protected void clickedButton(AbstractButton button, String actionCommand) {
		// Commits a cell still being edited so the value sent is the one shown.
		stopCellEditing();
		
		if (actionCommand.equals("OK")) {
			// Hidden while the request runs; after an error result it is shown again with the same
			// values.
			dialog.setVisible(false);
			String str;
			boolean flag = true;
			
			// The result is "S_" plus the server message on success, "E_" plus the exception
			// message on a send error, or an empty string after UnLoginException, which falls to
			// the last branch and closes as a cancel.
			str = sendMailSet("MailSetting");
			// 正常通知の場合
			if (str.startsWith("S_")) {
				str = str.replaceAll("S_", "");
			}
			else if (str.startsWith("E_")) {
				str = str.replaceAll("E_", "");
				flag = false;
			}
			else {
				closeDialog(false);
				return;
			};
			
			new MessageDialog(toolKit.getCompoFactory(), str, getTitle() + "結果")
				.showDialog(toolKit.getMainWindowComponent());
			
			if (flag)
				closeDialog(flag);
			else
				dialog.setVisible(true);
		}
		else {
			closeDialog(false);
		}
	}
	
	/**
	 * 通知メール送信
	 * @param	flag	指定
	 * @return	送信結果文字列
	 */
	private String sendMailSet(String flag) {
		StringBuilder sb = new StringBuilder();
		ParamBuilder pb = webComManager.createParamBuilder();
		URL url = null;
		if (flag.equals("MailSetting")) {
			// URL取得
			url = toolKit.getWebComManager().getURL("WebCom.NotifMailSetting");
			// パラメータ設定
			for (int j = 1; model.getColumnCount() > j; j++) {
				for (int i = 0; mailList.size() > i; i++) {
					pb.add(
							mailList.get(i).getSign() + j, 
							model.getValueAt(i, j).toString()
					);
				}
			}
		}
		else if (flag.equals("MailDelete")){
			url = toolKit.getWebComManager().getURL("WebCom.MaRegist");
			// The selected header column is sent as the address index; actionPerformed only
			// reaches this with a column above 0.
			pb.add("mailIndex", String.valueOf(info.getSelectedColumn()));
			pb.add("newMailAddr", "");
		}
		
		// POST
		try {
			String str = toolKit.getWebComManager().sendForOrder(url, pb).getMessage();
			sb.append("S_");
			sb.append(str);
		} 
		catch (WebComSendException ex) {
			sb.append("E_");
			sb.append(ex.getMessage());
		}
		catch (UnLoginException ex) { ; };
	
		return sb.toString();
	}
	
	/**
	 * 操作ボタンを操作
	 */
	private void btnControl() {		
		// Enables OK only when there is at least one address column and one setting row; nothing
		// here disables it.
		if ((model.getColumnCount() > 1) && (mailList.size() > 0))
			setOKEnable(true);
		// アドレス変更不可の場合はここで終了
		if (isModifiableAddr == false)
			return;
	}

	/**
	 * アクションリスナー
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Read before stopCellEditing and any reload, so Edit and Delete act on the column
		// selected at click time.
		int mailIndex = info.getSelectedColumn();
		
		stopCellEditing();
		
		if ((e.getSource() instanceof AbstractButton) && (e.getActionCommand().equals("AddMail"))) {
			// メール追加	
			int i = model.getColumnCount();
			if (i < 1)
				i = 1;
			mailDiaolg = new MailDialog(cf, webComManager, actionFactory, i);
			mailDiaolg.showDialog(contentMain);
			// メールアドレスを登録
			if (mailDiaolg.isOK())
				mailtableRevalidate();
		}
		else if ((e.getSource() instanceof AbstractButton) && (e.getActionCommand().equals("EditMail"))) {
			// メール変更
			mailDiaolg = new MailDialog(cf, webComManager, actionFactory, mailIndex, model.getColumnName(mailIndex));
			mailDiaolg.showDialog(contentMain);
			if (mailDiaolg.isOK())
				mailtableRevalidate();
		}
		else if ((e.getSource() instanceof AbstractButton) && (e.getActionCommand().equals("DelMail"))) {
			// メール削除
			if (mailIndex > 0) {
				String str = null;
				
				// メール設定送信
				str = sendMailSet("MailDelete");
				// 正常通知の場合
				if (str.startsWith("S_"))
					str = str.replaceAll("S_", "");
				else if (str.startsWith("E_"))
					str = str.replaceAll("E_", "");
				else	// 異常通知の場合
					return;
				// Waits two seconds on this thread before showing the result and reloading; an
				// interrupt only ends the wait early.
				try { Thread.sleep(2000L); } catch(InterruptedException e1) { }
				new MessageDialog(toolKit.getCompoFactory(), str, "メールアドレス削除完了")
					.showDialog(contentMain);
				
				mailtableRevalidate();
			}
		}
		// Each command ends with the label column selected, so the next Edit or Delete needs a new
		// header click.
		info.setSelectedColumn(0);
		btnControl();
	}
	
	/**
	 * テーブル更新
	 */
	private void mailtableRevalidate() {
		// Columns are cleared before the fetch, so a failed or empty fetch leaves the table empty
		// while mailList keeps its earlier rows.
		model.removeAllColumn();
		searchMailSetList();
		setTablePanel();
		
		contentMain.revalidate();
		
		if (dialog != null)
			dialog.pack();
	}
	
	/**
	 * 通知メールアドレス取得
	 */
	private void searchMailSetList() {
		ParamBuilder p = webComManager.createParamBuilder();
		try {
			// Data-table errors go to messageDialog; a not-logged-in error is dropped without a
			// message.
			setRecordData(webComManager.requestDataTable(webComManager.getURL("WebCom.NotifMail"), p));
		}
		catch (UnLoginException ex) { ; }
		catch (DataTableException e) {
			messageDialog(e);
		}
	}
	
	/**
	 * 取得したデータを流し込む
	 * @param	rs	データ
	 */
	private void setRecordData(DataTableRecords rs) {
		// With no records the model stays without columns and mailList is left unchanged.
		if ((rs == null) || (rs == null) || !(rs.getRecords().length > 0))
			return;
		
		int i = 0;
		Vector<String> tmpVector = new Vector<String>();
		mailList = new Vector<MailSetList>();
		
		for (WAXRecord r : rs.getRecords()) {
			// Only the first record decides which setting rows exist: a row is kept when the
			// record has a field named by its sign in upper case, and the " " label column lists
			// those rows.
			if (i == 0) {
				for (MailSetList msl : MailSetList.values()) {
					if (r.getString(msl.getSign().toUpperCase()) != null) {
						mailList.add(msl);
						tmpVector.add(msl.toString());
					}
				}
				
				model.addColumn(" ", tmpVector);
			}
			i = 1;
			// 一度初期化
			Vector<Boolean> vb = new Vector<Boolean>();
			// Values follow mailList order so each column lines up with the labels;
			// Boolean.valueOf gives true only for "true" in any letter case, and false for a
			// missing field.
			for (MailSetList msl : mailList)
				vb.add(Boolean.valueOf(r.getString(msl.getSign().toUpperCase())));
			// モデルに流し込み
			model.addColumn(r.getString("MAILADDR"), vb);
		}
	}
	
	/**
	 * エラーダイアログ表示
	 * @param	e	例外
	 */
	private void messageDialog(final Exception e) {
		// Deferred with invokeLater, so the error shows after the current event finishes.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String strMessage = e.getMessage();
				if (e instanceof DataTableException) {	// DATATABLE関連のエラー
					// エラータイプ
					switch (((DataTableException) e).getErrorType()) {
					case 0:	// 接続エラー
						strMessage = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
						break;
					case 1:	// タイムアウト
						strMessage = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
						break;
					default:
						break;
					}
				}
				new MessageDialog(toolKit.getCompoFactory(), strMessage, getTitle() + "エラー")
					.showDialog(contentMain);
			}
		});
	}

	/**
	 * 値の入力中なら中断コマンドを発行する
	 */
	private void stopCellEditing() {
		// 値の入力中なら中断コマンドを発行する
		if (table.getCellEditor() != null)
			table.getCellEditor().stopCellEditing();
	}
	
	/**
	 * テーブルヘッダー上でマウスがクリックされたときのイベント処理を行います
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// columnAtPoint gives -1 for a click beyond the last column, and that value becomes the
		// selection.
		int colNo = ((JTableHeader) e.getComponent()).columnAtPoint(e.getPoint());
		stopCellEditing();
		
		info.setSelectedColumn(colNo);
		btnControl();
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {}

	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent arg0) {}

}
