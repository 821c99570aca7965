/*
 * Runs one location exchange on a background thread. It connects to the server address stored in
 * the app's server_config file, sends the opening JSON, and hands the same socket and request to a
 * LocationReceiver on another thread. It then counts down the request's retries once per second
 * and sends the heartbeat JSON every 25 seconds. The countdown ends when tick reports exhaustion,
 * whether by timeout or because the receiver or a failed send cleared the retries. Finally it
 * marks the request finished and closes the socket.
 */
package net.torritra.wisdomtree.parent.common.mvp.location;

import android.os.SystemClock;

import com.android.volley.net.ServerAddress;
import com.android.volley.net.ServerConfigStore;
import com.android.volley.net.FrameCodec;

import java.io.IOException;
import java.net.Socket;

import net.torritra.wisdomtree.parent.common.GeApp;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.utils.NetworkUtils;

public class LocationConnector implements Runnable {
	
	private Socket socket;
	private String activeJson;
	private String heartJson;
	private LocationRequest request;

	public LocationConnector(String activeJson, LocationRequest request, String heartJson) {
		this.request = request;
		this.activeJson = activeJson;
		this.heartJson = heartJson;
	}
	
	@Override
	public void run() {
		// If the connection fails, the request gets code 1 and no receiver is started.
		if (!connect()) {
			deliver(1, null);
			return;
		}
		sendMessage(activeJson);

		NetworkUtils.execute(new LocationReceiver(socket, request));

		int heartCount = 0;
		// With the default 10 retries, this loop sleeps ten times, about ten seconds. A heartbeat
		// is sent only if extendRetries has added time.
		while (!request.tick()) {
			SystemClock.sleep(1000);
			heartCount++;
			if (heartCount % 25 == 0) {
				sendMessage(heartJson);
			}
		}
		// finished is set before the socket closes, so when the receiver's blocked read fails it
		// reports 2 instead of 1.
		request.finished = true;
		closeSocket();
	}
	
	private void deliver(int what, LocationResult.Data result) {
		if (request != null) {
			request.onResult(what, result);
		}
	}
	
	private boolean connect() {
		try {
			ServerConfigStore scs = new ServerConfigStore(GeApp.getInstance().getFilesDir() + "/server_config");
			ServerAddress addr = scs.getCurrent();
			socket = new Socket(addr.host, addr.port);
			socket.setKeepAlive(true);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void closeSocket() {
		if (socket == null) {
			return;
		}
		try {
			if (!socket.isClosed()) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			socket = null;
		}
	}
	
	private void sendMessage(String json) {
		try {
			FrameCodec.writeFrame(socket, json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			// A failed send clears the retries, so the countdown loop ends on its next tick.
			request.clearRetries();
		}
	}

}
