/*
 * Adapts a list of CatagoryItem to a ListView, inflating the given row layout only when no
 * recycled view is offered and filling its subcat_name text with the item's catName.
 */
package com.belvetix.klmife.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each category as a row of the given layout with the category's name.
 */
public class CategoryListAdapter extends ArrayAdapter<CatagoryItem> {
	int rowLayout;
	LayoutInflater inflater;

	public CategoryListAdapter(Context context, int rowLayout, List<CatagoryItem> objects) {
		super(context, rowLayout, objects);
		this.rowLayout = rowLayout;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row can be reused as it is because every row uses the same layout; only its
		// text is replaced.
		if (vi == null)
			vi = inflater.inflate(rowLayout, parent, false);
		// The row layout must contain a TextView with the id subcat_name, because setText is
		// called on it without a null check.
		TextView name = (TextView) vi.findViewById(R.id.subcat_name);
		name.setText(getItem(position).catName);
		return vi;
	}
}
