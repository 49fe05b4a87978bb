/*
 * Order page that shows the orders to be cancelled in a table and, on confirmation, sends one
 * cancel request covering all of them. The constructor stores the records and calls initialized,
 * which sorts the array in place so that records with the same order code are adjacent and in
 * sub-code order. The table built in mainPanel and the request built in sendOrder both see that
 * order. Button actions come from the menu manager and are routed back to actionPerformed, which
 * dispatches on the action command to clickedConfirm or clickedCancel. start, stop and close do
 * nothing.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.OrderCancelTableModel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 注文取消確認画面
 */
public class OrderCancelPage extends AbstractOrderPage {

    /**
     * The reference is final, but initialized reorders the array's elements.
     */
    private final STOrderRecord[] cancelDatas;

    /**
     * 
     * @param toolKit
     * @param factory
     * @param eventPump
     * @param cancelDatas
     */
    public OrderCancelPage(F1RichToolKit toolKit, SendOrderParamFactory factory, ZEventPump eventPump, STOrderRecord[] cancelDatas) {
        super(toolKit,eventPump,factory);
        this.cancelDatas = cancelDatas;
        // Must run after cancelDatas is assigned, because initialized reads it; the records are
        // sorted before any panel or request is built.
        this.initialized();

    }
    
    /**
     * Orders with the same order code are ordered by their sub code.
     * @see AbstractOrderPage#initialized()
     */
    protected void initialized() {
        // Each order code maps to the index of its first appearance, so groups keep their input
        // order.
        final Map<Object, Integer> firstIndex = new HashMap<Object, Integer>();
        for (int i = 0; i < cancelDatas.length; i++) {
            if (!firstIndex.containsKey(cancelDatas[i].getOrderCode()))
                firstIndex.put(cancelDatas[i].getOrderCode(), Integer.valueOf(i));
        }
        Comparator<STOrderRecord> sort = new Comparator<STOrderRecord>() {

            public int compare(STOrderRecord o1, STOrderRecord o2) {

                String sub1 = o1.getOrderCodeSub();

                String sub2 = o2.getOrderCodeSub();

                // Sub codes must be numeric strings, or Integer.valueOf throws
                // NumberFormatException. Records with different order codes are ordered by where
                // their order code first appears in the input.
                if (o1.getOrderCode().equals(o2.getOrderCode()))
                    return Integer.valueOf(sub1).compareTo(Integer.valueOf(sub2));
                // Different order codes compare by first-appearance index. With input A/2, B/1,
                // A/1, both A records rank 0 and B ranks 2.
                return firstIndex.get(o1.getOrderCode()).compareTo(firstIndex.get(o2.getOrderCode()));

            }

        };
        
        
        // Arrays.sort on objects is stable and sorts in place. The example A/2, B/1, A/1 becomes
        // A/1, A/2, B/1.
        Arrays.sort(cancelDatas, sort);

    }

  

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getTitle()
     */
    public String getTitle() {
        return "注文取消確認";
    }

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getComponent()
     */
    public JComponent getComponent() {
        // Built once on first request; later calls return the same panel.
        if (mainPanel == null) {

            mainPanel = createMainPanel();
        }
        return mainPanel;
    }

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#createMainPanel()
     */
    protected JComponent createMainPanel() {
        JPanel panel = new JPanel() {

            /**
             * 外側背景色
             * @see java.awt.Component#setBackground(java.awt.Color)
             * */
            public void setBackground(Color bg) {
                // Ignores the passed colour, so any setBackground call paints outerBGColor.
                super.setBackground(factory.getColor("outerBGColor"));
            }
        };
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(mainPanel(), BorderLayout.CENTER);
        panel.add(getSouthPanel(), BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap, borderGap, borderGap));

        return panel;
    }

    /**
     * メイン部分
     * @return
     */
    private JComponent mainPanel() {
        Box topPanel = Box.createHorizontalBox();
        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The label text comes from the property database; the key must exist, because toString is
        // called on the result directly.
        topPanel.add(factory.createJLabel(toolKit.getPropertyDB().getProperty("OrderCancel.label")
                                                  .toString()));
        topPanel.add(Box.createHorizontalGlue());

        OrderCancelTableModel model = new OrderCancelTableModel();
        model.setOrderCancelData(cancelDatas);

        TableManager tableManager = toolKit.getTableManager();
        ZTableSet ztableset = tableManager.createZTableSet("OrderCancel", model);

        // Only the height comes from the table set; the width keeps its preferred value.
        int height = ztableset.getTableHeight(false, 6);
        ztableset.getComponent().setPreferredSize(
                new Dimension(ztableset.getComponent().getPreferredSize().width, height));

        Box tablePanel = Box.createHorizontalBox();

        tablePanel.add(ztableset.getComponent());

        tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        Box vBox = Box.createVerticalBox();

        // A Box is not opaque by default, so without this the inner background colour would not be
        // painted.
        vBox.setOpaque(true);
        vBox.setBackground(factory.getColor("innerBGColor"));

        vBox.add(topPanel);

        vBox.add(tablePanel);

        vBox.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(factory
                .getColor("borderColor")), BorderFactory.createEmptyBorder(borderGap,
                                                                           borderGap,
                                                                           borderGap,
                                                                           borderGap)));

        return vBox;
    }

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getSouthPanel()
     */
    protected JComponent getSouthPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        panel.setOpaque(false);
        panel.add(createButton("OrderCancel.Delete"));
        panel.add(createButton("OpenOrder.Cancel"));
        panel.setBorder(BorderFactory.createEmptyBorder(borderGap, 0, 0, 0));
        return panel;
    }

    /**
     * ボタン作成メソッド
     * @param key
     * @return ボタンコンポーネント
     */
    protected AbstractButton createButton(String key) {
        // This page registers as the action's listener, so clicks reach actionPerformed.
        AbstractButton button = factory.createButton(this, "Chooser");
        RelayAction action = toolKit.getMenuManager().createAction(key);
        action.addActionListener(this);
        button.setAction(action);
        return button;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Two independent checks; any other action command is ignored.
        if (e.getActionCommand().equals("OrderDelete")) {
            clickedConfirm();
        } 
		
		if (e.getActionCommand().equals("OrderCancel")) {
		    clickedCancel();
		} 
       
    }

    /**
     * Sends the cancel request.
     * @return response message
     * @throws jp.co.renrinia.forex1.rich.webcom.UnLoginException 
     * @throws OrderException 
     *
     */
    protected String sendOrder() throws WebComSendException, UnLoginException, OrderException {
        WebComManager webcom = this.webComManager;
        URL url = webcom.getURL("WebCom.OrderCancel");
        // The request is built from the sorted records. Send and login exceptions propagate to the
        // caller, and the response's message is returned.
        WebComManager.ParamBuilder builder = sendFactory.createOrderCancel(this.cancelDatas);
        return webcom.sendForOrder(url, builder).getMessage();
    }

 
    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#start()
     */
    public void start() {
        // no operation
    }

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#stop()
     */
    public void stop() {
        // no operation
    }

    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#close()
     */
    public void close() {
        // no operation

    }

	/**
	 * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getCheckPanel()
	 */
	protected JComponent getCheckPanel() {

		// This page has no check panel, so null is returned.
		return null;
	}
}
