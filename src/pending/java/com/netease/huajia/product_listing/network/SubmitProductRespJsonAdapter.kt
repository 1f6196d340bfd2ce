package com.netease.huajia.product_listing.network

import Xt.h_2
import Xt.k_2
import Xt.q_2
import Xt.t_2
import Yt.b_2
import com.netease.huajia.product_listing.model.Product
import com.netease.huajia.product_listing.model.ProductExtras

class SubmitProductRespJsonAdapter(moshi: t_2) : h_2<SubmitProductResp>() {
  private val optionsReader: k_2.b_2 = k_2.b_2.a("goods", "extras")

  /**
   * Product is non-null, so its adapter must come back with a value for goods.
   */
  private val productAdapter: h_2<Product> = moshi.f(Product::class.java, emptySet(), "product")

  private val extrasAdapter: h_2<ProductExtras?> = moshi.f(ProductExtras::class.java,
      emptySet(), "extras")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubmitProductResp").append(')')
  }

  /**
   * Reads a response where goods is required and extras may be null or absent.
   */
  public override fun b(reader: k_2): SubmitProductResp {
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
          product = productAdapter.b(reader) ?: throw b_2.w("product", "goods",
              reader)
        }
        1 -> extras = extrasAdapter.b(reader)
        else -> {  //unreachable
        }
      }
    }
    reader.x()
    return SubmitProductResp(
        product = product ?: throw b_2.o("product", "goods", reader),
        extras = extras
    )
  }

  /**
   * extras is always written, as JSON null when absent, while goods must be non-null.
   */
  public override fun i(writer: q_2, value_: SubmitProductResp?) {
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
