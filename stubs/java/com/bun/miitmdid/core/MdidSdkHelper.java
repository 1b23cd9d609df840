// Stand-in for the MSA (OAID) SDK: answers at once with an OAID derived from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdk";

    /** The listener has been answered. */
    private static final int INIT_OK = 0;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final boolean support = !TextUtils.isEmpty(androidId);
        // The OAID is a name-based UUID of ANDROID_ID here, whereas the real MSA SDK gets it from
        // the phone maker's identifier service.
        final String oaid = support
                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString() : "";
        if (isLogOn) {
            Log.i(TAG, "support " + support + ", oaid " + oaid);
        }
        listener.OnSupport(support, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
