/*
 * Drives the category screen against the sample categories. start builds the activity with a
 * category extra, then waits until the story list has rows and the progress view is gone. The
 * tests check the loaded details and row order, a reload after a back-stack return, sharing before
 * and after loading, the numbered tips screen, and the action-bar title fading in on scroll.
 */
package nz.org.cysania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nz.org.cysania.app.infrastructure.models.StoryShort;
import nz.org.cysania.app.ui.CategoryActivity;
import nz.org.cysania.app.ui.CategoryFragment;
import nz.org.cysania.app.ui.StoryDetailsActivity;
import nz.org.cysania.app.ui.StoryDetailsFragment;
import nz.org.cysania.app.ui.TipsActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class CategoryTest extends AppTestCase {

    private CategoryActivity start(long categoryId) {
        // category(id) reads from CategoriesLoader's sample data, and throws if no category has
        // that id.
        Intent intent = new Intent().putExtra(CategoryFragment.ARG_CATEGORY, category(categoryId));
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.video_list);
        // Waits for both the rows and the hidden progress view; waitFor fails the test after ten
        // seconds.
        waitFor(() -> list.getChildCount() > 0 && activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        return activity;
    }

    /** The rows of the story list: a story's id, or "banner". */
    static List<String> rows(LinearLayout list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A story row carries its StoryShort as the view tag. Any other row with a banner_text
            // view counts as the banner, and rows with neither are skipped.
            if (row.getTag() instanceof StoryShort) {
                rows.add(String.valueOf(((StoryShort) row.getTag()).getId()));
            } else if (row.findViewById(R.id.banner_text) != null) {
                rows.add("banner");
            }
        }
        return rows;
    }

    @Test
    public void categoryShowsItsDetailsAndLocksUserStoriesLast() {
        CategoryActivity activity = start(2);
        TextView title = activity.findViewById(R.id.title);
        assertEquals("Friends and Family", title.getText().toString());
        // The title must be drawn in the category's own colour.
        assertEquals(category(2).getColor(), title.getCurrentTextColor());
        assertEquals("Tips for Friends and Family", ((TextView) activity.findViewById(R.id.tips_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view_child).getVisibility());

        LinearLayout list = activity.findViewById(R.id.video_list);
        // For category 2 the order is 1, 5, banner, 4: the banner sits just before the locked
        // story, which comes last.
        assertEquals(List.of("1", "5", "banner", "4"), rows(list));
        View locked = list.getChildAt(list.getChildCount() - 1);
        // Only the locked row shows sign_up_to_view; the first, unlocked row keeps it INVISIBLE.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.sign_up_to_view).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.sign_up_to_view).getVisibility());

        // Tapping the first row, story 1, must start StoryDetailsActivity with that id; 0 is only
        // the default for a missing extra.
        list.getChildAt(0).performClick();
        Intent story = nextStarted(activity);
        assertEquals(StoryDetailsActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(1, story.getLongExtra(StoryDetailsFragment.ARG_STORY_ID, 0));
    }

    @Test
    public void theDetailsFillTheViewAgainAfterTheBackStack() {
        CategoryActivity activity = start(2);
        // A blank Fragment replaces the pane on the back stack; idling the looper commits the
        // transaction.
        activity.replaceFragment(new Fragment(), true);
        idleMainLooper();
        // Back pops it, so the category pane's view is made again and has to be filled anew.
        activity.onBackPressed();
        idleMainLooper();
        // The details must reappear once the reload finishes, with the content visible again.
        waitFor(() -> activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        assertEquals("Friends and Family", text(activity, R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_view_child).getVisibility());
    }

    @Test
    public void shareSendsTheLoadedDetails() {
        CategoryActivity activity = start(2);
        // clickMenuItem calls the activity's item handler directly.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the category's description, a space, then its link.
        assertEquals("Short videos about friends, family and trust. https://example.org/categories/2",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareBeforeTheDetailsLoadDoesNothing() {
        Intent intent = new Intent().putExtra(CategoryFragment.ARG_CATEGORY, category(1));
        // create() only: the activity is never started or resumed, and share is clicked at once,
        // before any details exist.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).create().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Null means no activity was started.
        assertNull(nextStarted(activity));
    }

    @Test
    public void allTipsAreNumberedInTheCategoryColour() {
        CategoryActivity category = start(1);
        // The all-tips link starts TipsActivity; that intent is replayed to build the tips screen.
        category.findViewById(R.id.all_tips).performClick();
        Intent intent = nextStarted(category);
        TipsActivity activity = Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
        LinearLayout tips = activity.findViewById(R.id.tips_list);
        // Category 1 has three tips in the sample data, so the wait ends at three rows.
        waitFor(() -> tips.getChildCount() == 3);
        TextView third = tips.getChildAt(2).findViewById(R.id.index);
        assertEquals("3", third.getText().toString());
        // The index badge's background is a GradientDrawable filled with the category colour.
        assertEquals(category(1).getColor(), ((GradientDrawable) third.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void scrollingFadesTheActionBarTitleIn() {
        CategoryActivity activity = start(1);
        ScrollView scroll = activity.findViewById(R.id.scroll_view);
        // At scroll 0 the progress is 0 / photo height, so the title starts fully transparent.
        assertEquals(0, titleAlpha(activity));
        // The scroll is clamped to the content's end. Progress is scrollY divided by the photo
        // height, capped at 1, so any scroll at least as far as the photo's height gives full
        // alpha.
        scroll.scrollTo(0, 100000);
        assertTrue(scroll.getScrollY() > 0);
        // What the next frame's draw does, which Robolectric's window has no surface for.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        // 255 is full alpha: a progress of 1 colours the title fully.
        assertEquals(255, titleAlpha(activity));
    }

    private static int titleAlpha(CategoryActivity activity) {
        // The title is a Spanned, and its first ForegroundColorSpan carries the alpha being
        // checked.
        Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
        // Category 1's title is checked as well, so the span read belongs to the right title.
        assertEquals("Staying Safe", title.toString());
        return Color.alpha(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }
}
