/*
 * Renders every cell of a JTable by painting directly onto one reused JPanel.
 * getTableCellRendererComponent records the state of the cell about to be painted: row, column,
 * selection, value and whether it is the last column. It also turns the column's format and render
 * codes into a ColumnRenderInfo, cached by column code. paint then uses that state in fixed order:
 * a striped background with a right-edge divider, an optional fading highlight for price cells,
 * press and rollover marks for orderable cells, and finally a trade-sign box, an icon or coloured
 * text. Colours are read from the TableManager at construction, and the setters below can replace
 * them.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rate.AnimatablePriceCell;
import jp.co.renrinia.forex1.rate.VolatilityAnimatablePriceCell;
import jp.co.renrinia.forex1.rate.VolatilityStrengthRowData;
import jp.co.renrinia.forex1.rate.VolatilityStrengthTableModel;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * One instance serves every cell, so the fields below describe only the cell most recently passed
 * to getTableCellRendererComponent.
 */
public class RichTableCellRenderer extends JPanel implements TableCellRenderer {
	private static final long serialVersionUID = -2012491824725215396L;
	/**
	 * Baseline for sign colouring: ZTNumber cell values are compared against it to pick the plus,
	 * minus or zero colour.
	 */
	private final ZTNumber zeroNumber = new ZTNumber("0");
	/**
	 * These codes are matched with equals against TableColumnInfo.getFormatType(), so the match is
	 * exact and case-sensitive.
	 */
	private final String yenFormat = "YEN";
	private final String signedYenFormat = "SYEN";
	private final String currencyFormat = "CURRENCY";
	private final String rateFormat = "RATE";
	private final String difFormat = "DIF";
	private final String tradeSignCode = "TRADE";
	private final String imageFormat = "IMAGE";
	protected ZTableSet set = null;
	protected int defaultHMargin = 0;
	protected int cellHeightMargin = 0;
	private Color cellFG = null;
	private Color selectedBG = null;

	private Color selectedBGOdd = null;
	private Color selectedBGEven = null;
	private Color selectedFG = null;
	private Color oddBG = null;
	private Color evenBG = null;
	private Color oddBD = null;
	private Color evenBD = null;
	private Color rollOverBD = null;

	private Color plusFG = null;
	private Color minusFG = null;
	private Color zeroFG = null;
	private Color currencyFG = null;
	private Color buyIconFG = null;
	private Color buyIconBG = null;
	private Color buyIconBD = null;
	private Color sellIconFG = null;
	private Color sellIconBG = null;
	private Color sellIconBD = null;
	private Color upperRateBG = null;
	private Color lowerRateBG = null;
	private Color upperRateFG = null;
	private Color lowerRateFG = null;
	private Color plusRate = null;
	private Color minusRate = null;
	private boolean isCurrencyBold = false;
	private boolean isRateBold = false;
	/**
	 * Pixels kept free at the right or bottom edge for the grid line; it is subtracted from the
	 * clip width, from the right-aligned text position and from the pressed-cell fill.
	 */
	protected int gridGap = 1;
	/**
	 * Lazily built cache keyed by column code; nothing in this class clears it, so each code's
	 * format and render strings are read only once.
	 */
	protected HashMap<String, ColumnRenderInfo> infoMap = new HashMap<String, ColumnRenderInfo>();
	/**
	 * Starts as an all-default instance so that paint has usable flags even before any cell has
	 * been configured.
	 */
	protected ColumnRenderInfo info = new ColumnRenderInfo();
	protected Object value = "";
	protected boolean isSelected = false;
	protected boolean isLastColumn = false;
	protected int row = -1;
	protected int column = -1;
	protected int columnCount = -1;
	protected TableColumnInfo columnInfo;
	private TableManager tableManager;
	/**
	 * Font size for which tradeBoxW was last measured; the initial 0 forces a measurement on the
	 * first trade-sign cell.
	 */
	private int bakFontSize = 0;
	private int tradeBoxW = 0;
	/**
	 * Fixed at construction from the configured colour; setForeground and the other setters do not
	 * change it.
	 */
	private boolean hasSelectedForeground = false;
	private DisplayManager displayManager;

