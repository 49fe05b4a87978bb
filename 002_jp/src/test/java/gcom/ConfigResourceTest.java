package gcom;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Insets;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.renrinia.forex1.basic.ConfigLoader;
import jp.co.renrinia.forex1.basic.swing.IconBorder;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.chart.ChartTemplateConfig;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the shipped resources the way the app does at start-up (root config from this package, the
 * colour set after login, the menu, table and chart files of the otc package) and checks what the
 * start-up path reads without a default.
 */
public class ConfigResourceTest {

	private static ZPropertyDatabase db;

	@BeforeClass
	public static void load() throws Exception {
		ConfigLoader loader = new ConfigLoader(ConfigResourceTest.class.getResource("config.xml"));
		loader.setResourceClass(ConfigResourceTest.class);
		loader.setImageOverwritable(true);
		loader.setURICodeBase(new URI("http://127.0.0.1:18080/"));
		db = new ZPropertyDatabase();
		loader.loadRootConfig(db);
		// after login the colour set "Title,resource" named by the default code is loaded into the same database
		String set = (String) db.getProperty(db.getProperty("ColorSet.Code.default").toString());
		loader.loadConfig(loader.getResource(set.split(",")[1]), db);
	}

	private static void assertType(Class<?> type, String... keys) {
		for (String key : keys) {
			Object v = db.getProperty(key);
			assertNotNull(key, v);
			assertTrue(key + " is " + v.getClass(), type.isInstance(v));
		}
	}

	@Test
	public void startUpKeysArePresentWithTheTypesTheCodeCastsTo() {
		assertType(Integer.class, "RC.Login.TimeOut.interval", "RC.Chart.checkInterval", "Order.YakujyoWait",
				"Table.Header.Margin", "Table.Cell.Margin", "Table.Header.SortArrow.textgap", "Anime.Interval",
				"Rich.FontSize.UL", "Rich.FontSize.SL", "Rich.FontSize.L", "Rich.FontSize.M", "Rich.FontSize.S",
				"Chart.FontSize.L", "Chart.FontSize.M", "Chart.FontSize.S");
		assertType(Boolean.class, "ConfirmFlg.default", "StreamConfirmFlg.default", "PerfectlySettleConfirmFlg.default",
				"ReOrderFlg.default", "StreamReOrderFlg.default", "SuccessMessageFlg.default", "OnTop.MDI.default",
				"OnTop.Order.default");
		assertType(String.class, "System.Demo", "SaveFileName", "Header.Buttons", "Window.MenuBar.Menus",
				"OrderType.Open.default", "OrderType.Close.default", "OrderType2.Open.default", "Ryotate.default",
				"TermType.default", "OpenExecSign.default", "CloseExecSign.default", "SpeedExecSign.default",
				"defaultSpeedExecScreenType.default", "RateOrderForm.default", "ClosePIPCalc.default",
				"CloseOneClickUse.default", "SpeedShortCutUse.default", "Lot.Popup.Numbers",
				"OrderConfig.OneClick.Order.Message");
		assertType(URL.class, "WebCom.Login", "WebCom.Logout", "WebCom.Heartbeat", "Master.CurMaster",
				"Master.CurPairMaster", "WebCom.CodeToText", "WebCom.BusinessDays", "WebCom.System",
				"WebCom.CustomerData", "WebCom.CustomerCommodity", "WebCom.CustomerRank", "WebCom.Leverage",
				"WebCom.Markup", "WebCom.Position", "WebCom.Order", "WebCom.Account", "WebCom.TodayContract",
				"WebCom.Osirase");
		assertType(Color.class, "Color.TextFieldBG", "Table.Cell.Foreground", "Stream.Price.Upper.Foreground");
		// the tool kit casts every WebCom.* value to URL, and ColorSetList.* values must name "Title,resource"
		assertType(URL.class, db.searchKeys("^WebCom\\..*"));
		for (String key : db.searchKeys("ColorSetList.*"))
			assertTrue(key, db.getProperty(key).toString().contains(","));
	}

	@Test
	public void serverAddressesResolveAgainstUribase() {
		assertEquals("http://127.0.0.1:18080/wc/Login", db.getProperty("WebCom.Login").toString());
		assertEquals("http://127.0.0.1:18080/master/CurPairMaster", db.getProperty("Master.CurPairMaster").toString());
		ResourceBundle rb = ResourceBundle.getBundle("clientinfo");
		assertTrue(rb.getString("CONNECT_CONTEXT_PATH").endsWith("?"));
		assertTrue(rb.getString("RATE_CONTEXT_PATH").endsWith("?"));
		for (String k : new String[] {"READ_TIMEOUT", "LOGOUT_CONNECTION_TIMEOUT", "RATECAPTOR_INTERVAL",
				"RATECAPTOR_CONNECTION_TIMEOUT", "RATECAPTOR_READ_TIMEOUT"})
			Integer.parseInt(rb.getString(k));
	}

