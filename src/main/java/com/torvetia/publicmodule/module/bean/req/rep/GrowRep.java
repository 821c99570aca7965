/*
 * Serializable result type bundling a child's info, a list of stages and a list of Family entries.
 * No field of the outer class holds a Header.
 */
package com.torvetia.publicmodule.module.bean.req.rep;

import com.torvetia.publicmodule.module.bean.ChildInfo;

import java.io.Serializable;
import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class GrowRep extends BaseResult implements Serializable{
	public ChildInfo info;
	public ArrayList<Stage> stages;
	public ArrayList<Family> family;



	/**
	 * An inner Serializable class inside a Serializable outer class, so serializing a Stage also
	 * writes its enclosing GrowRep through the hidden outer reference.
	 */
	public class Stage implements Serializable{
		public int id;
		public String title;
		/**
		 * Returns the title as it is, so a Stage shown as text displays its title, and null when
		 * the title is unset.
		 */
		@Override
		public String toString() {
			return title;
		};
	}

	/**
	 * Child header data: age parts, weight and height as text, score and level progress, picture
	 * and share strings, and integer flags.
	 */
	public class Header implements Serializable {
		public int moon;
		public String weight;
		public int stages;
		public int month;
		public int sun;
		public int child_id;
		public int subtype;
		public String height;
		public String name;
		public int year;
		public String avatar;
		public int star;
		public int score;
		public int level;
		public int next_score;
		public int begin_score;
		public String wall;
		public String wall_url;
		public String url;
		public String share_url;
		public String flower;
		public String birthday;
		public int sex;
		public int visit;
		public int isFavorite;
		public int is_friend;
		public int is_member;
		public int is_show;
		public String relation;
		public int friend_more;
		public int is_virtual;
		public int is_atschool;
	}
}
