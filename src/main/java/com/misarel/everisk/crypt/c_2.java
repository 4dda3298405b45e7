// The crypto interface BaseEncrypt implements (the app's own code; written under the name the code uses).
package com.misarel.everisk.crypt;

/**
 * Declares two String-to-String methods, two byte[]-to-byte[] methods and a boolean init(); all
 * behaviour is left to the implementations.
 */
public interface c_2 {
    String a(String src);

    byte[] b(byte[] src);

    byte[] c(byte[] src);

    String d(String src);

    boolean init();
}
