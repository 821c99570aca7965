/*
 * Serializable image entry with a path, a thumbnail path and a name.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.io.Serializable;

public class ImageBean implements Serializable {

	public String path;
	public String path_thumbnail;
	public String name;

}
