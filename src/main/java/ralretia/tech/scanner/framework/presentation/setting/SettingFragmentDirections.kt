/*
 * Builds NavDirections for the settings screen's navigation actions: one carries no arguments, the
 * other packs a splash flag into a Bundle. The constructor is private, so callers use only the
 * companion factories.
 */
package ralretia.tech.scanner.framework.presentation.setting

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ralretia.tech.scanner.R

class SettingFragmentDirections private constructor() {
  private data class ActionSettingFragmentToRemoveAdsFragment(
    val ISSPLASH: Boolean = false
  ) : NavDirections {
    override fun getArguments(): Bundle {
        val result = Bundle()
        // The key IS_SPLASH must match the argument name the destination reads, otherwise it falls
        // back to its default.
        result.putBoolean("IS_SPLASH", this.ISSPLASH)
        return result
      }

    override fun getActionId(): Int = R.id.action_settingFragment_to_removeAdsFragment
  }

  companion object {
    fun actionSettingFragmentToPolicyFragment3(): NavDirections = 
        ActionOnlyNavDirections(R.id.action_settingFragment_to_policyFragment3)

    /**
     * Omitting the argument yields false, the same default the data class declares.
     */
    fun actionSettingFragmentToRemoveAdsFragment(isSplash: Boolean = false): NavDirections =
        ActionSettingFragmentToRemoveAdsFragment(isSplash)
  }
}
