package rows;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Runs a settings row's action when the row is clicked. */
public final class RowClickListener implements View.OnClickListener {
    private final int kind;
    private final Function0 action;

    public RowClickListener(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
