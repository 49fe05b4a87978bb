/*
 * Creates and tracks chart windows for an MDI desktop. createContents builds a ChartPage for the
 * "rich.chart" key and records it in pageSet. The listener registered in setTrendlineManger pushes
 * every trend-line tool-box change to each page in that set. Each ChartPage reads a FukugenParam
 * in its constructor, applies a template or saved chart info in start(), and writes its state back
 * in createFukugenParam. Its option menu's display toggles are handled in actionPerformed, which
 * updates the chart's ChartPropertyManager and keeps the menu check marks in step. Every page
 * shares the one ChartSettingProperty built when the factory is constructed.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.template.ChartTemplateDialog;
import jp.co.renrinia.forex1.chart.template.SaveTemplateDialog;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

/**
 * The inner ChartPage reads toolKit, chartSettingProp, cf, trendlineManager and pageSet directly.
 * A trendlineManager set after a page exists gives that page no initial sync, only the later
 * broadcasts.
 */
public class BasicChartPageFactory implements FrameContentsCreator {
	// toolkit
	F1RichToolKit toolKit;
	
	// window factory
	protected TrendLineWindowFactory trendlineManager;

	// page set
	protected final HashSet<ChartPage> pageSet = new HashSet<ChartPage>();

	// setting object
	protected ChartSettingProperty chartSettingProp;
	
	/**
	 * Component factory taken once from the toolkit and used by every page's menu builders.
	 */
	private BasicCompoFactory cf;
	
	public BasicChartPageFactory(F1RichToolKit toolKit) {
		
		this.toolKit = toolKit;
		this.cf = toolKit.getCompoFactory();
		
		// Built once and passed to the superclass of every ChartPage, so a font size set through
		// resetFontSize reaches the one object all pages hold.
		this.chartSettingProp = new ChartSettingProperty();
		// build runs here, before any page can be created, so each page receives a setting object
		// that is already filled from the property database.
		this.chartSettingProp.build(toolKit.getPropertyDB());
		
	}
	
	public void setTrendlineManger(TrendLineWindowFactory manager) {
		
		// The manager is used without a null check, so passing null fails with a
		// NullPointerException on the next line.
		trendlineManager = manager;
		// Each callback loops over pageSet, so only pages created through createContents and not
		// yet disposed receive the change. With an empty set the callbacks do nothing.
		trendlineManager.addTrendLineWindowListener(new TrendLineWindowFactory.TrendLineWindowListener() {

			@Override
			public void trendLineToolBoxOpend() {
				
				for (ChartPage page : pageSet) {
					
					page.setTrendlineButton(true);
					
				}
				
			}

			@Override
			public void trendLineToolBoxClosed() {
				
				for (ChartPage page : pageSet) {
					
					page.setTrendlineButton(false);
					
				}
				
			}

			@Override
			public void drawColorChanged(Color color) {
				
				for (ChartPage page : pageSet) {
					
					page.setTrendLineColor(color);
					
				}
				
			}

			@Override
			public void lineTypeChanged(F1ChartConst.TrendLineType type) {
				
				for (ChartPage page : pageSet) {
					
					page.setTrendLineType(type);
					
				}
				
			}

			@Override
			public void magnetModeChanged(Boolean magnetMode) {
				
				for (ChartPage page : pageSet) {

					page.setMagnetMode(magnetMode);
					
				}
				
			}

			@Override
			public void trendLineThickNessChanged(String trendLineThickNess) {
				
				for (ChartPage page : pageSet) {

					page.setTrendLineThickNess(trendLineThickNess);
					
				}
				
			}

			@Override
			public void trendLineIntervalChanged(String trendLineInterval) {
				
				for (ChartPage page : pageSet) {

					page.setTrendLineInterval(trendLineInterval);
					
				}
				
			}

			// Unlike trendLineToolBoxClosed, this only resets the trend line each page is editing
			// and leaves the trend-line button state alone.
			@Override
			public void TrendLineWindowClose() {
				
				for (ChartPage page : pageSet) {

					page.reSetEditingTrendLine();
					
				}
				
			}
			
		});
		
	}

