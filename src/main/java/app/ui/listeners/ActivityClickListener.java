/*
 * Every click ends the activity with finish(), which returns the user to the screen beneath it.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

/**
 * A click that acts on its activity. Kind 6, the only one in use, is the catalog's back button:
 * it closes the activity.
 */
public final class ActivityClickListener implements View.OnClickListener {
    private final int kind;
    private final Activity activity;

    public ActivityClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
