// Robolectric shadow for the native PDF engine behind android.graphics.pdf.PdfRenderer (API 35): hands
// the page count, page sizes and rendering on to Apache PDFBox. Registered in robolectric.properties.
@file:Suppress("UNUSED_PARAMETER")

package ralretia.tech.scanner.host

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfProcessor
import android.graphics.pdf.RenderParams
import android.os.Build
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.io.RandomAccessReadBuffer
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = PdfProcessor::class, isInAndroidSdk = false, minSdk = Build.VERSION_CODES.VANILLA_ICE_CREAM)
class ShadowPdfProcessor {
    private var document: PDDocument? = null

    /** Reads the whole file from its start; a file that is no PDF throws IOException. */
    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val stream = FileInputStream(input.fileDescriptor).apply { channel.position(0) }
        document = Loader.loadPDF(RandomAccessReadBuffer(stream))
    }

    @Implementation
    protected fun getNumPages(): Int = document!!.numberOfPages

    /** In points, the crop box turned by the page's rotation, as the native engine gives it. */
    @Implementation
    protected fun getPageWidth(index: Int): Int = pageSize(index).first.toInt()

    @Implementation
    protected fun getPageHeight(index: Int): Int = pageSize(index).second.toInt()

    private fun pageSize(index: Int): Pair<Float, Float> {
        val page = document!!.getPage(index)
        val box = page.cropBox
        return if (page.rotation % 180 == 0) box.width to box.height else box.height to box.width
    }

    /**
     * Draws the page, scaled to the whole bitmap, over what the bitmap holds. A clip or transform
     * is not supported.
     */
    @Implementation
    protected fun renderPage(
        index: Int, destination: Bitmap, destClip: Rect?, transform: Matrix?, params: RenderParams, renderFlags: Boolean
    ) {
        // The params argument is never read, so every page is drawn as PDFBox draws it by default,
        // whatever render mode or flags it asks for, where the native engine applies them.
        if (destClip != null || transform != null) throw UnsupportedOperationException("clip and transform are not supported")
        val width = destination.width
        val height = destination.height
        val (pageWidth, pageHeight) = pageSize(index)
        val page = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        page.createGraphics().apply {
            background = Color(0, true)
            PDFRenderer(document).renderPageToGraphics(index, this, width / pageWidth, height / pageHeight)
            dispose()
        }
        val pixels = IntArray(width * height)
        destination.getPixels(pixels, 0, width, 0, 0, width, height)
        val canvas = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        canvas.setRGB(0, 0, width, height, pixels, 0, width)
        canvas.createGraphics().apply { drawImage(page, 0, 0, null); dispose() }
        canvas.getRGB(0, 0, width, height, pixels, 0, width)
        destination.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    @Implementation
    protected fun retainPage(index: Int) {}

    @Implementation
    protected fun releasePage(index: Int) {}

    @Implementation
    protected fun ensurePdfDestroyed() {
        document?.close()
        document = null
    }
}
