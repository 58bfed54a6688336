package com.veldera.app.util

/** The dialog helpers, under the name some Kotlin files import them by. */
typealias Dialogs = util.Dialogs
