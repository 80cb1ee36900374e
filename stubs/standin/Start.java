package standin;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The program's start on this machine, not a test: Robolectric, Android's stand-in here, creates MyApplication and
// launches AppActivity from src/main/AndroidManifest.xml, printing android.util.Log. Run by name: mvn test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
    }
}
