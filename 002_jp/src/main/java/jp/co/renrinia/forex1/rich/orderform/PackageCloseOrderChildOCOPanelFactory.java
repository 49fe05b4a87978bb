/*
 * Builds the OCO tab of the bulk close order form as a vertical stack of four parts: a top grid
 * for the trade sign, an [OCO1] section, an [OCO2] section and the confirmation check area. Each
 * part is a three-column GridBagLayout grid. Its first row of struts fixes the column widths, and
 * those widths are larger on macOS. All editors and labels come from the shared
 * PackageCloseOrderPartsFactory. The current values of its selector buttons and execution sign
 * decide, while initializePanel runs, which rows appear and whether each row shows an editable
 * field or a read-only label. The base class createPanel calls initializePanel and then fixes the
 * overall width.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 一括決済注文OCOタブ用の画面パーツを生成するクラスです。
 */
class PackageCloseOrderChildOCOPanelFactory extends PackageCloseOrderChildPanelFactory 
		implements OrderInterface {

	/** コンポーネントの高さ */
	private int defaultEditorHeight = -6;
	/** エディター幅 */
	private int editorWidth;

	/**
	 * コンストラクタ。
	 * 
	 * @param tkit 		F1RichToolKit
	 * @param copf		OrderPartsFactory
	 * @param width		xxEditorのないXXXparts幅
	 * @param editorH	xxEditor高さ
	 * @param editorW	xxEditor編集可能の場合、幅
	 */	
	PackageCloseOrderChildOCOPanelFactory(F1RichToolKit tkit, 
			PackageCloseOrderPartsFactory copf, int width, int editorH, int editorW) {
		super(tkit, copf, width);
		// The stored editor height is 6 px less than the height passed in; for example, an editorH
		// of 30 gives 24. Rows below add 2 or 3 px back to it.
		defaultEditorHeight = editorH - 6;
		// The editor width is 37 px more than the width passed in; for example, an editorW of 100
		// gives 137. Editable fields later use this value plus 1, and read-only labels use it
		// minus 1.
		editorWidth = editorW + 38 - 1;
	}
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public void initializePanel() {
		// This is the width of the full-row spacer panels: (viewWidth - 20) / 2 - 1. For a
		// viewWidth of 400, that is 380 / 2 - 1 = 189.
		int SEL_CONTENT_W = (this.viewWidth - 20)/2 - 1;
		
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel selGridPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();

		selGridPanel.setOpaque(false);
		selGridPanel.setLayout(gbl);

		// setGbcDefault resets the anchor, weights, insets, spans and fill but leaves gridx and
		// gridy alone. Every row therefore sets its own coordinates.
		this.setGbcDefault(gbc);

		setGbcDefault(gbc);

		// Row 0 holds only horizontal struts. GridBagLayout sizes each column to at least its
		// widest member, so these struts set the minimum widths of the label, selector and editor
		// columns.
		gbc.gridy = 0;
		gbc.gridx = 0;

		
        Component comp ;
        // The first column is 128 px on macOS and 100 px elsewhere.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            comp = Box.createHorizontalStrut(128);
        }else {
            comp = Box.createHorizontalStrut(100);
            
        }

		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);

		gbc.gridx = 1;
		comp = Box.createHorizontalStrut(99);
		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);

		gbc.gridx = 2;
		comp = Box.createHorizontalStrut(1);
		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);

		comp = Box.createRigidArea(new Dimension(2, 4));
		// The 4 px rigid area is wrapped in a panel of width SEL_CONTENT_W with FlowLayout
		// alignment 2 (RIGHT). gridx is still 2 from the strut row, because setGbcDefault does not
		// touch it, so this spacer sits in column 2.
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);

		//next line
		gbc.gridy ++; gbc.gridx = 0; gbc.gridwidth = 2;
		
		// The label spans columns 0 and 1, so its text can run across the selector column.
		JLabel l = createMiddlePointLabel("\u58f2\u8cb7");
		gbl.setConstraints(l, gbc);
		selGridPanel.add(l);

		gbc.gridx = 2; gbc.gridwidth = 1;
		// The trade-sign component is cast to JLabel below, so the parts factory must supply a
		// JLabel here or a ClassCastException is thrown. It is made opaque so the textFieldBG
		// colour shows, and it is 3 px taller than the base editor height.
		comp = copf.L_TRADESIGN.getComponent();
		JComponent jcomp = (JComponent)comp;
		jcomp.setOpaque(true);
		jcomp.setBackground(this.cf.getColor("textFieldBG"));
		jcomp.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight+3));
		((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);

		// next line
		setGbcDefault(gbc);
		
		
		// This spacer spans all three columns and closes the top grid.
		gbc.gridy ++; gbc.gridx = 0; gbc.gridwidth = 3;
		comp = Box.createRigidArea(new Dimension(2, 4));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl.setConstraints(comp, gbc);
		selGridPanel.add(comp);
		
        // A zero-gap, left-aligned FlowLayout keeps the grid at its preferred size inside this
        // panel's vertical BoxLayout. Only the wrapper is stretched.
        JPanel selWrapPanel = new JPanel();
        selWrapPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        selWrapPanel.setBackground(cf.getColor("orderPanelBGColor"));
        selWrapPanel.setBorder(BorderFactory.createEmptyBorder(GRANDCHILD_PANEL_EMPTY_BORDER_TOP, GRANDCHILD_PANEL_EMPTY_BORDER_W, GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM, GRANDCHILD_PANEL_EMPTY_BORDER_W));
        selWrapPanel.add(selGridPanel);
        add(selWrapPanel);

		
		// This is a 5 px gap between sections, as wide as the whole view.
		add(Box.createRigidArea(new Dimension(viewWidth, 5)));

    	add(createHeadPanel("[OCO1]"));

		// The OCO1 grid has its own layout, gbl2, but reuses the same constraints object. That is
		// why the constraints are reset and the row and column are set back to 0 first.
		JPanel ocoAGridPanel = new JPanel();
		GridBagLayout gbl2 = new GridBagLayout();
		ocoAGridPanel.setLayout(gbl2);
		ocoAGridPanel.setOpaque(false);

		setGbcDefault(gbc);

		gbc.gridy = 0;
		gbc.gridx = 0;

		// The first two columns total 95 + 104 = 199 px (123 + 104 = 227 on macOS). This matches
		// the top grid's 100 + 99 (128 + 99), so column 2 lines up across the sections.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
		    comp = Box.createHorizontalStrut(123);
		}else {
		    comp = Box.createHorizontalStrut(95);			
		}
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 1;
		comp = Box.createHorizontalStrut(104);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 2;
		comp = Box.createHorizontalStrut(1);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		comp = Box.createRigidArea(new Dimension(2, 4));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);
		
		//next line
		setGbcDefault(gbc);
		// Here gridy is advanced, and then advanced again below, with nothing added in between.
		// This leaves an empty row index, which GridBagLayout gives no height.
		gbc.gridy ++;

		// next line
		setGbcDefault(gbc);
		gbc.gridy ++; gbc.gridx = 0; gbc.gridwidth = 2;
		
		l = createMiddlePointLabel("\u57f7\u884c\u6761\u4ef6");
		gbl2.setConstraints(l, gbc);
		ocoAGridPanel.add(l);

		gbc.gridx = 2; gbc.gridwidth = 1;
		// The execution-condition component is cast to JLabel further down, so it must be one. It
		// gets the text-field background and a 1 px empty border.
		comp = copf.L_OCOA_SIKKO.getComponent();
		jcomp = (JComponent)comp;
		jcomp.setOpaque(true);
		jcomp.setBackground(this.cf.getColor("textFieldBG"));
		jcomp.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight));
		jcomp.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		comp = Box.createRigidArea(new Dimension(2, 2));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		// next line
		setGbcDefault(gbc);
		gbc.gridy ++;
		gbc.gridx = 0;

		// In each of the three selector rows, column 0 holds a 1 px strut, column 1 holds the
		// selector button, and column 2 holds either an editor or a label.
		comp = Box.createHorizontalStrut(1);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 1;
		comp = copf.E_PRICE1_SELECTBTN.getComponent();
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 2;
		// The selector's getValue() is read only here, when the panel is built. If it is true,
		// column 2 gets the editable field, 1 px wider than editorWidth. If it is false, column 2
		// gets the read-only label, 1 px narrower and painted with the text-field background. This
		// method does not react to later changes of the selector.
		if (copf.E_PRICE1_SELECTBTN.getValue()) {
			comp = copf.E_OCOA_PRICE.getComponent();
			comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		} else {
			comp = copf.L_PRICE1_SELECTED.getComponent();
			jcomp = (JComponent)comp;
			jcomp.setOpaque(true);
			jcomp.setBackground(this.cf.getColor("textFieldBG"));
			jcomp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
			((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		}

		// next line
		setGbcDefault(gbc);
		gbc.gridy ++;
		gbc.gridx = 0;

		comp = Box.createHorizontalStrut(1);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 1;
		comp = copf.E_EXPECTPL1_SELECTBTN.getComponent();
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 2;
		// This row follows the same rule for the second selector pair: true gives the editor, and
		// false gives the opaque, centred label.
		if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
			comp = copf.E_OCOA_EXPECTPL.getComponent();
			comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		} else {
			comp = copf.L_EXPECTPL1_SELECTED.getComponent();
			jcomp = (JComponent)comp;
			jcomp.setOpaque(true);
			jcomp.setBackground(this.cf.getColor("textFieldBG"));
			jcomp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
			((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		}

		// next line
		setGbcDefault(gbc);
		gbc.gridy ++;
		gbc.gridx = 0;

		comp = Box.createHorizontalStrut(1);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 1;
		comp = copf.E_PIPSA1_SELECTBTN.getComponent();
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		gbc.gridx = 2;
		// This row follows the same rule for the third selector pair.
		if (copf.E_PIPSA1_SELECTBTN.getValue()) {
			comp = copf.E_OCOA_PIPSA.getComponent();
			comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		} else {
			comp = copf.L_PIPSA1_SELECTED.getComponent();
			jcomp = (JComponent)comp;
			jcomp.setOpaque(true);
			jcomp.setBackground(this.cf.getColor("textFieldBG"));
			jcomp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
			((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
			gbl2.setConstraints(comp, gbc);
			ocoAGridPanel.add(comp);
		}

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		comp = Box.createRigidArea(new Dimension(2, 2));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);

		//next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridx = 0; gbc.gridwidth = 2;
		// The expiry label is anchored NORTHWEST with a 5 px top inset, so it stays near the top
		// of its row when the expiry component beside it is taller.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5,0,0,0);

		l = createMiddlePointLabel("\u6709\u52b9\u671f\u9650");
		gbl2.setConstraints(l, gbc);
		ocoAGridPanel.add(l);

        // Resetting the constraints here clears the label's inset and anchor before the expiry
        // component is placed in column 2.
        setGbcDefault(gbc);
        gbc.gridx = 2; gbc.gridwidth = 1;

        jcomp = copf.E_EXPDATE_BTN.getComponent();
        jcomp.setOpaque(false);

        gbl2.setConstraints(jcomp, gbc);
        ocoAGridPanel.add(jcomp);

        // 日付指定の場合のみ日付入力を有効にする
        if (F1TradeMaster.TermType.DATEAPPOINT.equals(copf.E_EXPDATE_BTN.getValue())) {
        	copf.E_DATEAPPOINT.getComponent().setEnabled(true);
        } else {
        	copf.E_DATEAPPOINT.getComponent().setEnabled(false);
        }
		
		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;
		
		comp = Box.createRigidArea(new Dimension(2, 4));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl2.setConstraints(comp, gbc);
		ocoAGridPanel.add(comp);
		
        JPanel ocoAWrapPanel = new JPanel();
        ocoAWrapPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ocoAWrapPanel.setBackground(cf.getColor("orderPanelBGColor"));
        // The wrapper gets a 1 px top line whose colour comes from the property DB under
        // "Table.Cell.Buy.Background". That property must hold a Color or the cast fails. Inside
        // the line is a zero-width empty border.
        ocoAWrapPanel.setBorder(BorderFactory.createCompoundBorder(
        		new CustomLineBorder(1, 0, 0, 0, 
						(Color)this.toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background")),
                BorderFactory.createEmptyBorder(GRANDCHILD_PANEL_EMPTY_BORDER_TOP, GRANDCHILD_PANEL_EMPTY_BORDER_W, GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM, GRANDCHILD_PANEL_EMPTY_BORDER_W)));
        ocoAWrapPanel.add(ocoAGridPanel);
        add(ocoAWrapPanel);
		
		
		add(Box.createRigidArea(new Dimension(viewWidth, 5)));

    	// The OCO2 section repeats the OCO1 structure in a third grid, gbl3, with the same column
    	// widths.
    	add(createHeadPanel("[OCO2]"));

		JPanel ocoBGridPanel = new JPanel();
		GridBagLayout gbl3 = new GridBagLayout();
		ocoBGridPanel.setLayout(gbl3);
		ocoBGridPanel.setOpaque(false);

		setGbcDefault(gbc);

		gbc.gridy = 0;
		gbc.gridx = 0;

        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
		    comp = Box.createHorizontalStrut(123);
        }else {
		    comp = Box.createHorizontalStrut(95);			
        }
		
		
		gbl3.setConstraints(comp, gbc);
		ocoBGridPanel.add(comp);

		gbc.gridx = 1;
		comp = Box.createHorizontalStrut(104);
		gbl3.setConstraints(comp, gbc);
		ocoBGridPanel.add(comp);

		gbc.gridx = 2;
		comp = Box.createHorizontalStrut(1);
		gbl3.setConstraints(comp, gbc);
		ocoBGridPanel.add(comp);

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		comp = Box.createRigidArea(new Dimension(2, 4));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl3.setConstraints(comp, gbc);
		// dmax1 keeps the span of 3, because setGbcDefault on the next row resets gridwidth to 1.
		// The vertical strut row then spans the whole grid again.
		int dmax1 = gbc.gridwidth;
		
		ocoBGridPanel.add(comp);

		//next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridx = 0; gbc.gridwidth = dmax1;

		// This 2 px vertical strut spans all three columns.
		Component vbox = Box.createVerticalStrut(2);
		gbl3.setConstraints(vbox, gbc);
		ocoBGridPanel.add(vbox);

		setGbcDefault(gbc);

		// next line
		gbc.gridy ++; gbc.gridx = 0; gbc.gridwidth = 2;
		
		l = createMiddlePointLabel("\u57f7\u884c\u6761\u4ef6");
		gbl3.setConstraints(l, gbc);
		ocoBGridPanel.add(l);

		gbc.gridx = 2; gbc.gridwidth = 1;
		jcomp = copf.E_OCOB_SIKKO.getComponent();
		// Setting the preferred size to its current value pins it. Later queries return this fixed
		// size instead of recomputing it from the component's contents.
		jcomp.setPreferredSize(new Dimension(jcomp.getPreferredSize().width, jcomp.getPreferredSize().height));
		gbl3.setConstraints(jcomp, gbc);
		ocoBGridPanel.add(jcomp);

		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		comp = Box.createRigidArea(new Dimension(2, 2));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl3.setConstraints(comp, gbc);

		ocoBGridPanel.add(comp);

		// A reference comparison with the TRAIL constant chooses the layout. A trail order gets
		// one row with a caption and the trail editor. Any other value gets the three selector
		// rows that OCO1 uses.
		if (this.copf.E_OCOB_SIKKO.getValue() == F1TradeMaster.ExecSign.TRAIL) {
			// next line
			gbc.gridy ++;
			setGbcDefault(gbc);
			gbc.gridx = 0;

			comp = Box.createHorizontalStrut(1);
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 1;

         	// The left inset of 1 * 11 + 11 = 22 px indents the caption inside column 1.
         	gbc.insets = new Insets(1, 1*11 + 11, 1 , 0);
			// The caption uses the order-page font size, like the section labels.
			l = cf.createJLabel("\u30c8\u30ec\uff0d\u30eb\u5e45");
			l.setFont(l.getFont().deriveFont(this.orderFontSize));
			gbl3.setConstraints(l, gbc);
			ocoBGridPanel.add(l);

			gbc.gridx = 2;
			// Calling setGbcDefault after setting gridx keeps column 2 but drops the 22 px inset,
			// so the trail editor starts flush in its column.
			setGbcDefault(gbc);
			comp = copf.E_OCOB_TRAIL.getComponent();
			comp.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight + 2));
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);
		} else {
			// next line
			setGbcDefault(gbc);
			gbc.gridy ++;
			gbc.gridx = 0;

			comp = Box.createHorizontalStrut(1);
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 1;
			comp = copf.E_PRICE2_SELECTBTN.getComponent();
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 2;
			if (copf.E_PRICE2_SELECTBTN.getValue()) {
				comp = copf.E_OCOB_PRICE.getComponent();
				comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			} else {
				comp = copf.L_PRICE2_SELECTED.getComponent();
				// Here the label's preferred size is set before the cast. The sizes match OCO1:
				// editorWidth - 1 by the base height + 2.
				comp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
				//  ラベルの色変え
				jcomp = (JComponent)comp;
				jcomp.setOpaque(true);
				jcomp.setBackground(this.cf.getColor("textFieldBG"));
				((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			}

			// next line
			setGbcDefault(gbc);
			gbc.gridy ++;
			gbc.gridx = 0;

			comp = Box.createHorizontalStrut(1);
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 1;
			comp = copf.E_EXPECTPL2_SELECTBTN.getComponent();
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 2;
			if (copf.E_EXPECTPL2_SELECTBTN.getValue()) {
				comp = copf.E_OCOB_EXPECTPL.getComponent();
				comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			} else {
				comp = copf.L_EXPECTPL2_SELECTED.getComponent();
				// This row repeats the editor-or-label choice for the second selector pair in
				// OCO2.
				comp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
				//  ラベルの色変え
				jcomp = (JComponent)comp;
				jcomp.setOpaque(true);
				jcomp.setBackground(this.cf.getColor("textFieldBG"));
				((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			}

			// next line
			setGbcDefault(gbc);
			gbc.gridy ++;
			gbc.gridx = 0;

			comp = Box.createHorizontalStrut(1);
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 1;
			comp = copf.E_PIPSA2_SELECTBTN.getComponent();
			gbl3.setConstraints(comp, gbc);
			ocoBGridPanel.add(comp);

			gbc.gridx = 2;
			if (copf.E_PIPSA2_SELECTBTN.getValue()) {
				comp = copf.E_OCOB_PIPSA.getComponent();
				comp.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			} else {
				// This row repeats the editor-or-label choice for the third selector pair in OCO2.
				comp = copf.L_PIPSA2_SELECTED.getComponent();
				comp.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
				//  ラベルの色変え
				jcomp = (JComponent)comp;
				jcomp.setOpaque(true);
				jcomp.setBackground(this.cf.getColor("textFieldBG"));
				((JLabel)comp).setHorizontalAlignment(JLabel.CENTER);
				gbl3.setConstraints(comp, gbc);
				ocoBGridPanel.add(comp);
			}

		}
		// next line
		gbc.gridy ++;
		setGbcDefault(gbc);
		gbc.gridwidth = 3;

		// This 4 px spacer, spanning three columns, closes the OCO2 grid whichever branch ran
		// above it.
		comp = Box.createRigidArea(new Dimension(2, 4));
		comp = createSelContent(SEL_CONTENT_W, 2, (JComponent)comp);
		gbl3.setConstraints(comp, gbc);
		ocoBGridPanel.add(comp);

		
        JPanel ocoBWrapPanel = new JPanel();
        ocoBWrapPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ocoBWrapPanel.setBackground(cf.getColor("orderPanelBGColor"));
        ocoBWrapPanel.setBorder(BorderFactory.createCompoundBorder(
        		new CustomLineBorder(1, 0, 0, 0, 
						(Color)this.toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background")),
                BorderFactory.createEmptyBorder(GRANDCHILD_PANEL_EMPTY_BORDER_TOP, GRANDCHILD_PANEL_EMPTY_BORDER_W, GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM, GRANDCHILD_PANEL_EMPTY_BORDER_W)));
        ocoBWrapPanel.add(ocoBGridPanel);
        add(ocoBWrapPanel);
		//for Actual Check Confirm
		
		
		add(Box.createRigidArea(new Dimension(viewWidth, 5)));
		// The confirmation check area from the base class is appended last, after another 5 px
		// gap.
		JComponent checkAreaPanel = createCheckPanelComponent();
		this.add(checkAreaPanel);
	}
}
