// Plain stand-in for Play's in-app update: the store's answer about this app.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    /** An offered update allows both flows. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // The type is ignored in this stub; Play Core answers for the given flow type.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
