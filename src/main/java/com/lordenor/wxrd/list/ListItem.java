/*
 * Wraps any value with a position and an enabled flag, offers factories for one value or a whole
 * list, and defines equality that compares values first and positions second.
 */
package com.lordenor.wxrd.list;

import java.util.ArrayList;

public class ListItem {
	public Object value;
	public int position;
	public boolean enabled;

	public ListItem(Object value, int pos) {
		this(value, pos, true);
	}

	public ListItem(Object value, int pos, boolean enabled) {
		super();
		this.value = value;
		this.position = pos;
		this.enabled = enabled;
	}

	public static ListItem wrap(Object value, int pos) {
		return value != null ? new ListItem(value, pos) : null;
	}

	public static ArrayList<ListItem> wrapList(
			ArrayList<? extends Object> values, int pos) {

		ArrayList<ListItem> ret = new ArrayList<ListItem>();
		if (values != null) {
			for (int i = 0, size = values.size(); i < size; ++i) {
				// Null elements are wrapped too, and every wrapper gets the same pos; a null list
				// gives an empty result.
				ret.add(new ListItem(values.get(i), pos));
			}
		}
		return ret;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof ListItem) {
			if (o != null) {
				ListItem item = (ListItem) o;
				// Position decides only while either value is null; once both values are set,
				// value equality alone counts, so equal values at positions 1 and 2 still compare
				// equal.
				ret = position == item.position;
				if (item.value != null && value != null) {
					ret = item.value.equals(value);
				}
			}
		}
		return ret;
	}
}
