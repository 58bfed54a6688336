/*
 * Extracts one key from a model object, with the field chosen by kind at construction. Kinds 0, 1
 * and 2 return the category ID of a Channel, Movie or Series. Kinds 3 and 5 return an Episode's
 * season, and 4 or any other value returns its number, boxed as an Integer.
 */
package com.veldera.app.data;

import com.veldera.app.data.model.Channel;
import com.veldera.app.data.model.Episode;
import com.veldera.app.data.model.Movie;
import com.veldera.app.data.model.Series;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SortKeySelector implements Function1<Object, Object> {
    public final int kind;

    public SortKeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // A kind that does not match the object's type fails with ClassCastException, for example
        // kind 0 given a Movie. The default branch makes kind 7 behave like 4.
        switch (kind) {
            case 0:
                return ((Channel) obj).getCategoryId();
            case 1:
                return ((Movie) obj).getCategoryId();
            case 2:
                return ((Series) obj).getCategoryId();
            case 3:
                Episode episode = (Episode) obj;
                // The Episode branches reject a null argument here with an exception that names
                // it. The first three branches fail on null only when calling the getter.
                Intrinsics.checkNotNullParameter(episode, "it");
                return Integer.valueOf(episode.getSeason());
            case 4:
                Episode episode2 = (Episode) obj;
                Intrinsics.checkNotNullParameter(episode2, "it");
                return Integer.valueOf(episode2.getNum());
            case 5:
                Episode episode3 = (Episode) obj;
                Intrinsics.checkNotNullParameter(episode3, "it");
                return Integer.valueOf(episode3.getSeason());
            default:
                Episode episode4 = (Episode) obj;
                Intrinsics.checkNotNullParameter(episode4, "it");
                return Integer.valueOf(episode4.getNum());
        }
    }
}
