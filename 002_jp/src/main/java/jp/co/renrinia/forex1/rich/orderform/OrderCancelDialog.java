/*
 * Builds a confirmation dialog on the F1AbstractChooser base that lists the orders to be cancelled
 * in a table. The constructor stores the records together with the tool kit's component factory
 * and property database. createDialogPanel later stacks a message label above the table panel.
 * getMainPanel sorts the caller's array in place so that records with one order code sit together
 * in sub-code order, then builds the table model from it. The OK and CANCEL buttons take their
 * actions from the menu manager, and both close the dialog, passing true only for OK.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.OrderCancelTableModel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * Confirmation dialog for cancelling orders.
 */
public class OrderCancelDialog extends F1AbstractChooser {

    private  BasicCompoFactory cf;

    private F1RichToolKit toolKit;
    
    /**
     * getMainPanel sorts this array in place, so the array passed to the constructor is reordered
     * as well.
     */
    private STOrderRecord[] cancleDatas;

    private ZPropertyDatabase messageDb;

    /**
     * constructor
     * @param toolKit
     * @param recors orders to cancel
     */
    public OrderCancelDialog(F1RichToolKit toolKit,STOrderRecord[] recors) {
        super(toolKit.getCompoFactory());
        this.toolKit = toolKit;
        cf = toolKit.getCompoFactory();
        this.cancleDatas = recors;
        

        messageDb = toolKit.getPropertyDB();
    }

    /**
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#getTitle()
     */
    protected String getTitle() {
        return "注文取消確認";
    }

    /**
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#createDialogPanel()
     */
    protected JComponent createDialogPanel() {
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BorderLayout());
        dialogPanel.add(getTopPanel(), BorderLayout.NORTH);
        dialogPanel.add(getMainPanel(), BorderLayout.CENTER);
        return dialogPanel;
    }

    /**
     * @return
     */
    private JComponent getTopPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
        // The key must be present in the property database, because toString is called directly on
        // the lookup result.
        JLabel label = cf.createJLabel(messageDb.getProperty("OrderCancle.label").toString());
        label.setForeground(cf.getColor("labelFG"));
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        topPanel.add(label);
        topPanel.setBackground(cf.getColor("innerBGColor"));
        return topPanel;
    }

    /**
     * tableModel
     * @param data 
     * @return
     */
    protected BasicTableModel createTableModel(STOrderRecord[] data) {
        OrderCancelTableModel tableModel = new OrderCancelTableModel();
        tableModel.setOrderCancelData(data);
        return tableModel;
    }

    /**
     * Table panel listing the orders to cancel.
     * @return
     */
    private JComponent getMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
       
        TableManager tableManager = toolKit.getTableManager();
        
        // orders with the same order code are ordered by their sub code
        final Map<Object, Integer> firstIndex = new HashMap<Object, Integer>();
        // Maps each order code to the index where it first appears. For codes A, B, A this gives
        // A→0 and B→1.
        for (int i = 0; i < cancleDatas.length; i++) {
            if (!firstIndex.containsKey(cancleDatas[i].getOrderCode()))
                firstIndex.put(cancleDatas[i].getOrderCode(), Integer.valueOf(i));
        }
        // Raw comparator that casts both arguments to STOrderRecord. Ordering by first-appearance
        // index groups the records by order code while keeping the groups in input order. For
        // example, A/2, B/1, A/1 sorts to A/1, A/2, B/1.
        Comparator b = new Comparator() {
	        
	        // Sub codes must parse as integers, or Integer.valueOf throws NumberFormatException.
	        // Records with different order codes are ordered by where their order code first
	        // appears in the input.
	        public int compare(Object o1, Object o2) {
	        	
	        	String sub1 = ((STOrderRecord) o1).getOrderCodeSub();
	        	
	        	String sub2 = ((STOrderRecord) o2).getOrderCodeSub();
	        	
	        	if(((STOrderRecord) o1).getOrderCode().equals(((STOrderRecord) o2).getOrderCode()))
	        	return Integer.valueOf(sub1).compareTo(Integer.valueOf(sub2));
	        	return firstIndex.get(((STOrderRecord) o1).getOrderCode()).compareTo(
	        			firstIndex.get(((STOrderRecord) o2).getOrderCode()));
	        	
	        	
	        }
	        
        };

        	// The sort must happen before createTableModel so that the rows show in the sorted
        	// order.
        	Arrays.sort(cancleDatas,b);    

        ZTableSet ztableset = tableManager.createZTableSet("OrderCancel",
                createTableModel(cancleDatas));

        // Only the height comes from the table set's own calculation; the width keeps the
        // component's preferred width.
        int height = ztableset.getTableHeight(false, 3);
        ztableset.getComponent().setPreferredSize(
                new Dimension(ztableset.getComponent().getPreferredSize().width, height));

        mainPanel.add(ztableset.getComponent());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPanel.setBackground(cf.getColor("innerBGColor"));
        // The panel size is read from the property database, falling back to 980 by 195 when a key
        // is absent. A stored value must be an Integer, or the cast throws ClassCastException.
        mainPanel.setPreferredSize(new Dimension(((Integer) toolKit.getPropertyDB().getProperty(
                "Cancel.def.width", Integer.valueOf(980))).intValue(), ((Integer) toolKit
                .getPropertyDB().getProperty("Cancel.def.height", Integer.valueOf(195))).intValue()));
        return mainPanel;
    }

    /**
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#dialogOKClosed()
     */

    protected void dialogOKClosed() {
        // No Operation
    }

    /**
     * close
     */
    public void close() {
        // Closes with true, the same as pressing OK.
        closeDialog(true);
    }

    /**
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#createAction(java.lang.String)
     */
    protected RelayAction createAction(String name) {
        // OK and CANCEL get actions from the menu manager; any other button name gets null.
        if (name.equals("OK")) {
            return toolKit.getMenuManager().createAction("OrderCancel.Delete");
        }
        if (name.equals("CANCEL")) {
            return toolKit.getMenuManager().createAction("OpenOrder.Cancle");
        }
        return null;
    }

    /**
     * @see jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser#clickedButton(javax.swing.AbstractButton,
     *      java.lang.String)
     */
    protected void clickedButton(AbstractButton source, String name) {
        // Any button other than OK closes the dialog with false.
        if (name.equals("OK")) {
            closeDialog(true);
        } else {
            closeDialog(false);
        }
    }


    /**
     * @return
     */
    public JDialog getDialog() {
        return dialog;
    }

}
