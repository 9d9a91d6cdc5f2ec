/*
 * Carries two required integer navigation arguments, fileID and pageIndex, and converts them to
 * and from a Bundle under keys of the same names. fromBundle fails fast when either key is absent.
 */
package ralretia.tech.scanner.framework.presentation.viewpage

import android.os.Bundle
import androidx.navigation.NavArgs

data class ViewPageFragmentArgs(
  val fileID: Int,
  val pageIndex: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("fileID", this.fileID)
    result.putInt("pageIndex", this.pageIndex)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ViewPageFragmentArgs {
      // Sets the class loader before reading, so the bundle can unparcel its contents with this
      // class's loader.
      bundle.setClassLoader(ViewPageFragmentArgs::class.java.classLoader)
      val __fileID : Int
      // containsKey is checked because getInt returns 0 for a missing key, which could not be told
      // apart from a real 0.
      if (bundle.containsKey("fileID")) {
        __fileID = bundle.getInt("fileID")
      } else {
        throw IllegalArgumentException("Required argument \"fileID\" is missing and does not have an android:defaultValue")
      }
      val __pageIndex : Int
      if (bundle.containsKey("pageIndex")) {
        __pageIndex = bundle.getInt("pageIndex")
      } else {
        throw IllegalArgumentException("Required argument \"pageIndex\" is missing and does not have an android:defaultValue")
      }
      return ViewPageFragmentArgs(__fileID, __pageIndex)
    }
  }
}
