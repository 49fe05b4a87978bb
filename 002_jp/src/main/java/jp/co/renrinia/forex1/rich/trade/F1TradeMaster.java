/*
 * Loads and holds the trading master data and the user's order settings for the trading client.
 * build() fills enum display texts, business days, system and customer details, the customer rank,
 * leverages, order settings and markups, using master-data web requests and a property database;
 * writeProperty() saves the user-changeable settings back under "TradeMaster.*" keys. The build
 * steps share instance fields and depend on each other's results, so they must run in the order
 * build() uses: the rank step reads the system and account-opening dates, and the order-settings
 * step reads the rank. Listeners registered here are told of changes through fireChangeEvent. The
 * nested enums map server or saved codes to constants, and most of their lookups fall back to a
 * fixed constant for an unknown code.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.awt.Color;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.LoginFrame;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodia.chart.basic.util.ProhibitTimeManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Instances are made through the protected constructor and stay mostly empty until build() runs;
 * afterwards the getters serve the loaded masters and the setters change settings that
 * writeProperty persists.
 */
public class F1TradeMaster {
	private final EventListenerList listnersList = new EventListenerList();
	/**
	 * Calls changedMasterData on every registered listener. EventListenerList hands back a fresh
	 * array, so a listener that adds or removes listeners during its callback does not change the
	 * current pass.
	 */
	public void fireChangeEvent() {
		TradeMasterChangedListener[] ls = listnersList.getListeners(TradeMasterChangedListener.class);
		for(TradeMasterChangedListener l:ls){
			l.changedMasterData();
		}
	}

	/**
	 * EventListenerList does not reject duplicates, so adding the same listener twice makes it run
	 * twice per fire, and one remove call takes away only one of those registrations.
	 */
	public void addTraderMasterChangedListener(TradeMasterChangedListener lis) {
		listnersList.add(TradeMasterChangedListener.class, lis);
	}

	public void removeTraderMasterChangedListener(TradeMasterChangedListener lis) {
		listnersList.remove(TradeMasterChangedListener.class, lis);
	}

	/**
	 * Static line patterns that TrendLineInterval stores and getInterval returns as the same array
	 * objects; the solid style carries null, so code reading a pattern must accept null.
	 */
	private static float[] solidPattern = null;
	private static float[] brokenPattern = new float[]{12.0f,3.0f};
	private static float[] oneDotChainPattern = new float[]{20.0f,4.0f,4.0f,4.0f};
	private static float[] twoDotChainPattern = new float[]{20.0f,4.0f,4.0f,4.0f,4.0f,4.0f};

	/**
	 * Leverage ranks ordered by the position where each code first appeared in the leverage
	 * records; rebuilt together with leverageCodeMap inside a block synchronized on that map.
	 */
	protected STLeverageRank[] leverages;
	/**
	 * Keyed by the LEVERAGE code from the records; each value gathers the margin figures of every
	 * commodity listed under that code.
	 */
	protected HashMap<String,F1Leverage> leverageCodeMap = new HashMap<String,F1Leverage>();
	/**
	 * Commodity code to its markup entries in record order; buildMarkup replaces the whole map
	 * instead of editing it, so readers never see a half-filled list.
	 */
	protected Map<String,java.util.List<STMarkup>> markupMap = new HashMap<String,java.util.List<STMarkup>>();
	/**
	 * Holds exactly expDateCount business days after buildExpDate, taken from afterBussinessDays
	 * starting at today or at the next day.
	 */
	protected ZDate[] expDates;
	/**
	 * Starts as an empty array, so getBusinessDay and getLimitTimeMinDate fail with an index error
	 * until buildExpDate has stored at least one day.
	 */
	protected ZDate[] afterBussinessDays = new ZDate[0];
	/**
	 * Holds one entry after buildExpDate succeeds; while it is empty getBeforeBusinessDay returns
	 * null instead of failing.
	 */
	protected ZTDateTime[] beforeBussinessDays = new ZTDateTime[0];
	/**
	 * The per-commodity default maps stay null until buildOrderConfig; once it returns normally
	 * each is non-null, which writeProperty and the getters and setters rely on.
	 */
	protected HashMap<String,ZTNumber> trailDefaultMap;
	/**
	 * buildOrderConfig gives every commodity of the currency master an entry in these four PIP
	 * maps and in the slippage map, so the matching getters throw only for codes outside that
	 * list.
	 */
	protected HashMap<String,Integer> slippageDefaultMap;
	protected HashMap<String,Integer> sasiPIPDefaultMap;
	protected HashMap<String,Integer> csasiPIPDefaultMap;
	protected HashMap<String,Integer> psasiPIPDefaultMap;
	protected HashMap<String,Integer> pcsasiPIPDefaultMap;
	/**
	 * Stores the leverage code, not the rank object; getDefaultLeverage resolves it through
	 * leverageCodeMap on each call, so it yields null if the code is missing from the current
	 * leverage records.
	 */
	protected String defaultLeverageCode = null;
	/**
	 * Set only through setDefaultOrderCount; buildOrderConfig never reads it, although
	 * writeProperty saves it.
	 */
	protected Integer defaultOrderCount = null;
	/**
	 * The order-type, term, exec-sign and screen fields keep codes or keys rather than enum
	 * constants; the getters turn them back into constants, and each lookup falls back to a fixed
	 * constant for an unknown code.
	 */
	protected String defaultOpenOrderTypeCode;
	protected String defaultCloseOrderTypeCode;
	/**
	 * Holds the Ryotate sign ("1" or "0"), not its code; buildOrderConfig takes .sign from the
	 * default constant and getDefaultRyotate looks the constant up by sign.
	 */
	protected String defaultRyotateCode;
	/**
	 * Kept only in memory: writeProperty does not save it and buildOrderConfig does not load it.
	 */
	private boolean hiddenCheck; //非表示設定
	protected String defaultTermTypeCode;
	protected String defaultOpenExecSignCode;
	protected String defaultCloseExecSignCode;
	protected String defaultSpeedExecSignCode;
	/**
	 * Commodity code to spread value; buildOrderConfig fills every commodity that has no saved
	 * value from a per-commodity default property.
	 */
	protected HashMap<String,ZTNumber> defaultSpeedOrderTwoSpreadMap;
	protected boolean speedOrderTwoOnPushCheck;//即時注文
	protected boolean spreadCheck;//適用スプレッド設定
	protected boolean speedOrderTwoOneClickDoten; //SpeedOrder2追加①（ワンクリック発注）
	private SpeedOrderTwoForemostSettingType speedOrderTwoForemostSettingType; //SpeedOrder2追加CDオーダー新設設定
	private SpeedOrderTwoSPFilterType speedOrderTwoSPFilterType;// SpeedOrder2追加CEスプレッド表示設定
	private SpeedOrderTwoLayoutType speedOrderTwoLayoutType;// SpeedOrder2追加CF画面レイアウト
	private SpeedOrderTwoRatePanelDesignType speedOrderTwoRatePanelDesignType;// SpeedOrder2追加CH レートパネルデザイン設定
	private boolean speed2SpreadColorChangeFlag;// SpeedOrder2追加CI 適用スプレッド色変更設定
	private boolean speed2OrderFailColorChangeFlag;
	/**
	 * Must be non-null when writeProperty runs, because it is saved through getRGB().
	 */
	private Color speed2SpreadColor;
	/**
	 * Must be non-null when writeProperty runs, because it is saved through name().
	 */
	private SpeedOrderTwoSize speedOrderTwoSize; // SpeedOrder2追加 CJ 画面サイズ設定
	protected boolean displayConfig;//②表示設定
	/**
	 * Holds a SaveConfigOption code, "T" or "F"; buildOrderConfig uses "T" when nothing is saved.
	 */
	protected String saveConfig;//③保存設定
	/**
	 * Holds a SpeedExecScreenType key such as "01"; getSpeedExecScreenType maps an unknown key to
	 * STANDARD.
	 */
	protected String defaultSpeedExecScreenTypeKey;//④スピード注文画面サイズ
	protected boolean defaultReOrder;//⑤再建値設定
	protected boolean defaultSuccessMessage;//⑥注文完了時成功エントリメッセージ表示するし
	protected boolean defaultConfirmCode;//⑦最終確認
	protected boolean defaultPerfectlySettleConfirmCode;//⑧全決済注文最終確認
	protected boolean defaultMDIOnTopCode;//⑨メイン画面常に最上部に表示
	protected boolean defaultOrderOnTopCode;//⑩注文ダイアログを常に最上部に表示
	protected BasicRatePage.RateOrderForm defaultRateOrderForm; //⑬レート注文フォーム
	protected OrderConfigDialog.ClosePIPCalc defaultClosePIPCalc; //⑬決済PIPS表示設定
	protected OrderConfigDialog.UseSign defaultCloseOneClickUse; //⑭ワンクリック決済設定
	protected OrderConfigDialog.UseSign defaultSpeedShortCutUse;//スピード注文ショートカット設定
	/**
	 * Lot choices split from a comma-joined string; writeProperty joins them again with a trailing
	 * comma.
	 */
	protected String[] lotListData;
	protected ZTNumber alertRatio;
	protected ZTNumber losscutRatio;
	protected ZTDateTime systemDate;
	protected ZTNumber targetMailLimit;
	/**
	 * Changes only when FIXEDSIGN is 0 or 1, so it keeps its previous value (null at first) for a
	 * missing or other sign.
	 */
	protected ShokokinMode shokokinMode;
	protected String customerName;
	protected ZDate lastLoginDateTime;
	protected String customerShokokinRankName;
	protected ZDate corderStart;
	/**
	 * Commodity code to position limit and maximum order count; access goes through blocks
	 * synchronized on this map.
	 */
	protected Map<String,STCustomerCurPairInfo> customerCurrencyPairMap = new HashMap<String,STCustomerCurPairInfo>();
	/**
	 * Null until buildCustomerRank runs; buildOrderConfig calls name() on it, so it must be set
	 * before the order settings are built.
	 */
	protected CustomerRank customerRank;
	protected SpeedOrderLayout speedOrderLayoutType ;//スピード注文画面レイアウト
	protected SpeedOrderContent speedOrderContentAType;//スピード注文追加機能コンテンツA
	protected SpeedOrderContent speedOrderContentBType;//スピード注文追加機能コンテンツB
	protected SpeedExecScreenType speedExecScreenType;//スピード注文画面サイズ
	protected SpeedOerderLockSetting speedOrderLockSetting; // スピード注文ロック操作（一括/個別）設定
	/**
	 * True only when the customer's rank name appears in the comma-separated property
	 * CustomerRank.ValidRateUpdSetHighSpeed.
	 */
	protected boolean validRateUpdSetHighSpeed; // レート更新速度・一括設定利用可能フラグ
	protected OrderConfigDialog.RateUpdateIntervalType rateSpeedType; // レート更新速度
	protected OrderConfigDialog.RateUpdateIntervalType chartSpeedType; // チャート更新速度
	protected OrderConfigDialog.RateUpdateIntervalType accountSpeedType; // 自分口座更新速度
	protected boolean changeRateSpeedType;// ユーザ情報設定値とレート速度設定値に差異があればtrue
	protected ZLogOut log;
	protected String orderSettingVer = "1.1";
	private boolean chartMagnetOnFlg; //補助線マグネット機能切換え
	private String trendLineThick; //トレンドライン太さ選択
	private String trendLineInterval; //トレンドライン間隔選択
	protected ZTNumber losscutLevel;//日中ロスカットレベル
	/**
	 * Raw pieces of LCLEVELSELECTABLEVAL split on commas, not parsed as numbers; null while the
	 * server sends no value.
	 */
	protected String[] selectableValueArray; //設定可能値
	/**
	 * Keys 1 to 7 follow java.util.Calendar's DAY_OF_WEEK numbering, from Sunday to Saturday;
	 * buildSystemInfo only adds or overwrites entries, so a day left out of a later server string
	 * keeps its older value.
	 */
	protected HashMap<Integer, String> daytimeLcLevelDisabledMap = new HashMap<Integer, String>(); //日中ロスカット無効時間
	/**
	 * Package-private and created by buildSystemInfo around the disabled-time map, which it shares
	 * rather than copies.
	 */
	ProhibitTimeManager prohibitTimeManager; //日中ロスカット発注制御時間のプロパティ値を加工したもの

	public ProhibitTimeManager getProhibitTimeManager() {
		return prohibitTimeManager;
	}

	/**
	 * Leaves every server-derived field empty; build() or the individual build steps fill them.
	 */
	protected F1TradeMaster() {
	}

	/**
	 * The log may stay null; the build steps check it before use, while build() logs progress
	 * through its own argument instead.
	 */
	public void setLogOut(ZLogOut log){
		this.log = log;
	}

	/**
	 * Pairs a server code with its display text; toString returns the text so the item shows
	 * directly in list widgets.
	 */
	public static class CodeItem{
		final String text;
		final String code;
		public CodeItem(String code,String text){
			this.code = code;
			this.text = text;
		}
		public String getText() {
			return text;
		}
		public String getCode() {
			return code;
		}
		@Override
		public String toString(){
			return getText();
		}
	}
	/**
	 * Inner (non-static) class holding every code of one master column, in the order buildText
	 * received them.
	 */
	public class CodeList{
		final String columnName;
		final ArrayList<CodeItem> items = new ArrayList<CodeItem>();
		protected CodeList(String columnName){
			this.columnName = columnName;
		}
		protected void add(CodeItem item){
			items.add(item);
		}
		/**
		 * Linear scan that returns the first item whose code equals the argument, or null when the
		 * column has no such code.
		 */
		public CodeItem item(String code){
			for(CodeItem i:items){
				if(i.code.equals(code))return i;
			}
			return null;
		}
		/**
		 * Returns a new array on each call, so callers may change it without touching the list.
		 */
		public CodeItem[] all(){
			return items.toArray(new CodeItem[0]);
		}
	}
	/**
	 * One CodeList per COLUMNAME value, created lazily as buildText meets a new column.
	 */
	final HashMap<String,CodeList> codeListMap = new HashMap<String,CodeList>();
	/**
	 * Returns null for an unknown column, and for any column before buildText has run.
	 */
	public CodeList getCodeList(String columnName){
		return codeListMap.get(columnName);
	}

