/*
 * Builds one OTC trading toolkit and holds it for the life of the app: the constructor creates or
 * receives every shared service and wires them into one another in a fixed order, then the many
 * getters hand out those same instances. Callers use it as a single registry through the
 * F1RichToolKit interface. disposeConnectionResource tears down the connection-holding parts in
 * one pass. The chart order and position icon maps are the only mutable shared state besides the
 * MDI desktop and the two replaceable masters; they are filled by put calls and read back as
 * copies.
 */
package jp.co.renrinia.otc;

import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.F1ToolBarMaster;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.ChartPriceDatabase;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.VolatilityDatabase;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsSubjectManager;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsTextManager;
import jp.co.renrinia.forex1.chart.ChartSettingManager;
import jp.co.renrinia.forex1.chart.RichChartTrendLineDatabase;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;
import jp.co.renrinia.forex1.rate.VolatilitySubjectManager;
import jp.co.renrinia.forex1.rate.VolatilityToolDataModel;
import jp.co.renrinia.forex1.rate.autoupdate.VolatilityCalcManager;
import jp.co.renrinia.forex1.rich.F1AccountModule;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.AlertDataBase;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.orderform.OrderFormService;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.table.CurPairSequenceMaster;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.AccountDatabase;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1InfomationDatabase;
import jp.co.renrinia.forex1.rich.trade.F1OrderDatabase;
import jp.co.renrinia.forex1.rich.trade.F1PositionDatabase;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.zafc.core.ViewWindowManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.ZTextConverter;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;

public class OTCRichToolKit implements F1RichToolKit {

	protected final F1CurrencyMaster currencyMaster;
	protected final F1CurrencyVolatilityMaster currencyVolatilityMaster;
	protected final F1ToolBarMaster toolBarMaster;
	private final ZMenuManager actionFactory;
	protected final ZLogOut logOut;
	protected final ZPropertyDatabase property;
	protected final ViewWindowManager windowManager;
	private final WebComManager webComManager;
	private final BasicCompoFactory compoFactory;
	private final F1PositionDatabase positionDB;
	private final F1OrderDatabase orderDB;
	private final TableManager tableManager;
	protected final F1TradeMaster tradeMaster;
	protected final F1DesignMaster designMaster;
	protected final F1ToolDesignMaster toolDesignMaster;
	protected TableColumnMaster tableColumnMaster;
	protected CurPairSequenceMaster curPairSequenceMaster;

	private final AccountDatabase accountDB;
	private final F1InfomationDatabase infomationDB;
	private final OrderFormService orderFormService;
	private final CommentDataBase commentDataBase;
	private final AlertDataBase alertDataBase;
	private final ChartPriceDatabase chartDB;
	private final VolatilityDatabase volatilityDB;
	/**
	 * Not final and has no setter here, so every getVolatilityToolDataModel call returns the
	 * instance made in the constructor.
	 */
	private VolatilityToolDataModel culcResultSet;
	/**
	 * トレンドラインデータベース
	 */
	private final RichChartTrendLineDatabase trendLineDatabase;
	private final ChartSettingManager chartSettingManager;
	private final BasicKaikeiCenter accountcenter;
	/**
	 * Public and final, so callers may read it directly as well as through getAccountModule.
	 */
	public final F1AccountModule hometradeModule;
	protected final ZTextConverter textConverter;
	protected final CommandPost cmdPost;
	/**
	 * Stays null until setMDIDesktopManager is called, so getMDIDesktopManager can return null
	 * early in startup.
	 */
	protected MDIDesktopManager desktop = null;
	private CommandPost richMainCmdPost;
	private ReutersNewsSubjectManager reutersNewsSubjectManager;
	private ReutersNewsTextManager reutersNewsTextManager;
	private VolatilitySubjectManager volatilitySubjectManager;
	/**
	 * Only filled inside disposeConnectionResource, from the volatility subject manager.
	 */
	private VolatilityCalcManager volatilityCalcManager;
	private boolean isDebug = false;
	private DisplayManager displayManager;
	/**
	 * Keyed by commodity, each value maps a string id to an icon x position; null until the first
	 * put, created lazily there.
	 */
	private ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>> chartOrderIconXPointMap;
	private ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>> chartPositionIconXPointMap;


