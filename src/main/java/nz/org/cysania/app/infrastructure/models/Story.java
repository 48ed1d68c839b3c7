/*
 * Gson model for a story's full details: title, video fields, full description, share URL and
 * optional more-info text and links. The short description is not read from the details JSON under
 * a snake_case key the way the other fields are, and can be set afterwards.
 */
package nz.org.cysania.app.infrastructure.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Locale;

public class Story {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("video_duration")
    private String mVideoDuration;

    @SerializedName("video_stream_url")
    private String mVideoStreamUrl;

    @SerializedName("video_url")
    private String mVideoUrl;

    @SerializedName("full_description")
    private String mFullDescription;

    @SerializedName("share_url")
    private String mShareUrl;

    @SerializedName("more_info_text")
    private String mMoreInfoText;

    @SerializedName("more_info_urls")
    private ArrayList<MoreInfoUrl> mMoreInfoUrls;

    public String getTitle() {
        return mTitle;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }

    public String getVideoStreamUrl() {
        return mVideoStreamUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getFullDescription() {
        return mFullDescription;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public String getMoreInfoText() {
        return mMoreInfoText;
    }

    /**
     * True when there is non-empty more-info text or at least one URL; a null list counts as none.
     */
    public boolean hasMoreInfo() {
        return !TextUtils.isEmpty(mMoreInfoText) || (mMoreInfoUrls != null && mMoreInfoUrls.size() > 0);
    }

    public ArrayList<MoreInfoUrl> getMoreInfoUrls() {
        return mMoreInfoUrls;
    }

    public static String getFrameImage(long storyId) {
        return String.format(Locale.ENGLISH, "%s/stories/%d/images/frame_image@2x.jpg",
                "file:///android_asset/data", storyId);
    }

    private String mShortDescription;

    public String getShortDescription() {
        return mShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        mShortDescription = shortDescription;
    }
}
