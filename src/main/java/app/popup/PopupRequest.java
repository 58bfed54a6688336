/*
 * Holds one settable listener; nothing in this class calls it.
 */
package app.popup;

/** A request to open a popup; its listener hears when the request is acted on. */
public final class PopupRequest {
    public Listener listener;

    public interface Listener {
        void onRequestChanged(PopupRequest request);
    }
}
