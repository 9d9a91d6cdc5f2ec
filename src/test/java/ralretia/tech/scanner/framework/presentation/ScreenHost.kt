/*
 * Gives screen tests a host that builds a screen's ViewModels over TestStore, runs the app's
 * navigation graph without real navigation, and lays the screen out at phone size. ScreenHost sets
 * the activity's static ViewModel factory in its init block, which runs before the activity
 * property is built, so the activity Robolectric creates already hands out test ViewModels.
 * RecordingNavigator records each navigation into sent, while the NavController keeps the back
 * stack so tests can read the current destination and its arguments. show, settle and layout drive
 * the main looper so that posted work and relayout finish before a test reads the views.
 */
package ralretia.tech.scanner.framework.presentation

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import com.bumptech.glide.Glide
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.R
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.interactors.file.AddFile
import ralretia.tech.scanner.business.interactors.file.DeleteFile
import ralretia.tech.scanner.business.interactors.file.DuplicateFile
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFile
import ralretia.tech.scanner.business.interactors.file.GetFileWithPageByIdFolder
import ralretia.tech.scanner.business.interactors.file.MoveFile
import ralretia.tech.scanner.business.interactors.file.RenameFile
import ralretia.tech.scanner.business.interactors.folder.AddFolder
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder
import ralretia.tech.scanner.business.interactors.folder.GetFolderById
import ralretia.tech.scanner.business.interactors.folder.MoveFolder
import ralretia.tech.scanner.business.interactors.folder.RenameFolder
import ralretia.tech.scanner.business.interactors.page.AddPage
import ralretia.tech.scanner.business.interactors.page.AddPageAuto
import ralretia.tech.scanner.business.interactors.page.DeletePage
import ralretia.tech.scanner.business.interactors.page.DuplicatePage
import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg
import ralretia.tech.scanner.business.interactors.page.MovePage
import ralretia.tech.scanner.business.interactors.page.UpdatePage
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImages
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage
import ralretia.tech.scanner.business.interactors.storage.GetImageSize
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice
import ralretia.tech.scanner.framework.presentation.allfolder.AllFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.CommonViewModel
import ralretia.tech.scanner.framework.presentation.common.DataStateChangeListener
import ralretia.tech.scanner.framework.presentation.common.StorageViewModel
import ralretia.tech.scanner.framework.presentation.folderdetail.FolderDetailViewModel
import ralretia.tech.scanner.framework.presentation.splash.SplashViewModel
import ralretia.tech.scanner.util.PrefUtil

/** A plain activity for the screens that need no Hilt; its ViewModels come from ScreenHost's factory. */
class ScreenHostActivity : AppCompatActivity(), DataStateChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the screens inflate with the app theme's
        // attributes.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * ViewModels scoped to this activity are built by the shared factory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = factory

    /**
     * The banner callbacks of DataStateChangeListener do nothing here.
     */
    override fun hideAllBanner() {}
    override fun showBannerHome() {}
    override fun showBannerGallery() {}
    override fun showBannerCamera() {}

    companion object {
        /**
         * Static, so it must be set before the activity is created; each new ScreenHost replaces
         * it.
         */
        lateinit var factory: ViewModelProvider.Factory
    }
}

/**
 * Takes each navigation as done, so the NavController keeps the app graph's back stack with the arguments;
 * sent records where each went.
 */
@Navigator.Name("fragment")
class RecordingNavigator(val sent: MutableList<Pair<Int, Bundle?>>) : Navigator<NavDestination>() {
    override fun createDestination() = NavDestination(this)
    /**
     * Returning the destination tells the NavController that the navigation happened, so it pushes
     * a back stack entry with args while nothing is shown.
     */
    override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, extras: Extras?) =
        destination.also { sent += destination.id to args }
    /**
     * Always reports success, so popBackStack on the controller removes the top entry.
     */
    override fun popBackStack() = true
}

/**
 * Shows one screen as the app joins it: its ViewModels as MainActivity's factory builds them (over
 * TestStore's in-memory data), the app's navigation graph, and the screen's layout at 1080x1920.
 */
class ScreenHost(val store: TestStore = TestStore()) {
    val prefUtil = PrefUtil(store.context)
    /**
     * One AddPage is shared by AddPageAuto and ActionPageViewModel.
     */
    private val addPage = AddPage(store.pages, store.files, store.folders, store.storage)

