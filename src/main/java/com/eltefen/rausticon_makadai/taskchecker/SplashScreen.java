/*
 * Opens MainActivity as soon as it is created, without setting any layout of its own.
 */
package com.eltefen.rausticon_makadai.taskchecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SplashScreen extends Activity {
    private Intent mIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SplashScreen", "in Splash");
        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        // Finishing right after starting MainActivity removes this screen from the back stack, so
        // pressing Back in MainActivity does not return here.
        finish();
    }
}
