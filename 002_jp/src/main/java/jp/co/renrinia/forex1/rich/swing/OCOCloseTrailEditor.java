/*
 * Edits the limit price and optional trail value for the close leg of an OCO or IFO order, and
 * always reports the CSASI execution sign. The panel shows a fixed label and a limit field on the
 * first row, and a check box with a trail field on the second row, anchored top-left by two nested
 * BorderLayout panels. The check box runs the shared baseAction, with this editor also registered
 * as a listener, so each click updates isTrailable, enables the trail field to match, and fires a
 * change event. getValue builds a new STExecInfo from the current field texts on each call, and
 * includes the trail only while the box is checked.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExecInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * OCO/IFO決済トレール値段選択用エディタコンポーネント
 *
 */
@SuppressWarnings("serial")
public class OCOCloseTrailEditor extends TradeEditor<STExecInfo> implements ActionListener{

    /** 決済値段入力用エディタを含むパネル */
    final private JPanel gridPanel;

    /** 最終的に返す用のパネル */
    final private JPanel westPanel;
    /**
     * Outer panel returned by getComponent. It holds westPanel at NORTH, which holds gridPanel at
     * WEST, so the grid keeps its preferred size in the top-left corner.
     */
    final private JPanel northPanel;

    /** 実行サイン */
    final private JLabel execLabel;

    /** トレール値入力用フィールド */
    final private ZTNumberField trailNumberField;

    /** 決済値段入力用フィールド */
    final private ZTNumberField numberField;

    /** トレールチェック */
    final private JCheckBox check;

    /** チェックボックスとトレール値入力用フィールドを含むBox */
    final private JComponent trailBox;

    /** 判定で使うトレールチェックボックスの状態 */
    private boolean isTrailable = false;

    /** 編集可不可 */
    private boolean isEditable = true;

    /**
     * コンストラクタ
     *
     * @param baseAction
     * @param value
     * @param stCurPair
     * @param cf
     */
    protected OCOCloseTrailEditor(RelayAction baseAction, STExecInfo value, STCurPair stCurPair, BasicCompoFactory cf){

        // 実行サインラベル
        execLabel = cf.createJLabel(F1TradeMaster.ExecSign.CSASI.toString());

        // トレールチェックボックス
        check = cf.createCheckBox(null, null);

        // 小数点以下の桁数は統貨から取り出す
        int floatLength;
        // The decimal count comes from the pair when one is given; otherwise both fields get 0
        // decimals.
        if(stCurPair != null){
            // 初期値あり
            floatLength = stCurPair.getFloatLength();
            numberField = cf.createZTNumberField("",10, floatLength);
            trailNumberField = cf.createZTNumberField("",10, floatLength);
        }else{
            // 初期値無し
            floatLength = 0;
            numberField = cf.createZTNumberField("",10, floatLength);
            trailNumberField = cf.createZTNumberField("",10, floatLength);
        }

        // A null value leaves both fields empty and the check box unchecked.
        if(value != null){
            isTrailable = value.isTrailable();
            if(value.getLimit() != null){
                numberField.setText(value.getLimit().toString());
            }else{
                numberField.setText(null);
            }
            // チェックボックス選択
            check.setSelected(isTrailable());
            if(value.getTrail() != null){
                trailNumberField.setText(value.getTrail().toString());
            }else{
                trailNumberField.setText(null);
            }
        }

        // リスナ－を追加
        baseAction.addActionListener(this);

        // アクションを設定
        check.setAction( baseAction );

        // GridBagLayoutのパネルを作成
        gridPanel = new JPanel( new GridBagLayout() );
        gridPanel.setOpaque(false);

        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // 実行サインラベルを設定
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.fill   = GridBagConstraints.BOTH;
            gridBagConstraints.insets = new Insets( 0, 0, 0, 5 );
            gridPanel.add( execLabel, gridBagConstraints );

            // 決済値段入力用フィールドを設定
            gridBagConstraints.gridx  = 1;
            gridBagConstraints.insets = new Insets( 0, 0, 0, 0 );
            gridPanel.add( numberField, gridBagConstraints );

            // Boxを設定
            trailBox = new Box(BoxLayout.X_AXIS);
            check.setOpaque(false);
            trailBox.add(check);
            trailBox.add(trailNumberField);

            // 両者のサイズを合わせておく
            check.setPreferredSize(new Dimension(check.getPreferredSize().width, numberField.getPreferredSize().height));
            // The check box takes the limit field's height, and the trail field takes the check
            // box's width and the limit field's height, so the second row lines up with the first.
            trailNumberField.setPreferredSize(new Dimension(check.getPreferredSize().width, numberField.getPreferredSize().height));

            // トレールBoxを設定
            gridBagConstraints.insets   = new Insets( 5, 5, 0, 5 );
            gridBagConstraints.gridx    = 0;
            gridBagConstraints.gridy    = 1;
            // The trail box spans both columns of row 1, under the label and the limit field.
            gridBagConstraints.gridwidth= 2;
            gridPanel.add(trailBox,gridBagConstraints);
        }

