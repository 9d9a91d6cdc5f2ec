/*
 * Creates fragments by class name so that each one receives its constructor dependencies, which
 * are injected once into this factory. These are the Glide RequestManager, PrefUtil and AddImage.
 * The system calls instantiate both on navigation and when fragments are recreated, so the same
 * wiring applies after a configuration change. Names without a branch fall back to the default
 * FragmentFactory. The factory only takes effect on a FragmentManager it has been installed on,
 * which MainNavHostFragment does.
 */
package ralretia.tech.scanner.framework.presentation.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.bumptech.glide.RequestManager

import javax.inject.Inject

import ralretia.tech.scanner.business.interactors.storage.AddImage
import ralretia.tech.scanner.framework.presentation.allfolder.AllFolderFragment
import ralretia.tech.scanner.framework.presentation.exit.ExitFragment
import ralretia.tech.scanner.framework.presentation.filedetail.DetailFileFragment
import ralretia.tech.scanner.framework.presentation.filter.FilterFragment
import ralretia.tech.scanner.framework.presentation.folderdetail.FolderDetailFragment
import ralretia.tech.scanner.framework.presentation.home.HomeFragment
import ralretia.tech.scanner.framework.presentation.move.PageMoveFileDetailFragment
import ralretia.tech.scanner.framework.presentation.move.PageMoveFileFragment
import ralretia.tech.scanner.framework.presentation.move.PageMoveFragment
import ralretia.tech.scanner.framework.presentation.preview.PreviewFragment
import ralretia.tech.scanner.framework.presentation.removeads.RemoveAdsFragment
import ralretia.tech.scanner.framework.presentation.scan.ReTakeScanFragment
import ralretia.tech.scanner.framework.presentation.scan.ScanFragment
import ralretia.tech.scanner.framework.presentation.scanimportgallery.ScanImportGalleryFragment
import ralretia.tech.scanner.framework.presentation.search.SearchFragment
import ralretia.tech.scanner.framework.presentation.setting.SettingFragment
import ralretia.tech.scanner.framework.presentation.splash.SplashFragment
import ralretia.tech.scanner.framework.presentation.viewpage.ViewPageFragment
import ralretia.tech.scanner.util.PrefUtil

/**
 * The injected constructor lets Hilt build the factory. Every fragment created here shares these
 * same three instances.
 */
class MainFragmentFactory @Inject constructor(
    private val glide: RequestManager,
    private val prefUtil: PrefUtil,
    private val addImage: AddImage
) : FragmentFactory() {

    /**
     * Matching uses class literals, so a moved or renamed fragment still matches. A new fragment
     * that needs constructor arguments must get a branch here. Without one, super.instantiate
     * needs a public no-argument constructor and fails at runtime.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
        when (className) {
            SplashFragment::class.java.name -> {
                SplashFragment(glide, prefUtil)
            }
            ExitFragment::class.java.name -> {
                // ExitFragment takes no arguments, so this branch gives the same result as the
                // default path.
                ExitFragment()
            }
            PreviewFragment::class.java.name -> {
                PreviewFragment(glide)
            }
            HomeFragment::class.java.name -> {
                HomeFragment(prefUtil, glide)
            }
            AllFolderFragment::class.java.name -> {
                AllFolderFragment(prefUtil, glide)
            }
            FolderDetailFragment::class.java.name -> {
                FolderDetailFragment(prefUtil, glide)
            }
            SearchFragment::class.java.name -> {
                SearchFragment(glide, prefUtil)
            }
            DetailFileFragment::class.java.name -> {
                DetailFileFragment(glide, prefUtil)
            }
            ScanImportGalleryFragment::class.java.name -> {
                ScanImportGalleryFragment(glide, prefUtil, addImage)
            }
            ScanFragment::class.java.name -> {
                // ScanFragment and ReTakeScanFragment receive only prefUtil, not glide.
                ScanFragment(prefUtil)
            }
            FilterFragment::class.java.name -> {
                FilterFragment(glide, prefUtil)
            }
            ViewPageFragment::class.java.name -> {
                ViewPageFragment(glide)
            }
            PageMoveFragment::class.java.name -> {
                PageMoveFragment(glide)
            }
            PageMoveFileFragment::class.java.name -> {
                PageMoveFileFragment(glide)
            }
            PageMoveFileDetailFragment::class.java.name -> {
                PageMoveFileDetailFragment(glide)
            }
            SettingFragment::class.java.name -> {
                SettingFragment(glide, prefUtil)
            }
            RemoveAdsFragment::class.java.name -> {
                RemoveAdsFragment(glide)
            }
            ReTakeScanFragment::class.java.name -> {
                ReTakeScanFragment(prefUtil)
            }
            else -> {
                // The default implementation creates the class by reflection through its empty
                // constructor.
                super.instantiate(classLoader, className)
            }
        }
}
