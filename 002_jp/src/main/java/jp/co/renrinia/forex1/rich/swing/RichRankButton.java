/*
 * Builds a header button whose icon pair is picked from the customer rank held by the trade
 * master, read once at construction. The constructor drops the look-and-feel painting and puts the
 * normal icon into slot 0 of the inherited icon. It then sets a fixed action command and a tooltip
 * taken from the "Rich.Rank" menu action. Last, it disables and hides the button when the
 * "System.Demo" property is "true"; the overridden getters expose both icons and that display
 * flag.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

@SuppressWarnings("serial")
public class RichRankButton extends SimpleRichHeaderButton {

	// アイコン
	private ImageIcon nomalIcon;
	private ImageIcon rolloverIcon;

	/** ユーザー表示を行うかどうかここで決めます。 */
	private boolean display = true;

	@SuppressWarnings("deprecation")
	public RichRankButton(F1RichToolKit tk) {
		super();
		setUI(new BasicButtonUI());
		setBorder(null);
		setContentAreaFilled(false);
		setRolloverEnabled(false); // Javaデフォルトのロールオーバー効果をいったん切ります。
		// アイコン画像の取得
		F1TradeMaster.CustomerRank rank = tk.getTradeMaster().getCustomerRank();
		// Each rank A to E maps to its own pair of UIManager keys, and each entry must be an
		// ImageIcon or the cast fails.
		switch (rank) {
			case A:
				nomalIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Diamond");
				rolloverIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Diamond.rollover");
				break;
			case B:
				nomalIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Gold");
				rolloverIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Gold.rollover");
				break;
			case C:
				nomalIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Silver");
				rolloverIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Silver.rollover");
				break;
			case D:
				nomalIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Bronze");
				rolloverIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.Bronze.rollover");
				break;
			case E:
				nomalIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.New");
				rolloverIcon = (ImageIcon)UIManager.getIcon("Rich.Rank.Btn.New.rollover");
				break;
		}

		this.icon.setIcon(0, this.nomalIcon);
		this.setIcon(this.icon);
		// アクションコマンドを設定
		this.setActionCommand("openNativeBrowserbyHeader:WebCom.Browser.CustomerRankePage,true");
		// ショートディスクリプションをツールチップに設定
		String sd = tk.getMenuManager().createAction("Rich.Rank").getValue(Action.SHORT_DESCRIPTION).toString();
		this.setToolTipText(sd);

		// Any value other than the exact string "true", including the default "false", keeps the
		// button shown; "TRUE" also keeps it shown because equals is case-sensitive.
		String demoMode = tk.getPropertyDB().getProperty("System.Demo", "false").toString();
		display = !("true".equals(demoMode));
		if (!display) {
			setEnabled(false);
			setVisible(false);
		}
	}

	@Override
	public ImageIcon getNomalIcon() {
		return nomalIcon;
	}

	@Override
	public ImageIcon getRolloverIcon() {
		return rolloverIcon;
	}

	@Override
	public boolean isDisplay() {
		return display;
	}
}
