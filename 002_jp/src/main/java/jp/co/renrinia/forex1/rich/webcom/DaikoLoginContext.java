/*
 * Holds fixed login values and builds the login POST parameters from a partner ID and an account
 * ID, with no password. It also records whether a login has succeeded.
 */
package jp.co.renrinia.forex1.rich.webcom;

public class DaikoLoginContext implements WebComLoginContext
{
	/**
	 * CCD is returned by getLoginID and sent as the account ID. PCD is returned by getAgentID and
	 * sent as the partner ID.
	 */
	private final String CCD;
	private final String PCD;
	protected String CO;
	private final String apcode;
	private final String apver;
	
	private volatile boolean isLogined = false;   //通信接続に成功したらtrueになります(マニュアル再接続の時次回のID/Pwダイアログを表示するかどうかに使用する)

	public DaikoLoginContext(String ccd, String pcd, String co, String apcode, String apver)
	{
		CCD = ccd;
		PCD = pcd;
		CO = co;
		this.apcode = apcode;
		this.apver = apver;
	}
	
	public String getAgentID()
	{
		return PCD;
	}

	/**
	 * 口座番号を返します.
	 */
	@Override
	public String getLoginID()
	{
		return CCD;
	}


	/**
	 * HTTP POSTのパラメータを生成します.
	 * @return パラメータ
	 */
	@Override
	public WebComManager.ParamBuilder createLoginParam()
	{
		WebComManager.ParamBuilder param = new WebComManager.ParamBuilder();
		param.add("PCD", PCD); //パートナーＩＤ
		param.add("CCD", CCD); //口座ID
		param.add("cocode",CO); //国コード
		
		param.add("apcode",apcode);
		param.add("apver",apver);
		return param;
	}
	
	/**
	 * 通信接続に成功したらこのメソッドを呼び出してください.<br>
	 * (isLoginedをtrueに設定)
	 * (マニュアル再接続の時次回のID/Pwダイアログを表示するかどうかに使用する)
	 */
	public void logined(){
		isLogined = true;
	}
	
	/**
	 * 過去一回でもログインに成功したらtrueが返される.<br>
	 * (マニュアル再接続の時次回のID/Pwダイアログを表示するかどうかに使用する)
	 */
	public boolean isLogined(){
		return isLogined;
	}

	@Override
	public String getColorSetCode() {
		// Always reports the first color set and never a change, so this login offers no user
		// color choice.
		return "ColorSetList.set1";
	}
	
	@Override
	public boolean getColorSetChanged(){
		return false;
	}
	
	
}
