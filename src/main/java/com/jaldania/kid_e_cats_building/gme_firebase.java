/*
 * Bridges a GameMaker runner to Firebase Analytics, Crashlytics, Remote Config and Firestore, and
 * to a Yandex AppMetrica report of fetched remote numbers. Game calls arrive as plain strings and
 * doubles. Every asynchronous result goes back by building a ds_map with an "id" key and posting
 * it as an async event of type EVENT_OTHER_SOCIAL, so the game tells Remote Config, Firestore and
 * resume events apart by that id. Remote Config must be started through Init_with_block before the
 * getRemote getters are used, and Firestore calls do nothing until dataBaseInit supplies a
 * non-empty user id. The last Firestore payload is cached in lastData and mirrored in
 * SharedPreferences, so it survives restarts.
 */
package com.jaldania.kid_e_cats_building;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.yandex.metrica.YandexMetrica;
import com.yoyogames.runner.RunnerJNILib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class gme_firebase extends RunnerSocial {
    private static final String TAG = "yoyo";
    /**
     * Every callback in this class posts under this one event code; only the map's "id" string
     * separates the sources.
     */
    private static final int EVENT_OTHER_SOCIAL = 70;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Firestore document key. While it is empty, read, write and clear only log and return,
     * without touching the database.
     */
    public String uID = "";
    private String str_init;
    private HashMap<String, String> map_cdn = new HashMap<>();
    private double test = 0;
    /**
     * Set on the first successful fetch and never cleared; it gates the Received_remote report in
     * getRemoteDouble.
     */
    private boolean fetched = false;
    public FirebaseFirestore dataBase;
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;
    /**
     * Most recent Firestore payload, loaded from and saved to the "lastData" preference; it is
     * "{}" when nothing has been stored yet.
     */
    public String lastData = "";
    /**
     * Retry timer armed after a failed fetch. It is cleared on a later success and also by the
     * timer task itself before it retries.
     */
    public Timer time;
    /**
     * Guard so that only the first Init_with_block call starts Remote Config.
     */
    public boolean initialize = false;


    /**
     * Runner start-up hook. Only Analytics is set up here; Remote Config and Firestore wait for
     * their own calls from the game.
     */
    @Override
    public void Init() {
        AnalyticsInit();
    }

    @Override
    public void onResume() {
        // Posts an "afterResume" event to the game, and skips it while no activity is current.
        if (RunnerActivity.CurrentActivity != null) {
            int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
            RunnerJNILib.DsMapAddStringTs(dsMap, "id","afterResume");
            RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
        }
    }

    @Override
    public void onPause() {}


    public void AnalyticsInit(){
        // Bound to the current activity, so RunnerActivity.CurrentActivity must be set; every
        // Analytics call below uses this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(RunnerActivity.CurrentActivity);
        Log.i(TAG,"Init FireBase Analytics");
    }


    /**
     * KEY_VALS is a comma-separated list of alternating keys and values, and every value is passed
     * as a string.
     */
    public void AnalyticsEvent(String EVENT,String KEY_VALS){
        String[] array =KEY_VALS.split(",");
        Bundle params = new Bundle();
        // The bound rounds the count down to an even number, and the loop body advances i once
        // more, so each pass consumes a key and its value. For "level,3,mode" the bound is 2,
        // which gives level=3 and drops the trailing mode.
        for (int i=0;i<(array.length/2)*2;i++) {
            params.putString(array[i++], array[i]);
            Log.i(TAG,"Key:" + array[i-1]);
            Log.i(TAG,"Value:" + array[i]);
        }
        mFirebaseAnalytics.logEvent(EVENT,params);
        Log.i(TAG,"Analytics EVENT. NAME:" + EVENT + " KEY/VALS:" + KEY_VALS);
    }


    /**
     * Spaces become underscores, so "level up" is logged as "level_up"; the event carries no
     * parameters.
     */
    public void AnalyticsEvent(String EVENT){
        Bundle params = new Bundle();
        EVENT = EVENT.replace(' ', '_');
        mFirebaseAnalytics.logEvent(EVENT,params);
        Log.i(TAG,"Analytics EVENT. NAME:" + EVENT);
    }


    public void AnalyticsSetUserProperty(String KEY, String VAL){
        mFirebaseAnalytics.setUserProperty(KEY,VAL);
    }



    /**
     * Passes true only when val is above 0.5, so the game's 1 and 0 map to true and false.
     */
    public void CrashReport_showError(double val){
        GMLException.showErrorText(val>0.5);
    }

    // Adds the game's own lines to the crash log.
    public void CrashReport_putMessage(String message){
        FirebaseCrashlytics.getInstance().log("GML: "+ message);
    }

    /**
     * Later calls return at once. Fetch retries call initRemoteConfig directly, so this guard does
     * not stop them.
     */
    public void Init_with_block(String val_def, double blocked){
        if (initialize) return;
        initialize = true;
        initRemoteConfig(val_def,blocked);
    }
    public void initRemoteConfig(final String val_def, final double blocked){
        Log.i(TAG,"RC Init...");
        // Real fetches are twelve hours (43200 seconds) apart. Any non-zero blocked drops this to
        // 0, so every fetch goes to the server.
        long CONF_TIME = 3600 * 12;
        if (blocked != 0) {
            CONF_TIME = 0;
            Log.i(TAG,"RC developer mode.");
        }
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // val_def alternates keys and values separated by semicolons. For example,
        // "ads;1;speed;2.5" gives the string defaults ads=1 and speed=2.5, and an odd trailing key
        // is dropped, as in AnalyticsEvent.
        String[] array =val_def.split(";");
        Map<String, Object> dictionary =new HashMap<>();
        for (int i=0;i<(array.length/2)*2;i++) {
            dictionary.put(array[i++], array[i]);
        }
        mFirebaseRemoteConfig.setDefaultsAsync(dictionary);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(CONF_TIME)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // In either outcome, a "remote_config" event with fetch 1 or 0 is posted after the branch
        // below.
        mFirebaseRemoteConfig.fetch(CONF_TIME).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                RunnerJNILib.DsMapAddStringTs(dsMap, "id","remote_config");

                if (task.isSuccessful()) {
                    Log.d(TAG,"RC Fetch Succeeded");
                    RunnerJNILib.DsMapAddDoubleTs(dsMap, "fetch", 1);
                    // Makes the fetched values visible to the getters, and setting fetched here
                    // turns on the Received_remote reports.
                    mFirebaseRemoteConfig.activate();
                    fetched = true;
                    if (time != null) {
                        time.cancel();
                        time.purge();
                        time = null;
                    }
                } else {
                    Log.d(TAG,"RC Fetch failed");
                    RunnerJNILib.DsMapAddDoubleTs(dsMap, "fetch", 0);
                    // Each failure gets one retry, 30 seconds later. The task cancels its own
                    // timer before calling initRemoteConfig, so the repeat period never fires; if
                    // that attempt fails too, a new timer is made and defaults are set again.
                    time = new Timer();
                    time.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (time != null) {
                                time.cancel();
                                time.purge();
                                time = null;
                            }
                            Log.d(TAG,"Timer fetch retry ");
                            initRemoteConfig( val_def, blocked);
                        }
                    }, 30000,30000);
                }
                RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
            }
        });
    }


    /**
     * Until a fetch is activated, these getters return the val_def defaults, or the library
     * defaults for keys not listed there.
     */
    public String getRemoteString(String NAME){
        return mFirebaseRemoteConfig.getString(NAME);
    }

    /**
     * Returns 1 or 0 because the game side takes numbers, not booleans.
     */
    public double getRemoteBool(String NAME){
       return mFirebaseRemoteConfig.getBoolean(NAME)?1:0;
    }

    public double getRemoteDouble(String NAME){
        double num = mFirebaseRemoteConfig.getDouble(NAME);
        // The cast truncates toward zero, so -2.5 gives INT_num -2 and eps 0.5.
        int INT_num = (int) num;
        // eps is the size of the fractional part. Below 0.0001 the value is reported as a whole
        // number, so 5.0 gives "5" while 5.25 gives "5.25".
        double eps = Math.abs(num - INT_num);

        // Before the first successful fetch nothing is reported. After it, each call sends one
        // Received_remote event with a JSON body such as {"speed":"2.5"}.
        if (fetched) {
            String str;
            if (eps < 0.0001) {
                str = "{\""+ NAME+ "\":\""+ String.valueOf(INT_num)+ "\"}";
            }
            else {
                str = "{\""+ NAME+ "\":\""+ String.valueOf(num)+ "\"}";
            }
            YandexMetrica.reportEvent("Received_remote", str);
            Log.i(TAG, "Received_remote "+ NAME + ": "+ String.valueOf(num) + "\r\n" + str);

        }
        return num;
    }
