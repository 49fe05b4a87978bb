/*
 * Holds the display settings of one chart and turns them into flat String arrays, or back from
 * those arrays or from a ChartTemplateConfig. There are two array layouts, and each reader depends
 * on exact slot positions. The 28-slot layout from toStringArray is read by createFromArrays_tp.
 * The 46-slot layout from toStringArray_fp is read by createFromArrays; it adds the pre-zoom
 * state, the display percentages and the order and position icon X points, which the nested
 * PositionOrderIconXPoint parses and writes. Readers fill in defaults for trailing slots that are
 * missing or null, so shorter arrays still load.
 */
package jp.co.renrinia.forex1.chart;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Fields with no modifier can be read and written directly within the package; each private field
 * is reached only through the accessors below.
 */
public class ChartInfo {

	public String cpCode;

	/**
	 * Stored as a ZCAshiType, but written by its F1ChartConst.AshiValue name and turned back with
	 * toZCAshiType when loaded.
	 */
	public ZCAshiType ashiType;

	public F1ChartConst.ChartType chartType;

	public int count;

	/**
	 * Written with format(2) and rebuilt through the ZTDateTime(String) constructor; a null date
	 * stays null in both directions.
	 */
	ZTDateTime startDate;

	boolean isCrossHair;

	boolean isPriceAxisAuto;

	ZTNumber priceAxisUpper;

	ZTNumber priceAxisLower;

	/**
	 * Both toStringArray methods call name() on this directly, so it must be set before either is
	 * called.
	 */
	F1ChartConst.VerticalScaleType scaleType;

	/**
	 * createFromArrays defaults this and bellowPips to 500 when the slot is absent;
	 * createFromArrays_tp leaves them null instead.
	 */
	ZTNumber abovePips;

	ZTNumber bellowPips;

	/**
	 * Only the 46-slot layout carries showMin and showMax; createFromArrays falls back to a
	 * no-argument ZTNumber for each.
	 */
	ZTNumber showMin;

	ZTNumber showMax;

	ZTNumber showAbovePips;

	ZTNumber showBellowPips;

	/**
	 * Defaults to 100 in createFromArrays; the other two creators leave it at the Java default of
	 * 0.0.
	 */
	double chartPercentage;

	/**
	 * Defaults to 0 in createFromArrays when slot 39 is missing.
	 */
	double rateBarPercentage;

	boolean isCommentDisplay;

	boolean isAlertDisplay;

	boolean isPositionDisplay;

	boolean isNewOrderDisplay;

	boolean isCloseOrderDisplay;

	boolean isChangePointDisplay;

	boolean isNowRateLineDisplay;

	ChartPropertiesValue.NowRateShowSetting nowRateShow;

	ChartPropertiesValue.ChangePointSetting changePointType;

	boolean isNowRateShow;

	/**
	 * Boxed so that null is a third state: a null slot 16 loads as null and is written back as
	 * null rather than "false".
	 */
	Boolean isTechnicalDisplay;

	/**
	 * The -1 initializer is also the fallback when slot 24 (or slot 25 for viewToZoom) is missing,
	 * and it is what remains when createFromArrays returns early.
	 */
	private int viewFormZoom = -1;

	private int viewToZoom = -1;

	/**
	 * In the 46-slot layout this value sits at slot 17, and whether that slot is present decides
	 * if slots 18 to 25 are read at all.
	 */
	private int nowMaxIndex = -1;

	/**
	 * This field and the other _FP_preZoom fields appear only in the 46-slot layout; when slot 17
	 * is present but a later slot is missing, the defaults are 100, true, null, 0 and 0.
	 */
	private int count_FP_preZoom;

	private boolean isPriceAxisAuto_FP_preZoom;

	/**
	 * Kept at slot 44 and read before the early return in createFromArrays, so it loads even when
	 * slot 17 is absent; it defaults to true.
	 */
	private boolean isPriceAxisPips_FP_preZoom;

	private ZTNumber priceAxisUpper_FP_preZoom;

	private ZTNumber priceAxisLower_FP_preZoom;

	private int leftPoint_X_FP_preZoom = 0;

	private int rightPoint_X_FP_preZoom = 0;

	boolean isFourValueBoxDisplay;

	/**
	 * Defaults to 5 when an array lacks the slot.
	 */
	private int fourValueBoxLocationX;

	/**
	 * Kept as text. createFromArrays normalises it to comma-separated form such as "5,5,5", while
	 * the setter stores a list's bracketed toString.
	 */
	private String fourValueBoxLocationY;

	/**
	 * Copied as is; "" is both the initializer and the fallback.
	 */
	private String technicalHideList = "";

	boolean isAllTechnicalHide;

	/**
	 * Null until a setter or createFromArrays supplies one; this field and positionIconXPoint are
	 * written only when they hold a non-empty map.
	 */
	private PositionOrderIconXPoint orderIconXPoint;

	private PositionOrderIconXPoint positionIconXPoint;

