/*
 * One-method callback through which init reports its outcome as a text message.
 */
package com.meta.android.mpg.cm.api;

public interface InitCallback {

    void onInitialized(String msg);

}
