/*
 * Creates StorageViewModel instances from a SavedStateHandle given at creation time plus ten
 * dependencies held as providers. The injected constructor stores the providers without resolving
 * any of them. Only create() calls get() on each provider, so every view model receives values
 * fetched at that moment, and whether they are new or shared depends on each binding.
 * StorageViewModel_HiltModule places this factory in a map keyed by the view model's class name,
 * and Hilt's view model factory reaches it through that map.
 */
package ralretia.tech.scanner.framework.presentation.common;

import android.content.Context;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Provider;

import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg;
import ralretia.tech.scanner.business.interactors.storage.AddImage;
import ralretia.tech.scanner.business.interactors.storage.DeleteImage;
import ralretia.tech.scanner.business.interactors.storage.DeleteImages;
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage;
import ralretia.tech.scanner.business.interactors.storage.GetImageSize;
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice;
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice;

public final class StorageViewModel_AssistedFactory implements ViewModelAssistedFactory<StorageViewModel> {
  private final Provider<Context> applicationContext;

  /**
   * Supplies the File that the view model receives as its root; which directory it is depends on
   * its binding.
   */
  private final Provider<File> root;

  private final Provider<AddImage> addImage;

  private final Provider<DuplicateImage> duplicateImage;

  private final Provider<DeleteImage> deleteImage;

  private final Provider<DeleteImages> deleteImages;

  private final Provider<GetImageSize> getImageSize;

  private final Provider<SaveImageToDevice> saveImageToDevice;

  private final Provider<SaveImagePathToDevice> saveImagePathToDevice;

  private final Provider<GetPageByLinkImg> getPageByLinkImg;

  @Inject
  StorageViewModel_AssistedFactory(Provider<Context> applicationContext, Provider<File> root,
      Provider<AddImage> addImage, Provider<DuplicateImage> duplicateImage,
      Provider<DeleteImage> deleteImage, Provider<DeleteImages> deleteImages,
      Provider<GetImageSize> getImageSize, Provider<SaveImageToDevice> saveImageToDevice,
      Provider<SaveImagePathToDevice> saveImagePathToDevice,
      Provider<GetPageByLinkImg> getPageByLinkImg) {
    this.applicationContext = applicationContext;
    this.root = root;
    this.addImage = addImage;
    this.duplicateImage = duplicateImage;
    this.deleteImage = deleteImage;
    this.deleteImages = deleteImages;
    this.getImageSize = getImageSize;
    this.saveImageToDevice = saveImageToDevice;
    this.saveImagePathToDevice = saveImagePathToDevice;
    this.getPageByLinkImg = getPageByLinkImg;
  }

  @Override
  public StorageViewModel create(SavedStateHandle arg0) {
    // The handle comes first, then the ten values in field order, matching StorageViewModel's
    // constructor. Every dependency type here is distinct, so swapping any two of them fails to
    // compile.
    return new StorageViewModel(arg0, applicationContext.get(), root.get(), addImage.get(), duplicateImage.get(), deleteImage.get(), deleteImages.get(), getImageSize.get(), saveImageToDevice.get(), saveImagePathToDevice.get(), getPageByLinkImg.get());
  }
}
