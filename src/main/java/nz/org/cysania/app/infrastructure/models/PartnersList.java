/*
 * Gson model for the partners content: a title, an intro text and the Partner items read from the
 * items key.
 */
package nz.org.cysania.app.infrastructure.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PartnersList {
    @SerializedName("title")
    private String mTitle;

    @SerializedName("intro")
    private String mIntroText;

    @SerializedName("items")
    private List<Partner> mPartners;

    public String getTitle() {
        return mTitle;
    }

    public String getIntroText() {
        return mIntroText;
    }

    /**
     * Returns the list itself, which is null when the JSON has no items key.
     */
    public List<Partner> getPartners() {
        return mPartners;
    }
}
