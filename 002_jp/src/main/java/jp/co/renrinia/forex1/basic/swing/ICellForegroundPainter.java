/*
 * Callback that picks a cell's foreground colour from its selection state and the default
 * foreground.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;

public interface ICellForegroundPainter {
    
    /**
     * セルのforeground色を返す
     */
      public Color getForeground(boolean isSelected, Color foreground);
}
