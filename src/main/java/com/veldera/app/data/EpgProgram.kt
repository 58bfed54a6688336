package com.veldera.app.data

/** A guide programme, as the guide loaders name it. */
typealias EpgProgram = com.veldera.app.data.model.Program
