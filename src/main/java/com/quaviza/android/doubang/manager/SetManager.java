package com.quaviza.android.doubang.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.model.SetEntity;

import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * The network state and the "wifi only" setting (the first SetEntity row, written by
 * SetUpActivity) that uploads and downloads check.
 */
public class SetManager {

    /** Shown when there is no network. */
    public static final String ERRORMESSAGE = "无网络或信号不稳定";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether an upload or download may start without asking: always when the "wifi only" setting
     * is off ("1" means on; on until SetUpActivity stores a row), else only on wifi.
     */
    public static boolean isCanUpOrDown(Context context) {
        String wifiOnly = "1";
        try {
            List<SetEntity> rows = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(SetEntity.class);
            if (rows != null && rows.size() > 0) {
                wifiOnly = rows.get(0).getIswifi();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return !"1".equals(wifiOnly) || isWifi(context);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
