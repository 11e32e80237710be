// Stand-in for the TopOn SDK's splash dismiss info (com.brilano.sdk), only passed through.
package com.brilano.sdk.splashad.api;

public class ATSplashAdExtraInfo {
}
