/*
 * Covers GenCmd, GinParser, GcrParser and GpnParser. Each is built from a request string or given
 * response fields, and the checks cover the values inData keeps under each key and the exact
 * string generateResponse produces. The expected strings therefore pin down each field's width,
 * padding side and fill character.
 */
package br.com.dranomex.bc.parser

import org.junit.Assert.assertEquals
import org.junit.Test

/** ABECS-style pinpad commands: the input string is split into its fields and the reply is laid out field by field. */
class CommandParsersTest {

    @Test fun genericCommandSplitsTheKeyQueryAndRepliesWithLengthAndStatus() {
        val gen = GenCmd("02" + "008" + "K3" + "1" + "0" + "01" + "03")
        assertEquals(mapOf("GEN_ACQ" to "02", "GEN_INLEN" to "008", "GEN_CMD" to "K3", "G02K3_KEYTYPE" to "1",
            "G02K3_KEYUSE" to "0", "G02K3_IDXINI" to "01", "G02K3_IDXEND" to "03"), gen.inData)
        gen.addToResponse(mapOf("GEN_OUTLEN" to "3", "G02K3_KEYST" to "110"))
        // GEN_OUTLEN "3" comes out zero-padded to three digits as "003", and G02K3_KEYST "110"
        // follows unchanged.
        assertEquals("003110", gen.generateResponse())
    }

    @Test fun getInfoPadsEachFieldAndAnswersTheBlockOfTheAskedType() {
        val device = GinParser().apply {
            addToResponse(mapOf("GIN_MNAME" to "NEWLAND", "GIN_MODEL" to "N910;8GB", "GIN_CTLSSUP" to "", "GIN_SOVER" to "EMV 1",
                "GIN_SPECVER" to "1.08", "GIN_MANVER" to "", "GIN_SERNUM" to "SN42"))
        }
        // For type 00, GIN_MNAME and GIN_MODEL are padded right to 20 and 19 characters. Empty
        // GIN_CTLSSUP becomes one blank, GIN_SOVER and GIN_SERNUM are padded left to 20, and empty
        // GIN_MANVER becomes 16 blanks.
        assertEquals("NEWLAND".padEnd(20) + "N910;8GB".padEnd(19) + " " + "EMV 1".padStart(20) + "1.08" + " ".repeat(16) + "SN42".padStart(20),
            device.generateResponse("00"))
        val acquirer = GinParser().apply {
            addToResponse(mapOf("GIN_ACQNAM" to "REDE", "GIN_APPVERS" to "", "GIN_ACQPROP" to "1.08", "GIN_RUF2" to ""))
        }
        // For type 02, REDE is right-aligned in 20 characters, empty GIN_APPVERS becomes 13
        // blanks, and 1.08 is right-aligned in 7, with the reply ending in 00.
        assertEquals("REDE".padStart(20) + " ".repeat(13) + "   1.08" + "00", acquirer.generateResponse("02"))
    }

    @Test fun getCardReadsTheRequestAndRepliesWithEveryMandatoryField() {
        val gcr = GcrParser("02" + "99" + "000000001000" + "240115" + "103000" + "0000000000" + "02" + "0101" + "0102" + "1" + "00")
        assertEquals("000000001000", gcr.inData["GCR_AMOUNT"])
        assertEquals(listOf("0101", "0102", "1", "00"), listOf("GCR_IDAPP1", "GCR_IDAPP2", "GCR_CTLSON", "GCR_TRNTYPE").map { gcr.inData[it] })

        gcr.addToResponse(mapOf("GCR_CARDTYPE" to "0", "GCR_PANLEN" to "16", "GCR_PAN" to "4111111111111111", "GCR_CARDEXP" to "301231"))
        val reply = gcr.generateResponse()
        // The reply is 342 characters with only four fields set, so unset fields still take their
        // full width, as the padded substrings below show.
        assertEquals(342, reply.length)
        assertEquals("002000000", reply.substring(0, 9))               // card type zero-padded, chip status defaults to 2
        assertEquals("164111111111111111   ", reply.substring(233, 254)) // PAN length, PAN padded with blanks
        assertEquals("301231" + "00" + " ".repeat(19), reply.substring(301, 328)) // expiry, empty extended number
    }

    @Test fun getPinReadsTheRequestAndRepliesWithThePinBlockAndKsn() {
        val gpn = GpnParser("3" + "05" + "0123456789ABCDEF".repeat(2) + "16" + "4111111111111111".padEnd(19) + "1" + "0412" + "SENHA".padEnd(32))
        assertEquals(listOf("3", "0123456789ABCDEF".repeat(2), "16", "1"),
            listOf("GPN_METHOD", "GPN_WKENC", "GPN_PANLEN", "GPN_ENTRIES").map { gpn.inData[it] })
        assertEquals("SENHA".padEnd(32), gpn.inData["01"])   // the entry's message, whole, is the last field kept under its key
        assertEquals("0".repeat(36), gpn.generateResponse()) // no PIN read: the error reply is all zeros

        gpn.addToResponse(mapOf(GpnParser.GPN_RESPONSE.GPN_PINBLK.getName() to "1234ABCD",
            GpnParser.GPN_RESPONSE.GPN_KSN.getName() to "FFFF9876543210E00001"))
        // The 8-character pin block is left-padded with zeros to 16 characters, and the
        // 20-character KSN follows as given.
        assertEquals("000000001234ABCD" + "FFFF9876543210E00001", gpn.generateResponse())
    }
}
