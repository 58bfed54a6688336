package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.FocusScaleListener;

import com.veldera.app.App;
import com.veldera.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * Small UI helpers shared by the screens: messages, the PIN prompt, focus and list styling,
 * dp conversion and time formatting.
 */
public final class Dialogs {
    private Dialogs() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Asks for the PIN; onOk runs only when the right PIN is entered. */
    public static void showPinDialog(Activity activity, String pin, String title, Function0<?> onOk) {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (input.getText().toString().equals(pin)) {
                        onOk.invoke();
                    } else {
                        showMessage(activity, activity.getString(R.string.wrong_pin));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        input.requestFocus();
    }

    /** Makes a button or card focusable with the D-pad, growing a little while focused. */
    public static void setFocusable(View view) {
        view.setFocusable(true);
        view.setOnFocusChangeListener(new FocusScaleListener());
    }

    /** Lets the D-pad move into the list's rows and keeps rows from flickering on updates. */
    public static void setupRecycler(RecyclerView list) {
        list.setItemAnimator(null);
        list.setDescendantFocusability(RecyclerView.FOCUS_AFTER_DESCENDANTS);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** A time of day in the "clock_24h" setting's format (24-hour by default). */
    public static String formatTime(Context context, long timeMs) {
        boolean clock24h = App.instance.getPrefs().sharedPreferences.getBoolean("clock_24h", true);
        return new SimpleDateFormat(clock24h ? "HH:mm" : "h:mm a", Locale.getDefault()).format(new Date(timeMs));
    }
}
