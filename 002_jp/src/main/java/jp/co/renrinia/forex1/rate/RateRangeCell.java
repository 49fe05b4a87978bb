/*
 * Places the current bid within the day's low and high as a ratio from 0 to 1 and draws a range
 * bar: the low price at the left, the high price at the right, and a stretched centre line between
 * them. updatePrice reads the prices from an FXQuotePrice and sets the ratio plus the current and
 * previous bid. getIcon then picks a down, up or unchanged arrow from those bids. paintBackground
 * draws the text and the line and records the inner bounds and the iconDisp flag, which getIcon
 * and the inviolable-area getters return afterwards. Those values therefore reflect the most
 * recent paint.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Color;
import java.awt.Graphics;
import java.math.BigDecimal;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.swing.ICellBackgroundPainter;
import jp.co.renrinia.forex1.basic.swing.IImageCell;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RateRangeCell implements IImageCell, ICellBackgroundPainter {

	/**
	 * The 0.5 serves as the centred x ratio, the fixed y ratio, and the halving factor that
	 * centres the line vertically.
	 */
	private static final BigDecimal DEFAULT_VALUE;
	static {
		DEFAULT_VALUE = new BigDecimal("0.5");
	}

	/**
	 * Null until the first updatePrice; after that it is a ratio from 0 to 1 with two decimal
	 * places.
	 */
	private BigDecimal iconX; // 今の値を指すイメージの位置
	/**
	 * Both bid fields hold unscaled prices, and 0 means no bid has been received yet.
	 */
	private long bid; // ビッド
	private long preBid; // 前のビッド
	/**
	 * Kept so that an unchanged bid repeats the previous arrow instead of falling back to the
	 * default.
	 */
	private Icon oldIcon; // 前のイメージ

	private final Icon defaultIcon;
	private final Icon downIcon;
	private final Icon upIcon;
	private final ImageIcon lineIcon;

	private ZTNumber highPrice; // カレンシーごとの今日の高値
	private ZTNumber lowPrice; // カレンシーごとの今日の安値

	/**
	 * Only the rendered width of this string is used, measured with the current font, to reserve
	 * equal text columns on both sides.
	 */
	private String rateMaxSizeValue = "888.888"; // 最大幅として表記できる値

	/**
	 * Both bounds are written by paintBackground only when the cell is wide enough; otherwise they
	 * keep their earlier values.
	 */
	private int leftDispArea = 0; // 安値テキストを表示を除いた幅の起点
	private int rightDispArea = 0;	// 高値テキストを表示を除いた幅の終点

	private boolean iconDisp = true; // アイコン表示フラグ

	/**
	 * RangeCellのコンストラクタ
	 * @param designMaster デザインマスタ
	 */
	public RateRangeCell(final F1DesignMaster designMaster) {
		iconX = null;
		oldIcon = null;
		bid = 0;
		preBid = 0;
		defaultIcon = createDefaultIcon(designMaster);
		downIcon = createDownIcon(designMaster);
		upIcon = createUpIcon(designMaster);
		lineIcon = createCenterLineIcon(designMaster);
	}
	/**
	 * デフォルトアイコンの設定
	 * @param designMaster デザインマスタ
	 * @return デフォルト表示用アイコン
	 */
	private Icon createDefaultIcon(final F1DesignMaster designMaster) {
		// All four create methods recolour a look-and-feel icon with the same LineFont colour; the
		// cast requires the registered icon to be an ImageIcon.
		return F1DesignMaster.createNewImageIcon((ImageIcon)UIManager.getIcon("Swing.Arrow.Range.Rate.Start"),
				designMaster.getColor("DesignConfig.RateList2.LineFont"));
	}
	/**
	 * 下降アイコンの設定
	 * @param designMaster デザインマスタ
	 * @return 下降表示用アイコン
	 */
	private Icon createDownIcon(final F1DesignMaster designMaster) {
		return F1DesignMaster.createNewImageIcon((ImageIcon)UIManager.getIcon("Swing.Arrow.Range.Rate.Down"),
				designMaster.getColor("DesignConfig.RateList2.LineFont"));
	}
	/**
	 * 上昇アイコンの設定
	 * @param designMaster デザインマスタ
	 * @return 上昇表示用アイコン
	 */
	private Icon createUpIcon(final F1DesignMaster designMaster) {
		return F1DesignMaster.createNewImageIcon((ImageIcon)UIManager.getIcon("Swing.Arrow.Range.Rate.Up"),
				designMaster.getColor("DesignConfig.RateList2.LineFont"));
	}
	/**
	 * 中央線のアイコンの設定
	 * @param designMaster デザインマスタ
	 * @return 中央線表示用アイコン
	 */
	private ImageIcon createCenterLineIcon(final F1DesignMaster designMaster) {
		return F1DesignMaster.createNewImageIcon((ImageIcon)UIManager.getIcon("Swing.Arrow.Range.Rate.Centerline"),
				designMaster.getColor("DesignConfig.RateList2.LineFont"));
	}
	/**
	 * アイコン取得
	 */
	public Icon getIcon() {
		// 矢印を表示してはまずいセルの場合、nullが帰される
		if(!iconDisp) {
			return null;
		}
		Icon icon = null;
		// Example: bids 1500 then 1500 keep the arrow chosen on the previous change; a preBid of 0
		// after the first tick shows the default icon.
		if(this.bid == 0
		|| this.preBid == 0
		|| this.bid == this.preBid) {
			// 直前のアイコンかデフォルトのアイコンを保ったままにする
			if(this.oldIcon != null) {
				icon = this.oldIcon;
			} else {
				icon = this.defaultIcon;
			}
		} else {
			if(this.bid < this.preBid) {
				// 下向き
				icon = this.downIcon;
			} else {
				// 上向き
				icon = this.upIcon;
			}
		}
		// Stored on every call, so the next unchanged tick repeats this arrow.
		this.oldIcon = icon;
		return icon;
	}
	/**
	 * 表示するアイコンのx座標(現在の値を指している)
	 */
	public BigDecimal getXratio() {
		// Before any price arrives, or after a price without high and low, the marker sits centred
		// at 0.5.
		if(this.iconX == null) {
			return DEFAULT_VALUE;
		} else {
			return this.iconX;
		}
	}
	/**
	 * 表示するアイコンのy座標
	 */
	public BigDecimal getYratio() {
		return DEFAULT_VALUE;
	}
	/**
	 * 安値テキストを表示を除いた幅の起点
	 */
	public int getLeftInviolableArea() {
		return leftDispArea;
	}
	/**
	 * 高値テキストを表示を除いた幅の終点
	 */
	public int getRightInviolableArea() {
		return rightDispArea;
	}
	/**
	 * 値段更新
	 * @param price 値段
	 */
	public void updatePrice(FXQuotePrice price) {
		// Index 1 of the PTBID prices is taken as the day's high and index 2 as the low, and both
		// are kept for paintBackground to draw.
		this.highPrice = price.getPrice("PTBID", 1);
		this.lowPrice = price.getPrice("PTBID", 2);
		if(this.highPrice != null
		&& this.lowPrice != null){
			// preBid shifts only when both high and low are present; otherwise neither bid field
			// changes.
			this.preBid = this.bid;
			long high = this.highPrice.getUnscale();
			long low = this.lowPrice.getUnscale();
			long bid = price.getQuotePrice(0).getUnscale();
			this.bid = bid;
			// Worked example: low 110200, high 110500 and bid 110350 give x 150 and width 300, so
			// the ratio is 0.50.
			long x = bid - low;
			long width = high -low;
			// Checked before width, so a bid at or below the low always gives 0, even when high
			// equals low.
			if(x <= 0) {
				// 現在値が安値以下の時表示線を0の位置に表示するように設定
				this.iconX = BigDecimal.ZERO;
				return;
			}
			// A high at or below the low leaves no range to divide by, so the marker is centred.
			if(width <= 0) {
				this.iconX = DEFAULT_VALUE;
				return;
			}
			// The division is done in double and rounded half-up to two places, e.g. 100/300 gives
			// 0.33; a bid of 110600 against the range above gives 400/300, which rounds to 1.33
			// and is clamped to 1.
			this.iconX = new BigDecimal((double)x / width)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			
			// 高値より高くなった場合の対処、アイコンが最右の位置に表示されるようにする
			if(this.iconX.compareTo(BigDecimal.ONE) > 0) {
				this.iconX = BigDecimal.ONE;
			}
			else if(this.iconX.compareTo(BigDecimal.ZERO) < 0) {
				this.iconX = BigDecimal.ZERO;
			}
			
		} else {
			// Without both high and low, the bid is not recorded and the marker is centred.
			this.iconX = DEFAULT_VALUE;
		}
	}
	@Override
	public void paintBackground(JComponent c, Graphics g, int width, int height, int margin, int baseline, Color color) {
		// The fit test needs 10 pixels beyond the icon's width, matching the 5-pixel inset on each
		// side when the line is drawn.
		int lineW = 10; // 線描画時の余白
		
		// 最大おの桁数の幅
		int maxTextSize = g.getFontMetrics().stringWidth(this.rateMaxSizeValue);
		
		if(this.highPrice != null && this.lowPrice != null) {
			String highP = this.highPrice.toString(); // 高値
			String lowP = this.lowPrice.toString(); // 安値
			// The low text is right-aligned within its column, so it ends at margin + maxTextSize,
			// the same x as leftDispArea.
			int lowPLength = g.getFontMetrics().stringWidth(lowP); // 安値の文字の幅
			int highPLength = g.getFontMetrics().stringWidth(highP); // 高値の文字の幅
			Color beforColor = g.getColor(); // 前の色
			g.setColor(color); // 色のセット
			
			// 最大幅として表記できる値からテキスト表示の幅を引く
			RichSwingUtilities.drawString(g, lowP, margin + (maxTextSize - lowPLength), baseline); // 最小値の部分にテキストを描画
			
			// 適当な計算に基づいた幅に収まる場合
			if((maxTextSize * 2) + (margin * 2) <=  width) {
				// Example: maxTextSize 40, margin 4 and width 200 give left 44 and right 156,
				// which leaves a 112-pixel inner span.
				this.leftDispArea = margin + maxTextSize; // 左の余白とテキストの終点
				this.rightDispArea = width - maxTextSize - margin; // テキストの始点と右の余白
				
				RichSwingUtilities.drawString(g, highP, width - highPLength  - margin, baseline); // 最大値の部分にテキストを描画
				
				// 線の描画で見やすくなるようにする場合
				if(this.lineIcon.getIconWidth() <= (this.rightDispArea - this.leftDispArea) - lineW) {
					// 線を縦方向の中央に置くためのY座標
					int y = height - this.lineIcon.getIconHeight();
					
					// Y座標が負数、つまり線のアイコンの値が縦よりも大きい
					if(y < 0) {
						y = 0;
					}
					// Centres the line vertically, e.g. height 20 and icon height 3 give 17 × 0.5
					// = 8.5, which rounds to 9.
					BigDecimal ydouble = new BigDecimal(y).multiply(DEFAULT_VALUE).setScale(0, BigDecimal.ROUND_HALF_UP);
					// The line image is stretched to the inner span minus 10 pixels, starting 5
					// pixels after leftDispArea.
					g.drawImage( // 線描画
						this.lineIcon.getImage(),
						this.leftDispArea + 5,
						ydouble.intValue(),
						(this.rightDispArea - this.leftDispArea) - 10, 
						this.lineIcon.getIconHeight(), 
						c);
					this.iconDisp = true;
				} else {
					// With iconDisp false, getIcon returns null, so the arrow is hidden while the
					// span is too narrow.
					this.iconDisp = false; // 線を表示させないようにする
				}
			} else {
				this.iconDisp = false; // 線を表示させないようにする
			}
			// Restores the caller's colour, which was changed only in this branch.
			g.setColor(beforColor);
		} else {
			// Without high and low no text is drawn, but the same layout and line logic still
			// runs, so the bar and its bounds stay in place.
			if((maxTextSize * 2) + (margin * 2) <=  width) {
				this.leftDispArea = margin + maxTextSize; // 左の余白とテキストの終点
				this.rightDispArea = width - maxTextSize - margin; // テキストの始点と右の余白
				if(this.lineIcon.getIconWidth() <= (this.rightDispArea - this.leftDispArea) - lineW) {
					// 線を縦方向の中央に置くためのY座標
					int y = height - this.lineIcon.getIconHeight();
					// Y座標が負数、つまり線のアイコンの値が縦よりも大きい
					if(y < 0) {
						y = 0;
					}
					BigDecimal ydouble = new BigDecimal(y).multiply(DEFAULT_VALUE).setScale(0, BigDecimal.ROUND_HALF_UP);
	
					g.drawImage( // 線描画
						this.lineIcon.getImage(),
						this.leftDispArea + 5,
						ydouble.intValue(),
						(this.rightDispArea - this.leftDispArea) - 10, 
						this.lineIcon.getIconHeight(), 
						c);
					this.iconDisp = true;
				} else {
					this.iconDisp = false;
				}
			} else {
				this.iconDisp = false;
			}
		}
	}
}