	/**
	 * Builds the 28-slot layout that createFromArrays_tp reads. Slots 0 to 16 hold identity, axis
	 * and display flags, slots 17 to 27 hold the remaining display settings, and null stands for
	 * any absent object value.
	 */
	public String[] toStringArray() {
		return new String[] { this.cpCode, F1ChartConst.AshiValue.valueOf(this.ashiType).name(), this.chartType.name(),
				Integer.toString(this.count),
				this.startDate != null ? this.startDate.format(2) : null,
				Boolean.toString(this.isCrossHair), Boolean.toString(this.isPriceAxisAuto),
				this.priceAxisUpper != null ? this.priceAxisUpper.toString() : null,
				this.priceAxisLower != null ? this.priceAxisLower.toString() : null,
				Boolean.toString(this.isCommentDisplay), Boolean.toString(this.isAlertDisplay),
				Boolean.toString(this.isPositionDisplay), Boolean.toString(this.isNewOrderDisplay),
				Boolean.toString(this.isCloseOrderDisplay), Boolean.toString(this.isChangePointDisplay),
				Boolean.toString(this.isNowRateLineDisplay),
				this.isTechnicalDisplay != null ? Boolean.toString(this.isTechnicalDisplay) : null,
				Boolean.toString(this.isFourValueBoxDisplay), Integer.toString(this.fourValueBoxLocationX),
				this.fourValueBoxLocationY, this.technicalHideList, Boolean.toString(this.isAllTechnicalHide),
				this.nowRateShow != null ? this.nowRateShow.toString() : null,
				Boolean.toString(this.isNowRateShow),
				this.changePointType != null ? this.changePointType.toString() : null, this.scaleType.name(),
				this.abovePips != null ? this.abovePips.toString() : null,
				this.bellowPips != null ? this.bellowPips.toString() : null };
	}

	/**
	 * Builds the 46-slot layout read by createFromArrays. Slots 0 to 16 match toStringArray; 17 to
	 * 25 hold the max index, pre-zoom values and view range; 26 to 36 repeat toStringArray's slots
	 * 17 to 27 shifted by nine; 37 to 45 carry icon points, percentages, show values and the pips
	 * flag. The doubles go through BigDecimal.valueOf(...).toPlainString(), so 100.0 becomes
	 * "100.0" and never exponent form.
	 */
	public String[] toStringArray_fp() {
		return new String[] { this.cpCode, F1ChartConst.AshiValue.valueOf(this.ashiType).name(), this.chartType.name(),
				Integer.toString(this.count),
				this.startDate != null ? this.startDate.format(2) : null,
				Boolean.toString(this.isCrossHair), Boolean.toString(this.isPriceAxisAuto),
				this.priceAxisUpper != null ? this.priceAxisUpper.toString() : null,
				this.priceAxisLower != null ? this.priceAxisLower.toString() : null,
				Boolean.toString(this.isCommentDisplay), Boolean.toString(this.isAlertDisplay),
				Boolean.toString(this.isPositionDisplay), Boolean.toString(this.isNewOrderDisplay),
				Boolean.toString(this.isCloseOrderDisplay), Boolean.toString(this.isChangePointDisplay),
				Boolean.toString(this.isNowRateLineDisplay),
				this.isTechnicalDisplay != null ? Boolean.toString(this.isTechnicalDisplay) : null,
				Integer.toString(this.nowMaxIndex), Integer.toString(this.count_FP_preZoom),
				Boolean.toString(this.isPriceAxisAuto_FP_preZoom),
				this.priceAxisLower_FP_preZoom != null ? this.priceAxisLower_FP_preZoom.toString() : null,
				this.priceAxisUpper_FP_preZoom != null ? this.priceAxisUpper_FP_preZoom.toString() : null,
				Integer.toString(this.leftPoint_X_FP_preZoom), Integer.toString(this.rightPoint_X_FP_preZoom),
				Integer.toString(this.viewFormZoom), Integer.toString(this.viewToZoom),
				Boolean.toString(this.isFourValueBoxDisplay), Integer.toString(this.fourValueBoxLocationX),

				this.fourValueBoxLocationY, this.technicalHideList, Boolean.toString(this.isAllTechnicalHide),
				this.nowRateShow != null ? this.nowRateShow.toString() : null,
				Boolean.toString(this.isNowRateShow),
				this.changePointType != null ? this.changePointType.toString() : null, this.scaleType.name(),
				this.abovePips != null ? this.abovePips.toString() : null,
				this.bellowPips != null ? this.bellowPips.toString() : null,
				this.orderIconXPoint != null && !this.orderIconXPoint.isEmpty() ? this.orderIconXPoint.createFPString()
						: null,
				BigDecimal.valueOf(this.chartPercentage).toPlainString(),
				BigDecimal.valueOf(this.rateBarPercentage).toPlainString(),
				this.showMax != null ? this.showMax.toString() : null,
				this.showMin != null ? this.showMin.toString() : null,
				this.showAbovePips != null ? this.showAbovePips.toString() : null,
				this.showBellowPips != null ? this.showBellowPips.toString() : null,
				Boolean.toString(this.isPriceAxisPips_FP_preZoom),
				this.positionIconXPoint != null && !this.positionIconXPoint.isEmpty()
						? this.positionIconXPoint.createFPString()
						: null };
	}

