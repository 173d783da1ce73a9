// Stand-in for a Facebook Audience Network interface (obfuscated name `f`; the SDK is not served
// here). Fragments implement it; no member of it is called.
package com.facebook.ads;

public interface f {
}
