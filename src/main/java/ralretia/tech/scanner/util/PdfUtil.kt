/*
 * Narrows ShareUtil.createSavePdf's callbacks to one: the success result, or null on failure.
 * Progress reports are dropped.
 */
package ralretia.tech.scanner.util

import android.content.Context
import ralretia.tech.scanner.business.domain.Page

/**
 * Saves the pages, one a PDF page, as a new PDF named by the time in Documents/scanner (through the
 * media store) and hands onDone the place it reports, or null when it can't be written.
 */
fun convertToPdfNew(listPage: List<Page>, context: Context, onDone: (String?) -> Unit) {
    // The name is the current time in milliseconds, so two saves in the same millisecond get the
    // same name.
    ShareUtil.createSavePdf(context, "${System.currentTimeMillis()}", listPage, { _, _ -> }, { onDone(it) }, { onDone(null) })
}
