/*
 * Shows the list of categories. onCreate starts a loader whose Category[] result is pushed into a
 * CategoriesListAdapter, and the adapter is attached once the view exists. A tapped row becomes a
 * category navigation item, which is handed to the navigation callback together with the row's
 * image view and a shared transition name.
 */
package nz.org.cysania.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.adapters.CategoriesListAdapter;
import nz.org.cysania.app.infrastructure.adapters.NavigationAdapter;
import nz.org.cysania.app.infrastructure.loaders.CategoriesLoader;
import nz.org.cysania.app.infrastructure.models.Category;

public class CategoriesListFragment extends AbsNavigationFragment {
    private CategoriesListAdapter mAdapter;

    /**
     * Loader ids are scoped to this fragment's own LoaderManager, so reusing 100 in another
     * fragment does not clash.
     */
    private static final int LOADER_CATEGORIES = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created before the loader starts, so onLoadFinished always has a target
        // even before the view is built.
        mAdapter = new CategoriesListAdapter(getActivity());
        getLoaderManager().initLoader(LOADER_CATEGORIES, null, new LoaderManager.LoaderCallbacks<Category[]>() {
            @Override
            public Loader<Category[]> onCreateLoader(int id, Bundle args) {
                return new CategoriesLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<Category[]> loader, Category[] data) {
                mAdapter.setItems(data);
            }

            @Override
            public void onLoaderReset(Loader<Category[]> loader) {
                // Hands null to the adapter once the loaded array is no longer available.
                mAdapter.setItems(null);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final Category item = mAdapter.getItem(position);
        // The row's image view and the hero transition name travel with the click; what is done
        // with them is up to the callback.
        View imageView = v.findViewById(R.id.image);
        String imageTransitionName = getString(R.string.hero_image_transition);
        getCallback().onNavigationItemClicked(new NavigationAdapter.CategoryNavigationItem(item), imageView, imageTransitionName);
    }
}
