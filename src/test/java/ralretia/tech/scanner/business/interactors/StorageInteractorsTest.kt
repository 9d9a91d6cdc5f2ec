/*
 * Runs the storage interactors in turn over one image that TestStore's storage writes under its
 * root: add, size, duplicate, delete one, then delete a list. Each interactor returns a flow, and
 * single() both waits for it and fails the test unless the flow emits exactly one value.
 */
package ralretia.tech.scanner.business.interactors

import android.graphics.Bitmap
import android.graphics.Color
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImages
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage
import ralretia.tech.scanner.business.interactors.storage.GetImageSize

@RunWith(RobolectricTestRunner::class)
class StorageInteractorsTest {
    private val store = TestStore()

    @Test
    fun addDuplicateSizeAndDeleteAnImage() = runBlocking {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // A 40x30 red bitmap is stored, and the returned path must sit directly in store.root and
        // point to a non-empty file.
        val path = AddImage(store.storage).addImage(bitmap, 90).single()!!
        val file = java.io.File(path)
        assertEquals(store.root, file.parentFile)
        assertTrue(file.length() > 0)
        // The size reported is the file's byte length on disk.
        assertEquals(file.length(), GetImageSize(store.storage).getImageSize(path).single())

        val copy = DuplicateImage(store.storage).duplicateImage(path).single()!!
        assertNotEquals(path, copy)
        assertEquals(file.readBytes().toList(), java.io.File(copy).readBytes().toList())

        assertTrue(DeleteImage(store.storage).deleteImage(path).single())
        assertFalse(file.exists())
        // Once the file is deleted, its path yields size 0 and no duplicate (null) rather than an
        // error.
        assertEquals(0L, GetImageSize(store.storage).getImageSize(path).single())
        assertNull(DuplicateImage(store.storage).duplicateImage(path).single())
        DeleteImages(store.storage).deleteImages(listOf(copy)).single()
        assertFalse(java.io.File(copy).exists())
    }
}
