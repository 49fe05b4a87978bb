/*
 * Registry of letter listeners that hands one letter to each listener in turn and stops early once
 * a listener burns it. A listener's exception does not halt delivery; it becomes an error letter
 * posted back to the given mailbox.
 */
package jp.co.renrinia.zodiacore.cmdpost;

import javax.swing.event.EventListenerList;

/**
 * コマンド配信を各リスナーに配信します。
 */
class CommandListenerList {
    private final EventListenerList listenerList = new EventListenerList();

    public synchronized void addCommandLetterListener( CommandLetterListener l ) {
        this.listenerList.add( CommandLetterListener.class, l );
    }

    public synchronized void removeCommandLetterListener( CommandLetterListener l ) {
        this.listenerList.remove( CommandLetterListener.class, l );
    }

    /**
     * コマンドを各リスナーに配信します。
     * もし例外が発生した場合は例外テンプレートのメールとしてメールボックスへ
     * 登録し、ログを出力します。
     * @param command 配信するコマンド
     * @param mailBox リスナーが終了した場合にメール投函するためのメールボックス
     * @param errTemplate リスナーが終了した場合に投函されるメールのテンプレート
     */
    public synchronized void fireCommand( CommandLetter command, CommandLetterQue mailBox, CommandTemplateT<Exception> errTemplate ) {
        for( CommandLetterListener l : this.listenerList.getListeners(CommandLetterListener.class) ) {
            // Checked before every listener, so a burnOut inside a listener skips all later ones.
            if( !command.isBurned() ) {
                try {
                    l.commandLetterReceived( command );
                } catch( Exception e ) {
                    // Posted straight to the queue, so the dispatcher delivers the error letter
                    // after the letters already waiting.
                    mailBox.postCommand( errTemplate.create(e) );
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }
}
