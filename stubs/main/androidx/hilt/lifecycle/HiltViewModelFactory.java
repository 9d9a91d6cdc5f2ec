// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel 1.0.0-alpha03 (not served): the ViewModel factory over the assisted factories.
package androidx.hilt.lifecycle;

import android.os.Bundle;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;
import java.util.Map;
import javax.inject.Provider;

/** Stand-in: creates ViewModels whose class name has a ViewModelAssistedFactory in the map, delegates the rest. */
public final class HiltViewModelFactory implements ViewModelProvider.Factory {
  private final ViewModelProvider.Factory delegate;
  private final Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories;
  private final AbstractSavedStateViewModelFactory assisted;

  HiltViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs, ViewModelProvider.Factory delegate,
      Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories) {
    this.delegate = delegate;
    this.factories = factories;
    this.assisted = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
      @SuppressWarnings("unchecked")
      @Override
      protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        return (T) factories.get(modelClass.getName()).get().create(handle);
      }
    };
  }

  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    return factories.containsKey(modelClass.getName()) ? assisted.create(modelClass) : delegate.create(modelClass);
  }
}
