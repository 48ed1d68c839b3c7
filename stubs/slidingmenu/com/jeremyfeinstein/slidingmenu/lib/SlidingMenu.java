/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with only the members the app calls. It moves the window's content into a layer
 * above a menu layer; showMenu slides the content aside (leaving the behind offset of it in view)
 * and showContent slides it back. A CanvasTransformer draws the content layer as it likes.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private final Activity mActivity;
    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private CanvasTransformer mTransformer;
    private int mBehindOffset;
    private boolean mMenuShowing;

    public SlidingMenu(Activity activity, int slideStyle) {
        super(activity);
        mActivity = activity;
        mBehind = new FrameLayout(activity);
        mBehind.setVisibility(View.INVISIBLE);
        mAbove = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                if (mTransformer != null && mMenuShowing) {
                    canvas.save();
                    mTransformer.transformCanvas(canvas, 1f);
                    super.dispatchDraw(canvas);
                    canvas.restore();
                } else {
                    super.dispatchDraw(canvas);
                }
            }
        };
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // SLIDING_WINDOW, the one style the app uses: the whole window, action bar included.
        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        View content = parent.getChildAt(0);
        parent.removeView(content);
        // The content gets the window's background, so that the menu does not show through it.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        content.setBackgroundResource(a.getResourceId(0, 0));
        a.recycle();
        mAbove.addView(content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mBehind.removeAllViews();
        mBehind.addView(mActivity.getLayoutInflater().inflate(layoutResId, mBehind, false));
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
    }

    public void setShadowDrawable(Drawable drawable) {
    }

    /** The menu opens and closes from code only; touch modes are not kept. */
    public void setTouchModeAbove(int mode) {
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        mTransformer = transformer;
    }

    public void rotateAboveView(float degrees) {
        if (mAbove.getRotationY() != degrees) {
            mAbove.setRotationY(degrees);
        }
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        mBehind.setVisibility(View.VISIBLE);
        mAbove.setTranslationX(Math.max(0, getWidth() - mBehindOffset));
        mAbove.invalidate();
    }

    public void showContent() {
        mMenuShowing = false;
        mBehind.setVisibility(View.INVISIBLE);
        mAbove.setTranslationX(0);
        rotateAboveView(0);
        mAbove.invalidate();
    }
}
