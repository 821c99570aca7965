/*
 * Fetches a file from the given host through one framed request and one framed reply on port
 * 11647, then writes the reply's payload to savePath. The socket is closed before anything is
 * written to disk. Returns 200 on success, -1 when a success reply is too short, and -2 for any
 * other reply or exception.
 */
package net.torritra.wisdomtree.parent.common.mvp.component.download;

import com.android.volley.net.FrameCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

public class FileDownloader {
	
	private String key;
	private String iv;
	private String savePath;
	private String host;

	public FileDownloader(String key, String iv, String savePath, String host) {
		this.key = key;
		this.iv = iv;
		this.savePath = savePath;
		this.host = host;
	}
	
	public int download() {
		return requestFile();
	}
	
	private int requestFile() {
		try {
			Socket socket = new Socket(host, 11647);
			socket.setSoTimeout(15000);
			byte[] keyByte = key.getBytes();
			byte[] ivByte = iv.getBytes();
			// request: one command byte, 32 key bytes, 16 iv bytes
			byte[] req = new byte[49];
			req[0] = 0x01;
			// key must give at least 32 bytes and iv at least 16; shorter strings make arraycopy
			// throw, which ends as -2.
			System.arraycopy(keyByte, 0, req, 1, 32);
			System.arraycopy(ivByte, 0, req, 33, 16);
			FrameCodec.writeFrame(socket, req);
			byte[] res = FrameCodec.readFrame(socket);
			socket.close();
			if (res[0] == 0x01) {
				// The payload starts after HEAD plus PUBKEY_SIZE (257 bytes), so a 300-byte reply
				// writes 43 bytes.
				int len = res.length - (HEAD + PUBKEY_SIZE);
				if (len < 0) {
					return -1;
				}
				FileOutputStream fos = new FileOutputStream(new File(savePath));
				fos.write(res, HEAD + PUBKEY_SIZE, len);
				fos.close();
				return 200;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -2;
	}
	
	
	private static final int HEAD = 1;
	
	private static final int PUBKEY_SIZE = 256;

}
