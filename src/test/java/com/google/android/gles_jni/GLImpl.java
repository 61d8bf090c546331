package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** Test-only stand-in for the device's GL driver, which the JVM doesn't have. */
public class GLImpl implements GL {
}
