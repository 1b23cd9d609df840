// Stand-in for the MSA (OAID) SDK's answer listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean support, IdSupplier idSupplier);
}
