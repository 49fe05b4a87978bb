/*
 * Desktop trading client entry point: it parses key=value launch arguments, loads the config
 * resource they name, and then serves as the factory that the F1Rich base hands back to
 * F1RichMain. Once start() runs, the base calls these create and build methods to assemble the
 * tool kit, calculator, main page, MDI desktop, menus, tables and the RC client. The parsed
 * arguments and the config loader are set up once in the constructor. The same map and loader are
 * then passed unchanged to the base on start().
 */
package jp.co.renrinia.otc;

import gcom.GNeoCompoFactory;

import java.awt.Color;
import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import jp.co.renrinia.forex1.basic.ConfigLoader;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.chart.BasicChartPageFactory;
import jp.co.renrinia.forex1.chart.TrendLineWindowFactory;
import jp.co.renrinia.forex1.rate.VolatilityToolFactory;
import jp.co.renrinia.forex1.rich.BasicMainPage;
import jp.co.renrinia.forex1.rich.F1Rich;
import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.account.F1AccountPageFactory;
import jp.co.renrinia.forex1.rich.agreementinfo.page.F1AgreementInfoFactory;
import jp.co.renrinia.forex1.rich.history.HistorySearchPageFactory;
import jp.co.renrinia.forex1.rich.orderform.SpeedOrderTwoPageFactory;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.tradeinfo.F1TradeInfoFactory;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.rclib.BasicRCClient;
import jp.co.renrinia.zodiacore.ZLogOutFactory;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;

public class OTCRichApp extends F1Rich implements F1RichMain.RichFactory {

  /**
   * Launch arguments by key; a key given twice keeps the later value, and the whole map is handed
   * to the base on start().
   */
  final Map<String, String> paramMap = new HashMap<String, String>();

  final ConfigLoader configLoader;

  /**
   * True only when the "debug" argument parses as true; also sent to the tool kit and the main
   * page, and inverted for F1RichMain.
   */
  protected final boolean isDebug;

  protected final boolean isDebugRankDisp;

  /**
   * Each argument must contain "="; split keeps only the text before the first and second "=" as
   * key and value, so "a=b=c" stores "b" under "a".
   */
  public OTCRichApp(final String[] args, final String userSettingDirectory, final String css,
      final String lang) {
    super(userSettingDirectory, css, lang);

    for (final String param : args) {
      final String[] keyvalue = param.split("=");
      this.paramMap.put(keyvalue[0], keyvalue[1]);
    }

    final String isDebugStr = this.paramMap.get("debug");
    if (isDebugStr != null)
      this.isDebug = Boolean.parseBoolean(isDebugStr);
    else
      this.isDebug = false;

    URL configURL = null;
    // The config name resolves relative to the runtime class's package; a missing "config"
    // argument makes getResource throw NullPointerException, which the catch turns into the same
    // message as an unfound resource.
    try {
      configURL = this.getClass().getResource(this.paramMap.get("config"));
      if (configURL == null) {
        throw new RuntimeException("正しいconfigパラメーターを指定してください");
      }
    } catch (final Exception e) {
      throw new RuntimeException("正しいconfigパラメーターを指定してください");
    }

    this.configLoader = new ConfigLoader(configURL);
    // Resources and images are looked up from this class and may be overwritten, so a subclass
    // running from another package finds its own files.
    this.configLoader.setResourceClass(this.getClass());
    this.configLoader.setImageOverwritable(true);
    // uriBase
    final String uriBaseStr = this.paramMap.get("uribase");
    // "uribase" is optional; when present it must parse as a URI or construction fails.
    if (uriBaseStr != null) {
      try {
        final URI uriBase = new URI(uriBaseStr);
        this.configLoader.setURICodeBase(uriBase);
      } catch (final URISyntaxException e) {
        throw new RuntimeException("uriBaseの指定が不正です->" + uriBaseStr);
      }
    }

    // rankDisplay
    final String rankDisplayStr = this.paramMap.get("rankdisplay");
    // A missing or empty value gives false; anything else is read with parseBoolean.
    this.isDebugRankDisp = rankDisplayStr == null || rankDisplayStr.isEmpty() ? false : Boolean
        .parseBoolean(rankDisplayStr);
  }

