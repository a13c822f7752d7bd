/*
 * Base activity for splash screens that builds the shared CohesiveApi and forwards its lifecycle
 * events to it; subclasses supply onSplashStop, which startSplash receives as its callback.
 */
package com.evvodor.cohesivesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class SplashActivity extends Activity implements CohesiveApi.SplashCallback{
    private CohesiveApi cohesiveApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context goes to build, which on first use loads the config and creates
        // the singleton.
        cohesiveApi= CohesiveApi.build(getApplicationContext());
        cohesiveApi.onCreate(this,getIntent());
        // onCreate is forwarded first, so the channel sees the launch intent before the splash
        // starts.
        cohesiveApi.startSplash(this,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cohesiveApi.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        cohesiveApi.onNewIntent(this,intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cohesiveApi.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cohesiveApi.onResume(this);
    }

    @Override
    protected void onStart() {
        // Nothing is forwarded here, since CohesiveApi has no onStart hook.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cohesiveApi.onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cohesiveApi.onActivityResult(requestCode,resultCode,data);
    }
}
