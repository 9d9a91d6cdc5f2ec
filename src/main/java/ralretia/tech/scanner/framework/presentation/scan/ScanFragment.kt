/*
 * Runs the capture screen on top of BaseFragmentRoot. init wires up every control and posts camera
 * setup. Each shot comes back through onImageSaved, which either navigates at once or appends to
 * listPath. listPath follows deletions in Preview through a LiveData, and updateControls redraws
 * every toggle, the mode and the Next count after any change. The torch goes off on pause and the
 * executor shuts down with the view.
 */
package ralretia.tech.scanner.framework.presentation.scan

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
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.android.synthetic.main.fragment_scan.*
import ralretia.tech.scanner.R
import ralretia.tech.scanner.util.BackPressed
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.ImageUtil
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.circularClose
import ralretia.tech.scanner.util.circularReveal
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * Camera scan: one page (scanMode 1) goes to Preview as soon as it is shot; a batch (scanMode 2)
 * gathers in listPath until Next. Grid, vibrate and sound are kept in PrefUtil; back with shots
 * still held asks before they are discarded.
 */
class ScanFragment(val prefUtil: PrefUtil) : BaseFragmentRoot(R.layout.fragment_scan) {
    override var preview: Preview? = null
    override var imageCapture: ImageCapture? = null
    override var imageAnalyzer: ImageAnalysis? = null
    override var camera: Camera? = null
    override var cameraProvider: ProcessCameraProvider? = null
    override lateinit var viewFinder: PreviewView
    override var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    override lateinit var cameraExecutor: ExecutorService
    /**
     * Read on first use, not when the fragment is constructed.
     */
    override val outputDirectory: File by lazy { storageViewModel.getAppDir() }

    private val args: ScanFragmentArgs by navArgs()
    /**
     * 1 is single shot and 2 is batch; the value goes to Preview as scanMode.
     */
    var scanMode = 1

    /** The batch's shots not handed on yet; pages deleted in Preview are taken out. */
    val listPath = mutableListOf<String>()
    private var isLight = false
    /**
     * A field of the fragment, so the tip shows once per fragment instance and not each time the
     * view is made again after Preview.
     */
    private var isTipShown = false

    override fun screenName(): String? = null

    override fun init(view: View) {
        // A new executor for each view, matched by the shutdown in onDestroyView.
        cameraExecutor = Executors.newSingleThreadExecutor()
        viewFinder = viewFinderScan
        // Posted so the PreviewView is attached and has a display when binding reads its rotation.
        viewFinder.post { setUpCamera() }
        if (!isTipShown) {
            isTipShown = true
            with(DialogUtil) { requireContext().showDialogScanCamera {} }
        }
        ivGridScan.setPreventDoubleClickScaleView(10L) {
            prefUtil.isGrid = !prefUtil.isGrid
            updateControls()
        }
        ivFlashScan.setPreventDoubleClickScaleView(10L) { setLight(!isLight) }
        // Reveals or closes the settings panel from toolbarScan, depending on whether it is
        // visible now.
        tvSettingScan.setPreventDoubleClickScaleView(10L) {
            if (viewSettingScan.visibility == View.VISIBLE) viewSettingScan.circularClose(toolbarScan)
            else viewSettingScan.circularReveal(toolbarScan)
        }
        tvVibrateScan.setPreventDoubleClickScaleView(10L) {
            prefUtil.isVibrate = !prefUtil.isVibrate
            updateControls()
        }
        tvSoundScan.setPreventDoubleClickScaleView(10L) {
            prefUtil.isSound = !prefUtil.isSound
            updateControls()
        }
        tvSingleScan.setPreventDoubleClickScaleView(10L) {
            // Switching to single keeps the shots already in listPath, but Next stays hidden while
            // scanMode is 1.
            scanMode = 1
            updateControls()
        }
        tvBatchScan.setPreventDoubleClickScaleView(10L) {
            scanMode = 2
            updateControls()
        }
        ibTakePictureScan.setPreventDoubleClickScaleView(1000L) {
            // Vibration and sound come before the capture call, so they follow the tap, not the
            // saved file.
            if (prefUtil.isVibrate) ImageUtil.vibrate(requireContext())
            if (prefUtil.isSound) ImageUtil.sound(requireContext())
            updateCameraUi()
        }
        // listPath is not cleared here. It shrinks only through deletions reported back from
        // Preview or through a discard.
        tvNextScan.setPreventDoubleClickScaleView(1000L) { toPreview(listPath.toTypedArray()) }
        ibBackScan.setPreventDoubleClickScaleView(10L) { back() }
        // System back takes the same path as the on-screen back button, including the discard
        // prompt.
        BackPressed(activity, viewLifecycleOwner, findNavController()) {
            back()
            true
        }
        updateControls()
    }

