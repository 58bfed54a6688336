/*
 * A Kotlin one-argument function that routes a clicked item to a screen method chosen by kind.
 * invoke casts receiver to the screen type for that kind and casts the item to the type the method
 * takes, then makes the call. Adapters can therefore hold one callback type and still reach
 * different screens.
 */
package app.common;

import app.catalog.CatalogBaseActivity;
import app.catalog.CatalogItem;

import com.veldera.app.data.model.Category;
import com.veldera.app.data.model.Channel;
import com.veldera.app.ui.live.LiveTvActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A reference to one screen method taking the clicked item, named by name and signature. kind
 * picks it: 2 LiveTv categoryMenu, 3 channelClicked, 4 showChannelMenu, 6 catalog categoryMenu,
 * 7 catalog item click (onItemSelected), 8 catalog item long click (showItemMenu).
 */
public final class ItemCallback implements Function1<Object, Unit> {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;
    public final int kind;

    public ItemCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object item) {
        // The casts run before the call. If receiver or item has the wrong type for the kind, a
        // ClassCastException is thrown and no method runs.
        switch (kind) {
            case 2:
                ((LiveTvActivity) receiver).categoryMenu((Category) item);
                break;
            case 3:
                ((LiveTvActivity) receiver).channelClicked((Channel) item);
                break;
            case 4:
                ((LiveTvActivity) receiver).showChannelMenu((Channel) item);
                break;
            case 6:
                ((CatalogBaseActivity) receiver).categoryMenu((Category) item);
                break;
            case 7:
                ((CatalogBaseActivity) receiver).onItemSelected((CatalogItem) item);
                break;
            // Every kind not matched above, 8 included, lands here. Such a kind therefore always
            // calls showItemMenu on a catalog screen.
            default:
                ((CatalogBaseActivity) receiver).showItemMenu((CatalogItem) item);
                break;
        }
        // Always returns Unit, which lets it stand wherever a Kotlin (Any?) -> Unit is expected.
        return Unit.INSTANCE;
    }
}
