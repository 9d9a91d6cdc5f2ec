package ralretia.tech.scanner.framework.datasource.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ralretia.tech.scanner.TestStore

@RunWith(RobolectricTestRunner::class)
class StorageImplTest {
    private val store = TestStore()

    @Test
    fun addDuplicateSizeAndDeleteAnImage() {
        val storage = store.storage
        val path = store.image()
        val file = java.io.File(path)
        assertEquals(store.root, file.parentFile)
        assertTrue(file.length() > 0)
        assertEquals(file.length(), storage.getImageSize(path))

        val copy = storage.duplicateImage(path)!!
        assertNotEquals(path, copy)
        assertEquals(file.readBytes().toList(), java.io.File(copy).readBytes().toList())

        assertTrue(storage.deleteImage(path))
        assertFalse(file.exists())
        assertEquals(0L, storage.getImageSize(path))
        assertNull(storage.duplicateImage(path))
        storage.deleteImages(listOf(copy))
        assertFalse(java.io.File(copy).exists())
    }
}
