/*
 * Edits one price alert for a currency pair: a form of pair name, BID/ASK choice, trigger rate and
 * notification method, saved to an AlertDataBase on OK. Passing an index makes it an update of
 * that row; the other constructors leave index null, so OK inserts a new alert instead.
 * createDialogPanel builds the widgets and only then calls initValueSetting, which reads the
 * fields the constructors set. On OK, clickedButton runs validate, then action, then closes; any
 * failed check shows a message and keeps the dialog open. The chosen method is also written back
 * as the database default that later insert dialogs start from.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.alert.AlertBean;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;
import jp.co.renrinia.forex1.rich.alert.AlertStatus;
import jp.co.renrinia.forex1.rich.alert.AlertType;
import jp.co.renrinia.forex1.rich.alert.BillingRateName;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class AlertEditDialog extends F1AbstractChooser {
	private AlertDataBase dataBase;
	/**
	 * Row position for an update and null for an insert; isUpdate tests only this field.
	 */
	private Integer index;
	private STCurPair curPair;
	private AlertStatus status;
	private BasicCompoFactory factory;
	private String title;
	private LimitPriceEditor rate;
	private JRadioButton radioBid;
	private JRadioButton radioAsk;
	/**
	 * Maximum stored alerts for an insert; the update constructor never sets it, and
	 * isInsertLimits reads it only when isUpdate is false.
	 */
	private Integer insertLimits;
	private ZTNumber initRate;
	private BillingRateName initBillingRateName;
	private AlertType initmethod;
	private JComboBox methodComb;
	
	protected AlertEditDialog(BasicCompoFactory factory) {
		super(factory);
		this.factory = factory;
	}
	
	/**
	 * Update form: the caller supplies the existing row's index, status, rate, side and method.
	 */
	public AlertEditDialog(BasicCompoFactory factory, AlertDataBase dataBase, Integer index, STCurPair curPair,
											AlertStatus status, ZTNumber initRate, BillingRateName initBillingRateName, AlertType initmethod) {
		this(factory);
		this.dataBase = dataBase;
		this.index = index;
		this.curPair = curPair;
		this.status = status;
		this.initRate = initRate;
		this.initBillingRateName = initBillingRateName;
		this.initmethod = initmethod;
		this.title = "アラート更新ダイアログ";
	}
	
	/**
	 * Insert form: a new alert always starts EFFECTIVE and with the database's last used method;
	 * no initial rate is set.
	 */
	public AlertEditDialog(BasicCompoFactory factory, AlertDataBase dataBase, STCurPair curPair, Integer insertLimits, 
										BillingRateName initBillingRateName) {
		this(factory);
		this.dataBase = dataBase;
		this.index = null;
		this.curPair = curPair;
		this.status = AlertStatus.EFFECTIVE;
		this.insertLimits = insertLimits;
		this.initBillingRateName = initBillingRateName;
		this.initmethod = dataBase.getDefaultAlertMethod();
		this.title = "アラート登録ダイアログ";
	}
	
	/**
	 * Insert form that also pre-fills the rate field with the given rate.
	 */
	public AlertEditDialog(BasicCompoFactory factory, AlertDataBase base, STCurPair pair, ZTNumber bidRate,
												Integer insertLimits, BillingRateName billingRateName) {
		this(factory, base, pair, insertLimits, billingRateName);
		this.initmethod = base.getDefaultAlertMethod();
		this.initRate = bidRate;
	}

	/**
	 * Must run after createDialogPanel has created the radios, rate editor and combo. The side is
	 * matched by comparing enum text to button text, since the buttons were labelled with
	 * BID.toString() and ASK.toString().
	 */
	private void initValueSetting() {
		if (radioBid.getText().equals(initBillingRateName.toString())) {
			radioBid.setSelected(true);			
		} else if (radioAsk.getText().equals(initBillingRateName.toString())) {
			radioAsk.setSelected(true);			
		}
		
		// Only a positive rate is copied in; null, zero or negative leaves the editor as
		// createLimitPriceEditor built it.
		if (initRate != null && initRate.compareTo(new ZNum("0")) > 0) {
			rate.setValue(initRate);			
		}
		
		methodComb.setSelectedItem(initmethod);
	}
	
	private BillingRateName getSelectedBillingRate() {
		if (radioBid.isSelected()) {
			return BillingRateName.BID;
		} else if (radioAsk.isSelected()) {
			return BillingRateName.ASK;
		} else {
			// Reached only when neither radio is selected; the bean then gets a null side.
			return null;
		}
	}
	
	protected void action() {
		AlertBean bean = new AlertBean();
		bean.setBillingRateName(getSelectedBillingRate());
		bean.setCurrencyPair(curPair);
		bean.setRate(rate.getValue());
		bean.setStatus(status);
		
		bean.setMethod((AlertType)methodComb.getSelectedItem());
		// Remembering the choice here means the next insert dialog's constructor, via
		// getDefaultAlertMethod, preselects it.
		dataBase.setDefaultAlertMethod((AlertType)methodComb.getSelectedItem());
		
		if (isUpdate()) {
			dataBase.updateData(bean, index);			
		} else {
			dataBase.insertData(bean);			
		}
	}

	protected Boolean isUpdate() {
		return (index != null);
	}

	/**
	 * Gives every row the same label width l and content width c, with the height taken from the
	 * content's preferred size, so the four rows line up in the vertical box.
	 */
	private Box createHorizontalBox(JLabel label, Component component, int l, int c) {
		label.setMaximumSize(new Dimension(l, component.getPreferredSize().height));
		label.setPreferredSize(new Dimension(l, component.getPreferredSize().height));
		component.setMaximumSize(new Dimension(c, component.getPreferredSize().height));
		component.setPreferredSize(new Dimension(c, component.getPreferredSize().height));
		
		Box box = Box.createHorizontalBox();
		box.add(label);
		box.add(Box.createHorizontalStrut(7));
		box.add(component);
		
		return box;
	}
	
	@Override
	protected JComponent createDialogPanel() {
		JLabel currencyLabel = factory.createJLabel("通貨ペア");
		JLabel currencyText = factory.createJLabel(curPair.getName());
		
	    JLabel askOrBidLabel = factory.createJLabel("BID/ASK");
	    radioBid = factory.createJRadioButton(BillingRateName.BID.toString(), true);
	    radioAsk = factory.createJRadioButton(BillingRateName.ASK.toString(), false);
	    
	    Box radioBox = Box.createHorizontalBox();
	    radioBox.add(radioBid);
	    radioBox.add(Box.createHorizontalStrut(7));
	    radioBox.add(radioAsk);
	    
	    ButtonGroup radioGroup = new ButtonGroup();
	    radioGroup.add(radioBid);
	    radioGroup.add(radioAsk);
	    
		JLabel rateLabel = factory.createJLabel("レート");
		rate = factory.createLimitPriceEditor("", null, curPair);
		
		JLabel methodLabel = factory.createJLabel("通知方法");
		methodComb = factory.createJComboBox("");
			methodComb.setModel(new DefaultComboBoxModel<AlertType>(AlertType.values()));
			methodComb.setPreferredSize(new Dimension(110,methodComb.getPreferredSize().height));
			methodComb.setMaximumSize(new Dimension(110, methodComb.getPreferredSize().height));
		Box methodBox = Box.createHorizontalBox();
		methodComb.setFont(methodComb.getFont().deriveFont(12.0f));
		methodLabel.setMaximumSize(new Dimension(60, methodComb.getPreferredSize().height));
		methodLabel.setPreferredSize(new Dimension(60, methodComb.getPreferredSize().height));
		methodBox.add(methodLabel);
		methodBox.add(methodComb);
		methodBox.add(Box.createHorizontalGlue());

		// Common label width: the widest label, at least 55. methodLabel's preferred width was
		// just set to 60, so the result is at least 60; with label widths 48, 50 and 40 it is 60.
		int label = Math.max(
								Math.max(
									Math.max(
										Math.max(55, currencyLabel.getPreferredSize().width), 
										askOrBidLabel.getPreferredSize().width),
									rateLabel.getPreferredSize().width),
								methodLabel.getPreferredSize().width);
						
		// Common content width, at least 100; methodComb was preset to 110 wide, so this is at
		// least 110.
		int component = Math.max(
								Math.max(
									Math.max(
										Math.max(100, currencyText.getPreferredSize().width),
										radioBox.getPreferredSize().width),
									rate.getComponent().getPreferredSize().width),
								methodComb.getPreferredSize().width);
		
		Box box = Box.createVerticalBox();
		box.add(createHorizontalBox(currencyLabel, currencyText, label, component));
		box.add(Box.createVerticalStrut(5));
	    box.add(createHorizontalBox(askOrBidLabel, radioBox, label, component));
	    box.add(Box.createVerticalStrut(5));
	    box.add(createHorizontalBox(rateLabel, rate.getComponent(), label, component));
	    box.add(Box.createVerticalStrut(5));
	    box.add(createHorizontalBox(methodLabel, methodBox, label, component));
		
		// 各初期値をセット
		initValueSetting();
		
		return box;
	}
	
	@Override
	protected void dialogOKClosed() {}

	@Override
	protected String getTitle() {
		return title;
	}

	protected boolean isInsertLimits() {
		// Insert is refused once the stored count reaches the limit: with limit 10, a count of 9
		// passes and the insert makes 10, while a count of 10 is rejected.
		return (!isUpdate() && (insertLimits <= dataBase.getCount()));
	}

	protected boolean isNullRate() {
		return (rate.getValue() == null);
	}
	
	protected boolean limitsValid() {
		if (isInsertLimits()) {
			messageDialog("登録可能件数は" + insertLimits + "件です。", "登録制限エラー");
			return false;
		} 
		return true;
	}

	protected boolean inputValid() {
		if (isNullRate()) {
			messageDialog("レートを入力してください。", "入力エラー");
			return false;
		}
		
		return true;
	}

	protected void messageDialog(String message, String title) {
		new MessageDialog(factory, message, title).showDialog(dialog);
	}
	
	/**
	 * The rate check runs before the limit check, so a missing rate is reported first even when
	 * the limit is also reached.
	 */
	protected boolean validate() {
		if (!inputValid()) { return false; }  
		if (!limitsValid()) {	return false; }
		return true;
	}

	@Override
	protected void clickedButton(AbstractButton b, String command) {
		if (command.equals("OK")) {
			if (validate()) {
				action();
				closeDialog(true);		
			}	
		} else {
			closeDialog(false);
		}
	}
}
