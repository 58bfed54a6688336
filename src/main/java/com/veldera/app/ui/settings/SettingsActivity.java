/*
 * Builds the settings screen as a vertical list in one container: section headers and tappable
 * rows, each row showing a title, its current value and a click action. buildSettingsList reads
 * every shown value from PreferencesHolder, AppContainer identity and Build, and clears the
 * container first, so calling it again redraws the whole list with fresh values. The row actions
 * receive this activity and may open showChoiceDialog or showPinDialog. The order of rows matters
 * because onCreate focuses the container child at index 1.
 */
package com.veldera.app.ui.settings;

import actions.ValueAction;

import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import java.util.Arrays;
import java.util.Collections;

import com.veldera.app.R;

import util.AppContainer;
import util.Dialogs;

import app.iptv.api.PreferencesHolder;
import app.iptv.api.DeviceIdentity;
import app.iptv.api.XtreamApiMapper;

import app.ui.adapters.DialogActionListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import info.AppInfo;

import options.ChoiceAction;
import options.ChoiceClickListener;
import options.SettingsAction;
import options.SettingsRowAction;

import rows.RowClickListener;

import theme.ThemeColors;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Settings: playback, parental control, data, and read-only ids. */
public final class SettingsActivity extends BaseActivity {

    /**
     * Holds headers and rows in insertion order; it must be assigned in onCreate before
     * buildSettingsList or the add methods run.
     */
    public LinearLayout container;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        container = (LinearLayout) findViewById(R.id.container);
        buildSettingsList();

