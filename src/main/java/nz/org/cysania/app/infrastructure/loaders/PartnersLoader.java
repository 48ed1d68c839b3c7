/*
 * Binds AbsAssetLoader to data/partners.json, yielding the whole partners content as one
 * PartnersList.
 */
package nz.org.cysania.app.infrastructure.loaders;

import android.content.Context;

import nz.org.cysania.app.infrastructure.models.PartnersList;

public class PartnersLoader extends AbsAssetLoader<PartnersList> {

    public PartnersLoader(Context context) {
        super(context, PartnersList.class, "data/partners.json");
    }
}
