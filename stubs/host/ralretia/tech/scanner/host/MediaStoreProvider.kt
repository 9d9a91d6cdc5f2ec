// Stand-in for the device's media store (authority "media"): indexes the files under the folder named by
// the system property scanner.media.dir (by default the external storage directory), answers queries on
// content://media/<volume>/images/media and .../file with MediaStore's columns, opens the files by their
// content URIs, and creates a file for each insert. Register it with MediaStoreProvider.register().
package ralretia.tech.scanner.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import org.robolectric.Robolectric

class MediaStoreProvider : ContentProvider() {
    private lateinit var database: SQLiteDatabase

    private val root get() = File(System.getProperty("scanner.media.dir") ?: Environment.getExternalStorageDirectory().path)

    override fun onCreate(): Boolean {
        database = SQLiteDatabase.create(null)
        database.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT, " +
                "mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER, date_modified INTEGER, " +
                "datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT)"
        )
        database.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1")
        return true
    }

    /** The table a URI names, and whether it names one row (by the id at its end). */
    private fun table(uri: Uri): Pair<String, Boolean>? = when (matcher.match(uri)) {
        IMAGES -> "images" to false
        IMAGE -> "images" to true
        FILES -> "files" to false
        FILE -> "files" to true
        else -> null
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        val (table, single) = table(uri) ?: return null
        scan()
        if (!single) return database.query(table, projection, selection, selectionArgs, null, null, sortOrder)
        return database.query(
            table, projection, DatabaseUtils.concatenateWhere(selection, "_id = ?"),
            DatabaseUtils.appendSelectionArgs(selectionArgs, arrayOf(uri.lastPathSegment)), null, null, sortOrder
        )
    }

    /**
     * Brings the index in line with the folder: new files get a row, rows of removed files go. One
     * scan at a time, as queries come from several threads at once.
     */
    @Synchronized
    private fun scan() {
        database.query("files", arrayOf("_id", "_data"), null, null, null, null, null).use { rows ->
            while (rows.moveToNext()) {
                if (!File(rows.getString(1)).exists()) database.delete("files", "_id = ?", arrayOf(rows.getString(0)))
            }
        }
        root.walk().filter { it.isFile }.forEach { file ->
            val changed = ContentValues().apply {
                put("_size", file.length())
                put("date_modified", file.lastModified() / 1000)
            }
            if (database.update("files", changed, "_data = ?", arrayOf(file.path)) == 0) {
                database.insert("files", null, row(file, URLConnection.guessContentTypeFromName(file.name)))
            }
        }
    }

    private fun row(file: File, mimeType: String?) = ContentValues().apply {
        val folder = file.parentFile!!
        put("_data", file.path)
        put("_display_name", file.name)
        put("mime_type", mimeType)
        // Only images get a media type here, 1; other files get 0, whereas the device's media
        // store gives audio and video their own types.
        put("media_type", if (mimeType?.startsWith("image/") == true) 1 else 0)
        put("_size", file.length())
        // date_added comes from the file's modified time here, whereas the device's media store
        // sets it when the file enters its index.
        put("date_added", file.lastModified() / 1000)
        put("date_modified", file.lastModified() / 1000)
        put("datetaken", file.lastModified())
        put("bucket_id", folder.path.lowercase().hashCode())
        put("bucket_display_name", folder.name)
        put("relative_path", folder.relativeTo(root).path.let { if (it.isEmpty()) it else "$it/" })
    }

    /**
     * Creates the file display_name in relative_path under the folder, with its row; a name already
     * taken gets " (n)", as on a device.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (table(uri)?.second != false || values == null) return null
        val folder = File(root, values.getAsString("relative_path") ?: "").apply { mkdirs() }
        val name = values.getAsString("_display_name")
        var file = File(folder, name)
        var count = 1
        while (!file.createNewFile()) file = File(folder, "$name (${count++})")
        val id = database.insert("files", null, row(file, values.getAsString("mime_type")))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = column(uri, "_data") ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = column(uri, "mime_type")

    private fun column(uri: Uri, name: String): String? {
        if (table(uri)?.second != true) return null
        return database.query("files", arrayOf(name), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null }
    }

    /**
     * Updates change nothing here and report 0 rows, unlike the device's media store, which
     * updates the matching rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    /**
     * Deletes remove neither the row nor the file and report 0, whereas the device's media store
     * deletes both.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        private const val IMAGES = 1
        private const val IMAGE = 2
        private const val FILES = 3
        private const val FILE = 4
        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES)
            addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE)
            addURI(MediaStore.AUTHORITY, "*/file", FILES)
            addURI(MediaStore.AUTHORITY, "*/file/#", FILE)
        }

        /** Registers a new provider under the media store's authority, as a device has it (once a run or test). */
        @JvmStatic
        fun register(): MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }
}
