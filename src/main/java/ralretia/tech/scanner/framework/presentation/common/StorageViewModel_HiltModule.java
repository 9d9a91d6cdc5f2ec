/*
 * Binds StorageViewModel_AssistedFactory into a Hilt map of view model factories in the
 * activity-retained component, keyed by StorageViewModel's fully qualified class name. The key
 * string must match that class name for the lookup to find this factory.
 */
package ralretia.tech.scanner.framework.presentation.common;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@InstallIn(ActivityRetainedComponent.class)
public interface StorageViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("ralretia.tech.scanner.framework.presentation.common.StorageViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(StorageViewModel_AssistedFactory factory);
}
