/*
 * Resolves hostnames for the okhttp clients and can swap in an IP supplied by ExtraInfoProvider.
 * The override is tried only when ExtraInfoProvider lists disabled hosts for the name and no
 * system-resolved address of the host has a host name containing any listed entry. Every other
 * path falls back to Dns.SYSTEM.
 */
package net.torritra.wisdomtree.net.callback;

import android.text.TextUtils;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.torritra.utils.ListUtils;

public class HostResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        ArrayList<String> disable = ExtraInfoProvider.getDisabledHosts(host);
        int l1 = ListUtils.getSize(disable);
        if (l1 > 0) {
            // Resolves through the system first; an UnknownHostException thrown here propagates to
            // okhttp.
            List<InetAddress> results = Arrays.asList(InetAddress.getAllByName(host));
            int l2 = ListUtils.getSize(results);
            for (int i = 0; i < l2; i++) {
                InetAddress result = results.get(i);
                for (int j = 0; j < l1; j++) {
                    // getCanonicalHostName may perform a reverse lookup; a match against any
                    // listed entry abandons the override.
                    if (result.getCanonicalHostName().contains(disable.get(j))
                            || result.getHostName().contains(disable.get(j))) {
                        return Dns.SYSTEM.lookup(host);
                    }
                }
            }
            String ip = ExtraInfoProvider.getIp(host);
            if (TextUtils.isEmpty(ip)) {
                return Dns.SYSTEM.lookup(host);
            } else {
                // For a literal address, getAllByName parses the string without a DNS query.
                return Arrays.asList(InetAddress.getAllByName(ip));
            }
        }
        return Dns.SYSTEM.lookup(host);
    }
}
