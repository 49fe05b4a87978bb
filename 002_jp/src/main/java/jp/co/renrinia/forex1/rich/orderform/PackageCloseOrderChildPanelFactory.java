/*
 * Abstract base class for the tab panels of the bulk close order form; the instance is itself the
 * JPanel that gets filled. createPanel sets a vertical BoxLayout, lets the subclass add its parts
 * in initializePanel, and then pins the preferred width to viewWidth while keeping the height
 * those parts produce. Protected helpers build section headers, fixed-width spacer rows, marked
 * labels, the check area and default GridBagConstraints. They use the font size that the
 * constructor copies from the parts factory.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 一括決済注文タブ用の画面パーツを生成するベースクラスです。
 */
abstract class PackageCloseOrderChildPanelFactory 
					extends JPanel implements OrderInterface {
	/** 共通オブジェクトを集めたtoolKit */
	protected final F1RichToolKit toolKit;
	/** 共通オブジェクトを集めたBasiccompoFactory */
	protected final BasicCompoFactory cf;
	/** デザインを実装するcomponent */
	protected final PackageCloseOrderPartsFactory copf;

	/** コンポーネントの幅 */
	protected int viewWidth;

	/** 注文パネル内の空行の高さ */
	protected static final int EMPTY_BOX_HEIGHT = 5;
	/**
	 * These empty-border sizes are all 0. Subclasses pass them to the borders of their section
	 * wrapper panels.
	 */
	protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_TOP = 0;
	protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM = 0;
    protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_W = 0;

	/** エディタのフォントサイズ */
    protected final float orderFontSize;

    /**
	 * コンストラクタ。
	 * @param toolKit 			F1RichToolKit
	 * @param copf 				PackageCloseOrderPartsFactory
	 * @param viewWidth			幅サイズ
	 */
	public PackageCloseOrderChildPanelFactory(F1RichToolKit toolKit, 
			PackageCloseOrderPartsFactory copf, int viewWidth ) {
		this.toolKit = toolKit;
		// The component factory comes from the toolkit, so the toolkit must be non-null when this
		// constructor runs.
		this.cf = this.toolKit.getCompoFactory();	
		this.copf = copf;
		this.viewWidth = viewWidth;
		// The font size is copied once as a float, so later changes to the parts factory's value
		// do not reach this panel.
		this.orderFontSize = copf.orderPageFontSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public JComponent createPanel() {
        this.setOpaque(false);

        this.setLayout	(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder	(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// initializePanel must run before the next line, because the preferred height is read from
		// the children it adds.
		initializePanel();
        /* ここで唯一の幅設定 */
        this.setPreferredSize(new Dimension(viewWidth, this.getPreferredSize().height));
		return this;
	}
	
	/**
	 * 各タブ内のComponentを生成します。
	 */
	abstract void initializePanel();

	/**
	 * 選択タイトルname表示のcomponentを確保したJPanelを生成し返す。
	 * 
	 * @param name 				セクション名
	 * @return JComponent	 	
	 */		
	protected JComponent createHeadPanel(String name) {
    	JPanel titlePanel = new JPanel();
    	titlePanel.setOpaque(false);
        // A left-aligned FlowLayout with a 3 px vertical gap puts a little space above and below
        // the title.
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
		
        // 条件タイトル表示
		JLabel l = cf.createJLabel(name);
		l.setFont(l.getFont().deriveFont(orderFontSize));
        titlePanel.add(l);
        
        return titlePanel;
	}

	/**
	 * 選択contentを確保したJPanelを生成し返す。
	 * 
	 * @param width 	注文パネル幅
	 * @param align 	align
	 * @param content 	JComponent
	 * @return JComponent
	 */		
	protected JComponent createSelContent(int width, int align, JComponent ... content) {
		JPanel contentPanel = new JPanel();
		// align is a FlowLayout constant; for example, 2 means RIGHT. The panel's width is fixed
		// to the given value, and its height is taken from the preferred height of its contents.
		contentPanel.setLayout(new FlowLayout(align, 0, 0));
		for (JComponent c : content) {
			contentPanel.add(c); 
		}
		contentPanel.setPreferredSize(new Dimension(width, contentPanel.getPreferredSize().height));
		
		contentPanel.setOpaque(false);
		// The foreground is set from the labelFG colour.
		contentPanel.setForeground(this.cf.getColor("labelFG"));
		return contentPanel;
	}
	
	/**
	 * 確認区分component部を生成します。
	 * 
	 * @return 		JComponent	 
	 */
	//for Actual Check Confirm
	protected JComponent createCheckPanelComponent() {
		// A horizontal box holds just the confirmation component from the parts factory.
		JComponent checkPane = Box.createHorizontalBox();		
		checkPane.add(copf.E_CONFIRMSIGN.getComponent());
		return checkPane;
	}
	
	/**
	 * GridBagConstraintsを初期化します。
	 * 
	 * @param gridBagConstraints GridBagConstraints
	 */	
	protected void setGbcDefault(final GridBagConstraints gridBagConstraints) {
		// gridx and gridy are deliberately left as they are, so callers keep their current cell
		// and step the row themselves.
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1; 
		gridBagConstraints.weighty = 1;
		gridBagConstraints.insets = new Insets(0,0,0,0);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
	}
	
	/**
	 * 注文区分のラベルの作成します。
	 * 
	 * @param l Label
	 * @return JLabel
	 */		
    protected JLabel createMiddlePointLabel(JLabel l) {
    	// This overload uses only the label's text and returns a new label. The JLabel passed in
    	// is not added anywhere.
    	return createMiddlePointLabel(l.getText());
    }
	
    /**
	 * 注文区分のラベルの作成します。
	 * 
	 * @param str ラベル
	 * @return JLabel
	 */		
    protected JLabel createMiddlePointLabel(String str) {
    	JLabel ret;
        // The prefix before the text is the same on every platform except for spacing: macOS gets
        // one space after the marker, and other systems get two.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
    	   ret = this.cf.createJLabel(" \u30fb " + str);
        }else{            
    	   ret = this.cf.createJLabel(" \u30fb  " + str);
        }
    	ret.setFont(ret.getFont().deriveFont(orderFontSize));
    	return ret;
    }
    
	/**
	 * Macの場合のみ、左右に余白を付けたパネルでcompを包みます。
	 * 
	 * @param comp ラベル
     * @param widthLeft ｃｏｍｐのleft空く
     * @param widthRight ｃｏｍｐのright空く
	 * @return JComponent
	 */	
    protected JComponent createMacComponentAddedIndent(JComponent comp, int widthLeft, int widthRight) {
       
        // On systems other than macOS, the component is returned unchanged, without a wrapper or
        // extra space.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            JPanel ret = new JPanel();
            ret.setOpaque(false);
            ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            ret.add(Box.createRigidArea(new Dimension(widthLeft, 1)));
            ret.add(comp);
            ret.add(Box.createRigidArea(new Dimension(widthRight, 1)));
            return ret;
        } else {
            return comp;
        }
    }
}
