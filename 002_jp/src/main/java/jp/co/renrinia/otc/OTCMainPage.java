/*
 * Handles the main window's menu and toolbar commands for this client by extending the basic main
 * page. Each action command string is tested in turn: some commands open an external browser on a
 * configured URL with session parameters, others toggle display settings or open setting dialogs
 * against the main window component. The order-setting command also closes open order forms before
 * showing its dialog. The one-click reset hook walks the current desktop tab's position and
 * pair-account frames.
 */
package jp.co.renrinia.otc;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.BasicMainPage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.account.SwapPointTransfer;
import jp.co.renrinia.forex1.rich.account.WarrantyPairAccountPage;
import jp.co.renrinia.forex1.rich.dialog.AllChannelsSettingDialog;
import jp.co.renrinia.forex1.rich.dialog.MailSettingDialog;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.NotifyDialog;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.dialog.OutMoneyListDialog;
import jp.co.renrinia.forex1.rich.dialog.PasswordChangeDialog;
import jp.co.renrinia.forex1.rich.dialog.RateCurPairChooser;
import jp.co.renrinia.forex1.rich.dialog.SoundSettingDialog;
import jp.co.renrinia.forex1.rich.dialog.TargetMailListDialog;
import jp.co.renrinia.forex1.rich.dialog.ToolBarChooser;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.tradeinfo.PositionOrderPage;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITab;

/**
 * Main page whose action handling adds browser launches and setting dialogs on top of the
 * inherited page layout.
 */
public class OTCMainPage extends BasicMainPage {

	/**
	 * Passes everything to the parent page; addMenu is handed on unchanged.
	 */
	public OTCMainPage(F1RichToolKit toolKit, MDIDesktopManager desktop,
			boolean addMenu) {
		super(toolKit, desktop, addMenu);

	}