	@Override
	public FrameContents createContents(String key, FukugenParam param) {
		
		// Only the exact key "rich.chart" makes a page; any other key returns null. A null key
		// throws, because equals is called on key.
		if (key.equals("rich.chart")) {
			
			ChartPage ret = new ChartPage(param);
			// Registered before returning, so the new page receives trend-line broadcasts from
			// then on.
			pageSet.add(ret);
			return ret;
			
		} else {
			
			return null;
			
		}
		
	}

	/**
	 * Nothing is set up or torn down at factory level; each page removes itself from pageSet in
	 * its own dispose.
	 */
	@Override
	public void initialize(MDIDesktopManager manager) {}

	@Override
	public void dispose() {}
	
	// 文字サイズの設定を行う.
	public void resetFontSize(int fontSize){
		// 変更後と変更前の文字サイズが異なった場合
		if(fontSize != getChartFontSize()){
			// 文字サイズの設定を行う
			this.chartSettingProp.setFontSize(fontSize);
		}
	}

	// 文字サイズの設定値を返す.
	public int getChartFontSize() {
		// This reads the same key that resetFontSize compares against. A call with 12 when
		// Chart.FontSize is already 12 leaves the setting untouched.
		return this.chartSettingProp.getInteger("Chart.FontSize");
	}

	/**
	 * A chart frame content that also acts as the action listener for its own menu items. The
	 * desktop calls frameOpend to store the window handle, start to apply settings, pause to clear
	 * trend-line editing, createFukugenParam to save state, and dispose to unregister.
	 */
	public class ChartPage extends RichChartPane implements FrameContents {

		/**
		 * Filled from the "info" entry. It stays null when there was no param or no such entry,
		 * and start only uses it when applyTemplate is null.
		 */
		private ChartInfo saveInfo = null;
		/**
		 * Saved technical-indicator data from "techconf". start parses it only on the path without
		 * a template.
		 */
		private String techParam = null;
		/**
		 * Template passed as "initialTemplate". start replaces it with the default template only
		 * when both this and saveInfo are null.
		 */
		private TemplateData applyTemplate = null;
		/**
		 * Set by frameOpend. Until then updateChart builds no title and getTitle returns "".
		 */
		WindowHandle windowHandle = null;
		String title = "";
		/**
		 * Currency pair name from the param. start looks it up only on the template path.
		 */
		private String specialParameter;

		private final ZMenu optionMenu;
		private final ZMenu helpMenu;
		private JMenu extensionMenu;
		/**
		 * These items are created in createExtenstionMenu and its submenu builders. The setters
		 * below check each one for null before use.
		 */
		private JCheckBoxMenuItem commentItem;
		private JCheckBoxMenuItem alertItem;
		private JCheckBoxMenuItem positionItem;
		private JCheckBoxMenuItem newOrderItem;
		private JCheckBoxMenuItem closeOrderItem;
		private JCheckBoxMenuItem nowRateLineItem;
		private JCheckBoxMenuItem fourValueBoxItem;
		/**
		 * The four now-rate radio items share one ButtonGroup. bidaskUnShowItem is the choice that
		 * hides the current rate.
		 */
		private JRadioButtonMenuItem bidaskShowItem;
		private JRadioButtonMenuItem bidShowItem;
		private JRadioButtonMenuItem askShowItem;
		private JRadioButtonMenuItem bidaskUnShowItem;
		/**
		 * changePointItem is the "Chart.ChangePoint.Hide" choice. It shares one ButtonGroup with
		 * the center and right items.
		 */
		private JRadioButtonMenuItem changePointItem;
		private JRadioButtonMenuItem changePointCenterItem;
		private JRadioButtonMenuItem changePointRightItem;

