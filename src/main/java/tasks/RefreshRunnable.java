package tasks;

import com.veldera.app.ui.home.HomeActivity;

/**
 * The home screen's periodic refresh (kind 4): redraws the licence and playlist status and runs
 * again a minute later, until the screen's onPause removes it.
 */
public final class RefreshRunnable implements Runnable {
    public static final long PERIOD_MS = 60_000L;
    public final int kind;
    public final HomeActivity activity;

    public RefreshRunnable(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateStatusViews();
        activity.handler.postDelayed(this, PERIOD_MS);
    }
}
