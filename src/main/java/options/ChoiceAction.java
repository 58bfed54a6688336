package options;

import app.iptv.api.PreferencesHolder;

import com.veldera.app.R;
import com.veldera.app.ui.settings.SettingsActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The buffer row: a single-choice dialog of the labels that stores the chosen "buffer_level". */
public final class ChoiceAction implements Function0<Unit> {
    private final SettingsActivity activity;
    private final List labels;
    private final PreferencesHolder prefs;

    public ChoiceAction(SettingsActivity activity, List labels, PreferencesHolder prefs) {
        this.activity = activity;
        this.labels = labels;
        this.prefs = prefs;
    }

    @Override
    public Unit invoke() {
        activity.showChoiceDialog(activity.getString(R.string.setting_buffer), labels,
                prefs.sharedPreferences.getInt("buffer_level", 1), choice -> {
                    prefs.sharedPreferences.edit().putInt("buffer_level", (Integer) choice).apply();
                    activity.buildSettingsList();
                    return Unit.INSTANCE;
                });
        return Unit.INSTANCE;
    }
}
