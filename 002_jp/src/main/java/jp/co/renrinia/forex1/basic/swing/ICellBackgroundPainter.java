/*
 * Callback that paints a cell's background, given the component, graphics, a row pattern, the row
 * and column, the column size and the selection colour.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

public interface ICellBackgroundPainter {
    
    /**
     * セルの背景を描く
     */
      public void paintBackground(JComponent component,
          Graphics graphics,
          int rowPattern,
          int row,
          int column,
          int column_size,
          Color selectionBackground);
}
