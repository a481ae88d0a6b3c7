package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Part of the EGL driver stand-in (see javax.microedition.khronos.egl.EGLContext in stubs/egl):
 * EGL10 makes its EGL_NO_CONTEXT from this class, whose android-all version starts the GL driver,
 * which the host lacks. This one is a context handle with no GL behind it.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("getGL: no GL driver on this host");
    }
}
