package com.veldera.app

/** The app accessor, under the name the activation check imports it by. */
typealias AppContainer = util.AppContainer
