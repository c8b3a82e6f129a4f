package com.mirevo.web.util;

/**
 * A utility class which works like a counter.
 * <p><b>Note :</b></p>
 * <blockquote>If addRef() method is called, the counter increases 1.
 * </blockquote>
 */
public class Counter {
    private int count = 0;

    /**
     * Increases the counter by 1.
     * @return This counter.
     **/
    public Counter  addRef(){
        // There is no overflow check, so past Integer.MAX_VALUE the count wraps to a negative
        // number.
        count++;
        return this;
    }

    /**
     * Return a string which is the value of the counter.
     *
     * @return The string of counter.
     */
    public String toString() {
        return Integer.toString(count);
    }
}
