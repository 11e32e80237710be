// Stand-in for the TopOn SDK's requesting info (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.api;

public class ATRequestingInfo {
}
