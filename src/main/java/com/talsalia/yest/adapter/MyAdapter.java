/*
 * Supplies an expandable list in which each entry of group is a header. The child array gives
 * exactly one detail line per header, matched by index. Views are inflated anew on every call
 * rather than reused, and children are not selectable.
 */
package com.talsalia.yest.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsalia.yest.R;

public class MyAdapter extends BaseExpandableListAdapter {
	private String[] group;
	private String[] child;
	private LayoutInflater mInflater;
	
	public MyAdapter(String[] child, String[] group, LayoutInflater mInflater) {
		this.child = child;
		this.group = group;
		this.mInflater = mInflater;
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// child is read at groupPosition, so child needs at least as many elements as group, or
		// expanding the later headers throws an index error.
		View view = mInflater.inflate(R.layout.help_center_child, parent, false);
		TextView dateAndTime = (TextView) view.findViewById(R.id.dateAndTime);
		dateAndTime.setText(child[groupPosition]);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, which is why getChildView ignores childPosition.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return group.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.history_group, parent,false);
		 TextView contact = (TextView) view.findViewById(R.id.sipUri);
		 contact.setText(group[groupPosition]);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
}
