package jp.co.renrinia.fx.wpclientlib.bean;

/**
 * サブヘッダ
 */
public class TelegramSubHeaderBean {

	/**
	 *      メッセージ長
	 */
	private int messageLength;

	/**
	 *      メッセージID
	 */
	private String messageId;

	/** 顧客コード */
	private String ccode;

	/**
	 *      送信時刻
	 */
	private long sendtime;

	/**
	 * 通番
	 */
	private short cnt;

	/**
	 * リターンコード
	 */
	private short returnCode;

	/**
	 * @return messageLength
	 */
	public int getMessageLength()
	{
		return messageLength;
	}

	/**
	 * @param messageLength セットする messageLength
	 */
	public void setMessageLength( int messageLength )
	{
		// This int length is separate from the common header's length, and the two are not kept in
		// step here.
		this.messageLength = messageLength;
	}

	/**
	 * @return messageId
	 */
	public String getMessageId()
	{
		return messageId;
	}

	/**
	 * @param messageId セットする messageId
	 */
	public void setMessageId( String messageId )
	{
		this.messageId = messageId;
	}

	/**
	 * @return ccode
	 */
	public String getCcode()
	{
		return ccode;
	}

	/**
	 * @param ccode セットする ccode
	 */
	public void setCcode( String ccode )
	{
		this.ccode = ccode;
	}

	/**
	 * @return sendtime
	 */
	public long getSendtime()
	{
		return sendtime;
	}

	/**
	 * @param sendtime セットする sendtime
	 */
	public void setSendtime( long sendtime )
	{
		// Held as a long; the unit of the value is not fixed by this bean.
		this.sendtime = sendtime;
	}

	/**
	 * @return cnt
	 */
	public short getCnt()
	{
		return cnt;
	}

	/**
	 * @param cnt セットする cnt
	 */
	public void setCnt( short cnt )
	{
		// Stored as a short, so values wrap past 32767 if the caller increments it that way.
		this.cnt = cnt;
	}

	/**
	 * @return returnCode
	 */
	public short getReturnCode()
	{
		return returnCode;
	}

	/**
	 * @param returnCode セットする returnCode
	 */
	public void setReturnCode( short returnCode )
	{
		// Defaults to 0 when the field is never set.
		this.returnCode = returnCode;
	}

}
