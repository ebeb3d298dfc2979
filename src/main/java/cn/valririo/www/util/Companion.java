package cn.valririo.www.util;

import android.bluetooth.BluetoothClass;

/** What a Bluetooth device's class tells of it. */
public final class Companion {
    private Companion() {
    }

    /** Printers report the imaging major class. */
    public static boolean isPrinterType(int majorDeviceClass) {
        return majorDeviceClass == BluetoothClass.Device.Major.IMAGING;
    }

    /** The provinces of the area picker, each with its cities and their counties (res/raw/areas.json). */
    public static java.util.ArrayList<cn.valririo.www.mo.Province> loadProvinces(android.content.Context context) {
        try (java.io.Reader reader = new java.io.InputStreamReader(
                context.getResources().openRawResource(cn.valririo.www.android_phone_pos.warehouseJob.R.raw.areas), "UTF-8")) {
            cn.valririo.www.mo.Province[] provinces = new com.google.gson.Gson().fromJson(reader, cn.valririo.www.mo.Province[].class);
            return new java.util.ArrayList<>(java.util.Arrays.asList(provinces));
        } catch (java.io.IOException e) {
            return new java.util.ArrayList<>();
        }
    }
}
