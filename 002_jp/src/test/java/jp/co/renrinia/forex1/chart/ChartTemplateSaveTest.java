/*
 * Round-trips a user chart template through the restore data of one settings manager into a second
 * manager built from the same definitions. It checks that the ID, name, sort order, chart settings
 * and a changed technical parameter come back, while the technical display flag does not.
 */
package jp.co.renrinia.forex1.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * A user chart template is saved as property data and read back by another settings manager:
 * its ID, name, order, chart settings and technical settings survive; the technical display
 * state is not kept.
 */
public class ChartTemplateSaveTest {

	/** Technical definitions: the upper chart holds a moving average with one period setting. */
	private static final String TECHNICALS = "<table>"
			+ "<record name='MA' type='technical'><field name='text'><string>MA</string></field>"
			+ "<field name='param'><editorlist><editor code='short' text='short' value='5'/></editorlist></field></record>"
			+ top("UpperChart", "MA") + top("LowerChart1", "MA") + top("LowerChart2", "MA") + top("TotalChart", "MA")
			+ "</table>";

	/**
	 * Builds a 'top' record for one chart pane, naming its technicals and giving it an empty
	 * parameter list.
	 */
	private static String top(String name, String technicals) {
		return "<record name='" + name + "' type='top'><field name='text'><string>" + name + "</string></field>"
				+ "<field name='technicals'><string>" + technicals + "</string></field>"
				+ "<field name='param'><editorlist/></field></record>";
	}

	private static ChartSettingManager manager() throws Exception {
		ChartSettingManager manager = new ChartSettingManager();
		// Gives the manager an empty first table plus the technical definitions. Fresh streams are
		// made on each call because a stream can be read only once.
		manager.build(new ByteArrayInputStream("<table/>".getBytes(StandardCharsets.UTF_8)),
				new ByteArrayInputStream(TECHNICALS.getBytes(StandardCharsets.UTF_8)));
		return manager;
	}

	@Test
	public void userTemplateIsSavedAndReadBack() throws Exception {
		ChartSettingManager saving = manager();
		// The array is read in field order; the test later reads back USDJPY from the first
		// element as cpCode and 200 from the fourth as count.
		ChartInfo info = ChartInfo.createFromArrays_tp(new String[] { "USDJPY", "N5", "CANDLE_BID", "200", null,
				"true", "true", null, null, "false", "false", "false", "false", "false", "false", "true", "true" });
		TechnicalConfig.Top[] tops = saving.cloneTechnicalConfig();
		// Only the upper pane's MA period changes, from 5 to 7, so a later check can show that the
		// other panes keep their own defaults.
		tops[0].getChildTechnicals()[0].getParams()[0].setValue(new ZTNumber(7, 0));
		TemplateData template = new TemplateData("USER_1");
		template.setText("my 5 min");
		template.setChartInfo(info);
		template.setTechConfigs(tops);
		template.setSortID(3);
		// Added straight to the template list so that createRestoreData includes it.
		saving.userTemplate.templates.add(template);

		ArrayList<Object[]> saved = saving.userTemplate.createRestoreData();
		ChartSettingManager reading = manager();
		// A second manager shows that the saved data alone carries the template, with no state
		// shared between the two managers.
		reading.userTemplate.restore(saved);

		TemplateData back = reading.searchTemplateWithID("USER_1");
		assertEquals("my 5 min", back.getText());
		assertEquals("my 5 min", back.toString());
		assertEquals(3, back.getSortID());
		assertEquals("USDJPY", back.getChartInfo().cpCode);
		assertEquals(200, back.getChartInfo().count);
		// The flag comes back null, so the technical display state is not part of the saved data.
		assertNull(back.getChartInfo().isTechnicalDisplay);
		assertEquals(new ZTNumber(7, 0),
				back.getTechConfigs()[0].getChildTechnicals()[0].getParams()[0].getValue());
		// the other panes keep the defaults
		assertEquals(new ZTNumber(5, 0),
				back.getTechConfigs()[1].getChildTechnicals()[0].getParams()[0].getValue());
	}
}
