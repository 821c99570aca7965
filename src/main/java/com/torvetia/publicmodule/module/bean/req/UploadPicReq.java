/*
 * Holds one picture string for upload and, unlike the request types around it, extends no base
 * type.
 */
package com.torvetia.publicmodule.module.bean.req;

public class UploadPicReq {
	public String pic;
}
