// Stand-in for the platform's PDF writer, android.graphics.pdf.PdfDocument, which Robolectric (the
// app's host here) lacks; src/test/resources/robolectric.properties registers it for every run. Each
// page is drawn on a Bitmap of the page's size and writeTo puts those bitmaps, one per page, into a
// PDF made with iText.
package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfWriter
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Bitmap>()

    @Implementation
    protected fun __constructor__() {
    }

    @Implementation
    protected fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888).also { pages += it }
        val page = PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
        page.isAccessible = true
        return page.newInstance(Canvas(bitmap), info)
    }

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
    }

    @Implementation
    protected fun writeTo(out: OutputStream) {
        val document = Document()
        PdfWriter.getInstance(document, out)
        pages.forEachIndexed { index, bitmap ->
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val rgb = ByteArray(pixels.size * 3) { (pixels[it / 3] shr (16 - 8 * (it % 3))).toByte() }
            document.setPageSize(Rectangle(bitmap.width.toFloat(), bitmap.height.toFloat()))
            if (index == 0) document.open() else document.newPage()
            document.add(Image.getInstance(bitmap.width, bitmap.height, 3, 8, rgb).apply { setAbsolutePosition(0f, 0f) })
        }
        document.close()
    }

    @Implementation
    protected fun close() {
    }
}
