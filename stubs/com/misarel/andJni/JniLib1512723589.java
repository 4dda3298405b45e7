// Stand-in for the app's native dispatcher JniLib1512723589: declared as BaseEncrypt calls it; no library is loaded, so a call throws UnsatisfiedLinkError.
package com.misarel.andJni;

public class JniLib1512723589 {
    public static native Object cL(Object[] args);

    public static native boolean cZ(Object[] args);
}