	/**
	 * Fills a ChartInfo from the template's "property" parameter group. The keys curpair, ashi,
	 * type, count, cross, autoAxis, comment, alert, position, neworder, closeorder, changepoint,
	 * nowratelinecheck, fourvaluebox, nowrateshow, changepointtype and scaleType are dereferenced
	 * directly, so each must be present; date, axisUpper and axisLower are optional. Fields the
	 * template never sets, such as isTechnicalDisplay, the four-value-box location and the
	 * percentages, keep their Java or initializer values.
	 */
	public static ChartInfo createFromTemplate(ChartTemplateConfig config) {
		ChartInfo chartPositionInfo = new ChartInfo();

		HashMap<String, ChartTemplateConfig.Param> formParams = config.createParamMap("property");

		chartPositionInfo.cpCode = ((ChartTemplateConfig.Param) formParams.get("curpair")).getText();

		String ashiString = ((ChartTemplateConfig.Param) formParams.get("ashi")).getText();
		String chartTypeString = ((ChartTemplateConfig.Param) formParams.get("type")).getText();

		// The date is optional: a missing "date" parameter gives a null startDate rather than a
		// failure.
		String dateString = (formParams.get("date") != null) ? ((ChartTemplateConfig.Param) formParams.get("date"))
				.getText() : null;

		chartPositionInfo.ashiType = F1ChartConst.AshiValue.valueOf(ashiString).toZCAshiType();
		chartPositionInfo.chartType = F1ChartConst.ChartType.valueOf(chartTypeString);

		// count comes from the numeric value of the parameter, truncated to int by intValue.
		chartPositionInfo.count = ((ChartTemplateConfig.Param) formParams.get("count")).getValue().intValue();

		chartPositionInfo.startDate = (dateString != null) ? new ZTDateTime(dateString) : null;

		chartPositionInfo.isCrossHair = ((ChartTemplateConfig.Param) formParams.get("cross")).getCheck();
		chartPositionInfo.isPriceAxisAuto = ((ChartTemplateConfig.Param) formParams.get("autoAxis")).getCheck();

		chartPositionInfo.priceAxisUpper = (formParams.get("axisUpper") != null)
				? ((ChartTemplateConfig.Param) formParams.get("axisUpper")).getValue() : null;

		chartPositionInfo.priceAxisLower = (formParams.get("axisLower") != null)
				? ((ChartTemplateConfig.Param) formParams.get("axisLower")).getValue() : null;

		chartPositionInfo.isCommentDisplay = ((ChartTemplateConfig.Param) formParams.get("comment")).getCheck();

		chartPositionInfo.isAlertDisplay = ((ChartTemplateConfig.Param) formParams.get("alert")).getCheck();

		chartPositionInfo.isPositionDisplay = ((ChartTemplateConfig.Param) formParams.get("position")).getCheck();

		chartPositionInfo.isNewOrderDisplay = ((ChartTemplateConfig.Param) formParams.get("neworder")).getCheck();

		chartPositionInfo.isCloseOrderDisplay = ((ChartTemplateConfig.Param) formParams.get("closeorder")).getCheck();

		chartPositionInfo.isChangePointDisplay = ((ChartTemplateConfig.Param) formParams.get("changepoint"))
				.getCheck();

		chartPositionInfo.isNowRateLineDisplay = ((ChartTemplateConfig.Param) formParams.get("nowratelinecheck"))
				.getCheck();

		chartPositionInfo.isFourValueBoxDisplay = ((ChartTemplateConfig.Param) formParams.get("fourvaluebox"))
				.getCheck();

		// The single "nowrateshow" parameter feeds two fields: its text picks the enum here, and
		// its check flag sets isNowRateShow below. A missing or unknown name such as "Foo" falls
		// back to BidAsk.
		String nowRateShow = ((ChartTemplateConfig.Param) formParams.get("nowrateshow")).getText();
		if (nowRateShow != null) {
			try {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.valueOf(nowRateShow);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
			}
		} else {
			chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
		}

		chartPositionInfo.isNowRateShow = ((ChartTemplateConfig.Param) formParams.get("nowrateshow")).getCheck();

		// Same fallback pattern: a missing or unknown name gives RIGHT.
		String changePointType = ((ChartTemplateConfig.Param) formParams.get("changepointtype")).getText();
		if (changePointType != null) {
			try {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.valueOf(changePointType);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
			}
		} else {
			chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
		}

		// Unlike the array readers, this path has no fallback, so the scaleType text must name a
		// VerticalScaleType constant.
		chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType
				.valueOf(((ChartTemplateConfig.Param) formParams.get("scaleType")).getText());

		return chartPositionInfo;
	}

