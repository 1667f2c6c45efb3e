/*
 * Hides a view while a list scrolls to later rows and shows it when the list scrolls back, by
 * comparing each first visible index with the one seen on the previous call.
 */
package com.vellenix.android.listener;

import android.view.View;
import android.widget.AbsListView;

public class ScrollUpListener implements AbsListView.OnScrollListener {
	private static final int STATE_DOWN = 0;
	private static final int STATE_UP = 1;
	private int state = STATE_UP;
	private View view;
	private int lastFirstVisibleItem = 0;
	public ScrollUpListener(View view) {
		this.view = view;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (lastFirstVisibleItem < firstVisibleItem) {
			state = STATE_DOWN;
			this.view.setVisibility(View.GONE);
		} else if (lastFirstVisibleItem > firstVisibleItem) {
			state = STATE_UP;
			this.view.setVisibility(View.VISIBLE);
		}
		else {
			if (state == STATE_UP) {
				this.view.setVisibility(View.VISIBLE);
			}
			else if (state == STATE_DOWN){
				// After a downward scroll, the view comes back near the end: with 20 rows, first
				// 10 and 8 visible, 10 + 8 + 2 = 20 reaches the total, so the view shows.
				if (firstVisibleItem + visibleItemCount + 2 >= totalItemCount) {
					this.view.setVisibility(View.VISIBLE);
				}
				else {
					this.view.setVisibility(View.GONE);
				}
			}
		}
		// Stored last, so the next call compares against this position.
		lastFirstVisibleItem = firstVisibleItem;
	}
}
