package ralretia.tech.scanner.util

import android.content.Context
import java.io.File
import ralretia.tech.scanner.business.domain.Page

/**
 * Writes the pages, one a PDF page, to a new PDF in the share directory and hands its path to
 * onDone, or null when it can't be written.
 */
fun convertToPdfNew(listPage: List<Page>, context: Context, onDone: (String?) -> Unit) {
    val directory = ShareUtil.getShareDirectory(context)
    if (directory == null) {
        onDone(null)
        return
    }
    val file = File(directory, "${System.currentTimeMillis()}.pdf")
    try {
        ShareUtil.createPdfMutil(context, listPage, null, file)
        onDone(file.path)
    } catch (e: Exception) {
        onDone(null)
    }
}
