/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the sign-in
 * callback type. The app only declares fields of this type and never signs in through the share
 * SDK, so no callback is declared here.
 */
package com.umeng.socialize;

public interface UMAuthListener {
}
