/*
 * Lets the user manage saved chart templates in a tree with a fixed group, a user group and a
 * trailing node for the manager's lastTemplate, plus buttons to set the default, rename, reorder
 * and delete. A selection change calls valueChanged, which turns the buttons on or off by group. A
 * button press goes through the menu manager's relay action to actionPerformed, which edits the
 * shared manager and then rebuilds the tree from it. The buttons made in initialize are laid out
 * in createCenterPanel. That method also records the button column width, which
 * createTextAreaPanel pads by, so it must run first.
 */
package jp.co.renrinia.forex1.chart.template;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;

/**
 * 保存テンプレート管理Dialog
 */
public class TemplateManagerDialog extends BasicChartTemplateDialog implements ActionListener {
    
    //ツリースケルトンノード
    private DefaultMutableTreeNode fixTreeNode;

    //ボタン
    private AbstractButton defaultSetBtn;
    private AbstractButton renameBtn;
    private AbstractButton moveUpBtn;
    private AbstractButton moveDownBtn;
    private AbstractButton removeBtn;
    /**
     * Preferred width of the button column, measured in createCenterPanel; it stays 0 until that
     * method has run.
     */
    private int buttonPanelW = 0;
    
    /**
     * コンストラクタ
     * @param toolKit F1RichToolKit
     */
    public TemplateManagerDialog(F1RichToolKit toolKit) {
        // The OK label is null; createButtons below ignores okAction and builds only the close
        // button, bound to the cancel action.
        super(toolKit, "テンプレート管理", "保存テンプレート一覧", null, "閉じる");
    }
    

    /**
     * Dialog初期化
     */
    protected void initialize() {
        
        //テンプレートツリー生成
        buildTemplate();

        //ボタン生成
        defaultSetBtn = createTemplateButton("Chart.Template.DefaultSet");
        renameBtn     = createTemplateButton("Chart.Template.Rename");
        moveUpBtn     = createTemplateButton("Chart.Template.MoveUp");
        moveDownBtn   = createTemplateButton("Chart.Template.MoveDown");
        removeBtn     = createTemplateButton("Chart.Template.Remove");
        maxButtonSize(new AbstractButton[]{defaultSetBtn, renameBtn, moveUpBtn, moveDownBtn, removeBtn});
        // Every button starts disabled because nothing is selected yet; valueChanged turns them on
        // once a suitable template node is picked.
        defaultSetBtn.setEnabled(false);
        renameBtn.setEnabled(false);
        moveUpBtn.setEnabled(false);
        moveDownBtn.setEnabled(false);
        removeBtn.setEnabled(false);

    }
    
    /**
     * テンプレート読み込み・ツリー生成
     */
    protected void buildTemplate() {
        
        //ツリーノードの全削除
        treePane.removeAll();
        
        //固定ツリーノード生成
        fixTreeNode = addTreeNode("固定テンプレート", Arrays.asList(manager.fixTemplates));

        //ユーザーツリー(Root)生成
        userTreeNode = addTreeNode("ユーザーテンプレート", manager.userTemplate.templates);

        //最後のテンプレートツリーノード生成
        treePane.addNode(null, manager.lastTemplate);
    }


    /**
     * Dialog終了ボタン生成
     * @param okAction 未使用
     * @param cancelAction 閉じるボタンのAction
     * @return ボタンリスト
     */
    protected  ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
        