		public ChartPage(FukugenParam param) {
			super(BasicChartPageFactory.this.toolKit, BasicChartPageFactory.this.chartSettingProp);

			// The option menu is created first because the extension submenu is inserted into its
			// JMenu.
			optionMenu = toolKit.getMenuManager().createZMenu("BasicChartOptionMenu", this);
			JMenu jm = optionMenu.getJMenu();

			extensionMenu = createExtenstionMenu();
			// Inserting at position 5 needs the option menu to already hold at least five entries;
			// otherwise Container.add rejects the index with an IllegalArgumentException.
			jm.add(extensionMenu, 5);

			helpMenu = toolKit.getMenuManager().createZMenu("BasicChartHelpMenu", this);

			// Preferred size comes from "Chart.def.width" and "Chart.def.height", with defaults
			// 600 and 300, and both are cast to Integer.
			this.setPreferredSize(new Dimension(
					(Integer)toolKit.getPropertyDB().getProperty("Chart.def.width", 600),
					(Integer)toolKit.getPropertyDB().getProperty("Chart.def.height", 300)));

			// With a null param every restore field stays null, so start falls back to the default
			// template.
			if (param != null) {

				String[] info = (String[])param.get("info");
				if (info != null) {

					saveInfo = ChartInfo.createFromArrays(info, toolKit.getCurrencyMaster());

				}

				techParam = (String)param.get("techconf");
				applyTemplate = (TemplateData)param.get("initialTemplate");

				this.specialParameter = (String)param.get("specialParameter");
				// The packs are set from the param now, but they are built later on the event
				// queue below.
				this.chartPanel.orderFormList.setPacks(param);

			}

			// Copies the tool box's current state. A page opened while the tool box is showing
			// therefore starts with its trend-line button selected and the same color, type,
			// magnet, thickness and interval.
			if (trendlineManager != null) {
				setTrendlineButton(trendlineManager.trendline.isShowing());
				setTrendLineColor(trendlineManager.trendline.getSelectedColor());
				setTrendLineType(trendlineManager.trendline.getSelectedType());
				setMagnetMode(trendlineManager.trendline.getMagnetMode());
				setTrendLineThickNess(trendlineManager.trendline.getTrendLineThickNess());
				setTrendLineInterval(trendlineManager.trendline.getTrendLineInterval());
			}

			// buildPacks is queued on the event dispatch thread. It runs after this constructor
			// and the event being processed have finished.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					chartPanel.orderFormList.buildPacks(toolKit.getMainWindowComponent());
				}
			});

		}

		/**
		 * Keeps three views in step: the chart panel's crossline item, the option menu's
		 * "OptionMenu.Crossline" item when the menu has one, and the superclass state.
		 */
		@Override
		protected void setCrossLineButton(boolean isSelected) {

			((RichFXChartPanel) chartPanel).getCrosslineItem().setSelected(
					isSelected);

			AbstractButton ab = this.optionMenu.getItem("OptionMenu.Crossline");
			if( ab != null ) {
				ab.setSelected(isSelected);
			}

			super.setCrossLineButton(isSelected);

		}

		@Override
		protected void setCommentButton(boolean isSelected) {
			if (this.commentItem != null) {
				this.commentItem.setSelected(isSelected);
			}
		}
		@Override
		protected void setAlertButton(boolean isSelected) {
			if (this.alertItem != null) {
				this.alertItem.setSelected(isSelected);
			}
		}
		@Override
		protected void setPositionButton(boolean isSelected) {
			if (this.positionItem != null) {
				this.positionItem.setSelected(isSelected);
			}
		}
		@Override
		protected void setNewOrderButton(boolean isSelected) {
			if (this.newOrderItem != null) {
				this.newOrderItem.setSelected(isSelected);
			}
		}
		@Override
		protected void setCloseOrderButton(boolean isSelected) {
			if (this.closeOrderItem != null) {
				this.closeOrderItem.setSelected(isSelected);
			}
		}
		@Override
		protected void setNowRateLineButton(boolean isSelected) {
			if (this.nowRateLineItem != null) {
				this.nowRateLineItem.setSelected(isSelected);
			}
		}
		/**
		 * Only a shown setting is applied here; the hidden state is set by setIsNowRateShow.
		 * Selecting one item deselects the others through the ButtonGroup, and a value outside
		 * these three cases changes nothing.
		 */
		@Override
		protected void setNowRateShow(ChartPropertiesValue.NowRateShowSetting setting) {
			if (this.bidaskShowItem != null && this.bidShowItem != null && this.askShowItem != null) {
				switch (setting) {
				case BidAsk:
					this.bidaskShowItem.setSelected(true);
					break;
				case Bid:
					this.bidShowItem.setSelected(true);
					break;
				case Ask:
					this.askShowItem.setSelected(true);
					break;
				}
			}
		}
		@Override
		protected void setChangePointShow(ChartPropertiesValue.ChangePointSetting setting, boolean isShow) {
			// All three are cleared first, then one is chosen. With isShow false the Hide item
			// wins whatever the setting, so (CENTER, false) selects Hide. With isShow true and a
			// null setting, Right is the default.
			if (this.changePointCenterItem != null && this.changePointRightItem != null && this.changePointItem != null) {
				this.changePointItem.setSelected(false);
				this.changePointCenterItem.setSelected(false);
				this.changePointRightItem.setSelected(false);
				if (!isShow) {
					changePointItem.setSelected(true);
				} else {
					if (setting == null) {
						this.changePointRightItem.setSelected(true);
					} else {
						switch (setting) {
						case CENTER:
							this.changePointCenterItem.setSelected(true);
							break;
						case RIGHT:
							this.changePointRightItem.setSelected(true);
							break;
						}
					}
				}
			}
		}
		@Override
		protected void setIsNowRateShow(boolean isShow) {
			// A grouped radio item cannot be cleared by setSelected(false); it is only deselected
			// when another item in its group is selected. This is why actionPerformed calls
			// setNowRateShow before this method.
			if (this.bidaskUnShowItem != null) {
				this.bidaskUnShowItem.setSelected(!isShow);
			}
		}
		@Override
		protected void setFourValueBoxButton(boolean isSelected) {
			if (this.fourValueBoxItem != null) {
				this.fourValueBoxItem.setSelected(isSelected);
			}
			super.setFourValueBoxButton(isSelected);
		}
		/**
		 * Public because the factory's trend-line listener calls it on every page in pageSet.
		 */
		@Override
		public void setTrendlineButton(boolean isSelected) {

			((RichFXChartPanel) chartPanel).getTrendlineItem().setSelected(
					isSelected);

			AbstractButton ab = this.optionMenu
					.getItem("OptionMenu.Trendline");
			if( ab != null ) {
				ab.setSelected(isSelected);
			}

			super.setTrendlineButton(isSelected);

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The superclass handles the command first. The blocks below are separate if
			// statements, and not all of them return, so one command can pass through several
			// blocks. For example, "Chart.Setting.Comment" updates the manager and its check mark,
			// then also matches the "Chart.Setting" prefix block and repaints.
			super.actionPerformed(e);

			String command = e.getActionCommand();
			ChartPropertyManager mng = this.chartPanel
					.getChartPropertyManager();

			if (command.equals("Chart.Crossline")) {

				AbstractButton ab = (AbstractButton) e
						.getSource();
				// The early return happens only when the source is a button; otherwise the command
				// falls through to the checks below, none of which match it.
				if (e.getSource() instanceof AbstractButton) {
					setCrossLineButton(ab.isSelected());

					return;
				}

			}

			// 四本値の表示設定
			if (command.equals("Chart.Setting.FourValueBox") ||
					command.equals("Chart.FourValueBox")) {
				// The new state is the source's selection after the click, so unchecking an item
				// passes false both to the manager and to the menu item.
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setFourValueBoxDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setFourValueBoxButton(ab.isSelected());
				}
			}

			// コメント表示設定
			if (command.equals("Chart.Setting.Comment")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setCommentDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setCommentButton(ab.isSelected());
				}
			}
			// アラート表示設定
			if (command.equals("Chart.Setting.Alert")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setAlertDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setAlertButton(ab.isSelected());
				}
			}
			// ポジション表示設定
			if (command.equals("Chart.Setting.Position")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setPositionDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setPositionButton(ab.isSelected());
				}
			}
			// 新規オーダー表示設定
			if (command.equals("Chart.Setting.NewPosition")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setNewOrderDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setNewOrderButton(ab.isSelected());
				}
			}
			// 決済オーダー表示設定
			if (command.equals("Chart.Setting.ClosePosition")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setCloseOrderDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setCloseOrderButton(ab.isSelected());
				}
			}
			// 現在値ライン表示設定
			if (command.equals("Chart.Setting.NowRateLine")) {
				AbstractButton ab = (AbstractButton)e.getSource();
				mng.setNowRateLineDisplay(ab.isSelected());
				if (e.getSource() instanceof AbstractButton) {
					setNowRateLineButton(ab.isSelected());
				}
			}
			// 現在値表示設定
			if (command.startsWith("Chart.NowRate")) {
				// Each explicit choice sets the show type and turns showing on. NonBIDASK only
				// turns showing off and leaves the stored type as it was.
				if (command.equals("Chart.NowRate.BIDASK")) {
					mng.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.BidAsk);
					mng.setIsNowRateShow(true);
					setNowRateShow(ChartPropertiesValue.NowRateShowSetting.BidAsk);
					setIsNowRateShow(true);
				} else if (command.equals("Chart.NowRate.BID")) {
					mng.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Bid);
					mng.setIsNowRateShow(true);
					setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Bid);
					setIsNowRateShow(true);
				} else if (command.equals("Chart.NowRate.ASK")) {
					mng.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Ask);
					mng.setIsNowRateShow(true);
					setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Ask);
					setIsNowRateShow(true);
				} else if (command.equals("Chart.NowRate.NonBIDASK")) {
					mng.setIsNowRateShow(false);
					setIsNowRateShow(false);
				}
			}
			// 値変化分表示設定
			if (command.startsWith("Chart.ChangePoint")) {
				// Hide keeps the stored type and passes it through; setChangePointShow ignores it
				// because isShow is false.
				if (command.equals("Chart.ChangePoint.Hide")) {
					mng.setChangePointDisplay(false);
					setChangePointShow(mng.getValues().getChangePointType(), false);
				} else if (command.equals("Chart.ChangePoint.Center")) {
					mng.setChangePointDisplay(true);
					mng.setChangePointType(ChartPropertiesValue.ChangePointSetting.CENTER);
					setChangePointShow(ChartPropertiesValue.ChangePointSetting.CENTER, true);
				} else if (command.equals("Chart.ChangePoint.Right")) {
					mng.setChangePointDisplay(true);
					mng.setChangePointType(ChartPropertiesValue.ChangePointSetting.RIGHT);
					setChangePointShow(ChartPropertiesValue.ChangePointSetting.RIGHT, true);
				}
				// Runs for any command with the "Chart.ChangePoint" prefix. These commands do not
				// match the repaint block below and fall through to the remaining checks.
				this.chartPanel.zigzagUpdate();
			}
			// 設定の変更
			if (command.startsWith("Chart.Setting") || command.equals("Chart.FourValueBox") ||
					command.startsWith("Chart.NowRate")) {

				repaintSetting();

				return;

			}

			if (command.equals("Chart.Trendline")) {

				AbstractButton ab = (AbstractButton) e
						.getSource();

				// Keeps the toolbar button in step with whichever control fired the command.
				trendlineBtn.setSelected(ab.isSelected());

				if (ab.isSelected()) {

					// Passes this page and its button to the tool box. The set call below then
					// loads this page's current color and line type into it.
					trendlineManager.openTrendlineToolBox(this, trendlineBtn);

					// 選択色の同期を行う
					trendlineManager.set(
							this.chartPanel.getTrendLineDrawColor(),
							this.chartPanel.getTrendLineType());

				} else {

					trendlineManager.closeTrendlineToolBox();

				}

				return;

			}

			// The button is toggled here rather than read from the event source. Turning zoom on
			// closes the trend-line tool box and clears its button, so the two modes are never
			// active together.
			if (command.equals("Chart.ZoomIn")) {

				(zoomInBtn).setSelected(!(zoomInBtn).isSelected());

				this.chartPanel.setZoomInMode((zoomInBtn).isSelected());

				if( (zoomInBtn).isSelected() ) {
					trendlineManager.closeTrendlineToolBox();
					this.setTrendlineButton(false);
				}
				repaintSetting();

			}

			if (command.equals("Chart.ZoomOut")) {

				// Clears all zoom, but only on the first chart component's trend-line viewport.
				this.chartPanel.getChartComponent()[0].getTrendLineViewport()
						.clearZoom("ALL");

				this.setZoomOutButton(false);
				this.chartPanel.repaint();
				this.chartPanel.revalidate();

			}

			if (command.equals("Chart.SetTemplate")) {

				ChartTemplateDialog ctd = new ChartTemplateDialog(
						toolKit, "テンプレートを適用", "適用する", "キャンセル");

				ctd.showDialog(SwingUtilities.getWindowAncestor(this));

				if (ctd.isOK()) {

					// Parameters are reset before the chosen template's chart info and technical
					// configs are applied.
					chartPanel.getChartPropertyManager().resetParam();

					// テンプレートを適用する
					String id = ctd.getSelectTemplateID();
					TemplateData td = toolKit.getChartSettingManager()
							.searchTemplateWithID(id);
					set(td.getChartInfo());

					chartPanel.storeTechnicalEditorInfo(td.getTechConfigs());

				}

				return;

			}

			if (command.equals("Chart.SaveTemplate")) {

				SaveTemplateDialog std = new SaveTemplateDialog(toolKit);

				std.showDialog(SwingUtilities.getWindowAncestor(this));

				if (std.isOK()) {

					// 現在の設定をテンプレートに保存する
					ChartInfo info = this.toChartInfo(null);

					info.setOrderIconXPoint(null);
					info.setPositionIconXPoint(null);
					info.setShowAbovePips(info.abovePips);
					info.setShowBellowPips(info.bellowPips);
					info.setShowMax(info.priceAxisUpper);
					info.setShowMin(info.priceAxisLower);
					info.setChartPercentage(100.0);
					info.setRateBarPercentage(0.0);

					// getOverwriteID and getSaveName from the dialog decide the ID and name the
					// template is saved under.
					toolKit.getChartSettingManager().userTemplate
							.addUserTemplate(std.getOverwriteID(),
									std.getSaveName(), info, chartPanel);

				}

				return;

			}

		}

		@Override
		public void dispose() {

			// Removing the page from pageSet stops further trend-line broadcasts to it.
			// toChartInfo and chartPanel are read before super.dispose is called.
			this.chartPanel.orderFormList.dispose();
			pageSet.remove(this);

			toolKit.getChartSettingManager().setAsLastTemplate(
					this.toChartInfo(null), chartPanel);

			super.dispose();

		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void start() {

			// Decision order: a given template wins; otherwise saved info with techParam is used;
			// with neither, the default template is used. If the default template is also null,
			// the else branch runs with saveInfo and techParam both null.
			if (applyTemplate == null && saveInfo == null) {
				applyTemplate = toolKit.getChartSettingManager()
						.getDefaultTemplate();
			}

			if (applyTemplate != null) {

				set(applyTemplate.getChartInfo());

				chartPanel.storeTechnicalEditorInfo(applyTemplate
						.getTechConfigs());

				// An unknown pair name gives a null pair and leaves the selector unchanged. The
				// parameter has no effect on the saved-info path.
				if (this.specialParameter != null) {
					STCurPair cp = toolKit.getCurrencyMaster()
							.getCurrencyPair(this.specialParameter);
					if (cp != null) {
						cpSelector.setValue(cp);
					}
				}

			} else {

				set(saveInfo);

				TechnicalConfig.Top[] tops = toolKit.getChartSettingManager()
						.parseSaveConfig(techParam);
				chartPanel.storeTechnicalEditorInfo(tops);

			}

			// Technical settings and font size are reset on every path.
			resetTechnical();
			resetFontSize();

		}

		@Override
		public void pause(boolean pause) {
			// Trend-line editing is cleared on the first component's viewport, when it has one,
			// for both pause(true) and pause(false).
			if (this.chartPanel.getChartComponent()[0].getTrendLineViewport() != null) {
				this.chartPanel.getChartComponent()[0].getTrendLineViewport().resetEditingTrendLine();
				this.chartPanel.getChartComponent()[0].getTrendLineViewport().offClickChartFlg();
			}
			super.pause(pause);
		}
		@Override
		public FukugenParam createFukugenParam() {

			FukugenParam param = new FukugenParam();
			// Writes the same "info" and "techconf" keys the constructor reads. "initialTemplate"
			// and "specialParameter" are not written, so a page restored from this param takes the
			// saved-info path in start.
			param.put("info", toChartInfo(null).toStringArray_fp());

			// tops is a copy from the settings manager. The panel's load and store calls run on it
			// before it is serialized under "techconf".
			TechnicalConfig.Top[] tops = toolKit.getChartSettingManager()
					.cloneTechnicalConfig();
			this.chartPanel.loadTechnicalEditorInfo(tops);
			this.chartPanel.storeTechnicalEditorInfo(tops);

			param.put("techconf", TechnicalConfig
					.createTechnicalConfigSaveData(tops));

			this.chartPanel.orderFormList.createPacks(param);

			return param;

		}

		/**
		 * 最初にフレームが開かれた時に呼ばれます
		 */
		@Override
		public void frameOpend(WindowHandle windowHandle_) {

			this.windowHandle = windowHandle_;

		}

		@Override
		protected void updateChart(STCurPair pair, ZCAshiType ashiType,
				F1ChartConst.ChartType chartType) {
			super.updateChart(pair, ashiType, chartType);

			if (windowHandle != null) {
				// Null parts are left out. A null pair and null chart type with a given ashiType
				// give "チャート : " followed by the ashi value and a trailing space.
				StringBuffer sb = new StringBuffer("チャート");
				sb.append(" : ");
				if (pair != null) {
					sb.append(pair.getName()).append(" ");
				}
				if (ashiType != null) {
					sb.append(F1ChartConst.AshiValue.valueOf(ashiType)).append(" ");
				}
				if (chartType != null) {
					sb.append(chartType.toString());
				}
				this.title = sb.toString();
				windowHandle.setTitle(title);
			}

		}

		@Override
		public String getTitle() {
			return this.title;
		}

		@Override
		public ZMenu getOptionMenu() {
			return optionMenu;
		}

		@Override
		public ZMenu getHelpMenu() {
			return helpMenu;
		}

		/**
		 * This page supplies no design-setting or volatility-tool listener.
		 */
		@Override
		public ActionListener getDesignSettingListener() {
			return null;
		}

		@Override
		public ActionListener getVolatilityToolListener() {
			return null;
		}

		@Override
		public boolean needComponentListener() {
			return true;
		}

		private JMenu createExtenstionMenu() {

			// Each toggle is a RelayAction that the menu manager creates from a command key and
			// that has this page as listener. Selections therefore reach actionPerformed under the
			// "Chart.Setting" commands, and the items are kept in fields so the setters can update
			// their check marks.
			JMenu menu = cf.createJMenu();
			menu.setForeground(cf.getColor("labelFG"));
			menu.setText("各種表示ON/OFF設定");
			menu.setToolTipText("各種表示のON/OFF設定を行います");
			// On an OS whose name starts with "mac", the menu font is derived at 13 points;
			// elsewhere the factory's font is kept.
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				menu.setFont(menu.getFont().deriveFont(13.0f));
			}

			// アクションの作成
			ZMenuManager manager = toolKit.getMenuManager();
			RelayAction comment = manager.createAction("Chart.Setting.Comment");
			RelayAction alert = manager.createAction("Chart.Setting.Alert");
			RelayAction position = manager.createAction("Chart.Setting.Position");
			RelayAction newOrder = manager.createAction("Chart.Setting.NewPosition");
			RelayAction closeOrder = manager.createAction("Chart.Setting.ClosePosition");
			RelayAction nowRate = manager.createAction("Chart.Setting.NowRateLine");
            RelayAction fourValue = manager.createAction("Chart.Setting.FourValueBox");

			// リスナーの追加
			comment.addActionListener(this);
			alert.addActionListener(this);
			position.addActionListener(this);
			newOrder.addActionListener(this);
			closeOrder.addActionListener(this);
			nowRate.addActionListener(this);
			fourValue.addActionListener(this);
			// チェックボックスメニューアイテムの作成
			commentItem = cf.createJCheckBoxMenuItem();
			alertItem = cf.createJCheckBoxMenuItem();
			positionItem = cf.createJCheckBoxMenuItem();
			newOrderItem = cf.createJCheckBoxMenuItem();
			closeOrderItem = cf.createJCheckBoxMenuItem();
			nowRateLineItem = cf.createJCheckBoxMenuItem();
			fourValueBoxItem = cf.createJCheckBoxMenuItem();
			// アクションと紐づけ
			commentItem.setAction(comment);
			alertItem.setAction(alert);
			positionItem.setAction(position);
			newOrderItem.setAction(newOrder);
			closeOrderItem.setAction(closeOrder);
			nowRateLineItem.setAction(nowRate);
			fourValueBoxItem.setAction(fourValue);
			// チェックボックスメニューアイテムの追加
			menu.add(commentItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(alertItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(positionItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(newOrderItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(closeOrderItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(createExtensionMenuChangePoint());
			menu.add(Box.createVerticalStrut(1));
			menu.add(nowRateLineItem);
			menu.add(Box.createVerticalStrut(1));
			menu.add(createExtenstionMenuBidAsk());
			menu.add(Box.createVerticalStrut(1));
			menu.add(fourValueBoxItem);

			return menu;

		}

		private JMenu createExtenstionMenuBidAsk() {

			JMenu bidaskMenu = cf.createJMenu();
			bidaskMenu.setForeground(cf.getColor("labelFG"));
			// アクションの取得
			ZMenuManager manager = toolKit.getMenuManager();
			// The submenu's own action comes from "Chart.Menu.NowRate". This page adds no listener
			// to it, only to the four choices below.
			bidaskMenu.setAction(manager.createAction("Chart.Menu.NowRate"));
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				bidaskMenu.setFont(bidaskMenu.getFont().deriveFont(13.0f));
			}
			// アクションの作成
			RelayAction bidask = manager.createAction("Chart.NowRate.BIDASK");
			RelayAction bid = manager.createAction("Chart.NowRate.BID");
			RelayAction ask = manager.createAction("Chart.NowRate.ASK");
			RelayAction nonBidask = manager.createAction("Chart.NowRate.NonBIDASK");
			// リスナーの追加
			bidask.addActionListener(this);
			bid.addActionListener(this);
			ask.addActionListener(this);
			nonBidask.addActionListener(this);
			// ラジオボタンメニューアイテムの作成
			bidaskShowItem = cf.createJRadioButtonMenuItem(bidask);
			bidShowItem = cf.createJRadioButtonMenuItem(bid);
			askShowItem = cf.createJRadioButtonMenuItem(ask);
			bidaskUnShowItem = cf.createJRadioButtonMenuItem(nonBidask);
			// ボタングループ
			ButtonGroup bidaskGroup = new ButtonGroup();
			bidaskGroup.add(bidaskShowItem);
			bidaskGroup.add(bidShowItem);
			bidaskGroup.add(askShowItem);
			bidaskGroup.add(bidaskUnShowItem);
			//ラジオボタンメニューアイテムの追加
			bidaskMenu.add(bidaskShowItem);
			bidaskMenu.add(Box.createVerticalStrut(1));
			bidaskMenu.add(bidShowItem);
			bidaskMenu.add(Box.createVerticalStrut(1));
			bidaskMenu.add(askShowItem);
			bidaskMenu.add(Box.createVerticalStrut(1));
			bidaskMenu.add(bidaskUnShowItem);

			return bidaskMenu;

		}
		private JMenu createExtensionMenuChangePoint() {

			JMenu changePointMenu = cf.createJMenu();
			changePointMenu.setForeground(cf.getColor("labelFG"));
			// アクションの取得
			ZMenuManager manager = toolKit.getMenuManager();
			// The submenu's own action comes from "Chart.Menu.ChangePoint". Only the center, right
			// and hide choices have this page as listener, and the Hide item is placed last.
			changePointMenu.setAction(manager.createAction("Chart.Menu.ChangePoint"));
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				changePointMenu.setFont(changePointMenu.getFont().deriveFont(13.0f));
			}
			// アクションの作成
			RelayAction changePointCenter = manager.createAction("Chart.ChangePoint.Center");
			RelayAction changePointRight = manager.createAction("Chart.ChangePoint.Right");
			RelayAction unChangePoint = manager.createAction("Chart.ChangePoint.Hide");
			// リスナーの追加
			changePointCenter.addActionListener(this);
			changePointRight.addActionListener(this);
			unChangePoint.addActionListener(this);
			// ラジオボタンメニューアイテムの作成
			changePointCenterItem = cf.createJRadioButtonMenuItem(changePointCenter);
			changePointRightItem = cf.createJRadioButtonMenuItem(changePointRight);
			changePointItem = cf.createJRadioButtonMenuItem(unChangePoint);
			// ボタングループ
			ButtonGroup changePointGroup = new ButtonGroup();
			changePointGroup.add(changePointCenterItem);
			changePointGroup.add(changePointRightItem);
			changePointGroup.add(changePointItem);
			//ラジオボタンメニューアイテムの追加
			changePointMenu.add(changePointCenterItem);
			changePointMenu.add(Box.createVerticalStrut(1));
			changePointMenu.add(changePointRightItem);
			changePointMenu.add(Box.createVerticalStrut(1));
			changePointMenu.add(changePointItem);

			return changePointMenu;

		}

	}

}
