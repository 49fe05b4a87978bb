/*
 * Keeps a registry of volatility update listeners in a copy-on-write list, so iteration can run
 * while listeners are added or removed. It also holds a settable reference to a
 * VolatilityCalcManager.
 */
package jp.co.renrinia.forex1.rate;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.forex1.rate.autoupdate.IVolatilityDataUpdateListener;
import jp.co.renrinia.forex1.rate.autoupdate.VolatilityCalcManager;

public class VolatilitySubjectManager {

	private CopyOnWriteArrayList<IVolatilityDataUpdateListener> listenerList =
		new CopyOnWriteArrayList<IVolatilityDataUpdateListener>();

	private VolatilityCalcManager volacalcManager;

	/**
	 * ボラリスナーを追加する
	 */
	public void addListener(IVolatilityDataUpdateListener listener) {
		// Duplicates are kept, so adding the same listener twice stores it twice.
		listenerList.add(listener);
	}

	/**
	 * ボラリスナーを除去する
	 */
	public void removeListener(IVolatilityDataUpdateListener listener) {
		// Removes only the first matching entry.
		listenerList.remove(listener);
	}

	public void clearListener(){
		listenerList.clear();
	}

	public int getLisnerListSize(){
		return listenerList.size();
	}

	public VolatilityCalcManager getVolacalcManager() {
		return volacalcManager;
	}

	public void setVolacalcManager(VolatilityCalcManager volacalcManager) {
		this.volacalcManager = volacalcManager;
	}




}
