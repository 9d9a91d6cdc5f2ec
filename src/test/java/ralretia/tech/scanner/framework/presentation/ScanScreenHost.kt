package ralretia.tech.scanner.framework.presentation

import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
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
import org.robolectric.Shadows.shadowOf
import ralretia.tech.scanner.R
import ralretia.tech.scanner.TestStore
import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg
import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImage
import ralretia.tech.scanner.business.interactors.storage.DeleteImages
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage
import ralretia.tech.scanner.business.interactors.storage.GetImageSize
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice
import ralretia.tech.scanner.framework.presentation.common.CommonViewModel
import ralretia.tech.scanner.framework.presentation.common.DataStateChangeListener
import ralretia.tech.scanner.framework.presentation.common.StorageViewModel

/**
 * Hosts one screen as the app would, without its activity: the shared ViewModels over a TestStore,
 * and a NavController over the app's graph whose screens only record where they were sent.
 */
class ScanScreenHost : AppCompatActivity(), DataStateChangeListener {
    val store = TestStore()
    val sent = mutableListOf<Pair<Int, Bundle?>>()
    private val navController by lazy {
        NavController(this).apply {
            navigatorProvider.addNavigator(RecordingNavigator(sent))
            setGraph(R.navigation.nav_graph)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragmentContainerMain })
        Navigation.setViewNavController(findViewById(R.id.fragmentContainerMain), navController)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getDefaultViewModelProviderFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            CommonViewModel::class.java -> CommonViewModel(SavedStateHandle())
            else -> StorageViewModel(
                SavedStateHandle(), this@ScanScreenHost, store.root, AddImage(store.storage), DuplicateImage(store.storage),
                DeleteImage(store.storage), DeleteImages(store.storage), GetImageSize(store.storage),
                SaveImageToDevice(store.storage), SaveImagePathToDevice(store.storage), GetPageByLinkImg(store.pages)
            )
        } as T
    }

    /** Shows fragment as the destination it is, opened with args. */
    fun show(fragment: Fragment, destination: Int, args: Bundle) {
        navController.navigate(destination, args)
        fragment.arguments = args
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainerMain, fragment).commitNow()
        settle { true }
    }

    /** Back to the screen shown, as when the one it opened closes. */
    fun back() {
        navController.popBackStack()
    }

    /** Idles the main looper, where results arrive, until done holds. */
    fun settle(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("the screen did not get there")
    }

    override fun hideAllBanner() {}
    override fun showBannerHome() {}
    override fun showBannerGallery() {}
    override fun showBannerCamera() {}

    @Navigator.Name("fragment")
    private class RecordingNavigator(val sent: MutableList<Pair<Int, Bundle?>>) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)

        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination {
            sent += destination.id to args
            return destination
        }

        override fun popBackStack() = true
    }
}
