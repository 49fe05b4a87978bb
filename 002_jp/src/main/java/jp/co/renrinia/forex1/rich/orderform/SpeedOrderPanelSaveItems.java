package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スピード注文用コンポーネント格納器
 */
public class SpeedOrderPanelSaveItems {

	/** 選択レート */
	private STCurPair stcp;
	/** Lot受渡 */
	private ZTNumber lotNum;
	/** 成行チェック・ここからチェック */
	private Boolean nariyuki;
	/** 成行チェック・ここから */
	private Boolean market;

	/** 両建 */
	private Boolean ryotate;

	/** きわ受け（数量２）の数値 */
	private ZTNumber slippage;

	/** ボタンタイプ（選択状態） */
	private Boolean kessaiOpenClose;

	/** ボタンタイプ（選択状態） */
	private Boolean openCloseBotton;

	/**ロスカットレート */
	private Boolean pipsSave;
	/**
	 * Set and read through setPipsSashine and getPipsSashine, not through a pipsSave-style name.
	 */
	private Boolean stoptrailCheckBox;

	/** 指し値幅入力値 */
	private ZTNumber sashine;

	/** ロスカットレート　選択状態 */
	private Boolean stopPipsSelected;

	/** トレール幅　選択状態 */
	private Boolean trailSelected;

	/** ロスカットレート入力パネル値 */
	private ZTNumber stopValue;

	/** トレール幅入力パネル値 */
	private ZTNumber trailValue;

	/** アップデートレート表示設定 */
	private F1TradeMaster.UpdateRateDisp updateratedisp;

	/** 高値・安値パネル設定 */
	private F1TradeMaster.HighLowPanel highlowpanel;

	/** Ask/Bid幅設定 */
	private F1TradeMaster.AskBidRangeConf askbidrangeconf;
	
	/** チャートタイプA */
	private int chartTypeA;	/** チャートタイプB */
	/**
	 * Chart type A and B are plain ints kept apart from the ChartType enum fields for the position
	 * panel.
	 */
	private int chartTypeB;

	/** スピード注文、ポジションパネルのチャートの足 タイプA*/
	private int speedPisitionPanelAshiTypeA;
	/** スピード注文、ポジションパネルの通常か船足か タイプA*/
	private int speedPisitionPanelAshiTypeFunashiA;
	/** スピード注文、ポジションパネルのチャートの種類 タイプA*/
	private F1ChartConst.ChartType speedPisitionPanelChartTypeA;
	/** スピード注文、ポジションパネルのチャートの本数 タイプA*/
	private int chartCountA;

	/** スピード注文、ポジションパネルのチャートの足 タイプB*/
	private int speedPisitionPanelAshiTypeB;
	/** スピード注文、ポジションパネルの通常か船足か タイプB*/
	private int speedPisitionPanelAshiTypeFunashiB;
	/** スピード注文、ポジションパネルのチャートの種類 タイプB*/
	private F1ChartConst.ChartType speedPisitionPanelChartTypeB;
	/** スピード注文、ポジションパネルのチャートの本数 タイプB*/
	private int chartCountB;

	/** 自動ロック 通貨ペア毎の保持データ */
	private F1TradeMaster.SpeedOerderLockSetting speedOerderLockSetting;

	/**
	 * アップデートレート表示設定
	 * @param updateratedisp 設定
	 */
	public void setUpdateratedisp(F1TradeMaster.UpdateRateDisp updateratedisp) {
		// Plain holder: values are stored by reference and may be null until set; no default is
		// applied.
		this.updateratedisp = updateratedisp;
	}

	/**
	 * アップデートレート表示設定の呼び出し
	 * @return 設定
	 */
	public F1TradeMaster.UpdateRateDisp getUpdateratedisp() {
		return this.updateratedisp;
	}
	/**
	 * 高値・安値パネル設定
	 * @param highlowpanel 設定
	 */
	public void setHighlowpanel(F1TradeMaster.HighLowPanel highlowpanel) {
		this.highlowpanel = highlowpanel;
	}

	/**
	 * 高値・安値パネル設定の呼び出し
	 * @return 設定
	 */
	public F1TradeMaster.HighLowPanel getHighlowpanel() {
		return this.highlowpanel;
	}

