/*
 * Moves focus to the first child view the grid currently holds; loadCatalog posts it with kind 1.
 */
package app.catalog;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class GridFocusRunnable implements Runnable {

    public final int kind;
    public final CatalogBaseActivity activity;

    public GridFocusRunnable(CatalogBaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Both branches do the same thing, whatever kind is. getChildAt(0) is the first attached
        // child, which is row 0 only when the grid is at the top. With no children nothing is
        // focused. If grid was never set in onCreate, this throws.
        switch (kind) {
            case 0:
                ViewGroup grid = activity.grid;
                if (grid == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                View child = grid.getChildAt(0);
                if (child != null) {
                    child.requestFocus();
                    break;
                }
                break;
            default:
                ViewGroup grid0 = activity.grid;
                if (grid0 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                View child0 = grid0.getChildAt(0);
                if (child0 != null) {
                    child0.requestFocus();
                    break;
                }
                break;
        }
    }
}
