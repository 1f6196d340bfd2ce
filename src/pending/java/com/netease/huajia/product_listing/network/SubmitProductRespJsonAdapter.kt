package com.netease.huajia.product_listing.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.product_listing.model.Product
import com.netease.huajia.product_listing.model.ProductExtras

class SubmitProductRespJsonAdapter(moshi: Moshi) : JsonAdapter<SubmitProductResp>() {
  private val optionsReader: JsonReader.Options = JsonReader.Options.a("goods", "extras")

  /**
   * Product is non-null, so its adapter must come back with a value for goods.
   */
  private val productAdapter: JsonAdapter<Product> = moshi.f(Product::class.java, emptySet(), "product")

  private val extrasAdapter: JsonAdapter<ProductExtras?> = moshi.f(ProductExtras::class.java,
      emptySet(), "extras")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubmitProductResp").append(')')
  }

  /**
   * Reads a response where goods is required and extras may be null or absent.
   */
  public override fun b(reader: JsonReader): SubmitProductResp {
    var product: Product? = null
    var extras: ProductExtras? = null
    reader.v()
    while (reader.n()) {
      when (reader.h0(optionsReader)) {
        -1 -> {
          // Skipping both the unknown name and its value keeps the reader aligned on the next key.
          reader.k0()
          reader.F()
        }
        0 -> {
          // A goods key holding JSON null fails here, before the remaining keys are read.
          product = productAdapter.b(reader) ?: throw Util.w("product", "goods",
              reader)
        }
        1 -> extras = extrasAdapter.b(reader)
        else -> {  //unreachable
        }
      }
    }
    reader.x()
    return SubmitProductResp(
        product = product ?: throw Util.o("product", "goods", reader),
        extras = extras
    )
  }

  /**
   * extras is always written, as JSON null when absent, while goods must be non-null.
   */
  public override fun i(writer: JsonWriter, value_: SubmitProductResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    writer.L("goods")
    productAdapter.i(writer, value_.product)
    writer.L("extras")
    extrasAdapter.i(writer, value_.extras)
    writer.y()
  }
}
