/*
 * Holds one grid entry with value equality over all six fields. id, name, categoryId and
 * categoryName are required, while poster and subtitle may be null.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;

public final class CatalogItem {

    /**
     * Compared with Category ids when a category filters the grid.
     */
    public final String categoryId;
    public final String categoryName;
    /**
     * Matched against favorite keys after the subclass prefix is stripped. For example, id "7"
     * matches key "series:7" under prefix "series:".
     */
    public final String id;
    public final String name;
    public final String poster;
    public final String subtitle;

    public CatalogItem(String id, String name, String poster,
                       String categoryId, String categoryName,
                       String subtitle) {
        // A null in any of these four fails here, before any field is set.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(categoryName, "categoryName");
        this.id = id;
        this.name = name;
        this.poster = poster;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.subtitle = subtitle;
    }

    /**
     * Two items are equal only when all six fields match, nulls included, so an item with a
     * changed poster counts as a different item.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CatalogItem)) {
            return false;
        }
        CatalogItem item = (CatalogItem) other;
        if (!Intrinsics.areEqual(this.id, item.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, item.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.poster, item.poster)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryId, item.categoryId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryName, item.categoryName)) {
            return false;
        }
        return Intrinsics.areEqual(this.subtitle, item.subtitle);
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier hash over the same six fields as equals. A null poster or
        // subtitle adds 0, so equal items always hash alike.
        int hash = this.id.hashCode() * 31 + this.name.hashCode();
        hash = hash * 31 + (poster == null ? 0 : poster.hashCode());
        hash = hash * 31 + this.categoryId.hashCode();
        hash = hash * 31 + this.categoryName.hashCode();
        return hash * 31 + (subtitle == null ? 0 : subtitle.hashCode());
    }

    @Override
    public final String toString() {
        return "CatalogItem(id=" + id + ", name=" + name + ", poster=" + poster +
                ", categoryId=" + categoryId + ", categoryName=" + categoryName +
                ", subtitle=" + subtitle + ")";
    }
}
