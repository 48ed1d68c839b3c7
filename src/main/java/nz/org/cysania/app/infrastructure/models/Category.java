/*
 * Gson model for one category: its id, name and hex colour string, plus asset URLs for its images
 * built from the id. It travels between components through the JSON-string parcelling of
 * ParcelableModel, using the CREATOR below.
 */
package nz.org.cysania.app.infrastructure.models;

import android.graphics.Color;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Category extends ParcelableModel {

    /**
     * Android looks up this public static field to rebuild a Category from a parcel.
     */
    public static final Parcelable.Creator<Category> CREATOR = new ParcelableCreator<>(Category.class);

    @SerializedName("id")
    private long mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("color")
    private String mColor;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * parseColor accepts forms like #RRGGBB and throws IllegalArgumentException for an
     * unrecognised string.
     */
    public int getColor() {
        return Color.parseColor(mColor);
    }

    public String getCoverImage() {
        return getImagePath("cover_image@2x.png");
    }

    public String getDetailsImage() {
        return getImagePath("details_image@2x.png");
    }

    public String getBigIcon() {
        return getImagePath("icon_big@2x.png");
    }

    public String getMenuIcon() {
        return getImagePath("icon_menu@2x.png");
    }

    public String getWhiteIcon() {
        return getImagePath("icon_white@2x.png");
    }

    private String getImagePath(String fileName){
        return String.format(Locale.ENGLISH, "%s/categories/%d/images/%s",
                "file:///android_asset/data", mId, fileName);
    }
}
