/*
 * Holds the text fields of the about content, which Gson fills from the JSON keys named in each
 * @SerializedName, plus fixed asset URLs for its three images. The no-argument constructor gives
 * Gson a way to instantiate it. The image paths are static because they don't depend on any loaded
 * data.
 */
package nz.org.cysania.app.infrastructure.models;

import com.google.gson.annotations.SerializedName;

public class About {

    private static final String sCoverImage = "file:///android_asset/data/about/images/cover_image@2x.png";
    private static final String sMiddleImage = "file:///android_asset/data/about/images/about_middle@2x.png";
    private static final String sPhoto = "file:///android_asset/data/about/images/photo@2x.png";

    public About() {
    }

    @SerializedName("title")
    private String mTitle;

    @SerializedName("name")
    private String mName;

    @SerializedName("top")
    private String mTopText;

    @SerializedName("middle")
    private String mMiddleText;

    @SerializedName("bottom")
    private String mBottomText;

    /**
     * Filled from the share_url key and returned as is by getShareUrl.
     */
    @SerializedName("share_url")
    private String mShareUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getName() {
        return mName;
    }

    public String getTopText() {
        return mTopText;
    }

    public String getMiddleText() {
        return mMiddleText;
    }

    public String getBottomText() {
        return mBottomText;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public static String getCoverImage() {
        return sCoverImage;
    }

    public static String getMiddleImage() {
        return sMiddleImage;
    }

    public static String getPhoto() {
        return sPhoto;
    }
}
