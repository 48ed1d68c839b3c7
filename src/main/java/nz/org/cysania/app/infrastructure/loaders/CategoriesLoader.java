/*
 * Binds AbsAssetLoader to data/categories.json with Category[] as the result type, so one load
 * yields the whole category array.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

import nz.org.cysania.app.infrastructure.models.Category;

public class CategoriesLoader extends AbsAssetLoader<Category[]> {

    public CategoriesLoader(Context context) {
        super(context, Category[].class, "data/categories.json");
    }
}
