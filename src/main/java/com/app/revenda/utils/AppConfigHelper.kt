/*
 * Forwards config loading to StartupDataHelper.loadAppConfig and returns its result unchanged.
 */
package com.app.revenda.utils

import com.app.revenda.data.models.AppConfig

class AppConfigHelper {
    companion object{
        fun loadConfig(): AppConfig? {
            return StartupDataHelper.loadAppConfig()
        }
    }
}
