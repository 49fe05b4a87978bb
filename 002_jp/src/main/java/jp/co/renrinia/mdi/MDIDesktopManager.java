/*
 * Owns the tabs and the registered content factories. Each tab has its own desktop pane, and a
 * CardLayout shows one pane at a time. buildAndInitialize must run after the factories are added:
 * it initializes them, recreates tabs from the property database and selects the stored tab, while
 * saveProperty writes the same layout back. Window requests go to the current tab. The add, copy,
 * remove and select calls keep the tab list, the card panel and the tab header in step.
 */
package jp.co.renrinia.mdi;

import java.awt.CardLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.orderform.OrderFormScenario;
import jp.co.renrinia.forex1.rich.orderform.SpeedTwoFormScenario;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * メイン画面のMDIデスクトップ。<br>
 * タブごとのデスクトップ(MDITab)を持ち、登録されたFrameContentsCreatorで窓の内容を生成して開く。
 * 窓の配置と内容はプロパティDBに保存し、次回の構築時に復元する。
 */
public class MDIDesktopManager {

	/** プロパティDBのキー:タブ数 */
	static final String KEY_TAB_COUNT = "MDI.Tab.count";
	/** プロパティDBのキー:選択中のタブ */
	static final String KEY_TAB_SELECTED = "MDI.Tab.selected";
	/** プロパティDBのキー:タブの内容(後ろに番号が付く) */
	static final String KEY_TAB = "MDI.Tab.";
	/** 保存された配置が無いときに開く窓 */
	static final String DEFAULT_WINDOW = "rich.rate.panel";
	/** タブ内で開いたスピード注文2画面の窓の種別 */
	static final String SPEED_TWO = "Speed2";

	private final F1RichToolKit toolKit;
	private final ArrayList<FrameContentsCreator> creators = new ArrayList<FrameContentsCreator>();
	private final ArrayList<MDITab> tabs = new ArrayList<MDITab>();
	/**
	 * Card names are each tab's identity hash code as a string, so addTab and selectTab must
	 * derive them the same way.
	 */
	private final CardLayout cardLayout = new CardLayout();
	private final JPanel desktopComponent = new JPanel(cardLayout);
	private final OrderFormFukugenManager speedTwoOrderFormList;
	private MDITabbedHeader tabHeader;
	private JComponent mainPanel;
	private JPanel mdiTabPanel;
	private FrameContentsCreator gNeoPanelFactory;
	private MDITab currentTab;
	private boolean settingDialogOpened = false;
	/**
	 * Counts every tab ever created, not the current number of tabs, so default names keep rising
	 * after tabs close; e.g. after three tabs are created and one is closed, the next default name
	 * ends in 4.
	 */
	private int tabSerial = 0;

	public MDIDesktopManager(F1RichToolKit toolKit) {
		this.toolKit = toolKit;
		this.speedTwoOrderFormList = new OrderFormFukugenManager(toolKit);
	}

	F1RichToolKit getToolKit() {
		return toolKit;
	}

	public void addContentsCreator(FrameContentsCreator creator) {
		creators.add(creator);
	}

	public FrameContentsCreator[] getCreators() {
		return creators.toArray(new FrameContentsCreator[creators.size()]);
	}

	/**
	 * レートパネルのファクトリを設定する。保存された配置が無いとき、最初のタブにこのファクトリのレートパネルを開く。
	 */
	public void setGNeoPanelFactory(FrameContentsCreator panelFactory) {
		this.gNeoPanelFactory = panelFactory;
	}

	public void setMainPanel(JComponent mainPanel) {
		this.mainPanel = mainPanel;
	}

	public JComponent getMainPanel() {
		return mainPanel;
	}

	/**
	 * タブヘッダを載せたパネルを設定する。タブの増減時に再レイアウトする。
	 */
	public void setMdiTabPanel(JPanel mdiTabPanel) {
		this.mdiTabPanel = mdiTabPanel;
	}

	public JComponent getDesktopComponent() {
		return desktopComponent;
	}

	public JComponent getTabHeaderComponent() {
		if (tabHeader == null) {
			tabHeader = toolKit.getCompoFactory().createMDITabbedHeader(toolKit, this);
		}
		return tabHeader;
	}

	public OrderFormFukugenManager getSpeedTwoOrderFormList() {
		return speedTwoOrderFormList;
	}

	public void setSettingDialogOpened(boolean opened) {
		this.settingDialogOpened = opened;
	}

	/**
	 * @return 表示中のタブ。構築前はnull
	 */
	public MDITab currentTab() {
		return currentTab;
	}

