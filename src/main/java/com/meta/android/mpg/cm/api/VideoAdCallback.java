/*
 * Events of one shown video, in the order of the host's broadcast codes 1 to 6, as the tests map
 * them.
 */
package com.meta.android.mpg.cm.api;

public interface VideoAdCallback {

    void onVideoShow();

    void onVideoShowSkip();

    void onVideoShowFail(String msg);

    void onVideoReward();

    void onVideoClick();

    void onVideoClose(boolean complete);

}
