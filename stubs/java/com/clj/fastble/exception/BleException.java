// Stand-in for FastBle's BleException (com.clj.fastble): why a BLE operation failed.
package com.clj.fastble.exception;

public class BleException extends Exception {

    /**
     * FastBle's BleException is abstract and carries an error code. This one holds only a
     * description.
     */
    public BleException(String description) {
        super(description);
    }
}
