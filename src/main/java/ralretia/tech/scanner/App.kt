package ralretia.tech.scanner

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

// Without Hilt's Gradle plugin the base class is named in the annotation and the generated Hilt_App
// is extended.
@HiltAndroidApp(Application::class)
class App : Hilt_App()
