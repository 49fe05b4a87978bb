/*
 * Base class for modules plugged into BasicRCClient. addCommandModule calls initialize to bind the
 * client, and the client's start and dispose call each module's start and dispose; every hook does
 * nothing by default.
 */
package jp.co.renrinia.rclib;

import java.io.IOException;

import jp.co.renrinia.zodiacore.ZLogOut;

public class RCCommandModule {
	protected BasicRCClient client;
	protected ZLogOut log=null;
	public void setLogOut(ZLogOut log){
		this.log = log;
	}
	public void initialize(BasicRCClient client) {
		this.client = client;
	}
	public void start() {}
	public void dispose() {}
	
	public void disconnected() {};
	
	@Deprecated
	protected boolean commandReceived(int key, long refID, RCCmdHeader header, RCCmdInputStream in) throws IOException {
		return false;
	}
	
	protected void processCallbackException(int key, Exception e) {
		String statusMessage = key+":Exception from CallBack. continue..";
		if(log!=null)log.err(statusMessage);
		System.err.println(statusMessage);
		e.printStackTrace();
	}

	/**
	 * Writes first to the client's error log and then to this module's own logger, so the message
	 * appears twice when both use the same logger.
	 */
	protected void err(Object obj) {
		if (client != null) client.err(obj);
		if(obj!=null){
			if(log!=null)log.err(obj.toString());
		}
	}
}
