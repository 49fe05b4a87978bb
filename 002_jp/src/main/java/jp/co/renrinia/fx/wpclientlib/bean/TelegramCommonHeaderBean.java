package jp.co.renrinia.fx.wpclientlib.bean;

/**
 * 電文の共通ヘッダ
 */
public class TelegramCommonHeaderBean {

	  /**
	   *     メッセージ長
	   */
	 private int	messageLength;

	  /**
	   *     メッセージID
	   */
	 private short messageId;

	 /**
	  *      ブロック数
	  */
      private short	blockCnt;

	  /**
	   *     圧縮後サイズ
	   */
      private int	compAfterSize;

	  /**
	   *      圧縮前サイズ
	   */
      private int	compBeforeSize;

	  /**
	   *      圧縮フラグ
	   */
      private short compFlg;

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
		// Holds whatever value is passed; nothing here checks it against the other size fields.
		this.messageLength = messageLength;
	}

	/**
	 * @return messageId
	 */
	public short getMessageId()
	{
		return messageId;
	}

	/**
	 * @param messageId セットする messageId
	 */
	public void setMessageId( short messageId )
	{
		this.messageId = messageId;
	}

	/**
	 * @return blockCnt
	 */
	public short getBlockCnt()
	{
		return blockCnt;
	}

	/**
	 * @param blockCnt セットする blockCnt
	 */
	public void setBlockCnt( short blockCnt )
	{
		// Stored as a short, so a count above 32767 cannot be held here.
		this.blockCnt = blockCnt;
	}

	/**
	 * @return compAfterSize
	 */
	public int getCompAfterSize()
	{
		return compAfterSize;
	}

	/**
	 * @param compAfterSize セットする compAfterSize
	 */
	public void setCompAfterSize( int compAfterSize )
	{
		// Kept apart from compBeforeSize so a reader can tell both sizes; the two are not compared
		// here.
		this.compAfterSize = compAfterSize;
	}

	/**
	 * @return compBeforeSize
	 */
	public int getCompBeforeSize()
	{
		return compBeforeSize;
	}

	/**
	 * @param compBeforeSize セットする compBeforeSize
	 */
	public void setCompBeforeSize( int compBeforeSize )
	{
		this.compBeforeSize = compBeforeSize;
	}

	/**
	 * @return compFlg
	 */
	public short getCompFlg()
	{
		return compFlg;
	}

	/**
	 * @param compFlg セットする compFlg
	 */
	public void setCompFlg( short compFlg )
	{
		// A short flag; this bean gives no meaning to its values and defaults to 0.
		this.compFlg = compFlg;
	}

}
