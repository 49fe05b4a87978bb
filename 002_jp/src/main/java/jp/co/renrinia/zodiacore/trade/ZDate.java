/*
 * Holds a calendar date and/or a time of day as six int fields, with two flags recording which
 * halves are set. Values come from yyyymmdd and hhmmss strings, a Calendar, or another ZDate. They
 * are formatted in several fixed layouts or converted back to Calendar. equals, hashCode and
 * compareTo look only at the fields covered by this instance's flags, running from YEAR through
 * SECOND in order of significance.
 */
package jp.co.renrinia.zodiacore.trade;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class ZDate implements Comparable<ZDate>
{
	/** 年 */
	public static final int YEAR 	= 0;
	/** 月 */
	public static final int MONTH	= 1;
	/** 日 */
	public static final int DAY		= 2;
	/** 時 */
	public static final int HOUR	= 3;
	/** 分 */
	public static final int MINUTE	= 4;
	/** 秒 */
	public static final int SECOND	= 5;

	/**
	 * Indexed by YEAR..SECOND; the month is stored as 1 to 12, unlike Calendar's zero-based month.
	 */
	private final int[] dt = new int[6];
	private boolean isTime = false;
	private boolean isDate = false;
	
	private static final NumberFormat format00 = new DecimalFormat("00");
	private static final NumberFormat format0000 = new DecimalFormat("0000");
	
	
	/** 6桁の時刻表示 */
	public static final int FM_HHMMSS 		= 0;
	/** 6桁の日付表示 */
	public static final int FM_YYMMDD 		= 1;
	/** 8桁の日付表示 */
	public static final int FM_YYYYMMDD 	= 2;
	/** MM/dd形式の日付表示 */
	public static final int FM_MMDD 		= 3;

	/** yyyy/mm/dd hh:mm形式の時刻表示 */
	public static final int YYYYMMDD_HHmm 	= 4;


	/**
	 * Returns null for null input, otherwise a ZTDateTime copy.
	 */
	public static ZTDateTime toZTDateTime(ZDate value)
	{
		return ((null != value) ? new ZTDateTime(value) : null);
	}
	
	/**
	 * サブクラス用の空のコンストラクタ。
	 */
	protected ZDate()
	{
	}

	public ZDate(ZDate value)
	{
		set(value);
	}

	/**
	 * Calendar型の値からZDate型の値へコンバートします。
	 * @param value
	 */
	public ZDate(Calendar value)
	{
		set(value);
	}
	
	public ZDate(String value)
	{
		setDate(value);
	}
	
	public ZDate(String value1, String value2)
	{
		setDate(value1);
		setTime(value2);
	}

	/**
	 * Copies all six fields and both flags, so the unset half is copied too.
	 */
	protected void set(ZDate zt)
	{
		for (int i = 0; i < this.dt.length; i++)
		{
			this.dt[i] = zt.dt[i];
		}
		this.isDate = zt.isDate;
		this.isTime = zt.isTime;
	}

	/**
	 * Reads the first eight characters as yyyy, mm and dd, so "20040303" gives 2004, 3 and 3, and
	 * extra characters are ignored. A null or shorter string clears the date half and its flag.
	 * Non-digits throw NumberFormatException.
	 */
	protected void setDate(String date)
	{
		if (date != null && date.length() >= 8)
		{
			isDate = true;
			int year	= Integer.parseInt(date.substring(0, 4));
			int month	= Integer.parseInt(date.substring(4, 6));
			int day		= Integer.parseInt(date.substring(6, 8));
			this.dt[YEAR]		= year;
			this.dt[MONTH]	= month;
			this.dt[DAY]		= day;
		}
		else
		{
			isDate = false;
			this.dt[YEAR]		=
			this.dt[MONTH]	=
			this.dt[DAY]		= 0;
		}
	}

	/**
	 * Reads the first six characters as hh, mm and ss, so "093015" gives 9, 30 and 15. A null or
	 * shorter string clears the time half and its flag.
	 */
	protected void setTime(String time)
	{
		if (time != null && time.length() >= 6 )
		{
			isTime = true;
			
			int hour	= Integer.parseInt(time.substring(0, 2));
			int minute	= Integer.parseInt(time.substring(2, 4));
			int second	= Integer.parseInt(time.substring(4, 6));
			this.dt[HOUR]	= hour;
			this.dt[MINUTE]	= minute;
			this.dt[SECOND]	= second;
		}
		else
		{
			isTime = false;
			this.dt[HOUR]		=
			this.dt[MINUTE]	=
			this.dt[SECOND]	= 0;
		}
	}

	public boolean isDate()
	{
		return (this.isDate);
	}
	
	public boolean isTime()
	{
		return (this.isTime);
	}
	
	/**
	 * type must be one of YEAR..SECOND; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public int getData(int type)
	{
		return (this.dt[type]);
	}
	
	/**
	 * 日付を表す文字列を返します。
	 * @param sep        年、月、日を区切る文字。
	 * @param format2Year true=2桁表示、false=4桁表示
	 */
	public String getDateString(String sep, boolean format2Year)
	{
		StringBuffer sb = new StringBuffer();
		
		String year = null;
		String month ;
		String day;

		if (format2Year)
		{
			// The year is padded to four digits and then digits 2..3 are kept, so 2004 gives "04".
			year = format0000.format(dt[YEAR]).substring(2, 4);
		}
		else
		{
			year = format0000.format(dt[YEAR]);
		}
		
		month = format00.format(dt[MONTH]);
		day   = format00.format(dt[DAY]);

		// A null separator gives the same result as "", for example "20040303".
		if (sep == null)
		{
			sb	.append(year)
				.append(month)
				.append(day);
		}
		else
		{
			sb	.append(year)
				.append(sep)
				.append(month)
				.append(sep)
				.append(day);
		}

		return (sb.toString());
	}
	
	/**
	 * 時刻を表す文字列を返します。（区切り文字は'：'(コロン)が指定されます。）
	 */
	public String getTimeString()
	{
		return (getTimeString(':'));
	}

	/**
	 * 時刻を表す文字列を返します。
	 * @param sep   時刻をくぎる文字
	 */
	public String getTimeString(char sep)
	{
		StringBuffer sb = new StringBuffer();
		
		// An empty string is returned when no time is set.
		if (isTime)
		{
			String hour = format00.format(dt[HOUR]);
			String minute = format00.format(dt[MINUTE]);
			String second = format00.format(dt[SECOND]);
			
			sb	.append(hour)
				.append(sep)
				.append(minute)
				.append(sep)
				.append(second);
		}
		return (sb.toString());
	}

	/**
	 * 時刻を表す文字列を返します。秒を含みません。<br>
	 * @param sep   時刻をくぎる文字
	 */
	public String getShortTimeString(char sep)
	{
		StringBuffer sb = new StringBuffer();
		
		if (isTime)
		{
			String hour = format00.format(dt[HOUR]);
			String minute = format00.format(dt[MINUTE]);

			sb	.append(hour)
				.append(sep)
				.append(minute);
		}
		return (sb.toString());
	}

	/**
	 * 指定した形式の時刻を表す文字列を返します。
	 * @param format
	 */
	public String format(int format)
	{
		if (format == FM_HHMMSS)
		{
			StringBuffer text = new StringBuffer();
			if (this.isTime)
			{
				String hour   = format00.format(dt[HOUR]);
				String minute = format00.format(dt[MINUTE]);
				String second = format00.format(dt[SECOND]);

				text	.append(hour)
						.append(minute)
						.append(second);
			}
			return (text.toString());
		}
		else if (format == FM_YYMMDD)
		{
			return (getDateString("", true));
		}
		else if (format == FM_YYYYMMDD)
		{
			return (getDateString("", false));
		}
		else if (format == FM_MMDD)
		{
			// "04/03/03" with a slash and a two-digit year keeps characters 3..7, giving "03/03".
			return (getDateString("/", true).substring(3, 8));
		}
		else if (format == YYYYMMDD_HHmm)
		{
			// Yields, for example, "2004/03/03 09:30"; the trailing space stays even when no time
			// is set.
			StringBuffer text = new StringBuffer();
			text.append(getDateString("/", false)).append(" ");
			
			if (this.isTime)
			{
				String hour   = format00.format(dt[HOUR]);
				String minute = format00.format(dt[MINUTE]);
				
				text.append(hour).append(":").append(minute);
			}
			return (text.toString());
		}
		
		// Format codes that are not recognised fall back to toString.
		return (this.toString());
	}
	
	/**
	 * 日付・時刻を`yy/mm/dd hh:mm:ss`形式の文字列にして返します。<br>
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		// Yields, for example, "04/03/03 09:30:15", just one half when only one is set, or an
		// empty string when neither is.
		if (this.isDate)
		{
			String year	 = format0000.format(dt[YEAR]).substring(2, 4);
			String month = format00.format(dt[MONTH]);
			String day   = format00.format(dt[DAY]);
			
			sb	.append(year)
				.append('/')
				.append(month)
				.append('/')
				.append(day);
		}
		
		if (this.isTime)
		{
			if (this.isDate)
			{
				sb.append(' ');
			}
			sb.append(getTimeString());
		}
		return (sb.toString());
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof ZDate)
		{
			ZDate zt = (ZDate)o;
			boolean bDate = true;
			// Date only compares indices 0..2, time only 3..5, and both 0..5. With neither set,
			// start 3 exceeds end 2, so any ZDate compares equal. Only this instance's flags are
			// consulted.
			int start = (this.isDate) ? YEAR : HOUR;
			int end   = (this.isTime) ? SECOND : DAY;
			for (int i = start; i <= end; i++)
			{
				if (this.dt[i] != zt.dt[i])
				{
					bDate = false;
					break;
				}
			}
			return (bDate);
		}
		return (false);
	}

	@Override
	public int hashCode()
	{
		// Uses the same index range as equals, so values that are equal produce equal hashes.
		int start = (this.isDate) ? YEAR : HOUR;
		int end   = (this.isTime) ? SECOND : DAY;
		int h = 17;
		for (int i = start; i <= end; i++)
		{
			h = 31 * h + this.dt[i];
		}
		return (h);
	}
	
	/**
	 * 日付・時間情報の同値を調べる。
	 * @param zt 同値を調べる対象となるZDate
	 * @return
	 *  this == zt ... 0<br>
	 *  this > zt .... 1<br>
	 *  this < zt .... -1
	 */
	public int compareTo(ZDate zt)
	{
		// Compares from the most significant field down and stops at the first difference;
		// 2004/03/03 against 2004/02/28 returns 1 at the month.
		int start = (this.isDate) ? YEAR : HOUR;
		int end   = (this.isTime) ? SECOND : DAY;
		for (int i = start; i <= end; i++)
		{
			if (this.dt[i] > zt.dt[i])
			{
				return (1);
			}
			if (this.dt[i] < zt.dt[i])
			{
				return (-1);
			}
		}
		return (0);
	}
	
	/**
	 * Calendarクラスに変換します。<br>
	 * @param value 値を設定するCalendar（nullの場合は新たに生成）
	 * @return Calendarクラス
	 * @see java.util.Calendar
	 */
	public Calendar toCalendar(Calendar value)
	{
		if (null == value)
		{
			// The new Calendar is cleared so that the half that is not set stays at the cleared
			// defaults rather than the current time.
			value = Calendar.getInstance();
			value.clear();
		}
		
		if (this.isDate)
		{
			value.set(Calendar.YEAR, this.dt[YEAR]);
			// Subtracts one because Calendar months start at 0.
			value.set(Calendar.MONTH, this.dt[MONTH]-1);
			value.set(Calendar.DATE, this.dt[DAY]);
			// Milliseconds are zeroed so that results for the same ZDate compare equal.
			value.set(Calendar.MILLISECOND, 0);
		}
		
		if (this.isTime)
		{
			value.set(Calendar.HOUR_OF_DAY, this.dt[HOUR]);
			value.set(Calendar.MINUTE, this.dt[MINUTE]);
			value.set(Calendar.SECOND, this.dt[SECOND]);
			value.set(Calendar.MILLISECOND, 0);
		}

		return (value);
	}
	
	/**
	 * Calendar型に変換します。<br>
	 * @return java.util.Calendar
	 * @see java.util.Calendar
	 */
	public Calendar toCalendar()
	{
		return (toCalendar(null));
	}
	
	protected void set(Calendar value)
	{
		// Each half is taken only if all three of its Calendar fields report isSet. Flags are only
		// ever turned on here, never off, so a half that is absent keeps its earlier values.
		if (value.isSet(Calendar.YEAR) && value.isSet(Calendar.MONTH) && value.isSet(Calendar.DATE))
		{
			this.isDate = true;
			
			this.dt[YEAR]		= value.get(Calendar.YEAR);
			// Adds one to store the month as 1 to 12.
			this.dt[MONTH]		= value.get(Calendar.MONTH)+1;
			this.dt[DAY]		= value.get(Calendar.DATE);
		}
		
		if (value.isSet(Calendar.HOUR_OF_DAY) && value.isSet(Calendar.MINUTE) && value.isSet(Calendar.SECOND))
		{
			this.isTime = true;
			
			this.dt[HOUR]		= value.get(Calendar.HOUR_OF_DAY);
			this.dt[MINUTE]		= value.get(Calendar.MINUTE);
			this.dt[SECOND]		= value.get(Calendar.SECOND);
		}
	}
}
