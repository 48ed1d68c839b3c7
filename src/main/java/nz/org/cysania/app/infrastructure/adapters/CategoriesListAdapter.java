/*
 * Feeds a list view with Category objects. setItems swaps the array and tells the list to redraw,
 * and getView inflates item_category (or reuses a recycled row) and fills its title and image from
 * the category at that position. The array is never null, so count and lookups work before any
 * data arrives, and row ids are the categories' own ids.
 */
package nz.org.cysania.app.infrastructure.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.Category;

/**
 * The home screen's rows: one per category, its cover image under its name on its colour.
 */
public class CategoriesListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Starts as an empty array so getCount returns 0 until setItems is called.
     */
    private Category[] mItems = new Category[0];

    public CategoriesListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null array is replaced by an empty one, so every later lookup can index without a null
     * check.
     */
    public void setItems(Category[] items) {
        mItems = items == null ? new Category[0] : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Category getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the category's own id, so a row keeps its id when the array is reordered.
        return mItems[position].getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its previous category, so every field below must be
        // overwritten on each call.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_category, parent, false);
        Category category = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(category.getName());
        title.setBackgroundColor(category.getColor());
        // Picasso drops any earlier request for the same ImageView, so a fast-scrolled recycled
        // row ends up showing this category's cover and not a late-arriving older one.
        Picasso.get().load(category.getCoverImage()).into((ImageView) view.findViewById(R.id.image));
        return view;
    }
}