	/**
	 * Reads the 46-slot layout written by toStringArray_fp. Slots 0 to 15 are read without a
	 * length check, so the array must have at least 16 entries and slot 3 must parse as an int.
	 * Every later slot is optional and gets a default when it is missing or null. The master is
	 * needed only to resolve currency codes in the icon X point slots 37 and 45.
	 */
	public static ChartInfo createFromArrays(String[] params, F1CurrencyMaster master) {
		ChartInfo chartPositionInfo = new ChartInfo();

		chartPositionInfo.cpCode = params[0];

		String ashiString = params[1];
		String chartTypeString = params[2];

		String dateString = params[4];

		chartPositionInfo.ashiType = F1ChartConst.AshiValue.valueOf(ashiString).toZCAshiType();
		chartPositionInfo.chartType = F1ChartConst.ChartType.valueOf(chartTypeString);

		chartPositionInfo.count = Integer.parseInt(params[3]);

		chartPositionInfo.startDate = (dateString != null) ? new ZTDateTime(dateString) : null;

		// Boolean.valueOf is true only for "true", ignoring case; null, "yes" or "1" all give
		// false.
		chartPositionInfo.isCrossHair = Boolean.valueOf(params[5]).booleanValue();

		chartPositionInfo.isPriceAxisAuto = Boolean.valueOf(params[6]).booleanValue();

		String upperString = params[7];
		chartPositionInfo.priceAxisUpper = (upperString != null) ? new ZTNumber(upperString) : null;

		String lowerString = params[8];
		chartPositionInfo.priceAxisLower = (lowerString != null) ? new ZTNumber(lowerString) : null;

		chartPositionInfo.isCommentDisplay = Boolean.valueOf(params[9]).booleanValue();

		chartPositionInfo.isAlertDisplay = Boolean.valueOf(params[10]).booleanValue();

		chartPositionInfo.isPositionDisplay = Boolean.valueOf(params[11]).booleanValue();

		chartPositionInfo.isNewOrderDisplay = Boolean.valueOf(params[12]).booleanValue();

		chartPositionInfo.isCloseOrderDisplay = Boolean.valueOf(params[13]).booleanValue();

		chartPositionInfo.isChangePointDisplay = Boolean.valueOf(params[14]).booleanValue();

		chartPositionInfo.isNowRateLineDisplay = Boolean.valueOf(params[15]).booleanValue();

		if (params.length > 16 && params[16] != null) {
			chartPositionInfo.isTechnicalDisplay = Boolean.valueOf(params[16]);
		} else {
			chartPositionInfo.isTechnicalDisplay = null;
		}

		// Slots 26 to 36 hold the same settings as slots 17 to 27 of the 28-slot layout, nine
		// places later.
		if (params.length > 26 && params[26] != null) {
			chartPositionInfo.isFourValueBoxDisplay = Boolean.valueOf(params[26]).booleanValue();
		} else {
			chartPositionInfo.isFourValueBoxDisplay = false;
		}

		if (params.length > 27 && params[27] != null) {
			chartPositionInfo.fourValueBoxLocationX = Integer.valueOf(params[27]).intValue();
		} else {
			chartPositionInfo.fourValueBoxLocationX = 5;
		}

		// Strips the list brackets and spaces left by setFourValueBoxLocationY, so "[5, 12, 8]" is
		// stored as "5,12,8".
		if (params.length > 28 && params[28] != null) {
			chartPositionInfo.fourValueBoxLocationY = params[28].replace("[", "").replace(" ", "").replace("]", "");
		} else {
			chartPositionInfo.fourValueBoxLocationY = "5,5,5";
		}

		if (params.length > 29 && params[29] != null) {
			chartPositionInfo.technicalHideList = params[29];
		} else {
			chartPositionInfo.technicalHideList = "";
		}

		if (params.length > 30 && params[30] != null) {
			chartPositionInfo.isAllTechnicalHide = Boolean.valueOf(params[30]).booleanValue();
		} else {
			chartPositionInfo.isAllTechnicalHide = false;
		}

		// A missing slot and an unknown name both end in BidAsk, so an old or corrupted value
		// never stops the load.
		if (params.length > 31 && params[31] != null) {
			try {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.valueOf(params[31]);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
			}
		} else {
			chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
		}

		if (params.length > 32 && params[32] != null) {
			chartPositionInfo.isNowRateShow = Boolean.valueOf(params[32]).booleanValue();
		} else {
			chartPositionInfo.isNowRateShow = true;
		}

		if (params.length > 33 && params[33] != null) {
			try {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.valueOf(params[33]);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
			}
		} else {
			chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
		}

		// This catch covers any Exception, so any failure to match slot 34 to a constant falls
		// back to AUTO.
		if (params.length > 34 && params[34] != null) {
			try {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.valueOf(params[34]);
			} catch (Exception e) {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.AUTO;
			}
		} else {
			// With no stored scale type, the type is derived from the older axis fields:
			// isPriceAxisAuto "false" with upper "1.25" and lower "1.10" gives FIXED, while a true
			// auto flag or either bound missing gives AUTO.
			if ((chartPositionInfo.isPriceAxisAuto == false) && (chartPositionInfo.priceAxisUpper != null)
					&& (chartPositionInfo.priceAxisLower != null)) {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.FIXED;
			} else {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.AUTO;
			}
		}

		if (params.length > 35 && params[35] != null) {
			chartPositionInfo.abovePips = new ZTNumber(params[35]);
		} else {
			chartPositionInfo.abovePips = new ZTNumber("500");
		}

		if (params.length > 36 && params[36] != null) {
			chartPositionInfo.bellowPips = new ZTNumber(params[36]);
		} else {
			chartPositionInfo.bellowPips = new ZTNumber("500");
		}

		// Without slot 37 the order icon field stays null; a present but unparsable string still
		// yields a wrapper whose map may be null or empty.
		if (params.length > 37 && params[37] != null) {
			chartPositionInfo.setOrderIconXPoint(new PositionOrderIconXPoint(params[37], master));
		}

		// Double.parseDouble is not guarded here, so a non-numeric slot 38 or 39 throws
		// NumberFormatException out of this method.
		if (params.length > 38 && params[38] != null) {
			chartPositionInfo.chartPercentage = Double.parseDouble(params[38]);
		} else {
			chartPositionInfo.chartPercentage = 100d;
		}

		if (params.length > 39 && params[39] != null) {
			chartPositionInfo.rateBarPercentage = Double.parseDouble(params[39]);
		} else {
			chartPositionInfo.rateBarPercentage = 0d;
		}
		// Missing show bounds become no-argument ZTNumber values, while the show pips default to
		// 500 like abovePips.
		if (params.length > 40 && params[40] != null) {
			chartPositionInfo.showMax = new ZTNumber(params[40]);
		} else {
			chartPositionInfo.showMax = new ZTNumber();
		}
		if (params.length > 41 && params[41] != null) {
			chartPositionInfo.showMin = new ZTNumber(params[41]);
		} else {
			chartPositionInfo.showMin = new ZTNumber();
		}
		if (params.length > 42 && params[42] != null) {
			chartPositionInfo.showAbovePips = new ZTNumber(params[42]);
		} else {
			chartPositionInfo.showAbovePips = new ZTNumber("500");
		}
		if (params.length > 43 && params[43] != null) {
			chartPositionInfo.showBellowPips = new ZTNumber(params[43]);
		} else {
			chartPositionInfo.showBellowPips = new ZTNumber("500");
		}

		if (params.length > 44 && params[44] != null) {
			chartPositionInfo.isPriceAxisPips_FP_preZoom = Boolean.valueOf(params[44]).booleanValue();
		} else {
			chartPositionInfo.isPriceAxisPips_FP_preZoom = true;
		}

		if (params.length > 45 && params[45] != null) {
			chartPositionInfo.setPositionIconXPoint(new PositionOrderIconXPoint(params[45], master));
		}

		// Slots 17 to 25 are read last on purpose. When slot 17 is absent the method returns here
		// with everything else already loaded, and the zoom fields keep their initializers: -1 for
		// nowMaxIndex and the view range, 0 for the count and the X points, false for the auto
		// flag and null for the bounds. Moving this check earlier would drop slots 26 to 45.
		if ((params.length <= 17) || (params[17] == null)) {
			return chartPositionInfo;
		}

		chartPositionInfo.nowMaxIndex = Integer.valueOf(params[17]).intValue();

		if ((params.length > 18) && (params[18] != null)) {
			chartPositionInfo.count_FP_preZoom = Integer.valueOf(params[18]).intValue();
		} else {
			chartPositionInfo.count_FP_preZoom = 100;
		}

		if ((params.length > 19) && (params[19] != null)) {
			chartPositionInfo.isPriceAxisAuto_FP_preZoom = Boolean.valueOf(params[19]).booleanValue();
		} else {
			chartPositionInfo.isPriceAxisAuto_FP_preZoom = true;
		}

		// In auto mode any stored bounds are discarded. Note that the pre-zoom lower bound is at
		// slot 20 and the upper at slot 21, the reverse of the main axis at slots 7 and 8.
		if (chartPositionInfo.isPriceAxisAuto_FP_preZoom) {
			chartPositionInfo.priceAxisUpper_FP_preZoom = null;

			chartPositionInfo.priceAxisLower_FP_preZoom = null;
		} else {
			if ((params.length > 20) && (params[20] != null)) {
				chartPositionInfo.priceAxisLower_FP_preZoom = new ZTNumber(params[20]);
			} else {
				chartPositionInfo.priceAxisLower_FP_preZoom = null;
			}

			if ((params.length > 21) && (params[21] != null)) {
				chartPositionInfo.priceAxisUpper_FP_preZoom = new ZTNumber(params[21]);
			} else {
				chartPositionInfo.priceAxisUpper_FP_preZoom = null;
			}
		}

		if ((params.length > 22) && (params[22] != null)) {
			chartPositionInfo.leftPoint_X_FP_preZoom = Integer.valueOf(params[22]).intValue();
		} else {
			chartPositionInfo.leftPoint_X_FP_preZoom = 0;
		}

		if ((params.length > 23) && (params[23] != null)) {
			chartPositionInfo.rightPoint_X_FP_preZoom = Integer.valueOf(params[23]).intValue();
		} else {
			chartPositionInfo.rightPoint_X_FP_preZoom = 0;
		}

		if ((params.length > 24) && (params[24] != null)) {
			chartPositionInfo.viewFormZoom = Integer.valueOf(params[24]).intValue();
		} else {
			chartPositionInfo.viewFormZoom = -1;
		}

		if ((params.length > 25) && (params[25] != null)) {
			chartPositionInfo.viewToZoom = Integer.valueOf(params[25]).intValue();
		} else {
			chartPositionInfo.viewToZoom = -1;
		}

		return chartPositionInfo;
	}

