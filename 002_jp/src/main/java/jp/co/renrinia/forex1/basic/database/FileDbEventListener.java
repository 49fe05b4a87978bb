/*
 * Receives the full current record array after each change.
 */
package jp.co.renrinia.forex1.basic.database;

import java.util.EventListener;

public interface FileDbEventListener<T> extends EventListener {

    public void recordUpdated(T[] updatedBean);
}
