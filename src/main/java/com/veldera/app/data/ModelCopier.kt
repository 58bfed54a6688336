/*
 * Builds a copy of a Channel, Movie or Series data object in which one positional String property
 * is replaced. The int given at construction picks the model (0 Channel, 1 Movie, any other value
 * Series), and both arguments are cast, so a mismatched item or a non-String value throws
 * ClassCastException.
 */
package com.veldera.app.data

import com.veldera.app.data.model.Channel
import com.veldera.app.data.model.Movie
import com.veldera.app.data.model.Series

class ModelCopier(private val kind: Int) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    // Copies the item with one String property replaced by the given value.
    override fun invoke(item: Any?, value: Any?): Any? = when (kind) {
        0 -> (item as Channel).let {
            // Channel keeps components one to five and gets the value in its sixth position; Movie
            // and Series get it in the fifth.
            it.copy(it.component1(), it.component2(), it.component3(), it.component4(), it.component5(), (value as String))
        }
        1 -> (item as Movie).let {
            it.copy(it.component1(), it.component2(), it.component3(), it.component4(), (value as String))
        }
        else -> (item as Series).let {
            it.copy(it.component1(), it.component2(), it.component3(), it.component4(), (value as String))
        }
    }
}
