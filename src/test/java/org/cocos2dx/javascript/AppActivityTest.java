/*
 * Checks that launching AppActivity wires the statics: the manifest's application class is
 * MyApplication and has published itself, the activity has stored itself, and MetaManager holds
 * that same activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.MyApplication;
import org.cocos2dx.javascript.Meta.MetaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launchStartsTheGame() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertSame(activity.getApplication(), MyApplication.application);
        assertSame(activity, AppActivity.instance);
        assertSame(activity, MetaManager.getInstance().appActivity);
    }
}
