// Stand-in for Facebook Audience Network's Ad (an ad service, not rebuilt): a marker for the ads below.
package com.facebook.ads;

public interface Ad {
}
