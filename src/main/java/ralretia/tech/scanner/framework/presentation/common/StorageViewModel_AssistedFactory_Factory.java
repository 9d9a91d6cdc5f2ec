/*
 * Lets Dagger construct StorageViewModel_AssistedFactory itself, so the assisted factory can be
 * bound into the map declared in StorageViewModel_HiltModule. It holds the same ten providers as
 * the factory it builds and passes them along unchanged. Its get() never calls get() on any of
 * them, so no Context, File or storage interactor is created when the assisted factory is made.
 * That work is put off until StorageViewModel_AssistedFactory.create runs, once for each view
 * model. create() wraps providers in this class, and newInstance() builds the assisted factory
 * directly from them.
 */
package ralretia.tech.scanner.framework.presentation.common;

import android.content.Context;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

import ralretia.tech.scanner.business.interactors.page.GetPageByLinkImg;
import ralretia.tech.scanner.business.interactors.storage.AddImage;
import ralretia.tech.scanner.business.interactors.storage.DeleteImage;
import ralretia.tech.scanner.business.interactors.storage.DeleteImages;
import ralretia.tech.scanner.business.interactors.storage.DuplicateImage;
import ralretia.tech.scanner.business.interactors.storage.GetImageSize;
import ralretia.tech.scanner.business.interactors.storage.SaveImagePathToDevice;
import ralretia.tech.scanner.business.interactors.storage.SaveImageToDevice;

public final class StorageViewModel_AssistedFactory_Factory implements Factory<StorageViewModel_AssistedFactory> {
  private final Provider<Context> applicationContextProvider;

  /**
   * This provider yields the File that later becomes the view model's root.
   */
  private final Provider<File> rootProvider;

  private final Provider<AddImage> addImageProvider;

  private final Provider<DuplicateImage> duplicateImageProvider;

  private final Provider<DeleteImage> deleteImageProvider;

  private final Provider<DeleteImages> deleteImagesProvider;

  private final Provider<GetImageSize> getImageSizeProvider;

  private final Provider<SaveImageToDevice> saveImageToDeviceProvider;

  private final Provider<SaveImagePathToDevice> saveImagePathToDeviceProvider;

  private final Provider<GetPageByLinkImg> getPageByLinkImgProvider;

  /**
   * Only stores the providers. Nothing is resolved or checked here, so a provider that fails shows
   * this only when the assisted factory later calls get() on it.
   */
  public StorageViewModel_AssistedFactory_Factory(
      Provider<Context> applicationContextProvider, Provider<File> rootProvider,
      Provider<AddImage> addImageProvider, Provider<DuplicateImage> duplicateImageProvider,
      Provider<DeleteImage> deleteImageProvider, Provider<DeleteImages> deleteImagesProvider,
      Provider<GetImageSize> getImageSizeProvider,
      Provider<SaveImageToDevice> saveImageToDeviceProvider,
      Provider<SaveImagePathToDevice> saveImagePathToDeviceProvider,
      Provider<GetPageByLinkImg> getPageByLinkImgProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.rootProvider = rootProvider;
    this.addImageProvider = addImageProvider;
    this.duplicateImageProvider = duplicateImageProvider;
    this.deleteImageProvider = deleteImageProvider;
    this.deleteImagesProvider = deleteImagesProvider;
    this.getImageSizeProvider = getImageSizeProvider;
    this.saveImageToDeviceProvider = saveImageToDeviceProvider;
    this.saveImagePathToDeviceProvider = saveImagePathToDeviceProvider;
    this.getPageByLinkImgProvider = getPageByLinkImgProvider;
  }

  @Override
  public StorageViewModel_AssistedFactory get() {
    // Passes the Provider objects, not their values, so each call returns a new assisted factory
    // that shares these same providers.
    return newInstance(applicationContextProvider, rootProvider, addImageProvider, duplicateImageProvider, deleteImageProvider, deleteImagesProvider, getImageSizeProvider, saveImageToDeviceProvider, saveImagePathToDeviceProvider, getPageByLinkImgProvider);
  }

  public static StorageViewModel_AssistedFactory_Factory create(
      Provider<Context> applicationContextProvider, Provider<File> rootProvider,
      Provider<AddImage> addImageProvider, Provider<DuplicateImage> duplicateImageProvider,
      Provider<DeleteImage> deleteImageProvider, Provider<DeleteImages> deleteImagesProvider,
      Provider<GetImageSize> getImageSizeProvider,
      Provider<SaveImageToDevice> saveImageToDeviceProvider,
      Provider<SaveImagePathToDevice> saveImagePathToDeviceProvider,
      Provider<GetPageByLinkImg> getPageByLinkImgProvider) {
    return new StorageViewModel_AssistedFactory_Factory(applicationContextProvider, rootProvider, addImageProvider, duplicateImageProvider, deleteImageProvider, deleteImagesProvider, getImageSizeProvider, saveImageToDeviceProvider, saveImagePathToDeviceProvider, getPageByLinkImgProvider);
  }

  /**
   * Takes providers rather than values because the assisted factory resolves them itself in
   * create(). For two view models built from one assisted factory, each provider is asked twice.
   */
  public static StorageViewModel_AssistedFactory newInstance(
      Provider<Context> applicationContext, Provider<File> root, Provider<AddImage> addImage,
      Provider<DuplicateImage> duplicateImage, Provider<DeleteImage> deleteImage,
      Provider<DeleteImages> deleteImages, Provider<GetImageSize> getImageSize,
      Provider<SaveImageToDevice> saveImageToDevice,
      Provider<SaveImagePathToDevice> saveImagePathToDevice,
      Provider<GetPageByLinkImg> getPageByLinkImg) {
    return new StorageViewModel_AssistedFactory(applicationContext, root, addImage, duplicateImage, deleteImage, deleteImages, getImageSize, saveImageToDevice, saveImagePathToDevice, getPageByLinkImg);
  }
}
