/*
 * Opens DialogUtil's rename, delete and sort dialogs on a set-up Activity and works each one
 * through its own views, checking which callback runs and with what value. The dialog property
 * asks ShadowDialog for the latest dialog on every read, so each step acts on the one just shown.
 * click idles the main looper so that work the click posts runs before the assertions.
 */
package ralretia.tech.scanner.util

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ralretia.tech.scanner.R

@RunWith(RobolectricTestRunner::class)
class DialogUtilTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun click(id: Int) {
        dialog.findViewById<TextView>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun renameConfirmsTheTrimmedNameAndCancelRenamesNothing() {
        var renamed: String? = null
        var cancelled = false
        // with(DialogUtil) puts the dialog functions, which extend the activity, in scope.
        with(DialogUtil) { activity.showDialogRename("Scan", { renamed = it }, { cancelled = true }) }
        assertEquals("Scan", dialog.findViewById<EditText>(R.id.edtName).text.toString())
        dialog.findViewById<EditText>(R.id.edtName).setText("  Invoice  ")
        click(R.id.tvDoneRename)
        assertEquals("Invoice", renamed)
        assertFalse(dialog.isShowing)

        renamed = null
        with(DialogUtil) { activity.showDialogRename("Scan", { renamed = it }, { cancelled = true }) }
        click(R.id.tvCancelRename)
        assertEquals(null, renamed)
        assertTrue(cancelled)

        // A blank name closes the dialog without renaming.
        with(DialogUtil) { activity.showDialogRename("Scan", { renamed = it }, {}) }
        dialog.findViewById<EditText>(R.id.edtName).setText("   ")
        click(R.id.tvDoneRename)
        assertEquals(null, renamed)
    }

    @Test
    fun deleteConfirmsForAFileOrFolderAndCancelDeletesNothing() {
        var deleted = 0
        var cancelled = 0
        // false gives the folder question; the second dialog passes true and is confirmed instead.
        with(DialogUtil) { activity.showDialogDelete(false, { deleted++ }, { cancelled++ }) }
        assertEquals(
            activity.getString(R.string.do_you_want_to_delete_this_folder),
            dialog.findViewById<TextView>(R.id.tvDoyouwwant).text.toString()
        )
        click(R.id.tvCancel)
        // Cancel runs only the cancel callback, and once.
        assertEquals(0 to 1, deleted to cancelled)

        with(DialogUtil) { activity.showDialogDelete(true, { deleted++ }, { cancelled++ }) }
        click(R.id.tvDelete)
        assertEquals(1 to 1, deleted to cancelled)
    }

    @Test
    fun sortByShowsTheCurrentOrderAndConfirmsTheChosenOne() {
        var sortBy = -1
        var cancelled = false
        // Code 2 shows rbSortUpdate checked, and picking rbSortName then Done reports 3.
        with(DialogUtil) { activity.showDialogSortBy(2, { sortBy = it }, { cancelled = true }) }
        assertTrue(dialog.findViewById<RadioButton>(R.id.rbSortUpdate).isChecked)
        dialog.findViewById<RadioButton>(R.id.rbSortName).performClick()
        click(R.id.tvDoneSortBy)
        assertEquals(3, sortBy)

        sortBy = -1
        with(DialogUtil) { activity.showDialogSortBy(3, { sortBy = it }, { cancelled = true }) }
        dialog.findViewById<RadioButton>(R.id.rbSortSize).performClick()
        // A choice made before Cancel is not reported, so sortBy stays at -1.
        click(R.id.tvCancelSortBy)
        assertEquals(-1, sortBy)
        assertTrue(cancelled)
    }
}
