// Stand-in for the IronSource ads SDK, which cannot be had here: no ad is ever ready or shown.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
