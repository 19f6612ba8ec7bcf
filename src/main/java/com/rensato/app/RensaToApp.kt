/*
 * Creates the single service container when the process starts. Other code can read it but cannot
 * replace it.
 */
package com.rensato.app

import android.app.Application

class RensaToApp : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
