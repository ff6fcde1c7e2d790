// Replacement for the stealthcopter AndroidNetworkTools library: the summary of a ping run.
// Times are in milliseconds over the answered attempts (all 0 when none was answered).
package com.stealthcopter.networktools.ping;

public class PingStats {

    private final long noPings;
    private final long packetsLost;
    private final float averageTimeTaken;
    private final float minTimeTaken;
    private final float maxTimeTaken;

    public PingStats(long noPings, long packetsLost, float averageTimeTaken, float minTimeTaken, float maxTimeTaken) {
        this.noPings = noPings;
        this.packetsLost = packetsLost;
        this.averageTimeTaken = averageTimeTaken;
        this.minTimeTaken = minTimeTaken;
        this.maxTimeTaken = maxTimeTaken;
    }

    // Attempts made.
    public long getNoPings() {
        return noPings;
    }

    // Attempts that got no answer.
    public long getPacketsLost() {
        return packetsLost;
    }

    public float getAverageTimeTaken() {
        return averageTimeTaken;
    }

    public float getMinTimeTaken() {
        return minTimeTaken;
    }

    public float getMaxTimeTaken() {
        return maxTimeTaken;
    }
}
