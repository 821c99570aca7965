/*
 * Shared state for one location exchange. It holds a retry budget that the connector counts down
 * and either side can clear, a finished flag, and the abstract onResult callback that receives
 * result codes. reset restores the defaults so the object can be reused.
 */
package net.torritra.wisdomtree.parent.common.mvp.location;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;

public abstract class LocationRequest {

	private int retries = 10;
	private int state = -1;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void clearRetries() {
		retries = 0;
	}

	public void extendRetries() {
		retries += 90;
	}

	public boolean finished;

	public void reset() {
		retries = 10;
		state = -1;
		finished = false;
	}

	public int getRetries() {
		return retries;
	}

	public abstract void onResult(int what, LocationResult.Data result);

	public synchronized boolean tick() {
		// Pre-decrement means that, starting from 10, the eleventh call returns true. After
		// clearRetries, the next call returns true.
		return --retries < 0;
	}

}
