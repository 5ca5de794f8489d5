// Stand-in for Google Play services' ConnectionResult (sign-in service, not rebuilt).
package com.google.android.gms.common;

public class ConnectionResult {
}
