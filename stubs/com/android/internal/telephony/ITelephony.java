// Compile-time stand-in for the hidden platform interface; on a device (and under Robolectric)
// the platform's own class is loaded instead.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
