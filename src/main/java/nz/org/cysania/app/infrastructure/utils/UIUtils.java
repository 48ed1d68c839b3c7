/*
 * Small view helpers: the status bar's height, fading a colour's alpha, and swapping one view for
 * another with or without a fade.
 */
package nz.org.cysania.app.infrastructure.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

public final class UIUtils {

    private static final int CROSSFADE_DURATION = 200;

    private UIUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimension by name, so a missing resource gives 0 instead of
        // failing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Returns the colour with its alpha multiplied by factor (0..1).
     */
    public static int adjustAlpha(int color, float factor) {
        // For example, 0xFF336699 with factor 0.5 gives alpha Math.round(127.5) = 128, so the
        // result is 0x80336699 and the RGB part is unchanged.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Shows one view and hides the other, fading between them when animate is true.
     */
    public static void crossfadeViews(View show, final View hide, boolean animate) {
        // Clears leftover listeners before cancelling, so an earlier fade's end listener cannot
        // set GONE on a view that is being shown now.
        show.animate().setListener(null).cancel();
        hide.animate().setListener(null).cancel();
        show.setVisibility(View.VISIBLE);
        if (!animate) {
            show.setAlpha(1f);
            hide.setVisibility(View.GONE);
            return;
        }
        // Starts the shown view at transparent so it fades in over 200 ms while the other fades
        // out.
        show.setAlpha(0f);
        show.animate().alpha(1f).setDuration(CROSSFADE_DURATION);
        hide.animate().alpha(0f).setDuration(CROSSFADE_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hidden view is removed from layout only once its fade ends, so it stays
                // visible while it fades.
                hide.setVisibility(View.GONE);
            }
        });
    }
}
