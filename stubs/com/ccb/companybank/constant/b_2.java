// Stand-in for the CCB company-bank SDK's constants class (named b_2 as the code names it): the app calls b() after switching host environment; the bank service can't be had, so there is nothing to reset.
package com.ccb.companybank.constant;

public class b_2 {
    public static void b() {
    }
}
