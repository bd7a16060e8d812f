/*
 * Checks, for each terminal driver, that the application's default printer is the expected class
 * and that one 384×1000 bitmap reaches the emulated device split into the listed heights. Each
 * parameter row drives one run. The test sets the manufacturer, binds a service object through
 * Robolectric's package-manager and binding shadows, or sets static status fields, and keeps a
 * lambda that later reads the heights that object recorded. The main looper is idled between
 * choosing the printer and printing. A second class builds four drivers with no service bound and
 * expects every print call and callback to report false.
 */
package com.app.revenda.printer

import android.content.ComponentName
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.IBinder
import android.os.Looper
import br.com.dranomex.bc.printer.MEPrinter
import com.app.revenda.RevendaApplication
import com.app.revenda.printer.gertec.GertecPrinter
import com.galvoro.smartpos.deviceservice.aidl.IDeviceService
import com.galvoro.smartpos.deviceservice.aidl.IPrinter
import com.iposprinter.iposprinterservice.IPosPrinterService
import com.prints.printerservice.IPrinterService
import com.smartdevice.aidl.IZKCService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import woyou.aidlservice.jiuiv5.IWoyouService

/** Each terminal's printer is the one chosen on that terminal, and a ticket printed through it reaches its device in slices. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class DefaultPrinterTest(private val driver: String, private val slices: List<Int>) {

    /**
     * Each row pairs a driver's simple class name with the heights expected for one
     * 1000-pixel-high bitmap. Every row sums to 1000, for example 700 + 300 or 900 + 100, and
     * "{0}" names each run after the driver.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun drivers() = listOf(
            arrayOf("NewLandPrinter", listOf(700, 300)), arrayOf("VerifonePrinter", listOf(700, 300)),
            arrayOf("SunmiPrinter", listOf(900, 100)), arrayOf("JicaiPrinter", listOf(900, 100)),
            arrayOf("ARPrinter", listOf(900, 100)), arrayOf("AlvoniaImpPrinter", listOf(700, 300)),
            arrayOf("i60Printer", listOf(1000)),
        )
    }

    private val app = RuntimeEnvironment.getApplication() as RevendaApplication

    // The terminal has this service installed, and binding to it hands over the stand-in.
    private fun install(pkg: String, action: String, service: IBinder) {
        // The component is the package plus ".Service", so "com.prints.printerservice" gives
        // "com.prints.printerservice.Service".
        val component = ComponentName(pkg, "$pkg.Service")
        // The package manager must know the service and its action's intent filter before a bind
        // by action can resolve it. The last call makes bindService to that component deliver the
        // given binder.
        shadowOf(app.packageManager).addServiceIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForService(component, IntentFilter(action))
        shadowOf(app).setComponentNameAndServiceForBindService(component, service)
    }

    /**
     * Only getPrinter returns something and every other device getter answers null, so the
     * recorded printer is the only device this object can provide.
     */
    private fun deviceService(printer: IPrinter) = object : IDeviceService.Stub() {
        override fun getPrinter() = printer
        override fun getBeeper() = null
        override fun getLed() = null
        override fun getSerialPort(id: String?) = null
        override fun getScanner(type: Int) = null
        override fun getMagCardReader() = null
        override fun getInsertCardReader(slotNo: Int) = null
        override fun getRFCardReader() = null
        override fun getPinpad(type: Int) = null
        override fun getPBOC() = null
        override fun getDeviceInfo() = null
        override fun getExternalSerialPort() = null
        override fun getUsbSerialPort() = null
    }

    @Test
    fun terminalPrinterIsChosenAndTicketReachesItsDevice() {
        // The recorders on MEPrinter and GertecPrinter are static, so they are emptied and the
        // status is nulled before each run; the comparison then sees only this run's output.
        MEPrinter.clearJobs()
        GertecPrinter.printed.clear()
        GertecPrinter.status = null
        // Each branch prepares the terminal for its driver and yields a lambda that is read after
        // printing. For example, the NewLandPrinter row only sets the manufacturer and reads the
        // height of each MEPrinter job's "receipt" bitmap. AlvoniaImpPrinter only sets
        // GertecPrinter.status. The else branch, reached only by i60Printer, installs a service
        // with an empty action.
        val sent: () -> List<Int> = when (driver) {
            "NewLandPrinter" -> ShadowBuild.setManufacturer("NEWLAND").let { { MEPrinter.getJobs().map { it.bitmaps.getValue("receipt").height } } }
            "VerifonePrinter" -> IPrinter.Recorder().let { p ->
                ShadowBuild.setManufacturer("Verifone")
                install("com.galvoro.smartpos.deviceservice", "com.galvoro.smartpos.device_service", deviceService(p));
                { p.images.map { it.format.getInt("height") } }
            }
            "SunmiPrinter" -> IWoyouService.Service().let { s -> install("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService", s); { s.bitmaps.map { it.height } } }
            "JicaiPrinter" -> IPosPrinterService.Service().let { s -> install("com.iposprinter.iposprinterservice", "com.iposprinter.iposprinterservice.IPosPrintService", s); { s.printed.map { it.height } } }
            "ARPrinter" -> IPrinterService.Service().let { s -> install("com.prints.printerservice", "com.prints.printerservice.IPrinterService", s); { s.bitmaps.map { it.height } } }
            "AlvoniaImpPrinter" -> { GertecPrinter.status = "IMPRESSORA OK"; { GertecPrinter.printed.map { it.height } } }
            else -> IZKCService.Service().let { s -> install("com.smartdevice.aidl", "", s); { s.bitmaps.map { it.height } } }
        }

        // Reading defaultPrinter makes the choice. Idling the main looper afterwards runs anything
        // that choice posted, such as service-connection callbacks, before isConnected is
        // asserted.
        val printer = app.defaultPrinter
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(driver, printer.javaClass.simpleName)
        assertTrue(printer.isConnected)
        // The bitmap is 384 wide and 1000 high, so a row of [700, 300] means two pieces reached
        // the device in that order.
        assertTrue(printer.printImage(Bitmap.createBitmap(384, 1000, Bitmap.Config.ARGB_8888)))
        assertEquals(slices, sent())
    }
}

/** A terminal printer whose service has not bound yet fails the print and says so, instead of reporting it printed. */
@RunWith(RobolectricTestRunner::class)
class UnboundPrinterTest {
    @Test
    fun printsBeforeTheServiceBindsFail() {
        val app = RuntimeEnvironment.getApplication()
        // No service is installed in this test, so none of these drivers can have a bound service.
        val jicai = JicaiPrinter(app)
        assertEquals(0, jicai.printerStatus)   // the stored status, not a crash
        for (printer in listOf(SunmiPrinter(app), jicai, VerifonePrinter(app), i60Printer(app))) {
            val results = mutableListOf<Boolean>()
            // Both calls must return false and report false to their callbacks. The results list
            // is fresh for each printer, so [false, false] means each callback ran once, and it is
            // checked right after the calls with no looper idled.
            assertFalse(printer.printImage(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888)) { results += it })
            assertFalse(printer.printImageWithThread(Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888)) { results += it })
            assertEquals(listOf(false, false), results)
        }
    }
}
