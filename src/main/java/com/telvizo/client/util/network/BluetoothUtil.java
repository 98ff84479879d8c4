/*
 * Calls the createBond, setPin and removeBond methods of a BluetoothDevice by reflection, looking
 * each one up on the device's runtime class and invoking it on that device. Each helper returns
 * the Boolean that the call gives back, and turns any failure into a printed stack trace and
 * false.
 */
package com.telvizo.client.util.network;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothUtil {
    public static boolean createBond(BluetoothDevice btDevice)
    {
        boolean returnValue;
        try {
            Method createBondMethod = btDevice.getClass().getMethod("createBond");
            returnValue = (Boolean) createBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * 将pin跟蓝牙设备绑定
     * @param btDevice 蓝牙设备
     * @param pin 配对码
     */
    public static boolean setPin(BluetoothDevice btDevice, String pin)
    {
        boolean returnValue;
        try {
            // getDeclaredMethod finds setPin only if the runtime class itself declares it, unlike
            // getMethod in the other helpers, which also finds inherited public methods; the PIN
            // bytes use the platform default charset.
            Method setPinMethod = btDevice.getClass().getDeclaredMethod("setPin", byte[].class);
            returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[]{pin.getBytes()});
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    public static boolean removeBond(BluetoothDevice btDevice)
    {
        boolean returnValue;
        try {
            Method removeBondMethod = btDevice.getClass().getMethod("removeBond");
            returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }
}
