/*
 * Application object that, on start, records itself as the shared instance, sets up the sync
 * account and database, clears caches when PreferenceHelper says a clear is due, and asks for an
 * attendance sync. It also gives other classes a lazily created Volley request queue and image
 * loader, recursive cache deletion, and a single slot for the listener that performs attendance
 * sync. activeSync ties these together. It may start SyncService, and then, when online, it either
 * refreshes the running sync or, at most once per five seconds, clears the sync flag and asks the
 * listener to upload.
 */
package talladex.nfc.App;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import talladex.nfc.Interfaces.OnBackPressListener;
import talladex.nfc.Interfaces.SyncAttandanceListener;
import talladex.nfc.Networking.HttpsSSLConnection;
import talladex.nfc.RoomDataBase.RDatabase;
import talladex.nfc.Service.SyncService;
import talladex.nfc.Utils.Commonutils;
import talladex.nfc.Utils.ConnectionDetector;
import talladex.nfc.Utils.LruBitmapCache;
import talladex.nfc.Utils.PreferenceHelper;
import talladex.nfc.Utils.SyncUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

public class AppController extends MultiDexApplication {
    private boolean isRunningForeGround = false;
    public static final String TAG = AppController.class.getSimpleName();
    public static int Roll_Number;
    public static ArrayList<String> WayPointsLatLng;
    public static volatile Context applicationContext = null;
    private long lastTimeClicked = 0;

    /**
     * Global request queue for Volley
     */
    private RequestQueue mRequestQueue;

    /**
     * A singleton instance of the application class for easy access in other places
     */
    private static AppController mInstance;

    // Image Loader
    private ImageLoader mImageLoader;

    //LRU
    LruBitmapCache mLruBitmapCache;

    static Context mContext;

    SyncAttandanceListener syncAttandanceListener;
    OnBackPressListener onBackPressListener;


    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, "&&&&&&&OnCreated");
        // getInstance, used below through activeSync, returns this field, which is null until this
        // line runs.
        mInstance = this;
        applicationContext = getApplicationContext();
        SyncUtils.CreateSyncAccount(this);
        RDatabase.getDatabase(this);
        // The clear time is recorded even if some files could not be removed, since deleteCache
        // swallows its errors.
        if (PreferenceHelper.getInstance().isCacheClearRequired()) {
            deleteCache(this);
            PreferenceHelper.getInstance().setLastCacheClear();
        }

        // With no connection, activeSync only tries to start the service.
        getInstance().activeSync(ConnectionDetector.isConnectingToInternet(this));

    }

    /**
     * Returns null if called before onCreate.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getContextInstance() {
        // Falls back to the application instance the first time, so this returns null only before
        // onCreate has run.
        if (mContext == null) {
            mContext = mInstance;
        }
        return mContext;
    }

    public RequestQueue getRequestQueue() {
        // A new HurlStack is built on every call, but it is used only when the queue does not
        // exist yet. Later calls return the queue that was made first.
        HurlStack hurlStack = new HttpsSSLConnection().hurlStack;
        mRequestQueue = getInstance().getRequestQueue(hurlStack);

        return mRequestQueue;
    }

    public RequestQueue getRequestQueue(HurlStack hurlStack) {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), hurlStack);
        }

        return mRequestQueue;
    }


    public ImageLoader getImageLoader() {
        // Ensures mRequestQueue is set before the loader wraps it. The loader is created once and
        // keeps that queue and the shared LruBitmapCache.
        getRequestQueue();
        if (mImageLoader == null) {
            getLruBitmapCache();
            mImageLoader = new ImageLoader(mRequestQueue, mLruBitmapCache);
        }
        return mImageLoader;
    }

    public LruBitmapCache getLruBitmapCache() {
        if (mLruBitmapCache == null)
            mLruBitmapCache = new LruBitmapCache();
        return mLruBitmapCache;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Volley never caches responses for requests added through these methods.
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, HurlStack hurlStack, int serviceCode) {
        // Pending requests tagged with the same service code are cancelled before the new one is
        // added, and the new request takes that code as its tag.
        cancelRequestQueue(serviceCode);
        req.setTag(serviceCode);
        req.setShouldCache(false);
        getRequestQueue(hurlStack).add(req);
    }

    public void removeRequestQueueCache(String url) {
        // A null url becomes the key "null" through the string concatenation.
        AppController.getInstance().getRequestQueue().getCache().remove("" + url);
    }

    public void cancelRequestQueue(int tag) {
        AppController.getInstance().getRequestQueue().cancelAll(tag);
    }


    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            // Errors are ignored here, so the external cache below is still cleared even if
            // clearing the internal one fails.
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
        deleteExternalCache(context);
    }

    public static void deleteExternalCache(Context context) {
        try {
            File dir = context.getExternalCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    public static boolean deleteDir(File dir) {
        // Deletes depth-first because File.delete removes only empty directories. The first child
        // that fails to delete stops the walk and returns false, leaving the rest of the tree in
        // place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            // Null or nonexistent paths return false.
            return false;
        }
    }

    public void registerSyncAttandanceListener(SyncAttandanceListener syncAttandanceListener) {
        // There is one slot, so a later registration replaces the earlier listener.
        this.syncAttandanceListener = syncAttandanceListener;
    }

    public void preformSyncAttendance() {
        // Does nothing until a listener has registered.
        if (syncAttandanceListener != null) {
            syncAttandanceListener.syncAttendance();
        }
    }

    public boolean isRunningForeGround() {
        return isRunningForeGround;
    }

    public boolean setIsRunningForeGround(boolean isRunningForeGround) {
        this.isRunningForeGround = isRunningForeGround;
        // Returns the value it was given, not the previous one.
        return isRunningForeGround;
    }


    public void activeSync(boolean isInternetPresent) {
        // The service start is tried whether or not a connection exists.
        startSynService();
        if (isInternetPresent) {
            // Indexes the first account of the sync type, so at least one such account must exist,
            // or this throws ArrayIndexOutOfBoundsException.
            boolean isSyncInProgress = ContentResolver.isSyncActive(AccountManager.get(AppController.getContextInstance()).getAccountsByType(SyncUtils.ACCOUNT_TYPE)[0], SyncUtils.CONTENT_AUTHORITY);
            if (isSyncInProgress) {
                // When the framework already runs a sync, a refresh is requested and the listener
                // is called as well. The listener's own flag check refuses an upload that is
                // already in flight.
                SyncUtils.TriggerRefresh();
                AppController.getInstance().preformSyncAttendance();
            } else {
                // throttle manual sync triggers to one per 5 seconds
                if (SystemClock.elapsedRealtime() - lastTimeClicked < 5000) {
                    return;
                }
                lastTimeClicked = SystemClock.elapsedRealtime();
                // Clearing the flag here lets the upload start even if an earlier attempt left it
                // set.
                PreferenceHelper.getInstance().setSyncUnderProcess(false);
                AppController.getInstance().preformSyncAttendance();
            }
        }
    }

    public void startSynService() {
        try {
            // The foreground flag starts false, so the service starts only after
            // setIsRunningForeGround(true) has been called, and only if it is not already running.
            if (getInstance().isRunningForeGround()) {
                if (!Commonutils.isServiceRunning(SyncService.class, AppController.getInstance())) {
                    final Intent intent = new Intent(AppController.getContextInstance(), SyncService.class);
                    AppController.getContextInstance().startService(intent);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
