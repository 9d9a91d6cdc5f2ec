/*
 * Exercises each user path through the whole app via AppLaunch. Every test seeds data or sets
 * system properties before the launch. It then navigates by taps, back presses or generated
 * directions and asserts on shown texts, list rows, dialogs, back stack arguments or the saved
 * database. Pictures are written as real JPEGs into a per-test temporary folder, and their paths
 * go into the "scanner.camera.image" and "scanner.media.dir" properties. Those properties are
 * cleared after each test so no later test inherits them.
 */
package ralretia.tech.scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import androidx.room.Room
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ralretia.tech.scanner.business.data.Filter
import ralretia.tech.scanner.business.domain.Page
import ralretia.tech.scanner.framework.datasource.cache.database.AppDatabase
import ralretia.tech.scanner.framework.presentation.filedetail.DetailFileFragmentArgs
import ralretia.tech.scanner.framework.presentation.filter.FilterUtils
import ralretia.tech.scanner.framework.presentation.home.HomeFragmentDirections
import ralretia.tech.scanner.framework.presentation.scanimportgallery.ScanImportGalleryFragment
import ralretia.tech.scanner.framework.presentation.setting.SettingFragmentDirections

/** Every screen, opened through MainActivity from where a user opens it, showing what it should. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLaunchTest {
    /**
     * JUnit gives each test a fresh folder and deletes it after the test.
     */
    @get:Rule
    val temp = TemporaryFolder()

    @After
    fun forgetTheDevice() {
        System.clearProperty("scanner.camera.image")
        System.clearProperty("scanner.media.dir")
    }

    /**
     * Writes a solid-colour JPEG of the given size at quality 90, creating parent folders first.
     * It returns the file so its path can go straight into a property.
     */
    private fun picture(file: File, width: Int, height: Int, color: Int) = file.apply {
        parentFile!!.mkdirs()
        outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    @Test
    fun theSplashMakesTheDefaultFolderAndGivesWayToHomeWithThePurchaseOffer() {
        // One file named "Letter" with a single page at index 0; no folder is seeded.
        val app = AppLaunch { pages(file("Letter").id, 0) }
        // The splash left the back stack: back on Home asks to quit.
        assertNull(app.nav.previousBackStackEntry)
        // The seed made no folder, so the one "New folder" row is the folder the splash created.
        assertTrue("New folder" in app.texts(app.rows(R.id.rvFolder, 1)[0]))
        assertTrue("Letter" in app.texts(app.rows(R.id.rvFile, 1)[0]))
        app.shows("(1)")
        assertTrue("Remove ads" in app.texts(app.dialog()))
    }

    @Test
    fun allFoldersOpenAFolderWhoseFilesAreSearched() {
        // Receipts gets two files, March with two pages and April with one.
        val app = AppLaunch {
            val receipts = folder("Receipts")
            pages(file("March", receipts.id).id, 0, 1)
            pages(file("April", receipts.id).id, 0)
        }
        app.tap(R.id.ivShowAll)
        app.at(R.id.allFolderFragment)
        // Two rows: the splash's default folder and Receipts.
        val folders = app.rows(R.id.rvAllFolder, 2)
        app.shows("New folder", "Receipts")

        // The row is picked by its text, so the test does not depend on the order of the list.
        folders.first { "Receipts" in app.texts(it) }.performClick()
        app.at(R.id.folderDetailFragment)
        app.rows(R.id.rvFileFolderDetail, 2)
        app.shows("Receipts", "March", "April")

        app.tap(R.id.ivSearchFolderDetail)
        app.at(R.id.searchFragment)
        // "Mar" matches March but not April, so exactly one result row is expected.
        app.view<EditText>(R.id.edtSearch).setText("Mar")
        assertEquals("March", app.texts(app.rows(R.id.rvSearchFile, 1)[0])[0])
    }

    @Test
    fun aFileShowsItsPagesOneIsViewedAndMovingItOffersTheOtherPlaces() {
        val app = AppLaunch {
            pages(file("Letter").id, 0, 1)
            // A second file with no pages, so the move screen has another place to offer.
            file("Other")
        }
        app.rows(R.id.rvFile, 2).first { "Letter" in app.texts(it) }.performClick()
        app.at(R.id.detailFileFragment)
        val pages = app.rows(R.id.rvDetailFile, 2)
        app.shows("Letter")

        // The second row is the page at index 1, so the viewer's list shows the single text "1".
        pages[1].performClick()
        app.at(R.id.viewPageFragment)
        app.until("the second page (index 1) shown") { app.texts(app.view(R.id.rvViewPage)) == listOf("1") }

        app.tap(R.id.tvMoveViewPage)
        app.at(R.id.pageMoveFragment)
        // Exactly these two in this order; the Letter file that holds the page is not offered.
        assertEquals(listOf("New folder", "Other"), app.rows(R.id.rvMove, 2).map { app.texts(it)[0] })
    }

    @Test
    fun aShotIsPreviewedRetakenFilteredAndSavedAsANewFile() {
        // A 300×400 blue picture stands in for the first camera shot and must be set before
        // launch.
        System.setProperty("scanner.camera.image", picture(temp.newFile("page.jpg"), 300, 400, Color.BLUE).path)
        val app = AppLaunch()
        app.tap(R.id.btnScanCamera)
        app.at(R.id.scanFragment)
        assertTrue("Please hold your phone steady" in app.texts(app.dialog()))
        // The button is looked up inside the dialog's window, not on the screen behind it.
        app.tap(R.id.tvConfirmCamera, app.dialog())

        app.tap(R.id.ibTakePictureScan)
        app.at(R.id.previewFragment)
        app.shows("1/1", "Retake")
        // The preview's "listPath" argument holds exactly one path: the first shot.
        val shot = app.nav.currentBackStackEntry!!.arguments!!.getStringArray("listPath")!!.single()

        app.tap(R.id.tvRetakePreview)
        app.at(R.id.reTakeScanFragment)
        // A 200×100 red picture is set before the retake, so the second shot is visibly different.
        System.setProperty("scanner.camera.image", picture(temp.newFile("again.jpg"), 200, 100, Color.RED).path)
        app.tap(R.id.ibTakePictureReTake)
        app.at(R.id.previewFragment)

        app.tap(R.id.tvNextPreview)
        app.at(R.id.filterFragment)
        val page = app.nav.currentBackStackEntry!!.arguments!!.getParcelableArray("listPage")!!.single() as Page
        assertNotEquals(shot, page.linkImgOrigin)
        // A width of 200 rather than 300 proves the retaken picture replaced the first.
        assertEquals(200, page.widthImg)
        assertEquals(1, app.view<ViewPager>(R.id.vp_preview_1).adapter!!.count)
        app.rows(R.id.rvFilter, 5)
        app.shows("Normal", "Lighter", "Magic Color", "Magic Color 2", "Low Light")
        // Text matching compares whole strings, so this picks the "Magic Color" row and not "Magic
        // Color 2".
        app.rows(R.id.rvFilter, 5).first { "Magic Color" in app.texts(it) }.performClick()

        app.tap(R.id.btnCheck)
        app.tap(R.id.tvDoneRename, app.dialog())
        app.at(R.id.detailFileFragment)
        app.rows(R.id.rvDetailFile, 1)
        // The saved page has Magic Color's colour pack under its adjustments, not the adjustments alone.
        val idFile = DetailFileFragmentArgs.fromBundle(app.nav.currentBackStackEntry!!.arguments!!).IDFILE
        // A new TestStore opened on the same database file the app writes, so the saved row can be
        // read directly.
        val saved = TestStore(Room.databaseBuilder(app.activity, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build())
            .pagesOf(idFile).single()
        assertEquals(Filter.MAGIC_COLOR, saved.filter)
        // The adjusted-only render runs on its own single thread and is waited on for up to 30
        // seconds. Only its centre pixel is kept.
        val adjustedOnly = Executors.newSingleThreadExecutor().submit<Bitmap?> {
            FilterUtils.getImageBitmap(saved, app.activity, saved.widthImg, saved.heightImg)
        }.get(30, TimeUnit.SECONDS)!!.run { getPixel(width / 2, height / 2) }
        val centre = BitmapFactory.decodeFile(saved.linkImg).run { getPixel(width / 2, height / 2) }
        // The saved image's centre red channel must differ from the adjusted-only render by more
        // than 20.
        assertTrue(abs(Color.red(centre) - Color.red(adjustedOnly)) > 20)
    }

    @Test
    fun galleryImportShowsTheDevicesPictures() {
        val media = temp.newFolder("media")
        // Three 30×40 green pictures under media/Pictures; the property points at the media root,
        // not at Pictures.
        for (name in listOf("a", "b", "c")) picture(File(media, "Pictures/$name.jpg"), 30, 40, Color.GREEN)
        System.setProperty("scanner.media.dir", media.path)
        val app = AppLaunch()
        app.tap(R.id.btnScanFromGallery)
        app.at(R.id.scanImportGalleryFragment)
        app.rows(R.id.rcvImage, 3)
        app.shows("All")
        // A folder with no pictures hides the grid; the next one with pictures shows it again.
        val gallery = app.screen() as ScanImportGalleryFragment
        // The view model is called directly to switch folders, with no tap involved.
        gallery.viewModelScan.loadImages("None", -1)
        app.until("the grid hidden") { !app.view<View>(R.id.rcvImage).isShown }
        gallery.viewModelScan.loadImages("All", 0)
        app.until("the grid shown again") { app.view<View>(R.id.rcvImage).isShown }
    }

    @Test
    fun settingsShowsTheOfferAndItsActionsOpenPolicyAndRemoveAds() {
        val app = AppLaunch()
        app.tap(R.id.btnTbSettingHome)
        app.at(R.id.settingFragment)
        app.shows("Privacy policy", "Version 2.1.5")
        // The remove-ads banner must be visible on Settings, not just present in the layout.
        assertTrue(app.view<View>(R.id.bannerRemoveAds).isShown)

        // Navigates with the generated direction instead of a tap; the test then checks where the
        // screen's own back button leads.
        app.nav.navigate(SettingFragmentDirections.actionSettingFragmentToPolicyFragment3())
        app.at(R.id.policyFragment3)
        app.shows("The privacy policy is at https://privacy-policy.example/")
        app.tap(R.id.ivBackPolicy)
        app.at(R.id.settingFragment)

        app.nav.navigate(SettingFragmentDirections.actionSettingFragmentToRemoveAdsFragment())
        app.at(R.id.removeAdsFragment)
        app.shows("Remove ads", "Buy now")
        app.tap(R.id.btnCloseRemoveAds)
        app.at(R.id.settingFragment)
    }

    @Test
    fun removeAdsFromHomeGoesBackToHome() {
        val app = AppLaunch()
        // Reaches Remove ads from Home, so the system back press must return to Home.
        app.nav.navigate(HomeFragmentDirections.actionHomeFragmentToRemoveAdsFragment())
        app.at(R.id.removeAdsFragment)
        app.activity.onBackPressed()
        app.at(R.id.homeFragment)
    }

    @Test
    fun confirmingTheQuitOnHomeShowsTheGoodbye() {
        val app = AppLaunch()
        // Home is the root after the splash, so back asks to quit instead of leaving.
        app.activity.onBackPressed()
        assertTrue("Do you want to quit the app?" in app.texts(app.dialog()))
        app.tap(R.id.tvConfirmQuit, app.dialog())
        app.at(R.id.exitFragment)
        app.shows("Thank you. See you soon!")
    }
}
