/*
 * On its own thread, reads framed JSON replies from the connector's socket while the request has
 * retries left, and turns each reply's state into a result code. A failed read ends the loop: it
 * reports 2 if the connector has already finished. Otherwise it reports 1 and clears retries so
 * the connector stops as well. States 0 and 1 give 200 with the location, state 2 gives 101 and
 * keeps waiting, and states 3 to 5 give 102. Final results clear retries, which ends the
 * connector's countdown.
 */
package net.torritra.wisdomtree.parent.common.mvp.location;

import com.android.volley.net.FrameCodec;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.Socket;

import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationActiveResult;
import net.torritra.wisdomtree.parent.common.mvp.network.socket.response.LocationResult;
import net.torritra.wisdomtree.parent.common.mvp.util.GsonHolder;

public class LocationReceiver implements Runnable {
	
	private Socket socket;
	private LocationRequest request;
	private Gson gson;
	
	public LocationReceiver(Socket s, LocationRequest r) {
		socket = s;
		request = r;
	}
	
	@Override
	public void run() {
		gson = GsonHolder.getGson();
		while (request.getRetries() > 0) {
			String json = readMessage();
			if (json == null) {
				if (request.finished) {
					request.onResult(2, null);
				} else {
					request.onResult(1, null);
					request.clearRetries();
				}
				break;
			}
			LocationActiveResult res;
			try {
				res = gson.fromJson(json, LocationActiveResult.class);
			} catch (JsonParseException e) {
				// A message that fails to parse is skipped, and no retry is used up.
				continue;
			}
			// Replies with a nonzero code or no result body are skipped and do not end the loop.
			if (res == null || res.code != 0 || res.result == null) {
				continue;
			}
			switch (res.result.state) {
			case 0:// 获取成功
			case 1:// 获取成功
				deliver(200, res.result.content, true);
				return;
			case 2:// 正在请求，等待中
				deliver(101, res.result.content, false);
				break;
			case 3:
			case 4:
			case 5:
				deliver(102, null, true);
				return;
			}
		}
	}
	
	private void deliver(int what, LocationResult.Data data, boolean clear) {
		if (clear) {
			request.clearRetries();
		}
		request.onResult(what, data);
	}
	
	private String readMessage() {
		String json = null;
		try {
			json = new String(FrameCodec.readFrame(socket));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adds back a missing outer brace on either end, so a frame such as "code":0 parses as
		// {"code":0}.
		if (json != null && !json.startsWith("{")) {
			json = "{" + json;
		}
		if (json != null && !json.endsWith("}")) {
			json += "}";
		}
		return json;
	}

}
