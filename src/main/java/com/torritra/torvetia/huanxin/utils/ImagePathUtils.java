/*
 * Maps a remote image URL to a file in the SDK image directory, named after the URL's last path
 * segment.
 */
package com.torritra.torvetia.huanxin.utils;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;

public class ImagePathUtils {

	public static String getImagePath(String remoteUrl) {
		// With no slash, lastIndexOf gives -1 + 1 = 0 and the whole string is used; a null URL
		// throws.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/"+ imageName;
		EMLog.d("msg","image path:" + path);
		return path;
	}

	public static String getThumbnailPath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// Thumbnails get a th prefix: a URL ending in /x/b.jpg maps to thb.jpg in the image
		// directory.
		String path =PathUtil.getInstance().getImagePath() + "/th"+ thumbImageName;;
        EMLog.d("msg","thum image path:" + path);
		return path;
	}
}
