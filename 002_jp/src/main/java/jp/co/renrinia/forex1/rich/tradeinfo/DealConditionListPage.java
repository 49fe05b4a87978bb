/*
 * Window content holding one deal-conditions table. The constructor takes the factory and table
 * manager from the toolkit, then init builds a DealConditionTableModel from the toolkit's currency
 * master, trade master and KaikeiCenter. init also wraps the model in a table set, starts the
 * model's timer thread and restores column and table-set layout from fukugenparam.
 * createFukugenParam saves both of these, so a reopened window gets them back.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.DealConditionTableModel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;

/**
 *
 * 【概要】取引条件一覧画面のWidgetsクラスです。 <br>
 *
 */
public class DealConditionListPage 
implements FrameContents {
	/** ツールキット */
	private final F1RichToolKit toolKit;
	/** コンポーネント生成ファクトリ */
	private final BasicCompoFactory factory;
	/** テーブル管理クラス */
	private final TableManager tableManager;
	/** タイトル*/
	private String title;
	/** データテーブルモデル*/
	private DealConditionTableModel tableModel;
	/** MainPanel */
	private JPanel mainPanel;
	/** 取引条件テーブル */
	private ZTableSet tableSet;

    public DealConditionListPage(F1RichToolKit toolKit, 
    	FukugenParam fukugenparam)
	    {
		this.toolKit = toolKit;
		factory = toolKit.getCompoFactory();
		tableManager = toolKit.getTableManager();

		// getTitle returns this fixed title rather than reading it from properties.
		title = "取引条件一覧";

		init(fukugenparam);
	}
	protected void init(FukugenParam fukugenparam){

		mainPanel = new JPanel();
		mainPanel.setLayout (new BorderLayout());
		mainPanel.setOpaque (false);

		// The table set uses the key DealConditionList. The model built here is fetched back
		// through getModel so its timer can be started.
		tableSet = tableManager.createZTableSet(
				"DealConditionList", 
				new DealConditionTableModel
				(toolKit.getCurrencyMaster(), toolKit.getTradeMaster(), 
				 toolKit.getKaikeiCenter()));

        // 表示行数設定
        tableSet.setPreferredRowCount(20);

        // タイマースレッド開始
        tableModel = (DealConditionTableModel)tableSet.getModel();
        // The timer thread starts as soon as the page is built; start() adds nothing to it.
        tableModel.startTimerThread();

        // 復元
        String cfgpath = null;
        String tblsetpath = null;
        // A null fukugenparam means a fresh window, and both paths stay null.
        if (fukugenparam != null){
            cfgpath = 	(String)fukugenparam.get("column");
            tblsetpath = (String)fukugenparam.get("tableSetting");
        }
        tableSet.loadColumnInformation(cfgpath);
        tableSet.loadTableSetInfo(tblsetpath);

		mainPanel.add(tableSet.getComponent(), BorderLayout.CENTER);
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
    }

	/**
	 * 破棄処理 <br>
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#dispose()
	 */
	public void dispose() {
		// Only the table set is released here. Nothing in this method touches the model's timer
		// thread.
		tableSet.dispose();

	}

    /**
     * Both keys that init reads are written here, so column and table-set state survive a restore.
     */
    public FukugenParam createFukugenParam(){
        FukugenParam param = new FukugenParam();
        param.put("column",		 tableSet.saveColumnInformation());
        param.put("tableSetting",tableSet.saveTableSetInfo());

        return param;
    }

	/**
	 * 表示窓が活性化された際に呼び出される。 <br>
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#frameOpend(jp.co.renrinia.mdi.WindowHandle)
	 */
	public void frameOpend(WindowHandle windowHandle) {

	}
	/**
	 * このコンテンツのコンポーネントを返す <br>
	 * 
	 * @return ウインドウ内コンポーネント
	 */
	public JComponent getComponent() {
		return mainPanel;
	}
	/**
	 * 一時停止処理 <br>
	 * 
	 * @param isIconify
	 *            アイコン化する場合はtrue
	 * @see jp.co.renrinia.mdi.FrameContents#pause(boolean)
	 */
	public void pause(boolean isIconify) {
	}
	/**
	 * データ開始処理 
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#start()
	 */
	public void start() {

	}
	/**
	 * タイトルを返す。 <br>
	 * 
	 * @return ウインドウで表示されるタイトル
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * オプションメニューを返す。 <br>
	 * 
	 * @return メニュー 未使用の場合はnull
	 */
	public ZMenu getOptionMenu() { return null; }

	/**
	 * The remaining interface methods supply no listeners or menus, and needComponentListener
	 * reports that no component listener is wanted.
	 */
	public ActionListener getDesignSettingListener() {
		return null;
	}
	public ActionListener getVolatilityToolListener() { return null; }
	public boolean needComponentListener() { return false; }
	public ZMenu getHelpMenu() { return null;}
	
}
