/*
 * Base class for an order entry page. It takes its services from the toolkit and builds an
 * OK/Cancel panel whose actions report back to this listener. Clicks on those buttons become
 * "clicked-confirm" or "clicked-cancel" events on the ZEventPump that the scenario loop reads. It
 * can also install a focus traversal policy that follows a subclass-supplied order and skips
 * listed components. The start, stop and partial-settle hooks are no-ops here, for subclasses to
 * override.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

abstract class AbstractOrderPage implements OrderFormWindow.OrderForm, OrderInterface, ActionListener {

	protected final F1RichToolKit toolKit;
	protected final BasicCompoFactory factory;
	protected final SendOrderParamFactory sendFactory;
	protected final WebComManager webComManager;
	protected final ZPropertyDatabase messageDb;

	protected int borderGap = 0;
	protected JComponent mainPanel;

	protected AbstractButton okButton, cancelButton;

	protected ZEventPump eventPump;

	public AbstractOrderPage(F1RichToolKit toolKit, ZEventPump eventPump, SendOrderParamFactory sendOrderParamFactory) {
		this.toolKit = toolKit;
		this.eventPump = eventPump;
		sendFactory = sendOrderParamFactory;
		factory = toolKit.getCompoFactory();
		webComManager = toolKit.getWebComManager();
		messageDb = toolKit.getPropertyDB();
		// This value overrides the field's initial 0 with the factory's dialog border thickness.
		borderGap = factory.getDialogBorderThickness();
	}
	
	/**
	 * 初期化
	 */
	protected abstract void initialized();
	
	/**
	 * タイトルを返す
	 */
	public abstract String getTitle();
	
	/**
	 * メインパネルを返す
	 */
	public abstract JComponent getComponent();
	
	/**
	 * メインパネルの初期化処理
	 */
	protected abstract JComponent createMainPanel();

	/**
	 * The default list is empty. A subclass that calls resetFocusOrder needs a non-empty list,
	 * because getFirstComponent reads index size-1.
	 */
	protected List<? extends Component> getFocusOrderList() {
		return new ArrayList<Component>();
	}

	protected List<? extends Component> getFocusSkipList() {
		return new ArrayList<Component>();
	}
	
	protected void resetFocusOrder(final JComponent panel) {
		DefaultFocusTraversalPolicy policy = new DefaultFocusTraversalPolicy() {
			// Both lists are read once, when resetFocusOrder builds the policy.
			private final List<? extends Component> focusOrderList = getFocusOrderList();
			private final List<? extends Component> focusSkipList = getFocusSkipList();
			@Override
			public Component getFirstComponent(Container aContainer) {
				// "First" is the first eligible entry found by searching forward from just past
				// the last entry. With [a,b,c] it tries a, b, c in that order.
				return getComponentAfter(aContainer, focusOrderList.get(focusOrderList.size()-1));
			}

			@Override
			public Component getLastComponent(Container aContainer) {
				// "Last" searches backward from just before entry 0. With [a,b,c] it tries c, b,
				// a.
				return getComponentBefore(aContainer, focusOrderList.get(0));
			}

			@Override
			public Component getComponentBefore(Container aContainer, Component aComponent) {
				Component target = null;
				int i = focusOrderList.indexOf(aComponent);
				for (int x = i - focusOrderList.size(); i > x;) {
					// Adding size before the modulo keeps the index non-negative. With size 3 and
					// i=0, the indices tried are 2, 1, 0, and the starting component is checked
					// last.
					Component temp = focusOrderList.get((--i + focusOrderList.size()) % focusOrderList.size());
					// A candidate must be visible, enabled, focusable, inside panel and not in the
					// skip list. If no entry qualifies, the method returns null.
					if (temp.isVisible() && temp.isEnabled() && temp.isFocusable() && this.isContained(temp) && !isSkipped(temp)) {
						target = temp;
						break;
					}
				}
				return target;
			}

			@Override
			public Component getComponentAfter(Container aContainer, Component aComponent) {
				Component target = null;
				int i = focusOrderList.indexOf(aComponent);
				for (int x = i + focusOrderList.size(); i < x;) {
					// With size 3 and i=2, the indices tried are 0, 1, 2. A component missing from
					// the list gives i=-1, so the search starts at 0.
					Component temp = focusOrderList.get(++i % focusOrderList.size());
					if (temp.isVisible() && temp.isEnabled() && temp.isFocusable() && this.isContained(temp) && !isSkipped(temp)) {
						target = temp;
						break;
					}
				}
				return target;
			}
			
			@Override
			public Component getDefaultComponent(Container aContainer) {
				return getFirstComponent(aContainer);
			}

			private boolean isContained(Component component) {
				// The search starts at the parent, so panel itself is never counted as contained.
				Component tester = component.getParent();
				while (tester != null) {
					if (tester == panel)
						return true;
					tester = tester.getParent();
				}
				return false;
			}
			
			private boolean isSkipped(Component component) {
				boolean result = false;
				for (Component temp : focusSkipList) {
					// Skipping is decided by identity (==), not equals.
					if (temp == component) {
						result = true;
						break;
					}
				}
				return result;
			};
		};
		// Making the panel a policy provider applies the policy to its subtree without making the
		// panel a focus cycle root.
		panel.setFocusTraversalPolicyProvider(true);
		panel.setFocusTraversalPolicy(policy);
	}
	
	/**
	 * 部分決済が発生したかどうかを判定
	 * @return true 部分決済発生 false 発生してない
	 */
	public boolean isPartialSettleOccured() {
		// The scenario checks this after sendOrder. If it returns true, the form stays open.
		return false;
	}
	
	/**
	 * 部分決済発生フラグの設定
	 */
	public void setPartialSettleOccured(boolean flag) {}
	
	/**
	 * サウスパネルの生成
	 */
	protected JComponent getSouthPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5 , 0));
		panel.setOpaque(false);

		// Each button's action comes from createAction, which registers this page as a listener.
		// That is how clicks reach actionPerformed.
		okButton = factory.createButton(this, "Chooser");
		okButton.setAction(createAction("OK"));

		cancelButton = factory.createButton(this, "Chooser");
		cancelButton.setAction(createAction("CANCEL"));
		
		panel.add(okButton);
		panel.add(cancelButton);
		panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		
		JPanel result = new JPanel(new BorderLayout(0, 0));
		result.setOpaque(false);
		// The subclass's check panel sits above the buttons.
		result.add(getCheckPanel(), BorderLayout.NORTH);
		result.add(panel, BorderLayout.SOUTH);
		
		return result;
	}
	
	/**
	 * チェックパネルの生成
	 */
	protected abstract JComponent getCheckPanel();
	
	/**
	 * 注文前チェック
	 * @return null 正常 null以外 エラーメッセージ
	 */
	protected String validationCheck() {
		return null;
	}
	
	/**
	 * 注文処理
	 * @return 注文成功メッセージ
	 * @throws WebComSendException 
	 * @throws OrderException 
	 * @throws UnLoginException 
	 */
	protected abstract String sendOrder() throws WebComSendException, UnLoginException, OrderException;
	
	/**
	 * Actionの生成<br>
	 * OK,CANCELの場合は当クラスをActionListenerとして追加する
	 */
	protected RelayAction createAction(String cmdType) {
		if (cmdType.equals("OK")) {
			// Any cmdType other than OK or CANCEL returns null.
			RelayAction r = toolKit.getMenuManager().createAction("OpenOrder.Request");
			r.addActionListener(this);
			return r; 
		} else if (cmdType.equals("CANCEL")) {
			RelayAction r = toolKit.getMenuManager().createAction("OpenOrder.Cancel");
			r.addActionListener(this);
			return r; 
		}
		return null;
	}
	
	public void clickedConfirm() {
		// Without a pump, clicks are ignored.
		if (eventPump != null) eventPump.push(new ZEventPump.Event("clicked-confirm"));
	}

	public void clickedCancel() {
		if (eventPump != null) eventPump.push(new ZEventPump.Event("clicked-cancel"));
	}

	/**
	 * ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		// The event is matched on its action command. Commands other than these two do nothing.
		if (e.getActionCommand().equals("OrderRequest")) clickedConfirm();
		if (e.getActionCommand().equals("OrderCancel")) clickedCancel();
	}
	
	/**
	 * クローズ処理
	 */
	public abstract void close();
	
	/**
	 * start
	 */
	public void start() {}

	/**
	 * stop
	 */
	public void stop() {}

	/**
	 * OKボタンのテキスト等を書き換える
	 */
	protected void writeOkButtonText(Boolean isConfirm) {
		// isConfirm must be non-null, because it is unboxed. okButton must already exist, which
		// getSouthPanel ensures.
		if (isConfirm) {
			okButton.setText("確認画面へ");
			okButton.setToolTipText("確認画面を表示します");
		} else {
			okButton.setText("注文");
			okButton.setToolTipText("注文します");
		}
	}
	
}
