// Stand-in for the TopOn SDK's show options (com.brilano.sdk), only passed through.
package com.brilano.sdk.core.api;

public class ATShowConfig {
}
