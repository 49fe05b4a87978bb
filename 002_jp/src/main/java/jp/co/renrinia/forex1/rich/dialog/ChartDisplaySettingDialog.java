/*
 * Chart display settings dialog: a column of check boxes for chart overlays, plus two
 * check-box-and-combo rows for the current-rate display and the change point position. Everything
 * is built once in the constructor via initilalize; createDialogPanel only hands back that panel.
 * Most check boxes get their text and behaviour from RelayActions looked up by key in the
 * toolkit's menu manager. An optional ChartPropertiesValue seeds the initial state. After the
 * dialog closes, callers read the public getters, which return the live widget state.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichComboBox;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;

public class ChartDisplaySettingDialog extends F1AbstractChooser {
	
	/**
	 * Keys passed to ZMenuManager.createAction; the last two are used only for combo tooltips, not
	 * bound to a button.
	 */
	private static final String MENU_CHART_SETTING_COMMENT = "Chart.Setting.Comment";
	private static final String MENU_CHART_SETTING_ALERT = "Chart.Setting.Alert";
	private static final String MENU_CHART_SETTING_POSITION = "Chart.Setting.Position";
	private static final String MENU_CHART_SETTING_NEWPOSITION = "Chart.Setting.NewPosition";
	private static final String MENU_CHART_SETTING_CLOSEPOSITION = "Chart.Setting.ClosePosition";
	private static final String MENU_CHART_SETTING_NOWRATE_LINE = "Chart.Setting.NowRateLine";
	private static final String MENU_CHART_SETTING_FOURVALUEBOX = "Chart.Setting.FourValueBox";
	private static final String MENU_CHART_SETTING_NOWRATE = "Chart.Menu.NowRate";
	private static final String MENU_CHART_SETTING_CHANGE_POINT = "Chart.Menu.ChangePoint";
	
	private F1RichToolKit toolKit;
	private JPanel mainPanel;
	
	private AbstractButton commentDisplayBtn;
	private AbstractButton alertDisplayBtn;
	private AbstractButton positionDisplayBtn;
	private AbstractButton newOrderDisplayBtn;
	private AbstractButton closeOrderDisplayBtn;
	private AbstractButton changePointDisplayBtn;
	private AbstractButton nowRateLineDisplayBtn;
	private AbstractButton fourValueBoxDisplayBtn;
	
	private RichComboBox changePointComboBox;
	
	private AbstractButton nowRateShowCheckBtn;
	private RichComboBox nowRateShowMenuBtn;
	
	/**
	 * Initial settings; may be null, in which case every check box stays unchecked.
	 */
	private ChartPropertiesValue value;
	
	public ChartDisplaySettingDialog(F1RichToolKit toolKit, ChartPropertiesValue value) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.value = value;
		initilalize();
	}
	
	/**
	 * Called from the constructor, so all widget fields exist before createDialogPanel or any
	 * getter can run.
	 */
	protected void initilalize() {
		ZMenuManager menuManager = toolKit.getMenuManager();
		BasicCompoFactory factory = toolKit.getCompoFactory();
		
		mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 6, 10));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		RelayAction actionComment = menuManager.createAction(MENU_CHART_SETTING_COMMENT);
		RelayAction actionAlert = menuManager.createAction(MENU_CHART_SETTING_ALERT);
		RelayAction actionPosition = menuManager.createAction(MENU_CHART_SETTING_POSITION);
		RelayAction actionNewOrder = menuManager.createAction(MENU_CHART_SETTING_NEWPOSITION);
		RelayAction actionCloseOrder = menuManager.createAction(MENU_CHART_SETTING_CLOSEPOSITION);
		RelayAction actionNowRateLine = menuManager.createAction(MENU_CHART_SETTING_NOWRATE_LINE);
		RelayAction actionFourValueBox = menuManager.createAction(MENU_CHART_SETTING_FOURVALUEBOX);
		
		// Created with empty text; setAction below supplies the visible text for the buttons bound
		// to an action. changePointDisplayBtn and nowRateShowCheckBtn get no action, so they stay
		// unlabeled and the combo beside each one identifies the row.
		commentDisplayBtn = factory.createJCheckBox("", false);
		
		alertDisplayBtn = factory.createJCheckBox("", false);
		
		positionDisplayBtn = factory.createJCheckBox("", false);
		
		newOrderDisplayBtn = factory.createJCheckBox("", false);
		
		closeOrderDisplayBtn = factory.createJCheckBox("", false);
		
		changePointDisplayBtn = factory.createJCheckBox("", false);
		
		nowRateLineDisplayBtn = factory.createJCheckBox("", false);
		
		fourValueBoxDisplayBtn = factory.createJCheckBox("", false);
		nowRateShowCheckBtn = factory.createJCheckBox("", false);
		// The listener reads the combo field when the user clicks, so it may be added before
		// nowRateShowMenuBtn is assigned below; clicking keeps the combo enabled only while the
		// box is checked.
		nowRateShowCheckBtn.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent event){
						nowRateShowMenuBtn.setEnabled(nowRateShowCheckBtn.isSelected());
					}
				}
		);	
		changePointDisplayBtn.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent event){
						changePointComboBox.setEnabled(changePointDisplayBtn.isSelected());
					}
				}
		);
		nowRateShowMenuBtn = factory.createJComboBox("");
		nowRateShowMenuBtn.setFont(nowRateShowMenuBtn.getFont().deriveFont(12.0f));
		// Model items are the enum display names, so getNowRateShow can map the selected text back
		// with getOrderTypeFromName.
		String menuNames[] = {ChartPropertiesValue.NowRateShowSetting.BidAsk.getName(),
							  ChartPropertiesValue.NowRateShowSetting.Bid.getName(),
							  ChartPropertiesValue.NowRateShowSetting.Ask.getName()};
		nowRateShowMenuBtn.setModel(new DefaultComboBoxModel<String>(menuNames));
		// Capping the maximum size at the preferred size stops the X_AXIS BoxLayout from
		// stretching the combo across the row.
		nowRateShowMenuBtn.setMaximumSize(nowRateShowMenuBtn.getPreferredSize());
		RelayAction action = toolKit.getMenuManager().createAction(MENU_CHART_SETTING_NOWRATE);
		// The action is created only to borrow its short description as the tooltip; the combo
		// itself is not bound to it.
		nowRateShowMenuBtn.setToolTipText((String)action.getValue(RelayAction.SHORT_DESCRIPTION));
		
		// Same setup as the rate combo, with only the CENTER and RIGHT names as choices.
		changePointComboBox = factory.createJComboBox(null);
		changePointComboBox.setFont(changePointComboBox.getFont().deriveFont(12.0f));
		String changePointMenuNames[] = {ChartPropertiesValue.ChangePointSetting.CENTER.getName(),
						  				ChartPropertiesValue.ChangePointSetting.RIGHT.getName()};
		changePointComboBox.setModel(new DefaultComboBoxModel<String>(changePointMenuNames));
		changePointComboBox.setMaximumSize(changePointComboBox.getPreferredSize());
		action = toolKit.getMenuManager().createAction(MENU_CHART_SETTING_CHANGE_POINT);
		changePointComboBox.setToolTipText((String)action.getValue(RelayAction.SHORT_DESCRIPTION));		
		
		commentDisplayBtn.setAction(actionComment);
		alertDisplayBtn.setAction(actionAlert);
		positionDisplayBtn.setAction(actionPosition);
		newOrderDisplayBtn.setAction(actionNewOrder);
		closeOrderDisplayBtn.setAction(actionCloseOrder);
		nowRateLineDisplayBtn.setAction(actionNowRateLine);
		fourValueBoxDisplayBtn.setAction(actionFourValueBox);
		
		JPanel panelNowRate = new JPanel();
		panelNowRate.setOpaque(false);
		panelNowRate.setLayout(new BoxLayout(panelNowRate, BoxLayout.X_AXIS));
		panelNowRate.add(nowRateShowCheckBtn);
		panelNowRate.add(nowRateShowMenuBtn);
		
		JPanel panelChangePoint = new JPanel();
		panelChangePoint.setOpaque(false);
		panelChangePoint.setLayout(new BoxLayout(panelChangePoint, BoxLayout.X_AXIS));
		panelChangePoint.add(changePointDisplayBtn);
		panelChangePoint.add(changePointComboBox);

		// BoxLayout on the Y axis places children by their alignmentX; giving every child
		// LEFT_ALIGNMENT keeps the plain check boxes and the two row panels flush left.
		commentDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		alertDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		positionDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		newOrderDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		closeOrderDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		changePointDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		nowRateLineDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		fourValueBoxDisplayBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		nowRateShowCheckBtn.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		panelNowRate.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		panelChangePoint.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		
		mainPanel.add(commentDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(alertDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(positionDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(newOrderDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(closeOrderDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(panelChangePoint);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(nowRateLineDisplayBtn);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(panelNowRate);
		mainPanel.add(Box.createVerticalStrut(1));
		mainPanel.add(fourValueBoxDisplayBtn);
		
		// setSelected does not fire ActionEvents, so the two listeners above do not run here; the
		// combos' enabled state is copied from their check boxes by hand. When value is null, both
		// combos stay enabled even though their boxes are unchecked.
		if(value != null){
			alertDisplayBtn.setSelected(value.isAlertDisplay());
			commentDisplayBtn.setSelected(value.isCommentDisplay());
			positionDisplayBtn.setSelected(value.isPositionDisplay());
			newOrderDisplayBtn.setSelected(value.isNewOrderDisplay());
			closeOrderDisplayBtn.setSelected(value.isCloseOrderDisplay());
			changePointDisplayBtn.setSelected(value.isChangePointDisplay());
			nowRateLineDisplayBtn.setSelected(value.isNowRateLineDisplay());
			fourValueBoxDisplayBtn.setSelected(value.isFourValueBoxDisplay());
			nowRateShowCheckBtn.setSelected(value.isNowRateShow());
			// The enum is selected by its name because the model holds name strings, not enum
			// values.
			nowRateShowMenuBtn.setSelectedItem(value.getNowRateShow().getName());
			nowRateShowMenuBtn.setEnabled(nowRateShowCheckBtn.isSelected());
			changePointComboBox.setEnabled(changePointDisplayBtn.isSelected());
			changePointComboBox.setSelectedItem(value.getChangePointType().getName());
		}
	}
	
	@Override
	protected JComponent createDialogPanel() {
		return mainPanel;
	}

	@Override
	protected void dialogOKClosed() {
		
	}

	@Override
	protected String getTitle() {
		return "チャート表示設定";
	}
	
	/**
	 * Getters read the widgets directly, so after the dialog closes they return whatever the user
	 * left selected.
	 */
	public boolean isCommentDisplay() {
		return commentDisplayBtn.isSelected();
	}
	
	public boolean isAlertDisplay() {
		return alertDisplayBtn.isSelected();
	}
	
	public boolean isPositionDisplay() {
		return positionDisplayBtn.isSelected();
	}
	
	public boolean isNewOrderDisplay() {
		return newOrderDisplayBtn.isSelected();
	}
	
	public boolean isCloseOrderDisplay() {
		return closeOrderDisplayBtn.isSelected();
	}
	
	public boolean isChangePointDisplay() {
		return changePointDisplayBtn.isSelected();
	}
	
	public boolean isNowRateLineDisplay() {
		return nowRateLineDisplayBtn.isSelected();
	}
	
	public boolean isFourValueBoxDisplay() {
		return fourValueBoxDisplayBtn.isSelected();
	}
	
	public ChartPropertiesValue.NowRateShowSetting getNowRateShow(){
		// RichComboBox.toString gives the selected item's text for the name lookup.
		return ChartPropertiesValue.NowRateShowSetting.getOrderTypeFromName(nowRateShowMenuBtn.toString());
	}
	
	/**
	 * Reverses the name list loaded into the model, turning the selected text back into a
	 * ChangePointSetting.
	 */
	public ChartPropertiesValue.ChangePointSetting getChangePointSetting(){
		return ChartPropertiesValue.ChangePointSetting.getOrderTypeFromName(changePointComboBox.toString());
	}
	
	public boolean isNowRateShow(){
		return nowRateShowCheckBtn.isSelected();
	}
}
