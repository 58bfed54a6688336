package options;

import android.content.Intent;

import coil.Coil;
import coil.ImageLoader;

import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.ui.activation.ActivationActivity;
import com.veldera.app.ui.settings.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import util.Dialogs;

/**
 * A settings row that acts: kind 0 tells how categories get locked, 1 clears the cached
 * playlists, guide and images, 2 shows the licence screen for information.
 */
public final class SettingsRowAction implements Function0<Unit> {
    private final SettingsActivity activity;
    private final int kind;

    public SettingsRowAction(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (kind == 0) {
            Dialogs.showMessage(activity, activity.getString(R.string.locked_categories_info));
        } else if (kind == 1) {
            App.instance.getContent().clearCache();
            ImageLoader images = Coil.imageLoader(activity);
            if (images.getMemoryCache() != null) {
                images.getMemoryCache().clear();
            }
            if (images.getDiskCache() != null) {
                images.getDiskCache().clear();
            }
            Dialogs.showMessage(activity, activity.getString(R.string.data_cleared));
        } else {
            activity.startActivity(new Intent(activity, ActivationActivity.class).putExtra("info_only", true));
        }
        return Unit.INSTANCE;
    }
}
