package com.amap.api.col.sl3;

/**
 * A rejected argument of the record builder {@link ll}.
 */
public class io_2 extends Exception {

    public io_2(String message) {
        super(message);
    }
}
