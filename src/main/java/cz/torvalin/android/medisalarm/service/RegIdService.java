/*
 * Derives a registration ID for the "obtain_reg_id" action and publishes it on the app event bus.
 * It first checksums the device's ANDROID_ID. If that gives nothing, it falls back to the
 * advertising ID, used only when ad tracking is not limited. The result is stored in
 * App.appVersion, REG_ID_UPDATED is posted, and an optional event supplied by the caller follows.
 */
package cz.torvalin.android.medisalarm.service;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import support.Holder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.REG_ID_UPDATED;

import app.ui.Logger;

import java.io.Serializable;

import app.feedback.RegUtils;

/**
 * An intent service that provides a unique registration ID.
 * Fires {@link REG_ID_UPDATED} event once the ID has been looked up.
 */
public final class RegIdService extends IntentService {

    public static final int SUCCESS = 0;

    public RegIdService() {
        super("RegIdService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        String regId = null;
        if (Holder.equal(intent != null ? intent.getAction() : null, "obtain_reg_id")) {
            Context appContext = getApplicationContext();
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                regId = RegUtils.checksumSerial(androidId);
            }

            // Try to use the AAID, if it is available
            if (regId == null) {
                // Any failure fetching the advertising ID is logged and swallowed, leaving regId
                // null for the check below.
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (!adInfo.isLimitAdTrackingEnabled()) {
                        regId = RegUtils.checksumSerial(adInfo.getId());
                    }
                } catch (Exception e) {
                    Logger.error("RegUtils", "Unable to get advertising ID.");
                }
            }

            // A missing ID still continues: INCOMPATIBLE_DEVICE is posted, then null is stored and
            // REG_ID_UPDATED still fires.
            if (regId == null) {
                App.bus.post(ChangeStateEvent.INCOMPATIBLE_DEVICE);
            }

            App.appVersion = regId;
            App.bus.post(REG_ID_UPDATED.INSTANCE);
            // The caller can chain its own follow-up event through the "reg_id_event" extra. It is
            // posted only after REG_ID_UPDATED.
            Serializable event = intent.getSerializableExtra("reg_id_event");
            if (event != null) {
                App.bus.post(event);
            }
        }
    }
}
