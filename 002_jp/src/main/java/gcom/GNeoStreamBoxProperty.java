/*
 * Builds the table of colors, label strings and the HIGH/LOW animation key that the stream box
 * panels read back through prop.getColor and prop.getString. build first runs the base-class build
 * and then fills the table. Background, rise/fall, arrow and trade-sign colors come from
 * designMaster design-config colors. Each gradient end color is derived from its start color with
 * getBackGroundEndColor. Every other entry is read from the property database under its own key,
 * with a hard-coded java.awt.Color used when the key is absent.
 */
package gcom;

import java.awt.Color;

import jp.co.renrinia.forex1.rate.StreamBoxProperty;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * Bid/Spread/Ask/背景画像/色を保持するプロパティクラス
 */
public class GNeoStreamBoxProperty extends StreamBoxProperty {

  /**
   * 登録する色のキー
   */
  
  public static final String BACKGROUND_START = "Stream.Price.BackgroundStart";     //背景グラディエーション開始色
  /**
   * Each key string is used twice: to look the value up in the property database and to store it
   * for the panels, which fetch it with prop.getColor. Changing a value moves both lookups
   * together, but any stored property still written under the old name stops being found.
   */
  public static final String BACKGROUND_END = "Stream.Price.BackgroundEnd";         //背景グラディエーション終了色
  public static final String SPREAD_BACKGROUND_START = "Stream.Spread.BackgroundStart";//スプレッド背景グラディエーション開始色
  public static final String SPREAD_BACKGROUND_END = "Stream.Spread.BackgroundEnd"; //スプレッド背景グラディエーション終了色
  public static final String SPREAD_BORDER_START = "Stream.Spread.BorderStart";     //スプレッドボーダー開始色
  public static final String SPREAD_BORDER_END = "Stream.Spread.BorderStart";       //スプレッドボーダー終了色
  public static final String HEADER_BACKGROUND_START = "Stream.Header.BackgroundStart";   //ヘッダー背景グラディエーション開始色
  public static final String HEADER_BACKGROUND_END   = "Stream.Header.BackgroundEnd";     //ヘッダー背景グラディエーション終了色
  public static final String PRICE_BORDER_START = "Stream.Price.BorderStart";       //価格ボーダー開始色
  public static final String PRICE_BORDER_END = "Stream.Price.BorderEnd";           //価格ボーダー終了色
  public static final String PRICE_FOREGROUND_DISABLE = "Stream.Price.Foreground.disable"; //価格Disable文字色
  
  /**
   * The Upper and Lower keys are not read from the property database: build fills them from the
   * RiseBG and FallBG design-config colors.
   */
  public static final String UPPER_START = "Stream.Price.Upper.BackgroundStart";    //Upper時背景グラデーション開始色
  public static final String UPPER_END = "Stream.Price.Upper.BackgroundEnd";        //Upper時背景グラデーション終了色
  public static final String UPPER_BORDER_START  = "Stream.Price.Upper.BorderStart";    //Upper時のボーダー開始色
  public static final String UPPER_BORDER_END    = "Stream.Price.Upper.BorderEnd";      //Upper時のボーダー終了色
  
  public static final String LOWER_START ="Stream.Price.Lower.BackgroundStart";     //Lower時背景グラデーション開始色
  public static final String LOWER_END =  "Stream.Price.Lower.BackgroundEnd";       //Lower時背景グラデーション終了色
  public static final String LOWER_BORDER_START = "Stream.Price.Lower.BorderStart"; //Lower時ボーダー開始色
  public static final String LOWER_BORDER_END   = "Stream.Price.Lower.BorderEnd";   //Lower時ボーダー終了色
  /**
   * Both arrow colors come straight from the RiseIcon and FallIcon design-config entries, with no
   * fallback.
   */
  public static final String UPPER_ARROW = "Stream.Price.Upper.Arrow";              // UPPERアローアイコンの色
  public static final String LOWER_ARROW = "Stream.Price.Lower.Arrow";              // LOWERアローアイコンの色

