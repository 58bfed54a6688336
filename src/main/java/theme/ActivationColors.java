package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.veldera.app.R;

/** Colours of the licence states on the activation screen. */
public final class ActivationColors {
    private ActivationColors() {
    }

    public static int getTrialColor(Context context) {
        return ContextCompat.getColor(context, R.color.warning);
    }

    public static int getActiveColor(Context context) {
        return ContextCompat.getColor(context, R.color.success);
    }

    public static int getExpiredColor(Context context) {
        return ContextCompat.getColor(context, R.color.error);
    }
}
