/*
 * Handles the activation screen's buttons, chosen by actionId. Id 0 starts an asynchronous
 * activation check, and id 1 moves to the home screen if activation succeeded. Any other id
 * finishes this activity and those below it with the same affinity.
 */
package app.activation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.veldera.app.R;
import com.veldera.app.ui.activation.ActivationActivity;

public final class ActivationClickListener implements View.OnClickListener {
    public final int actionId;
    public final ActivationActivity activity;

    public ActivationClickListener(ActivationActivity activityActivation, int actionId) {
        this.actionId = actionId;
        this.activity = activityActivation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActivationActivity activationActivity = this.activity;
        switch (this.actionId) {
            case 0:
                int activateState = ActivationActivity.DEFAULT_STATE;
                TextView textView = (TextView) view;
                // Disabled while the activation check runs.
                textView.setEnabled(false);
                // The check runs as a coroutine in the activity's lifecycle scope, so it is
                // cancelled if the activity is destroyed. The clicked view is handed to the
                // coroutine body along with the activity.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activationActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ActivationCheckLambda.ActivationCheckLambda(activationActivity, textView, (Continuation) cont));
                break;
            case 1:
                int continueState = ActivationActivity.DEFAULT_STATE;
                activationActivity.navigateToHomeIfActivated();
                break;
            default:
                int exitState = ActivationActivity.DEFAULT_STATE;
                activationActivity.finishAffinity();
                break;
        }
    }
}
