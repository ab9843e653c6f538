// Stand-in for one of the ADpps ad library's key interfaces, which Claves implements.
package com.rxdroider.adpps.b.a;

public interface c {
    String tapjoy_sdk_key();
}