  /**
   * These two border colors are read from the property database, defaulting to white and light
   * gray.
   */
  public static final String ROLL_OVER_BORDER = "Stream.Price.Rollover.Border";     //ロールオーバー時のボーダーラインの色
  public static final String PRESS_BORDER = "Stream.Price.Press.Border";            //押下時のボーダーラインの色
  public static final String FONT_SHADOW = "Stream.Font.Shadow"; // Fontのシャドウ

  /**
   * 登録するラベルのキー
   */

  public static final String STR_HIGH = "Stream.HIGH.Title";                        // HIGHのタイトル
  public static final String STR_LOW = "Stream.LOW.Title";                          // LOWのタイトル
  
    /**
   * ステータス・画像のキー
   */
  public static final String HIGHLOW_BACKGROUND = "Stream.HighLow.Background";
  /**
   * All HIGHLOW colors are read from the property database, each with its own fallback color. The
   * high and low values are both painted with HIGHLOW_FOREGROUND.
   */
  public static final String HIGHLOW_BORDER = "Stream.HighLow.Border";
  public static final String HIGHLOW_SHADOW = "Stream.HighLow.Shadow";          //  HIGH/LOWの外枠のシャドウ色
  public static final String HIGHLOW_U_SHADOW = "Stream.HighLow.Upper.Shadow";
  public static final String HIGHLOW_L_SHADOW = "Stream.HighLow.Lower.Shadow";
  public static final String HIGHLOW_FOREGROUND = "Stream.HighLow.Foreground"; //  HIGH/LOWの値の色
  public static final String HIGHLOW_BORDER_ANIME = "Stream.HighLow.Border.Anime";   // ボーダーアニメーション色

  /**
   * This key is stored in animeMap, not in the color table, and its value is a String.
   */
  public static final String ANIME_HIGHLOW = "Anime.HighLow";                   //HIGHLOWの背景アニメーションのキー

  /**
   * GNeoOrderStreamBox.initializeBox turns these two colors into the 2-pixel selection line and
   * the 3-pixel shadow drawn around the selected trade.
   */
  public static final String TRADESIGN_BORDER = "Stream.TradeSign.Border"; //  選択した取引の外枠の色
  public static final String TRADESIGN_SHADOW = "Stream.TradeSign.Border.Shadow"; //  選択した取引の外枠のシャドウ色

