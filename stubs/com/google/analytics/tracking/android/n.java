package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 SDK's crash reporter: it sends an uncaught exception as a
 * fatal exception hit, dispatches it, then hands the exception on to the handler it was given.
 */
public class n implements Thread.UncaughtExceptionHandler {
  private final ak tracker;
  private final q dispatcher;
  private final Thread.UncaughtExceptionHandler next;

  public n(ak tracker, q dispatcher, Thread.UncaughtExceptionHandler next, Context context) {
    this.tracker = tracker;
    this.dispatcher = dispatcher;
    this.next = next;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable e) {
    Map<String, String> hit = new HashMap<String, String>();
    hit.put("&t", "exception");
    hit.put("&exd", e.getClass().getSimpleName() + " (@" + thread.getName() + ")");
    hit.put("&exf", "1");
    tracker.a(hit);
    dispatcher.c();
    if (next != null) {
      next.uncaughtException(thread, e);
    }
  }
}
