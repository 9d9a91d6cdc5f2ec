// Stand-in for the private in-app-purchase library's product.
package com.example.iaplibrary.model

data class ProductModel(val productId: String, val formattedPrice: String)
