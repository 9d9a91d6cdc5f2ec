// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel 1.0.0-alpha03 (not served): builds one ViewModel from its SavedStateHandle.
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {
  T create(SavedStateHandle handle);
}
