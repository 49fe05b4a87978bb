/*
 * Holds the color and transparency settings for the rate list, the second rate list and the rate
 * panel/order screen, for one named color set. The constructor first builds a default color for
 * every key constant from theme properties in ZPropertyDatabase. buildDesignConfig then loads the
 * saved maps stored under keys prefixed by the color set, falling back to those defaults. Callers
 * read colors with getColor, swap whole maps through the setters, and persist them with
 * writeDesignUpdateProperty. The static createNewImageIcon helper recolors a single-color icon
 * while keeping its alpha.
 */
package jp.co.renrinia.forex1.rich.design;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class F1DesignMaster {

	/** レート一覧ﾚｰﾄ部の通貨ﾍﾟｱ文字色 */
	public static final String RATE_LIST_CURPAIR_FONT = "DesignConfig.RateList.CurpairFont";
	/** レート一覧ﾚｰﾄ部の値文字色 */
	public static final String RATE_LIST_LINE_FONT = "DesignConfig.RateList.LineFont";
	/** レート一覧ﾚｰﾄ部の奇数行の背景色 */
	public static final String RATE_LIST_LINE_BG_ODD = "DesignConfig.RateList.LineBGOdd";
	/** レート一覧ﾚｰﾄ部の偶数行の背景色 */
	public static final String RATE_LIST_LINE_BG_EVEN = "DesignConfig.RateList.LineBGEven";
	/** レート一覧ﾚｰﾄ部の上がりレートの背景色 */
	public static final String RATE_LIST_RISE_BG = "DesignConfig.RateList.RiseBG";
	/** レート一覧ﾚｰﾄ部の上がりレートの文字色 */
	public static final String RATE_LIST_RISE_FONT = "DesignConfig.RateList.RiseFont";
	/** レート一覧ﾚｰﾄ部の下がりレートの背景色 */
	public static final String RATE_LIST_FALL_BG = "DesignConfig.RateList.FallBG";
	/** レート一覧ﾚｰﾄ部の下がりレートの文字色 */
	public static final String RATE_LIST_FALL_FONT = "DesignConfig.RateList.FallFont";
	/** レート一覧ﾚｰﾄ部のマウスオーバー時のレートボーダー線色 */
	public static final String RATE_LIST_MOUSEOVER_BORDER = "DesignConfig.RateList.MouseOverBorder";

	/** レート一覧2ﾚｰﾄ部の通貨ﾍﾟｱ文字色 */
	public static final String RATE_LIST2_CURPAIR_FONT = "DesignConfig.RateList2.CurpairFont";
	/** レート一覧2ﾚｰﾄ部の値文字色 */
	public static final String RATE_LIST2_LINE_FONT = "DesignConfig.RateList2.LineFont";
	/** レート一覧2ﾚｰﾄ部の奇数行の背景色 */
	public static final String RATE_LIST2_LINE_BG_ODD = "DesignConfig.RateList2.LineBGOdd";
	/** レート一覧2ﾚｰﾄ部の偶数行の背景色 */
	public static final String RATE_LIST2_LINE_BG_EVEN = "DesignConfig.RateList2.LineBGEven";
	/** レート一覧2ﾚｰﾄ部の値上がりレート時のｱｲｺﾝ色 */
	public static final String RATE_LIST2_RISE_ICON = "DesignConfig.RateList2.RiseIcon";
	/** レート一覧2ﾚｰﾄ部の値上がりレートの文字色 */
	public static final String RATE_LIST2_RISE_FONT = "DesignConfig.RateList2.RiseFont";
	/** レート一覧2ﾚｰﾄ部の値下がりレートのｱｲｺﾝ色 */
	public static final String RATE_LIST2_FALL_ICON = "DesignConfig.RateList2.FallIcon";
	/** レート一覧2ﾚｰﾄ部の値下がりレートの文字色 */
	public static final String RATE_LIST2_FALL_FONT = "DesignConfig.RateList2.FallFont";
	/** レート一覧2ﾚｰﾄ部のマウスオーバー時のレートボーダー線色 */
	public static final String RATE_LIST2_MOUSE_OVER_BORDER = "DesignConfig.RateList2.MouseOverBorder";

	/** ﾚｰﾄﾊﾟﾈﾙ・注文画面上の通貨ﾍﾟｱの文字色 */
	public static final String RATE_PANEL_CURPAIR_FONT = "DesignConfig.RatePanel.CurpairFont";
	/** ﾚｰﾄﾊﾟﾈﾙの通常時の値文字色 */
	public static final String RATE_PANEL_NORMAL_FONT = "DesignConfig.RatePanel.NormalFont";
	/** ﾚｰﾄﾊﾟﾈﾙの通常時の背景色 */
	public static final String RATE_PANEL_NORMAL_BG = "DesignConfig.RatePanel.NormalBG";
	/** ﾚｰﾄﾊﾟﾈﾙの値上がりレートの背景色 */
	public static final String RATE_PANEL_RISE_BG = "DesignConfig.RatePanel.RiseBG";
	/** ﾚｰﾄﾊﾟﾈﾙの値上がりレート時のｱｲｺﾝ色 */
	public static final String RATE_PANEL_RISE_ICON = "DesignConfig.RatePanel.RiseIcon";
	/** ﾚｰﾄﾊﾟﾈﾙの値上がりレートの文字色 */
	public static final String RATE_PANEL_RISE_FONT = "DesignConfig.RatePanel.RiseFont";
	/** ﾚｰﾄﾊﾟﾈﾙの値下がりレートの背景色 */
	public static final String RATE_PANEL_FALL_BG = "DesignConfig.RatePanel.FallBG";
	/** ﾚｰﾄﾊﾟﾈﾙの値下がりレート時のｱｲｺﾝ色 */
	public static final String RATE_PANEL_FALL_ICON = "DesignConfig.RatePanel.FallIcon";
	/** ﾚｰﾄﾊﾟﾈﾙの値下がりレートの文字色 */
	public static final String RATE_PANEL_FALL_FONT = "DesignConfig.RatePanel.FallFont";
	/** ﾚｰﾄﾊﾟﾈﾙのマウスオーバー時の枠線色 */
	public static final String RATE_PANEL_MOUSE_OVER_BORDER = "DesignConfig.RatePanel.MouseOverBorder";
	/** 選択中の、枠線色(ﾚｰﾄﾊﾟﾈﾙ系、注文画面) */
	public static final String ORDER_SCREEN_PANEL_SELECT_BORDER = "DesignConfig.RatePanel.PanelSelectBorder";

    /**
     * Active colors keyed by the constants above; getColor looks only here, and setDesignMap
     * replaces the whole map, so a map lacking a key makes getColor return null for it.
     */
    private HashMap<String,Color> designMap;
	/**
	 * Defaults built once in the constructor; getDefaultColor reads from here, so setDesignMap
	 * calls do not change what it returns.
	 */
	private HashMap<String,Color> defaultDesignMap = new HashMap<String,Color>();
    /**
     * Prefix for the saved-property keys, set in buildDesignConfig; writeDesignUpdateProperty
     * reuses it so writes land on the keys that were read.
     */
    private String colorSet = "";
    /**
     * Maps ConfigGroup names to TransparencyGroup constant names; it stays null when no
     * transparency setting has been saved for this color set.
     */
    private Map<String,String> transparencyMap;

	public F1DesignMaster(ZPropertyDatabase propDB, String colorSet) {

	    //rateList
	    defaultDesignMap.put(RATE_LIST_CURPAIR_FONT, (Color)propDB.getProperty("Table.Cell.Currency.Foreground"));
	    // Each theme property is cast to Color, so a property of another type throws
	    // ClassCastException here; the first list and the second list read the same Table.Cell
	    // properties for currency font, line font and odd/even backgrounds.
	    defaultDesignMap.put(RATE_LIST_LINE_FONT, (Color)propDB.getProperty("Table.Cell.Foreground"));
	    defaultDesignMap.put(RATE_LIST_LINE_BG_ODD, (Color)propDB.getProperty("Table.Cell.Odd.Background"));
	    defaultDesignMap.put(RATE_LIST_LINE_BG_EVEN, (Color)propDB.getProperty("Table.Cell.Even.Background"));
	    defaultDesignMap.put(RATE_LIST_RISE_BG, (Color)propDB.getProperty("Table.Cell.Upper.Background"));
	    defaultDesignMap.put(RATE_LIST_RISE_FONT, (Color)propDB.getProperty("Table.Cell.Upper.Foreground"));
	    defaultDesignMap.put(RATE_LIST_FALL_BG, (Color)propDB.getProperty("Table.Cell.Lower.Background"));
	    defaultDesignMap.put(RATE_LIST_FALL_FONT, (Color)propDB.getProperty("Table.Cell.Lower.Foreground"));
	    defaultDesignMap.put(RATE_LIST_MOUSEOVER_BORDER, (Color)propDB.getProperty("Table.Cell.Rollover.border"));

	    //rateList2
	    defaultDesignMap.put(RATE_LIST2_CURPAIR_FONT, (Color)propDB.getProperty("Table.Cell.Currency.Foreground"));
	    defaultDesignMap.put(RATE_LIST2_LINE_FONT, (Color)propDB.getProperty("Table.Cell.Foreground"));
	    defaultDesignMap.put(RATE_LIST2_LINE_BG_ODD, (Color)propDB.getProperty("Table.Cell.Odd.Background"));
	    defaultDesignMap.put(RATE_LIST2_LINE_BG_EVEN, (Color)propDB.getProperty("Table.Cell.Even.Background"));
	    // The second list takes its rise/fall colors from the arrow and Plus/Minus rate properties
	    // rather than the Upper/Lower background ones used above.
	    defaultDesignMap.put(RATE_LIST2_RISE_ICON, (Color)propDB.getProperty("Table.Cell.Upper.Arrow"));
	    defaultDesignMap.put(RATE_LIST2_RISE_FONT, (Color)propDB.getProperty("Table.Cell.Plus.Rate.Foreground"));
	    defaultDesignMap.put(RATE_LIST2_FALL_ICON, (Color)propDB.getProperty("Table.Cell.Lower.Arrow"));
	    defaultDesignMap.put(RATE_LIST2_FALL_FONT, (Color)propDB.getProperty("Table.Cell.Minus.Rate.Foreground"));
	    defaultDesignMap.put(RATE_LIST2_MOUSE_OVER_BORDER, (Color)propDB.getProperty("Table.Cell.Rollover.border"));

	    //orderPanel
	    defaultDesignMap.put(RATE_PANEL_CURPAIR_FONT, (Color)propDB.getProperty("Stream.Header.Foreground"));
	    // Panel defaults come from the Stream.* theme properties; the normal and rise/fall
	    // backgrounds use the BackgroundStart entries.
	    defaultDesignMap.put(RATE_PANEL_NORMAL_FONT, (Color)propDB.getProperty("Stream.Price.Foreground"));
	    defaultDesignMap.put(RATE_PANEL_NORMAL_BG, (Color)propDB.getProperty("Stream.Price.BackgroundStart"));
	    defaultDesignMap.put(RATE_PANEL_RISE_BG, (Color)propDB.getProperty("Stream.Price.Upper.BackgroundStart"));
	    defaultDesignMap.put(RATE_PANEL_RISE_ICON, (Color)propDB.getProperty("Stream.Price.Upper.Arrow"));
	    defaultDesignMap.put(RATE_PANEL_RISE_FONT, (Color)propDB.getProperty("Stream.Price.Upper.Foreground"));
	    defaultDesignMap.put(RATE_PANEL_FALL_BG, (Color)propDB.getProperty("Stream.Price.Lower.BackgroundStart"));
	    defaultDesignMap.put(RATE_PANEL_FALL_ICON, (Color)propDB.getProperty("Stream.Price.Lower.Arrow"));
	    defaultDesignMap.put(RATE_PANEL_FALL_FONT, (Color)propDB.getProperty("Stream.Price.Lower.Foreground"));
	    defaultDesignMap.put(RATE_PANEL_MOUSE_OVER_BORDER, (Color)propDB.getProperty("Stream.Price.Rollover.Border"));
	    defaultDesignMap.put(ORDER_SCREEN_PANEL_SELECT_BORDER, (Color)propDB.getProperty("Stream.TradeSign.Border"));

	    // Must run after every default is in place, because defaultDesignMap is passed as the
	    // fallback for the saved color map.
	    buildDesignConfig(propDB, colorSet);
	}

	/**
	 * Writes both maps under the same prefixed keys buildDesignConfig reads, so a saved color set
	 * is restored by the next constructor call with the same colorSet; transparencyMap may be null
	 * here.
	 */
	public void writeDesignUpdateProperty(ZPropertyDatabase propDB) {
        propDB.putSavableProperty(colorSet + ".DesignMaster.ColorSetting", designMap);
        propDB.putSavableProperty(colorSet + ".DesignMaster.Transparency", transparencyMap);
    }

	@SuppressWarnings("unchecked")
    private void buildDesignConfig(ZPropertyDatabase propDB, String colorSet) {
        this.colorSet = colorSet;
	    // The unchecked cast assumes whatever is stored under this key is a String-to-Color
	    // HashMap.
	    designMap = (HashMap<String,Color>)propDB.getProperty(colorSet + ".DesignMaster.ColorSetting", defaultDesignMap);
	    // The fallback is null, not an empty map, and getTransparency relies on that to pick its
	    // default.
	    transparencyMap = (HashMap<String,String>)propDB.getProperty(colorSet + ".DesignMaster.Transparency", null);
	}

	public HashMap<String,Color> getDesignMap() {
	    return designMap;
	}
	public void setDesignMap(HashMap<String,Color> designMap) {
	    this.designMap = designMap;
	}

	/**
	 * Returns null for a key that is not in the current map.
	 */
	public Color getColor(String key) {
	    return designMap.get(key);
	}

	public Color getDefaultColor(String key) {
	    return defaultDesignMap.get(key);
	}

    public Map<String,String> getTransparencyMap() {
        return transparencyMap;
    }

    public void setTransparencyMap(Map<String,String> transparencyMap) {
        this.transparencyMap = transparencyMap;
    }

    /**
     * With no saved map this returns NORMAL's value, 0.75. Otherwise the group's name, e.g.
     * "PANEL", is looked up and the stored string is resolved with valueOf.
     */
    public float getTransparency(ConfigGroup group) {
        if(transparencyMap == null) {
            return TransparencyGroup.NORMAL.getValue();
        }
        // Every ConfigGroup name must be present and mapped to an exact TransparencyGroup constant
        // name; a missing entry passes null to valueOf and an unknown name throws
        // IllegalArgumentException.
        return TransparencyGroup.valueOf(transparencyMap.get(group.name())).getValue();
    }

	/**
	 * imageIconのアルファ値を維持し、指定した色に変換する。
	 * ※imageIconは一色でなければならない
	 */
	public static ImageIcon createNewImageIcon(ImageIcon imageIcon, Color color) {
		// Only the color's RGB is used; each pixel keeps its own alpha. A multi-colored icon would
		// therefore come out as one flat color.
		Image image = imageIcon.getImage();
		ImageProducer producer = new FilteredImageSource(image.getSource(),
				new ImageIconRGBFilter(color));
		Image newImage = Toolkit.getDefaultToolkit().createImage(producer);
		return new ImageIcon(newImage);
	}

	/**
	 * アルファ値を維持し、RGB値を指定した色のRGB値に置き換える。
	 *
	 */
	private static class ImageIconRGBFilter extends RGBImageFilter {
		private Color color;

		public ImageIconRGBFilter(Color color) {
			// Allowed because filterRGB ignores x and y, so the filter may recolor an indexed
			// image's palette entries instead of every pixel.
			this.canFilterIndexColorModel = true;

			this.color = color;
		}

		public int filterRGB(int x, int y, int rgb) {
			// Example: pixel 0x80FF0000 with color 0x0000FF gives alpha 0x80 and result
			// 0x800000FF. The color's own alpha is ignored.
			Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(), (rgb >> 24) & 0xFF);
			return c.getRGB();
		}
	}

    /** 設定項目 */
    public static enum ConfigGroup {
        /**
         * name() of these constants is the key used in transparencyMap, while toString supplies
         * the on-screen label.
         */
        RATELIST("レート一覧"),
        RATELIST2("レート一覧２"),
        PANEL("レートパネル・注文画面");

        private String text;

        private ConfigGroup(String text) { this.text = text; }
        public String toString() { return text; }
        /**
         * values() returns a new array on each call, so callers may modify the result.
         */
        public static ConfigGroup[] getValues() {
            return ConfigGroup.values();
        }
    }

    /** カラー項目 */
    public static enum ColorGroup {
        CURPAIRFONT("通貨ペアの文字色"),
        NORMALFONT("通常時の文字色"),
        NORMALBG("通常時の背景色"),
        LINEFONT("行全体の文字色"),
        LINEBGODD("行の背景色1"),
        LINEBGEVEN("行の背景色2"),
        RISEBG("値上がり時の背景色(*1)"),
        /**
         * Only the two icon entries have a second label, the same text without the "(*1)" suffix.
         * getOtherText returns null for every other constant.
         */
        RISEICON("値上がり時のアイコン色(*1)", "値上がり時のアイコン色"),
        RISEFONT("値上がり時の文字色"),
        FALLBG("値下がり時の背景色(*1)"),
        FALLICON("値下がり時のアイコン色(*1)", "値下がり時のアイコン色"),
        FALLFONT("値下がり時の文字色"),
        MOUSEOVERBORDER("マウスオーバーの枠色"),
        PANELSELECTBORDER("売買選択の枠色");

        private String text;
        private String otherText;

        private ColorGroup(String name) { this(name, null); }
        private ColorGroup(String name, String otherName) {
        	this.text = name;
        	this.otherText = otherName;
        }
        public String toString() { return text; }
        public String getOtherText() { return otherText; }

    }

    /** 透過項目 */
    public static enum TransparencyGroup {
        /**
         * Each value equals one minus the percentage in the label: LIGHT shows 35% and holds 0.65,
         * and DEEP shows 0% and holds 1.0. getTransparency returns this value.
         */
        SUPERLIGHT("超薄い(50%)",0.5f),
        LIGHT("薄い(35%)",0.65f),
        NORMAL("通常(25%)",0.75f),
        DEEP("濃い(0%)",1.0f);

        private String text;
        private float value;

        private TransparencyGroup(String name, float value) {
            this.text = name;
        this.value = value;
        }
        public String toString() { return text; }
        public float getValue() { return value; }
    }

}
