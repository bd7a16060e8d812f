package br.com.dranomex.bc.tables

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

/** EMV tables: AID and CAPK records loaded from the table data, listed, saved to the table files and listed again from them. */
@RunWith(RobolectricTestRunner::class)
class TableManagementTest {

    private fun record(len: Int, vararg fields: Pair<Int, String>) =
        StringBuilder("0".repeat(len)).apply { fields.forEach { (at, v) -> replace(at, at + v.length, v) } }.toString()

    private fun hex(s: String) = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    private val aid = record(340, 0 to "3401", 4 to "02", 6 to "01", 8 to "07", 10 to "A0000000041010",
        74 to "0769862", 81 to "123456789012345", 100 to "TERM0001", 114 to "6000F0A001", 321 to "E000F0B001")
    private val modulus = "00112233445566778899AABBCCDDEEFF"
    private val capk = record(611, 0 to "6112", 4 to "02", 6 to "01", 8 to "A000000004F1", 22 to "103", 29 to "016", 32 to modulus)

    @Test fun aidAndCapkRecordsAreLoadedListedAndKeptInTheTableFiles() {
        val context = RuntimeEnvironment.getApplication()
        val tables = TableManagement(context)
        assertEquals(20, tables.initTable("00" + "2024011501"))     // nothing stored yet: the tables are out of date
        assertEquals(0, tables.loadRegisters("02" + aid + capk))
        tables.saveRecordsOnFile()

        val reloaded = TableManagement(context)
        assertEquals("2024011501", reloaded.readTimeStampFromFile("00"))
        for (t in listOf(tables, reloaded)) {
            val a = t.getAIDs(0).single()
            assertEquals(listOf(2, 1), listOf(a.acq, a.index))
            assertEquals(listOf(2, 1), TableAID(a).let { listOf(it.acq, it.index) })   // a contactless copy keeps them
            assertArrayEquals(hex("A0000000041010"), a.emv_param._aid)
            assertArrayEquals(hex("00760986"), a.emv_param._term_country_code + a.emv_param._trans_curr_code)
            assertEquals("123456789012345TERM0001", String(a.emv_param._merchant_id + a.emv_param._terminal_id))
            assertArrayEquals(hex("E000F0B001"), a.ctless_add_cap)   // the contactless additional capabilities, not the contact ones
            assertEquals(a, t.getAidById(hex("A000000004101099"), true))
            assertEquals(0, t.getAIDs(5).size)

            val k = t.getCAPKs(2).single()
            assertEquals(1, k.index)
            assertArrayEquals(hex("A000000004"), k.emv_capk._rid)
            assertArrayEquals(hex(modulus), k.modulus)
            assertArrayEquals(hex("000003"), k.emv_capk.pk_exponent)
            assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(hex("A000000004F1" + modulus + "03")), k.checksum)
        }
        assertEquals(0, reloaded.initTable("00" + "2024011501"))   // same version as stored: up to date
        // a record that doesn't parse is refused, not kept half read
        assertThrows(NumberFormatException::class.java) { tables.loadRegisters("01" + aid.replaceRange(74, 77, "07X")) }
    }
}
