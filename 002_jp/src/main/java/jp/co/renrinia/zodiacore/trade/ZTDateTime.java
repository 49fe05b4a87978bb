/*
 * Subclass of ZDate whose set, setDate and setTime overrides only make the protected ZDate
 * mutators public, so callers can change an instance after construction. toZDate copies the value
 * back into a plain ZDate. getNowDateTimeFromLocalPC fills an instance from
 * Calendar.getInstance().
 */
package jp.co.renrinia.zodiacore.trade;

import java.util.Calendar;

public class ZTDateTime extends ZDate
{
	public ZTDateTime()
	{
	}
	
	public ZTDateTime(ZDate value)
	{
		super(value);
	}
	
	/**
	 * Calendar型の値からZTDateTime型の値へコンバートします。
	 * @param value
	 */
	public ZTDateTime(Calendar value)
	{
		set(value);
	}
	
	/**
	 * 日付だけが設定された文字列より構築されます。<br>
	 * yyyymmdd　形式;<br>
	 * 区切りなしで8桁。<br>
	 * 例：　"20040303" 2004年3月3日<br>
	 * 
	 * 8桁に満たない文字列が渡された場合、日付は設定されません。<br>
	 * @param date yyyymmdd形式の日付
	 */
	public ZTDateTime(String date)
	{
		// For example, "20040303" sets 2004, 3 and 3; a shorter string leaves the date half unset.
		setDate(date);
	}
	
	public ZTDateTime(String date, String time)
	{
		setDate(date);
		setTime(time);
	}

	public void set(Calendar date)
	{
		super.set(date);
	}
	
	public void set(ZDate date)
	{
		super.set(date);
	}
	
	public void setDate(String date)
	{
		super.setDate(date);
	}
	
	public void setTime(String time)
	{
		super.setTime(time);
	}
	
	public ZDate toZDate()
	{
		return (new ZDate(this));
	}
	
	/**
	 * このシステムの現在日時(ローカルタイム)を取得します。<br>
	 */
	public static ZTDateTime getNowDateTimeFromLocalPC()
	{
		ZTDateTime value = new ZTDateTime();
		// Calendar.getInstance() takes the current moment in the default time zone and locale.
		value.set(Calendar.getInstance());
		return (value);
	}

}
