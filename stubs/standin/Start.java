package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The program's start on this machine, not a test: Robolectric, Android's stand-in here, creates MyApplication and
// launches AppActivity from src/main/AndroidManifest.xml, printing android.util.Log. Run by name: mvn test -Dtest=Start
// with KeyServer up.
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        ShadowLog.stream = System.out;
        launch();
    }

    // launches the game and waits for the SDK's init to answer
    public static AppActivity launch() throws InterruptedException {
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
