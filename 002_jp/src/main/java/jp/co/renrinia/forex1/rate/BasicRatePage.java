/*
 * Abstract base for a rate window shown in an MDI frame. It resolves which currency pairs, order
 * form and view mode to show, taking them first from saved restore parameters, then from the
 * per-page sequence settings, then from the constructor defaults. Option-menu commands become
 * state changes that subclasses apply through the abstract hooks. A Swing timer calls animation at
 * a fixed interval from start until dispose, and pause stops or restarts it. Subclasses send
 * clicks to openOrderDialog, which opens the order form that matches the current rateForm, and
 * createFukugenParam writes back the keys setFukugenParam reads.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.RateCurPairChooser;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.orderform.OneClickOrderScript;
import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.table.CurPairSequenceMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.OriginalInternalFrameUI;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public abstract class BasicRatePage implements FrameContents, ActionListener,
		F1TradeMaster.TradeMasterChangedListener {

	/**
	 * Read only when the constructor builds the timer, so a change affects pages created
	 * afterwards; 1 * 1000 gives one tick per second.
	 */
	public static int AnimationInterval = 1 * 1000;

	protected final F1RichToolKit toolKit;

	protected F1TradeMaster tradeMaster;

	protected STCurPair[] curpairs;

	protected RateOrderForm rateForm;

	protected RateViewMode rateMode;

	protected boolean isHighLowVisible;

	protected boolean isLotInputVisible;

	protected boolean isMarginSwapVisible;
	
	protected HashMap<String, String> lotInputValue = new HashMap<String, String>();
	
	private final ZMenu optionMenu;
	
	private final Timer timer;

	protected WindowHandle handle;

	private String oneClickMessage;
	
	protected OrderFormFukugenManager orderFormList;
	protected CurPairSequenceMaster curPairSequenceMaster;
	protected String callPageName;
	
	/**
	 * When non-null, resuming from pause re-applies these pairs instead of curpairs.
	 */
	protected STCurPair[] tmpCurPairs;
	
	/**
	 * Refreshed from the trade master in getDetailTitle; updateTitle reads it to decide whether
	 * the frame shows its ryotate marker.
	 */
	protected F1TradeMaster.Ryotate ryotate;

	public BasicRatePage(F1RichToolKit toolKit, FukugenParam param,
			STCurPair curpairs[], RateViewMode rateViewMode,
			String menuTitle, String callPageName) {

		this.toolKit = toolKit;
		// Final copy so the anonymous Runnable below can capture the toolkit.
		final F1RichToolKit f_toolkit = toolKit;
		
		this.tradeMaster = toolKit.getTradeMaster();
		// These must be assigned before setFukugenParam, which calls orderFormList.setPacks,
		// switches on callPageName, reads curPairSequenceMaster and selects items in optionMenu.
		orderFormList = new OrderFormFukugenManager(toolKit);
		curPairSequenceMaster = toolKit.getCurPairSequenceMaster();
		optionMenu = toolKit.getMenuManager().createZMenu(menuTitle, this);
		this.callPageName = callPageName;
	
		setFukugenParam(param, curpairs, rateViewMode);
	
		this.oneClickMessage = toolKit
				.getPropertyDB()
				.getProperty("OrderConfig.OneClick.Order.Message")
				.toString();
		
		// The page is its own timer listener; actionPerformed tells ticks apart from menu commands
		// by the Timer source, and the timer only runs once start is called.
		timer = new Timer(AnimationInterval, this);
		
		ryotate = tradeMaster.getDefaultRyotate();
		
	    // Building the order form packs is deferred to the event dispatch thread, so it runs after
	    // setFukugenParam has already passed any restored packs to setPacks.
	    SwingUtilities.invokeLater(new Runnable() {
	          public void run() {
	              orderFormList.buildPacks(f_toolkit.getMainWindowComponent());
	          }
	  });
	}

	/**
	 * Pair precedence is restored codes, then the saved list for this page name, then the curpairs
	 * argument; the form and mode come from the restored names, or else from the trade master and
	 * the default argument. Names go back to enums through valueOf, so an unknown name throws
	 * IllegalArgumentException.
	 */
	protected void setFukugenParam(FukugenParam param,
			STCurPair[] curpairs, RateViewMode rateDefualtViewMode) {

		String p_curpairs[] = null;
		String p_rateForm = null;
		String p_rateMode = null;
		
		if(param != null) {
			// Keys match those written by createFukugenParam; a stored value of another type makes
			// these casts throw ClassCastException.
			p_curpairs = (String[]) param.get("curpairs");
			p_rateForm = (String) param.get("rateOrderForm");
			p_rateMode = (String) param.get("rateViewMode");
			orderFormList.setPacks(param);
		}
				
		if (p_curpairs != null) {
			ArrayList<STCurPair> list = new ArrayList<STCurPair>();

			F1CurrencyMaster cmMaster = toolKit.getCurrencyMaster();
			// Codes the currency master does not know are skipped, so three restored codes with
			// one unknown give two pairs.
			for (String k : p_curpairs) {
				STCurPair pair = cmMaster.getCurrencyPair(k);
				if (pair != null)
					list.add(pair);
			}
			this.curpairs = list.toArray(new STCurPair[0]);
		} else {
			/* 通貨ペア設定読込 */
			ArrayList<String> ccdlist = null;
			
			// A null callPageName makes this switch throw NullPointerException; any name other
			// than these three leaves ccdlist null, so the constructor's pairs are used.
			switch( callPageName ) {
				case "RatePanelPage" :
					ccdlist = curPairSequenceMaster.getRateViewPanelList();
					break;
				case "RateListPage" :
					ccdlist = curPairSequenceMaster.getRateViewListList();
					break;
				case "RateListPage2" :
					ccdlist = curPairSequenceMaster.getRateViewList2List();
					break;
			}
			
			if(ccdlist == null) {
				this.curpairs = curpairs;
			} else {
				F1CurrencyMaster cmMaster = toolKit.getCurrencyMaster();
				ArrayList<STCurPair> list = new ArrayList<STCurPair>();
				
				// As in the restore path, codes the currency master does not know are dropped.
				for(String ccd : ccdlist) {
					STCurPair pair = cmMaster.getCurrencyPair(ccd);
					if (pair != null)
						list.add(pair);
				}
				

				this.curpairs = list.toArray(
						new STCurPair[list.size()]);
			}
		}

		if (p_rateForm != null) {
			rateForm = RateOrderForm.valueOf(p_rateForm);
		} else {
			rateForm = tradeMaster.getRateOrderForm();
		}
		
		if(p_rateMode != null) {
			this.rateMode = RateViewMode.valueOf(p_rateMode);
		} else {
			this.rateMode = rateDefualtViewMode;
		}

		// Marks the menu items for the chosen form and mode, for example "OrderForm.NORMAL"; names
		// with no matching item are ignored.
		setSelectedOptionMenuItem("OrderForm." + rateForm.name());
		setSelectedOptionMenuItem("ViewMode." + rateMode.name());

		if(this.rateMode == RateViewMode.SIMPLE) {
			
		} else {
			
		}
		
	}

	@Override
	public void frameOpend(WindowHandle handle) {
		this.handle = handle;
	}

	@Override
	public void start() {
		// The registration lets changedMasterData refresh the title and pairs; dispose removes it
		// and stops the timer.
		tradeMaster.addTraderMasterChangedListener(this);
		updateTitle();
		
		timer.start();
	}
	
	@Override
	public void pause(boolean flag) {
		// Pausing only stops the timer; resuming restarts it and pushes pairs to the subclass
		// again through curpairChanged.
		if(flag) {
			timer.stop();
		} else {
			timer.start();
			
			if(tmpCurPairs != null) {
				curpairChanged(tmpCurPairs);
			} else {
				curpairChanged(curpairs);
			}
		}
	}

	@Override
	public void dispose() {
		orderFormList.dispose();
		tradeMaster.removeTraderMasterChangedListener(this);
		timer.stop();
	}

	public final String getTitle() {
		// updateTitle casts handle to an MDI frame, so it runs only after frameOpend has stored
		// one.
		if (handle != null) {
			updateTitle();
		}
		return getDetailTitle();
	}
	
	@Override
	public FukugenParam createFukugenParam() {
		// curpairs must be non-null; the codes and enum names are stored under the keys
		// setFukugenParam reads, and orderFormList adds its own entries.
		String c[] = new String[curpairs.length];
		for(int i = 0; i < curpairs.length; i++) {
			c[i] = curpairs[i].getCommodityCode();
		}
		
		FukugenParam param = new FukugenParam();
		param.put("curpairs", c);
		param.put("rateOrderForm", rateForm.name());
		param.put("rateViewMode", rateMode.name());
		orderFormList.createPacks(param);
		
		return param;
	}
	
	@Override
	public ZMenu getOptionMenu() {
		return optionMenu;
	}

	// ActionListener------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		// Timer ticks are handled first and return before the action command is read.
		if (e.getSource() instanceof Timer) {
			animation();
			return;
		}
		
		String command = e.getActionCommand();
		
		/* 通貨ペア設定 */
		if (command.equals("changeCurpair")) {
			// The chooser starts from the pairs the subclass is showing now.
			curpairs = getCurpairs();

			RateCurPairChooser dialog = new RateCurPairChooser(toolKit,
					curpairs);
			dialog.setTitle("通貨ペアの表示設定");
			dialog.showDialog(SwingUtilities.getWindowAncestor(getComponent()));

			// On OK the new pairs are applied and their codes are saved to this page type's
			// sequence list, so a later page built without restore data starts from them.
			if (dialog.isOK()) {
				curpairs = dialog.getShowSTCurPairs();
				curpairChanged(curpairs);
				
				ArrayList<String> list = new ArrayList<String>();
				for(STCurPair v : curpairs) {
					list.add(v.getCommodityCode());
				}
				
				if( callPageName == "RateListPage" ) {
					curPairSequenceMaster.setRateViewListList(list);
				}
				if( callPageName == "RateListPage2" ) {
					curPairSequenceMaster.setRateViewList2List(list);
				}
				if( callPageName == "RatePanelPage" ) {
					curPairSequenceMaster.setRateViewPanelList(list);
				}
			}
		}

		/* アニメーション設定 */
		if (command.startsWith("Anime.")) {
			// Any command starting with "Anime." goes to the subclass unchanged.
			rateAnimeChanged(command);
		}

		/* 注文受付 */
		if (command.startsWith("RateForm")) {
			if (command.equals("RateFormNormal")) {
				rateForm = RateOrderForm.NORMAL;
			} else if (command.equals("RateFormStream")) {
				rateForm = RateOrderForm.STREAM;
			} else if (command.equals("RateFormOneClick")) {
				YesNoDialog dialog = new YesNoDialog(toolKit.getCompoFactory(),
						oneClickMessage, "ワンクリック注文");
				dialog.showDialog(SwingUtilities.getWindowAncestor(getComponent()));
				// If the user declines one-click ordering, rateForm keeps its old value and the
				// menu selection is set back to that form's item.
				if (dialog.isOK()) {
					rateForm = RateOrderForm.ONECLICK;
				} else {
					setSelectedOptionMenuItem("OrderForm." + rateForm.name());
				}
			} else if (command.equals("RateFormSpeed")) {
				rateForm = RateOrderForm.Speed;
			} else if (command.equals("RateFormSpeed2")) {
				rateForm = RateOrderForm.Speed2;
			}

			// The title and ryotate marker are refreshed even when the one-click dialog was
			// declined.
			handle.setTitle(getDetailTitle());
			updateTitle();
		}
		
		/* 表示形式 */
		if (command.startsWith("ViewMode.")) {
			// View-mode commands come from menu items whose selected state becomes the flag, which
			// is stored as a savable property before the subclass redraws through rateModeChanged.
			AbstractButton item = ((AbstractButton) e.getSource());
			
			if (command.equals("ViewMode.HIGHLOW")) {
				isHighLowVisible = item.isSelected();
				toolKit.getPropertyDB().putSavableProperty("RatePanel.isHighLowVisible",
						Boolean.valueOf(isHighLowVisible));
			} else if (command.equals("ViewMode.LOTINPUT")) {
				isLotInputVisible = item.isSelected();
				toolKit.getPropertyDB().putSavableProperty("RatePanel.isLotInputVisible",
						Boolean.valueOf(isLotInputVisible));
			} else if (command.equals("ViewMode.MARGINSWAP")) {
				isMarginSwapVisible = item.isSelected();
				toolKit.getPropertyDB().putSavableProperty("RatePanel.isMarginSwapVisible",
						Boolean.valueOf(isMarginSwapVisible));
			}
			
			rateModeChanged();
		}
	}

	protected void setSelectedOptionMenuItem(String action) {
		// A null action, a missing menu or an unknown item leaves the selection unchanged.
		if (action != null && this.getOptionMenu() != null) {
			AbstractButton btn = this.getOptionMenu().getItem(action);
			if (btn != null) {
				btn.setSelected(true);
			}
		}
	}

	protected abstract void rateModeChanged();

	protected abstract String getRateTitle();

	protected abstract void animation();

	protected abstract void curpairChanged(STCurPair[] data);

	protected abstract void rateAnimeChanged(String command);

	protected abstract STCurPair[] getCurpairs();

	protected String getDetailTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append(getRateTitle());

		// ryotate is re-read on every call so updateTitle sees the current setting; one-click
		// always shows NASI, whatever the default is.
		ryotate = this.tradeMaster.getDefaultRyotate();
		if (rateForm == RateOrderForm.NORMAL) {
			buf.append(" : 通常注文");
			String t ="(両建" + ryotate.toString() + ")";
			buf.append(t);
		} else if (rateForm == RateOrderForm.STREAM ) {
			buf.append(" : マーケット注文");
			String t ="(両建" + ryotate.toString() + ")";
			buf.append(t);
		} else if (rateForm == RateOrderForm.ONECLICK ) {
			buf.append(" : ワンクリック注文");
			if (! this.tradeMaster.getDefaultSuccessMessageVisible()) {
				buf.append("(約定結果表示なし)");
			}
			String t ="(両建" + F1TradeMaster.Ryotate.NASI.toString() + ")";
			buf.append(t);
		} else if (rateForm == RateOrderForm.Speed ) {
			buf.append(" : スピード注文");
			String t ="(両建" + ryotate.toString() + ")";
			buf.append(t);
		} else if (rateForm == RateOrderForm.Speed2 ) {
			buf.append(" : スピード注文２");
			String t ="(両建" + ryotate.toString() + ")";
			buf.append(t);
		}

		return buf.toString();
	}

	// TraderMasterChangedListener------------------------------------------------------------
	public void changedMasterData() {
		// handle is used without a null check, so frameOpend must run before trade master changes
		// arrive.
		handle.setTitle(getDetailTitle());
		updateTitle();
		
		curpairChanged(curpairs);
	}

	protected ZTNumber getDefaultLotValue(STCurPair pair) {
		// Returns the reference lot as a ZTNumber, or null when LotMaster has none for the pair.
		Integer value = LotMaster.getReferenceLot(pair);
		if (value != null)
			return new ZTNumber(value.longValue(), 0);

		return null;
	}

	/**
	 * Does nothing here; openOrderDialog calls it with true before showing the one-click quantity
	 * error, so subclasses can react.
	 */
	public void setFlagAndCurpair(STCurPair curpair, Boolean favor) {

	}
	
	protected abstract F1DesignMaster.ConfigGroup getDesignConfigGroup();


	protected void openOrderDialog(STCurPair curpair,
			F1TradeMaster.TradeSign tradeSign, ZTNumber lotValue,
			ZTNumber pairLotValue) {

		// Nothing opens without both a pair and a trade side.
		if (curpair == null || tradeSign == null)
			return;

		Component c = toolKit.getMainWindowComponent();

		if (rateForm == RateOrderForm.NORMAL) {
			// 通常注文
			orderFormList.addOrderForm(toolKit.getOrderFormService()
					.openOrderForm(c, 4, curpair,
							tradeSign, lotValue));
		} else if (rateForm == RateOrderForm.STREAM ) {
			// マーケット注文
			orderFormList.addOrderForm(toolKit.getOrderFormService()
					.openOrderForm(c, 4, F1TradeMaster.OrderType2.MARKET, curpair,
							tradeSign, lotValue, F1TradeMaster.ExecSign.STREAM));
		} else if (rateForm == RateOrderForm.ONECLICK ) {
			// ワンクリック注文

			if (lotValue != null && lotValue.intValue() >= 1) {
				// One-click orders run at once only with a lot of at least 1; a missing or smaller
				// lot shows an error saying the quantity must be set beforehand in the main menu
				// settings.
				new OneClickOrderScript(toolKit, c, curpair, tradeSign,
						lotValue, pairLotValue, this).run();
			} else {
				MessageDialog mgd = new MessageDialog(toolKit.getCompoFactory(),
						"ワンクリック注文はメインメニューの設定で\n数量を予めセットする必要があります",
						"ワンクリック注文設定エラー");
				setFlagAndCurpair(curpair, true);
				mgd.showDialog(c);
			}
		} else if (rateForm == RateOrderForm.Speed ) {
			// スピード注文
			orderFormList.addOrderForm(toolKit.getOrderFormService()
					.openSpeedOrderForm(c, curpair, lotValue));
		} else if (rateForm == RateOrderForm.Speed2 ) {
			// スピード注文２
			if (toolKit.getTradeMaster()
					.getSpeedOrderTwoForemostSettingType() 
						== F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED ) {
				// For Speed2, the trade master setting chooses between a form added through the
				// MDI desktop manager and a separate high-speed order form.
				orderFormList.addOrderForm(toolKit.getMDIDesktopManager()
						.addOrderForm(curpair, null, lotValue));
			} else {
				orderFormList.addOrderForm(toolKit.getOrderFormService()
						.openHiSpeedOrderForm(c, curpair, lotValue)
				);
			}
		}
	}

	protected void updateTitle() {
		// The marker is on only when the form is not one-click and ryotate is not NASI; handle
		// must be an MDITab.MDIFrame and the frame UI an OriginalInternalFrameUI, or the casts
		// throw ClassCastException.
		if (rateForm != RateOrderForm.ONECLICK
				&& ryotate != F1TradeMaster.Ryotate.NASI) {
			JInternalFrame iframe = ((MDITab.MDIFrame) handle).getInternalFrame();
			if (iframe != null) {
				new JLabel().getFont();
				((OriginalInternalFrameUI) iframe.getUI()).setRyotate(true);
			}
		} else {
			JInternalFrame iframe = ((MDITab.MDIFrame) handle).getInternalFrame();
			if (iframe != null) {
				new JLabel().getFont();
				((OriginalInternalFrameUI) iframe.getUI()).setRyotate(false);
			}
		}
	}

	@Override
	public ActionListener getDesignSettingListener() {
		// Each call returns a new listener that posts a design-setting command for this page's
		// config group.
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolKit.getRichMainCmdPost().post(
						F1RichMain.DesignSetting.create(getDesignConfigGroup()));
			}
		};
	}

	@Override
	public ActionListener getVolatilityToolListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				toolKit.getRichMainCmdPost().post(
						F1RichMain.VolatilityTool.create("rich.volatility"));
			}
		};
	}

	@Override
	public ZMenu getHelpMenu() {
		return null;
	}

	// enum------------------------------------------------------------
	public static enum RateViewMode {
		SIMPLE, LOTINPUT
	};

	/**
	 * Constants are saved by name() and read back with valueOf, so renaming one stops saved pages
	 * from restoring.
	 */
	public static enum RateOrderForm {
		NORMAL, STREAM, ONECLICK, Speed, Speed2
	};
}
