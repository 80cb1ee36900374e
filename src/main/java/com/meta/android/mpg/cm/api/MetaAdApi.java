/*
 * Contract matching MetaAd's static calls, plus getApiVersion, which MetaAd does not expose.
 */
package com.meta.android.mpg.cm.api;

import android.app.Application;
import android.content.Context;

public interface MetaAdApi {

    void init(Application application, String appKey, InitCallback initCallback);

    boolean isInSupportVersion();

    String getApiVersion();

    void showVideoAd(Context context, int scene, VideoAdCallback videoAdCallback);

}
