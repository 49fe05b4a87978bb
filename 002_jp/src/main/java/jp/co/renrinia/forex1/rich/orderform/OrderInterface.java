/*
 * Collects the shared constants of the order forms: the panel width, the Japanese labels and
 * screen titles, integer codes for the order panel's state, and the message keys for validation
 * errors and dialogs. Classes that implement it, such as the package-close market panel factory,
 * use these names without qualifying them. A few speed-order labels are built from
 * F1TradeMaster.ExecSign values when the interface is initialised, so they follow those values.
 * Every constant whose value begins with "Order.validation." or "Order.message." holds a dotted
 * key string rather than display text.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

public interface OrderInterface {
	// 注文パネルの幅
	static final  int ORDER_PANEL_W = 360;

	// 注文パネルで使用するラベル類
	static final String SETTLED = "決済済み";
	static final String ORDER = "注文";

	// 画面タイトル
	static final String NEW_ORDER = "新規注文";
	static final String NEW = "新規";
	static final String MODIFY_ORDER = "注文変更";
	static final String ORDER_CONFIRM = "注文内容確認";
	static final String MODIFY_ORDER_CONFIRM = "注文変更内容確認";
	static final String SETTLEMENT_ORDER = "決済注文";
	static final String SETTLEMENT = "決済";
	static final String PACKAGE_ORDER = "一括決済注文";

	static final String PERFECTLY_SETTLEMENT_ORDER = "全決済注文";
	static final String SPEED_ORDER = "スピード注文";
	/**
	 * Spelled in half-width katakana, unlike SPEED_ORDER, so it renders narrower than the
	 * full-width title.
	 */
	static final String SPEED_ORDER2 = "ｽﾋﾟｰﾄﾞ注文2";
	static final String ORDER_CANCEL = "注文取消確認";

	// 注文パネルの状態
	static final int ORDER_MODE = 1;
	/**
	 * The mode codes run from 1 to 12 with no gaps and no repeats, and 0 is not used. A new mode
	 * needs a number not taken here, or two states would compare equal.
	 */
	static final int MODIFY_MODE = 2;
	static final int CONFIRM_MODE = 3;
	static final int RATE_ORDER_MODE = 4;
	static final int CHART_ORDER_MODE = 5;
	static final int PACKAGE_ORDER_MODE = 6;
	static final int INTENSIVE_ORDER_MODE = 7;
	static final int PERFECTLY_SETTLEMENT_MODE = 8;
	static final int SPEED_MODE = 9;
	static final int ORDER_CANCEL_MODE = 10;
	static final int SPEED2_MODE = 11;
	static final int DOTEN_ORDER_MODE = 12;

	static final String ORDERTYPE_LABEL = "注文方式";
	static final String CURPAIR_LABEL = "通貨ペア";

	static final String RYOTATE_LABEL = "両建";
	static final String TRADESIGN_LABEL = "売買";
	static final String VOLUME_LABEL = "Lot数";
	static final String EXECSIGN_LABEL = "執行条件";
	static final String PRICE_LABEL = "レート";
	static final String TRAIL_LABEL = "トレ\uff0dル幅";
	static final String EXPECTPL_LABEL = "予想損益";
	static final String EXPECTPLSUM_LABEL = "予想損益合計";
	static final String PIPSA_LABEL = "レート差";
	static final String EXPDATE_LABEL = "有効期限";
	static final String TIMEAPPOINT_LABEL = "日時指定";
	static final String EQUALLEFT_LABEL = "左記と同じ";
	static final String NONDATA_LABEL = "データ なし";
	/**
	 * Written in half-width katakana, like SPEED_ORDER2, so it takes less horizontal space than
	 * the full-width labels.
	 */
	static final String SLIPPAGE_LABEL = "ｽﾘｯﾍﾟｰｼﾞ";
	static final String NARIYUKI_LABEL = "成行";
	static final String SPECPRICE_LABEL = "指定レート";
	/**
	 * Fixed text. Nothing here derives it from a lot size, so it must be edited by hand if the
	 * unit changes.
	 */
	static final String TRATEUNIT_LABEL = "1Lot=1,000通貨";
	static final String ONRATE_LABEL = "有効比率:";

	static final String DEPOSIT_LABEL = "必要保証金:";

	// スピード注文-プラス／スピード注文2-プラス
	static final String SPEED_ORDER_PLUS_CONTENTA_LABEL = "Ａ 表示項目";
	static final String SPEED_ORDER_PLUS_CONTENTB_LABEL = "Ｂ 表示項目";
	/**
	 * Each display-item choice carries an explicit string code, and getCode returns that code, not
	 * the ordinal. At present the codes match the ordinals, PRICE→"0", EXPECTPL→"1" and PIPSA→"2",
	 * but reordering the constants would not change the codes.
	 */
	static enum SelectCode {PRICE("0"), EXPECTPL("1"), PIPSA("2");
		private String code;
		SelectCode(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}
	}

	static final String YEN_LABEL = "円";

	static final String UP_LABEL = "上";
	static final String DOWN_LABEL = "下";

	static final String MIDDLE_POINT = " ・  ";	// トレール幅、スリッページのラベルに付ける・表記
	/**
	 * Differs from MIDDLE_POINT only in trailing spaces, one here against two there, so the label
	 * width can be tuned per platform.
	 */
	static final String MIDDLE_POINT_FOR_MAC = " ・ ";	// トレール幅、スリッページのラベルに付ける・表記(Mac用)

	// 連続注文パネルのラベル
	static final String CONTINUE_LABEL = "連続注文";
	static final String CONTINUE_IF_LABEL = "[IF]";
	static final String CONTINUE_DONE_LABEL = "[done]";
	static final String CONTINUE_OCO_LABEL = "[OCO]";
	static final String CONTINUE_OCO1_LABEL = "[OCO1]";
	static final String CONTINUE_OCO2_LABEL = "[OCO2]";
	static final String CONTINUE_PIPS_LABEL = "pips";

	// 決済注文ダイアログのラベル
	static final String SETTLEMENT_ORDERTYPE_LABEL = "決済方式";
	static final String SETTLEMENT_POSITION_LABEL = "決済ポジション";
	static final String SETTLEMENT_AllPOSITION_LABEL = "全決済ポジション";
	/**
	 * A message key placed among the settlement labels. Pass it to the message lookup, not to a
	 * label directly.
	 */
	static final String SETTLEMENT_AllORDER_MESSAGE = "Order.message.AllORDER_MESSAGE";

	// スピード注文のラベル
	static final String SPEED_SETTLEMENT_LABEL = "決済注文を同時に発注する";
	/**
	 * Concatenation uses the string form of each ExecSign constant. If those constants change,
	 * these labels change with them.
	 */
	static final String SPEED_SASI_LABEL = F1TradeMaster.ExecSign.SASI + "(pips)";
	/**
	 * The leading <html> makes Swing render the text as HTML, so <br> splits it into two lines,
	 * with the sign on the first and "(pips)" on the second.
	 */
	static final String SPEED2_SASI_LABEL = "<html>" + F1TradeMaster.ExecSign.SASI + "<br>" + "(pips)";
	static final String SPEED_CSASI_LABEL = F1TradeMaster.ExecSign.CSASI + "(pips)";
	static final String SPEED_TRAIL_LABEL = F1TradeMaster.ExecSign.TRAIL + "(幅)";

	// スピード注文2のラベル
	static final String HISPEED_SETTLEMENT_LABEL = "決済同時発注";

	// 注文パネルで使用する文字ラベル類の配列
	static final String[] ORDERLABELS = { ORDERTYPE_LABEL, CURPAIR_LABEL, RYOTATE_LABEL,
		TRADESIGN_LABEL, VOLUME_LABEL, EXECSIGN_LABEL, PRICE_LABEL, TRAIL_LABEL, EXPECTPL_LABEL,
		PIPSA_LABEL ,EXPDATE_LABEL, TIMEAPPOINT_LABEL ,SLIPPAGE_LABEL };

	// 各画面タイトル
	static final String NORMAL_TITLE = "注文(通常)";
	static final String IF_TITLE = "注文(IF)";
	static final String DONE_TITLE = "注文(done)";
	static final String OCO1_TITLE = "注文(OCO1)";
	static final String OCO2_TITLE = "注文(OCO2)";
	static final String STREAM_TITLE = "注文(ﾏｰｹｯﾄ)";
	// 各画面タイトル（決済注文編）
	static final String SETTLEMENT_NORMAL_TITLE = "決済注文(通常)";
	static final String SETTLEMENT_OCO1_TITLE = "決済注文(OCO1)";
	static final String SETTLEMENT_OCO2_TITLE = "決済注文(OCO2)";
	static final String SETTLEMENT_STREAM_TITLE = "決済注文(ﾏｰｹｯﾄ)";
	// 各画面タイトル（一括決済注文、決済注文の決済対象ポジション）
	static final String TARGETPOSITION_TITLE = "決済対象ポジション";
	// 各画面タイトル（一括決済注文、決済注文編）
	static final String PACKAGE_NORMAL_TITLE = "一括決済注文(通常)";
	static final String PACKAGE_OCO1_TITLE = "一括決済注文(OCO1)";
	static final String PACKAGE_OCO2_TITLE = "一括決済注文(OCO2)";
	static final String PACKAGE_STREAM_TITLE = "一括決済注文(ﾏｰｹｯﾄ)";

	// バリデーションチェックエラーメッセージ
	static final String CURPAIR_ERROR = "Order.validation.CURPAIR_ERROR";
	static final String LEVERAGE_ERROR = "Order.validation.LEVERAGE_ERROR";
	static final String TRADE_SIGN_ERROR = "Order.validation.TRADE_SIGN_ERROR";
	static final String VOLUME_ERROR = "Order.validation.VOLUME_ERROR";
	static final String FIRST_EXECSASISIGN_ERROR = "Order.validation.FIRST_EXECSASISIGN_ERROR";
	static final String FIRST_EXECCSASISIGN_ERROR = "Order.validation.FIRST_EXECCSASISIGN_ERROR";
	static final String EXPDATE_ERROR = "Order.validation.EXPDATE_ERROR";
	static final String NON_TIMEAPPOINT_ERROR = "Order.validation.NON_TIMEAPPOINT_ERROR";
	static final String NOT_EXIST_WEEKENDDAY_ERROR = "Order.validation.NOT_EXIST_WEEKENDDAY_ERROR";
	static final String NON_DATEAPPOINT_ERROR = "Order.validation.NON_DATEAPPOINT_ERROR";
	static final String DATEAPPOINT_ERROR = "Order.validation.DATEAPPOINT_ERROR";
	static final String TIMEAPPOINT_ERROR = "Order.validation.TIMEAPPOINT_ERROR";
	static final String EXPDATECOMPARE_ERROR = "Order.validation.EXPDATECOMPARE_ERROR";
	static final String EXECSIGN_TRAIL_ERROR = "Order.validation.EXECSIGN_TRAIL_ERROR";
	static final String SASI_EXECSIGN_ERROR = "Order.validation.SASI_EXECSIGN_ERROR";
	static final String CSASI_EXECSIGN_ERROR = "Order.validation.CSASI_EXECSIGN_ERROR";
	// 注文確認ダイアログメッセージ
	static final String CONFIRM_MESSAGE = "Order.message.CONFIRM";

	// 注文変更内容確認パネル
	static final String NO_CHANGED = "Order.validation.NO_CHANGE";

	// 注文入力チェックエラーメッセージ
	static final String PRICE_COMPARE_ERROR = "Order.validation.PRICE_COMPARE_ERROR";
	/**
	 * The constant name VOLUM_MAX_ERROR holds the key text "VOLUME_MAX_ERROR". Search resource
	 * files by the key text, not by the constant name.
	 */
	static final String VOLUM_MAX_ERROR = "Order.validation.VOLUME_MAX_ERROR";
	static final String SLIPPAGE_ERROR = "Order.validation.SLIPPAGE_ERROR";
	static final String SLIPPAGE_MAX_ERROR = "Order.validation.SLIPPAGE_MAX_ERROR";
	static final String EXECSIGN_TRAIL_INTLENGTH_ERROR = "Order.validation.EXECSIGN_TRAIL_INTLENGTH_ERROR";
	// 連続注文エラーメッセージ
	static final String CONTINUE_PIPS_ERROR = "Order.validation.CONTINUE_PIPS_ERROR";
	// 決済注文(一括決済、決済)エラーメッセージ
	static final String MIN_CLOSE_COUNT_ERROR = "Order.validation.MIN_CLOSE_COUNT_ERROR";
	static final String CLOSE_COUNT_ZERO_ERROR = "Order.validation.CLOSE_COUNT_ZERO_ERROR";
	static final String MAX_CLOSE_COUNT_ERROR = "Order.validation.MAX_CLOSE_COUNT_ERROR";
	static final String NORMAL_EXEC_SIGN_ERROR = "Order.validation.NORMAL_EXEC_SIGN_ERROR";
	static final String NON_POSITION_ERROR = "Order.validation.NON_POSITION_ERROR";
	static final String NON_SELECTED_POSITION_ERROR = "Order.validation.NON_SELECTED_POSITION_ERROR";
	// スピード注文エラーメッセージ
	static final String SPEED_SASI_ERROR = "Order.validation.SPEED_SASI_ERROR";
	static final String SPEED_CSASI_ERROR = "Order.validation.SPEED_CSASI_ERROR";
	static final String SPEED_TRAIL_ERROR = "Order.validation.SPEED_TRAIL_ERROR";
	static final String SPEED_TRAIL_INTLENGTH_ERROR = "Order.validation.SPEED_TRAIL_INTLENGTH_ERROR";
	/**
	 * Listed under speed-order errors but uses the "Order.message." prefix, unlike its
	 * "Order.validation." neighbours.
	 */
	static final String COMMUNICATION_ERROR = "Order.message.COMMUNICATION_ERROR";
	// スピード注文エラーメッセージ2
	static final String SPEED_ORDER_TWO_SASI_ERROR = "Order.validation.SPEED_ORDER_TWO_SASI_ERROR";
	static final String SPEED_ORDER_TWO_CSASI_ERROR = "Order.validation.SPEED_ORDER_TWO_CSASI_ERROR";
	static final String SPEED_ORDER_TWO_TRAIL_ERROR = "Order.validation.SPEED_ORDER_TWO_TRAIL_ERROR";
	static final String SPEED_ORDER_TWO_TRAIL_INTLENGTH_ERROR = "Order.validation.SPEED_ORDER_TWO_TRAIL_INTLENGTH_ERROR";
	static final String SPEED_ORDER_TWO_SLIPPAGE_ERROR = "Order.validation.SPEED_ORDER_TWO_SLIPPAGE_ERROR";
	static final String SPEED_ORDER_TWO_SLIPPAGE_MAX_ERROR = "Order.validation.SPEED_ORDER_TWO_SLIPPAGE_MAX_ERROR";
	static final String SPEED_ORDER_TWO_SLIPPAGE_OVER_ERROR = "Order.validation.SPEED_ORDER_TWO_SLIPPAGE_OVER_ERROR";
	static final String SPEED_ORDER_TWO_DOTEN_VOLUME_ERROR = "Order.validation.SPEED_ORDER_TWO_DOTEN_VOLUME_ERROR";
	static final String SPEED_ORDER_TWO_DOTEN_PARAM_ERROR = "Order.validation.SPEED_ORDER_TWO_DOTEN_PARAM_ERROR";
	static final String SPEED_ORDER_TWO_DOTEN_NONPOSITION_ERROR = "Order.validation.SPEED_ORDER_TWO_DOTEN_NONPOSITION_ERROR";
	static final String SPEED_ORDER_TWO_DOTEN_DEPOSIT_ERROR = "Order.validation.SPEED_ORDER_TWO_DOTEN_DEPOSIT_ERROR";
}
