// Stand-in for Google Mobile Ads' InitializationStatus: carries nothing, as nothing is initialized.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
