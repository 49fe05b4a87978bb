/*
 * Holds the display settings of a rate stream box in maps keyed by the public constants: colours,
 * label strings, fonts and animation value lists, plus a list of spread codes shown at minimum
 * size and a border. build fills them from a property database and the tool kit's design master.
 * After that, the getters, isVisibleSpread and getRateAnimeFrames serve the stored values.
 * getBackGroundEndColor derives a darker shade from a given colour and uses no stored state.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class StreamBoxProperty {

  /** 色MAP */
  protected final HashMap<String, Color> colorMap = new HashMap<String, Color>();

  /** 枠線 */
  public static final String BORDER = "Stream.Border";

  /** 背景 */
  public static final String BACKGROUND = "Stream.Price.Background";

  /** 文字 */
  public static final String FOREGROUND = "Stream.Price.Foreground";

  /** ヘッダ背景 */
  public static final String HEADER_BACKGROUND = "Stream.Header.Background";

  /** ヘッダ文字 */
  public static final String HEADER_FOREGROUND = "Stream.Header.Foreground";

  /** ヘッダ文字(LOT単位) */
  public static final String HEADER_FOREGROUND_LOT = "Stream.Header.Foreground_Lot";

  /** ヘッダ立体ハイライト */
  public static final String HEADER_HIGHLIGHT = "Stream.Header.Highlight";

  /** ヘッダ立体影 */
  public static final String HEADER_SHADOW = "Stream.Header.Shadow";

  /** ヘッダ枠線 */
  public static final String HEADER_BORDER = "Stream.Header.Border";

  /** 価格用立体ハイライト */
  public static final String PRICE_HIGHLIGHT = "Stream.Price.Highlight";

  /** 価格用立体影 */
  public static final String PRICE_SHADOW = "Stream.Price.Shadow";

  /** 上昇時背景 */
  public static final String UPPER = "Stream.Price.Upper.Background";

  /** 上昇時文字 */
  public static final String UPPER_FOREGROUND = "Stream.Price.Upper.Foreground";

  /** 上昇時立体ハイライト */
  public static final String UPPER_HIGHLIGHT = "Stream.Price.Upper.Highlight";

  /** 上昇時立体影 */
  public static final String UPPER_SHADOW = "Stream.Price.Upper.Shadow";

  /** 下降時背景 */
  public static final String LOWER = "Stream.Price.Lower.Background";

  /** 下降時文字 */
  public static final String LOWER_FOREGROUND = "Stream.Price.Lower.Foreground";

  /** 下降時立体ハイライト */
  public static final String LOWER_HIGHLIGHT = "Stream.Price.Lower.Highlight";

  /** 下降時立体影 */
  public static final String LOWER_SHADOW = "Stream.Price.Lower.Shadow";

  /** クリック時背景 */
  public static final String CLICK_BACKGROUND = "Stream.Price.Press.Background";

  /** クリック時文字 */
  public static final String CLICK_FOREGROUND = "Stream.Price.Press.Foreground";

  /** クリック時立体ハイライト */
  public static final String CLICK_HIGHLIGHT = "Stream.Price.Press.Highlight";

  /** クリック時立体影 */
  public static final String CLICK_SHADOW = "Stream.Price.Press.Shadow";

  /** ロールオーバー時枠線 */
  public static final String ROLLOVER = "Stream.Price.Rollover.Background";

  /** HLToolBar枠線 */
  public static final String EMPTY_BORDER = "Stream.Empty.Border";

  /** 配信レート以外*/
  public static final String SP_FOREGROUND = "Stream.Price.SPForeground";

  /**
   * 文字列MAP<br>
   * ラベル文字列で使用
   */
  private final HashMap<String, String> stringMap = new HashMap<String, String>();

  /** 通貨ラベル(BID) */
  public static final String STR_BID = "Stream.BID.Title";

  /** 通貨ラベル(ASK) */
  public static final String STR_ASK = "Stream.ASK.Title";

  /** 取引単位 */
  public static final String STR_TRADEUNIT = "1Lot=";

  /** 取引単位 */
  public static final String STR_VOLUME = "Lot数";

  /** フォントMAP */
  private final HashMap<String, Font> fontMap = new HashMap<String, Font>();

  /** 通貨ペアフォント */
  public static final String FONT_CURPAIR = "curpairFont";

  /** 種別フォント */
  public static final String FONT_TYPE = "typeFont";

  /** 種別フォント（国際用フォント・太字） */
  public static final String FONT_TYPE_BOLD_JPN = "typeFontBoldJPN";

  /** 配信レートフォント */
  public static final String FONT_RATE = "rateFont";

  /** 高値/安値フォント */
  public static final String FONT_HIGH_LOW = "highLowFont";

  /** スプレッド最小サイズ */
  protected ArrayList<String> invisibleSpread = new ArrayList<String>();

  /** アニメーションMAP */
  protected final HashMap<String, String> animeMap = new HashMap<String, String>();

  /** アニメーション・クリック時背景画像 */
  public static final String ANIME_BACKGROUND = "Anime.Background";

  /** アニメーション・虫眼鏡アイコン画像 */
  public static final String ANIME_VIEWICON = "Anime.ViewIcon";

  /**
  * コンストラクタ
  */
  public StreamBoxProperty() {
    // Sets nothing; every map stays empty and designMaster stays null until build runs.
    ;
  }

  /** ボーダー定義 */
  protected Border border = BorderFactory.createEmptyBorder();

  /**
   * Assigned by build; getRateAnimeFrames reads the panel transparency through it, so it needs
   * build first.
   */
  protected F1DesignMaster designMaster;

  /**
   * プロパティの構築
   * 
   * @param database プロパティDB
   */
  public void build(ZPropertyDatabase database, F1RichToolKit toolKit) {
    // Fetched first because several colours below come from the design master rather than the
    // database.
    this.designMaster = toolKit.getDesignMaster();

    //枠線
    this.setColor(BORDER, (Color) database.getProperty(BORDER, Color.DARK_GRAY));

    //配信レート背景
    this.setColor(BACKGROUND, (Color) database.getProperty(BACKGROUND, Color.GRAY));

    //配信レート文字
    this.setColor(FOREGROUND, this.designMaster.getColor("DesignConfig.RatePanel.NormalFont"));
    // SP_FOREGROUND takes the database value stored under FOREGROUND, while FOREGROUND itself
    // comes from the design master, so the two can differ.
    this.setColor(SP_FOREGROUND, (Color) database.getProperty(FOREGROUND, Color.GRAY));

    //配信レート立体方ハイライト
    this.setColor(PRICE_HIGHLIGHT, (Color) database.getProperty(PRICE_HIGHLIGHT, Color.LIGHT_GRAY));

    //配信レート立体方影
    this.setColor(PRICE_SHADOW, (Color) database.getProperty(PRICE_SHADOW, Color.BLACK));

    //ヘッダ背景
    this.setColor(HEADER_BACKGROUND, (Color) database.getProperty(HEADER_BACKGROUND, Color.DARK_GRAY));

    //ヘッダ文字
    this.setColor(HEADER_FOREGROUND, this.designMaster.getColor("DesignConfig.RatePanel.CurpairFont"));
    // The lot-unit header colour stays database-driven with white as fallback, apart from the
    // design-master header colour above.
    this.setColor(HEADER_FOREGROUND_LOT, (Color) database.getProperty(HEADER_FOREGROUND_LOT, Color.WHITE));

    //ヘッダ立体ハイライト
    this.setColor(HEADER_HIGHLIGHT, (Color) database.getProperty(HEADER_HIGHLIGHT, Color.LIGHT_GRAY));

    //ヘッダ立体影
    this.setColor(HEADER_SHADOW, (Color) database.getProperty(HEADER_SHADOW, Color.BLACK));

    //ヘッダ枠線
    this.setColor(HEADER_BORDER, (Color) database.getProperty(HEADER_BORDER, Color.LIGHT_GRAY));

    //上昇時背景
    this.setColor(UPPER, (Color) database.getProperty(UPPER, Color.RED));

    //上昇時文字
    this.setColor(UPPER_FOREGROUND, this.designMaster.getColor("DesignConfig.RatePanel.RiseFont"));

    //上昇時立体ハイライト
    this.setColor(UPPER_HIGHLIGHT, (Color) database.getProperty(UPPER_HIGHLIGHT, Color.PINK));

    //上昇時立体影
    this.setColor(UPPER_SHADOW, (Color) database.getProperty(UPPER_SHADOW, Color.DARK_GRAY));

    //下降時背景
    this.setColor(LOWER, (Color) database.getProperty(LOWER, Color.BLUE));

    //下降時文字
    this.setColor(LOWER_FOREGROUND, this.designMaster.getColor("DesignConfig.RatePanel.FallFont"));

    //下降時立体ハイライト
    this.setColor(LOWER_HIGHLIGHT, (Color) database.getProperty(LOWER_HIGHLIGHT, Color.CYAN));

    //下降時立体影
    this.setColor(LOWER_SHADOW, (Color) database.getProperty(LOWER_SHADOW, Color.DARK_GRAY));

    //クリック時背景
    this.setColor(CLICK_BACKGROUND, (Color) database.getProperty(CLICK_BACKGROUND, Color.BLACK));

    //クリック時文字
    this.setColor(CLICK_FOREGROUND, (Color) database.getProperty(CLICK_FOREGROUND, Color.WHITE));

    //クリック時立体ハイライト
    this.setColor(CLICK_HIGHLIGHT, (Color) database.getProperty(CLICK_HIGHLIGHT, Color.GRAY));

    //クリック時立体影
    this.setColor(CLICK_SHADOW, (Color) database.getProperty(CLICK_SHADOW, Color.DARK_GRAY));

    //ロールオーバー時枠線
    this.setColor(ROLLOVER, this.designMaster.getColor("DesignConfig.RatePanel.MouseOverBorder"));

    //空枠線
    this.setColor(EMPTY_BORDER, (Color) database.getProperty(EMPTY_BORDER, Color.BLACK));

    //
    // StringMap
    //

    // ask
    this.setString(STR_ASK, (String) database.getProperty(STR_ASK, ""));

    // bid
    this.setString(STR_BID, (String) database.getProperty(STR_BID, ""));

    // 1ロットと等しい通貨量で表記した時の単位
    this.setString(STR_TRADEUNIT, STR_TRADEUNIT);

    // 1ロットと等しい通貨量でのスプレッド表記に使う単位
    this.setString(STR_VOLUME, STR_VOLUME);

    //
    // FontMap
    //

    //OS別のキーを接尾に付けて取得する
    String prop_key = (String) database.getProperty("OS.key", "");

    // 通貨ペアフォント
    this.setFont(FONT_CURPAIR, new Font((String) database.getProperty("Stream.Font" + prop_key, ""), Font.PLAIN, 10));

    // 種別フォント
    this.setFont(FONT_TYPE, this.getFont(FONT_CURPAIR));
    // Font family names come from keys suffixed with the OS.key value read above. Every font is
    // size 10 except the high/low font at 12, and FONT_TYPE reuses the very Font object stored for
    // FONT_CURPAIR.
    this.setFont(FONT_TYPE_BOLD_JPN, new Font((String) database.getProperty("Stream.Bold.Font.JPN" + prop_key, ""), Font.BOLD, 10));

    // 配信レートフォント
    this.setFont(FONT_RATE, new Font((String) database.getProperty("Stream.Bold.Font" + prop_key, ""), Font.PLAIN, 10));

    //高値/安値フォント
    this.setFont(FONT_HIGH_LOW, new Font((String) database.getProperty("Stream.Font.HIGHLOW" + prop_key, ""), Font.PLAIN, 12));

    // スプレッド最小サイズ
    this.setInvisibleSpread((String) database.getProperty("Stream.Invisible.Spread", ""));

    //アニメーション関連
    animeMap.put(ANIME_BACKGROUND, (String) database.getProperty(ANIME_BACKGROUND, null));
    // Animation entries default to null when the database lacks them, and getRateAnimeFrames
    // splits the stored string without a check, so it needs the key present.
    animeMap.put(ANIME_VIEWICON, (String) database.getProperty(ANIME_VIEWICON, null));

    // Replaces the field's initial zero-width empty border with a 3-pixel empty inset on every
    // side.
    this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

  }

  /**
   * Darkens a colour by 50 on each channel, clamping at 0, and returns an opaque colour: (120, 30,
   * 200) becomes (70, 0, 150).
   */
  protected Color getBackGroundEndColor(Color color) {
    int r = color.getRed() - 50;
    if (r < 0) {
      r = 0;
    }
    int g = color.getGreen() - 50;
    if (g < 0) {
      g = 0;
    }
    int b = color.getBlue() - 50;
    if (b < 0) {
      b = 0;
    }
    return new Color(r, g, b);
  }

  /**
   * アニメーションのアルファ値を返却するメソッド
   * @param backgroundImage アニメーション種別
   * @return アルファ値の配列
   */

  public float[] getRateAnimeFrames(String backgroundImage) {

    // The stored value is a comma-separated list. Each entry that parses as a float after trimming
    // is scaled by the panel transparency, and the empty catch drops the rest: "1.0, 0.5, x" with
    // transparency 0.8 gives {0.8, 0.4}.
    String str = animeMap.get(backgroundImage);
    String[] strAnime = str.split(",");

    java.util.List<Float> tmpAnimations = new ArrayList<Float>();
    //数値に変換できない値は除外
    for (String s : strAnime) {
      try {
        tmpAnimations.add(Float.parseFloat(s.trim()) * this.designMaster.getTransparency(F1DesignMaster.ConfigGroup.PANEL));
      } catch (Exception e) {
        ;
      }
    }

    // The array length equals the number of parsed entries, so it can be shorter than the list, or
    // empty.
    float[] animations = new float[tmpAnimations.size()];
    for (int i = 0; i < animations.length; i++) {
      animations[i] = tmpAnimations.get(i);
    }
    return animations;
  }

  /**
   * 最小サイズにするスプレッドを設定する。
   * 
   * @param minimumSpread 最小サイズにするスプレッド
   */
  public void setInvisibleSpread(String minimumSpread) {
    // Entries are appended untrimmed and never cleared, so repeated calls accumulate, and a code
    // with a space after the comma does not match a bare code.
    String[] ccys = minimumSpread.split(",");
    for (String tmp : ccys) {
      invisibleSpread.add(tmp);
    }
  }

  /**
   * スプレッドの最小サイズの表示を設定する。<br>
   * 
   * @param ccy スプレッド
   * @return 最小サイズ対象でない場合true
   */
  public boolean isVisibleSpread(String ccy) {
    // Matches whole strings exactly via List.contains, case included.
    return !invisibleSpread.contains(ccy);
  }

  /**
   * 色を設定します。
   * 
   * @param key 色の種別
   * @param color 色
   */
  public void setColor(String key, Color color) {
    // A later put under the same key replaces the earlier colour.
    colorMap.put(key, color);
  }

  /**
   * 色を取得します。
   * 
   * @param key 色の種別
   * @return 色
   */
  public Color getColor(String key) {
    // Returns null for a key that build or setColor never stored.
    return colorMap.get(key);
  }

  /**
   * 文字列を設定します。
   * 
   * @param key 種別
   * @param str 文字列
   */
  public void setString(String key, String str) {
    // Any string under the key is replaced; build stores STR_TRADEUNIT and STR_VOLUME with their
    // own text as both key and value.
    stringMap.put(key, str);
  }

  /**
   * 文字列を取得します。
   * 
   * @param key 種別
   * @return 文字列
   */
  public String getString(String key) {
    // Null for an unset key, like the other getters.
    return stringMap.get(key);
  }

  /**
   * フォントを登録します。
   * 
   * @param key フォント種別
   * @param font フォント
   */
  public void setFont(String key, Font font) {
    this.fontMap.put(key, font);
  }

  /**
   * フォントを取得します。
   * 
   * @param key フォント種別
   * @return フォント
   */
  public Font getFont(String key) {
    return this.fontMap.get(key);
  }

  /**
   * ボーダーの設定
   * @param border ボーダー
   */
  public void setBorder(Border border) {
    this.border = border;
  }

  /**
   * ボーダーの取得
   * @return ボーダー
   */
  public Border getBorder() {
    // Returns the 3-pixel inset after build; otherwise the empty border set at construction, or
    // whatever setBorder last stored.
    return this.border;
  }
}
