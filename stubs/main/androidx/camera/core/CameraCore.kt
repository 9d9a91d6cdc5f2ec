// Stand-in for CameraX's core use cases (no camera in the host): every frame is the image file named by
// the system property scanner.camera.image, or a plain grey frame when it is not set.
@file:Suppress("UNUSED_PARAMETER")

package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.Surface
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

/** The frame the stand-in camera sees; throws IOException when the named image can't be read. */
internal fun cameraFrame(): Bitmap {
    val path = System.getProperty("scanner.camera.image")
        ?: return Bitmap.createBitmap(1080, 1440, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
    return BitmapFactory.decodeFile(path) ?: throw IOException("cannot read the camera image $path")
}

interface Camera {
    val cameraControl: CameraControl
}

interface CameraControl {
    /** There is no torch: the future completes at once. */
    fun enableTorch(torch: Boolean): ListenableFuture<Void>
}

internal class StandInCamera : Camera {
    override val cameraControl = object : CameraControl {
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> = Futures.immediateFuture(null)
    }
}

/** There is one camera: the lens asked for is taken and ignored. */
class CameraSelector private constructor() {
    class Builder {
        fun requireLensFacing(lensFacing: Int) = this
        fun build() = CameraSelector()
    }

    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

object AspectRatio {
    const val RATIO_4_3 = 0
    const val RATIO_16_9 = 1
}

abstract class UseCase {
    /** Called when a camera provider binds this use case. */
    internal open fun onBound() {}
}

/** Shows the frame on its surface provider once it is bound and has one. */
class Preview private constructor() : UseCase() {
    /** Takes the frame to show (the real provider takes a surface request). */
    fun interface SurfaceProvider {
        fun onSurfaceRequested(frame: Bitmap)
    }

    private var surfaceProvider: SurfaceProvider? = null
    private var bound = false

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
        // Only one still frame is handed over, on binding or on a provider change, where CameraX
        // streams frames to the surface for as long as the preview is bound.
        if (bound) surfaceProvider?.onSurfaceRequested(cameraFrame())
    }

    override fun onBound() {
        bound = true
        surfaceProvider?.onSurfaceRequested(cameraFrame())
    }

    /** The aspect ratio and rotation are taken and ignored: the frame keeps the image's own. */
    class Builder {
        fun setTargetAspectRatio(aspectRatio: Int) = this
        fun setTargetRotation(rotation: Int) = this
        fun build() = Preview()
    }
}

/** Takes a picture: writes the frame as a JPEG. */
class ImageCapture private constructor(var targetRotation: Int) : UseCase() {
    fun takePicture(
        outputFileOptions: OutputFileOptions,
        executor: Executor,
        imageSavedCallback: OnImageSavedCallback
    ) = executor.execute {
        try {
            // The frame is written as it is: targetRotation is never applied and no orientation is
            // recorded, unlike CameraX, which records the rotation in the saved JPEG's EXIF data.
            outputFileOptions.file.outputStream().use { cameraFrame().compress(Bitmap.CompressFormat.JPEG, 95, it) }
            imageSavedCallback.onImageSaved(OutputFileResults(Uri.fromFile(outputFileOptions.file)))
        } catch (e: IOException) {
            imageSavedCallback.onError(ImageCaptureException(ERROR_FILE_IO, e.message ?: "", e))
        }
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** The aspect ratio is taken and ignored; the rotation is kept in targetRotation. */
    class Builder {
        private var rotation = Surface.ROTATION_0
        fun setTargetAspectRatio(aspectRatio: Int) = this
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun build() = ImageCapture(rotation)
    }

    companion object {
        const val ERROR_FILE_IO = 1
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) :
    Exception(message, cause)

/** Analyses nothing: there is no frame stream. */
class ImageAnalysis private constructor(var targetRotation: Int) : UseCase() {
    /** The aspect ratio is taken and ignored; the rotation is kept in targetRotation. */
    class Builder {
        private var rotation = Surface.ROTATION_0
        fun setTargetAspectRatio(aspectRatio: Int) = this
        fun setTargetRotation(rotation: Int) = apply { this.rotation = rotation }
        fun build() = ImageAnalysis(rotation)
    }
}
