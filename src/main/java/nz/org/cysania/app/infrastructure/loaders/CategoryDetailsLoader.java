/*
 * Loads the details of one category, building the per-category asset path from the id given to the
 * constructor.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

import nz.org.cysania.app.infrastructure.models.CategoryDetails;

public class CategoryDetailsLoader extends AbsAssetLoader<CategoryDetails> {


    public CategoryDetailsLoader(Context context, long categoryId) {
        // The {id} placeholder is replaced by the id in decimal, so category 7 reads
        // data/categories/7/details.json.
        super(context, CategoryDetails.class,
                ("data/categories/{id}/details.json").replace("{id}", String.valueOf(categoryId)));
    }

}
