/*
 * Searches the stories of every category: the action bar's SearchView hands each query to the
 * CategorySearchFragment pane.
 */
package nz.org.cysania.app.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import nz.org.cysania.app.R;

public class SearchActivity extends SimpleSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new CategorySearchFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // The cast ties this activity to its pane: getFragment must return the
        // CategorySearchFragment from onCreatePane, which then receives the query text.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener((CategorySearchFragment) getFragment());
        // Expanded at once, so the search field is open when the screen appears, without a tap.
        searchItem.expandActionView();
        return true;
    }

    /**
     * Hands the refresh to the pane's own updateStoryList.
     */
    @Override
    protected void updateStoryList() {
        ((CategorySearchFragment) getFragment()).updateStoryList();
    }
}
