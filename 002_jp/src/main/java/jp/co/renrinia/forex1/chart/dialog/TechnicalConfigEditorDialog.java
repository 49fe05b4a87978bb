/*
 * Builds a Swing dialog that edits four technical-configuration trees (chart-wide, upper, first
 * lower and second lower) and writes them back to a chart panel. The constructor builds a new Top
 * object from each argument and hands them to the chart panel. createDialogPanel puts a tree on
 * the left and a parameter panel on the right, and registers this dialog for tree selections, so
 * picking a node redraws the parameter panel. The Apply button and OK both store the same four
 * objects back into the chart. A reset button on the parameter panel opens a template chooser and
 * loads the matching template settings into the technical being shown.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.chart.template.ChartTemplateDialog;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;

public class TechnicalConfigEditorDialog extends F1AbstractChooser implements
		ActionListener,
		TechnicalConfigTree.TechnicalConfigTreeEventListener{

	private final F1RichToolKit toolKit;
	private final FXChartPanel chartPanel;

    private final TechnicalConfig.Top total;
    private final TechnicalConfig.Top upper;
    private final TechnicalConfig.Top lower1;
    private final TechnicalConfig.Top lower2;
    /**
     * Kept in the order upper, lower1, lower2, total; the same array object is given to both load
     * and store on the chart panel.
     */
    private final TechnicalConfig.Top[] tops;
    /**
     * Holds the caller's own arguments in the same order as tops.
     */
    private final TechnicalConfig.Top[] initDatas;

    /**
     * Chooses which node is shown first and is passed to the tree panel; createDialogPanel reads
     * it, so setTechnicalSettingFlg must be called before the panel is built to have any effect.
     */
    private Boolean technicalSettingFlg = true;

    /**
	 * 各コンポーネント
	 */
	TechnicalConfigTreePanel treePanel;
	TechnicalConfigDisplayPanel displayPanel;

	public TechnicalConfigEditorDialog(F1RichToolKit toolKit,
			FXChartPanel chartPanel,
			TechnicalConfig.Top total,
			TechnicalConfig.Top upper,
			TechnicalConfig.Top lower1,
			TechnicalConfig.Top lower2) {
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.chartPanel = chartPanel;
		this.total = new TechnicalConfig.Top(total);
		this.upper = new TechnicalConfig.Top(upper);
		this.lower1 = new TechnicalConfig.Top(lower1);
		this.lower2 = new TechnicalConfig.Top(lower2);
		// The upper, lower1, lower2, total order matches template indices 0, 1, 2 and 3 in
		// actionPerformed.
		this.tops = new TechnicalConfig.Top[] {this.upper,this.lower1,this.lower2,this.total};
		this.initDatas = new TechnicalConfig.Top[] {upper,lower1,lower2,total};

		// Fills the new objects with the chart's current editor state before any panel is built.
		chartPanel.loadTechnicalEditorInfo(tops);
	}

	@Override
	protected String getTitle() {
		return "テクニカル・デザイン設定";
	}

	protected JComponent createDialogPanel() {
		// Uses the fields, not the constructor arguments, so edits made through the tree land in
		// the same objects that tops holds and that OK or Apply stores.
		treePanel = new TechnicalConfigTreePanel(toolKit, total, upper, lower1, lower2,technicalSettingFlg);
		treePanel.setOpaque(false);
		displayPanel = new TechnicalConfigDisplayPanel(toolKit,
				treePanel);
		displayPanel.setOpaque(false);

		// 二重登録を避けるため一度外してから登録する
		treePanel.tree.removeTechnicalConfigTreeEventListener(this);
		treePanel.tree.addTechnicalConfigTreeEventListener(this);

		/*
		 * 全体パネル作成
		 */
		JPanel totalPanel = new JPanel(new BorderLayout());

		// 左側へはツリーパネルを
		totalPanel.add(treePanel, BorderLayout.WEST);

		// 右側にはテクニカル選択パネル（あるいはＯＮ／ＯＦＦの設定パネル）
		totalPanel.add(displayPanel, BorderLayout.CENTER);

		totalPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		/*
		 * TechnicalParameter
		 */
		TechnicalConfig selectTechnicalConfig = null;
		// When true, the first child of upper is shown, so upper must have at least one child
		// technical; when false, the whole-chart node is shown.
		if (technicalSettingFlg) {
			selectTechnicalConfig = upper.getChildTechnicals()[0];
		} else {
			selectTechnicalConfig = total;
		}
		displayPanel.drawDisplayPanel(selectTechnicalConfig);

		return totalPanel;
	}

	protected ArrayList<AbstractButton> createButtons(
			Action okAction, Action cancelAction) {
		// The Apply button is added after the buttons built by the superclass.
		ArrayList<AbstractButton> result = super.createButtons(okAction, cancelAction);
		/**
		 * 設定の適用
		 */
		AbstractButton button = createButton();
		// アクション生成
		RelayAction action = this.toolKit.getMenuManager().createAction("Chart.ApplyTechnicalSetting");
		// The click reaches actionPerformed, which tells this button apart from the reset button
		// by the action command.
		action.addActionListener(this);
		// 設定
		button.setAction(action);
		// 末尾へ追加
		result.add(button);

		return result;
	}

	protected void dialogOKClosed() {
		// Stores the same objects Apply uses, so OK after Apply stores again with no other effect
		// on the objects.
		chartPanel.storeTechnicalEditorInfo(tops);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("Chart.ApplyTechnicalSetting")) {
			/*
			 * チャートに設定を反映させる
			 */
			chartPanel.storeTechnicalEditorInfo(tops);
		}
		if (actionCommand.equals("Chart.InitTechnicalSetting")) {
			ChartTemplateDialog dialog = new ChartTemplateDialog(toolKit,
					"テンプレートを適用", "適用する", "キャンセル");
			dialog.showDialog(SwingUtilities.getWindowAncestor((Component)e.getSource()));
			if (dialog.isOK()) {
				// テンプレートIDからテンプレートを検索
				String id = dialog.getSelectTemplateID();
				TemplateData template = toolKit.getChartSettingManager().searchTemplateWithID(id);

				// テクニカル設定の上位を選ぶ
				TechnicalConfig.Top childTreeNode = null;
				// Picks the template entry that matches the last selected tree group: CHART uses
				// index 3 and UPPER, LOWER1 and LOWER2 use 0, 1 and 2, which is the order of tops.
				// Any other group leaves it null, and nothing is applied.
				switch (treePanel.tree.lastNodeSelectionGroup) {
				case CHART:
					childTreeNode = template.getTechConfigs()[3];
					break;
				case UPPER:
					childTreeNode = template.getTechConfigs()[0];
					break;
				case LOWER1:
					childTreeNode = template.getTechConfigs()[1];
					break;
				case LOWER2:
					childTreeNode = template.getTechConfigs()[2];
					break;
				}

				// 設定の反映
				if (childTreeNode != null) {
					// 現在のテクニカル設定
					TechnicalConfig currentTNC = displayPanel.getCurrentTechnicalConfig();

					// 設定を取得するテクニカルを取得
					TechnicalConfig inheritTechnical = null;
					// If the selected node is the group's Top itself, the whole Top is used;
					// otherwise only its direct children are searched by code, and if two children
					// share the code the later one wins.
					if (childTreeNode.getCode().equals(currentTNC.getCode())) {
						inheritTechnical = childTreeNode;
					} else {
						for (TechnicalConfig techChild : childTreeNode.getChildTechnicals()) {
							if (techChild.getCode().equals(currentTNC.getCode())) {
								inheritTechnical = techChild;
							}
						}
					}

					// テクニカルがあれば設定内容を反映
					if (inheritTechnical != null) {
						// The on/off state is kept, so a template brings in parameter values
						// without switching a technical on or off.
						boolean isEnable = currentTNC.isEnable();
						currentTNC.set(inheritTechnical);
						currentTNC.setEnable(isEnable);

						// 反映して詳細画面を描画
						displayPanel.drawDisplayPanel(currentTNC);
					}
				}
			}
		}
	}

	@Override
	public void selectionEventOccurred(TechnicalConfigTree.TechnicalConfigTreeEvent evt) {
		// Each tree selection rebuilds the right-hand panel for the chosen config.
		displayPanel.drawDisplayPanel(evt.config);
	}

	public void setTechnicalSettingFlg(Boolean technicalSettingFlg) {
		this.technicalSettingFlg = technicalSettingFlg;
	}

	/**
	 * テクニカル・パラメータ詳細設定パネル
	 */
	class TechnicalConfigDisplayPanel extends JPanel {
		private static final long serialVersionUID = 5241901103303257080L;

		private F1RichToolKit toolKit;
		private BasicCompoFactory factory;
		private TechnicalConfig currentConfig;

		/**
		 * 本クラスのコンストラクタ。
		 *
		 * @param toolKit ツールキット
		 * @param treePanel サイズの基準とするツリーパネル
		 */
		public TechnicalConfigDisplayPanel(F1RichToolKit toolKit,
				TechnicalConfigTreePanel treePanel) {
			this.toolKit = toolKit;
			this.factory = toolKit.getCompoFactory();

			// 基本サイズの決定
			Dimension d = new Dimension(treePanel.getPreferredSize().width * 2,
					treePanel.getPreferredSize().height + 50);

			// サイズ関連の設定
			setSize(d);
			setMinimumSize(d);
			setPreferredSize(d);

			// 背景の設定
			setOpaque(true);

			// 表示
			setVisible(true);
		}

		public void drawDisplayPanel(TechnicalConfig config) {
			// Clears the previous contents so that repeated draws do not stack components.
			this.removeAll();

			// For null input or a config with no params, the panel is left empty, but
			// currentConfig keeps the previously drawn config.
			if (config == null || config.getParams()== null) {
				// パラメータが無ければ空のまま再描画
				this.revalidate();
				this.repaint();
				return;
			} else {
				currentConfig = config;
			}

			String title = config.getText();
			TechnicalConfig.Param[] params = config.getParams();
			// Each parameter gets one grid row with a 2-pixel gap between rows.
			int gridRow = params.length;

			Box box = new Box(BoxLayout.Y_AXIS);
			GridLayout layout = new GridLayout(gridRow,1);
			layout.setVgap(2);
			JPanel panel = new JPanel(layout);
			TitledBorder border = BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(factory.getColor("borderColor")), title);
			border.setTitleFont(UIManager.getFont("TitledBorder.font").deriveFont(12f));
			border.setTitleColor(factory.getColor("labelFG"));
			panel.setBorder(border);

			for(int i = 0; i < params.length; i++) {
				panel.add(factory.createTechnicalParamEditor(this, params[i]).getComponent());
			}

			panel.setMinimumSize(panel.getPreferredSize());
			panel.setPreferredSize(panel.getPreferredSize());

			// Two empty labels fill the first two of three cells, so the reset button sits in the
			// right-hand third.
			JPanel optionPanel = new JPanel(new GridLayout(1, 3));
			optionPanel.add(new JLabel());
			optionPanel.add(new JLabel());
			AbstractButton paramReset;
			optionPanel.add(paramReset = factory.createButton(this, "Chooser"));
			// A new action and listener registration is made on every redraw.
			RelayAction resetAction = toolKit.getMenuManager().createAction("Chart.InitTechnicalSetting");
			paramReset.setAction(resetAction);
			resetAction.addActionListener(TechnicalConfigEditorDialog.this);

			optionPanel.setMinimumSize(optionPanel.getPreferredSize());
			optionPanel.setPreferredSize(optionPanel.getPreferredSize());
			optionPanel.setBorder(BorderFactory.createEmptyBorder());

			JPanel spacePanel = new JPanel();
			// Fills the height the other two parts leave: 350 − 200 for the parameter grid − 30
			// for the button row gives 120. A tall parameter list can make this value negative.
			spacePanel.setMinimumSize(new Dimension(
					getSize().width,
					getSize().height - panel.getPreferredSize().height - optionPanel.getPreferredSize().height));
			spacePanel.setPreferredSize(new Dimension(
					getSize().width,
					getSize().height - panel.getPreferredSize().height - optionPanel.getPreferredSize().height));

			panel.setOpaque(false);
			spacePanel.setOpaque(false);
			optionPanel.setOpaque(false);

			box.add(panel);
			box.add(spacePanel);
			box.add(optionPanel);

			this.setLayout(new BorderLayout());
			this.add(box, BorderLayout.CENTER);

			// インナー余白を設定 上下左右（左余白のみ大きめに設定）
			setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

			this.revalidate();
			this.repaint();
		}

		/**
		 * Returns the config most recently drawn with params, or null if none has been drawn yet;
		 * the reset handler reads and changes this object.
		 */
		public TechnicalConfig getCurrentTechnicalConfig() {
			return currentConfig;
		}

	}

}
