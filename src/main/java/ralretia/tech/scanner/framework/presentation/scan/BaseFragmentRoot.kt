/*
 * Brings the camera up in two steps: setUpCamera waits for the process camera provider, then
 * bindCameraUseCases binds preview, capture and analysis to the view's lifecycle. updateCameraUi
 * uses the ImageCapture that binding made, so a shot taken before binding does nothing. The
 * subclass supplies the views, executor and directory and receives each saved path.
 */
package ralretia.tech.scanner.framework.presentation.scan

import android.util.Log
import androidx.annotation.LayoutRes
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.ExecutorService
import ralretia.tech.scanner.framework.presentation.common.BaseFragment

/**
 * The base of the camera screens: setUpCamera binds the camera's preview, capture and analysis to
 * viewFinder, and updateCameraUi takes a picture into outputDirectory and hands its path to
 * onImageSaved on the main thread. The subclasses hold the camera's state.
 */
abstract class BaseFragmentRoot(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {
    abstract var viewFinder: PreviewView
    abstract var preview: Preview?
    abstract var imageCapture: ImageCapture?
    abstract var imageAnalyzer: ImageAnalysis?
    abstract var camera: Camera?
    abstract var cameraProvider: ProcessCameraProvider?
    abstract var lensFacing: Int
    abstract var cameraExecutor: ExecutorService
    abstract val outputDirectory: File

    abstract fun onImageSaved(path: String)

    fun setUpCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The listener runs on the main executor because binding reads viewFinder and the view's
        // lifecycle owner.
        cameraProviderFuture.addListener({
            cameraProvider = cameraProviderFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCameraUseCases() {
        // viewFinder must already be attached to a display here, which is why ScanFragment posts
        // setUpCamera.
        val rotation = viewFinder.display.rotation
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).setTargetRotation(rotation).build()
        imageCapture = ImageCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).setTargetRotation(rotation).build()
        imageAnalyzer = ImageAnalysis.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).setTargetRotation(rotation).build()
        // Clears any earlier binding, so calling this again doesn't collide with use cases already
        // bound.
        cameraProvider?.unbindAll()
        // Bound to viewLifecycleOwner, so the camera stops with the view rather than with the
        // fragment.
        camera = cameraProvider?.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, imageCapture, imageAnalyzer)
        preview?.setSurfaceProvider(viewFinder.surfaceProvider)
    }

    fun updateCameraUi() {
        // Nothing to do until binding has produced an ImageCapture.
        val imageCapture = imageCapture ?: return
        val photoFile = ReTakeScanFragment.createFile(
            outputDirectory, ReTakeScanFragment.FILENAME, ReTakeScanFragment.PHOTO_EXTENSION
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // The callbacks run on cameraExecutor, not on the main thread.
        imageCapture.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                // post moves the result back to the main thread before the subclass touches views
                // or navigates.
                viewFinder.post { onImageSaved(photoFile.path) }
            }

            override fun onError(exception: ImageCaptureException) {
                // A failed capture is only logged, and onImageSaved is not called.
                Log.e(ReTakeScanFragment.TAG, "Photo capture failed: ${exception.message}", exception)
            }
        })
    }
}
