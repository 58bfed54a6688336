/*
 * Animates a view to a larger scale while it has focus and back to normal size when it loses
 * focus.
 */
package app.catalog;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final float scale;

    public FocusScaleListener() {
        // The default grows the view by 6 percent.
        this(1.06f);
    }

    /** Grows the focused view to the given scale instead. */
    public FocusScaleListener(float scale) {
        this.scale = scale;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Both axes use one factor over 120 ms, and losing focus always returns to 1.0.
        float scale = hasFocus ? this.scale : 1.0f;
        v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(120L)
                .start();
    }
}
