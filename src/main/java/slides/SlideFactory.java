/*
 * One intro slide: newInstance puts the layout id in the fragment's arguments, and onCreateView
 * inflates that layout.
 */
package slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * An intro slide: a fragment that shows the one layout it is made with.
 */
public class SlideFactory extends Fragment {

    /**
     * Kept in the arguments rather than a field because the framework restores a fragment with its
     * arguments after recreation; a slide must therefore be made here.
     */
    public static SlideFactory newInstance(int layoutRes) {
        SlideFactory slide = new SlideFactory();
        Bundle args = new Bundle();
        args.putInt("layoutRes", layoutRes);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getArguments().getInt("layoutRes"), container, false);
    }
}