	/**
	 * Reads the 28-slot layout written by toStringArray; slots 0 to 15 are required just as in
	 * createFromArrays. No currency master is passed, so icon X points are never restored here.
	 * Zoom fields keep their initializers, and chartPercentage stays 0.0, not 100.
	 */
	public static ChartInfo createFromArrays_tp(String[] params) {
		ChartInfo chartPositionInfo = new ChartInfo();

		chartPositionInfo.cpCode = params[0];

		String ashiString = params[1];
		String chartTypeString = params[2];

		String dateString = params[4];

		chartPositionInfo.ashiType = F1ChartConst.AshiValue.valueOf(ashiString).toZCAshiType();
		chartPositionInfo.chartType = F1ChartConst.ChartType.valueOf(chartTypeString);

		chartPositionInfo.count = Integer.parseInt(params[3]);

		chartPositionInfo.startDate = (dateString != null) ? new ZTDateTime(dateString) : null;

		chartPositionInfo.isCrossHair = Boolean.valueOf(params[5]).booleanValue();

		chartPositionInfo.isPriceAxisAuto = Boolean.valueOf(params[6]).booleanValue();

		String upperString = params[7];
		chartPositionInfo.priceAxisUpper = (upperString != null) ? new ZTNumber(upperString) : null;

		String lowerString = params[8];
		chartPositionInfo.priceAxisLower = (lowerString != null) ? new ZTNumber(lowerString) : null;

		chartPositionInfo.isCommentDisplay = Boolean.valueOf(params[9]).booleanValue();

		chartPositionInfo.isAlertDisplay = Boolean.valueOf(params[10]).booleanValue();

		chartPositionInfo.isPositionDisplay = Boolean.valueOf(params[11]).booleanValue();

		chartPositionInfo.isNewOrderDisplay = Boolean.valueOf(params[12]).booleanValue();

		chartPositionInfo.isCloseOrderDisplay = Boolean.valueOf(params[13]).booleanValue();

		chartPositionInfo.isChangePointDisplay = Boolean.valueOf(params[14]).booleanValue();

		chartPositionInfo.isNowRateLineDisplay = Boolean.valueOf(params[15]).booleanValue();

		if (params.length > 16 && params[16] != null) {
			chartPositionInfo.isTechnicalDisplay = Boolean.valueOf(params[16]);
		} else {
			chartPositionInfo.isTechnicalDisplay = null;
		}

		// From here on the slots match createFromArrays's slots 26 to 36 shifted down by nine.
		if (params.length > 17 && params[17] != null) {
			chartPositionInfo.isFourValueBoxDisplay = Boolean.valueOf(params[17]).booleanValue();
		} else {
			chartPositionInfo.isFourValueBoxDisplay = false;
		}

		if (params.length > 18 && params[18] != null) {
			chartPositionInfo.fourValueBoxLocationX = Integer.valueOf(params[18]).intValue();
		} else {
			chartPositionInfo.fourValueBoxLocationX = 5;
		}

		if (params.length > 19 && params[19] != null) {
			chartPositionInfo.fourValueBoxLocationY = params[19].replace("[", "").replace(" ", "").replace("]", "");
		} else {
			chartPositionInfo.fourValueBoxLocationY = "5,5,5";
		}

		if (params.length > 20 && params[20] != null) {
			chartPositionInfo.technicalHideList = params[20];
		} else {
			chartPositionInfo.technicalHideList = "";
		}

		if (params.length > 21 && params[21] != null) {
			chartPositionInfo.isAllTechnicalHide = Boolean.valueOf(params[21]).booleanValue();
		} else {
			chartPositionInfo.isAllTechnicalHide = false;
		}

		if (params.length > 22 && params[22] != null) {
			try {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.valueOf(params[22]);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
			}
		} else {
			chartPositionInfo.nowRateShow = ChartPropertiesValue.NowRateShowSetting.BidAsk;
		}

		if (params.length > 23 && params[23] != null) {
			chartPositionInfo.isNowRateShow = Boolean.valueOf(params[23]).booleanValue();
		} else {
			chartPositionInfo.isNowRateShow = true;
		}

		if (params.length > 24 && params[24] != null) {
			try {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.valueOf(params[24]);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
			}
		} else {
			chartPositionInfo.changePointType = ChartPropertiesValue.ChangePointSetting.RIGHT;
		}

		// Only IllegalArgumentException is caught here, which is what enum valueOf throws for a
		// non-null name that matches no constant.
		if (params.length > 25 && params[25] != null) {
			try {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.valueOf(params[25]);
			} catch (IllegalArgumentException e) {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.AUTO;
			}
		} else {
			// Same derivation as in createFromArrays: FIXED only for a manual axis with both
			// bounds set, otherwise AUTO.
			if ((chartPositionInfo.isPriceAxisAuto == false) && (chartPositionInfo.priceAxisUpper != null)
					&& (chartPositionInfo.priceAxisLower != null)) {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.FIXED;
			} else {
				chartPositionInfo.scaleType = F1ChartConst.VerticalScaleType.AUTO;
			}
		}
		// The pips fields are assigned only when their slot is present, so an array of 26 or 27
		// entries leaves abovePips and bellowPips null.
		if (params.length > 26 && params[26] != null) {
			chartPositionInfo.abovePips = params[26] != null ? new ZTNumber(params[26]) : new ZTNumber("500");
		}

		if (params.length > 27 && params[27] != null) {
			chartPositionInfo.bellowPips = params[27] != null ? new ZTNumber(params[27]) : new ZTNumber("500");
		}

		return chartPositionInfo;
	}

