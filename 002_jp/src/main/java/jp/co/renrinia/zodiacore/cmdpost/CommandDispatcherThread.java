/*
 * Delivery loop run on its own thread. It drains the shared queue letter by letter and hands each
 * letter to the listener list. When the queue is empty it sleeps in the queue's timed wait, and it
 * ends when it takes the exit sentinel.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * コマンドの配送を管理するスレッド
 */
class CommandDispatcherThread implements Runnable {
    /**
     * Sentinel recognised by reference, not by its command, so only this very instance stops the
     * loop.
     */
    final static CommandLetter exitCommand = new CommandLetter("");

    private final CommandLetterQue commandQue;
    private final CommandListenerList listenerList;

    private Thread thread;

    /**
     * スレッドのインスタンスを作成します。
     * @param que コマンドの到着ボックス
     * @param listenerList コマンドのリスナーリスト
     * @param name スレッド名
     */
    CommandDispatcherThread( CommandLetterQue que, CommandListenerList listenerList, String name ) {
        this.listenerList = listenerList;
        this.commandQue   = que;
        this.thread       = new Thread( this, name );
    }

    // スレッドを開始します。
    public synchronized void start() {
        // Repeated calls while the thread runs do nothing.
        if( !this.thread.isAlive() ) {
            this.thread.start();
        }
    }

    public synchronized boolean isAlive() {
        return this.thread.isAlive();
    }

    // スレッドの停止を待合わせます。
    // 応答を返さない場合は強制的に停止します。
    public synchronized void join() {
        try {
            // Each round waits up to 100 ms and then interrupts; the interrupt wakes the loop out
            // of the queue's timed wait, which swallows it.
            while( this.thread.isAlive() ) {
                this.thread.join(100);

                if( this.thread.isAlive() ) {
                    this.thread.interrupt();
                }
            }
        } catch( InterruptedException e ) {
        }
    }

    @Override
    public void run() {
        while( true ) {
            Object ex = null;
            CommandLetter command = null;

            do {
                command = this.commandQue.nextCommand();
                if( command != null ) {
                    if( command == exitCommand ) {
                        return;
                    }

                    this.listenerList.fireCommand( command, this.commandQue, CommandPostOffice.DispatcherException );
                }
            } while( command != null );

            // Waits up to 5000 ms; a post wakes it sooner, and the outer loop drains the queue
            // again either way.
            this.commandQue.waitPost( 5000 );
        } //while
    } // run
}
