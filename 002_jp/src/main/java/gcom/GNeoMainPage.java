/*
 * Main page that passes the toolkit, desktop manager and demo flag unchanged to OTCMainPage,
 * adding no behaviour.
 */
package gcom;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.otc.OTCMainPage;

/**
 * GNeoのリッチ版：メインページ。<br>
 *
 */
public class GNeoMainPage extends OTCMainPage{
	public GNeoMainPage(F1RichToolKit toolKit,MDIDesktopManager manager, boolean demo){
		super(toolKit, manager, demo);
	}
}
