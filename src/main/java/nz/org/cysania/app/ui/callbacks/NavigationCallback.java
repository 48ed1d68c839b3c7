/*
 * Menu taps arrive here; the second overload also carries a view and a transition name.
 */
package nz.org.cysania.app.ui.callbacks;

import android.view.View;

import nz.org.cysania.app.infrastructure.shared.NavigationItem;

public interface NavigationCallback {

    void onNavigationItemClicked(NavigationItem item);

    void onNavigationItemClicked(NavigationItem item, View view, String sharedTransition);
}