	/**
	 * Ask/Bid幅設定の呼び出し
	 * @return 設定
	 */
	public F1TradeMaster.AskBidRangeConf getAskbidrangeconf() {
		return this.askbidrangeconf;
	}

	/**
	 * Ask/Bid幅設定
	 * @param askbidrangeconf 設定
	 */
	public void setAskbidrangeconf(F1TradeMaster.AskBidRangeConf askbidrangeconf) {
		this.askbidrangeconf = askbidrangeconf;
	}

	// ======================================================================
	// 設定
	// ======================================================================

	/**
	 * トレール幅入力パネル値設定
	 * @param trailValue トレール幅入力パネル値
	 */
	public void setTrailValue(ZTNumber trailValue) {
		this.trailValue = trailValue;
	}

	/**
	 * ロスカットレート入力パネル値設定
	 * @param stopValue ロスカットレート入力パネル値
	 */
	public void setStopValue(ZTNumber stopValue) {
		this.stopValue = stopValue;
	}

	/**
	 * トレール幅　選択状態 設定
	 * @param trailSelected トレール幅　選択状態
	 */
	public void setTrail(Boolean trailSelected) {
		this.trailSelected = trailSelected;
	}

	/**
	 * ロスカットレート　選択状態 設定
	 * @param selected ロスカットレート　選択状態
	 */
	public void setStopPips(Boolean selected) {
		this.stopPipsSelected = selected;
	}

	/**
	 * 指し値幅　入力値 設定
	 * @param sashine 指し値幅　入力値
	 */
	public void setSashine(ZTNumber sashine) {
		this.sashine = sashine;
	}

	/**
	 * ロスカットレート 選択値　設定
	 * @param selected　選択値
	 */
	public void setPipsSave(Boolean selected) {
		// Stores the loss-cut selection; the 指し値 selection is kept in a separate field by
		// setPipsSashine.
		this.pipsSave= selected;
	}

	/**
	 * 指し値幅 選択値　設定
	 * @param selected　選択値
	 */
	public void setPipsSashine(Boolean selected) {
		// Writes stoptrailCheckBox; the names of the setter and the field differ.
		this.stoptrailCheckBox= selected;
	}

	/**
	 * ボタンタイプ　設定
	 * @param openCloseBotton ボタンタイプ(新規決済)
	 */
	public void setOpenCloseBotton(Boolean openCloseBotton) {
		this.openCloseBotton = openCloseBotton;
	}

	/**
	 * ボタンタイプ　設定
	 * @param kessaiOpenClose ボタンタイプ(新規決済)
	 */
	public void setKessaiOpenClose(Boolean kessaiOpenClose) {
		this.kessaiOpenClose = kessaiOpenClose;
	}

	/**
	 * きわうけ（数量２）の数値を設定
	 * @param slippage スリッページ
	 */
	public void setSlippage(ZTNumber slippage) {
		this.slippage = slippage;
	}

	/**
	 * [両建]の選択状態を設定
	 * @param ryotate 両建の選択状態
	 */
	public void setRyotate(Boolean ryotate) {
		this.ryotate = ryotate;
	}

	/**
	 * [成り行きChBox]の選択状態を設定
	 * @param market　成行の選択状態
	 */
	public void setMarket(Boolean market) {
		// market and nariyuki are two separate check boxes; see their setters for which is which.
		this.market = market;
	}

	/**
	 * [ここからChBox]の選択状態を設定
	 * @param nariyuki　ここからの選択状態
	 */
	public void setNariyuki(Boolean nariyuki) {
		this.nariyuki = nariyuki;
	}

	/**
	 * [Lot受渡]のコンボボックスの選択アイテムを設定
	 * @param lotNum　
	 */
	public void setLotNum(ZTNumber lotNum) {
		this.lotNum = lotNum;
	}

	/**
	 * [通貨ペア] ComboBTNの選択アイテムを設定
	 * @param stcp 選択した通貨ペア
	 */
	public void setStcp(STCurPair stcp) {
		this.stcp = stcp;
	}

