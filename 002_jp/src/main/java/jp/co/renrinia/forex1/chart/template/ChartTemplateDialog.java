/*
 * Template picker that lists the fixed templates, the user templates and the last-used template,
 * with OK enabled only while a template node is selected. Double-clicking a template closes the
 * dialog as if OK were pressed. Afterwards, getSelectTemplateID reports the chosen template's ID.
 */
package jp.co.renrinia.forex1.chart.template;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.event.TreeSelectionEvent;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * <p>チャートテンプレートダイアログ。
 * テンプレートをダブルクリックしたときダイアログを閉じる。<br>
 * OK/キャンセルの文字列を指定することができる。</p>
 *
 */
public class ChartTemplateDialog extends BasicChartTemplateDialog {

	public ChartTemplateDialog(F1RichToolKit toolKit,String title, String okBtnStr, String cancelBtnStr){
		super(toolKit, title, "元にするテンプレート", okBtnStr, cancelBtnStr);
	}
	
	@Override
	protected void initialize() {
		
		addTreeNode(FIXSTR, Arrays.asList(manager.fixTemplates));
		addTreeNode(USERSTR, manager.userTemplate.templates);
		// The last template goes in at top level, beside the two groups rather than inside one.
		treePane.addNode(null,manager.lastTemplate);
		
		//ボタン使用可/不可
    	setOKEnable(false);
    	
    	//ダイアログを閉じる
    	treePane.getTree().addMouseListener(new MouseAdapter(){
    		public void mouseClicked(MouseEvent e){
    			int clickCount = e.getClickCount();

    			// Double clicks on group labels are ignored.
    			if(treePane.isTempldate() && clickCount == 2){
    				closeDialog(true);
    			}

    		}
    	});
	}
	
	//
	// !!! リスナ郡 !!!
	//
	/**
	 * ツリーノードを選択した時<br>
	 * テンプレートが選択されたときＯＫボタンを使用可にする。
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		
		super.valueChanged(e);
		
		//ＯＫボタン使用可/不可
		setOKEnable(treePane.isTempldate());
	}
	//
	// !!!各種アクセス用メソッド達!!!
	//
	/**
	 * 選択したテンプレートＩＤを返す。
	 * @return 未選択の場合はnull
	 */
	public String getSelectTemplateID(){
		TemplateData td = treePane.getSelectedTemplateData();
		if(td != null){
			return td.getID();
		}
		return null;
	}
}
