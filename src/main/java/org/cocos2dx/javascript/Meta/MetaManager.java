/*
 * Connects the game activity to the ad SDK through MetaAd: it initialises the SDK and shows two
 * kinds of video ad, one of them rate-limited by a timer. init stores the activity, starts
 * verification and starts the first cooldown. chaPingVideo plays only when the static
 * chaPingVideoReady flag is set. It clears the flag and schedules a new timer that sets it again
 * after AppActivity.instance.chaPingVideoTime minutes. showVideo grants the in-game reward through
 * AppActivity.reward when the reward event arrives.
 */
package org.cocos2dx.javascript.Meta;

import android.util.Log;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.MyApplication;
import org.cocos2dx.javascript.AppActivity;

public class MetaManager {


    private static final String TAG = "chaPingShiPin";
    private static MetaManager metaManager;
    public AppActivity appActivity;
    /**
     * Written by the timer thread and read by callers of chaPingVideo.
     */
    public static boolean chaPingVideoReady = false;// true 可以播放视频  false不可播放
    public static int videoNum = 0;
    /**
     * The instance is created lazily on the first call.
     */
    public static MetaManager getInstance(){
        if (metaManager == null){
            metaManager = new MetaManager();
        }
        return metaManager;
    }

    /**
     * Must run before showVideo or chaPingVideo, because appActivity is the context they launch
     * from. AppActivity.instance must already exist, because autoTime reads it.
     */
    public void init(AppActivity appActivity){
        this.appActivity = appActivity;
        MetaAd.init(MyApplication.application, "YOUR_APP_KEY", new InitCallback() {
            @Override
            public void onInitialized(String msg) {
                // These strings match the ones MetaAdImpl passes. The support check runs whatever
                // the verification result was.
                if ("success".equals(msg)) {
                    Log.e("初始化","初始化完毕 =  ---------------------- " + msg);
                } else if ("verification failed".equals(msg)) {
                    Log.e("初始化","初始化失败 =  ---------------------- " + msg);
                }
                if (MetaAd.isInSupportVersion()) {
                    Log.e("初始化","版本支持联运广告 =  ---------------------- ");
                }
            }
        });
        autoTime();
    }

    public void showVideo(){
        // If appActivity is null, MetaAdImpl reports "paramter invalid", which the failure handler
        // below does not log.
        MetaAd.showVideoAd(appActivity, 999000000, new VideoAdCallback() {
            @Override
            public void onVideoShow() {
                Log.e("播放","播放成功 =  ---------------------- ");
            }

            @Override
            public void onVideoShowSkip() {
                Log.e("播放","播放点击跳过 =  ---------------------- ");
            }

            @Override
            public void onVideoShowFail(String msg) {
                if ("uninitialized verification".equals(msg)) {
                    Log.e("播放","失败 未初始化验证 =  ---------------------- " + msg);
                } else if ("version not support".equals(msg)) {
                    Log.e("播放"," 失败  版本不支持联运广告 =  ---------------------- " + msg);
                }
            }

            @Override
            public void onVideoReward() {
                // The reward is granted on the reward event, not on close, so a skipped or failed
                // ad gives nothing.
                AppActivity.reward();
                Log.e("播放","播放成功 =  ---------------------- ");
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onVideoClose(boolean complete) {

            }
        });
    }

    public void chaPingVideo(){
        // A call while the flag is false does nothing, so the timer interval acts as a minimum
        // spacing between these ads.
        if (chaPingVideoReady == false){
            return;
        }
        // The flag is cleared and the cooldown restarted before the show is attempted, so a show
        // that then fails still uses up the slot.
        chaPingVideoReady = false;
        autoTime();
        Log.e("插屏视频","播放成功 =  ---------------------- ");
        MetaAd.showVideoAd(appActivity, 999000001, new VideoAdCallback() {
            @Override
            public void onVideoShow() {
                Log.e("播放", "播放成功 =  ---------------------- ");
            }

            @Override
            public void onVideoShowSkip() {
                Log.e("播放", "播放点击跳过 =  ---------------------- ");
            }

            @Override
            public void onVideoShowFail(String msg) {
                if ("uninitialized verification".equals(msg)) {
                    Log.e("播放","失败 未初始化验证 =  ---------------------- " + msg);
                } else if ("version not support".equals(msg)) {
                    Log.e("播放"," 失败  版本不支持联运广告 =  ---------------------- " + msg);
                }
            }

            @Override
            public void onVideoReward() {
                Log.e("播放", "播放成功 =  ---------------------- ");
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onVideoClose(boolean complete) {
                Log.e(TAG," 关闭播放页面");
            }
        });
    }

    public void autoTime(){
        // Every call creates a new Timer that fires once; for example, chaPingVideoTime of 2 gives
        // a delay of 120000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG ,"可以播放插屏");
                MetaManager.chaPingVideoReady = true;
            }
        },AppActivity.instance.chaPingVideoTime * 60000);//分钟 转毫秒

    }

}
