package com.fenralia.app.appfactory

import android.app.Application
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.mmkv.MMKV

class AppFactoryApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        // The backend's address is a setting: the system property, else the string resource.
        DataInvokeUtil.init(System.getProperty("server.base.url") ?: getString(R.string.server_base_url))
        AppFactoryGlobalConfig.loadAppServerConfig()
    }
}
