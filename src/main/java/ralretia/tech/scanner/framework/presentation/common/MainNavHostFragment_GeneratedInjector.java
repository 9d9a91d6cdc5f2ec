/*
 * Declares the Hilt hook that injects fields into a MainNavHostFragment.
 */
package ralretia.tech.scanner.framework.presentation.common;

public interface MainNavHostFragment_GeneratedInjector {
  void injectMainNavHostFragment(MainNavHostFragment mainNavHostFragment);
}
