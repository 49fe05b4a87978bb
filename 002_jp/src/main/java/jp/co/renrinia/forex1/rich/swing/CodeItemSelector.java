/*
 * Combo-box editor over CodeItem entries whose value is a code string. The constructor fills a
 * DefaultComboBoxModel with an optional all entry, then either the items for the given codes or
 * every item of codeList. Besides the supplied action, it registers a listener that calls
 * fireChangeEvent on each combo action. setValue and getValue translate between a code and the
 * matching item.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 
 * codeListで全ての項目がセットされ、
 * コード文字列から任意の単一のアイテムが選択可能な TradeEditorです。
 * 
 *
 */
public class CodeItemSelector extends TradeEditor<String> {

    private final JComboBox combo;
    DefaultComboBoxModel model;

    private boolean isEditable=true;
    F1TradeMaster.CodeList codeList;

	/**
	 * @param action 連動アクション
	 * @param factory コンポーネント作成用ファクトリ
	 * @param codeList コード一覧
	 * @param initialCode 初期値（指定可能なコード文字列)、nullの場合は選択値なし
	 * @param codes 指定されたコードのみを表示します。 nullの場合は全指定可能
	 * @param allText すべてを意味する文字列を指定する場合は指定します。nullの場合は"すべて"表記なし
	 */
	public CodeItemSelector(
			RelayAction action, 
			BasicCompoFactory factory,
			F1TradeMaster.CodeList codeList, 
			String initialCode,
			String[] codes,
			String  allText ) 
	{
	    this.codeList = codeList;
		combo = factory.createJComboBox(null);
		model=new DefaultComboBoxModel();
		// The all entry carries the code "ALL", so getValue returns "ALL" rather than null when it
		// is chosen.
		if(allText!=null)model.addElement(new F1TradeMaster.CodeItem("ALL", allText));
		if(codes!=null){
			for(String code:codes)model.addElement(codeList.item(code));
		}else{
			for(F1TradeMaster.CodeItem item:codeList.all()){
				model.addElement(item);
			}
		}
		combo.setModel(model);
		combo.setAction(action);
		combo.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	fireChangeEvent();
		    }
		});
	    // isEditable is still true here, so the combo starts enabled.
	    setEditable(isEditable);
	    if(initialCode!=null)setValue(initialCode);
	}

    @Override
	public void setValue(String code) {
	    // Scans every entry and keeps the last match; a code that matches no entry leaves the
	    // current selection unchanged.
	    for(int i=0;i<model.getSize();i++){
	    	Object ob = model.getElementAt(i);
	    	if(ob==null)continue;
	    	F1TradeMaster.CodeItem item = (F1TradeMaster.CodeItem)ob;
	    	if(item.getCode().equals(code)){
	    		combo.setSelectedItem(ob);
	    	}
	    }
	}
	
    @Override
	public String getValue() {
		F1TradeMaster.CodeItem item = (F1TradeMaster.CodeItem)combo.getSelectedItem();
		if(item!=null)return item.getCode();
		return null;
	}

	/**
	 * Returns the selected item's text instead of its code, and null when nothing is selected.
	 */
	public String getValueAsText() {
		F1TradeMaster.CodeItem item = (F1TradeMaster.CodeItem)combo.getSelectedItem();
		if(item!=null)return item.getText();
		return null;
	}

	@Override
	public JComponent getComponent() {
		return combo;
	}

	@Override
	public void setEditable(boolean isEditable){
		this.isEditable = isEditable;
	    combo.setEnabled(isEditable);
	}
}
