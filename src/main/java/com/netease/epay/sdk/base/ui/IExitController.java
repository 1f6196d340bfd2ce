/*
 * A kept callback interface that exits, given a source string.
 */
package com.netease.epay.sdk.base.ui;

import androidx.annotation.Keep;

@Keep
public interface IExitController {
    @Keep
    void exit(String from);
}
