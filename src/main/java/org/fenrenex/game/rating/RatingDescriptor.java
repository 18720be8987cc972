package org.fenrenex.game.rating;

/**
 * What a rating is called, where a new one starts and how its value is shown:
 * String.format(format, value / 1e6) followed by the unit.
 */
public class RatingDescriptor {
    public enum Flag {
        MONOTONIC, VALUE_ASCENDING
    }

    private final int id;
    private final String name;
    private final long initialValue;
    private final long initialCount;
    private final String format;
    private final String unit;

    public RatingDescriptor(int id, String name, long initialValue, long initialCount, String format, String unit) {
        this.id = id;
        this.name = name;
        this.initialValue = initialValue;
        this.initialCount = initialCount;
        this.format = format;
        this.unit = unit;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getInitialValue() {
        return initialValue;
    }

    public long getInitialCount() {
        return initialCount;
    }

    public String getFormat() {
        return format;
    }

    public String getUnit() {
        return unit;
    }
}