	/**
	 * [チャートタイプ]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelChartTypeA 選択したチャートタイプ
	 */
	public void setSpeedPisitionPanelChartTypeA(F1ChartConst.ChartType speedPisitionPanelChartTypeA) {
		this.speedPisitionPanelChartTypeA = speedPisitionPanelChartTypeA;
	}
	/**
	 * [足のピッチ]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelAshiTypeA 選択した足
	 */
	public void setSpeedPisitionPanelAshiTypeA(int speedPisitionPanelAshiTypeA) {
		this.speedPisitionPanelAshiTypeA = speedPisitionPanelAshiTypeA;
	}


	/**
	 * [足の種類]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelAshiTypeFunashiA 選択した足の種類
	 */
	public void setSpeedPisitionPanelAshiTypeFunashiA(int speedPisitionPanelAshiTypeFunashiA) {
		this.speedPisitionPanelAshiTypeFunashiA = speedPisitionPanelAshiTypeFunashiA;
	}

	/**
	 * The count is stored as given; no range is checked.
	 */
	public void setChartCountA(int chartCountA) {
		this.chartCountA = chartCountA;
	}



	/**
	 * [チャートタイプ]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelChartTypeB 選択したチャートタイプ
	 */
	public void setSpeedPisitionPanelChartTypeB(F1ChartConst.ChartType speedPisitionPanelChartTypeB) {
		this.speedPisitionPanelChartTypeB = speedPisitionPanelChartTypeB;
	}
	/**
	 * [足のピッチ]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelAshiTypeB 選択した足
	 */
	public void setSpeedPisitionPanelAshiTypeB(int speedPisitionPanelAshiTypeB) {
		this.speedPisitionPanelAshiTypeB = speedPisitionPanelAshiTypeB;
	}


	/**
	 * [足の種類]コンボボックスの選択項目を設定
	 * @param speedPisitionPanelAshiTypeFunashiB 選択した足の種類
	 */
	public void setSpeedPisitionPanelAshiTypeFunashiB(int speedPisitionPanelAshiTypeFunashiB) {
		this.speedPisitionPanelAshiTypeFunashiB = speedPisitionPanelAshiTypeFunashiB;
	}

	public void setChartCountB(int chartCountB) {
		this.chartCountB = chartCountB;
	}

	/**
	 * Unlike the ChartType setters, this takes a plain int.
	 */
	public void setChartTypeA(int chartTypeA) {
		this.chartTypeA = chartTypeA;
	}

	public void setChartTypeB(int chartTypeB) {
		this.chartTypeB = chartTypeB;
	}

	/**
	 * チャートグリッド画面スピ注画面のタブ表示状態を設定
	 * @param spScreenType 画面情報
	 */
	public void setSpScreenType(F1TradeMaster.SpeedExecScreenType spScreenType) {
		// The field this writes is declared just below.
		this.spScreenType = spScreenType;
	}
	/** 保持しているスピ注の画面情報*/
	private F1TradeMaster.SpeedExecScreenType spScreenType;

	/**
	 * 自動ロック通貨ペア毎の保持データ設定
	 * @param speedOerderLockSetting 保持データ
	 */
	public void setSpeedOerderLockSetting(F1TradeMaster.SpeedOerderLockSetting speedOerderLockSetting) {
		this.speedOerderLockSetting = speedOerderLockSetting;
	}

	// ======================================================================
	// 呼び出し
	// ======================================================================

	/**
	 * トレール幅入力パネル値の取得
	 * @return トレール幅入力パネル値
	 */
	public ZTNumber getTrailValue() {
		return this.trailValue;
	}

	/**
	 * ロスカットレート入力パネル値の取得
	 * @return ロスカットレート入力パネル値
	 */
	public ZTNumber getStopValue() {
		return this.stopValue;
	}

	/**
	 * トレール幅　選択状態 の取得
	 * @return トレール幅　選択状態
	 */
	public Boolean getTrail() {
		return this.trailSelected;
	}

	/**
	 * ロスカットレート　選択状態 の取得
	 * @return ロスカットレート　選択状態
	 */
	public Boolean getStopPips() {
		return this.stopPipsSelected;
	}
	/**
	 * 指し値幅　入力値 の取得
	 * @return 指し値幅　入力値
	 */
	public ZTNumber getSashine() {
		return this.sashine;
	}

