package gcom;

import static org.junit.Assert.*;

import java.awt.Color;
import java.net.URI;
import java.net.URL;

import jp.co.renrinia.forex1.basic.ConfigLoader;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loads the shipped resources the way the app does at start-up (root config from this package, the
 * colour set after login) and checks the keys the start-up path reads without a default.
 */
public class ConfigResourceTest {

	/**
	 * Loaded once for the class, and the tests only read it.
	 */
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
		// A value with no comma makes index 1 throw, which fails every test in the class at setup.
		loader.loadConfig(loader.getResource(set.split(",")[1]), db);
	}

	private static void assertType(Class<?> type, String... keys) {
		for (String key : keys) {
			Object v = db.getProperty(key);
			assertNotNull(key, v);
			// The runtime type is checked because the app casts the value. A wrong type would
			// otherwise only show up as a ClassCastException at start-up.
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
}
