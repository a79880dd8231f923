/*
 * Both contacts need non-null sort letters. Equal keys return 0 before the '#' checks, and other
 * keys use String.compareTo, which is case-sensitive, so 'a' sorts after 'Z'.
 */
package com.alvatix.wedding.sidebar;

import java.util.Comparator;

import com.alvatix.wedding.model.PhoneContactModel;

// 按首字母排序，"#"排在最后
public class PinyinComparator implements Comparator<PhoneContactModel> {

	public int compare(PhoneContactModel o1, PhoneContactModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
