/*
 * Presents technical indicator settings as a Swing tree with four sections: a chart-wide title, an
 * upper section of checkbox rows, and two lower sections of radio-button rows. Each lower section
 * begins with a row that turns every indicator in it off. The constructor runs in a fixed order:
 * it reads each Top's child configs, builds the title labels, builds the row panels, then
 * assembles the tree. Every title, button and label reports its mouse events to this tree. A press
 * outlines the pressed label, and isSelectionActive lets that outline follow the mouse until
 * release. A release writes enable flags into the TechnicalConfig objects, sends a
 * TechnicalConfigTreeEvent to every registered listener and outlines the remembered node again.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig.Top;

public class TechnicalConfigTree extends JTree implements MouseListener {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3080944448907874760L;
    /**
     * Kept after construction because setFocusToSelectedNode looks up the highlight border colour
     * from it on every call.
     */
    private BasicCompoFactory factory;
    /**
     * Read by setTreeStructure to decide whether the root row shows, whether empty separator nodes
     * go between sections and which MetalTreeUI variant draws the rows.
     */
    private boolean isOriginalTheme;

    /**
     * Section of the clicked component; getLastSelectedGroup maps components to it by identity and
     * every event carries one.
     */
    enum Group { CHART, UPPER, LOWER1, LOWER2 };
    
    /**
     * The title labels are node user objects; the mouse handlers identify them by reference
     * comparison, not by text.
     */
    private JLabel totalTitle = null;
    private JLabel upperTitle = null;
    private JLabel lowerTitleOne = null;
    private JLabel lowerTitleTwo = null;
    
    /**
     * Each row panel holds its button at child index 0 and its label at index 1, the order they
     * are added in. getAllToggleButtons, deleteAllNodesFocus, the two lookups and both handlers
     * read the children by these indexes.
     */
    private JPanel[] upperCheckableComponent;
    /**
     * The lower arrays are one longer than their config arrays: panel 0 is the row that shows
     * nothing, and panel i stands for config i-1. For example, three configs give panels 0 to 3.
     */
    private JPanel[] lowerRadioBtnOneComponent;
    private JPanel[] lowerRadioBtnTwoComponent;
    
    /**
     * The handlers call setEnable on elements of these arrays, and the lookups return them as
     * event payloads.
     */
    private TechnicalConfig[] totalConfig = null;
    private TechnicalConfig[] upConfig = null;
    private TechnicalConfig[] lowConfigOne = null;
    private TechnicalConfig[] lowConfigTwo = null;
    
    /**
     * Returned as the event config when a section title is released on.
     */
    private Top total = null;
    private Top up = null;
    private Top low1 = null;
    private Top low2 = null;
    
    /* マウスオーバ時にボタンのアクションループを独自制御 */
    private boolean isSelectionActive = false;
    
    /* 環境設定の有効フラグ */
    private boolean technicalSettingFlg;
    
    /* 最後に選択したノードを保持 */
    private Component lastNodeSelection = null;
    /**
     * Public and rewritten on every release on an enabled component; it starts as UPPER before any
     * click.
     */
    public TechnicalConfigTree.Group lastNodeSelectionGroup = null;
    
    /**
     * コンストラクタ
     *
     * @param factory GUIコンポーネントの色情報・フォント情報を保持するオブジェクト
     * @param isOriginalTheme オリジナルテーマかどうか
     * @param total チャート全体のグループ
     * @param up 上段のグループ
     * @param low1 下段1のグループ
     * @param low2 下段2のグループ
     * @param technicalSettingFlg 環境設定の有効フラグ
     */
    public TechnicalConfigTree(BasicCompoFactory factory,
            boolean isOriginalTheme,
            Top total,
            Top up,
            Top low1,
            Top low2,
            boolean technicalSettingFlg) {
        this.factory = factory;
        this.isOriginalTheme = isOriginalTheme;
        this.total = total;
        this.up = up;
        this.low1 = low1;
        this.low2 = low2;
        
        this.technicalSettingFlg = technicalSettingFlg;
        
        /* テクニカルを保持する配列の生成 */
        totalConfig = total.getChildTechnicals();
        upConfig = up.getChildTechnicals();
        lowConfigOne = low1.getChildTechnicals();
        lowConfigTwo = low2.getChildTechnicals();
        
        // The titles must exist before setUpperCheckableComponents runs, because with settings
        // disabled it outlines totalTitle.
        totalTitle = setTitleLabel(factory, total);
        upperTitle = setTitleLabel(factory, up);
        lowerTitleOne = setTitleLabel(factory, low1);
        lowerTitleTwo = setTitleLabel(factory, low2);
        
        /* 上段テクニカルチェックButtonコンポーネントの生成 */
        upperCheckableComponent = setUpperCheckableComponents(factory, upConfig);
        /* 下段テクニカルRadioButtonコンポーネントの生成 */
        lowerRadioBtnOneComponent = setLowerRadioButtons(factory, lowConfigOne);
        lowerRadioBtnTwoComponent = setLowerRadioButtons(factory, lowConfigTwo);

        lastNodeSelectionGroup = Group.UPPER;

        /* 木構造の組み立て */
        setTreeStructure(factory);
    }
    
    /**
     * グループ名ラベルを設定します。
     * 
     * @param factory GUIコンポーネントの色情報・フォント情報を保持するオブジェクト
     * @param top
     * @return グループ名ラベル JLabel型
     */
    protected JLabel setTitleLabel(BasicCompoFactory factory, Top top){
        JLabel label = factory.createJLabel(top.getText());
        label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // The size is pinned at the preferred size with the 1-pixel empty border. The highlight
        // line border is also 1 pixel, so switching between the two borders does not move the
        // layout.
        label.setMinimumSize(label.getPreferredSize());
        label.setPreferredSize(label.getPreferredSize());
        label.addMouseListener(this);
        return label;
    }
    
    /**
     * 上段のテクニカル名を設定したCheckBoxコンポーネントを設定します。
     * 
     * @param factory GUIコンポーネントの色情報・フォント情報を保持するオブジェクト
     * @return CheckBoxコンポーネントの配列 JPanel型の配列
     */
    private JPanel[] setUpperCheckableComponents(BasicCompoFactory factory, TechnicalConfig[] technicalConfig){
        String technicalName[] = new String[technicalConfig.length];
        for(int i = 0; i < technicalConfig.length; i++){
            technicalName[i] = technicalConfig[i].getText();
        }
        JCheckBox[] checkBox = new JCheckBox[technicalConfig.length];
        JLabel[] label = new JLabel[technicalConfig.length];
        JPanel[] panel = new JPanel[technicalConfig.length];
        
        for(int i = 0; i < technicalConfig.length; i++){
            // The box is created unchecked and then takes its state from the config's isEnable.
            checkBox[i] = factory.createJCheckBox("", false);
            checkBox[i].setSelected(technicalConfig[i].isEnable());
            checkBox[i].addMouseListener(this);
            checkBox[i].setOpaque(false);
            // With technicalSettingFlg false, the box and its label are disabled, and mousePressed
            // and mouseReleased ignore events from them.
            checkBox[i].setEnabled(technicalSettingFlg);
            
            label[i] = factory.createJLabel(technicalName[i]);
            label[i].addMouseListener(this);
            label[i].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            label[i].setMinimumSize(label[i].getPreferredSize());
            label[i].setPreferredSize(label[i].getPreferredSize());
            label[i].setOpaque(false);
            label[i].setForeground(factory.getColor("textFieldFG"));
            label[i].setEnabled(technicalSettingFlg);
            
            panel[i] = new JPanel(new BorderLayout());
            panel[i].add(checkBox[i], BorderLayout.WEST);
            panel[i].add(label[i], BorderLayout.CENTER);
            panel[i].setOpaque(false);
        }
        // Needs at least one upper config. Outlining the first row's label and remembering it
        // makes that row the initial focus node.
        if (technicalSettingFlg) {
        	label[0].setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
        	lastNodeSelection = label[0];
        } else {
        	// When settings are disabled, the chart title gets the outline instead and
        	// lastNodeSelection stays null.
        	setFocusToSelectedNode(totalTitle);
        }

        return panel;
    }
    
    /**
     * テクニカル名を設定したRadioButtonコンポーネントを設定します。
     * 
     * @param factory GUIコンポーネントの色情報・フォント情報を保持するオブジェクト
     * @return RadioButtonコンポーネントの配列 JPanel型の配列
     */
    protected JPanel[] setLowerRadioButtons(BasicCompoFactory factory, TechnicalConfig[] technicalConfig){
        
        // Stays true only when no config in the section is enabled; in that case the first radio,
        // the no-display row, starts selected.
        boolean isNone = true;

        String[] technicalName = new String[technicalConfig.length];
        for(int i = 0; i < technicalConfig.length; i++){
            technicalName[i] = technicalConfig[i].getText();
            if (technicalConfig[i].isEnable()) {
                isNone = false;
            }
        }
        // The ButtonGroup allows one selected radio. A selected button added after another
        // selected one is deselected, so if several configs are enabled, only the earliest stays
        // checked.
        ButtonGroup group  = new ButtonGroup();
        JRadioButton[] radioButton = new JRadioButton[technicalConfig.length + 1];
        radioButton[0] = factory.createJRadioButton("", isNone);
        radioButton[0].setOpaque(false);
        radioButton[0].addMouseListener(this);
        radioButton[0].setEnabled(technicalSettingFlg);
        
        group.add(radioButton[0]);
        
        JLabel[] label = new JLabel[technicalConfig.length + 1];
        // Row 0 has no config behind it; its label text is fixed.
        label[0] = factory.createJLabel("表示しない");
        label[0].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        label[0].setMinimumSize(label[0].getPreferredSize());
        label[0].setPreferredSize(label[0].getPreferredSize());
        label[0].setOpaque(false);
        label[0].addMouseListener(this);
        label[0].setForeground(factory.getColor("textFieldFG"));
        label[0].setEnabled(technicalSettingFlg);
        
        JPanel[] panel = new JPanel[technicalConfig.length + 1];
        panel[0] = new JPanel(new BorderLayout());
        panel[0].add(radioButton[0], BorderLayout.WEST);
        panel[0].add(label[0], BorderLayout.CENTER);
        panel[0].setOpaque(false);
        
        for(int i = 0; i < technicalConfig.length; i++){
            // Radio i+1 starts selected exactly when config i is enabled, keeping the one-slot
            // offset.
            radioButton[i + 1] = factory.createJRadioButton("", technicalConfig[i].isEnable());
            radioButton[i + 1].setOpaque(false);
            radioButton[i + 1].addMouseListener(this);
            radioButton[i + 1].setEnabled(technicalSettingFlg);
            
            group.add(radioButton[i + 1]);

            label[i + 1] = factory.createJLabel(technicalName[i]);
            label[i + 1].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            label[i + 1].setMinimumSize(label[i + 1].getPreferredSize());
            label[i + 1].setPreferredSize(label[i + 1].getPreferredSize());
            label[i + 1].addMouseListener(this);
            label[i + 1].setOpaque(false);
            label[i + 1].setForeground(factory.getColor("textFieldFG"));
            label[i + 1].setEnabled(technicalSettingFlg);
            
            panel[i + 1] = new JPanel(new BorderLayout());
            panel[i + 1].add(radioButton[i + 1], BorderLayout.WEST);
            panel[i + 1].add(label[i + 1], BorderLayout.CENTER);
            panel[i + 1].setOpaque(false);
        }
        
        return panel;
    }
    
    /**
     * ツリー構造を組み立てます。
     * 
     * @param factory GUIコンポーネントの色情報・フォント情報を保持するオブジェクト
     */
    protected void setTreeStructure(BasicCompoFactory factory){
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        
        // JTreeを描く際に利用
        TechnicalConfigTreeRenderer renderer = new TechnicalConfigTreeRenderer(factory.getColor("textFieldFG"));
        // JTreeを編集する際に利用
        TechnicalConfigTreeEditor editor = new TechnicalConfigTreeEditor();

        // The root label gets no mouse listener, so it is never a click target.
        DefaultMutableTreeNode mutableRoot = new DefaultMutableTreeNode(factory.createJLabel("設定"));
        DefaultMutableTreeNode midNode = new DefaultMutableTreeNode(upperTitle);
        for(int i = 0; i < upperCheckableComponent.length; i++){
            midNode.add(new DefaultMutableTreeNode(upperCheckableComponent[i]));
        }
        DefaultMutableTreeNode lowNode1 = new DefaultMutableTreeNode(lowerTitleOne);
        for(int i = 0; i < lowerRadioBtnOneComponent.length; i++){
            lowNode1.add(new DefaultMutableTreeNode(lowerRadioBtnOneComponent[i]));
        }
        DefaultMutableTreeNode lowNode2 = new DefaultMutableTreeNode(lowerTitleTwo);
        for(int i = 0; i < lowerRadioBtnTwoComponent.length; i++){
            lowNode2.add(new DefaultMutableTreeNode(lowerRadioBtnTwoComponent[i]));
        }
        
        // The chart title row is added only when a total group exists, followed by an empty
        // separator node in the non-original theme.
        if (total != null) {
        	mutableRoot.add(new DefaultMutableTreeNode(totalTitle));
        	if (!isOriginalTheme) mutableRoot.add(new DefaultMutableTreeNode());
        }
        mutableRoot.add(midNode);
        // Empty nodes separate the sections only when isOriginalTheme is false; in that theme the
        // root is hidden.
        if (!isOriginalTheme) mutableRoot.add(new DefaultMutableTreeNode());
        mutableRoot.add(lowNode1);
        if (!isOriginalTheme) mutableRoot.add(new DefaultMutableTreeNode());
        mutableRoot.add(lowNode2);
        
        model.setRoot(mutableRoot);
        this.setModel(model);
        
        // The original theme shows the root row and uses the standard Metal tree UI.
        if (isOriginalTheme) {
        	this.setRootVisible(true);
            this.setUI(new MetalTreeUI());
        } else {
        	this.setRootVisible(false);
            // The other theme fixes the left offset of each row instead of using the usual
            // indentation.
            this.setUI(new MetalTreeUI() {
            	protected void paintRow(Graphics g, Rectangle clipBounds,
            			Insets insets, Rectangle bounds, TreePath path,
            			int row, boolean isExpanded, boolean hasBeenExpanded,
            			boolean isLeaf) {
            		// Leaf rows other than row 0 are drawn at x=3, and all other rows at x=4. For
            		// example, a section title is drawn at 4 and its indicator rows at 3.
            		if (isLeaf && row != 0) {
            			bounds.x = 3;
            		} else {
            			bounds.x = 4;
            		}
            		super.paintRow(g, clipBounds, insets, bounds, path, row, isExpanded,hasBeenExpanded, isLeaf);
            	}
            	
            	@Override
            	public Rectangle getPathBounds(JTree tree, TreePath path) {
            		// The bounds reported for a path use the same offsets: depth 2 (root children
            		// such as titles and separators) at x=4, and deeper rows at 3. A null result
            		// for a path that is not shown is passed through unchanged.
            		Rectangle rect = super.getPathBounds(tree, path);
					if (rect != null) {
            		if (path.getPathCount() == 2) {
            			rect.x = 4;
            		} else {
            			rect.x = 3;
            		}
					}
            		return rect;
            	}
            	
            });
        }
        // With editing on and an editor that returns the node's own component, the live row panel
        // or label is placed in the tree, so its button and label listeners receive clicks.
        this.setEditable(true);
        
        this.setCellRenderer(renderer);
        this.setCellEditor(editor);
        
        // A Metal tree client property that turns off the connecting lines.
        putClientProperty("JTree.lineStyle", "None");
    }
    
    /**
     * 表示上の全てのテクニカル選択ボタン（JCheckBox および JRadioButton）を取得します。
     * 
     * @return テクニカル選択ボタンの配列 AbstractButton型の配列
     */
    protected AbstractButton[] getAllToggleButtons() {
        AbstractButton[] buttons = new AbstractButton[upperCheckableComponent.length + lowerRadioBtnOneComponent.length + lowerRadioBtnTwoComponent.length];
        
        // Upper boxes come first, then lower-1 radios, then lower-2 radios, each taken from child
        // 0. For example, with 2, 4 and 3 panels, index 5 maps to lower-1 panel 3 and index 7 maps
        // to lower-2 panel 7-2-4=1.
        for (int i = 0; i < buttons.length; i++) {
            if (i < upperCheckableComponent.length) {
                buttons[i] = (AbstractButton)upperCheckableComponent[i].getComponent(0);
            } else if (i >= upperCheckableComponent.length && i < (upperCheckableComponent.length + lowerRadioBtnOneComponent.length)) {
                buttons[i] = (AbstractButton)lowerRadioBtnOneComponent[i - upperCheckableComponent.length].getComponent(0);
            } else {
                buttons[i] = (AbstractButton)lowerRadioBtnTwoComponent[i - upperCheckableComponent.length - lowerRadioBtnOneComponent.length].getComponent(0);
            }
        }
        
        return buttons;
    }
    
    /**
     * TechnicalConfigTreeイベントのリスナを追加します。
     * 
     * @param listener リスナオブジェクト TechnicalConfigTreeEventListener型
     */
    public void addTechnicalConfigTreeEventListener(TechnicalConfigTreeEventListener listener){
        
        // Stored in JComponent's shared listenerList under this listener class, so it is kept
        // apart from other listener kinds.
        listenerList.add(TechnicalConfigTreeEventListener.class, listener);
    }
    
    /**
     * TechnicalConfigTreeイベントのリスナを除去します。
     * 
     * @param listener リスナオブジェクト TechnicalConfigTreeEventListener型
     */
    public void removeTechnicalConfigTreeEventListener(TechnicalConfigTreeEventListener listener){
        
        listenerList.remove(TechnicalConfigTreeEventListener.class, listener);
    }
    
    /**
     * TechnicalConfigTreeイベントの通知を行います。
     * 
     * @param e TechnicalConfigTreeEvent型
     */
    public void fireTechnicalConfigTreeEvent(TechnicalConfigTreeEvent e){
        
        TechnicalConfigTreeEventListener[] listener =
            (TechnicalConfigTreeEventListener[])listenerList.getListeners(TechnicalConfigTreeEventListener.class);
        
        // Listeners are called synchronously, in the order getListeners returns them; an exception
        // from one stops the rest.
        for(TechnicalConfigTreeEventListener l : listener){
            l.selectionEventOccurred(e);
        }
    }

    /**
     * TechnicalConfigTreeEventイベントです。
     */
    public static class TechnicalConfigTreeEvent {
        /**
         * Null when the no-display row or an unmatched component was released on, since
         * getLastSelectedTechConfig returns null for those.
         */
        public final TechnicalConfig config;
        public final Group group;
        
        public TechnicalConfigTreeEvent(TechnicalConfigTree.Group eventGroup, TechnicalConfig eventTechnical) {
            this.config = eventTechnical;
            this.group = eventGroup;
        }
    }
    
    /**
     * TechnicalConfigTreeEventListenerインターフェースです。
     */
    public static interface TechnicalConfigTreeEventListener extends EventListener {

        public void selectionEventOccurred(TechnicalConfigTreeEvent e);
    }

    /**
     * 予め選択状態となっている「ノードフォーカス」を前準備としてすべて解除します。
     * 
     */
    protected void deleteAllNodesFocus(){
    	
    	// Resets every title and row label to the 1-pixel empty border, so exactly one node is
    	// outlined after the next setFocusToSelectedNode.
    	totalTitle.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        upperTitle.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        lowerTitleOne.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        lowerTitleTwo.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        for (int i = 0; i < upperCheckableComponent.length; i++) {
            ((JLabel)upperCheckableComponent[i].getComponent(1))
            	.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
        for (int i = 0; i < lowerRadioBtnOneComponent.length; i++) {
            ((JLabel)lowerRadioBtnOneComponent[i].getComponent(1))
            	.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
        for (int i = 0; i < lowerRadioBtnTwoComponent.length; i++) {
            ((JLabel)lowerRadioBtnTwoComponent[i].getComponent(1))
            	.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
    }
    
    /**
     * 「ノードフォーカス」対象のコンポーネントを選択状態にします。
     * 
     */
    protected void setFocusToSelectedNode(Component selectNode){
        ((JLabel)selectNode).setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
    }
    
    /**
     * 「ノードフォーカス」対象のコンポーネントをいずれかのノードから選択状態にします。
     * ＋TechnicalConfigTreeEvent通知を行う。
     * ある特定のノードから選択時に利用する。
     * 
     */
    protected void setFocusToSelectedNode(Component selectNode, Group group, TechnicalConfig technicalConfig){
        ((JLabel)selectNode).setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
        // Outlines first and fires afterwards, so listeners run after the new outline is set.
        TechnicalConfigTreeEvent e = new TechnicalConfigTreeEvent(group, technicalConfig);
        fireTechnicalConfigTreeEvent(e);
    }
    
    /**
     * 手動で上段のテクニカルチェックBOXが選択応答を行うために予めアサインされている
     * MouseListenerを呼び出して利用する。ただし、ここではノードフォーカスの対象となるコンポーネントの選択も行う。
     * 
     * @param e
     * @param group
     * @param technicalConfig
     * @param target
     * @param config
     */
    protected void checkboxNodeComponentEventHandler(MouseEvent e, Group group, TechnicalConfig technicalConfig, JPanel[] target, TechnicalConfig[] config){
        // The source is either a row's box or its label, and the loop finds which row it belongs
        // to.
        JComponent targetComponent = (JComponent)e.getSource();
        for(int i = 0; i < target.length; i++){
        	if(targetComponent == target[i].getComponent(0)){
                JCheckBox temp = (JCheckBox)targetComponent;
                // Checking the box enables the config, moves the outline and fires an event.
                // Unchecking only clears the flag and fires nothing here.
                if(temp.isSelected()){
                    config[i].setEnable(true);
                    deleteAllNodesFocus();
                    setFocusToSelectedNode(target[i].getComponent(1), group, technicalConfig);
                    lastNodeSelection = target[i].getComponent(1);
                }else{
                    config[i].setEnable(false);
                }
        	}else if(targetComponent == target[i].getComponent(1)){
        		// A label release counts only when its point, in the label's own coordinates, lies
        		// inside the label. A press dragged off and released elsewhere therefore toggles
        		// nothing.
        		if(0 <= e.getX() && e.getX() <= target[i].getComponent(1).getWidth()
        			&& 0 <= e.getY() && e.getY() <= target[i].getComponent(1).getHeight()){
                    JCheckBox temp = (JCheckBox)target[i].getComponent(0);
                    // A click on the label toggles the box by code, and the config follows the new
                    // state.
                    temp.setSelected(!temp.isSelected());
                    config[i].setEnable(temp.isSelected());
                    fireTechnicalConfigTreeEvent(new TechnicalConfigTreeEvent(group, technicalConfig));
                    lastNodeSelection = target[i].getComponent(1);
        		}
            }
        }
    }
    
    /**
     * 手動で下段のテクニカルラジオボタンボタンが選択応答を行うために予めアサインされている
     * MouseListenerを呼び出して利用する。ただし、ここではノードフォーカスの対象となるすべてのコンポーネントのフォーカスを解除し、
     * 新規にある特定のノードを選択する。
     * 
     * @param e
     * @param group
     * @param technicalConfig
     * @param target
     * @param config
     */
    protected void radioNodeComponentEventHandler(MouseEvent e, Group group, TechnicalConfig technicalConfig, JPanel[] target, TechnicalConfig[] config){
        JComponent targetComponent = (JComponent)e.getSource();
        for(int i = 0; i < target.length; i++){
        	if(targetComponent == target[i].getComponent(0)){
                // A radio that is not selected at release is skipped, leaving the configs
                // unchanged.
                if(!((JRadioButton)targetComponent).isSelected()){
                    continue;
                }
                // Clears the whole section, then enables only this row's config. For example, row
                // 2 enables config[1], and row 0 leaves everything off.
                for(int j = 0; j < config.length; j++){
                    config[j].setEnable(false);
                }
                if(i > 0){
                    config[i - 1].setEnable(true);
                }
                deleteAllNodesFocus();
                setFocusToSelectedNode(target[i].getComponent(1), group, technicalConfig);
                lastNodeSelection = target[i].getComponent(1);
        	}else if(targetComponent == target[i].getComponent(1)){
        		if(0 <= e.getX() && e.getX() <= target[i].getComponent(1).getWidth()
        			&& 0 <= e.getY() && e.getY() <= target[i].getComponent(1).getHeight()){
                    JRadioButton temp = (JRadioButton)target[i].getComponent(0);
                    for(int j = 0; j < config.length; j++){
                        config[j].setEnable(false);
                    }
                    if(i > 0){
                        config[i - 1].setEnable(true);
                    }
                    // Selecting through the ButtonGroup deselects the previously selected radio of
                    // that section.
                    temp.setSelected(true);
                    fireTechnicalConfigTreeEvent(new TechnicalConfigTreeEvent(group, technicalConfig));
                    lastNodeSelection = target[i].getComponent(1);
        		}
            }
        }
    }
    
    public void mouseReleased(MouseEvent e) {
        JComponent target = (JComponent) e.getSource();
        
        // Disabled row components are ignored; the title labels are never disabled.
        if (target.isEnabled()) {
            TechnicalConfig technicalConfig = getLastSelectedTechConfig(target);
            Group group = getLastSelectedGroup(target);
            lastNodeSelectionGroup = group;
            // A release inside a label fires an event for that label's config and group before the
            // section handler runs. The upper checkbox handler and both radio handlers may fire
            // again for row labels.
            if (target instanceof JLabel) {
            	if (0 <= e.getX() && e.getX() <= target.getWidth()
            			&& 0 <= e.getY() && e.getY() <= target.getHeight()){
                    fireTechnicalConfigTreeEvent(new TechnicalConfigTreeEvent(group, technicalConfig));
                    lastNodeSelection = target;
            	}
            }
            // The CHART group has no section handler, so the chart title only produces the event
            // above.
            switch (group) {
            case UPPER:
                checkboxNodeComponentEventHandler(e, group, technicalConfig, upperCheckableComponent, upConfig);
                break;
            case LOWER1:
                radioNodeComponentEventHandler(e, group, technicalConfig, lowerRadioBtnOneComponent, lowConfigOne);
                break;
            case LOWER2:
                radioNodeComponentEventHandler(e, group, technicalConfig, lowerRadioBtnTwoComponent, lowConfigTwo);
                break;
            }
            // Redraws the outline on the remembered node, because handlers and mouseExited may
            // have cleared every border.
            if (lastNodeSelection != null) {
            	setFocusToSelectedNode(lastNodeSelection);
            }
            this.repaint();
            // Ends the drag-highlight mode that mousePressed started.
            isSelectionActive = false;
            this.requestFocus();
        }
    }
    
    /**
     * Finds the component by reference. The lower loops start at 1, so the no-display rows fall
     * through to null, and so does any unmatched component.
     */
    private TechnicalConfig getLastSelectedTechConfig(JComponent target) {
        if (target == totalTitle) return total;
        if (target == upperTitle) return up;
        if (target == lowerTitleOne) return low1;
        if (target == lowerTitleTwo) return low2;
        for (int i = 0; i < upperCheckableComponent.length; i++) {
            if (target == upperCheckableComponent[i].getComponent(0)
                    || target == upperCheckableComponent[i].getComponent(1)) {
                return upConfig[i];
            }
        }
        for (int i = 1; i < lowerRadioBtnOneComponent.length; i++) {
            if (target == lowerRadioBtnOneComponent[i].getComponent(0)
                    || target == lowerRadioBtnOneComponent[i].getComponent(1)) {
                return lowConfigOne[i - 1];
            }
        }
        for (int i = 1; i < lowerRadioBtnTwoComponent.length; i++) {
            if (target == lowerRadioBtnTwoComponent[i].getComponent(0)
                    || target == lowerRadioBtnTwoComponent[i].getComponent(1)) {
                return lowConfigTwo[i - 1];
            }
        }
        if (target == lowerRadioBtnOneComponent[0].getComponent(1)
                || target == lowerRadioBtnTwoComponent[0].getComponent(1)) {
            return null;
        }
        return null;
    }
    
    /**
     * Unlike the config lookup, this one includes row 0 of the lower sections, so the no-display
     * row still reports its section.
     */
    private Group getLastSelectedGroup(JComponent target) {
        if (target == totalTitle) return Group.CHART;
        if (target == upperTitle) return Group.UPPER;
        if (target == lowerTitleOne) return Group.LOWER1;
        if (target == lowerTitleTwo) return Group.LOWER2;
        for (int i = 0; i < upperCheckableComponent.length; i++) {
            if (target == upperCheckableComponent[i].getComponent(0)
                    || target == upperCheckableComponent[i].getComponent(1)) {
                return Group.UPPER;
            }
        }
        for (int i = 0; i < lowerRadioBtnOneComponent.length; i++) {
            if (target == lowerRadioBtnOneComponent[i].getComponent(0)
                    || target == lowerRadioBtnOneComponent[i].getComponent(1)) {
                return Group.LOWER1;
            }
        }
        for (int i = 0; i < lowerRadioBtnTwoComponent.length; i++) {
            if (target == lowerRadioBtnTwoComponent[i].getComponent(0)
                    || target == lowerRadioBtnTwoComponent[i].getComponent(1)) {
                return Group.LOWER2;
            }
        }
        return null;
    }

    /**
     * ・選択状態と有効状態のチェックを行います。
     * <br>
     */
    public void mousePressed(MouseEvent e) {
        Component target = (Component)e.getSource();
        
        if (target.isEnabled()) {
            // Only labels take the outline on press; this also turns on isSelectionActive so that
            // mouseEntered and mouseExited move the outline until release.
            if (target instanceof JLabel) {
                //選択したときのラベルの枠線と選択ルートを作る
                deleteAllNodesFocus();
                setFocusToSelectedNode(target);
                this.repaint();
                isSelectionActive = true;
            }
        }
    }
    
	@Override
	public void mouseClicked(MouseEvent arg0) {
		if (arg0.getSource() instanceof JLabel) {
			// A double-click on an enabled label scans the visible rows for the node holding that
			// label. It toggles the node's expansion, and a leaf row does nothing.
			if (arg0.getClickCount() >= 2) {
				final JLabel source = (JLabel)arg0.getSource();
				if (source.isEnabled()) {
					for (int i = 0; i < getRowCount(); i++) {
						DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)getPathForRow(i).getLastPathComponent();
						if (source == dmtn.getUserObject()) {
							if (dmtn.isLeaf()) {
								//nop
							} else {
								if (isExpanded(i)) {
									collapseRow(i);
								} else {
									expandRow(i);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
     * マウスオーバ時に選択状態である場合の挙動を設定します。
     * <br>
     * 選択状態でなければノードもボーダーも作成しません。
     * <br>
     */
	public void mouseEntered(MouseEvent arg0) {
		if ((Component) arg0.getSource() instanceof JLabel) {
			// During a press, entering another label moves the outline to it.
			if (isSelectionActive) {
				deleteAllNodesFocus();
				setFocusToSelectedNode((Component)arg0.getSource());
				this.repaint();
			}
		}
	}
	
	/**
     * 選択状態でマウスオーバーを外した際の処理を設定します。
     * <br>
     * 選択状態であればすべてのノードフォーカスを解除します。
	 * 
	 */
	public void mouseExited(MouseEvent arg0) {
        if ((Component)arg0.getSource() instanceof JLabel) {
            // During a press, leaving a label clears every outline; mouseReleased restores the
            // remembered one.
            if (isSelectionActive) {
                deleteAllNodesFocus();
                this.repaint();
            }
        }
	}
}
