/*
 * launch serves both start and the other tests; await polls every 50 ms for at most 200 rounds,
 * idling the main looper so posted callbacks run.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Meta.MetaManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The program's start on this machine, not a test: Robolectric, Android's stand-in here, creates MyApplication and
// launches AppActivity from src/main/AndroidManifest.xml, printing android.util.Log; with HostAdActivity installed it
// plays one rewarded video. Run by name, with KeyServer up: mvn test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        launch();
        MetaManager.getInstance().showVideo();// the game script's part
        HostAdActivity.play(RuntimeEnvironment.getApplication());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    // installs the host app, launches the game and waits for the SDK's init to answer
    public static AppActivity launch() throws InterruptedException {
        HostAdActivity.install(RuntimeEnvironment.getApplication(), "com.meta.mpg.cm.wrapper", HostAdActivity.HOST_PACKAGE + ".mpg.cm.wrapper");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> !ShadowLog.getLogsForTag("初始化").isEmpty());
        return activity;
    }

    // runs the main looper, where background work answers, until done or 10 s have passed
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
