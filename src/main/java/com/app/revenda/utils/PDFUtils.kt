/*
 * Writes PDF files in two ways. createPdfFromPages uses Android's PdfDocument to put each bitmap
 * on its own page, sized to that bitmap. imageToPDF uses iText to wrap one JPEG from a folder into
 * a PDF with the same base name in that same folder.
 */
package com.app.revenda.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream

class PDFUtils {

    companion object {

        fun createPdfFromPages(pages: List<Bitmap>, outputFile: File){
            val pdfDocument = PdfDocument()


            for (i in pages.indices) {
                // Page numbers start at 1, and each page takes its bitmap's pixel size, so pages
                // in one file can differ in size.
                val pageInfo = PdfDocument.PageInfo.Builder(pages[i].width, pages[i].height, i + 1).create()
                val page = pdfDocument.startPage(pageInfo)
                val canvas: Canvas = page.canvas
                canvas.drawBitmap(pages[i], 0f, 0f, null)
                pdfDocument.finishPage(page)
            }

            FileOutputStream(outputFile).use { out -> pdfDocument.writeTo(out) }

            // The bitmaps are recycled after the file is written, so callers must not use them
            // again.
            pdfDocument.close()
            for (i in pages)
                i.recycle()
        }

        fun imageToPDF(filePath: File?, fileName: String) {
            val imagePath: String = filePath.toString() + "/" + fileName + ".jpg"
            val img: Image = Image.getInstance(imagePath)
            // The page is the image size plus 20 points on each axis, which leaves a 10-point
            // border around the image placed at (10, 10) below.
            val document = Document(
                Rectangle(
                    img.width + 20,
                    img.height + 20,
                    0f,
                    0f
                ), 5F, 5F, 5F, 5F
            )
            PdfWriter.getInstance(
                document,
                FileOutputStream(
                    filePath.toString() + "/" + fileName + ".pdf"
                )
            )

            document.open()
            document.newPage()
            img.setAbsolutePosition(10F, 10F)
            img.scaleToFit(img.width, img.height)
            document.add(img)
            document.close()
        }
    }


}
