/*
 * Entry point through which a sender hands over a letter for delivery.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * メール投函のインターフェースです。
 */
public interface CommandPost {
    public void post( CommandLetter letter );
}
