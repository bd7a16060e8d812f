/*
 * Hosts a ZXing barcode scanner inside a custom layout and hands decoding and lifecycle handling
 * to a CaptureManager. The CaptureManager is built in onCreate from the launching intent and saved
 * state, and the pause, resume, save and destroy callbacks all forward to it. A flashlight button
 * is shown only when the device reports a camera flash. Torch state is tracked from the scanner
 * view's listener callbacks rather than from button presses.
 */
package com.app.revenda.ui.pagamento_premios

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.app.revenda.databinding.ActivityQrcodescanBinding
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/*Class to customise the scanning activity*/
class CustomScannerActivity : Activity(), DecoratedBarcodeView.TorchListener {
    private lateinit var binding: ActivityQrcodescanBinding
    private var capture: CaptureManager? = null
    /**
     * Only the onTorchOn and onTorchOff callbacks change this, so it follows what the scanner view
     * reports.
     */
    private var isTorchOn: Boolean = false

    /*check if the device's camera has a Flashlight*/
    private fun hasFlash(): Boolean {
        return applicationContext.packageManager.hasSystemFeature(
            PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Chooses the opposite of isTorchOn but leaves the flag alone; the listener callback updates
     * it after the view switches.
     */
    private fun switchFlashlight() {
        if (isTorchOn) {
            binding.zxingBarcodeScanner.setTorchOff()
        } else {
            binding.zxingBarcodeScanner.setTorchOn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcodescanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set before decoding starts so that every torch change reaches the callbacks below.
        binding.zxingBarcodeScanner.setTorchListener(this)
        // Assigned once here; the lifecycle overrides below use non-null assertions that depend on
        // onCreate having run first.
        capture = CaptureManager(this, binding.zxingBarcodeScanner)
        // Reads scan settings from the intent and restores any saved scan state before decoding
        // begins.
        capture!!.initializeFromIntent(intent, savedInstanceState)
        capture!!.decode()

        // if the device does not have flashlight in its camera, then remove the switch flashlight button...
        if (!hasFlash()) {
            binding.ibFlashLight.setVisibility(View.GONE)
        } else {
            binding.ibFlashLight.setOnClickListener{
                switchFlashlight()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        capture!!.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        capture!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        capture!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture!!.onSaveInstanceState(outState)
    }

    override fun onTorchOff() {
        isTorchOn = false
    }

    override fun onTorchOn() {
        isTorchOn = true
    }
}
