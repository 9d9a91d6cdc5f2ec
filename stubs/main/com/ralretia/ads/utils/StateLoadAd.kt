// Stand-in for the private ads SDK's load state of an ad space.
package com.ralretia.ads.utils

enum class StateLoadAd {
    NONE, LOADING, SUCCESS, FAILED
}
