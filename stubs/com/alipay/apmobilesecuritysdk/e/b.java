// Stand-in for the Alipay security SDK (not served): the three token values that e.i_2.a(b) copies.
package com.alipay.apmobilesecuritysdk.e;

public final class b {
    public String a;
    public String b;
    public String c;
}
