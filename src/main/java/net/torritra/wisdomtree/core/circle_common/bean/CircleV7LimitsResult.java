/*
 * Response whose data holds flags for picture, audio, video, joinTopic and adminPublish.
 */
package net.torritra.wisdomtree.core.circle_common.bean;

import net.torritra.wisdomtree.net.bean.BaseResultV2;

public class CircleV7LimitsResult extends BaseResultV2 {
	public Limit data;

	public static class Limit {
		public boolean pic;
		public boolean audio;
		public boolean video;
		public boolean joinTopic;
		public boolean adminPublish;
	}
}
