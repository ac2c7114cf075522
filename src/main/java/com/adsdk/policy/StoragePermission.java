/*
 * Asks at runtime for the read and write external storage permissions on Android 6.0 and later,
 * posting the request to the activity's UI thread.
 */
package com.adsdk.policy;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.adsdk.common.Logger;

public class StoragePermission
{
    private static StoragePermission instance = null;

    private StoragePermission()
    {

    }

    public static StoragePermission getInstance()
    {
        if(instance==null){
            instance = new StoragePermission();
        }
        return instance;
    }

    public static final String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public void requestStoragePermission(final Activity activity)
    {
        try {
            activity.runOnUiThread(new Runnable(){
                public void run()
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Request code 100 identifies this request in the activity's
                        // onRequestPermissionsResult; below API 23 no request is made, since these
                        // permissions are granted at install.
                        ActivityCompat.requestPermissions(activity, permissions, 100);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions from posting the Runnable are caught here; anything thrown inside
            // run happens later on the UI thread.
            Logger.logException(e);
        }
    }

}
