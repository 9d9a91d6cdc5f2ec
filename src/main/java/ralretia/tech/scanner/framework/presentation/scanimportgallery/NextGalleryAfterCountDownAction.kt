/*
 * Calls toNextGallery, first asking MainActivity to start its countdown when passed true; the cast
 * fails unless the fragment is hosted by a MainActivity.
 */
package ralretia.tech.scanner.framework.presentation.scanimportgallery

import ralretia.tech.scanner.MainActivity

class NextGalleryAfterCountDownAction(private val fragment: ScanImportGalleryFragment) : (Boolean) -> Unit {
    override fun invoke(isReloadAds: Boolean) {
        if (isReloadAds) {
            (fragment.activity as MainActivity).startCountDown()
        }
        fragment.toNextGallery()
    }
}
