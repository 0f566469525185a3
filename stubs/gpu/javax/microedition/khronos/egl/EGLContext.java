// Stand-in for the phone's EGL driver (test source only): an EGL10 that offers one config and a current context.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

import com.google.android.gles_jni.EGLContextImpl;

/**
 * Unlike Android's driver-backed EGL, getEGL returns a proxy that reports one config and a fixed
 * current context, while every other call gives false, 0 or null.
 */
public abstract class EGLContext {
	private static final EGLContext CURRENT = new EGLContextImpl(1);
	private static final EGLConfig CONFIG = new EGLConfig() {};
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class},
		(proxy, method, args) -> {
			switch (method.getName()) {
			case "eglChooseConfig":
				if (args[2] != null) ((EGLConfig[]) args[2])[0] = CONFIG;
				((int[]) args[4])[0] = 1;
				return true;
			case "eglGetCurrentContext":
				return CURRENT;
			}
			if (method.getReturnType() == boolean.class) return false;
			if (method.getReturnType() == int.class) return 0;
			return null;
		});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
