package com.zaltetia.library_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * @desc 设备唯一标识: one random UUID made at the first call after install, then kept.
 */
public class DeviceUuidFactory {

    public static synchronized String getDeviceUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String uuid = preferences.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
