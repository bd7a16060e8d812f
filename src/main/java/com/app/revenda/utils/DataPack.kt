/*
 * Frames a byte payload as a packet: a two-byte start marker, one flags byte, a two-byte unsigned
 * length, the payload, then a CRC32 of everything before it. toByteArray builds a frame,
 * compressing payloads over 100 bytes and setting flag 0x1, and assign parses a frame from a
 * ByteBuffer and undoes that compression.
 */
package com.app.revenda.utils

import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.CRC32

class DataPack(var startByte: Short = 0x4a43, var size: Int = 0, var data: ByteArray = ByteArray(0)){
  var flags: Byte = 0 // compression mode
  val headerSize = 5 // startByte (2) + flags (1) + size (2)

  @Throws(IOException::class)
  fun assign(buffer: ByteBuffer): Boolean {
    if(buffer.remaining() < headerSize) return false
    val syn = buffer.short
    if(syn != startByte) return false
    flags = buffer.get()
    // Read as unsigned, so lengths run from 0 to 65535.
    size = buffer.short.toUShort().toInt()
    // Rejects a frame whose declared payload length plus CRC goes past the bytes remaining in the buffer.
    if(( size + 4) > buffer.remaining()) return false
    for (i in headerSize .. headerSize + size - 1) { data += buffer.get() }
    // The CRC is an unsigned 32-bit value, masked so it compares equal with CRC32's Long result.
    val crc = buffer.int.toLong().and(0xffffffffL)
    if (this.calculateCrc() != crc) return false
    // Decompressing only after the CRC check matters, because the CRC covers the compressed bytes
    // as they were sent.
    if(flags == 0x1.toByte()) data = data.decompress()
    return true
  }

  public fun calculateCrc(): Long {
    val crc = CRC32()
    val startByteBuff = ByteBuffer.allocate(2).putShort(startByte).array()
    val flagsBuff = ByteBuffer.allocate(1).put(flags).array()
    val headerByteArray = startByteBuff + flagsBuff // startByte + flags
    val sizeByte =  ByteBuffer.allocate(2).putShort(size.toShort()).array()
    crc.update(headerByteArray + sizeByte + data) // insert data to calculate CRC
    return crc.value
  }

  @Throws(IOException::class)
  fun toByteArray(): ByteArray {
    size = data.size // forçar original
    val crc = CRC32()
    var dataToSend = data
    if(dataToSend.size > 100) {
      flags = 0x1
      dataToSend = dataToSend.compress()
      size = dataToSend.size
    }
    val startByteBuff = ByteBuffer.allocate(2).putShort(startByte).array()
    val flagsBuff = ByteBuffer.allocate(1).put(flags).array()
    val headerByteArray = startByteBuff + flagsBuff // startByte + flags
    val sizeByte =  ByteBuffer.allocate(2).putShort(size.toShort()).array()
    val packet = headerByteArray + sizeByte + dataToSend
    crc.update(packet)
    // For example, a 10-byte payload gives 5 header bytes, plus 10 payload bytes, plus 4 CRC
    // bytes, for 19 bytes in all.
    val arr = packet + ByteBuffer.allocate(4).putInt(crc.value.toInt()).array()
    return arr
  }
}
