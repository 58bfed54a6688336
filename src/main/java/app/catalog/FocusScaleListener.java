package app.catalog;

import android.view.View;

/**
 * A focused view grows to 106% over 120 ms and returns to full size when it loses focus.
 */
public final class FocusScaleListener implements View.OnFocusChangeListener {

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        float scale = hasFocus ? 1.06f : 1.0f;
        v.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(120L)
                .start();
    }
}
