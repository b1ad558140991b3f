/*
 * Keeps a host-to-addresses map that is filled from a serialized file and from system DNS lookups
 * of a fixed set of hosts. The single instance is created on the first getInstance call, and init
 * must run before anything else, because it creates both maps and sets the file path. Running the
 * instance as an AsyncTask calls preloadDns on a worker thread. That method loads the saved map,
 * resolves every host flagged true, and writes the map back. getAddresses, putAddresses and
 * shouldPreload read and write the same two maps.
 */
package org.sydetix.foundation.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class DnsCache extends AsyncTask {
    private static final Dns dns = Dns.SYSTEM;
    /**
     * The system property "sydetix.dns.address", when given (tests and local runs), is looked up
     * in place of every preloaded host, so none of the fixed hosts is resolved.
     */
    private static final String HOSTS_ADDRESS = System.getProperty("sydetix.dns.address", "");

    private Context context;
    private String cachePath;
    /**
     * Maps a host to whether preloadDns should resolve it; shouldPreload reads the same flag.
     */
    private Map<String, Boolean> preloadHosts;
    private HashMap<String, List<InetAddress>> dnsCache;

    @Override
    protected Object doInBackground(Object[] objects) {
        // Always returns null, since preloadDns returns null.
        return preloadDns();
    }

    static class Holder {
        static final DnsCache INSTANCE = new DnsCache();
    }

    private DnsCache() {

    }

    public static DnsCache getInstance() {
        return Holder.INSTANCE;
    }

    public DnsCache init(Context context) {
        this.context = context.getApplicationContext();
        cachePath = FileUtils.getAppDir(this.context) + "/dns/dns.txt";

        dnsCache = new HashMap<>();
        preloadHosts = new HashMap<>();
        preloadHosts.put("red.service.example", true);
        preloadHosts.put("game.service.example", true);
        preloadHosts.put("auth.service.example", true);
        return this;
    }

    protected Void preloadDns(Void... voids) {
        if (FileUtils.exists(cachePath)) {
            try {
                // A file holding something other than a HashMap throws ClassCastException and is
                // caught below; the element types are not checked. A successful read replaces the
                // whole in-memory map, so entries added earlier through putAddresses are lost.
                dnsCache = (HashMap) FileUtils.readObject(cachePath);
            } catch (Exception e) {
                dnsCache = null;
            }

            // Covers both a failed read and a file that yields null, so the loop below never
            // writes into a null map.
            if (dnsCache == null) {
                dnsCache = new HashMap<>();
            }
        }

        for (Map.Entry<String, Boolean> entry : preloadHosts.entrySet()) {
            String host = entry.getKey();
            boolean cache = entry.getValue();
            if (cache) {
                try {
                    // With the override set, each host is stored under its own name but with the
                    // override's addresses.
                    List<InetAddress> addresses = dns.lookup(HOSTS_ADDRESS.isEmpty() ? host : HOSTS_ADDRESS);
                    // An empty result keeps whatever entry the file supplied for this host.
                    if (addresses != null && addresses.size() > 0) {
                        dnsCache.put(host, addresses);
                    }
                } catch (Exception e) {
                    // A failed lookup for one host is logged and the remaining hosts are still
                    // tried.
                    e.printStackTrace();
                }
            }
        }
        if (!FileUtils.exists(cachePath)) {
            FileUtils.createFile(cachePath);
        }
        // The map is written back even when every lookup failed.
        FileUtils.writeObject(dnsCache, cachePath, false);

        return null;
    }

    List<InetAddress> getAddresses(String host) {
        // Returns null for a host that is neither preloaded nor put.
        return dnsCache.get(host);
    }

    void putAddresses(String host, List<InetAddress> addresses) {
        dnsCache.put(host, addresses);
    }

    boolean shouldPreload(String host) {
        if (preloadHosts.containsKey(host)) {
            // Unboxes the stored flag; hosts not in the map give false.
            return preloadHosts.get(host);
        }

        return false;
    }
}
