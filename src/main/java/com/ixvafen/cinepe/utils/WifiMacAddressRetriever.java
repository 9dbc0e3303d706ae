/*
 * Finds the network interface named wlan0 and formats its hardware address as uppercase hex pairs
 * joined by colons, returning an empty string otherwise.
 */
package com.ixvafen.cinepe.utils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class WifiMacAddressRetriever {

    public static String getWifiMacAddress() {
        String interfaceName = "wlan0";

        String mac = "";

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface intf : interfaces) {
                // Name matching ignores case; only the first matching interface is used, since the
                // loop breaks after it.
                if (!intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] byteAddr = intf.getHardwareAddress();

                // An interface with no hardware address yields an empty string right away.
                if (byteAddr == null) {
                    return "";
                }

                StringBuilder byteAddrSb = new StringBuilder();

                for (byte aByteAddr : byteAddr) {
                    // Each byte becomes two hex digits and a colon, e.g. bytes 0x00,0x1A give
                    // "00:1A:" before the trailing colon is removed, leaving "00:1A".
                    byteAddrSb.append(String.format("%02X:", aByteAddr));
                }

                if (byteAddrSb.length() > 0) {
                    byteAddrSb.deleteCharAt(byteAddrSb.length() - 1);
                }

                mac = byteAddrSb.toString();

                break;
            }

        } catch (Exception ignored) { }

        return mac;

    }

}
