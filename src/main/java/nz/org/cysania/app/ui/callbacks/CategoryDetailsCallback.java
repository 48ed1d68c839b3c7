/*
 * Lets a category screen hand story taps, sign-up requests and the all-tips request to its host.
 */
package nz.org.cysania.app.ui.callbacks;

import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.models.StoryShort;

public interface CategoryDetailsCallback {

    void onStoryClicked(StoryShort story);

    void onSignUpClicked();

    void onShowAllTips(Category category);
}
