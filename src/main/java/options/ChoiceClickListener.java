package options;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

/** Hands the picked index of a single-choice dialog to the action, then closes the dialog. */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    private final Function1 action;

    public ChoiceClickListener(Function1 action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        action.invoke(which);
        dialog.dismiss();
    }
}
