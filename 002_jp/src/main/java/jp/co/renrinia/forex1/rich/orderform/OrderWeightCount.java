/*
 * Measures a waiting period in milliseconds. setCount stamps the start time, and
 * getWeightRemainTime returns how much of weightTime is left, never less than zero.
 */
package jp.co.renrinia.forex1.rich.orderform;

public class OrderWeightCount {
	
	private long timeCounter;
	private long reamainTime;
	private int weightTime;

	public OrderWeightCount (int weightTime){
		this.weightTime = weightTime;
	}
	
	public void setCount(){
		timeCounter = System.currentTimeMillis();
	}
	
	public long getWeightRemainTime(){
		// Before setCount is called, timeCounter is 0, so the elapsed time is the whole clock
		// value and the result is 0.
		reamainTime = weightTime - (System.currentTimeMillis() - timeCounter);

		if (reamainTime > 0)
			return reamainTime;
		else
			return 0;
	}
	
}
