/*
 * Creates MDI frame contents for one path. "rich.pairaccount" yields a WarrantyPairAccountPage
 * built from the toolkit and the restore parameter, and any other path gives null. initialize and
 * dispose do nothing.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.account.WarrantyPairAccountPage;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;

/**
 * {@link WarrantyPairAccountPage} を生成するクラス。
 */
public class SpeedOrderTwoPageFactory implements FrameContentsCreator {

	private final F1RichToolKit toolKit;

	private SpeedOrderTwoPartsFactory sopf = null;

	public SpeedOrderTwoPageFactory(F1RichToolKit toolKit) {
		this.toolKit = toolKit;
	}

	/**
	 * {@inheritDoc}
	 */
	public FrameContents createContents(String path, FukugenParam param) {
		// The path must not be null, since equals is called on it.
		if (path.equals("rich.pairaccount")) {
			return new WarrantyPairAccountPage(toolKit,param);

		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize(MDIDesktopManager manager) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
	}
}
// vim: tabstop=4
