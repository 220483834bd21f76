// Stand-in for the Reflection library: static fields by class and field name.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
	public Object GetStaticField(String className, String fieldName) throws ReflectiveOperationException {
		return Class.forName(className).getField(fieldName).get(null);
	}
}
