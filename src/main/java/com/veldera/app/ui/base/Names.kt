package com.veldera.app.ui.base

/** The screens' base activity, under the name DialogActionListener imports it by. */
typealias BaseActivity = base.BaseActivity
