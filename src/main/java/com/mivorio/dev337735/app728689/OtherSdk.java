package com.mivorio.dev337735.app728689;

/**
 * Holds no state or behaviour. The single instance is created on first access to Holder.
 */
public final class OtherSdk {
  private OtherSdk() {
    // instantiated only by Holder
  }

  // singleton instance holder
  static final class Holder {
    public static final OtherSdk INSTANCE = new OtherSdk();
  }
}
