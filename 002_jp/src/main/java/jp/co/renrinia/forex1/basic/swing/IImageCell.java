/*
 * A cell value that supplies an icon together with BigDecimal x and y ratios and integer left and
 * right inviolable areas.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.math.BigDecimal;

import javax.swing.Icon;

public interface IImageCell {
    public Icon getIcon();
    public BigDecimal getXratio();
    public BigDecimal getYratio();
    public int getLeftInviolableArea();
    public int getRightInviolableArea();
}
