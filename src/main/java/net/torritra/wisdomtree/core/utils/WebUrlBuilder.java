/*
 * Serialises request data to JSON with Gson and, when asked, wraps it through BaseRequestBuilder
 * into query parameters of a web URL. It can also read the first or second query value back out of
 * such a URL.
 */
package net.torritra.wisdomtree.core.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.torritra.utils.Logger;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;

public class WebUrlBuilder {

	String homeTag = "HOME";

	public static String buildUrl(Context context, String url, Object requestData, boolean encodeUTF8) {

        String webUrl = "";
        // The finished result has the form url?uuid=<uuid>&data=<URL-encoded data>&round=<current
        // milliseconds>, so calls made in different milliseconds give different strings.
        webUrl += url + "?uuid=";
        Logger.log(true, WebUrlBuilder.class.getSimpleName(), "webUrl:" + "root" + webUrl);

        Gson gson = new Gson();
        String reqStr = gson.toJson(requestData);
        Logger.log(true, WebUrlBuilder.class.getSimpleName(), "REQUEST:" + reqStr);

        // 不需要处理时直接返回请求的json
        if (!encodeUTF8) {
            webUrl = reqStr;
        } else {

            BaseRequestBuilder request = new BaseRequestBuilder();
            request.initUUID(context);

            try {
                if(encodeUTF8) {
                    request.buildData(context, reqStr);
                } else {
                    request.data = reqStr;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // If UTF-8 encoding throws, nothing is appended and the result is only url?uuid=.
                webUrl += request.uuid + "&data=" + URLEncoder.encode(request.data, "UTF-8") + "&round=" + System.currentTimeMillis();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Logger.log(true, WebUrlBuilder.class.getSimpleName(), "webUrl:" + webUrl);

        }

        return webUrl;
    }

	/**
	 * Decodes the URL, then takes the value of the first query parameter, e.g.
	 * "a.html?id=5&type=x" gives 5; a missing '?', a missing value or a non-number returns 0.
	 */
	public static int parseIntParam(String url) {

		int result = 0;
		try {

			url = URLDecoder.decode(url, "UTF-8");
			int offset = url.indexOf("?");
			url = url.substring(offset);
			// Decoding happens before splitting, so an encoded '&' or '=' inside a value acts as a
			// separator.
			String[] params = url.split("&");

			// 取第一个参数的值
			String[] param0 = params[0].split("=");
			result = Integer.parseInt(param0[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String parseStringParam(String url) {

		String typeStr = "";
		try {

			url = URLDecoder.decode(url, "UTF-8");
			int offset = url.indexOf("?");
			url = url.substring(offset);
			String[] params = url.split("&");

			// 取第二个参数的值
			String[] param0 = params[1].split("=");
			// With "a.html?id=5&type=x" this is "x"; fewer than two parameters returns an empty
			// string.
			typeStr = param0[1];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return typeStr;
	}
}
