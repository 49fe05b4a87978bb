/*
 * Supplies MDI frame contents for history search and re-opens the search dialog from a list page.
 * createContents builds a list page for one known frame name. reOpenHistorySearchDialog fills the
 * dialog with four sheets, keeping the caller's current sheet, and on OK asks the desktop manager
 * for a new list window carrying that sheet's parameters. initialize must run first, because the
 * reopen path uses the stored desktop manager.
 */
package jp.co.renrinia.forex1.rich.history;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;

/**
 * 履歴検索関連のＭＤＩフレーム生成クラス
 */
public class HistorySearchPageFactory implements FrameContentsCreator {

    /** ツールキット。 */
    protected final F1RichToolKit toolKit;
    private MDIDesktopManager desktopManager;

    /**
     * コンストラクタ。
     *
     * @param toolKit
     *            ToolKit
     */
    public HistorySearchPageFactory(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
    }

    @Override
	public void dispose() {
    }

    @Override
	public void initialize(MDIDesktopManager desktopManager) {
        this.desktopManager = desktopManager;
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.co.renrinia.mdi.FrameContentsCreator#createContents(java.lang.String,
     *      jp.co.renrinia.mdi.FukugenParam)
     */
    @Override
	public FrameContents createContents(String name, FukugenParam param) {
    	// Only this frame name is handled; any other name yields null.
    	if(name.equals("rich.historysearch.list")){
    		return new HistorySearchListPage(toolKit,this, param);
    	}
        return null;
    }

    /**
     * 履歴の検索条件を入力するダイアログを開き、決定されたら検索結果ウィンドウを開きます。
     * @param ss 現在の検索条件シート
     */
    public void reOpenHistorySearchDialog(SearchSheet ss){
    	SearchSheet sheet = null;
    	HistorySearchDialog dialog = new HistorySearchDialog(toolKit);
		// The four sheets always appear in this order, and the caller's sheet takes the slot of
		// its own code so its entered conditions survive. For code Money the list becomes new
		// Agreement, new OrderHistory, the given sheet, and new SwapTransfer, and setSearchType
		// then selects index 2.
		if ("Agreement".equals(ss.getCode()))
			dialog.addSheet(ss);
		else
			dialog.addSheet(new AgreementHistorySheet(toolKit, null));
		if ("OrderHistory".equals(ss.getCode()))
			dialog.addSheet(ss);
		else
			dialog.addSheet(new OrderHistorySheet(toolKit, null));
		if ("Money".equals(ss.getCode()))
			dialog.addSheet(ss);
		else
			dialog.addSheet(new MoneyInOutHistorySheet(toolKit, null));
		if ("SwapTransfer".equals(ss.getCode()))
			dialog.addSheet(ss);
		else
			dialog.addSheet(new SwapTransferHistorySheet(toolKit, null));

		// 現在の情報を設定
		dialog.setSearchType(ss.getCode());

		// ダイアログを表示、履歴を選択
		dialog.showDialog(desktopManager.getMainPanel());
		if (dialog.isOK()) {
			// ウィンドウを開く
			sheet = dialog.getKetteiSheet();
			// The new window's restore parameters hold the sheet code and the sheet's own
			// parameters, packed under separate keys.
			FukugenParam fp2 = new FukugenParam();
			fp2.put("sheetType", sheet.getCode());
			fp2.putPack("sheetParam", sheet.createFukugenParam());
			// The window is refused once six list windows are open, and the user is then told that
			// limit.
			if(!desktopManager.addNewWindow("rich.historysearch.list", fp2, 6)) {
				(new MessageDialog(toolKit.getCompoFactory(), "最大同時表示可能数は6です", "ウィンドウ追加エラー"))
						.showDialog(toolKit.getMainWindowComponent());
			}
		}
    }
}
