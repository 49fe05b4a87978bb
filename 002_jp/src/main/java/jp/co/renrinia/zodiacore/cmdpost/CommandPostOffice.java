/*
 * Front end tying a mailbox, a listener list and one dispatcher thread together. Callers register
 * listeners, call startDelivery, then post letters that the thread delivers in order. stopDelivery
 * closes the office, delivers one last letter and waits for the thread to end.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * 郵便配達員を管理します。
 */
public class CommandPostOffice implements CommandPost {
    /**
     * Letters of this kind carry, as their value, the exception a listener threw.
     */
    public final static CommandTemplateT<Exception> DispatcherException = new CommandTemplateT<Exception>("PostOffice.DispatcherException");

    private final CommandLetterQue que;
    private final CommandListenerList listenerList;
    private final CommandDispatcherThread dispatcherThread;

    /**
     * Once true, post silently drops letters; nothing resets it.
     */
    private boolean isClose = false;

    /**
     * インスタンスを作成します。
     */
    public CommandPostOffice() {
        this("CommandPostOffice");
    }

    /**
     * インスタンスを作成します。
     * @param name スレッドの名前
     */
    public CommandPostOffice( String name ) {
        this.listenerList    = new CommandListenerList();
        this.que             = new CommandLetterQue();
        this.dispatcherThread = new CommandDispatcherThread( this.que, this.listenerList, name );
    }

    /**
     * 郵便配達を開始します。
     */
    public void startDelivery() {
        this.dispatcherThread.start();
    }

    /**
     * 郵便配達を終了します。
     * 配達スレッドには引数のコマンドと終了コマンドを登録した後に、
     * 配達スレッドの終了を待ち合わせます。
     */
    public void stopDelivery( CommandLetter letter ) {
        this.isClose = true;

        // Clearing first discards pending letters, so the final letter and the exit sentinel are
        // next in line.
        this.que.removeAllCommand();// メールボックスを空にします。

        // If the thread was never started or has already ended, the final letter is not delivered.
        if( this.dispatcherThread.isAlive() ) {
            this.que.postCommand( letter );
            this.que.postCommand( CommandDispatcherThread.exitCommand );

            this.que.waitEmpty();
            this.dispatcherThread.join();
        }
    }

    /**
     * メールボックスに投函します。
     */
    @Override
    public void post( CommandLetter command ) {
        if( !this.isClose ) {
            this.que.postCommand( command );
        }
    }

    /**
     * リスナーを登録します。
     */
    public void addCommandLetterListener( CommandLetterListener l ) {
        this.listenerList.addCommandLetterListener( l );
    }

    /**
     * 管理中のコマンド数を取得します。
     */
    public int getCommandCount() {
        return this.que.getCommandCount();
    }
}
