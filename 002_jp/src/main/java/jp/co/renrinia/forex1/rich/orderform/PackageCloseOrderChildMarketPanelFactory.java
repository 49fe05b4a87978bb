/*
 * Builds the market-order child panel of the package-close order screen. initializePanel lays out
 * a three-column GridBagLayout with a trade-sign display, the E_NARIYUKI_CHECKBOX, a slippage
 * label and the slippage editor, separated by spacer rows from createSelContent. It then wraps
 * this grid in a left-aligned panel, adds a 5-pixel gap and appends the check panel from the
 * superclass. The editors come from copf, and their sizes come from defaultHeight and editorWidth,
 * which the constructor sets. The layout width depends on viewWidth from the superclass.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

class PackageCloseOrderChildMarketPanelFactory extends PackageCloseOrderChildPanelFactory implements OrderInterface {

	private int defaultHeight = 0;
	private int defaultEditorHeight = -6;

	private int editorWidth;

	PackageCloseOrderChildMarketPanelFactory(F1RichToolKit kit, PackageCloseOrderPartsFactory copf, int width, int defaultHeight, int editorWidth) {
		super(kit, copf, width);
		this.defaultHeight = defaultHeight;
		// The editor height is always derived from defaultHeight, so the initial −6 never survives
		// construction. For example, a defaultHeight of 24 gives 18.
		defaultEditorHeight = defaultHeight - 6;
		// editorWidth is stored 37 pixels wider than the value passed in, so 100 becomes 137. The
		// trade-sign display and the slippage editor both use it.
		if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			this.editorWidth = editorWidth + 37;
		} else {
			this.editorWidth = editorWidth + 37;
		}
	}
	@Override
	public void initializePanel() {
		int flex = 2;
		// focx is passed to each createSelContent spacer. For example, a viewWidth of 360 gives
		// (340 / 2) − 1 = 169.
		int focx = (viewWidth - 20) / 2 - 1;

		GridBagConstraints gbc = new GridBagConstraints();
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		JComponent jc;

		mainPanel.setOpaque(false);
		mainPanel.setLayout(gbl);

		// 第一列
		super.setGbcDefault(gbc);
		// 第一列幅指定
		super.setGbcDefault(gbc);
		// Row 0 holds only horizontal struts, which fix the minimum widths of columns 0, 1 and 2
		// (142, 85 and 1 on Mac; 122, 77 and 1 elsewhere). Every later row aligns to these widths.
		gbc.gridy = 0;
		gbc.gridx = 0;
		
		if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			jc = (JComponent)Box.createHorizontalStrut(142);
		} else {
			jc = (JComponent)Box.createHorizontalStrut(122);
		}
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		gbc.gridx = 1;
		
		if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			jc = (JComponent)Box.createHorizontalStrut(85);
		} else {
			jc = (JComponent)Box.createHorizontalStrut(77);
		}
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		gbc.gridx = 2;
		jc = (JComponent)Box.createHorizontalStrut(1);
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		gbc.gridy++;

		super.setGbcDefault(gbc);
		jc = super.createSelContent(focx, flex, (JComponent)Box.createRigidArea(new Dimension(flex, 4)));
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		super.setGbcDefault(gbc);
		gbc.gridy++;

		// 決済注文[売買]ラベル
		gbc.gridx = 0;
		// Spanning columns 0 and 1 lets the label share the row with the display in column 2.
		gbc.gridwidth = 2;
		
		jc = super.createMiddlePointLabel(TRADESIGN_LABEL);
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		super.setGbcDefault(gbc);
		gbc.gridx = 2;
		
		// [売買]表示ラベル 売/買
		jc = copf.L_TRADESIGN.getComponent();
		// A Swing JLabel is not opaque by default, so without this call the textFieldBG background
		// would not be painted.
		jc.setOpaque( true );
		jc.setBackground( cf.getColor("textFieldBG") );
		if(System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 3));
		} else {
			jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 3));
		}
		jc.setBorder( BorderFactory.createEmptyBorder(1, 1, 1, 1));
		((JLabel)jc).setHorizontalAlignment(SwingConstants.CENTER);

		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		gbc.gridy++;

		super.setGbcDefault(gbc);
		jc = super.createSelContent(focx, flex, (JComponent)Box.createRigidArea(new Dimension(flex, 2)));
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);
		super.setGbcDefault(gbc);
		gbc.gridy++;

		// [成行]チェックボックス
		gbc.gridx = 0;
		
		jc = copf.E_NARIYUKI_CHECKBOX.getComponent();
		jc = super.createMacComponentAddedIndent(jc, flex, 0);
		// Fixes the checkbox cell at 60 pixels wide and a full defaultHeight tall, which sets the
		// height of this row.
		jc.setPreferredSize(new Dimension(60, defaultHeight));
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);

		//[成行]チェックボックス に合わせる
		copf.E_STR_SLIPPAGE.setEditable(!copf.E_NARIYUKI_CHECKBOX.getValue());
		// The slippage editor is editable only when the checkbox is unchecked, and the confirm
		// sign only when it is checked. This code reads the checkbox value only once, at build
		// time.
		copf.E_CONFIRMSIGN.setEditable(copf.E_NARIYUKI_CHECKBOX.getValue());

		super.setGbcDefault(gbc);
		gbc.gridx = 1;
		
		// A horizontal box places the slippage label in front of a 5-pixel rigid area. The rigid
		// area is as tall as the editor, so it gives the cell that height.
		JComponent jc2 = new JPanel();
		jc2.setOpaque(false);
		jc2.setLayout(new BoxLayout(jc2, BoxLayout.X_AXIS));
		
		jc = cf.createJLabel(SLIPPAGE_LABEL);
		jc.setFont(jc.getFont().deriveFont(copf.orderPageFontSize));
		jc2.add(jc);
		
		jc2.add(Box.createRigidArea(new Dimension(5,defaultEditorHeight)));
		gbl.setConstraints(jc2, gbc);
		mainPanel.add(jc2);

		super.setGbcDefault(gbc);
		gbc.gridx = 2;
		
		jc = copf.E_STR_SLIPPAGE.getComponent();
		// The slippage editor is one pixel lower than the trade-sign display, which uses
		// defaultEditorHeight + 3.
		jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 2));
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);

		gbc.gridy++;

		super.setGbcDefault(gbc);
		jc = super.createSelContent(focx, flex, (JComponent)Box.createRigidArea(new Dimension(flex, 4)));
		gbl.setConstraints(jc, gbc);
		mainPanel.add(jc);

		// パネル作成
		JPanel masterPanel = new JPanel();
		// A FlowLayout with zero gaps keeps mainPanel at the top left, with no padding around it.
		masterPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		masterPanel.setBackground(cf.getColor("orderPanelBGColor"));
		masterPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		masterPanel.add(mainPanel);

		add(masterPanel);
		// A 5-pixel spacer as wide as viewWidth separates the grid from the check panel added
		// below.
		add(Box.createRigidArea(new Dimension(viewWidth, 5)));

		// 第二列
		add(super.createCheckPanelComponent( ));
	}

}
