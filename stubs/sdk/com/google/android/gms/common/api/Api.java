// Stand-in for Google Play services' Api (sign-in service, not rebuilt): names an API whose
// options are of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
