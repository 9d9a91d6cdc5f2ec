/*
 * Builds share intents and PDF files from scanned page images. Pages come either grouped in
 * FileWithPages lists or as a flat Page list, and whenever the grouped list is non-empty the flat
 * list is ignored. shareImage sends the image files as FileProvider URIs. sharePdf and sharePdf2
 * first render PDFs into the directory from getShareDirectory with createPdfMutil on an IO
 * coroutine, then build the share intent on the main thread. createSavePdf saves one PDF to public
 * Documents/scanner storage and reports progress, success and errors through callbacks on the main
 * thread, while an empty target name in the share methods opens a system chooser and a non-empty
 * one is used as the receiving package.
 */
package ralretia.tech.scanner.util

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.itextpdf.text.BadElementException
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.business.domain.Share

object ShareUtil {
    /**
     * Returns the app-specific external DCIM directory, which is null when external storage is
     * unavailable; sharePdf and sharePdf2 check this before writing anything.
     */
    fun getShareDirectory(context: Context): File? =
        context.getExternalFilesDir(Environment.DIRECTORY_DCIM)

    /**
     * Builds a new list on each call, pairing each label with its drawable; entries keep insertion
     * order, with the catch-all option last.
     */
    fun shareList(): ArrayList<Share> {
        val arrayList = ArrayList<Share>()
        arrayList.add(Share("Gmail", R.drawable.gmail_up))
        arrayList.add(Share("Outlook", R.drawable.outlook_up))
        arrayList.add(Share("Whatsapp", R.drawable.whatsapp_up))
        arrayList.add(Share("Messenger", R.drawable.messenger_up))
        arrayList.add(Share("Drive", R.drawable.drive_up))
        arrayList.add(Share("Dropbox", R.drawable.dropbox_up))
        arrayList.add(Share("Skype", R.drawable.skype_up))
        arrayList.add(Share("Telegram", R.drawable.telegram_up))
        arrayList.add(Share("Viber", R.drawable.viber_up))
        arrayList.add(Share("Bluetooth", R.drawable.bluetooth_up))
        arrayList.add(Share("Zalo", R.drawable.zalo_up))
        arrayList.add(Share("More", R.drawable.ic_more_up_dat))
        return arrayList
    }

