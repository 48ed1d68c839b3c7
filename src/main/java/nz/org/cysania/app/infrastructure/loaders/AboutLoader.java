/*
 * Binds AbsAssetLoader to the asset path data/about.json and the About type that a load of that
 * asset should yield.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

import nz.org.cysania.app.infrastructure.models.About;

public class AboutLoader extends AbsAssetLoader<About> {

    public AboutLoader(Context context) {
        super(context, About.class, "data/about.json");
    }
}
