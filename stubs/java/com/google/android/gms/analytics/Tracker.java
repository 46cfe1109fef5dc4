// Stand-in for Google Analytics' Tracker, whose implementation library is not served here: the
// app only holds one, so it has no members.
package com.google.android.gms.analytics;

public class Tracker {
}
