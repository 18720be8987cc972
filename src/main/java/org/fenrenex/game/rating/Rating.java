package org.fenrenex.game.rating;

/**
 * A stored rating: a value and a count, both scaled by one million.
 */
public class Rating {
    private long value;

    private long count;

    public Rating(long value, long count) {
        this.value = value;
        this.count = count;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
