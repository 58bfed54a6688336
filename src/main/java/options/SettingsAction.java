package options;

import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.iptv.api.PreferencesHolder;
import app.ui.adapters.DialogActionListener;

import com.veldera.app.R;
import com.veldera.app.ui.settings.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A settings row that changes a setting: kind 1 toggles the live stream format (HLS / MPEG-TS),
 * 2 the 24-hour clock, 3 the parental PIN (set it, or change or remove it).
 */
public final class SettingsAction implements Function0<Unit> {
    private final PreferencesHolder prefs;
    private final SettingsActivity activity;
    private final int kind;

    public SettingsAction(PreferencesHolder prefs, SettingsActivity activity, int kind) {
        this.prefs = prefs;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        SharedPreferences sharedPreferences = prefs.sharedPreferences;
        if (kind == 1) {
            String format = "ts".equals(sharedPreferences.getString("live_format", "m3u8")) ? "m3u8" : "ts";
            sharedPreferences.edit().putString("live_format", format).apply();
            activity.buildSettingsList();
        } else if (kind == 2) {
            sharedPreferences.edit().putBoolean("clock_24h", !sharedPreferences.getBoolean("clock_24h", true)).apply();
            activity.buildSettingsList();
        } else if (prefs.getPin() == null) {
            activity.showPinDialog();
        } else {
            new AlertDialog.Builder(activity).setTitle(R.string.setting_pin)
                    .setItems(new CharSequence[]{activity.getString(R.string.pin_change), activity.getString(R.string.pin_remove)},
                            new DialogActionListener(activity, prefs, 4))
                    .setNegativeButton(R.string.w_cancel, null).show();
        }
        return Unit.INSTANCE;
    }
}
