/*
 * Creates TestDataViewModel instances from a SavedStateHandle given at creation time plus
 * twenty-one folder, file and page interactors held as providers. The injected constructor only
 * stores the providers. create() resolves every one of them in a single call and passes the
 * results by position, so a view model sees values fetched at that moment, new or shared as each
 * binding decides. Unlike the storage view model's factory, no Context or root directory is
 * involved, only interactors from the file, folder and page packages.
 */
package ralretia.tech.scanner.framework.presentation.common;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

import ralretia.tech.scanner.business.interactors.file.AddFile;
import ralretia.tech.scanner.business.interactors.file.DeleteFile;
import ralretia.tech.scanner.business.interactors.file.DuplicateFile;
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFile;
import ralretia.tech.scanner.business.interactors.file.GetFileByIdFolder;
import ralretia.tech.scanner.business.interactors.file.MoveFile;
import ralretia.tech.scanner.business.interactors.file.RenameFile;
import ralretia.tech.scanner.business.interactors.file.SearchAllFile;
import ralretia.tech.scanner.business.interactors.file.SearchFile;
import ralretia.tech.scanner.business.interactors.folder.AddFolder;
import ralretia.tech.scanner.business.interactors.folder.DeleteFolder;
import ralretia.tech.scanner.business.interactors.folder.GetAllFolder;
import ralretia.tech.scanner.business.interactors.folder.MoveFolder;
import ralretia.tech.scanner.business.interactors.folder.RenameFolder;
import ralretia.tech.scanner.business.interactors.folder.SearchFolderByName;
import ralretia.tech.scanner.business.interactors.page.AddPage;
import ralretia.tech.scanner.business.interactors.page.AddPageAuto;
import ralretia.tech.scanner.business.interactors.page.DeletePage;
import ralretia.tech.scanner.business.interactors.page.DuplicatePage;
import ralretia.tech.scanner.business.interactors.page.GetPageByIdFile;
import ralretia.tech.scanner.business.interactors.page.MovePage;

public final class TestDataViewModel_AssistedFactory implements ViewModelAssistedFactory<TestDataViewModel> {
  /**
   * The fields mix folder, file and page interactors. Their declaration order is the one that
   * create() and the constructor follow, not a grouping by package.
   */
  private final Provider<AddFolder> addFolder;

  private final Provider<AddFile> addFile;

  private final Provider<AddPage> addPage;

  private final Provider<AddPageAuto> addPageAuto;

  private final Provider<GetFileByIdFolder> getFileByIdFolder;

  private final Provider<GetAllFolder> getAllFolder;

  private final Provider<GetPageByIdFile> getPageByIdFile;

  private final Provider<DeletePage> deletePage;

  private final Provider<DeleteFile> deleteFile;

  private final Provider<DeleteFolder> deleteFolder;

  private final Provider<RenameFolder> renameFolder;

  private final Provider<RenameFile> renameFile;

  private final Provider<MovePage> movePage;

  private final Provider<MoveFile> moveFile;

  private final Provider<DuplicatePage> duplicatePage;

  private final Provider<DuplicateFile> duplicateFile;

  private final Provider<SearchFile> searchFile;

  private final Provider<SearchAllFile> searchAllFile;

  private final Provider<SearchFolderByName> searchFolderByName;

  private final Provider<GetFileByIdFile> getFileByIdFile;

  /**
   * moveFolder is declared last even though the other folder interactors come earlier, so a new
   * dependency should be placed by matching TestDataViewModel's constructor rather than by
   * grouping.
   */
  private final Provider<MoveFolder> moveFolder;

  /**
   * Dagger supplies a provider for every interactor. Storing them without calling get() means
   * building this factory creates none of the interactors; that happens in create().
   */
  @Inject
  TestDataViewModel_AssistedFactory(Provider<AddFolder> addFolder, Provider<AddFile> addFile,
      Provider<AddPage> addPage, Provider<AddPageAuto> addPageAuto,
      Provider<GetFileByIdFolder> getFileByIdFolder, Provider<GetAllFolder> getAllFolder,
      Provider<GetPageByIdFile> getPageByIdFile, Provider<DeletePage> deletePage,
      Provider<DeleteFile> deleteFile, Provider<DeleteFolder> deleteFolder,
      Provider<RenameFolder> renameFolder, Provider<RenameFile> renameFile,
      Provider<MovePage> movePage, Provider<MoveFile> moveFile,
      Provider<DuplicatePage> duplicatePage, Provider<DuplicateFile> duplicateFile,
      Provider<SearchFile> searchFile, Provider<SearchAllFile> searchAllFile,
      Provider<SearchFolderByName> searchFolderByName, Provider<GetFileByIdFile> getFileByIdFile,
      Provider<MoveFolder> moveFolder) {
    this.addFolder = addFolder;
    this.addFile = addFile;
    this.addPage = addPage;
    this.addPageAuto = addPageAuto;
    this.getFileByIdFolder = getFileByIdFolder;
    this.getAllFolder = getAllFolder;
    this.getPageByIdFile = getPageByIdFile;
    this.deletePage = deletePage;
    this.deleteFile = deleteFile;
    this.deleteFolder = deleteFolder;
    this.renameFolder = renameFolder;
    this.renameFile = renameFile;
    this.movePage = movePage;
    this.moveFile = moveFile;
    this.duplicatePage = duplicatePage;
    this.duplicateFile = duplicateFile;
    this.searchFile = searchFile;
    this.searchAllFile = searchAllFile;
    this.searchFolderByName = searchFolderByName;
    this.getFileByIdFile = getFileByIdFile;
    this.moveFolder = moveFolder;
  }

  @Override
  public TestDataViewModel create(SavedStateHandle arg0) {
    // The arguments go in field order, which must match TestDataViewModel's constructor parameter
    // by parameter. Some names are alike, such as getFileByIdFolder and getFileByIdFile, or
    // moveFile and moveFolder. Because every type here is distinct, putting two of them in the
    // wrong order fails to compile instead of silently swapping dependencies.
    return new TestDataViewModel(arg0, addFolder.get(), addFile.get(), addPage.get(), addPageAuto.get(), getFileByIdFolder.get(), getAllFolder.get(), getPageByIdFile.get(), deletePage.get(), deleteFile.get(), deleteFolder.get(), renameFolder.get(), renameFile.get(), movePage.get(), moveFile.get(), duplicatePage.get(), duplicateFile.get(), searchFile.get(), searchAllFile.get(), searchFolderByName.get(), getFileByIdFile.get(), moveFolder.get());
  }
}
