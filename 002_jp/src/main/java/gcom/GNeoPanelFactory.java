/*
 * Rate-panel factory that replaces the "rich.rate.panel" page with one whose stream boxes are
 * GNeoStreamBox instances styled from a GNeoStreamBoxProperty. createStreamBoxProperty builds that
 * property from proDB and the toolkit; the inner page reads its colours for the scroll bars and
 * empty area and hands it to each box. createContents refreshes the swap map before building the
 * page, so each box created by the multi-panel component can take its swap values and default lot
 * from it. getMinimumStreamBoxSize sizes the cells from the page's visibility flags.
 */
package gcom;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.F1RichRateFactory;
import jp.co.renrinia.forex1.rate.RateMultiPanelScreenComponent;
import jp.co.renrinia.forex1.rate.StreamBox;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;

public class GNeoPanelFactory extends F1RichRateFactory {

	private GNeoStreamBoxProperty gComStreamPro;

	/**
	 * @param toolKit toolKit
	 */
	public GNeoPanelFactory(F1RichToolKit toolKit) {
		super(toolKit);
	}

	@Override
	protected void createStreamBoxProperty() {
		// gComStreamPro is assigned only here, so the page and its boxes read whatever this build
		// produced.
		gComStreamPro = new GNeoStreamBoxProperty();
		gComStreamPro.build(proDB, toolKit);
	}

	@Override
	public FrameContents createContents(String pageID, FukugenParam param) {
		// pageID must be non-null; any other ID falls through to the base factory.
		if (pageID.equals("rich.rate.panel")) {
			// The swap map is refreshed first so that boxes created for the new page read current
			// swap values.
			updateSwapMap();
			return new GNeoPanelPage(this.toolKit, param);
		} else {
			return super.createContents(pageID, param);
		}
	}

	class GNeoPanelPage extends F1RichRateFactory.RatePanelPage {

		/**
		 * @see F1RichRateFactory.RatePanelPage
		 * @param toolKit toolKit
		 * @param param param
		 */
		public GNeoPanelPage(F1RichToolKit toolKit, FukugenParam param) {
			super(toolKit, param);
		}

		/**
		 * @see F1RichRateFactory.RatePanelPage#init
		 * @return RateMultiPanelScreenComponent
		 */
		@Override
		protected RateMultiPanelScreenComponent init() {
			final RateMultiPanelScreenComponent component = new RateMultiPanelScreenComponent(toolKit, 6) {
				@Override
				protected StreamBox createStreamBox(STCurPair currencyPair) {
					// Routes box creation to the page's own method so each box gets the page's
					// visibility flags, swap and lot settings.
					return GNeoPanelPage.this.createStreamBox(currencyPair, this);
				}
			};
			component.setMinimumStreamBoxSize(getMinimumStreamBoxSize());
			JPanel cornerPanel = new JPanel();
			cornerPanel.setOpaque(true);
			cornerPanel.setBackground(factory.getColor("outerBGColor"));
			component.setCorner(JScrollPane.LOWER_RIGHT_CORNER, cornerPanel);

			// Both scroll bars share the Stream.Empty.Border colour with the component's empty
			// area set below.
			component.getVerticalScrollBar().setBackground(gComStreamPro.getColor("Stream.Empty.Border"));
			component.getHorizontalScrollBar().setBackground(gComStreamPro.getColor("Stream.Empty.Border"));

			component.getVerticalScrollBar().setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(0, 5, 0, 0),
					new MatteBorder (1, 1, 1, 1, factory.getColor("borderColor"))));
			component.getHorizontalScrollBar().setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(5, 0, 0, 0),
					new MatteBorder (1, 1, 1, 1, factory.getColor("borderColor"))));
			component.setBorder(BorderFactory.createEmptyBorder());
			component.setEmptyColor(gComStreamPro.getColor("Stream.Empty.Border"));
			component.addStreamEventListener(this); 
			
			// プライスパネルの初期表示幅
			component.setPreferredSize(new Dimension(550, 400));

			return component;
		}

		private StreamBox createStreamBox(STCurPair currencyPair, RateMultiPanelScreenComponent scComponent) { 
			final GNeoStreamBox box = new GNeoStreamBox(toolKit, currencyPair,
					gComStreamPro, this.rateAnime, this.rateMode, scComponent);

			box.setIsHighLowVisible(isHighLowVisible);
			box.setIsLotInputVisible(isLotInputVisible);
			box.setIsMarginSwapVisible(isMarginSwapVisible);
			
			// Each swap entry is a two-string array; a pair with no entry keeps the box's own
			// swap.
			String[] swap = (String[]) swapMap.get(currencyPair.getCommodityCode());
			if (swap != null) {
				box.setSwap(swap[0], swap[1]);
			}

			// A null default lot leaves the box's volume field as the box set it.
			if (getDefaultLotValue(currencyPair) != null) {
				box.E_VOLUME.setValue(getDefaultLotValue(currencyPair));
			}

			return box;
		}

		/**
		 * 画面サイズを決めるための重要なオーバライド
		 */
		@Override
		protected Dimension getMinimumStreamBoxSize() {
			// Height grows with each visible section while width depends only on the margin/swap
			// flag; e.g. all three flags give 233 by 62+16+20+20 = 118, and high/low alone gives
			// 153 by 78.
			int minHeight = 62;
			int minWidth = 153;

			if (isHighLowVisible) {
				minWidth = 153;
				minHeight += 16;
			}
			if (isLotInputVisible) {
				minWidth = 153;
				minHeight += 20;
			}
			if (isMarginSwapVisible) {
				minWidth = 233;
				minHeight += 20;
			}

			return new Dimension(minWidth, minHeight);
		}

	}

}
