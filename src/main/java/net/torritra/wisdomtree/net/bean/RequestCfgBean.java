/*
 * Per-request options; every field is transient, so serializers that honor that modifier, Gson by
 * default among them, leave these out.
 */
package net.torritra.wisdomtree.net.bean;

public class RequestCfgBean {

	/**是否显示默认错误信息*/
	public transient boolean showFailMsg = true;
	/**是否AES加密*/
	public transient boolean needAES = true;
	/**连接超时时间(S)*/
	public transient int connectOutTime = 30;
	/**动态伪装User-Agent*/
	public transient boolean buseragent = false;
	/**请求的URL*/
	public transient String targetUrl;

}
