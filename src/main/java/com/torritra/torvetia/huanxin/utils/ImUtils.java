/*
 * Static helpers for IM code: a time-window check, app-to-IM user id mapping, and Gson conversion
 * with a new Gson per call.
 */
package com.torritra.torvetia.huanxin.utils;

import com.google.gson.Gson;

public class ImUtils {
    /**
     * Strict check on the absolute difference in milliseconds: 29999 apart is true, 30000 is
     * false.
     */
    public static boolean isWithin30Seconds(long t1, long t2) {
        long result = t1 - t2;
        return Math.abs(result) < 30000;
    }
	
	/**
	 * 转为IM的userId
	 * @param userId
	 * @return
	 */
	public static String toImUserId(int userId){
		String imUserId = "" + userId;
		// An int's text never contains letters, so the prefix is always added: 42 becomes hyww_42.
		if(!imUserId.contains("hyww_")){
			imUserId = "hyww_" + imUserId;
		}
		return imUserId;
	}
	
    public static String toJson(Object o) {
        return new Gson().toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> c) {
        return new Gson().fromJson(json, c);
    }

}
