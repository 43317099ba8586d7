// Stand-in for Google Play services base (com.google.android.gms.common.ConnectionResult): a plain
// stand-in, because the Play services host program cannot run here; services count as available.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
