/*
 * Tree cell renderer that returns the node's user object itself when it is a Swing component, and
 * otherwise a new label with the node's text, tinting either one with the fixed text colour.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TechnicalConfigTreeRenderer implements TreeCellRenderer{
	Color textColor;
	
	public TechnicalConfigTreeRenderer( Color textColor ){
		this.textColor=textColor;
	}
	
	public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus ){
		JComponent result = null;
		if(value instanceof DefaultMutableTreeNode) {
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();
			if( obj instanceof JComponent ){
				// The stored component is reused on every paint, and its foreground is overwritten
				// each time.
				result = (JComponent)obj;
			}else{
				result = new JLabel( value.toString() );
			}
		}else{
			result = new JLabel( value.toString() );
		}
		
		result.setForeground(this.textColor);
		return result;
	}
}
