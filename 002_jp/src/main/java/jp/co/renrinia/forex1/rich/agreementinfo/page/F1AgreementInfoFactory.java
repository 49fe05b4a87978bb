/*
 * Creates a TodayAgreementHistoryPage for the page name "rich.todayTrade" and returns null for any
 * other name; initialize and dispose do nothing.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;

public class F1AgreementInfoFactory implements FrameContentsCreator {

	protected final F1RichToolKit toolKit;

	public F1AgreementInfoFactory(F1RichToolKit toolKit) {
		super();
		this.toolKit = toolKit;
	}

	@Override
	public void initialize(MDIDesktopManager manager) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public FrameContents createContents(String pageName, FukugenParam fParam) {
		if(pageName.equals("rich.todayTrade")){
			return new TodayAgreementHistoryPage(toolKit, fParam);
		}
		return null;
	}

}
