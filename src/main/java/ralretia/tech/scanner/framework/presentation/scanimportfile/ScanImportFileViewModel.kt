/*
 * Finds PDF files on external storage and hands them to the screen as PdfObj entries. The public
 * getFilePdf walks the directory tree on the IO dispatcher, gathering matches into listPdf. It
 * then passes a copy to the callback on the main thread. The private getFilePdf instead queries
 * MediaStore for .pdf paths and keeps only rows whose file still exists.
 */
package ralretia.tech.scanner.framework.presentation.scanimportfile

import android.app.Application
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.business.domain.newmodel.PdfObj

class ScanImportFileViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Entries from the directory walk get id 0 because they come from the file system rather than
     * MediaStore.
     */
    val listPdf = arrayListOf<PdfObj>()


    fun getFilePdf(onComplete: ((ArrayList<PdfObj>) -> Unit)) {
        viewModelScope.launch(Dispatchers.IO) {
            val dir = Environment.getExternalStorageDirectory()
            listPdf.clear()
            // Copies the shared list so a later scan that clears listPdf leaves the callback's
            // list unchanged.
            val list = ArrayList(getFilePdfFromDir(dir))
            withContext(Dispatchers.Main) {
                onComplete.invoke(list)
            }
        }
    }

    // Walks the directory tree recursively, collecting every .pdf file into listPdf
    private fun getFilePdfFromDir(dir: File): ArrayList<PdfObj> {
        val listFile = dir.listFiles()
        // listFiles returns null for unreadable directories, and empty directories are skipped; in
        // both cases listPdf is returned as it stands.
        if (listFile != null && listFile.isNotEmpty()) {
            for (i in listFile.indices) {
                if (i == listFile.size) {
                    break
                }
                if (listFile[i].isDirectory) {
                    getFilePdfFromDir(listFile[i])
                } else {
                    val fileName = listFile[i].name
                    if (fileName.endsWith(".pdf", true)) {
                        val name = listFile[i].name
                        val urlPdf = listFile[i].absolutePath
                        // Shows the day, the abbreviated month and the four-digit year, with month
                        // text in the device's default locale.
                        val dateAdded =
                            SimpleDateFormat("dd MMM yyyy").format(listFile[i].lastModified())
                        val size = listFile[i].length()
                        val pdf = PdfObj(0L, name, urlPdf, dateAdded, size)
                        // Every recursive call appends to this one shared list, so nested return
                        // values can be ignored. getFilePdf empties it before each scan.
                        listPdf.add(pdf)
                    }
                }
            }
        }

        return listPdf
    }

    private fun getFilePdf(context: Context): ArrayList<PdfObj> {
        val listFilePdf = arrayListOf<PdfObj>()
        val collection = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATE_ADDED
        )
        // Matches paths ending in .pdf; SQLite LIKE ignores ASCII case, so .PDF also matches.
        val selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'"
        val cursor = context.contentResolver.query(collection, projection, selection, null, null)
        if (cursor != null && cursor.count > 0) {
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val pdfPathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val dateCol = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)

            while (cursor.moveToNext()) {
                try {
                    val id = cursor.getLong(idColumn)
                    val path = cursor.getString(pdfPathColumn)
                    // Keeps the text after the last slash, so /storage/emulated/0/Download/a.pdf
                    // gives a.pdf.
                    var name = path.substring(path.lastIndexOf("/") + 1)
                    val size = cursor.getLong(sizeCol)
                    val dateAdded = cursor.getLong(dateCol)
                    val pdf = File(path)

                    // MediaStore rows can outlive their files, so only files still on disk are
                    // kept.
                    if (pdf.exists()) {
                        // DATE_ADDED is in seconds, while SimpleDateFormat expects milliseconds.
                        val date = SimpleDateFormat("dd MMM yyyy").format(dateAdded * 1000)
                        listFilePdf.add(PdfObj(id, name, path, date, size))
                    }
                } catch (e: NullPointerException) {
                    Log.d("ABCDE", "getFilePdf: LOI ")
                }
            }

            cursor.close()
        }
        return listFilePdf
    }

}
