/*
 * Clears an Android Surface to opaque black. It builds a short-lived EGL14 display, config,
 * context and window surface, draws one cleared frame and tears everything down again.
 * clearSurface skips null and prints errors, clearHolderSurface only unwraps a holder, and
 * setRippleColor sets a SeekBar's ripple color.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

public class GlUtils {
    /**
     * 清理表面
     *
     * @param surface 表面
     */
    public static void clearSurface(Surface surface) {
        if (surface != null) {
            try {
                clearSurfaceWithEgl(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The steps must run in this order: initialize the display, choose an RGBA 8888 ES 2 config,
     * create the context and the window surface, make them current, clear, swap, and then release
     * in reverse order. EGL return codes are not checked, and exceptions reach clearSurface's
     * catch.
     */
    public static void clearSurfaceWithEgl(Surface surface) {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        int[] configAttribs = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE, 0, EGL14.EGL_NONE};
        EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0);
        EGLConfig eglConfig = configs[0];
        EGLContext eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, new int[]
                {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL14.EGL_NONE
                }, 0);
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        // GLES20 calls act on the context current on the calling thread, so it must be bound
        // before glClear.
        EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Swapping presents the cleared back buffer on the Surface.
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        // The context is unbound before it is destroyed, and the display is terminated last.
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(eglDisplay, eglContext);
        EGL14.eglTerminate(eglDisplay);
    }


    public static void clearHolderSurface(SurfaceHolder holder) {
        if (holder != null) {
            clearSurface(holder.getSurface());
        }
    }
    public static void setRippleColor(SeekBar seekBar, int rippleColor) {
        // Only a RippleDrawable background is changed; any other background is left as it is.
        Drawable background = seekBar.getBackground();
        if (background instanceof RippleDrawable) {
            ((RippleDrawable) background).setColor(ColorStateList.valueOf(rippleColor));
        }
    }
}
