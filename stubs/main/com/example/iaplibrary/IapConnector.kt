// Stand-in for the private in-app-purchase library: there is no store, so nothing is for sale and nothing is bought.
package com.example.iaplibrary

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.example.iaplibrary.model.ProductModel

/**
 * Answers unpaid: no product, no purchase, and every purchase attempt fails. Only a test may record a
 * purchase (recordPurchaseForTest). Listeners are called at once, on the caller's thread.
 */
object IapConnector {
    private val listeners = mutableListOf<SubscribeInterface>()
    private val purchases = mutableListOf<ProductModel>()

    fun getAllProductModel(): List<ProductModel> = emptyList()

    fun addIAPListener(listener: SubscribeInterface) {
        listeners.add(listener)
    }

    fun buyIap(activity: Activity, productId: String) {
        listeners.toList().forEach { it.subscribeError("No store: $productId cannot be bought") }
    }

    /** Whether any purchase exists (read by the ads stand-in for premium). */
    fun isPurchased(): Boolean = purchases.isNotEmpty()

    /** A test's own purchase: recorded, and reported to the listeners as a success. */
    @VisibleForTesting
    fun recordPurchaseForTest(productModel: ProductModel) {
        purchases.add(productModel)
        listeners.toList().forEach { it.subscribeSuccess(productModel) }
    }

    /** Forgets the purchases and listeners, so one test's state does not reach the next. */
    @VisibleForTesting
    fun resetForTest() {
        purchases.clear()
        listeners.clear()
    }
}
