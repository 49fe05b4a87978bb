/*
 * Renders table header cells as a panel that paints itself. getTableCellRendererComponent takes
 * the colours, background image and sort arrow for the requested column from the TableManager,
 * splits the header value into lines and sets a preferred size. paint then draws the background
 * image or fill, a right border line, the sort arrow and shadowed, centred or clipped text. paint
 * relies on the state left by the latest getTableCellRendererComponent call, so the two must run
 * in that order for each cell. setPressedColumn, setReleasedColumn and setMouseExited record the
 * pressed column and pressed flag that later renders read.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;

public class RichTableHeaderRenderer
	extends JPanel
	implements TableCellRenderer {
	
	private static final long serialVersionUID = -2012491824725215396L;
	protected final ZTableSet set;
	protected final Color cellBorder;
	protected final Color headerFG;
	protected final Color headerFGdis;
	protected final Color headerFGshadow;
	protected final Color headerFGshadowpressed;
	protected final Color headerFGshadowDis;
	protected Color headerBG;
	protected Color headerBGpressed;
	protected Color headerBGsort;
	protected Color BG;
	protected Color FGshadow;
	/**
	 * Background image for the current render; paint casts it to ImageIcon, so the TableManager
	 * must return ImageIcon instances.
	 */
	private Icon tableHeader = null;
	/**
	 * Column recorded by the press or release methods; it stays -1 until one of them runs, so no
	 * column takes the highlighted branch before then.
	 */
	protected int column = -1;
	private Icon arrow = null;	// 矢印アイコン
	/**
	 * True from setPressedColumn until setReleasedColumn or setMouseExited.
	 */
	private boolean clickon = false;
	protected boolean isLastColumn = false;
	private int sortedColumn = -1;
	private int iconGap = 0;
	private int iconWidth = 0;
	private int defaultHMargin = 0;
	private TableManager tableManager;
	String[] titles = new String[0];
	TableColumnInfo columnInfo = null;
	
	public RichTableHeaderRenderer(TableManager tableManager, BasicCompoFactory factory,
			ZTableSet set) {
		this.tableManager = tableManager;
		this.set = set;
		cellBorder = factory.getColor("borderColor");
		headerFG = this.tableManager.getColor("colorHeaderForeground");
		headerFGdis = this.tableManager.getColor("colorHeaderForegroundDisable");
		headerFGshadow = this.tableManager.getColor("HeaderFGShadow");
		headerFGshadowDis = this.tableManager.getColor("HeaderFGShadowDisable");
		headerFGshadowpressed = this.tableManager.getColor("HeaderFGShadowSelect");
		headerBG = this.tableManager.getColor("colorHeaderBGstart");
		headerBGpressed = this.tableManager.getColor("colorHeaderPressedBackground");
		headerBGsort = this.tableManager.getColor("colorHeaderSortedBackground");
		defaultHMargin = this.tableManager.getHorizontalCellMargin();
		iconGap = this.tableManager.getSortArrowTextGap();
		
		// iconWidth becomes the wider of the look-and-feel up and down sort arrows, or 0 if
		// neither is defined. Both the width calculation and paint reserve this much space for the
		// arrow.
		Icon up = UIManager.getIcon("Sort.Arrow.up");
		Icon down = UIManager.getIcon("Sort.Arrow.down");
		if (up != null)
			iconWidth = up.getIconWidth();
		if (down != null)
			iconWidth = Math.max(down.getIconWidth(), iconWidth);
		this.setOpaque(true);
		setBackground(headerBG);
		setForeground(headerFG);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			   boolean isSelected,
			   boolean hasFocus,
			   int row,
			   int column) {
		// Read by paint to leave out the right border line on the last column.
		isLastColumn = (column == table.getColumnCount()-1);
		setFont(table.getTableHeader().getFont());
		int arrowWidth = 0;
		Color firebg = null;
		Color firefg = null;

		// The highlighted look applies only to the column recorded by the press or release
		// methods, and only while the table is enabled. BG then holds the pressed colour during a
		// press and the normal header colour after a release or exit.
		if (this.column == column && table.isEnabled()) {
			firebg = BG;
			tableHeader = tableManager.getHeaderIcon(clickon);
			if (clickon) {
				FGshadow = headerFGshadowpressed;
			} else {
				FGshadow = headerFGshadow;
			}
		} else {
			firebg = headerBG;
			FGshadow = headerFGshadow;
			tableHeader = tableManager.getHeaderIcon(false);
		}
		
		// A disabled table overrides the colours, shadow and image and clears the arrow, so paint
		// gives the whole width to the text.
		if (table.isEnabled()) {
			firefg = headerFG;
			arrow = tableManager.getSortIcon(set.getModel().getSortingStatus(column), clickon);
		} else {
			firefg = headerFGdis;
			FGshadow = headerFGshadowDis;
			tableHeader = tableManager.getHeaderIcon(false);
			arrow = null;
		}
		setBackground(firebg);
		setForeground(firefg);
		
		// A null value renders as one empty title line.
		if (value == null)
			value = "";
		
		// Each newline starts another line; paint stacks the lines vertically when there is more
		// than one.
		titles = value.toString().split("\n");
		
		// Used on the next lines without a null check, so getColumnInfo must return non-null for
		// every rendered column.
		columnInfo = set.getColumnInfo(column);
		
		int adjustWidth = defaultHMargin;
		if (arrow != null) arrowWidth = adjustWidth + (iconGap + iconWidth);
		FontMetrics fontmetrics = getFontMetrics(getFont());
		int tWidth = 0;
		int tHeight = 0;
		for (String str : titles) {
			tWidth = Math.max(tWidth, fontmetrics.stringWidth(str));
			tHeight += fontmetrics.getHeight();
		}
		int rWidth = tWidth + (defaultHMargin * 2 + 2);
		if (columnInfo.isSortable() || set.isSortable()) {
			rWidth += iconGap + iconWidth;
		}
		// Height is the sum of the line heights plus the header margin above and below.
		int rHeight = tHeight + (tableManager.getHeaderHeightMargin() * 2);
		
		this.setPreferredSize(new Dimension(rWidth, rHeight));
		
		return this;
	}
	
	// 再検証・再描画・プロパティ変更通知は行わない
	@Override
	public void invalidate() {}
	@Override
	public void validate() {}
	@Override
	public void revalidate() {}
	@Override
	public void repaint() {}
	@Override
	public void repaint(int x, int y, int width, int height) {}
	@Override
	public void repaint(Rectangle r) {}
	@Override
	public void firePropertyChange(String name, boolean oldValue, boolean newValue) {}
	@Override
	protected void firePropertyChange(String name, Object oldValue, Object newValue) {}
	
	@Override
	public void updateUI() {
		super.updateUI();
	}
	
	/**
	 * ヘッダ領域のnカラムが押されたときそのカラムを設定・表示する。
	 * @param column カラムインデックス
	 */
	public void setPressedColumn(int column) {
		// The next render of this column uses the pressed background and the pressed shadow
		// colour.
		BG = headerBGpressed;
		clickon = true;
		this.column = column;
	}
	/**
	 * ヘッダ領域のnカラムが離されたときそのカラムを設定・表示する。
	 * @param column カラムインデックス
	 */
	public void setReleasedColumn(int column) {
		// The released column stays in this.column, so it is still rendered through the
		// highlighted branch, but with the normal colours.
		sortedColumn = column;
		this.column = column;
		BG = headerBG;
		clickon = false;
	}
	/**
	 * Clears only the pressed look; the recorded column is kept.
	 */
	public void setMouseExited() {
		BG = headerBG;
		clickon = false;
	}

	@Override
	public void paint(Graphics g) {
		// super.paint runs first, and everything below is drawn on top of it.
		super.paint(g);
		Rectangle r = getBounds();
		int xoffset = 0;
		int yoffset = 0;
		int width = r.width - xoffset;
		int height = r.height - yoffset;

		// When an image exists it covers the background colour entirely, so the background set
		// during rendering shows only when there is no image. An image shorter than the cell is
		// stretched to height - 1 (20 into 24 gives 23); otherwise it is drawn at its own height
		// and clipped by the cell.
		if (tableHeader != null) {
			Image bikky = ((ImageIcon) tableHeader).getImage();
			int imageHeight = tableHeader.getIconHeight();
			
			if (imageHeight < height) {
				g.drawImage(bikky, xoffset, yoffset,
						width, height - 1, this);
			} else {
				g.drawImage(bikky, xoffset, yoffset,
						width, imageHeight, this);
			}
		} else {
			g.setColor(getBackground());
			g.fillRect(xoffset, yoffset, width, height);
		}
		
		// A one-pixel line at width - 1 separates this column from the next.
		if (!isLastColumn) {
			int dx = width - 1;
			g.setColor(cellBorder);
			g.drawLine(dx, 0, dx, height);
		}
		
		// ソートアイコンを先に表示します
		int textAreaDrawWidth = 0;
		if (arrow != null) {
			// The arrow is right-aligned inside the margin. If the cell is so narrow that x falls
			// below the margin, the arrow is centred instead: width 10 and iconWidth 7 give 3/2 +
			// 3%2 = 2.
			int x = width - defaultHMargin - iconWidth;
			if (x < defaultHMargin)	// 計算上は逆転する可能性あり
				x = ((width - iconWidth) / 2) + (width - iconWidth) % 2;	// 余白を調整
			int y = (getHeight() - arrow.getIconHeight()) / 2;
			arrow.paintIcon(this, g, x, y);
			
			// The text area excludes the arrow and the gap; the horizontal margins are subtracted
			// again below.
			textAreaDrawWidth = width - iconWidth - iconGap;
		} else {
			textAreaDrawWidth = width;
		}
		FontMetrics fontmetrics = g.getFontMetrics();
		int textHeigh = fontmetrics.getHeight();
		
		if (titles.length > 1) {
			// The gap is (height - lineHeight * n) / (n + 1), and each baseline sits one line
			// height below the previous one. Height 40, line height 12 and two lines give (40 -
			// 24) / 3 = 5, so the baselines fall at 17 and 29.
			int firstyoffset = (height - (textHeigh * titles.length)) / (titles.length + 1);
			int centerxoffset = 0;
			int localyoffset = 0;
			
			for (String str : titles) {
				int textWidth = fontmetrics.stringWidth(str);
				// A line is clipped once it no longer fits the text area minus both margins and
				// one pixel.
				if (textAreaDrawWidth - (defaultHMargin * 2) - fontmetrics.stringWidth(str) - 1 < 0) {
					str = clipString(g.getFontMetrics(), str, (textAreaDrawWidth - (defaultHMargin * 2)) - 1);
					textWidth = fontmetrics.stringWidth(str);
				}
				// Centring rounds an odd remainder to the right: area 50 and text 31 give 9 + 1 =
				// 10.
				centerxoffset = ((textAreaDrawWidth - textWidth) / 2) + (textAreaDrawWidth - textWidth) % 2;
				localyoffset = firstyoffset + textHeigh;
				
				// The shadow is drawn one pixel lower first, and the foreground is drawn over it.
				g.setColor(FGshadow);
				RichSwingUtilities.drawString(g, str, centerxoffset, localyoffset + 1);
				g.setColor(getForeground());
				RichSwingUtilities.drawString(g, str, centerxoffset, localyoffset);
				firstyoffset += textHeigh;
			}
		} else {
			// Single-line case: optional left and right titles from the column info sit on either
			// side of the centred title.
			String leftTitle = null;
			String rightTitle = null;
			String replaceRuleWord = null;
			if (columnInfo != null) {
				leftTitle = columnInfo.getLeftTitle();
				rightTitle = columnInfo.getRightTitle();
				replaceRuleWord = columnInfo.getReplaceWord();
			}
			
			int textAreaHeight = height;
			// Vertically centres one line: (height - lineHeight) / 2 + ascent.
			int baseline = yoffset + ((textAreaHeight - textHeigh) / 2 + fontmetrics.getAscent());
			int textWidth = 0;
			// 「スワップ」のカラムはタイトルに日付を付加する
			if (titles[0].startsWith("スワップ") && replaceRuleWord != null &&
					replaceRuleWord.equals("date")) {
				// titles[0] is changed in place here, and clipping below also writes back into it.
				titles[0] = titles[0] + set.getSwapNewestDate();
			}

			if (leftTitle != null) {
				textWidth = fontmetrics.stringWidth(leftTitle) + defaultHMargin;
				// The left title is drawn at the left margin without clipping.
				paintTitle(g, leftTitle, defaultHMargin, baseline);
			}
			
			textWidth = fontmetrics.stringWidth(titles[0]);
			if (textAreaDrawWidth - (defaultHMargin * 2) - fontmetrics.stringWidth(titles[0]) - 1 < 0) {
				titles[0] = clipString(fontmetrics, titles[0], (textAreaDrawWidth - (defaultHMargin * 2)) - 1);
				textWidth = fontmetrics.stringWidth(titles[0]);
			}
			int textStart = ((textAreaDrawWidth - textWidth) / 2) + (textAreaDrawWidth - textWidth) % 2;
			
			if (rightTitle != null) {
				// The right title is right-aligned against the text area, less the margin.
				int rightStart = textAreaDrawWidth - fontmetrics.stringWidth(rightTitle) - defaultHMargin;
				// The right title is drawn only when its start x is at least 1.5 times the width
				// of this sample string, minus 1, so narrow columns drop it.
				int rightStringConstant = g.getFontMetrics().stringWidth(
					"888.888") * 3 / 2 - 1;
				if (rightStringConstant <= rightStart) {
					paintTitle(g, rightTitle, rightStart, baseline);
				}
				// The centred title is left out entirely if it would run into the right title's
				// start position, even when the right title itself was not drawn.
				if (textStart + textWidth <= rightStart) {
					paintTitle(g, titles[0], textStart, baseline);
				}
			} else {
				paintTitle(g, titles[0], textStart, baseline);
			}
		}
	}
	
	/**
	 * Shadow one pixel below, then foreground, matching the multi-line branch.
	 */
	private void paintTitle(Graphics g, String text, int offset, int baseline) {
		g.setColor(FGshadow);
		RichSwingUtilities.drawString(g, text, offset,
				baseline + 1);
		g.setColor(getForeground());
		RichSwingUtilities.drawString(g, text, offset, baseline);
	}
	
	/**
	 * @param strokeWidth ヘッダに表示可能な幅
	 */
	private String clipString(FontMetrics fontMetrics, String text, int strokeWidth) {
		String clipString = "...";
		int strokeClipWidth = fontMetrics.stringWidth(clipString);
		int width = strokeClipWidth;
		int nChars;
		for (nChars = 0; nChars < text.length(); nChars++) {
			width += fontMetrics.charWidth(text.charAt(nChars));
			if (width > strokeWidth) break;
		}
		return text.substring(0, nChars) + clipString;
	}
}
