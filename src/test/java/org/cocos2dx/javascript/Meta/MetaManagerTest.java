/*
 * Tests MetaManager's two ad paths with the host installed and the key server up: a rewarded video
 * that the host plays and rewards with a toast, and an interstitial refused until its timer has
 * run.
 */
package org.cocos2dx.javascript.Meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.HostAdActivity;
import standin.KeyServerRule;
import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class MetaManagerTest {

    @Rule
    public final KeyServerRule keyServer = new KeyServerRule();

    @Test
    public void rewardedVideoRewardsThePlayer() throws Exception {
        AppActivity activity = Start.launch();
        MetaManager.getInstance().showVideo();
        // peek leaves the started intent queued, so HostAdActivity.play can still take it.
        Intent ad = shadowOf(activity).peekNextStartedActivity();
        // The host-specific action is chosen, although launch installs the generic one as well.
        assertEquals(HostAdActivity.HOST_PACKAGE + ".mpg.cm.wrapper", ad.getAction());
        assertEquals(999000000, scene(ad));
        HostAdActivity.play(activity.getApplication());
        assertEquals("Reward granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialWaitsForItsTimer() throws Exception {
        AppActivity activity = Start.launch();
        MetaManager.getInstance().chaPingVideo();
        // Before the timer has fired nothing is started; get removes the intent, so the later
        // check sees only the interstitial's.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An interval of 0 minutes lets autoTime mark the interstitial ready within await's ten
        // seconds.
        activity.chaPingVideoTime = 0;
        MetaManager.getInstance().autoTime();
        assertTrue(Start.await(() -> MetaManager.chaPingVideoReady));
        MetaManager.getInstance().chaPingVideo();
        // The interstitial uses scene 999000001, one above the rewarded video's 999000000.
        assertEquals(999000001, scene(shadowOf(activity).getNextStartedActivity()));
        // After a show, the test expects the ready flag to come back.
        assertTrue(Start.await(() -> MetaManager.chaPingVideoReady));
    }

    private static int scene(Intent ad) {
        // The game's request travels wrapped in EXTRA_INTENT; its mpg_cm_pos extra is the scene,
        // read as 0 if absent.
        return ad.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getIntExtra("mpg_cm_pos", 0);
    }
}
