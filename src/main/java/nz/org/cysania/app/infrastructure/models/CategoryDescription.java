/*
 * Gson model that holds a category name and description, with its icon and image stored as
 * drawable resource names. Unlike the asset-based models, these images are resolved through
 * ResourceHelper at call time, so each image getter needs a Context.
 */
package nz.org.cysania.app.infrastructure.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import nz.org.cysania.app.infrastructure.utils.ResourceHelper;

public class CategoryDescription {

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("image")
    private String mImage;

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public Drawable getIcon(Context context) {
        return ResourceHelper.getDrawableByName(context, mIcon);
    }

    /**
     * Looks up the stored image name within the drawable resource type.
     */
    public int getImageResId(Context context) {
        return ResourceHelper.getResIdByName(context, "drawable", mImage);
    }

    public Drawable getImage(Context context) {
        return ResourceHelper.getDrawableByName(context, mImage);
    }
}
