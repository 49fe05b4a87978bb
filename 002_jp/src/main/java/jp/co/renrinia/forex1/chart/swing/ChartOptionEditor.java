/*
 * Edits a ChartOption through a toolbar with two combo boxes, one for the bar type and one for the
 * chart type. Which chart types are offered depends on the bar type. Whenever the bar type
 * changes, from setValue or from the user, the chart-type combo is refilled, and the earlier chart
 * type is selected again if it is still offered. setValue and getValue convert between ChartOption
 * and the selected items, and every action event from either combo ends in fireChangeEvent.
 */
package jp.co.renrinia.forex1.chart.swing;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

/**
 * ChartOption情報を編集する為のエディタ
 */
public class ChartOptionEditor extends TradeEditor<ChartOption> implements ActionListener{
	private final JToolBar base;
	private final JComboBox ashiCombo;
	private final JComboBox typeCombo;

	/**
	 * ChartOptionEditorオブジェクトの生成
	 * @param factory 基本部品ファクトリ
	 * @param ashiAction 足切り替えアクション
	 * @param typeAction チャートtype切り替えアクション
	 * @param chartOption　チャート登録情報(初期値)
	 */
	public ChartOptionEditor(
		BasicCompoFactory factory,
		Action ashiAction,
		Action typeAction,
		ChartOption chartOption
	){
		ashiCombo = factory.createJComboBox("");
		typeCombo = factory.createJComboBox("");
		ashiCombo.setFont(ashiCombo.getFont().deriveFont(12f));
		typeCombo.setFont(typeCombo.getFont().deriveFont(12f));
		ashiCombo.setAction(ashiAction);
		typeCombo.setAction(typeAction);

		// 足種別コンボにアイテムを設定
		setItemsToCombo(ashiCombo, F1ChartConst.AshiValue.values());
        // チャート種別コンボにアイテムを設定
		setItemsToCombo(typeCombo, F1ChartConst.ChartType.values());

		// The chart-type list is narrowed to this bar type first, so that the chart type to be
		// selected is among the items.
		if(chartOption != null){
			// ChartOptionを指定された場合は選択するようにする
			refreshChartTypeCombo(chartOption.ashiType);
			ashiCombo.setSelectedItem(F1ChartConst.AshiValue.valueOf(chartOption.ashiType));
			typeCombo.setSelectedItem(chartOption.chartType);
		}else{
			ashiCombo.setSelectedItem(null);
			typeCombo.setSelectedItem(null);
		}

		base = factory.createToolBar(this, "Chart.Top");
		base.add(ashiCombo);
		base.add(typeCombo);
		// This editor's listener is attached only after the items and the initial selection are
		// set, so those steps never reach actionPerformed.
		ashiCombo.addActionListener(this);
		typeCombo.addActionListener(this);
	}

	/**
	 * コンボボックスにアイテムを設定
	 * ついでに最大長のアイテムをPrototypeDisplayValueに設定
	 * @param combo コンボボックス
	 * @param values コンボボックスのアイテム一覧
	 */
	private static void setItemsToCombo(JComboBox combo, Object[] values){
		FontMetrics metrics = combo.getFontMetrics(combo.getFont());

		int maxWidth = 0;
		Object maxValue = null;

		// Keeps the item whose text is widest in the combo's font; on equal widths the earlier
		// item wins, and an empty array leaves the prototype null.
		for(Object value : values){
			combo.addItem(value);
			int width = metrics.stringWidth(value.toString());
			if(width > maxWidth){
				maxWidth = width;
				maxValue = value;
			}
		}

		// The prototype fixes the combo's width from the full value list, so the width stays the
		// same when the chart-type list is later refilled with a subset.
		combo.setPrototypeDisplayValue(maxValue);
	}

	/**
	 * チャートtypeコンボボックスのアイテムを更新
	 * @param zcAshiType 足種別
	 */
	private void refreshChartTypeCombo(ZCAshiType zcAshiType){
		// Removing items can change the selection and fire action events, which is why callers
		// that already listen detach this listener first.
		typeCombo.removeAllItems();
		for(F1ChartConst.ChartType type : F1ChartConst.ChartType.values(zcAshiType)){
			typeCombo.addItem(type);
		}
	}

	/**
	 * コンポーネントに値を設定する
	 * @param value 値
	 */
	@Override
	public void setValue(ChartOption value){
		typeCombo.removeActionListener(this);
		// The listener is detached only while the list is rebuilt. The selections below still
		// reach actionPerformed, which may refill the list again before the chart type is set.
		refreshChartTypeCombo(value.ashiType);
		typeCombo.addActionListener(this);
		ashiCombo.setSelectedItem(F1ChartConst.AshiValue.valueOf(value.ashiType));
		typeCombo.setSelectedItem(value.chartType);
	}

	/**
	 * コンポーネントの値を返す
	 * @return 値
	 */
	@Override
	public ChartOption getValue(){
		// Both combos are expected to hold a selection; the bar type is converted back from
		// AshiValue to ZCAshiType.
		ZCAshiType ashiType = ((F1ChartConst.AshiValue)ashiCombo.getSelectedItem()).toZCAshiType();
		F1ChartConst.ChartType chartType = (F1ChartConst.ChartType)typeCombo.getSelectedItem();
		return new ChartOption(ashiType, chartType);
	}

	/**
	 * コンポーネントが編集可能か否かを設定する
	 * @param flag　true: 編集可能
	 */
	@Override
	public void setEditable(boolean flag){
		ashiCombo.setEnabled(flag);
		typeCombo.setEnabled(flag);
	}

	/**
	 * コンポーネントを返す
	 * @return コンポーネント
	 */
	@Override
	public JComponent getComponent(){
		return base;
	}

	/**
	 * アクションイベント受信時に呼び出される
	 * @param ev アクションイベント
	 */
	public void actionPerformed(ActionEvent ev){
		if(ev.getSource() == ashiCombo){
			// Saves the current chart type before the refill, so it can be reselected if the new
			// bar type still offers it; otherwise the selection is whatever the refill left.
			Object value = typeCombo.getSelectedItem();
			typeCombo.removeActionListener(this);
			refreshChartTypeCombo(((F1ChartConst.AshiValue)ashiCombo.getSelectedItem()).toZCAshiType());
			int count = typeCombo.getItemCount();
			for(int i = 0; i < count; i++){
				if(typeCombo.getItemAt(i).equals(value)){
					typeCombo.setSelectedIndex(i);
					break;
				}
			}
			typeCombo.addActionListener(this);
		}
		// Runs for events from both combos, so listeners hear about bar-type and chart-type
		// changes alike.
		fireChangeEvent();
	}
}
