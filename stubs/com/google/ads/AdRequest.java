// Stand-in for the AdMob ad service, which can't be had here: a request for an ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
