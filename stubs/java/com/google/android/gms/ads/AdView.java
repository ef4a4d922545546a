/*
 * Stand-in for the AdMob SDK's banner view: the app only declares fields of this type.
 */
package com.google.android.gms.ads;

public class AdView {
}
