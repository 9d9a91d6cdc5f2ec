package ralretia.tech.scanner.framework.presentation.filter

/** Whether an adjustment (0-100) was moved off its middle, 50. */
fun Int.isNotDefaultFilterValue(): Boolean = this != 50

/** An adjustment (0-100) as the 0-1 value the analytics events carry. */
fun Int.parseValueFilterToTracking(): Double = this / 100.0
