/*
 * Computes the five Ichimoku lines for every bar of the price data and serves them to the chart as
 * per-bar detail rows and as min/max ranges. calculation reads highs, lows and closes from
 * priceDatas through selectionData and fills a fresh list of IchimokuData entries. That list has
 * one entry per bar, plus any extra entries needed for the forward-shifted spans, and it is
 * published to calcTechDatas in a single assignment. setProperties must have accepted an
 * IchimokuProperties before calculation runs, because the periods come from that cached cast.
 * getIndexTechnicalDetailData and getMinMaxNumber then read calcTechDatas and format values
 * through the shared formatter; all three methods are synchronized on the instance.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * A value that cannot yet be computed holds Integer.MIN_VALUE as a double, and its enable flag is
 * derived by comparing against that value. Later readers therefore rely on the flags, not the raw
 * values, to know which lines exist at a bar.
 */
public class IchimokuCalculationData extends AbstractChartDataCalculation
{

	/**
	 * Static key returned by getIdentifier; it is public and not final, so reassigning it changes
	 * what every instance reports.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ICHIMOKU;


	/**
	 * テクニカル計算プロパティ設定
	 */
	private IchimokuProperties properties; 

	/**
	 * テクニカル情報計算処理<br>
	 * @param selectType CandlePoint or LinePointで取得データの選択を行う
	 * @param commodity 銘柄情報
	 * @return 計算結果の成否
	 */
	@Override
	public synchronized boolean calculation( ChartConstants.SelectType selectType, ZTCommodity commodity ) throws ClassCastException
	{
		// Without a commodity, properties or price data nothing is computed, and calcTechDatas
		// keeps its previous list.
		if( commodity == null || technicalProperties == null || priceDatas == null )
		{
			return false;
		}
		// Stored before computing so that the formatting in getIndexTechnicalDetailData and in
		// IchimokuData uses this commodity's decimal length.
		this.commodity = commodity;
		// Results are built in a separate list and assigned to calcTechDatas only at the end, so
		// readers never see a half-filled list.
		CopyOnWriteArrayList<CalculationTechnicalData> calcTechDatasTemp = new CopyOnWriteArrayList<CalculationTechnicalData>();

		// 基準線
		int basicPeriod = properties.getBasic().intValue();
		// 転換線
		int reversePeriod = properties.getReverse().intValue();
		// 先行線A/先行線B下限値
		int precedeLowerPeriod = properties.getPrecedeLower().intValue();
		// 先行線A/B前倒し数
		int precedeUpperPeriod = properties.getPrecedeUpper().intValue();
		// 遅行線
		int lateConstant = properties.getLateConstant().intValue();
		// 線描画プロパティ（SELECT_STYLE_CHANGEのみで有効）
		boolean basicVisible = properties.isBasicVisible();
		boolean reverseVisible = properties.isReverseVisible();
		boolean precedeUpperVisible = properties.isPrecedeUpperVisible();
		boolean precedeLowerVisible = properties.isPrecedeLowerVisible();
		boolean lateVisible = properties.isLateVisible();
		// MINMAX計算時取得対象データ
		properties.getSelectValue();

		// 表示範囲 TODO 表示範囲が必要かは要検討。
		int startIndex = 0;
		// The whole price array is processed, so every bar index from 0 to length - 1 gets an
		// entry in the first loop.
		int endIndex = priceDatas.length;

		// Holding the lock on priceDatas keeps out any other code that synchronizes on the same
		// array while it is read.
		synchronized( priceDatas )
		{
			// One max/min pair is shared by the basic and reverse scans, so it must be reset after
			// each window; otherwise one window's extremes would leak into the next.
			double max = Integer.MIN_VALUE;
			double min = Integer.MAX_VALUE;

			double precedeUpperMax = Integer.MIN_VALUE;
			double precedeUpperMin = Integer.MAX_VALUE;

			double precedeLowerMax = Integer.MIN_VALUE;
			double precedeLowerMin = Integer.MAX_VALUE;

			// 中央線計算数確認用フラグ
			int calFlag = 0; 
			for( int i = startIndex; i < endIndex; i++ )
			{
				// Integer.MIN_VALUE marks a line that has too few preceding bars at this index,
				// and it stays there until the window fits.
				double basicEnableValue 	= Integer.MIN_VALUE;
				double reverseEnableValue 	= Integer.MIN_VALUE;
				// 基準線計算
				if( i >= startIndex + basicPeriod - 1 )
				{
					// Scans the basicPeriod bars ending at i for the highest HIGH and lowest LOW;
					// with basicPeriod 26 and i 25 that is bars 0 to 25.
					for( int k = 0; k < basicPeriod; k++ )
					{
						if( i - k < endIndex )
						{
							max = Math.max( max, selectionData( priceDatas[ i - k ], selectType, ChartConstants.SelectValue.HIGH ).doubleValue() );
							min = Math.min( min, selectionData( priceDatas[ i - k ], selectType, ChartConstants.SelectValue.LOW ).doubleValue() );
						}
					}
					// The line is the midpoint of the window; for example, high 110 and low 100
					// give 105.
					basicEnableValue = ( max + min ) / 2.0;
					// Reset here so that the reverse scan below starts from fresh extremes.
					max = Integer.MIN_VALUE;
					min = Integer.MAX_VALUE;
				}

				// 転換線計算
				if( i >= startIndex + reversePeriod - 1 )
				{
					// Same midpoint rule over reversePeriod bars; with reversePeriod 9 the first
					// value appears at i 8.
					for( int k = 0; k < reversePeriod; k++ )
					{
						if( i - k < endIndex )
						{
							max = Math.max( max, selectionData( priceDatas[ i - k ], selectType, ChartConstants.SelectValue.HIGH ).doubleValue() );
							min = Math.min( min, selectionData( priceDatas[ i - k ], selectType, ChartConstants.SelectValue.LOW ).doubleValue() );
						}
					}
					reverseEnableValue = ( max + min ) / 2.0;
					max = Integer.MIN_VALUE;
					min = Integer.MAX_VALUE;
				}
				// The list starts empty and gains one entry per iteration, so an existing index is
				// updated in place and otherwise a new entry is appended at position i.
				if( i < calcTechDatasTemp.size() )
				{
					IchimokuData data = (IchimokuData) calcTechDatasTemp.get( i );
					data.setBasicValue( basicEnableValue );
					data.setReverseValue( reverseEnableValue );
					data.setBasicEnable( basicEnableValue > Integer.MIN_VALUE );
					data.setReverseEnable( reverseEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.set( i, data );
				}
				else
				{
					IchimokuData data = new IchimokuData();
					data.setBasicValue( basicEnableValue );
					data.setReverseValue( reverseEnableValue );
					data.setBasicEnable( basicEnableValue > Integer.MIN_VALUE );
					data.setReverseEnable( reverseEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.add( data );
				}
			}

			// 遅行線折返し計算
			for( int i = 0; i < endIndex; i++ )
			{
				// Stays disabled when the source bar for this entry lies outside the price data.
				double lateEnableValue = Integer.MIN_VALUE;

				// Entry i takes the close of bar i + lateConstant - 1, which draws each close
				// lateConstant - 1 bars earlier. With lateConstant 26, entry 0 gets bar 25's
				// close, and the last 25 entries stay disabled because their source lies past the
				// last bar.
				if( startIndex <= i + lateConstant - 1 && i + lateConstant - 1 < endIndex )
				{
					lateEnableValue = ( selectionData( priceDatas[ i + lateConstant - 1 ], selectType, ChartConstants.SelectValue.CLOSE ) ).doubleValue();
				}
				// After the first loop the list already has one entry per bar, so this writes into
				// that entry and keeps its basic and reverse values.
				if( i < calcTechDatasTemp.size() )
				{
					IchimokuData data = (IchimokuData) calcTechDatasTemp.get( i );
					data.setLateValue( lateEnableValue );
					data.setLateEnable( lateEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.set( i, data );
				}
				else
				{
					IchimokuData data = new IchimokuData();
					data.setLateValue( lateEnableValue );
					data.setLateEnable( lateEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.add( data );
				}
			}

			// 基準線と転換線の有効な計算カウント
			int eCalFlag = Math.max( basicPeriod, reversePeriod ) - 1;
			// Span A can start only once both midpoint lines exist, from index max(basicPeriod,
			// reversePeriod) - 1, and it is written precedeUpperPeriod - 1 entries ahead. With
			// periods 26, 9 and 26, i starts at 25 and k at 50.
			int precedeFlag = eCalFlag + precedeUpperPeriod - 1;

			// 先行スパン計算
			for( int i = startIndex + eCalFlag, k = startIndex + precedeFlag; i < endIndex; i++, k++ )
			{
				// Reads the basic and reverse values computed at bar i; span A is their average,
				// so 105 and 103 give 104.
				IchimokuData data = (IchimokuData) calcTechDatasTemp.get( i );
				double precedeUpperEnableValue = ( data.getBasicValue() + data.getReverseValue() ) / 2.0;
				double precedeLowerEnableValue = Integer.MIN_VALUE;
				// 先行スパン計算
				if( i >= startIndex + precedeLowerPeriod - 1 )
				{
					// Span B is the high/low midpoint over precedeLowerPeriod bars ending at i,
					// using its own running pair. With precedeLowerPeriod 52 it first exists at i
					// 51.
					for( int n = 0; n < precedeLowerPeriod; n++ )
					{
						if( i - n < endIndex )
						{
							precedeLowerMax = Math.max( precedeLowerMax, selectionData( priceDatas[ i - n ], selectType, ChartConstants.SelectValue.HIGH ).doubleValue() );
							precedeLowerMin = Math.min( precedeLowerMin, selectionData( priceDatas[ i - n ], selectType, ChartConstants.SelectValue.LOW ).doubleValue() );
						}
					}
					precedeLowerEnableValue = ( precedeLowerMax + precedeLowerMin ) / 2.0;
					precedeLowerMax = Integer.MIN_VALUE;
					precedeLowerMin = Integer.MAX_VALUE;
				}

				// Both spans computed from bar i are stored on entry k, ahead of the bar they came
				// from.
				if( k < calcTechDatasTemp.size() )
				{
					IchimokuData data2 = (IchimokuData) calcTechDatasTemp.get( k );
					data2.setPrecedeUpperValue( precedeUpperEnableValue );
					data2.setPrecedeLowerValue( precedeLowerEnableValue );
					data2.setPrecedeUpperEnable( precedeUpperEnableValue > Integer.MIN_VALUE );
					data2.setPrecedeLowerEnable( precedeLowerEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.set( k, data2 );
				}
				else
				{
					// When k passes the end of the list, the spans go into a new entry whose other
					// lines keep the defaults of zero and disabled. With 100 bars and a shift of
					// 25, entries 100 to 124 are appended, so the result is longer than the price
					// data.
					IchimokuData data2 = new IchimokuData();
					data2.setPrecedeUpperValue( precedeUpperEnableValue );
					data2.setPrecedeLowerValue( precedeLowerEnableValue );
					data2.setPrecedeUpperEnable( precedeUpperEnableValue > Integer.MIN_VALUE );
					data2.setPrecedeLowerEnable( precedeLowerEnableValue > Integer.MIN_VALUE );
					calcTechDatasTemp.add( data2 );
				}
			}
		}

		// Publishes the finished list in one step.
		this.calcTechDatas = calcTechDatasTemp;
		return true;
	}

	@Override
	public boolean setProperties( TechnicalProperties properties )
	{
		// The Ichimoku-specific view is cached only when the base class accepts the properties; a
		// non-Ichimoku TechnicalProperties accepted there makes this cast throw
		// ClassCastException.
		if( super.setProperties( properties ) )
		{
			this.properties = (IchimokuProperties) properties;
			return true;
		}
		return false;
	}

	@Override
	public ChartConstants.Technicals getIdentifier()
	{
		return identifier;
	}

	/**
	 * 指定インデックスのテクニカル詳細情報を取得する
	 * @param index 取得するテクニカル詳細情報インデックス
	 * @return 指定インデックスのテクニカル詳細情報
	 */
	@Override
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData( int index )
	{
		// With no calculated list there are no rows at all, so callers get null instead of an
		// array.
		if( calcTechDatas == null || calcTechDatas.size() < 1 )
		{
			return null;
		}
		int techarraySize = calcTechDatas.size();
		// Labels and colours are taken from the base-class technicalProperties, cast to the
		// Ichimoku type.
		IchimokuProperties ichimokuProperties = (IchimokuProperties) technicalProperties;
		// 括弧構成情報
		String leftBracket = ChartMessageManager.getMessage( "BRACKET_LEFT" );
		String rightBracket = ChartMessageManager.getMessage( "BRACKET_RIGHT" );
		// 各ネーム情報
		String basicName = ChartMessageManager.getMessage( "ICHIMOKU_BASIC" ) + leftBracket + ichimokuProperties.getBasic()
				+ rightBracket;
		// Each label is the message text followed by that line's period between the bracket
		// messages.
		String reverseName = ChartMessageManager.getMessage( "ICHIMOKU_REVERSE" ) + leftBracket
				+ ichimokuProperties.getReverse() + rightBracket;
		String precedeUpperName = ChartMessageManager.getMessage( "ICHIMOKU_PRECEDE_UPPER" ) + leftBracket
				+ ichimokuProperties.getPrecedeUpper() + rightBracket;
		String precedeDownerName = ChartMessageManager.getMessage( "ICHIMOKU_PRECEDE_LOWER" ) + leftBracket
				+ ichimokuProperties.getPrecedeLower() + rightBracket;
		String lateName = ChartMessageManager.getMessage( "ICHIMOKU_LATE" ) + leftBracket
				+ ichimokuProperties.getLateConstant() + rightBracket;
		// An index outside the list still yields all five rows with labels, colours and
		// visibility, but each has ZTNumber.maxValue() as its value and enable set to false.
		if( index >= techarraySize || index < 0 )
		{
			TechnicalDetailData[] td = new TechnicalDetailData[ 5 ];
			td[ 0 ] = new TechnicalDetailData( basicName, ZTNumber.maxValue(), ichimokuProperties.getBasicColor(), false, ichimokuProperties.isBasicVisible() );
			td[ 1 ] = new TechnicalDetailData( reverseName, ZTNumber.maxValue(), ichimokuProperties.getReverseColor(), false, ichimokuProperties.isReverseVisible() );
			td[ 2 ] = new TechnicalDetailData( precedeUpperName, ZTNumber.maxValue(), ichimokuProperties.getPrecedeUpperColor(), false, ichimokuProperties.isPrecedeUpperVisible() );
			td[ 3 ] = new TechnicalDetailData( precedeDownerName, ZTNumber.maxValue(), ichimokuProperties.getPrecedeLowerColor(), false, ichimokuProperties.isPrecedeLowerVisible() );
			td[ 4 ] = new TechnicalDetailData( lateName, ZTNumber.maxValue(), ichimokuProperties.getLateColor(), false, ichimokuProperties.isLateVisible() );
			return td;

		}
		// Row order is basic, reverse, span A, span B, late, matching the out-of-range branch
		// above.
		IchimokuData data = (IchimokuData) calcTechDatas.get( index );
		TechnicalDetailData[] td = new TechnicalDetailData[ 5 ];
		// 少数部の桁数
		int floatPoint = commodity.getFloatLength();
		// Values are rounded to exactly the commodity's decimal length. A disabled line is still
		// formatted from its sentinel or default value, and only the enable flag passed per row
		// marks it invalid.
		formatter.setMaximumFractionDigits( floatPoint );
		formatter.setMinimumFractionDigits( floatPoint );
		ZTNumber basicNumber = new ZTNumber( formatter.format( data.getBasicValue() ) );
		ZTNumber reverseNumber = new ZTNumber( formatter.format( data.getReverseValue() ) );
		ZTNumber precedeUpperNumber = new ZTNumber( formatter.format( data.getPrecedeUpperValue() ) );
		ZTNumber precedeDownerNumber = new ZTNumber( formatter.format( data.getPrecedeLowerValue() ) );
		ZTNumber lateNumber = new ZTNumber( formatter.format( data.getLateValue() ) );
		// 詳細をセット
		td[ 0 ] = new TechnicalDetailData( basicName, basicNumber, ichimokuProperties.getBasicColor(), data.isBasicEnable(), ichimokuProperties.isBasicVisible() );
		td[ 1 ] = new TechnicalDetailData( reverseName, reverseNumber, ichimokuProperties.getReverseColor(), data.isReverseEnable(), ichimokuProperties.isReverseVisible() );
		td[ 2 ] = new TechnicalDetailData( precedeUpperName, precedeUpperNumber, ichimokuProperties.getPrecedeUpperColor(), data.isPrecedeUpperEnable(), ichimokuProperties.isPrecedeUpperVisible() );
		td[ 3 ] = new TechnicalDetailData( precedeDownerName, precedeDownerNumber, ichimokuProperties.getPrecedeLowerColor(), data.isPrecedeLowerEnable(), ichimokuProperties.isPrecedeLowerVisible() );
		td[ 4 ] = new TechnicalDetailData( lateName, lateNumber, ichimokuProperties.getLateColor(), data.isLateEnable(), ichimokuProperties.isLateVisible() );
		return td;
	}


	/**
	 * 指定位置の最高値、最低値を取得する
	 * @param startIndex 最高値、最低値を模索す開始インデックス
	 * @param endIndex 最高値、最低値を模索す終了インデックス
	 * @return 最高値、最低値
	 */
	@Override
	public synchronized MinMaxNumber getMinMaxNumber( int startIndex, int endIndex )
	{
		// No data or a reversed range returns a default MinMaxNumber and leaves the maxNumber and
		// minNumber fields unchanged.
		if( commodity == null || calcTechDatas == null|| calcTechDatas.size() < 1 )
		{
			return new MinMaxNumber();
		}
		else if( startIndex > endIndex )
		{
			return new MinMaxNumber();
		}
		// 少数部の桁数
		int floatPoint = properties.getViewDecimalPoint();
		// Uses the property's view decimal point, unlike getIndexTechnicalDetailData, which uses
		// the commodity's decimal length.
		formatter.setMaximumFractionDigits( floatPoint );
		formatter.setMinimumFractionDigits( floatPoint );
		MinMaxNumber number = new MinMaxNumber( ZTNumber.maxValue(), ZTNumber.minValue() );
		// 計算された個数
		int techArraySize = calcTechDatas.size();
		// The end index is inclusive and clamped to the list size, so the range can include
		// span-only entries appended beyond the last bar.
		for( int i = startIndex; i <= endIndex && i < techArraySize; i++ )
		{
			CalculationTechnicalData data = null;
			// Index errors, such as those from a negative start, are caught and treated as a
			// missing entry, so the loop moves on to the next index.
			try
			{
				data = calcTechDatas.get( i );
			}
			catch( ArrayIndexOutOfBoundsException ae )
			{
				data = null;
			}
			catch( IndexOutOfBoundsException ie )
			{
				data = null;
			}
			if( data != null )
			{
				// Each entry contributes the largest and smallest of its enabled lines, as
				// computed by IchimokuData.getMaxNumber and getMinNumber.
				number.replacementMax( data.getMaxNumber() );
				number.replacementMin( data.getMinNumber() );
			}
		}
		// When the max equals the min the range has zero height, so both bounds are pushed apart
		// by one correction unit built at the max's decimal scale.
		if( number.getMax().compareTo( number.getMin() ) == 0 )
		{
			// fPointは最小桁数を取得
			ZTNumber correctionNumber = new ZTNumber( 1L, number.getMax().getFPoint() );
			ZTNumber minNumber = new ZTNumber( number.getMin() );
			ZTNumber maxNumber = new ZTNumber( number.getMax() );
			minNumber.sub( correctionNumber );
			maxNumber.add( correctionNumber );
			number.replacementMax( maxNumber );
			number.replacementMin( minNumber );
		}
		// The fields receive the bounds rounded to the view decimal point, while the returned
		// object keeps the unrounded values.
		this.maxNumber.set( new ZTNumber( formatter.format( number.getMax() ) ) );
		this.minNumber.set( new ZTNumber( formatter.format( number.getMin() ) ) );
		return number;
	}


	/**
	 * Holds the five line values for one bar together with flags saying which are valid. It is an
	 * inner class so that its min/max methods can use the enclosing instance's commodity and
	 * formatter.
	 */
	protected class IchimokuData implements CalculationTechnicalData
	{

		/**
		 * 基準線計算結果
		 */
		private double basicValue;

		/**
		 * 転換線計算結果
		 */
		private double reverseValue;

		/**
		 * 先行线A計算結果
		 */
		private double precedeUpperValue;

		/**
		 * 先行线B計算結果
		 */
		private double precedeLowerValue;

		/**
		 * 遅行線計算結果
		 */
		private double lateValue;

		/**
		 * 基準線計算有効判定
		 */
		private boolean basicEnable;

		/**
		 * 転換線計算結果 有効判定
		 */
		private boolean reverseEnable;

		/**
		 * 先行线A計算結果 有効判定
		 */
		private boolean precedeUpperEnable;

		/**
		 * 先行线B計算結果 有効判定
		 */
		private boolean precedeLowerEnable;

		/**
		 * 遅行線計算結果 有効判定
		 */
		private boolean lateEnable;

		/**
		 * 基準線有効値更新
		 * @param basicEnable
		 */
		protected void setBasicEnable( boolean basicEnable )
		{
			this.basicEnable = basicEnable;
		}

		/**
		 * 基準線有効値更新
		 * @param basicValue
		 */
		protected void setBasicValue( double basicValue )
		{
			this.basicValue = basicValue;
		}

		/**
		 * 遅行線有効値更新
		 * @param lateEnable
		 */
		protected void setLateEnable( boolean lateEnable )
		{
			this.lateEnable = lateEnable;
		}

		/**
		 * 遅行線有効値更新
		 * @param lateValue
		 */
		protected void setLateValue( double lateValue )
		{
			this.lateValue = lateValue;
		}

		/**
		 * 先行线B有効値更新
		 * @param precedeLowerEnable
		 */
		protected void setPrecedeLowerEnable( boolean precedeLowerEnable )
		{
			this.precedeLowerEnable = precedeLowerEnable;
		}

		/**
		 * 先行线B有効値更新
		 * @param precedeLowerValue
		 */
		protected void setPrecedeLowerValue( double precedeLowerValue )
		{
			this.precedeLowerValue = precedeLowerValue;
		}

		/**
		 * 先行线A有効値更新
		 * @param precedeUpperEnable
		 */
		protected void setPrecedeUpperEnable( boolean precedeUpperEnable )
		{
			this.precedeUpperEnable = precedeUpperEnable;
		}

		/**
		 * 先行线A有効値更新
		 * @param precedeUpperValue
		 */
		protected void setPrecedeUpperValue( double precedeUpperValue )
		{
			this.precedeUpperValue = precedeUpperValue;
		}

		/**
		 * 転換線有効値更新
		 * @param reverseEnable
		 */
		protected void setReverseEnable( boolean reverseEnable )
		{
			this.reverseEnable = reverseEnable;
		}

		/**
		 * 転換線有効値更新
		 * @param reverseValue
		 */
		protected void setReverseValue( double reverseValue )
		{
			this.reverseValue = reverseValue;
		}

		/**
		 * データコンストラクター
		 * @param basicValue 基準線計算値
		 * @param reverseValue 転換線計算値
		 * @param precedeUpperValue 先行线A計算値
		 * @param precedeLowerValue 先行线B計算値
		 * @param lateValue 遅行線計算値
		 * @param basicEnable 基準線計算有効判定
		 * @param reverseEnable 転換線計算有効判定
		 * @param precedeUpperEnable 先行线A計算有効判定
		 * @param precedeLowerEnable 先行线B計算有効判定
		 * @param lateEnable 遅行線計算有効判定
		 * @param serialNo 連続No
		 */
		public IchimokuData( double basicValue, double reverseValue, double precedeUpperValue, double precedeLowerValue, double lateValue, boolean basicEnable, boolean reverseEnable, boolean precedeUpperEnable, boolean precedeLowerEnable, boolean lateEnable, short serialNo )
		{
			this.basicValue = basicValue;
			this.reverseValue = reverseValue;
			this.precedeUpperValue = precedeUpperValue;
			this.precedeLowerValue = precedeLowerValue;
			this.lateValue = lateValue;
			this.basicEnable = basicEnable;
			this.reverseEnable = reverseEnable;
			this.precedeUpperEnable = precedeUpperEnable;
			this.precedeLowerEnable = precedeLowerEnable;
			this.lateEnable = lateEnable;
		}

		/**
		 * データコンストラクター
		 */
		public IchimokuData()
		{
			// Entries start with zero values and every line disabled; calculation fills in only
			// the lines it can compute at each index.
			this.basicValue = 0;
			this.reverseValue = 0;
			this.precedeUpperValue = 0;
			this.precedeLowerValue = 0;
			this.lateValue = 0;
			this.basicEnable = false;
			this.reverseEnable = false;
			this.precedeUpperEnable = false;
			this.precedeLowerEnable = false;
			this.lateEnable = false;
		}

		/**
		 * 中で最大数獲得
		 * @return ZTNumber
		 */
		@Override
		public ZTNumber getMaxNumber()
		{
			// Folds in only enabled lines, starting from Integer.MIN_VALUE. For example, basic
			// 105, reverse 103 and late disabled give 105; with nothing enabled, the sentinel
			// itself is formatted and returned.
			double maxNumber = Integer.MIN_VALUE;
			if( basicEnable )
			{
				maxNumber = Math.max( maxNumber, basicValue );
			}
			if( reverseEnable )
			{
				maxNumber = Math.max( maxNumber, reverseValue );
			}
			if( precedeUpperEnable )
			{
				maxNumber = Math.max( maxNumber, precedeUpperValue );
			}
			if( precedeLowerEnable )
			{
				maxNumber = Math.max( maxNumber, precedeLowerValue );
			}
			if( lateEnable )
			{
				maxNumber = Math.max( maxNumber, lateValue );
			}
			// Formatting goes through the enclosing instance's shared formatter, whose
			// fraction-digit settings are overwritten here with the commodity's decimal length.
			int floatPoint = commodity.getFloatLength();
			formatter.setMaximumFractionDigits( floatPoint );
			formatter.setMinimumFractionDigits( floatPoint );
			ZTNumber max = new ZTNumber( formatter.format( maxNumber ) );
			return max;
		}

		/**
		 * 中で最小数獲得
		 * @return ZTNumber
		 */
		@Override
		public ZTNumber getMinNumber()
		{
			// Mirrors getMaxNumber, using enabled lines only and starting from Integer.MAX_VALUE,
			// so basic 105 and reverse 103 give 103.
			double minNumber = Integer.MAX_VALUE;
			if( basicEnable )
			{
				minNumber = Math.min( minNumber, basicValue );
			}
			if( reverseEnable )
			{
				minNumber = Math.min( minNumber, reverseValue );
			}
			if( precedeUpperEnable )
			{
				minNumber = Math.min( minNumber, precedeUpperValue );
			}
			if( precedeLowerEnable )
			{
				minNumber = Math.min( minNumber, precedeLowerValue );
			}
			if( lateEnable )
			{
				minNumber = Math.min( minNumber, lateValue );
			}
			int floatPoint = commodity.getFloatLength();
			formatter.setMaximumFractionDigits( floatPoint );
			formatter.setMinimumFractionDigits( floatPoint );
			ZTNumber min = new ZTNumber( formatter.format( minNumber ) );
			return min;
		}

		@Override
		public boolean equals( CalculationTechnicalData calcData )
		{
			return false;
		}

		@Override
		public CalculationTechnicalData clone()
		{
			return null;
		}

		/**
		 * 基準線計算結果 有効判定取得
		 * @return boolean 基準線計算結果 有効判定
		 */
		public boolean isBasicEnable()
		{
			return basicEnable;
		}

		/**
		 * 基準線計算結果
		 * @return double 基準線計算結果
		 */
		public double getBasicValue()
		{
			return basicValue;
		}

		/**
		 * 遅行線計算結果 有効判定取得
		 * @return boolean 遅行線計算結果 有効判定
		 */
		public boolean isLateEnable()
		{
			return lateEnable;
		}

		/**
		 * 遅行線計算結果
		 * @return double 遅行線計算結果
		 */
		public double getLateValue()
		{
			return lateValue;
		}

		/**
		 * 先行线B計算結果 有効判定取得
		 * @return boolean 先行线B計算結果 有効判定
		 */
		public boolean isPrecedeLowerEnable()
		{
			return precedeLowerEnable;
		}

		/**
		 * 先行线B計算結果
		 * @return double 先行线B計算結果
		 */
		public double getPrecedeLowerValue()
		{
			return precedeLowerValue;
		}

		/**
		 * 先行线A計算結果 有効判定取得
		 * @return boolean 先行线A計算結果 有効判定
		 */
		public boolean isPrecedeUpperEnable()
		{
			return precedeUpperEnable;
		}

		/**
		 * 先行线A計算結果
		 * @return double 先行线A計算結果
		 */
		public double getPrecedeUpperValue()
		{
			return precedeUpperValue;
		}

		/**
		 * 転換線計算結果 有効判定取得
		 * @return boolean 転換線計算結果 有効判定
		 */
		public boolean isReverseEnable()
		{
			return reverseEnable;
		}

		/**
		 * 転換線計算結果 取得
		 * @return double 転換線計算結果
		 */
		public double getReverseValue()
		{
			return reverseValue;
		}
	}

}
