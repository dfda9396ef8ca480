// Plain stand-in for the Play Store's side of in-app updates. With the system property
// "appupdate.offer" set to true the store offers a newer version; else no update is available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {
    private int installStatus = InstallStatus.UNKNOWN;
    private boolean installed = false;

    AppUpdateManager() {}

    public synchronized Task<AppUpdateInfo> getAppUpdateInfo() {
        boolean offered = Boolean.getBoolean("appupdate.offer") && !installed;
        return Tasks.forResult(new AppUpdateInfo(
                offered ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE, installStatus));
    }

    /** A started flexible flow leaves the update downloaded. */
    public synchronized boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        Log.i("AppUpdate", "update flow " + (appUpdateType == AppUpdateType.IMMEDIATE ? "immediate" : "flexible") + " started");
        // Downloaded at once here, with no prompt; Play asks the user and downloads in the
        // background.
        if (appUpdateType == AppUpdateType.FLEXIBLE) installStatus = InstallStatus.DOWNLOADED;
        return true;
    }

    public synchronized Task<Void> completeUpdate() {
        if (installStatus == InstallStatus.DOWNLOADED) {
            installStatus = InstallStatus.UNKNOWN;
            installed = true;
            Log.i("AppUpdate", "update installed, app restarted");
        }
        return Tasks.forResult(null);
    }
}
