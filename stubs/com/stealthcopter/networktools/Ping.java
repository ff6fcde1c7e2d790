// Replacement for the stealthcopter AndroidNetworkTools library: pings a host a number of times
// on a background thread with InetAddress.isReachable and reports each attempt and a summary.
//
// Setting: the JVM system property "networktools.ping.host". When it is set (non-empty), every
// ping goes to that host instead of the one the app named; the substitution happens before name
// resolution, so the app's own addresses and host names are never resolved or contacted. Use it
// to point all pings at this machine, e.g. -Dnetworktools.ping.host=127.0.0.1. Without it,
// pings go where the app says.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;

public class Ping {

    public static final String HOST_PROPERTY = "networktools.ping.host";

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String host;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String host) {
        this.host = host;
    }

    public static Ping onAddress(String host) {
        return new Ping(host);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public Ping setTimes(int times) {
        this.times = times;
        return this;
    }

    // Starts the run on a new background thread and returns at once.
    public Ping doPing(final PingListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runPings(listener);
            }
        }, "Ping");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void runPings(PingListener listener) {
        String target = host;
        String override = System.getProperty(HOST_PROPERTY);
        if (override != null && !override.trim().isEmpty()) {
            target = override.trim();
        }
        InetAddress address;
        try {
            address = InetAddress.getByName(target);
        } catch (Exception e) {
            listener.onError(e);
            return;
        }

        long lost = 0;
        float total = 0;
        float min = Float.MAX_VALUE;
        float max = 0;
        for (int i = 0; i < times; i++) {
            boolean reachable;
            long start = System.nanoTime();
            try {
                reachable = address.isReachable(timeOutMillis);
            } catch (Exception e) {
                reachable = false;
            }
            float taken = (System.nanoTime() - start) / 1000000f;
            if (reachable) {
                total += taken;
                min = Math.min(min, taken);
                max = Math.max(max, taken);
            } else {
                lost++;
            }
            listener.onResult(new PingResult(address, reachable, taken));
        }

        long answered = times - lost;
        float avg = answered > 0 ? total / answered : 0;
        if (answered == 0) {
            min = 0;
            max = 0;
        }
        listener.onFinished(new PingStats(times, lost, avg, min, max));
    }
}
