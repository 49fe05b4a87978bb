package jp.co.renrinia.zodiacore.cmdpost;

import java.util.EventListener;

/**
 * コマンド発行に伴う状態の変化に対応するためのインターフェースです。
 */
public interface CommandLetterListener extends EventListener {

    /**
     * コマンドを受け取ります。
     * @param e コマンド
     */
    public void commandLetterReceived( CommandLetter e );
}