    init {
        ScreenHostActivity.factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
                CommonViewModel::class.java -> CommonViewModel(SavedStateHandle())
                StorageViewModel::class.java -> StorageViewModel(
                    SavedStateHandle(), store.context, store.root, AddImage(store.storage), DuplicateImage(store.storage),
                    DeleteImage(store.storage), DeleteImages(store.storage), GetImageSize(store.storage),
                    SaveImageToDevice(store.storage), SaveImagePathToDevice(store.storage), GetPageByLinkImg(store.pages)
                )
                ActionPageViewModel::class.java -> ActionPageViewModel(
                    SavedStateHandle(), DuplicatePage(store.pages, store.files, store.folders, store.storage),
                    MovePage(store.pages, store.files, store.folders),
                    DeletePage(store.pages, store.files, store.folders, store.storage),
                    AddPageAuto(AddFile(store.files), addPage), addPage, UpdatePage(store.pages)
                )
                ActionFileViewModel::class.java -> ActionFileViewModel(
                    SavedStateHandle(), RenameFile(store.files, store.folders),
                    DeleteFile(store.pages, store.files, store.folders, store.storage, store.tags),
                    DuplicateFile(store.pages, store.files, store.folders, store.storage),
                    MoveFile(store.files, store.folders), GetFileByIdFile(store.files), AddFile(store.files)
                )
                ActionFolderViewModel::class.java -> ActionFolderViewModel(
                    SavedStateHandle(), RenameFolder(store.folders),
                    DeleteFolder(store.folders, store.files, store.pages, store.storage, store.tags),
                    MoveFolder(store.folders, store.files), AddFolder(store.folders), GetAllFolder(store.folders),
                    GetFolderById(store.folders)
                )
                FolderDetailViewModel::class.java ->
                    FolderDetailViewModel(SavedStateHandle(), GetFileWithPageByIdFolder(store.files, store.pages))
                AllFolderViewModel::class.java -> AllFolderViewModel(SavedStateHandle(), GetAllFolder(store.folders))
                SplashViewModel::class.java -> SplashViewModel(AddFolder(store.folders), store.context)
                else -> throw IllegalArgumentException(modelClass.name)
            } as T
        }
    }

    /**
     * Declared after the init block, so the factory is in place when the activity is set up.
     */
    val activity: ScreenHostActivity = Robolectric.buildActivity(ScreenHostActivity::class.java).setup().get()
    val glide = Glide.with(activity)
    val sent = mutableListOf<Pair<Int, Bundle?>>()
    /**
     * The recording navigator is added before setGraph, which needs a navigator for each
     * destination type it meets.
     */
    val navController = NavController(activity).apply {
        navigatorProvider.addNavigator(RecordingNavigator(sent))
        setGraph(R.navigation.nav_graph)
        // Attached to the content view, so findNavController from a fragment's view, which lies
        // inside it, returns this controller.
        Navigation.setViewNavController(activity.findViewById(android.R.id.content), this)
    }

    /** Opens destination in the graph and shows fragment as that screen. */
    fun <F : Fragment> show(fragment: F, destination: Int, args: Bundle? = null): F {
        // Navigating first makes this screen the controller's current destination before the
        // fragment starts.
        navController.navigate(destination, args)
        // Arguments are set before the transaction, so the fragment can read them when it is
        // created.
        fragment.arguments = args
        // commitNow runs the transaction synchronously, so the fragment's view exists when show
        // returns.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        layout()
        return fragment
    }

    /** Back to the screen shown, as when the one it opened closes. */
    fun back() = navController.popBackStack()

    fun layout() {
        // Idling first runs posted work that may change the views about to be measured.
        shadowOf(Looper.getMainLooper()).idle()
        activity.window.decorView.apply {
            measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
            )
            layout(0, 0, 1080, 1920)
        }
    }

    /** Idles the main looper, where the ViewModels post, until done holds; then lays the screen out again. */
    fun settle(done: () -> Boolean) {
        // 250 rounds of 20 ms give background work about five seconds; the sleep lets work off the
        // main thread finish between idles.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) {
                // A final layout puts views changed by the last posted work in place before the
                // caller reads them.
                layout()
                return
            }
            Thread.sleep(20)
        }
        throw AssertionError("the screen did not settle")
    }
}
