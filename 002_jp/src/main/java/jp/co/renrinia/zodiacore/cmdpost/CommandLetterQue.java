/*
 * FIFO mailbox shared between posting threads and the dispatcher, with every method synchronized
 * on the instance. Each change to the list calls notifyAll, so threads in waitPost and waitEmpty
 * wake and recheck.
 */
package jp.co.renrinia.zodiacore.cmdpost;

import java.util.ArrayList;

/**
 * 郵便配達のメールボックスです。
 */
class CommandLetterQue {
    /**
     * Head at index 0; new letters go to the end.
     */
    private final ArrayList<CommandLetter> commandList = new ArrayList<CommandLetter>();

    /**
     * コマンドを登録します。
     * @param command
     */
    public synchronized void postCommand( CommandLetter command ) {
        this.commandList.add( command );
        notifyAll();
    }

    /**
     * 管理中のコマンド数を取得
     */
    public synchronized int getCommandCount() {
        return this.commandList.size();
    }

    /**
     * コマンドが登録される、
     * もしくは時間指定がある場合は時間が過ぎるのを待合わせます。
     * @param timeout 待ち合わせるミリ秒単位の時間。0を指定すると無制限
     */
    public synchronized void waitPost( long timeout ) {
        // A single wait, not a loop: it returns on a post, on the timeout or on an interrupt, and
        // the caller must check the list itself.
        if( (this.commandList.size() == 0) ) {
            try {
                wait( timeout );
            } catch( InterruptedException e ) {
            }
        }
    }

    /**
     * 全コマンド一順を待ちます。
     */
    public synchronized void waitEmpty() {
        // Loops because notifyAll also fires on posts; only an empty list ends the wait.
        while( this.commandList.size() > 0 ) {
            try {
                wait();
            } catch( InterruptedException e ) {
            }
        }
    }

    /**
     * 次のコマンドを取得します。
     * @return 次のコマンド
     */
    public synchronized CommandLetter nextCommand() {
        if( this.commandList.size() > 0 ) {
            CommandLetter command = this.commandList.get( 0 );
            this.commandList.remove( 0 );
            notifyAll();

            return command;
        }

        return null;
    }

    /**
     * 登録されている全てのコマンドを取り除きます。
     */
    public synchronized void removeAllCommand() {
        this.commandList.clear();
        notifyAll();
    }
}