	public OTCRichToolKit(BasicCompoFactory compofact, ZPropertyDatabase prop, ZLogOut out,
			ViewWindowManager winmgr, CommandPost cmdpost, CommandPost richMainCmdPost , String propertyFileName ,boolean isDebug , DisplayManager displayManager) {
		logOut = out;
		windowManager = winmgr;
		property = prop;
		cmdPost = cmdpost;

		this.richMainCmdPost = richMainCmdPost;

		this.isDebug = isDebug;

		// Built first because the menu manager and the property-driven enum text lookups below
		// depend on it being ready.
		textConverter = new ZTextConverter();
		textConverter.addEnumClass("ExecSign", F1TradeMaster.ExecSign.class);
		textConverter.setPropertyDatabase(prop);

		// The currency and trade masters must exist before the component factory and the price,
		// order and position databases are built, since all of them take these instances.
		currencyMaster = new F1CurrencyMaster();
		currencyVolatilityMaster = new F1CurrencyVolatilityMaster(prop);
		toolBarMaster = new F1ToolBarMaster();
		tradeMaster = new OTCTradeMaster();
		designMaster = new F1DesignMaster(prop , propertyFileName);
		toolDesignMaster = new F1ToolDesignMaster(prop , propertyFileName);
		tableColumnMaster = new TableColumnMaster();
		curPairSequenceMaster = new CurPairSequenceMaster();
		actionFactory = new ZMenuManager();
		actionFactory.setTextConverter(textConverter);
		// The menu manager and the chart setting manager both get the same Company.Code value as
		// their condition keyword; the cast fails if that property is not a String.
		actionFactory
		.setConditionKeyword((String) property
				.getProperty("Company.Code"));
		compoFactory = compofact;
		compoFactory.setCurrencyMaster(currencyMaster);
		compoFactory.setTradeMaster(tradeMaster);
		compoFactory.setMenuManager(actionFactory);
		actionFactory.setCompoFactory(compoFactory);

		// The WebCom URLs are registered before any database takes this manager, so each one is
		// built against a filled URL table.
		webComManager = new WebComManager();
		{
			// The dot is escaped so the regex matches a literal dot; a key such as WebCom.Order
			// matches ^WebCom\..* and is stored under its full name. Every matching value must be
			// a URL or the cast throws ClassCastException.
			String prefix = "WebCom\\.";
			for (String key : prop.searchKeys("^" + prefix + ".*")) {
				URL url = (URL) prop.getProperty(key);
				webComManager.setURL(key, url);
			}
		}

		chartDB = new ChartPriceDatabase(currencyMaster);
		volatilityDB = new VolatilityDatabase(currencyMaster);
		culcResultSet = new VolatilityToolDataModel();
		positionDB = new F1PositionDatabase(currencyMaster, tradeMaster,
				webComManager);
		// Each database also gets its own URL directly, read from its fixed WebCom key.
		positionDB.setURL((URL) prop.getProperty("WebCom.Position"));

		orderDB = new F1OrderDatabase(webComManager, currencyMaster,
				tradeMaster);
		orderDB.setURL((URL) prop.getProperty("WebCom.Order"));

		trendLineDatabase = new RichChartTrendLineDatabase(compofact,prop,false,50);

		chartSettingManager = new ChartSettingManager();
		chartSettingManager
		.setConditionKeyword((String) property
				.getProperty("Company.Code"));
		try {
			// getResourceAsStream resolves both XML names relative to this class's package. A
			// failed read is rethrown as an unchecked exception, so the toolkit cannot be
			// constructed without its chart templates.
			chartSettingManager.build(getClass()
					.getResourceAsStream("charttemplate.xml"),
					getClass()
					.getResourceAsStream("technical.xml"));
		} catch (IOException e) {
			throw new RuntimeException("チャート設定の読み込み失敗:"
					+ e.getMessage());
		}

		accountDB = new AccountDatabase(webComManager);
		accountDB.setURL((URL) prop.getProperty("WebCom.Account"));

		// The property is in seconds and is turned into a value 1000 times larger, e.g. 30 becomes
		// 30000; with the passed default of 0 the result is 0. The product is computed in int
		// before it is widened to long.
		long updateInterval = ((Integer) property.getProperty(
				"Osirase.pull.interval", 0)).intValue() * 1000;
		infomationDB = new F1InfomationDatabase(webComManager, updateInterval);

		orderFormService = new OrderFormService();
		commentDataBase = new CommentDataBase(currencyMaster);
		alertDataBase = new AlertDataBase(currencyMaster);
		
		tableManager = new TableManager(cmdPost);
		// The toolkit is handed out here, before accountcenter, hometradeModule, the news and
		// volatility managers and displayManager are assigned; any getter called back during
		// setToolKit would see null for those.
		tableManager.setToolKit(this);

		accountcenter = new BasicKaikeiCenter();

		hometradeModule = new F1AccountModule();
		hometradeModule.setToolKit(this);

		reutersNewsSubjectManager = new ReutersNewsSubjectManager(compoFactory,tradeMaster,property);
		reutersNewsTextManager = new ReutersNewsTextManager(out);
		volatilitySubjectManager = new VolatilitySubjectManager();
		
		this.displayManager = displayManager;

	}

	@Override
	public final F1CurrencyMaster getCurrencyMaster() {
		return currencyMaster;
	}

