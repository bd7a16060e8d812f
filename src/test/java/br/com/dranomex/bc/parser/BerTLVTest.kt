package br.com.dranomex.bc.parser

import org.junit.Assert.assertEquals
import org.junit.Test

/** EMV TLV: the changeParameter data splits into tags of one, two and three bytes with their values; getParameter's list into tag ids. */
class BerTLVTest {

    @Test fun tlvDataAndTagListsAreSplitIntoTags() {
        val cng = CngParser("19" + "9F1A020076" + "5F2A020986" + "8A023030" + "DF81170100")
        assertEquals(listOf(0x9F1A to "0076", 0x5F2A to "0986", 0x8A to "3030", 0xDF8117 to "00"),
            cng.requestedTags.map { it.id to it.value.joinToString("") { b -> "%02X".format(b) } })

        assertEquals(listOf(0x9F1A, 0x95, 0x5F2A), GpmParser("05" + "9F1A955F2A").getRequestedTags().map { it.id })
    }
}