	public void setNowMaxIndex(int nowMaxIndex) {
		this.nowMaxIndex = nowMaxIndex;
	}

	public int getViewFormZoom() {
		return this.viewFormZoom;
	}

	public void setViewFormZoom(int viewFormZoom) {
		this.viewFormZoom = viewFormZoom;
	}

	public int getViewToZoom() {
		return this.viewToZoom;
	}

	public void setViewToZoom(int viewToZoom) {
		this.viewToZoom = viewToZoom;
	}

	public int getNowMaxIndex() {
		return this.nowMaxIndex;
	}

	public int getCount_FP_preZoom() {
		return this.count_FP_preZoom;
	}

	public void setCount_FP_preZoom(int count_FP_preZoom) {
		this.count_FP_preZoom = count_FP_preZoom;
	}

	public boolean isPriceAxisAuto_FP_preZoom() {
		return this.isPriceAxisAuto_FP_preZoom;
	}

	public void setPriceAxisAuto_FP_preZoom(boolean isPriceAxisAuto_FP_preZoom) {
		this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto_FP_preZoom;
	}

	public void setPriceAxisUpper_FP_preZoom(ZTNumber priceAxisUpper_FP_preZoom) {
		this.priceAxisUpper_FP_preZoom = priceAxisUpper_FP_preZoom;
	}

	public ZTNumber getPriceAxisUpper_FP_preZoom() {
		return this.priceAxisUpper_FP_preZoom;
	}

	public void setPriceAxisLower_FP_preZoom(ZTNumber priceAxisLower_FP_preZoom) {
		this.priceAxisLower_FP_preZoom = priceAxisLower_FP_preZoom;
	}

	public ZTNumber getPriceAxisLower_FP_preZoom() {
		return this.priceAxisLower_FP_preZoom;
	}

	public int getLeftPoint_X_FP_preZoom() {
		return this.leftPoint_X_FP_preZoom;
	}

	public void setLeftPoint_X_FP_preZoom(int leftPoint_X_FP_preZoom) {
		this.leftPoint_X_FP_preZoom = leftPoint_X_FP_preZoom;
	}

	public int getRightPoint_X_FP_preZoom() {
		return this.rightPoint_X_FP_preZoom;
	}

