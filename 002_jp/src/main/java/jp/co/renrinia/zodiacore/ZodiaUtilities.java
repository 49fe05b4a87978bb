/*
 * Static helpers built around a day count where day 0 is 1950-11-01 and a month count where month
 * 0 is 1950/11. They convert both counts to and from calendar strings and format seconds-of-day as
 * clock strings. They also format scaled prices, map ASCII text to full-width characters, read and
 * write little-endian ints and shorts through Data streams, and convert date strings with
 * SimpleDateFormat. The only shared state is the constant lookup tables. The day-to-calendar
 * methods call cal_to_rui to find January 1 of a guessed year, and rui2date and addRuiTime chain
 * the other helpers.
 */
package jp.co.renrinia.zodiacore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

public class ZodiaUtilities 
{
	/**
	 * Days before the first of each month in a non-leap year. Index 10 (304) is the offset of
	 * November 1, which makes 1950-11-01 day 0 in cal_to_rui and rui_to_cal.
	 */
	final static int reki_mon[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
	/**
	 * Indexed by digit value (char minus '0'); ConvertChar looks up each ASCII digit here.
	 */
	final static char[] ZENKAKU_TABLE = {0xff10, 0xff11, 0xff12, 0xff13, 0xff14, 0xff15, 0xff16, 0xff17, 0xff18, 0xff19}; 
	/**
	 * Indexed by letter offset from 'A' (or 'a' in the next table), so each holds exactly 26
	 * entries.
	 */
	final static char[] ZENKAKU_A_TABLE = {0xff21, 0xff22, 0xff23, 0xff24, 0xff25, 0xff26, 0xff27, 0xff28, 0xff29, 0xff2a, 0xff2b, 0xff2c, 0xff2d, 0xff2e, 0xff2f, 0xff30, 0xff31, 0xff32, 0xff33, 0xff34, 0xff35, 0xff36, 0xff37, 0xff38, 0xff39, 0xff3a};
	final static char[] ZENKAKU_a_TABLE = {0xff41, 0xff42, 0xff43, 0xff44, 0xff45, 0xff46, 0xff47, 0xff48, 0xff49, 0xff4a, 0xff4b, 0xff4c, 0xff4d, 0xff4e, 0xff4f, 0xff50, 0xff51, 0xff52, 0xff53, 0xff54, 0xff55, 0xff56, 0xff57, 0xff58, 0xff59, 0xff5a};

	public ZodiaUtilities() 
	{
	}
	 
	/**
	 * Formats a month count as "yyyy/MM". Counts 0 and 1 are 1950/11 and 1950/12, and count 2
	 * starts 1951/01. For example, 14 gives (12 % 12) + 1 = 1 and 12 / 12 + 1951 = 1952, so
	 * "1952/01".
	 */
	public static String ruim_to_cal(int ruim)
	{
		int year,month;
		if(ruim < 2)
		{
			year = 1950;
			month = ruim + 11;
		}
		else
		{
			month = (ruim - 2) % 12 + 1;
			year = (ruim - 2) / 12 + 1951;
		}
		if(month < 10)
			return String.valueOf(year) + "/0" + String.valueOf(month);
		else
			return String.valueOf(year) + "/" + String.valueOf(month);
	}
	/**
	 * flag true gives "yyyy/MM". flag false runs the same arithmetic but drops the slash, giving
	 * "yyyyMM" (for example "195201").
	 */
	public static String ruim_to_cal(int ruim, boolean flag)
	{
		if(flag)
			return ruim_to_cal(ruim);
		else
		{
			int year,month;
			if(ruim < 2)
			{
				year = 1950;
				month = ruim + 11;
			}
			else
			{
				month = (ruim - 2) % 12 + 1;
				year = (ruim - 2) / 12 + 1951;
			}
			if(month < 10)
				return String.valueOf(year) + "0" + String.valueOf(month);
			else
				return String.valueOf(year) + String.valueOf(month);
		}
	}
		
	/**
	 * Converts a day count to "yyyy/MM/dd" by guessing the year, correcting the guess against
	 * cal_to_rui(year,1,1), then finding the month in reki_mon. Leap years are every year
	 * divisible by 4, the same rule cal_to_rui uses, so the two stay inverse.
	 */
	public static String rui_to_cal(int r)
	{
		int m,d;
		int startr = 0;
		int lflg;
		
		int date = 1;
		int year = 1950;
		int month;

		
		// Day 61 is 1951-01-01 (30 days of November plus 31 of December after day 0), so only
		// counts of 61 and up need the year search.
		if(r > 60){
			// Adding 304 shifts the count to start on 1950-01-01, and dividing by 365 ignores leap
			// days, so the guess can be one year too late. For example, r=100 gives 404/365 = 1
			// and a guess of 1951.
			year = year + (r + reki_mon[10]) / 365;

			startr = cal_to_rui(year,1,1);
			if(startr != r) {
				if(startr < r){
					lflg = 0;
					if(year - (year / 4) * 4 == 0) lflg = 1;
					// Moves forward a year only when the offset is past the guessed year's length,
					// 365 or 366 days.
					if(r - startr > 365 + lflg){
						year = year +1;
						startr = cal_to_rui(year,1,1);
					}
				}else{
					// The guess overshot. For example, r=1521 guesses 1955, but 1955-01-01 is day
					// 1522, so the year drops to 1954.
					year = year -1;
					startr = cal_to_rui(year,1,1);
				}
					
				d = r - startr;

				lflg = 0;
				if(year - (year / 4) * 4 == 0) lflg = 1;
				// Stops at the first month whose cumulative start exceeds d, so m is the 1-based
				// month number. If no month breaks the loop, m ends at 12, which is December.
				for(m=0;m<12;m++) {
					date = reki_mon[m];
					if(m>=2) date = date + 1 * lflg;
					if(d < date) break;
				}	  

  				month = m;
   				date = d - reki_mon[month-1] +1;
   				// In a leap year every month after February starts one day later than reki_mon
   				// says. For example, d=59 in a leap year is month 3, and 59 - 59 + 1 - 1 gives
   				// March 0 is avoided because the loop keeps it in February as the 29th.
   				if(lflg == 1 && month > 2) date = date -1;
			}else{
				date = 1; month = 1;
			}
		} else {
			
			// Counts 0 to 60 stay in 1950. Counts below 30 break at November, giving day r+1;
			// otherwise December gives r-29 (r=30 is 12/01, r=60 is 12/31).
			for(m=10;m<12;m++) {
				if(r+304 < reki_mon[m]) break;
			}
			month = m;
			date = r + 304 - reki_mon[month-1] + 1;

		}
		
		String smonth = String.valueOf(month);
		if(month < 10) smonth = "0" + smonth;
		String sdate = String.valueOf(date);
		if(date < 10) sdate = "0" + sdate;
	
		return String.valueOf(year) +"/"+ smonth +"/"+ sdate;
	}
	
	/**
	 * Same calculation as rui_to_cal(int), and flg picks which parts to return.
	 */
	public static String rui_to_cal(int r,int flg)
	{
		int m,d;
		int startr = 0;
		int lflg;
		
		int date = 1;
		int year = 1950;
		int month;

		
		if(r > 60){
			year = year + (r + reki_mon[10]) / 365;

			startr = cal_to_rui(year,1,1);
			if(startr != r) {
				if(startr < r){
					lflg = 0;
					if(year - (year / 4) * 4 == 0) lflg = 1;
					if(r - startr > 365 + lflg){
						year = year +1;
						startr = cal_to_rui(year,1,1);
					}
				}else{
					year = year -1;
					startr = cal_to_rui(year,1,1);
				}
					
				d = r - startr;

				lflg = 0;
				if(year - (year / 4) * 4 == 0) lflg = 1;
				for(m=0;m<12;m++) {
					date = reki_mon[m];
					if(m>=2) date = date + 1 * lflg;
					if(d < date) break;
				}	  

  				month = m;
   				date = d - reki_mon[month-1] +1;
   				if(lflg == 1 && month > 2) date = date -1;
			}else{
				date = 1; month = 1;
			}
		} else {
			
			for(m=10;m<12;m++) {
				if(r+304 < reki_mon[m]) break;
			}
			month = m;
			date = r + 304 - reki_mon[month-1] + 1;

		}
		
		String smonth = String.valueOf(month);
		if(month < 10) smonth = "0" + smonth;
		String sdate = String.valueOf(date);
		if(date < 10) sdate = "0" + sdate;
	
		switch(flg){
			case 0:
				return String.valueOf(year) +"/"+ smonth +"/"+ sdate;
			case 1:
				return String.valueOf(year);
			case 2:
				return String.valueOf(smonth);
			case 3:
				return String.valueOf(sdate);
			case 4:
				return String.valueOf(year) +"/"+ smonth;
			case 5:
				return String.valueOf(smonth) +"/"+ sdate;
			// 999 gives "yyyyMMdd" with no separators; rui2date builds the same shape by another
			// route.
			case 999:
				return String.valueOf(year) + String.valueOf(smonth) + String.valueOf(sdate);
			default:
				return String.valueOf(year) +"/"+ smonth +"/"+ sdate;
		}
		
	}
	
	/**
	 * Repeats the rui_to_cal calculation and returns only the year; rui_to_cal_month and
	 * rui_to_cal_day do the same for their parts.
	 */
	public static int rui_to_cal_year(int r)
	{
		int m,d;
		int startr = 0;
		int lflg;
		
		int date = 1;
		int year = 1950;
		int month;

		
		if(r > 60){
			year = year + (r + reki_mon[10]) / 365;

			startr = cal_to_rui(year,1,1);
			if(startr != r) {
				if(startr < r){
					lflg = 0;
					if(year - (year / 4) * 4 == 0) lflg = 1;
					if(r - startr > 365 + lflg){
						year = year +1;
						startr = cal_to_rui(year,1,1);
					}
				}else{
					year = year -1;
					startr = cal_to_rui(year,1,1);
				}
					
				d = r - startr;

				lflg = 0;
				if(year - (year / 4) * 4 == 0) lflg = 1;
				for(m=0;m<12;m++) {
					date = reki_mon[m];
					if(m>=2) date = date + 1 * lflg;
					if(d < date) break;
				}	  

  				month = m;
   				date = d - reki_mon[month-1] +1;
   				if(lflg == 1 && month > 2) date = date -1;
			}else{
				date = 1; month = 1;
			}
		} else {
			
			for(m=10;m<12;m++) {
				if(r+304 < reki_mon[m]) break;
			}
			month = m;
			date = r + 304 - reki_mon[month-1] + 1;

		}
		
		return year;
	}
	public static int rui_to_cal_month(int r)
	{
		int m,d;
		int startr = 0;
		int lflg;
		
		int date = 1;
		int year = 1950;
		int month;

		
		if(r > 60){
			year = year + (r + reki_mon[10]) / 365;

			startr = cal_to_rui(year,1,1);
			if(startr != r) {
				if(startr < r){
					lflg = 0;
					if(year - (year / 4) * 4 == 0) lflg = 1;
					if(r - startr > 365 + lflg){
						year = year +1;
						startr = cal_to_rui(year,1,1);
					}
				}else{
					year = year -1;
					startr = cal_to_rui(year,1,1);
				}
					
				d = r - startr;

				lflg = 0;
				if(year - (year / 4) * 4 == 0) lflg = 1;
				for(m=0;m<12;m++) {
					date = reki_mon[m];
					if(m>=2) date = date + 1 * lflg;
					if(d < date) break;
				}	  

  				month = m;
   				date = d - reki_mon[month-1] +1;
   				if(lflg == 1 && month > 2) date = date -1;
			}else{
				date = 1; month = 1;
			}
		} else {
			
			for(m=10;m<12;m++) {
				if(r+304 < reki_mon[m]) break;
			}
			month = m;
			date = r + 304 - reki_mon[month-1] + 1;

		}
		
		return month;
	}
	/**
	 * For r=100 this returns 9, because the count is 39 days after 1951-01-01, which is February
	 * 9.
	 */
	public static int rui_to_cal_day(int r)
	{
		int m,d;
		int startr = 0;
		int lflg;
		
		int date = 1;
		int year = 1950;
		int month;

		
		if(r > 60){
			year = year + (r + reki_mon[10]) / 365;

			startr = cal_to_rui(year,1,1);
			if(startr != r) {
				if(startr < r){
					lflg = 0;
					if(year - (year / 4) * 4 == 0) lflg = 1;
					if(r - startr > 365 + lflg){
						year = year +1;
						startr = cal_to_rui(year,1,1);
					}
				}else{
					year = year -1;
					startr = cal_to_rui(year,1,1);
				}
					
				d = r - startr;

				lflg = 0;
				if(year - (year / 4) * 4 == 0) lflg = 1;
				for(m=0;m<12;m++) {
					date = reki_mon[m];
					if(m>=2) date = date + 1 * lflg;
					if(d < date) break;
				}	  

  				month = m;
   				date = d - reki_mon[month-1] +1;
   				if(lflg == 1 && month > 2) date = date -1;
			}else{
				date = 1; month = 1;
			}
		} else {
			
			for(m=10;m<12;m++) {
				if(r+304 < reki_mon[m]) break;
			}
			month = m;
			date = r + 304 - reki_mon[month-1] + 1;

		}
		
		return date;
	}

	/**
	 * Inverse of rui_to_cal. For example, (1951,1,1) gives 365 + 0 - 305 + 0 + 1 = 61, and
	 * (1950,11,1) gives 0.
	 */
	public static int cal_to_rui(int y, int m, int d)
	{
		int date;
		
		// Counts leap days that fall before January 1 of year y. For 1953, (1953-1949)/4 = 1
		// counts 1952; the current year's own leap day is added separately below.
		int yy = (y-1949)/4;
		
		int tmplflg = 0;
		// The current year's February 29 counts only for dates from March on.
		if(y - (y/4)*4 == 0 && m >= 3) tmplflg = 1;
		date = (y - 1950) * 365 + yy -  reki_mon[10] - 1;
		
		date = date + reki_mon[m-1] + d + tmplflg;
		
		int week = date -(date/7)*7;	//ordinal
		
		return date;
	}
	
	/**
	 * convert cal to rui
	 * @param yyyymmdd		ex. 20050501
	 * @return ruitime
	 */
	public static int cal_to_rui(String yyyymmdd){
		// A null string or any length other than 8 gives 0, which is also the valid count for
		// 1950-11-01. Non-digit text throws NumberFormatException to the caller.
		if((yyyymmdd == null) || (yyyymmdd.length() != 8)){
			return 0;
		}
		int y    = Integer.parseInt(yyyymmdd.substring(0, 4));
		int m    = Integer.parseInt(yyyymmdd.substring(4, 6));
		int d    = Integer.parseInt(yyyymmdd.substring(6, 8));
		
		return cal_to_rui(y, m, d);
	}
	
	/**
	 * Seconds to "HH:MM:SS". Hours are not wrapped at 24, so 90000 gives "25:00:00".
	 */
	public static String zruim_to_time(int t)
	{
		int h=0,m=0;
		h = t / 3600;
		t = t % 3600;
		m = t / 60;
		t = t % 60;
		String st = ""+h;
		if(h < 10)
			st = "0" + h;
		st = st + ":";
		if(m < 10)
			st = st + "0" + m;
		else
			st = st + m;
		st = st + ":";
		if(t < 10)
			st = st + "0" + t;
		else
			st = st + t;
		return st;
	}
	
	/**
	 * Same as zruim_to_time without the seconds. For example, 3725 gives "01:02".
	 */
	public static String zruim_to_time2(int t)
	{
		int h=0,m=0;
		h = t / 3600;
		t = t % 3600;
		m = t / 60;
		String st = ""+h;
		if(h < 10)
			st = "0" + h;
		st = st + ":";
		if(m < 10)
			st = st + "0" + m;
		else
			st = st + m;
		return st;
	}
	
	/**
	 * Like zruim_to_time2 without the colon, so 3725 gives "0102".
	 */
	public static String zruim_to_time3(int t)
	{
		int h=0,m=0;
		h = t / 3600;
		t = t % 3600;
		m = t / 60;
		String st = ""+h;
		if(h < 10)
			st = "0" + h;
		if(m < 10)
			st = st + "0" + m;
		else
			st = st + m;
		return st;
	}
	
	public static int ruisec_to_time(int t)
	{
		int h=0;
		h = t / 3600;
		return h;
	}
	/**
	 * Minutes within the hour. For example, 3725 gives hour 1 and (3725 - 3600) / 60 = 2.
	 */
	public static int ruisec_to_minute(int t)
	{
		int h=0;
		h = ruisec_to_time(t);
		return (t-(h*3600))/60;
	}
	
	/**
	 * convert zruitime to ruitime
	 * @param zruim
	 * @return ruisec
	 */
	public static int time2ruitime(String zruim)
	{
		// Any other length, null input or non-numeric digits give 0. The sum is assigned only
		// after every parse succeeds, so a failure never leaves a partial value.
		int ruisec = 0;
		
		try
		{
			//HHNNSS
			if((zruim != null) && (zruim.length() ==  6))
			{
				ruisec = Integer.parseInt(zruim.substring(0,2)) * 3600
						+ Integer.parseInt(zruim.substring(2,4)) * 60
						+ Integer.parseInt(zruim.substring(4,6));
			}
			//HHNN
			if((zruim != null) && (zruim.length() ==  4))
			{
				ruisec = Integer.parseInt(zruim.substring(0,2)) * 3600
						+ Integer.parseInt(zruim.substring(2,4)) * 60
						+ 0;
			}
		}
		catch(Exception e)
		{
		}
		
		return ruisec;
	}
	
	/**
	 * Treats lprice as an integer number of 10^-lendec units. For example, 123456 with lendec 2
	 * gives "1234.56", and "1,234.56" when blnFlag is true. Any exception yields "".
	 */
	public static String stWritePrice(double lprice, int lendec, boolean blnFlag)
	{
		int lcounter = 0;
		String strDot ="";
		String strRetn ="";
		String strFront = "";
		String strBack = "";
		double lbuff = 0;
		double lwork = 0;
		double lorgprice = lprice;
		
		String strFormat = "";
		DecimalFormat df;
		
		try
		{
			
			// work with the absolute value; the sign is restored at the end
			if ( lprice < 0 )
			{
				lprice = Math.abs(lprice);
			}
			
			// Rounds to a whole number of units first, so fractional input below one unit is lost.
			// For example, -0.4 becomes 0 and, after the sign step, "-0".
			lprice = Math.round(lprice);
			
			// lendec is the number of digits after the decimal point
			if ( lendec != 0 )
			{
				lbuff = Math.pow(10 ,(double) lendec);
				
				
				// Integer part. For example, 123456 / 100 = 1234.56 truncates to "1234", and the
				// next statement leaves 123456 - 100 * 1234 = 56 as the fraction digits.
				lwork = (lprice / lbuff);
				
				// integer part
				strFront = String.valueOf((long)lwork);
	
				// fractional part
				lwork = (lprice - Math.pow(10.0 ,(double) lendec) * (long)(lprice / Math.pow(10, (double)lendec)));
	
				// with digit grouping
				if( blnFlag == true)
				{
					// DecimalFormat groups by the interval after the last comma, so the uneven
					// pattern still groups in threes.
					strFormat = "#,####,###,####,##0";
					df = new DecimalFormat(strFormat); 
					strRetn = df.format(Double.valueOf(strFront).doubleValue());
				}
	
				// without digit grouping
				else
				{
					strFormat = "##############0";
					df = new DecimalFormat(strFormat);
					strRetn = df.format(Double.valueOf(strFront).doubleValue());
				}
				
				strBack = String.valueOf((long)lwork);
	
				// A fraction such as 5 with lendec 2 has only one digit, so one "0" is padded to
				// print ".05" rather than ".5".
				lcounter = String.valueOf(strBack).length();
				
				
	
				strRetn = strRetn + ".";
	
				// pad the fractional part with leading zeros
				while ( lcounter < lendec )
				{
					strRetn = strRetn + "0";
					
					lcounter = lcounter + 1;
				}
				
				strRetn = strRetn + String.valueOf((long)lwork);
				
						
			}
			
			else
			{
				// with digit grouping
				if( blnFlag == true)
				{
					strFormat = "#,###,###,###,###,###,##0";
					
					df = new DecimalFormat(strFormat);
					strRetn = df.format(lprice);
				}
	
				// without digit grouping
				else
				{
					strFormat = "##################0";
					df = new DecimalFormat(strFormat);
					strRetn = df.format(lprice);
				}
			}
			
			
			
			// The sign comes from the original argument because lprice was replaced by its
			// absolute value.
			if (lorgprice < 0)
			{
				strRetn = "-" + strRetn;
			}
	
			
			return strRetn;
		}
		catch ( Exception e )
		{
			return "";
		}
		finally
		{
			strBack = null;
			strFormat = null;
			df = null;
		}
	}

	
	

	//=====================================================================
	//
	//	Converts ASCII digits, letters and some symbols to full-width characters
	//
	//=====================================================================
	public static String ConvertChar(String strBuff)
	{
		String strRetn = "";
		
		char[] chWork;
		
		// A null argument fails here with NullPointerException. Output is built one character per
		// input character.
		chWork = strBuff.toCharArray();
		
		for(int i = 0; i < strBuff.length(); i++)
		{
			// Each listed ASCII symbol maps to the single code point written in its case. Any
			// character not listed and not an ASCII letter or digit is copied unchanged.
			switch ( chWork[i] )
			{
				case ' ':
					strRetn = strRetn + (char)0x3000;
					break;
					
				case '-':
					strRetn = strRetn + (char)0x25bc;
					break;
					
				case '.':
					strRetn = strRetn + (char)0xff0e;
					break;

				case '/':
					strRetn = strRetn + (char)0xff0f;
					break;
					
				case ':':
					strRetn = strRetn + (char)0xff1a;
					break;
					
				case '<':
					strRetn = strRetn + (char)0x226a;
					break;
					
				case '>':
					strRetn = strRetn + (char)0x226b;
					break;
					
				case '(':
					strRetn = strRetn + (char)0xff08;
					break;
					
				case ')':
					strRetn = strRetn + (char)0xff09;
					break;

				case '+':
					strRetn = strRetn + (char)0x25b2;
					break;	
					
				case '[':
					strRetn = strRetn + (char)0x3010;
					break;
				case ']':
					strRetn = strRetn + (char)0x3011;
					break;
								
				default:
					
					// digits
					if ( (chWork[i] - 0x30) >= 0 && (chWork[i] - 0x30) <= 9)
					{
						// Subtracting 0x30 turns '0'..'9' into 0..9. For non-digits the range
						// check fails, which prevents out-of-bounds table access.
						strRetn = strRetn + (char)ZENKAKU_TABLE[(int)chWork[i] - 0x30];
					}
					
					// upper-case letters
					else if ( (chWork[i] - (int)'A') >= 0 && (chWork[i] - (int)'A') <= 25 )
					{
						strRetn = strRetn + (char)ZENKAKU_A_TABLE[(int)chWork[i] - (int)'A'];
					}
					
					// lower-case letters
					else if ( (chWork[i] - (int)'a') >= 0 && (chWork[i] - (int)'a') <= 25 )
					{
						strRetn = strRetn + (char)ZENKAKU_a_TABLE[(int)chWork[i] - (int)'a'];
					}

					else
						strRetn = strRetn + chWork[i];
					
					break;
					
			}
		}

		return strRetn;
		
	}
	

	/**
	 * convert year and month to ruim
	 * @param yy		year
	 * @param mm		month
	 * @return ruim
	 */
	public static int cal_to_ruim(int yy, int mm)
	{
		int ret = 0;
		// A zero year or month returns 0, which is also the count for 1950/11.
		if(yy == 0 || mm == 0)
			return ret;
		// Inverse of ruim_to_cal. For example, 1951/01 gives 0 + 1 + 1 = 2, and 1950/11 gives -12
		// + 11 + 1 = 0.
		ret = (yy-1951)*12 + mm + 1;
		return ret;
	}
	
	/**
	 * Parses "yyyyMM" into the same count as cal_to_ruim. Null, wrong length, non-numeric text, or
	 * a zero year or month all give 0.
	 */
	public static int month2ruim(String strDate)
	{
		int lyear;
		int lmonth;
		int lresut;
		
		try
		{
			
			if((strDate == null) || (strDate.length() != 6))
			{
				return 0;
			}
			
			lyear = Integer.parseInt(strDate.substring(0, 4));
			lmonth = Integer.parseInt(strDate.substring(4, 6));
		}
		catch(Exception e)
		{
			return 0;
		}

		if(lyear == 0 || lmonth == 0)
			return 0;
		lresut = (lyear-1951)*12 + lmonth + 1;
		return lresut;
	}
	
	
	//=====================================================================
	//
	//	Trims the string and pads it on the right with spaces
	//	up to iLength bytes
	//
	//=====================================================================
	public static String LeftJusify(String stData , int iLength)
	{
		if(stData == null)
			stData = "";

		String stGabage = "";
		StringBuffer sbGabageBuffer = new StringBuffer(iLength);
		String stFill = " ";
		// Width is measured in bytes of the platform default encoding, so multi-byte characters
		// use more of iLength. Longer text is returned trimmed but not cut.
		byte byData[] = stData.trim().getBytes();

		// A zero or negative gap skips the loop. For example, "ab" with iLength 5 gets three
		// spaces.
		int iGabageCnt = iLength - byData.length;

		for(int i=0;i<iGabageCnt;i++)
			sbGabageBuffer.append(stFill);
		
		stGabage = stData.trim()+sbGabageBuffer.toString();
					
		return stGabage;
	}

	/**
	 * Builds an int from four little-endian bytes.
	 * @param a,b,c,d	a is the lowest byte, d the highest
	 * @return int 
	 */
	public static int WinToInt(byte a , byte b , byte c , byte d)
	{
		int ret = 0;
		// Masking with 0xFF stops sign extension from a negative byte overwriting higher bits. For
		// example, (0x01,0,0,0) gives 1.
		ret = d & 0xFF;
		ret = ret << 8;
		ret = ret | (c & 0xFF);
		ret = ret << 8;
		ret = ret | (b & 0xFF);
		ret = ret << 8;
		ret = ret | (a & 0xFF);
		return ret;
	}
	
	/**
	 * Inverse of WinToInt(byte...): element 0 holds the lowest byte.
	 */
	public static byte[] WinToInt(int iData)
	{
		byte byRetn[] = new byte[4];

		byRetn[3] = (byte)((iData>>24)&0xFF);
		byRetn[2] = (byte)((iData>>16)&0xFF);
		byRetn[1] = (byte)((iData>>8)&0xFF);
		byRetn[0] = (byte)(iData&0xFF);
		
		return byRetn;
	}
	
	public static byte[] WinToShort(short sData)
	{
		byte byRetn[] = new byte[2];

		byRetn[1] = (byte)((sData>>8)&0xFF);
		byRetn[0] = (byte)(sData&0xFF);
		
		return byRetn;
	}
	/**
	 * Writes the int low byte first, unlike DataOutputStream.writeInt, so readWinInt reads it
	 * back.
	 */
	public static void WriteJavaInt(DataOutputStream dOut ,int iData) throws IOException {

		byte byWrite[] = WinToInt(iData);
		try
		{
			dOut.write(byWrite, 0, 4);
		}
		catch (IOException e)
		{
			throw e;
		}
	}
	
	/**
	 * CToShort puts the high byte at index 0, so writing index 1 first produces little-endian
	 * order, the same as WinToShort(short).
	 */
	public static void WriteJavaShort(DataOutputStream dOut ,short sData) throws IOException {

		try
		{
			byte byWrite[] = CToShort(sData);
			dOut.writeByte(byWrite[1]);
			dOut.writeByte(byWrite[0]);
		}
		catch (IOException e)
		{
			throw e;
		}
	}
	
	/**
	 * convert a short to big-endian bytes.
	 * @param short lval
	 * @return data byte[]
	 */
	public static byte[] CToShort(short lval)
	{
		byte[] ret = new byte[2];
		ret[0] = (byte) ((lval >> 8) & 0xFF);
		ret[1] = (byte) (lval & 0xFF);
		return ret;
	}
	
	public static short readWinShort(DataInputStream dIn) throws IOException
	{
		byte[] bWkBuff = new byte[2];
		try
		{
			// readFully either fills both bytes or throws, so a short read never reaches the
			// conversion.
			dIn.readFully(bWkBuff, 0, 2);
		}
		catch (IOException e1)
		{
			throw e1;
		}
		return WinToShort(bWkBuff[0], bWkBuff[1]);
	}
	
	/**
	 * b0 is the low byte and b1 the high one. For example, (0x34,0x12) gives 0x1234, and a value
	 * above 0x7FFF becomes negative through the short cast.
	 */
	public static short WinToShort(byte b0,byte b1)
	{
		short ret=0;
		ret = (short)(b1 & 0xFF);
		ret = (short)(ret << 8);
		ret = (short) (ret | (b0 & 0xFF));

		return ret;
	}

	/**
	 * Reads four bytes in file order and combines them lowest first, mirroring WriteJavaInt.
	 */
	public static int readWinInt(DataInputStream dIn) throws IOException{

		byte byWrite[] = new byte[4];

		try
		{
			dIn.readFully(byWrite, 0, 4);
		}
		catch (IOException e1)
		{
			throw e1;
		}
		
		return WinToInt(byWrite[0], byWrite[1], byWrite[2], byWrite[3]);
	}
	
	
	/**
	 * Converts a date string from one format to another.
	 * Returns null if src does not match srcDateFormat exactly.
	 * 
	 * @param src @param srcDateFormat @param detDateFormat @return String
	 */
	public static String parseDate(String src, String srcDateFormat,
			String detDateFormat) {
		
		String ret = null;
		
		if (src == null || src.length() == 0) {
			return null;
		}
		if (src == null || src.length() == 0) {
			return null;
		}
		if (src == null || src.length() == 0) {
			return null;
		}
		
		try {
			Date date = formatStrToDate(src, srcDateFormat);
			
			
			
			if (date == null) {
				return null;
			}
			
			// Reformatting and comparing rejects input that SimpleDateFormat's lenient parse
			// accepts but changes, such as a February 31 rolled into March. It also rejects
			// trailing text the parse ignored.
			String str = formatDateToStr(date, srcDateFormat);
			if (!src.equals(str)) {
				return null;
			}
			
			// A null or empty target format makes formatDateToStr return null, so the method
			// returns null too.
			ret = formatDateToStr(date, detDateFormat);
		} catch (Exception e) {
			ret = null;
		} 
		
		
		return ret;
	}

	
	/**
	 * Parses a string into a Date.
	 * 
	 * @param src @param format @return Date
	 */
	public static Date formatStrToDate(String src, String format) {
		
		Date date = null;
		
		if (src == null || src.length() == 0 ) {
			return date;
		}
		
		if (format == null || format.length() == 0) {
			return date;
		}
		
		java.text.SimpleDateFormat simple = null;

		try{
			
			simple = new java.text.SimpleDateFormat(format);
			// Parsing with a ParsePosition returns null on failure instead of throwing and may
			// stop before the end of src. An invalid pattern throws from the constructor, is
			// caught, and leaves null.
			date = simple.parse(src, new java.text.ParsePosition(0));
			
		} catch (Exception e) {

		} finally {
		
			simple = null;
		}
		

		return date;
	}
	/**
	 * Formats a Date as a string.
	 * 
	 * @param date @param format @return String
	 */
	public static String formatDateToStr(Date date, String format) {
		
		String ret = null;
		
		if (date == null) {
			return ret;
		}
		
		if (format == null || format.length() == 0) {
			return ret;
		}
		
		java.text.SimpleDateFormat simple = null;
		try {
			
			// Uses the default locale and time zone. An invalid pattern is caught and leaves ret
			// null.
			simple = new java.text.SimpleDateFormat(format);
			ret = simple.format(date);
			
		} catch (Exception e) {
		
		} finally {
			
			simple = null;
		}
		
		return ret;
	}
	
	public static final String FORMAT_YYYYMMDD = "yyyyMMdd";
	public static final String FORMAT_YYYYMMDDHHMM = "yyyyMMddHHmm";
	
	public static String dec2bin(int sosu)
	{
		String ret = null;
		java.lang.StringBuffer wk = null;
		// Negative values come back as their 32-bit two's-complement bits. For example, 5 gives
		// "101".
		ret = Integer.toBinaryString(sosu);
		return ret;
	}
	public static String rui2date(int ruim)
	{
		String ruiday;
		// The three parts are computed by three separate full passes over the same day count.
		int wruie = ZodiaUtilities.rui_to_cal_year(ruim);
		String syyy = (new Integer(wruie)).toString();
		int wruim = ZodiaUtilities.rui_to_cal_month(ruim);
		String wmm = (new Integer(wruim)).toString();
		int wruid = ZodiaUtilities.rui_to_cal_day(ruim);
		String wdd = (new Integer(wruid)).toString();
		// getInstance starts at the current time, so set only replaces the date fields. The time
		// of day is discarded because only yyyyMMdd is formatted.
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// Calendar months are 0-based, hence the minus 1. For example, day 100 gives 1951, 1
		// (February), 9 and "19510209".
		cal.set(wruie, wruim -1, wruid);
		Date  ts = cal.getTime();
		ruiday = formatDateToStr(ts, FORMAT_YYYYMMDD);
		return ruiday;
	}
	/**
	 * Puts the hour and minute of a seconds-of-day value onto a "yyyyMMdd" date and returns
	 * "yyyyMMddHHmm". Seconds are dropped, so "20050501" with 3725 gives "200505010102".
	 */
	public static String addRuiTime(String yyyymmdd,int ts) 
	{
		String ruiday;
		java.util.Calendar cal = java.util.Calendar.getInstance();
		Date  ts_date;
		Date  temp = formatStrToDate(yyyymmdd,FORMAT_YYYYMMDD);
		cal.setTime(temp);
		int wh = ZodiaUtilities.ruisec_to_time(ts);
		int wm = ZodiaUtilities.ruisec_to_minute(ts);			
		// The default lenient Calendar rolls 24 or more hours into the following day rather than
		// rejecting them.
		cal.set(java.util.Calendar.HOUR_OF_DAY,wh);
		cal.set(java.util.Calendar.MINUTE,wm);
		ts_date = cal.getTime();
		ruiday = formatDateToStr(ts_date, FORMAT_YYYYMMDDHHMM);
		return  ruiday;
	}
	/**
	 * Returns obj.toString(), or an empty string for null.
	 * @param obj
	 * @return String
	 */
	public static String conv2str(Object obj) 
	{
		if(obj == null) {
			return "";
		}
		return obj.toString();
	}
	/*
     * Returns obj.toString() if it is a number, otherwise "0".
     * 
     * @param obj @return
     */
	public static String conv2Numstr(Object obj) 
	{
		if(obj == null) {
			return "0";
		}
		try{
			// Only checks that the text parses; the original text is returned as it was. For
			// example, "12.50" stays "12.50", while "abc" gives "0".
			double db = Double.parseDouble(obj.toString());
		}catch(NumberFormatException e){
			return "0";
		}
		return obj.toString();
	}
	//=====================================================================
	//
	//	Converts a char to a trimmed string
	//
	//=====================================================================
	public static String convertAttribute(char cl){

		String strBuff = "";
		strBuff = String.valueOf(cl);

		if (strBuff != null && !strBuff.equals(""))
		{
			// String.valueOf(char) always gives a one-character string, so trim returns "" for a
			// space or any control character at or below U+0020, and the character itself
			// otherwise.
			strBuff = strBuff.trim();
		}else{
			strBuff = "";
		}
									
		return strBuff;
	}
	

}
