/*
 * One row of the volatility rate table for a currency pair. updatePrice turns a VolatilityToolData
 * sample into strings truncated to fixed decimals. It then sets midCell and feeds the TV, Z and HV
 * figures to their animatable cells, which evaluate their trigger lines. getCellInfo maps a column
 * name to its cell object, and animation advances the fades of all three cells in one call.
 */
package jp.co.renrinia.forex1.rate;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * レートリストテーブルの1行に対応するデータの内容を押さえ込むクラス
 *
 *
 */
public class VolatilityRowData {

	/** ツールデザインマスタ */
	protected final F1ToolDesignMaster tdm;

	/** データの描画位置 */
	protected final int rowNumber;

	/** データが持っている通貨ペアの定義 */
	protected final F1CurrencyVolatilityMaster.AllCPair curPair;

	/**
	 * Stays null until the first updatePrice, so the MID column yields null before then.
	 */
	private ZNum midCell; //中間値
    /** ボラティリティのセル　レートの小数点をテーブル表示に使う VolatilityAnimatablePriceCellクラスの作成 */
    private final VolatilityAnimatablePriceCell tvCell;
    /** Zのセル　レートの小数点をテーブル表示に使う VolatilityAnimatablePriceCellクラスの作成 */
    private final VolatilityAnimatablePriceCell zCell;
    /** HVのセル　レートの小数点をテーブル表示に使う VolatilityAnimatablePriceCellクラスの作成 */
    private final VolatilityAnimatablePriceCell hvCell;

    protected FXQuotePrice nowPrice;

	/**
	 * コンストラクタ。
	 */
    public VolatilityRowData(final int rowNumber, final F1CurrencyVolatilityMaster.AllCPair curPair, final F1RichToolKit richk, boolean useOKFlg) {
		this.tdm = richk.getToolDesignMaster();
        this.rowNumber = rowNumber;
        this.curPair = curPair;
        this.midCell = null;
        this.tvCell = new VolatilityAnimatablePriceCell(VolaField.TV ,tdm, useOKFlg);
        this.zCell = new VolatilityAnimatablePriceCell(VolaField.ZVALUE, tdm, useOKFlg);
        this.hvCell = new VolatilityAnimatablePriceCell(VolaField.HV, tdm, useOKFlg);
        // Only HV gets a percent sign, which matches the ×100 applied to HV in updatePrice.
        this.hvCell.setPercent(true);
	}

	/**
	 * 行位置を取得する。
	 *
	 * @return　行位置
	 */
	public int getRowNumber() {
		return this.rowNumber;
	}

	/**
	 * 通貨ペアを取得する。
	 *
	 * @return 通貨ペア
	 */
	public F1CurrencyVolatilityMaster.AllCPair getCurpair() {
		return this.curPair;
	}

    /**
     * 価格を更新する。
     *
     * @param data 新しいデータ
     */
    public void updatePrice(final VolatilityToolData data) {
        String _midData = "";
        // Pairs whose name ends in "/JPY" show the mid price with three decimals and all others
        // with five. For example, 151.23456 becomes "151.234".
        if(this.curPair.getName().endsWith("/JPY")){
        	_midData = this.create3Decimal(data.getMidPrice()); //jptペアは3桁
        } else {
        	_midData = this.create5Decimal(data.getMidPrice()); //5桁
        }

        // TV値はpips表記にする
        double _tv;
        if(this.curPair.getName().endsWith("/JPY")){
        	// Scales into pips: ×100 for /JPY pairs and ×10000 otherwise. A TV of 0.00123 on a
        	// non-yen pair and 0.123 on a yen pair both give 12.3.
        	_tv = data.getTV()*100;
        } else {
        	_tv = data.getTV()*10000;
        }
        String _tvData = "";
        _tvData = this.create1Decimal(_tv);

        String _zData = "";
        _zData = this.create1Decimal(data.getZValue());

        String _hvData = "";
        _hvData = this.create1Decimal(data.getHV()*100); // HV値は%表記なので100倍する

		// The truncated strings are parsed back into ZTNumber, so the cells compare exactly the
		// digits that are displayed against their triggers.
		this.midCell = new ZTNumber(_midData);
		this.tvCell.setNewTicks(new ZTNumber(_tvData));
		this.zCell.setNewZValue(new ZTNumber(_zData));
		this.hvCell.setNewHV(new ZTNumber(_hvData));
    }

    /**
     * 小数点第N位までで切り捨てた文字列を返す
     * @param value
     * @return
     * */
    private String create1Decimal(double value){

    	// "#.0" keeps one decimal, and RoundingMode.DOWN truncates toward zero, so 12.39 gives
    	// "12.3" and -1.27 gives "-1.2". The three- and five-decimal helpers below work the same
    	// way.
    	DecimalFormat decimalFormat = new DecimalFormat("#.0");
    	// 切り捨てを設定する
    	decimalFormat.setRoundingMode(RoundingMode.DOWN);

    	String str = decimalFormat.format(value);

    	return str;
    }
    private String create3Decimal(double value){

    	DecimalFormat decimalFormat = new DecimalFormat("#.000");
    	// 切り捨てを設定する
    	decimalFormat.setRoundingMode(RoundingMode.DOWN);

    	String str = decimalFormat.format(value);

    	return str;
    }
    private String create5Decimal(double value){

    	DecimalFormat decimalFormat = new DecimalFormat("#.00000");
    	// 切り捨てを設定する
    	decimalFormat.setRoundingMode(RoundingMode.DOWN);

    	String str = decimalFormat.format(value);

    	return str;
    }

    /**
     * フィールドと対応するセルの中身を返す。
     *
     * @param field フィールド名
     * @return	セルの中身
     */
	public Object getCellInfo(String field) {
		// valueOf throws IllegalArgumentException for a name that is not a VolaField constant. The
		// final null return is reached only by a constant that has no case.
		switch (VolaField.valueOf(field)) {
		case CURRENCY:
			return this.curPair.getName(); //0
		case MID:
			return midCell; //1　中間値
		case TV:
			return tvCell; //2　TV value
		case ZVALUE:
			return zCell; //3　Z value
		case HV:
			return hvCell; //4　Hv value
		}

		return null;
	}

	/**
	 * 価格と価格時間を文字列化する。
	 * テーブルなどの表示に使う。
	 *
	 * @param price	価格
	 * @param time	価格時間
	 * @return　価格時間文字列
	 */
	protected String createPriceAndTimeString(ZNum price, ZDate time) {
		// Formats the price with the pair's float length and appends "   (time)" when the time
		// string is non-empty. A null price gives an empty string.
		StringBuffer sb = new StringBuffer();
		if (price != null) {
			int len = this.curPair.getFloatLength();
			sb.append(price.toString(len));
			if (time != null) {
				String tt = time.getTimeString();
				if (tt.length() > 0) {
					// (***)の頭に空白を3文字ぶん入れる
					sb.append("   (").append(tt).append(')');
				}
			}
		}
		return sb.toString();
    }

    /**
     * アニメの処理
     * @return いずれかのアニメ処理中ならtrue
     */
    public boolean animation() {

		// Each cell is called in its own statement, so all three advance even when an earlier one
		// is animating; a single || chain would skip the later cells.
		boolean tv = tvCell.animation();
		boolean z = zCell.animation();
		boolean hv = hvCell.animation();

        return  tv || z || hv;
    }

	public enum VolaField {
		CURRENCY,
		MID,
		TV,
		ZVALUE,
		HV;
	}
}
