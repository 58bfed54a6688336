/*
 * Four public fields, all null until callers set them.
 */
package app.popup;

/**
 * A view that can open a popup: the pending open request, the view the popup needs a window
 * from, the anchor shown last and the posted run that opens it.
 */
public final class ViewHost {
    public PopupRequest request;
    public Object view;
    public PopupAnchor shownAnchor;
    public Runnable pending;
}
