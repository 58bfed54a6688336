package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.veldera.app.R;

/** Colours of the licence status on the home screen. */
public final class StatusColors {
    private StatusColors() {
    }

    public static int warning(Context context) {
        return ContextCompat.getColor(context, R.color.warning);
    }

    public static int success(Context context) {
        return ContextCompat.getColor(context, R.color.success);
    }

    public static int error(Context context) {
        return ContextCompat.getColor(context, R.color.error);
    }
}
