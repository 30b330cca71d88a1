// Stand-in for the MSA OAID SDK: told whether the device supports OAID and given the supplier.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