    override fun subscribeObserver(view: View) {
        // Removes every deleted path. Paths not in listPath, such as a single shot, are ignored.
        commonViewModel.listPathScanAndPreviewDeleted.observe(viewLifecycleOwner) { deleted ->
            listPath.removeAll(deleted)
            updateControls()
        }
    }

    /**
     * Called on the main thread. In batch mode three shots make listPath's size 3, and Next shows
     * (3).
     */
    override fun onImageSaved(path: String) {
        if (scanMode == 1) {
            // A single shot is never added to listPath, so back afterwards doesn't ask about it.
            toPreview(arrayOf(path))
        } else {
            listPath.add(path)
            updateControls()
        }
    }

    /**
     * The same path array goes to Preview in either mode; editPage is left at its default, null.
     */
    private fun toPreview(paths: Array<String>) = safeNav(
        R.id.scanFragment,
        ScanFragmentDirections.actionScanFragmentToPreviewFragment(args.isFromFolder, args.idFileOrFolder, scanMode, paths)
    )

    private fun back() {
        // With no shots held, back leaves at once; otherwise the dialog decides.
        if (listPath.isEmpty()) {
            findNavController().popBackStack()
            return
        }
        with(DialogUtil) {
            // toList gives the deletion its own list, since listPath is cleared right after.
            requireContext().showDialogDiscarded(onCancel = {}, onDiscard = {
                storageViewModel.deleteImages(listPath.toList()) {}
                listPath.clear()
                findNavController().popBackStack()
            })
        }
    }

    private fun setLight(on: Boolean) {
        isLight = on
        ivFlashScan.setImageResource(if (on) R.drawable.ic_choose_light_dat else R.drawable.ic_flash_dat)
        // Before binding, camera is null and only the icon and isLight change.
        camera?.cameraControl?.enableTorch(on)
    }

    private fun updateControls() {
        ivGridScan.setImageResource(if (prefUtil.isGrid) R.drawable.ic_choose_grid_dat else R.drawable.ic_grid_up_dat)
        viewGridScan.visibility = if (prefUtil.isGrid) View.VISIBLE else View.GONE
        tvVibrateScan.text = getString(if (prefUtil.isVibrate) R.string.vibrate_on else R.string.vibrate_off)
        tvVibrateScan.setTextColor(color(prefUtil.isVibrate))
        tvSoundScan.text = getString(if (prefUtil.isSound) R.string.capture_sound_on else R.string.capture_sound_off)
        tvSoundScan.setTextColor(color(prefUtil.isSound))
        tvSingleScan.setTextColor(color(scanMode == 1))
        tvBatchScan.setTextColor(color(scanMode == 2))
        tvNextScan.text = getString(R.string.scan_next) + " (" + listPath.size + ")"
        // Next shows only in batch mode with at least one shot.
        tvNextScan.visibility = if (scanMode == 2 && listPath.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * White marks an option that is on; color_text marks one that is off.
     */
    private fun color(on: Boolean) = ContextCompat.getColor(requireContext(), if (on) R.color.white else R.color.color_text)

    override fun onPause() {
        super.onPause()
        // Turning the torch off through setLight also resets isLight and the icon, so both read
        // off when the screen returns.
        if (isLight) setLight(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the executor created in init.
        cameraExecutor.shutdown()
    }
}
