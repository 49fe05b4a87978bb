/*
 * Fixed-point decimal held as a long unscaled value and a count of fraction digits, worth unscale
 * times 10^-fpoint. Parsing, comparison, formatting and the Number conversions all rescale through
 * pow10, which multiplies, or divides with truncation toward zero, by a power of ten. Values with
 * different scales but the same amount are equal under compareTo and equals.
 */
package jp.co.renrinia.zodiacore.trade;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ZNum extends Number implements Comparable<ZNum>
{
	/** 通貨の表示形式を表す。 */
	public static final int FM_YEN = 0;

	public	static final ZNum Zero		= new ZNum(0, 0);

	/**
	 * For example, "64.65" is stored as unscale 6465 with fpoint 2.
	 */
	protected	long	unscale;	/* 基数 */
	protected	int		fpoint;		/* 10進数小数点位置 */

	public static ZTNumber toZTNumber(ZNum value)
	{
		return ((null != value) ? new ZTNumber(value) : null);
	}
	
	public ZNum(ZNum value)
	{
		this(value.unscale, value.fpoint);
	}
	
	public ZNum(String value)
	{
		set(value);
	}
	
	public ZNum(long unscale, int fpoint)
	{
		set(unscale, fpoint);
	}

	protected ZNum set(ZNum value)
	{
		this.unscale	= value.unscale;
		this.fpoint		= value.fpoint;
		return (this);
	}

	protected ZNum set(long unscale, int fpoint)
	{
		this.unscale	= unscale;
		this.fpoint		= fpoint;
		return (this);
	}

	protected ZNum set(String value)
	{
		// Traced for "64.65": the last dot is at 2, removing it gives "6465" of length 4, so
		// fpoint becomes 4 - 2 = 2. With no dot, -1 becomes 0.
		fpoint	= value.lastIndexOf(".");	/* 最後の小数点の位置を取得 */

		if (fpoint >= 0)
		{
			value	= value.replace(".", "");
			fpoint	= value.length() - fpoint;
		}

		fpoint	= (fpoint >= 0) ? fpoint : 0;	/* 10進数の小数点以下の桁数　*/
		// Non-digit text or a value beyond long range throws NumberFormatException.
		unscale	= Long.parseLong(value);
		return (this);
	}

	public int signum()
	{
		return ((int)Long.signum(unscale));
	}

	/**
	 * このZNumが0かどうかを返す。
	 * @return 0ならtrue
	 */
	public boolean isZero()
	{
		return (unscale == 0);
	}

	/**
	 * このZNumの基数を返す。
	 */
	public long getUnscale()
	{
		return (unscale);
	}

	/**
	 * このZNumの小数点位置を返す。
	 * @return 小数点位置
	 */
	public int getFPoint()
	{
		return (fpoint);
	}
	
	private static DecimalFormat yenFormat = null;
	/**
	 * フォーマットコードにしたがって文字列にフォーマットする。
	 * @param format フォーマットコード
	 * @return フォーマットされた文字列へのリファレンス
	 */
	public String format(int format)
	{
		if (format == FM_YEN)
		{
			// Drops the fraction by truncation, so 6465 with fpoint 2 gives 64.
			long value = pow10(unscale, -fpoint);
			if (yenFormat == null)
			{
				// Created once on first use and shared, grouping digits in threes with the default
				// locale's separator, so 1234567 becomes "1,234,567".
				yenFormat = new DecimalFormat();
				yenFormat.setGroupingSize(3);
				yenFormat.setGroupingUsed(true);
			}
			return (yenFormat.format(value));
		}
		// Any code other than FM_YEN yields null.
		return (null);
	}
	
	/**
	 * 指定したfpoint分の文字列を返す。
	 * @param fpoint 小数点以下の桁数
	 */
	public String toString(int fpoint)
	{
		if (fpoint < 0)
		{
			throw(new RuntimeException("0以上の数値を指定してください"));
		}
		
		// Rescales to the requested digit count: 6465 with fpoint 2 becomes 64650 for toString(3),
		// printed "64.650", and 646 for toString(1), printed "64.6".
		int shift	= fpoint - this.fpoint;
		long value = pow10(unscale, shift);

		StringBuffer sb = new StringBuffer();
		sb.append(Long.toString(value));

		int i = 0;
		// i skips a leading minus sign, so zero padding goes after it.
		if (unscale < 0)
		{
			i++;
		}
		
		// 小数点を設定
		if (fpoint > 0)
		{
			int p;
			// Pads zeros until at least one integer digit remains: 5 with fpoint 2 becomes "005",
			// and the dot at position 1 gives "0.05"; -5 gives "-0.05".
			for (p = sb.length()-i - fpoint; p <= 0 ; p++)
			{
				sb.insert(i, '0');
			}
			sb.insert(p+i, '.');
		}
		return (sb.toString());
	}

	/**
	 * このZNumを文字列にして返す。
	 */
	@Override
	public String toString()
	{
		return (toString(this.fpoint));
	}

	/**
	 * 10^fpoint倍して指定した値を返す。fpointがマイナスの場合は10^-fpoint分除算する。
	 * @param value　基数
	 * @param fpoint 小数点位置
	 */
	protected static long pow10(long value, int fpoint)
	{
		if (fpoint > 0)
		{
			// Math.round turns the double power back into an exact long; a large product wraps
			// around like any long multiplication.
			value	*= Math.round(Math.pow(10, fpoint));
		}
		
		if (fpoint < 0)
		{
			value	/= Math.round(Math.pow(10, -fpoint));
		}
		
		return (value);
	}

	/**
	 * このZNumが実数かどうかを返す。
	 * @return 実数ならtrue
	 */
	public boolean isFloat()
	{
		return (fpoint > 0);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ZNum)
		{
			return (compareTo((ZNum)o) == 0);
		}
		return (false);
	}

	
	/**
	 * 値の比較を行う。
	 * @param an 比較対象となるZNum
	 * @return
	 *  ZNum == arg ... 0<br>
	 *  ZNum > arg .... 1<br>
	 *  ZNum < arg .... -1
	 */
	public int compareTo(ZNum an)
	{
		long n1 = this.unscale;
		long n2 = an.unscale;
		
		// Aligns both values to the larger scale before subtracting: 15 with fpoint 1 against 150
		// with fpoint 2 lifts 15 to 150, giving 0.
		if (fpoint > an.fpoint)
		{
			n2 = pow10(n2, fpoint - an.fpoint);
		}
		if (fpoint < an.fpoint)
		{
			n1 = pow10(n1, an.fpoint - fpoint);
		}
		
		long n = n1 - n2;

		if (n > 0)
		{
			return (1);
		}
		if (n < 0)
		{
			return (-1);
		}
		return (0);
	}

	@Override
	public int intValue()
	{
		// Truncates the fraction, then narrows to int.
		long n = pow10(unscale, -fpoint);
		return ((int)n);
	}

	@Override
	public long longValue()
	{
		return (pow10(unscale, -fpoint));
	}
	
	@Override
	public float floatValue()
	{
		return ((float)doubleValue());
	}

	@Override
	public double doubleValue()
	{
		// Goes through double arithmetic, so the result may not be the exact decimal.
		return ((double)unscale * Math.pow(10, -fpoint));
	}

	/**
	 * Standalone demo that prints the default locale, a parsed number as a double and in a
	 * one-fraction-digit format, and the Java version.
	 */
	public static void main(String[] args)
	{
		System.out.println(Locale.getDefault());
		ZTNumber num = new ZTNumber("64.65");

		System.out.println(num.doubleValue());

		NumberFormat formatter = NumberFormat.getInstance();
		
		formatter.setMaximumFractionDigits(1);
		formatter.setMinimumFractionDigits(1);
		String s = formatter.format(num);
		
		System.out.println(s);
		s.replaceAll(",", "");
		System.out.println(s);

		System.out.println(System.getProperty("java.version"));
	}
	
}
