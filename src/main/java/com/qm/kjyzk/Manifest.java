package com.qm.kjyzk;

public final class Manifest {
  public static final class permission {
    /**
     * Permission required to receive KW_SDK_BROADCAST
     */
    public static final String KW_SDK_BROADCAST = "com.qm.kjyzk.permission.KW_SDK_BROADCAST";
  }
}
