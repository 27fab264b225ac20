/*
 * Reports battery, CPU and GPU temperatures in degrees Celsius, or -1 when no source gives a
 * value. On Android 10 and later, each public getter first asks the thermal service through
 * reflection, reads the first entry that getCurrentTemperatures returns for one type code, and
 * uses it only when it is above zero. Otherwise the battery reading comes from the last
 * battery-changed broadcast, and the CPU and GPU readings come from the kernel's thermal zone
 * files. No reflection or file failure reaches the caller; each is caught and turned into null or
 * -1.
 */
package com.quanetra.tools;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

/**
 * support android 9 or lower api with intent,battmanager
 * support android 10+ with thermal api if callee not provision api use android 9 way
 */
public class TemperatureTool {
    private static final String TAG = "TemperatureTool";
    private Context context;

    public TemperatureTool(Context context) {
        this.context = context;
    }

    private void LogD(String msg) {
    }

    // ---------------------------
    //android 10
    // ---------------------------

    private Float getBatteryTempThermal() {
        try {
            // The class and method are looked up by name at runtime. If either is absent or the
            // invoke fails, the exception is caught and null is returned.
            Class<?> thermalManagerClass = Class.forName("android.os.ThermalManager");
            Object thermalManager = context.getSystemService("thermal");
            if (thermalManager == null) {
                LogD("ThermalManager is null");
                return null;
            }

            Method getCurrentTemperatures = thermalManagerClass.getMethod("getCurrentTemperatures", int.class);
            // Type code 1 is passed here; getCpuTempThermal and getGpuTempThermal differ only in
            // passing 0 and 2.
            List<?> temps = (List<?>) getCurrentTemperatures.invoke(thermalManager, 1);

            if (!temps.isEmpty()) {
                // Only the first sensor of the requested type is used, and its getValue result is
                // returned as is.
                Object tempInfo = temps.get(0);
                Method getValueMethod = tempInfo.getClass().getMethod("getValue");
                Float value = (Float) getValueMethod.invoke(tempInfo);
                LogD("Thermal API battery temp object value: " + value);
                return value;
            } else {
                LogD("Thermal API returned empty list for TYPE_BATTERY");
            }
        } catch (Exception e) {
            LogD("Thermal API battery temp exception: " + e.getMessage());
        }
        return null;
    }

    private Float getCpuTempThermal() {
        try {
            Class<?> thermalManagerClass = Class.forName("android.os.ThermalManager");
            Object thermalManager = context.getSystemService("thermal");
            if (thermalManager == null) return null;

            Method getCurrentTemperatures = thermalManagerClass.getMethod("getCurrentTemperatures", int.class);
            List<?> temps = (List<?>) getCurrentTemperatures.invoke(thermalManager, 0);
            LogD("Thermal API returned " + temps.size() + " CPU temps");
            if (!temps.isEmpty()) {
                Object tempInfo = temps.get(0);
                Method getValueMethod = tempInfo.getClass().getMethod("getValue");
                return (Float) getValueMethod.invoke(tempInfo);
            }
        } catch (Exception e) {
            LogD("Thermal API CPU temp exception: " + e.getMessage());
        }
        return null;
    }

    private Float getGpuTempThermal() {
        try {
            Class<?> thermalManagerClass = Class.forName("android.os.ThermalManager");
            Object thermalManager = context.getSystemService("thermal");
            if (thermalManager == null) return null;

            Method getCurrentTemperatures = thermalManagerClass.getMethod("getCurrentTemperatures", int.class);
            List<?> temps = (List<?>) getCurrentTemperatures.invoke(thermalManager, 2);
            LogD("Thermal API returned " + temps.size() + " GPU temps");
            if (!temps.isEmpty()) {
                Object tempInfo = temps.get(0);
                Method getValueMethod = tempInfo.getClass().getMethod("getValue");
                return (Float) getValueMethod.invoke(tempInfo);
            }
        } catch (Exception e) {
            LogD("Thermal API GPU temp exception: " + e.getMessage());
        }
        return null;
    }

