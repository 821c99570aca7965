// Stand-in for the JCore SDK (cn.jiguang.core.dns): SRV lookup through the JDK's JNDI DNS provider; empty when it is unavailable.
package cn.jiguang.core.dns;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

public class DnsResolver {
    public static List<SrvRecord> lookupSrv(String name) {
        List<SrvRecord> records = new ArrayList<SrvRecord>();
        try {
            Hashtable<String, String> env = new Hashtable<String, String>();
            env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
            Attribute srv = new InitialDirContext(env).getAttributes(name, new String[]{"SRV"}).get("SRV");
            if (srv != null) {
                NamingEnumeration<?> all = srv.getAll();
                while (all.hasMore()) {
                    // priority weight port target
                    String[] parts = String.valueOf(all.next()).split(" ");
                    if (parts.length == 4) {
                        String target = parts[3].endsWith(".") ? parts[3].substring(0, parts[3].length() - 1) : parts[3];
                        records.add(new SrvRecord(target, Integer.parseInt(parts[2])));
                    }
                }
            }
        } catch (Throwable t) {
            // no DNS provider or no answer
        }
        return records;
    }
}
