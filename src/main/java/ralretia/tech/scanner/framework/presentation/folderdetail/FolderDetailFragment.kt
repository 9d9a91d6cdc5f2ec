/*
 * Shows the files of the folder passed in FolderDetailFragmentArgs and leads from there to file
 * detail, search, scanning, gallery import and PDF import. init builds the list and buttons from
 * the stored view mode. subscribeObserver then asks folderDetailViewModel for this folder's files
 * and fills the adapter as states arrive. The four ViewModels are activity-scoped, so their state
 * outlives this screen and is shared with other screens. The option menu is a layout inside this
 * view, filled by bindFileOptions for the tapped file and hidden by back or by its own close
 * callback.
 */
package ralretia.tech.scanner.framework.presentation.folderdetail

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.FileNotFoundException
import kotlinx.coroutines.Job
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.framework.presentation.common.ActionFileViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionFolderViewModel
import ralretia.tech.scanner.framework.presentation.common.ActionPageViewModel
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.common.sortFileWithPages
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFileAdapter
import ralretia.tech.scanner.framework.presentation.home.bindFileOptions
import ralretia.tech.scanner.util.PrefUtil
import ralretia.tech.scanner.util.setPreventDoubleClickScaleView
import ralretia.tech.scanner.util.showToast

/**
 * One folder's files in the saved view mode and sort order: open one, its option menu, scan or
 * import pictures into the folder, import a PDF into it (FolderPdfEx), search in it. Nothing here
 * needs Hilt; the ViewModels come from the activity's factory, as Home's do.
 */