	public void setRightPoint_X_FP_preZoom(int rightPoint_X_FP_preZoom) {
		this.rightPoint_X_FP_preZoom = rightPoint_X_FP_preZoom;
	}

	public void setFourValueBoxLocationX(int fourValueBoxLocationX) {
		this.fourValueBoxLocationX = fourValueBoxLocationX;
	}

	public int getFourValueBoxLocationX() {
		return this.fourValueBoxLocationX;
	}

	/**
	 * Stores the list's toString, for example "[5, 5, 5]". It is written out in that form and
	 * normalised to "5,5,5" only when createFromArrays reloads it. The list must not be null.
	 */
	public void setFourValueBoxLocationY(ArrayList<Integer> fourValueBoxLocation) {
		this.fourValueBoxLocationY = fourValueBoxLocation.toString();
	}

	public String getFourValueBoxLocationY() {
		return this.fourValueBoxLocationY;
	}

	public void setTechnicalHideList(String technicalHideList) {
		this.technicalHideList = technicalHideList;
	}

	public String getTechnicalHideList() {
		return this.technicalHideList;
	}

	public boolean isAllTechnicalHide() {
		return this.isAllTechnicalHide;
	}

	public void setAllTechnicalHide(boolean isAllTechnicalHide) {
		this.isAllTechnicalHide = isAllTechnicalHide;
	}

	/**
	 * Returns null when no wrapper exists, and also when the wrapper holds no map. Otherwise it
	 * returns the wrapper's own map object, so changes made through it show up in
	 * toStringArray_fp.
	 */
	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getOrderIconXPointMaps() {
		if (this.orderIconXPoint == null) {
			return null;
		}
		return this.orderIconXPoint.getIconXPointMaps();
	}

	/**
	 * Creates the wrapper on first use and otherwise swaps only the map inside the existing
	 * wrapper.
	 */
	public void setOrderIconXPointMaps(ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> maps) {
		if (this.orderIconXPoint == null) {
			this.orderIconXPoint = new PositionOrderIconXPoint(maps);
			return;
		}

		this.orderIconXPoint.setIconXPointMaps(maps);
	}

	/**
	 * Replaces the whole wrapper; passing null makes getOrderIconXPointMaps return null and leaves
	 * slot 37 null on output.
	 */
	public void setOrderIconXPoint(PositionOrderIconXPoint orderIconXPoint) {
		this.orderIconXPoint = orderIconXPoint;
	}

	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getPositionIconXPointMaps() {
		if (this.positionIconXPoint == null) {
			return null;
		}
		return this.positionIconXPoint.getIconXPointMaps();
	}

	/**
	 * Same lazy-creation rule as setOrderIconXPointMaps, applied to the position icons at slot 45.
	 */
	public void setPositionIconXPointMaps(ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> maps) {
		if (this.positionIconXPoint == null) {
			this.positionIconXPoint = new PositionOrderIconXPoint(maps);
			return;
		}

		this.positionIconXPoint.setIconXPointMaps(maps);
	}

	public void setPositionIconXPoint(PositionOrderIconXPoint positionIconXPoint) {
		this.positionIconXPoint = positionIconXPoint;
	}

	public void setShowMin(ZTNumber showMin) {
		this.showMin = showMin;
	}

	public void setShowMax(ZTNumber showMax) {
		this.showMax = showMax;
	}

	public void setShowAbovePips(ZTNumber showAbovePips) {
		this.showAbovePips = showAbovePips;
	}

	public void setShowBellowPips(ZTNumber showBellowPips) {
		this.showBellowPips = showBellowPips;
	}

	public void setChartPercentage(double chartPercentage) {
		this.chartPercentage = chartPercentage;
	}

	public void setRateBarPercentage(double rateBarPercentage) {
		this.rateBarPercentage = rateBarPercentage;
	}

	public boolean isPriceAxisPips_FP_preZoom() {
		return this.isPriceAxisPips_FP_preZoom;
	}

	public void setPriceAxisPips_FP_preZoom(boolean isPriceAxisPips_FP_preZoom) {
		this.isPriceAxisPips_FP_preZoom = isPriceAxisPips_FP_preZoom;
	}

	/**
	 * Maps each commodity to a table of id to X fraction and converts it to and from the text form
	 * "code:id=x@id=x;code:id=x".
	 */
	private static class PositionOrderIconXPoint {

		/**
		 * createFPString writes the same four separators as literals, so a change here must be
		 * made there too.
		 */
		private static final String CURPAIR_DELIMITER = ";";
		private static final String ORDER_DELIMITER = ":";
		private static final String DATA_DELIMITER = "@";
		private static final String XPOINT_DELIMITER = "=";

		/**
		 * The same scale of 10 is written as a literal inside createFPString.
		 */
		private static final int XPOINT_SCALE = 10;

		private ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> iconXPointMaps;

		/**
		 * Keeps the map it is given; no copy is made.
		 */
		public PositionOrderIconXPoint(
				ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> iconXPointMaps) {
			this.iconXPointMaps = iconXPointMaps;
		}

		/**
		 * Null or empty data, or a null master, leaves iconXPointMaps null, and isEmpty then
		 * reports true.
		 */
		public PositionOrderIconXPoint(String data, F1CurrencyMaster master) {
			if (data == null || data.isEmpty()) {
				return;
			}

			if (master == null) {
				return;
			}

			this.iconXPointMaps = createXPointMaps(data, master);
		}

