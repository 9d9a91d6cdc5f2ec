package ralretia.tech.scanner.framework.presentation.common

/**
 * Callbacks for hiding every banner or showing the banner of one screen.
 */
interface DataStateChangeListener {
    fun hideAllBanner()
    fun showBannerHome()
    fun showBannerGallery()
    fun showBannerCamera()
}
