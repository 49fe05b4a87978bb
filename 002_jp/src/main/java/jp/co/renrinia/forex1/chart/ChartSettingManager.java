/*
 * Keeps the chart's technical-indicator layouts and its chart templates: fixed ones built from a
 * template stream, user ones saved in properties, and a copy of the last closed chart. build first
 * reads the technical stream into a name-keyed map and four static top-level configs. It then
 * turns each template into TemplateData by cloning those configs and applying the template's
 * parameters. The four static configs are shared by every instance, and each template, dialog or
 * reset works on its own clone, ordered upper, lower 1, lower 2, total. readProperty and the
 * user-template restore need build to have run first, and colorSet must be set before a default
 * template is resolved.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.co.renrinia.forex1.chart.dialog.TechnicalConfigEditorDialog;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodia.chart.basic.data.RulerSeparator;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChartSettingManager {
	/**
	 * Filled by technicalConfigBuild from the records named TotalChart, UpperChart, LowerChart1
	 * and LowerChart2; because they are static, a later build on any instance replaces them for
	 * all instances.
	 */
	private static TechnicalConfig.Top totalChart;
	private static TechnicalConfig.Top upperChart;
	private static TechnicalConfig.Top lowerChart1;
	private static TechnicalConfig.Top lowerChart2;

	public TemplateData[] fixTemplates;
	public UserTemplateList userTemplate;
	public TemplateData lastTemplate;

	/**
	 * ID of the template to open by default; it may name a fixed, user or LASTTEMPLATE template,
	 * and stays null until it is read, set, or chosen by getDefaultTemplate.
	 */
	private String defaultTemplateID;
	/**
	 * Technical configs keyed by record name; top-level configs look up their children here, so it
	 * must be filled before any top is built.
	 */
	private final HashMap<String, TechnicalConfig> editorInfoMap = new HashMap<String, TechnicalConfig>();

	private String conditionKeyword;

	private String colorSet;// 色設定
	private boolean colorSetChanged;// 色設定変更判断

	public ChartSettingManager() {
		userTemplate = new UserTemplateList();
	}

	/**
	 * テンプレート読み込み時のフィルタに使用するキーワードをセットします.
	 * @param keyword
	 */
	public void setConditionKeyword(String keyword) {
		this.conditionKeyword = keyword;
	}

	/**
	 * Order matters: the technical stream is read first because building the fixed templates
	 * clones the static top-level configs that it sets.
	 */
	public void build(InputStream tempIS, InputStream techIS) throws IOException {
		technicalConfigBuild(techIS);
		fixTemplates = createFromChartTemplateConfig(tempIS);
	}

	/**
	 * プロパティからテンプレートの設定を行います.
	 * @param propertyDatabase
	 */
	public void readProperty(ZPropertyDatabase propertyDatabase) {
		// The stored list holds one Object[] per user template in the layout written by
		// createRestoreData; restoring calls parseSaveConfig, so build must have run.
		userTemplate.restore((ArrayList<Object[]>) propertyDatabase.getProperty("ChartTemplate.userTemplates"));

		defaultTemplateID = (String) propertyDatabase.getProperty("ChartTemplate.defaultID", null);
		// Only a default that names a fixed template is remapped; a user-template default is kept
		// even when the color set changed.
		if (defaultTemplateID != null && this.isFixTemplate(defaultTemplateID)) {
			// カラーセットが変更された場合は、カラーセットに対応するFIXテンプレートのIDを設定する
			if (colorSetChanged) {
				// colorSet must contain a dot; the segment after the first dot picks the template,
				// e.g. "x.set2" gives "set2" and so FIX_0003, while any other segment falls back
				// to FIX_0001.
				String[] splitColorSet = colorSet.split("\\.");
				String s1 = splitColorSet[1];
				String id;

				if (s1.equals("set1")) {
					id = "FIX_0001";
				} else if (s1.equals("set2")) {
					id = "FIX_0003";
				} else if (s1.equals("set3")) {
					id = "FIX_0004";
				} else {
					id = "FIX_0001";
				}

				defaultTemplateID = id;

			}
		}
	}

	/**
	 * Saves the default ID and the user templates under the same two keys that readProperty reads
	 * back.
	 */
	public void writeProperty(ZPropertyDatabase propertyDatabase) {
		propertyDatabase.putSavableProperty("ChartTemplate.defaultID", defaultTemplateID);
		propertyDatabase.putSavableProperty("ChartTemplate.userTemplates", userTemplate.createRestoreData());
	}

	/**
	 * Looks the ID up in the fixed templates, then the user templates, then the last closed chart,
	 * and returns the first match or null; id must not be null.
	 */
	public TemplateData searchTemplateWithID(String id) {
		// FIXテンプレート
		for (TemplateData td : fixTemplates) {
			if (id.equals(td.getID())) {
				return td;
			}
		}

		// ユーザーテンプレート
		TemplateData templateData = userTemplate.search(id);
		if (templateData != null) {
			return templateData;
		}

		// 前回、最後の値 を確認する。
		if (this.lastTemplate != null && id.equals(this.lastTemplate.getID())) {
			return lastTemplate;
		}

		// 未設定
		return null;
	}

	public boolean isFixTemplate(String id) {
		// FIXテンプレート
		for (TemplateData td : fixTemplates) {
			if (id.equals(td.getID())) {
				return true;
			}
		}

		return false;
	}

	public boolean isUserTemplate(String id) {
		// ユーザーテンプレート
		if (userTemplate.search(id) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Snapshots the panel's current technical settings into a fresh clone and stores it, with
	 * chartInfo, as the LASTTEMPLATE entry with sort ID 0; each call replaces the previous
	 * snapshot.
	 */
	public void setAsLastTemplate(ChartInfo chartInfo, FXChartPanel chartPanel) {
		TechnicalConfig.Top topArray[] = this.cloneTechnicalConfig();
		chartPanel.loadTechnicalEditorInfo(topArray);

		this.lastTemplate = new TemplateData("LASTTEMPLATE");
		this.lastTemplate.setText("最後に閉じたチャート");
		this.lastTemplate.setChartInfo(chartInfo);
		this.lastTemplate.setTechConfigs(topArray);
		this.lastTemplate.setSortID(0);
	}

	public void setDefaultTemplate(String id) {
		defaultTemplateID = id;
	}

	/**
	 * When no ID is set, or the ID matches no template, falls back to the fixed template for the
	 * color set's second segment and records that ID so later calls resolve it directly: set1 uses
	 * [0] as FIX_0001, set2 uses [2] as FIX_0003, set3 uses [3] as FIX_0004, and anything else
	 * uses [0].
	 */
	public TemplateData getDefaultTemplate() {
		TemplateData template = null;
		if (defaultTemplateID != null) {
			template = searchTemplateWithID(defaultTemplateID);
		}
		if (template == null) {

			String[] splitColorSet = colorSet.split("\\.");
			String s1 = splitColorSet[1];

			if (s1.equals("set1")) {
				template = fixTemplates[0];
				defaultTemplateID = "FIX_0001";
			} else if (s1.equals("set2")) {
				template = fixTemplates[2];
				defaultTemplateID = "FIX_0003";
			} else if (s1.equals("set3")) {
				template = fixTemplates[3];
				defaultTemplateID = "FIX_0004";
			} else {
				template = fixTemplates[0];
				defaultTemplateID = "FIX_0001";
			}
		}
		return template;
	}

	public TechnicalConfigEditorDialog createTechnicalConfigDialog(F1RichToolKit toolKit, FXChartPanel target) {
		TechnicalConfig.Top top[] = this.cloneTechnicalConfig();
		// The clone is ordered upper, lower 1, lower 2, total, so index 3 is passed first to put
		// the total-chart config ahead of the three panes; unlike the overload below, this clone
		// is not filled from the panel.
		return new TechnicalConfigEditorDialog(toolKit, target, top[3], top[0], top[1], top[2]);
	}

	public TechnicalConfigEditorDialog createTechnicalConfigDialog(
			F1RichToolKit toolKit, FXChartPanel target,Boolean technicalSettingFlg) {
		TechnicalConfig.Top top[] = this.cloneTechnicalConfig();

		// Fills the clone from the panel before building the dialog, so the editor starts from the
		// panel's current settings.
		target.loadTechnicalEditorInfo(top);
		TechnicalConfigEditorDialog techDialog = new TechnicalConfigEditorDialog(
				toolKit, target, top[3], top[0], top[1], top[2]);
		techDialog.setTechnicalSettingFlg(technicalSettingFlg);

		return techDialog;
	}

	/**
	 * 設定されているパラメータをすべて初期値に戻します.
	 * @param toolKit
	 * @param target
	 */
	public void clearTechnicalConfig(F1RichToolKit toolKit, FXChartPanel target) {
		// The clone is filled from the panel, handed to clearTechnicalEditorInfo, and then stored
		// back, so the panel receives the cleared copy.
		TechnicalConfig.Top[] topArray = this.cloneTechnicalConfig();
		target.loadTechnicalEditorInfo(topArray);
		target.clearTechnicalEditorInfo(topArray);
		target.storeTechnicalEditorInfo(topArray);
	}

	/**
	 * Makes two passes over the records, so every technical record is in editorInfoMap before any
	 * top record looks up its children, whatever their order in the XML.
	 */
	private void technicalConfigBuild(InputStream in) throws IOException {
		WAXTableReader reader = new WAXTableReader(in);
		reader.addFieldReader(new EditorFieldReader());

		WAXRecord[] records = reader.readXML();

		// テクニカル収集
		for (WAXRecord record : records) {
			if (record.getType() == null || (record.getType().equals("technical") == false)) {
				continue;
			}

			TechnicalConfig config = new TechnicalConfig();
			config.setText(record.getString("text"));
			config.setCode(record.getName());
			config.setParams((TechnicalConfig.Param[]) record.get("param"));

			// VRuler
			RulerInfo rulerInfo = (RulerInfo) record.get("vruler");
			// A record without vruler leaves the config's vertical ruler at its TechnicalConfig
			// default.
			if (rulerInfo != null) {
				config.setVRulerInfo(rulerInfo);
			}

			// A record whose name repeats an earlier one replaces it in the map.
			editorInfoMap.put(record.getName(), config);
		}

		// Top-Level
		for (WAXRecord record : records) {
			if (record.getType() == null || record.getType().equals("top") == false) {
				continue;
			}

			String key = record.getName();

			// Names other than these four are ignored; if a name repeats, the later record wins,
			// and a name that never appears leaves the static field as it was.
			if (key.equals("TotalChart")) {
				totalChart = createTechnicalTop(record);
			}

			if (key.equals("UpperChart")) {
				upperChart = createTechnicalTop(record);
			}

			if (key.equals("LowerChart1")) {
				lowerChart1 = createTechnicalTop(record);
			}

			if (key.equals("LowerChart2")) {
				lowerChart2 = createTechnicalTop(record);
			}
		}
	}

	/**
	 * Builds a top-level config whose children are the registered technicals listed,
	 * comma-separated, in the record's technicals field, kept in that order.
	 */
	private TechnicalConfig.Top createTechnicalTop(WAXRecord record) {
		TechnicalConfig.Top top = new TechnicalConfig.Top();
		top.setCode(record.getName());
		top.setText(record.getString("text"));
		top.setParams((TechnicalConfig.Param[]) record.get("param"));

		List<TechnicalConfig> childList = new ArrayList<TechnicalConfig>();
		String childCodes = record.getString("technicals");

		String[] childTechnicals = WAXRecord.split(childCodes, ",");

		// A null split result is treated as an empty list, which gives a top with zero children.
		if (childTechnicals == null) {
			childTechnicals = new String[] {};
		}

		for (String code : childTechnicals) {
			// A code that is not in editorInfoMap adds a null entry to the children.
			childList.add(editorInfoMap.get(code));
		}
		top.setChildTechnicals(childList.toArray(new TechnicalConfig[] {}));

		return top;
	}

	/**
	 * セーブ形式のテクニカル設定情報をパースし、現在のテクニカルエディタ情報を設定したものを返します.
	 * @param storedData
	 * @return
	 */
	public TechnicalConfig.Top[] parseSaveConfig(String storedData) {
		// The saved string is loaded into a fresh clone, which is returned to the caller.
		TechnicalConfig.Top[] topArray = cloneTechnicalConfig();
		TechnicalConfig.loadTechnicalConfigSaveData(storedData, topArray);
		return topArray;
	}

	/**
	 * テクニカル設定の保持情報をコピーした結果を返します.
	 * @return
	 */
	public TechnicalConfig.Top[] cloneTechnicalConfig() {
		// Each static config is wrapped in a new Top; callers index by this order of upper, lower
		// 1, lower 2, total, e.g. createFromChartTemplateConfig applies UpperTechnical to index 0.
		TechnicalConfig.Top top1 = new TechnicalConfig.Top(totalChart);
		TechnicalConfig.Top top2 = new TechnicalConfig.Top(upperChart);
		TechnicalConfig.Top top3 = new TechnicalConfig.Top(lowerChart1);
		TechnicalConfig.Top top4 = new TechnicalConfig.Top(lowerChart2);

		return new TechnicalConfig.Top[] { top2, top3, top4, top1 };
	}

	@Override
	public String toString() {
		// Lists the upper and two lower tops with their child counts and texts, then each
		// registered technical by name; the total-chart top is not listed.
		StringBuffer buffer = new StringBuffer();

		addTopString(buffer, upperChart);
		addTopString(buffer, lowerChart1);
		addTopString(buffer, lowerChart2);

		buffer.append("== 登録テクニカル ==").append(editorInfoMap.size()).append('\n');
		for (String key : editorInfoMap.keySet()) {
			TechnicalConfig config = (TechnicalConfig) editorInfoMap.get(key);

			buffer.append(key).append(":").append(config);
		}

		return buffer.toString();
	}

	private void addTopString(StringBuffer buffer, TechnicalConfig.Top top) {
		TechnicalConfig[] technicals = top.getChildTechnicals();
		// The header is "== text ==" followed directly by the child count, e.g. a top with text T
		// and three children gives "== T ==3".
		buffer.append("== ").append(top.getText()).append(" ==").append(technicals.length).append('\n');
		for (TechnicalConfig technical : technicals) {
			buffer.append("  " + technical.getText() + "\n");
		}
	}

	/**
	 * Reads the template configs filtered by conditionKeyword, so setConditionKeyword must be
	 * called before build for the filter to apply; each template gets its own clone, and its
	 * position becomes its sort ID.
	 */
	private TemplateData[] createFromChartTemplateConfig(InputStream in) throws IOException {
		ChartTemplateConfig[] templates = ChartTemplateConfig.read(in, conditionKeyword);
		List<TemplateData> list = new ArrayList<TemplateData>();

		for (int i = 0; i < templates.length; i++) {
			ChartInfo info = ChartInfo.createFromTemplate(templates[i]);

			TechnicalConfig.Top[] topArray = cloneTechnicalConfig();

			applyTechnicals(topArray[0], templates[i], "UpperTechnical");
			applyTechnicals(topArray[1], templates[i], "LowerTechnical1");
			applyTechnicals(topArray[2], templates[i], "LowerTechnical2");
			// The total-chart top gets a null type, so only its top-level parameters are applied,
			// not its children.
			applyTechnicals(topArray[3], templates[i], null);

			String id = templates[i].getID();
			TemplateData templateData = new TemplateData(id);
			templateData.setText(templates[i].getText());
			templateData.setChartInfo(info);
			templateData.setTechConfigs(topArray);
			templateData.setSortID(i);
			list.add(templateData);
		}

		return list.toArray(new TemplateData[] {});
	}

	/**
	 * Applies a template's values to one top: each child's parameters are looked up under
	 * "type.child code", e.g. type UpperTechnical and child X give UpperTechnical.X, and the top's
	 * own parameters are looked up under "property".
	 */
	private static void applyTechnicals(
			TechnicalConfig.Top top,
			ChartTemplateConfig template,
			String type) {

		TechnicalConfig[] technicals = top.getChildTechnicals();
		if (technicals != null && type != null) {
			for (TechnicalConfig technical : technicals) {
				String techCode = type + "." + technical.getCode();
				TechnicalConfig.Param[] params = technical.getParams();
				for (TechnicalConfig.Param param : params) {
					ChartTemplateConfig.Param other = template.findParam(techCode, param.getCode());
					if (other != null) {
						param.set(other);
					}
				}

				// A child without a _use parameter in the template is disabled, so it is shown
				// only when the template sets _use to true.
				ChartTemplateConfig.Param useParam = template.findParam(techCode, "_use");
				technical.setEnable((useParam != null) ? useParam.getCheck().booleanValue() : false);
			}
		}
		// All four tops read their own parameters from the same "property" group, so a code shared
		// by two tops gets the same template value.
		TechnicalConfig.Param[] params = top.getParams();
		if (params != null) {
			for (TechnicalConfig.Param param : params) {
				ChartTemplateConfig.Param other =
						template.findParam("property", param.getCode());
				if (other != null) {
					param.set(other);
				}
			}
		}
	}

	/**
	 * カラーセットを設定します.
	 */
	public void setColorSet(String colorSetName) {
		colorSet = colorSetName;
	}

	/**
	 * カラーセットを取得します.
	 */
	public String getColorSet() {
		return colorSet;
	}

	/**
	 * カラーセット変更判断
	 * @param b
	 */
	public void setColorSetChanged(boolean b) {
		colorSetChanged = b;
	}

	/**
	 * カラーセット変更判断
	 */
	public boolean getColorSetChanged() {
		return colorSetChanged;
	}

	/**
	 * UserTemplateの設定、管理をします.
	 */
	public class UserTemplateList {
		/**
		 * Kept in insertion order; display order is carried by each template's sort ID, not by its
		 * list position.
		 */
		public ArrayList<TemplateData> templates = new ArrayList<TemplateData>();

		/**
		 * プロパティ読み出しで取得したオブジェクトからテンプレートの復元を行います.
		 * 本メソットは内部処理用であり直接呼び出す必要はありません.
		 */
		public void restore(ArrayList<Object[]> objects) {
			// A null list, as when nothing has been saved yet, leaves the list unchanged;
			// otherwise entries are appended to any already present.
			if (objects == null) {
				// nop.
			} else {
				for (Object[] data : objects) {
					// The entry layout matches createRestoreData: id, text, chart info string
					// array, technical save string, and an Integer sort ID.
					String id = (String) data[0];

					TemplateData template = new TemplateData(id);
					template.setText((String) data[1]);

					ChartInfo chartInfo = ChartInfo.createFromArrays_tp((String[]) data[2]);
					chartInfo.isTechnicalDisplay = null;// テクニカルの表示状態をクリアする
					template.setChartInfo(chartInfo);

					TechnicalConfig.Top topArray[] = parseSaveConfig((String) data[3]);
					template.setTechConfigs(topArray);

					template.setSortID((Integer) data[4]);
					templates.add(template);
				}
			}
		}

		/**
		 * プロパティ保存用のデータをテンプレートから作成します.
		 * 本メソットは内部処理用であり直接呼び出す必要はありません.
		 */
		public ArrayList<Object[]> createRestoreData() {
			// Writes one Object[5] per template in list order; restore reads the same indexes, so
			// both must change together.
			ArrayList<Object[]> restoreData = new ArrayList<Object[]>();
			for (TemplateData td : this.templates) {
				Object[] data = new Object[5];
				data[0] = td.getID();
				data[1] = td.getText();
				data[2] = td.getChartInfo().toStringArray();
				data[3] = TechnicalConfig.createTechnicalConfigSaveData(td.getTechConfigs());
				data[4] = td.getSortID();
				restoreData.add(data);
			}
			return restoreData;
		}

		/**
		 * myTemplateの登録を行います.
		 * @param id
		 * @param name
		 * @param chartInfo
		 * @param chartPanel
		 */
		public void addUserTemplate(String id, String name, ChartInfo chartInfo, FXChartPanel chartPanel) {

			// Snapshots the panel's current technical settings into a fresh clone before the
			// template is updated.
			TechnicalConfig.Top topArray[] = cloneTechnicalConfig();
			chartPanel.loadTechnicalEditorInfo(topArray);
			chartInfo.isTechnicalDisplay = null;// テクニカルの表示状態をクリアする

			TemplateData target = null;

			// A non-null id overwrites the existing template with that ID; a null id creates a new
			// template.
			if (id != null) {
				// すでに存在する場合
				for (TemplateData data : templates) {
					if (id.equals(data.getID())) {
						target = data;
						break;
					}
				}
			} else {
				// ソート順を求める
				int maxOrder = 0;
				for (TemplateData data : templates) {
					maxOrder = Math.max(maxOrder, data.getSortID());
				}

				// The new ID is "USER_" followed by the current time in milliseconds.
				String templateID = "USER_" + Long.toString(System.currentTimeMillis());

				target = new TemplateData(templateID);
				target.setSortID(maxOrder + 1);

				templates.add(target);
			}
			target.setText(name);
			target.setChartInfo(chartInfo);
			target.setTechConfigs(topArray);
		}

		/**
		 * Linear search by ID that returns the first match or null; id must not be null.
		 */
		public TemplateData search(String id) {
			for (TemplateData data : templates) {
				if (id.equals(data.getID())) {
					return data;
				}
			}
			return (null);
		}

		/**
		 * テンプレートの並び替えを行います.
		 * @param idList
		 */
		public void changeOrder(List<String> idList) {
			// 既に存在したら、過去のテンプレートはアップデートする。
			for (int i = 0; i < idList.size(); i++) {
				// Each listed ID gets its index as sort ID, e.g. [B, A] gives B 0 and A 1; unknown
				// IDs are skipped, and templates not listed keep their old sort ID.
				TemplateData t = this.search(idList.get(i));
				if (t != null) {
					t.setSortID(i);
				}
			}
		}

		/**
		 * テンプレート名を変更します.
		 * この時点ではプロパティに対して変更することは無い
		 * @param id
		 * @param text
		 */
		public void renameTemplate(String id, String text) {
			// Changes only the in-memory template; the new name is saved the next time
			// writeProperty runs.
			TemplateData templateData = this.search(id);
			if (templateData != null) {
				templateData.setText(text);
			}
		}

		/**
		 * テンプレートの削除を行います.
		 * @param id
		 * @return
		 */
		public int removeTemplate(String id) {
			// Returns the removed template's position in the list, which may differ from its sort
			// ID, or -1 when no template has the ID; only the first match is removed.
			int index = 0;

			for (Iterator<TemplateData> it = templates.iterator(); it.hasNext();) {
				TemplateData template = (TemplateData) it.next();
				if (id.equals(template.getID())) {
					it.remove();
					return index;
				}
				index++;
			}
			return -1;
		}
	}

	/**
	 * WAX Table 読込用に使用します.リーダーはXMLのワックス形式指定で読み込めます.
	 *
	 */
	class EditorFieldReader extends WAXTableReader.FieldReader {
		@Override
		protected Object readValueElement(String name, Element element) {
			// Returns a Param array for an editorlist element, a RulerInfo for a separatorlist
			// element, and null for any other field name.
			if (name.equals("editorlist")) {
				// getElementsByTagName collects matching descendants at any depth in document
				// order, and the result array is sized to that count.
				NodeList list = element.getElementsByTagName("editor");
				int size = list.getLength();
				TechnicalConfig.Param[] result = new TechnicalConfig.Param[size];
				for (int i = 0; i < size; i++) {
					result[i] = readEditorTag((Element) list.item(i));
				}
				return result;
			} else if (name.equals("separatorlist")) {
				RulerInfo result = new RulerInfo();

				// An absent attribute reads as an empty string and leaves that RulerInfo property
				// unset.
				String max = element.getAttribute("max");
				String min = element.getAttribute("min");
				String floatLength = element.getAttribute("float");
				String vmargin = element.getAttribute("vmargin");

				if (max.length() > 0) {
					result.setMaxPosition(new ZTNumber(max));
				}
				if (min.length() > 0) {
					result.setMinPosition(new ZTNumber(min));
				}
				if (floatLength.length() > 0) {
					// float must be a decimal integer, or this throws NumberFormatException.
					result.setFloatLength(new Integer(floatLength));
				}
				if (vmargin.length() > 0) {
					result.setVMargin(new ZTNumber(vmargin));
				}
				NodeList list = element.getElementsByTagName("separator");
				int size = list.getLength();
				RulerSeparator[] separators = new RulerSeparator[size];
				for (int i = 0; i < size; i++) {
					separators[i] = readRulerTag((Element) list.item(i));
				}
				result.setSeparators(separators);

				return result;
			}
			return null;
		}

		/**
		 * Each attribute that is present is applied; linecolor is hex RGB, e.g. "ff8000" parses to
		 * 0xFF8000, an opaque orange.
		 */
		private RulerSeparator readRulerTag(Element element) {
			String viewCaption = element.getAttribute("viewcaption");
			String lineColor = element.getAttribute("linecolor");
			String position = element.getAttribute("position");
			String lineType = element.getAttribute("linetype");

			RulerSeparator result = new RulerSeparator();
			if (lineColor.length() > 0) {
				result.setLineColor(new Color(Integer.parseInt(
						lineColor, 16)));
			}
			if (viewCaption.length() > 0) {
				// Boolean.parseBoolean gives true only for "true", in any letter case; any other
				// non-empty text sets false.
				result.setVisibleCaption(Boolean.parseBoolean(viewCaption));
			}
			if (position.length() > 0) {
				result.setPosition(new ZTNumber(position));
			}
			if (lineType.length() > 0) {
				result.setLineType(parseDrawType(lineType));
			}

			return result;
		}

		private TechnicalConfig.Param readEditorTag(Element element) {
			String code = element.getAttribute("code");
			String text = element.getAttribute("text");
			String editFloatLength = element.getAttribute("float");
			String resultFloatLength = element.getAttribute("rfloat");
			String max = element.getAttribute("max");
			String min = element.getAttribute("min");
			String check = element.getAttribute("check");
			String color = element.getAttribute("color");
			String value = element.getAttribute("value");
			String lineType = element.getAttribute("line");

			// Empty text, max, min and rfloat become null, while an empty float becomes an edit
			// length of 0.
			String resultText = text.length() > 0 ? text : null;
			ZTNumber resultMax = max.length() > 0 ? new ZTNumber(max) : null;
			ZTNumber resultMin = min.length() > 0 ? new ZTNumber(min) : null;
			int resultEditFloatLength = editFloatLength.length() > 0 ?
					Integer.parseInt(editFloatLength) : 0;
			Integer resultResultFloatLength = resultFloatLength.length() > 0 ?
					Integer.valueOf(Integer.parseInt(resultFloatLength)) : null;

			TechnicalConfig.Param result = new TechnicalConfig.Param();
			result.setCode(code);
			result.setText(resultText);
			result.setEditFloatLength(resultEditFloatLength);
			result.setResultFloatLength(resultResultFloatLength);
			result.setMaxValue(resultMax);
			result.setMinValue(resultMin);
			if (color.length() > 0) {
				result.setColor(new Color(Integer.parseInt(color, 16)));
			}
			if (check.length() > 0) {
				result.setCheck(Boolean.parseBoolean(check));
			}
			if (value.length() > 0) {
				result.setValue(new ZTNumber(value));
			}
			if (lineType.length() > 0) {
				result.setLineType(parseDrawType(lineType));
			}
			return result;
		}

		/**
		 * Maps the line attribute to a draw type; unknown text falls back to DRAW_LINE_TYPE_SOLOD,
		 * the same value SOLID gives.
		 */
		private ChartConstants.DrawLineType parseDrawType(String text) {
			if (text.equals("SOLID")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
			} else if (text.equals("DOT")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
			} else if (text.equals("CHAIN")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;
			} else if (text.equals("BOLDSOLID")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
			} else if (text.equals("BOLDDOT")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_DOT;
			} else if (text.equals("BOLDCHAIN")) {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_CHAIN;
			} else {
				return ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;
			}
		}
	}
}
