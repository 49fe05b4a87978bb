/*
 * Keeps the user settings of the Ticks, Z-value and historical volatility tools: numeric spinner
 * values stored as strings, alert sound keys, on/off flags and highlight colors, one map of each
 * kind per theme. The constructor fills default maps, partly from ZPropertyDatabase theme colors.
 * buildDesignConfig then loads the saved maps under themeColor-prefixed keys, falling back to
 * those defaults. Spinner values cross the API as ZTNumber but are stored as strings; the other
 * maps are exposed and replaced directly. writeToolDesignUpdateProperty saves all four maps back
 * under the keys they were read from.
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

import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class F1ToolDesignMaster {

    /**
     * Values are kept as strings so they can be saved with the other properties; getSpinnerMap and
     * getSpinner build ZTNumber objects from them on every call.
     */
    private HashMap<String, String> spinnerMap;
    private HashMap<String, String> defaultSpinnerMap;
    private HashMap<String, Color> designMap;
    private HashMap<String, Color> defaultDesignMap;
    private HashMap<String, String> soundMap;
    private HashMap<String, String> defaultSoundMap;
    private HashMap<String, Boolean> flagMap;
    private HashMap<String, Boolean> defaultFlagMap;
    /**
     * Key prefix set in buildDesignConfig and reused on write.
     */
    private String themeColor = "";


    public final static String TICKS_BORDERLINE = "ToolDesignConfig.PIPS.BorderLine";
    public final static String TICKS_ALERTSOUND = "ToolDesignConfig.PIPS.AlertSound";
    public final static String TICKS_ALERTVOLUME = "ToolDesignConfig.PIPS.AlertVolume";
    public final static String TICKS_MUTE = "ToolDesignConfig.PIPS.Mute";
    public final static String TICKS_ARRIVALBORDERLINE = "ToolDesignConfig.PIPS.ArrivalBorderLine";

	public final static String Z_VALUE_BORDERLINEA = "ToolDesignConfig.Z_VALUE.BorderLineA";
	public final static String Z_VALUE_BORDERLINEB = "ToolDesignConfig.Z_VALUE.BorderLineB";
    public final static String Z_VALUE_ARRIVALBORDERLINEA = "ToolDesignConfig.Z_VALUE.ArrivalBorderLineA";
    public final static String Z_VALUE_ARRIVALBORDERLINEB = "ToolDesignConfig.Z_VALUE.ArrivalBorderLineB";

    public final static String HV_PERIODCOVERED = "ToolDesignConfig.HV.PeriodCovered";
    public final static String HV_ARRIVALBORDERLINE = "ToolDesignConfig.HV.ArrivalBorderLine";

    public F1ToolDesignMaster(ZPropertyDatabase propDB, String themeColor) {

        defaultSpinnerMap = new HashMap<String,String>();
        defaultDesignMap = new HashMap<String,Color>();
        defaultSoundMap = new HashMap<String,String>();
        defaultFlagMap = new HashMap<String,Boolean>();

        //TICKS
        defaultSpinnerMap.put(TICKS_BORDERLINE, "20");
        // The default alert sound is stored as a sound-engine key string, not as a sound object.
        defaultSoundMap.put(TICKS_ALERTSOUND, WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY1.getKey());
        defaultSpinnerMap.put(TICKS_ALERTVOLUME, "50");
        // Flags and spinner values live in separate maps, so one constant can key both. The
        // Z-value threshold keys below have a numeric default and a flag default.
        defaultFlagMap.put(TICKS_MUTE, false);
        defaultDesignMap.put(TICKS_ARRIVALBORDERLINE, (Color)propDB.getProperty("ToolDesign.Cell.Ticks.BorderLine.Background"));

        //Z値
        defaultSpinnerMap.put(Z_VALUE_BORDERLINEA, "2.00");
        defaultFlagMap.put(Z_VALUE_BORDERLINEA, true);
        defaultSpinnerMap.put(Z_VALUE_BORDERLINEB, "3.00");
        defaultFlagMap.put(Z_VALUE_BORDERLINEB, true);
        defaultDesignMap.put(Z_VALUE_ARRIVALBORDERLINEA, (Color)propDB.getProperty("ToolDesign.Cell.Z.BorderLineA.Background"));
        defaultDesignMap.put(Z_VALUE_ARRIVALBORDERLINEB, (Color)propDB.getProperty("ToolDesign.Cell.Z.BorderLineB.Background"));

        //ヒストリカルボラティリティ
        defaultSpinnerMap.put(HV_PERIODCOVERED, "10.0");
        defaultDesignMap.put(HV_ARRIVALBORDERLINE, (Color)propDB.getProperty("ToolDesign.Cell.HV.BorderLine.Background"));

        // Runs after all defaults exist, because each default map is passed as the fallback when
        // its saved map is missing.
        buildDesignConfig(propDB, themeColor);
    }

    /**
     * Each key string here matches the one used in buildDesignConfig, so the maps round-trip
     * through the property database.
     */
    public void writeToolDesignUpdateProperty(ZPropertyDatabase propDB) {
        propDB.putSavableProperty(themeColor + "ToolDesignMaster.SpinnerSetting", spinnerMap);
        propDB.putSavableProperty(themeColor + ".ToolDesignMaster.ColorSetting", designMap);
        propDB.putSavableProperty(themeColor + "ToolDesignMaster.SoundSetting", soundMap);
        propDB.putSavableProperty(themeColor + "ToolDesignMaster.FlagSetting", flagMap);
    }

	@SuppressWarnings("unchecked")
    private void buildDesignConfig(ZPropertyDatabase propDB, String themeColor) {
        this.themeColor = themeColor;
        // The unchecked casts assume each stored value is a HashMap with the stated value type.
        spinnerMap = (HashMap<String,String>)propDB.getProperty(themeColor + "ToolDesignMaster.SpinnerSetting", defaultSpinnerMap);
        designMap = (HashMap<String,Color>)propDB.getProperty(themeColor + ".ToolDesignMaster.ColorSetting", defaultDesignMap);
        soundMap = (HashMap<String,String>)propDB.getProperty(themeColor + "ToolDesignMaster.SoundSetting", defaultSoundMap);
        flagMap = (HashMap<String,Boolean>)propDB.getProperty(themeColor + "ToolDesignMaster.FlagSetting", defaultFlagMap);
    }

    /**
     * Returns a fresh map on each call; changing it does not affect the stored strings until it is
     * passed back to setSpinnerMap.
     */
    public HashMap<String, ZTNumber> getSpinnerMap() {
        HashMap<String, ZTNumber> resultMap = new HashMap<String, ZTNumber>();
        for(Map.Entry<String, String> map : spinnerMap.entrySet()) {
            resultMap.put(map.getKey(), new ZTNumber(map.getValue()));
        }
        return resultMap;
    }

    /**
     * Replaces the whole spinner map, so keys absent from the argument are dropped from the stored
     * settings.
     */
    public void setSpinnerMap(HashMap<String, ZTNumber> spinnerMap) {
        HashMap<String, String> resultMap = new HashMap<String, String>();
        for(Map.Entry<String, ZTNumber> map : spinnerMap.entrySet()) {
            // A null value keeps the string currently stored for that key, or null if that key was
            // never stored.
            if(map.getValue() != null) {
                resultMap.put(map.getKey(), map.getValue().toString());
            } else {
                resultMap.put(map.getKey(), this.spinnerMap.get(map.getKey()));
            }
        }
        this.spinnerMap = resultMap;
    }

    public ZTNumber getSpinner(String key) {
        // Converts the stored string on every call.
        return new ZTNumber(spinnerMap.get(key));
    }


    public HashMap<String,Color> getDesignMap() {
        return designMap;
    }
    public void setDesignMap(HashMap<String,Color> designMap) {
        this.designMap = designMap;
    }

    public Color getColor(String key) {
        return designMap.get(key);
    }

    /** サウンドマップ**/
    public HashMap<String, String> getSoundMap() {
        return soundMap;
    }

    public void setSoundMap(HashMap<String, String> soundMap) {
        this.soundMap = soundMap;
    }

    public String getSound(String key) {
        return soundMap.get(key);
    }

    /** フラグマップ**/
    public HashMap<String, Boolean> getFlagMap() {
        return flagMap;
    }

    public void setFlagMap(HashMap<String, Boolean> flagMap) {
        this.flagMap = flagMap;
    }

    /**
     * Returns a Boolean that is null for a key with no flag, e.g. a tool key that only has a
     * spinner default.
     */
    public Boolean getFlag(String key) {
        return flagMap.get(key);
    }

    /**
     * imageIconのアルファ値を維持し、指定した色に変換する。
     * ※imageIconは一色でなければならない
     */
    public static ImageIcon createNewImageIcon(ImageIcon imageIcon, Color color) {
        // Same recoloring as the helper in the design master: only the RGB of the given color is
        // used and each pixel keeps its alpha.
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
            // Allowed because the filter result does not depend on pixel position.
            this.canFilterIndexColorModel = true;

            this.color = color;
        }

        public int filterRGB(int x, int y, int rgb) {
            // The source alpha is the top byte of the ARGB pixel; red, green and blue come only
            // from the given color.
            Color c = new Color(color.getRed(), color.getGreen(), color.getBlue(), (rgb >> 24) & 0xFF);
            return c.getRGB();
        }
    }

    /** 設定項目 */
    public static enum SettingColumName {
        /**
         * The labels are returned by toString; MUTE's label is the empty string.
         */
        PERIOD_COVERED("対象期間"),
        BORDER_LINE("しきい値"),
        ALERT_SOUND("アラート音"),
        ALERT_VOLUME("アラート音量"),
        MUTE(""),
        ARRIVAL_BORDER_LINE("しきい値到達時の背景色"),
        BORDER_LINE_A("しきい値A"),
        BORDER_LINE_B("しきい値B"),
        ARRIVAL_BORDER_LINE_A("しきい値到達時の背景色A"),
        ARRIVAL_BORDER_LINE_B("しきい値到達時の背景色B"),
        USD_BORDER_LINE("USD"),
        EUR_BORDER_LINE("EUR"),
        GBP_BORDER_LINE("GBP"),
        AUD_BORDER_LINE("AUD"),
        NZD_BORDER_LINE("NZD"),
        CAD_BORDER_LINE("CAD"),
        CHF_BORDER_LINE("CHF"),
        JPY_BORDER_LINE("JPY");

        private String text;

        private SettingColumName(String text) { this.text = text; }
        public String toString() { return text; }
        public static SettingColumName[] getValues() {
            return SettingColumName.values();
        }
    }

    /** ツール設定項目 */
    public static enum ToolDesingConfigGroup {
        /**
         * toString gives the display name of each tool, and getValues returns a new array from
         * values() on each call.
         */
        TICKS("Ticks"),
	    Z_VALUE("Z値"),
        HV("HV（ヒストリカルボラティリティ）");

        private String text;

        private ToolDesingConfigGroup(String text) { this.text = text; }
        public String toString() { return text; }
        public static ToolDesingConfigGroup[] getValues() {
            return ToolDesingConfigGroup.values();
        }
    }

}
