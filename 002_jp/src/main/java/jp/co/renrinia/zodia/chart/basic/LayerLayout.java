/*
 * Stacks every child of a container over the same area inside its insets, so the layers of a
 * JLayeredPane share size and origin. Size requests take the largest child in each dimension;
 * painting order is left to the container.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * 重ね合わせレイアウト<br>
 * 全ての子コンポーネントを親の領域いっぱいに重ねて配置する。
 * JLayeredPane で各レイヤー(チャート、プログレス表示など)を同じ大きさにするために使用する。
 */
public class LayerLayout implements LayoutManager {

	/**
	 * Nothing is kept per component; each method reads the parent's current children.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Largest preferred width and height over all children, plus insets; children of 200x100 and
	 * 150x300 give 200x300 before insets.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Dimension result = new Dimension(0, 0);
		for (Component c : parent.getComponents()) {
			Dimension d = c.getPreferredSize();
			result.width = Math.max(result.width, d.width);
			result.height = Math.max(result.height, d.height);
		}
		Insets ins = parent.getInsets();
		result.width += ins.left + ins.right;
		result.height += ins.top + ins.bottom;
		return result;
	}

	public Dimension minimumLayoutSize(Container parent) {
		Dimension result = new Dimension(0, 0);
		for (Component c : parent.getComponents()) {
			Dimension d = c.getMinimumSize();
			result.width = Math.max(result.width, d.width);
			result.height = Math.max(result.height, d.height);
		}
		Insets ins = parent.getInsets();
		result.width += ins.left + ins.right;
		result.height += ins.top + ins.bottom;
		return result;
	}

	public void layoutContainer(Container parent) {
		Insets ins = parent.getInsets();
		// Every child gets these same bounds, so each layer covers exactly the area the others
		// cover.
		int width = parent.getWidth() - (ins.left + ins.right);
		int height = parent.getHeight() - (ins.top + ins.bottom);
		for (Component c : parent.getComponents()) {
			c.setBounds(ins.left, ins.top, width, height);
		}
	}
}