	@Override
	public final F1CurrencyVolatilityMaster getCurrencyVolatilityMaster(){
		return currencyVolatilityMaster;
	}

	@Override
	public final F1ToolBarMaster getToolBarMaster() {
		return toolBarMaster;
	}

	@Override
	public final ZLogOut log() {
		return logOut;
	}

	@Override
	public final ZPropertyDatabase getPropertyDB() {
		return property;
	}

	@Override
	public final ViewWindowManager getWindowManager() {
		return windowManager;
	}

	@Override
	public final ZMenuManager getMenuManager() {
		return actionFactory;
	}

	@Override
	public BasicKaikeiCenter getKaikeiCenter() {
		return accountcenter;
	}

	@Override
	public BasicCompoFactory getCompoFactory() {
		return compoFactory;
	}

	@Override
	public F1PositionDatabase getPositionDB() {
		return positionDB;
	}

	@Override
	public F1OrderDatabase getOrderDB() {
		return orderDB;
	}

	@Override
	public TableManager getTableManager() {
		return tableManager;
	}

	@Override
	public F1TradeMaster getTradeMaster() {
		return tradeMaster;
	}

	@Override
	public F1DesignMaster getDesignMaster() {
		return designMaster;
	}

	@Override
	public F1ToolDesignMaster getToolDesignMaster(){
		return toolDesignMaster;
	}

	@Override
	public WebComManager getWebComManager() {
		return webComManager;
	}

	@Override
	public AccountDatabase getAccountDB() {
		return accountDB;
	}

	@Override
	public F1InfomationDatabase getInfomationDB() {
		return infomationDB;
	}

	@Override
	public CommentDataBase getCommentDataBase() {
		return commentDataBase;
	}

	@Override
	public AlertDataBase getAlertDataBase(){
		return alertDataBase;
	}
	
