/*
 * A category's id, name and the number of items it holds.
 */
package com.veldera.app.data.model

data class Category(
    val id: String,
    val name: String,
    val count: Int
)
