package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.veldera.app.R;

/** Colours of section headers and of text typed into dialogs. */
public final class ThemeColors {
    private ThemeColors() {
    }

    public static int getHeaderColor(Context context) {
        return ContextCompat.getColor(context, R.color.accent);
    }

    public static int getInputTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.textPrimary);
    }
}
