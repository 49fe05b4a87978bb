/*
 * Represents a chart period type as an int code, plus a minute count that matters only for the
 * n-minute type. Equality compares the codes and compares n only when both codes are NMINUTE.
 * toString builds a label from typeTexts, indexed by the code, and caches it until setN changes
 * the value.
 */
package jp.co.renrinia.zodiacore.trade;

/**
 * 足タイプを取り扱うためのクラス
 * 
 */
public class ZCAshiType
{
	/** Tickタイプ */
	public static final int TICK 		= 0;

	/** 日足タイプ */
	public static final int DAY 		= 1;

	/** 週足タイプ */
	public static final int WEEK 		= 2;

	/** 月足タイプ */
	public static final int MONTH 		= 3; 

	/** 節足タイプ */
	public static final int SESSION		= 4;

	/** n分足タイプ */
	public static final int NMINUTE		= 5;

	/** 一代棒足 */
	public static final int GENERATION	= 6;
	
	/** Tick2タイプ */
	public static final int TICK2		= 7;

	/** 足タイプの定数インスタンス */
	public static final ZCAshiType ASHI_TICK = new ZCAshiType(0);
	/**
	 * These shared instances are mutable; calling setN on one of them changes it for every user.
	 */
	public static final ZCAshiType ASHI_TICK2 = new ZCAshiType(7);
	public static final ZCAshiType ASHI_DAY = new ZCAshiType(1);
	public static final ZCAshiType ASHI_WEEK = new ZCAshiType(2);
	public static final ZCAshiType ASHI_MONTH = new ZCAshiType(3);

	/**
	 * Used as an index into typeTexts, so it must lie in 0..7.
	 */
	protected int type;
	/**
	 * Meaningful only for NMINUTE; it is zero when the one-argument constructor is used.
	 */
	protected int n;
	
	/**
	 * The order must match the numeric constants, since a type code selects its entry directly.
	 */
	protected static final String[] typeTexts = 
			{"Tick", "日足", "週足", "月足", "節足", "分足", "一代棒", "Tick2"};

	/**
	 * The cached label; null means toString will rebuild it.
	 */
	private String text = null;

	public ZCAshiType(int type)
	{
		this.type = type;
	}

	public ZCAshiType(int type, int n)
	{
		this.type = type;
		this.n = n;
	}

	public void setN(int n)
	{
		// Setting a count always switches the type to NMINUTE and drops the cached label.
		this.type = NMINUTE;
		this.n = n;
		this.text = null;
	}
	
	/**
	 * @return Returns the type.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * n分足の分数を返す
	 */
	public int getN()
	{
		return n;
	}
	
	/**
	 * For example, (NMINUTE, 5) and (NMINUTE, 15) differ, while (DAY, 3) and (DAY, 0) are equal
	 * because n is ignored outside NMINUTE.
	 */
	public boolean equals(ZCAshiType at)
	{
		if (at == null)
		{
			return false;
		}
		
		if (at.type == this.type && this.type != NMINUTE)
		{
			return true;
		}
		else if (at.type == this.type && this.type == NMINUTE && at.n == this.n)
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		if (o instanceof ZCAshiType)
		{
			return (equals((ZCAshiType)o));
		}
		return false;
	}

	/**
	 *  足のタイプを文字列として返します。<br>
	 *  <br>
	 *  "Tick"、"日足"、"週足"、"月足"、"節足"、"分足"、"一代棒"、"Tick2"<br>
	 *  n分足の場合は先頭に分数が付きます。<br>
	 */
	@Override
	public String toString()
	{
		// For example, type NMINUTE with n 15 builds "15" plus the minute label; any other type
		// gets just its label.
		if (this.text == null)
		{
			StringBuffer text = new StringBuffer();
			
			if (type == ZCAshiType.NMINUTE)
			{
				text.append(n);
			}
			// A type code outside 0..7 throws ArrayIndexOutOfBoundsException here.
			text.append(ZCAshiType.typeTexts[type]);
			
			this.text = text.toString();
		}
		return (this.text);
	}
}
