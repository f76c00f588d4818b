package com.flurry.android;

/** Stand-in for the Flurry Analytics SDK's listener: a() is called when a session starts. */
public interface b {
  void a();
}
