/*
 * Counts down from a set value and calls the listener when a decrement brings the count to zero.
 */
package net.torritra.wisdomtree.parent.common.navigation;

public class CountdownTrigger {

	private int count;
	private OnCountdownFinishedListener callback;

	public CountdownTrigger(int count, OnCountdownFinishedListener callback) {
		this.count = count;
		this.callback = callback;
	}

	public void setCount(int count){
		this.count = count;
	}

	/**
	 * Does nothing at zero or below, so the listener fires only on the step from 1 to 0.
	 */
	public void countDown(){
		if (count > 0) {
			if (count > 0) {
				count--;
			}

			if (count == 0) {
				callback.onFinished();
			}
		}
	}

	public interface OnCountdownFinishedListener{
		void onFinished();
	}
}