		/**
		 * Builds one inner map per commodity. For example, "101:A=0.25@B=0.5;102:C=1" gives two
		 * commodities, the first with A and B and the second with C, provided the master knows
		 * both codes. Any malformed piece is skipped rather than failing the whole parse.
		 */
		private ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> createXPointMaps(String data,
				F1CurrencyMaster master) {

			ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> maps = new ConcurrentHashMap<>();

			// split with limit 0 drops trailing empty pieces, so "101:A=0.5;" yields a single
			// piece.
			String[] datas = data.split(CURPAIR_DELIMITER, 0);

			for (String curpairOrderData : datas) {

				String[] curpairOrderDatas = curpairOrderData.split(ORDER_DELIMITER, 0);

				// Pieces such as "101" or "101:A:B" do not split into exactly two parts and are
				// ignored.
				if (curpairOrderDatas.length != 2) {
					continue;
				}

				String zcCode = curpairOrderDatas[0];
				String dataStr = curpairOrderDatas[1];

				// The code must be all digits, so "-1" or "1a" is skipped before parseInt runs.
				if (isNumberStr(zcCode) == false || isEmptyStr(dataStr)) {
					continue;
				}

				// A digit string beyond int range makes Integer.parseInt throw
				// NumberFormatException, which is not caught here.
				STCurPair curPair = master.getCommodity(Integer.parseInt(zcCode));

				// A code the master does not resolve is skipped. A repeated known code replaces
				// the earlier entry, and a commodity whose points are all invalid still gets an
				// empty inner map.
				if (curPair == null) {
					continue;
				}

				maps.put(curPair, createXPointMap(dataStr, master));
			}

			return maps;
		}

		/**
		 * Splits one commodity's points. For example, "A1=0.25@A2=x@=0.3@B=1.5" keeps only A1 with
		 * 0.25, since the others fail the number, empty id or 0 to 1 range checks. A repeated id
		 * keeps its last value.
		 */
		private ConcurrentHashMap<String, Double> createXPointMap(String data, F1CurrencyMaster master) {

			ConcurrentHashMap<String, Double> map = new ConcurrentHashMap<>();

			String[] datas = data.split(DATA_DELIMITER, 0);

			for (String xPointData : datas) {
				String[] xPointDatas = xPointData.split(XPOINT_DELIMITER, 0);

				if (xPointDatas.length != 2 || isEmptyStr(xPointDatas[0]) || !isPercentageStr(xPointDatas[1])) {
					continue;
				}
				map.put(xPointDatas[0], Double.valueOf(xPointDatas[1]));
			}

			return map;
		}

		public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getIconXPointMaps() {
			return this.iconXPointMaps;
		}

		public void setIconXPointMaps(
				ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> iconXPointMaps) {
			this.iconXPointMaps = iconXPointMaps;
		}

		/**
		 * True for both a null map and an empty one; callers use this to decide whether to write
		 * null.
		 */
		public boolean isEmpty() {
			return this.iconXPointMaps == null || this.iconXPointMaps.isEmpty();
		}

		/**
		 * Serialises the maps into the same text form createXPointMaps reads, or returns null when
		 * there is nothing to write. ConcurrentHashMap iteration order is not defined, so the
		 * order of commodities and ids in the output can vary between calls.
		 */
		public String createFPString() {

			if (isEmpty()) {
				return null;
			}

			StringBuilder data = new StringBuilder();
			// Becomes true once the first commodity is written, so ";" goes only between
			// commodities; isFirstOrderLoop does the same for "@".
			boolean isFirstLoop = false;

			for (Map.Entry<ZTCommodity, ConcurrentHashMap<String, Double>> entry : this.iconXPointMaps.entrySet()) {

				ZTCommodity curpair = entry.getKey();
				ConcurrentHashMap<String, Double> orderMap = entry.getValue();

				if (curpair == null || orderMap == null || orderMap.isEmpty()) {
					continue;
				}

				if (isFirstLoop) {
					data.append(";");
				} else {
					isFirstLoop = true;
				}

				// A commodity whose inner entries are all skipped below still leaves "code:" with
				// nothing after it; on reload that piece splits into one part and is dropped.
				data.append(curpair.getZodiaCode()).append(":");

				boolean isFirstOrderLoop = false;
				for (Map.Entry<String, Double> orderEntry : orderMap.entrySet()) {

					String orderId = orderEntry.getKey();
					Double xPoint = orderEntry.getValue();

					if (orderId == null || orderId.isEmpty() || xPoint == null) {
						continue;
					}

					if (isFirstOrderLoop) {
						data.append("@");
					} else {
						isFirstOrderLoop = true;
					}

					// Truncates to ten places without rounding, so 0.123456789012345 is written as
					// "0.1234567890"; toPlainString keeps very small values out of exponent form.
					data.append(orderEntry.getKey()).append("=")
							.append(BigDecimal.valueOf(xPoint.doubleValue()).setScale(10, RoundingMode.DOWN)
									.toPlainString());
				}
			}

			return data.toString();
		}

		private boolean isEmptyStr(String str) {
			return str == null || str.isEmpty();
		}

		/**
		 * True only for a non-empty string made entirely of characters that Character.isDigit
		 * accepts.
		 */
		private boolean isNumberStr(String str) {
			if (str == null || str.isEmpty()) {
				return false;
			}
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Accepts any parseable number from 0 to 1 inclusive, so "0", "0.5" and "1" pass while
		 * "-0.1", "1.0001" and "abc" fail.
		 */
		private boolean isPercentageStr(String str) {
			if (str == null || str.isEmpty()) {
				return false;
			}
			double d;
			try {
				d = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				return false;
			}
			if (d < 0 || 1 < d) {
				return false;
			}
			return true;
		}
	}
}