  /**
   * Must run after construction, because it hands the fields the constructor filled to the base
   * class.
   */
  public final void start() {
    super.start(this.configLoader, this.isDebug, this.paramMap);
  }

  @Override
  protected F1RichMain createRichMain(final ZPropertyDatabase propertyDB, final CommandPost bpPost,
      final ZLogOutFactory logOutFactory) {
    // Passes this object so F1RichMain can call back the factory methods below.
    return new F1RichMain(propertyDB, bpPost, this, !this.isDebug, logOutFactory,
        this.isDebugRankDisp);
  }

  @Override
  public F1RichToolKit createToolKit(final F1RichMain main, final ZPropertyDatabase propertyDB,
      final CommandPost bpPost, final CommandPost expCmdPost, final String webZInfo,
      final DisplayManager displayManager) {
    final BasicCompoFactory compoFactory = this.createCompoFactory(propertyDB, displayManager);

    // On macOS only, the inactive text selection colour is taken from the component factory's
    // "textFieldBGSelect" colour. Wrapping it in ColorUIResource marks it as a look-and-feel
    // default rather than a user-set value.
    if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      final UIDefaults defaults = UIManager.getLookAndFeelDefaults();
      final Color color = compoFactory.getColor("textFieldBGSelect");
      defaults.put("TextComponent.selectionBackgroundInactive", new ColorUIResource(color));
    }

    final F1RichToolKit f1RichToolKit =
        new OTCRichToolKit(compoFactory, propertyDB, main.log, main, bpPost, expCmdPost, webZInfo,
            this.isDebug, displayManager);

    // createCompoFactory can be overridden, so the stream box properties are built only when it
    // returns a GNeoCompoFactory, and only after the tool kit exists, since they need it.
    if (compoFactory instanceof GNeoCompoFactory) {
      ((GNeoCompoFactory)compoFactory).buildGNeoStreamBoxProp(f1RichToolKit);
    }

