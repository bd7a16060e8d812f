package com.newland.mtms.imp.params

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File

/** MTMS parameters: a parameter file (version, count, key/value index, GBK texts) read into a key/value map. */
@RunWith(RobolectricTestRunner::class)
class ParamsParserTest {

    private fun paramFile(vararg params: Pair<String, String>): ByteArray {
        val texts = params.flatMap { listOf(it.first, it.second) }.map { it.toByteArray(charset("GBK")) }
        val out = ByteArrayOutputStream()
        fun le(v: Int) = out.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        out.write("V1.0".padEnd(32).toByteArray()); le(params.size)
        var off = 34 + 8 * params.size
        for (t in texts) { le(off); le(t.size); off += t.size }
        texts.forEach { out.write(it) }
        return out.toByteArray()
    }

    @Test fun parameterFileIsParsedIntoKeysAndValues() {
        val bin = paramFile("_FIXED_MerchantNumber" to "123456789012345", "商户名称" to "彩票店", "_FIXED_TMK_INDEX" to "1")
        val file = File.createTempFile("app-online-update", ".param").apply { deleteOnExit(); writeBytes(bin) }
        val expected = mapOf("_FIXED_MerchantNumber" to "123456789012345", "商户名称" to "彩票店", "_FIXED_TMK_INDEX" to "1")
        assertEquals(expected, ParamsParser.parseParams(DataUtils.readFileBytes(file)))
        assertEquals(expected, ParamsParser.parseParams(DataUtils.hexToBytes(DataUtils.bytesToHex(bin)))) // as the MTMS provider hands it over

        bin[34 + 8 * 2 + 6] = 0x7F // the last value's length now runs past the end of the file
        assertNull(ParamsParser.parseParams(bin))
    }
}
