package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the card list library's list: a ListView that shows a CardArrayAdapter's cards.
 */
public class CardListView extends ListView {

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
