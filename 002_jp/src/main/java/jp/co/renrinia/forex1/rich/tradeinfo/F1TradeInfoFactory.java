/*
 * Maps an MDI action command to a newly built page. createContents compares the command against
 * six fixed strings and builds the matching page with the toolkit and fukugenparam. Any other
 * command returns null. initialize and dispose do nothing, so the only state the factory keeps is
 * the toolkit.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.page.ReutersNewsListPage;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;

/**
 * 【概要】お取引ウインドウ<br>
 * 
 * FrameContentsCreatorの実装例<br>
 * 
 */
public class F1TradeInfoFactory implements FrameContentsCreator {
	/** ToolKit */
	protected final F1RichToolKit toolKit;

	/**
	 * コンストラクタ <br>
	 * 
	 * @param kit
	 *            F1RichToolKit
	 */
	public F1TradeInfoFactory(F1RichToolKit kit) {
		// Every page created later receives this same toolkit.
		this.toolKit = kit;
	}

	/**
	 * このファクトリの破棄処理 <br>
	 * 
	 * @see jp.co.renrinia.mdi.FrameContentsCreator#dispose()
	 */
	public void dispose() {

	}

	/**
	 * このファクトリの初期化処理 <br>
	 * 
	 * @param desktop
	 *            MDIDesktopManager
	 * @see jp.co.renrinia.mdi.FrameContentsCreator#initialize(jp.co.renrinia.mdi.MDIDesktopManager)
	 */
	public void initialize(MDIDesktopManager desktop) {

	}

	/**
	 * ウインドウの表示処理 <br>
	 * 
	 * ウインドウの表示処理を行う
	 * 
	 * @param actionCommand
	 *            Action Command
	 * @param fukugenparam
	 *            復元パラメータ
	 * @return FrameContents
	 */
	public FrameContents createContents(String actionCommand,
			FukugenParam fukugenparam) {
		// actionCommand must not be null, because equals is called on it. Each call builds a new
		// page, and nothing is cached or reused.
		if (actionCommand.equals("rich.position")) {
			return new PositionOrderPage(toolKit, fukugenparam);

		} else if (actionCommand.equals("rich.order")) {
			return new SoloOrderPage(toolKit, false, fukugenparam);

		} else if (actionCommand.equals("rich.news.list")) {
			// ニュース
			return new NewsListPage(toolKit, fukugenparam);

		} else if (actionCommand.equals("rich.calendar.list")) {
			// 経済指標カレンダー
			return new CalendarListPage(toolKit, fukugenparam);

		} else if (actionCommand.equals("rich.tradeinfo.DealCondition")) {
			return new DealConditionListPage(toolKit, fukugenparam);
		} else if (actionCommand.equals("rich.reutersnews.list")) {
			//ロイタニュースリスト
			return new ReutersNewsListPage(toolKit, fukugenparam);
		}
		// An unmatched command returns null rather than throwing, so callers must allow for no
		// page.
		return null;
	}
}
