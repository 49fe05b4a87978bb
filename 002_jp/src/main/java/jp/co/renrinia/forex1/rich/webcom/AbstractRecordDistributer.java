/*
 * Keeps a keyed set of records in step with a table loaded from a URL, and turns each load result
 * into insertRecord, updateRecord and deleteRecord calls on a subclass. The public methods only
 * post commands to the CommandPost. commandLetterReceived does the work when those letters come
 * back, so the record set and both problem monitors are changed in that handler. updateCount is
 * shared with callers of update() under the cmdStartLoad lock. While an SS problem is open, start,
 * cancel and loaded letters are consumed without effect, and the held records have already been
 * cleared.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.net.URL;
import java.util.HashSet;

import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 読み込んだレコードを配信する抽象クラスです.
 * 読み込んだデータをレコード形式で Richクライアント内に配信します。
 * SSとの接続が切断された場合は全てのデータを削除し、接続が回復したら再び読み込みます。
 * 
 *
 */
public abstract class AbstractRecordDistributer implements CommandLetterListener
{

	/**
	 * Each command template is named from logName plus a fixed suffix, so each distributer has its
	 * own command names on the shared CommandPost.
	 */
	private final CommandTemplate cmdStartLoad;
	private final CommandTemplateT<WebComManager.DataTableRecords> cmdLoaded;
	private final CommandTemplateT<Exception> cmdLoadCanceled;
	private final CommandTemplate cmdSSProblemHappend;
	private final CommandTemplate cmdSSProblemSettled;
	private URL webPageURL;
	/**
	 * Non-null while a DataTableException retry cycle is open. Whether it is set is passed to the
	 * loader as the retry flag, and it is settled on the next successful load.
	 */
	private ProblemMonitor loadingProblemMonitor = null;
	/**
	 * Non-null from an SS problem letter until the settled letter; while it is set, loads are
	 * neither started nor applied.
	 */
	private ProblemMonitor ssProblemMonitor = null;
	/**
	 * Counts update requests since the current load started and is guarded by the cmdStartLoad
	 * lock; 0 means no load is pending.
	 */
	private int updateCount = 0;
	private final WebComManager webCom;

	protected ZLogOut log;//ログ出力先

	protected final CommandPost cmdPost;//コンポストオブジェクト
	/**
	 * Keys of all records currently handed to the subclass, used to tell inserts from updates and
	 * to find the records to delete.
	 */
	private final HashSet<String> recordKeySet = new HashSet<String>();
	protected final String logName;


	/**
	 * コンストラクタ.
	 * @param logName ログに記載する名称
	 * @param webCom WebComManager
	 * @param cmdPost  CommandPost
	 */
	public AbstractRecordDistributer(String logName, WebComManager webCom, CommandPost cmdPost)
	{
		this.webCom = webCom;
		this.cmdPost = cmdPost;
		this.logName = logName;
		cmdStartLoad = new CommandTemplate(logName + ".StartLoad");
		cmdLoaded = new CommandTemplateT<WebComManager.DataTableRecords>(logName + ".Loaded");
		cmdLoadCanceled = new CommandTemplateT<Exception>(logName + ".LoadCanceled");
		cmdSSProblemHappend = new CommandTemplate(logName + ".SSProblem.Happend");
		cmdSSProblemSettled = new CommandTemplate(logName + ".SSProblem.Settled");
	}

	/**
	 * ログ出力用オブジェクトを設定します.
	 * @param log ログ出力用オブジェクト
	 */
	public void setLogOut(ZLogOut log)
	{
		this.log = log;
	}

	/**
	 * ロード用URLを設定します.
	 * @param webPageURL URL
	 */
	public void setURL(URL webPageURL)
	{
		this.webPageURL = webPageURL;
	}


	/**
	 * 読み込みエラー発生時のモニタを返します.
	 * @return loadingProblemMonitor ProblemMonitor
	 */
	protected ProblemMonitor getLoadingProblemMonitor()
	{
		return loadingProblemMonitor;
	}

	/**
	 * ＳＳの接続が切断された時のモニタを返します.
	 * @return ssProblemMonitor ProblemMonitor
	 */
	protected ProblemMonitor getSSProblemMonitor()
	{
		return ssProblemMonitor;
	}



	/**
	 * データの更新をリクエストします.
	 */
	public void update()
	{
		// Only the call that moves the count from 0 to 1 posts a load; later calls while it runs
		// just raise the count, so three calls during one load leave updateCount at 3.
		synchronized (cmdStartLoad)
		{

			updateCount++;
			if (updateCount == 1)
			{
				cmdPost.post(cmdStartLoad.create());
			}
		}
	}

	/**
	 * SSとの通信エラー通知用のイベントを通知します.
	 */
	public void socketServerProblemHappend()
	{
		cmdPost.post(cmdSSProblemHappend.create());
	}

	/**
	 * SSと正常に接続した時通知用イベントを通知します.
	 */
	public void socketServerProblemSettled()
	{
		cmdPost.post(cmdSSProblemSettled.create());
	}


