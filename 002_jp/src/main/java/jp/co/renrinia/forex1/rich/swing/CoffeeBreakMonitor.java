/*
 * Detects user inactivity. While it runs, every mouse, mouse-motion, wheel or key event in the
 * application resets lastStartTime. A Swing timer checks every checkInterval milliseconds whether
 * breakInterval has passed since then; if so, it sends an ActionEvent with the command
 * "CoffeeBreak" to the registered listeners and restarts the count. Nothing is watched until
 * startMonitor, and stopMonitor unhooks both sources.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.ZLogOut;

public class CoffeeBreakMonitor implements AWTEventListener, ActionListener {

	private long lastStartTime;
	private final long breakInterval;
	private final int checkInterval;
	private final Timer timer;
	private final ZLogOut log;
	private final EventListenerList listenerList = new EventListenerList();
	
	public CoffeeBreakMonitor(
			int breakInterval,
			int checkInterval,
			ZLogOut log){
	    // Both intervals are given in seconds and stored in milliseconds, e.g. 300 becomes 300000.
	    this.breakInterval=breakInterval*1000;
	    this.checkInterval=checkInterval*1000;
	    this.log = log;
	    this.timer = new Timer(this.checkInterval,this);
	}

	public void addCoffeeBreakListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void removeCoffeeBreakListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}
	
	public void startMonitor(){
		// Resetting first counts idle time from the start call, not from the last event before it.
		resetMonitor();
		// Skipping this when the timer already runs keeps the AWT listener from being added twice.
		if(!timer.isRunning()){
	        long mask = AWTEvent.MOUSE_EVENT_MASK |
	        		AWTEvent.MOUSE_MOTION_EVENT_MASK |
	        		AWTEvent.MOUSE_WHEEL_EVENT_MASK |
	        		AWTEvent.KEY_EVENT_MASK;
			Toolkit.getDefaultToolkit().addAWTEventListener(
					this, mask);
			timer.start();
			if(log!=null)log.log("CoffeeBreak:モニター開始: breakInterval="+breakInterval+"(msec)"+"  checkInterval="+checkInterval+"(ms)");

		}
	}
	
	public void stopMonitor(){
		Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		timer.stop();
		if(log!=null)log.log("CoffeeBreak:モニター停止");
	}
	
	public void resetMonitor(){
		lastStartTime=System.currentTimeMillis();
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		resetMonitor();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		long curTime = System.currentTimeMillis();
		// E.g. with last activity at 10000 ms and breakInterval 60000, a check at 65000 gives 5000
		// remaining; a check at 70000 or later gives 0 or less and fires.
		long remainTime=lastStartTime+breakInterval-curTime;
		if(log!=null)log.trace("CoffeeBreak: breakまであと"+(remainTime)+"(msec)");
		if((remainTime)<=0){
			ActionEvent breakEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CoffeeBreak", event.getWhen(),0);
			if(log!=null)log.log("CoffeeBreak:イベント発生");
			this.fireCoffeeBreak(breakEvent);
			// Resetting after firing means a further break needs another full breakInterval of
			// inactivity.
			this.resetMonitor();
		}
	}
	
	protected void fireCoffeeBreak(ActionEvent event){
		Object[] listeners = listenerList.getListeners(ActionListener.class);  
		for(Object listener:listeners) ((ActionListener)listener).actionPerformed(event);
	}
}
