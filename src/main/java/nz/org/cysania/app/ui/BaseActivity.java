/*
 * Shared base for the app's screens. onCreate shows the action bar's up arrow and, unless a
 * subclass returns false from hasSlideMenu, wraps the window in a SlidingMenu whose content
 * shrinks and tilts as the menu opens. Navigation taps arrive through the NavigationCallback
 * methods. If the menu is open it is closed first and the chosen screen starts after a short
 * delay; otherwise the screen starts at once. Back closes an open menu before doing anything else,
 * and the up arrow finishes the activity. Two static helpers move a data URI and extras between an
 * Intent and a fragment-argument Bundle under the "_uri" key.
 */
package nz.org.cysania.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import nz.org.cysania.app.R;
import nz.org.cysania.app.infrastructure.shared.NavigationItem;
import nz.org.cysania.app.infrastructure.utils.PrefsUtils;
import nz.org.cysania.app.infrastructure.utils.ShareUtils;
import nz.org.cysania.app.ui.callbacks.NavigationCallback;

/**
 * Base activity that provides simple and effective navigation.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationCallback {
    /**
     * Milliseconds to wait after closing the menu before starting the chosen screen, so the close
     * animation can play out first.
     */
    private static final int NAVDRAWER_LAUNCH_DELAY = 300;
    private static final int MAIN_CONTENT_FADEOUT_DURATION = 150;
    /**
     * Milliseconds for the fade-in of the main_content view in onPostCreate.
     */
    private static final int MAIN_CONTENT_FADEIN_DURATION = 250;
    /**
     * Stays null when hasSlideMenu returns false; every use checks for null, so screens without a
     * menu skip all menu handling.
     */
    private SlidingMenu mSlidingMenu;
    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * delayed navigation runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The check runs inside this onCreate, so an override's answer must not rely on fields
        // that a subclass sets after calling super.onCreate.
        if (hasSlideMenu()) {
            // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
            // with the content.
            mSlidingMenu = new SlidingMenu(this, SlidingMenu.SLIDING_WINDOW);
            mSlidingMenu.setMenu(R.layout.sliding_menu);
            mSlidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_behind_offset);
            // Zero fade and a transparent shadow leave the content unaltered apart from the scale
            // and rotation applied by the transformer below.
            mSlidingMenu.setFadeDegree(0f);
            mSlidingMenu.setShadowDrawable(new ColorDrawable(Color.TRANSPARENT));
            mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            mSlidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
                @Override
                public void transformCanvas(Canvas canvas, float percentOpen) {
                    // Scale falls linearly from 1 when closed to 0.5 when fully open; at
                    // percentOpen 0.25 it is 0.5 + 0.5 * 0.75 = 0.875.
                    float scale = (float) (0.5 + 0.5 * (1 - percentOpen));
                    // The pivot is the left edge at mid-height, so the content shrinks toward its
                    // left side and stays vertically centred.
                    canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
                    // Rotation grows with openness, reaching -15 degrees when fully open and -7.5
                    // at half open.
                    mSlidingMenu.rotateAboveView(-15f * percentOpen);
                }
            });
            mSlidingMenu.setBackgroundResource(R.drawable.bg_menu);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Every subclass's main_content fades in from fully transparent; layouts without a view of
        // that id get no animation.
        final View contentView = findViewById(R.id.main_content);
        if (contentView != null) {
            ViewCompat.setAlpha(contentView, 0f);
            // The compat animator starts by itself on the next frame, so no start call is needed.
            ViewCompat.animate(contentView)
                    .alpha(1f)
                    .setDuration(MAIN_CONTENT_FADEIN_DURATION);
        }
    }

    /**
     * Defaults to true; CategoryActivity returns false to get no menu.
     */
    protected boolean hasSlideMenu() {
        return true;
    }

    /**
     * If the current layout has no toolbar view, the action bar is left as it is.
     */
    public void tryToSetupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Converts an intent into a {@link Bundle} suitable for use as fragment
     * arguments.
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        // A null intent gives an empty Bundle rather than null, so callers can always read from or
        // add to the result.
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }

        final Uri data = intent.getData();
        if (data != null) {
            // The URI is stored under "_uri", which fragmentArgumentsToIntent reads back and then
            // removes.
            arguments.putParcelable("_uri", data);
        }

        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras are copied after the URI, so an extra that is itself named "_uri" replaces
            // it.
            arguments.putAll(intent.getExtras());
        }

        return arguments;
    }

    /**
     * Converts a fragment arguments bundle into an intent.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        // Mirrors intentToFragmentArguments: a null bundle gives an empty Intent.
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }

        final Uri data = arguments.getParcelable("_uri");
        if (data != null) {
            intent.setData(data);
        }

        // Every argument becomes an extra, then "_uri" is dropped because the URI now travels as
        // the intent's data; for example, {_uri: u, id: 5} becomes data u with the single extra id
        // = 5.
        intent.putExtras(arguments);
        intent.removeExtra("_uri");
        return intent;
    }

    @Override
    public void onBackPressed() {
        // If the sliding menu is visible, close it.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return;
        }

        super.onBackPressed();
    }

    /**
     * Does nothing on screens built without a menu.
     */
    public void toggleMenu() {
        if (mSlidingMenu != null) {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.showContent();
            } else {
                mSlidingMenu.showMenu();
            }
        }
    }

    @Override
    public void onNavigationItemClicked(NavigationItem item) {
        // Delegates with no shared view and no transition name.
        onNavigationItemClicked(item, null, null);
    }

    @Override
    public void onNavigationItemClicked(final NavigationItem item, View view, String sharedTransition) {
        // Closing the menu first and posting the launch NAVDRAWER_LAUNCH_DELAY ms later keeps the
        // new activity from cutting the close animation short.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNavigationItemClicked(item, view, sharedTransition);
                }
            }, NAVDRAWER_LAUNCH_DELAY);
        } else {
            processNavigationItemClicked(item, view, sharedTransition);
        }
    }

    /**
     * Positive ids are categories and open CategoryActivity with the item's category under
     * ARG_CATEGORY, which CategoryFragment requires in its arguments. An id of 0, or one below -6,
     * matches no case and does nothing.
     */
    private void processNavigationItemClicked(NavigationItem item, View view, String sharedTransition) {
        long id = item.getId();
        if (id > 0) {
            Intent intent = new Intent(this, CategoryActivity.class);
            intent.putExtra(CategoryFragment.ARG_CATEGORY, item.getCategory());
            startActivity(intent);
        } else {
            // Non-positive ids identify the fixed menu entries.
            switch ((int) id) {
                case -1:
                    Intent intent = new Intent(this, AboutActivity.class);
                    startActivity(intent);
                    break;
                case -2:
                    Intent partnersIntent = new Intent(this, PartnersActivity.class);
                    startActivity(partnersIntent);
                    break;
                case -3:
                    Intent contactUsIntent = new Intent(this, ContactUsActivity.class);
                    startActivity(contactUsIntent);
                    break;
                case -4:
                    Intent signupIntent = new Intent(this, RegistrationActivity.class);
                    startActivity(signupIntent);
                    break;
                case -5:
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    break;
                // Log-out opens no screen; it asks for confirmation first.
                case -6:
                    onLogOut();
                    break;
            }
        }
    }

    /**
     * The stored state changes only on "Yes"; cancel just dismisses the dialog. CategoryFragment
     * reads the stored user token when it builds its story list and treats a null or empty one as
     * signed out.
     */
    private void onLogOut() {
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Do you really want to log out?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ShareUtils.resetToken(BaseActivity.this, true);
                        PrefsUtils.setUserToken(BaseActivity.this, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes this activity and returns to whatever lies
            // below it on the back stack, rather than going to a fixed parent screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
