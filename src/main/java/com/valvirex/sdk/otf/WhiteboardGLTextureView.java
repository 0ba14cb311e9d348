/*
 * GLTextureView subclass for the whiteboard that only forwards its two constructors to the base
 * class. It declares an EGL context factory and renderer whose methods do nothing.
 */
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.AttributeSet;

import com.valvirex.module.call.video.gl.GLTextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * <h>WhiteboardGLTextureView</h>
 *
 * GL texture view used for the whiteboard, with no-op EGL context factory and renderer.
 *
 */

public class WhiteboardGLTextureView extends GLTextureView {
    public WhiteboardGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardGLTextureView(Context context) {
        super(context);
    }

    /**
     * Inner, not static, so an instance needs an enclosing WhiteboardGLTextureView.
     */
    public class EGLContextFactory implements GLTextureView.EGLContextFactory {
        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Returns null in place of a context; destroyContext has nothing to release.
            return null;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        }
    }

    /**
     * Every callback is empty, so a frame drawn through it leaves the surface as it was.
     */
    public class Renderer implements GLTextureView.Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
    }
}