//remote save

    public void dataBaseInit(String _uID){
        // Must come before read, write or clear. It sets the document id and the Firestore
        // instance, and it loads the cached payload from the "Firestore" preferences file,
        // defaulting to "{}".
        uID = _uID;
        dataBase = FirebaseFirestore.getInstance();
        pref = RunnerActivity.CurrentActivity.getSharedPreferences("Firestore", Context.MODE_PRIVATE);
        editor = pref.edit();
        lastData = pref.getString("lastData","{}");
        log("init dataBase");
    }

    public void write_dataBase(String str){
        if (uID.equals("")) {
            log( "Can't write because uID is unknown");
            return;
        }
        // The whole document is replaced by a single "json" field holding str. The game gets a
        // Firestore event with type write and status 1 on success or 0 on failure.
        Map<String, Object> user = new HashMap<>();
        user.put("json", str);
        log("write map");
        dataBase.collection("User_info").document(uID)
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                        RunnerJNILib.DsMapAddStringTs(dsMap, "type","write");
                        RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",1);
                        RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        log( "write successful");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                        RunnerJNILib.DsMapAddStringTs(dsMap, "type","write");
                        RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",0);
                        RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        log( "Error adding document" + e.toString());
                    }
                });
    }


    public void clear_dataBase(){
        if (uID.equals("")) {
            log( "Can't clear because uID is unknown");
            return;
        }
        // Clearing writes the marker string "clearData" into the json field instead of deleting
        // the document, so a later read returns status 1 with result "clearData".
        Map<String, Object> clear = new HashMap<>();
        clear.put("json", "clearData");
        log("clear map");
        dataBase.collection("User_info").document(uID)
                .set(clear)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                        RunnerJNILib.DsMapAddStringTs(dsMap, "type","clear");
                        RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",1);
                        RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        log("clear successful");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                        RunnerJNILib.DsMapAddStringTs(dsMap, "type","clear");
                        RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",0);
                        RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        log("Error clear" + e.toString());
                    }
                });
    }



    public void read_dataBase(){
        if (uID.equals("")) {
            log( "Can't read because uID is unknown");
            return;
        }

        log("read dataBase");
        dataBase.collection("User_info").document(uID)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        // Three outcomes reach the game: status 1 with the stored json, -1 with an
                        // empty result when the document is missing, and 0 with an empty result
                        // when the read fails, which leaves lastData unchanged.
                        if (document.exists()) {
                            int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                            RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                            RunnerJNILib.DsMapAddStringTs(dsMap, "type","read");
                            RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",1);

                            Map<String, Object > map = document.getData();
                            log("Document data: " + map);
                            // The cache changes here only on a found document. commit writes the
                            // preference synchronously, so the value is stored before the event is
                            // posted.
                            lastData = map.get("json").toString();
                            editor.putString("lastData", lastData);
                            editor.commit();
                            RunnerJNILib.DsMapAddStringTs(dsMap, "result",lastData);
                            RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        } else {
                            // A missing document leaves lastData at whatever was last saved on
                            // this device, reloaded from preferences.
                            lastData = pref.getString("lastData","{}");
                            int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                            RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                            RunnerJNILib.DsMapAddStringTs(dsMap, "type","read");
                            RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",-1);
                            RunnerJNILib.DsMapAddStringTs(dsMap, "result","");
                            RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                            log("Document does not exist");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int dsMap = RunnerJNILib.jCreateDsMapTs(null, null, null);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "id","Firestore");
                        RunnerJNILib.DsMapAddStringTs(dsMap, "type","read");
                        RunnerJNILib.DsMapAddDoubleTs(dsMap, "status",0);
                        RunnerJNILib.DsMapAddStringTs(dsMap, "result","");
                        RunnerJNILib.CreateAsynEventWithDSMapTs(dsMap,EVENT_OTHER_SOCIAL );
                        log("Error getting document: " + e.toString());
                    }
                });
    }

    /**
     * Returns the cached payload without any network call. It holds the last found document or the
     * value loaded by dataBaseInit.
     */
    public String get_lastData(){
        log("return last data : "+lastData);
        return lastData;
    }

    private void log(String s){
        Log.i(TAG,"FireStore: " + s);
    }

    public String mapToString(Map<String, Object> map){
        return new Gson().toJson(map);
    }

    /**
     * Returns null when str is not a JSON object. Nested objects and arrays stay as org.json
     * values rather than being turned into maps.
     */
    public static Map<String,Object> jsonToMap(String str){
        try {
            JSONObject object = new JSONObject(str);
            Map<String,Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
