package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import java.util.List;

/**
 * Told by the package updater when packages are installed (one or all usable ones) and when the
 * download round is over.
 */
public interface OfflinePkgLoadListener {
    void loadPackage(OfflinePkgInfo packageInfo);

    void loadPackages(List<OfflinePkgInfo> packageList);

    void onCompleteDownload();
}
