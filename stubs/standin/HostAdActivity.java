/*
 * install makes the host the installer, answering the given actions; play builds this activity
 * from the game's last started intent, and its onCreate sends codes 1, 4 and 5 to mpg_cm_pkg's
 * callback action.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

// Stand-in for the host app that plays the ads: it takes the intent that MetaAd.showVideoAd starts and, as if the
// video had played to the end, broadcasts shown, reward and closed (complete) to the game, then finishes.
// install() and play() are the host's part under Robolectric, which starts no activity by itself.
public class HostAdActivity extends Activity {

    public static final String HOST_PACKAGE = "standin.adhost";
    public static final ComponentName HOST = new ComponentName(HOST_PACKAGE, HostAdActivity.class.getName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent ad = getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        String pkg = ad.getStringExtra("mpg_cm_pkg");
        Log.i("HostAd", "video played for " + pkg + " at scene " + ad.getIntExtra("mpg_cm_pos", 0));
        broadcast(pkg, 1, null);
        broadcast(pkg, 4, null);
        broadcast(pkg, 5, "true");
        finish();
    }

    private void broadcast(String pkg, int event, String extra) {
        sendBroadcast(new Intent(pkg + ".mpg.cm.callback").putExtra("callback_event", event).putExtra("callback_extra", extra));
    }

    // installs the host as the game's installer, its ad activity answering the given actions
    public static void install(Application application, String... actions) {
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), HOST_PACKAGE);
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.addActivityIfNotPresent(HOST);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForActivity(HOST, filter);
        }
    }

    // plays the ad that the game started last and delivers the host's broadcasts
    public static void play(Application application) {
        Robolectric.buildActivity(HostAdActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
