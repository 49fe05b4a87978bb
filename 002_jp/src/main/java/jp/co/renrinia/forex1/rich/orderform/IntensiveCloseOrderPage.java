/*
 * Order page for closing several positions at once. The constructor stores the positions and calls
 * initialized, which builds the editable close-count table and registers this page as its
 * listener. createMainPanel builds the south panel, which creates the confirm-sign editor, before
 * it attaches to that editor, so that order must hold. validationCheck checks each row's count,
 * createConfirmTableModel copies positions and counts into L_TABLEMODEL, and sendOrder posts that
 * copy to the settle request URL. When the server reports a partial settle, start resets every row
 * to its maximum count the next time the page is shown.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.ReOrderEditor;
import jp.co.renrinia.forex1.rich.table.IntensiveClosePositionConfirmTableModel;
import jp.co.renrinia.forex1.rich.table.IntensiveClosePositionTableModel;
import jp.co.renrinia.forex1.rich.table.IntensiveClosePositionTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 決済注文ページクラス
 */
public class IntensiveCloseOrderPage extends AbstractOrderPage
        implements TableModelListener, ChangeListener {

    /**
     * Positions passed to the constructor; the table model is built from them.
     */
    protected STPositionInfo[] positions;
    
    //////////// field ////////////

    public IntensiveClosePositionTableModel E_TABLEMODEL;
    /**
     * Copy of positions and counts made by createConfirmTableModel. sendOrder builds its
     * parameters from it, so that method must run before sending.
     */
    public IntensiveClosePositionConfirmTableModel L_TABLEMODEL;

    /**
     * 決済注文Table。（複数建玉用）
     */
    protected IntensiveClosePositionTableSet TABLE;

    /**
     * 再注文設定
     */
    public ReOrderEditor E_REORDER;

    /**
     * 確認サイン
     */
    public ConfirmSignEditor E_CONFIRMSIGN;

    /**
     * 注文区分
     */
    public F1TradeMaster.OrderType ORDERTYPE = F1TradeMaster.OrderType.NORMAL;

    /**
     * 通常の執行条件をとりあえず成行に。
     */
    public F1TradeMaster.ExecSign SIKKO = F1TradeMaster.ExecSign.NARIYUKI;
    
    /**
     * 発注時に建玉が部分決済されたかどうか
     */
    private boolean isPartialSettleOccured = false;
    
    /**
     * @return isPartialSettleOccured を戻します。
     */
    public boolean isPartialSettleOccured() {
        return this.isPartialSettleOccured;
    }
    
    /**
     * @param isPartialSettleOccured isPartialSettleOccured を設定。
     */
    public void setPartialSettleOccured(boolean isPartialSettleOccured) {
        this.isPartialSettleOccured = isPartialSettleOccured;
    }
    /**
     * コンストラクタ
     */
    public IntensiveCloseOrderPage(F1RichToolKit tk,
            SendOrderParamFactory sf, STPositionInfo[] positions, ZEventPump pump) {
        super(tk, pump, sf);
        this.positions = positions;
        // Runs after positions is assigned, because the table model is built from them.
        initialized();
    }

    /**
     * テーブルデータを作成する
     */
    protected void initialized() {
        E_TABLEMODEL = new IntensiveClosePositionTableModel(
                toolKit.getPositionDB(), toolKit.getKaikeiCenter(), this.positions);
        // The cast assumes the table manager returns an IntensiveClosePositionTableSet for this
        // key. Cell editing is enabled so close counts can be typed in.
        TABLE = (IntensiveClosePositionTableSet) toolKit.getTableManager()
                .createZTableSet("IntensiveClosePosition", E_TABLEMODEL);
        TABLE.setCellEditorEnabled(true);
        TABLE.setPreferredRowCount(6);
        // Every model change reaches tableChanged, which enables or disables OK by row count.
        E_TABLEMODEL.addTableModelListener(this);
    }

    /**
     * @see
     * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getTitle()
     */
    public String getTitle() {
        return "決済注文";
    }

    /**
     * @see
     * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#createMainPanel()
     */
    protected JComponent createMainPanel() {
        // setBackground ignores its argument and always applies the outer background colour, so
        // callers cannot change this panel's colour.
        JPanel BG = new JPanel() {
            public void setBackground(Color color) {
                super.setBackground(factory.getColor("outerBGColor"));
            }
        };
        BG.setLayout(new BorderLayout(0, 0));

        BG.add(getCenterPanel(), BorderLayout.CENTER);
        BG.add(getSouthPanel(), BorderLayout.SOUTH);
        BG.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap,
                borderGap, borderGap));
        
        // E_CONFIRMSIGN exists only after getSouthPanel above has run. The OK label is set once
        // from its current value here, and stateChanged keeps it in step afterwards.
        E_CONFIRMSIGN.addChangeListener(this);
        writeOkButtonText(E_CONFIRMSIGN.getValue());
        return BG;
    }

    /**
     * 個々のページのレイアウト
     * @return　ページ個別のパネル
     */
    protected JComponent getCenterPanel() {
        JComponent centerBG = Box.createVerticalBox();
        centerBG.add(factory.createOrderTitle("決済対象ポジション", 23));
        centerBG.add(Box.createVerticalStrut(12));
        centerBG.add(TABLE.getComponent());

        centerBG.add(Box.createVerticalStrut(4));
        // An empty right-aligned panel that only takes up space in the layout.
        JComponent callToAction = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        callToAction.setOpaque(false);
        centerBG.add(callToAction);
        
        centerBG.add(Box.createVerticalStrut(10));
        centerBG.add(factory.createOrderTitle("決済注文(通常)", 21));
        centerBG.add(Box.createVerticalStrut(12));

        JComponent textPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        textPane.setOpaque(false);

        JLabel lab = factory.createJLabel("執行条件");
        //ラベルの幅を2倍に設定
        Dimension dim = lab.getPreferredSize();
        lab.setPreferredSize(new Dimension(dim.width*2, dim.height));
        textPane.add(lab);
        // SIKKO is read only when this panel is built, so changing it later has no effect on the
        // label.
        textPane.add(factory.createJLabel(SIKKO.toString()));
        textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        centerBG.add(textPane);

        //背景色+外枠ボーダー
        centerBG.setOpaque(true);
        centerBG.setBackground(factory.getColor("innerBGColor"));
        centerBG
                .setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(factory
                                .getColor("borderColor")), //
                        BorderFactory
                                .createEmptyBorder(borderGap, borderGap, //
                                        borderGap, borderGap)));

        return centerBG;
    }

    /**
     * @see
     * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#getSouthPanel()
     */
    protected JComponent getSouthPanel() {
        JComponent checkPane = Box.createHorizontalBox();
        checkPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        E_REORDER = factory.createReOrderEditor();
        E_CONFIRMSIGN = factory.createConfirmSignEditor(ORDERTYPE);
        // Re-ordering is forced off and cannot be changed on this page.
        E_REORDER.setEditable(false);
        E_REORDER.setValue(Boolean.FALSE);
        checkPane.add(E_REORDER.getComponent());
        checkPane.add(Box.createHorizontalStrut(9));
        checkPane.add(E_CONFIRMSIGN.getComponent());
        checkPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));


        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPane.setOpaque(false);

        // OK and Cancel get their actions from createAction with the keys "OK" and "CANCEL".
        okButton = factory.createButton(this, "Chooser");
        okButton.setAction(createAction("OK"));
        cancelButton = factory.createButton(this, "Chooser");
        cancelButton.setAction(createAction("CANCEL"));

        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel comp = new JPanel(new BorderLayout(0, 0));
        comp.setOpaque(false);
        comp.add(checkPane, BorderLayout.NORTH);
        comp.add(buttonPane, BorderLayout.SOUTH);

        return comp;
    }

    /**
     * @see
     * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#close()
     */
    public void close() {
        // Detaches from the table model, so later model changes no longer reach the OK button.
        E_TABLEMODEL.removeTableModelListener(this);
        E_CONFIRMSIGN.addChangeListener(this);
    }

    /**
     * @see
     * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#validationCheck()
     */
    protected String validationCheck() {
        // Rows are checked in order and the first failing rule returns its message; null means
        // every row passed, and an empty table also yields null. Examples: max 0 gives the min
        // error whatever was typed; max 5 with input 0 gives the zero error; max 5 with input 7
        // gives the max error.
        int count = E_TABLEMODEL.getRowCount();
        for (int i = 0; i < count; i++) {
            // 0の建玉を含めることはありうるが、最大決済数量が１より小さくなることはありえない
            int max_count = E_TABLEMODEL.getMaxCloseCount(i);
            int input_count = E_TABLEMODEL.getCloseCount(i);
            if(max_count < 1){
                // 最低決済数量に対してのエラーチェック
                return messageDb.getProperty("Order.validation.MIN_CLOSE_COUNT_ERROR").toString();
            }
            // 入力されたものが1未満ならエラー
            if (input_count < 1) {
                // 決済数量ゼロに対してのエラーチェック
                return messageDb.getProperty("Order.validation.CLOSE_COUNT_ZERO_ERROR").toString();
            }
            // 入力されたものがmax_count より大きくなってたらエラー
            else if (input_count > max_count) {
                // 最大決済数量に対してのエラーチェック
                return messageDb.getProperty("Order.validation.MAX_CLOSE_COUNT_ERROR").toString();
            }

        }
        return null;
    }

    public JComponent getComponent() {
        if (mainPanel == null) {
            mainPanel = createMainPanel();
        }
        // Checked on every call, so an empty table leaves OK disabled even on first display.
        okButton.setEnabled(E_TABLEMODEL.getRowCount() > 0);
        return mainPanel;
    }


    public void createConfirmTableModel() {
        // Built fresh on each call from the current positions and counts, so edits made afterwards
        // are not in it until it is called again.
        L_TABLEMODEL = new IntensiveClosePositionConfirmTableModel();
        L_TABLEMODEL.setClosePositionData(this.E_TABLEMODEL.getAllPositions(),
                this.E_TABLEMODEL.getAllCloseCounts());
    }

    /**
     * 発注メソッド。
     * @throws UnLoginException 
     * @throws WebComSendException 
     */
    protected String sendOrder() throws WebComSendException, UnLoginException, OrderException {
        //パラメータ作成
        WebComManager.ParamBuilder builder = sendFactory
                .createIntensivePositionOrder(L_TABLEMODEL);

        //URLを指定
        URL url = webComManager.getURL("WebCom.SettleRequest");

        //webcom送信
        WebComResult result = webComManager.sendForOrder(url, builder);
        
        // The flag is set only when the server returns exactly "true". A missing or different
        // value leaves it unchanged, and it is not cleared here.
        String isOccured = result.getExtraValue("ISPARTIALSETTLEOCCURRED"); 
        if ((isOccured != null) && 
               (isOccured.equals(Boolean.TRUE.toString()))) {
            this.isPartialSettleOccured = true;
        }

        return result.getMessage();
    }

    public void actionPerformed(ActionEvent e) {
        // Commits any cell edit in progress first, so a typed close count reaches the model before
        // the base class handles the button.
        stopCellEditing();
        super.actionPerformed(e);
    }

    /**
     * 行数に応じてOKボタンの有効・無効を切り替える
     */
    public void tableChanged(TableModelEvent ev) {
        // The type check guards the cast; events whose source is not a TableModel are ignored.
        if (ev.getSource() instanceof TableModel) {                
            TableModel model = (TableModel)ev.getSource();  
            int row = model.getRowCount();
            
            /* 決済対象ポジションが0件のときはOKボタンを無効にする */
            okButton.setEnabled(row > 0);
        }

    }
    
    public void stopCellEditing() {
        // The cell editor is null when no cell is being edited.
        TableCellEditor tableEditor =  TABLE.getTable().getCellEditor();
        if(tableEditor != null) {
            tableEditor.stopCellEditing();
        }
    }

    protected JComponent getCheckPanel() {
        // Returns null; this page builds its checkboxes in getSouthPanel instead.
        return null;
    }

    /**
     * @see
     * javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof ConfirmSignEditor) {
            // A change that arrives before the OK button exists is ignored.
            if (this.okButton == null) return;
            writeOkButtonText(E_CONFIRMSIGN.getValue());
        }        
    }
    
    /**
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#start()
     */
    public void start() {
        // isPartialSettleOccured が TRUEの場合は再度表示するときに最大決済数量をセットする
        if (this.isPartialSettleOccured) {
            // Holds the model's lock while it rewrites each row. For example, a row whose maximum
            // fell to 3 after a partial settle is set to close 3.
            synchronized(this.E_TABLEMODEL) {
                int rows = this.E_TABLEMODEL.getRowCount();
                for (int i = 0; i < rows; i++) {
                    int maxCloseCount = this.E_TABLEMODEL.getMaxCloseCount(i);
                    this.E_TABLEMODEL.setCloseCountAt(maxCloseCount, i);
                }
            }
            // Cleared so the reset runs only once per reported partial settle.
            this.isPartialSettleOccured = false;
        }
    }

}