	/**
	 * ファクトリを初期化し、プロパティDBに保存された配置からタブと窓を復元する。
	 */
	public void buildAndInitialize() {
		// The header is created first because addTab adds a button to it and selectTab updates it.
		getTabHeaderComponent();
		for (FrameContentsCreator creator : creators) {
			creator.initialize(this);
		}
		ZPropertyDatabase db = toolKit.getPropertyDB();
		int count = ((Integer) db.getProperty(KEY_TAB_COUNT, Integer.valueOf(0))).intValue();
		for (int i = 0; i < count; i++) {
			FukugenParam param = FukugenParam.readFrom(db, KEY_TAB + i);
			if (param != null) {
				// Entries that are missing or not a FukugenParam are skipped. Each restored tab is
				// appended at the end, so the saved order is kept.
				MDITab tab = addTab((String) param.get("name"), tabs.size());
				tab.restore(param);
			}
		}
		// With no restored tabs, one tab with a default name is created. The rate panel is opened
		// in it only if a factory was set and that factory accepts the default type.
		if (tabs.isEmpty()) {
			MDITab tab = addTab(null, 0);
			if (gNeoPanelFactory != null) {
				FrameContents contents = gNeoPanelFactory.createContents(DEFAULT_WINDOW, null);
				if (contents != null) {
					tab.addFrame(DEFAULT_WINDOW, contents, null);
				}
			}
		}
		int selected = ((Integer) db.getProperty(KEY_TAB_SELECTED, Integer.valueOf(0))).intValue();
		// An out-of-range stored index falls back to the first tab; e.g. a saved index of 3 with
		// two tabs restored selects tab 0.
		selectTab(tabs.get((selected >= 0 && selected < tabs.size()) ? selected : 0));
	}

