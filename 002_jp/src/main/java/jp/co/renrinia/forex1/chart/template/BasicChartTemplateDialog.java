/*
 * Builds the shared body of the chart template dialogs: a tree of template groups above a
 * read-only summary area, with OK and Cancel buttons sized alike. The constructor takes the
 * component factory and chart setting manager from the tool kit, builds the tree pane and summary
 * area, and registers itself for tree selection. Only then does it call the subclass's initialize,
 * which fills the tree. Selecting a node rebuilds the summary from the chosen template's chart
 * settings and enabled technicals. Subclasses also get helpers for message and yes/no dialogs, a
 * name field, and name checks against a list of saved templates.
 */
package jp.co.renrinia.forex1.chart.template;

import static java.awt.Component.LEFT_ALIGNMENT;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.chart.ChartInfo;
import jp.co.renrinia.forex1.chart.ChartSettingManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.swing.TabEditTextField;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;

/**
 * <p>基本的なテンプレート選択ダイアログ。</p>
 *
 */
abstract class BasicChartTemplateDialog extends F1AbstractChooser
			implements TreeSelectionListener {

	/**
	 * Kept for the currency master; the factory is taken from it once and reused for the widgets
	 * and sub-dialogs built here.
	 */
	protected final F1RichToolKit toolKit;
	protected final BasicCompoFactory factory;

	/** ダイアログタイトル */
	protected String title;
	/** 名前指定領域Lavel名 */
	protected String bdTitle;

	/** OKﾎﾞﾀﾝ文字列 */
	protected String okBtnStr = "OK";
	/** キャンセルﾎﾞﾀﾝ文字列 */
	protected String cancelBtnStr = "CANCEL";

	/** 本体ツリーコンポーネント */
	protected TemplateTreePane treePane;

	/** 固定テンプレートツリーラベル */
	protected final String FIXSTR = "固定テンプレート";
	/** ユーザーテンプレートツリーラベル */
	protected final String USERSTR = "ユーザーテンプレート";
	
	/** ユーザーテンプレートツリールートノード */
	protected DefaultMutableTreeNode userTreeNode;

	/** GUI全体の幅 NODE::ツリーの幅 */
	protected int maxWidth = 393;

	/** 概略表示用領域 */
	protected JTextArea textArea;
	
	/**
	 * Source of the fixed, user and last templates that the subclasses load in initialize.
	 */
	protected ChartSettingManager manager;
	
	
	public BasicChartTemplateDialog(F1RichToolKit toolKit, String title, String bdTitle,String okBtnStr, String cancelBtnStr){
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.factory = toolKit.getCompoFactory();
		this.manager = toolKit.getChartSettingManager();
		this.title = title;
		this.bdTitle = bdTitle;
		this.okBtnStr = okBtnStr;
		this.cancelBtnStr = cancelBtnStr;
		treePane = new TemplateTreePane (manager, factory);
		// The dialog listens to its own tree; subclasses override valueChanged and call super so
		// the summary keeps updating.
		treePane.getTree().addTreeSelectionListener(this);
		textArea = createTemplateTextArea ();
		
		// Called last so the tree pane and summary area already exist. It runs before any subclass
		// field initializer or constructor body, so a subclass field assigned in initialize must
		// not also carry an initializer, or that initializer would overwrite it afterwards.
		initialize();
	}

	protected abstract void initialize();
	
	/**
	 * 直下に本体ノードを持つツリーノードを追加する。
	 * @param title テンプレートグループ名
	 * @param data 本体
	 */
	protected DefaultMutableTreeNode addTreeNode(String title, Collection<TemplateData> data){

		//ソート準備
		ArrayList<TemplateData> sorted = new ArrayList<TemplateData> (data);
		// Sorts a copy, so the caller's collection keeps its order, ascending by sort ID; e.g. IDs
		// 3, 1, 2 come out as 1, 2, 3.
		Collections.sort(sorted,
				new Comparator<TemplateData> (){
					public int compare(TemplateData o1, TemplateData o2) {
						// Templates with equal sort IDs keep their original order, and all of
						// them reach the tree.
						return Integer.compare(o1.getSortID(), o2.getSortID());
					}
			});
		// Null elements or a null collection throw before any node is added.

		//大本
		DefaultMutableTreeNode node = treePane.addNode(null, title);

		//直下
		for(TemplateData td : sorted){
			// Each template becomes a direct child of the group node, in sorted order.
			treePane.addNode(node, td);
		}

		// Returned so a caller can keep the group node, as SaveTemplateDialog does with
		// userTreeNode.
		return node;
	}
	
	@Override
	protected void dialogOKClosed() {}

	@Override
	protected String getTitle() { return title; }
	
	//
	// !!! リスナ郡 !!!
	//
	/**
	 * ツリーノードを選択した時<br>
	 * テキスト表示エリアの変更
	 */
	public void valueChanged(TreeSelectionEvent e) {

		// Stays null unless the selected node holds a template, so selecting a group label leaves
		// the summary empty.
		String gairyaku = null;
		if(treePane.isTempldate()){
			gairyaku = createGairyakuText(treePane.getSelectedTemplateData());
		}

		// Forces 12-point size on every selection, derived from the current font so its family and
		// style are kept.
		textArea.setFont(textArea.getFont().deriveFont(12f));
		textArea.setText(gairyaku);
	}
	/**
	 * 概略文字列を作成する。
	 * @return 選択中の概略文字列
	 */
	private String createGairyakuText(TemplateData td){
		StringBuffer sb = new StringBuffer();
		// Any null met while building, such as a missing chart info, currency pair or technical
		// list, is caught below and yields an empty string rather than partial text.
		try{
			//チャート条件
			ChartInfo ci = td.getChartInfo();

			// Text reads as pair name, ashiType, chartType, then count followed by 本, then each
			// enabled technical's text, all joined by a comma and a space.
			sb.append(toolKit.getCurrencyMaster().getCurrencyPair(ci.cpCode).getName());
			sb.append(", ");
			sb.append(ci.ashiType.toString());
			sb.append(", ");
			sb.append(ci.chartType.toString());
			sb.append(", ");
			sb.append(ci.count);   sb.append("本");

			//テクニカル条件
			TechnicalConfig.Top[] tops = td.getTechConfigs();
			for(TechnicalConfig.Top top : tops){
				for(TechnicalConfig tc : top.getChildTechnicals()){
					// Only enabled children are listed; disabled ones and the Top entries
					// themselves add nothing.
					if(tc.isEnable()){
						sb.append(", ");
						sb.append(tc.getText());
					}
				}
			}
		}catch(NullPointerException ne){
			// Throws away whatever was appended before the null was met.
			sb = new StringBuffer();
		}
		return sb.toString();
	}
	
	//
	// !!! GUI Creator群 !!!
	//
	/**
	 * ＯＫ/キャンセルボタン
	 * @return List<AbstractButton> {OKボタン,キャンセルボタン}
	 */
	@Override
	protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction){
		ArrayList<AbstractButton> btns = new ArrayList<AbstractButton>();

		//OK
		AbstractButton okbtn = factory.createButton(this,"DialogButton");
		okbtn.setAction(okAction);
		btns.add(okbtn);

		// OK becomes the default button only when the factory returned a JButton.
		if(okbtn instanceof JButton){
			setDefaultButton((JButton)okbtn);
		}

		//CANCEL
		AbstractButton cancelbtn = factory.createButton(this,"DialogButton");
		cancelbtn.setAction(cancelAction);
		btns.add(cancelbtn);

		//サイズ調整
		maxButtonSize(btns.toArray(new AbstractButton[0]));

		return btns;
	}
	@Override
	protected RelayAction createAction(String type) {

		RelayAction action = new RelayAction();
		// Any other type yields an action with no name set.
		if(type.equals("OK")){   action.putValue("Name", okBtnStr);}
		if(type.equals("CANCEL")){   action.putValue("Name", cancelBtnStr);}

		return action;
	}
    /**
     * 最大ボタンサイズにそって設定する
     * @param btns
     */
    protected void maxButtonSize(AbstractButton[] btns){

    	//Chooserボタンの大きさを基準にする
		AbstractButton tmp = factory.createButton(this, "Chooser");
	    // A Chooser-style button fixes the common height and the smallest width. E.g. Chooser 80
	    // wide and buttons 70 and 95 wide give a width of 95, so both buttons become 105 wide at
	    // the Chooser height.
	    int height = tmp.getPreferredSize().height;
		int width = tmp.getPreferredSize().width;

		for(AbstractButton btn : btns){
		    width = Math.max(width, btn.getPreferredSize().width);
		}

		//少しだけ横を伸ばす
		Dimension maxSize = new Dimension(width + 10, height);
		for(AbstractButton btn : btns){
			//サイズ変更
			btn.setPreferredSize(maxSize);
			// Setting the maximum as well keeps box layouts from stretching the buttons past the
			// shared size.
			btn.setMaximumSize(maxSize);
		}
    }
	/**
	 * Treeコンポーネントからなる選択コンポーネントを作成する。
	 * @return Tree<br>
	 */
	protected JComponent createCenterPanel(){

		JScrollPane scrollPane = factory.createJScrollPane(null, treePane.getTree());
		// With the vertical bar always shown, the viewport width stays the same whether or not the
		// tree overflows.
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setAlignmentX(LEFT_ALIGNMENT);
		scrollPane.setPreferredSize(new Dimension(maxWidth ,  200));

		return scrollPane;
	}
	/**
	 * 選択項目の詳細説明を表示するテキストエディットエリアを作成する。
	 */
	protected JComponent createTextAreaPanel(){
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		// Adds the one shared textArea instance, so this panel must be built only once per dialog;
		// a second add would move the area away from the first box.
		box.add(textArea);
		return box;
	}
    /**
     * メイン最上位GUIパネル
     */
    protected JComponent createMainPanel(){

    	// Stacks the label, the tree and the summary with 5-pixel gaps; SaveTemplateDialog reuses
    	// this and adds the name field below it.
    	Box box = Box.createVerticalBox();
    	box.setAlignmentX(LEFT_ALIGNMENT);

    	//上部
    	box.add(createTemplateJLabelPanel(bdTitle));
		box.add(Box.createVerticalStrut(5));
    	//ツリー部
    	box.add(createCenterPanel());
		//間隔
		box.add(Box.createVerticalStrut(5));
    	//テキストAreaエリア
    	box.add(createTextAreaPanel());

    	return box;
    }
	@Override
	protected JComponent createDialogPanel() {

		Box panel = Box.createVerticalBox();
		panel.setAlignmentX(LEFT_ALIGNMENT);
		panel.add(createMainPanel());

		return panel;
	}
	
	//
	// !!!各種アクセス用メソッド達!!!
	//
	/**
	 * ユーザーテンプレートデータを取得する。
	 * @return 配列
	 */
	public ArrayList<TemplateData> getUserTreeNodeTemplate(){
		
		ArrayList<TemplateData> ans = new ArrayList<TemplateData>();
		
		// Returns an empty list when userTreeNode was never assigned, as in ChartTemplateDialog.
		// Otherwise each direct child's user object is cast to TemplateData, so that group must
		// hold only template nodes.
		if(userTreeNode != null){
			for(int i = 0; i < userTreeNode.getChildCount(); i++){
				ans.add( (TemplateData)((DefaultMutableTreeNode)userTreeNode.getChildAt(i)).getUserObject());
			}
		}
		return ans;
	}
	//
	// !!! 便利メソッド郡 !!!
	//
	/**
	 * OKだけのダイアログの表示。
	 * @param title
	 * @param text
	 */
	protected void showMessageDialog(String title, String text, final String okBtnStr){

		// Overrides createAction so the single button shows the caller's label.
		MessageDialog msgDialog = new MessageDialog(factory, text, title){
			@Override
			protected RelayAction createAction(String type) {
				RelayAction action = new RelayAction();
				if(type.equals("OK")){   action.putValue("Name", okBtnStr);}
				return action;
			}
		};
		msgDialog.showDialog(getParentFrame());
	}
	protected YesNoDialog createYesNoDialog(String title, String text, final String okBtnStr, final String cancelBtnStr){
		YesNoDialog yesNoDialog = new YesNoDialog(factory, text, title){

			@Override
			protected RelayAction createAction(String type){
				RelayAction action = new RelayAction();
				if(type.equals("OK")){
					action.putValue("Name", okBtnStr);
				}
				if(type.equals("CANCEL")){
					action.putValue("Name", cancelBtnStr);
				}
				return action;
			}
		};

		// Returned without being shown, so the caller shows it and then reads isOK.
		return yesNoDialog;
	}

	protected JTextArea createTemplateTextArea(){
		JTextArea textArea = new JTextArea();
		textArea.setBackground(factory.getColor("textFieldBG"));
		textArea.setForeground(factory.getColor("labelFG"));
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setFocusable(false);
		// Uses the standard label font so the summary matches the labels around it.
		textArea.setFont(new JLabel("").getFont());
		textArea.setRows(3);
		textArea.setAlignmentX(JTextArea.LEFT_ALIGNMENT);
		// Width is pinned to maxWidth; the height follows the three rows set above.
		textArea.setPreferredSize(new Dimension(maxWidth,textArea.getPreferredSize().height
				));
		textArea. setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(factory.getColor("borderColor")),
				BorderFactory.createEmptyBorder(0, 2, 0, 0)
		));
		return textArea;
	}
	protected JTextField createTemplateNameField(){
		JTextField editField = new TabEditTextField(35, 32){

			private static final long serialVersionUID = -468165041059145387L;

			@Override
			public Dimension getPreferredSize() {

				// Only the height is replaced; the width from TabEditTextField's own sizing is
				// kept.
				Dimension dim = super.getPreferredSize();
				//ここだけ変更   // HIGHT=1+1+1+16=19
				dim.height = (1 + 1 + 1) + 16;
				return dim;
			}
		};

		//ペイント設定
		editField.setBackground(factory.getColor("textFieldBG"));
		editField.setForeground(factory.getColor("textFieldFG"));
		editField.setCaretColor(factory.getColor("textFieldFG"));
		editField.setSelectionColor(factory.getColor("textFieldBGSelect"));
		editField.setSelectedTextColor(factory.getColor("textFieldFGSelect"));

		//枠設定
		editField.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(factory.getColor("borderColor")),
				BorderFactory.createEmptyBorder(1, 2, 1, 2)
		));
		return editField;
	}
	protected JComponent createTemplateJLabelPanel(final String text){

		Box box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);

		//タイトル表示
		box.add(Box.createHorizontalStrut(3));
		box.add(factory.createJLabel(text));

		return box;
	}
	
    /**
     * Carries the ID of the saved template with the clashing name so the caller can overwrite it.
     */
    static class SameTemplateNameException extends Exception{
    	/** 同じ名前のテンプレートID */
    	public final String sameID;
    	
    	/** 上書きするIDを渡す */
    	public SameTemplateNameException(String text, String sameID){
    		super(text);
    		this.sameID = sameID;
    	}
    }
    static class IllegalTemplateNameException extends Exception{
    	IllegalTemplateNameException(String text){
    		super(text);
    	}
    }
    /**
     * 適切な名前かどうかを検証する。<br>
     * @param templateName
     * @throws IllegalTemplateNameException 空文字・全角半角スペースのみ
     * @throws SameTemplateNameException 同じ名前の保存テンプレートが存在する場合
     */
    protected static void validationTemplateName(String templateName, ArrayList<TemplateData> targetTemplate) throws IllegalTemplateNameException, SameTemplateNameException{
    	// Null and empty names fail first; e.g. "" throws the enter-a-name message.
    	if(templateName == null || templateName.length() == 0){
    		throw new IllegalTemplateNameException("保存名を入力してください。");
    	}
    	// Matches only names made wholly of half- or full-width spaces; a name such as " a" with a
    	// leading space passes.
    	if(templateName.matches("^[ 　]+$")){
    		throw new IllegalTemplateNameException("半角/全角スペースのみの名前は使用できません。");
    	}
    	//同じ名前がないか検索
    	for(TemplateData tInfo : targetTemplate){

    		// Exact, case-sensitive comparison with each template's text; the first match ends the
    		// search, so its ID is the one reported.
    		if(templateName.equals(tInfo.getText())){//既存
    			throw new SameTemplateNameException("同じ名前のテンプレートが存在します。",  tInfo.getID());
    		}
    	}
    }
}