  /**
   * Fills the table in a fixed order. The base-class build runs before anything here, and a later
   * setColor on the same key replaces an earlier one.
   */
  @Override
  public void build(ZPropertyDatabase pdb, F1RichToolKit toolkit ) {
    // 基底クラスのメソッドを呼ぶ
    super.build(pdb, toolkit);  
    // One base color feeds both ends of the price gradient, so the start and end always move
    // together when the design config changes.
    Color base_color = designMaster.getColor("DesignConfig.RatePanel.NormalBG");
    // グラデーション色設定のDB読み取り
    setColor( BACKGROUND_START , base_color );
    // The end color is computed from the base rather than stored, so there is no separate setting
    // for it.
    setColor( BACKGROUND_END , getBackGroundEndColor(base_color) );
    // pdb.getProperty returns Object, and the cast to Color throws ClassCastException if a
    // non-Color value is stored under the key.
    setColor( SPREAD_BACKGROUND_START,
                          (Color) pdb.getProperty( SPREAD_BACKGROUND_START, Color.DARK_GRAY ) );
    setColor( SPREAD_BACKGROUND_END,
                          (Color) pdb.getProperty( SPREAD_BACKGROUND_END, Color.GRAY ) );
    setColor( SPREAD_BORDER_START,
                          (Color) pdb.getProperty( SPREAD_BORDER_START, Color.DARK_GRAY ) );
    setColor( SPREAD_BORDER_START,
                          (Color) pdb.getProperty( SPREAD_BORDER_START, Color.GRAY ) );

    setColor( HEADER_BACKGROUND_START,
                          (Color) pdb.getProperty( HEADER_BACKGROUND_START, Color.GRAY ) );
    setColor( HEADER_BACKGROUND_END,
        (Color) pdb.getProperty( HEADER_BACKGROUND_END, Color.LIGHT_GRAY ) );
        
    // ボーダーライン
    setColor( PRICE_BORDER_START,
                (Color) pdb.getProperty( PRICE_BORDER_START, Color.CYAN ) );
    setColor( PRICE_BORDER_END,
                (Color) pdb.getProperty( PRICE_BORDER_END, Color.CYAN ) );

    // Text color for a disabled price, red unless configured.
    setColor( PRICE_FOREGROUND_DISABLE,
                (Color) pdb.getProperty( PRICE_FOREGROUND_DISABLE, Color.RED ) );  
    // Upper時背景グラデーション色
    Color up_rate_color = designMaster.getColor("DesignConfig.RatePanel.RiseBG");
    // The rise color is used for both the background gradient and the border gradient below, and
    // the end of each is derived the same way.
    setColor( UPPER_START, up_rate_color );
    setColor( UPPER_END, getBackGroundEndColor(up_rate_color) );
    
    setColor( UPPER_BORDER_START, up_rate_color );
    setColor( UPPER_BORDER_END, getBackGroundEndColor(up_rate_color) );    
    
    // Lower時背景グラデーション色
    Color low_rate_color = designMaster.getColor("DesignConfig.RatePanel.FallBG");
    
    // The fall colors mirror the rise colors: one base color gives the start, and
    // getBackGroundEndColor gives the end of both gradients.
    setColor( LOWER_START , low_rate_color );
    setColor( LOWER_END , getBackGroundEndColor(low_rate_color) );
    
    setColor( LOWER_BORDER_START, low_rate_color );
    setColor( LOWER_BORDER_END, getBackGroundEndColor(low_rate_color) );    
  
    // Arrow colors are taken directly from the rise/fall icon design colors and are not derived.
    setColor( UPPER_ARROW, designMaster.getColor("DesignConfig.RatePanel.RiseIcon" ) );
    setColor( LOWER_ARROW, designMaster.getColor("DesignConfig.RatePanel.FallIcon" ) );

    setColor( ROLL_OVER_BORDER,
                  (Color) pdb.getProperty( ROLL_OVER_BORDER, Color.WHITE ) );
    setColor( PRESS_BORDER,
                  (Color) pdb.getProperty( PRESS_BORDER, Color.LIGHT_GRAY ) );           

    // 影のRGBA値の読み取り
    setColor( FONT_SHADOW,
                (Color) pdb.getProperty( FONT_SHADOW, Color.WHITE ) );

    // The selection border follows the design config, while its shadow is a separate database
    // setting defaulting to dark gray.
    setColor( TRADESIGN_BORDER, designMaster.getColor("DesignConfig.RatePanel.PanelSelectBorder") );
    setColor( TRADESIGN_SHADOW, (Color) pdb.getProperty( TRADESIGN_SHADOW, Color.DARK_GRAY ) );

     // HIGHLOW
    setColor( HIGHLOW_BACKGROUND, (Color) pdb.getProperty( HIGHLOW_BACKGROUND, Color.CYAN ) );
    setColor( HIGHLOW_BORDER, (Color) pdb.getProperty( HIGHLOW_BORDER, Color.GREEN ) );
    setColor( HIGHLOW_SHADOW, (Color) pdb.getProperty( HIGHLOW_SHADOW, Color.ORANGE ) );
    setColor( HIGHLOW_U_SHADOW, (Color) pdb.getProperty( HIGHLOW_U_SHADOW, Color.PINK ) );
    setColor( HIGHLOW_L_SHADOW, (Color) pdb.getProperty( HIGHLOW_L_SHADOW, Color.YELLOW ) );
    setColor( HIGHLOW_FOREGROUND, (Color) pdb.getProperty( HIGHLOW_FOREGROUND, Color.RED ) );
    setColor( HIGHLOW_BORDER_ANIME , (Color) pdb.getProperty( HIGHLOW_BORDER_ANIME, Color.BLACK ) );
    // With no ANIME_HIGHLOW entry in the database, null is stored in animeMap under this key.
    animeMap.put(ANIME_HIGHLOW, (String) pdb.getProperty( ANIME_HIGHLOW, null ) );
    
    // ラベル文字列設定のDB読み取り
    setString( STR_HIGH, (String) pdb.getProperty( STR_HIGH, "" ) );
    // Labels default to an empty string when the database has no entry.
    setString( STR_LOW, (String) pdb.getProperty( STR_LOW, "" ) );

  }
}
