/*
 * Shows the About screen. Three images are loaded as soon as the view exists, while the texts come
 * from an AboutLoader started in onCreate. The content stays invisible behind a progress view
 * until onLoadFinished fills the texts and the action bar title, then swaps the two views without
 * a fade.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.squareup.picasso.Picasso;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.AboutLoader;
import nz.org.cysania.app.infrastructure.models.About;
import nz.org.cysania.app.infrastructure.utils.UIUtils;

public class AboutFragment extends ParallaxPhotoFragment implements LoaderManager.LoaderCallbacks<About> {

    /**
     * Loader id, unique only within this fragment's LoaderManager.
     */
    private static final int LOADER_ABOUT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses an existing loader with this id, so a recreated fragment gets the
        // already loaded result instead of reading the asset again.
        getLoaderManager().initLoader(LOADER_ABOUT, null, this);
    }

    @Override
    protected void onInflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater.inflate(R.layout.fragment_about, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE rather than GONE keeps the content's size in layout while the progress view
        // shows.
        view.findViewById(R.id.scroll_view_child).setVisibility(View.INVISIBLE);
        // These image addresses come from static getters, so they load without waiting for the
        // loader. noFade shows the cover at once rather than fading it in.
        Picasso.get().load(About.getCoverImage()).noFade().into((ImageView) view.findViewById(R.id.image));
        Picasso.get().load(About.getPhoto()).into((ImageView) view.findViewById(R.id.photo));
        Picasso.get().load(About.getMiddleImage()).into((ImageView) view.findViewById(R.id.middle_image));
    }

    @Override
    public Loader<About> onCreateLoader(int id, Bundle args) {
        return new AboutLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<About> loader, About about) {
        View view = getView();
        // Called only after a load, so the fields below always come from the same About object.
        setActionbarTitle(about.getTitle());
        ((TextView) view.findViewById(R.id.title)).setText(about.getTitle());
        ((TextView) view.findViewById(R.id.name)).setText(about.getName());
        ((TextView) view.findViewById(R.id.top_text)).setText(about.getTopText());
        ((TextView) view.findViewById(R.id.middle_text)).setText(about.getMiddleText());
        ((TextView) view.findViewById(R.id.bottom_text)).setText(about.getBottomText());
        // Passing false shows the content immediately with no animation.
        UIUtils.crossfadeViews(view.findViewById(R.id.scroll_view_child), view.findViewById(R.id.progressContainer), false);
    }

    /**
     * Nothing to clear, because no loaded data is kept outside the views.
     */
    @Override
    public void onLoaderReset(Loader<About> loader) {
    }
}