	/**
	 * Needs buildOrderConfig to have run, since it iterates lotListData and the default maps
	 * without null checks. Maps are saved as lists of "key@value" strings with null values left
	 * out; enums are saved by name() or getCode(), and a null enum is saved as null.
	 */
	public void writeProperty(ZPropertyDatabase pdb) {
		pdb.putSavableProperty("TradeMaster.defaultLeverageCode", defaultLeverageCode);
		pdb.putSavableProperty("TradeMaster.defaultOrderCount", defaultOrderCount);
		pdb.putSavableProperty("TradeMaster.defaultOpenOrderType", defaultOpenOrderTypeCode);
		pdb.putSavableProperty("TradeMaster.defaultCloseOrderType", defaultCloseOrderTypeCode);
		pdb.putSavableProperty("TradeMaster.defaultRyotate", defaultRyotateCode);
		pdb.putSavableProperty("TradeMaster.defaultOpenExecSign", defaultOpenExecSignCode);
		pdb.putSavableProperty("TradeMaster.defaultCloseExecSign", defaultCloseExecSignCode);
		pdb.putSavableProperty("TradeMaster.defaultSpeedExecSign", defaultSpeedExecSignCode);
		pdb.putSavableProperty("TradeMaster.defaultSpeedExecScreenType", defaultSpeedExecScreenTypeKey);
		pdb.putSavableProperty("TradeMaster.defaultReorder", defaultReOrder);
		pdb.putSavableProperty("TradeMaster.defaultTermType", defaultTermTypeCode);
		pdb.putSavableProperty("TradeMaster.defaultConfirm", defaultConfirmCode);
		pdb.putSavableProperty("TradeMaster.defaultPerfectlySettleConfirm", defaultPerfectlySettleConfirmCode);
		pdb.putSavableProperty("TradeMaster.defaultSuccessMessage", defaultSuccessMessage);
		pdb.putSavableProperty("TradeMaster.defaultMDIOnTop", defaultMDIOnTopCode);
		pdb.putSavableProperty("TradeMaster.defaultOrderOnTop", defaultOrderOnTopCode);
		// Joins lots with a trailing comma, e.g. ["1","5","10"] becomes "1,5,10,"; String.split
		// drops the trailing empty piece, so buildOrderConfig reads back the same three entries.
		StringBuilder lotListText =new StringBuilder();
		for(String s:lotListData){
			lotListText.append(s + ",");
		}
		pdb.putSavableProperty("TradeMaster.Lot.Popup.Numbers", lotListText.toString());
		{
			// Entries come out in HashMap order; readSaveProperty rebuilds a map, so that order
			// does not matter when the list is read back.
			ArrayList<String> list = new ArrayList<String>();
			for(String key:trailDefaultMap.keySet()){
				ZTNumber num = trailDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultTrail", list);
		}
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:slippageDefaultMap.keySet()){
				Integer num = slippageDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultSlippage", list);
		}
		// Lot settings are saved by LotMaster in the same property database, and buildOrderConfig
		// loads them back through LotMaster.build.
		LotMaster.writeProperty(pdb);
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:sasiPIPDefaultMap.keySet()){
				Integer num = sasiPIPDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultSasi", list);
		}
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:csasiPIPDefaultMap.keySet()){
				Integer num = csasiPIPDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultCSasi", list);
		}
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:psasiPIPDefaultMap.keySet()){
				Integer num = psasiPIPDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultPSasi", list);
		}
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:pcsasiPIPDefaultMap.keySet()){
				Integer num = pcsasiPIPDefaultMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultPCSasi", list);
		}
		// Saved as constant names and read back with valueOf, so renaming a constant makes an old
		// saved value fail with IllegalArgumentException during buildOrderConfig.
		pdb.putSavableProperty("TradeMaster.defaultClosePIPCalc", defaultClosePIPCalc != null ? defaultClosePIPCalc.name() : null);
		pdb.putSavableProperty("TradeMaster.rateOrderForm", defaultRateOrderForm != null ? defaultRateOrderForm.name() : null);
		pdb.putSavableProperty("TradeMaster.closeOneClickUse", defaultCloseOneClickUse != null ? defaultCloseOneClickUse.name() : null);
		pdb.putSavableProperty("TradeMaster.speedShortCutUse", defaultSpeedShortCutUse != null ? defaultSpeedShortCutUse.name() : null);
		// Layout and content types are saved by code instead of name; their lookups fall back to
		// TYPELEFT and CHART for an unknown code.
		pdb.putSavableProperty("TradeMaster.speedOrderPlusLayout", speedOrderLayoutType != null ? speedOrderLayoutType.getCode() : null);
		pdb.putSavableProperty("TradeMaster.speedOrderPlusContentA", speedOrderContentAType != null ? speedOrderContentAType.getCode() : null);
		pdb.putSavableProperty("TradeMaster.speedOrderPlusContentB", speedOrderContentBType != null ? speedOrderContentBType.getCode() : null);
		{
			ArrayList<String> list = new ArrayList<String>();
			for(String key:defaultSpeedOrderTwoSpreadMap.keySet()){
				ZTNumber num = defaultSpeedOrderTwoSpreadMap.get(key);
				if(num != null){
					String txt = key + "@" + num;
					list.add(txt);
				}
			}
			pdb.putSavableProperty("TradeMaster.defaultSpeedOrderTwoSP", list);
		}
		pdb.putSavableProperty("TradeMaster.speedOrderTwoOnPushCheck", speedOrderTwoOnPushCheck);
		pdb.putSavableProperty("TradeMaster.spreadCheck", spreadCheck);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoOneClickDoten", speedOrderTwoOneClickDoten);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoForemostSettingType", speedOrderTwoForemostSettingType != null ? speedOrderTwoForemostSettingType.name() : null);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoSPFilterType", speedOrderTwoSPFilterType != null ? speedOrderTwoSPFilterType.name() : null);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoLayoutType", speedOrderTwoLayoutType != null ? speedOrderTwoLayoutType.name() : null);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoRatePanelDesignType", speedOrderTwoRatePanelDesignType != null ? speedOrderTwoRatePanelDesignType.name() : null);
		pdb.putSavableProperty("TradeMaster.speed2SpreadColorChangeFlag", speed2SpreadColorChangeFlag);
		// Saved as a packed int; buildOrderConfig rebuilds it with new Color(int), which takes the
		// RGB part and makes the color fully opaque.
		pdb.putSavableProperty("TradeMaster.speed2SpreadColor", speed2SpreadColor.getRGB());
		pdb.putSavableProperty("TradeMaster.speed2OrderFailColorChangeFlag", speed2OrderFailColorChangeFlag);
		pdb.putSavableProperty("TradeMaster.speedOrderTwoSize", speedOrderTwoSize.name());
		// 補助線機能設定
		pdb.putSavableProperty("TradeMaster.chartMagnetOnFlg", chartMagnetOnFlg);
		// The saved keys chartLineThick and chartLineType hold the names of TrendLineThick and
		// TrendLineInterval constants such as "ChartLineThick1".
		pdb.putSavableProperty("TradeMaster.chartLineThick", trendLineThick);
		pdb.putSavableProperty("TradeMaster.chartLineType", trendLineInterval);
		//レート更新速度の保存
		writeDispRateUpdateProperty(pdb);
		// ①表示設定
		pdb.putSavableProperty(displayConfigKey, displayConfig);
		// ③保存設定
		pdb.putSavableProperty(saveConfigKey, saveConfig);

		// Logged only after every put above has finished without throwing.
		if(log!=null)log.log("F1TradeMaster.writeProperty:保存完了");
	}

	/**
	 * Saves the three update speeds on their own, so they can be stored apart from the full
	 * settings; all three must be non-null, because name() is called on each.
	 */
	public void writeDispRateUpdateProperty(ZPropertyDatabase pdb) {
		pdb.putSavableProperty("TradeMaster.rateSpeedType", rateSpeedType.name());
		pdb.putSavableProperty("TradeMaster.chartSpeedType", chartSpeedType.name());
		pdb.putSavableProperty("TradeMaster.accountSpeedType", accountSpeedType.name());
	}

	/**
	 * Requests the code-to-text master, records each text under "COLUMN@CODE" and in codeListMap,
	 * then pushes texts into the enums whose codes match.
	 */
	public void buildText(WebComManager manager,URL url) {
		HashMap<String,String> titleMap = new HashMap<String,String>();
		try {
			WAXRecord[] records = manager.requestMasterData(url, manager.createParamBuilder());
			for (WAXRecord codeTable : records) {
				String column = codeTable.getString("COLUMNAME");
				String code = codeTable.getString("CODE");
				String text = codeTable.getString("REMARKTEXT");
				// For example a record with COLUMNAME ORDERSTATE and CODE OR00 is stored under
				// "ORDERSTATE@OR00", which is the key the OrderState loop looks up below.
				titleMap.put(column + "@" + code,text);
				// codeListMap is not cleared first, so calling buildText a second time appends the
				// same items to the existing lists again.
				if (!codeListMap.containsKey(column)) {
					codeListMap.put(column, new CodeList(column));
				}
				codeListMap.get(column).add(new CodeItem(code, text));
			}
			if(log != null){
				// Copies the keys into a TreeSet so the trace prints in sorted key order.
				for(String key:new TreeSet<String>(titleMap.keySet())){
					String value = titleMap.get(key);
					log.trace(key + "=" + value);
				}
			}
		} catch (DataTableException e) {
			// Only the message of the checked exception is carried into the unchecked one, which
			// leaves the master load.
			throw new RuntimeException(e.getMessage());
		}

		// A code missing from the master sets that constant's text to null, and toString then
		// returns null; this replaces the texts build() set beforehand.
		for(OrderState os:OrderState.values()){
			os.setText(titleMap.get("ORDERSTATE@" + os.getCode()));
		}
		for(DoneSign os:DoneSign.values()){
			os.setText(titleMap.get("ORDERTYPE@" + os.getCode()));
		}
		for(ExecSign os:ExecSign.values()){
			os.setText(titleMap.get("EXECTYPE@" + os.getCode()));
		}
		for(OrderSign os:OrderSign.values()){
			os.setText(titleMap.get("ORDERSIGN@" + os.getCode()));
		}
		for(TradeSign os:TradeSign.values()){
			os.setText(titleMap.get("TRADESIGN@" + os.getCode()));
		}
		// Unlike the enums above, TargetMailCondition keeps its earlier text when the master has
		// no entry for a code.
		for(TargetMailCondition os:TargetMailCondition.values()){
			String txt = titleMap.get("TARGETMAILTYPE@" + os.getCode());
			if(txt != null){
				os.setText(txt);
			}
		}
	}

	/**
	 * Reads each setting as the saved "TradeMaster.*" value, falling back to the matching
	 * "*.default" property, then fills per-commodity defaults for every pair in currencyMaster.
	 * customerRank must already be set.
	 */
	public void buildOrderConfig(ZPropertyDatabase pdb,F1CurrencyMaster currencyMaster) {
		// A missing required default leads to a NullPointerException, which is caught below and
		// rethrown with a fixed message.
		try{ // 注文設定のデフォルト設定が不正の場合エラーをスローする
				// getProperty with a null fallback returns null for an absent key, and unboxing
				// that null to boolean throws the NullPointerException that the catch below turns
				// into the settings error.
				boolean confirmFlg = (boolean) pdb.getProperty("ConfirmFlg.default",null);
				// 使用していないのでフラグ変数だけ受け取る
				boolean streamConfirmFlg = (boolean) pdb.getProperty("StreamConfirmFlg.default",null);
				boolean perfectlySettleConfirmFlg = (boolean) pdb.getProperty("PerfectlySettleConfirmFlg.default",null);
				boolean reOrderFlg = (boolean) pdb.getProperty("ReOrderFlg.default",null);
				// 使用していないのでフラグ変数だけ受け取る
				boolean streamReOrderFlg = (boolean) pdb.getProperty("StreamReOrderFlg.default",null);
				boolean defaultSuccessMessageFlg = (boolean) pdb.getProperty("SuccessMessageFlg.default",null);
				boolean orderDialogMDIOnTopFlg = (boolean) pdb.getProperty("OnTop.MDI.default",null);
				boolean orderDialogOrderOnTopFlg = (boolean) pdb.getProperty("OnTop.Order.default",null);

				// Enum.valueOf throws NullPointerException for a null name, which the catch
				// handles; an unknown name throws IllegalArgumentException instead, which leaves
				// this method unchanged.
				String openOrderCode = OrderType.valueOf((String)pdb.getProperty("OrderType.Open.default",null)).code;
				// 使用していないのでフラグ変数だけ受け取る
				String openOrderCode2 = OrderType2.valueOf((String)pdb.getProperty("OrderType2.Open.default",null)).code;

				String closeOrderCode = OrderType.valueOf((String)pdb.getProperty("OrderType.Close.default",null)).code;
				// Ryotate is reduced to its sign, "1" or "0", because defaultRyotateCode and
				// getDefaultRyotate both work with the sign.
				String ryotateCode = Ryotate.valueOf((String)pdb.getProperty("Ryotate.default",null)).sign;
				String termTypeCode = TermType.valueOf((String)pdb.getProperty("TermType.default",null)).code;
				String openExecSignCode = ExecSign.valueOf((String)pdb.getProperty("OpenExecSign.default",null)).code;
				String closeExecSignCode = ExecSign.valueOf((String)pdb.getProperty("CloseExecSign.default",null)).code;
				String speedExecSignCode = ExecSign.valueOf((String)pdb.getProperty("SpeedExecSign.default",null)).code;
				String speedExecScreenType = SpeedExecScreenType.valueOf((String)pdb.getProperty("defaultSpeedExecScreenType.default",null)).key;// ④スピード注文画面サイズ保存
				String rateOrderForm = (String)pdb.getProperty("RateOrderForm.default",null);
				String closePIPCalc = (String)pdb.getProperty("ClosePIPCalc.default",null);
				String closeOneClickUse = (String)pdb.getProperty("CloseOneClickUse.default",null);
				String speedShortCutUse = (String)pdb.getProperty("SpeedShortCutUse.default",null);
				String lotListData = (String)pdb.getProperty("Lot.Popup.Numbers",null);
				String speedOrderPlusLayout = (String)pdb.getProperty("SpeedOrderPlusLayout.default",null);
				String speedOrderPlusContentA = (String)pdb.getProperty("SpeedOrderPlusContentA.default",null);
				String speedOrderPlusContentB = (String)pdb.getProperty("SpeedOrderPlusContentB.default",null);
				// スピード注文ロック設定（一括/個別）
				speedOrderLockSetting = SpeedOerderLockSetting.getSpeedOerderLockSettingFromCode((String)pdb.getProperty("defaultSpeedExecLockSetting.default","REMOVE_LOCK"));

				//保存値が無い場合はデフォルト値を使用
				defaultOpenOrderTypeCode = (String) pdb.getProperty("TradeMaster.defaultOpenOrderType",openOrderCode);
				// Each saved TradeMaster value wins; the default resolved above is used only when
				// nothing was saved under that key.
				defaultCloseOrderTypeCode = (String) pdb.getProperty("TradeMaster.defaultCloseOrderType",closeOrderCode);
				defaultRyotateCode = (String) pdb.getProperty("TradeMaster.defaultRyotate", ryotateCode);
				defaultTermTypeCode = (String) pdb.getProperty("TradeMaster.defaultTermType", termTypeCode);
				defaultOpenExecSignCode = (String) pdb.getProperty("TradeMaster.defaultOpenExecSign", openExecSignCode);
				defaultCloseExecSignCode = (String) pdb.getProperty("TradeMaster.defaultCloseExecSign", closeExecSignCode);
				defaultSpeedExecSignCode = (String) pdb.getProperty("TradeMaster.defaultSpeedExecSign", speedExecSignCode);
				defaultSpeedExecScreenTypeKey =(String) pdb.getProperty("TradeMaster.defaultSpeedExecScreenType", speedExecScreenType);// ④スピード注文
				defaultConfirmCode = (boolean) pdb.getProperty("TradeMaster.defaultConfirm",confirmFlg);
				defaultPerfectlySettleConfirmCode = (boolean) pdb.getProperty("TradeMaster.defaultPerfectlySettleConfirm",perfectlySettleConfirmFlg);
				defaultReOrder = (boolean) pdb.getProperty("TradeMaster.defaultReorder", reOrderFlg);
				defaultSuccessMessage = (boolean) pdb.getProperty("TradeMaster.defaultSuccessMessage", defaultSuccessMessageFlg);
				defaultMDIOnTopCode = (boolean) pdb.getProperty("TradeMaster.defaultMDIOnTop", orderDialogMDIOnTopFlg);
				defaultOrderOnTopCode = (boolean) pdb.getProperty("TradeMaster.defaultOrderOnTop", orderDialogOrderOnTopFlg);
				// These Speed Order 2 settings use fixed fallbacks in the code instead of
				// "*.default" properties.
				speedOrderTwoOnPushCheck = (boolean) pdb.getProperty("TradeMaster.speedOrderTwoOnPushCheck", false);// 即時注文
				spreadCheck = (boolean) pdb.getProperty("TradeMaster.spreadCheck", true);// 適用スプレッド設定
				speedOrderTwoOneClickDoten = (boolean) pdb.getProperty("TradeMaster.speedOrderTwoOneClickDoten", false);// SpeedOrder2追加①（ワンクリック発注）
				speedOrderTwoForemostSettingType = SpeedOrderTwoForemostSettingType.valueOf((String)pdb.getProperty("TradeMaster.speedOrderTwoForemostSettingType", "FOREMOST"));// SpeedOrder2追加CDオーダー新設設定
				speedOrderTwoSPFilterType = SpeedOrderTwoSPFilterType.valueOf((String)pdb.getProperty("TradeMaster.speedOrderTwoSPFilterType", "LOCK"));// SpeedOrder2追加CEスプレッド表示設定
				speedOrderTwoLayoutType = SpeedOrderTwoLayoutType.valueOf((String)pdb.getProperty("TradeMaster.speedOrderTwoLayoutType", "A"));// SpeedOrder2追加CF画面レイアウト
				speedOrderTwoRatePanelDesignType = SpeedOrderTwoRatePanelDesignType.valueOf((String)pdb.getProperty("TradeMaster.speedOrderTwoRatePanelDesignType", "A"));// SpeedOrder2追加CGレートパネルデザイン
				speed2SpreadColorChangeFlag = (boolean) pdb.getProperty("TradeMaster.speed2SpreadColorChangeFlag", false);// SpeedOrder2追加CI適用スプレッド色設定

				// The saved value must be an Integer; without one the fallback is the RGB int of
				// the color decoded from the literal.
				speed2SpreadColor = new Color((Integer) pdb.getProperty("TradeMaster.speed2SpreadColor",Color.decode("#FFFF00").getRGB()));// SpeedOrder2追加　CI 適用スプレッド色設定

				speedOrderTwoSize = SpeedOrderTwoSize.valueOf((String)pdb.getProperty("TradeMaster.speedOrderTwoSize", "MIDDLE")); // SpeedOrder2追加 CJ 画面サイズ設定
				speed2OrderFailColorChangeFlag = (boolean) pdb.getProperty("TradeMaster.speed2OrderFailColorChangeFlag", false);// SpeedOrder2追加CI注文エラー色設定
				// 補助線機能設定
				chartMagnetOnFlg = (boolean) pdb.getProperty("TradeMaster.chartMagnetOnFlg",false);
				// The fallbacks are the names of the first constants of TrendLineThick and
				// TrendLineInterval, so a fresh install resolves to THIN and JISSEN.
				trendLineThick = (String) pdb.getProperty("TradeMaster.chartLineThick","ChartLineThick1");
				trendLineInterval = (String) pdb.getProperty("TradeMaster.chartLineType","ChartLineInterval1");

				//①表示設定 F:非表示
				Object objDisplayConfig = pdb.getProperty(displayConfigKey,true);
				// The stored value may be a String or a Boolean: "F" gives false, any other string
				// gives true, a Boolean is used as is, and any other type gives true.
				if (objDisplayConfig instanceof String) {
					if ("F".equals((String) objDisplayConfig))
						displayConfig = false;
					else
						displayConfig = true;
				} else if (objDisplayConfig instanceof Boolean) {
					displayConfig = (boolean) objDisplayConfig;
				} else {
					displayConfig = true;
				}

				//③保存設定 F：保存しない T：保存する
				saveConfig = (String) pdb.getProperty(saveConfigKey,"T");

				// A saved name that matches no constant throws IllegalArgumentException here; that
				// exception is not caught by the handler below.
				defaultClosePIPCalc = OrderConfigDialog.ClosePIPCalc.valueOf((String)pdb.getProperty("TradeMaster.defaultClosePIPCalc", closePIPCalc));
				defaultRateOrderForm = BasicRatePage.RateOrderForm.valueOf((String)pdb.getProperty("TradeMaster.rateOrderForm", rateOrderForm));
				defaultCloseOneClickUse = OrderConfigDialog.UseSign.valueOf((String)pdb.getProperty("TradeMaster.closeOneClickUse", closeOneClickUse));
				defaultSpeedShortCutUse = OrderConfigDialog.UseSign.valueOf((String)pdb.getProperty("TradeMaster.speedShortCutUse", speedShortCutUse));
				// ロット数
				this.lotListData = ((String)pdb.getProperty("TradeMaster.Lot.Popup.Numbers",lotListData)).split(",");
				// These lookups never throw for an unknown code; they fall back to TYPELEFT and
				// CHART.
				speedOrderLayoutType =  SpeedOrderLayout.getSpeedOrderLayoutFromCode((String) pdb.getProperty("TradeMaster.speedOrderPlusLayout", speedOrderPlusLayout));
				speedOrderContentAType =  SpeedOrderContent.getSpeedOrderContentFromCode((String) pdb.getProperty("TradeMaster.speedOrderPlusContentA", speedOrderPlusContentA));
				speedOrderContentBType = SpeedOrderContent.getSpeedOrderContentFromCode((String) pdb.getProperty("TradeMaster.speedOrderPlusContentB", speedOrderPlusContentB));


				// レート更新速度設定
				String canUseRankes = (String) pdb.getProperty("CustomerRank.ValidRateUpdSetHighSpeed", "");
				// Example: with CustomerRank.ValidRateUpdSetHighSpeed set to "A,B", rank B enables
				// high speeds and rank D does not; an empty property enables none, since ""
				// matches no rank name.
				String ranke = customerRank.name();
				// 有効レート更新速度設定フラグ
				this.validRateUpdSetHighSpeed = false;
				// The loop keeps scanning after a match; the flag can only turn true, so the
				// result stays the same.
				for( String canUseRanke : canUseRankes.split(",") ) {
					if( canUseRanke.equals(ranke) ) {
						this.validRateUpdSetHighSpeed = true;
					}
				}
				// 非推奨速度を設定している場合は標準速度にする
				this.rateSpeedType = OrderConfigDialog.RateUpdateIntervalType.valueOf((String) pdb.getProperty("TradeMaster.rateSpeedType",OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED.name()));
				this.chartSpeedType = OrderConfigDialog.RateUpdateIntervalType.valueOf((String) pdb.getProperty("TradeMaster.chartSpeedType",OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED.name()));
				this.accountSpeedType = OrderConfigDialog.RateUpdateIntervalType.valueOf((String) pdb.getProperty("TradeMaster.accountSpeedType",OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED.name()));

				//ユーザ情報設定値とレート速度設定値に差異があればtrue
				this.changeRateSpeedType = false;
				// Without the right rank, any saved HIGH_SPEED or ULTRA_HIGH_SPEED setting is
				// lowered to NOMAL_SPEED, and changeRateSpeedType records that at least one of the
				// three was changed.
				if( this.validRateUpdSetHighSpeed == false ) {
					// レート速度（非推奨速度の場合は標準速度設定）
					if( isRateHighSpeed(this.rateSpeedType) == true ){
						this.rateSpeedType = OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED;
						this.changeRateSpeedType = true;
					}
					// チャート速度（非推奨速度の場合は標準速度設定）
					if( isRateHighSpeed(this.chartSpeedType) == true ){
						this.chartSpeedType = OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED;
						this.changeRateSpeedType = true;
					}
					// 自分口座速度（非推奨速度の場合は標準速度設定）
					if ( isRateHighSpeed(this.accountSpeedType) == true ){
						this.accountSpeedType = OrderConfigDialog.RateUpdateIntervalType.NOMAL_SPEED;
						this.changeRateSpeedType = true;
					}
				}

		}catch(NullPointerException ne){
				// The rethrown exception carries only the fixed message, so the original stack
				// trace is not attached.
				throw new NullPointerException("注文設定のデフォルト設定が不正です");
		}

		// Read outside the try block, so a missing value is allowed and simply leaves no default
		// leverage.
		defaultLeverageCode = (String) pdb.getProperty("TradeMaster.defaultLeverageCode",null);
		LotMaster.build(pdb,currencyMaster,this.log);
		// readSaveProperty returns null when a key was never saved; the null checks below then put
		// empty maps in its place.
		trailDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultTrail",ZTNumber.class);
		slippageDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultSlippage",Integer.class);
		sasiPIPDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultSasi",Integer.class);
		csasiPIPDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultCSasi",Integer.class);
		psasiPIPDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultPSasi",Integer.class);
		pcsasiPIPDefaultMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultPCSasi",Integer.class);
		defaultSpeedOrderTwoSpreadMap = readSaveProperty(pdb,currencyMaster,this.log,"TradeMaster.defaultSpeedOrderTwoSP",ZTNumber.class);

		//前回保存のないデータは初期値のデフォルトセットを行う
		if(trailDefaultMap == null)trailDefaultMap = new HashMap<String,ZTNumber>();
		if(slippageDefaultMap == null)slippageDefaultMap = new HashMap<String,Integer>();
		if(sasiPIPDefaultMap == null)sasiPIPDefaultMap = new HashMap<String,Integer>();
		if(csasiPIPDefaultMap == null)csasiPIPDefaultMap = new HashMap<String,Integer>();
		if(psasiPIPDefaultMap == null)psasiPIPDefaultMap = new HashMap<String,Integer>();
		if(pcsasiPIPDefaultMap == null)	pcsasiPIPDefaultMap = new HashMap<String,Integer>();
		if(defaultSpeedOrderTwoSpreadMap == null)defaultSpeedOrderTwoSpreadMap = new HashMap<String,ZTNumber>();

		// Deployment-wide fallbacks for pairs with no saved value; absent properties give 0.
		Integer defSlippage = (Integer) pdb.getProperty("Slippage.default",0);
		Integer defSasiPIP = (Integer) pdb.getProperty("SasiPIP.default",0);
		Integer defCSasiPIP = (Integer) pdb.getProperty("CSasiPIP.default",0);
		Integer defPSasiPIP = (Integer) pdb.getProperty("PSasiPIP.default",0);
		Integer defPCSasiPIP = (Integer) pdb.getProperty("PCSasiPIP.default",0);

		// Only pairs that lack a value receive the default, so saved per-pair values survive;
		// saved codes for pairs no longer in the currency master stay in the maps as well.
		STCurPair[] cps = currencyMaster.getCommodities();
		for(STCurPair cp:cps){
			String comcode = cp.getCommodityCode();
			if(this.slippageDefaultMap.get(comcode) == null){
				this.slippageDefaultMap.put(comcode, defSlippage);
			}
			if(this.sasiPIPDefaultMap.get(comcode) == null){
				this.sasiPIPDefaultMap.put(comcode, defSasiPIP);
			}
			if(this.csasiPIPDefaultMap.get(comcode) == null){
				this.csasiPIPDefaultMap.put(comcode, defCSasiPIP);
			}
			if(this.psasiPIPDefaultMap.get(comcode) == null){
				this.psasiPIPDefaultMap.put(comcode, defPSasiPIP);
			}
			if(this.pcsasiPIPDefaultMap.get(comcode) == null){
				this.pcsasiPIPDefaultMap.put(comcode, defPCSasiPIP);
			}

			if(this.defaultSpeedOrderTwoSpreadMap.get(comcode) == null){
				// Reads "SpeedOrderTwoSP.default." followed by the commodity code, with 1 as the
				// fallback, turns it into text and parses that as a long; a value that is not an
				// integer throws NumberFormatException.
				this.defaultSpeedOrderTwoSpreadMap.put(comcode,  new ZTNumber(Long.parseLong(pdb.getProperty("SpeedOrderTwoSP.default." + comcode,1).toString()), 1));
			}
		}
	}

	// レート更新速度が高速系かどうかチェック
	private boolean isRateHighSpeed( OrderConfigDialog.RateUpdateIntervalType speed ) {
		// Only HIGH_SPEED and ULTRA_HIGH_SPEED count as high; NOMAL_SPEED, any other constant and
		// null give false.
		boolean highFlag = false;
		if( speed == OrderConfigDialog.RateUpdateIntervalType.HIGH_SPEED ||
			speed == OrderConfigDialog.RateUpdateIntervalType.ULTRA_HIGH_SPEED ) {
			highFlag = true;
		}
		return highFlag;
	}


	/**
	 * Rebuilds a map from a saved list of "key@value" strings; example: "AB@5" read with
	 * Integer.class gives key "AB" and value 5. Returns null when the property is absent, and an
	 * empty map for an empty list.
	 */
	protected static <T> HashMap<String,T> readSaveProperty(ZPropertyDatabase pdb,F1CurrencyMaster currencyMaster,ZLogOut log, String propertyName,Class<T> cls){
		HashMap<String,T> valueMap = null;
		// The stored value must be the ArrayList that writeProperty put in; another type fails
		// this cast with ClassCastException.
		ArrayList<String> lst = (ArrayList<String>) pdb.getProperty(propertyName, null);
		if(lst != null){
			valueMap = new HashMap<String,T>();
			for(String data:lst){
				String[] items = data.split("@");
				try{
					// isAssignableFrom is true when cls is ZTNumber itself or a supertype of it,
					// so asking for ZTNumber builds ZTNumber values and asking for Integer builds
					// Integer values.
					if(cls.isAssignableFrom(ZTNumber.class)){
						valueMap.put(items[0], (T)new ZTNumber(items[1]));
					}
					if(cls.isAssignableFrom(Integer.class)){
						valueMap.put(items[0], (T)Integer.valueOf(items[1]));
					}
				}catch(Exception e){
					// When the text after "@" does not parse, the entry is left out and the raw
					// text is logged, so one bad value does not stop the rest from loading.
					if(log != null)log.log("設定保存値("+ propertyName + ":"+items[0]+")=解析不能->"+items[1]);
				}
			}
		}
		return valueMap;
	}

	/**
	 * Runs the load steps in a fixed order and moves the progress monitor from 30 to 75. Later
	 * steps read fields that earlier ones set: the rank step uses systemDate and corderStart, and
	 * buildOrderConfig uses customerRank.
	 */
	public void build(ZLogOut log,LoginFrame.ProgressMonitor pm,F1RichToolKit toolkit) throws DataTableException, UnLoginException {

		// マスタデータ類に付加情報の記入
		// OrderType
		OrderType.NORMAL.setText("通常");
		// OrderType texts are set only here; buildText has no loop for OrderType.
		OrderType.IFDONE.setText("IFD");
		OrderType.IFOCO.setText("IFO");
		OrderType.OCO.setText("OCO");
		OrderType.STREAM.setText("マーケット");

		// OrderType2
		OrderType2.MARKET.setText("マーケット\n成行");
		OrderType2.STOP.setText("指値\nストップ");
		OrderType2.TIME.setText("時間\n指定");
		OrderType2.IFDONE.setText("IFD");
		OrderType2.IFOCO.setText("IFO");
		OrderType2.OCO.setText("OCO");

		// ExecSign
		ExecSign.NARIYUKI.setText("成行");
		// These ExecSign and TradeSign texts are replaced by buildText right after, including by
		// null when the master lacks a code.
		ExecSign.SASI.setText("指値");
		ExecSign.CSASI.setText("ストップ");
		ExecSign.TSASI.setText("時間指定指値");
		ExecSign.TCSASI.setText("時間指定ストップ");
		ExecSign.TNARIYUKI.setText("時間指定成行");
		ExecSign.STREAM.setText("マーケット");
		ExecSign.TRAIL.setText("トレール");
		ExecSign.TARTRAIL.setText("ターゲットトレール");

		// TradeSign
		TradeSign.BUY.setText("買");
		TradeSign.SELL.setText("売");

		// The web manager, property database and currency master all come from the toolkit; each
		// master URL is read from a "WebCom.*" property.
		WebComManager wcm = toolkit.getWebComManager();
		ZPropertyDatabase pdb = toolkit.getPropertyDB();
		F1CurrencyMaster currencyMaster = toolkit.getCurrencyMaster();

		if(log!=null)log.log("マスタ取得中…(2-1)");
		if(pm!=null)pm.setValue(30);
		buildText(wcm,(URL) pdb.getProperty("WebCom.CodeToText"));

		if(log!=null)log.log("マスタ取得中…(2-2)");
		if(pm!=null)pm.setValue(40);
		// Asks for 31 expiry dates that start with today.
		buildExpDate(wcm,(URL) pdb.getProperty("WebCom.BusinessDays"), 31, true);

		if(log!=null)log.log("マスタ取得中…(2-3)");
		if(pm!=null)pm.setValue(50);
		buildSystemInfo(wcm,(URL) pdb.getProperty("WebCom.System"));

		if(log!=null)log.log("マスタ取得中…(2-3)");
		if(pm!=null)pm.setValue(50);
		// Must run before buildCustomerRank, which needs corderStart, and before any
		// getCustomerLeverage call.
		buildCustomerInfo(wcm,(URL) pdb.getProperty("WebCom.CustomerData"));

		buildCustomerCurrencyPair(wcm,(URL) pdb.getProperty("WebCom.CustomerCommodity"));

		// 顧客ランク取得
		String demoFlag = (String) pdb.getProperty("System.Demo","false");
		// Only the exact string "true" in System.Demo counts as demo; a missing
		// CustomerRank.NewRankJudgeDay gives 0, which disables the new-account rank.
		buildCustomerRank(wcm,(URL) pdb.getProperty("WebCom.CustomerRank"), (int) pdb.getProperty("CustomerRank.NewRankJudgeDay",0), "true".equals(demoFlag));

		if(log!=null)log.log("マスタ取得中…(2-4)");
		if(pm!=null)pm.setValue(60);
		buildLeverage(wcm,(URL) pdb.getProperty("WebCom.Leverage"));

		if(log!=null)log.log("マスタ取得中…(2-5)");
		if(pm!=null)pm.setValue(70);
		// Placed after the rank step because it calls customerRank.name().
		buildOrderConfig(pdb,currencyMaster);

		if(log!=null)log.log("マスタ取得中…(2-6)");
		if(pm!=null)pm.setValue(75);
		buildMarkup(wcm,(URL) pdb.getProperty("WebCom.Markup"));

	}

	/**
	 * Groups leverage records by LEVERAGE code, collects each commodity's margin and margin rate
	 * under its code, and rebuilds the sorted array, all under the map's lock so readers never see
	 * a half-built state.
	 */
	public void buildLeverage(WebComManager wcm,URL url) {
		try {
			WAXRecord[] recs = wcm.requestMasterData(url,wcm.createParamBuilder());

			synchronized (this.leverageCodeMap) {
				this.leverageCodeMap.clear();

				// One record per code and commodity pair; a later record for the same pair
				// replaces the earlier margins.
				for(int i=0;i<recs.length;i++){
					String code = recs[i].getString("LEVERAGE");
					String text = recs[i].getString("LEVERAGE");
					String commodityCode = recs[i].getString("COMCODE");
					ZTNumber acmargin = recs[i].getNumber("ACMARGIN");
					ZTNumber acmarginrate = recs[i].getNumber("ACMARGINRATE");

					// Using the record index as the sort key orders ranks by their first
					// appearance, for example codes X, X, Y receive keys 0 and 2.
					int sort = i;

					F1Leverage lev = this.leverageCodeMap.get(code);
					if(lev == null){
						lev = new F1Leverage(text,code,sort);
						this.leverageCodeMap.put(code, lev);
					}
					lev.addACMargin(commodityCode, acmargin, acmarginrate);
				}

				// Each code receives one distinct sortID, so the TreeSet drops nothing and yields
				// the ranks in first-seen order.
				TreeSet<F1Leverage> set =new TreeSet<F1Leverage>(this.leverageCodeMap.values());
				this.leverages = set.toArray(new STLeverageRank[set.size()]);
			}
			// The trace runs outside the lock and reads the array just built.
			if(log != null){
				for(STLeverageRank lev:this.leverages){
					log.trace(lev);
				}
			}
		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Groups markup records by commodity code into lists kept in record order; getMarkup expects
	 * each list to be in ascending order-count ranges.
	 */
	public void buildMarkup(WebComManager wcm,URL url) {
		try {
			WAXRecord[] recs = wcm.requestMasterData(url, wcm.createParamBuilder());
			Map<String, java.util.List<STMarkup>> map = new HashMap<String, java.util.List<STMarkup>>();
			for(WAXRecord rs:recs){
				String commodityCode = rs.getString("COMCODE");
				List<STMarkup> list = map.get(commodityCode);
				if(list == null){
					list = new ArrayList<STMarkup>();
					map.put(commodityCode, list);
				}
				// Built through the concrete Markup class because STMarkup is used only for
				// reading.
				STMarkup markup = new Markup();
				((Markup)markup).setMarkUpNo(rs.getInteger("MARKUPNO"));
				((Markup)markup).setMarkUpSign(rs.getString("MARKUPSIGN"));
				((Markup)markup).setOrderCountFrom(rs.getNumber("ORDERCOUNTFROM"));
				((Markup)markup).setOrderCountTo(rs.getNumber("ORDERCOUNTTO"));
				((Markup)markup).setBidMarkUpRate(rs.getNumber("BIDMARKUPRATE"));
				((Markup)markup).setAskMarkUpRate(rs.getNumber("ASKMARKUPRATE"));
				list.add(markup);
			}
			// The finished map replaces the old one in a single assignment.
			markupMap = map;

			if(log != null){
				Set<Map.Entry<String,java.util.List<STMarkup>>> set = markupMap.entrySet();
				for (Map.Entry<String,java.util.List<STMarkup>> entry : set) {
					log.trace("通貨ペア:" + entry.getKey());
					java.util.List<STMarkup> markupList = entry.getValue();
					for(STMarkup mp1:markupList){
						log.trace(mp1);
					}
				}
			}
		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Loads the business days and copies expDateCount of them, starting at index 0 when today is
	 * true and at index 1 otherwise; the server must return at least expDateCount plus that start
	 * offset records, or the copy fails with an index error.
	 */
	public void buildExpDate(WebComManager wcm,URL url,int expDateCount,boolean today) {
		try {
			WebComManager.ParamBuilder builder = wcm.createParamBuilder();
			builder.add("kikan", "60");

			WAXRecord[] recs = wcm.requestMasterData(url, builder);
			afterBussinessDays = new ZDate[recs.length];
			for (int i = 0; i < recs.length; i++) {
				afterBussinessDays[i] = recs[i].getDateTime("REPDATE");
			}
			// Example: with 31 dates and today true the copy takes entries 0 to 30; with today
			// false it takes entries 1 to 31.
			int start = today ? 0 : 1;
			this.expDates = new ZDate[expDateCount];
			for (int i = 0; i < expDates.length; i++) {
				this.expDates[i] = afterBussinessDays[i + start];
			}
			if(log != null){
				for (ZDate zd : expDates)
					log.trace(zd);
			}
			// A second request with a different kikan value fetches the previous business day; an
			// empty answer stops the load with an exception.
			builder = wcm.createParamBuilder();
			builder.add("kikan", "-2");
			WAXRecord[] recs1 = wcm.requestMasterData(url, builder);
			if(recs1.length <=0){
				throw new RuntimeException("前日営業日の取得に失敗しました");
			}

			beforeBussinessDays = new ZTDateTime[1];
			beforeBussinessDays[0]= recs1[0].getDateTime("REPDATE");

		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
		// Runs after the try, so both days are set by the time they are traced.
		if(log != null){
			log.trace("本日の営業日:" + getBusinessDay());
			log.trace("前日営業日:" + getBeforeBusinessDay());
		}
	}

	/**
	 * Reads the first system record; the request must return at least one record, or recs1[0]
	 * fails with an index error.
	 */
	public void buildSystemInfo(WebComManager wcm,URL url) {
		try {
			WAXRecord[] recs1 = wcm.requestMasterData(url,null);

			alertRatio = recs1[0].getNumber("LST_ALERTRATIO");
			losscutRatio = recs1[0].getNumber("LST_LOSSCUTRATIO");
			systemDate = recs1[0].getDateTime("SYSTEMDATE");
			targetMailLimit = recs1[0].getNumber("TARGETMAILLIMIT");

			// 0 selects Teiritsu and 1 selects Teigaku; a null or any other value leaves
			// shokokinMode as it was.
			Integer fixedSign = recs1[0].getInteger("FIXEDSIGN");
			if(fixedSign != null){
				if(fixedSign == 0){
					shokokinMode = ShokokinMode.Teiritsu;
				}
				if(fixedSign == 1){
					shokokinMode = ShokokinMode.Teigaku;
				}
			}
			//日中ロスカットレベル
			String losscutLevelStr = recs1[0].getString("LOSSCUTLEVEL");
			// Left as it was when the server sends no level.
			if (losscutLevelStr != null) {
				losscutLevel = new ZTNumber(losscutLevelStr);
			}

			//ロスカットレベル設定可能値
			String lclevelSelectableValText = recs1[0].getString("LCLEVELSELECTABLEVAL");
			// Left as it was when the server sends no list.
			if (lclevelSelectableValText != null) {
				selectableValueArray = lclevelSelectableValText.split(",");
			}

			//日中ロスカット発注制御時間
			String daytimeLcLvStr = recs1[0].getString("DAYTIMELOSSCUTLEVELDISABLED");
			// Expects entries of the form DAY:from-to separated by semicolons, each with a ":" and
			// a "-". Example: "MON:a-b;TUE:c-c" stores "a-b" under key 2, and skips TUE because
			// its two ends are equal.
			if (daytimeLcLvStr != null) {
				String[] sets = daytimeLcLvStr.split(";");
				for (String item : sets) {
					String[] itemArray = item.split(":");
					String[] timeArray = itemArray[1].split("-");
					if (!timeArray[0].equals(timeArray[1])) {
						// Day labels other than the seven listed are ignored without error.
						switch (itemArray[0]) {
							case "SUN" : //日
								daytimeLcLevelDisabledMap.put(1, itemArray[1]); break;
							case "MON" : //月
								daytimeLcLevelDisabledMap.put(2, itemArray[1]); break;
							case "TUE" : //火
								daytimeLcLevelDisabledMap.put(3, itemArray[1]); break;
							case "WED" : //水
								daytimeLcLevelDisabledMap.put(4, itemArray[1]); break;
							case "THU" : //木
								daytimeLcLevelDisabledMap.put(5, itemArray[1]); break;
							case "FRI" : //金
								daytimeLcLevelDisabledMap.put(6, itemArray[1]); break;
							case "SAT" : //土
								daytimeLcLevelDisabledMap.put(7, itemArray[1]); break;
						}
					}
				}
			}

			//日中ロスカット発注制御
			if (daytimeLcLevelDisabledMap != null) {
				// The map is a field created with the object, so this check passes on every call
				// and a new manager is built each time around the same map.
				prohibitTimeManager = new ProhibitTimeManager();
				prohibitTimeManager.setDaytimeLcLevelDisabledMap(daytimeLcLevelDisabledMap);
			}

			if (log != null) {
				log.trace("アラート比率="+alertRatio);
				log.trace("ロスカット比率="+losscutRatio);
				log.trace("システム営業日="+systemDate);
				log.trace("リミッターメールリミット="+targetMailLimit);
				log.trace("定額/定率モード="+shokokinMode);
				//日中ロスカット関連
				log.trace("日中ロスカットレベル=" + losscutLevel);
				if(lclevelSelectableValText != null) {
					log.trace("日中ロスカットレベル選択可能値=" + lclevelSelectableValText);
				}
				if(daytimeLcLvStr != null) {
					log.trace("日中ロスカット無効時間=" + daytimeLcLvStr);
				}
			}

		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Copies name, last login, leverage code and account-opening time from the first record; at
	 * least one record is needed, or recs1[0] fails with an index error.
	 */
	public void buildCustomerInfo(WebComManager wcm,URL url) {
		try {
			WAXRecord[] recs1 = wcm.requestMasterData(url,null);
			this.customerName = recs1[0].getString("CNAME1");
			this.lastLoginDateTime = recs1[0].getDateTime("LASTLOGINDATE");
			// Holds a leverage code that getCustomerLeverage looks up in leverageCodeMap, so
			// buildLeverage must also run before that lookup.
			this.customerShokokinRankName = recs1[0].getString("LEVERAGE");
			this.corderStart = recs1[0].getDateTime("CORDERSTART");
			if (log != null) {
				log.trace("委託者氏名="+customerName);
				log.trace("最終ログイン日="+lastLoginDateTime);
				log.trace("保証金ランク="+customerShokokinRankName);
				log.trace("口座開設日時="+corderStart);
			}
		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/** 通貨ペア別のポジション制限数量・最大注文可能枚数の取得  */
	public void buildCustomerCurrencyPair(WebComManager wcm,URL url) {
		// Clears and refills the per-pair limits under the map's lock, so getCustomerPositionLimit
		// never sees a partly rebuilt map.
		try {
			WAXRecord[] recs = wcm.requestMasterData(url, wcm.createParamBuilder());

			synchronized (this.customerCurrencyPairMap) {
				this.customerCurrencyPairMap.clear();

				for(int i=0;i<recs.length;i++){
					String currencyPairCode = recs[i].getString("COMCODE");

					// A later record with the same COMCODE replaces the earlier one.
					CustomerCurPairInfo curPairInfo = new CustomerCurPairInfo();
					curPairInfo.setPositonLimit(recs[i].getLong("POSITIONLIMIT"));
					curPairInfo.setOrderMaxCount(recs[i].getInteger("ORDMAXCOUNT"));
					this.customerCurrencyPairMap.put(currencyPairCode, curPairInfo);
				}
				if (log != null) {
					for(String key:customerCurrencyPairMap.keySet()){
						log.trace("委託者情報通貨ペア："+key);
						log.trace("委託者情報ポジション制限数量："+customerCurrencyPairMap.get(key).getPositonLimit());
						log.trace("委託者情報最大注文可能枚数："+customerCurrencyPairMap.get(key).getOrderMaxCount());
					}
				}
			}
		} catch (DataTableException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Decides the rank in this order: a RANK matching a constant name wins; any other non-empty
	 * RANK, or a failed request, gives D; an empty or missing RANK gives E for a non-demo account
	 * opened fewer than newRankJudgeDays days ago, and D otherwise.
	 */
	public void buildCustomerRank(WebComManager wcm, URL url, int newRankJudgeDays, boolean demo) {
		String ranke = "";
		try {
			WAXRecord[] recs = wcm.requestMasterData(url,null);
			if(recs.length > 0) {
				ranke = recs[0].getString("RANK");
			}

			// Null or empty RANK skips this block and falls through to the account-age check
			// below.
			if(ranke != null && !ranke.isEmpty() ) {
				for( CustomerRank cRank : CustomerRank.values() ){
					if( cRank.name().equals(ranke)) {
						this.customerRank = cRank;
						return;
					}
				}

				// A rank name unknown to CustomerRank is treated as D.
				this.customerRank = CustomerRank.D;
				return;
			}
		}catch(Exception e){
			// Any failure of the request or of reading the record falls back to D.
			this.customerRank = CustomerRank.D;
			if (log != null) {
				log.log("顧客ランク取得に失敗しました。");
			}
			e.printStackTrace();
			return;
		}

		// ランク未設定の場合、口座開設から判定日数未満ならEランクとする
		try {
			// Demo accounts, and cases where either date is missing, skip the age test and end as
			// D.
			if(!demo && systemDate != null && corderStart != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date sysDate = sdf.parse(systemDate.format(2));
				Date startDate = sdf.parse(corderStart.format(2));
				// 86400000 is the number of milliseconds in a day. Example: dates five days apart
				// give 5, so with newRankJudgeDays 30 the rank is E, and with 5 the check fails
				// and the rank is D.
				if((sysDate.getTime() - startDate.getTime()) / 86400000L < newRankJudgeDays) {
					this.customerRank = CustomerRank.E;
					return;
				}
			}
		}catch(Exception e){
			if (log != null) {
				log.log("口座開設日と営業日の比較に失敗しました。");
			}
			e.printStackTrace();
		}
		// Reached when the age check does not apply, does not pass, or throws.
		this.customerRank = CustomerRank.D;
	}

	/**
	 * Returns null for a commodity that had no record in the customer pair master.
	 */
	public STCustomerCurPairInfo getCustomerPositionLimit(String comcode){
		synchronized (this.customerCurrencyPairMap) {
			return this.customerCurrencyPairMap.get(comcode);
		}
	}

	/**
	 * Strict mapping with no fallback: anything but 'B' or 'S' throws.
	 */
	public TradeSign getTradeSignBySFXCode(char sfxcode) {
		if (sfxcode == 'B') {
			return TradeSign.BUY;
		} else if (sfxcode == 'S') {
			return TradeSign.SELL;
		}
		throw new RuntimeException("B or S を指定してください:" + sfxcode);
	}

	/**
	 * Unlike ExecSign.getExecSignFromCode, which falls back to NARIYUKI, this throws for an
	 * unknown code; a null code throws NullPointerException at the first equals call.
	 */
	public ExecSign getExecSignBySFXCode(String execstr) {
		if (execstr.equals("00"))
			return ExecSign.NARIYUKI;
		if (execstr.equals("01"))
			return ExecSign.SASI;
		if (execstr.equals("02"))
			return ExecSign.CSASI;
		if (execstr.equals("05"))
			return ExecSign.TSASI;
		if (execstr.equals("06"))
			return ExecSign.TCSASI;
		if (execstr.equals("07"))
			return ExecSign.TNARIYUKI;
		if (execstr.equals("10"))
			return ExecSign.TRAIL;
		if (execstr.equals("11"))
			return ExecSign.STREAM;
		if (execstr.equals("12"))
			return ExecSign.TARTRAIL;
		throw new RuntimeException("00 or 01 or 02 or 05 or 10 or 11 を指定してください:" + execstr);
	}

	/**
	 * Matches the exact constant names with their letter case; any other string throws.
	 */
	public DoneSign getDoneSignBySFXCode(String donestr) {
		if (donestr.equals("NOM"))
			return DoneSign.NOM;
		if (donestr.equals("OCOa"))
			return DoneSign.OCOa;
		if (donestr.equals("OCOb"))
			return DoneSign.OCOb;
		if (donestr.equals("IFD1"))
			return DoneSign.IFD1;
		if (donestr.equals("IFD2"))
			return DoneSign.IFD2;
		if (donestr.equals("IFO1"))
			return DoneSign.IFO1;
		if (donestr.equals("IFO2a"))
			return DoneSign.IFO2a;
		if (donestr.equals("IFO2b"))
			return DoneSign.IFO2b;
		throw new RuntimeException("NOM or OCOa or OCOb or IFD1 or IFD2 or IFO1 or IFO2a or IFO2b を指定してください:" + donestr);
	}

	/**
	 * Maps "ALL" to ALL, "OO" to NOT and "OC" to DONE, the same codes OrderAddSign stores;
	 * anything else throws.
	 */
	public OrderAddSign getOrderAddSignBySFXCode(String orderaddstr) {
		if (orderaddstr.equals("ALL")) {
			return OrderAddSign.ALL;
		}
		if (orderaddstr.equals("OO")) {
			return OrderAddSign.NOT;
		}
		if (orderaddstr.equals("OC")) {
			return OrderAddSign.DONE;
		}
		throw new RuntimeException("ALL or OO or OC を指定してください:" + orderaddstr);
	}

	/**
	 * Uses the TermType codes: "00" wraps limitDate, "01" gives GTC and "02" gives TODAY; a null
	 * or any other code returns null.
	 */
	public STExpDate getExpDate(String termType, ZTDateTime limitDate) {
		STExpDate expDate = null;
		if (termType == null) {
			return expDate;
		}

		if (termType.equals("00")) {
			expDate = new STExpDate(limitDate);
		} else if (termType.equals("01")) {
			expDate = STExpDate.GTC;
		} else if (termType.equals("02")) {
			expDate = STExpDate.TODAY;
		}
		return expDate;
	}

	/**
	 * Returns null when limitDate is null or termType is not "00"; termType must be non-null
	 * whenever limitDate is given.
	 */
	public ZTDateTime getExpTime(String termType, ZTDateTime limitDate) {
		ZTDateTime expDate = null;
		if (limitDate == null) {
			return expDate;
		}

		if (termType.equals("00")) {
			// The copy prints the date part when present and only the first five characters of the
			// time string, so a time of "12:34:56" is shown as "12:34".
			expDate = new ZTDateTime(limitDate){
				@Override
				public String toString(){
					StringBuffer sb = new StringBuffer();
					if (isDate()) {
						sb.append(getDateString("/", true));
					}
					if (isTime()) {
						if (isDate()) {
							sb.append(' ');
						}
						String buf = super.getTimeString();
						if (buf != null && buf.length() >= 5) {
							sb.append(buf.substring(0, 5));
						}
					}
					return sb.toString();
				}
			};
		}
		return expDate;
	}

	/**
	 * Returns null for a code that no leverage record contained.
	 */
	public STLeverageRank getLeverageBySFXCode(String levercode) {
		synchronized (this.leverageCodeMap) {
			return leverageCodeMap.get(levercode);
		}
	}

	/**
	 * Uses the leverage code from the customer record; it returns null until both
	 * buildCustomerInfo and buildLeverage have run.
	 */
	public STLeverageRank getCustomerLeverage() {
		synchronized (this.leverageCodeMap) {
			return leverageCodeMap.get(this.customerShokokinRankName);
		}
	}

	public ShokokinMode getShokokinMode() {
		return this.shokokinMode;
	}

	public ZDate[] getExpirationDates() {
		return expDates;
	}

	/**
	 * The first loaded business day; the loaded array must be non-empty.
	 */
	public ZDate getBusinessDay() {
		return afterBussinessDays[0];
	}

	public ZDate getBeforeBusinessDay() {
		if(beforeBussinessDays.length > 0){
			return beforeBussinessDays[0];
		}
		return null;
	}

	/**
	 * Finds the slot of now among the business days, then returns the day 30 slots later, or null
	 * past the end. Example: now equal to day 2 gives day 32; now between days 3 and 4 gives day
	 * 33; now before day 0 gives day 30; now after every day gives null.
	 */
	public ZDate getLimitTimeMaxDate(ZDate now) {
		ZDate setNow = new ZDate(now.format(2));
		int i = 0;
		for (i = 0; i < afterBussinessDays.length; i++) {
			ZDate nowMaxBuffer = afterBussinessDays[i];
			int cmp = nowMaxBuffer.compareTo(setNow);
			if (cmp == 0) {
				break;
			} else if (cmp <= 0) {
				continue;
			} else {
				i--;
				if (i < 0)
					i = 0;
				break;
			}
		}
		// The step of 30 is counted in business-day entries, not calendar days.
		int ii = i + 30;
		if (ii >= 0 && ii < afterBussinessDays.length) {
			return afterBussinessDays[ii];
		}

		return null;
	}

	/**
	 * Returns the later of now and the current business day; when they are equal the business day
	 * is returned.
	 */
	public ZDate getLimitTimeMinDate(ZDate now) {

		ZDate nowMinBuffer = getBusinessDay();
		if (nowMinBuffer.compareTo(now) < 0) {
			return now;
		} else {
			return nowMinBuffer;
		}
	}

	/**
	 * Returns the shared array, not a copy, so callers must not change it.
	 */
	public STLeverageRank[] getAllLeverage() {
		synchronized (this.leverageCodeMap) {
			return this.leverages;
		}
	}

	/**
	 * Scans the pair's entries in order and returns the first whose From to To range holds count.
	 * Returns null for bad input, an unknown pair, or a count below the first entry's From; if no
	 * range holds count, the loop ends on the last entry and returns it.
	 */
	public STMarkup getMarkup(String comCode,ZTNumber count){
		if(comCode == null || comCode.isEmpty() || count == null){
			return null;
		}

		java.util.List<STMarkup> list = this.markupMap.get(comCode);
		if(list == null || list.isEmpty()){
			return null;
		}

		STMarkup markup = null;
		for(int i = 0;i < list.size(); i++){
			markup = list.get(i);
			//	 枚数範囲からはずれていたら処理中止
			if(i == 0 && markup.getOrderCountFrom().compareTo(count) > 0){
				return null;
			}

			if(markup.getOrderCountFrom().compareTo(count) <= 0 && markup.getOrderCountTo().compareTo(count) >= 0){
				break;
			}
		}

		return markup;
	}

	public String getCustomerName(){
		return this.customerName;
	}
	public ZDate getLastLoginDateTime(){
		return this.lastLoginDateTime;
	}

	public ZTNumber getAlertRatio() {
		return alertRatio;
	}

	public ZTNumber getLosscutRatio() {
		return losscutRatio;
	}

	public ZTDateTime getSystemDate() {
		return systemDate;
	}

	public ZTNumber getTargetMailLimit() {
		return targetMailLimit;
	}

	/**
	 * Returns only what setDefaultOrderCount stored; buildOrderConfig does not load this value.
	 */
	@Deprecated
	public Integer getDefaultOrderCount() {
		return this.defaultOrderCount;
	}
	public void setDefaultOrderCount(Integer arg) {
		this.defaultOrderCount = arg;
	}

	/**
	 * Resolved through OrderType2 codes, with MARKET for an unknown or null code.
	 */
	public OrderType2 getDefaultOpenOrderType2() {
		return OrderType2.getOrderTypeFromCode(this.defaultOpenOrderTypeCode);
	}

	/**
	 * The argument must be non-null, because getCode() is called on it.
	 */
	public void setDefaultOpenOrderType2(OrderType2 arg) {
		this.defaultOpenOrderTypeCode = arg.getCode();
	}

	public OrderType2 getDefaultCloseOrderType2() {
		return OrderType2.getOrderTypeFromCode(this.defaultCloseOrderTypeCode);
	}

	public void setDefaultCloseOrderType2(OrderType2 arg) {
		this.defaultCloseOrderTypeCode = arg.getCode();
	}

	/**
	 * Resolved by sign; an unknown or null sign gives NASI.
	 */
	public Ryotate getDefaultRyotate() {
		return Ryotate.getRyotateFromCode(this.defaultRyotateCode);
	}

	public void setDefaultRyotate(Ryotate arg) {
		// A null argument is ignored, so the previous choice is kept.
		if(arg != null){
			this.defaultRyotateCode = arg.getSign();
		}
	}

	/** 非表示設定 */
	public boolean getHiddenCheck() {
		return this.hiddenCheck;
	}

	public void setHiddenCheck(boolean arg) {
		this.hiddenCheck = arg;
	}

	/**
	 * May return null, since trail defaults are not filled per pair the way the slippage and PIP
	 * defaults are.
	 */
	public ZTNumber getDefaultTrailValue(STCurPair arg) {
		return this.trailDefaultMap.get(arg.getCommodityCode());
	}

	public void setDefaultTrailValue(STCurPair arg1, ZTNumber arg2) {
		this.trailDefaultMap.put(arg1.getCommodityCode(), arg2);
	}

	/**
	 * Throws NullPointerException for a null pair and for a pair without an entry, instead of
	 * returning a default.
	 */
	public int getDefaultSlippage(STCurPair arg) {
		if (arg == null)
			throw new NullPointerException();
		Integer value = this.slippageDefaultMap.get(arg.getCommodityCode());
		if (value != null)
			return (int) value;
		throw new NullPointerException();
	}

	/**
	 * The pair must be non-null; the value is stored under its commodity code.
	 */
	public void setDefaultSlippage(STCurPair currencyPair, int slippage) {
		String code = currencyPair.getCommodityCode();
		this.slippageDefaultMap.put(code, slippage);
	}

	/**
	 * The four PIP getters below follow the slippage pattern: NullPointerException for a null pair
	 * or a missing entry.
	 */
	public int getDefaultSasiPIP(STCurPair arg) {
		if (arg == null)
			throw new NullPointerException();
		Integer value = this.sasiPIPDefaultMap.get(arg.getCommodityCode());
		if (value != null)
			return (int) value;
		throw new NullPointerException();
	}

	public void setDefaultSasiPIP(STCurPair currencyPair, int pip) {
		String code = currencyPair.getCommodityCode();
		this.sasiPIPDefaultMap.put(code, pip);
	}

	public int getDefaultCSasiPIP(STCurPair arg) {
		if (arg == null)
			throw new NullPointerException();
		Integer value = this.csasiPIPDefaultMap.get(arg.getCommodityCode());
		if (value != null)
			return (int) value;
		throw new NullPointerException();
	}

	public void setDefaultCSasiPIP(STCurPair currencyPair, int pip) {
		String code = currencyPair.getCommodityCode();
		this.csasiPIPDefaultMap.put(code, pip);
	}

	public int getDefaultPSasiPIP(STCurPair arg) {
		if (arg == null)
			throw new NullPointerException();
		Integer value = this.psasiPIPDefaultMap.get(arg.getCommodityCode());
		if (value != null)
			return (int) value;
		throw new NullPointerException();
	}

	public void setDefaultPSasiPIP(STCurPair currencyPair, int pip) {
		String code = currencyPair.getCommodityCode();
		this.psasiPIPDefaultMap.put(code, pip);
	}

	public int getDefaultPCSasiPIP(STCurPair arg) {
		if (arg == null)
			throw new NullPointerException();
		Integer value = this.pcsasiPIPDefaultMap.get(arg.getCommodityCode());
		if (value != null)
			return (int) value;
		throw new NullPointerException();
	}

	public void setDefaultPCSasiPIP(STCurPair currencyPair, int pip) {
		String code = currencyPair.getCommodityCode();
		this.pcsasiPIPDefaultMap.put(code, pip);
	}

	public boolean getDisplayOption() { //①表示設定
		return this.displayConfig;
	}

	public void setDisplayOption(boolean arg) {
		this.displayConfig = arg;
	}

	/**
	 * An unknown or null code maps to NotSaveConfig.
	 */
	public SaveConfigOption getSaveConfigOption() {
		return SaveConfigOption.getSaveConfigOption(saveConfig);
	}

	public void setSaveConfigOption(SaveConfigOption arg) {
		saveConfig = arg.getCode();
	}

	/**
	 * Stores the code without checking it; an unknown code reads back as NotSaveConfig.
	 */
	public void setSaveConfigOptionCode(String saveConfigCode) {
		saveConfig = saveConfigCode;
	}

	/**
	 * Code "00" resolves to DATEAPPOINT, because it comes before LIMITTIME, which shares the same
	 * code; an unknown code gives GTC.
	 */
	public TermType getDefaultTermType() {
		return TermType.getTermTypeFromCode(this.defaultTermTypeCode);
	}

	public void setDefaultTermType(TermType arg) {
		this.defaultTermTypeCode = arg.getCode();
	}

	/**
	 * An unknown code gives NARIYUKI.
	 */
	public ExecSign getDefaultOpenExecSign() {
		return ExecSign.getExecSignFromCode(this.defaultOpenExecSignCode);
	}

	public void setDefaultOpenExecSign(ExecSign arg) {
		this.defaultOpenExecSignCode = arg.getCode();
	}

	public ExecSign getDefaultCloseExecSign() {
		return ExecSign.getExecSignFromCode(this.defaultCloseExecSignCode);
	}

	public void setDefaultCloseExecSign(ExecSign arg) {
		this.defaultCloseExecSignCode = arg.getCode();
	}
	public ExecSign getDefaultSpeedExecSign() {
		return ExecSign.getExecSignFromCode(this.defaultSpeedExecSignCode);
	}

	public void setDefaultSpeedExecSign(ExecSign arg) {
		this.defaultSpeedExecSignCode = arg.getCode();
	}


	/**
	 * An unknown or null key gives STANDARD.
	 */
	public SpeedExecScreenType getSpeedExecScreenType() {
		return SpeedExecScreenType.getSpeedExecScreenTypeFormKey(this.defaultSpeedExecScreenTypeKey);
	}

	/**
	 * The pair must be non-null; this returns null if no value was loaded or set for its
	 * commodity.
	 */
	public ZTNumber getDefaultSpeedOrderTwoSpreadMap(STCurPair arg) {
		return this.defaultSpeedOrderTwoSpreadMap.get(arg.getCommodityCode());
	}

	public void setDefaultSpeedOrderTwoSpreadMap(STCurPair arg1, ZTNumber arg2) {
		this.defaultSpeedOrderTwoSpreadMap.put(arg1.getCommodityCode(), arg2);
	}


	public boolean getSpeedOrderTwoOnPushCheck() {
		return speedOrderTwoOnPushCheck;
	}

	public void setSpeedOrderTwoOnPushCheck(boolean arg) {
		this.speedOrderTwoOnPushCheck = arg;
	}

	public boolean getSpreadCheck() {
		return spreadCheck;
	}

	public void setSpreadCheck(boolean arg) {
		this.spreadCheck = arg;
	}

	//SpeedOrder2追加①（ワンクリック発注）
	public boolean getSpeedOrderTwoOneClickDoten() {
		return speedOrderTwoOneClickDoten;
	}

	public void setSpeedOrderTwoOneClickDoten(boolean arg) {
		this.speedOrderTwoOneClickDoten = arg;
	}
	//SpeedOrder2追加CDオーダー新設設定
	public SpeedOrderTwoForemostSettingType getSpeedOrderTwoForemostSettingType() {
		return speedOrderTwoForemostSettingType;
	}

	public void setSpeedOrderTwoForemostSettingType(SpeedOrderTwoForemostSettingType arg) {
		this.speedOrderTwoForemostSettingType = arg;
	}
	//SpeedOrder2追加CEスプレッド表示設定
	public SpeedOrderTwoSPFilterType getSpeedOrderTwoSPFilterType() {
		return speedOrderTwoSPFilterType;
	}

	public void setSpeedOrderTwoSPFilterType(SpeedOrderTwoSPFilterType arg) {
		this.speedOrderTwoSPFilterType = arg;
	}
	//SpeedOrder2追加CF画面レイアウト
	public SpeedOrderTwoLayoutType getSpeedOrderTwoLayoutType() {
		return speedOrderTwoLayoutType;
	}

	public void setSpeedOrderTwoLayoutType(SpeedOrderTwoLayoutType arg) {
		this.speedOrderTwoLayoutType = arg;
	}
	//★SpeedOrder2追加CHレートパネルデザイン
	public SpeedOrderTwoRatePanelDesignType getSpeedOrderTwoRatePanelDesignType() {
		return speedOrderTwoRatePanelDesignType;
	}

	public void setSpeedOrderTwoRatePanelDesignType(SpeedOrderTwoRatePanelDesignType arg) {
		this.speedOrderTwoRatePanelDesignType = arg;
	}
	//★SpeedOrder2追加CI適用スプレッド色設定
	public boolean getSpeed2SpreadColorChangeFlag() {
		return speed2SpreadColorChangeFlag;
	}

	public void setSpeed2SpreadColorChangeFlag(boolean arg) {
		this.speed2SpreadColorChangeFlag = arg;
	}
	//★SpeedOrder2追加CI注文エラー色設定
	public boolean getSpeed2OrderFailColorChangeFlag() {
		return speed2OrderFailColorChangeFlag;
	}

	public void setSpeed2OrderFailColorChangeFlag(boolean arg) {
		this.speed2OrderFailColorChangeFlag = arg;
	}
	//★SpeedOrder2追加CI 適用スプレッド色
	public Color getSpeed2SpreadColor() {
		return speed2SpreadColor;
	}
	/**
	 * A null color is accepted here but makes writeProperty fail when it calls getRGB.
	 */
	public void setSpeed2SpreadColor(Color arg) {
		this.speed2SpreadColor = arg;
	}

	//★SpeedOrder2追加CJ画面サイズ設定
	public SpeedOrderTwoSize getSpeedOrderTwoSize() {
		return speedOrderTwoSize;
	}
	/**
	 * A null size is accepted here but makes writeProperty fail when it calls name().
	 */
	public void setSpeedOrderTwoSize(SpeedOrderTwoSize arg) {
		this.speedOrderTwoSize = arg;
	}

	/**
	 * Stores the key only; the argument must be non-null.
	 */
	public void setSpeedExecScreenType(SpeedExecScreenType arg) {
		this.defaultSpeedExecScreenTypeKey = arg.getKey();
	}

	public boolean getDefaultConfirmSign() {
		return this.defaultConfirmCode;
	}

	public void setDefaultConfirmSign(boolean arg) {
		this.defaultConfirmCode = arg;
	}

	public boolean getDefaultPerfectlySettleConfirmSign() {
		return this.defaultPerfectlySettleConfirmCode;
	}

	public void setDefaultPerfectlySettleConfirmSign(boolean arg) {
		this.defaultPerfectlySettleConfirmCode = arg;
	}

	/**
	 * Looked up on every call, so it follows the latest leverage records.
	 */
	public STLeverageRank getDefaultLeverage() {
		return this.getLeverageBySFXCode(this.defaultLeverageCode);
	}

	/**
	 * A null rank clears the default leverage code.
	 */
	public void setDefaultLeverage(STLeverageRank arg) {
		this.defaultLeverageCode = arg != null ? arg.getCode() : null;
	}

	public boolean getDefaultReOrder() {
		return this.defaultReOrder;
	}

	public void setDefaultReOrder(boolean arg) {
		this.defaultReOrder = arg;
	}

	public boolean getDefaultSuccessMessageVisible() {
		return this.defaultSuccessMessage;
	}

	public void setDefaultSuccessMessageVisible(boolean arg) {
		this.defaultSuccessMessage = arg;
	}

	public boolean getDefaultMDIOnTop() {
		return this.defaultMDIOnTopCode;
	}

	public void setDefaultMDIOnTop(boolean arg) {
		this.defaultMDIOnTopCode = arg;
	}

	public boolean getDefaultOrderOnTop() {
		return this.defaultOrderOnTopCode;
	}

	public void setDefaultOrderOnTop(boolean arg) {
		this.defaultOrderOnTopCode = arg;
	}

	/**
	 * Returns the shared array, not a copy.
	 */
	public String[] getLotListData() {
		return this.lotListData;
	}

	public void setLotListData(String[] arg){
		this.lotListData = arg;
	}

	/** レート注文フォーム */
	public BasicRatePage.RateOrderForm getRateOrderForm(){
		return this.defaultRateOrderForm;
	}
	public void setRateOrderForm(BasicRatePage.RateOrderForm arg) {
		this.defaultRateOrderForm = arg;
	}

	public OrderConfigDialog.ClosePIPCalc getDefaultClosePIPCalc() {
		return this.defaultClosePIPCalc;
	}
	public void setDefaultClosePIPCalc(OrderConfigDialog.ClosePIPCalc arg) {
		this.defaultClosePIPCalc = arg;
	}

	public OrderConfigDialog.UseSign getCloseOneClickUse() {
		return this.defaultCloseOneClickUse;
	}
	public void setCloseOneClickUse(OrderConfigDialog.UseSign arg) {
		this.defaultCloseOneClickUse = arg;
	}

	//スピード注文ロック設定
	public SpeedOerderLockSetting getSpeedOrderLockSetting() {
		return this.speedOrderLockSetting;
	}

	//スピード注文ショートカット設定
	public OrderConfigDialog.UseSign getSpeedShortCutUse() {
		return this.defaultSpeedShortCutUse;
	}

	/** レート更新速度設定 より高速系のレート取得が可能か取得 */
	public boolean isValidRateUpdSetHighSpeed() {
		return this.validRateUpdSetHighSpeed;
	}
	/** レート更新速度設定取得 */
	public OrderConfigDialog.RateUpdateIntervalType getRateSpeedType() {
		return this.rateSpeedType;
	}
	/** レート更新速度設定 */
	public void setRateSpeedType(OrderConfigDialog.RateUpdateIntervalType arg){
		this.rateSpeedType = arg;
	}
	/** チャート更新速度設定を取得 */
	public OrderConfigDialog.RateUpdateIntervalType getChartSpeedType() {
		return this.chartSpeedType;
	}
	public void setChartSpeedType(OrderConfigDialog.RateUpdateIntervalType arg){
		this.chartSpeedType = arg;
	}
	/** 自分口座更新速度設定取得 */
	public OrderConfigDialog.RateUpdateIntervalType getAccountSpeedType() {
		return this.accountSpeedType;
	}
	/** 自分口座更新速度設定 */
	public void setAccountSpeedType(OrderConfigDialog.RateUpdateIntervalType arg){
		this.accountSpeedType = arg;
	}

	/** レート更新速度変更フラグ取得 */
	public boolean isChangeRateSpeedType() {
		return this.changeRateSpeedType;
	}

	/** ①表示設定 */
	private String displayConfigKey = "TradeMaster.DisplayConfig";
	/** ③保存設定 */
	private String saveConfigKey = "TradeMaster.SaveConfig";

	/**
	 * The same key is used for reading in buildOrderConfig and for writing in writeProperty.
	 */
	public String getDisplayConfigKey() {
		return displayConfigKey;
	}

	public String getSaveConfigKey() {
		return saveConfigKey;
	}

	public void setSpeedShortCutUse(OrderConfigDialog.UseSign arg) {
		this.defaultSpeedShortCutUse = arg;
	}
	/**
	 * Null before buildCustomerRank runs; afterwards it is one of the five constants.
	 */
	public CustomerRank getCustomerRank() {
		return this.customerRank;
	}

	/** スピード注文画面レイアウト	 */
	public SpeedOrderLayout getSpeedOrderLayoutType() {
		return this.speedOrderLayoutType;
	}

	/** スピード注文画面レイアウト	 */
	public void setSpeedOrderLayoutType(SpeedOrderLayout arg) {
		this.speedOrderLayoutType = arg;
	}

	/** スピード注文画面コンテンツＡ	 */
	public SpeedOrderContent getSpeedOrderContentAType() {
		return this.speedOrderContentAType;
	}

	/** スピード注文画面コンテンツＡ	 */
	public void setSpeedOrderContentAType(SpeedOrderContent arg) {
		this.speedOrderContentAType = arg;
	}

	/** スピード注文画面コンテンツＢ	 */
	public SpeedOrderContent getSpeedOrderContentBType() {
		return this.speedOrderContentBType;
	}

	/** スピード注文画面コンテンツＢ	 */
	public void setSpeedOrderContentBType(SpeedOrderContent arg) {
		this.speedOrderContentBType = arg;
	}


	// 補助線機能用
	// 補助線磁石機能設定
	public boolean isChartMagnetOnFlg() {
		return this.chartMagnetOnFlg;
	}

	// 補助線磁石機能設定
	public void setChartMagnetOnFlg(boolean arg) {
		this.chartMagnetOnFlg = arg;
	}

	// 補助線太さ選択
	public String getTrendLineThick() {
		return this.trendLineThick;
	}

	// 補助線太さ選択
	public void setTrendLineThick(String arg) {
		this.trendLineThick = arg;
	}
	// 補助線種類選択
	public String getTrendLineInterval() {
		return this.trendLineInterval;
	}

	// 補助線種類選択
	public void setTrendLineInterval(String arg) {
		this.trendLineInterval = arg;
	}

	//日中ロスカットレベル
	public ZTNumber getLosscutLevel() {
		return this.losscutLevel;
	}
	//日中ロスカットレベル
	public void setLosscutLevel(ZTNumber arg) {
		this.losscutLevel = arg;
	}
	//ロスカットレベル設定可能値リスト
	public String[] getSelectableValueArray() {
		return this.selectableValueArray;
	}
	//日中ロスカット無効時間リスト
	public HashMap<Integer, String> getDaytimeLcLevelDisabledMap() {
		return this.daytimeLcLevelDisabledMap;
	}

	/**
	 * Mutable holder filled by buildCustomerCurrencyPair; either value can be null if the record
	 * lacked it.
	 */
	class CustomerCurPairInfo implements STCustomerCurPairInfo{

		private Integer orderMaxCount;
		private Long positonLimit;

		public void setOrderMaxCount(Integer orderMaxCount) {
			this.orderMaxCount = orderMaxCount;
		}

		public void setPositonLimit(Long positonLimit) {
			this.positonLimit = positonLimit;
		}

		public Integer getOrderMaxCount() {
			return this.orderMaxCount;
		}

		public Long getPositonLimit() {
			return this.positonLimit;
		}
	}

	/**
	 * Each constant carries its server code; its text is empty until build() sets it and buildText
	 * then replaces it from the master.
	 */
	public static enum ExecSign{
		NARIYUKI("00"),
		SASI("01"),
		CSASI("02"),
		TSASI("05"),
		TCSASI("06"),
		TNARIYUKI("07"),
		TRAIL("10"),
		STREAM("11"),
		TARTRAIL("12"),
		;

		private String text;
		private String code;

		private ExecSign(String code) {
			this.code = code;
		}

		protected void setText(String text){
			this.text = text;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		/**
		 * Returns the first constant whose code equals the argument, with NARIYUKI for an unknown
		 * or null code.
		 */
		public static ExecSign getExecSignFromCode(String code){
			for(ExecSign fe:ExecSign.values()){
				if(fe.code.equals(code)){
					return fe;
				}
			}
			return ExecSign.NARIYUKI;
		}
	}

	/**
	 * The code is the constant's name; the constructor text is only a first label that buildText
	 * replaces using ORDERTYPE codes.
	 */
	public static enum DoneSign{
		NOM("通常"),
		OCOa("OCO1"),
		OCOb("OCO2"),
		IFD1("If"),
		IFD2("Done"),
		IFO1("If-OCO"),
		IFO2a("D-OCO1"),
		IFO2b("D-OCO2")
		;

		private String text;

		private DoneSign(String text) {
			this.setText(text);
		}

		protected void setText(String text){
			this.text = text;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.name();
		}
	}

	/**
	 * The code is the constant's name; buildText replaces each label with the ORDERSTATE master
	 * text, or with null when the master lacks it.
	 */
	public static enum OrderState {
		OR00("注文受付"),
		OR10("新規注文成立"),
		OR20("決済注文成立"),
		OR30("ドテン成立"),
		OR40("TFX注文成立"),
		OR50("TFX受付エラー"),
		OR70("TFX失効"),
		OR80("有効期限切れ"),
		OR90("注文不成立"),
		OR91("注文不成立(証拠金不足)"),
		OR92("注文不成立(指定ﾎﾟｼﾞｼｮﾝなし)"),
		IF00("注文待機中"),
		CA00("取消依頼中"),
		CA10("取消成立"),
		CA21("取消成立(指定ポジション清算)"),
		CP00("CP注文中"),
		CO00("訂正受付中"),
		CO01("訂正成立"),
		CO02("訂正成立(注文待機中)"),
		SL00("ロスカット受付中"),
		SL10("ロスカット成立"),
		SL20("ロスカット取消"),
		SR00("受渡受付"),
		SR10("受渡成立"),
		SR90("受渡不成立"),
		EC10("TFX特別約定承認"),
		EC20("TFX特別約定却下"),
		BF00("TFX繰越"),
		;

		private String text;

		private OrderState(String text) {
			this.setText(text);
		}

		protected void setText(String text){
			this.text = text;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.name();
		}
	}

	/**
	 * Each constant carries a label, a "true"/"false" code and a "1"/"0" sign; the settings store
	 * only the sign.
	 */
	public static enum Ryotate{
		ARI("あり","true", "1"),
		NASI("なし","false", "0");

		private String text;
		private String code;
		private String sign;

		private Ryotate(String text,String code, String sign) {
			this.setText(text);
			this.setCode(code);
			this.setSign(sign);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code){
			this.code = code;
		}

		protected void setSign(String sign){
			this.sign = sign;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public String getSign(){
			return this.sign;
		}

		/**
		 * Despite the parameter being compared against sign, any unmatched value, null included,
		 * gives NASI.
		 */
		public static Ryotate getRyotateFromCode(String sign){
			for(Ryotate ry:Ryotate.values()){
				if(ry.sign.equals(sign)){
					return ry;
				}
			}
			return Ryotate.NASI;
		}
	}

	/**
	 * The sign field is never set by the constructor; lookups go by code "1" or "0", with NOBLOCK
	 * as the fallback.
	 */
	public static enum BlockTrade{
		BLOCK("大口","1"),
		NOBLOCK("非大口","0");

		private String text;
		private String code;
		private String sign;

		private BlockTrade(String text,String code) {
			this.setText(text);
			this.setCode(code);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code){
			this.code = code;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public static BlockTrade getBlockTradeFromCode(String code){
			for(BlockTrade ry:BlockTrade.values()){
				if(ry.code.equals(code)){
					return ry;
				}
			}
			return BlockTrade.NOBLOCK;
		}
	}

	/**
	 * The code is the constant's name; buildText replaces each label with the ORDERSIGN master
	 * text.
	 */
	public static enum OrderSign{
		OO("新規"),
		OC("仕切"),
		OP("決済"),
		SR("受渡"),
		LC("LC"),
		SP("SL"),
		;

		private String text;

		private OrderSign(String text) {
			this.setText(text);
		}

		protected void setText(String text){
			this.text = text;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.name();
		}
	}

	/**
	 * The constructor takes code, sign and name in that order; the display text comes only from
	 * build(), so toString is null before it runs.
	 */
	public static enum OrderType2{
		IFDONE("IFD","02", "IFD"),
		IFOCO("IFO","03", "IFO"),
		OCO("OCO","04", "OCO"),
		MARKET("MAR","0X", "マーケット/成行"),
		STOP("STOP","0Y", "指値/ストップ"),
		TIME("TIME","0Z", "時間指定")
		;

		private String text;
		private String name;
		private String code;
		private String sign;

		private OrderType2(String code,String sign, String name) {
			this.setName(name);
			this.setCode(code);
			this.setSign(sign);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setName(String name){
			this.name = name;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		protected void setSign(String sign) {
			this.sign = sign;
		}

		public String getCode() {
			return this.code;
		}

		public String getSign() {
			return this.sign;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getName(){
			return this.name;
		}

		/**
		 * Returns the first constant with a matching code, or MARKET for an unknown or null code.
		 */
		public static OrderType2 getOrderTypeFromCode(String code){
			for(OrderType2 ot:OrderType2.values()){
				if(ot.code.equals(code)){
					return ot;
				}
			}
			return OrderType2.MARKET;
		}

		/**
		 * Matches on the name field given to the constructor, not on the enum constant name;
		 * unmatched gives MARKET.
		 */
		public static OrderType2 getOrderTypeFromName(String name){
			for(OrderType2 ot:OrderType2.values()){
				if(ot.name.equals(name)){
					return ot;
				}
			}
			return OrderType2.MARKET;
		}

		/**
		 * MARKET, STOP and TIME all map to NORMAL; the three combined types map to their OrderType
		 * counterparts.
		 */
		public OrderType getOrderType(){
			OrderType rtntype = OrderType.NORMAL;
			switch (this) {
				case IFDONE:
					rtntype = OrderType.IFDONE;
					break;
				case IFOCO:
					rtntype = OrderType.IFOCO;
					break;
				case OCO:
					rtntype = OrderType.OCO;
					break;
				default:
					break;
			}
			return rtntype;
		}
	}

	/**
	 * The code is a short text such as "NOM" and the sign is a two-digit string; buildOrderConfig
	 * reads the .code field of these constants.
	 */
	public static enum OrderType{
		NORMAL("NOM","01"),
		IFDONE("IFD","02"),
		IFOCO("IFO","03"),
		OCO("OCO","04"),
		STREAM("STR","05");

		private String text;
		private String code;
		private String sign;

		private OrderType(String code, String sign) {
			this.setCode(code);
			this.setSign(sign);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		protected void setSign(String sign) {
			this.sign = sign;
		}

		public String getCode() {
			return this.code;
		}

		public String getSign() {
			return this.sign;
		}

		@Override
		public String toString(){
			return this.text;
		}

		/**
		 * An unknown or null code gives NORMAL.
		 */
		public static OrderType getOrderTypeFromCode(String code){
			for(OrderType ot:OrderType.values()){
				if(ot.code.equals(code)){
					return ot;
				}
			}
			return OrderType.NORMAL;
		}
	}

	/**
	 * DATEAPPOINT and LIMITTIME share code "00", so a lookup by code can only ever return the
	 * earlier of the two.
	 */
	public static enum TermType{
		TODAY("当日","02"),
		DATEAPPOINT("日付指定","00"),
		LIMITTIME("日付指定","00"),
		WEEK("週末","03"),
		GTC("無期限","01"),
		;

		private String text;
		private String code;

		private TermType(String text, String code) {
			this.setText(text);
			this.setCode(code);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		public String getCode(){
			return this.code;
		}

		@Override
		public String toString(){
			return this.text;
		}

		/**
		 * An unknown or null code gives GTC.
		 */
		public static TermType getTermTypeFromCode(String code){
			for(TermType tt:TermType.values()){
				if(tt.code.equals(code)){
					return tt;
				}
			}
			return TermType.GTC;
		}
	}

	/**
	 * The display text comes from build() and then buildText; the codes "B" and "S" match
	 * getTradeSignBySFXCode.
	 */
	public static enum TradeSign{
		BUY("B"),
		SELL("S"),
		;

		private String text;
		private String code;

		private TradeSign(String code) {
			this.code = code;
		}

		protected void setText(String text){
			this.text = text;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		/**
		 * Returns null for a null or unknown code; the codes are distinct, so at most one constant
		 * matches.
		 */
		public static TradeSign getTradeSignFromCode(String code){
			TradeSign ts = null;
			if(code == null)return ts;
			for(TradeSign fe:TradeSign.values()){
				if(code.equals(fe.code)){
					ts = fe;
				}
			}
			return ts;
		}

		/**
		 * Returns the code of the opposite side, for example "S" for BUY.
		 */
		public String getOtherCode(){
			String othercode = "B";
			switch (this){
				case BUY:
					othercode = TradeSign.SELL.getCode();
					break;
				case SELL:
					othercode = TradeSign.BUY.getCode();
					break;
			}
			return othercode;
		}

		/**
		 * Returns the opposite constant; the final null is reached only if the switch matches
		 * neither constant.
		 */
		public TradeSign getOthervalue(){
			switch (this){
				case BUY:
					return TradeSign.SELL;
				case SELL:
					return TradeSign.BUY;
			}
			return null;
		}

	}

	/**
	 * Labels come only from the TARGETMAILTYPE master in buildText and stay null without it;
	 * getEnum returns null for an unknown code.
	 */
	public static enum TargetMailCondition{
		SHITEI_IJYOU("1"),
		ZENJITU_TAKANE_IJYOU("2"),
		ZENJITU_YASUNE_IJYOU("3"),

		SHITEI_IKA("4"),
		ZENJITU_TAKANE_IKA("5"),
		ZENJITU_YASUNE_IKA("6"),
		;
		private String text;
		private String code;

		public static TargetMailCondition getEnum(String code){
			for(TargetMailCondition elm: TargetMailCondition.values()){
				if(elm.getCode().equals(code)){
					return elm;
				}
			}
			return null;
		}
		private TargetMailCondition(String code) {
			this.code = code;
		}
		protected void setText(String text){
			this.text = text;
		}
		@Override
		public String toString(){
			return this.text;
		}
		public String getCode(){
			return this.code;
		}
	}

	/**
	 * Implemented by code that must react when fireChangeEvent is called.
	 */
	public interface TradeMasterChangedListener extends EventListener {
		void changedMasterData();
	}

	/**
	 * Holds one order-count band with its bid and ask markup rates; equals and hashCode use the
	 * same six fields, so equal markups hash equally.
	 */
	class Markup implements STMarkup{
		private int markupno;
		private String markupsign;
		private ZTNumber ordercountfrom;
		private ZTNumber ordercountto;
		private ZTNumber bidmarkuprate;
		private ZTNumber askmarkuprate;

		public int getMarkUpNo() {
			return markupno;
		}
		public void setMarkUpNo(int markupno) {
			this.markupno = markupno;
		}
		public String getMarkUpSign() {
			return markupsign;
		}
		public void setMarkUpSign(String markupsign) {
			this.markupsign = markupsign;
		}
		public ZTNumber getOrderCountFrom() {
			return ordercountfrom;
		}
		public void setOrderCountFrom(ZTNumber ordercountfrom) {
			this.ordercountfrom = ordercountfrom;
		}
		public ZTNumber getOrderCountTo() {
			return ordercountto;
		}
		public void setOrderCountTo(ZTNumber ordercountto) {
			this.ordercountto = ordercountto;
		}
		public ZTNumber getBidMarkUpRate() {
			return bidmarkuprate;
		}
		public void setBidMarkUpRate(ZTNumber bidmarkuprate) {
			this.bidmarkuprate = bidmarkuprate;
		}
		public ZTNumber getAskMarkUpRate() {
			return askmarkuprate;
		}
		public void setAskMarkUpRate(ZTNumber askmarkuprate) {
			this.askmarkuprate = askmarkuprate;
		}
		@Override
		public String toString(){
			String comma = ",";
			StringBuilder message = new StringBuilder();
			message.append("[");
			message.append("マークアップ番号:");
			message.append(markupno);
			message.append(comma);
			message.append("マークアップ区分:");
			message.append(markupsign);
			message.append(comma);
			message.append("注文数量FROM:");
			message.append(ordercountfrom);
			message.append(comma);
			message.append("注文数量TO:");
			message.append(ordercountto);
			message.append(comma);
			message.append("BIDマークアップレート:");
			message.append(bidmarkuprate);
			message.append(comma);
			message.append("ASKマークアップレート:");
			message.append(askmarkuprate);
			message.append("]");
			return message.toString();
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + markupno;
			result = prime * result + ((markupsign == null) ? 0 : markupsign.hashCode());
			result = prime * result + ((ordercountfrom == null) ? 0 : ordercountfrom.hashCode());
			result = prime * result + ((ordercountto == null) ? 0 : ordercountto.hashCode());
			result = prime * result + ((bidmarkuprate == null) ? 0 : bidmarkuprate.hashCode());
			result = prime * result + ((askmarkuprate == null) ? 0 : askmarkuprate.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Markup other = (Markup) obj;
			if (markupno != other.markupno)
				return false;
			if (markupsign == null) {
				if (other.markupsign != null)
					return false;
			} else if (!markupsign.equals(other.markupsign))
				return false;
			if (ordercountfrom == null) {
				if (other.ordercountfrom != null)
					return false;
			} else if (!ordercountfrom.equals(other.ordercountfrom))
				return false;
			if (ordercountto == null) {
				if (other.ordercountto != null)
					return false;
			} else if (!ordercountto.equals(other.ordercountto))
				return false;
			if (bidmarkuprate == null) {
				if (other.bidmarkuprate != null)
					return false;
			} else if (!bidmarkuprate.equals(other.bidmarkuprate))
				return false;
			if (askmarkuprate == null) {
				if (other.askmarkuprate != null)
					return false;
			} else if (!askmarkuprate.equals(other.askmarkuprate))
				return false;
			return true;
		}
	}

	/**
	 * Saved by code; an unknown code gives TYPELEFT.
	 */
	public static enum SpeedOrderLayout{
		TYPELEFT("レイアウトタイプ１","01"),
		TYPERIGHT("レイアウトタイプ２","02"),
		;

		private String text;
		private String code;

		private SpeedOrderLayout(String text, String code) {
			this.setText(text);
			this.setCode(code);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public static SpeedOrderLayout getSpeedOrderLayoutFromCode(String code){
			for(SpeedOrderLayout fe:SpeedOrderLayout.values()){
				if(fe.code.equals(code)){
					return fe;
				}
			}
			return SpeedOrderLayout.TYPELEFT;
		}
	}

	/**
	 * Codes match those accepted by getOrderAddSignBySFXCode; an unknown code gives ALL.
	 */
	public static enum OrderAddSign{
		ALL("新規・決済","ALL"),
		NOT("新規","OO"),
		DONE("決済","OC"),
		;

		private String text;
		private String code;

		private OrderAddSign(String text, String code) {
			this.setText(text);
			this.setCode(code);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public static OrderAddSign getOrderAddSignFromCode(String code){
			for(OrderAddSign fe:OrderAddSign.values()){
				if(fe.code.equals(code)){
					return fe;
				}
			}
			return OrderAddSign.ALL;
		}
	}

	public static enum ContinueTradeUpDown{
		UP,
		DOWN,
		;
	}

	/**
	 * Ordered by sortID, the first-seen record index, so a TreeSet of ranks follows record order.
	 * compareTo casts its argument, so comparing against any other STLeverageRank class throws
	 * ClassCastException.
	 */
	class F1Leverage implements STLeverageRank{
		private final String text,code;
		private final int sortID;

		/**
		 * Commodity code mapped to a two-slot array holding the margin at index 0 and the margin
		 * rate at index 1.
		 */
		private final HashMap<String,ZNum[]> marginMap = new HashMap<>();

		protected F1Leverage(String text,String code, int sortID){
			this.text = text;
			this.code = code;
			this.sortID = sortID;
		}
		@Override public String toString(){
			return this.text;
		}
		@Override public String getCode(){
			return this.code;
		}
		@Override
		public int compareTo(STLeverageRank dst) {
			return this.sortID - ((F1Leverage)dst).sortID;
		}

		/**
		 * A second call for the same commodity replaces both values.
		 */
		protected void addACMargin(String currencyPairCode,ZNum acmargin,ZNum acmarginRate){
			this.marginMap.put(currencyPairCode, new ZNum[]{acmargin,acmarginRate});
		}

		/**
		 * Returns null when no record gave a margin for this pair under this leverage.
		 */
		@Override
		public ZNum getACMargin(STCurPair curpair) {
			ZNum[] value = this.marginMap.get(curpair.getCommodityCode());
			if(value != null){
				return value[0];
			}
			return null;
		}

		@Override
		public ZNum getACMarginRate(STCurPair curpair) {
			ZNum[] value = this.marginMap.get(curpair.getCommodityCode());
			if(value != null){
				return value[1];
			}
			return null;
		}

	}

	public static enum AskBidRangeConf{
		AskDisp,
		BidDisp,
		;
	}

	public static enum HighLowPanel{
		HighPanelLeft,
		LowPanelLeft,
	}

	public static enum UpdateRateDisp{
		BackGround,
		ArrowIcon,
	}

	/**
	 * The stored setting is the code, "F" or "T"; lookups fall back to NotSaveConfig.
	 */
	public static enum SaveConfigOption{
		NotSaveConfig("保存しない","F","01"),
		SaveConfig("保存する","T","02"),
		;

		private String text;
		private String code;
		private String sign;

		private SaveConfigOption(String text, String code, String sign){
			this.setText(text);
			this.setCode(code);
			this.setSign(sign);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code){
			this.code = code;
		}

		protected void setSign(String sign){
			this.sign = sign;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public String getSign(){
			return this.sign;
		}

		public static SaveConfigOption getSaveConfigOption(String code){
			for(SaveConfigOption fe:SaveConfigOption.values()){
				if(fe.code.equals(code)){
					return fe;
				}
			}
			return SaveConfigOption.NotSaveConfig;
		}
	}

	/**
	 * The names double as the saved setting values; getTrendLineThick gives THIN for an unknown
	 * name.
	 */
	public static enum TrendLineThick{
		THIN("1pt", "ChartLineThick1", 1.0f),
		NORMAL("2.25pt", "ChartLineThick2", 2.25f),
		THICK("3pt", "ChartLineThick3", 3.0f),
		SUPERTHICK("4.5pt", "ChartLineThick4", 4.5f);

		private String text;
		private String name;
		private float thick;

		private TrendLineThick(String text, String name, float thick){
			this.text = text;
			this.name = name;
			this.thick = thick;
		}

		protected void setText(String text){
			this.text = text;
		}

		public String getText(){
			return this.text;
		}

		public String getName(){
			return this.name;
		}

		public float getThick(){
			return this.thick;
		}

		/**
		 * Matches on the name field such as "ChartLineThick2", not on the constant name.
		 */
		public static TrendLineThick getTrendLineThick(String name){
			for(TrendLineThick fe:TrendLineThick.values()){
				if(fe.name.equals(name)){
					return fe;
				}
			}
			return TrendLineThick.THIN;
		}
	}

	/**
	 * JISSEN carries a null pattern; getInterval returns the shared static array, so changing it
	 * affects every user.
	 */
	public static enum TrendLineInterval{
		JISSEN("実線", "ChartLineInterval1", solidPattern),
		HASEN("破線", "ChartLineInterval2", brokenPattern),
		ITTENSASEN("一点鎖線", "ChartLineInterval3", oneDotChainPattern),
		NITENSASEN("二点鎖線", "ChartLineInterval4", twoDotChainPattern);

		private String text;
		private String name;
		private float[] interval;

		private TrendLineInterval(String text, String name, float[] interval){
			this.text = text;
			this.name = name;
			this.interval = interval;
		}

		protected void setText(String text){
			this.text = text;
		}

		public String getText(){
			return this.text;
		}

		public String getName(){
			return this.name;
		}

		public float[] getInterval(){
			return this.interval;
		}

		/**
		 * An unknown name gives JISSEN.
		 */
		public static TrendLineInterval getTrendLineInterval(String name){
			for(TrendLineInterval fe:TrendLineInterval.values()){
				if(fe.name.equals(name)){
					return fe;
				}
			}
			return TrendLineInterval.JISSEN;
		}
	}

	/**
	 * Chosen by buildSystemInfo from FIXEDSIGN: 0 gives Teiritsu and 1 gives Teigaku.
	 */
	public static enum ShokokinMode{
		Teigaku,
		Teiritsu,
		;
	}

	/**
	 * Saved by code; an unknown code gives CHART.
	 */
	public static enum SpeedOrderContent{
		CHART("チャート","01"),
		CURRENCYPAIR("通貨ペア別照会","02"),
		POSITION("ポジション照会","03"),
		NEWS("ニュース","04"),
		;

		private String text;
		private String code;

		private SpeedOrderContent(String text,String code){
			this.setText(text);
			this.setCode(code);
		}

		protected void setText(String text){
			this.text = text;
		}

		protected void setCode(String code) {
			this.code = code;
		}

		@Override
		public String toString(){
			return this.text;
		}

		public String getCode(){
			return this.code;
		}

		public static SpeedOrderContent getSpeedOrderContentFromCode(String code){
			for(SpeedOrderContent sot:SpeedOrderContent.values()){
				if(sot.code.equals(code)){
					return sot;
				}
			}
			return SpeedOrderContent.CHART;
		}
	}
	/**
	 * buildCustomerRank matches RANK against these names; D is the general fallback and E marks
	 * recently opened non-demo accounts.
	 */
	public static enum CustomerRank{
		A,
		B,
		C,
		D,
		E;
	}

	/**
	 * toString returns the value text, while settings store the key; lookups by either fall back
	 * to STANDARD.
	 */
	public static enum SpeedExecScreenType{
		STANDARD("Standard","01"),
		PLUS("Plus","02"),
		MINI("Mini","03"),
		;

		private String value,key;

		private SpeedExecScreenType(String value,String key){
			this.value = value;
			this.key = key;
		}

		public String getKey(){
			return this.key;
		}

		public static SpeedExecScreenType getSpeedExecScreenTypeFormKey(String key){
			for(SpeedExecScreenType set:SpeedExecScreenType.values()){
				if(set.key.equals(key)){
					return set;
				}
			}
			return SpeedExecScreenType.STANDARD;
		}

		public static SpeedExecScreenType getSpeedExecScreenTypeFormValue(String value){
			for(SpeedExecScreenType set:SpeedExecScreenType.values()){
				if(set.value.equals(value)){
					return set;
				}
			}
			return SpeedExecScreenType.STANDARD;
		}

		public String toString(){
			return this.value;
		}
	}

	// スピードオーダー2ロック操作設定
	public static enum SpeedOerderLockSetting{

		/**
		 * The id repeats the constant name; the lookup falls back to REMOVE_LOCK.
		 */
		LOCK_IKKATU_RATE("LOCK_IKKATU_RATE"),
		LOCK_IKKATU("LOCK_IKKATU"),
		REMOVE_LOCK("REMOVE_LOCK"),
		;

		public String id;

		private SpeedOerderLockSetting(String code) {

			this.id = code;
		}
		public static SpeedOerderLockSetting getSpeedOerderLockSettingFromCode(String code){
			for(SpeedOerderLockSetting id:SpeedOerderLockSetting.values()){
				if(id.id.equals(code)){
					return id;
				}
			}
			return SpeedOerderLockSetting.REMOVE_LOCK;
		}
	}

	/**
	 * These enums are saved by name() and read back with valueOf, so renaming a constant breaks
	 * settings that are already saved.
	 */
	public static enum SpeedOrderTwoSPFilterType{
		LOCK,DIALOG;
	}

	public static enum SpeedOrderTwoForemostSettingType{
		FOREMOST,ISORATED,UNISORATED;
	}

	public static enum SpeedOrderTwoLayoutType{
		A,B,C;
	}

	public static enum SpeedOrderTwoRatePanelDesignType{
		A,B,C;
	}

	/**
	 * buildOrderConfig uses MIDDLE when no size is saved.
	 */
	public static enum SpeedOrderTwoSize{
		BIG,MIDDLE,SMALL,MINIMUM;
	}
}