	/**
	 * コマンドレターを受け取ります.
	 * @param letter CommandLetter
	 */
	@Override
	public void commandLetterReceived(CommandLetter letter)
	{
		if (cmdStartLoad.matchCmd(letter))
		{
			if (ssProblemMonitor == null)
			{
				// The loader thread reports back through cmdLoaded or cmdLoadCanceled, and the
				// boolean tells it whether this load is a retry.
				webCom.startDataTableLoadThread(webPageURL, (loadingProblemMonitor != null), cmdPost,
						cmdLoaded, cmdLoadCanceled, "OrderLoader");
			}
			letter.burnOut();
			return;
		}
		if (cmdLoadCanceled.matchCmd(letter))
		{
			if (ssProblemMonitor == null)
			{
				Exception th = cmdLoadCanceled.getValue(letter);
				// Only DataTableException starts a retry. Any other cancel cause ends this load
				// without a retry, and only requests made in the meantime post a follow-up load.
				if (th instanceof DataTableException)
				{
					if (log != null)
					{
						log.err(logName + ":読み込みエラー" + th.getMessage());
					}

					if (loadingProblemMonitor == null)
					{
						loadingProblemMonitor = new ProblemMonitor(this, th);
						problemHappend(loadingProblemMonitor);
					} else
					{
						loadingProblemMonitor.updateStatus("再リトライ");
					}

					// Retries by posting StartLoad directly and leaves updateCount unchanged, so
					// the retry counts as the same pending load.
					cmdPost.post(cmdStartLoad.create());
				} else
				{
					synchronized (cmdStartLoad)
					{
						updateCount--;
						if (updateCount > 0)
						{
							updateCount = 1;
							cmdPost.post(cmdStartLoad.create());
						}
					}
				}
			}
			letter.burnOut();
			return;
		}
		if (cmdLoaded.matchCmd(letter))
		{
			if (ssProblemMonitor == null)
			{

				WAXRecord[] records = cmdLoaded.getValue(letter).getRecords();
				// Works on a copy of the held keys. Each key seen in this result is removed from
				// it, so the keys left afterwards belong to records no longer in the loaded table
				// and are deleted below.
				HashSet<String> workingKeySet = new HashSet<String>(recordKeySet);
				for (int i = 0; i < records.length; i++)
				{
					String key = createKey(records[i]);
					if (workingKeySet.contains(key))
					{
						updateRecord(key, records[i]);
					}
					else
					{
						recordKeySet.add(key);
						insertRecord(key, records[i]);
					}
					workingKeySet.remove(key);
				}
				for (String key : workingKeySet)
				{
					deleteRecord(key);
					recordKeySet.remove(key);
				}
				// loadCompleted runs after every insert, update and delete of this result and
				// before the retry monitor is settled.
				loadCompleted();

				if(log != null)
				{
					log.trace(logName + ":Update完了:Record数 = " + recordKeySet.size());
				}

				if (loadingProblemMonitor != null)
				{
					loadingProblemMonitor.problemSettled();
					loadingProblemMonitor = null;
				}
				// Closes this load's count. With updateCount 3 it drops to 2, is reset to 1, and
				// one more load is posted for all the requests made meanwhile. With 1 it drops to
				// 0 and loading stops.
				synchronized (cmdStartLoad)
				{
					updateCount--;
					if (updateCount > 0)
					{
						updateCount = 1;
						cmdPost.post(cmdStartLoad.create());
					}
				}
			}

			letter.burnOut();
			return;
		}
		if (cmdSSProblemHappend.matchCmd(letter))
		{
			// Repeated problem letters are ignored while a monitor is open, so the records are
			// cleared once per outage.
			if (ssProblemMonitor == null)
			{
				ssProblemMonitor = new ProblemMonitor(this, "SS disconnected");
				problemHappend(ssProblemMonitor);
			}
			letter.burnOut();
			return;
		}
		if (cmdSSProblemSettled.matchCmd(letter))
		{
			if (ssProblemMonitor != null)
			{
				ssProblemMonitor.problemSettled();
				ssProblemMonitor = null;
				// Reloads everything after reconnection, because problemHappend emptied the record
				// set; this post does not change updateCount.
				cmdPost.post(cmdStartLoad.create());
			}
		}
	}


	/**
	 * ロード終了時に通知されます.
	 */
	protected void loadCompleted()
	{
	}


	/**
	 * 問題発生時に呼ばれます.
	 * 現在保持しているレコードを全て削除します.
	 * @param ssProblemMonitor
	 */
	protected void problemHappend(ProblemMonitor ssProblemMonitor)
	{
		// Iterates over a copy because recordKeySet is modified inside the loop.
		HashSet<String> workingKeySet = new HashSet<String>(recordKeySet);
		for (String key : workingKeySet)
		{
			deleteRecord(key);
			recordKeySet.remove(key);
		}
	}


	/**
	 * キーを作成します.
	 * @param record
	 * @return key
	 */
	protected abstract String createKey(WAXRecord record);

	/**
	 * レコードを挿入します.
	 * @param key
	 * @param record
	 */
	protected abstract void insertRecord(String key, WAXRecord record);

	/**
	 * レコードを削除します.
	 * @param key
	 */
	protected abstract void deleteRecord(String key);

	/**
	 * レコードを更新します.
	 * @param key
	 * @param record
	 */
	protected abstract void updateRecord(String key, WAXRecord record);

	

}
