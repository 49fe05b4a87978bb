package jp.co.renrinia.fx.wpclientlib.bean;

import java.util.Map;

import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclRecorder;

/**
 *  リクエスト送信に引き渡すための情報保持Bean
 */
public class SendRequestBean {

	/** リクエスト　*/
	private Map<String, String> parameterMap;

	/** 記録管理  */
	private IWpclRecorder recorder;

	/** 気配フィルター */
	private boolean quoteFlag;


	/**
	 * @return parameterMap
	 */
	public Map<String, String> getParameterMap()
	{
		return parameterMap;
	}

	/**
	 * @param parameterMap セットする parameterMap
	 */
	public void setParameterMap( Map<String, String> parameterMap )
	{
		// The map is stored as given, not copied, so later changes by the caller are seen through
		// this bean.
		this.parameterMap = parameterMap;
	}

	/**
	 * @return recorder
	 */
	public IWpclRecorder getRecorder()
	{
		return recorder;
	}

	/**
	 * @param recorder セットする recorder
	 */
	public void setRecorder( IWpclRecorder recorder )
	{
		this.recorder = recorder;
	}

	/**
	 * @return quoteFlag
	 */
	public boolean isQuoteFlag()
	{
		return quoteFlag;
	}

	/**
	 * @param quoteFlag セットする quoteFlag
	 */
	public void setQuoteFlag( boolean quoteFlag )
	{
		// Defaults to false until set, as a primitive boolean field.
		this.quoteFlag = quoteFlag;
	}

}