	/**
	 * タブと窓の配置・内容をプロパティDBに書き出す。
	 */
	public void saveProperty(ZPropertyDatabase db) {
		// The previous count is read before it is overwritten, so entries for tabs that no longer
		// exist can be cleared; e.g. saving two tabs over a previous five writes null to keys 2, 3
		// and 4.
		int oldCount = ((Integer) db.getProperty(KEY_TAB_COUNT, Integer.valueOf(0))).intValue();
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).createFukugenParam().writeTo(db, KEY_TAB + i);
		}
		for (int i = tabs.size(); i < oldCount; i++) {
			db.putSavableProperty(KEY_TAB + i, null);
		}
		db.putSavableProperty(KEY_TAB_COUNT, Integer.valueOf(tabs.size()));
		// indexOf gives -1 when currentTab is not in the list, and buildAndInitialize treats -1 as
		// out of range and selects the first tab.
		db.putSavableProperty(KEY_TAB_SELECTED, Integer.valueOf(tabs.indexOf(currentTab)));
	}

	/**
	 * 登録されたファクトリで内容を生成する。どのファクトリも扱わない種別ならnull。
	 */
	FrameContents createContents(String type, FukugenParam param) {
		// Factories are asked in registration order and the first non-null result wins, so an
		// earlier factory shadows a later one for the same type.
		for (FrameContentsCreator creator : creators) {
			FrameContents contents = creator.createContents(type, param);
			if (contents != null) {
				return contents;
			}
		}
		return null;
	}

	/**
	 * 表示中のタブに指定種別の窓を開く。既に開いていればその窓を前面に出す。
	 *
	 * @return 開いた(または前面に出した)窓。どのファクトリも扱わない種別ならnull
	 */
	public MDITab.MDIFrame openWindow(String type, FukugenParam param) {
		// Only the current tab is searched, so a window of the same type in another tab does not
		// prevent opening one here.
		MDITab.MDIFrame[] frames = currentTab.searchFramesByType(type);
		if (frames.length > 0) {
			frames[0].activate();
			return frames[0];
		}
		FrameContents contents = createContents(type, param);
		if (contents == null) {
			return null;
		}
		return currentTab.addFrame(type, contents, null);
	}

	/**
	 * 表示中のタブに指定種別の窓を新しく開く。
	 *
	 * @param max 同じ種別の窓をこのタブで開ける数
	 * @return 上限に達していて開けなかった場合はfalse
	 */
	public boolean addNewWindow(String type, FukugenParam param, int max) {
		// The limit counts only this tab; e.g. with max 2 and two windows of the type already open
		// here, nothing is created and false is returned.
		if (currentTab.searchFramesByType(type).length >= max) {
			return false;
		}
		FrameContents contents = createContents(type, param);
		if (contents != null) {
			currentTab.addFrame(type, contents, null);
		}
		return true;
	}

	/**
	 * 表示中のタブにスピード注文画面を開く。
	 *
	 * @param curPair 通貨ペア
	 * @param front trueなら上限や注意表示に関わらず開く(nullはfalse)
	 * @param volume 初期数量(nullは既定値)
	 * @return 開いた注文画面のシナリオ。開けなかった場合はnull
	 */
	public OrderFormScenario addOrderForm(STCurPair curPair, Boolean front, ZTNumber volume) {
		// Only a SpeedTwoFormScenario is embedded as a window of the current tab. Whatever the
		// service returns, including null, is then added to speedTwoOrderFormList and returned.
		final OrderFormScenario scenario = toolKit.getOrderFormService().openHiSpeedOrderFormInTab(
				mainPanel, curPair, Boolean.valueOf(Boolean.TRUE.equals(front)), currentTab, volume);
		if (scenario instanceof SpeedTwoFormScenario) {
			// 統合表示: 画面は独立したウィンドウにせず、表示中のタブの窓として開く
			final MDITab.MDIFrame frame = currentTab.addFrame(SPEED_TWO,
					((SpeedTwoFormScenario) scenario).getPage(), null);
			// 窓を閉じたら注文画面を終了し、注文画面が終了したら窓を閉じる
			frame.getInternalFrame().addInternalFrameListener(new InternalFrameAdapter() {
				@Override
				public void internalFrameClosed(InternalFrameEvent e) {
					scenario.dispose();
				}
			});
			scenario.addOrderFormCloseListener(new OrderFormScenario.OrderFormStateChangeListener() {
				public void closeOrderForm(OrderFormScenario osc) {
					// frame.close is posted to the event dispatch thread to run after the current
					// notification. Because close returns at once when already closed, the two-way
					// link between frame and scenario stops after one round.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							frame.close();
						}
					});
				}

				public void changeParent(OrderFormScenario osc) {
				}
			});
		}
		speedTwoOrderFormList.addOrderForm(scenario);
		return scenario;
	}

	/**
	 * 新しいタブを追加する。
	 *
	 * @param name タブ名(nullなら連番の名前)
	 * @param index 挿入位置
	 */
	MDITab addTab(String name, int index) {
		tabSerial++;
		if (name == null) {
			name = "タブ" + tabSerial;
		}
		MDITab tab = new MDITab(this, name);
		tabs.add(index, tab);
		desktopComponent.add(tab.getDesktopPane(), String.valueOf(System.identityHashCode(tab)));
		((MDITabbedHeader) getTabHeaderComponent()).addTabButton(index, tab, name, null);
		relayout();
		return tab;
	}

	/**
	 * タブを複製し、元のタブの直後に置いて表示する。
	 */
	MDITab copyTab(MDITab source) {
		// The copy is inserted right after the source and gets a default numbered name, because
		// restore reads only the frames entry and not the name.
		MDITab tab = addTab(null, tabs.indexOf(source) + 1);
		// The source's windows are recreated from a freshly built restore parameter, so each
		// copied window gets new contents from the factories.
		tab.restore(source.createFukugenParam());
		selectTab(tab);
		return tab;
	}

	/**
	 * タブを閉じて中の窓を破棄する。最後の1つは閉じない。
	 */
	void removeTab(MDITab tab) {
		// At least one tab is kept so that there is still a tab to show, and tabs not in this
		// manager's list are ignored.
		if (tabs.size() <= 1 || !tabs.contains(tab)) {
			return;
		}
		int index = tabs.indexOf(tab);
		if (tab == currentTab) {
			// Another tab is selected before disposal: the left neighbour, or the second tab when
			// the first is closed; e.g. with three tabs, closing index 0 or index 2 selects index
			// 1.
			selectTab(tabs.get(index == 0 ? 1 : index - 1));
		}
		tab.dispose();
		tabs.remove(tab);
		desktopComponent.remove(tab.getDesktopPane());
		tabHeader.removeTabButton(tab);
		relayout();
	}

	/**
	 * タブを表示する。
	 */
	public void selectTab(MDITab tab) {
		// Deselecting the previous tab pauses its windows and hides its detached frames.
		// Reselecting the same tab skips this step, so its windows are not paused and then
		// resumed.
		if (currentTab != null && currentTab != tab) {
			currentTab.setSelected(false);
		}
		currentTab = tab;
		cardLayout.show(desktopComponent, String.valueOf(System.identityHashCode(tab)));
		tab.setSelected(true);
		tabHeader.setSelectedTab(tab);
	}

	private void relayout() {
		if (mdiTabPanel != null) {
			mdiTabPanel.revalidate();
			mdiTabPanel.repaint();
		}
	}

	/**
	 * 全てのタブの窓と、ファクトリ、タブ内のスピード注文画面を破棄する。
	 */
	public void dispose() {
		// Windows of all tabs are closed, disposing their contents, before the factories and the
		// order form list are disposed.
		for (MDITab tab : tabs) {
			tab.dispose();
		}
		for (FrameContentsCreator creator : creators) {
			creator.dispose();
		}
		speedTwoOrderFormList.dispose();
	}
}
