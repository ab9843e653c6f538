// Stand-in for one of the ADpps ad library's key interfaces, which Claves implements.
package com.rxdroider.adpps.b.a;

public interface a {
    String applicationKey();
    String clientKey();
    String classQuery();
}