	/**
	 * The checks are separate if statements rather than else-if, so every block whose test matches
	 * the command runs. Only the all-channels error path, the pair setting and a declined
	 * order-setting confirmation return early.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();
		// Parent for dialogs opened below, except where a command finds a nearer window from the
		// event source.
		Component parentComp = toolKit.getMainWindowComponent();

		if (cmd.equals("Rich.Oshirase")) {
			notifyDialog = new NotifyDialog(toolKit);
			oshirase.openOsiraseWindow(notifyDialog, parentComp);
		}

		// Expects "openNativeBrowserbyHeader:<property key>,<flag>". For
		// "openNativeBrowserbyHeader:WebCom.X,true", paramUrl is ["WebCom.X", "true"], so the URL
		// stored under WebCom.X gets "?key=" plus the session log key. Only the text between the
		// first and second colon is used.
		if (cmd.startsWith("openNativeBrowserbyHeader:")) {
			String urlKeyAndParams = cmd.split(":")[1];
			String[] paramUrl = urlKeyAndParams.split(",");

			URL www_root = (URL) toolKit.getPropertyDB().getProperty(
					paramUrl[0]);
			// Boolean parsing yields true only for "true" in any case; any other text leaves the
			// URL without the key.
			Boolean addKey = new Boolean(paramUrl[1]);

			StringBuilder buf = new StringBuilder(www_root.toString());
			if (addKey) {

				buf.append("?").append("key")
						.append("=")
						.append(toolKit.getWebComManager().getSession().getLogKey());
			}

			// For keys containing this text, a query is appended with the current Unix time in
			// seconds and the PitatekuDemoCcode property, joined by a comma.
			if(paramUrl[0].contains("PitatekuDemo")){

				buf.append("?").append("key")
				.append("=")
				.append(System.currentTimeMillis()/1000)
				.append(",")
				.append(toolKit.getPropertyDB().getProperty("PitatekuDemoCcode"));

			}

			// UnsupportedOperationException is caught before Exception because it is a subclass.
			// It gets a user-facing message saying the platform cannot launch a browser, while URI
			// or I/O failures are only printed.
			try {
				Desktop.getDesktop().browse(new URI(buf.toString()));
			} catch (java.lang.UnsupportedOperationException ex) {
				new MessageDialog(
						toolKit.getCompoFactory(),
						"このプラットフォームでは、ブラウザの起動がサポートされていません",
						"Javaエラー").showDialog(parentComp);
			} catch (Exception ex) {
				ex.printStackTrace();

			}

		}

		if (cmd.equals("Rich.MyPage")) {

			// The cast assumes the property database holds a URL under this key; a null or missing
			// entry fails at toString below.
			URL www_root = (URL) toolKit.getPropertyDB().getProperty(
					"WebCom.MyPage");

			// Query: key is the session log key, clientSign is RC, screenId is 001 and methodType
			// is POST.
			StringBuilder buf = new StringBuilder(www_root.toString());
			buf.append("?").append("key").append(
					"=");
			buf.append(toolKit.getWebComManager().getSession().getLogKey());
			buf.append("&").append("clientSign")
					.append("=").append("RC");
			buf.append("&").append("screenId").append(
					"=").append("001");
			buf.append("&").append("methodType")
					.append("=").append("POST");

			try {
				Desktop.getDesktop().browse(new URI(buf.toString()));
			} catch (java.lang.UnsupportedOperationException ex) {
				new MessageDialog(
						toolKit.getCompoFactory(),
						"このプラットフォームでは、ブラウザの起動がサポートされていません",
						"Javaエラー").showDialog(parentComp);

			} catch (Exception ex) {
				ex.printStackTrace();

			}

		}
		
		if(cmd.equals("Rich.GaikaNextBinary")){
			// Defaults to "false" when the property is absent, so the non-demo branch is taken
			// unless System.Demo is "true" in any case.
			String demo = toolKit.getPropertyDB().getProperty("System.Demo","false").toString();
			StringBuilder buf = new StringBuilder();
			
			if( demo != null && demo.equalsIgnoreCase("true")){
				// The demo URL is opened bare, with no session key or client parameters.
				URL www_root = (URL) toolKit.getPropertyDB().getProperty(
						"WebCom.GaikaNextBinaryDemo");
				buf.append(www_root.toString());
			}else{
				URL www_root = (URL) toolKit.getPropertyDB().getProperty(
						"WebCom.GaikaNextBinary");
				buf.append(www_root.toString());
				buf.append("?").append("key").append(
						"=");
				buf.append(toolKit.getWebComManager().getSession().getLogKey());
				
				buf.append("&").append("clientSign")
						.append("=").append("RC");
				buf.append("&").append("screenId").append(
						"=").append("001");
				buf.append("&").append("methodType")
						.append("=").append("POST");
				// Same parameters as the my-page link, plus clientName.
				buf.append("&").append("clientName").append("=").append("SCI_WEB_PC");
			}
			
			  try {
                  Desktop.getDesktop().browse(new URI(buf.toString()));
              } catch (java.lang.UnsupportedOperationException ex) {
                  new MessageDialog( toolKit.getCompoFactory(),"このプラットフォームでは、ブラウザの起動がサポートされていません" ,"Javaエラー").showDialog(parentComp);
              } catch (Exception ex){
                  ex.printStackTrace();
              }
			  
		}

	    if( cmd.equals("Rich.ToolTips")){
            // These toggles read the new state from the clicked button, so their sources must be
            // AbstractButton instances.
            setToolTipsEnabled( ((AbstractButton)e.getSource()).isSelected() );
        }
        if( cmd.equals("Rich.ToolBar")){
            setToolBarVisible( ((AbstractButton)e.getSource()).isSelected() );
        }
        if( cmd.equals("Rich.AutoStacking")){
            desktop.currentTab().autoStackingFrame();
        }
        if( cmd.equals("Rich.MagnetMode")){
            setMagnetMode( ((AbstractButton)e.getSource()).isSelected() );
        }
        // Prefix match, so any command starting with Rich.MenuDisp toggles the menu bar.
        if( cmd.startsWith("Rich.MenuDisp") ){
			setMenuBarVisible( ((AbstractButton)e.getSource()).isSelected() );
        }
        if(cmd.equals("Rich.TodaySpotProfit")){
            AbstractButton abst = (AbstractButton)e.getSource();
            setTodaySpotProfitVisible(abst.isSelected());
            AbstractButton globalItem = (AbstractButton)toolKit.getMenuManager().getGlobalItem("Rich.TodaySpotProfit");
            // The same setting exists as a page item and as a global menu item. Whichever one was
            // clicked, the other is set to its state so both stay in step.
            if(abst.equals(itemTodaySpotProfit)){
                globalItem.setSelected(abst.isSelected());
            }else{
                itemTodaySpotProfit.setSelected(abst.isSelected());
            }
            todayInfoPanel.setSpotProfitVisible(abst.isSelected());
        }
        if(cmd.equals("Rich.TodayLotSum")){
            AbstractButton abst = (AbstractButton)e.getSource();
            setTodayLotSumVisible(abst.isSelected());
            AbstractButton globalItem = (AbstractButton)toolKit.getMenuManager().getGlobalItem("Rich.TodayLotSum");
            if(abst.equals(itemTodayLotSum)){
                globalItem.setSelected(abst.isSelected());
            }else{
                itemTodayLotSum.setSelected(abst.isSelected());
            }
            todayInfoPanel.setLotSumVisible(abst.isSelected());
        }
        if(cmd.equals("Rich.TodayInfoReverse")){
            AbstractButton abst = (AbstractButton)e.getSource();
            setTodayInfoReversed(abst.isSelected());
            // Unlike the two settings above, only the page item is synchronised here.
            itemTodayInfoReverse.setSelected(abst.isSelected());
            todayInfoPanel.setTodayInfoReversed(abst.isSelected());
        }
        if( cmd.equals("Rich.AllChannelsSetting") ){

        	try{
        		// Constructing the dialog can fail with a data-table or not-logged-in error. The
        		// message is shown and the command ends without a dialog.
        		allChannelsSettingDialog = new AllChannelsSettingDialog(toolKit);
        	}catch(DataTableException | UnLoginException ex){
        		new MessageDialog(toolKit.getCompoFactory(),ex.getMessage(),"全チャネル共通設定(取得エラー)").showDialog(parentComp);
        		return;
        	}

        	allChannelsSettingDialog.showDialog(parentComp);
        }
        if( cmd.equals("Rich.MyPairSetting") ){
            STCurPair[] pairs = toolKit.getCurrencyMaster().getLocalCurrencyPairs();
            RateCurPairChooser setting = new RateCurPairChooser(toolKit,pairs);
            setting.setTitle("通貨ペア設定");
            setting.showDialog(parentComp);
            if(  setting.isOK() ){

                // The chosen pairs replace the local pair list only when the chooser was
                // confirmed.
                toolKit.getCurrencyMaster().setLocalCurrencyPair(setting.getShowSTCurPairs());
            }
            // Ends handling here, so no later checks run for this command.
            return;
        }
        // Two command names open the same chooser.
        if( cmd.equals("Rich.MyToolBarSetting") || cmd.equals("Rich.ToolBar.Setting")){
            List<String> allToolBar = getToolbarList();
            ToolBarChooser setting = new ToolBarChooser(toolKit,allToolBar);
            setting.setTitle("ツールバー表示設定");
            setting.showDialog(parentComp);
            if(  setting.isOK() ){

                // Applies the chosen toolbars, rebuilds the bar and saves the list under
                // Rich.OrderToolBar so it persists.
                toolKit.getToolBarMaster().setLocalToolBar(setting.getShowSTCurPairs());
                updateBar();
                toolKit.getPropertyDB().putSavableProperty("Rich.OrderToolBar",setting.getShowSTCurPairs());
            }
        }
        if( cmd.equals("Rich.PasswordSetting") ){
            PasswordChangeDialog pwd = new PasswordChangeDialog(
                    toolKit.getCompoFactory(),
                    toolKit.getWebComManager().getSession(),
                    toolKit.getWebComManager().getURL("WebCom.PwChange"),
                    (String)toolKit.getPropertyDB().getProperty("Company.Code",""),
                    null);
            pwd.showDialog(parentComp);
        }
        if( cmd.equals("Rich.SoundSetting") ){
            new SoundSettingDialog(toolKit.getCompoFactory(),toolKit.getMenuManager()).showDialog(parentComp);
        }
        if( cmd.equals("Rich.TargetMail") ){
            new TargetMailListDialog( toolKit,
                    (toolKit.getTradeMaster().getTargetMailLimit()!=null)? toolKit.getTradeMaster().getTargetMailLimit().intValue() : 10   ).showDialog(parentComp);
        }
		  if( cmd.equals("Rich.MailSetting") ){
			new MailSettingDialog( toolKit).showDialog(parentComp);

		 }
        if( cmd.equals("Rich.SwapTransfer") ){
            new SwapPointTransfer( toolKit).showDialog(parentComp);
        }
        if( cmd.equals("Rich.MoneyOutCancel") ){
            new OutMoneyListDialog(toolKit).showDialog(parentComp);
        }
        if( cmd.equals("Rich.OrderSetting") ){

        	// Prefers the window containing the event source as dialog parent, falling back to the
        	// main window component.
        	Component comp = parentComp;
        	if (e.getSource() instanceof Component){
        		Window w = SwingUtilities.getWindowAncestor((Component) e.getSource());
        		if (w != null) {
					comp = w;
				}

        	}


        	// 発注中の注文ダイアログがある場合は、閉じて設定画面を開くか確認し、いいえなら何もしない。
        	if (toolKit.getOrderFormService().getActiveScenarioCount() > 0){
        		YesNoDialog yesno =
        				new YesNoDialog(
        						toolKit.getCompoFactory()
        					, "注文・動作などの設定画面は、注文画面と同時に開くことはできません。\n" +
        					"注文画面やスピード注文画面を閉じて、注文・動作などの設定画面を開きますか？"

        					, "確認");
        		yesno.showDialog(parentComp);
        		if(!yesno.isOK()){
        			return;
        		}
        	}
        	// 注文画面とスピード注文用画面を閉じておく。
        	toolKit.getOrderFormService().dispose();
        	toolKit.getMDIDesktopManager().getSpeedTwoOrderFormList().dispose();


        	// Sets the desktop manager's setting-dialog flag before the dialog is shown.
        	this.toolKit.getMDIDesktopManager().setSettingDialogOpened(true);
        	F1TradeMaster tradeMaster = (F1TradeMaster)toolKit.getTradeMaster();
            OrderConfigDialog oc = new OrderConfigDialog(toolKit);
            if( comp != null){
            	oc.showDialog(comp);
            }else{
            	// Only reached when comp is null, which means parentComp itself was null, so the
            	// cast operates on null.
            	oc.showDialog((JFrame)parentComp);
            }

            // Settings are saved only when the dialog ends with OK.
            if( oc.isOK() ){
            	saveOrderConfig(tradeMaster, oc, parentComp);
            }

        }
        if( cmd.equals("Rich.DesignSetting") ){
        	// Picks the parent window the same way as the order-setting command.
        	Component comp = parentComp;
        	if (e.getSource() instanceof Component){
        		Window w = SwingUtilities.getWindowAncestor((Component) e.getSource());
        		if (w != null) {
					comp = w;
				}

        	}
        	if( comp != null){
            	openDesignSettingDialog(comp,null);
            }else{
            	openDesignSettingDialog((JFrame)parentComp,null);
            }
        }

	}

    /**
     * Resets the one-click button on each frame in the current tab tagged rich.position or
     * rich.pairaccount. Frames whose contents are not the expected page class are skipped.
     */
    @Override
    protected void setCloseOneClickButton() {

        MDITab.MDIFrame[] posFrames = desktop.currentTab().searchFramesByType("rich.position");
        for(MDITab.MDIFrame posFrame : posFrames){
            FrameContents fc = posFrame.getContents();
            if(fc instanceof PositionOrderPage){
                PositionOrderPage posPage = (PositionOrderPage)fc;
                posPage.resetOneClickButton();
            }
        }
        MDITab.MDIFrame[] paFrames = desktop.currentTab().searchFramesByType("rich.pairaccount");
        for(MDITab.MDIFrame paFrame : paFrames){
            FrameContents fc = paFrame.getContents();
            if(fc instanceof WarrantyPairAccountPage){
                WarrantyPairAccountPage paPage = (WarrantyPairAccountPage)fc;
                paPage.resetOneClickButton();
            }
        }
    }
}
