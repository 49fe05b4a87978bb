/*
 * Shows the held-position list and an order-entry page side by side in one split pane, and links
 * them: when the order page is in position-link mode, selecting positions filters the order page's
 * pending-order list. Restore data is split into a "position" pack, an "order" pack and a "split"
 * divider ratio, which createFukugenParam writes back under the same keys. Lifecycle calls
 * (frameOpend, start, pause, dispose) are forwarded to both child pages. frameOpend must run
 * before the frame title can show the row count, selection count and lot, P/L, spot and swap
 * totals that PositionPage computes.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/** 起票Panelに連動した保有ポジション照会Panel
 */
public class PositionOrderPage implements FrameContents {
	
	/**
	 * Must be assigned before PositionPage is built, because the PositionPage constructor reads it
	 * through PositionOrderPage.this.toolKit.
	 */
	private final F1RichToolKit toolKit;
	
	private final PositionPage position;
	private final OrderPage order;
	
	private final ZSplitPane split;

	/**
	 * Null until frameOpend runs; until then setPositionTitle leaves the title alone.
	 */
	private WindowHandle handle;
	
	/** 注文起票、保有ポジション照会の二つのPageをsplit pane上に配置
	 */
	protected PositionOrderPage(final F1RichToolKit toolKit, final FukugenParam fp) {
		this.toolKit = toolKit;
		
		// With no restore data each page gets a null pack and starts from its own defaults.
		position = new PositionPage((fp !=null) ? fp.getPack("position") : null);
		order = new OrderPage(toolKit, true, (fp !=null) ? fp.getPack("order") : null);
		
		split = toolKit.getCompoFactory().createZSplitPane(this, "Rich.TradeSplit");
		split.setPane(0, position);
		split.setPane(1, order );
		// The ratio is read back from the value createFukugenParam stored under "split"; without
		// restore data the divider starts in the middle (0.5).
		double d = (fp != null) ? ((Double) fp.get("split", 0.5)).doubleValue() : 0.5;
		split.setDivideRatio(d);
		
		split.setBorder(BorderFactory.createEmptyBorder());
		split.setOpaque(false);

		// Preferred size comes from the property DB, falling back to 600 by 300 when the
		// properties are absent.
		Dimension size = new Dimension(
				((Integer)toolKit.getPropertyDB().getProperty("Position.def.width", 600)).intValue(),
				((Integer)toolKit.getPropertyDB().getProperty("Position.def.height", 300)).intValue()
				);
		split.setPreferredSize(size);
	}
	
	@Override
	public FukugenParam createFukugenParam() {
		// The keys written here must match the ones the constructor reads, or a restored window
		// loses its layout or page state.
		FukugenParam ret = new FukugenParam();
		
		ret.put("split", split.getDivideRatio());
		ret.putPack("position", position.createFukugenParam());
		ret.putPack("order", order.createFukugenParam());
		
		return ret;
	}
	
	@Override
	public JComponent getComponent() { return split; }
	@Override
	public String getTitle() { return "ポジション照会"; }
	@Override
	public ZMenu getHelpMenu(){ return null ; }
	@Override
	public ZMenu getOptionMenu(){ return null ;}
	
	@Override
	public ActionListener getDesignSettingListener() { return null; }
	@Override
	public ActionListener getVolatilityToolListener() { return null; }
	@Override
	public boolean needComponentListener() { return false; }
	@Override
	public void dispose() { 
		order.dispose();
		position.dispose();
	}
	@Override
	public void frameOpend(final WindowHandle h) {
		// The handle is stored before forwarding so that title updates triggered while the pages
		// open can reach the frame.
		handle = h;
		position.frameOpend(h);
		order.frameOpend(h);
	}
	@Override
	public void pause(boolean b) {
		position.pause(b);
		order.pause(b);
	}
	@Override
	public void start() {
		position.start();
		order.start();
	}
	
