/*
 * Polls a list of notices from the web service on a scheduled executor, keeps the latest list
 * fetched, and fires newInfomationArrived when the first list arrives or when a fetched list
 * contains a code absent from the previous one. start creates the pool and schedules
 * ServerCheckTask at a fixed rate beginning immediately; stop cancels the task and shuts the pool
 * down, after which start builds fresh ones. A poll does nothing while not logged in, and fetch
 * failures reach listeners through exceptionReceived. Message bodies arrive URL-encoded and are
 * decoded with the UTF-16 charset.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class F1InfomationDatabase {
	private static String decode="UTF-16";
	private InfomationRecord[] infomationDatas;
	private InfomationRecord[] infomationAllDatas;
	private final WebComManager webComManager;
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Polling period in milliseconds; the constructor replaces the 10000 default only with a
	 * positive value, so 0 or a negative number keeps 10000.
	 */
	private long serverInterval = 10000;
	private int corePoolSize =2;
	/**
	 * Set to the local PC time after each successful fetch.
	 */
	private ZTDateTime checkServerDateTime= new ZTDateTime("00000000","000000");
	ScheduledExecutorService scheduledExecutor = null;
	ScheduledFuture futureServer = null;
	public F1InfomationDatabase(WebComManager webComManager,long serverInterval){
		this.webComManager=webComManager;
 		if(serverInterval >0){
			this.serverInterval=serverInterval;
		}
	}

	protected void fireInfomationArrived(){
		for(InfomationListener l : listenerList.getListeners(InfomationListener.class)){
			l.newInfomationArrived(this);
		}
	}
	protected void fireInfomationChanged(){
		for(InfomationListener l : listenerList.getListeners(InfomationListener.class)){
			l.infomationChanged(this);
		}
	}
	protected void fireExceptionReceived(Exception ex){
		for(InfomationListener lis : listenerList.getListeners(InfomationListener.class)){
			lis.exceptionReceived(ex);
		}
	}

	public void addInfomationListener(InfomationListener l){
		listenerList.add(InfomationListener.class, l);
	}
	public void removeInfomationListener(InfomationListener l){
		listenerList.remove(InfomationListener.class, l);
	}

	/**
	 * Returns true only when rows were fetched; infomationAllDatas is replaced with a new array on
	 * success and left unchanged on any failure.
	 */
	private boolean readRecords(){
		if(webComManager==null){
			return false;
		}
		WebComManager.ParamBuilder prm = webComManager.createParamBuilder();
		URL wurl = null;
		wurl = webComManager.getURL("WebCom.Osirase");
		WAXRecord[] Records=null;
		try {
			Records = webComManager.requestDataTable(wurl, prm).getRecords();
		} catch (DataTableException e) {
			this.fireExceptionReceived(e);
			return false;
		} catch (UnLoginException e) {
			this.fireExceptionReceived(e);
			return false;
		}

		if(Records==null){
			return false;
		}
		// One InfomationRecord per fetched row, in the same order.
		InfomationRecord[] infomationData=new InfomationRecord[Records.length];
		for(int i=0;i<Records.length;i++){
			infomationData[i]=this.createRecord(Records[i]);
		}
		infomationAllDatas = infomationData;
		checkServerDateTime.set(ZTDateTime.getNowDateTimeFromLocalPC());
		return true;
	}
	private InfomationRecord createRecord(WAXRecord rec){
		InfomationRecord data=new InfomationRecord();
		data.infomationCode=rec.getString("REPCODE");
		data.subject=rec.getString("REPTITLE");
		String decodeMsg = rec.getString("REPMESSAGE");
		try {
			// If the charset is unsupported, the body is kept exactly as received.
			data.body=URLDecoder.decode(decodeMsg,decode);
		} catch (UnsupportedEncodingException e) {
			data.body=decodeMsg;
		}
		// codeOf returns null for an unknown or null code, so the sign can be null.
		data.infomationSign =InfomationSign.codeOf(rec.getString("DESTINCTION"));
		data.startDateTime = rec.getDateTime("STARTDATETIME");
		data.endDateTime = rec.getDateTime("ENDDATETIME");
		return data;
	}

	public STInfomationInfo[] getInfomationDatas(){
		// Returns the field itself, which is null until the first successful fetch.
		return infomationAllDatas;
	}


	public void start(){
		if(scheduledExecutor==null){
			scheduledExecutor = Executors.newScheduledThreadPool(corePoolSize);
		}
		if(futureServer==null){
			// The first poll runs right away; at a fixed rate, a poll that runs longer than the
			// period delays the next rather than overlapping it.
			futureServer =scheduledExecutor.scheduleAtFixedRate(new ServerCheckTask(), 0, serverInterval, TimeUnit.MILLISECONDS);
		}
	}
	public void stop(){
		if(futureServer!=null){
			// Passing true interrupts a poll that is in progress.
			futureServer.cancel(true);
			futureServer=null;
		}
		if(scheduledExecutor!=null){
			if(scheduledExecutor.isShutdown()==false){
				scheduledExecutor.shutdown();
			}
			scheduledExecutor=null;
		}
	}

	public class InfomationRecord implements STInfomationInfo{
		protected String infomationCode;
		protected String subject;
		protected String body;
		protected InfomationSign infomationSign;
		protected ZTDateTime startDateTime;
		protected ZTDateTime endDateTime;
		protected InformationStatus informationStatus;

		public String getInfomationCode(){
			return infomationCode;
		}
		public String getSubject(){
			return subject;
		}
		public String getBody(){
			return body;
		}
		public InfomationSign getSign(){
			return infomationSign;
		}
		public ZTDateTime getStartDateTime(){
			return startDateTime;
		}
		public ZTDateTime getEndDateTime(){
			return endDateTime;
		}
		public InformationStatus getInformationStatus(){
			return informationStatus;
		}
	}

	public static enum InfomationSign{
		ALL("全委託者","1"),
		CUSTOMER("委託者毎","3");
		private String text;
		private String code;
		private InfomationSign(String text,String code){
			this.setText(text);
			this.setCode(code);
		}
		protected void setText(String text){
			this.text=text;
		}
		protected void setCode(String code){
			this.code=code;
		}
		public String toString(){
			return this.text;
		}
		/**
		 * Linear search by code, for example "3" gives CUSTOMER; because equals is called on the
		 * constant's code, a null argument matches nothing and returns null.
		 */
		public static InfomationSign codeOf(String code){
			for(InfomationSign sign : InfomationSign.values()){
				if(sign.code.equals(code)){
					return sign;
				}
			}
			return null;
		}
	}
	public enum InformationStatus{
		CRITICAL("重要","0"),
		NORMAL("通常","0");
		private String text;
		private String code;
		private InformationStatus(String text,String code){
			this.text=text;
			this.code=code;
		}
		public String toString(){
			return this.text;
		}
	}
	class ServerCheckTask implements Runnable{
		public ServerCheckTask(){
		}
		// fires an arrival event when the fetched list contains a code not seen in the previous list
		public void run(){
			boolean isLogin=webComManager.isLogin();
			if(isLogin==false)return;
			// Keeps the previous list, since readRecords replaces the field.
			InfomationRecord[] temp = infomationAllDatas;
			boolean result=readRecords();
			if(result){
				// The first successful fetch always fires an arrival, even when the list is empty.
				if(temp==null){
					fireInfomationArrived();
					return;
				}
				if(infomationAllDatas==null)return;
				for(InfomationRecord newIR:infomationAllDatas){
					if(newIR==null)continue;
					boolean isNew=true;
					for(InfomationRecord oldTemp:temp){
						if(oldTemp==null)continue;
						// Records are matched by code alone; for example, a previous list with
						// codes A and B and a new one with B and C fires because C is unmatched,
						// while a new list with only A fires nothing.
						if(oldTemp.infomationCode.equals(newIR.infomationCode)){
							isNew=false;
							break;
						}
					}
					if(isNew==true){
						fireInfomationArrived();
						// At most one arrival event per poll, however many new codes appear.
						break;
					}
				}
			}
		}
	}

}
