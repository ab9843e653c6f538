// Stand-in for one of the ADpps ad library's key interfaces, which Claves implements.
package com.rxdroider.adpps.b.a;

public interface h {
    String key_tappx();
}
