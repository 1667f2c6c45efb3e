/*
 * Tracks one gesture at a time in the down fields. ACTION_DOWN picks the dismissible row under the
 * finger. ACTION_MOVE starts a swipe once horizontal travel passes the touch slop, then drags and
 * fades the row. ACTION_UP or ACTION_CANCEL either slides the row off and reports it, or springs
 * it back. The scroll listener only sets paused, which both DOWN and MOVE check.
 */
package com.vellenix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways; a row swiped past half the list's width slides out and
 * is handed to the callbacks. Set it as the list's touch listener, and makeScrollListener() as its
 * scroll listener so that no swipe starts while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	/**
	 * canDismiss is asked on each down over a row. onDismiss runs after the slide-out ends, always
	 * with a one-element array holding that row's position.
	 */
	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private ListView listView;
	private DismissCallbacks callbacks;
	/**
	 * System touch slop in pixels; horizontal travel must exceed it before a swipe starts.
	 */
	private int slop;
	/**
	 * Duration in milliseconds for both the slide-out and the spring-back animations.
	 */
	private long animationTime;

	private boolean paused;
	private boolean swiping;
	private float downX;
	private int downPosition;
	/**
	 * Non-null only while a dismissible row is being tracked; MOVE, UP and CANCEL all check it
	 * first.
	 */
	private View downView;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		this.listView = listView;
		this.callbacks = callbacks;
		slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll driven by the finger pauses swiping; a fling or the idle state
				// clears paused again.
				paused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downView = null;
			if (!paused) {
				downPosition = listView.pointToPosition((int) event.getX(), (int) event.getY());
				if (downPosition != ListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
					// pointToPosition gives an adapter position, while getChildAt takes an index
					// among the visible children, hence the subtraction: position 12 with 10 as
					// the first visible row is child 2.
					downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
					downX = event.getRawX();
				}
			}
			return false;

		case MotionEvent.ACTION_MOVE:
			if (downView == null || paused) {
				return false;
			}
			// Example: down at raw X 100 and a move to 130 with a slop of 24 gives deltaX 30,
			// which starts the swipe.
			float deltaX = event.getRawX() - downX;
			if (!swiping && Math.abs(deltaX) > slop) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// the list must not take this gesture as a tap or a scroll
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				// Alpha falls linearly with distance: on a 1000-pixel list a 250-pixel drag gives
				// 0.75, and it stays at 0 from a full width on.
				downView.setAlpha(1 - Math.min(1f, Math.abs(deltaX) / listView.getWidth()));
				return true;
			}
			return false;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downView == null) {
				return false;
			}
			// The row and position are copied before the fields reset, because the animation
			// listener runs later, when a new gesture may already have overwritten them.
			final View rowView = downView;
			final int position = downPosition;
			float delta = event.getRawX() - downX;
			boolean wasSwiping = swiping;
			downView = null;
			swiping = false;
			// Dismissal needs an active swipe, a real UP and more than half the width. On a
			// 1000-pixel list that means over 500 pixels; a CANCEL always springs the row back.
			if (wasSwiping && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(delta) > listView.getWidth() / 2) {
				rowView.animate().translationX(delta > 0 ? listView.getWidth() : -listView.getWidth()).alpha(0)
						.setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// The row is restored before onDismiss, so if the list shows this
								// view again it is not left shifted or transparent.
								rowView.animate().setListener(null);
								rowView.setTranslationX(0);
								rowView.setAlpha(1);
								callbacks.onDismiss(listView, new int[] { position });
							}
						});
			} else {
				rowView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			}
			// True only for a swipe, so a plain tap stays with the list.
			return wasSwiping;
		}
		return false;
	}
}
