// Stand-in for the UnionPay TSM add-on's UPTsmAddon: only the two static members UPTsmAddon$1 calls; the TSM service can't be had, so they do nothing.
package com.unionpay.tsmservice.mi;

public class UPTsmAddon {
    static void a() {
    }

    static void access$7500() {
    }
}
