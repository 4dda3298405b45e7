/*
 * Provides string and byte-array transforms for the c_2 interface. Every body forwards to
 * JniLib1512723589.cL or cZ, so the behaviour lives in native code. The private constructor blocks
 * direct construction, and the instance is obtained through e(). The transforms are synchronized
 * on the instance, so calls on one object run one at a time.
 */
package com.misarel.everisk.crypt;

import com.misarel.andJni.JniLib1512723589;

public class BaseEncrypt implements c_2 {
    private static BaseEncrypt b = null;
    public int a = 0;

    private BaseEncrypt() {
    }

    // The bodies below are dispatched to native code; the trailing number selects the method.
    public static synchronized BaseEncrypt e() {
        return (BaseEncrypt) JniLib1512723589.cL(new Object[]{11});
    }

    @Override
    public synchronized String a(String src) {
        return (String) JniLib1512723589.cL(new Object[]{this, src, 8});
    }

    @Override
    public synchronized byte[] b(byte[] src) {
        return (byte[]) JniLib1512723589.cL(new Object[]{this, src, 9});
    }

    @Override
    public synchronized byte[] c(byte[] src) {
        return (byte[]) JniLib1512723589.cL(new Object[]{this, src, 7});
    }

    @Override
    public synchronized String d(String src) {
        return (String) JniLib1512723589.cL(new Object[]{this, src, 6});
    }

    @Override
    public boolean init() {
        // Returns a boolean through cZ instead of cL, and unlike the transforms it is not
        // synchronized.
        return JniLib1512723589.cZ(new Object[]{this, 10});
    }

    /**
     * Declared native. A loaded native library must provide these before the first call, or the
     * JVM throws UnsatisfiedLinkError.
     */
    public native byte[] decrypt_wb(byte[] bArr, int i);

    public native byte[] encrypt_wb(byte[] bArr, int i);
}
