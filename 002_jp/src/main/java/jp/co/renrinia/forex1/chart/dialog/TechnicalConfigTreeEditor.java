/*
 * Supplies the editor for the settings tree: for a node whose user object is a JComponent, it
 * returns that same component. The live panel or label is then shown in the tree and receives
 * mouse input directly. Any other value gets a new JLabel of its text. The remaining methods give
 * fixed answers and keep no state.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * テクニカル設定ツリーのノードを編集するためのエディタです。
 * <br>
 * setEditable(true);の済んだJTreeに適用することで使われます。
 * <br>
 * 
 */
class TechnicalConfigTreeEditor implements TreeCellEditor {

    /**
     * 現在選択しているノードのコンポーネントを返却します。
     * 
    */
    public Component getTreeCellEditorComponent(JTree tree, Object value,
                                                boolean isSelected, boolean expanded,
                                                boolean leaf, int row) {
        JComponent component;
        
        // A node whose user object is not a component, such as an empty separator node, falls back
        // to a new label.
        if (value instanceof DefaultMutableTreeNode) {
            Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
            
            if (userObject instanceof JComponent) {
                component = (JComponent)userObject;
            } else {
                //rootなどのようにLabelにしたい場合はこちら
                component = new JLabel(value.toString());
            }
        } else {
            //rootなどのようにLabelにしたい場合はこちら
            component = new JLabel(value.toString());
        }
        
        return component;
    }
    
    /**
     * セルが編集可能かどうかを返却します。
     * 特に処理は無く、trueを返す。
     * 
    */
    public boolean isCellEditable(EventObject event) {
        // Any event, including a single click, starts editing, so the row's component becomes live
        // at once.
        return true;
    }
    
    /**
     * 編集値を返却する。
     * 処理はなく、nullを返す。
     * 
    */
    public Object getCellEditorValue() {
        // No value is ever committed back to the tree model.
        return null;
    }
    
    /**
     * 選択すべきセルの存在を返却します。
     * 特に処理は無く、falseを返す。
     * 
    */
    public boolean shouldSelectCell(EventObject event) {
        // Starting to edit a row does not change the tree's selection.
        return false;
    }
    
    /**
     * セル編集を停止します。
     * 処理はなく、falseを返す。
     * 
    */
    public boolean stopCellEditing() {
        // A request to stop editing is always reported back as refused.
        return false;
    }
    
    /**
     * セル編集をキャンセルします。
     * 処理はなく。
     * 
    */
    public void cancelCellEditing() {
    }

    /**
     * セル編集のイベントリスナの登録を行います。
     * 処理はなく。
     * 
    */
    public void addCellEditorListener(CellEditorListener listener) {
    }
    
    /**
     * セル編集のイベントリスナの登録解除を行います。
     * 処理はなく。
     * 
    */
    public void removeCellEditorListener(CellEditorListener listener) {
    }
}