	@Override
	public void disposeConnectionResource() {

		// The calc manager is fetched at dispose time rather than at construction, since it is
		// only known to the subject manager.
		volatilityCalcManager = getVolatilitySubjectManager().getVolacalcManager();
		// Steps run in this order inside one try: the first one that throws skips all later ones,
		// and the exception is only printed, never rethrown.
		try {
			getKaikeiCenter().dispose();
			webComManager.dispose();
			getInfomationDB().stop();
			getPositionDB().dispose();
			getOrderDB().dispose();
			getAccountDB().dispose();
			getChartPriceDB().dispose();
			getCurrencyMaster().dispose();
			// The subject manager may not have a calc manager, so it is disposed only when
			// present.
			if(volatilityCalcManager != null){
				volatilityCalcManager.dispose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public final ChartPriceDatabase getChartPriceDB() {
		return chartDB;
	}

	@Override
	public final VolatilityDatabase getVolatilityDatabase(){
		return volatilityDB;
	}
	@Override
	public final RichChartTrendLineDatabase getTrendLineDatabase() {
		return trendLineDatabase;
	}


	@Override
	public final ChartSettingManager getChartSettingManager() {
		return chartSettingManager;
	}

	@Override
	public F1AccountModule getAccountModule() {
		return hometradeModule;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OrderFormService getOrderFormService() {
		// The toolkit is set again on each call, so the shared service always points back at this
		// instance before it is returned.
		orderFormService.setToolKit(this);
		return orderFormService;
	}

	@Override
	public Component getMainWindowComponent() {
		// Looks up the window registered under the name F1Main and returns its underlying
		// component.
		return windowManager.getWindow("F1Main").getWindow();
	}

	@Override
	public CommandPost getCommandPost(){
		return cmdPost;
	}

	@Override
	public MDIDesktopManager getMDIDesktopManager() {
		return desktop;
	}

	@Override
	public void setMDIDesktopManager(MDIDesktopManager desktop) {
		this.desktop = desktop;
	}

	@Override
	public int getRateUpdateInterval() {
		// The three interval getters differ only in which speed type of the trade master they pass
		// to getUpdateInterval.
		return getUpdateInterval(getTradeMaster().getRateSpeedType());
	}

	@Override
	public int getAccountUpdateInterval() {
		return getUpdateInterval(getTradeMaster().getAccountSpeedType());
	}

	@Override
	public int getChartUpdateInterval() {
		return getUpdateInterval(getTradeMaster().getChartSpeedType());
	}

	@Override
	public DisplayManager getDisplayManager(){
		return displayManager;
	}

	/**
	 * 更新速度種別に応じた処理間隔を取得する
	 * @param type
	 * @return 処理間隔
	 */
	private int getUpdateInterval(OrderConfigDialog.RateUpdateIntervalType type) {
		// Each speed type maps to its own property key, passing 100, 300 or 1000 as the default.
		// Any other type, null included, falls to the NomalSpeed key with default 500; e.g.
		// HIGH_SPEED with no property set yields 300. The stored value must be an Integer for the
		// cast.
		if(type == OrderConfigDialog.RateUpdateIntervalType.ULTRA_HIGH_SPEED){
			return (Integer)getPropertyDB().getProperty("Rate.Update.Interval.UltraHighSpeed",100);
		}else if (type == OrderConfigDialog.RateUpdateIntervalType.HIGH_SPEED) {
			return (Integer)getPropertyDB().getProperty("Rate.Update.Interval.HighSpeed",300);
		}else if (type == OrderConfigDialog.RateUpdateIntervalType.LOW_SPEED) {
			return (Integer)getPropertyDB().getProperty("Rate.Update.Interval.LowSpeed",1000);
		} else {
			return (Integer)getPropertyDB().getProperty("Rate.Update.Interval.NomalSpeed",500);
		}
	}

	@Override
	public TableColumnMaster getTableColumnMaster() {
		return tableColumnMaster;
	}

	@Override
	public void setTableColumnMaster(TableColumnMaster tableColumnMaster) {
		this.tableColumnMaster = tableColumnMaster;
	}

	@Override
	public CurPairSequenceMaster getCurPairSequenceMaster() {
		return curPairSequenceMaster;
	}

	@Override
	public void setCurPairSequenceMaster(CurPairSequenceMaster curPairSequenceMaster) {
		this.curPairSequenceMaster = curPairSequenceMaster;
	}

	@Override
	public CommandPost getRichMainCmdPost(){
		return richMainCmdPost;
	}

	@Override
	public ReutersNewsSubjectManager getReutersNewsSubjectManager() {
		return reutersNewsSubjectManager;
	}

	@Override
	public ReutersNewsTextManager getReutersNewsTextManager() {
		return reutersNewsTextManager;
	}

	@Override
	public VolatilitySubjectManager getVolatilitySubjectManager() {
		return volatilitySubjectManager;
	}

	@Override
	public VolatilityToolDataModel getVolatilityToolDataModel() {
		return culcResultSet;
	}

	@Override
	public boolean isDebug() {
		return isDebug;
	}

	@Override
	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getChartOrderIconXPointMap(){
		// Returns null both when nothing was ever put and when the map is empty, so callers must
		// null-check rather than test for emptiness.
		if(chartOrderIconXPointMap == null || chartOrderIconXPointMap.isEmpty()){
			return null;
		}
		// Both levels are copied: a new outer map and a new inner map per commodity, so callers
		// can change the result without touching the stored data; the Double values themselves are
		// shared.
		ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>> copy = new
		ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>>();
		for(Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry:chartOrderIconXPointMap.entrySet()){
			copy.put(entry.getKey(), new ConcurrentHashMap<String, Double>(entry.getValue()));
		}
		return copy;
	}

	@Override
	public void putChartOrderIconXPointMap(ZTCommodity com,ConcurrentHashMap<String ,Double> orderid2Posx){
		if(chartOrderIconXPointMap == null){
			chartOrderIconXPointMap = new ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>>();
		}
		// The caller's inner map is stored as is, not copied, so later changes the caller makes to
		// it show up here. ConcurrentHashMap rejects null keys and values, so a null commodity or
		// map throws NullPointerException.
		chartOrderIconXPointMap.put(com, orderid2Posx);
	}

	@Override
	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getChartPositionIconXPointMap(){
		// Works the same way as the order icon getter: null when unset or empty, otherwise a
		// two-level copy.
		if(chartPositionIconXPointMap == null || chartPositionIconXPointMap.isEmpty()){
			return null;
		}
		ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>> copy = new
		ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>>();
		for(Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry:chartPositionIconXPointMap.entrySet()){
			copy.put(entry.getKey(), new ConcurrentHashMap<String, Double>(entry.getValue()));
		}
		return copy;
	}

	@Override
	public void putChartPositionIconXPointMap(ZTCommodity com,ConcurrentHashMap<String ,Double> orderid2Posx){
		if(chartPositionIconXPointMap == null){
			chartPositionIconXPointMap = new ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String ,Double>>();
		}
		// Replaces any earlier map for the same commodity; like the order version it stores the
		// caller's map without copying.
		chartPositionIconXPointMap.put(com, orderid2Posx);
	}
	
	/**
	 * スタックトレースを出力する
	 */
	@Override
	public void outputStackTraceLog(Throwable t){
		// Without a logger the trace is dropped silently rather than printed elsewhere.
		if(log() == null){
			return;
		}

		// The whole trace is rendered into one string so it reaches the error log as a single
		// entry instead of line by line.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		log().err(sw.toString());
		
		// Closing a StringWriter has no effect; the catch is only there because close declares
		// IOException, and any such exception is ignored.
		try {
			sw.flush();
			sw.close();
			pw.flush();
			pw.close();
		} catch (IOException e) {
			
		}
	}
}
