/*
 * Wraps a PopupWindow sized to its content, together with the view it drops down from. show sets
 * focusability and touchability on every call, then places the window below that view.
 */
package app.popup;

import android.view.View;
import android.widget.PopupWindow;

/** A popup window shown below its anchor view, popup. */
public class PopupAnchor {
    public final View popup;
    public final PopupWindow window;

    public PopupAnchor(View popup, View content) {
        this.popup = popup;
        // Created non-focusable. The flags are set in show before showAsDropDown, because
        // PopupWindow applies them when the window is shown.
        this.window = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Shows the popup offset by x and y below the anchor; focusable and touchable set its window flags. */
    public void show(int x, int y, boolean focusable, boolean touchable) {
        window.setFocusable(focusable);
        window.setTouchable(touchable);
        window.showAsDropDown(popup, x, y);
    }
}