    // ---------------------------
    // android 9 or below
    // ---------------------------

    private float getBatteryTempLegacy() {
        try {
            // A null receiver registers nothing and returns the last sticky battery-changed
            // intent, or null if there is none.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // The extra is in tenths of a degree, so 325 becomes 32.5. A missing extra gives
                // 0.
                return temp / 10f; // °C
            }
        } catch (Exception e) {
            LogD("BatteryManager fallback exception: " + e.getMessage());
        }
        return -1;
    }

    private String readFile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is read. An empty file yields null, and any read failure yields
            // an empty string.
            return reader.readLine();
        } catch (Exception e) {
            return "";
        }
    }

    private float readThermalFile(String keyword) {
        LogD("Reading /sys/class/thermal for sensor: " + keyword);
        try {
            File thermalDir = new File("/sys/class/thermal");
            // listFiles returns null when the directory cannot be listed. Its order is
            // unspecified, so which matching zone comes first depends on that order.
            File[] zones = thermalDir.listFiles();
            if (zones == null) return -1;

            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) continue;
                File typeFile = new File(zone, "type");
                File tempFile = new File(zone, "temp");
                if (typeFile.exists() && tempFile.exists()) {
                    // Matching is a case-insensitive substring test, so a type such as CPU0
                    // matches cpu. A null first line throws here, and the method returns -1.
                    String type = readFile(typeFile).toLowerCase();
                    if (type.contains(keyword)) {
                        // An empty or non-numeric value throws NumberFormatException, which is
                        // caught below, so the method returns -1.
                        float temp = Float.parseFloat(readFile(tempFile).trim());
                        LogD("Found sensor " + type + " value: " + temp);
                        // Values above 1000 are taken as thousandths of a degree (45000 becomes
                        // 45.0), and all others as tenths (450 becomes 45.0).
                        if (temp > 1000) temp /= 1000f;
                        else temp /= 10f;
                        return temp;
                    }
                }
            }
        } catch (Exception e) {
            LogD("Exception reading thermal file: " + e.getMessage());
        }
        return -1;
    }

    /**
     * 开放接口
     */
    public float getBatteryTemperature() {
        LogD("Getting battery temperature...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Float temp = getBatteryTempThermal();
            // A null, zero or negative thermal reading falls through to the broadcast value.
            if (temp != null && temp > 0) {
                LogD("Battery temperature via Thermal API: " + temp + " °C");
                return temp;
            }
            LogD("Thermal API did not return battery temperature");
        }

        float temp = getBatteryTempLegacy();
        LogD("Battery temperature via Intent fallback: " + temp + " °C");
        return temp;
    }

    public float getCpuTemperature() {
        LogD("Getting CPU temperature...");
        float temp = -1;
        // Below Android 10 the reflection lookup is skipped, and only the thermal zone files are
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Float thermalTemp = getCpuTempThermal();
            if (thermalTemp != null && thermalTemp > 0) {
                LogD("CPU temperature via Thermal API: " + thermalTemp + " °C");
                return thermalTemp;
            }
            LogD("Thermal API did not return CPU temperature");
        }
        // Returns -1 when no zone type contains cpu or when its value cannot be read.
        temp = readThermalFile("cpu");
        LogD("CPU temperature via /sys/class/thermal fallback: " + temp + " °C");
        return temp;
    }

    public float getGpuTemperature() {
        LogD("Getting GPU temperature...");
        float temp = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Float thermalTemp = getGpuTempThermal();
            if (thermalTemp != null && thermalTemp > 0) {
                LogD("GPU temperature via Thermal API: " + thermalTemp + " °C");
                return thermalTemp;
            }
            LogD("Thermal API did not return GPU temperature");
        }
        // Uses the same fallback as the CPU path, matching zones whose type contains gpu.
        temp = readThermalFile("gpu");
        LogD("GPU temperature via /sys/class/thermal fallback: " + temp + " °C");
        return temp;
    }
}
