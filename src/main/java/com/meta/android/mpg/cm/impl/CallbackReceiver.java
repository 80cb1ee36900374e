/*
 * Process-wide broadcast receiver that relays video ad events to a single VideoAdCallback.
 * register listens for the action "<package>.mpg.cm.callback", and the ad launcher installs the
 * current callback with setCallback just before starting the ad activity. onReceive maps the
 * integer "callback_event" extra to a callback method. Events 3 (show failure) and 5 (close) end
 * the session and drop the callback, so later broadcasts are ignored until setCallback is called
 * again.
 */
package com.meta.android.mpg.cm.impl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.cm.api.VideoAdCallback;

public final class CallbackReceiver extends BroadcastReceiver {

    /**
     * Only one callback is held at a time; setCallback replaces any earlier one.
     */
    private VideoAdCallback callback;

    private CallbackReceiver(){}

    private IntentFilter buildIntentFilter(String pkgName){
        // For package "com.example.game" the action is "com.example.game.mpg.cm.callback"; senders
        // must use exactly this action.
        return new IntentFilter(String.format("%s.mpg.cm.callback", pkgName));
    }

    public static CallbackReceiver getInstance(){
        return CallbackReceiverHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, with thread safety
     * coming from class initialisation.
     */
    private static class CallbackReceiverHolder{
        @SuppressLint("StaticFieldLeak")
        private static final CallbackReceiver instance = new CallbackReceiver();
    }

    private void clearCallback(){
        callback = null;
    }

    public void register(Context context) {
        if(context != null){
            context.registerReceiver(this, buildIntentFilter(context.getPackageName()));
        }
    }

    public void setCallback(VideoAdCallback callback){
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and reaches the default branch, so it is ignored.
        int event = intent.getIntExtra("callback_event", 0);
        switch (event) {
            case 1 :
                if(callback != null){
                    callback.onVideoShow();
                }
                break;
            case 2 :
                if(callback != null){
                    callback.onVideoShowSkip();
                }
                break;
            case 3 :
                String reason = intent.getStringExtra("callback_extra");
                if(callback != null){
                    callback.onVideoShowFail(reason);
                }
                clearCallback();
                break;
            case 4 :
                if(callback != null){
                    callback.onVideoReward();
                }
                break;
            case 5 :
                if(callback != null){
                    String complete = intent.getStringExtra("callback_extra");
                    // Only the exact string "true" counts as completed; a missing extra gives
                    // false.
                    callback.onVideoClose("true".equals(complete));
                }
                clearCallback();
                break;
            case 6 :
                if(callback != null){
                    callback.onVideoClick();
                }
                break;
            default:
                break;
        }
    }

}
