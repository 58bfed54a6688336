/*
 * Adds two hooks that subclasses override. isLicenceRequired is checked on every resume to decide
 * whether to open the activation screen. useController is checked at creation to keep the screen
 * awake.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.veldera.app.App;
import com.veldera.app.ui.activation.ActivationActivity;

/**
 * Base of every screen. A screen that needs a licence sends the user to the activation screen
 * when the licence is not active (the trial counts as active); the screen stays below it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The default requires a licence; screens reachable without one override this to return false.
     */
    public boolean isLicenceRequired() {
        return true;
    }

    /** The player's screen: its controller takes the keys, and the screen stays on. */
    public boolean useController() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at creation, so the flag is in place before the window first shows.
        if (useController()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation. Returning from the activation screen
        // without activating therefore opens it again.
        if (isLicenceRequired() && !App.instance.getLicence().getActivation().isActivated()) {
            startActivity(new Intent(this, ActivationActivity.class));
        }
    }
}
