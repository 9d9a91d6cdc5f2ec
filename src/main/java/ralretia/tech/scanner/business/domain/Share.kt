package ralretia.tech.scanner.business.domain

import androidx.annotation.DrawableRes

/** A share target: the label the share code maps to an app, and its icon. */
data class Share(
    val name: String,
    @DrawableRes val icon: Int
)
