/*
 * Runnable that first notifies the host's request listener and then, once the host view is
 * attached, shows the anchor and records it as the host's shown anchor.
 */
package app.popup;

import android.view.View;

public final class PopupRunnable implements Runnable {

	public final ViewHost host;
	public final PopupAnchor anchor;

	public PopupRunnable (ViewHost host, PopupAnchor anchor) {
		this.host = host;
		this.anchor = anchor;
	}

	@Override
	public final void run () {
		var request = host.request;
		if (request != null) {
			var listener = request.listener;
			if (listener != null) {
				listener.onRequestChanged(request);
			}
		}

		var view = (View) host.view;
		// A null window token means the view is not attached, so showing is skipped but pending
		// still clears.
		if (view != null && view.getWindowToken() != null) {
			var anchor = this.anchor;
			if (!anchor.isShowing()) {
				if (anchor.popup != null) {
					anchor.show(0, 0, false, false);
					host.shownAnchor = anchor;
				}
			} else {
				host.shownAnchor = anchor;
			}
		}

		host.pending = null;
	}
}
