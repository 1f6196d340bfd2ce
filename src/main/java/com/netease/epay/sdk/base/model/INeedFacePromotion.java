/*
 * Lets a model report whether face promotion should be offered.
 */
package com.netease.epay.sdk.base.model;

public interface INeedFacePromotion {

    boolean needFacePromotion();
}
