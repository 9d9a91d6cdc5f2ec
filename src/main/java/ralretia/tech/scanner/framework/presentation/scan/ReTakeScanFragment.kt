/*
 * Runs a camera screen that captures one replacement photo and hands its path back to the screen
 * that opened it. init creates a single-thread camera executor and registers a display listener.
 * It waits for the preview view to be laid out before calling setUpCamera, then wires the grid,
 * torch, settings, back, vibrate, sound and shutter controls. Grid, vibrate and sound choices are
 * stored in prefUtil and read back by the initView helpers, while the torch state is kept only in
 * isLight. onImageSaved passes the path on through commonViewModel and pops back; onPause turns
 * the torch off, and onDestroyView releases what init acquired.
 */
package ralretia.tech.scanner.framework.presentation.scan

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.fragment_re_take_scan.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.util.ImageUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.circularClose
import ralretia.tech.scanner.util.circularReveal
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * Hilt generates Hilt_ReTakeScanFragment as the direct superclass, which in turn extends
 * BaseFragmentRoot; the layout id passed up becomes the fragment's content view.
 */
@AndroidEntryPoint(BaseFragmentRoot::class)
class ReTakeScanFragment(val prefUtil: PrefUtil) : Hilt_ReTakeScanFragment(R.layout.fragment_re_take_scan) {

    companion object {
        const val TAG = "CameraXBasic"
        /**
         * Pattern used with createFile; Locale.US keeps the digits ASCII on any device, so a name
         * is year-month-day-hour-minute-second-millisecond joined by dashes, followed by an
         * extension such as PHOTO_EXTENSION.
         */
        const val FILENAME = "yyyy-MM-dd-HH-mm-ss-SSS"
        const val PHOTO_EXTENSION = ".jpg"

        /** Helper function used to create a timestamped file */
        fun createFile(baseFolder: File, format: String, extension: String): File =
            File(
                baseFolder, SimpleDateFormat(format, Locale.US)
                    .format(System.currentTimeMillis()) + extension
            )

        /**
         * As doubles, 4:3 is about 1.333 and 16:9 about 1.778.
         */
        const val RATIO_4_3_VALUE = 4.0 / 3.0
        const val RATIO_16_9_VALUE = 16.0 / 9.0
    }
    override var preview: Preview? = null
    override var imageCapture: ImageCapture? = null
    override var imageAnalyzer: ImageAnalysis? = null
    override var camera: Camera? = null
    override var cameraProvider: ProcessCameraProvider? = null

    /**
     * isSetting records whether the settings panel is currently revealed, and isLight whether the
     * torch was last switched on.
     */
    var isSetting = false
    var isLight = false
    var isGrid = false
    var isVibrate = false
    var isSound = true

    override lateinit var viewFinder: PreviewView
    /**
     * Stays -1 until the posted block in init reads the preview's real display id, so until then
     * onDisplayChanged matches no display.
     */
    var displayId: Int = -1
    override var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    /**
     * Lazy so that requireContext is only called on first use, after the fragment is attached.
     */
    val displayManager by lazy {
        requireContext().getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    override lateinit var cameraExecutor: ExecutorService

    var count = 0

    var listPath = mutableListOf<String>()
    private val args: ScanFragmentArgs by navArgs()
    /**
     * Lazy, so storageViewModel is only asked for the directory on first access.
     */
    override val outputDirectory: File by lazy { storageViewModel.getAppDir() }


    /**
     * Read from ScanFragmentArgs on first access, which needs the fragment's arguments to be set
     * by then.
     */
    private val isFromFolder: Boolean by lazy { args.isFromFolder }
    private val idFileOrFolder: Int by lazy { args.idFileOrFolder }

    var scanMode = 1

    val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // If the fragment has no view, the expression falls through to Unit and nothing changes;
        // only events for the display the preview sits on update the capture and analysis
        // rotation.
        override fun onDisplayChanged(displayId: Int) = view?.let { view ->
            if (displayId == this@ReTakeScanFragment.displayId) {
                imageCapture?.targetRotation = view.display.rotation
                imageAnalyzer?.targetRotation = view.display.rotation
            }
        } ?: Unit
    }

    var checkChooseTake = false

