package com.bun.supplier;

/** STAND-IN for the MSA device-id SDK: the device's ids. */
public interface IdSupplier {
    String getOAID();
}
