/*
 * Listener set through setUserListener; it reports login success with a GPUser, login failure with
 * a message, and logout.
 */
package com.evvodor.cohesivesdk.callback;

import com.evvodor.cohesivesdk.model.GPUser;

public interface UserStateListener {
    public void onLoginSuccess(GPUser user);

    public void onLoginFailed(String error);

    public void onLogout();
}
