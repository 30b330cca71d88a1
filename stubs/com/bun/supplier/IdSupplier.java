// Stand-in for the MSA OAID SDK: the supplier of the device's advertising ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