class FolderDetailFragment(val prefUtil: PrefUtil, val glide: RequestManager) :
    BaseFragment(R.layout.fragment_folder_detail), HomeFileAdapter.Interaction {
    /**
     * Read lazily from the fragment's arguments, so a missing or null folder throws on first use.
     */
    val args: FolderDetailFragmentArgs by navArgs()
    /**
     * Built on first use with the view mode stored at that moment.
     */
    val fileAdapter by lazy { HomeFileAdapter(glide, this, prefUtil.getViewAs()) }
    /**
     * Scoped to the activity, so values set by an earlier screen may still be there when this one
     * starts.
     */
    val folderDetailViewModel: FolderDetailViewModel by activityViewModels()
    val actionPageViewModel: ActionPageViewModel by activityViewModels()
    val actionFileViewModel: ActionFileViewModel by activityViewModels()
    val actionFolderViewModel: ActionFolderViewModel by activityViewModels()
    var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back closes the option menu, then leaves.
        activity?.onBackPressedDispatcher?.addCallback(this, true) {
            if (optionMenu().isVisible) optionMenu().isVisible = false else findNavController().popBackStack()
        }
    }

    override fun init(view: View) {
        val folder = args.selectedFolder
        view.findViewById<TextView>(R.id.tvFolderNameDetail).text = folder.name
        view.findViewById<RecyclerView>(R.id.rvFileFolderDetail).apply {
            // A mode of 2 or 3 gives a grid with that many columns; any other value gives a
            // single-column list.
            layoutManager = when (prefUtil.getViewAs()) {
                2 -> GridLayoutManager(context, 2)
                3 -> GridLayoutManager(context, 3)
                else -> LinearLayoutManager(context)
            }
            fileAdapter.setViewAs(prefUtil.getViewAs())
            adapter = fileAdapter
        }
        view.findViewById<ImageView>(R.id.ivBackFolderDetail).setPreventDoubleClickScaleView(300) {
            findNavController().popBackStack()
        }
        view.findViewById<ImageView>(R.id.ivSearchFolderDetail).setPreventDoubleClickScaleView(1000) {
            // The search screen receives FOLDER_SEARCH and this folder's id.
            safeNav(
                R.id.folderDetailFragment,
                FolderDetailFragmentDirections.actionFolderDetailFragmentToSearchFragment("FOLDER_SEARCH", folder.id)
            )
        }
        view.findViewById<ImageView>(R.id.ivCameraFolderDetail).setPreventDoubleClickScaleView(300) {
            // Scanning needs camera and storage access, and the scan screen opens only if all
            // three permissions are granted.
            withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) {
                safeNav(
                    R.id.folderDetailFragment,
                    FolderDetailFragmentDirections.actionFolderDetailFragmentToScanFragment(true, folder.id)
                )
            }
        }
        view.findViewById<ImageView>(R.id.ivGalleryFolderDetail).setPreventDoubleClickScaleView(300) {
            withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                safeNav(
                    R.id.folderDetailFragment,
                    FolderDetailFragmentDirections.actionFolderDetailFragmentToScanImportGalleryFragment(true, folder.id)
                )
            }
        }
        view.findViewById<ImageView>(R.id.ivPdfFolderDetail).setPreventDoubleClickScaleView(300) {
            // Opens the system document picker limited to PDFs. The result comes back to
            // onActivityResult under request code 2020.
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/pdf"
            }, 2020)
        }
    }

    override fun subscribeObserver(view: View) {
        // The ViewModel is the activity's: the state it holds before this screen's request is
        // another folder's, and is not shown.
        val earlier = folderDetailViewModel.files.value
        // The request is made before observing. The earlier check stops the stale value, which
        // observe delivers right away, from being shown.
        folderDetailViewModel.getFiles(args.selectedFolder.id)
        // Bound to the view's lifecycle, so a recreated view gets a fresh observer and the old one
        // stops.
        folderDetailViewModel.files.observe(viewLifecycleOwner) { state ->
            if (state === earlier) return@observe
            // When getData gives null, the list and the empty text stay as they are.
            getData(state)?.let { files ->
                fileAdapter.submitList(sortFileWithPages(prefUtil, files))
                // The empty message shows only for an empty list, so it hides again once files
                // arrive.
                view.findViewById<TextView>(R.id.tvFileEmptyFolderDetail).isVisible = files.isEmpty()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Anything else is ignored, including a cancelled pick or a different request code.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK && uri != null) {
            // The picked document's display name is read from the first row. No cursor or no row
            // gives an empty name.
            val displayName = requireContext().contentResolver
                .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: ""
            try {
                // There are three callbacks. Success opens the new file's detail screen, failure
                // closes the loading dialog and shows the message, and progress reports current of
                // total.
                importPdf(uri, displayName, args.selectedFolder.id, { idFile ->
                    safeNav(
                        R.id.folderDetailFragment,
                        FolderDetailFragmentDirections.actionFolderDetailFragmentToDetailFileFragment(idFile)
                    )
                }, { error ->
                    hideDialogLoadingLoop()
                    requireView().showToast(error)
                }, { current, total ->
                    setProgressDialogLoading(current, total)
                })
            } catch (e: FileNotFoundException) {
                // Shown only when importPdf itself throws FileNotFoundException; other exceptions
                // are not caught here.
                requireView().showToast(getString(R.string.error_import_pdf))
            }
        }
    }

    /**
     * Looked up on every call, and requireView throws if the view is gone.
     */
    private fun optionMenu() = requireView().findViewById<View>(R.id.layoutOptionFile)

    /**
     * Runs onGranted only when every requested permission is granted; a denial does nothing.
     */
    private fun withPermissions(vararg permissions: String, onGranted: () -> Unit) {
        Dexter.withContext(context)
            .withPermissions(*permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    if (report?.areAllPermissionsGranted() == true) onGranted()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Goes on to the system request without showing a rationale first.
                    token?.continuePermissionRequest()
                }
            }).check()
    }

    override fun onFileSelected(position: Int, item: FileWithPages) {
        safeNav(
            R.id.folderDetailFragment,
            FolderDetailFragmentDirections.actionFolderDetailFragmentToDetailFileFragment(item.file.id)
        )
    }

    override fun onFileMenuSelected(position: Int, item: FileWithPages) {
        // The first callback hides the menu, and the second reloads this folder's files.
        bindFileOptions(optionMenu(), item, actionFileViewModel, actionFolderViewModel,
            { optionMenu().isVisible = false }, { folderDetailViewModel.getFiles(args.selectedFolder.id) })
        optionMenu().isVisible = true
    }

    // This screen has no selection mode.
    override fun onFileLongSelected(position: Int, item: FileWithPages) {
    }

    override fun onFileChose(position: Int, item: FileWithPages) {
    }

    override fun screenName(): String? = null
}