        // Index 0 is the Playback header, so index 1 is the stream format row; the null check
        // covers an empty container.
        View first = container.getChildAt(1); // after section header
        if (first != null) {
            first.requestFocus();
        }
    }

    public final void buildSettingsList() {
        // Clearing first lets this method be called again to refresh values without duplicating
        // rows.
        container.removeAllViews();
        PreferencesHolder prefs = AppContainer.get().getPrefs();

        // Playback
        addSectionHeader("Playback");
        // Only "ts" shows MPEG-TS; any other stored value, and a null, show HLS.
        String liveFormat = prefs.sharedPreferences.getString("live_format", "m3u8");
        addSettingRow(getString(R.string.setting_stream_format),
                (liveFormat != null ? liveFormat : "m3u8").equals("ts") ? "MPEG-TS (.ts)" : "HLS (.m3u8)",
                new SettingsAction(prefs, this, 1));
        List bufferLabels = Arrays.asList(new String[]{"Low (fast start)", "Normal", "High (stable)"});
        // The stored level indexes the three labels, so it is expected to be 0, 1 or 2; the
        // default 1 shows "Normal".
        int bufferLevel = prefs.sharedPreferences.getInt("buffer_level", 1);
        addSettingRow(getString(R.string.setting_buffer), (String) bufferLabels.get(bufferLevel),
                new ChoiceAction(this, bufferLabels, prefs));

        addSettingRow(getString(R.string.setting_24h),
                prefs.sharedPreferences.getBoolean("clock_24h", true) ? "On" : "Off",
                new SettingsAction(prefs, this, 2));

        addSectionHeader("Parental control");
        // Only whether a PIN exists is shown, never its digits.
        addSettingRow(getString(R.string.setting_pin), prefs.getPin() == null ? "Not set" : "Set",
                new SettingsAction(prefs, this, 3));
        Set locked = prefs.sharedPreferences
                .getStringSet("locked_categories", Collections.emptySet());
        // The row value is the count of locked category ids, shown as "0" when none are stored.
        addSettingRow("Locked categories", String.valueOf(locked == null ? 0 : locked.size()),
                new SettingsRowAction(this, 0));

        addSectionHeader("Data");
        addSettingRow(getString(R.string.setting_playlist), "Playlists, EPG and images",
                new SettingsRowAction(this, 1));
        addSettingRow(getString(R.string.setting_licence), AppInfo.getPortalName(),
                new SettingsRowAction(this, 2));

        addSectionHeader(getString(R.string.setting_ids));
        // The MAC address and device key rows read the second and third fields of the identity as
        // shown; these rows only display values.
        DeviceIdentity id = AppContainer.get().getIdentity();
        addSettingRow("MAC address", (String) id.second, new ValueAction(2));
        DeviceIdentity id2 = AppContainer.get().getIdentity();
        addSettingRow("Device key", (String) id2.third, new ValueAction(2));
        // The about title is the about_fmt string formatted with the version text "1.0.0".
        String aboutTitle = getString(R.string.about_fmt, "1.0.0");
        addSettingRow(aboutTitle, "Portal " + AppInfo.getPortalName(), new ValueAction(2));
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer becomes empty and a null model becomes "Android", so the Device row
        // text never contains "null".
        if (manufacturer == null) manufacturer = "";
        String model = Build.MODEL;
        if (model == null) model = "Android";
        addSettingRow("Device", (manufacturer + " " + model) + " · " + XtreamApiMapper.getAndroidVersion(),
                new ValueAction(2));
    }

    /**
     * Converts the options to a String array so the dialog can list them, preselects the item at
     * index current, and hands the chosen click to ChoiceClickListener wrapping action; Cancel has
     * no listener and only closes the dialog.
     */
    public final void showChoiceDialog(String title, List options, int current, Function1 action) {
        new AlertDialog.Builder(this).setTitle(title).setSingleChoiceItems(
                        (CharSequence[]) options.toArray(new String[0]), current,
                        new ChoiceClickListener(action))
                .setNegativeButton(R.string.w_cancel, null).show();
    }

    public final void addSectionHeader(String title) {
        TextView tv = new TextView(this);
        // Locale.ROOT keeps the upper-casing the same on every device locale, such as one where
        // "i" becomes a dotted capital.
        tv.setText(title.toUpperCase(Locale.ROOT));
        tv.setTextColor(ThemeColors.getHeaderColor(this));
        tv.setTextSize(12f);
        tv.setLetterSpacing(0.12f);
        // Padding is given in dp and converted to pixels, leaving 18 dp above each header to
        // separate sections.
        tv.setPadding(Dialogs.dpToPx(this, 6), Dialogs.dpToPx(this, 18), 0, Dialogs.dpToPx(this, 8));
        container.addView(tv);
    }

    public final void addSettingRow(String title, String value, Function0 onClick) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with attachToRoot false applies the row's layout params from the container
        // without adding it; addView below then adds it once.
        View row = inflater.inflate(R.layout.setting_row, container, false);
        TextView titleTv = (TextView) row.findViewById(R.id.title);
        titleTv.setText(title);
        TextView valueTv = (TextView) row.findViewById(R.id.value);
        valueTv.setText(value);
        // The Function0 is wrapped so the row's click runs it.
        row.setOnClickListener(new RowClickListener(5, onClick));
        container.addView(row);
    }

    /**
     * Builds a numeric masked input inside padded frame so the field is inset from the dialog
     * edges, and wires Save to DialogActionListener, which receives the input and this activity.
     */
    public final void showPinDialog() {
        EditText input = new EditText(this);
        // A digit keypad with masked input.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setHint("4 digits");
        input.setTextColor(ThemeColors.getInputTextColor(this));
        FrameLayout frame = new FrameLayout(this);
        frame.setPadding(Dialogs.dpToPx(this, 24), Dialogs.dpToPx(this, 8),
                Dialogs.dpToPx(this, 24), 0);
        // Full width, natural height.
        frame.addView(input, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        new AlertDialog.Builder(this).setTitle(R.string.setting_pin).setView(frame)
                .setPositiveButton(R.string.save_button, new DialogActionListener(input, this, 3))
                .setNegativeButton(R.string.w_cancel, null).show();
        // Focus is requested after show so the field is ready for digit entry.
        input.requestFocus();
    }
}