    return f1RichToolKit;
  }

  @Override
  public BasicKaikeiCenter.KaikeiCalculator createKaikeiCalculator(final F1RichToolKit toolKit) {
    return new OTCKaikeiCalculator(toolKit);
  }

  @Override
  public BasicMainPage createMainPage(final F1RichToolKit toolKit,
      final MDIDesktopManager desktopMgr) {
    return new BasicMainPage(toolKit, desktopMgr, this.isDebug);
  }

  public BasicCompoFactory createCompoFactory(final ZPropertyDatabase propertyDB,
      final DisplayManager displayManager) {
    return new BasicCompoFactory(propertyDB, displayManager);
  }

  @Override
  public MDIDesktopManager createMDIDesktopManager(final F1RichToolKit toolKit) {
    // The one trend line factory serves both the chart pages and the window manager, so trend line
    // windows opened from charts belong to the same factory.
    final MDIDesktopManager desktopMgr = new MDIDesktopManager(toolKit);
    final TrendLineWindowFactory trendLineWindowFactory = new TrendLineWindowFactory(toolKit);
    final BasicChartPageFactory chartPageFactory = new BasicChartPageFactory(toolKit);
    chartPageFactory.setTrendlineManger(trendLineWindowFactory);
    final F1TradeInfoFactory tradeInfoFactory = new F1TradeInfoFactory(toolKit);

    final F1AccountPageFactory accountPageFactory = new F1AccountPageFactory(toolKit);

    final F1AgreementInfoFactory agreementInfoPageFactory = new F1AgreementInfoFactory(toolKit);

    final HistorySearchPageFactory historySearchPageFactory = new HistorySearchPageFactory(toolKit);

    final SpeedOrderTwoPageFactory speedOrderTwoPageFactory = new SpeedOrderTwoPageFactory(toolKit);

    final VolatilityToolFactory volatilityToolFactory = new VolatilityToolFactory(toolKit);

    // Each page factory is registered as a contents creator of the desktop.
    desktopMgr.addContentsCreator(chartPageFactory);
    desktopMgr.addContentsCreator(tradeInfoFactory);
    desktopMgr.addContentsCreator(accountPageFactory);
    desktopMgr.addContentsCreator(agreementInfoPageFactory);
    desktopMgr.addContentsCreator(historySearchPageFactory);
    desktopMgr.addContentsCreator(speedOrderTwoPageFactory);
    desktopMgr.addContentsCreator(volatilityToolFactory);

    toolKit.getWindowManager().installWindowFactory(trendLineWindowFactory);

    return desktopMgr;
  }

  @Override
  public void buildMenuManager(final F1RichToolKit toolKit, final ZMenuManager menuManager)
      throws IOException {
    // Files are found next to OTCRichApp itself, not the runtime class; actions are loaded before
    // the menus that refer to them. A missing file makes getResource return null and openStream
    // throw.
    menuManager.buildData(OTCRichApp.class.getResource("actionProperty.xml").openStream());
    menuManager.buildData(OTCRichApp.class.getResource("menuProperty.xml").openStream());
  }

  @Override
  public void buildTableManager(final F1RichToolKit toolKit, final TableManager tableManager)
      throws IOException {
    // Column definitions are loaded first, then the property database settings are applied to
    // them.
    tableManager.build(OTCRichApp.class.getResource("columnInfo.xml").openStream());
    tableManager.buildProperty(toolKit, toolKit.getPropertyDB());
  }

  @Override
  public BasicRCClient createRCClient(final F1RichToolKit toolKit, final WebComSession session) {
    final ZPropertyDatabase propertyDB = toolKit.getPropertyDB();
    final BasicRCClient rcClient = new BasicRCClient();

    // The timeout property is cast to Integer; if setting it throws SocketException, the client
    // keeps whatever timeout it already had.
    try {
      rcClient.setTimeOut((Integer)propertyDB.getProperty("RC.Login.TimeOut.interval"));
    } catch (final SocketException e) {
    }
    // The command modules for chart prices, volatility charts and the account are all attached to
    // the single client.
    rcClient.addCommandModule(toolKit.getChartPriceDB().getUfoChartModule());
    rcClient.addCommandModule(toolKit.getChartPriceDB().getChartModule());
    rcClient.addCommandModule(toolKit.getVolatilityDatabase().getUfoChartModule());
    rcClient.addCommandModule(toolKit.getAccountModule());
    rcClient.setWpAddr((String)propertyDB.getProperty("WP.server"));
    rcClient.setSystemID("VestureRiverHRSFX");
    // The login ID is the CUSTOMERCODE field of the session's login record.
    rcClient.setLoginID(session.getLoginRecord().getString("CUSTOMERCODE"));
    rcClient.setReutersNewsSubjectManager(toolKit.getReutersNewsSubjectManager());
    rcClient.setReutersNewsTextManager(toolKit.getReutersNewsTextManager());
    return rcClient;
  }

  @Override
  public boolean saveUserSetting(final F1RichToolKit toolKit) {
    // The tool kit argument is ignored; saving goes through the base class's no-argument save.
    return this.saveUserSetting();
  };

  @Override
  public ZPropertyDatabase getInitPropertyDB() {
    // Returns the property database inherited from the base class.
    return initPropertyDB;
  }

  @Override
  public ZPropertyDatabase getReturnPointPropertyDB() {
    return this.returnPointPropertyDB;
  }

  @Override
  public boolean saveTargetUserSetting(ZPropertyDatabase propertyDB) {
    // Saves the given database instead of the default user setting.
    return this.saveUserSetting(propertyDB);
  }

}