	/**
	 * ロスカットレート 選択値　の取得
	 * @return 選択値
	 */
	public Boolean getPipsSave() {
		return this.pipsSave;
	}

	/**
	 * 指し値幅 選択値　の取得
	 * @return 選択値
	 */
	public Boolean getPipsSashine() {
		// Returns the value written by setPipsSashine.
		return this.stoptrailCheckBox;
	}
	/**
	 * ボタンタイプ 呼び出し
	 * @return ボタンタイプ(新規決済)
	 */
	public Boolean getOpenCloseBotton() {
		return this.openCloseBotton;
	}

	/**
	 * ボタンタイプ 呼び出し
	 * @return ボタンタイプ(新規決済)
	 */
	public Boolean getKessaiOpenClose() {
		return this.kessaiOpenClose;

	}
	/**
	 * きわうけ（数量２）の数値の呼び出し
	 * @return slippage
	 */
	public ZTNumber getSlippage() {
		return this.slippage;
	}

	/**
	 * [両建]の選択状態の呼び出し
	 * @return ryotate
	 */
	public Boolean getRyotate() {
		return this.ryotate;
	}

	/**
	 * [成り行きChBox]の選択状態の呼び出し
	 * @return market
	 */
	public Boolean getMarket() {
		return this.market;
	}

	/**
	 * [ここからChBox]の選択状態の呼び出し
	 * @return nariyuki
	 */
	public Boolean getNariyuki() {
		return this.nariyuki;
	}

	/**
	 *[Lot受渡]のコンボボックスの選択アイテムを呼び出し
	 *@return lotNum
	 */
	public ZTNumber getLotNum() {
		return this.lotNum;
	}

	/**
	 * [通貨ペア] ComboBTNの選択アイテムを呼び出し
	 * @return stcp 選択した通貨ペア
	 */
	public STCurPair getStcp() {
		return this.stcp;
	}

	/**
	 * [チャートタイプ]コンボボックスの選択項目の取得
	 * @return 選択したチャートタイプ
	 */
	public F1ChartConst.ChartType getSpeedPisitionPanelChartTypeA() {
		return this.speedPisitionPanelChartTypeA;
	}
	/**
	 * [足のピッチ]コンボボックスの選択項目の取得
	 * @return 選択した足
	 */
	public int getSpeedPisitionPanelAshiTypeA() {
		return this.speedPisitionPanelAshiTypeA;
	}
	/**
	 * [足の種類]コンボボックスの選択項目を取得
	 * @return 選択した足の種類
	 */
	public int getSpeedPisitionPanelAshiTypeFunashiA() {
		return this.speedPisitionPanelAshiTypeFunashiA;
	}

	public int getChartCountA() {
		return this.chartCountA;
	}


	/**
	 * [チャートタイプ]コンボボックスの選択項目の取得
	 * @return 選択したチャートタイプ
	 */
	public F1ChartConst.ChartType getSpeedPisitionPanelChartTypeB() {
		return this.speedPisitionPanelChartTypeB;
	}
	/**
	 * [足のピッチ]コンボボックスの選択項目の取得
	 * @return 選択した足
	 */
	public int getSpeedPisitionPanelAshiTypeB() {
		return this.speedPisitionPanelAshiTypeB;
	}
	/**
	 * [足の種類]コンボボックスの選択項目を取得
	 * @return 選択した足の種類
	 */
	public int getSpeedPisitionPanelAshiTypeFunashiB() {
		return this.speedPisitionPanelAshiTypeFunashiB;
	}

	public int getChartCountB() {
		return this.chartCountB;
	}

	public int getChartTypeA() {
		return this.chartTypeA;
	}

	public int getChartTypeB() {
		return this.chartTypeB;
	}

	/**
	 * 自動ロック通貨ペア毎の保持データ取得
	 * @return 保持データ
	 */
	public F1TradeMaster.SpeedOerderLockSetting getSpeedOerderLockSetting() {
		return this.speedOerderLockSetting;
	}

	/**
	 * チャートグリッド画面スピ注画面のタブ表示状態を取得
	 * @return 画面情報
	 */
	public F1TradeMaster.SpeedExecScreenType getSpScreenType() {
		return this.spScreenType;
	}

}

// vim: tabstop=4
