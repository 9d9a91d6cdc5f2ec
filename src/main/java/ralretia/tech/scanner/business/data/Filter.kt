/*
 * Pairs a display name with an int id, and looks a filter up by id in a list the caller supplies.
 */
package ralretia.tech.scanner.business.data

/** A preset filter of a page, shown under name; id is what Page.filter stores. */
class Filter(val name: String, val id: Int) {
    companion object {
        /**
         * The preset ids run from 0 to 4; getFilter returns null for any id that is absent from
         * the list.
         */
        const val NORMAL = 0
        const val LIGHTER = 1
        const val MAGIC_COLOR = 2
        const val MAGIC_COLOR_2 = 3
        const val LOW_LIGHT = 4

        /** The entry of list with this id, or null when none has it. */
        fun getFilter(id: Int, list: List<Filter>): Filter? = list.firstOrNull { it.id == id }
    }
}
