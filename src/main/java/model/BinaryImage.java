/*
 * An immutable value holder; all four fields are final and set once by the constructor, with base
 * address and size held as longs.
 */
package model;

/**
 * One binary image of a crash report: where it was loaded, its size, its name and, when known,
 * its uuid.
 */
public class BinaryImage {
    public final long baseAddress;

    public final long size;

    public final String name;

    public final String uuid;

    public BinaryImage(long baseAddress, long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
