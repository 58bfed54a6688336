/*
 * Turns a category click into selectCategory(category, true) on the stored receiver, using
 * LiveTvActivity for kind 0 and CatalogBaseActivity otherwise. It behaves as a one-argument Kotlin
 * function that returns Unit, and it also supplies equality, hashing and a printable form.
 */
package app.ui.adapters;

import app.catalog.CatalogBaseActivity;

import com.veldera.app.ui.live.LiveTvActivity;

// Category-select callback: selects the category on the receiver activity
// (kind 0: LiveTvActivity, any other kind: CatalogBaseActivity).
public final class CategorySelectFunction implements kotlin.jvm.functions.Function1, kotlin.jvm.internal.FunctionBase, java.io.Serializable {

    public final int kind;
    public final Object receiver;
    public final Class ownerClass;
    public final boolean adaptedFlag;
    public final int flags;

    public CategorySelectFunction(int kind, Class ownerClass, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
        this.ownerClass = ownerClass;
        this.adaptedFlag = false;
        this.flags = 0;
    }

    @Override public Object invoke(Object p1) {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object receiver = this.receiver;

        switch (kind) {
            case 0: {
                com.veldera.app.data.model.Category category = (com.veldera.app.data.model.Category) p1;
                // A null category is rejected here with an exception before the receiver is
                // called.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(category, "p0");
                ((LiveTvActivity) receiver).selectCategory(category, true);
                return unit;
            }
            default: {
                com.veldera.app.data.model.Category category = (com.veldera.app.data.model.Category) p1;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(category, "p0");
                ((CatalogBaseActivity) receiver).selectCategory(category, true);
                return unit;
            }
        }
    }

    @Override public int getArity() {
        // One, because invoke takes a single argument.
        return 1;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategorySelectFunction)) return false;
        CategorySelectFunction other = (CategorySelectFunction) o;
        // Two instances are equal when the flags, receiver and owner class all match. Receivers
        // are compared with null-safe equality.
        return this.adaptedFlag == other.adaptedFlag &&
                this.flags == other.flags &&
                kotlin.jvm.internal.Intrinsics.areEqual(receiver, other.receiver) &&
                ownerClass.equals(other.ownerClass);
    }

    @Override public int hashCode() {
        // Every field compared in equals feeds the hash along with fixed constants, so equal
        // instances hash alike. A null receiver contributes 0.
        int result = (receiver != null ? receiver.hashCode() : 0);
        result = result * 31 + ownerClass.hashCode();
        result = result * 31 + 1002805786;
        result = result * 31 + (-1669808879);
        result = result * 31 + (adaptedFlag ? 1231 : 1237);
        // arity
        result = result * 31 + 1;
        result = result * 31 + flags;
        return result;
    }

    @Override public String toString() {
        // Delegates to Kotlin's reflection helper to render the function as text.
        return kotlin.jvm.internal.Reflection.renderLambdaToString(this);
    }
}
