/*
 * Application subclass that, in onCreate, publishes itself and its context through companion
 * fields, starts Koin with the page and login modules, and runs the consent-gated setup at once if
 * consent is already stored. initAfterAgree may be called again later but does its work at most
 * once per process.
 */
package com.braronor.ikjsgds

import android.app.Application
import android.content.Context
import app.di.modules.pages
import com.dramevel.poiyuetxs.muyetegxx.loginModule
import common.agreement.state.AgreementState
import common.util.core.DeviceUtils
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The Application: holds the app context the helpers read and starts Koin.
 */
class AppContextHolder : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws.
         */
        lateinit var context: Context
        private lateinit var instance: AppContextHolder

        @JvmStatic
        fun getInstance(): AppContextHolder = instance
    }

    private var initialized = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        startKoin {
            androidContext(this@AppContextHolder)
            modules(pages + loginModule)
        }
        if (AgreementState.isAgreed()) {
            initAfterAgree()
        }
    }

    /** Work that needs the user's consent; runs once. */
    fun initAfterAgree() {
        if (initialized) return
        initialized = true
        DeviceUtils.getUniqueDeviceId()
    }
}
