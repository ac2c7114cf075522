/*
 * Shared helpers for the SDK: reading the asset config file as one string, checking connectivity
 * and showing a warning dialog. readAssetConfig takes the file name from
 * AppConfig.Files.configFileName. It reports a missing or unreadable file through showDialog and
 * then returns null. The singleton keeps a reference to the last dialog it created.
 */
package com.renvavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adsdk.core.common.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkHelper
{
    // 只有一个实例
    private static SdkHelper instance;
    private AlertDialog dialog;

    private SdkHelper()
    {

    }

    public static SdkHelper getInstance()
    {
        if(null == instance)
        {
            instance = new SdkHelper();
        }
        return instance;
    }

    //读取assets下的配置文件
    public String readAssetConfig(Context c)
    {
        String result = null;

        // try-with-resources closes the asset stream whether reading succeeds or throws.
        try (InputStream assets = c.getAssets().open(AppConfig.Files.configFileName()))
        {
            result = readStream(assets);
        }
        catch (Exception e)
        {
            // showDialog casts c to Activity, so with any other Context a ClassCastException
            // escapes from this catch block.
            showDialog(c, "请检查" + AppConfig.Files.configFileName() + "文件是否存在");
            return null;
        }
        return result;

    }

    /**
     * Joins the lines with their line breaks dropped, so a payload split across lines becomes one
     * string, e.g. "AB\nCD" gives "ABCD".
     */
    private String readStream(InputStream is) throws Exception
    {
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader br = new BufferedReader(isr);

        String line;
        StringBuffer sb = new StringBuffer("");
        while ((line = br.readLine()) != null)
        {
            sb.append(line);
        }

        return sb.toString();

    }

    /**
     * Returns true only when there is an active network that reports itself connected. Any
     * exception, such as a missing permission, gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Posts to the UI thread, so background threads can call it. Each call creates a new dialog
     * and overwrites the dialog field, and earlier dialogs stay on screen until dismissed.
     */
    public void showDialog(final Context context, final String message)
    {
        ((Activity) context).runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("警告");
                builder.setMessage(message);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {
                        dialogInterface.dismiss();
                    }
                });

                dialog = builder.create();
                dialog.show();
            }
        });
    }
}
