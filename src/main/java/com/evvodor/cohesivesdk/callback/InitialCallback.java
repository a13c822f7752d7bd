/*
 * Single callback reporting the result of initialization as an integer code.
 */
package com.evvodor.cohesivesdk.callback;

public interface InitialCallback {
    public void onInitComplete(int code);
}
