/*
 * A no-op action for a settings row: invoking it always returns Unit and changes nothing.
 */
package actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The action of a read-only settings row: nothing happens. */
public final class ValueAction implements Function0<Unit> {
    private final int kind;

    public ValueAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