	/**
	 *  PositionPageのOneClickButtonをリセットする。
	 */
	public void resetOneClickButton() {
		position.resetOneClickButton();
	}
	
	//==================================================================
	//	起票クラス
	//==================================================================
	class OrderPage extends SoloOrderPage{

		OrderPage(final F1RichToolKit toolKit, 	
				final boolean bas_refer,
				final FukugenParam fp)
		{
			super(toolKit,  bas_refer, fp, "PosOrderPage");

			// Starts with a null filter; updateOrderListBySelectedPosition replaces it with the
			// selected positions when link mode is on.
			this.setPositionFilter(null);
		}
	}//\OrderPage
	
	//==================================================================
	//	保有ポジション一覧クラス
	//==================================================================
	class PositionPage extends SoloPositionPage implements BasicKaikeiCenter.AccountListener {

		PositionPage(FukugenParam fp) {
			super(PositionOrderPage.this.toolKit, fp);
			// Registering here makes every account recalculation refresh the title totals.
			kaikeiCenter.addAccountListener(this);
		}

		/**
		 * ポジションテーブル選択変更時の仕掛り注文テーブルのフィルタリング
		 */
		protected void updateOrderListBySelectedPosition() {
			// Outside link mode neither the title nor the order filter changes when the selection
			// moves.
			if (order.isPositionLinkMode()){	//ポジション連動モード？
				final STPositionInfo[] pos_infos = tableSet.getSelectedPositionInfos();

				setPositionTitle(pos_infos);

				order.setPositionFilter(pos_infos);
			}
		}

		@Override
		public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
			try {
				// The refresh runs later on the Swing event thread, where the table selection is
				// read and the frame title is set.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							setPositionTitle(tableSet.getSelectedPositionInfos());
						}
						catch(final Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			catch(final Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// 表示情報
		/**
		 * タイトル表示
		 */
		private void setPositionTitle(STPositionInfo[] spis){
			// Any exception is printed and the title is left as it was. Example: two selected
			// positions with counts 3 and 5 give a lot total of 8.
			try {
				int sentake_cnt = 0;	//選択数
				int lot_cnt  = 0;		//ロット数
				ZTNumber glb_pl  = new ZTNumber();	//評価損益
				ZTNumber spot_pl  = new ZTNumber();	//スポット損益
				ZTNumber glb_swap = new ZTNumber();	//スワップ損益

				int all_cnt = tableSet.getRowCount();
				if (spis != null){
					sentake_cnt = spis.length;

					for (STPositionInfo si : spis) {
						// Null entries are skipped but still counted, because the selection count
						// is taken from the array length.
						if (si == null) {
							continue;
						}

						lot_cnt += si.getCount();
						glb_swap.add(si.getUnRealizedSwapPoint());

						STPositionProfit pos = kaikeiCenter.getResult().getPositionProfit(si.getKey());
						// Swap is added for every non-null position, but P/L and spot are added
						// only when the account result has both values for that key.
						if (pos != null && pos.getProfit() != null && pos.getPositionProfit() != null) {
							glb_pl.add(pos.getProfit());
							spot_pl.add(pos.getPositionProfit());
						}
					}
				}

				String info = "";
				// With nothing selected, the title shows only the row and selection counts.
				if (sentake_cnt > 0) {
					info = " 残Lot数："+ String.format("%,d", lot_cnt)+
							" 評価損益："+ glb_pl.format(0) +
							" SPOT："+ spot_pl.format(0) +
							" SWAP："+ glb_swap.format(0);
				}
				
				// The cast assumes the handle passed to frameOpend is an MDITab.MDIFrame.
				if (handle != null) {
					((MDITab.MDIFrame)handle).setTitle(
						"ポジション照会 件数：" + String.format("%,d",all_cnt) +
						" 選択件数：" + String.format("%,d",sentake_cnt) + info);
				}
			}
			catch(final Exception e) {
				e.printStackTrace();
			}
		}
	}//\PositionPage
}
