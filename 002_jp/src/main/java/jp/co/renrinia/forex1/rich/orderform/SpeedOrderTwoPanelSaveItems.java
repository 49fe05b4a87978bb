package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スピード注文用コンポーネント格納器
 */
public class SpeedOrderTwoPanelSaveItems {

	/** 選択レート */
	private STCurPair stcp;

	/** Lot受渡 */
	private ZTNumber lotNum;

	/** 成行チェック・ここから */
	private Boolean market;

	/** 成行チェック・ここからチェック */
	private Boolean nariyuki;

	/** 両建 */
	private Boolean ryotate;

	/** きわ受け（数量２）の数値 */
	private ZTNumber slippage;

	/** スプレッドフィルター */
	private Boolean spreadFilter;

	/** 選択スプレッド */
	private ZTNumber spreadValue;

	/** ボタンタイプ（選択状態） */
	private Boolean kessaiOpenClose;

	/** ボタンタイプ（選択状態） */
	private Boolean openCloseBotton;

	/**ロスカットレート */
	private Boolean pipsSave;

	/** pips選択状態 */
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

	/**　トグルボタンの選択状態（買い単注） */
	private Boolean toggleBtnSelected;

	/**　ミニメインパネルでパネルロック*/
	private Boolean miniBtnSelected;

	/** 自動ロック 通貨ペア毎の保持データ */
	private F1TradeMaster.SpeedOerderLockSetting speedOerderLockSetting;

	// ミニメインのスピード注文のデータ

	/**　ミニメインパネルロット*/
	private Boolean lotCheckBox;

	/**　ミニメイン スピード注文パネルpips*/
	private Boolean pipsCheckBox;

	/**　ミニメイン スピード注文パネル平均単価*/
	private Boolean averageCheckBox;

	/**　ミニメイン スピード注文パネル評価損益*/
	private Boolean evaluateCheckBox;

	/**　ミニメイン スピード注文 退避フラグ*/
	private Boolean depositShowCheckBox;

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
		this.pipsSave= selected;
	}

	/**
	 * 指し値幅 選択値　設定
	 * @param selected　選択値
	 */
	public void setPipsSashine(Boolean selected) {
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
	 * チェックされたスプレッドフィルタを返す
	 * @return
	 */
	public Boolean getSpreadFilter() {
		// Returns null until setSpreadFilter has been called.
		return this.spreadFilter;
	}

	/**
	 * [選択スプレッド]数値コンポーネントを返す
	 * @return　
	 */
	public ZTNumber getSpreadValue() {
		return this.spreadValue;
	}

	/**
	 * スプレッドフィルタのONOFFを設定
	 * @param selected
	 */
	public void setSpreadFilter(Boolean selected) {
		this.spreadFilter = selected;
	}

	/**
	 * 選択スプレッド数値コンボボックスの数値設定
	 * @param spreadValue
	 */
	public void setSpreadValue(ZTNumber spreadValue) {
		this.spreadValue = spreadValue;
	}

	/**
	 * トグルボタンの選択状態を設定（買い単注）
	 * @param selected
	 */
	public void setToggleBtnSelected(Boolean selected) {
		this.toggleBtnSelected = selected;
	}

	/**　トグルボタンの選択状態を取得（買い単注）*/
	public Boolean getToggleBtnSelected() {
		return this.toggleBtnSelected;
	}

	/**
	 * 自動ロック通貨ペア毎の保持データ設定
	 * @param speedOerderLockSetting 保持データ
	 */
	public void setSpeedOerderLockSetting(F1TradeMaster.SpeedOerderLockSetting speedOerderLockSetting) {
		this.speedOerderLockSetting = speedOerderLockSetting;
	}

	/**
	 * 自動ロック通貨ペア毎の保持データ取得
	 * @return 保持データ
	 */
	public F1TradeMaster.SpeedOerderLockSetting getSpeedOerderLockSetting() {
		return this.speedOerderLockSetting;
	}

	/**
	 * ミニメインのスピード注文パネルのパネルロックボタン設定
	 * @param miniBtnSelected ミニメインのスピード注文のパネルロックボタン
	 */
	public void setMiniBtnSelected(boolean miniBtnSelected) {
		// Takes a primitive boolean and boxes it, so it can never store null, although the getter
		// returns Boolean.
		this.miniBtnSelected = miniBtnSelected;
	}

	/**ミニメインのロック解除トグルボタン*/
	public Boolean getMiniBtnSelected() {
		// Returns null only if the setter has never been called.
		return this.miniBtnSelected;
	}

	/**
	 * ミニメインのスピード注文パネルのロットコンポボックス設定
	 * @param lotCheckBox ミニメインのスピード注文のロットコンポボックス
	 */
	public void setLotCheckBox(Boolean lotCheckBox) {
		this.lotCheckBox = lotCheckBox;
	}

	/**ミニメインのスピード注文パネルロットコンボボックス*/
	public Boolean getLotCheckBox() {
		return this.lotCheckBox;
	}

	/**
	 * ミニメインのスピード注文パネルのpipsコンポボックス設定
	 * @param pipsCheckBox ミニメインのスピード注文のpipsコンポボックス
	 */
	public void setPipsCheckBox(Boolean pipsCheckBox) {
		this.pipsCheckBox = pipsCheckBox;
	}

	/**ミニメインのスピード注文pipsコンボボックス*/
	public Boolean getPipsCheckBox() {
		return this.pipsCheckBox;
	}

	/**
	 * ミニメインのスピード注文パネルの平均単価コンポボックス設定
	 * @param averageCheckBox ミニメインのスピード注文パネルの平均単価コンポボックス
	 */
	public void setAverageCheckBox(Boolean averageCheckBox) {
		this.averageCheckBox = averageCheckBox;
	}

	/**ミニメインのスピード注文の平均単価コンボボックス*/
	public Boolean getAverageCheckBox() {
		return this.averageCheckBox;
	}

	/**
	 * ミニメインのスピード注文パネルの評価損益コンポボックス設定
	 * @param evaluateCheckBox ミニメインのスピード注文パネルの評価損益コンポボックス
	 */
	public void setEvaluateCheckBox(Boolean evaluateCheckBox) {
		this.evaluateCheckBox = evaluateCheckBox;
	}

	/**ミニメインのスピード注文の評価損益コンボボックス*/
	public Boolean getEvaluateCheckBox() {
		return this.evaluateCheckBox;
	}

	/**
	 * ミニメインのスピード注文の退避フラグ設定
	 * @param evaluateCheckBox ミニメインのスピード注文の退避フラグ
	 */
	public void setDepositShowCheckBox(Boolean evaluateCheckBox) {
		// The parameter name is reused from the evaluate setter, but the value goes into
		// depositShowCheckBox.
		this.depositShowCheckBox = evaluateCheckBox;
	}

	/**ミニメインのスピード注文の退避フラグ*/
	public Boolean getDepositShowCheckBox() {
		return this.depositShowCheckBox;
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

}
// vim: tabstop=4
