package app.util

/** The dialog helpers (formatTime), under the name GuideAndPlaylistAdapter imports them by. */
typealias TextUtils = util.Dialogs