	/**
	 * The TableManager is used at once and must not be null; the DisplayManager is used only
	 * later, when trade-sign cells are measured and painted.
	 */
	public RichTableCellRenderer(TableManager tableManager, ZTableSet set, DisplayManager displayManager) {
		super();
		this.set = set;
		this.tableManager = tableManager;
		this.cellHeightMargin = this.tableManager.getCellHeightMargin();
		this.cellFG = this.tableManager.getColor("colorCellForeground");
		this.selectedBG = this.tableManager.getColor("colorCellSelectBackground");
		this.selectedBGEven = this.tableManager.getColor("colorCellSelectEvenBG");
		this.selectedBGOdd = this.tableManager.getColor("colorCellSelectOddBG");
		this.selectedFG = this.tableManager.getColor("colorCellSelectForeground");
		this.oddBG = this.tableManager.getColor("colorCellOddBackground");
		this.evenBG = this.tableManager.getColor("colorCellEvenBackground");
		this.oddBD = this.tableManager.getColor("colorCellOddBorder");
		this.evenBD = this.tableManager.getColor("colorCellEvenBorder");
		this.rollOverBD = this.tableManager.getColor("colorCellRolloverBorder");
		this.plusFG = this.tableManager.getColor("colorPlusForeground");
		this.minusFG = this.tableManager.getColor("colorMinusForeground");
		this.zeroFG = this.tableManager.getColor("colorZeroForeground");
		this.currencyFG = this.tableManager.getColor("colorCurrencyForeground");
		this.buyIconFG = this.tableManager.getColor("colorBuyForeground");
		this.buyIconBG = this.tableManager.getColor("colorBuyBackground");
		this.buyIconBD = this.tableManager.getColor("colorBuyBorder");
		this.sellIconFG = this.tableManager.getColor("colorSellForeground");
		this.sellIconBG = this.tableManager.getColor("colorSellBackground");
		this.sellIconBD = this.tableManager.getColor("colorSellBorder");
		this.plusRate = this.tableManager.getColor("colorplusrateforeground");
		this.minusRate = this.tableManager.getColor("colorminusrateforeground");
		this.upperRateBG = this.tableManager.getColor("colorCellUpperBackground");
		this.lowerRateBG = this.tableManager.getColor("colorCellLowerBackground");
		this.upperRateFG = this.tableManager.getColor("colorCellUpperForeground");
		this.lowerRateFG = this.tableManager.getColor("colorCellLowerForeground");
		this.defaultHMargin = this.tableManager.getHorizontalCellMargin();
		this.hasSelectedForeground = this.selectedFG != null;
		this.isCurrencyBold = this.tableManager.getColumnBold("columnCurrencyBold");
		this.isRateBold = this.tableManager.getColumnBold("columnRateBold");
		this.displayManager = displayManager;
	}

	public ColumnRenderInfo getInfo() {
		return info;
	}

