/*
 * Implements MetaAdApi by verifying the app key with a server and then starting an activity in
 * another installed app to show video ads. init must run first: it stores the application,
 * resolves the host package and wrapper action, registers CallbackReceiver, and posts the package
 * name and key to the URL from manifest meta-data. showVideoAd refuses to run until that
 * verification succeeds. It then nests an ad request inside an outer intent and tries the
 * host-specific action first, then the fixed wrapper action. Ad events come back by broadcast
 * through CallbackReceiver.
 */
package com.meta.android.mpg.cm.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.MetaAdApi;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.meta.android.mpg.cm.http.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MetaAdImpl implements MetaAdApi{

    private String hostPackage;
    private String wrapperAction;
    private String appKey;
    private Application application;
    /**
     * Set on the main thread by the verification callback and read by showVideoAd callers. It only
     * ever becomes true, and a failed verification leaves it false.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    public void init(Application application, final String appKey, final InitCallback initCallback) {
        this.application = application;
        this.appKey = appKey;
        initPackageNames();
        CallbackReceiver.getInstance().register(application);
        Map<String, String> params = new HashMap<>();
        params.put("mpg_cm_pkg", application.getPackageName());
        params.put("mpg_cm_key", appKey);
        // Any HttpUtil failure, whether network, HTTP status or a return_code other than 200, is
        // reported only as "verification failed"; the detail message is discarded.
        HttpUtil.postAsync(getVerifyUrl(), params, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess() {
                initialized.set(true);
                initCallback.onInitialized("success");
            }

            @Override
            public void onFailure(String msg) {
                initCallback.onInitialized("verification failed");
            }
        });
    }

    // the verification server's address: <meta-data android:name="mpg_cm_url"> in the app's manifest
    private String getVerifyUrl(){
        try{
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught and null is returned.
            return info.metaData.getString("mpg_cm_url");
        } catch (Throwable t){
            t.printStackTrace();
            return null;
        }
    }

    /**
     * The callback is installed before startActivity, so broadcasts sent by the launched activity
     * reach it. A null context or intent fails immediately without launching anything.
     */
    private void launchWithCallback(Context context, VideoAdCallback callback, Intent intent){
        if(context != null && intent != null){
            CallbackReceiver.getInstance().setCallback(callback);
            context.startActivity(intent);
        } else{
            if(callback != null){
                callback.onVideoShowFail("paramter invalid");
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT, which is what
     * startActivity with an implicit intent needs. Any exception counts as not resolvable.
     */
    private boolean canResolveActivity(Context context, Intent intent){
        try{
            if(context != null && intent != null){
                final PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                return infos != null && !infos.isEmpty();
            } else{
                return false;
            }
        } catch (Throwable t){
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Order matters: HostInfo.init must run before getHostPackage, and hostPackage must be
     * assigned before getWrapperAction, which reads that field.
     */
    private void initPackageNames(){
        if(application != null){
            HostInfo.init(application);
            this.hostPackage = getHostPackage();
            this.wrapperAction = getWrapperAction();
        }
    }

    private boolean isActionAvailable(){
        if(application != null && !TextUtils.isEmpty(wrapperAction)){
            Intent intent = new Intent(wrapperAction);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolveActivity(application, intent);
        } else{
            return false;
        }
    }

    @Override
    public boolean isInSupportVersion() {
        // Before init, application is null, so both checks return false.
        return isWrapperAvailable() || isActionAvailable();
    }

    private boolean isWrapperAvailable() {
        if(application != null){
            Intent intent = new Intent("com.meta.mpg.cm.wrapper");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return canResolveActivity(application, intent);
        } else{
            return false;
        }
    }

    /**
     * Returns "" unless HostInfo reports itself available and gives a non-empty package name.
     */
    public String getHostPackage(){
        String hostPackage = HostInfo.getPackageName();
        boolean fromHostInfo = false;
        if(HostInfo.isAvailable() && !TextUtils.isEmpty(hostPackage)){
            fromHostInfo = true;
        }
        if(fromHostInfo){
            return hostPackage;
        } else{
            return "";
        }
    }

    /**
     * For host "com.host.app" this gives "com.host.app.mpg.cm.wrapper"; with no host package it
     * returns "".
     */
    public String getWrapperAction(){
        if(!TextUtils.isEmpty(hostPackage)){
            return String.format("%s.mpg.cm.wrapper", hostPackage);
        } else{
            return "";
        }
    }

    @Override
    public String getApiVersion() {
        return "v1.0.3";
    }

    @Override
    public void showVideoAd(final Context context, int scene, VideoAdCallback videoAdCallback) {
        // Verification is asynchronous, so a call made right after init but before the server
        // answers fails here.
        if(!initialized.get()){
            if(videoAdCallback != null){
                videoAdCallback.onVideoShowFail("uninitialized verification");
            }
            return;
        }
        if(context != null){
            // The inner intent carries the caller's package, key and scene, and travels as
            // EXTRA_INTENT of the outer intent that is actually launched.
            Intent adRequest = new Intent();
            adRequest.putExtra("mpg_cm_pkg", context.getPackageName());
            adRequest.putExtra("mpg_cm_key", appKey);
            adRequest.putExtra("mpg_cm_pos", scene);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_INTENT, adRequest);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The host-specific action is preferred; the generic wrapper action is tried only when
            // the host-specific one does not resolve.
            if(isActionAvailable()){
                intent.setAction(getWrapperAction());
                launchWithCallback(context, videoAdCallback, intent);
                return;
            }
            if(isWrapperAvailable()){
                intent.setAction("com.meta.mpg.cm.wrapper");
                launchWithCallback(context, videoAdCallback, intent);
                return;
            }
            if(videoAdCallback == null){
                return;
            }
            videoAdCallback.onVideoShowFail("version not support");
            return;
        }
        // Reached only when context is null.
        if(videoAdCallback == null){
            return;
        }
        videoAdCallback.onVideoShowFail("paramter invalid");

    }

    /**
     * Lazily creates the single instance on the first getInstance call, with class initialisation
     * making that thread-safe.
     */
    private static class MetaAdImplHolder {
        private static final MetaAdApi instance = new MetaAdImpl();
    }

    public static MetaAdApi getInstance(){
        return MetaAdImplHolder.instance;
    }

    private MetaAdImpl(){}
}
