package jp.co.renrinia.forex1.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import jp.co.renrinia.forex1.chart.template.TemplateData;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;

/**
 * The shipped technical definitions and fixed templates load together; a fixed template turns on
 * its technicals; every pane offers several technicals whose codes the chart knows, and the whole
 * chart settings carry the six time lines the chart stores when a template is applied; a setting
 * without a check box keeps none when the settings are saved and read back.
 */
public class ShippedTechnicalSettingsTest {

	@Test
	public void fixedTemplatesApplyToTheShippedTechnicals() throws Exception {
		ChartSettingManager manager = new ChartSettingManager();
		// Templates and technical definitions are read in one build call, with the template file
		// first and the technical file second.
		manager.build(ChartSettingManager.class.getResourceAsStream("/jp/co/renrinia/otc/charttemplate.xml"),
				ChartSettingManager.class.getResourceAsStream("/jp/co/renrinia/otc/technical.xml"));
		TemplateData macd = manager.searchTemplateWithID("FIX_0002");
		TechnicalConfig.Top[] tops = macd.getTechConfigs();
		StringBuilder enabled = new StringBuilder();
		// Only the first three tops are checked as panes, and each must offer more than three
		// technicals; tops[3] carries the whole-chart settings read below.
		for (int i = 0; i < 3; i++) {
			assertEquals(true, tops[i].getChildTechnicals().length > 3);
			for (TechnicalConfig t : tops[i].getChildTechnicals()) {
				// valueOf throws IllegalArgumentException for a code the enum lacks, so an unknown
				// code fails the test.
				ChartConstants.Technicals.valueOf(t.getCode());
				if (t.isEnable()) {
					enabled.append(i).append(t.getCode()).append(' ');
				}
			}
		}
		// Each entry is the pane index followed by the code, so MOVING_AVERAGE alone is on in pane
		// 0, MACD alone in pane 1, and nothing in pane 2.
		assertEquals("0MOVING_AVERAGE 1MACD ", enabled.toString());
		TechnicalConfig.Param[] timeLines = new TechnicalConfig.Param[6];
		for (int i = 0; i < 6; i++) {
			timeLines[i] = tops[3].searchParam("view_line_vertical_time" + (i + 1));
			assertNotNull(timeLines[i]);
		}
		ChartPropertyManager chart = new ChartPropertyManager();
		chart.setVierticalTimeLines(timeLines);
		// The sixth param is read back at index 6 of the stored array, one place up.
		assertEquals(timeLines[5].getColor(), chart.getValues().getVerticalTimeLines()[6].getColor());
		// an array as long as the stored one (seven) fills the same six lines
		chart.setVierticalTimeLines(Arrays.copyOf(timeLines, 7));
		assertEquals(timeLines[5].getColor(), chart.getValues().getVerticalTimeLines()[6].getColor());
		// a setting without a check box keeps none after it is saved and read back
		TechnicalConfig.Top[] back = manager.parseSaveConfig(TechnicalConfig.createTechnicalConfigSaveData(tops));
		assertNull(back[0].searchParam("candle_posi_frame").getCheck());
		assertNull(back[3].searchParam("view_backcolor").getCheck());
	}
}
