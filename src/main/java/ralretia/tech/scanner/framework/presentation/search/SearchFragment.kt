/*
 * Takes glide and prefUtil through its constructor and builds two lists: a horizontal folder row
 * that is visible only for HOME_SEARCH, and a file list laid out by the saved view-as setting.
 * setCurrentQuery stores the text and searchData runs it. The ViewModel's file and folder LiveData
 * carry results back, sorted by the saved sort order before submitList.
 */
package ralretia.tech.scanner.framework.presentation.search

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import dagger.hilt.android.AndroidEntryPoint
import ralretia.tech.scanner.R
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.framework.presentation.common.BaseFragment
import ralretia.tech.scanner.framework.presentation.common.sortFileWithPages
import ralretia.tech.scanner.framework.presentation.common.sortFolder
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFileAdapter
import ralretia.tech.scanner.framework.presentation.home.adapter.HomeFolderAdapter
import ralretia.tech.scanner.util.PrefUtil

/**
 * Live search as the query is typed (SearchEx.initListener): HOME_SEARCH finds files in every
 * folder and folders by name; any other type finds the files of folder ID_FOLDER. Results show with
 * Home's adapters; tapping one opens it. The ViewModel is this screen's own, so each visit starts
 * empty.
 */
@AndroidEntryPoint(BaseFragment::class)
class SearchFragment(val glide: RequestManager, val prefUtil: PrefUtil) : Hilt_SearchFragment(R.layout.fragment_search),
    HomeFolderAdapter.Interaction, HomeFileAdapter.Interaction {
    val args: SearchFragmentArgs by navArgs()
    val searchViewModel: SearchViewModel by viewModels()
    val folderAdapter by lazy { HomeFolderAdapter(glide, this) }
    /**
     * View-as is read once, on first use of the adapter; init reads it again for the layout
     * manager, so the two match unless the setting changes while this fragment lives.
     */
    val fileAdapter by lazy { HomeFileAdapter(glide, this, prefUtil.getViewAs()) }
    private var currentQuery = ""

    /**
     * Only stores the text; nothing is searched until searchData runs.
     */
    fun setCurrentQuery(query: String) {
        currentQuery = query
    }

    fun searchData() {
        // HOME_SEARCH runs both searches, each updating its own LiveData, and IDFOLDER is not
        // used.
        if (args.TYPESEARCH == "HOME_SEARCH") {
            searchViewModel.searchAllFile(currentQuery)
            searchViewModel.searchFolderByName(currentQuery)
        } else {
            // Only the folder's files are searched; the folder list stays hidden and is not
            // refreshed.
            searchViewModel.searchFile(currentQuery, args.IDFOLDER)
        }
    }

    override fun init(view: View) {
        view.findViewById<RecyclerView>(R.id.rvSearchFolder).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = folderAdapter
            isVisible = args.TYPESEARCH == "HOME_SEARCH"
        }
        view.findViewById<RecyclerView>(R.id.rvSearchFile).apply {
            // 2 and 3 are grid column counts; any other code, including the default 1, gives a
            // vertical list.
            layoutManager = when (prefUtil.getViewAs()) {
                2 -> GridLayoutManager(context, 2)
                3 -> GridLayoutManager(context, 3)
                else -> LinearLayoutManager(context)
            }
            adapter = fileAdapter
        }
        initListener()
    }

    override fun subscribeObserver(view: View) {
        // When getData returns null, the list keeps the results it already shows.
        searchViewModel.file.observe(viewLifecycleOwner) { state ->
            getData(state)?.let { files -> fileAdapter.submitList(sortFileWithPages(prefUtil, files)) }
        }
        searchViewModel.folder.observe(viewLifecycleOwner) { state ->
            getData(state)?.let { folders -> folderAdapter.submitList(sortFolder(prefUtil, folders)) }
        }
    }

    override fun onFileSelected(position: Int, item: FileWithPages) {
        // Files navigate by id, while folders pass the whole Folder object.
        safeNav(R.id.searchFragment, SearchFragmentDirections.actionSearchFragmentToDetailFileFragment(item.file.id))
    }

    override fun onFolderSelected(position: Int, item: Folder) {
        safeNav(R.id.searchFragment, SearchFragmentDirections.actionSearchFragmentToFolderDetailFragment(item))
    }

    // The results have no option menu and no selection mode.
    override fun onFileMenuSelected(position: Int, item: FileWithPages) {
    }

    override fun onFileLongSelected(position: Int, item: FileWithPages) {
    }

    override fun onFileChose(position: Int, item: FileWithPages) {
    }

    override fun onFolderMenuSelected(position: Int, item: Folder) {
    }

    override fun onFolderLongSelected(position: Int, item: Folder) {
    }

    override fun onFolderChose(position: Int, item: Folder) {
    }

    /**
     * null means no screen name is reported for this screen.
     */
    override fun screenName(): String? = null
}
