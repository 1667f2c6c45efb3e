/*
 * Shows a single intro screenshot, picked by the "type" argument that newInstance stores in the
 * fragment's arguments. Types 0 to 3 map to drawables intro1 to intro4. Any other value leaves the
 * image view as the layout defines it.
 */
package com.vellenix.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellenix.android.R;

/***
 * Class for showing the screenshots of the Intro viewpager.
 */
public class IntroFragment extends Fragment {

    /**
     * Each constant selects one drawable in the switch in onCreateView.
     */
    public static final int INTRO_ONE = 0;
    public static final int INTRO_TWO = 1;
    public static final int INTRO_THREE = 2;
    public static final int INTRO_FOUR = 3;
    private ImageView screenshot;

    public static IntroFragment newInstance(int type) {
        IntroFragment f = new IntroFragment();
        Bundle b = new Bundle();
        // Kept in the arguments bundle, so the framework restores it when it re-creates the
        // fragment.
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    public int getType() {
        // Requires creation through newInstance; otherwise getArguments() returns null.
        return getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_intro, null);
        screenshot = (ImageView) root.findViewById(R.id.screenshot);
        switch (getType()) {
            case INTRO_ONE:
                screenshot.setImageResource(R.drawable.intro1);
                break;
            case INTRO_TWO:
                screenshot.setImageResource(R.drawable.intro2);
                break;
            case INTRO_THREE:
                screenshot.setImageResource(R.drawable.intro3);
                break;
            case INTRO_FOUR:
                screenshot.setImageResource(R.drawable.intro4);
                break;
        }
        return root;
    }
}
