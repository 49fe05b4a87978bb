/*
 * Builds a scroll pane that holds the tree of technical indicators, using colours from the tool
 * kit's component factory. The constructor creates the tree through the factory and expands its
 * first rows. It then sizes the pane from the tree's preferred viewport plus the vertical scroll
 * bar, and installs the tree as the viewport view. The public tree field is the tree that the
 * expand and collapse helpers act on.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichScrollPane;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;

class TechnicalConfigTreePanel extends RichScrollPane {
	private static final long serialVersionUID = 5206817632250702985L;
	public final TechnicalConfigTree tree;

	/**
	 * テクニカル指標のツリー表示パネルを生成
	 * @param richToolKit F1RichToolKitオブジェクト
	 * @param techTop TechnicalTopオブジェクト
	 * @param firstRowList TechnicalConfigDialogに表示したいテクニカル指標群(1つ目)
	 * @param secondRowList TechnicalConfigDialogに表示したいテクニカル指標群(2つ目)
	 * @param thirdRowList TechnicalConfigDialogに表示したいテクニカル指標群(3つ目)
	 * @param useSamplePrice ツリー生成時に渡すフラグ
	 */
	public TechnicalConfigTreePanel( F1RichToolKit richToolKit, TechnicalConfig.Top techTop, TechnicalConfig.Top firstRowList, TechnicalConfig.Top secondRowList, TechnicalConfig.Top thirdRowList, boolean useSamplePrice ){
		super( null, richToolKit.getCompoFactory().getColor("borderColor"),
				richToolKit.getCompoFactory().getColor("textFieldBG"),
				richToolKit.getCompoFactory().isScrollBarArrowBorderEnabled(), false );
		BasicCompoFactory factory=richToolKit.getCompoFactory();
		JScrollBar scroll = getVerticalScrollBar();
		// The vertical bar is always shown and horizontal scrolling is off, so the width computed
		// below has to include the bar and fit the whole tree.
		setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scroll.setBorder( BorderFactory.createMatteBorder(0, 1, 0, 0, factory.getColor("borderColor") ) );
		
		tree = richToolKit.getCompoFactory().createTechnicalConfigTree(techTop, firstRowList, secondRowList, thirdRowList, useSamplePrice);
		// Expands as many leading rows as the three row lists have children in total.
		setAllNodesExpandedState( firstRowList.getChildTechnicals().length + secondRowList.getChildTechnicals().length + thirdRowList.getChildTechnicals().length );
		// This is measured after the expansion, so the tree's preferred width reflects the
		// expanded rows.
		int x = (int)tree.getPreferredScrollableViewportSize().getWidth() + (int)scroll.getPreferredSize().getWidth();
		int y = (int)tree.getPreferredScrollableViewportSize().getHeight();
		setMinimumSize( new Dimension(x, y) );
		setPreferredSize( new Dimension(x, y) );
		setBorder( BorderFactory.createLineBorder( factory.getColor("borderColor") ) );

		tree.setBackground( richToolKit.getCompoFactory().getColor("innerBGColor") );
		setViewportView(tree);
		setVisible(true);
	}

	/**
	 * Expands rows 0 to CountVisibleNode-1 in order; zero or less does nothing. Row indices are
	 * read live, so each expansion moves the rows after it down.
	 */
	public void setAllNodesExpandedState( int CountVisibleNode ){
		for( int i=0; i<CountVisibleNode; i++ ){
			tree.expandRow(i);
		}
	}

	/**
	 * Collapsing a row removes its descendants from the row list, so later indices then refer to
	 * different nodes.
	 */
	public void setAllNodesCollapsedState( int CountVisibleNode ){
		for( int i=0; i<CountVisibleNode; i++ ){
			tree.collapseRow(i);
		}
	}
}
