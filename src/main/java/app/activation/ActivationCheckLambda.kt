/*
 * Runs licence activation on the IO dispatcher and refreshes the activation views. It then goes
 * home only if the result is activated with ACTIVE status and the screen lacks the info_only
 * extra; other failures show a service-down message.
 */
@file:JvmName("ActivationCheckLambda")

package app.activation

import android.widget.TextView
import com.veldera.app.AppContainer
import info.AppInfo as ActivationState
import licence.ActivationResult
import licence.ActivationStatus
import com.veldera.app.R
import com.veldera.app.ui.Dialogs
import com.veldera.app.ui.activation.ActivationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

suspend fun ActivationCheckLambda(activity: ActivationActivity, button: TextView) {
    try {
        val state: ActivationState = AppContainer.app().getLicence()
        val result: ActivationResult =
            withContext(Dispatchers.IO) { state.activate() }
        // Refreshed before the navigation check, so the new state shows even when activation did
        // not succeed.
        activity.updateActivationViews()
        if (result.isActivated()
            && !activity.getIntent().getBooleanExtra("info_only", false)
            && result.getStatus() == ActivationStatus.ACTIVE
        ) {
            activity.navigateToHomeIfActivated()
        }
    } catch (ignore: Exception) {
        // A closed screen cancels the scope; its failure is not reported.
        currentCoroutineContext().ensureActive()
        Dialogs.showMessage(activity, activity.getString(R.string.msg_activation_service_down))
    } finally {
        // Also runs when ensureActive rethrows a cancellation, so the button is never left
        // disabled.
        button.setEnabled(true)
    }
}
