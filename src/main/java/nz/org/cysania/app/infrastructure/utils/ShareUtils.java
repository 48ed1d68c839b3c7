/*
 * Shares a category or a story as plain text through the system chooser, and can end the Facebook
 * session on request.
 */
package nz.org.cysania.app.infrastructure.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSignIn;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.models.CategoryDetails;
import nz.org.cysania.app.infrastructure.models.Story;

public final class ShareUtils {

    private ShareUtils() {
    }

    public static void shareCategory(Activity activity, CategoryDetails details) {
        // The text is the share text, a space, then the URL.
        share(activity, details.getName(), details.getShareText() + " " + details.getUrl());
    }

    public static void shareStory(Activity activity, Story story) {
        // The story title is both the subject and the start of the text, followed by a space and
        // the share URL.
        share(activity, story.getTitle(), story.getTitle() + " " + story.getShareUrl());
    }

    private static void share(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the picker appear on every share rather than reusing a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

    /**
     * Ends the Facebook session, if asked to, so that the next Facebook log-in starts anew.
     */
    public static void resetToken(Context context, boolean facebook) {
        // With facebook false this does nothing.
        if (facebook) {
            FacebookSignIn.logOut();
        }
    }
}
