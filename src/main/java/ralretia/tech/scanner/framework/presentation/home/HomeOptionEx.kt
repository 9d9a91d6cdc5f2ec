/*
 * BaseFragment extensions that bind the option menu of one file or one folder and run the
 * move-files dialog, so that several screens can share them. Each option first calls onClose and
 * then shows a DialogUtil dialog. The dialog's confirm callback calls the matching
 * ActionFileViewModel or ActionFolderViewModel method, and that method's completion calls
 * onChanged so the caller can reload. The move dialog fetches all folders before it opens and
 * calls itself again after a folder is created.
 */
package ralretia.tech.scanner.framework.presentation.home

import android.view.View
import android.widget.TextView
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.util.DialogUtil
import ralretia.tech.scanner.util.setPreventDoubleClick

/**
 * The option menu of one file (layout_home_option_file), as Home and a folder's screen show it:
 * each option closes the menu and opens DialogUtil's dialog for it; onChanged runs once a change
 * is saved.
 */
fun BaseFragment.bindFileOptions(
    menu: View,
    item: FileWithPages,
    actionFileViewModel: ActionFileViewModel,
    actionFolderViewModel: ActionFolderViewModel,
    onClose: () -> Unit,
    onChanged: () -> Unit
) = with(DialogUtil) {
    // One menu view is bound again for each item it serves, and its title shows which item the
    // options act on.
    menu.findViewById<TextView>(R.id.tvOptionFileName).text = item.file.name
    menu.findViewById<TextView>(R.id.tvRenameFile).setPreventDoubleClick(300) {
        // onClose runs before the dialog opens, so the menu is already hidden whatever the user
        // answers. The empty lambdas passed with the dialogs do nothing.
        onClose()
        requireContext().showDialogRename(item.file.name, { name ->
            actionFileViewModel.renameFile(item.file, name) { onChanged() }
        }, {})
    }
    menu.findViewById<TextView>(R.id.tvDuplicateFile).setPreventDoubleClick(300) {
        onClose()
        requireContext().showDialogDuplicate(true, {
            // Duplicating passes a one-item list to the same call that takes many files.
            actionFileViewModel.duplicateFiles(listOf(item.file)) { onChanged() }
        }, {})
    }
    menu.findViewById<TextView>(R.id.tvMoveFile).setPreventDoubleClick(300) {
        onClose()
        showDialogMoveFiles(listOf(item.file), actionFileViewModel, actionFolderViewModel, onChanged)
    }
    menu.findViewById<TextView>(R.id.tvShareFile).setPreventDoubleClick(300) {
        onClose()
        // The share dialog gets the file with its pages, no folders, and an empty callback.
        requireContext().showDialogShare(emptyList(), listOf(item), requireContext()) {}
    }
    menu.findViewById<TextView>(R.id.tvDeleteFile).setPreventDoubleClick(300) {
        onClose()
        requireContext().showDialogDelete(true, {
            actionFileViewModel.deleteFiles(listOf(item.file)) { onChanged() }
        }, {})
    }
}

/**
 * Moves files of one folder to another folder or to Home (-1); the folder they are in can't be
 * chosen. A folder made from the dialog is offered at once.
 */
fun BaseFragment.showDialogMoveFiles(
    files: List<File>,
    actionFileViewModel: ActionFileViewModel,
    actionFolderViewModel: ActionFolderViewModel,
    onChanged: () -> Unit
) {
    // Folders are read before the dialog is built, so the list offered reflects the current state.
    actionFolderViewModel.getAllFolder { folders ->
        val idFolder = files.first().idFolder
        // The first file's folder is taken as the folder of all of them. With -1, a Home entry is
        // built to stand for the current place; otherwise the matching folder is looked up, giving
        // an empty list if none has that id. files must not be empty, because first() throws on an
        // empty list.
        val current = if (idFolder == -1) {
            listOf(Folder(-1, getString(R.string.home), 0L, 0L, 0L))
        } else {
            folders.filter { it.id == idFolder }
        }
        with(DialogUtil) {
            // The chosen id goes straight to moveFiles, and onChanged follows once the move is
            // saved.
            requireContext().showDialogMoveFile(current, folders, { id ->
                actionFileViewModel.moveFiles(files, id) { onChanged() }
            }, {}, {
                requireContext().showDialogCreateNewFolder(true, {}, { name ->
                    actionFolderViewModel.addFolder(name) {
                        onChanged()
                        // Calling this function again fetches the folders anew, so the reopened
                        // dialog lists the folder just made.
                        showDialogMoveFiles(files, actionFileViewModel, actionFolderViewModel, onChanged)
                    }
                })
            })
        }
    }
}

/**
 * The option menu of one folder (layout_home_option_folder), as Home and All folders show it.
 * Moving a folder into another puts its files there and removes it (MoveFolder).
 */
fun BaseFragment.bindFolderOptions(
    menu: View,
    item: Folder,
    actionFolderViewModel: ActionFolderViewModel,
    onClose: () -> Unit,
    onChanged: () -> Unit
) = with(DialogUtil) {
    menu.findViewById<TextView>(R.id.tvOptionFolderName).text = item.name
    menu.findViewById<TextView>(R.id.tvRenameFolder).setPreventDoubleClick(300) {
        onClose()
        requireContext().showDialogRename(item.name, { name ->
            actionFolderViewModel.renameFolder(item, name) { onChanged() }
        }, {})
    }
    menu.findViewById<TextView>(R.id.tvMoveFolder).setPreventDoubleClick(300) {
        onClose()
        // All folders are fetched first and offered with this folder as the one to move. Here the
        // id callback comes after the empty one, the reverse of showDialogMoveFile.
        actionFolderViewModel.getAllFolder { folders ->
            requireContext().showDialogMoveFolder(listOf(item), folders, {}, { id ->
                actionFolderViewModel.moveFolders(listOf(item), id) { onChanged() }
            })
        }
    }
    menu.findViewById<TextView>(R.id.tvDeleteFolder).setPreventDoubleClick(300) {
        onClose()
        requireContext().showDialogDelete(false, {
            // Delete goes through deleteFolders with a one-item list, then onChanged.
            actionFolderViewModel.deleteFolders(listOf(item)) { onChanged() }
        }, {})
    }
}
