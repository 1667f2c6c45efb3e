package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the card list library, which no registry serves: a card holds its inner layout,
 * title and click listener, and fills its view in setupInnerViewElements.
 */
public class Card {

	public interface OnCardClickListener {
		void onClick(Card card, View view);
	}

	protected Context mContext;
	protected int mInnerLayout;
	protected String mTitle;
	protected OnCardClickListener mOnClickListener;

	public Card(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public int getInnerLayout() {
		return mInnerLayout;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public OnCardClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public void setOnClickListener(OnCardClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * Fills the inflated inner layout; parent is that layout's root.
	 */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
