// Stand-in for the TopOn SDK's ADX bid floor (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.basead.adx.api;

public class ATAdxBidFloorInfo {
}
