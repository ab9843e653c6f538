// Stand-in for one of the ADpps ad library's key interfaces, which Claves implements.
package com.rxdroider.adpps.b.a;

public interface e {
    String fb_placement_id_banner();
    String fb_placement_id_interstitial();
    String fb_test_device();
}
