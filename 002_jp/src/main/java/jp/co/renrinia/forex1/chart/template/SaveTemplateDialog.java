/*
 * Dialog for saving the current chart as a user template: it lists the saved user templates,
 * offers a name field, and checks the name on OK before closing. A blank or space-only name is
 * refused with a message. A name matching a saved template asks to overwrite and, if accepted,
 * records that template's ID. A new name is refused once the saved count reaches the limit.
 * Selecting a saved template copies its name into the field; callers then read getSaveName and
 * getOverwriteID.
 */
package jp.co.renrinia.forex1.chart.template;

import static java.awt.Component.LEFT_ALIGNMENT;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;

/**
 * テンプレートの保存ダイアログ<br>
 * 
 */
public class SaveTemplateDialog extends BasicChartTemplateDialog{

	/** 保存できるテンプレートの最大数 */
	protected final int maxTemplate = 15;

	/** 保存名 */
	protected JTextField saveNameField;

	/** 上書きするテンプレートＩＤ */
	protected String overwriteID;
	
	/** ユーザーテンプレートデータ */
	private ArrayList<TemplateData> userUpdateDatas;
	

	public SaveTemplateDialog(F1RichToolKit toolKit) {
		super(toolKit, "テンプレートとして保存", "保存テンプレート一覧", "保存", "キャンセル");
	}
	
	@Override
	protected void initialize() {
		
		//ツリーノードを追加
		userTreeNode = addTreeNode(USERSTR, manager.userTemplate.templates);
		//保存データの取得
		userUpdateDatas = getUserTreeNodeTemplate();
	}
	
    private JComponent getSaveNamePanel(){

    	// The field exists only once the dialog panel is built, so getSaveName and the selection
    	// handler depend on createDialogPanel having run.
    	saveNameField = createTemplateNameField();
    	saveNameField.setFont(saveNameField.getFont().deriveFont(12f));

    	JComponent save = createTemplateJLabelPanel("保存名");
		save.add(Box.createHorizontalStrut(7));
		save.add(saveNameField);
		
		return save;
    }
    
	/**
	 * テンプレート一覧兼Nameコンポーネントを作成する。<br>
	 */
	@Override
	protected JComponent createDialogPanel(){
		Box box = Box.createVerticalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);

		//テンプレートリスト部
    	box.add(createMainPanel());

		//間隔
		box.add(Box.createVerticalStrut(5));

    	//保存名称
    	box.add(getSaveNamePanel());
		
		return box;
	}
	/**
	 * ボタン押下時に保存チェックを行う。
	 */
	@Override
	protected void clickedButton(AbstractButton btn, String command){
		
		//保存処理
		if(command.endsWith("OK")){

			//保存上限数の確認は上書き確認の後に行う
			
			try {

				//入力名制限チェック
				validationTemplateName(saveNameField.getText(), userUpdateDatas);

			} catch(IllegalTemplateNameException ie){//不適切な名前
		        
			   	showMessageDialog("入力エラー",
			   			ie.getMessage(),
			   			"OK");
			   	//元に戻る
			   	return;
			   	
			} catch(SameTemplateNameException se) {//同じ名前が存在

				//上書き確認
	        	YesNoDialog noDialog =  createYesNoDialog(
	        			"",
	        			se.getMessage() + "\n上書きしてよろしいですか？",
	        			"上書き", "キャンセル");
	        	noDialog.showDialog(getParentFrame());
	        	if(!noDialog.isOK()){
	        		return;
	        	}
	        	// Set only after the user confirms; declining returns above and leaves the dialog
	        	// open.
	        	overwriteID = se.sameID;
			}
			//保存上限数の確認（上書きの場合は数が増えない）
			if(overwriteID == null && maxTemplate <= userUpdateDatas.size()){
				showMessageDialog("",
						"これ以上、テンプレートを保存できません。\n" +
						"最大は" + maxTemplate + "個となっています。",
						"閉じる");
				return;
			}
			//閉じる
			closeDialog(true);
		}else{
			//閉じる
			closeDialog(false);
		}
	}
	
	
	//
	// !!!各種アクセス用メソッド達!!!
	//
	/**
	 * 保存名を取得する。
	 */
	public String getSaveName(){
		return saveNameField.getText(); 
	}
	/**
	 * 上書きしたテンプレートＩＤを返す。
	 * @return 上書きしない場合はnull
	 */
	public String getOverwriteID(){
		return overwriteID;
	}
	
	
	//
	// !!! リスナ郡 !!!
	//
	/**
	 * ツリーノードを選択した時<br>
	 * テンプレートが選択されたとき保存名を自動入力。
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		
		super.valueChanged(e);
		
		//保存名欄にコピー
		if(treePane.isTempldate()){
			// The template's text replaces whatever name was typed.
			String tmpName = treePane.getSelectedTemplateData().getText();
			saveNameField.setText(tmpName);
		}
	}
}
