/*
 * Shows the partners list in the photo-header layout with the photo hidden. The loader starts in
 * onCreate, and the content stays invisible until onLoadFinished fills in the title, the intro and
 * one row per partner. It then crossfades between the content and the progress container.
 * onLoaderReset leaves the views as they are.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.loaders.PartnersLoader;
import nz.org.cysania.app.infrastructure.models.Partner;
import nz.org.cysania.app.infrastructure.models.PartnersList;
import nz.org.cysania.app.infrastructure.utils.UIUtils;

public class PartnersFragment extends ParallaxPhotoFragment implements LoaderManager.LoaderCallbacks<PartnersList> {

    private static final int LOADER_PARTNERS = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is its own LoaderCallbacks. Id 100 is also used in NavigationFragment, but
        // each fragment has its own LoaderManager.
        getLoaderManager().initLoader(LOADER_PARTNERS, null, this);
    }

    @Override
    protected void onInflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches to container, so the layout goes straight into
        // scroll_view_child.
        inflater.inflate(R.layout.fragment_partners, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The partners have no photo. setActionbarTitle hides the action bar, as on every screen;
        // with no photo, any scroll shows it in full.
        view.findViewById(R.id.image).setVisibility(View.GONE);
        // Runs after the photo is hidden, so the super's first onScroll sees it GONE and sets the
        // action-bar alpha to 1.
        super.onViewCreated(view, savedInstanceState);
        // Hidden until the crossfade in onLoadFinished. INVISIBLE rather than GONE keeps its place
        // in the layout.
        view.findViewById(R.id.scroll_view_child).setVisibility(View.INVISIBLE);
    }

    @Override
    public Loader<PartnersList> onCreateLoader(int id, Bundle args) {
        return new PartnersLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<PartnersList> loader, PartnersList partners) {
        View view = getView();
        setActionbarTitle(partners.getTitle());
        ((TextView) view.findViewById(R.id.title)).setText(partners.getTitle());
        ((TextView) view.findViewById(R.id.intro)).setText(partners.getIntroText());
        LinearLayout list = (LinearLayout) view.findViewById(R.id.partners_list);
        // Cleared first, so a second delivery to a rebuilt view does not add every row twice.
        list.removeAllViews();
        for (Partner partner : partners.getPartners()) {
            // attachToRoot is false: the row gets list's layout params, but addView below is what
            // adds it.
            View item = getLayoutInflater().inflate(R.layout.item_partner, list, false);
            ((TextView) item.findViewById(R.id.name)).setText(partner.getName());
            ((TextView) item.findViewById(R.id.description)).setText(partner.getDescription());
            list.addView(item);
        }
        // Runs after every row is added, so the content fades in already filled.
        UIUtils.crossfadeViews(view.findViewById(R.id.scroll_view_child), view.findViewById(R.id.progressContainer), false);
    }

    @Override
    public void onLoaderReset(Loader<PartnersList> loader) {
    }
}
