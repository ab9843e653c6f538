// Stand-in for the ADpps ad library's base activity of the start screen.
package com.rxdroider.adpps;

public class MainADpps extends ActivityADpps {
}
