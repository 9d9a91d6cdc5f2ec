/*
 * Hilt singleton bindings for storage. The scans directory and a Glide RequestManager are each
 * built once and handed, with the application context, to StorageImpl, which serves as the app's
 * StorageDataSource.
 */
package ralretia.tech.scanner.di

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import ralretia.tech.scanner.business.data.util.StorageDataSource
import ralretia.tech.scanner.framework.datasource.util.StorageImpl

/**
 * The application Context (also unqualified: StorageViewModel's hand-kept factory asks for a plain
 * Context), Glide, and the storage of scans in the app's files dir. PrefUtil and the mappers come
 * from their @Inject constructors.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * Name of the subdirectory of filesDir that holds the scans.
     */
    const val ROOT_FOLDER = "scans"

    /**
     * Unscoped, yet it always returns the one application context.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    @Singleton
    @Provides
    fun provideRequestManager(@ApplicationContext context: Context): RequestManager = Glide.with(context)

    /**
     * The result of mkdirs is ignored, and an existing directory is fine. As a singleton, this
     * runs once per component.
     */
    @Singleton
    @Provides
    fun provideRoot(@ApplicationContext context: Context): File =
        File(context.filesDir, ROOT_FOLDER).apply { mkdirs() }

    @Singleton
    @Provides
    fun provideStorageDataSource(
        root: File,
        @ApplicationContext context: Context,
        glide: RequestManager
    ): StorageDataSource = StorageImpl(root, context, glide)
}