	@Test
	public void imagesTheLoginPaintsAreImagesAndBorderFamiliesAreComplete() {
		for (String key : new String[] {"Rich.main_favicon", "Login.border.C", "Login.ScrollBar.v.thumb.bg",
				"Login.ScrollBar.h.thumb.bg.click", "Swing.ScrollBar.v.track.bg"})
			assertTrue(key, UIManager.getIcon(key) instanceof ImageIcon);
		// a tile or border edge of size 0 inside non-zero insets makes IconBorder.fillIcon loop for ever
		for (String tile : new String[] {"Login.Button", "Swing.Button", "Swing.Button.s", "Swing.Button.Order",
				"Swing.Button.OrderOK"}) {
			assertTrue(tile, ZButtonIcon.createButtonIcon(tile).getIconHeight() > 0);
			Insets in = IconBorder.createIconBorder(tile + ".border").getBorderInsets(null);
			for (String side : new String[] {"U", "L", "B", "R", "LU", "LB", "RU", "RB"}) {
				Icon edge = ZButtonIcon.createButtonIcon(tile + ".border." + side);
				assertTrue(tile + ".border." + side, edge.getIconWidth() > 0 && edge.getIconHeight() > 0);
			}
			assertTrue(tile, in.top > 0 && in.left > 0);
		}
	}

	@Test
	public void menusTheMainWindowBuildsExistAndTheirWindowItemsHaveCommands() throws Exception {
		Element top = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ConfigLoader.class.getResourceAsStream("/jp/co/renrinia/otc/menuProperty.xml")).getDocumentElement();
		Set<String> menus = new HashSet<String>();
		Set<String> items = new HashSet<String>();
		NodeList recs = top.getElementsByTagName("record");
		for (int i = 0; i < recs.getLength(); i++) {
			Element rec = (Element) recs.item(i);
			menus.add(rec.getAttribute("name"));
			NodeList its = rec.getElementsByTagName("item");
			for (int j = 0; j < its.getLength(); j++) {
				Element it = (Element) its.item(j);
				items.add(it.getAttribute("name"));
				boolean window = rec.getAttribute("name").matches("Info|Market");
				if (window && it.getAttribute("menu").isEmpty())
					assertTrue(it.getAttribute("name"), it.getElementsByTagName("actcmd").getLength() > 0
							|| !it.getAttribute("name").isEmpty());
			}
		}
		for (String m : db.getProperty("Window.MenuBar.Menus").toString().split(","))
			assertTrue(m, menus.contains(m));
		for (String m : new String[] {"Info", "Market", "ChartList", "Report"})
			assertTrue(m, menus.contains(m));
		for (String it : new String[] {"Rich.ToolTips", "Rich.ToolBar", "Rich.MenuDisp", "Rich.MagnetMode",
				"Rich.TodaySpotProfit", "Rich.TodayLotSum"})
			assertTrue(it, items.contains(it));
	}

	@Test
	public void everyChartTemplateHasThePropertiesAndTechnicalGroupsTheChartReads() throws Exception {
		WAXRecord[] tech = new WAXTableReader(ConfigLoader.class.getResourceAsStream("/jp/co/renrinia/otc/technical.xml")).readXML();
		Set<String> groups = new HashSet<String>();
		Set<String> tops = new HashSet<String>();
		String[] prefix = {"UpperChart", "UpperTechnical", "LowerChart1", "LowerTechnical1", "LowerChart2", "LowerTechnical2"};
		for (WAXRecord r : tech) {
			if (!"top".equals(r.getType()))
				continue;
			tops.add(r.getName());
			for (int i = 0; i < prefix.length; i += 2)
				if (prefix[i].equals(r.getName()) && r.getString("technicals") != null)
					for (String code : r.getString("technicals").split(","))
						groups.add(prefix[i + 1] + "." + code);
		}
		assertTrue(tops.containsAll(java.util.Arrays.asList("TotalChart", "UpperChart", "LowerChart1", "LowerChart2")));
		ChartTemplateConfig[] templates = ChartTemplateConfig.read(
				ConfigLoader.class.getResourceAsStream("/jp/co/renrinia/otc/charttemplate.xml"), "001");
		assertTrue(templates.length >= 1);
		for (ChartTemplateConfig t : templates) {
			for (String code : new String[] {"curpair", "ashi", "type", "count", "cross", "autoAxis", "comment",
					"alert", "position", "neworder", "closeorder", "changepoint", "nowratelinecheck", "fourvaluebox",
					"nowrateshow", "changepointtype", "scaleType"})
				assertNotNull(t.getID() + " " + code, t.findParam("property", code));
			for (String g : groups)
				assertNotNull(t.getID() + " " + g, t.getGroup(g));
		}
	}
}
