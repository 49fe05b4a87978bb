/*
 * Loads a table of records from a web URL once and then tells registered listeners about inserts,
 * deletes and updates. The constructor creates a command post, registers itself as its receiver
 * and queues a load command, but nothing runs until init starts delivery. Adding a listener is
 * also queued, so commandLetterReceived hands each new listener its starting data through
 * listenerInitialize before it joins the list. Subclasses turn the loaded rows into their own
 * state in initialDataLoaded. dispose sets a flag and wakes the retry wait so a failing load
 * stops.
 */
package jp.co.renrinia.forex1.rich.trade;

import java.net.URL;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public abstract class AbstractDatabase<T extends KeyRecord> implements CommandLetterListener{
	/**
	 * Template for the single load command queued by the constructor.
	 */
	private final CommandTemplate cmdLoad;
	/**
	 * Template whose letters carry the listener being added.
	 */
	private final CommandTemplateT<RecordListListener<T>> cmdListenerInit;
	protected ZLogOut log;
	protected final CommandPostOffice cmdPost;
	/**
	 * Holds only listeners whose listenerInitialize call finished without throwing; the fire
	 * methods iterate the array that getListeners returns.
	 */
	private final EventListenerList listenerList=new EventListenerList();
	private final String logHeader;
	protected final WebComManager webCom;
	protected URL webURL;
	/**
	 * Used both as the delay in milliseconds between failed load attempts and as the monitor that
	 * dispose notifies to cut that delay short.
	 */
	private Integer errWait=new Integer(5000);
	private boolean isDisposed=false;

	protected AbstractDatabase(String logHeader,WebComManager webCom){
		this.cmdPost=new CommandPostOffice(logHeader);
		this.cmdPost.addCommandLetterListener(this);
		this.logHeader=logHeader;
		this.webCom=webCom;
		this.cmdLoad=new CommandTemplate(logHeader+".Load");
		this.cmdListenerInit=new CommandTemplateT<RecordListListener<T>>(logHeader+".listenerInit");
		// The load is only queued here; webURL is read when the letter is handled, so setURL must
		// come before init.
		this.cmdPost.post(this.cmdLoad.create());
	}
	public void setLogOut(ZLogOut log){
		this.log=log;
	}
	public void setURL(URL url){
		this.webURL=url;
	}
	public void addRecordListListener(RecordListListener<T> l){
		// The listener is not added here; the queued letter makes commandLetterReceived initialize
		// it and then add it.
		this.cmdPost.post(this.cmdListenerInit.create(l));
	}
	public void removeRecordListListener(RecordListListener<T> l){
		// Removal takes effect at once rather than going through the command post.
		this.listenerList.remove(RecordListListener.class,l);
		if(this.log!=null){
			this.log.trace(this.logHeader+":record listener削除:"+getClassNameForLog(l));
		}
	}
	public void init(){
		this.cmdPost.startDelivery();
	}
	public void dispose(){
		if(this.log!=null)
			this.log.log(this.logHeader+".dispose:開始");
		this.isDisposed=true;
		// Wakes a load loop that is waiting after a failure so it can see isDisposed and stop.
		synchronized(this.errWait){
			this.errWait.notifyAll();
		}
		this.cmdPost.stopDelivery(null);
		if(this.log!=null)
			this.log.log(this.logHeader+".dispose:終了");
	}
	protected final void fireRecordInserted(T rec){
		for(RecordListListener<T> l : this.listenerList.getListeners(RecordListListener.class)){
			l.recordInserted(rec);
		}
	}
	protected final void fireRecordDeleted(String key){
		for(RecordListListener<T> l : this.listenerList.getListeners(RecordListListener.class)){
			l.recordDeleted(key);
		}
	}
	protected final void fireRecordUpdated(T rec){
		for(RecordListListener<T> l : this.listenerList.getListeners(RecordListListener.class)){
			l.recordUpdated(rec);
		}
	}
	protected abstract void initialDataLoaded(WAXRecord[] recs);
	protected abstract void listenerInitialize(RecordListListener<T>[] l);
	/**
	 * Checks the letter against both templates in turn; subclasses call this first and then test
	 * their own commands.
	 */
	public void commandLetterReceived(CommandLetter l){
		if(this.cmdListenerInit.matchCmd(l)){
			RecordListListener<T> li=this.cmdListenerInit.getValue(l);
			try{
				// If listenerInitialize throws, the listener is never added to listenerList and
				// the stack trace is printed.
				this.listenerInitialize(new RecordListListener[]{li});
				this.listenerList.add(RecordListListener.class,li);
				if(this.log!=null){
					this.log.trace(this.logHeader+":record listener追加:"+getClassNameForLog(li));
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		if(this.cmdLoad.matchCmd(l)){
			// retry the initial load until it succeeds or the database is disposed
			while(true){
				if(this.isDisposed) break;
				if(this.log!=null){
					this.log.trace(this.logHeader+":Load開始 on"+Thread.currentThread().getName());
				}
				try{
					this.initialDataLoaded(this.webCom.requestDataTable(this.webURL,null).getRecords());
					if(this.log!=null)
						this.log.trace(this.logHeader+":Load 正常終了");
					// Returning after a successful load ends the retry loop; the break on
					// isDisposed is the only other way out.
					return;
				}catch(Exception ex){
					// A DataTableException is logged by message, anything else prints its stack
					// trace; either way the loop waits errWait milliseconds and retries.
					if(ex instanceof DataTableException){
						if(this.log!=null)
							this.log.err(this.logHeader+":読み込みエラー"+ex.getMessage());
					}else ex.printStackTrace();
					synchronized(this.errWait){
						// The flag is checked inside the lock so a notifyAll from dispose cannot
						// slip in between the check and the wait.
						if(!this.isDisposed)
							try{this.errWait.wait(this.errWait.longValue());}catch(InterruptedException ie){}
					}
				}
			}
			// Reached only through the isDisposed break, so no data was loaded.
			if(this.log!=null){
				this.log.trace(this.logHeader+":Load 未ロードのまま終了");
			}
		}
	}
	/**
	 * Appends the identity hash in hex so separate listener instances of one class can be told
	 * apart in the log.
	 */
	private static final String getClassNameForLog(Object o){
		if(o==null) return "null";
		else return o.getClass().getName()+"@"+Integer.toHexString(o.hashCode());
	}
}
