package com.veldera.app.ui

/** The dialog helpers, under the name the activation check imports them by. */
typealias Dialogs = util.Dialogs
