/*
 * Shows the device id, key and activation address, and renders the licence activation state as a
 * title, a message and a set of buttons. onCreate fills the fixed fields, wires four buttons and
 * renders the state through updateActivationViews. It then launches a check tied to the activity's
 * lifecycle, with the check button disabled. updateActivationViews and navigateToHomeIfActivated
 * read the activation from the shared AppContainer on every call, so each reflects the value held
 * at that moment. Moving on to the home screen happens only when that value reports activated.
 */
package com.veldera.app.ui.activation;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import app.activation.ActionClickListener;
import app.activation.ActivationCheckLambda;
import app.activation.ActivationClickListener;

import base.BaseActivity;

import info.AppInfo;

import licence.ActivationResult;

import theme.ActivationColors;

import util.AppContainer;
import util.Dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.veldera.app.App;
import com.veldera.app.R;
import com.veldera.app.ui.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * The "activate this device" screen.
 *
 * Shows the device id, key and activation address together with the current licence state.
 */
public final class ActivationActivity extends BaseActivity {

    @Override
    public final boolean isLicenceRequired() {
        return false;
    }

    /**
     * Back behaves normally once activated. Before that, finishAffinity closes this activity along
     * with the activities below it of the same affinity, instead of returning to the previous
     * screen.
     */
    @Override
    public final void onBackPressed() {
        final App app = App.instance;
        final boolean activated = AppContainer.get().getLicence().getActivation().isActivated();
        if (activated) {
            super.onBackPressed();
        } else {
            finishAffinity();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_activation);
        final TextView idView = this.findViewById(R.id.activation_device_id);
        final App app = App.instance;
        // The identity's second element is shown as the device id and its third element as the
        // device key.
        idView.setText((String)AppContainer.get().getIdentity().second);
        final TextView keyView = this.findViewById(R.id.activation_device_key);
        keyView.setText((String)AppContainer.get().getIdentity().third);
        final TextView urlView = this.findViewById(R.id.activation_url);
        AppContainer.get().getLicence();
        // The activation address is the app's base URL with /activate appended.
        urlView.setText(AppInfo.getBaseUrl().concat("/activate"));
        final View checkAgainBtn = this.findViewById(R.id.btn_check_again);
        Intrinsics.checkNotNull((Object)checkAgainBtn);
        Dialogs.setFocusable(checkAgainBtn);
        // The check-again, trial and subscribe buttons share one listener class, told apart by the
        // index 0, 1 or 2. Retry gets a different listener that also receives the button itself.
        checkAgainBtn.setOnClickListener((View.OnClickListener)new ActivationClickListener(this, 0));
        final View trialBtn = this.findViewById(R.id.btn_continue_trial);
        Intrinsics.checkNotNull((Object)trialBtn);
        Dialogs.setFocusable(trialBtn);
        trialBtn.setOnClickListener((View.OnClickListener)new ActivationClickListener(this, 1));
        final View subscribeBtn = this.findViewById(R.id.btn_subscribe);
        Intrinsics.checkNotNull((Object)subscribeBtn);
        Dialogs.setFocusable(subscribeBtn);
        subscribeBtn.setOnClickListener((View.OnClickListener)new ActivationClickListener(this, 2));
        final View retryBtn = this.findViewById(R.id.btn_retry);
        Intrinsics.checkNotNull((Object)retryBtn);
        Dialogs.setFocusable(retryBtn);
        retryBtn.setOnClickListener((View.OnClickListener)new ActionClickListener(retryBtn, 0, this));
        // Renders the state held before the check starts, so the screen shows it while the check
        // runs.
        this.updateActivationViews();
        // The button is disabled before the launch and handed to the coroutine. The lifecycle
        // scope cancels the check if the activity is destroyed.
        final TextView checkBtn = this.findViewById(R.id.btn_check_again);
        checkBtn.setEnabled(false);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ActivationCheckLambda.ActivationCheckLambda(this, checkBtn, (Continuation) cont));
    }

    /**
     * Branches on the status ordinal, so the cases follow the declaration order of the status
     * enum, and reordering that enum changes which branch runs. An ordinal above 3 throws
     * NoWhenBranchMatchedException. A visibility of 0 shows a button and 8 removes it from the
     * layout.
     */
    public final void updateActivationViews() {
        final App app = App.instance;
        final ActivationResult activation = AppContainer.get().getLicence().getActivation();
        // When the info_only extra is set, the subscribe button is hidden after the switch,
        // whatever the status.
        final boolean infoOnly = this.getIntent().getBooleanExtra("info_only", false);
        final TextView statusTitle = this.findViewById(R.id.status_title);
        final TextView statusMessage = this.findViewById(R.id.status_message);
        final View btnContinueTrial = this.findViewById(R.id.btn_continue_trial);
        final View btnSubscribe = this.findViewById(R.id.btn_subscribe);
        switch (activation.status.ordinal()) {
            case 0: {
                AppContainer.get().getLicence();
                statusTitle.setText((CharSequence)this.getString(R.string.activation_title_active, new Object[]{AppInfo.getBaseUrl()}));
                final Integer trialCount = activation.count;
                // A null trial count is shown as 0.
                statusMessage.setText((CharSequence)this.getString(R.string.activation_message_trial_days, new Object[]{(trialCount != null) ? trialCount : 0}));
                statusMessage.setTextColor(ActivationColors.getTrialColor(this));
                btnContinueTrial.setVisibility(0);
                btnSubscribe.setVisibility(8);
                break;
            }
            case 1: {
                AppContainer.get().getLicence();
                statusTitle.setText((CharSequence)this.getString(R.string.activation_title_active, new Object[]{AppInfo.getBaseUrl()}));
                String expiryLabel;
                Long expiresAt;
                // expiresAt holds seconds, which are multiplied by 1000 for Date's milliseconds
                // and formatted in the device locale. A permanent activation and a missing expiry
                // both show the permanent text.
                if (!activation.permanent && (expiresAt = activation.expiresAt) != null) {
                    expiryLabel = this.getString(R.string.activation_activated_until, new Object[]{new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(expiresAt * 1000L))});
                }
                else {
                    expiryLabel = this.getString(R.string.activation_activated_permanent);
                }
                statusMessage.setText((CharSequence)expiryLabel);
                statusMessage.setTextColor(ActivationColors.getActiveColor(this));
                btnContinueTrial.setVisibility(0);
                btnSubscribe.setVisibility(8);
                break;
            }
            // Ordinals 2 and 3 share the expired layout: the trial button is removed and subscribe
            // is shown.
            case 2:
            case 3: {
                AppContainer.get().getLicence();
                statusTitle.setText((CharSequence)this.getString(R.string.activation_title_expired, new Object[]{AppInfo.getBaseUrl()}));
                statusMessage.setText((CharSequence)this.getString(R.string.activation_message_expired));
                statusMessage.setTextColor(ActivationColors.getExpiredColor(this));
                btnContinueTrial.setVisibility(8);
                btnSubscribe.setVisibility(0);
                break;
            }
            default: {
                throw new NoWhenBranchMatchedException();
            }
        }
        if (infoOnly) {
            btnSubscribe.setVisibility(8);
        }
        // Focus lands on the trial button when it is visible, otherwise on check-again.
        final View firstButton = (btnContinueTrial.getVisibility() == 0) ? btnContinueTrial : this.findViewById(R.id.btn_check_again);
        firstButton.requestFocus();
    }

    /**
     * Does nothing unless the activation reports activated. Otherwise it opens the home screen
     * with the given intent flags and finishes this activity.
     */
    public final void navigateToHomeIfActivated() {
        final App app = App.instance;
        final boolean activated = AppContainer.get().getLicence().getActivation().isActivated();
        if (activated) {
            this.startActivity(new Intent(this, HomeActivity.class).addFlags(603979776));
            this.finish();
        }
    }

    public static final int $stable = 0;
    public static final int DEFAULT_STATE = 0;
}
