/*
 * Gson model for a story as it appears in a category list: id, title, short description, video
 * duration and whether a user is required. It is parcelled as JSON through ParcelableModel and
 * provides the id comparator that the search loader uses.
 */
package nz.org.cysania.app.infrastructure.models;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.Locale;

public class StoryShort extends ParcelableModel {

    public static final Parcelable.Creator<StoryShort> CREATOR = new ParcelableCreator<>(StoryShort.class);

    /**
     * Orders by id with explicit comparisons, so large ids can't overflow the int result; in the
     * search loader's TreeSet, equal ids count as one story.
     */
    public static final Comparator<StoryShort> COMPARATOR = new Comparator<StoryShort>() {
        @Override
        public int compare(StoryShort lhs, StoryShort rhs) {
            return lhs.getId() < rhs.getId()? -1 : lhs.getId() == rhs.getId()? 0 : 1;
        }
    };

    @SerializedName("id")
    private long mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("short_description")
    private String mShortDescription;

    @SerializedName("video_duration")
    private String mVideoDuration;

    /**
     * When the key is absent from the JSON it stays false, so the story counts as not needing a
     * user.
     */
    @SerializedName("user_required")
    private boolean mIsUserRequired;

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFrameImage() {
        return String.format(Locale.ENGLISH, "%s/stories/%d/images/frame_image@2x.jpg",
                "file:///android_asset/data", mId);
    }

    public String getShortDescription() {
        return mShortDescription;
    }

    public boolean isUserRequired() {
        return mIsUserRequired;
    }

    public String getVideoDuration() {
        return mVideoDuration;
    }
}
