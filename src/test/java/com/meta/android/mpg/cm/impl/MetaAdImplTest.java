/*
 * Robolectric tests of the SDK's public calls against the key server: init's verification answer,
 * the host support check with its failure callbacks, and how broadcast events reach the callback
 * of the ad last shown. Each test starts through Start.launch, which installs the host and waits
 * for init. The recorder turns each event into a word in heard, so whole sequences compare as one
 * list.
 */
package com.meta.android.mpg.cm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.VideoAdCallback;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.MyApplication;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.HostAdActivity;
import standin.KeyServerRule;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class MetaAdImplTest {

    @Rule
    public final KeyServerRule keyServer = new KeyServerRule();

    private final List<String> heard = new ArrayList<>();

    @Test
    public void initVerifiesTheAppKey() throws Exception {
        Start.launch();
        // launch has already initialized with the registered key, so the first log line under the
        // init tag ends in " success".
        assertTrue(ShadowLog.getLogsForTag("初始化").get(0).msg.endsWith(" success"));

        ((MetaAdImpl) MetaAdImpl.getInstance()).initialized.set(false);
        // With initialized cleared, a wrong key gets "verification failed", and the SDK stays
        // uninitialized, so the show that follows fails at once.
        assertEquals("verification failed", init("WRONG_KEY"));
        MetaAd.showVideoAd(MyApplication.application, 999000000, recorder);
        assertEquals(List.of("fail uninitialized verification"), heard);
        // With the server stopped, even the registered key fails: an unreachable server counts as
        // failed verification, never as success.
        keyServer.server.stop(0);
        assertEquals("verification failed", init("YOUR_APP_KEY"));
    }

    @Test
    public void supportCheckFindsTheHostThroughEitherAction() throws Exception {
        AppActivity activity = Start.launch();
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Without the host's intent filters, neither wrapper action finds an activity, so the
        // support check fails and show reports "version not support" without starting anything.
        packageManager.clearIntentFilterForActivity(HostAdActivity.HOST);
        assertFalse(MetaAd.isInSupportVersion());
        MetaAd.showVideoAd(activity, 999000000, recorder);
        MetaAd.showVideoAd(null, 999000000, recorder);
        // The host is still unsupported at the second call, yet the null context reports "paramter
        // invalid", so the parameter check comes before the version check.
        assertEquals(List.of("fail version not support", "fail paramter invalid"), heard);

        // The generic action alone is enough for support again.
        HostAdActivity.install(activity.getApplication(), "com.meta.mpg.cm.wrapper");
        assertTrue(MetaAd.isInSupportVersion());
        packageManager.clearIntentFilterForActivity(HostAdActivity.HOST);
        // The host-specific action is enough too: it is the installer package, which install
        // records and HostInfo reads, plus ".mpg.cm.wrapper".
        HostAdActivity.install(activity.getApplication(), HostAdActivity.HOST_PACKAGE + ".mpg.cm.wrapper");
        assertTrue(MetaAd.isInSupportVersion());
    }

    @Test
    public void callbackReceiverHandsEventsToTheShownAdsCallback() throws Exception {
        AppActivity activity = Start.launch();
        MetaAd.showVideoAd(activity, 999000000, recorder);
        // Code 2 is skip and code 6 is click; both reach the recorder.
        send(2, null);
        send(6, null);
        // Code 3 is a failure carrying its extra as the message; the click sent after it is not
        // heard, because a failure ends that show's callback.
        send(3, "no fill");
        send(6, null);
        // A new show attaches the recorder again; code 5 closes with complete read from "false",
        // and the reward code 4 sent after the close is dropped as well.
        MetaAd.showVideoAd(activity, 999000000, recorder);
        send(5, "false");
        send(4, null);
        assertEquals(List.of("skip", "click", "fail no fill", "close false"), heard);
    }

    private void send(int event, String extra) {
        // The action is the game's package plus ".mpg.cm.callback", the same form the host builds
        // from mpg_cm_pkg.
        MyApplication.application.sendBroadcast(new Intent("org.cocos2dx.javascript.mpg.cm.callback")
                .putExtra("callback_event", event).putExtra("callback_extra", extra));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // next event is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * init answers from background work, so await idles the main looper until the callback has
     * added a message; only the first message is returned.
     */
    private String init(String appKey) throws Exception {
        List<String> answers = new ArrayList<>();
        MetaAd.init(MyApplication.application, appKey, answers::add);
        Start.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /**
     * Failures and closes keep their argument, so "fail no fill" and "close false" stay
     * distinguishable in the list.
     */
    private final VideoAdCallback recorder = new VideoAdCallback() {
        @Override public void onVideoShow() { heard.add("show"); }
        @Override public void onVideoShowSkip() { heard.add("skip"); }
        @Override public void onVideoShowFail(String msg) { heard.add("fail " + msg); }
        @Override public void onVideoReward() { heard.add("reward"); }
        @Override public void onVideoClick() { heard.add("click"); }
        @Override public void onVideoClose(boolean complete) { heard.add("close " + complete); }
    };
}
