/*
 * Checks that a call made through FactoryInterface.Stub.asInterface reaches the stub's execute
 * with its arguments intact. The stub's execute copies part of param0Buffer into responseBuffer
 * and returns the size copied.
 */
package br.com.alvonia.factory

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A call through the proxy, as from another process, gets back what the service wrote in its response buffer. */
@RunWith(RobolectricTestRunner::class)
class FactoryInterfaceTest {
    @Test
    fun executeThroughTheProxyReturnsTheResponseBuffer() {
        val service = object : FactoryInterface.Stub() {
            override fun execute(iCode: Int, param0Offset: Int, param0Size: Int, param0Buffer: ByteArray?, param1Buffer: ByteArray?,
                                 param1Write: Boolean, responseOffset: Int, responseBuffer: ByteArray, toolStr: String?, writeTimoutSec: Int): Int {
                // With offset 1 and size 2, it copies the 8 and 7 of {9, 8, 7} to response index
                // 1, giving {0, 8, 7, 0}, and returns 2.
                param0Buffer!!.copyInto(responseBuffer, responseOffset, param0Offset, param0Offset + param0Size)
                return param0Size
            }
            override fun asBinder() = this
        }
        val remote = FactoryInterface.Stub.asInterface(service)
        val response = ByteArray(4)
        assertEquals(2, remote.execute(1, 1, 2, byteArrayOf(9, 8, 7), null, false, 1, response, "tool", 5))
        assertArrayEquals(byteArrayOf(0, 8, 7, 0), response)
    }
}
