/*
 * Declares the string message IDs and the accessor contract for the records that the listener and
 * recorder interfaces pass around. Callers can compare getMsgid() with these constants to tell
 * record kinds apart. BasicCaptorParser, for example, stamps MESS_ID_TICK_DATA on every tick it
 * builds. WpclHeartBeatSendManager queues MESS_ID_CONNECTION_ERROR records when it fails.
 */
package jp.co.renrinia.fx.wpclientlib.interfaces;

/**
 * Every member here is implicitly public, and the fields are static final string constants. Code
 * that uses them copies their values when it is compiled, so changing a value means recompiling
 * that code too.
 */
public interface IWpclData {

	/** ログイン結果個別通知 */
	static final String MESS_ID_LOGIN_RESPONSE = "10-00";

	/** ログアウト個別通知 */
	static final String MESS_ID_LOGOUT_RESPOSE = "11-00";

	/** ログアウト指示通知 */
	static final String MESS_ID_LOGOUT_INSTRUCT = "12-00";

	/** ハートビートパラメータ通知 */
	static final String MESS_ID_HEART_BEAT = "13-00";

	/** 営業終了通知 */
	static final String MESS_ID_DAYTASK_END = "15-00";

	/** 営業開始通知 */
	static final String MESS_ID_DAYTASK_START = "16-00";

	/** レート情報再取得依頼通知 */
	static final String MESS_ID_RATEINFO_RELOAD = "17-00";

	/** タイムアウト・セッション不正通知 */
	static final String MESS_ID_CONNECTION_ERROR = "18-00";

	/** 取引停止商品通知 */
	static final String MESS_ID_TRADESTOP_COMMODITY = "940-00";

	/** ティックデータ */
	static final String MESS_ID_TICK_DATA = "810-00";

	/** 顧客口座情報 */
	static final String MESS_ID_CUSTOMER_ACCOUNT_INFO = "910-00";

	/** ロスカットパラメータ変更通知 */
	static final String MESS_ID_LOSSCUT_LEVEL_CHANGED = "911-00";

	/** 注文訂正通知 */
	static final String MESS_ID_OR_REQUEST_CORRECTION = "920-00";

	/** 注文取消通知 */
	static final String MESS_ID_OR_CANCEL = "921-00";

	/** 注文成立通知 */
	static final String MESS_ID_OR_FORM = "922-00";

	/** 注文執行失敗通知 */
	static final String MESS_ID_OR_FAILURE = "923-00";

	/** トレールストップ更新通知 */
	static final String MESS_ID_TRAIL_UPDATE = "924-00";

	/** ポジション情報 */
	static final String MESS_ID_POSITION_INFO = "930-00";

	/** 現在値一覧、現在値電文 */
	static final String MESS_ID_PRICES_CURRENT = "720-00";

	/** 分足電文 */
	static final String MESS_ID_MIN_FOOT = "730-00";

	/** 過去分足電文 */
	static final String MESS_ID_PAST_MIN_FOOT = "731-00";

	/** ティック連番電文 */
	static final String MESS_ID_TICK_SERIALNUMBER = "724-00";

	/** ロイターニュースの件名 */
	static final String MESS_ID_REUTERSNEWS_SUBJECT = "750-00";

	/** ロイターニュースの本文 */
	static final String MESS_ID_REUTERSNEWS_TEXT = "751-00";

	/**
	 * レスポンスID
	 */
	public abstract Short getResponseId();

	/**
	 * 詳細メッセージ
	 */
	public abstract String getDetailMessage();

	/** ハートビート実行間隔 */
	public abstract Short getHeartBeatInterval();

	/** 接続拒否事由コード */
	public abstract Short getConProhibitReson();

	/**
	 * Returns a boxed Long, so callers that unbox the result must expect a possible null.
	 */
	public abstract Long getGcode();

	/** メッセージＩＤ */
	public abstract String getMsgid();

}
