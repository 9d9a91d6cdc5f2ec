/*
 * Wraps one private SharedPreferences file, PREF_NAME. Each property reads on get and writes with
 * apply on set, so a new value can be read at once while the disk write finishes later. Defaults
 * come from the getters: false for every flag, 1 for sortBy and view-as, and 0 for
 * indexImageSelect.
 */
package ralretia.tech.scanner.util

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The app's settings, kept in SharedPreferences. sortBy codes are those of SortExtensions (1 by
 * newest created), view-as codes those of DialogUtil.showDialogViewAs (1 list, 2 and 3 grids).
 */
class PrefUtil @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    var IS_USE_VARIANT_A: Boolean
        get() = preferences.getBoolean(KEY_IS_USE_VARIANT_A, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_USE_VARIANT_A, value).apply()

    /**
     * Default 1 is the newest-created order.
     */
    var sortBy: Int
        get() = preferences.getInt(KEY_SORT_BY, 1)
        set(value) = preferences.edit().putInt(KEY_SORT_BY, value).apply()

    /**
     * Returns 1, the list, until setViewAs stores another code; SearchFragment treats every code
     * other than 2 and 3 as a list.
     */
    fun getViewAs(): Int = preferences.getInt(KEY_VIEW_AS, 1)

    fun setViewAs(viewAs: Int) = preferences.edit().putInt(KEY_VIEW_AS, viewAs).apply()

    // Callers use both the property and getIndexImageSelect()/setIndexImageSelect(); the
    // property's accessors take other JVM names so that the two forms can stand side by side.
    var indexImageSelect: Int
        /**
         * Getter and setter share one JvmName but differ in parameters, so neither clashes with
         * getIndexImageSelect() or setIndexImageSelect(Int).
         */
        @JvmName("indexImageSelect") get() = preferences.getInt(KEY_INDEX_IMAGE_SELECT, 0)
        @JvmName("indexImageSelect") set(value) = preferences.edit().putInt(KEY_INDEX_IMAGE_SELECT, value).apply()

    /**
     * Reads the same stored value as the property.
     */
    fun getIndexImageSelect(): Int = indexImageSelect

    fun setIndexImageSelect(index: Int) {
        indexImageSelect = index
    }

    var isGrid: Boolean
        get() = preferences.getBoolean(KEY_IS_GRID, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_GRID, value).apply()

    /**
     * Vibration and sound feedback default to off.
     */
    var isVibrate: Boolean
        get() = preferences.getBoolean(KEY_IS_VIBRATE, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_VIBRATE, value).apply()

    var isSound: Boolean
        get() = preferences.getBoolean(KEY_IS_SOUND, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_SOUND, value).apply()

    var isRated: Boolean
        get() = preferences.getBoolean(KEY_IS_RATED, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_RATED, value).apply()

    var isFb: Boolean
        get() = preferences.getBoolean(KEY_IS_FB, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_FB, value).apply()

    /** Set once the first run has created the default folder (SplashFragment). */
    var isDefaultFolderAdded: Boolean
        get() = preferences.getBoolean(KEY_IS_DEFAULT_FOLDER_ADDED, false)
        set(value) = preferences.edit().putBoolean(KEY_IS_DEFAULT_FOLDER_ADDED, value).apply()

    /**
     * The key strings are what is stored on the device; renaming one makes the saved value
     * unreachable.
     */
    companion object {
        // Public, so other code can open the same file by name.
        const val PREF_NAME = "scanner_pref"
        private const val KEY_IS_USE_VARIANT_A = "IS_USE_VARIANT_A"
        private const val KEY_SORT_BY = "sortBy"
        private const val KEY_VIEW_AS = "viewAs"
        private const val KEY_INDEX_IMAGE_SELECT = "indexImageSelect"
        private const val KEY_IS_GRID = "isGrid"
        private const val KEY_IS_VIBRATE = "isVibrate"
        private const val KEY_IS_SOUND = "isSound"
        private const val KEY_IS_RATED = "isRated"
        private const val KEY_IS_FB = "isFb"
        private const val KEY_IS_DEFAULT_FOLDER_ADDED = "isDefaultFolderAdded"
    }
}
