package javax.microedition.khronos.egl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL driver, on the test class path ahead of android-all: the host has
 * no GPU driver, so android-all's EGLContext.getEGL() fails in its native class init, and Robolectric
 * loads javax classes outside its sandbox, where no shadow reaches them. getEGL() here gives an
 * EGL10 whose default display has one config, with maxPbufferWidth as its largest pbuffer width; a
 * test may set that width. It answers only the calls that the app makes.
 */
public abstract class EGLContext {
    public static final int DEFAULT_MAX_PBUFFER_WIDTH = 4096;
    public static int maxPbufferWidth = DEFAULT_MAX_PBUFFER_WIDTH;

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> call(method, args));

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();

    private static Object call(Method method, Object[] args) {
        switch (method.getName()) {
            case "eglGetDisplay":
                return new EGLDisplay() {
                };
            case "eglInitialize":
                int[] version = (int[]) args[1];
                version[0] = 1;
                version[1] = 4;
                return true;
            case "eglGetConfigs":
                // With a null array, only the count is given.
                EGLConfig[] configs = (EGLConfig[]) args[1];
                int[] count = (int[]) args[3];
                count[0] = configs == null ? 1 : Math.min((int) args[2], 1);
                for (int i = 0; configs != null && i < count[0]; i++) {
                    configs[i] = new EGLConfig() {
                    };
                }
                return true;
            case "eglGetConfigAttrib":
                if ((int) args[2] != EGL10.EGL_MAX_PBUFFER_WIDTH) {
                    return false;
                }
                ((int[]) args[3])[0] = maxPbufferWidth;
                return true;
            case "eglTerminate":
                return true;
            default:
                throw new UnsupportedOperationException(method.getName() + ": no EGL driver on this host");
        }
    }
}
