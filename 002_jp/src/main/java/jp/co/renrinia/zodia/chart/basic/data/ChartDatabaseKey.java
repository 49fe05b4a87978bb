package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * チャートDBへ問合せ時の条件を格納するクラス。
 */
public class ChartDatabaseKey {

	/** チャートの取得に使用する商品コード */
	protected final ZTCommodity commodity;

	/** チャートの取得に使用する足種別 */
	protected final ZCAshiType ashiType;

	/** チャートの取得開始日 */
	protected final ZTDateTime startDate;

	/** チャートの読込み本数 */
	protected final int reqCount;


	/**
	 * コンストラクタ<br>
	 * 読込み本数は1000となる。
	 * @param commodity チャートの取得に使用する商品コード
	 * @param ashiType チャートの取得に使用する足種別
	 * @param startDate チャートの取得開始日
	 */
	protected ChartDatabaseKey(ZTCommodity commodity, ZCAshiType ashiType,
									ZTDateTime startDate) {
		this.commodity = commodity;
		this.ashiType = ashiType;
		this.startDate = startDate;
		// The default request count is 1000 bars.
		this.reqCount = 1000;
	}


	/**
	 * コンストラクタ
	 * @param commodity チャートの取得に使用する商品コード
	 * @param ashiType チャートの取得に使用する足種別
	 * @param startDate チャートの取得開始日
	 * @param reqCount チャートの読込み本数
	 * @throws IllegalArgumentException reqCountが1未満の場合
	 */
	protected ChartDatabaseKey(ZTCommodity commodity, ZCAshiType ashiType,
									ZTDateTime startDate, int reqCount)
								throws IllegalArgumentException {
		this.commodity = commodity;
		this.ashiType = ashiType;
		this.startDate = startDate;
		this.reqCount = reqCount;
		// The fields are assigned before this check, but the exception still stops the object from
		// being returned.
		if(reqCount < 1)
			throw new IllegalArgumentException(
							"reqCountの値が不正[0以下]");
	}


	/**
	 * チャートの取得に使用する商品コードを取得する。
	 * 
	 * @return ZTCommodity
	 */
	public ZTCommodity getCommodity() {
		return commodity;
	}


	/**
	 * チャートの取得に使用する足種別を取得する。
	 * 
	 * @return ZCAshiType
	 */
	public ZCAshiType getAshiType() {
		return ashiType;
	}


	/**
	 * チャートの取得開始日を取得する。
	 * 
	 * @return ZTDateTime
	 */
	public ZTDateTime getStartDate() {
		return startDate;
	}


	/**
	 * チャートの読込み本数を取得する。
	 * 
	 * @return int
	 */
	public int getReqCount() {
		return reqCount;
	}


	/**
	 * 指定された条件がこのキーと一致するかを調べる。
	 * @param commodity チャートの取得に使用する商品コード
	 * @param ashiType チャートの取得に使用する足種別
	 * @param startDate チャートの取得開始日
	 * @param reqCount チャートの読込み本数
	 * @return 一致する場合true
	 */
	public boolean equals(ZTCommodity commodity, ZCAshiType ashiType,
							ZTDateTime startDate, int reqCount) {


		// nullのチェック
		if(commodity == null)
			return false;
		if(ashiType == null)
			return false;

		// 商品コードのチェック
		if(this.commodity == null)
			return false;
		// Commodities are compared only by their code, with != on the getZodiaCode() result.
		if(this.commodity.getZodiaCode() != commodity.getZodiaCode())
			return false;

		// 足種別のチェック
		if(this.ashiType == null)
			return false;
		if(!this.ashiType.equals(ashiType))
			return false;

		// 開始日のチェック
		if(this.startDate == null) {
			if(startDate != null)
				return false;
		}
		else {
			// ZTDateTime.equals decides this match; a null argument against a set start date
			// fails.
			if(!this.startDate.equals(startDate))
				return false;
		}

		// 読込み本数のチェック
		if(this.reqCount != reqCount)
			return false;

		return true;
	}


	/**
	 * obj が this と「等しい」かどうかを調べる。<br>
	 * objがChartDatabaseKeyであり、hashCodeが等しい場合に「等しい」とする。<br>
	 * @param obj 比較対象
	 */
	@Override
	public boolean equals(Object obj) {
	    // Two keys count as equal when their hash values match, and the hash comes from toString,
	    // so keys that print the same are equal.
	    if (obj instanceof ChartDatabaseKey) {
	    	ChartDatabaseKey key = (ChartDatabaseKey)obj;
	        // Different keys whose strings happen to give the same hash value are also treated as
	        // equal.
	        if (hashCode() == key.hashCode()) return true;
	    }
	    return false;
	}


	/**
	 * このインスタンスを文字列表記で返す。
	 * @return このインスタンスを表す文字列
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null commodity throws NullPointerException here, and so do hashCode and
		// equals(Object).
		sb.append("[CommodityCode=" + commodity.getZodiaCode());
		sb.append(" ashiType=" + ashiType);
		sb.append(" startDate=" + startDate);
		sb.append(" reqCount=" + reqCount);
		sb.append(" ] ");
		return sb.toString();
	}


	/**
	 * ハッシュ値を求める。
	 * @return ハッシュ値
	 */
	@Override
	public int hashCode() {
		// The hash is built from the same fields that toString prints, so it stays consistent with
		// equals(Object).
		return this.toString().hashCode();
	}


}
