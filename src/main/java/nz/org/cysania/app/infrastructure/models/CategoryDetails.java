/*
 * Gson model for one category's details text: name, description, tips description and sharing
 * fields, filled from the snake_case JSON keys named in each annotation.
 */
package nz.org.cysania.app.infrastructure.models;

import com.google.gson.annotations.SerializedName;

public class CategoryDetails {

    @SerializedName("name")
    private String mName;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("tips_description")
    private String mTipsDescription;

    /**
     * The share_url key lands in mUrl and is exposed through getUrl.
     */
    @SerializedName("share_url")
    private String mUrl;

    @SerializedName("share_text")
    private String mShareText;

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getTipsDescription() {
        return mTipsDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getShareText() {
        return mShareText;
    }
}
