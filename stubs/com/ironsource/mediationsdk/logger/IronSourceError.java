// Stand-in for the IronSource ads SDK, which cannot be had here: a rewarded video plays at once, no interstitial is ever ready.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