    /**
     * Shares the page images directly, with no conversion. name is a target package, or empty to
     * show a chooser. At least one page is required, because the first page is indexed below: an
     * empty flat list with no grouped files throws IndexOutOfBoundsException, as does a first
     * grouped file that has no pages.
     */
    fun shareImage(
        context: Context,
        listFile: List<FileWithPages>,
        mutableList: List<Page>,
        name: String
    ) {
        val zalo = "com.zing.zalo"
        val arrayList: ArrayList<Uri> = ArrayList<Uri>()
        val shareIntent = Intent()

        // Grouped files take priority, and their pages are added in file order, then in page
        // order.
        if (listFile.isNotEmpty()) {
            for (fileWithPages in listFile) {
                for (page in fileWithPages.listPage) {
                    arrayList.add(
                        FileProvider.getUriForFile(
                            context,
                            context.packageName + ".provider",
                            File(page.linkImg)
                        )
                    )
                }
            }
        } else {
            for (page in mutableList) {
                arrayList.add(
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".provider",
                        File(page.linkImg)
                    )
                )
            }
        }
        // File of the very first page, used only for the single-URI case below.
        val file =
            if (listFile.isNotEmpty()) File(listFile[0].listPage[0].linkImg) else File(mutableList[0].linkImg)
        // Only the hard-coded package, and only with exactly one image, gets ACTION_SEND with a
        // single EXTRA_STREAM. Every other case uses ACTION_SEND_MULTIPLE with the URI list, so
        // one page sent to any other package still arrives as a one-element list.
        if (name == zalo && arrayList.size == 1) {
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    file
                )
            )
        } else {
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            shareIntent.putParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                arrayList
            )
        }
        if (name.isEmpty()) {
            shareIntent.type = "image/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            context.startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share image"
                )
            )
        } else {
            disableExposure()
            shareIntent.type = "image/*"
            // name restricts delivery to that package. If it is not installed, startActivity
            // throws ActivityNotFoundException and the user sees a toast instead.
            shareIntent.setPackage(name)
            try {
                context.startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context,"Please Install $name", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * On API 24 and later, calls StrictMode's hidden disableDeathOnFileUriExposure through
     * reflection. Any reflection failure is only printed, and older API levels are left untouched.
     */
    private fun disableExposure() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                    .invoke(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Writes one PDF of listPage on a new IO coroutine that is not tied to any lifecycle. progress
     * receives (pages done, total), for example (1, 3), (2, 3), (3, 3). All callbacks are switched
     * to the main dispatcher, and each run ends by calling either success or error, never both.
     */
    fun createSavePdf(
        context: Context,
        name: String,
        listPage: List<Page>,
        progress: (Int, Int) -> Unit,
        success: (String) -> Unit,
        error: (String) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // API 29 and later insert a MediaStore row under Documents/scanner and write
                // through the returned content URI. DISPLAY_NAME is name exactly as given, while
                // the older branch appends .pdf itself.
                val fos: OutputStream? = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    val resolver = context.contentResolver
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                        put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/scanner")
                    }
                    // If the insert returns null, fos is null: no PDF is written and error is reported.
                    resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)?.let {
                        resolver.openOutputStream(it)
                    }

                } else {
                    // Before API 29 the file goes straight into public Documents/scanner. mkdir
                    // creates only the last folder, so if Documents is missing, FileOutputStream
                    // throws and the outer catch reports it.
                    val imagesDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        .toString() + "/scanner"

                    val folder = File(imagesDir)

                    if (!folder.exists())
                        folder.mkdir()

                    val file = File(imagesDir, "$name.pdf")
                    FileOutputStream(file)
                }

                if (fos != null) {
                    // A4 page with left, right, top and bottom margins of 38, 38, 50 and 38
                    // points, the same layout that createPdfMutil uses.
                    val document = Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f)
                    try {
                        // The writer must be bound to the stream before document.open(). On
                        // failure the stream is closed and the coroutine returns without reaching
                        // success.
                        PdfWriter.getInstance(document, fos)
                    } catch (e: DocumentException) {
                        withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                        e.printStackTrace()
                        fos.close()
                        return@launch
                    } catch (e: FileNotFoundException) {
                        withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                        e.printStackTrace()
                        fos.close()
                        return@launch
                    }

                    document.open()

                    // forEachIndexed is inline, so the withContext calls and return@launch inside
                    // the lambda are allowed. The first bad page aborts the whole PDF instead of
                    // being skipped.
                    listPage.forEachIndexed { id, page ->
                        try {
                            val image = Image.getInstance(page.linkImg)
                            // Fits the image inside the margin box while keeping its aspect ratio.
                            // A4 is 595 x 842 pt, so the box is 519 x 754. A 1000 x 2000 image
                            // gives min(0.519, 0.377) x 100 = 37.7 percent, about 377 x 754 pt.
                            // The factor is multiplied by 100 because scalePercent takes a
                            // percentage.
                            var scaler: Float = minOf(
                                (document.pageSize.width - document.leftMargin() - document.rightMargin() - 0) / image.width,
                                (document.pageSize.height - document.topMargin() - document.bottomMargin()) / image.height) * 100

                            image.scalePercent(scaler)
                            image.alignment = 5
                            // Centres the scaled image on the whole page rather than on the margin
                            // box. For the example above, x = (595 - 377) / 2 = 109 and y = (842 -
                            // 754) / 2 = 44.
                            image.setAbsolutePosition(
                                (document.pageSize.width - image.scaledWidth) / 2,
                                (document.pageSize.height - image.scaledHeight) / 2
                            )
                            document.add(image)
                            // Each image gets its own page.
                            document.newPage()
                        } catch (e: BadElementException) {
                            withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                            e.printStackTrace()
                            fos.close()
                            return@launch
                        } catch (e: IOException) {
                            withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                            e.printStackTrace()
                            fos.close()
                            return@launch
                        } catch (e: DocumentException) {
                            withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                            e.printStackTrace()
                            fos.close()
                            return@launch
                        }
                        // Progress is reported only after a page has been added, so the first call
                        // is (1, size).
                        withContext(Dispatchers.Main) { progress.invoke(id + 1, listPage.size) }
                    }
                    // document.close() finishes the PDF output, so it has to come before
                    // fos.close().
                    document.close()
                    fos.close()
                } else throw IOException("No place to save $name")
            } catch (e: Exception) {
                // Also catches the IOException thrown when no output stream could be obtained,
                // along with any failure while opening or writing.
                withContext(Dispatchers.Main) { error.invoke(e.message.toString()) }
                e.printStackTrace()
                return@launch
            }
            // Reports a path relative to shared storage, built from name and without the .pdf
            // suffix that the pre-Q branch adds.
            withContext(Dispatchers.Main) { success.invoke(Environment.DIRECTORY_DOCUMENTS + "/scanner/" + name) }
        }
    }

    fun sharePdf2(
        context: Context,
        listFile: List<FileWithPages>,
        mutableList: List<Page>,
        name: String
    ) {
        val dialog = ProgressDialog(context)
        var savedFile: File? = null
        dialog.setTitle("Please wait...")
        dialog.setMessage("Creating pdf...")
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog.isIndeterminate = false
        dialog.max = 100
        dialog.setCancelable(true)
        dialog.show()

        val listUri = ArrayList<Uri>()
        val listF = ArrayList<File>()

        // GlobalScope keeps the work running beyond the caller's lifecycle. PDFs are written on
        // IO, and the intent is built only after every createPdfMutil call has returned.
        GlobalScope.launch(Dispatchers.IO) {
            // Without an app-specific directory, nothing is created or shared and the dialog closes.
            getShareDirectory(context) ?: return@launch withContext(Dispatchers.Main) { dialog.dismiss() }

            // One PDF per FileWithPages, each named by the current time in milliseconds. They are
            // written one after another, and listF keeps them in list order for the URIs.
            if (listFile.isNotEmpty()) {
                listFile.forEach {
                    savedFile = File(getShareDirectory(context)?.absolutePath, "${System.currentTimeMillis()}.pdf")
                    listF.add(savedFile!!)
                    createPdfMutil(context, it.listPage, dialog, savedFile!!)
                }
            } else {
                // With no grouped files, the flat list becomes a single PDF.
                savedFile = File(getShareDirectory(context)?.absolutePath, "${System.currentTimeMillis()}.pdf")
                listF.add(savedFile!!)
                createPdfMutil(context, mutableList, dialog, savedFile!!)
            }

            withContext(Dispatchers.Main) {
                dialog.dismiss()
                // Installs a VmPolicy built with no detections, replacing whatever VM policy the
                // process had for the rest of its life.
                val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                val shareIntent = Intent()

                listF.forEach {
                    // These URIs use the "<packageName>.provider" authority, as shareImage does.
                    val pdfUri = FileProvider.getUriForFile(context, context.packageName + ".provider", it)
                    listUri.add(pdfUri)
                }

                // Grouped input always uses ACTION_SEND_MULTIPLE with every URI, even when there
                // is only one file; flat input sends its single PDF with ACTION_SEND.
                if (listFile.isNotEmpty()) {
                    shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        listUri
                    )
                }
                else {
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            context, context.packageName + ".provider", listF[0]
                        )
                    )
                }

                // The chooser path adds read and write grants. The targeted path sets name as the
                // package and shows a toast if that app is missing.
                if (name.isEmpty()) {
                    shareIntent.type = "application/image/*"
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    context.startActivity(
                        Intent.createChooser(shareIntent, "Share PDF using..")
                    )
                } else {
                    shareIntent.type = "image/*"
                    shareIntent.setPackage(name)
                    try {
                        context.startActivity(shareIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context,"Please Install $name", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Renders the pages into PDFs in the app-specific share directory and shares them as
     * application/pdf. It uses a chooser when name is empty and sends directly to package name
     * otherwise. Its steps and their order match sharePdf2 apart from the MIME types.
     */
    fun sharePdf(
        context: Context,
        listFile: List<FileWithPages>,
        mutableList: List<Page>,
        name: String
    ) {
        val dialog = ProgressDialog(context)
        var savedFile: File? = null
        dialog.setTitle("Please wait...")
        dialog.setMessage("Creating pdf...")
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog.isIndeterminate = false
        dialog.max = 100
        dialog.setCancelable(true)
        dialog.show()

        val listUri = ArrayList<Uri>()
        val listF = ArrayList<File>()

        GlobalScope.launch(Dispatchers.IO) {
            getShareDirectory(context) ?: return@launch withContext(Dispatchers.Main) { dialog.dismiss() }

            if (listFile.isNotEmpty()) {
                listFile.forEach {
                    savedFile = File(getShareDirectory(context)?.absolutePath, "${System.currentTimeMillis()}.pdf")
                    listF.add(savedFile!!)
                    createPdfMutil(context, it.listPage, dialog, savedFile!!)
                }
            } else {
                savedFile = File(getShareDirectory(context)?.absolutePath, "${System.currentTimeMillis()}.pdf")
                listF.add(savedFile!!)
                createPdfMutil(context, mutableList, dialog, savedFile!!)
            }

            // Dismissing the dialog and starting the activity happen on the main thread, after
            // createPdfMutil has returned for every file in listF.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder.build())
                val shareIntent = Intent()

                listF.forEach {
                    val pdfUri = FileProvider.getUriForFile(context, context.packageName + ".provider", it)
                    listUri.add(pdfUri)
                }

                if (listFile.isNotEmpty()) {
                    shareIntent.action = Intent.ACTION_SEND_MULTIPLE
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        listUri
                    )
                }
                else {
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            context, context.packageName + ".provider", listF[0]
                        )
                    )
                }

                if (name.isEmpty()) {
                    shareIntent.type = "application/pdf"
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    context.startActivity(
                        Intent.createChooser(shareIntent, "Share PDF using..")
                    )
                } else {
                    shareIntent.type = "application/pdf"
                    shareIntent.setPackage(name)
                    try {
                        context.startActivity(shareIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context,"Please Install $name", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }


    /**
     * Synchronously writes every page of mutableList into outputMediaFile, one image per A4 page,
     * with the same fit-and-centre layout as createSavePdf. Unlike createSavePdf, it does not stop
     * on a bad page: the exception is printed, that page is left out, and the loop continues.
     * progressDialog is optional and gets a 0 to 100 value; with 3 pages it goes 33, 66, 100
     * through integer division.
     */
    fun createPdfMutil(
        context: Context,
        mutableList: List<Page>,
        progressDialog: ProgressDialog?,
        outputMediaFile: File
    ) {

        val document = Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f)
        try {
            // Writer or file errors here are only printed, and the method goes on to open the
            // document regardless.
            PdfWriter.getInstance(document, FileOutputStream(outputMediaFile))
        } catch (e: DocumentException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        document.open()
        var i = 0
        while (i < mutableList.size) {
            try {
                val image = Image.getInstance(mutableList[i].linkImg)
                val scaler: Float = minOf(
                    (document.pageSize.width - document.leftMargin() - document.rightMargin() - 0) / image.width,
                    (document.pageSize.height - document.topMargin() - document.bottomMargin()) / image.height) * 100f
                image.scalePercent(scaler)
                image.alignment = 5
                image.setAbsolutePosition(
                    (document.pageSize.width - image.scaledWidth) / 2,
                    (document.pageSize.height - image.scaledHeight) / 2
                )
                document.add(image)
                document.newPage()
                // A failed page does not advance the bar, so a failing last page out of 3 leaves
                // it at 66.
                progressDialog?.progress = (i + 1) * 100 / mutableList.size
            } catch (e: BadElementException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: DocumentException) {
                e.printStackTrace()
            }
            i++
        }
        // A failure while finishing the PDF becomes a short toast. It is posted to the main looper
        // because sharePdf and sharePdf2 call this method from an IO coroutine.
        try {
            document.close()
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    context,
                    R.string.not_enough_memory, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
