/*
 * Keeps one account record: first the first row of the initial load, then each record sent through
 * updateAccount, which is posted and handled in commandLetterReceived after the base class's
 * handling. An update replaces the record only if its ENTRYDATE compares greater, as a string,
 * than the current one; accepted records are sent to listeners as updates. New listeners receive
 * the current record as a one-element array.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class AccountDatabase extends AbstractDatabase<AccountRecord>{
	/**
	 * Static, so every instance shares one template for update letters.
	 */
	private static final CommandTemplateT<WAXRecord> CMD_UpdateAccount=new CommandTemplateT<WAXRecord>("CustomerAccount.UpdateAccount");
	private AccountRecord data;
	public AccountDatabase(WebComManager webCom){
		super("Account",webCom);
	}
	public void updateAccount(WAXRecord src){
		this.cmdPost.post(CMD_UpdateAccount.create(src));
	}
	public WAXRecord getRecord(){
		// data is set only by the initial load or an accepted update.
		return this.data.record;
	}
	protected void initialDataLoaded(WAXRecord[] recs){
		// Only the first row is kept; the load must return at least one row.
		this.data=new AccountRecord(recs[0]);
	}
	@Override
	protected void listenerInitialize(RecordListListener<AccountRecord>[] l){
		// The array holds this.data even while it is still null before the load.
		final AccountRecord[] d=new AccountRecord[]{this.data};
		for(RecordListListener<AccountRecord> li : l){
			li.recordInitialize(d);
		}
	}
	@Override
	public void commandLetterReceived(CommandLetter l){
		super.commandLetterReceived(l);
		if(CMD_UpdateAccount.matchCmd(l)){
			WAXRecord rec=CMD_UpdateAccount.getValue(l);
			String new_edate=rec.getString("ENTRYDATE");
			String old_edate=(this.data!=null?this.data.record.getString("ENTRYDATE"):null);
			// only accept a record whose entry date is newer than the current one
			boolean is_accept=true;
			// A null new date leaves is_accept true, so the record is accepted after logging; a
			// null old date also accepts. Equal strings give compareTo 0, so a repeat of the
			// current date is rejected.
			if(new_edate!=null){
				if(old_edate!=null)
					is_accept=(new_edate.compareTo(old_edate)>0);
			}else{
				if(this.log!=null)
					this.log.err("AccountDB.EDateChecker.EntryDateOfNewRecord: null");
			}
			if(is_accept){
				this.data=new AccountRecord(rec);
				fireRecordUpdated(this.data);
			}else{
				if(this.log!=null)
					this.log.err("AccountDB.EDateChecker.canceled: new="+new_edate+" vs old="+old_edate);
			}
		}
	}
}
