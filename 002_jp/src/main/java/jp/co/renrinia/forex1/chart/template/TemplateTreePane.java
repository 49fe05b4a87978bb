/*
 * Wraps a JTree over a DefaultTreeModel with a hidden root, single selection and the template cell
 * renderer, and offers the dialogs operations on the selected node. Structural changes go through
 * treeModel so the tree refreshes itself. removeAll swaps in a fresh root, which detaches any node
 * references callers kept from before.
 */
package jp.co.renrinia.forex1.chart.template;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.chart.ChartSettingManager;

/**
 * テンプレートツリーペイン
 */
public class TemplateTreePane {

    private static final long serialVersionUID = 8584106343251123532L;
    
    
    /** 共通部品作成・制御クラス */
    private BasicCompoFactory factory;

    /** ツリー */
    private JTree tree;

    /** ツリーモデル */
    private DefaultTreeModel treeModel;
    
    /** ツリーノード */
    private DefaultMutableTreeNode rootNode;
    
    /** 設定値管理クラス */
    final ChartSettingManager manager;


    /**
     * コンストラクタ
     * @param manager ChartSettingManager
     * @param factory BasicCompoFactory
     */
    public TemplateTreePane(ChartSettingManager manager, BasicCompoFactory factory){
        this.manager = manager;
        this.factory = factory;

        initialize();
    }
    

    /**
     * 初期化
     */
    protected void initialize() {

        //ルートツリーノード作成
        rootNode = new DefaultMutableTreeNode();
        treeModel = new DefaultTreeModel(rootNode);
        tree = new JTree(treeModel);
        // Single selection matters: every helper below reads only the one selection path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setForeground(factory.getColor("textFieldFG"));
        tree.setBackground(factory.getColor("textFieldBG"));
        tree.setCellRenderer(new TemplateTreeCellRenderer(manager, factory));

        // The root is hidden, so nodes added under it appear as top-level rows; root handles keep
        // those rows expandable.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }
    

    /**
     * ノード追加 TreeModel変更
     * @param selNode 選択しているTreeノード(親ノードとしてセットする)
     * @param value ノードValue
     * @return 追加ノードまたはnull
     */
    public DefaultMutableTreeNode addNode(DefaultMutableTreeNode selNode, Object value) {
        
        // A null value adds nothing and returns null; a null parent means the hidden root. The new
        // node is appended as the last child through the model and scrolled into view. The tree
        // font is set to 12 pt on every call.
        if(value == null) return null;

        //有効なノードが選択されていない場合はRootに追加
        if(selNode == null) selNode = rootNode;
        
        //新規ノード作成
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(value);
        
        //TreeNodeに設定
        treeModel.insertNodeInto(newNode, selNode, selNode.getChildCount());
        
        //表示スクロール対象とする
        tree.scrollPathToVisible(new TreePath(newNode.getPath()));
        
        //フォントサイズ変更
        tree.setFont(tree.getFont().deriveFont(12.0f));
        
        return newNode;
    }
    

    /**
     * 選択ノード 削除
     */
    public void removeNode() {
        
        //選択ノードのパス取得
        TreePath path = tree.getSelectionPath();
        // No selection means nothing to remove.
        if(path == null) return;
        
        //選択ノード取得
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)path.getLastPathComponent();
        // A node with no parent, or one directly under the hidden root such as a group node, is
        // refused; only nodes inside a group can be removed.
        MutableTreeNode parentNode = (MutableTreeNode)(currentNode.getParent());

        //ルートは削除不可
        if(parentNode == null || parentNode == rootNode) return;

        //ノード削除
        treeModel.removeNodeFromParent(currentNode);
    }
    

    /**
     * 選択ノード移動
     * @param direction 移動方向 1が下 -1が上
     * @return boolean 移動されたノードの場合 true
     */
    public boolean moveNode(int direction) {
        
        //選択ノードのパス取得
        TreePath path = tree.getSelectionPath();
        // No selection means nothing to move.
        if(path == null) return false;
        
        //選択ノード取得
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)path.getLastPathComponent();

        //親ノード取得
        MutableTreeNode parentNode = (MutableTreeNode)(currentNode.getParent());

        // Only template nodes move; other nodes are refused before any index is computed.
        if(!(currentNode.getUserObject() instanceof TemplateData)) {
            //テンプレート以外は終了
            return false;
        }

        //選択ノードindex取得
        int currentIndex = parentNode.getIndex(currentNode);

        //移動ノード位置の算出
        currentIndex = currentIndex + direction;
        
        //移動限界チェック
        if((parentNode.getChildCount() - 1) < currentIndex) return false;   //下限
        // With the check above, this keeps the target inside 0..childCount-1. Example: with three
        // children, index 2 moving down targets 3 and fails, and index 0 moving up targets -1 and
        // fails. Index 0 moving down is removed and reinserted at 1, swapping with its neighbor.
        if(0 > currentIndex) return false;                                  //上限

        //ノード移動
        treeModel.removeNodeFromParent(currentNode);
        // The same node object is reinserted under the same parent, so the old path still leads to
        // it. It is selected again because removing it from the model drops the selection.
        treeModel.insertNodeInto(currentNode, parentNode, currentIndex);
        tree.setSelectionPath(path);
        
        return true;
    }
    
    
    /**
     * 選択ノードが値を保つノードか判定
     * @return boolean TemplateDataを値として保つノードの場合 true
     */
    public boolean isTempldate() {
        
        //選択ノード
        DefaultMutableTreeNode temp = getSelectNode();

        if(temp != null) {
            // True only for a selected node whose user object is TemplateData.
            return (temp.getUserObject() instanceof TemplateData);
        }
        
        return false;
    }
    
    
    /**
     * 選択ノード取得
     * @return DefaultMutableTreeNode 選択ノード
     */
    public DefaultMutableTreeNode getSelectNode() {
        
        //一時ノード
        DefaultMutableTreeNode temp = null;
        
        //選択ノードのパス取得
        TreePath path = tree.getSelectionPath();

        if(path != null) {
            //選択ノード取得
            temp = (DefaultMutableTreeNode)path.getLastPathComponent();
        }
        
        return temp;
    }
    
    
    /**
     * 選択ノードのテンプレート取得
     * @return TemplateData テンプレートノードが選択されていない場合 null
     */
    public TemplateData getSelectedTemplateData() {
        
        TemplateData templateData = null;
        
        //選択ノード
        DefaultMutableTreeNode temp = getSelectNode();
        
        if(temp != null) {
            Object userObj = temp.getUserObject();

            //TemplateDataの場合
            if(userObj instanceof TemplateData) {
                templateData = (TemplateData)userObj;
            }
        }
        
        return templateData;
    }


    /**
     * 全ツリーノード削除
     */
    public void removeAll() {
        
        // Replaces the root instead of clearing its children; setRoot makes the tree reload from
        // the new empty model.
        rootNode = new DefaultMutableTreeNode();
        treeModel.setRoot(rootNode);
    }


    /**
     * ツリー取得
     * @return JTree ツリー
     */
    public JTree getTree() {
        return tree;
    }
    
    
    /**
     * ルートノード取得
     * @return ルートノード
     */
    public DefaultMutableTreeNode getRootNode() {
        // Returns the current root, which changes after each removeAll.
        return rootNode;
    }
    
}
