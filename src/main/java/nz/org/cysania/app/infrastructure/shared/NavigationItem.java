package nz.org.cysania.app.infrastructure.shared;

import nz.org.cysania.app.infrastructure.models.Category;

/**
 * One entry of the navigation menu: a category (positive id) or a fixed entry (negative id).
 */
public class NavigationItem {

    private final long mId;
    private final String mTitle;

    public NavigationItem(long id, String title) {
        mId = id;
        mTitle = title;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Category getCategory() {
        return null;
    }
}
