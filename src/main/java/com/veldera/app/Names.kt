package com.veldera.app

/** The app accessor and the dialog helpers, under the names some Kotlin files import them by. */
typealias AppContainer = util.AppContainer
typealias Dialogs = util.Dialogs
