/*
 * Fills an ActivityManager.MemoryInfo from the system service and divides availMem by 1024 twice
 * with integer division, so 1,610,000,000 bytes yields 1535.
 */
package com.app.revenda.printer.utils

import android.app.ActivityManager
import android.content.Context

object MemInfo {
    /**
     * Memory still free on the device, in MB.
     */
    fun getmem_UNUSED(context: Context): Long {
        val memoryInfo = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo.availMem / 1024 / 1024
    }
}
