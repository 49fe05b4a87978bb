/*
 * Keeps one drawing object, one settings object and one calculation object for each pair of
 * technical identifier and settings id, and creates each one by reflection the first time it is
 * requested. All three getters follow the same path. Null arguments return null. An inner map per
 * technical is created on first use. A missing id causes the class named by the identifier to be
 * instantiated from this package. The new object is cached only if it implements the expected
 * interface, so later calls with the same pair get the same instance. A failed creation returns
 * null and is tried again on the next call.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JDialog;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;

/**
 * ＜共通＞<br>
 * ﾃｸﾆｶﾙ関連を管理するｸﾗｽ。この機能で各ﾃｸﾆｶﾙ毎の描画・設定・計算用</br>
 * ｸﾗｽを生成すること、使用することが出来るようにする。</br>
 * そのためにテクニカルの描画・設定・計算処理クラスはテクニカルの識別コードと設定IDを</br>
 * キーとしたMapに保持し、各処理はIDのみで処理を行う。</br>
 * 識別コードと各クラス名の対応関係はChartConstants.Technicals定数クラス
 * に定義する。
 */
public class TechnicalsManager {
	/**
	 * Class names from the Technicals constants are appended to this prefix, so every drawing,
	 * settings and calculation class must be in this package.
	 */
	static final String packageName = "jp.co.renrinia.zodia.chart.basic.technicals";

	// ﾃｸﾆｶﾙの描画・設定・計算ｸﾗｽの格納
	private final ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalDrawable>>
		drawMap = new ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalDrawable>>();
	/**
	 * Settings and calculation objects use the same two-level key as the drawing map: first the
	 * technical identifier, then the settings id.
	 */
	private final ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalProperties>>
		propMap = new ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalProperties>>();
	private final ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalDataCalculation>>
		calcMap = new ConcurrentHashMap<ChartConstants.Technicals, ConcurrentHashMap<Integer,TechnicalDataCalculation>>();
	
	/**
	 * ＜共通＞<br>
	 * ﾃｸﾆｶﾙ表示用ｲﾝﾀﾌｪｰｽを返す。
	 * 引き数のIDはテクニカル設定のID
	 * @param technicals　ﾃｸﾆｶﾙ識別ｺｰﾄﾞ
	 * @param id テクニカル設定のID
	 * @return
	 */
	public TechnicalDrawable getDrawComponent(ChartConstants.Technicals technicals, Integer id ) {
		//渡された識別ｺｰﾄﾞかIDがnullなら、Nullを返す
		if( technicals == null || id == null ) {
			return null;
		}
		
		Object obj = null;

		ConcurrentHashMap<Integer,TechnicalDrawable> basket = drawMap.get(technicals);
		if( basket == null ) {
			// 格納ﾏｯﾌﾟがないので、新たに生成。
			basket = new ConcurrentHashMap<Integer,TechnicalDrawable>();
			drawMap.put(technicals, basket);
		}
		TechnicalDrawable drawComponent = basket.get(id);
		// Each settings id gets its own instance, so two ids under the same technical never share
		// a drawing object.
		if( drawComponent == null ) {
			// 描画ｸﾗｽがないので、新たに生成
			obj = createClassComponent(packageName + "." + technicals.getDrawClassName() );
			// 描画ｸﾗｽでなかったらnullを返す
			if( !(obj instanceof TechnicalDrawable) ) {
				// Nothing is cached on failure, so a missing or wrong class is looked up again on
				// every call.
				return( null );
			}
			drawComponent = (TechnicalDrawable)obj;
			// 描画ｸﾗｽ生成出来た。記録して返す
			basket.put(id, drawComponent);
		}
		return drawComponent;
	}
	
