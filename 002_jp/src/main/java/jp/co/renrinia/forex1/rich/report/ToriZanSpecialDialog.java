/*
 * A dialog with a single close button that, on opening, fetches the dates on which reports exist
 * in a given month and lets the user open PDF reports. createDialog attaches a window listener so
 * that execDownloadProcess runs when the window opens. That method runs the request inside a
 * ProgressWorker, then fills the combo box with the returned dates and enables the detail button
 * only if at least one came back; on failure it shows an error and closes the dialog. The upper
 * button opens a BALANCE report for yearMonth, and the detail button opens a BALANCEDETAIL report
 * for the selected combo date, both through zandakaPDF. combo and shosaiBtn are created in
 * createDialogPanel, so that must have run before the window opens.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichComboBox;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZDate;

public class ToriZanSpecialDialog extends F1AbstractChooser {
	/**
	 * Package-private so the anonymous and inner classes below can reach the toolkit and month.
	 */
	final F1RichToolKit toolKit;
	final ZDate yearMonth;
	private RichComboBox combo;
	/**
	 * Stays disabled until the download finds at least one date.
	 */
	private AbstractButton shosaiBtn;
	private final PDFReport pdfReport;

	protected ToriZanSpecialDialog(F1RichToolKit toolKit, ZDate yearMonth, PDFReport pdfReport) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.yearMonth = yearMonth;
		this.pdfReport = pdfReport;
	}

	@Override
    protected String getTitle() {
		return "取引残高報告書";
	}

	@Override
    protected RelayAction createAction(String name) {
		RelayAction action = super.createAction(name);

		// Only the OK action is relabelled, turning it into a close button.
		if(name.equals("OK")) {
			action.putValue(Action.NAME, "閉じる");
		}
		return action;
	}

	@Override
    protected ArrayList<AbstractButton> createButtons(Action okAction, Action ngAction) {
		ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();

		// The list holds one button bound to okAction; ngAction gets no button.
		AbstractButton ok = createButton();
		ok.setAction(okAction);
		list.add(ok);

		if(ok instanceof JButton) {
			// It becomes the default button only when the factory returned a JButton.
			setDefaultButton((JButton)ok);
		}

		return list;
	}

	@Override
    public JDialog createDialog(Window owner, Component parent) {
		JDialog dlg = super.createDialog(owner, parent);

		// ダイアログが開くタイミングにデータ取得する
		dlg.addWindowListener(new WindowAdapter(){
			@Override
            public void windowOpened(WindowEvent e){
				// windowOpened fires the first time the window is shown, so the download runs once
				// per dialog window.
				execDownloadProcess(e.getWindow());
			}
			public void windowClosed(WindowEvent e) {}
		});

		return dlg;
	}

	/**
	 * 取引残高報告書が存在する日付を取得する
	 */
	protected void execDownloadProcess(Window owner) {
		// 進捗メッセージ
		ProgressWorker.MessageProgressPane mpp = new ProgressWorker.MessageProgressPane(toolKit, "データ取得中…", false);
		ProgressWorker w = new ProgressWorker(mpp);
		try {
			// The result is cast to ZDate[] below, matching what process returns from
			// convertDateList.
			Object o = w.showAndGo(owner, new ProgressWorker.Worker(){
				public Object process(ProgressWorker.ProgressDialog dlg) throws InvocationTargetException {
					WebComManager wcm = toolKit.getWebComManager();
					URL url = wcm.getURL("WebCom.ReportExistList");

					try {
						// パラメータの設定
						WebComManager.ParamBuilder pb = wcm.createParamBuilder();
						Calendar calendar = yearMonth.toCalendar();
						// Sends the month as yyyyMM, the same format ReportSearch uses.
						pb.add("date", new SimpleDateFormat("yyyyMM").format(calendar.getTime()));

						// パラメータ送信
						WebComManager.DataTableRecords dtr = wcm.requestDataTable(url, pb);
						return ReportSearch.convertDateList(dtr);
					}
					catch (DataTableException e) {
						// Checked failures are wrapped in InvocationTargetException, the only
						// checked exception process declares, and unwrapped again in the catch
						// below.
						throw new InvocationTargetException(e);
					}
					catch (UnLoginException e) {
						throw new InvocationTargetException(e);
					}
				}
			});

			// An empty array gives an empty model and keeps the detail button disabled.
			DefaultComboBoxModel m = new DefaultComboBoxModel((ZDate[])o);
			combo.setModel(m);
			shosaiBtn.setEnabled(m.getSize() > 0);
		}
		catch (InvocationTargetException e) {
			if(e.getCause() instanceof DataTableException){
				DataTableException ex =(DataTableException)e.getCause();
				String dispMessage = "データ取得に失敗しました";

				// Error type 0 shows the connect-error property, 1 the timeout property, and 3 the
				// exception's own message. Any other type keeps the default text and prints the
				// stack trace. The two property lookups fall back to an empty string.
				switch(ex.getErrorType()) {
				case 0:
					// 接続エラー
					dispMessage =  toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
					break;
				case 1:
					// タイムアウト
					dispMessage = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
					break;
				case 3:
					// 例外のメッセージを表示
					dispMessage = ex.getMessage();
					break;
				default:
					ex.printStackTrace();
					break;
				}

				//エラーメッセージを開く
				MessageDialog md = new MessageDialog(toolKit.getCompoFactory(), dispMessage, "取得結果");
				md.showDialog(owner);
			}
			else if (!(e.getCause() instanceof UnLoginException) && (e.getCause() != null)) {
				e.getCause().printStackTrace();
			}

			// Every failure path ends by closing the dialog, with false passed to closeDialog.
			closeDialog(false);
		}
	}

	/**
	 * PDF取得して表示する
	 */
	private void zandakaPDF(PDFReport.ReportType type, ZDate ymd){
		// パラメータの設定
		WebComManager.ParamBuilder pb = toolKit.getWebComManager().createParamBuilder();
		String yyyymmdd = ymd.format(2);

		// 残高報告書の場合は"yyyymmdd"のうち"yyyymm"のみ抽出
		if(type == PDFReport.ReportType.BALANCE){
			if(yyyymmdd != null && yyyymmdd.length() == 8){
				yyyymmdd = yyyymmdd.substring(0,6);
			}
			else{
				yyyymmdd = "";
			}
		}

		// The same string is sent as the date parameter and passed to openReport.
		pb.add("date", yyyymmdd);

		pdfReport.openReport(pb, type, yyyymmdd, getParentFrame());
	}

	@Override
    protected JComponent createDialogPanel() {
		BasicCompoFactory factory = toolKit.getCompoFactory();

		// 残高報告書ボタン
		AbstractButton day = factory.createButton(this,"DialogButton");
		day.setAction(toolKit.getMenuManager().createAction("Report.Search.BalanceReport"));
		// This listener is added after setAction, so a click runs both the menu action and this
		// report request.
		day.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				zandakaPDF(PDFReport.ReportType.BALANCE, yearMonth);
			}
		});

		Box dayBox = Box.createHorizontalBox();
		dayBox.add(day);
		dayBox.add(Box.createHorizontalGlue());


		// 詳細ボタン
		shosaiBtn = factory.createButton(this,"DialogButton");
		RelayAction shosai = toolKit.getMenuManager().createAction("Report.TorizanSpecial.Shosai");
		shosaiBtn.setAction(shosai);
		shosaiBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				zandakaPDF(PDFReport.ReportType.BALANCEDETAIL, (ZDate) combo.getSelectedItem());
			}
		});
		shosaiBtn.setAlignmentX(1f);
		shosaiBtn.setAlignmentX(0.5f);
		// Disabled until execDownloadProcess finds at least one date.
		shosaiBtn.setEnabled(false);

		combo = factory.createJComboBox("");
		// The prototype fixes the combo's preferred width from this sample text, so the width does
		// not change when the model is replaced.
		combo.setPrototypeDisplayValue("9999/99/99 ");
		combo.setAlignmentX(1f);
		combo.setAlignmentY(0.5f);
		JPanel dummy = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dummy.add(combo);
		dummy.setOpaque(false);

		ShosaiPane shosaiPnl =new ShosaiPane(combo, shosaiBtn);

		JPanel j = new JPanel(new BorderLayout(10,10));
		j.setOpaque(false);
		j.setBorder(new EmptyBorder(5,5,5,5));
		j.add(dayBox , BorderLayout.NORTH);
		j.add(shosaiPnl);

		JPanel jj = new JPanel(new BorderLayout());
		jj.setOpaque(false);
		jj.add(j);

		return jj;
	}

	@Override
    protected void dialogOKClosed() { }


	/**
	 * Uses a null layout with its own doLayout: the button keeps its preferred width on the right,
	 * the combo takes the remaining width, and both are centred vertically.
	 */
	class ShosaiPane extends JPanel {
		JComboBox combo;
		AbstractButton button;
		int gap = 5;

		public ShosaiPane(RichComboBox b1, AbstractButton b2){
			super(null);
			setOpaque(false);
			BasicCompoFactory factory = toolKit.getCompoFactory();
			TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(factory.getColor("borderColor")),"詳細");
			tb.setTitleColor(factory.getColor("labelFG"));
			Border b = BorderFactory.createCompoundBorder(tb,new EmptyBorder(5,5,5,5));
			setBorder(b);
			combo = b1;
			button = b2;
			add(combo);
			add(button);
		}

		public void doLayout(){
			Insets is = getInsets();
			int panelWidth =getWidth()-( is.left + is.right );
			int panelHeight =getHeight()-( is.top + is.bottom );
			Dimension buttonSize = button.getPreferredSize();
			Dimension comboSize = combo.getPreferredSize();

			// Example: an inner width of 300, a button width of 80 and a gap of 5 give a combo
			// width of 215, and the button starts at left inset + 220.
			int w1 = panelWidth -buttonSize.width -gap;
			combo.setBounds(is.left,is.top+(panelHeight-comboSize.height)/2, w1, comboSize.height);
			button.setBounds(w1+is.left+gap, is.top+(panelHeight-buttonSize.height)/2, buttonSize.width, buttonSize.height);
		}

		/**
		 * Returns the superclass preferred size, not the override below.
		 */
		public Dimension getMaximumSize(){
			return super.getPreferredSize();
		}

		public Dimension getMinimumSize(){
			return super.getPreferredSize();
		}

		public Dimension getPreferredSize(){
			Dimension b = combo.getPreferredSize();
			Dimension d = button.getPreferredSize();
			// The width is both preferred widths plus the gap, the height is the taller of the
			// two, and the insets are added to both.
			int width = b.width +d.width +gap;
			int height = Math.max(b.height, d.height);
			Insets is = getInsets();
			width += (is.left + is.right);
			height += (is.top + is.bottom);
			return new Dimension(width,height);
		}
	}
}
