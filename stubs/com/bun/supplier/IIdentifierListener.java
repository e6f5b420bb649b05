package com.bun.supplier;

/** STAND-IN for the MSA device-id SDK: hears whether ids are supported, and them. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
