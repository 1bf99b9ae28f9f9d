// Stand-in for the ad network's SDK (com.google.ads): an ad, as handed to an AdListener.
package com.google.ads;

public interface Ad {
}
