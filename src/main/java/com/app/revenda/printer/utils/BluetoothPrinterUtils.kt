package com.app.revenda.printer.utils

import android.graphics.Bitmap
import android.util.Log
import java.io.ByteArrayOutputStream

object BluetoothPrinterUtils {

    // Distribui o erro de quantização para um pixel vizinho (dithering Floyd-Steinberg)
    private fun distributeError(pixels: IntArray, pos: Int, error: Int, factor: Double) {
        val old = pixels[pos]
        val r = (old shr 16) and 0xff
        val g = (old shr 8) and 0xff
        val b = old and 0xff

        // The same scaled error is added to every channel and truncated toward zero. For example,
        // -55 * 7/16 = -24.06 gives -24. Clamping drops any error beyond 0..255.
        val rNew = (r + (error * factor).toInt()).coerceIn(0, 255)
        val gNew = (g + (error * factor).toInt()).coerceIn(0, 255)
        val bNew = (b + (error * factor).toInt()).coerceIn(0, 255)

        // Alpha is forced to opaque whatever the neighbour had.
        pixels[pos] = (0xff shl 24) or (rNew shl 16) or (gNew shl 8) or bNew
    }

    // Método principal para converter bitmap para formato da impressora térmica
    fun decodeBitmap(bitmap: Bitmap): ByteArray? {
        val width = bitmap.width
        val height = bitmap.height
        // Rounds up. For example, a width of 100 gives 13 bytes.
        val bytesPerRow = (width + 7) / 8 // Largura em bytes

        // Verifica se a imagem é muito grande
        if (bytesPerRow > 255 || height > 255) {
            Log.e("BluetoothPrinterUtils", "Imagem muito grande: ${width}x$height")
            return null
        }

        return try {
            // Obter todos os pixels do bitmap de uma vez
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

            val byteArrayOutputStream = ByteArrayOutputStream()

            // Comandos para imprimir imagem em formato raster (ESC/POS)
            // GS v 0: Imprimir imagem raster
            byteArrayOutputStream.write(0x1D) // GS
            byteArrayOutputStream.write(0x76) // 'v'
            byteArrayOutputStream.write(0x30) // '0'
            byteArrayOutputStream.write(0x00) // Modo padrão (densidade de bit normal)

            // xL e xH: Largura em bytes (nL, nH)
            byteArrayOutputStream.write(bytesPerRow and 0xFF)
            // After the size check above, the high byte is always 0.
            byteArrayOutputStream.write((bytesPerRow shr 8) and 0xFF)

            // yL e yH: Altura em pixels (nL, nH)
            byteArrayOutputStream.write(height and 0xFF)
            byteArrayOutputStream.write((height shr 8) and 0xFF)

            // Processar dados da imagem linha por linha
            for (y in 0 until height) {
                for (x in 0 until width step 8) {
                    var colData = 0

                    // Processar 8 pixels por byte
                    for (b in 0 until 8) {
                        // When the width is not a multiple of 8, the unused low bits of the last
                        // byte stay 0 (blank).
                        if (x + b < width) {
                            val pixel = pixels[y * width + x + b]
                            // Compõe o pixel sobre fundo branco (papel) usando o canal alfa
                            val a = (pixel ushr 24) and 0xff
                            val r = (((pixel shr 16) and 0xff) * a + 255 * (255 - a)) / 255
                            val g = (((pixel shr 8) and 0xff) * a + 255 * (255 - a)) / 255
                            val b2 = ((pixel and 0xff) * a + 255 * (255 - a)) / 255

                            // Threshold para pixels escuros (impressoras térmicas são monocromáticas)
                            val isDark = r <= 160 || g <= 160 || b2 <= 160

                            // Ativar bit se o pixel for escuro
                            if (isDark) {
                                // Bit 7 holds the leftmost pixel of the group, so b = 0 sets 0x80.
                                colData = colData or (1 shl (7 - b))
                            }
                        }
                    }

                    // Escrever byte do conjunto de 8 pixels
                    byteArrayOutputStream.write(colData)
                }
            }

            // The result is 8 header bytes plus bytesPerRow * height. For example, 100x50 gives 8
            // + 13*50 = 658.
            byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
            Log.e("BluetoothPrinterUtils", "Erro ao decodificar bitmap: ${e.message}", e)
            null
        }
    }

    // Método com implementação de dithering para melhorar qualidade de imagens
    fun decodeBitmapWithDithering(bitmap: Bitmap): ByteArray? {
        val width = bitmap.width
        val height = bitmap.height
        val bytesPerRow = (width + 7) / 8

        if (bytesPerRow > 255 || height > 255) {
            Log.e("BluetoothPrinterUtils", "Imagem muito grande: ${width}x$height")
            return null
        }

        return try {
            // Converter para escala de cinza com dithering
            val grayBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val pixels = IntArray(width * height)
            grayBmp.getPixels(pixels, 0, width, 0, 0, width, height)

            // Aplicar dithering Floyd-Steinberg
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val pos = y * width + x
                    val px = pixels[pos]
                    // Pixels to the right and below already carry error added by earlier pixels.
                    // The left-to-right, top-to-bottom order is what lets each pixel push its
                    // error only to pixels not yet visited.
                    val gray = (((px shr 16) and 0xff) + ((px shr 8) and 0xff) + (px and 0xff)) / 3

                    // Decidir se o pixel é preto ou branco
                    val newPx = if (gray > 127) 255 else 0
                    pixels[pos] = 0xff shl 24 or (newPx shl 16) or (newPx shl 8) or newPx

                    // Calcular erro
                    val err = gray - newPx

                    // Distribuir o erro para pixels próximos
                    if (x + 1 < width) {
                        distributeError(pixels, pos + 1, err, 7.0/16.0)
                    }
                    if (y + 1 < height) {
                        if (x > 0) {
                            distributeError(pixels, pos + width - 1, err, 3.0/16.0)
                        }
                        distributeError(pixels, pos + width, err, 5.0/16.0)
                        if (x + 1 < width) {
                            distributeError(pixels, pos + width + 1, err, 1.0/16.0)
                        }
                    }
                }
            }

            val byteArrayOutputStream = ByteArrayOutputStream()

            // Comandos para imprimir imagem raster
            byteArrayOutputStream.write(byteArrayOf(0x1D, 0x76, 0x30, 0x00))
            byteArrayOutputStream.write(bytesPerRow and 0xFF)
            byteArrayOutputStream.write((bytesPerRow shr 8) and 0xFF)
            byteArrayOutputStream.write(height and 0xFF)
            byteArrayOutputStream.write((height shr 8) and 0xFF)

            // Processar dados da imagem
            for (y in 0 until height) {
                for (x in 0 until width step 8) {
                    var colData = 0
                    for (b in 0 until 8) {
                        if (x + b < width) {
                            val pixel = pixels[y * width + x + b]
                            // After dithering every channel is exactly 0 or 255, so reading the
                            // blue channel alone decides the bit.
                            val isDark = (pixel and 0xff) < 128
                            if (isDark) {
                                colData = colData or (1 shl (7 - b))
                            }
                        }
                    }
                    byteArrayOutputStream.write(colData)
                }
            }

            byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
            Log.e("BluetoothPrinterUtils", "Erro ao decodificar bitmap com dithering: ${e.message}", e)
            null
        }
    }
}
