/*
 * Reports which connection types are up by checking each network the ConnectivityManager lists and
 * appending "wifi" or "mobile" for each one that is connected. The result is empty when neither is
 * connected, and it can hold both words joined in list order.
 */
package com.app.revenda.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager

class NetworkHelper {
    fun hasInternet(activity: Activity): String {
        val conn = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val allNetworks = conn.allNetworkInfo
        var conectionTypeString = ""
        for (i in allNetworks) {
            if (i.typeName.equals("wifi", ignoreCase = true)){
                if (i.isConnected){
                    conectionTypeString += "wifi"
                }
            }
            if (i.typeName.equals("mobile", ignoreCase = true)){
                if (i.isConnected){
                    conectionTypeString += "mobile"
                }
            }
        }
        return conectionTypeString
    }
}
