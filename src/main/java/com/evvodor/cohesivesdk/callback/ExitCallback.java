/*
 * Callbacks for leaving the app: one after both exits succeed, one when the third party supplies
 * no exit handling.
 */
package com.evvodor.cohesivesdk.callback;

public interface ExitCallback {
    /**
     * 当第三方退出提供成功同时SDK退出成功后的回调
     */
    public abstract void onExit();

    /**
     * 第三方没有退出提供的情况
     */
    public abstract void onNo3rdExiterProvide();
}
