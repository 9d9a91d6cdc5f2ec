/*
 * Builds MainFragmentFactory objects for Dagger from three dependencies: a Glide RequestManager,
 * PrefUtil and AddImage. The providers are stored at construction, and get() resolves each one
 * only when it is called, then hands the values to newInstance, the single place where the
 * fragment factory's constructor runs; create() is a static way to build this class.
 */
package ralretia.tech.scanner.framework.presentation.common;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import ralretia.tech.scanner.business.interactors.storage.AddImage;
import ralretia.tech.scanner.util.PrefUtil;

public final class MainFragmentFactory_Factory implements Factory<MainFragmentFactory> {
  private final Provider<RequestManager> glideProvider;

  private final Provider<PrefUtil> prefUtilProvider;

  private final Provider<AddImage> addImageProvider;

  public MainFragmentFactory_Factory(Provider<RequestManager> glideProvider,
      Provider<PrefUtil> prefUtilProvider, Provider<AddImage> addImageProvider) {
    this.glideProvider = glideProvider;
    this.prefUtilProvider = prefUtilProvider;
    this.addImageProvider = addImageProvider;
  }

  @Override
  public MainFragmentFactory get() {
    // The arguments must follow MainFragmentFactory's constructor order of glide, prefUtil,
    // addImage, and each call fetches fresh provider values.
    return newInstance(glideProvider.get(), prefUtilProvider.get(), addImageProvider.get());
  }

  public static MainFragmentFactory_Factory create(Provider<RequestManager> glideProvider,
      Provider<PrefUtil> prefUtilProvider, Provider<AddImage> addImageProvider) {
    return new MainFragmentFactory_Factory(glideProvider, prefUtilProvider, addImageProvider);
  }

  public static MainFragmentFactory newInstance(RequestManager glide, PrefUtil prefUtil,
      AddImage addImage) {
    return new MainFragmentFactory(glide, prefUtil, addImage);
  }
}
