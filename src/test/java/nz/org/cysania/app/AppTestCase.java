package nz.org.cysania.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nz.org.cysania.app.infrastructure.loaders.CategoriesLoader;
import nz.org.cysania.app.infrastructure.models.Category;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The host's part for every test: Picasso's provider, a fresh Picasso, signed out, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(PicassoProvider.class, "nz.org.cysania.app.com.squareup.picasso");
        PrefsUtils.setUserToken(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void clearPicasso() throws Exception {
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper, letting background loaders and servers answer, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, Duration.ofMillis(50));
    }

    /** The same, moving the looper's clock on by step each round (zero: the clock stands still). */
    public static void waitFor(BooleanSupplier done, Duration step) {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            looper.idleFor(step);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The sample data's category with that id. */
    public static Category category(long id) {
        for (Category category : new CategoriesLoader(RuntimeEnvironment.getApplication()).loadInBackground()) {
            if (category.getId() == id) {
                return category;
            }
        }
        throw new AssertionError("no category " + id);
    }

    /** The views of that class under root, in drawing order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Starts the activity and waits until its screen has loaded: its progress view is gone. */
    public static <T extends Activity> T startLoaded(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last, taken off the queue. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
