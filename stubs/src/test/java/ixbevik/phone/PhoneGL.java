// Stands in for the phone's GL: GL20 and GL10 as proxies that draw nothing. Objects get fresh
// ids, shaders compile and programs link; every other call answers 0, false, "" or nothing.
package ixbevik.phone;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PhoneGL {

	private static int nextId = 1;

	public static final GL20 gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(),
			new Class<?>[] { GL20.class }, (proxy, method, args) -> {
				String name = method.getName();
				if (name.startsWith("glGen") && args != null && args.length > 0 && args[args.length - 1] instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) args[args.length - 1];
					while (buffer.hasRemaining()) buffer.put(nextId++);
					buffer.flip();
					return null;
				}
				if ((name.startsWith("glGen") || name.startsWith("glCreate")) && method.getReturnType() == int.class)
					return nextId++;
				// Writes 1 for whatever parameter is queried, so compile and link status always
				// read as success, unlike a real driver.
				if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
					((IntBuffer) args[2]).put(0, 1);
					return null;
				}
				return empty(method.getReturnType());
			});

	public static final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> empty(method.getReturnType()));

	private static Object empty(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == String.class) return "";
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}
