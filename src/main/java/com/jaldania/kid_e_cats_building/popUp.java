/*
 * Drives Google Play in-app updates for the game. Init runs at runner start and finishes
 * installing an update that a flexible flow has already downloaded. check_update_ver asks Play
 * whether a newer version exists. It starts an immediate flow when isRequired is exactly 1 and a
 * flexible flow otherwise, then posts an "Update" async event whose "event" string names the
 * outcome. Both methods create their own AppUpdateManager from the current activity and keep it in
 * mAppUpdateManager.
 */
package com.jaldania.kid_e_cats_building;

import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.yoyogames.runner.RunnerJNILib;

public class popUp extends RunnerSocial {
    /**
     * Async event code shared with the game side; update results are told apart by the "id" value
     * "Update".
     */
    private static final int EVENT_OTHER_SOCIAL = 70;
    /**
     * Request code handed to startUpdateFlowForResult; it identifies the update screen's result
     * when it returns to the activity.
     */
    private static final int RC_APP_UPDATE = 11;
    private AppUpdateManager mAppUpdateManager;


    @Override
    public void Init() {
        mAppUpdateManager = AppUpdateManagerFactory.create(RunnerActivity.CurrentActivity);
        Log.i("yoyo", "Begin autoupdate installation1.");

        if (mAppUpdateManager != null) {
            Log.i("yoyo", "Begin autoupdate installation2.");
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                    new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                            // DOWNLOADED is reached after a flexible flow has fetched the package,
                            // and completeUpdate then installs it. Any other status is left alone
                            // here.
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                Log.i("yoyo", "Begin autoupdate installation.");
                                mAppUpdateManager.completeUpdate();
                            }
                        }
                    });
        }
    }

    /**
     * isRequired is compared with 1 exactly, so values such as 0, 2 or 0.5 all take the flexible
     * path.
     */
    public void check_update_ver(final double isRequired)
    {
        // A fresh manager replaces the one from Init, so this works whether or not Init has run,
        // as long as an activity is current.
        mAppUpdateManager = AppUpdateManagerFactory.create(RunnerActivity.CurrentActivity);
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
        // Only a success listener is attached, so a failed lookup posts nothing to the game.
        appUpdateInfoTask.addOnSuccessListener(new
                                                       OnSuccessListener<AppUpdateInfo>() {
                                                           @Override
                                                           public void onSuccess(AppUpdateInfo appUpdateInfo) {


                                                                // Any availability other than UPDATE_AVAILABLE,
                                                                // including unknown or an update already in
                                                                // progress, is reported as "Last_ver".
                                                                if ( appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
                                                                        if (isRequired == 1) {
                                                                            // If Play does not allow the requested type, no
                                                                            // event is posted, and the game receives nothing for
                                                                            // this call.
                                                                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                                                               try {
                                                                                   mAppUpdateManager.startUpdateFlowForResult(
                                                                                           appUpdateInfo, AppUpdateType.IMMEDIATE,
                                                                                           RunnerActivity.CurrentActivity, RC_APP_UPDATE);
                                                                                   // The event is posted as soon as the flow is
                                                                                   // launched. Nothing here waits for the update screen
                                                                                   // to close.
                                                                                   int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                                                                                   RunnerJNILib.DsMapAddStringTs(dsMap, "id", "Update");
                                                                                   RunnerJNILib.DsMapAddStringTs(dsMap, "event", "Immediate_close");
                                                                                   RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap, EVENT_OTHER_SOCIAL);
                                                                               } catch (IntentSender.SendIntentException e) {
                                                                                   Log.e("yoyo", "Error launching pending intent for register request", e);
                                                                                   }
                                                                           }
                                                                        }
                                                                        else {
                                                                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                                                                try {
                                                                                    mAppUpdateManager.startUpdateFlowForResult(
                                                                                            appUpdateInfo, AppUpdateType.FLEXIBLE,
                                                                                            RunnerActivity.CurrentActivity, RC_APP_UPDATE);
                                                                                    // Same order as the immediate branch:
                                                                                    // "Flexible_close" goes out once the flexible flow
                                                                                    // has started.
                                                                                    int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                                                                                    RunnerJNILib.DsMapAddStringTs(dsMap, "id", "Update");
                                                                                    RunnerJNILib.DsMapAddStringTs(dsMap, "event", "Flexible_close");
                                                                                    RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap, EVENT_OTHER_SOCIAL);
                                                                                } catch (IntentSender.SendIntentException e) {
                                                                                    Log.e("yoyo", "Error launching pending intent for register request", e);
                                                                                }
                                                                            }
                                                                        }
                                                                }else{
                                                                    int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                                                                    RunnerJNILib.DsMapAddStringTs(dsMap, "id", "Update");
                                                                    RunnerJNILib.DsMapAddStringTs(dsMap, "event", "Last_ver");
                                                                    RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                                                                }
                                                           }
                                                       });
    }

}
