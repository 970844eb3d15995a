package com.raldafen.watch.lib.common;

/**
 * One day's step total, sent from the phone to the watch as an element of the Gson list under
 * infinity_steps_history; endTime is the end of the day in epoch milliseconds.
 */
public class StepHistory {

    private int stepsCount;
    private long endTime;

    public StepHistory(int stepsCount, long endTime) {
        this.stepsCount = stepsCount;
        this.endTime = endTime;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    public long getEndTime() {
        return endTime;
    }
}
