// Plain stand-in for the GameMaker runner's RunnerSocial: the calls the runner makes on an extension
// that extends it.
package com.jaldania.kid_e_cats_building;

public class RunnerSocial {
    public void Init() {}

    public void onResume() {}

    public void onPause() {}
}
