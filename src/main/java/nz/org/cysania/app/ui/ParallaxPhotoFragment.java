package nz.org.cysania.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;
import nz.org.cysania.app.ui.callbacks.ActionBarControlCallback;

/**
 * A screen with a photo header above scrolling content. The photo scrolls at half speed, and the
 * scroll progress over the photo's height fades the host's action bar and title in; without a
 * photo, the start and any scroll show them in full (setActionbarTitle hides them again, as the
 * host does on every screen). Subclasses put their content in with onInflateContent, or bring a
 * whole layout of their own by overriding onCreateView.
 */
public abstract class ParallaxPhotoFragment extends Fragment {

    private static final ActionBarControlCallback STUB_CALLBACK = new ActionBarControlCallback() {
        @Override
        public void setActionbarTitle(String title) {
        }

        @Override
        public void setActionBarAlpha(float progress) {
        }
    };

    private ActionBarControlCallback mActionBarCallback = STUB_CALLBACK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parallax_photo, container, false);
        onInflateContent(inflater, (ViewGroup) view.findViewById(R.id.scroll_view_child), savedInstanceState);
        return view;
    }

    protected void onInflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        final View photo = view.findViewById(R.id.image);
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    onScroll(scrollView.getScrollY(), photo);
                }
            });
        }
        onScroll(0, photo);
    }

    private void onScroll(int scrollY, View photo) {
        if (photo == null || photo.getVisibility() == View.GONE) {
            mActionBarCallback.setActionBarAlpha(1f);
            return;
        }
        photo.setTranslationY(scrollY / 2f);
        mActionBarCallback.setActionBarAlpha(Math.min(1f, (float) scrollY / Math.max(1, photo.getHeight())));
    }

    protected void setActionbarTitle(String title) {
        mActionBarCallback.setActionbarTitle(title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActionBarControlCallback) {
            mActionBarCallback = (ActionBarControlCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActionBarCallback = STUB_CALLBACK;
    }
}