        // GridBagを左上に持っていくパネルを作成
        westPanel = new JPanel( new BorderLayout(0,0) );
        northPanel = new JPanel( new BorderLayout(0,0) );
        westPanel.setOpaque(false);
        northPanel.setOpaque(false);

        // パネルに追加
        westPanel.add( gridPanel, BorderLayout.WEST );
        northPanel.add( westPanel, BorderLayout.NORTH );

        // Applied last so that the trail field starts disabled unless the initial value was
        // trailable.
        setEditable( isEditable );
    }

    @Override
    public void setValue(STExecInfo value){
        // A null value changes nothing. setSelected raises no action event, so this refreshes the
        // display without firing a change.
        if(value != null){
            isTrailable = value.isTrailable();
            if(value.getLimit() != null){
                numberField.setText(value.getLimit().toString());
            }else{
                numberField.setText(null);
            }
            // チェックボックス選択
            check.setSelected(isTrailable);
            // The trail field is editable only when the editor is editable and the value is
            // trailable.
            trailNumberField.setEnabled(isEditable && isTrailable);
            if(value.getTrail() != null){
                trailNumberField.setText(value.getTrail().toString());
            }else{
                trailNumberField.setText(null);
            }
        }
    }

    @Override
    public STExecInfo getValue(){
        STExecInfo stExecInfo = new STExecInfo();
        stExecInfo.setExecSign(F1TradeMaster.ExecSign.CSASI);
        // 値段を取得
        stExecInfo.setLimit(
                numberField.getText()!=null? new ZTNumber(numberField.getText()) : null
                );

        // For a non-trailable value, any text in the trail field is left out and only the false
        // flag is set.
        if(isTrailable()){
            stExecInfo.setTrailable(true);
            stExecInfo.setTrail(
                    trailNumberField.getText()!=null? new ZTNumber(trailNumberField.getText()) : null
                    );
        }else{
            stExecInfo.setTrailable(false);
        }
        return stExecInfo;
    }

    @Override
    public void setEditable(boolean isEditable){
        this.isEditable = isEditable;
        execLabel.setEnabled( isEditable );
        numberField.setEnabled( isEditable );
        check.setEnabled( isEditable );

        // The check box follows isEditable, but the trail field stays disabled while trailing is
        // off.
        if(isTrailable()){
            trailNumberField.setEnabled( isEditable );
        }else{
            trailNumberField.setEnabled( false );
        }
    }

    @Override
    public JComponent getComponent(){
        return northPanel;
    }

    public void setSTCurPair(STCurPair stCurPair){
        if(stCurPair != null){
            int length = stCurPair.getFloatLength();
            // A pair with 0 decimals turns decimal input off, and any positive count turns it on.
            // A null pair leaves both fields unchanged.
            if(length > 0){
                // 少数点以下有り
                numberField.setDecimal(true);
                trailNumberField.setDecimal(true);
            }else{
                numberField.setDecimal(false);
                trailNumberField.setDecimal(false);
            }
            numberField.setFloatLength(length);
            trailNumberField.setFloatLength(length);
        }
    }

    /**
     * Stores the flag and clicks the check box only when its selection differs from the flag.
     */
    private void setTrailable(boolean isTrailable){

        this.isTrailable = isTrailable;

        if(isTrailable){
            if(!check.isSelected()){
                check.doClick();
            }
        }else{
            if(check.isSelected()){
                check.doClick();
            }
        }
    }

    private boolean isTrailable(){
        return isTrailable;
    }

    @Override
    public void actionPerformed(ActionEvent ae){
        setTrailable(check.isSelected());
        trailNumberField.setEnabled(isTrailable());

        fireChangeEvent();
    }
}
