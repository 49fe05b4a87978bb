/*
 * Offers a combo box of execution signs that depends on the order's done sign, with NARIYUKI
 * dropped unless includeNariyuki is set. setDoneSign replaces the combo's model with the filtered
 * list, and getValue returns the selected sign. The combo runs the shared baseAction, and this
 * class also listens to that action, so each selection the action reports fires a change event.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * OEを選択するセレクタ
 *
 */
@SuppressWarnings("serial")
public class OESelector extends TradeEditor<F1TradeMaster.ExecSign> implements ActionListener{

    private final JComboBox combo; // OEセレクタ コンボボックス
    private boolean isEditable = true;

    /**
     * コンストラクタ
     *
     * @param baseAction
     * @param cf
     * @param value
     * @param doneSign
     * @param includeNariyuki
     */
    public OESelector(RelayAction baseAction, BasicCompoFactory cf, F1TradeMaster.ExecSign value, F1TradeMaster.DoneSign doneSign, boolean includeNariyuki){
        // The model must be in place before the initial value is selected. On a non-editable
        // JComboBox, selecting an item that isn't in the list leaves the selection as it was.
        combo = cf.createJComboBox(null);
        // Doneサインを設定
        setDoneSign(doneSign, includeNariyuki);

        if(value != null){
            combo.setSelectedItem(value);
        }
        // The action is attached after the initial selection, so choosing the starting value
        // raises no event through baseAction.
        baseAction.addActionListener( this );
        fixedFontSize(combo);
        combo.setAction(baseAction);
        setEditable( isEditable );
    }

    private F1TradeMaster.ExecSign[] getExecSignsByDoneSign(F1TradeMaster.DoneSign doneSign){
        F1TradeMaster.ExecSign[] result = null;
        // doneSign must not be null, because a switch on a null enum throws NullPointerException.
        // Any done sign not listed here gets the full seven-sign list.
        switch( doneSign ){
        case NOM:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.NARIYUKI,
                    F1TradeMaster.ExecSign.SASI,
                    F1TradeMaster.ExecSign.CSASI,
                    F1TradeMaster.ExecSign.TNARIYUKI,
                    F1TradeMaster.ExecSign.TSASI,
                    F1TradeMaster.ExecSign.TCSASI
                    };
            break;
        case OCOa:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.NARIYUKI,
                    F1TradeMaster.ExecSign.SASI,
                    F1TradeMaster.ExecSign.CSASI
                    };
            break;
        case OCOb:
        case IFO2b:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.CSASI,
                    F1TradeMaster.ExecSign.TRAIL
                    };
            break;
        case IFD1:
        case IFO1:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.NARIYUKI,
                    F1TradeMaster.ExecSign.STREAM,
                    F1TradeMaster.ExecSign.SASI,
                    F1TradeMaster.ExecSign.CSASI };
            break;
        case IFD2:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.SASI,
                    F1TradeMaster.ExecSign.CSASI,
                    F1TradeMaster.ExecSign.TRAIL
                    };
            break;
        default:
            result = new F1TradeMaster.ExecSign[]{
                    F1TradeMaster.ExecSign.NARIYUKI,
                    F1TradeMaster.ExecSign.SASI,
                    F1TradeMaster.ExecSign.CSASI,
                    F1TradeMaster.ExecSign.TRAIL,
                    F1TradeMaster.ExecSign.TNARIYUKI,
                    F1TradeMaster.ExecSign.TSASI,
                    F1TradeMaster.ExecSign.TCSASI
                    };
            break;
        }
        return result;
    }

    /**
     * Doneサインを設定
     *
     * @param doneSign
     * @param includeNariyuki
     */
    public void setDoneSign(F1TradeMaster.DoneSign doneSign, boolean includeNariyuki){

        Vector<F1TradeMaster.ExecSign> vectorInfo = new Vector<F1TradeMaster.ExecSign>();
        F1TradeMaster.ExecSign[] arr = getExecSignsByDoneSign(doneSign);

        // For example, OCOa with includeNariyuki false leaves only SASI and CSASI.
        for(F1TradeMaster.ExecSign execSign : arr){
            if(execSign == F1TradeMaster.ExecSign.NARIYUKI){
                if(includeNariyuki){
                    vectorInfo.add( execSign );
                }
            }else{
                vectorInfo.add( execSign );
            }
        }
        // A new DefaultComboBoxModel selects its first element when the list isn't empty, so any
        // previous selection is replaced.
        combo.setModel(new DefaultComboBoxModel(vectorInfo.toArray(new F1TradeMaster.ExecSign[0])));
    }

    @Override
    public void setValue(F1TradeMaster.ExecSign value){
        if(value != null){
            // setCallSetValue(true) is set before the selection change, which can raise an action
            // event through baseAction. A null value changes nothing.
            setCallSetValue(true);
            combo.setSelectedItem(value);
        }
    }

    @Override
    public F1TradeMaster.ExecSign getValue(){
        // Returns null when nothing is selected, as with an empty model.
        return (F1TradeMaster.ExecSign)combo.getSelectedItem();
    }

    @Override
    public JComponent getComponent(){
        return combo;
    }

    @Override
    public void actionPerformed(ActionEvent ae){
        fireChangeEvent();
    }

    @Override
    public void setEditable(boolean isEditable){
        this.isEditable = isEditable;
        combo.setEnabled( isEditable );
    }
}
