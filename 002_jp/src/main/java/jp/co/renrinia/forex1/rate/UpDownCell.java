/*
 * Image cell for the up/down column of a rate list. It holds a signed value set by updatePrice,
 * and getIcon shows the rise icon when the value is positive, the fall icon when it is negative,
 * and no icon at zero. Both icons are tinted once in the constructor with colours from the design
 * master, and the icon is centred with no reserved margins.
 */
package jp.co.renrinia.forex1.rate;

import java.math.BigDecimal;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.swing.IImageCell;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;

/**
 * レートリストのアップ・ダウンカラムのアイコンセル
 *
 *
 */
public class UpDownCell implements IImageCell {

    /**
     * One value serves both ratios, which puts the icon at the middle of the cell both
     * horizontally and vertically.
     */
    private final static BigDecimal DEFAULT_VALUE = new BigDecimal("0.5");

    /**
     * Starts at 0, so getIcon returns null until updatePrice receives a non-zero value.
     */
    private long price =0;

    private final Icon downIcon;
    private final Icon upIcon;

    /**
     * コンストラクタ
     */
    public UpDownCell(F1DesignMaster f1DesignMaster ) {
    	downIcon = createDownIcon(f1DesignMaster);
    	upIcon = createUpIcon(f1DesignMaster);
    }

    private Icon createDownIcon(F1DesignMaster f1DesignMaster){
    	// The look-and-feel arrow is cast to ImageIcon and recoloured with the configured fall
    	// colour; the up icon is built the same way with the rise colour.
    	return F1DesignMaster.createNewImageIcon(
                ((ImageIcon) UIManager.getIcon("Swing.Arrow.Rate.Down")	)
                , f1DesignMaster.getColor("DesignConfig.RateList2.FallIcon"));
    }

    private Icon createUpIcon(F1DesignMaster f1DesignMaster){
    	return F1DesignMaster.createNewImageIcon(
                ((ImageIcon) UIManager.getIcon("Swing.Arrow.Rate.Up")	)
                , f1DesignMaster.getColor("DesignConfig.RateList2.RiseIcon"));
    }

    /**
     * アイコンを返す。値の正負からUPorDOWNを判断して渡す。
     * ※値が0の場合は、ICON返さない。
     */
	@Override
	public Icon getIcon() {
		Icon ret = null;
		// Only the sign counts: 3 and 1 both give the up icon, and -2 gives the down icon.
		if (price>0){
			ret = this.upIcon;
		}else if (price<0){
			ret = this.downIcon;
		}
		return ret;
	}

	/**
	 * アイコンの描画位置
	 * Xが0.0で、左端、Xが1.0で、右端。Yが0.0で上端、Yが1.0で下端になる。
	 */
	@Override
	public BigDecimal getXratio() {
		return DEFAULT_VALUE;
	}
	@Override
	public BigDecimal getYratio() {
		return DEFAULT_VALUE;
	}
	
	/**
	 * 値をセットする
	 * @param price 値　0ならアイコンは「なし」
	 * */
	public void updatePrice(long price){
		this.price=price;
	}

	/**
	 * 侵害領域を返す。
	 */
	@Override
	public int getLeftInviolableArea(){
		return 0;
	}
	@Override
	public int getRightInviolableArea() {
		return 0;
	}

}
