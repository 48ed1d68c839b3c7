/*
 * Loads the tips of a category as a plain string array from data/categories/{id}/tips.json, with
 * the id substituted in decimal.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

public class TipsLoader extends AbsAssetLoader<String[]> {

    public TipsLoader(Context context, long categoryId) {
        super(context, String[].class,
                "data/categories/{id}/tips.json".replace("{id}", String.valueOf(categoryId)));
    }
}
