package com.meta.android.mpg.cm.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.VideoAdCallback;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.KeyServer;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class MetaAdImplTest {

    private HttpServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = KeyServer.start(18765, "org.cocos2dx.javascript=YOUR_APP_KEY");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void initVerifiesTheAppKey() throws Exception {
        Start.launch();
        assertTrue(ShadowLog.getLogsForTag("初始化").get(0).msg.endsWith(" success"));

        ((MetaAdImpl) MetaAdImpl.getInstance()).initialized.set(false);
        assertEquals("verification failed", init("WRONG_KEY"));
        MetaAd.showVideoAd(MyApplication.application, 999000000, recorder);
        assertEquals(List.of("fail uninitialized verification"), heard);
        server.stop(0);
        assertEquals("verification failed", init("YOUR_APP_KEY"));
    }

    private String init(String appKey) throws Exception {
        List<String> answers = new ArrayList<>();
        MetaAd.init(MyApplication.application, appKey, answers::add);
        Start.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private final VideoAdCallback recorder = new VideoAdCallback() {
        @Override public void onVideoShow() { heard.add("show"); }
        @Override public void onVideoShowSkip() { heard.add("skip"); }
        @Override public void onVideoShowFail(String msg) { heard.add("fail " + msg); }
        @Override public void onVideoReward() { heard.add("reward"); }
        @Override public void onVideoClick() { heard.add("click"); }
        @Override public void onVideoClose(boolean complete) { heard.add("close " + complete); }
    };
}
