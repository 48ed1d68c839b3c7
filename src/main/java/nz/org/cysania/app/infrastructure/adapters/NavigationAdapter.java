/*
 * Builds the menu rows from the category array and the stored sign-in token, and draws each row
 * with its title and, on category rows only, an icon loaded by Picasso. update is the one place
 * rows are made. The constructor and setCategories both call it, so the log-in rows only switch
 * after update runs again following a change to the token.
 */
package nz.org.cysania.app.infrastructure.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.shared.NavigationItem;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;

/**
 * The sliding menu's rows: the categories, then About (-1), Partners (-2), Contact us (-3) and,
 * signed out, Sign up (-4) and Log in (-5), or, signed in, Log out (-6).
 */
public class NavigationAdapter extends BaseAdapter {

    private final Context mContext;
    private Category[] mCategories = new Category[0];
    /**
     * Rebuilt from scratch by each update and never handed out, so positions always match the last
     * rebuild.
     */
    private final List<NavigationItem> mItems = new ArrayList<>();

    public NavigationAdapter(Context context) {
        mContext = context;
        // Called here so the fixed rows show even before any categories arrive.
        update();
    }

    public void setCategories(Category[] categories) {
        mCategories = categories == null ? new Category[0] : categories;
        update();
    }

    /**
     * Rebuilds the rows for the current categories and the stored user token.
     */
    public void update() {
        mItems.clear();
        // Category rows come first, in array order, and carry the category ids. For example,
        // categories with ids 7 and 9 while signed out give seven rows with ids 7, 9, -1, -2, -3,
        // -4, -5; signed in, there are six rows ending in -6.
        for (Category category : mCategories) {
            mItems.add(new CategoryNavigationItem(category));
        }
        mItems.add(new NavigationItem(-1, mContext.getString(R.string.menu_about)));
        mItems.add(new NavigationItem(-2, mContext.getString(R.string.menu_partners)));
        mItems.add(new NavigationItem(-3, mContext.getString(R.string.activity_contact_us)));
        // Both a missing token and an empty one count as signed out.
        if (TextUtils.isEmpty(PrefsUtils.getUserToken(mContext))) {
            mItems.add(new NavigationItem(-4, mContext.getString(R.string.menu_sign_up)));
            mItems.add(new NavigationItem(-5, mContext.getString(R.string.menu_log_in)));
        } else {
            mItems.add(new NavigationItem(-6, mContext.getString(R.string.menu_log_out)));
        }
        // Without this the list would keep drawing the old row count and titles.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public NavigationItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_navigation, parent, false);
        NavigationItem item = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        // Only CategoryNavigationItem returns a category, so this check is what separates category
        // rows from the fixed entries.
        if (item.getCategory() != null) {
            icon.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getCategory().getMenuIcon()).into(icon);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so every title starts at the same
            // place. Visibility is set on both branches because a recycled row may carry the other
            // state.
            icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Wraps a category as a menu row: its id and title come from the category, and getCategory
     * returns the category itself instead of the base class's null.
     */
    public static class CategoryNavigationItem extends NavigationItem {

        private final Category mCategory;

        public CategoryNavigationItem(Category category) {
            super(category.getId(), category.getName());
            mCategory = category;
        }

        @Override
        public Category getCategory() {
            return mCategory;
        }
    }
}
