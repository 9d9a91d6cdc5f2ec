// The iText 5 classes ShareUtil imports, handed on to OpenPDF (com.lowagie.text, same API): iText itself is AGPL and not used.
package com.itextpdf.text

typealias Document = com.lowagie.text.Document
typealias PageSize = com.lowagie.text.PageSize
typealias Image = com.lowagie.text.Image
typealias BadElementException = com.lowagie.text.BadElementException
typealias DocumentException = com.lowagie.text.DocumentException