        //Dialog終了ボタン
        ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
        AbstractButton btn = createButton();
        // Only one button is returned, wired to cancelAction, so the dialog closes through 閉じる and
        // has no OK button.
        btn.setAction(cancelAction);
        buttons.add(btn);
        return buttons;
    }

    
    /**
     * ボタンCreate
     * @param action Actionキー
     * @return AbstractButton
     */
    private AbstractButton createTemplateButton(String action) {
        
        //ボタン生成
        AbstractButton btn = toolKit.getCompoFactory().createButton(this, "DialogButton");
        
        //Action
        RelayAction relay = toolKit.getMenuManager().createAction(action);
        // Setting the relay as the button's action gives the button its label and enabled state.
        // The dialog then registers on the relay so clicks reach actionPerformed, which dispatches
        // on the command string, not on the key used here.
        btn.setAction(relay);
        
        //ActionListener
        relay.addActionListener(this);
        
        return btn;
    }


    /**
     * 中央用JComponent生成
     * @return JComponent
     */
    protected JComponent createCenterPanel() {

        //中央HBox生成
        Box centerBox = Box.createHorizontalBox();
        // Left alignment on the box, the button panel and the scroll pane keeps them flush when
        // stacked with the other vertical rows of the dialog.
        centerBox.setAlignmentX(Component.LEFT_ALIGNMENT);

        //ボタンパネル
        JComponent btnPanel = new JPanel(new BorderLayout());
        btnPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        btnPanel.setOpaque(false);
        
        //上ボタンパネル Vボックス生成
        JComponent upBtnBox = Box.createVerticalBox();
        // Default, rename, move up and move down stack at the top with 5 px gaps; remove is placed
        // alone in a separate box.
        upBtnBox.add(defaultSetBtn);
        upBtnBox.add(Box.createVerticalStrut(5));
        upBtnBox.add(renameBtn);
        upBtnBox.add(Box.createVerticalStrut(5));
        upBtnBox.add(moveUpBtn);
        upBtnBox.add(Box.createVerticalStrut(5));
        upBtnBox.add(moveDownBtn);
        
        //下ボタンパネル Vボックス生成
        JComponent downBtnBox = Box.createVerticalBox();
        downBtnBox.add(removeBtn);
        
        // NORTH and SOUTH pin the two groups to the top and bottom edges, so any extra height
        // becomes a gap above the remove button.
        btnPanel.add(upBtnBox ,BorderLayout.NORTH);
        btnPanel.add(downBtnBox ,BorderLayout.SOUTH);
        
        //ボタンパネルの幅取得
        buttonPanelW = btnPanel.getPreferredSize().width; 
        
        //テンプレートツリー スクロールペイン生成
        JScrollPane treeScrollPane = factory.createJScrollPane(null, treePane.getTree());
        // With the vertical bar always shown, the viewport width does not change when the list
        // grows past the fixed 200 px height.
        treeScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        treeScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        // maxWidth comes from the base class; only the height is fixed here.
        treeScrollPane.setPreferredSize(new java.awt.Dimension(maxWidth, 200));

        //中央Boxに配置
        centerBox.add(treeScrollPane);
        // This 7 px gap is the same 7 that createTextAreaPanel adds to the button width.
        centerBox.add(Box.createHorizontalStrut(7));
        centerBox.add(btnPanel);
        
        return centerBox;
    }
    
    
    /**
     * 選択テンプレート用ペイン生成
     * @return JComponent
     */
    protected JComponent createTextAreaPanel() {
        JComponent component = super.createTextAreaPanel();
        // Pads the text area row by the button column plus the gap, so the area lines up with the
        // tree. Example: a 90 px button panel gives a 97 px strut; if this ran before
        // createCenterPanel, buttonPanelW would still be 0 and the strut only 7 px.
        component.add(Box.createHorizontalStrut(buttonPanelW + 7));
        return component;
    }
    
    
    /**
     * ツリーイベントハンドラ 選択ノードの変更時にボタンの有効・無効を切り替える
     * @param e TreeSelectionEvent
     */
    public void valueChanged(TreeSelectionEvent e) {
        // The base handler runs first, then the buttons are updated for the new selection.
        super.valueChanged(e);
        
        // True only for a TemplateData node that is a direct child of the user group.
        boolean enabled = isUserTemplate();
        
        //ボタン有効・無効
        defaultSetBtn.setEnabled(isFixTemplate() || enabled);
        // Unlike set-default, which also accepts fixed templates, these four edit the user list
        // only. They stay off for fixed templates, group nodes, the lastTemplate node and an empty
        // selection.
        renameBtn.setEnabled(enabled);
        moveUpBtn.setEnabled(enabled);
        moveDownBtn.setEnabled(enabled);
        removeBtn.setEnabled(enabled);
    }


    /**
     * ActionListener
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        
        //ActionCommand
        String ac = e.getActionCommand();
        
        //変更対象のtemplateData取得
        TemplateData templateData = treePane.getSelectedTemplateData();
        
        // Set-default is handled before the user-group check below, so it works for fixed
        // templates too. The tree is then rebuilt so the "(デフォルト)" suffix shows on the new
        // default.
        if(ac.equals("TemplateDefaultSet")) {
            
            //デフォルトテンプレート変更
            manager.setDefaultTemplate(templateData.getID());
            
            //ツリー再構築
            buildTemplate();
        }
        
        //ユーザーテンプレート
        if(!isUserTemplate()) return;
        
        // Every branch from here on edits the user list, so it is reached only while a user
        // template is selected.
        if(ac.equals("TemplateRename")) {
            //リネームDialog
            RenameDialog renameDialog = new RenameDialog(factory);
            // The field starts filled with the selected template's current display text.
            renameDialog.setNameField(templateData.getText());
            renameDialog.showDialog(getParentFrame());

            // After the dialog closes, the selection is read again and the manager renames the
            // template by ID. The tree is then rebuilt from the manager instead of editing the
            // node in place.
            if(renameDialog.isOK()) {
                
                //改めて変更テンプレート取得
                templateData = treePane.getSelectedTemplateData();
                
                //リネーム
                manager.userTemplate.renameTemplate(templateData.getID(), renameDialog.getRenameText());
                
                //ツリー再構築
                buildTemplate();

            }

        }else if(ac.equals("TemplateMoveUp") || ac.equals("TemplateMoveDown")) {
            
            // Direction passed to moveNode: 1 moves the node one place down, -1 one place up.
            int index = 1;
            if(ac.equals("TemplateMoveUp")) index = -1; //順序変更

            // moveNode returns false at either end of the group or without a template selected,
            // and then nothing is saved. On success the IDs are read from the user group in their
            // new tree order and given to changeOrder, so the manager's order matches the tree.
            if(treePane.moveNode(index)) {
                
                //変更後の順序を保存
                ArrayList<String> strList = new ArrayList<String>();
                ArrayList<TemplateData> templates = getUserTreeNodeTemplate();
                for(TemplateData template : templates) {
                    strList.add(template.getID());
                }
                
                //順序変更
                manager.userTemplate.changeOrder(strList);
            }

        }else if(ac.equals("TemplateRemove")) {
            //テンプレート削除

            //削除確認
            YesNoDialog yesnoDlg =
                createYesNoDialog("テンプレート削除", "本当に削除してよろしいですか？", "削除", "キャンセル");
            // Nothing is removed unless the user confirms with 削除.
            yesnoDlg.showDialog(getParentFrame());
            // On confirm, the selection is read again and the template is removed from the manager
            // by ID and its node from the tree. The whole tree is then rebuilt from the manager.
            if(yesnoDlg.isOK()) {

                //改めて変更テンプレート取得
                templateData = treePane.getSelectedTemplateData();
                
                //テンプレート削除
                manager.userTemplate.removeTemplate(templateData.getID());
                
                //ツリーノード削除
                treePane.removeNode();
                
                //ツリー再構築
                buildTemplate();
            }
        
        }
        
    }
    
    
    /**
     * ユーザーテンプレートノードが選択されているかチェック
     * @return boolean ユーザーノードがノードツリーの子ノードだった場合 true
     */
    protected boolean isUserTemplate() {
        
        //選択ノード
        DefaultMutableTreeNode selectedNode = treePane.getSelectNode();
        // isNodeChild accepts direct children only, so group nodes and the root-level lastTemplate
        // node never count; isTempldate also requires the node to hold TemplateData.
        return (
                    (selectedNode != null) && userTreeNode.isNodeChild(selectedNode) &&
                    treePane.isTempldate()
                );
    }
    
    
    /**
     * 固定テンプレートノードが選択されているかチェック
     * @return boolean 固定テンプレートノードツリーの子ノードだった場合 true
     */
    protected boolean isFixTemplate() {
        
        //選択ノード
        DefaultMutableTreeNode selectedNode = treePane.getSelectNode();
        // Same test as isUserTemplate, against the fixed group node that buildTemplate assigns.
        return (
                    (selectedNode != null) && fixTreeNode.isNodeChild(selectedNode) &&
                    treePane.isTempldate()
                );
    }


    // ****************************************************************************************
    //
    // RenameDialog
    //
    // ****************************************************************************************
    /** 
     * 表記名変更Dialog 
     * 
     */
    private class RenameDialog extends F1AbstractChooser {
        
        /** 作成済Component */
        private JComponent mainPanel;
        private JTextField renameField;
        /**
         * User templates captured when the dialog is built; a new name is checked against this
         * list for duplicates.
         */
        private ArrayList<TemplateData> existingTemplates; 
        
        
        /**
         * コンストラクタ
         * @param factory BasicCompoFactory
         */
        private RenameDialog(BasicCompoFactory factory) {
            super(factory);
            
            // initialize reads the user templates from the outer dialog here, so the duplicate
            // check sees the tree as it was when the dialog opened.
            initialize();
        }
        
        
        /**
         * 初期化
         */
        private void initialize() {
            
            //ユーザーテンプレート　全データ
            existingTemplates = getUserTreeNodeTemplate();
            
            //mainPanel VBox生成
            mainPanel = Box.createVerticalBox();
            
            //ChartSetting名入力用TextField生成
            renameField = createTemplateNameField();
            renameField.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            
            //Panel組み立て
            mainPanel.add(Box.createVerticalStrut(5));
            mainPanel.add(createTemplateJLabelPanel("変更後の名前"));
            mainPanel.add(Box.createVerticalStrut(7));
            mainPanel.add(renameField);
            mainPanel.add(Box.createVerticalStrut(5));
        }
        

        /**
         * 表記名セット
         * @param name 表記名
         */
        protected void setNameField(String name) {
            renameField.setText(name);
        }

        
        /**
         * パネル作成
         * @return パネル
         */
        protected JComponent createDialogPanel() {
            return mainPanel;
        }
        

        /**
         * Action作成 ボタン名を設定する
         * @param type "OK" または "CANCEL"
         * @return RelayAction Action
         */
        protected RelayAction createAction(String type) {
            // Only the label depends on type; any type other than "OK" or "CANCEL" gives an action
            // with no name.
            RelayAction action = new RelayAction();

            //name変更
            if(type.equals("OK")) {
                action.putValue(Action.NAME, "変更");
            }
            if(type.equals("CANCEL")) {
                action.putValue(Action.NAME, "キャンセル");
            }

            return action;
        }
        

        /**
         * 処理なし
         */
        protected void dialogOKClosed() {
        }

        
        /**
         * タイトル
         * @return 「テンプレートの名前変更」
         */
        protected String getTitle() {
            return "テンプレートの名前変更";
        }

        
        /**
         * 変更後のテンプレート名取得
         * @return String
         */
        protected String getRenameText() {
            return renameField.getText();
        }


        /**
         * ボタンクリック 内容変更ボタンでチェック後 処理実行か処理中断となる。
         * @param btn 変更ボタン or キャンセルボタン
         * @param type 変更ボタン or キャンセルボタン
         */
        protected void clickedButton(AbstractButton btn ,String type) {

            // OK keeps the dialog open and shows an error when the name is rejected; only a valid
            // name closes it with a true result. Any other button closes it with false.
            if(type.equals("OK")) {
                
                //エラーメッセージ
                String errMessage = null;
                    
                //ユーザーテンプレート名チェック
                try {
                    // Both exception types are handled alike: the message becomes the error
                    // dialog's text.
                    validationTemplateName(getRenameText(), existingTemplates);
                }catch(IllegalTemplateNameException e) {
                    errMessage = e.getMessage();
                }catch(SameTemplateNameException e) {
                    errMessage = e.getMessage();
                }
                
                //エラーメッセージあり
                if(errMessage != null) {
                    // Shown through the outer dialog; the rename dialog stays open so the user can
                    // try another name.
                    TemplateManagerDialog.this.showMessageDialog("入力エラー", errMessage, "OK");
                }else {
                    
                    //Dialog 終了 成功
                    closeDialog(true);
                }

            }else {
                
                //Dialog 終了 失敗
                closeDialog(false);
            }
            
        }
    
    }

}
