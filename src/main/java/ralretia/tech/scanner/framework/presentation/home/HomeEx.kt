/*
 * Extension functions on HomeFragment that run Home's selection mode, its option menus for one
 * item, and its two import entries, all working on the fragment's own state. The selected-folder
 * and selected-file collections, the adapters' lists and each item's isSelected flag are kept in
 * step. Every change to one of them updates the others and ends in checkStateSelected, which
 * redraws the selection bar from the collection sizes. Opening the file menu closes the folder
 * menu first, and the reverse, and any saved change calls reloadHome so that both lists are
 * fetched again. Gallery import waits for the permission report, while PDF import goes through the
 * system document picker.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView

/**
 * Selection mode: the selection bar replaces the toolbar and both lists show check marks. Closing
 * it clears every choice.
 */
fun HomeFragment.showSelectLayout(isShow: Boolean) {
    // Only closing resets the choices: both the items' isSelected flags and the two collections,
    // so the next selection starts empty. Opening leaves them as they are.
    if (!isShow) {
        folderAdapter.list.forEach { it.isSelected = false }
        fileAdapter.list.forEach { it.file.isSelected = false }
        selectedFolder.clear()
        selectedFiles.clear()
    }
    requireView().findViewById<RelativeLayout>(R.id.toolbarSelect).isVisible = isShow
    // The adapters' isSelecting setters redraw every row. The check marks therefore appear or go
    // without a separate notify, and the flags cleared above are drawn in that same pass.
    folderAdapter.isSelecting = isShow
    fileAdapter.isSelecting = isShow
    // After closing, this shows a count of zero and hides the delete and share buttons.
    checkStateSelected()
}

fun HomeFragment.showLayoutOptionFile(isShow: Boolean) {
    // The flag and the view's visibility always change together here, so the flag can be read in
    // place of the view.
    isOptionFileShown = isShow
    requireView().findViewById<View>(R.id.layoutOptionFile).isVisible = isShow
}

fun HomeFragment.showLayoutOptionFolder(isShow: Boolean) {
    isOptionFolderShown = isShow
    requireView().findViewById<View>(R.id.layoutOptionFolder).isVisible = isShow
}

fun HomeFragment.showOptionFile(position: Int, item: FileWithPages) {
    // Hiding the folder menu first means these two functions never leave both menus open. The file
    // menu is then bound to this item: its onClose hides it again and its onChanged reloads both
    // lists.
    showLayoutOptionFolder(false)
    bindFileOptions(
        requireView().findViewById(R.id.layoutOptionFile), item, actionFileViewModel, actionFolderViewModel,
        { showLayoutOptionFile(false) }, { reloadHome() }
    )
    showLayoutOptionFile(true)
}

fun HomeFragment.showOptionFolder(position: Int, item: Folder) {
    // Mirrors showOptionFile: the file menu is hidden, then the folder menu is bound to this item
    // and shown.
    showLayoutOptionFile(false)
    bindFolderOptions(
        requireView().findViewById(R.id.layoutOptionFolder), item, actionFolderViewModel,
        { showLayoutOptionFolder(false) }, { reloadHome() }
    )
    showLayoutOptionFolder(true)
}

/** The selection bar: how many are chosen, whether all are, and sharing only when files are. */
fun HomeFragment.checkStateSelected() {
    // Folders and files are counted together. Example: 2 folders and 3 files chosen out of 2 and 3
    // listed gives 5 == 5, so the select-all icon is filled. With nothing listed and nothing
    // chosen, count is 0 and the icon stays empty.
    val count = selectedFolder.size + selectedFiles.size
    requireView().findViewById<TextView>(R.id.tvCountSelect).text = getString(R.string.home_selected, count)
    requireView().findViewById<ImageView>(R.id.ivSelectAll).setImageResource(
        if (count > 0 && count == folderAdapter.list.size + fileAdapter.list.size) R.drawable.ic_checked_filled
        else R.drawable.ic_checked_empty
    )
    // Delete needs any choice, but share needs chosen files, since the share action below passes
    // no folders.
    requireView().findViewById<ImageView>(R.id.ivDeleteSelect).isVisible = count > 0
    requireView().findViewById<ImageView>(R.id.ivShareSelect).isVisible = selectedFiles.isNotEmpty()
}

