// Plain stand-in for the GameMaker runner's activity: when created it is the current activity and
// the runner's context.
package com.jaldania.kid_e_cats_building;

import android.app.Activity;
import android.os.Bundle;

import com.yoyogames.runner.RunnerJNILib;

public class RunnerActivity extends Activity {
    public static RunnerActivity CurrentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CurrentActivity = this;
        RunnerJNILib.ms_context = this;
    }
}
