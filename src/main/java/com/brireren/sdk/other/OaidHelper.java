/*
 * Obtains the device OAID through MdidSdkHelper asynchronously. init stores the listener and a
 * private SharedPreferences file, then starts the SDK with this singleton as its callback. When
 * OnSupport arrives, the id is kept in a static field, saved to preferences under the oaid key and
 * passed to the listener.
 */
package com.brireren.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brireren.sdk.utils.LogUtils;

public class OaidHelper implements IIdentifierListener {

    public static final String STR_OAID = "oaid";
    private static final String TAG = "OaidHelper";

    private static String oaid;
    private static final String SP_NAME = "sdk_info";
    OnIdReturnListener onIdReturn;
    private static SharedPreferences sharedPreferences;


    public String getOaid() {
        // Returns an empty string until an id has arrived.
        return null == oaid ? "" : oaid;
    }


    public static OaidHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }

    private OaidHelper() {

    }


    public void init(Context application, OnIdReturnListener onIdReturnListener) {
        this.onIdReturn = onIdReturnListener;
        sharedPreferences = application.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            // Any Throwable from SDK startup is caught and dropped, so init does not throw from
            // this call.
            MdidSdkHelper.InitSdk(application, true, this);
        } catch (Throwable e) {
        }
    }


    @Override
    public void OnSupport(boolean support, IdSupplier idSupplier) {
        // With a null supplier the stored oaid keeps its previous value, possibly null, and the
        // listener still receives it.
        if (idSupplier != null) {
            oaid = idSupplier.getOAID();
            LogUtils.e("oaid: " + oaid);
            setOaidSp(oaid);
        }
        if (onIdReturn != null) {
            onIdReturn.idReturn(oaid);
        }
    }


    public interface OnIdReturnListener {
        void idReturn(String oaid);
    }



    private static void setOaidSp(String oaid) {
        if (null == sharedPreferences) {
            return;
        }
        // Empty ids are not written, so an earlier saved value stays; commit writes synchronously.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID, oaid);
        editor.commit();
    }


    private static void setLog(String msg) {
        LogUtils.i("OaidHelper-->" + msg);
    }

}
