// Stand-in for the GPU: a GL10 whose every call does nothing and returns a zero value. Under
// Robolectric no GL thread runs, so the start and the tests hand it to DictView's GLRenderer.
package javax.microedition.khronos.opengles;

import java.lang.reflect.Proxy;

public final class NoOpGL10 {
	private NoOpGL10() {
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
	}
}
