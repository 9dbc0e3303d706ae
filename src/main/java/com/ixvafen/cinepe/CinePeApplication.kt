package com.ixvafen.cinepe

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.ixvafen.cinepe.utils.PreferecesManager
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

class CinePeApplication : Application() {

    companion object {
        lateinit var instance: CinePeApplication

        @JvmField
        val sGson = Gson()

        /**
         * The advertising id identifies the voter; it stays null until fetched, or when it can't
         * be had.
         */
        @JvmField
        var AD_ID: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        PreferecesManager.initialize(this)
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))

        // The advertising id client blocks, so it must not run on the main thread.
        Thread {
            AD_ID = try {
                AdvertisingIdClient.getAdvertisingIdInfo(this).id
            } catch (e: Exception) {
                null
            }
        }.start()
    }
}
