package com.lorrario.camtrisixtyplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of adapter items that scrolls sideways. Each item is the adapter's own view, so the click
 * listeners the adapter sets on it keep working.
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout row;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The scroll view holds this one row; items go into the row.
		addView(row);
	}

	/** Fills the row with one view for each of the adapter's items. */
	public void setAdapter(ListAdapter adapter) {
		// Earlier items are dropped first, so a new adapter replaces the row. No view is recycled:
		// every item is built at once.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			row.addView(adapter.getView(i, null, row));
	}
}
