// iText 5's PdfWriter, handed on to OpenPDF's (com.lowagie.text.pdf, same API): iText itself is AGPL and not used.
package com.itextpdf.text.pdf

typealias PdfWriter = com.lowagie.text.pdf.PdfWriter
