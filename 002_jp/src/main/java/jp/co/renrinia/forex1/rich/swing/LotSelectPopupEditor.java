/*
 * Shows an icon-only arrow button that opens a popup of lot sizes taken from
 * F1TradeMaster.getLotListData. The component acts as the ActionListener for both the button and
 * every popup item, and tells them apart by event source: a button click shows the popup, and any
 * other action parses its command string into selectedValue and fires a change event. setValue
 * does nothing, so the value changes only through the popup.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 量選択コンポーネント
 *
 */
@SuppressWarnings("serial")
public class LotSelectPopupEditor extends TradeEditor<ZTNumber> implements ActionListener{

    /** 共通コンポーネントクラス */
    protected final BasicCompoFactory cf;

    /** 選択されたもの */
    protected ZTNumber selectedValue;

    /** ボタン */
    protected AbstractButton lotSelectBtn;

    /** ポップアップ */
    private JPopupMenu popup;

    /**
     * コンストラクタ
     *
     * @param bcf
     * @param master
     */
    public LotSelectPopupEditor(BasicCompoFactory bcf, F1TradeMaster master){

        // cf must be assigned before build, which creates the popup through it.
        cf = bcf;

        // ポップアップを作成
        build(master);

        // アイコン
        ZButtonIcon icon = ZButtonIcon.createButtonIcon("Rich.Lot.Select.Arrow");
        lotSelectBtn = new JButton(){
            // 非フォーカス
            public boolean isFocusTraversable(){
                return false;
            }
            // サイズ
            public Dimension getPreferredSize() {
                Icon icon = this.getIcon();
                // The preferred size is exactly the icon size, and the paintIcon override below
                // centers the icon if the button is laid out larger.
                if (icon != null) {
                    return new Dimension(icon.getIconWidth(), icon.getIconHeight());
                }else{
                    return super.getPreferredSize();
                }
            }
        };
        
        // UI設定
        lotSelectBtn.setUI(new BasicButtonUI() {
            // ボタン押下時にテキストが移動しない
            protected int getTextShiftOffset() {
                // A zero shift offset keeps the content from moving while the button is pressed.
                return 0;
            }
            // 中央寄せにする
            protected  void paintIcon( Graphics g, JComponent c, Rectangle iconRect ){
                iconRect.x = (c.getWidth() - iconRect.width)/2;
                iconRect.y = (c.getHeight() - iconRect.height)/2;
                super.paintIcon(g, c, iconRect);
            }
         });
        
        lotSelectBtn.setBorder(BorderFactory.createEmptyBorder());
        lotSelectBtn.setContentAreaFilled(false);
        lotSelectBtn.setFocusable(false);
        lotSelectBtn.setRequestFocusEnabled(false);
        lotSelectBtn.setIcon(icon);
        lotSelectBtn.addActionListener(this);
    }

    /**
     * ポップアップを作成
     * @param master
     */
    public void build(F1TradeMaster master){
        RelayAction rAction;
        popup = cf.createJPopupMenu();
        // Each popup item carries the lot text as both its label and its action command;
        // actionPerformed parses that command. Calling build again replaces the popup with a fresh
        // one.
        for(String str : master.getLotListData()){
            rAction = new RelayAction();
            rAction.putValue(Action.NAME, str);
            rAction.putValue(Action.ACTION_COMMAND_KEY, str);
            rAction.addActionListener(this);
            popup.add(rAction);
        }
    }

    @Override
    public JComponent getComponent(){
        return lotSelectBtn;
    }

    @Override
    public ZTNumber getValue(){
        return selectedValue;// 選択されたもの
    }

    @Override
    public void setValue(ZTNumber value){
        // インターフェースなので処理を書かない
    }

    @Override
    public void setEditable(boolean isEditable){
        lotSelectBtn.setEnabled(isEditable);
    }

    @Override
    public void actionPerformed(ActionEvent ae){
        if(ae.getSource() == lotSelectBtn){
            // ボタンの時
            Point po = new Point();
            // Places the popup's top-left corner at the button's right edge, 5 pixels above the
            // button's top.
            po.x+=lotSelectBtn.getPreferredSize().width;
            po.y-=5;
            popup.show(lotSelectBtn, po.x, po.y);
        }else{
            
            String selecedtStr = ae.getActionCommand();
            try{
                // A command that can't be parsed leaves selectedValue unchanged and sends no
                // event.
                selectedValue = new ZTNumber(selecedtStr);
                // リスナーに通知
                fireChangeEvent();
            }catch(Exception ex){
                // 数値に変換できない場合は無視
            }
        }
    }
}
