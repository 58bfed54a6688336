package com.veldera.app.ui

/** The dialog helpers, under the name some Kotlin files import them by. */
typealias Dialogs = util.Dialogs