    override fun init(view: View) {
        logEvent("ScanCam_View")

        listPath.clear()
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()

        // Every time the orientation of device changes, update rotation for use cases
        displayManager.registerDisplayListener(displayListener, null)

        viewFinder = requireView().findViewById(R.id.viewFinderReTake)
        // A view's display is only available once it is attached, so reading displayId and calling
        // setUpCamera are deferred to the view's message queue.
        viewFinder.post {
            displayId = viewFinder.display.displayId
            setUpCamera()
        }

        layoutGridReTake.setPreventDoubleClickScaleView(10L) {
            // Mode_Name logs the state being switched to: with the grid currently on, it logs
            // "Off", then hides the grid overlay and shows the zoom image.
            logParams("ScanCam_Grid_Mode_Param") {
                param("Mode_Name", if (prefUtil.isGrid) "Off" else "On")
            }

            if (prefUtil.isGrid) {
                ivGridReTake.setImageResource(R.drawable.ic_grid_up_dat)
                imgZoomReTake.visibility = View.VISIBLE
                viewGridReTake.visibility = View.GONE
                prefUtil.isGrid = false
            } else {
                ivGridReTake.setImageResource(R.drawable.ic_choose_grid_dat)
                imgZoomReTake.visibility = View.GONE
                viewGridReTake.visibility = View.VISIBLE
                prefUtil.isGrid = true
            }
        }
        layoutLightReTake.setPreventDoubleClickScaleView(10L) {
            logParams("ScanCam_Light_Mode_Param") {
                param("Mode_Name", if (isLight) "Off" else "On")
            }

            // The if expression yields the new torch state, so isLight changes only after
            // enableTorch has been requested.
            isLight = if (isLight) {
                ivFlashReTake.setImageResource(R.drawable.ic_flash_dat)
                camera!!.cameraControl.enableTorch(false)
                false
            } else {
                ivFlashReTake.setImageResource(R.drawable.ic_choose_light_dat)
                camera!!.cameraControl.enableTorch(true)
                true
            }
        }
        layoutSettingReaTake.setPreventDoubleClickScaleView(10L) {
            // isSetting decides whether the next tap closes or reveals the panel, both animated
            // relative to toolbar.
            isSetting = if (isSetting) {
                viewSettingReTake.circularClose(toolbar)
                false
            } else {
                viewSettingReTake.circularReveal(toolbar)
                true
            }
        }
        ibBackReTake.setPreventDoubleClickScaleView(10L) {
            findNavController().popBackStack()
        }
        tvVibrateReTake.setPreventDoubleClickScaleView(10L) {
            logParams("ScanCam_Vibrate_Mode_Param") {
                param("Mode_Name", if (prefUtil.isVibrate) "Off" else "On")
            }

            // The chosen branch updates the label and colour, and its last value is written to
            // prefUtil, so the stored flag and the label flip together.
            prefUtil.isVibrate = if (prefUtil.isVibrate) {
                tvVibrateReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
                tvVibrateReTake.text = getString(R.string.vibrate_off)
                false
            } else {
                tvVibrateReTake.text = getString(R.string.vibrate_on)
                tvVibrateReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                true
            }
        }
        tvSoundReTake.setPreventDoubleClickScaleView(10L) {
            logParams("ScanCam_Capturesound_Mode_Param") {
                param("Mode_Name", if (prefUtil.isSound) "Off" else "On")
            }

            prefUtil.isSound = if (prefUtil.isSound) {
                tvSoundReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
                tvSoundReTake.text = getString(R.string.capture_sound_off)
                false
            } else {
                tvSoundReTake.text = getString(R.string.capture_sound_on)
                tvSoundReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                true
            }
        }
        // The shutter passes 1000 where the other controls pass 10; vibration and sound follow the
        // prefUtil flags and happen before updateCameraUi is called.
        ibTakePictureReTake.setPreventDoubleClickScaleView(1000L) {
            if (prefUtil.isVibrate) {
                ImageUtil.vibrate(requireContext())
            }

            if (prefUtil.isSound) {
                ImageUtil.sound(requireContext())
            }
            updateCameraUi()
        }

        initViewGrid()
        initViewSound()
        initViewVibrate()
    }

    /**
     * Applies the stored grid choice on entry without logging or changing it, using the same
     * drawables and visibilities as the grid toggle.
     */
    private fun initViewGrid() {
        if (!prefUtil.isGrid) {
            ivGridReTake.setImageResource(R.drawable.ic_grid_up_dat)
            imgZoomReTake.visibility = View.VISIBLE
            viewGridReTake.visibility = View.GONE
        } else {
            ivGridReTake.setImageResource(R.drawable.ic_choose_grid_dat)
            imgZoomReTake.visibility = View.GONE
            viewGridReTake.visibility = View.VISIBLE
        }
    }

    /**
     * On shows the capture_sound_on text in white; off shows capture_sound_off in color_text,
     * matching the sound toggle.
     */
    private fun initViewSound() {
        if (prefUtil.isSound) {
            tvSoundReTake.text = getString(R.string.capture_sound_on)
            tvSoundReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            tvSoundReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
            tvSoundReTake.text = getString(R.string.capture_sound_off)
        }
    }

    private fun initViewVibrate() {
        if (prefUtil.isVibrate) {
            tvVibrateReTake.text = getString(R.string.vibrate_on)
            tvVibrateReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            tvVibrateReTake.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text))
            tvVibrateReTake.text = getString(R.string.vibrate_off)
        }
    }

    /**
     * Left empty: this screen's only output is the path sent from onImageSaved.
     */
    override fun subscribeObserver(view: View) {

    }

    /** The new shot goes back to the screen that asked for it (CommonViewModel.retakePath). */
    override fun onImageSaved(path: String) {
        commonViewModel.setRetake(path)
        // The path is set before popping, so it is already in commonViewModel when this fragment
        // leaves the back stack.
        findNavController().popBackStack()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any configuration change delivered here runs updateCameraUi again, the same call the
        // shutter makes.
        updateCameraUi()
    }

    override fun screenName(): String? {
        return null
    }

    override fun onPause() {
        super.onPause()
        // Switching the torch off on pause keeps it from staying lit off-screen; resetting the
        // icon and flag makes the toggle start from off when the user returns.
        if (isLight) {
            ivFlashReTake.setImageResource(R.drawable.ic_flash_dat)
            camera!!.cameraControl.enableTorch(false)
            isLight = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances init by shutting down the camera executor and removing the display listener, so
        // rotation updates stop once the view is gone.
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

}
