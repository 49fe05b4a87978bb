/*
 * Keeps track of order forms that are not owned by the main window, so their state can be saved
 * and restored. setPacks stores saved parameters under PACKSKEY. buildPacks reopens one form per
 * parameter, and createPacks writes one parameter per tracked form back. addOrderForm passes forms
 * parented to the main window on to it and tracks the rest, listening for their close and
 * parent-change events. dispose releases the tracked forms and starts an empty list.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.F1RichWindowFactory;
import jp.co.renrinia.mdi.FukugenParam;

public class OrderFormFukugenManager implements OrderFormScenario.OrderFormStateChangeListener {
	
	/* ============================================================
	 * 定数
	 * ============================================================ */
	
	public static final String PACKSKEY = "orderFormPacks";
	
	/* ============================================================
	 * フィールド
	 * ============================================================ */

	private final F1RichToolKit toolKit;
	
	/**
	 * A copy-on-write list, so loops run over a snapshot and removals made during a loop do not
	 * break it.
	 */
	protected CopyOnWriteArrayList<OrderFormScenario> orderFormList = new CopyOnWriteArrayList<OrderFormScenario>();
	/**
	 * Stays null until setPacks is called.
	 */
	private FukugenParam[] orderFormPacks;
	

	/* ============================================================
	 * コンストラクタ
	 * ============================================================ */

	public OrderFormFukugenManager(F1RichToolKit toolKit) {
		
		this.toolKit = toolKit;
		
	}
	
	/* ============================================================
	 * 内部ユーティリティ
	 * ============================================================ */
		
	protected F1RichWindowFactory.MainWindow mainWindow() {
		return (F1RichWindowFactory.MainWindow) toolKit.getWindowManager().getWindow("F1Main");
	}

	/* ============================================================
	 * 振る舞い
	 * ============================================================ */
	
	
	public void setPacks(FukugenParam packs) {
		orderFormPacks = packs.getPacks(PACKSKEY);
	}
	
	public void buildPacks(Component parent) {
		// Calling this before setPacks does nothing.
		if (orderFormPacks==null) {
			return;
		}
		for (FukugenParam pack:orderFormPacks) {
			OrderFormScenario orderForm = toolKit.getOrderFormService().openOrderForm(parent, pack);
			if (orderForm!=null) {
				addOrderForm(orderForm);
			}
		}
	}
	
	
	public void createPacks(FukugenParam packs) {
		// Holds one parameter per tracked form, in list order; for example, two tracked forms give
		// a two-element array.
		FukugenParam[] params = new FukugenParam[orderFormList.size()];
		for (int i=0; i<orderFormList.size(); i++) {
			params[i] = orderFormList.get(i).createFukugenParam();
		}
		packs.putPacks(PACKSKEY, params);
	}
	
	public void addOrderForm(OrderFormScenario orderForm) {
		
		if (orderForm==null) {
			return;
		}
		if (!orderForm.isAlive()) {
			return;
		}
		// Forms owned by the main window are managed there and are not tracked or saved here.
		if (orderForm.parent==mainWindow().getWindow()) {
			mainWindow().addOrderForm(orderForm);
		} else {
			orderForm.addOrderFormCloseListener(this);
			orderFormList.add(orderForm);
		}
	}
	
	public void removeOrderForm(OrderFormScenario orderForm) {
		
		orderForm.removeOrderFormCloseListener(this);
		orderFormList.remove(orderForm);
		
	}
	
	public void dispose() {
		
		for (OrderFormScenario orderForm:orderFormList) {
			orderForm.removeOrderFormCloseListener(this);
			// NOM forms are disposed, and IND forms are moved to the main window with their parent
			// updated. Forms in other states are only dropped from tracking.
			switch (orderForm.window.getWindowState()) {
			case NOM:
				orderForm.dispose();
				break;
			case IND:
				mainWindow().addOrderForm(orderForm);
				orderForm.parent = mainWindow().getWindow();
				break;
			default:
				break;
			}
		}
		// Replaces the list instead of clearing it, so this manager can be reused after dispose.
		orderFormList = new CopyOnWriteArrayList<OrderFormScenario>();
		
	}

	/* ============================================================
	 * インターフェイスの実装
	 * ============================================================ */
	
	@Override
	public void closeOrderForm(OrderFormScenario form) {
		
		removeOrderForm(form);
		
	}
	
	@Override
	public void changeParent(OrderFormScenario scenario) {
		removeOrderForm(scenario);
		mainWindow().addOrderForm(scenario);
		// Updating the parent makes any later addOrderForm call send this form to the main window
		// instead of tracking it here again.
		scenario.parent = mainWindow().getWindow();
		
	}
}
