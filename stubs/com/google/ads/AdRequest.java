/* Stand-in for the AdMob SDK (com.google.ads), which no registry serves: ads are not rebuilt. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NETWORK_ERROR
	}
}
