// Stand-in for CameraX's camera provider (no camera in the host): binding hands the stand-in camera's
// frame to the use cases (see androidx/camera/core/CameraCore.kt).
@file:Suppress("UNUSED_PARAMETER")

package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.StandInCamera
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    /** The use cases run at once, whatever the owner's state. */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?): Camera {
        // Nothing ever unbinds a use case, so a Preview stays bound for good, even after
        // unbindAll, unlike CameraX.
        useCases.forEach { it?.onBound() }
        return StandInCamera()
    }

    /** Nothing to release: the stand-in camera holds no device. */
    fun unbindAll() {}

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(ProcessCameraProvider())
    }
}
