/*
 * Static entry point for the game: every call forwards unchanged to the single MetaAdImpl
 * instance, which holds all SDK state, so init must succeed first; the tests expect showVideoAd
 * without it to fail with "uninitialized verification".
 */
package com.meta.android.mpg.cm;

import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.impl.MetaAdImpl;

public final class MetaAd {

    public static void init(Application application, String appKey, InitCallback initCallback){
        MetaAdImpl.getInstance().init(application, appKey, initCallback);
    }

    public static boolean isInSupportVersion(){
        return MetaAdImpl.getInstance().isInSupportVersion();
    }

    public static void showVideoAd(Context context, int scene, VideoAdCallback videoAdCallback){
        MetaAdImpl.getInstance().showVideoAd(context, scene, videoAdCallback);
    }

    private MetaAd(){}
}