fun HomeFragment.initListenerSelection() {
    requireView().findViewById<ImageView>(R.id.ivCloseSelect).setPreventDoubleClickScaleView(300) {
        showSelectLayout(false)
    }
    requireView().findViewById<ImageView>(R.id.ivSelectAll).setPreventDoubleClickScaleView(300) {
        // Chooses everything, or nothing when everything is already chosen.
        val selectAll = selectedFolder.size + selectedFiles.size < folderAdapter.list.size + fileAdapter.list.size
        // Every item's flag is rewritten and the collections are rebuilt from the adapter lists,
        // so no partial selection survives. Example: 1 of 4 chosen gives selectAll true and all 4
        // end up chosen, while 4 of 4 gives false and none.
        folderAdapter.list.forEach { it.isSelected = selectAll }
        fileAdapter.list.forEach { it.file.isSelected = selectAll }
        selectedFolder.clear()
        selectedFiles.clear()
        if (selectAll) {
            selectedFolder.addAll(folderAdapter.list)
            selectedFiles.addAll(fileAdapter.list)
        }
        // Flags changed in place don't reach the adapters by themselves, so both lists are redrawn
        // in full.
        folderAdapter.notifyDataSetChanged()
        fileAdapter.notifyDataSetChanged()
        checkStateSelected()
    }
    requireView().findViewById<ImageView>(R.id.ivDeleteSelect).setPreventDoubleClickScaleView(300) {
        with(DialogUtil) {
            requireContext().showDialogDelete2({
                // The choices are copied before showSelectLayout(false) empties the collections;
                // without the copies the deletes would get empty lists.
                val folders = selectedFolder.toList()
                val files = selectedFiles.map { it.file }
                showSelectLayout(false)
                // Each delete runs only when it has something to delete, and each one reloads Home
                // when it is done. With both kinds chosen, Home therefore reloads twice.
                if (folders.isNotEmpty()) actionFolderViewModel.deleteFolders(folders) { reloadHome() }
                if (files.isNotEmpty()) actionFileViewModel.deleteFiles(files) { reloadHome() }
            }, {})
        }
    }
    requireView().findViewById<ImageView>(R.id.ivShareSelect).setPreventDoubleClickScaleView(300) {
        with(DialogUtil) {
            // Only the chosen files go to the share dialog, and selection mode is closed in the
            // dialog's callback.
            requireContext().showDialogShare(emptyList(), selectedFiles.toList(), requireContext()) {
                showSelectLayout(false)
            }
        }
    }
}

/** Import from the gallery into a new file on Home, once the storage permissions are granted. */
fun HomeFragment.navGallery() {
    // Both storage permissions are asked for in one request.
    Dexter.withContext(context)
        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                // Only a report with every permission granted navigates. A denial or a null report
                // leaves the user on Home with nothing opened.
                if (report?.areAllPermissionsGranted() == true) {
                    safeNav(
                        R.id.homeFragment,
                        HomeFragmentDirections.actionHomeFragmentToScanImportGalleryFragment(true, -1)
                    )
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // No rationale is shown: the request simply goes on to the system prompt.
                token?.continuePermissionRequest()
            }
        }).check()
}

/** The document picker for one PDF; onActivityResult takes its answer (request 2020). */
fun HomeFragment.navPdf() {
    // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, and the
    // type limits it to PDFs.
    startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "application/pdf"
    }, 2020)
}

/**
 * Asks homeViewModel for both lists again. Every action in this file uses this as its onChanged.
 */
private fun HomeFragment.reloadHome() {
    homeViewModel.getAllFolder()
    homeViewModel.getFiles()
}
