/*
 * Game activity that, on creation, stores itself in a static field and hands itself to
 * MetaManager; reward shows its toast through that stored instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import org.cocos2dx.javascript.Meta.MetaManager;

// the game's activity; the cocos2d-x engine and the game's script are not part of this project
public class AppActivity extends Activity {

    public static AppActivity instance;
    /**
     * The tests set this to 0 so that autoTime makes the interstitial ready within their wait.
     */
    public int chaPingVideoTime = 1;// 插屏视频间隔 分钟

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        MetaManager.getInstance().init(this);
    }

    // hands the video's reward to the player
    public static void reward(){
        Toast.makeText(instance, "Reward granted", Toast.LENGTH_SHORT).show();
    }
}