	/**
	 * ＜共通＞<br>
	 * ﾃｸﾆｶﾙ処理用ｲﾝﾀﾌｪｰｽを返す。
	 * 引き数のIDはテクニカル設定のID
	 * @param technicals　ﾃｸﾆｶﾙ識別ｺｰﾄﾞ
	 * @param id テクニカル設定のID
	 * @return
	 */
	public TechnicalDataCalculation getCalcComponent(ChartConstants.Technicals technicals, Integer id ) {
		//渡された識別ｺｰﾄﾞかIDがnullなら、Nullを返す
		if( technicals == null || id == null ) {
			return null;
		}
		
		Object obj = null;

		ConcurrentHashMap<Integer,TechnicalDataCalculation> basket = calcMap.get(technicals);
		if( basket == null ) {
			// 格納ﾏｯﾌﾟがないので、新たに生成。
			basket = new ConcurrentHashMap<Integer,TechnicalDataCalculation>();
			calcMap.put(technicals, basket);
		}
		TechnicalDataCalculation calcComponent = basket.get(id);
		if( calcComponent == null ) {
			// 計算ｸﾗｽがないので、新たに生成
			obj = createClassComponent(packageName + "." + technicals.getCalcClassName() );
			// 計算ｸﾗｽでなかったらnullを返す
			if( !(obj instanceof TechnicalDataCalculation) ) {
				return( null );
			}
			calcComponent = (TechnicalDataCalculation)obj;
			// 計算ｸﾗｽ生成出来た。記録して返す
			basket.put(id, calcComponent);
		}
		return calcComponent;
	}
	
	/**
	 * ＜共通＞<br>
	 * ﾃｸﾆｶﾙ設定用ｲﾝﾀﾌｪｰｽを返す。
	 * 引き数のIDはテクニカル設定のID
	 * @param technicals　ﾃｸﾆｶﾙ識別ｺｰﾄﾞの名前
	 * @param id テクニカル設定のID
	 * @return
	 */
	public TechnicalProperties getPropComponent(String technicals, Integer id) {
		// The name is converted with the enum's valueOf, which throws IllegalArgumentException for
		// an unknown name and NullPointerException for null, before the other overload can check
		// for null.
		return getPropComponent(ChartConstants.Technicals.valueOf(technicals),id);
	}

	/**
	 * ＜共通＞<br>
	 * ﾃｸﾆｶﾙ設定用ｲﾝﾀﾌｪｰｽを返す。
	 * 引き数のIDはテクニカル設定のID
	 * @param technicals　ﾃｸﾆｶﾙ識別ｺｰﾄﾞ
	 * @param id テクニカル設定のID
	 * @return
	 */
	public TechnicalProperties getPropComponent(ChartConstants.Technicals technicals, Integer id ) {
		//渡された識別ｺｰﾄﾞかIDがnullなら、Nullを返す
		if( technicals == null || id == null ) {
			return null;
		}
		
		Object obj = null;

		ConcurrentHashMap<Integer,TechnicalProperties> basket = propMap.get(technicals);
		if( basket == null ) {
			// 格納ﾏｯﾌﾟがないので、新たに生成。
			basket = new ConcurrentHashMap<Integer,TechnicalProperties>();
			propMap.put(technicals, basket);
		}
		TechnicalProperties propComponent = basket.get(id);
		if( propComponent == null ) {
			// ﾌﾟﾛﾊﾟﾃｨがないので、新たに生成
			obj = createClassComponent(packageName + "." + technicals.getPropClassName() );
			// ﾌﾟﾛﾊﾟﾃｨでなかったらnullを返す
			if( !(obj instanceof TechnicalProperties) ) {
				return( null );
			}
			propComponent = (TechnicalProperties)obj;
			// ﾌﾟﾛﾊﾟﾃｨｸﾗｽ生成出来た。記録して返す
			basket.put(id, propComponent);
		}
		return propComponent;
	}
	
	/**
	 * Builds an instance with the class's public no-argument constructor, or returns null when the
	 * class cannot be found or instantiated. Access and instantiation failures are also printed to
	 * standard output. Exceptions thrown by the constructor itself are not caught here.
	 */
	private Object createClassComponent( String className ) {
		if( className == null ) {
			return null;
		}
		Object obj = null;
		Class<?> cls = null;
		try {
			cls = Class.forName( className );
		} catch( ClassNotFoundException cnfE ) {
			return null;
		}
		try {
			obj = cls.newInstance();
		} catch( IllegalAccessException iaE ) {
			System.out.println("ChartManager IllegalAccessException Error [" + className + "]");
		} catch( InstantiationException ieE ) {
			System.out.println("ChartManager InstantiationException Error [" + className + "]");			
		} catch( ClassCastException ccE ) {
			System.out.println("ChartManager ClassCastException Error [" + className + "]");						
		}
		return( obj );
	}
	/**
	 * ＜個別＞<br>
	 * @return
	 */
	public JDialog createTechSettingDialog() {
		return( null );
	}
}
