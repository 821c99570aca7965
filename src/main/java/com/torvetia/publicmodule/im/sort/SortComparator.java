/*
 * Raw Comparator that casts both arguments to SortModel and orders them by sort letter. "@" comes
 * before everything, "#" after everything, and other letters are ordered by String.compareTo.
 */
package com.torvetia.publicmodule.im.sort;

import com.torvetia.publicmodule.im.bean.SortModel;

import java.util.Comparator;

public class SortComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compareSortLetters((SortModel) o1, (SortModel) o2);
	}

	public int compareSortLetters(SortModel o1, SortModel o2) {
		// Equal letters tie first, so two "#" or two "@" entries return 0.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}

	}
}
