// Stand-in for EasyFloat (com.lzf.easyfloat.interfaces.OnPermissionResult).
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {

    /** isOpen: whether the app may now draw over other apps. */
    void permissionResult(boolean isOpen);
}
