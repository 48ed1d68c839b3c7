/*
 * Fills the menu list from a categories loader and calls the adapter's update whenever any
 * preference in PrefsUtils' store changes. onCreate makes the adapter, registers the listener and
 * starts the loader. onViewCreated hands the adapter to the list, and onDestroy removes the
 * listener. A tap passes the adapter's item for that position to the host's navigation callback.
 */
package nz.org.cysania.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import nz.org.cysania.app.infrastructure.adapters.NavigationAdapter;
import nz.org.cysania.app.infrastructure.loaders.CategoriesLoader;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;

/**
 * The sliding menu's list: the categories and the fixed entries, rebuilt when the user signs in or
 * out.
 */
public class NavigationFragment extends AbsNavigationFragment {
    /**
     * Loader id, scoped to this fragment's own LoaderManager.
     */
    private static final int LOADER_CATEGORIES = 100;
    private NavigationAdapter mAdapter;

    /**
     * Fires for every key, not only the sign-in token, so any preference write rebuilds the rows.
     * It is held in a field so the same instance can be unregistered in onDestroy.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    mAdapter.update();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the listener and the loader are set up, because both call into mAdapter.
        mAdapter = new NavigationAdapter(getActivity());
        PrefsUtils.getPreferences(getActivity()).registerOnSharedPreferenceChangeListener(mPrefsListener);
        getLoaderManager().initLoader(LOADER_CATEGORIES, null, new LoaderManager.LoaderCallbacks<Category[]>() {
            @Override
            public Loader<Category[]> onCreateLoader(int id, Bundle args) {
                return new CategoriesLoader(getActivity());
            }

            @Override
            public void onLoadFinished(Loader<Category[]> loader, Category[] data) {
                // The adapter keeps the categories even if the list view has not been made yet;
                // onViewCreated attaches it later.
                mAdapter.setCategories(data);
            }

            @Override
            public void onLoaderReset(Loader<Category[]> loader) {
                // A reset clears the categories by passing null.
                mAdapter.setCategories(null);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it, preference writes would keep
        // reaching a destroyed fragment's adapter.
        PrefsUtils.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(mPrefsListener);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes the adapter directly, so the list must have no header rows shifting the
        // positions.
        getCallback().onNavigationItemClicked(mAdapter.getItem(position));
    }
}
