/*
 * Builds and runs the second speed-order form. It wires the controls held by sopf to its own
 * action, change, stream and mouse listeners, saves their state to the property database, and
 * turns button clicks, stream-button events and Ctrl+arrow shortcuts into "clicked-confirm" events
 * pushed onto the ZEventPump. validationCheck and sendOrder both act on the current sendMode and
 * on the V_ fields in sopf. V_ORDERTYPE, which sendOrder switches on, is set here by
 * validationCheck, so validationCheck has to run before sendOrder. Layout is delegated to
 * SpeedOrderTwoPanelFactory, and the enclosing frame is repacked after size changes. A doten order
 * starts a background thread that watches the reversed positions until they are gone.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.dialog.SpeedOrderTwoSPFilterDialog;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.SPLimitEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SpeedTwoStreamOrderButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.OriginalInternalFrameUI;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * One instance is the listener for many sources at once, so each handler picks its work by
 * comparing the event source against the sopf parts.
 */
public class SpeedOrderTwoPage implements FrameContents,SpeedOrderTwoFormWindow.SpeedOrderTwoForm,
                                OrderInterface, ActionListener, ChangeListener,
                                StreamEventListener,MouseListener{
    
    protected final F1RichToolKit toolKit;
    protected final BasicCompoFactory factory;
    protected final SendOrderParamFactory sendFactory;
    protected final WebComManager webComManager;
    protected final ZPropertyDatabase propertyDb;
    protected final F1CurrencyMaster currencyMaster;
    /**
     * Created lazily by getComponent; setTitle and the shortcut dispatcher skip their window work
     * while it is still null.
     */
    protected JComponent mainPanel;
    protected ZEventPump eventPump;
    protected SpeedOrderTwoPartsFactory sopf;
    protected SpeedOrderTwoPanelFactory panelFactory;
    /**
     * Order mode read by validationCheck and sendOrder: 1 is a normal order, 8 all-settle and 12
     * doten, the same values passed to createClickedConfirmParam; the tail of actionPerformed
     * resets it to 1.
     */
    private int sendMode = 1;
    protected JComponent dialogComp;
    protected JComponent tableComp;
    protected JComponent currencyPairComp;
    /**
     * Last currency pair seen. stateChanged compares the editor's pair with it by reference, so
     * only a different pair object triggers the reset work.
     */
    private STCurPair bakCurpair;
    /**
     * Must exist before setTitle runs, because the title checks whether shortcuts are enabled.
     */
    private ShortCutKeyDispatcher shortCutKey; 
    
    /**
     * Built by setTitle from the pair, the ryotate state and the shortcut setting; returned by
     * getTitle.
     */
    private String PAGETITLE;
    private JPanel orderPanel;
    
    /**ドテンの発注数、ポジション確認用**/
    private ArrayList<String> waitDotenPosition;
    
    /**ドテン発注の反対手ポジション確認用スレッド**/
    private DotenPositionThread dotenPositionThread;
    
    /**
     * Kept after sendOrder shows it so that getDialog can return the last spread-filter
     * confirmation; null until the first one is shown.
     */
    private SpeedOrderTwoSPFilterDialog dlg; 
    
    /**
     * Set by frameOpend. When it yields an internal frame, title and layout changes repack that
     * frame; otherwise they repack the top-level window.
     */
    protected WindowHandle handle;
    
    /**
     * Set from outside through setRunnable and may stay null; stateChanged stops it when the
     * currency pair changes.
     */
    private SpeedTwoFormScenario.SpeedTwoButtonRunnable runnable = null;
        /**
         * Background image from the look-and-feel defaults; it may be null, in which case paint
         * draws no image.
         */
        final Icon hispeedBG = UIManager.getIcon("Rich.SpeedOrder2.background");
        /**
         * Reused container for the order panel; createOrderPanel clears and refills it each time
         * the layout is built.
         */
        JComponent backGroundPanel = new JPanel(){
        	
        	private static final long serialVersionUID = 4248574128560868908L;
        	
			@Override
			public void paint(Graphics g) {
				// The icon is cast to ImageIcon so its image can be stretched to the panel's full
				// size; it is drawn before the normal painting of the panel and its children.
				if(hispeedBG!=null){
					g.drawImage(((ImageIcon)hispeedBG).getImage(), 0, 0, getWidth(), getHeight(),this);	        
				}
		       super.paint(g);
			}
            
        };

    
    /**
     * Creates a new SpeedOrderTwoPage object.
     *
     * @param toolKit        F1RichToolKitを渡す
     * @param sendFactory    SendOrderParamFactoryを渡す
     * @param sopf			SpeedOrderTwoPartsFactoryを渡す
     * @param eventPump      ZEventPumpを渡す
     */

    public SpeedOrderTwoPage(F1RichToolKit toolKit,
            SendOrderParamFactory sendFactory,SpeedOrderTwoPartsFactory sopf,ZEventPump eventPump) {
        this.toolKit = toolKit;
        this.eventPump = eventPump;
        this.sendFactory = sendFactory;
        this.factory = toolKit.getCompoFactory();
        webComManager = toolKit.getWebComManager();
        propertyDb = toolKit.getPropertyDB();
        currencyMaster = toolKit.getCurrencyMaster();
        this.sopf = sopf;
        // Runs last, after every final field is assigned, because initialized reads toolKit,
        // propertyDb, currencyMaster and sopf.
        initialized();
    }

    protected void initialized() {
        
    	// Saved items are restored before any listener is registered below, so setting the
    	// controls here fires none of this page's handlers and writes nothing back. The flag
    	// defaults to FALSE when absent.
    	if ((Boolean)toolKit.getPropertyDB().getProperty("isFromMainMenu", Boolean.FALSE))
    		loadSavedItemsFromPropertyDB();
    	
        // Captured after the restore, so the first pair change is compared with the restored pair
        // and not the factory default.
        bakCurpair = sopf.E_CURPAIR.getValue();

        // データリスナを登録する
        sopf.E_CURPAIR.addChangeListener(this);
        sopf.E_RB_SIKKO_NARIYUKI.addActionListener(this);
        sopf.E_RB_SIKKO_STREAM.addActionListener(this);
        sopf.E_CB_RYOTATE.addActionListener(this);
        sopf.E_LOTPOPUP.addChangeListener(this);
        sopf.E_VOLUME.addChangeListener(this);
        sopf.E_SPLIMIT.addChangeListener(this);
        sopf.E_CB_SASI.addChangeListener(this);
        sopf.E_SASI_PIPSA.addChangeListener(this);
        sopf.E_CB_CSASI.addChangeListener(this);
        sopf.E_CSASI_PIPSA.addChangeListener(this);
        sopf.E_CSASI_TRAIL.addChangeListener(this);
        sopf.E_CB_OPENCLOSE.addActionListener(this);
        sopf.E_BTN_OPTION.addActionListener(this);
        sopf.E_BTN_TOGGLE_SIZE.addActionListener(this);
        sopf.E_BTN_MINIMIZE.addActionListener(this);
        sopf.E_STREAMBOX.addStreamEventListener(this);
        sopf.E_CB_SPFILTER.addChangeListener(this);
        
        sopf.E_RB_CSASI.addActionListener(this);
        sopf.E_RB_TRAIL.addActionListener(this);
        
        // The all-settle button's action reports to this page. Its icons and width follow the
        // one-click doten setting: 140 pixels wide without doten, 60 with it.
        sopf.E_ALLSETTLE_BTN.setAction(createAction("ALLSETTLE"));
        if(!toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten()){
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_nodoten"));
        		sopf.E_ALLSETTLE_BTN.setDisabledIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_disabled_nodoten"));   
        		sopf.E_ALLSETTLE_BTN.setPreferredSize(new Dimension(140, 27));
        }else{
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle"));
        		sopf.E_ALLSETTLE_BTN.setDisabledIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_disabled"));   
        		sopf.E_ALLSETTLE_BTN.setPreferredSize(new Dimension(60, 27));
       	}
      
        sopf.E_ALLSETTLE_BTN.setBorder(null);
        sopf.E_ALLSETTLE_BTN.setOpaque(false);
        sopf.E_ALLSETTLE_BTN.addMouseListener(this);
        sopf.E_SETTING_BTN.setActionCommand("SpeedOrder2.Setting");
        sopf.E_SETTING_BTN.addActionListener(this);
        sopf.E_SETTING_BTN.addMouseListener(this);
        
        sopf.E_SAFETY_REMOVE_LOCK_ICON.addChangeListener(this);
        // Each safety-lock icon carries the id of its lock setting; stateChanged reads the id back
        // with getObjectID to pick the matching SpeedOerderLockSetting.
        sopf.E_SAFETY_REMOVE_LOCK_ICON.setObjectID(F1TradeMaster.SpeedOerderLockSetting.REMOVE_LOCK.id);
        sopf.E_SAFETY_LOCK_IKKATU_ICON.addChangeListener(this);
        sopf.E_SAFETY_LOCK_IKKATU_ICON.setObjectID(F1TradeMaster.SpeedOerderLockSetting.LOCK_IKKATU.id);
        sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.addChangeListener(this);
        sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.setObjectID(F1TradeMaster.SpeedOerderLockSetting.LOCK_IKKATU_RATE.id);
        
        
        
        sopf.E_SIZE_POPUPITEM_BIG.addActionListener(this);
        sopf.E_SIZE_POPUPITEM_MIDDLE.addActionListener(this);
        sopf.E_SIZE_POPUPITEM_SMALL.addActionListener(this);
        sopf.E_SIZE_POPUPITEM_MIN.addActionListener(this);

        sopf.E_TABLE_COLUMN_LOT.addActionListener(this);
        sopf.E_TABLE_COLUMN_LOT.addChangeListener(this);
        sopf.E_TABLE_COLUMN_EVALUATE.addActionListener(this);
        sopf.E_TABLE_COLUMN_EVALUATE.addChangeListener(this);
        sopf.E_TABLE_COLUMN_PIPS.addActionListener(this);
        sopf.E_TABLE_COLUMN_PIPS.addChangeListener(this);
        sopf.E_TABLE_COLUMN_AVERAGE.addActionListener(this);
        sopf.E_TABLE_COLUMN_AVERAGE.addChangeListener(this);
        
        sopf.E_SHOW_DEPOSIT.addActionListener(this);
        sopf.E_SHOW_DEPOSIT.addChangeListener(this);
        // Listeners go on both the scroll pane and the view inside its viewport, so a right click
        // anywhere on the table reaches mouseClicked and opens the size popup.
        sopf.E_WARRANTY_TABLE.getComponent().addMouseListener(this);
        ((JScrollPane)sopf.E_WARRANTY_TABLE.getComponent()).getViewport().getView().
        addMouseListener(this);

        sopf.E_MESSAGE_AREA.addMouseListener(this);
        // ロット数ボタンの設定
        String[] lotListData = toolKit.getTradeMaster().getLotListData();
        // Up to three lot buttons are set up from the first entries of the lot list; buttons past
        // the list's length are left as they are. Each command is the lot text, which
        // actionPerformed parses back into the volume.
        if(lotListData != null){
            // createAction returns null for an entry that is not all digits, so such a button gets
            // no action.
            sopf.E_VOLUME_BTN_1.setAction(createAction(lotListData[0]));
            sopf.E_VOLUME_BTN_1.setActionCommand(lotListData[0]);
            sopf.E_VOLUME_BTN_1.setPreferredSize(new Dimension(50, 40));
        }
        if(lotListData != null && lotListData.length>1){
            sopf.E_VOLUME_BTN_2.setAction(createAction(lotListData[1]));
            sopf.E_VOLUME_BTN_2.setActionCommand(lotListData[1]);
            sopf.E_VOLUME_BTN_2.setPreferredSize(new Dimension(50, 40));
        }
        if(lotListData != null && lotListData.length>2){
            sopf.E_VOLUME_BTN_3.setAction(createAction(lotListData[2]));
            sopf.E_VOLUME_BTN_3.setActionCommand(lotListData[2]);
            sopf.E_VOLUME_BTN_3.setPreferredSize(new Dimension(50, 40));
        }
        // Built after all listeners are in place; the panel factory lays out the same sopf parts.
        panelFactory = new SpeedOrderTwoPanelFactory(toolKit,sopf);
        // Creating the dispatcher registers it when shortcuts are enabled. setTitle must come
        // after it because the title reads shortCutKey.isUse(); mainPanel is still null, so
        // setTitle only builds the string here.
        shortCutKey=new ShortCutKeyDispatcher();
        setTitle();
        
        ((SpeedTwoStreamOrderButton)sopf.E_STREAMBOX.getComponent()).setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.ArrowIcon);
    }
    /**
     * タイトルの再設定
     */
     public void setTitlefromMDITab() {
    	 setTitle();
     }
    /**
     * ページタイトル設定メソッド
     */
    private void setTitle() {
    	// The title is the pair's text, then one of two fixed suffixes chosen by the ryotate box,
    	// an extra suffix when shortcuts are on, a separator and the form name.
    	String s = sopf.E_CURPAIR.getValue().toString();
    	StringBuffer buff = new StringBuffer(s);
    	
       	if (sopf.E_CB_RYOTATE.isSelected())
    		buff.append(" (\u4e21\u5efa\u3042\u308a) ");
    	else
    		buff.append(" (\u4e21\u5efa\u306a\u3057) ");  
    	
    	if(shortCutKey.isUse()){
    		buff.append("(\uff7c\uff6e\uff70\uff84\uff76\uff6f\uff84\uff77\uff70\u6709\u52b9)");
    	}
    	    buff.append(" | ");
            buff.append("\uff7d\uff8b\uff9f\uff70\uff84\uff9e\u6ce8\u65872");
    	
        PAGETITLE = buff.toString();
        
        // Before getComponent has built the panel there is no window, so only PAGETITLE changes.
        if (mainPanel != null) {
        	
        	JInternalFrame frame = null;
        	if(handle != null){
        		MDITab.MDIFrame fr = (MDITab.MDIFrame) handle;
        		frame = fr.getInternalFrame();
        	}
        	// Without an internal frame the page sits in a top-level window, cast to JFrame. OS
        	// paint requests are ignored while it packs and retitles, and the panel is revalidated
        	// and repainted afterwards.
        	if(frame == null){
   	            JFrame window = (JFrame)SwingUtilities.getWindowAncestor(mainPanel);
   	            window.setIgnoreRepaint(true);
   	            window.pack();
   	            window.setTitle(PAGETITLE);
   	            window.setIgnoreRepaint(false);
   	            mainPanel.revalidate();
   	            mainPanel.repaint();
        	}else{
        		// Inside an MDI tab the frame's UI is cast to OriginalInternalFrameUI and also
        		// told the ryotate state.
        		OriginalInternalFrameUI ui = (OriginalInternalFrameUI)frame.getUI();
        		ui.setRyotate(sopf.E_CB_RYOTATE.isSelected());
        	
        		frame.setIgnoreRepaint(true);
   	            frame.pack();
   	            frame.setTitle(PAGETITLE);
   	            frame.setIgnoreRepaint(false);
   	            mainPanel.revalidate();
   	            mainPanel.repaint();
        	}
           
        }
        
    }

    //***** OrderInterface *****
    public String getTitle() {
        return PAGETITLE;
    }

    //***** FrameContents *****
    @Override
    public JComponent getComponent() {
        // Built on the first call only; later calls return the same panel, and close does not
        // reset it.
        if (mainPanel == null) {
            mainPanel = createMainPanel();
            mainPanel.addMouseListener(this);
        }
        return mainPanel;
    }

    protected JComponent createMainPanel() {
        JPanel comp = new JPanel();
        // This panel's setBackground ignores its argument and always applies the outerBGColor from
        // the component factory.
        orderPanel    = new JPanel(){
            public void setBackground(Color c) {
                super.setBackground(toolKit.getCompoFactory().getColor("outerBGColor"));
            }
        };

        comp.setOpaque(true);
        comp.setLayout(new BoxLayout(comp, BoxLayout.Y_AXIS));

        orderPanel.setOpaque(false);
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.Y_AXIS));
        // The panel supplies its own focus order from sopf.D_FOCUSPOLICY instead of using the
        // window's.
        orderPanel.setFocusTraversalPolicyProvider(true);
        orderPanel.setFocusTraversalPolicy(sopf.D_FOCUSPOLICY);

        dialogComp = panelFactory.getOrderPanel();
        
        createLayout(comp);
        setIcon();

        return comp;
    }
    
    /**
     * Clears orderPanel first, so calling this again replaces the order panel instead of adding a
     * second one.
     */
    private void createLayout(JComponent mainComp) {
        //最初に削除
        orderPanel.removeAll();
        dialogComp = panelFactory.getOrderPanel();
        orderPanel.add(createOrderPanel());
        orderPanel.setAlignmentX(0.5f);
          
       
        mainComp.add(orderPanel);

    }
    public void setIcon(){
    	// Reading the update-rate display and setting it back makes the stream button refresh in
    	// its current mode.
    	F1TradeMaster.UpdateRateDisp disp = sopf.E_STREAMBOX.getHiSpeedButton().getUpdateRateDisp();
    	sopf.E_STREAMBOX.getHiSpeedButton().setUpdateRateDisp(disp);
    	
    	
    	// All four marker labels are hidden first and then shown again only for the selected
    	// options, so after this call the labels match the checkboxes.
    	sopf.E_STREAMBOX.getHiSpeedButton().getRyotateLabel().setVisible(false);
    	sopf.E_STREAMBOX.getHiSpeedButton().getLimitOrderLabel().setVisible(false);
    	sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
    	sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
    	
    	
    	//両建てがあるか
    	if(sopf.E_CB_RYOTATE.isSelected())
    		sopf.E_STREAMBOX.getHiSpeedButton().getRyotateLabel().setVisible(true);
    	//指値がある場合
    	if(sopf.E_CB_SASI.isSelected()){
    		sopf.E_STREAMBOX.getHiSpeedButton().getLimitOrderLabel().setVisible(true);
    	}
    	//逆指値がある場合
    	if(sopf.E_CB_CSASI.isSelected()){
    		// The stop and trail labels exclude each other: the csasi radio shows the stop label
    		// and anything else shows the trail label. With csasi unchecked, both radios are
    		// disabled instead.
    		if(sopf.E_RB_CSASI.isSelected()) {
    			sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(true);
    			sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
    		}else{
    			sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
    			sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(true);
    		}
    	}
    	else{
    		 sopf.E_RB_CSASI.setEnabled(false);
             sopf.E_RB_TRAIL.setEnabled(false);
    	}
    	//テーブルのボタンも状態を設定
    	sopf.C_TABLE.streamButtonState();
    	sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();
    	sopf.changeCSasiTextBox();
    	
    }
    
    private JComponent createOrderPanel() {
    	backGroundPanel.removeAll();
        backGroundPanel.setBackground(factory.getColor("SpeedOrderBG"));
        backGroundPanel.setLayout(new BoxLayout(backGroundPanel, BoxLayout.Y_AXIS));
        dialogComp.setAlignmentX(0.5f);
        backGroundPanel.add(dialogComp);
        return backGroundPanel;
    }


    protected RelayAction createAction(String name){
        // Returns an action for "ALLSETTLE" or for a string made only of digits. "10" gives a lot
        // action named 10, while "1.5" matches neither and returns null. Both kinds report back to
        // actionPerformed.
        if(name.equals("ALLSETTLE")){
            RelayAction action = toolKit.getMenuManager().createAction("SpeedOrder2.AllSettle");
            action.addActionListener(this);
            return action;
        }
        else if(name.matches("^\\d+$")){
            RelayAction action = toolKit.getMenuManager().createAction("SpeedOrder.SetLotVolume");
            action.putValue("Name", name);
            action.addActionListener(this);
            return action;
        }
        
        return null;

    }
    
    public void close() {
        // Stops the shortcuts and the stream listener first, then unhooks the change listeners and
        // drops the panels. panelFactory is null afterwards, so the page is not meant to handle
        // layout actions after close.
        this.stop();

        sopf.E_CURPAIR.removeChangeListener(this);
        sopf.E_LOTPOPUP.removeChangeListener(this);
        sopf.E_VOLUME.removeChangeListener(this);
        sopf.C_TABLE.dispose();
        
        sopf.E_SAFETY_REMOVE_LOCK_ICON.removeChangeListener(this);
        sopf.E_SAFETY_LOCK_IKKATU_ICON.removeChangeListener(this);
        sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.removeChangeListener(this);
        
        //  nullをセット

        if (dialogComp != null) {
            dialogComp.setVisible(false);
            dialogComp = null;
        }
        if (tableComp != null) {
            tableComp.setVisible(false);
            tableComp = null;
        }
        
        if(panelFactory!=null) {
            panelFactory.close();
            panelFactory=null;
        }
        
        if (currencyPairComp != null) {
            currencyPairComp = null;
        }
    }

    //***** OrderInterface *****
    
    public String validationCheck() {
        // Returns null when the order may go ahead, or a message text from the property database
        // when it may not. Only modes 1 and 12 are checked, and any other mode, such as 8, passes
        // at once. Besides checking, it sets V_ORDERTYPE and, for settlement orders, the close
        // sign, prices and execution type that sendOrder's parameter builders read.
        String retstr = null;
  
        if (sendMode!=1 && sendMode!=12)
    		return null;
 
        // Doten is checked only when positions sit on one side. With a pair limit of 100, 60 buys
        // and no sells give 120, above 100, so the error names 50, half the limit. With no doten
        // info, or positions on both sides, the method returns null at once and skips the volume
        // and slippage checks below.
        if(sendMode == 12){
        	// ドテンの場合
        	STCommodityProfitInfo info = sopf.C_TABLE.getDotenPosition();
        	STCurPair pair = sopf.E_CURPAIR.getValue();
        	int max =pair.getMaxOrderCount();

	        //売買どちらか一方のみにポジションがある場合だけチェックする
	        if(info == null || info.getBuyPositionCount() * info.getSellPositionCount() != 0){
	        	return null;
	        }
	        int maxCount = Math.max(info.getBuyPositionCount(), info.getSellPositionCount());
	        //Lot数上限値を超えたエラー
	        if(maxCount * 2 > pair.getMaxOrderCount()){
	            
	            String msg = propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_VOLUME_ERROR").toString();
	            return msg.replaceAll("_M1", String.valueOf((int)Math.floor(max/2)));
	            
	        }
        }

        // A null or zero volume counts as no volume. In mode 1 this ends in VOLUME_ERROR in the
        // final else, which also keeps volume.compareTo below from seeing null. Mode 12 goes on
        // whatever the volume.
        ZTNumber volume =sopf.E_VOLUME.getValue();
        
        // nullチェック、0指定があった場合
        boolean flgMaxCheck = (volume!=null)&&(!volume.equals(new ZTNumber("0")));
        
        if (flgMaxCheck || (sendMode != 1)) {
            // ユーザ別上限値チェック
            // 上限値をZTNumberで作成する
            STCurPair pair = sopf.E_CURPAIR.getValue();
            ZTNumber maxVolume = new ZTNumber(String.valueOf(pair.getMaxOrderCount()));

            if(sendMode == 1) {
                if(volume.compareTo(maxVolume) > 0) {
                    // Lot数上限値を超えたエラー
                    String msg = propertyDb.getProperty("Order.validation.VOLUME_MAX_ERROR").toString();
                    return msg.replaceAll("_M1", maxVolume.toString());
                }
            }
            // With stream execution selected, the slippage must be present and at most 999.
            if(sopf.E_RB_SIKKO_STREAM.isSelected()) {
                // スリッページのエラーチェック
                ZTNumber slippage = sopf.E_SLIPPAGE.getValue();
                if(slippage==null) {
                    return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_SLIPPAGE_ERROR").toString();
                }
                if(slippage.compareTo(new ZTNumber("999")) > 0){
                    return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_SLIPPAGE_MAX_ERROR").toString().replaceAll("_M1", "999");
                }
            }

            // 決済時
            if(sopf.E_CB_OPENCLOSE.isSelected() && sendMode == 1){//決済
                // Settlement details are built only in mode 1 with the open-close box checked:
                // sasi and csasi together make an IFOCO order, anything else IFDONE.
                boolean sasi =  sopf.E_CB_SASI.isSelected();
                boolean csasi = sopf.E_CB_CSASI.isSelected();
                if(sasi&&csasi){//IFOCO
                    sopf.V_ORDERTYPE = F1TradeMaster.OrderType.IFOCO;
                }
                else{//IFDONE
                    sopf.V_ORDERTYPE = F1TradeMaster.OrderType.IFDONE;
                }
                // The close sign is the reverse of the entry sign; any entry sign other than SELL,
                // null included, gives SELL.
                F1TradeMaster.TradeSign tposposTradeSign = sopf.V_TRADESIGN; //逆のsign値
                if(tposposTradeSign==F1TradeMaster.TradeSign.SELL){//決済逆
                    tposposTradeSign =F1TradeMaster.TradeSign.BUY;
                }
                else{
                    tposposTradeSign =F1TradeMaster.TradeSign.SELL;                    
                }

                sopf.V_CLOSE_TRADESIGN=tposposTradeSign;
                

                //指値
                if(sasi&&sendMode == 1){
                    // The sasi price is derived from the pips offset and must come out positive;
                    // on success the close execution becomes SASI.
                    ZTNumber tmp =  sopf.E_SASI_PIPSA.getValue();//SpeedTwoなので
                    
                    if(tmp==null){
                        return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_SASI_ERROR").toString();
                    }
                    ZTNumber syouz = calculatePIPvsPrice(pair, tposposTradeSign, F1TradeMaster.ExecSign.SASI, tmp);

                    if(syouz.compareTo(ZNum.Zero)<=0){
                        return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_SASI_ERROR").toString();
                    }
                    sopf.V_SASI_PRICE=syouz;
                    sopf.V_CLOSE_SIKKO=F1TradeMaster.ExecSign.SASI;//SASIのみ
                }
                // When both sasi and csasi are set, this block runs second, so V_CLOSE_SIKKO ends
                // as whatever this block sets.
                if(csasi && sendMode==1){//逆指値
                    if(sopf.E_RB_CSASI.isSelected()) {//逆ザシ処理
                        ZTNumber tmp = sopf.E_CSASI_PIPSA.getValue();//SpeedTwoなので
                        if(tmp==null){
                            return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_CSASI_ERROR").toString();
                        }
                        ZTNumber syouz =  calculatePIPvsPrice(pair, tposposTradeSign, F1TradeMaster.ExecSign.CSASI, tmp);

                        if(syouz.compareTo(ZNum.Zero)<=0){
                            return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_CSASI_ERROR").toString();
                        }
                        sopf.V_CSASI_PRICE=syouz;
                        sopf.V_CLOSE_SIKKO=F1TradeMaster.ExecSign.CSASI;
                    }
                    else if(sopf.E_RB_TRAIL.isSelected()) {//トレール
                        
                        // Trail sends the pips value itself, not a price, and null or zero is
                        // rejected.
                        ZTNumber tmp = sopf.E_CSASI_TRAIL.getValue();
                        if(tmp==null||(tmp!=null && tmp.equals(new ZTNumber("0")))){
                            return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_TRAIL_ERROR").toString();
                        }
                        
                        // Only the integer digits are limited. With an integer limit of 2, "123.5"
                        // has its point at index 3 and fails, "12" has no point and passes on its
                        // length of 2, and "12.345" passes whatever its fraction. The message
                        // still names both limits.
                        String pips = tmp.toString();
                        int tmpsize = pips.indexOf(".");
                        int pipsIntSize = pair.getTrailIntLength();
                        int pipsFloatSize = pair.getTrailFloatLength();
                        String msg = propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_TRAIL_INTLENGTH_ERROR").toString();  
                        if(pipsIntSize < tmpsize || (tmpsize==-1&&pipsIntSize < pips.length())){//小数点以下のものは問題ない
                            return msg.replaceAll("_M1", String.valueOf(pipsIntSize)).
                            replaceAll("_M2", String.valueOf(pipsFloatSize));
                        }            
                        sopf.V_CLOSE_SIKKO=F1TradeMaster.ExecSign.TRAIL;
                    }

                }   
            }
           //決済チェックは終了
            else{
                // Without settlement, or in mode 12, the order type is NORMAL.
                sopf.V_ORDERTYPE = F1TradeMaster.OrderType.NORMAL;
            }
        }
        else {
            // Reached only in mode 1 with a null or zero volume.
            return propertyDb.getProperty("Order.validation.VOLUME_ERROR").toString();
        }
        
        return retstr;
    }
    /**
     * 指値・逆指値用。
     * 現在値から、PIPSの値を◯銭、または逆指値はPIPS値から現在値を求める。
     *
     * @param pair F1通貨ペア
     * @param tposSign トレードサイン
     * @param type 発注タイプ
     * @param pips PIPSに変わる値
     *
     * @return ZTNumber 算出された値
     */
    private ZTNumber calculatePIPvsPrice(STCurPair pair,
                                                F1TradeMaster.TradeSign tposSign,
                                                F1TradeMaster.ExecSign type,
                                                ZTNumber pips) {
        // The pips value is multiplied by a ZTNumber built from 1 and the pair's float length, and
        // the result is applied to the stream price held in V_STR_PRICE.
        ZTNumber pipsNum=new ZTNumber(pips.toString());
        ZTNumber pipsNitoRound=new ZTNumber(1L,pair.getFloatLength());
        pipsNum = pipsNum.mul(pipsNitoRound);

        ZTNumber R = new ZTNumber(sopf.V_STR_PRICE.toString());
        ZTNumber R2;
        // The sign passed in is the close sign. With close sign SELL (a BUY entry), sasi gives
        // price plus offset and csasi price minus offset; with close sign BUY the directions swap.
        // Any other type returns a fresh ZTNumber.
        if((type==F1TradeMaster.ExecSign.SASI && tposSign==F1TradeMaster.TradeSign.SELL) || //sasi
                (type==F1TradeMaster.ExecSign.CSASI && tposSign==F1TradeMaster.TradeSign.BUY)){//csasi
            R2 = R.add(pipsNum);
            return R2;
        }
        else if ((type==F1TradeMaster.ExecSign.SASI && tposSign==F1TradeMaster.TradeSign.BUY) || //売買注文逆
                (type==F1TradeMaster.ExecSign.CSASI && tposSign==F1TradeMaster.TradeSign.SELL)){//売買注文逆
                R2 = R.sub(pipsNum);
            return R2;
        }
        return new ZTNumber();
    }

    /**
     * 発注処理
     *
     */
    protected String sendOrder() throws WebComSendException, UnLoginException ,OrderException {
        // 送信パラメータを作成する
        WebComManager.ParamBuilder param = null;
        // Builds the request for the current mode and sends it, returning the server's message or
        // a validation message; null means the user declined the spread confirmation. Modes 1 and
        // 12 set orderFlag and go through the spread-filter checks below; mode 8 goes straight to
        // sendForOrder.
        URL url = null;
        int orderFlag = 0;
        switch(sendMode) {
        case 1:
          
            url = webComManager.getURL("WebCom.OrderRequest");
            
            // V_ORDERTYPE comes from validationCheck, which must have run for this order.
            switch (sopf.V_ORDERTYPE){
            case IFDONE:
            	param = sendFactory.createSpeedTwoIFDOrder(sopf);
            	break;
            case IFOCO:
            	param = sendFactory.createSpeedTwoIFOOrder(sopf);
            	break;
            default:
            	param = sendFactory.createSpeedTwoOrder(sopf);
            	break;
            }
            orderFlag = 1;
            break;
        case 8:
            url = webComManager.getURL("WebCom.AllSettleRequest");   
            param = sendFactory.createAllOrder(sopf.E_CURPAIR.getValue(), sopf.V_TRADESIGN);
            break;
        case 12:
            url = webComManager.getURL("WebCom.OrderRequest");
            // The doten parameters are built before the position checks, so a null result gets the
            // same PARAM error as a zero order count.
            param = sendFactory.createDotenOrder(sopf,toolKit);
            
            orderFlag = 1;
            
            if(toolKit.getPositionDB().getDotenPositionTable().getDotenTradeSign(sopf.E_CURPAIR.getValue().getName())==null)
            	return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_NONPOSITION_ERROR").toString();
            else{
            	if(toolKit.getPositionDB().getDotenPositionTable().getDotenOrderCount(sopf.E_CURPAIR.getValue().getName())==0
            	||param ==null){
            		return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_PARAM_ERROR").toString();
            	}
            	else{
            		// The returned ids become the list the watcher thread polls; a thread that is
            		// already running picks up the new list because it compares the field by
            		// reference on each pass.
            		waitDotenPosition = toolKit.getPositionDB().getDotenPositionTable().searchDotenPosition(sopf.E_CURPAIR.getValue().getName());
            	
        			// A new thread starts only if none is running, judged by the thread's own
        			// isAlive flag and not Thread.isAlive.
        			if(dotenPositionThread == null || !dotenPositionThread.getIsAlive()){
        				dotenPositionThread = new DotenPositionThread();
        				dotenPositionThread.start();
            		}
            	}
            }
            
            break;
            
        default:
            break;
        }
        
        if(orderFlag ==1 )
        {
        	// aPrice is the user's spread limit and latest is the spread shown now. The filter
        	// matters only when the box is checked and both values are known.
        	ZTNumber aPrice = sopf.E_SPLIMIT.getValue();
        	ZNum latest = sopf.E_STREAMBOX.getHiSpeedButton().getSPVal();
        	
        	//スプレッドフィルターを使うか、現在設定されている値、その時点でのスプレッドの値
            //すべて同時にnullじゃなかった場合にここに来る
            if(sopf.E_CB_SPFILTER.isSelected() && aPrice != null &&  latest != null 
        	&& toolKit.getTradeMaster().getSpeedOrderTwoSPFilterType() == F1TradeMaster.SpeedOrderTwoSPFilterType.LOCK){
        		//ロック設定でSPの設定値が現在のスプレッドより小さい場合はエラーにする。
        		if(aPrice.compareTo(latest)<0){
        			// In LOCK mode a spread wider than the limit refuses the order outright: a
        			// limit of 1.5 against a spread of 2.0 returns the error, while 2.0 against
        			// 1.5 sends.
        			return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_SLIPPAGE_OVER_ERROR").toString();
        		}
        		return SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, param, null);
            }
        	else if(sopf.E_CB_SPFILTER.isSelected() && aPrice != null &&  latest != null && aPrice.compareTo(latest)<0 ){
            	// In the other filter mode the same condition asks the user instead; the dialog is
            	// kept in dlg so getDialog can return it.
            	dlg = new SpeedOrderTwoSPFilterDialog(toolKit.getCompoFactory()
        				, "\u30b9\u30d7\u30ec\u30c3\u30c9\u30d5\u30a3\u30eb\u30bf\u9069\u7528\u4e2d\u3067\u3059\u3002\n[\u6ce8\u6587]\u3092\u62bc\u3057\u305f\u30bf\u30a4\u30df\u30f3\u30b0\u306e\n\u30ec\u30fc\u30c8\u3067\u767a\u6ce8\u3057\u307e\u3059\u304b\uff1f"
        				,"\u6ce8\u6587\u78ba\u8a8d", toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck());
        		
              // The stream box is refreshed for the pair. The dialog is then shown either freely
              // over the window or anchored to the form's bottom panel, depending on the
              // foremost-setting type.
              sopf.E_STREAMBOX.setValueAfterOrder(sopf.E_CURPAIR.getValue());
              //確認ダイアログの表示方法を設定により切り替える
              if(toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == 
                    			 F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED)
                    dlg.showDialog(SwingUtilities.getWindowAncestor(getComponent()));
              else
                    dlg.showDialogOnOrderForm(SwingUtilities.getWindowAncestor(getComponent()), this.panelFactory.getSBPanelBottom());
        		
        		// After confirmation the price is read again from the live stream with
        		// getLatestPrice and the parameters are rebuilt, because the rate may have moved
        		// while the dialog was open. Declining returns null and sends nothing.
        		if(dlg.isOK()) {
        			sopf.V_STR_PRICE=getLatestPrice(sendMode);
                	if(sendMode == 1){
                        
                        url = webComManager.getURL("WebCom.OrderRequest");
                        
                        switch (sopf.V_ORDERTYPE){
                        case IFDONE:
                        	param = sendFactory.createSpeedTwoIFDOrder(sopf);
                        	break;
                        case IFOCO:
                        	param = sendFactory.createSpeedTwoIFOOrder(sopf);
                        	break;
                        default:
                        	param = sendFactory.createSpeedTwoOrder(sopf);
                        	break;
                        }
                	}
                    else if(sendMode == 12){
                        url = webComManager.getURL("WebCom.OrderRequest");
                        param = sendFactory.createDotenOrder(sopf,toolKit);
                        
                        orderFlag = 1;
                        
                        if(toolKit.getPositionDB().getDotenPositionTable().getDotenTradeSign(sopf.E_CURPAIR.getValue().getName())==null)
                        	return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_NONPOSITION_ERROR").toString();
                        else{
                        	if(toolKit.getPositionDB().getDotenPositionTable().getDotenOrderCount(sopf.E_CURPAIR.getValue().getName())==0
                        	||param ==null){
                        		return propertyDb.getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_PARAM_ERROR").toString();
                        	}
                        	else{
                        		// Same position lookup and watcher start as above, repeated
                        		// because the parameters were rebuilt.
                        		waitDotenPosition = toolKit.getPositionDB().getDotenPositionTable().searchDotenPosition(sopf.E_CURPAIR.getValue().getName());
                        		if(dotenPositionThread == null || !dotenPositionThread.getIsAlive()){
                        			dotenPositionThread = new DotenPositionThread();
                        			dotenPositionThread.start();
                        		}
                        	}
                        }
                        
                    }
        			return SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, param, null);
        		}else
        			return null;
            }else
            	return SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, param, null);
		}
        else
        	return webComManager.sendForOrder(url, param).getMessage();
        
    }
    
    /**
     * ページの「注文」「成行」ボタンのlisnterからこの画面のlistenerで受けた時に、
     * eventPumpにイベントをつっこんで、シナリオに流す。
     * @param param String
     */
    public void clickedConfirm(String param) {
    	// The event name is "clicked-confirm" followed by the text from createClickedConfirmParam,
    	// for example "clicked-confirm&tradeSign=&sendMode=12" for doten. Nothing happens when
    	// there is no event pump.
    	if (eventPump != null) {
    		ZEventPump.Event ev = new ZEventPump.Event("clicked-confirm" + param);
    		eventPump.push(ev);
    	}
    }
    
    public void clickedCancel() {
    	if (eventPump != null) {
    		//シナリオにキャンセルを戻すイベントをプッシュする。
    		ZEventPump.Event ev = new ZEventPump.Event("clicked-cancel");
    		eventPump.push(ev);
    	}
    }
    
   
    public void clickEventOccurred(StreamEvent se) {
    	Object sign = null;
    	// Button type 0 is a sell and 1 a buy, both priced from the event. Type 2 is doten, priced
    	// from the position table through calcDotenOrderPrice. Any other type only saves the
    	// settings.
    	if(se.getEventOccurredButtonType()==0){
			sign = F1TradeMaster.TradeSign.SELL;
			sopf.V_STR_PRICE=se.getEventOccerredStatusPrice();
			clickedConfirm(createClickedConfirmParam((F1TradeMaster.TradeSign) sign, 1));
		}
		else if(se.getEventOccurredButtonType()==1){
			sign = F1TradeMaster.TradeSign.BUY;
			sopf.V_STR_PRICE=se.getEventOccerredStatusPrice();
			clickedConfirm(createClickedConfirmParam((F1TradeMaster.TradeSign) sign, 1));
    	}else if(se.getEventOccurredButtonType()==2){
			sopf.V_STR_PRICE= calcDotenOrderPrice();
			clickedConfirm(createClickedConfirmParam(null, 12));
		}
    	saveItemsToPropertyDB();
    }
    
    /**
     * actionEventに対し、actionCommandごとに処理を分岐させて、機能を発動させる。
     * @param e ActionEventを渡す
     */
    
    public void actionPerformed(ActionEvent e) {
        
    	// Branches are tested in order, and each early one returns. Only events that match none of
    	// them reach the shared tail, which saves the settings, handles lot, column and size
    	// items, repacks and resets sendMode to 1.
    	Object source = e.getSource();
        String actionCommand = e.getActionCommand();
        
        // Changing open-close sets sasi and csasi to its state and recomputes the pips fields.
        if (source.equals(sopf.E_CB_OPENCLOSE)) { // 決済フィルター系
            boolean val =  sopf.E_CB_OPENCLOSE.isSelected();
            sopf.E_CB_SASI.setSelected(val);
            sopf.E_CB_CSASI.setSelected(val);
            sopf.changeSasiValPips();
            saveItemsToPropertyDB();
            return;
        }
        else if(source.equals(sopf.E_CB_RYOTATE)) {
        	//ステージタイトルの再設定
        	setTitle();
        	
        	if(sopf.E_CB_RYOTATE.isSelected())
        		sopf.E_STREAMBOX.getHiSpeedButton().getRyotateLabel().setVisible(true);
        	else
        		sopf.E_STREAMBOX.getHiSpeedButton().getRyotateLabel().setVisible(false);
        	
        	saveItemsToPropertyDB();
        	return;
        }
        else if (source instanceof JComboBox || source instanceof JToggleButton || source instanceof JRadioButton) {
        	//ここに追加されたところはデフォルトパネルを表示させる。
        	if (source.equals(sopf.E_BTN_TOGGLE_SIZE) && 
        			!sopf.E_BTN_TOGGLE_SIZE.isSelected() == true) {
        		// Collapsing the size toggle first moves focus off the volume text field if it
        		// holds it, before the panel factory changes the layout.
        		ZTNumberField numberField = sopf.E_VOLUME.getTextField();
    			if(numberField.isFocusOwner())
    				numberField.transferFocus();
        	}
        	
        	saveItemsToPropertyDB();
        	// Settings are saved before the panel factory rebuilds the layout for the new toggle
        	// or radio state.
        	panelFactory.actionPerformed(e);
        	
            // The container is repacked to fit the new panel: the internal frame when the MDI
            // handle gives one, otherwise the top-level window.
            JInternalFrame frame = null;
            if(handle != null){
            	MDITab.MDIFrame fr =(MDITab.MDIFrame) handle;
            	 frame = fr.getInternalFrame();
            }
            if(frame == null){
            	
                Window window = SwingUtilities.getWindowAncestor(mainPanel);
                window.setIgnoreRepaint(true);
                window.pack();
                window.setIgnoreRepaint(false);
            }else{
				
				frame.setIgnoreRepaint(true);
				frame.pack();
				frame.setIgnoreRepaint(false);
			}
            mainPanel.revalidate();
            mainPanel.repaint();
            
            // Focus goes to the main panel after collapsing, and to the currency combo box
            // otherwise.
            if (source.equals(sopf.E_BTN_TOGGLE_SIZE) &&
            		!sopf.E_BTN_TOGGLE_SIZE.isSelected() == true) {
            	mainPanel.requestFocusInWindow();
            }
            else
            	sopf.E_CURPAIR.getComboBox().requestFocusInWindow();
            
            //すべてのパネル変更が終わった後に、そのサイズのボタンを押下する。
            if(!sopf.E_BTN_MINIMIZE.isSelected() == true){
            	sopf.E_SIZE_POPUPITEM_MIN.setSelected(true);
            	toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MINIMUM);
            }else if(!sopf.E_BTN_TOGGLE_SIZE.isSelected() == true){
            		sopf.E_SIZE_POPUPITEM_SMALL.setSelected(true);
            		toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.SMALL);
            }else if(!sopf.E_BTN_OPTION.isSelected()){
            	sopf.E_SIZE_POPUPITEM_MIDDLE.setSelected(true);
            	toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MIDDLE);
            }else{
            	sopf.E_SIZE_POPUPITEM_BIG.setSelected(true);
            	toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.BIG);
            	
            }
            return;
    		
        }else if ((actionCommand.endsWith("Settle")) && (!toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck())) { // 全決済ボタン
        	// Settle commands act here only while the push-check setting is off; with it on,
        	// mousePressed handles the all-settle button. The sign comes from a Sell or Buy prefix
        	// of the command and stays null otherwise.
        	saveItemsToPropertyDB();
            F1TradeMaster.TradeSign tposposTradeSign = null;
            if (actionCommand.startsWith("Sell")) {
                tposposTradeSign = F1TradeMaster.TradeSign.SELL;
            } else if (actionCommand.startsWith("Buy")) {
                tposposTradeSign = F1TradeMaster.TradeSign.BUY;
            }
                        
            //ロックを掛けるボタンを押させない。
            sopf.E_ALLSETTLE_BTN.setEnabled(false);
            //指注ストリームボタンのロックをかける
            sopf.E_STREAMBOX.getHiSpeedButton().setSettleOrderLockFlag(false);
            // The button is disabled before the event is pushed, so repeated clicks cannot queue a
            // second all-settle.
            clickedConfirm(createClickedConfirmParam(tposposTradeSign, 8));
            return;
        }else if (source.equals(sopf.E_DOTEN_BTN) && (!toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck())) { // ドテンボタン
        	saveItemsToPropertyDB();
            sopf.V_STR_PRICE = calcDotenOrderPrice();
            // Without a doten price, meaning no doten sign or no stream price, no event is pushed.
            if(sopf.V_STR_PRICE==null) return;
            clickedConfirm(createClickedConfirmParam(null, 12));
        	return;
        }
        else if (source.equals(sopf.E_SETTING_BTN)){
        	// The setting button posts a SettingCall to the main command post instead of acting
        	// locally.
        	CommandPost cmdPost = toolKit.getRichMainCmdPost();
    		toolKit.getOrderFormService();
    		cmdPost.post(OrderFormService.SettingCall.create());
    		return;
        }
        
        // Shared tail: every event not handled above saves the settings first.
        saveItemsToPropertyDB();
        
        if(source.equals(sopf.E_VOLUME_BTN_1)||source.equals(sopf.E_VOLUME_BTN_2)||source.equals(sopf.E_VOLUME_BTN_3)){
        		// A lot button's command is its lot text, parsed straight into the volume; the
        		// guaranty message and markup then follow the new lot.
        		ZTNumber num = new ZTNumber(actionCommand);
        		sopf.E_VOLUME.setValue(num);
        		sopf.setGuarantyMoneyMsg();
        		sopf.E_STREAMBOX.getHiSpeedButton().setMarkup(sopf.getMarkup());
        }
            //テーブルのcolumンセット系処理の場合
        if (source.equals(sopf.E_TABLE_COLUMN_LOT)||  
        	source.equals(sopf.E_TABLE_COLUMN_EVALUATE)||  
        	source.equals(sopf.E_TABLE_COLUMN_PIPS)||  
        	source.equals(sopf.E_TABLE_COLUMN_AVERAGE)|| 
        	source.equals(sopf.E_SHOW_DEPOSIT)) {
        	panelFactory.actionPerformed(e);
        }
            else if(source.equals(sopf.E_SIZE_POPUPITEM_BIG)) {
                // Each size item sets the option, size toggle and minimize buttons to its own
                // combination: BIG all on, MIDDLE option off, SMALL option and toggle off, MINIMUM
                // all off.
                sopf.E_BTN_OPTION.setSelected(true);
                sopf.E_BTN_TOGGLE_SIZE.setSelected(true);
                sopf.E_BTN_MINIMIZE.setSelected(true);
                panelFactory.actionPerformed(e);
                
                toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.BIG);
            }
            else if(source.equals(sopf.E_SIZE_POPUPITEM_MIDDLE)) {
                sopf.E_BTN_OPTION.setSelected(false);
                sopf.E_BTN_TOGGLE_SIZE.setSelected(true);
                sopf.E_BTN_MINIMIZE.setSelected(true);
                panelFactory.actionPerformed(e);
                
                toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MIDDLE);
                
            }
            else if(source.equals(sopf.E_SIZE_POPUPITEM_SMALL)) {
                sopf.E_BTN_OPTION.setSelected(false);
                sopf.E_BTN_TOGGLE_SIZE.setSelected(false);
                sopf.E_BTN_MINIMIZE.setSelected(true);
                panelFactory.actionPerformed(e);
                
                toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.SMALL);
                
            }
            else if(source.equals(sopf.E_SIZE_POPUPITEM_MIN)) {
                sopf.E_BTN_OPTION.setSelected(false);
                sopf.E_BTN_TOGGLE_SIZE.setSelected(false);
                sopf.E_BTN_MINIMIZE.setSelected(false);
                panelFactory.actionPerformed(e);

                toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MINIMUM);
            }
        
            // The container is repacked for every tail event, lot and column changes included.
            JInternalFrame frame = null;
            if(handle != null){
            	MDITab.MDIFrame fr =(MDITab.MDIFrame) handle;
            	 frame = fr.getInternalFrame();
            }
            if(frame == null){
            	
                Window window = SwingUtilities.getWindowAncestor(mainPanel);
                window.setIgnoreRepaint(true);
                window.pack();
                window.setIgnoreRepaint(false);
            }else{
				
				frame.setIgnoreRepaint(true);
				frame.pack();
				frame.setIgnoreRepaint(false);
			}
            mainPanel.revalidate();
            mainPanel.repaint();
           
            // Back to normal ordering, so a mode set earlier through setSendMode does not carry
            // past this event.
            sendMode = 1;
    }

    /**
     * ドテン発注時の発注価格を取得する
     * @return 発注価格。取得できない場合はnull
     */
    private ZTNumber calcDotenOrderPrice() {
        // The doten table's trade-sign code for the current pair picks the price side: the BUY
        // code reads the stream's ask and the SELL code its bid. Any other sign, or a missing
        // price, gives null, which the button handlers take as no doten to send.
        String tradeSign = toolKit.getPositionDB().getDotenPositionTable().getDotenTradeSign(
        	sopf.E_CURPAIR.getValue().getName());
        ZNum ptmpvalue = null;
        if (F1TradeMaster.TradeSign.BUY.getCode().equals(tradeSign)){
        	ptmpvalue = sopf.E_STREAMBOX.getHiSpeedButton().getAskUI().getPrice();
        }
        else if (F1TradeMaster.TradeSign.SELL.getCode().equals(tradeSign)){
        	ptmpvalue = sopf.E_STREAMBOX.getHiSpeedButton().getBidUI().getPrice();
        }
        if(ptmpvalue!=null)
            return new ZTNumber(ptmpvalue);
        return null;
    }
    
    /**
     * ページの再マッピング
     * <br>
     * 的切に表示されないパネルを再描画する
     */
    public void remappingOrderLayout() {
    	panelFactory.remappingOrderLayout();

    }

    public void setRunnable(SpeedTwoFormScenario.SpeedTwoButtonRunnable runnable) {
		this.runnable = runnable;
	}
    
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        // Turning the spread filter on or off shows the pips label, makes the limit editable and
        // passes the state and limit to the stream button before it updates its mask.
        if (source.equals(sopf.E_CB_SPFILTER)) { // スプレッドフィルター系
            boolean cbflg = sopf.E_CB_SPFILTER.isSelected();
            ZTNumber aPrice = sopf.E_SPLIMIT.getValue();
            
            sopf.E_LB_SPFILTERPIPS.setVisible(cbflg);
            sopf.E_SPLIMIT.setEditable(cbflg);
            sopf.E_LB_SPFILTER.setForeground(cbflg ? factory.getColor("SpeedOrderFG") : Color.gray);
            sopf.E_STREAMBOX.getHiSpeedButton().updateSPFilter(cbflg, aPrice);
            sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();
            saveItemsToPropertyDB();
        }
        else if (source.equals(sopf.E_CB_SASI)) {
            boolean cbflg =  sopf.E_CB_SASI.isSelected();
            sopf.E_SASI_PIPSA.setEditable(cbflg);
            sopf.changeSasiCheckBoxTextColor();
            // Checking sasi also checks open-close, and unchecking it clears open-close only if
            // csasi is off too, so these handlers keep open-close checked while either box is
            // checked.
            if(cbflg){
                if(!sopf.E_CB_OPENCLOSE.isSelected()) sopf.E_CB_OPENCLOSE.setSelected(true);
                sopf.E_STREAMBOX.getHiSpeedButton().getLimitOrderLabel().setVisible(true);
            }
            else{
                if(!sopf.E_CB_CSASI.isSelected()) sopf.E_CB_OPENCLOSE.setSelected(false);
                sopf.E_STREAMBOX.getHiSpeedButton().getLimitOrderLabel().setVisible(false);
            }
            sopf.changeSasiValPips();
            saveItemsToPropertyDB();
        }
        else if (source.equals(sopf.E_CB_CSASI)) {// 決済フィルター系
            boolean cbflg = sopf.E_CB_CSASI.isSelected();
            // Both csasi inputs become editable together with the box; the stop or trail label
            // shows by radio state, the same way as in setIcon.
            sopf.E_RB_CSASI.setEnabled(cbflg);
            sopf.E_CSASI_PIPSA.setEditable(cbflg);
            sopf.E_RB_TRAIL.setEnabled(cbflg);
            sopf.E_CSASI_TRAIL.setEditable(cbflg);
            if(cbflg){
                if(!sopf.E_CB_OPENCLOSE.isSelected()) {
                    sopf.E_CB_OPENCLOSE.setSelected(true);
                }
                if(sopf.E_RB_CSASI.isSelected()) {
                	sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(true);
        			sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
                }else{
                	sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
        			sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(true);
                }
            }
            else{
                if(!sopf.E_CB_SASI.isSelected()) sopf.E_CB_OPENCLOSE.setSelected(false);
                sopf.E_STREAMBOX.getHiSpeedButton().getStopOrderLabel().setVisible(false);
    			sopf.E_STREAMBOX.getHiSpeedButton().getTrailOrderLabel().setVisible(false);
            }
            sopf.changeSasiValPips();
            saveItemsToPropertyDB();
        } else if(source.equals(sopf.E_SASI_PIPSA) || source.equals(sopf.E_CSASI_PIPSA) ||
        		  source.equals(sopf.E_CSASI_TRAIL)) {//SpeedTwo用
        	sopf.changeSasiValPips();
        	saveItemsToPropertyDB();
        }
        else if (source.equals(sopf.E_TABLE_COLUMN_LOT) ||
                 source.equals(sopf.E_TABLE_COLUMN_EVALUATE) ||
                 source.equals(sopf.E_TABLE_COLUMN_PIPS) ||
                 source.equals(sopf.E_TABLE_COLUMN_AVERAGE)||
                 source.equals(sopf.E_SHOW_DEPOSIT))
        {
        	saveItemsToPropertyDB();
        }else { // それ以外
             
        	// Sources not matched above are read as TradeEditor. The currency pair is recognised
        	// by the type of its value, the lot popup and spread limit by editor class, and the
        	// safety icons by identity.
        	TradeEditor te = (TradeEditor)source;
            if (te.getValue() instanceof STCurPair) { // 通貨ペア
                STCurPair pair = (STCurPair)te.getValue();
                // The reset work runs only when a different pair object arrives; the pair is saved
                // in any case.
                if (bakCurpair != pair) {
                    bakCurpair = pair;
                    sopf.resetCurPair();
                    sopf.changeSasiValPips();//SpeedTwoは通貨切り替え
                    setTitle();
                    //通貨ペアを変更した際に、ストリームのＳＰの値を変更する。
                    ZTNumber aPrice = sopf.E_SPLIMIT.getValue();
                    sopf.E_STREAMBOX.getHiSpeedButton().updateSPFilter(aPrice);
                    
                    sopf.E_VOLUME.setCurPair(pair);
                    
                    //通貨が変更された時にrunnableを終了させる
                    if(runnable!=null){
                    	// A running button task is stopped when the pair changes, and the stream
                    	// button's failure colour is cleared.
                    	runnable.stop();
            			sopf.E_STREAMBOX.getHiSpeedButton().setFailedColorFlag(false);
                    }
                    
                }
                saveItemsToPropertyDB();
                return;
            }
            else if(te instanceof LotSelectPopupEditor){// ロットボタンクリック
            	// A choice in the lot popup is copied into the volume editor; the guaranty message
            	// and markup then update as for the lot buttons.
            	sopf.E_VOLUME.setValue(sopf.E_LOTPOPUP.getValue());
            	sopf.setGuarantyMoneyMsg();
            	sopf.E_STREAMBOX.getHiSpeedButton().setMarkup(sopf.getMarkup());
            	saveItemsToPropertyDB();
        		return;
            }
            else if(te instanceof SPLimitEditor) {
            	
            	// A new spread limit recomputes the pips label and pushes the limit to the stream
            	// button, repeating the filter-checkbox handling above.
            	sopf.changeSpFilterPips();
            	if(mainPanel!=null)
                    mainPanel.repaint();
            	
            	boolean cbflg = sopf.E_CB_SPFILTER.isSelected();
                ZTNumber aPrice = sopf.E_SPLIMIT.getValue();
            	sopf.E_LB_SPFILTERPIPS.setVisible(cbflg);
                sopf.E_SPLIMIT.setEditable(cbflg);
                sopf.E_LB_SPFILTER.setForeground(cbflg ? factory.getColor("SpeedOrderFG") : Color.GRAY);
                sopf.E_STREAMBOX.getHiSpeedButton().updateSPFilter(cbflg, aPrice);
                sopf.E_STREAMBOX.getComponent().repaint();
                sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();
            	
            	saveItemsToPropertyDB();
        		return;
            }else if(source.equals(sopf.E_SAFETY_REMOVE_LOCK_ICON) || 
            		  source.equals(sopf.E_SAFETY_LOCK_IKKATU_ICON) ||
            		  source.equals(sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON)){
            	// The clicked icon's object id is mapped back to its lock setting, then the table
            	// and stream buttons recompute their state.
            	sopf.spOrderSafety = F1TradeMaster.SpeedOerderLockSetting.getSpeedOerderLockSettingFromCode(((SelectableIconButton)source).getObjectID());
            	sopf.C_TABLE.buttonState();
            	sopf.C_TABLE.streamButtonState();
            	sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();
            	saveItemsToPropertyDB();
            	return;
            }
        }
    }
    
    /**
     * この画面で使用した項目をPropertyDBに保持する
     */
    private void saveItemsToPropertyDB(){
    	// Writes thirteen values under SpeedOrderTwo keys. The lock mode is stored as the enum
    	// value itself, which loadSavedItemsFromPropertyDB casts back.
    	propertyDb.putSavableProperty("SpeedOrderTwo.Table.LotChecked", sopf.E_TABLE_COLUMN_LOT.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.Table.EvaluateChecked", sopf.E_TABLE_COLUMN_EVALUATE.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.Table.PipsChecked", sopf.E_TABLE_COLUMN_PIPS.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.Table.AverageChecked", sopf.E_TABLE_COLUMN_AVERAGE.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.DepositChecked", sopf.E_SHOW_DEPOSIT.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.Curpair", sopf.E_CURPAIR.getValue().getCommodityCode());
    	propertyDb.putSavableProperty("SpeedOrderTwo.CheckBox.Spfilter", sopf.E_CB_SPFILTER.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.CheckBox.Openclose", sopf.E_CB_OPENCLOSE.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.CheckBox.Sasi", sopf.E_CB_SASI.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.CheckBox.Csasi", sopf.E_CB_CSASI.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.RadioButton.Csasi", sopf.E_RB_CSASI.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.RadioButton.Trail", sopf.E_RB_TRAIL.isSelected());
    	propertyDb.putSavableProperty("SpeedOrderTwo.SafetyButton.Lockmode", sopf.spOrderSafety);
    }
    
    /**
     * PropertyDBから、この画面で使用した項目をロードする
     */
    private void loadSavedItemsFromPropertyDB(){
    	// With no saved value, the table columns and deposit default to checked, the option boxes
    	// and radios to unchecked, and the lock to REMOVE_LOCK. A saved pair code is looked up in
    	// the currency master, and the pair is reset before the boxes are set.
    	sopf.E_TABLE_COLUMN_LOT.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.Table.LotChecked", Boolean.TRUE));
    	sopf.E_TABLE_COLUMN_EVALUATE.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.Table.EvaluateChecked", Boolean.TRUE));
    	sopf.E_TABLE_COLUMN_PIPS.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.Table.PipsChecked", Boolean.TRUE));
    	sopf.E_TABLE_COLUMN_AVERAGE.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.Table.AverageChecked", Boolean.TRUE));
    	sopf.E_SHOW_DEPOSIT.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.DepositChecked", Boolean.TRUE));
    	Object curpairCode = propertyDb.getProperty("SpeedOrderTwo.Curpair");
    	if (curpairCode != null) {
    		STCurPair stcp = currencyMaster.getCurrencyPair(curpairCode.toString());
    		sopf.E_CURPAIR.setValue(stcp);
    		sopf.resetCurPair();
    	}
    	sopf.E_CB_SPFILTER.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.CheckBox.Spfilter", Boolean.FALSE));
    	sopf.E_CB_OPENCLOSE.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.CheckBox.Openclose", Boolean.FALSE));
    	sopf.E_CB_SASI.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.CheckBox.Sasi", Boolean.FALSE));
    	sopf.E_CB_CSASI.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.CheckBox.Csasi", Boolean.FALSE));
    	sopf.E_RB_CSASI.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.RadioButton.Csasi", Boolean.FALSE));
    	sopf.E_RB_TRAIL.setSelected((Boolean)propertyDb.getProperty("SpeedOrderTwo.RadioButton.Trail", Boolean.FALSE));
    	sopf.spOrderSafety = (F1TradeMaster.SpeedOerderLockSetting)propertyDb.getProperty(	"SpeedOrderTwo.SafetyButton.Lockmode",
    													F1TradeMaster.SpeedOerderLockSetting.REMOVE_LOCK);
    }
    public void start() {
    	// Removing before adding keeps the page registered once, however often start is called.
    	sopf.E_STREAMBOX.removeStreamEventListener(this);
    	sopf.E_STREAMBOX.addStreamEventListener(this);
    	sopf.E_STREAMBOX.setValueAfterOrder(sopf.E_CURPAIR.getValue());
    	//ショートカットキーの登録
    	shortCutKey.start();
    	
		// The doten-on-order flag is cleared unless a watcher thread is still running.
		if(dotenPositionThread == null)
			sopf.E_STREAMBOX.getHiSpeedButton().setDotenOnOrder(false);
		else{
			if(!dotenPositionThread.getIsAlive())
				sopf.E_STREAMBOX.getHiSpeedButton().setDotenOnOrder(false);
		}
    	
    }
    
    /**
     * ドテンポジション確認スレッドを停止する
     */
    public void stopDotenPositionThread(){
    	// Only clears the thread's flag; the loop sees it on its next pass, after at most one 100
    	// ms sleep.
    	if(dotenPositionThread != null){
    		dotenPositionThread.setIsAlive(false);
        	sopf.E_STREAMBOX.getHiSpeedButton().setDotenOnOrder(false);
    	}
    }
    
    public void stop() {
    	// Undoes start; the stream box is disposed only when it holds a value.
    	shortCutKey.stop();
    	sopf.E_STREAMBOX.removeStreamEventListener(this);

    	if (sopf.E_STREAMBOX.getValue() != null) {
    		sopf.E_STREAMBOX.dispose();
    	}
    }

    /**
     * ButtonTypeを文字列化させる
     *
     * @param tposTradeSign 売買区分のtradesign
     * @param sendMode 発注モード
     *
     * @return ButtonTypeのString版
     */
    private String createClickedConfirmParam(F1TradeMaster.TradeSign tposTradeSign, int sendMode) {
    	// Builds "&tradeSign=<code>&sendMode=<n>"; a null sign leaves the code empty.
    	StringBuilder param = new StringBuilder();
    	param.append("&");
    	param.append("tradeSign=");
    	param.append(tposTradeSign == null ? "" : tposTradeSign.getCode());
    	param.append("&");
    	param.append("sendMode=");
    	param.append(sendMode);
    	return param.toString();
    }
    private ZTNumber getLatestPrice(int sendMode){
    	// Mode 1 takes the marked-up ask for a BUY and the marked-up bid for a SELL, and mode 12
    	// prices the doten again. Any other mode, or another sign, keeps the current V_STR_PRICE.
    	if(sendMode == 1){
	    	if(sopf.V_TRADESIGN.getCode() == F1TradeMaster.TradeSign.BUY.getCode()){
	    		return new ZTNumber(sopf.E_STREAMBOX.getHiSpeedButton().getAskUI().getMarkupedPrice());
	    	}else if(sopf.V_TRADESIGN.getCode() == F1TradeMaster.TradeSign.SELL.getCode()){
	    		return new ZTNumber(sopf.E_STREAMBOX.getHiSpeedButton().getBidUI().getMarkupedPrice());
	    	}
    	}else if(sendMode == 12)
    		return calcDotenOrderPrice();
		return sopf.V_STR_PRICE; 
    }
    
    /**
     * 現在の選択内容をSpeedOrderTwoPanelSaveItemsとして返す
     */
	public SpeedOrderTwoPanelSaveItems getSpeedOrderTwoPanelSaveItems() {
		
		// Snapshot of the form's controls; createFukugenParam turns it into strings, and
		// setSpeedOrderTwoPanelSaveItems puts it back.
		SpeedOrderTwoPanelSaveItems item = new SpeedOrderTwoPanelSaveItems();
		item.setStcp(sopf.E_CURPAIR.getValue());
		item.setNariyuki(sopf.E_RB_SIKKO_NARIYUKI.isSelected());
		item.setMarket(sopf.E_RB_SIKKO_STREAM.isSelected());
		item.setRyotate(sopf.E_CB_RYOTATE.isSelected());
		item.setSlippage(sopf.E_SLIPPAGE.getValue());
		item.setSpreadFilter(sopf.E_CB_SPFILTER.isSelected());
		item.setSpreadValue(sopf.E_SPLIMIT.getValue());
		item.setKessaiOpenClose(sopf.E_CB_OPENCLOSE.isSelected());
		item.setOpenCloseBotton(sopf.E_BTN_OPTION.isSelected());
		item.setPipsSave(sopf.E_CB_SASI.isSelected());
		item.setSashine(sopf.E_SASI_PIPSA.getValue());
		item.setPipsSashine(sopf.E_CB_CSASI.isSelected());
		item.setStopPips(sopf.E_RB_CSASI.isSelected());
		item.setTrail(sopf.E_RB_TRAIL.isSelected());
		item.setStopValue(sopf.E_CSASI_PIPSA.getValue());
		item.setTrailValue(sopf.E_CSASI_TRAIL.getValue());
		item.setLotNum(sopf.E_VOLUME.getValue());
		item.setRyotate(sopf.E_CB_RYOTATE.isSelected());
		item.setSlippage(sopf.E_SLIPPAGE.getValue());
		item.setToggleBtnSelected(sopf.E_BTN_TOGGLE_SIZE.isSelected());
		item.setMiniBtnSelected(sopf.E_BTN_MINIMIZE.isSelected());
		item.setSpeedOerderLockSetting(sopf.spOrderSafety);
		
		
        item.setLotCheckBox(sopf.E_TABLE_COLUMN_LOT.isSelected());
        item.setPipsCheckBox(sopf.E_TABLE_COLUMN_PIPS.isSelected());
        item.setAverageCheckBox(sopf.E_TABLE_COLUMN_AVERAGE.isSelected());
        item.setEvaluateCheckBox(sopf.E_TABLE_COLUMN_EVALUATE.isSelected());
        item.setDepositShowCheckBox(sopf.E_SHOW_DEPOSIT.isSelected());
		return item;
	}

	/**
	 * 以前の状態に戻す。
	 * サイズで戻すところがある点の注意
	 * @param item SpeedOrderTwoPanelSaveItems
	 */
	public void setSpeedOrderTwoPanelSaveItems(SpeedOrderTwoPanelSaveItems item){
		// The pair is restored and reset first, before the values that depend on it.
		sopf.E_CURPAIR.setValue(item.getStcp());
        sopf.resetCurPair();
		sopf.E_RB_SIKKO_NARIYUKI.setSelected(item.getNariyuki());
		sopf.E_RB_SIKKO_STREAM.setSelected(item.getMarket());
		// With the hidden-check setting on, ryotate comes from the default setting and not from
		// the saved item.
		if(toolKit.getTradeMaster().getHiddenCheck()){
			sopf.E_CB_RYOTATE.setSelected(toolKit.getTradeMaster().getDefaultRyotate().equals(F1TradeMaster.Ryotate.ARI) == true);
		}else{
			sopf.E_CB_RYOTATE.setSelected(item.getRyotate());
		}
		sopf.E_SLIPPAGE.setValue(item.getSlippage());
		// Slippage is editable, and its label enabled, only with stream execution.
		sopf.E_SLIPPAGE.setEditable(item.getMarket());
		sopf.E_LB_SLIPPAGE.setEnabled(item.getMarket());
		sopf.E_CB_SPFILTER.setSelected(item.getSpreadFilter());
		sopf.E_SPLIMIT.setValue(item.getSpreadValue());
		sopf.E_CB_OPENCLOSE.setSelected(item.getKessaiOpenClose());
		sopf.E_BTN_OPTION.setSelected(item.getOpenCloseBotton());
		sopf.E_CB_SASI.setSelected(item.getPipsSave());
		sopf.E_SASI_PIPSA.setValue(item.getSashine());
		sopf.E_CB_CSASI.setSelected(item.getPipsSashine());
		sopf.E_RB_CSASI.setSelected(item.getStopPips());
		sopf.E_RB_TRAIL.setSelected(item.getTrail());
		sopf.E_CSASI_PIPSA.setValue(item.getStopValue());
		sopf.E_CSASI_TRAIL.setValue(item.getTrailValue());
		sopf.E_VOLUME.setValue(item.getLotNum());
		//サイズのもの
		sopf.E_BTN_TOGGLE_SIZE.setSelected(item.getToggleBtnSelected());
		sopf.E_BTN_MINIMIZE.setSelected(item.getMiniBtnSelected());
		sopf.spOrderSafety=item.getSpeedOerderLockSetting();

		
		sopf.E_TABLE_COLUMN_LOT.setSelected(item.getLotCheckBox());
		sopf.E_TABLE_COLUMN_PIPS.setSelected(item.getPipsCheckBox());
		sopf.E_TABLE_COLUMN_AVERAGE.setSelected(item.getAverageCheckBox());
		sopf.E_TABLE_COLUMN_EVALUATE.setSelected(item.getEvaluateCheckBox());
		sopf.E_SHOW_DEPOSIT.setSelected(item.getDepositShowCheckBox());
        
        
        // Size follows the restored toggles with the same priority as in actionPerformed.
        if(!sopf.E_BTN_MINIMIZE.isSelected()){
        	 sopf.E_SIZE_POPUPITEM_MIN.setSelected(true);
             toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MINIMUM);
        }else if(!sopf.E_BTN_TOGGLE_SIZE.isSelected()) {
             sopf.E_SIZE_POPUPITEM_SMALL.setSelected(true);
             toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.SMALL);
        }else if(!sopf.E_BTN_OPTION.isSelected()) {
            sopf.E_SIZE_POPUPITEM_MIDDLE.setSelected(true);
            toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.MIDDLE);
        }else{
             sopf.E_SIZE_POPUPITEM_BIG.setSelected(true);
             toolKit.getTradeMaster().setSpeedOrderTwoSize(F1TradeMaster.SpeedOrderTwoSize.BIG);
        }
           
        // The lot label shows the volume text, or nothing after the colon when there is no volume.
        if(sopf.E_VOLUME.getValue() == null){
        	sopf.E_VOLUME_LABEL.setText("Lot\u6570\uff1a");
        }else{
        		sopf.E_VOLUME_LABEL.setText("Lot\u6570\uff1a"+sopf.E_VOLUME.getValue().toString());
        }
        
        // The title is rebuilt last, after the pair and ryotate are back.
        setTitle();
	}
	
	/**
     * このコンポーネントのマウスクリックイベントを受ける
     * @param e MouseEventを渡す
     */
    public void mouseClicked(MouseEvent e) {
        // A right click on any listened component except the all-settle button opens the size
        // popup at the click point.
        if(e.getButton() == MouseEvent.BUTTON3){
            if(e.getSource() ==sopf.E_ALLSETTLE_BTN) return;
             sopf.E_SIZE_POPUP.show(e.getComponent(), e.getX(),  e.getY());
        }
   
    }
    
    /**
     * すべて決済などのマウスリスナ
     */
    @Override
    public void mousePressed(MouseEvent paramMouseEvent) {
    	// With push-check on, the all-settle and doten buttons fire on the left-button press
    	// instead of through their actions, and a disabled button is ignored. All-settle disables
    	// itself before pushing, so pressing again does nothing.
    	if((paramMouseEvent.getSource() == sopf.E_ALLSETTLE_BTN) && 
    			(toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck() == true)){
    		if((sopf.E_ALLSETTLE_BTN.isEnabled() == true ) &&
        			(paramMouseEvent.getButton() == 1)){
    			 F1TradeMaster.TradeSign tposposTradeSign = null;
    			 //これ以降ロックを掛けてボタンを押させない。
                 sopf.E_ALLSETTLE_BTN.setEnabled(false);
    			 //指注ストリームボタンのロックをかける
    	           sopf.E_STREAMBOX.getHiSpeedButton().setSettleOrderLockFlag(false);
                 clickedConfirm(createClickedConfirmParam(tposposTradeSign, 8));
    		}
        	
        }else if(paramMouseEvent.getSource() ==sopf.E_DOTEN_BTN && 
        		(toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck() == true)){
        	
        	// 発注処理
       	 if(sopf.E_DOTEN_BTN.isEnabled() == true &&
       			 paramMouseEvent.getButton() == 1){
       		
       		// As in actionPerformed, a doten with no price pushes no event.
       		sopf.V_STR_PRICE = calcDotenOrderPrice();
            if(sopf.V_STR_PRICE==null) return;
            
            clickedConfirm(createClickedConfirmParam(null, 12));

       	 }
        }
        else if (paramMouseEvent.getSource() == sopf.E_SETTING_BTN && paramMouseEvent.getButton() == MouseEvent.BUTTON1){
        	// Pressing the setting button swaps in the clicked icon, which mouseReleased puts
        	// back.
        	sopf.E_SETTING_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.setting_Clicked"));
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent paramMouseEvent) {
    	if(paramMouseEvent.getSource() == sopf.E_SETTING_BTN){
    		sopf.E_SETTING_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.setting"));
    	}
    }
    
    @Override
    public void mouseEntered(MouseEvent paramMouseEvent) {
    	if(paramMouseEvent.getSource() == sopf.E_ALLSETTLE_BTN){
        	// Rollover icons follow the same one-click doten setting as the normal icons chosen in
        	// initialized.
        	if(!toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten()){
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_Rollover_nodoten"));
        	}else{
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_Rollover"));
        	}
        }
    }
    
    @Override
    public void mouseExited(MouseEvent paramMouseEvent) {
    	
    	if(paramMouseEvent.getSource() == sopf.E_ALLSETTLE_BTN){
        	// Puts back the normal icon for the same setting.
        	if(!toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten()){
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_nodoten"));
        	}else{
        		sopf.E_ALLSETTLE_BTN.setIcon((ImageIcon)UIManager.getIcon("Rich.SpeedOrder2.button.allsettle"));
        	}
        }
    }
    
    /**
     * スプレッドフィルタの確認ダイアログを返す。
     * @return JDialog 確認ダイアログを返す
     */
    public JDialog getDialog() {
    	// Returns the last spread-filter dialog, or null if none has been shown.
    	if (dlg != null) {
    		return dlg.getDialog();
    	}
    	return null;
    }
    
    /**
     * 現在の発注モードを返す
     * @return 発注モード
     */
    public int getSendMode(){
    	return this.sendMode;
    }
    
    /**
     * 発注モード
     * @param num
     */
    public void setSendMode(int num){
    	// Changes which branch validationCheck and sendOrder take; the tail of actionPerformed
    	// sets it back to 1.
    	this.sendMode = num;
    }
    
    /**
     * Polls the doten position table every 100 ms until no id in waitDotenPosition has a position
     * or its flag is cleared, then clears the stream button's doten-on-order flag. start,
     * sendOrder and stopDotenPositionThread check its own isAlive flag, not Thread.isAlive.
     */
    private class DotenPositionThread extends Thread{
    						private boolean isAlive = false;
    						
    						public boolean getIsAlive(){
    							return this.isAlive;
    						}
    						
    						public void setIsAlive(boolean isAlive){
    							this.isAlive = isAlive;
    						}
    						
							public void run() {
								// The flag is raised only once the thread is running.
								isAlive = true;
								// With no list to watch, the thread clears the flag and ends at
								// once.
								if(waitDotenPosition ==  null){
									sopf.E_STREAMBOX.getHiSpeedButton().setDotenOnOrder(false);
									this.isAlive = false;
									return;
								}
								
								// The loop checks the watched list and removes from its copy, so
								// the list being looped over is never changed. The copy's size
								// tells when every id has gone. A replaced list is copied afresh.
								ArrayList<String> watched = waitDotenPosition;
								ArrayList<String> clone = (ArrayList<String>)watched.clone();
								while(clone.size()>0 && isAlive){
									if(waitDotenPosition != null && waitDotenPosition != watched){
										watched = waitDotenPosition;
										clone = (ArrayList<String>)watched.clone();
									}
									for(String id:watched){
										// An id counts as done once the table no longer holds its
										// position.
										if(!toolKit.getPositionDB().getDotenPositionTable().hasPosition(id)){
											clone.remove(id);
										}
									}
									
									try {
										// Pause between polls; an interrupt is printed and polling
										// goes on.
										sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Reached when all positions are gone or the flag was cleared from
								// outside.
								this.isAlive = false;
								sopf.E_STREAMBOX.getHiSpeedButton().setDotenOnOrder(false);
							}
    	
    }
    
    /**
     * Global key dispatcher: Ctrl+Left sells, Ctrl+Right buys, and Ctrl+Up and Ctrl+Down step the
     * lot, while this page's window has focus.
     */
    private class ShortCutKeyDispatcher implements KeyEventDispatcher {
    	
    	/**
    	 * These strokes are built without the release flag, so they match key-pressed events only;
    	 * key releases and typed keys give different strokes and pass through.
    	 */
    	private final KeyStroke LOT_UP = KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.CTRL_DOWN_MASK);
    	private final KeyStroke LOT_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.CTRL_DOWN_MASK);
    	private final KeyStroke ORDER_BUY = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,KeyEvent.CTRL_DOWN_MASK);
    	private final KeyStroke ORDER_SELL = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,KeyEvent.CTRL_DOWN_MASK);
        
        private final OrderConfigDialog.UseSign useSign;
        private KeyboardFocusManager keyManager;
        
        /**
         * The focus manager is fetched only when the shortcut setting is USE; otherwise keyManager
         * stays null and start and stop do nothing. The setting is read once for the dispatcher's
         * life.
         */
        public ShortCutKeyDispatcher(){
        	useSign = toolKit.getTradeMaster().getSpeedShortCutUse();
            if(useSign == OrderConfigDialog.UseSign.USE){
            	keyManager= KeyboardFocusManager.getCurrentKeyboardFocusManager();
            }
            start();
            
    }
    
       private void start(){
    	   if(keyManager!=null){
    		   // Removing first prevents a second registration when start runs again after the
    		   // constructor's call.
    		   keyManager.removeKeyEventDispatcher(this);
               keyManager.addKeyEventDispatcher(this);
    	   }
    	   
       }
       
       private void stop(){
    	   if(keyManager!=null)
    		   keyManager.removeKeyEventDispatcher(this);
       }
      
       private boolean isUse(){
        	return useSign == OrderConfigDialog.UseSign.USE;
        }
        

        @Override
        public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        	// Inside an MDI tab the shortcuts act only while this internal frame is selected.
        	JInternalFrame frame  = null;
        	if(handle!=null){
        		MDITab.MDIFrame fr =(MDITab.MDIFrame) handle;
        		 frame = fr.getInternalFrame();
        	}
        	if(frame!=null){
            	if(!frame.isSelected()) return false;
        	}
        	
            // Keys are left alone while the volume popup is open, before the panel exists, or
            // while the window is hidden or unfocused.
            if(sopf.E_VOLUME.isPopupVisible()){
                //ポップアップが表示されている状態では処理しない
                return false;
            }
            if(mainPanel == null) return false;
        	Window w = SwingUtilities.getWindowAncestor(mainPanel);
            if(w==null || w!=null && !w.isVisible()) return false;
            if(w!=null && !w.isFocused()) {
                return false;
            }
        	KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(paramKeyEvent);
        	// Order keys go through the stream button's own click path, the same as a mouse click;
        	// returning true consumes the key so no other component gets it.
        	if (stroke.equals(ORDER_SELL)) {
				SpeedTwoStreamOrderButton button = (SpeedTwoStreamOrderButton)sopf.E_STREAMBOX.getComponent();
				button.fireButtonClickEvent(F1TradeMaster.TradeSign.SELL);
        		saveItemsToPropertyDB();
				return true;
			} else if (stroke.equals(ORDER_BUY)) {
				SpeedTwoStreamOrderButton button = (SpeedTwoStreamOrderButton)sopf.E_STREAMBOX.getComponent();
    			button.fireButtonClickEvent(F1TradeMaster.TradeSign.BUY);
        		saveItemsToPropertyDB();
    			return true;
			} else if (stroke.equals(LOT_UP)) {
				// Lot keys step the volume up or down and refresh the lot label from the new
				// value.
				sopf.E_VOLUME.upProcess();
				sopf.E_VOLUME_LABEL.setText("Lot\u6570\uff1a"+sopf.E_VOLUME.getValue().toString());
				saveItemsToPropertyDB();
				return true;
			} else if (stroke.equals(LOT_DOWN)) {
				sopf.E_VOLUME.downProcess();
				sopf.E_VOLUME_LABEL.setText("Lot\u6570\uff1a"+sopf.E_VOLUME.getValue().toString());
				saveItemsToPropertyDB();
				return true;
			}
        	// Other keys return false and continue through normal dispatch.
        	return false;
        }
      }

    @Override
    public void pause(boolean paramBoolean) {
        
    }

	@Override
	public void dispose() {
		// Disposing is the same as close.
		close();
	}

	@Override
	public FukugenParam createFukugenParam() {
		// Flattens the panel snapshot into string entries. The pair is stored by commodity code
		// and the lock by its toString, and numeric values that are null are left out.
		FukugenParam param = new FukugenParam();
		SpeedOrderTwoPanelSaveItems speedOrderTwoPanelSaveItems = getSpeedOrderTwoPanelSaveItems();
        param.put("stcp", speedOrderTwoPanelSaveItems.getStcp().getCommodityCode());
        param.put("nariyuki", speedOrderTwoPanelSaveItems.getNariyuki().toString());
        param.put("market", speedOrderTwoPanelSaveItems.getMarket().toString());
        param.put("ryotate", speedOrderTwoPanelSaveItems.getRyotate().toString());
        if (speedOrderTwoPanelSaveItems.getSlippage() != null)
        	param.put("slippage", speedOrderTwoPanelSaveItems.getSlippage().toString());
        param.put("spfilter", speedOrderTwoPanelSaveItems.getSpreadFilter().toString());
        if (speedOrderTwoPanelSaveItems.getSpreadValue() != null)
        	param.put("spfilterval", speedOrderTwoPanelSaveItems.getSpreadValue().toString());
        param.put("kessaiopenclose", speedOrderTwoPanelSaveItems.getKessaiOpenClose().toString());
        param.put("openclose", speedOrderTwoPanelSaveItems.getOpenCloseBotton().toString());
        param.put("pipssave", speedOrderTwoPanelSaveItems.getPipsSave().toString());
        if (speedOrderTwoPanelSaveItems.getSashine() != null)
        	param.put("sasisave", speedOrderTwoPanelSaveItems.getSashine().toString());
        param.put("pipssasi", speedOrderTwoPanelSaveItems.getPipsSashine().toString());
        param.put("stoppips", speedOrderTwoPanelSaveItems.getStopPips().toString());
        param.put("trail", speedOrderTwoPanelSaveItems.getTrail().toString());
        if (speedOrderTwoPanelSaveItems.getStopValue() != null)
        	param.put("stopval", speedOrderTwoPanelSaveItems.getStopValue().toString());
        if (speedOrderTwoPanelSaveItems.getTrailValue() != null)
        	param.put("trailval", speedOrderTwoPanelSaveItems.getTrailValue().toString());
        if (speedOrderTwoPanelSaveItems.getLotNum() != null)
        	param.put("lotnum", speedOrderTwoPanelSaveItems.getLotNum().toString());
        
        param.put("togglebtn", speedOrderTwoPanelSaveItems.getToggleBtnSelected().toString());
        param.put("minibtn", speedOrderTwoPanelSaveItems.getMiniBtnSelected().toString());
        param.put("safetylock",speedOrderTwoPanelSaveItems.getSpeedOerderLockSetting().toString());
        
        param.put("lotCheckBox", speedOrderTwoPanelSaveItems.getLotCheckBox().toString());
        param.put("pipsCheckBox", speedOrderTwoPanelSaveItems.getPipsCheckBox().toString());
        param.put("averageCheckBox", speedOrderTwoPanelSaveItems.getAverageCheckBox().toString());
        param.put("evaluateCheckBox", speedOrderTwoPanelSaveItems.getEvaluateCheckBox().toString());
        param.put("depositShowCheckBox", speedOrderTwoPanelSaveItems.getDepositShowCheckBox().toString());
		return param;
	}
    
	@Override
	public void frameOpend(WindowHandle handle) {
		// Kept for setTitle, actionPerformed and the shortcut dispatcher, which cast it to
		// MDITab.MDIFrame to reach the internal frame.
		this.handle = handle;
	}

	@Override
	public ZMenu getOptionMenu() {
		return null;
	}

	@Override
	public ActionListener getDesignSettingListener() {
		// The listener opens the design settings for the PANEL group through the main command
		// post.
		return new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				CommandPost cmdPost = toolKit.getRichMainCmdPost();
	    		cmdPost.post(F1RichMain.DesignSetting.create(
	    				F1DesignMaster.ConfigGroup.PANEL));
			}
		};
	}

	@Override
	public boolean needComponentListener() {
		return false;
	}

	@Override
	public ActionListener getVolatilityToolListener() {
		return null;
	}

	@Override
	public ZMenu getHelpMenu() {
		return null;
	}
}