	public void setInfo(ColumnRenderInfo info) {
		this.info = info;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setEvenColor(Color c) {
		this.evenBG = c;
	}

	public void setOddColor(Color c) {
		this.oddBG = c;
	}

	/**
	 * Replaces both the normal and the zero-sign text colours and does not call the JComponent
	 * setter, so the component's own foreground property stays as it was.
	 */
	public void setForeground(Color c) {
		this.cellFG = c;
		this.zeroFG = c;
	}

	public void setCurrencyForeground(Color c) {
		currencyFG = c;
	}

	public void setUpperRateBackGround(Color c) {
		upperRateBG = c;
	}

	public void setLowerRateBackGround(Color c) {
		lowerRateBG = c;
	}

	public void setPlusRateForeground(Color c) {
		plusRate = c;
	}

	public void setMinusRateForeground(Color c) {
		minusRate = c;
	}

	public void setRollOverBorder(Color c) {
		rollOverBD = c;
	}

	public void setUpperRateForeground(Color c) {
		upperRateFG = c;
	}

	public void setLowerRateForeground(Color c) {
		lowerRateFG = c;
	}

	@Override
	public void paint(Graphics g) {
		// The panel paints itself first, and everything below is drawn over it: background, then
		// animated fill, then orderable decoration, then the content on top.
		super.paint(g);

		Rectangle bounds = getBounds();
		int w = bounds.width;
		int h = bounds.height;

		paintBackground(g, w, h);

		Color tmpC = cellFG;

		// isAnimation is set by the render codes ORDERABLE_RATE and ANIMATED_RATE; the colour
		// returned here becomes the starting text colour.
		if (info.isAnimation) {
			tmpC = paintPriceAnimation(value, g, w, h);
		}

		if (info.isOrderable) {
			paintOrderableCell(g, w, h);
		}

		if ((info != null) && (value != null)) {
			paintCommonCell(g, tmpC, w, h);
		}
	}

	public void paintBackground(Graphics g, int w, int h) {
		Color tmpC, tmpBD;

		// With zero-based rows, odd indices (1, 3, ...) take the even colours and row 0 takes the
		// odd ones, so the first visible row counts as row one.
		if (row % 2 == 1) {
			tmpC = evenBG;
			tmpBD = evenBD;
		} else {
			tmpC = oddBG;
			tmpBD = oddBD;
		}


		// Selection colouring is skipped for volatility-strength models, and it applies only when
		// the table set asks for a selected background.
		if ((isSelected)
				&& !(set.getModel() instanceof VolatilityStrengthTableModel)) {

			if (set.isNeedSelectedBackground()) {

				// The two selected colours swap roles by parity: for row 1 the fill is
				// selectedBGEven and the divider is selectedBGOdd, and for row 0 it is the
				// reverse.
				if (row % 2 == 1) {
					tmpC = this.selectedBGEven;
					tmpBD = this.selectedBGOdd;
				} else {
					tmpC = this.selectedBGOdd;
					tmpBD = this.selectedBGEven;
				}
			}
		}


		g.setColor(tmpC);
		g.fillRect(0, 0, w, h);

		// A one-pixel vertical line at x = w - 1 separates this column from the next one; the last
		// column gets no line.
		if (!isLastColumn) {
			g.setColor(tmpBD);
			g.drawLine(w - 1, 0, w - 1, h);
		}

	}

	/**
	 * Returns the text colour to use. AnimatablePriceCell picks the upper or lower palette from
	 * the sign of its price direction, so a zero direction paints nothing and keeps cellFG. The
	 * fill blends the chosen colour into the row's stripe colour with the animation's current
	 * alpha.
	 */
	public Color paintPriceAnimation(Object value, Graphics g, int w, int h) {
		Color tmpC = cellFG;

		if (value instanceof AnimatablePriceCell) {
			AnimatablePriceCell apCellValue = (AnimatablePriceCell) value;
			Color baseBG = (row % 2 == 1) ? evenBG : oddBG;

			if (apCellValue.getAnime().isAnimation()) {
				Color beforeC = null;
				Color afterC = null;

				if (apCellValue.getPriceOrient() < 0) {
					beforeC = lowerRateBG;
					afterC = lowerRateFG;
				}

				if (apCellValue.getPriceOrient() > 0) {
					beforeC = upperRateBG;
					afterC = upperRateFG;
				}

				if (beforeC != null) {
					Color compositeC = AlphaColorFadeAnime.compositeColor(
							beforeC, baseBG, apCellValue.getAnime().getAlpha());
					tmpC = afterC;

					g.setColor(compositeC);

					// Narrowing the fill by one pixel keeps the column divider drawn by
					// paintBackground visible.
					if (!isLastColumn) {
						w = w - 1;
					}

					g.fillRect(0, 0, w, h);
				}

			}
		} else if (value instanceof VolatilityAnimatablePriceCell) {
			// Volatility cells supply their own highlight colours. The text turns to the minus
			// colour whenever the cell's string contains a hyphen; paint passes the same object as
			// both this.value and the parameter.
			VolatilityAnimatablePriceCell apCellValue = (VolatilityAnimatablePriceCell) value;
			Color baseBG = (row % 2 == 1) ? evenBG : oddBG;
			Color beforeC1 = null, beforeC2 = null;
			if (apCellValue.getColumnColor1() != null)
				beforeC1 = apCellValue.getColumnColor1();
			if (apCellValue.getColumnColor2() != null)
				beforeC2 = apCellValue.getColumnColor2();

			if (this.value.toString().trim().contains("-")) {
				tmpC = this.minusFG;
			}

			if (apCellValue.getAnime().isAnimation()) {

				Color beforeC = null;

				if (apCellValue.isOverA())
					beforeC = beforeC1;

				// When both flags are true, isOverB wins because it is checked last; unlike
				// AnimatablePriceCell, this branch never changes the text colour during the fade.
				if (apCellValue.isOverB())
					beforeC = beforeC2;

				if (beforeC != null) {

					Color compositeC = AlphaColorFadeAnime.compositeColor(
							beforeC, baseBG, apCellValue.getAnime().getAlpha());

					g.setColor(compositeC);

					if (!isLastColumn) {
						w = w - 1;
					}

					g.fillRect(0, 0, w, h);

				}

			}

		} else if (value instanceof VolatilityStrengthRowData.VolaStrongCell) {
			// VolaStrongCell gets no fill; only its text colour follows the hyphen test.
			if (this.value.toString().trim().contains("-")) {
				tmpC = this.minusFG;
			}
		}

		return tmpC;
	}

	/**
	 * Pressed and rollover coordinates come from setPressedCell and setRolloveredCell, and -1
	 * matches no cell. The outline is one pixel narrower than the fill because drawRect covers
	 * width + 1 pixels.
	 */
	public Color paintOrderableCell(Graphics g, int w, int h) {
		Color tmpC = cellFG;
		if ((pressedRow == row) && (pressedColumn == column)) {
			g.setColor(selectedBG);
			g.fillRect(0, 0, w - gridGap, h - gridGap);
			tmpC = selectedFG;
		}

		if ((rolloveredRow == row) && (rolloveredColumn == column)) {
			g.setColor(rollOverBD);
			g.drawRect(0, 0, w - gridGap - 1, h - gridGap);
		}
		return tmpC;
	}

	public void paintCommonCell(Graphics g, Color tmpC, int w, int h) {
		String s = value.toString().trim();

		if (info.isCurrency) {
			tmpC = currencyFG;
		}

		FontMetrics fr = g.getFontMetrics();
		int labW = fr.stringWidth(s);

		int labH = fr.getHeight();

		int lX = this.defaultHMargin;
		// Vertically centres the baseline, with the odd leftover pixel going below. Example: h =
		// 20, labH = 15, ascent = 12 gives 2 + 12 + 1 = 15.
		int lY = (h - labH) / 2 + fr.getAscent() + (h - labH) % 2;

		// The cell draws its own background under the text, given the computed text origin. Its
		// border colour is the selected foreground when the cell is selected and one is
		// configured, and otherwise the current text colour.
		if (value instanceof ICellBackgroundPainter) {
			Color borderC;
			if (hasSelectedForeground) {
				borderC = isSelected ? selectedFG : tmpC;
			} else {
				borderC = tmpC;
			}
			((ICellBackgroundPainter) value).paintBackground(this, g, w, h, lX, lY, borderC);
		}

		if (value instanceof ZTNumber) {
			// Yen columns re-render the number with format(0) and measure the width again, because
			// the new string can differ from toString().
			if (info.isYen) {
				s = ((ZTNumber) value).format(0);
				labW = fr.stringWidth(s);
			}
			if (info.isPlusMinusColor) {
				ZTNumber tmpValue = (ZTNumber) value;
				Color tmpZC = zeroFG;
				// The sign comes from compareTo against zero. A null palette colour leaves the
				// earlier text colour in place.
				int sign = tmpValue.compareTo(this.zeroNumber);
				if (sign > 0) {
					tmpZC = plusFG;
				}
				if (sign < 0) {
					tmpZC = minusFG;
				}
				if (tmpZC != null) {
					tmpC = tmpZC;
				}
			}
		}

		// Clipping starts when the text is wider than the width minus both side margins. The
		// clipped target keeps one margin and the grid gap.
		if (getWidth() - this.defaultHMargin * 2 - labW < 0) {
			int reqW = getWidth() - this.defaultHMargin - gridGap;
			s = clipString(this, g.getFontMetrics(), s, reqW);
			labW = fr.stringWidth(s);
		}

		// LEFT keeps lX at the margin. CENTER example: w = 100, labW = 41 gives extraW = 59 and lX
		// = 29 + 1 = 30, raised to the margin if smaller. RIGHT example with margin 2: 100 - 41 -
		// 2 - 1 = 56.
		switch (info.horizontalAlignment) {
		case SwingConstants.LEFT:
			break;
		case SwingConstants.CENTER:
			int extraW = (w - labW);
			lX = extraW / 2 + (extraW % 2);
			if (lX < this.defaultHMargin) {
				lX = this.defaultHMargin;
			}
			break;
		case SwingConstants.RIGHT:
			lX = w - labW - this.defaultHMargin - gridGap;
			break;
		default:
			break;
		}

		if (info.isTradeSign) {
			if (value instanceof F1TradeMaster.TradeSign) {
				// The shared box width must be measured before paintTradeBox, which centres on it.
				// TradeSign values other than SELL and BUY draw nothing.
				setTradeBoxMaxWidth(g);
				TradeSign sign = (F1TradeMaster.TradeSign) value;
				switch (sign) {
				case SELL:
					paintTradeBox(g, fr, s, w, h, sellIconFG, sellIconBG, sellIconBD);
					break;
				case BUY:
					paintTradeBox(g, fr, s, w, h, buyIconFG, buyIconBG, buyIconBD);
					break;
				default:
					break;
				}
			}
		} else if (info.isImage) {
			if (value instanceof IImageCell) {
				IImageCell icon = (IImageCell) value;
				Icon realIcon = icon.getIcon();
				if (realIcon != null) {

					// A right value of 0 means the cell's full width. Example: left 4, w = 60,
					// icon 16 wide, x ratio 0.5 gives free space 40, offset 20 and x = 24. Free
					// space below zero is clamped, so ratios have no effect then.
					int left = icon.getLeftInviolableArea();
					int right = icon.getRightInviolableArea();
					if (right == 0) {
						right = w;
					}

					int drawW = right-left-realIcon.getIconWidth();
					if(drawW < 0){
						drawW = 0;
					}
					BigDecimal drawX = new BigDecimal(drawW);
					drawX = drawX.multiply(icon.getXratio());
					drawX = drawX.setScale(0, BigDecimal.ROUND_HALF_UP);


					int drawH = h - realIcon.getIconHeight();
					if(drawH < 0){
						drawH = 0;
					}
					BigDecimal drawY = new BigDecimal(drawH);
					drawY = drawY.multiply(icon.getYratio());
					drawY = drawY.setScale(0, BigDecimal.ROUND_HALF_UP);
					realIcon.paintIcon(this, g, left + drawX.intValue(), drawY.intValue());
				}

			}
		} else {
			// Text sizes come from the component font. Example: size 16 gives baseFontSize 20,
			// margin 15 and windowsOffset 7. On systems whose os.name starts with "mac", h/4 is
			// added to windowsOffset and macOffsetX becomes h/5.
			int plusPoint = 0;
			int archorBaseX = 0;
			int charType = 0;
			int macOffsetX = 0;
			int macOffsetY = 0;
			String bigStr = "";
			String parcentBigStr = System.getProperty("os.name");
			parcentBigStr = parcentBigStr.toLowerCase();
			int baseFontSize = this.getFont().getSize() * 5 / 4;
			int margin = baseFontSize * 3 / 4;
			int windowsOffset = margin / 2;
			if (parcentBigStr.startsWith("mac")) {
				windowsOffset += h / 4;
				macOffsetX = h / 5;
			}

			if (hasSelectedForeground) {
				tmpC = isSelected ? selectedFG : tmpC;
			}

			if ((value instanceof ICharacterCell)) {
				// getCharacter must return at least four entries: index 0 is the sign, 1 the bold
				// flag, 2 the type and 3 the trend sign.
				int charSign = ((ICharacterCell) value).getCharacter()[0];
				int charIsBold = ((ICharacterCell) value).getCharacter()[1];
				charType = ((ICharacterCell) value).getCharacter()[2];
				int trendColorSign = ((ICharacterCell) value).getCharacter()[3];
				// The split needs a non-empty string, or substring throws. The text colour follows
				// charSign, using the rate palette rather than plusFG and minusFG.
				if (charType == 1) {
					// the last character is drawn separately in a smaller font
					bigStr = s.substring(s.length() - 1);
					s = s.substring(0, s.length() - 1);
					// The leading part is placed from the right edge using widths estimated from
					// font sizes rather than measured, so the trailing character fits after it.
					lX = w - margin * bigStr.length() / 2 - baseFontSize * s.length()
							/ 2 - this.defaultHMargin - gridGap - windowsOffset
							- plusPoint - 1 - 1 - macOffsetX;
					lY++;
					// Baseline nudges for specific font sizes off mac: one pixel at size 17, two
					// at size 22.
					if (parcentBigStr.startsWith("mac") == false && this.getFont().getSize() == 17) {
						lY++;
					} else if (parcentBigStr.startsWith("mac") == false && this.getFont().getSize() == 22) {
						lY += 2;
					}
					if (charSign > 0) {
						tmpC = plusRate;
					} else if (charSign < 0) {
						tmpC = minusRate;
					} else {
						tmpC = zeroFG;
					}
				}

				// Type 1 switches the Graphics font to Arial Bold at baseFontSize. Type 3 enlarges
				// the font by 2 and shifts left by a fraction of the width taken with the earlier
				// metrics fr.
				if (charIsBold == 1) {
					if (charType == 1) {
						g.setFont(new Font("Arial Bold", Font.BOLD, baseFontSize));
					}
					if (charType == 3) {
						g.setFont(new Font(this.getFont().getName(), Font.BOLD,
								this.getFont().getSize() + 2));
						if (parcentBigStr.startsWith("mac")) {
							lX = lX - fr.stringWidth(s) / 7;
						} else {
							lX = lX - fr.stringWidth(s) / 3;
						}
					}
				}

				// Types 2 and 3 colour by the trend sign, overriding any colour chosen above.
				if (charType == 2 || charType == 3) {
					if (trendColorSign > 0) {
						tmpC = plusRate;
					} else if (trendColorSign < 0) {
						tmpC = minusRate;
					} else {
						tmpC = zeroFG;
					}
				}

			}

			// A cell that paints its own foreground has the final say, receiving the selection
			// state and the colour computed so far.
			if (value instanceof ICellForegroundPainter) {
				tmpC = ((ICellForegroundPainter) value).getForeground(isSelected, tmpC);
			}

			g.setColor(tmpC);

			RichSwingUtilities.drawString(g, s, lX, lY);

			// Second pass for type 1: the held-back character is drawn at the smaller margin size,
			// right of the main text. It is raised by half the size difference plus one pixel; for
			// size 16 that is (20 - 15) / 2 + 1 = 3.
			if ((value instanceof ICharacterCell)
					&& charType == 1) {
				g.setColor(tmpC);
				g.setFont(new Font("Arial Bold", Font.BOLD, margin));
				int backX = w - margin * bigStr.length() / 2 - this.defaultHMargin
						- gridGap - windowsOffset + macOffsetX;
				if (this.getFont().getSize() == 22) {
					lY--;
				}
				// Per-platform, per-size pixel adjustments for the trailing character; sizes not
				// listed use the default offset.
				if (parcentBigStr.startsWith("mac")) {
					if (this.getFont().getSize() == 17) {
						backX = backX - 1;
						lY--;
					} else if (this.getFont().getSize() == 14) {
						backX = backX - 3;
						lY--;
					} else if (this.getFont().getSize() == 10) {
						backX = backX - 2;
					}
				} else {
					if (this.getFont().getSize() == 12
							|| this.getFont().getSize() == 14) {
						backX = backX - 2;
					} else if (this.getFont().getSize() == 17) {
						backX = backX + 2;
					} else {
						backX = backX + 1;
					}
				}

				RichSwingUtilities.drawString(g, bigStr, backX, lY - (baseFontSize - margin) / 2 - 1);
			}
		}
	}

	/**
	 * Starts from the width of "..." and adds characters until one overflows, keeping only those
	 * before it. Example: max 30, "..." = 9, characters 7 wide: 16, 23, 30, then 37 breaks, giving
	 * three characters plus "...". If every character fits, "..." is still appended, and an empty
	 * string yields "...".
	 */
	private String clipString(JComponent c, FontMetrics fm, String valueStr,
			int maxLabelWidth) {
		String clipString = "...";
		int totalWidth = fm.stringWidth(clipString);
		int nChars;
		int strLength = valueStr.length();
		for (nChars = 0; nChars < strLength; nChars++) {
			totalWidth += fm.charWidth(valueStr.charAt(nChars));
			if (totalWidth > maxLabelWidth) {
				break;
			}
		}
		return valueStr.substring(0, nChars) + clipString;
	}

	/**
	 * Caches the box width by the Graphics font size and measures both labels with the component
	 * font, taking the wider pixel bounds so that BUY and SELL boxes match.
	 */
	private void setTradeBoxMaxWidth(Graphics g) {
		if (bakFontSize == g.getFont().getSize()) {
			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		FontRenderContext context = g2d.getFontRenderContext();
		GlyphVector glyphVector = this.getFont().createGlyphVector(context,
				TradeSign.BUY.toString());
		int buyW = 0;
		Rectangle buy = glyphVector.getPixelBounds(context, 0, 0);

		Window window = SwingUtilities.getWindowAncestor(this);
		boolean isRetina = displayManager.isRetina(window);
		// On a Retina window the pixel bounds are halved by integer division; for BUY the odd
		// height pixel rounds up.
		if(isRetina){
			buy = new Rectangle(buy.x/2, buy.y/2, buy.width/2, (buy.height/2)+(buy.height%2));
		}
		buyW = buy.width;

		glyphVector = this.getFont().createGlyphVector(context,
				TradeSign.SELL.toString());
		int sellW = 0;
		Rectangle sell = glyphVector.getPixelBounds(context, 0, 0);
		if(isRetina){
			sell = new Rectangle(sell.x/2, sell.y/2, sell.width/2, sell.height/2);
		}
		sellW = sell.width;

		tradeBoxW = Math.max(buyW, sellW);
		bakFontSize = g.getFont().getSize();
	}

	/**
	 * Assumes tradeBoxW is already set. bounds.y is negative, being above the baseline. Example: h
	 * = 20, bounds.y = -10 gives baseline y = 15 and a box top of 5 with height 10, centred
	 * vertically. The box is padded 2 pixels at the top and left, and 3 wider and 4 taller
	 * overall.
	 */
	public void paintTradeBox(Graphics g, FontMetrics fr, String s, int w, int h,
			Color tmpF, Color tmpB, Color tmpD) {
		int size = 0;

		int x = 0;
		int y = 0;
		Graphics2D g2d = (Graphics2D) g;

		FontRenderContext context = g2d.getFontRenderContext();
		GlyphVector glyphVector = this.getFont().createGlyphVector(context, s);
		Rectangle bounds = glyphVector.getPixelBounds(context, 0, 0);

		Window window = SwingUtilities.getWindowAncestor(this);
		boolean isRetina = displayManager.isRetina(window);
		if(isRetina){
			bounds = new Rectangle(
					bounds.x/2 + (bounds.x%2), bounds.y/2, bounds.width/2,
					bounds.height/2);
		}

		x = (w - tradeBoxW) / 2 - bounds.x;
		y = (h - bounds.y) / 2;

		int labelx = (tradeBoxW - bounds.width) / 2 + x;
		size = tradeBoxW;

		Rectangle rectangle = new Rectangle();
		rectangle.x = x + bounds.x;
		rectangle.y = y + bounds.y;
		rectangle.width = size;
		rectangle.height = -bounds.y;

		g.setColor(tmpB);
		g.fillRect(rectangle.x - 2, rectangle.y - 2, rectangle.width + 3,
				rectangle.height + 4);
		g.setColor(tmpD);
		g.drawRect(rectangle.x - 2, rectangle.y - 2, rectangle.width + 3,
				rectangle.height + 4);

		g.setColor(tmpF);
		RichSwingUtilities.drawString(g, s, labelx, y);

	}

	/**
	 * Height is font height plus both margins plus one; for example 16 + 2 * 3 + 1 = 23. Width
	 * uses the raw toString text plus side margins, only when a value is set.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		FontMetrics cellFontMetrics = getFontMetrics(getFont());
		d.height = cellFontMetrics.getHeight() + this.cellHeightMargin * 2 + 1;
		if (value != null) {
			d.width = cellFontMetrics.stringWidth(value.toString());
			d.width = d.width + this.defaultHMargin * 2;
		}
		return d;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, final int row, int column) {

		// The last-column flag and the table font are set for every call, even when the indices
		// below are negative.
		this.isLastColumn = (column == table.getColumnCount() - 1);
		this.setFont(table.getFont());

		// For a negative row or column only the value is replaced, so info, row and selection keep
		// their values from the previous cell.
		if ((column > -1) && (row > -1)) {
			this.columnInfo = this.set.getModel().getColumnInfo(column);

			String format = columnInfo.getFormatType();
			String render = columnInfo.getRender();
			ColumnRenderInfo currentInfo = infoMap.get(this.columnInfo
					.getCode());

			if (currentInfo == null) {
				currentInfo = new ColumnRenderInfo();
				currentInfo.horizontalAlignment = this.columnInfo
						.getHorizontalAlignment();

				// Each format check is independent; SYEN sets both the yen and sign flags, and
				// unknown codes leave the defaults.
				if (format != null) {
					if (format.equals(yenFormat)) {
						currentInfo.isYen = true;
						currentInfo.isPlusMinusColor = false;
					}
					if (format.equals(signedYenFormat)) {
						currentInfo.isYen = true;
						currentInfo.isPlusMinusColor = true;
					}
					if (format.equals(difFormat)) {
						currentInfo.isPlusMinusColor = true;
					}

					if (format.equals(currencyFormat)) {
						currentInfo.isCurrency = true;
					}
					if (format.equals(rateFormat)) {
						currentInfo.isRate = true;
					}
					if (format.equals(tradeSignCode)) {
						currentInfo.isTradeSign = true;
					}
					if (format.equals(imageFormat)) {
						currentInfo.isImage = true;
					}

				}

				if (render != null) {

					// ORDERABLE_RATE implies animation as well, so orderable cells also get the
					// price fade.
					if (render.equals("ORDERABLE_RATE")) {
						currentInfo.isOrderable = true;
						currentInfo.isAnimation = true;

					}
					if (render.equals("ANIMATED_RATE")) {
						currentInfo.isAnimation = true;
					}
				}

				infoMap.put(this.columnInfo.getCode(), currentInfo);
			}


			// The font is derived again on every call from the table font, and is bold only for
			// currency or rate columns when that is configured.
			int fontFormat = Font.PLAIN;
			if ((currentInfo.isCurrency && isCurrencyBold)|| (currentInfo.isRate && isRateBold)) {
				fontFormat = Font.BOLD;
			}

			Font font = getFont().deriveFont(fontFormat);
			setFont(font);

			// Yen columns holding strings have commas removed and become ZTNumber when Double can
			// parse them, so the number path can format and sign-colour them. For example "1,234"
			// becomes 1234, while unparsable text stays a string.
			if (value instanceof String) {
				if(currentInfo.isYen){
					String numberValue = value.toString().trim();
					numberValue= numberValue.replace(",", "");
					boolean isNumber = isNumberCheck(numberValue);
					if(isNumber){
						value = new ZTNumber(numberValue);
					}
				}
			}
			this.info = currentInfo;
			this.isSelected = isSelected;
			this.row = row;
			this.column = column;
			this.columnCount = this.set.getModel().getColumnCount();
		}

		this.value = value;
		return this;
	}

	/**
	 * Only decides whether the text parses as a double; the parsed value is discarded.
	 */
	private boolean isNumberCheck(String strNum) {
		try {
			Double.parseDouble(strNum);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * The caller must set these coordinates for hover and press marks to show; passing -1 clears
	 * them.
	 */
	public void setRolloveredCell(int r, int c) {
		this.rolloveredRow = r;
		this.rolloveredColumn = c;
	}

	public void setPressedCell(int r, int c) {
		this.pressedRow = r;
		this.pressedColumn = c;
	}

	/**
	 * Shared by every cell; -1 means no cell is pressed or hovered.
	 */
	int pressedRow = -1;
	int pressedColumn = -1;
	int rolloveredRow = -1;
	int rolloveredColumn = -1;

	/**
	 * Layout, repaint and property-change methods are overridden to do nothing, as is common for
	 * renderer components that are only painted once per cell.
	 */
	@Override
	public void invalidate() {
	}

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint() {
	}

	@Override
	public void repaint(int x, int y, int width, int height) {
	}

	@Override
	public void repaint(Rectangle r) {
	}

	@Override
	public void firePropertyChange(String propertyName, boolean oldValue,
			boolean newValue) {
	}

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
	}

	/**
	 * Per-column flags built once from the format and render codes. horizontalAlignment defaults
	 * to RIGHT but is replaced from the column info when the entry is created.
	 */
	protected class ColumnRenderInfo {
		public boolean isCurrency = false;
		public boolean isRate = false;
		public boolean isYen = false;
		public boolean isPlusMinusColor = false;
		public boolean isTradeSign = false;
		public boolean isImage= false;
		public int horizontalAlignment = SwingConstants.RIGHT;
		public boolean isFinalRow = false;
		public boolean isFinalColumn = false;
		public boolean isOrderable = false;
		public boolean isAnimation = false;
	}
}
