/*
 * Drives the alpha of an action bar's background drawable and, as that alpha changes, swaps the
 * black and cart views between their plain and alternate (_ap) background drawables. The full
 * constructor installs the background and leaves both buttons on their alternate drawables. After
 * that, setActionBarAlpha does the work, whether it is called directly, from
 * setActionBarBackgroundDrawable, or when a lock is released. The last requested alpha is kept in
 * mAlpha even while locked, so unlocking reapplies it.
 */
package com.velvavio.lanremex.app.shopping.util;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.velvavio.lanremex.app.R;

/**
 * A helper class for fading the action bar out or in. Besides the background
 * it also cross-fades the "black" and "cart" button backgrounds between their
 * normal and highlighted drawables.
 */
public class FadingActionBarHelper {
    /**
     * Upper bound for the second alpha write onto the view's current background; larger values
     * still reach mDrawable directly but skip that write.
     */
    private static final int MAX_ALPHA = 220;
    private static final String TAG = "FadingActionBarHelper";

    private final View mActionBar;
    private Drawable mDrawable;
    /**
     * Starts at 255, so the first background set reapplies full opacity through setActionBarAlpha;
     * afterwards it holds the last requested alpha, locked or not.
     */
    private int mAlpha = 0xff;
    /**
     * While true, setActionBarAlpha only records the value and leaves every drawable untouched.
     */
    private boolean isAlphaLocked;

    /**
     * Plain button backgrounds, used while alpha is 127 or less; the _ap pair is used above that.
     */
    private Drawable mblack;
    private Drawable mcart;
    private Drawable mblack_ap;
    private Drawable mcart_ap;

    public FadingActionBarHelper(View view) {
        mActionBar = view;
    }

    public FadingActionBarHelper(View view, Drawable drawable, Drawable black,
            Drawable cart, Drawable black_ap, Drawable cart_ap) {
        mActionBar = view;
        mblack = black;
        mcart = cart;
        mblack_ap = black_ap;
        mcart_ap = cart_ap;
        // Runs before the buttons are set: with mAlpha at its initial 255 this calls
        // setActionBarAlpha(255), which already puts the _ap drawables on both buttons at alpha
        // (255-128)*2 = 254.
        this.setActionBarBackgroundDrawable(drawable);
        // Buttons start on the alternate drawables to match the opaque bar, and the plain
        // drawables are put back to full opacity.
        mActionBar.findViewById(R.id.black).setBackgroundDrawable(mblack_ap);
        mblack.setAlpha(255);
        mActionBar.findViewById(R.id.cart).setBackgroundDrawable(mcart_ap);
        mcart.setAlpha(255);
    }

    public void setActionBarBackgroundDrawable(Drawable drawable) {
        setActionBarBackgroundDrawable(drawable, true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setActionBarBackgroundDrawable(Drawable drawable,
            boolean mutable) {
        // mutate() gives this drawable its own state, so alpha changes do not spread to other
        // users of the same resource; mutable=false alters the given drawable as is.
        mDrawable = mutable ? drawable.mutate() : drawable;
        mActionBar.setBackgroundDrawable(mDrawable);
        mDrawable.setAlpha(255);
        // When the stored alpha equals MAX_ALPHA, the drawable keeps 255, and on KitKat and later
        // (where getAlpha exists) mAlpha is synced to it; otherwise the stored alpha is reapplied
        // to the new drawable.
        if (mAlpha == MAX_ALPHA) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlpha = mDrawable.getAlpha();
            }

        } else {
            setActionBarAlpha(mAlpha);
        }
    }

    public Drawable getActionBarBackgroundDrawable() {
        return mDrawable;
    }

    public void setActionBarAlpha(int alpha) {
        if (null == mDrawable) {
            Log.w(TAG,
                    "Set action bar background before setting the alpha level!");
        } else {
            if (!isAlphaLocked) {
                mDrawable.setAlpha(alpha);

                if (mActionBar != null) {
                    // Lower half fades out the normal icons, upper half fades in the highlighted ones
                    if (alpha <= 127) {
                        mActionBar.findViewById(R.id.black)
                                .setBackgroundDrawable(mblack);
                        mActionBar.findViewById(R.id.cart)
                                .setBackgroundDrawable(mcart);
                        // Example: alpha 0 gives 255, alpha 64 gives 127, alpha 127 gives 1, so
                        // the plain icons fade out as the bar fills in.
                        mblack.setAlpha(255 - alpha * 2);
                        mcart.setAlpha(255 - alpha * 2);
                    } else {
                        mActionBar.findViewById(R.id.black)
                                .setBackgroundDrawable(mblack_ap);
                        mActionBar.findViewById(R.id.cart)
                                .setBackgroundDrawable(mcart_ap);
                        // Example: alpha 128 gives 0, alpha 200 gives 144, alpha 255 gives 254.
                        mblack_ap.setAlpha((alpha - 128) * 2);
                        mcart_ap.setAlpha((alpha - 128) * 2);
                    }
                    // Second write, to whatever drawable the view now holds as its background,
                    // applied only up to MAX_ALPHA.
                    if (mActionBar.getBackground() != null
                            && alpha <= FadingActionBarHelper.MAX_ALPHA) {

                        mActionBar.getBackground().setAlpha(alpha);
                    }
                }
            }

            // Stored outside the lock check so that a later setActionBarAlphaLocked(false) can
            // reapply the latest value.
            mAlpha = alpha;
        }
    }

    public int getActionBarAlpha() {
        return mAlpha;
    }

    public void setActionBarAlphaLocked(boolean locked) {
        boolean lockedEarlier = isAlphaLocked;
        isAlphaLocked = locked;
        // Only an unlock that changes the state reapplies the alpha; locking, or setting the same
        // state again, does nothing.
        if (lockedEarlier != locked && !isAlphaLocked) {
            setActionBarAlpha(mAlpha);
        }
    }

    public boolean isActionBarAlphaLocked() {
        return isAlphaLocked;
    }

}
