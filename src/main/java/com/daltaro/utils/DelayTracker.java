/*
 * Lazily creates one shared instance that holds a single long. setValue stores a value, clamping
 * negatives to zero. consume returns the stored value and resets it to zero, so each value is
 * handed out once.
 */
package com.daltaro.utils;

public class DelayTracker {

    private static DelayTracker instance = null;
    private long value;
    public static DelayTracker getInstance(){
        if(instance == null){
            instance = new DelayTracker();
        }
        return instance;
    }

    /**
     * Read-and-reset: a setValue(250) followed by two consume calls returns 250, then 0.
     */
    public long consume(){
        if(instance != null){
            long currentValue = value;
            value = 0;
            return  currentValue;
        }
        return 0;
    }

    /**
     * Sets the value; negative values are stored as zero.
     */
    public void setValue(long value) {
        if(value < 0){
            this.value = 0;
            return;
        }
        this.value = value;
    }
}
