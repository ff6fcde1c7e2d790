// Replacement for the stealthcopter AndroidNetworkTools library: the outcome of one ping attempt.
package com.stealthcopter.networktools.ping;

import java.net.InetAddress;

public class PingResult {

    private final InetAddress address;
    private final boolean reachable;
    private final float timeTaken;

    public PingResult(InetAddress address, boolean reachable, float timeTaken) {
        this.address = address;
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    public InetAddress getAddress() {
        return address;
    }

    public boolean isReachable() {
        return reachable;
    }

    // Milliseconds the attempt took.
    public float getTimeTaken() {
        return timeTaken;
    }
}
