/*
 * Provides a first-in, first-out queue of events guarded by this object's monitor. push appends an
 * event and wakes any waiting threads, and pop removes the oldest event, waiting first if the
 * queue is empty. block discards events until it gets one equal to a given event. The static
 * helpers queue work on the Swing event thread and wait on a private pump for a completion event;
 * functionOnAWT wraps any Throwable in InvocationTargetException. After stopAndDispose, pushes are
 * dropped.
 */
package jp.co.renrinia.zodiacore;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * スレッド間同期用のクラス
 */
public class ZEventPump{
	private final LinkedList<Event> eventList = new LinkedList<Event>();
	/** 最終的に本クラスが不要となったときにtrueに設定される　これとsyncronizedの作用で同期がとれるはず */
	private boolean isThroughEvent = false;

	/**
	 * コンストラクタ。現在何もしていない
	 */
	public ZEventPump(){
	}

	/**
	 * イベントをpushする
	 * @param event
	 */
	public synchronized void push(Event event){
		// Once stopped, events are silently discarded, so a thread blocked in pop() keeps waiting.
		if(isThroughEvent)return;

		this.eventList.addLast(event);
		this.notifyAll();
	}


	public synchronized void clear(){
		this.eventList.clear();
	}


	/**
	 * クラスをストップさせる。stopされたPumpには何もイベントが来なくなる。
	 */
	public synchronized void stopAndDispose(){
		this.isThroughEvent = true;
		this.eventList.clear();
	}

	/**
	 * イベントを待ち受ける。外部のイベントでnotifyが実行されることが原則前提
	 */
	public synchronized Event pop(){
		Event out;
		do{
			// Waits in one-second slices and returns only a real event, never null; interrupts are
			// swallowed in pop(long), so this loop continues after them.
			out = pop(1000L);
		}while(out == null);

		return out;
	}


	/**
	 * イベントを待ち受ける。指定した時間経っても何もイベントが来ない場合はnullを返すので、
	 * 回しているなら必ず自分でタイムアウトにするようにする。
	 * @param timeout 最大待ち時間。
	 */
	public synchronized Event pop(long timeout){
		// Waits at most once, so the result can be null before the timeout elapses after a
		// spurious wakeup; a timeout of 0 means Object.wait waits until notified.
		if(this.eventList.size() == 0){
			try{
				// wait releases the monitor, which lets the synchronized push run from another
				// thread while this one waits.
				this.wait(timeout);
			}catch(InterruptedException e){}
		}
		if(this.eventList.size()>0){
			Event out = this.eventList.getFirst();
			eventList.removeFirst();
			return out;
		}else{
			return null;
		}
	}

	/**
	 * イベントをblockする
	 * @param event
	 */
	public synchronized void block(Event event){
		do{
			// Every non-matching event popped here is discarded, not put back.
			Event out = pop();
			if(out == null)continue;		// nullの場合は再度待ち受ける
			// 一致イベントを受け取るまで永久的にブロックする。
			if(out.equals(event)){
				break;
			}
		}while(true);
	}


	/**
	 * 指定した処理をAWTスレッド上で実行し、それが完了するまで待ち受けるメソッド
	 * @param runnable 実行タスクR
	 */
	static void runAndWaitOnAWT(final Runnable runnable){
		// A fresh pump per call keeps this task's completion signal apart from any other events.
		final ZEventPump steppump= new ZEventPump();

		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				try{
					runnable.run();
				}finally{
					// Pushed in finally, so the waiting caller wakes even when the task throws.
					// The caller must not be on the Swing event thread, because pop would then
					// wait for a task queued behind the current one.
					steppump.push(new Event(""));
				}
			}
		});
		steppump.pop();
	}


	/**
	 * 指定した処理をAWTスレッド上で実行し、それが完了するまで待ち受けるメソッド
	 * @param func 実行タスクRunnableに追加Inputの拡張版
	 * @param input 実行タスクへの入力
	 */
	public static Object functionOnAWT(final Function func, final Object input) throws InvocationTargetException{
		final ZEventPump steppump= new ZEventPump();

		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				Object cle = null;
				try{
					cle = func.function(input);
					steppump.push(new Event(cle));
				}catch(Throwable e){
					// Catching Throwable forwards Errors as well, and the caller rethrows them as
					// the cause of an InvocationTargetException.
					steppump.push(new ExceptionEvent(e));
				}
			}
		});
		Event ev = steppump.pop();
		if(ev instanceof ExceptionEvent){
			throw new InvocationTargetException(((ExceptionEvent)ev).getValue());
		}else{
			// The task's result is passed back unchanged and may be null.
			return ev.getValue();
		}
	}

	/**
	 * Like a Runnable, but takes one input and returns a result; functionOnAWT calls it on the
	 * Swing thread.
	 */
	public interface Function{
		public Object function(Object input);
	}


	// ******************************************************************
	// ************   以下イベントクラス   **************************
	// ******************************************************************
	/**
	 * イベントクラス.
	 * 本クラスを継承したパラメータクラスのみの定義形式となるイメージ
	 */
	public static class Event{
		Object value;
		/**
		 * Created only on the first setParam, so events that carry no parameters allocate no map.
		 */
		HashMap<String, Object> paramMap;

		/**
		 * コンストラクタ。オブジェクトに値を持てるので持たせることで、もらったイベントから別の処理ができる。
		 */
		public Event(Object out){
			this.value = out;
		}


		public Object getValue(){
			return this.value;
		}


		/**
		 * パラメータのセット
		 * @param key :検索キー
		 * @param param :パラメータ
		 */
		public void setParam(String key, Object param){
			if(this.paramMap == null) this.paramMap = new HashMap<String, Object>();
			this.paramMap.put(key, param);
		}


		/**
		 * パラメータの取得
		 * @param key :検索キー
		 * @return param :パラメータ
		 */
		public Object getParam(String key){
			Object out = null;
			if(this.paramMap != null){
				out = this.paramMap.get(key);
			}
			return out;
		}


		/**
		 * Events are compared by value only, and parameters are ignored. Two null values are
		 * equal, and an ExceptionEvent equals a plain Event holding the same object.
		 */
		public boolean equals(Object obj){
			if(obj instanceof ZEventPump.Event){
				ZEventPump.Event other = (ZEventPump.Event)obj;
				if(this.value != null && other.value != null){
					return this.value.equals(other.value);
				}else{
					return this.value == other.value;
				}
			}
			return false;
		}

	}

	public static class ExceptionEvent extends Event{
		public ExceptionEvent(Throwable e){
			super(e);
		}
		/**
		 * Narrows the return type, so callers get the Throwable without a cast.
		 */
		public Throwable getValue(){
			return (Throwable)super.getValue();
		}

	}
}
