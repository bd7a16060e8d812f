/*
 * Keeps the device's most recent location in a process-wide companion object. startLocation
 * requests location permission, sends the user to location settings if location is off and
 * registers a listener that writes each fix into lastLocation. Callers then read lastLocation,
 * which stays null until a first fix arrives.
 */
package com.app.revenda.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class LocationHelper(var context: Context){

  companion object {
    var lastLocation: Location? = null
    private var locationManager: LocationManager? = null
    private val locationListener: LocationListener = object : LocationListener {
      override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
      override fun onProviderEnabled(provider: String) {}
      override fun onProviderDisabled(provider: String) {}
      override fun onLocationChanged(location: Location) {
        lastLocation = location
      }
    }
    

    private fun hasGps(context: Context) : Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
    private fun hasNetGps(context: Context) : Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)

    
    /**
     * Either fine or coarse permission counts as granted; otherwise both are requested when
     * requestPermission is set, and false is returned without waiting for the user.
     */
    fun checkPermission(context: Context, requestPermission: Boolean = true) : Boolean {
      return when {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> true
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> true
        else -> {
          // verificar se desejamos solicitar para o usuário
          if(requestPermission) {
            // Requesting permission needs context to be an Activity, and the result arrives tagged
            // with MY_PERMISSION_LOCATION.
            ActivityCompat.requestPermissions((context as Activity),
              arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
              MY_PERMISSION_LOCATION)
          }
          false
        }
      }
    }
    
    // exigir permissão de localização
    const val MY_PERMISSION_LOCATION = 666
    
    @SuppressLint("MissingPermission")
    fun startLocation(context: Context) {
      try {
        // If permission is missing, requestLocationUpdates throws a SecurityException, which the
        // catch below logs.
        checkPermission(context)
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationModeNumber = Settings.Secure.getInt(
          context.contentResolver,
          Settings.Secure.LOCATION_MODE
        )
        // A LOCATION_MODE of 0 means location is off.
        if(locationModeNumber == 0) { // Desligado
          context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        // Updates are registered only when the device has network location, with GPS preferred
        // when present, at most every 300000 ms (5 minutes) and with no minimum distance.
        if(hasNetGps(context)) {
          locationManager?.requestLocationUpdates(
            if(hasGps(context)) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER,
            300000,
            0f,
            locationListener
          )
        }
      } catch (ex: Exception) {
        Log.d("LocationHelper", "Security Exception, no location available")
      }
    }
  
  }
}
