/*
 * Result type for a published entry: status, id and time as text, a list of original and thumbnail
 * picture pairs, and a video name.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GrowPublishRep extends BaseResult {


	public String status;
	public String id;
	public String datetime;
	public ArrayList<Pics> pic;
	public String video_name;

	public class Pics {
		public String original_pic;
		public String thumb_pic;
	}
}
