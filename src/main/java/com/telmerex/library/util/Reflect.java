/*
 * Wraps an object or a class and reaches its fields, methods and constructors by reflection,
 * wrapping each result again so calls chain, as in Reflect.on(obj).field("a").call("b").get().
 * Name lookups climb from the wrapped type through its superclasses. Arguments are matched against
 * parameter types with primitives boxed, and each member is made accessible before use. fields()
 * gathers the whole hierarchy into a Fields list that filters itself by modifiers.
 */
package com.telmerex.library.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 反射工具：Reflect.on(对象或类) 之后按名字读写字段、调用方法、创建实例。
 * Members are looked up on the class and then on its superclasses, private ones included.
 * Failures are thrown as RuntimeException.
 */
public class Reflect {

	// 包装的对象；包装的是类时为null
	private final Object object;
	/**
	 * The class whose members are searched; it is Object.class when on(null) wrapped a null value.
	 */
	private final Class<?> type;

	private Reflect(Object object, Class<?> type) {
		this.object = object;
		this.type = type;
	}

	// 包装一个对象，访问它的实例成员
	public static Reflect on(Object object) {
		return new Reflect(object, object == null ? Object.class : object.getClass());
	}

	// 包装一个类，访问它的静态成员或创建实例
	public static Reflect on(Class<?> clazz) {
		return new Reflect(null, clazz);
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		// The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
		// assigns the result.
		return (T) object;
	}

	// 字段的值
	public Reflect field(String name) {
		return field(findField(name));
	}

	public Reflect field(Field field) {
		try {
			// A null field value becomes a wrapper of type Object, so chained lookups on it then
			// search only Object.
			return on(accessible(field).get(object));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Reflect set(String name, Object value) {
		try {
			// When a class is wrapped, object is null, so only static fields can be set this way.
			accessible(findField(name)).set(object, value);
			return this;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// 调用方法，返回值被包装
	public Reflect call(String name, Object... args) {
		// The first method with this name whose parameters accept args wins, subclass before
		// superclass; among overloads in one class the order of getDeclaredMethods decides.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
					try {
						// Exceptions thrown by the method itself arrive as
						// InvocationTargetException inside the RuntimeException.
						return on(accessible(method).invoke(object, args));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
	}

	// 用匹配参数的构造方法创建实例
	public Reflect create(Object... args) {
		// Only this class's own constructors are candidates; newInstance fails for an abstract
		// type.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (matches(constructor.getParameterTypes(), args)) {
				try {
					return on(accessible(constructor).newInstance(args));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new RuntimeException(new NoSuchMethodException(type.getName() + ".<init>"));
	}

	/**
	 * 全部字段，包括父类的；父类的排在前面
	 */
	public Fields fields() {
		ArrayList<Class<?>> classes = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			// Inserting at the front reverses the climb: for C extends B extends A the list is [A,
			// B, C], with Object excluded.
			classes.add(0, c);
		}
		List<Field> list = new ArrayList<>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped.
				if (!field.isSynthetic()) {
					list.add(accessible(field));
				}
			}
		}
		return new Fields(list);
	}

	public static class Fields {
		private final List<Field> fields;

		private Fields(List<Field> fields) {
			this.fields = fields;
		}

		// 只保留带有全部这些修饰符的字段
		public Fields withModifiers(int modifiers) {
			for (Iterator<Field> it = fields.iterator(); it.hasNext(); ) {
				// All the given bits must be present: withModifiers(Modifier.STATIC |
				// Modifier.FINAL) keeps a static final field but drops one that is only static.
				if ((it.next().getModifiers() & modifiers) != modifiers) {
					it.remove();
				}
			}
			return this;
		}

		// 去掉带有其中任一修饰符的字段
		public Fields withoutModifiers(int modifiers) {
			for (Iterator<Field> it = fields.iterator(); it.hasNext(); ) {
				if ((it.next().getModifiers() & modifiers) != 0) {
					it.remove();
				}
			}
			return this;
		}

		public List<Field> list() {
			return fields;
		}
	}

	private Field findField(String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new RuntimeException(new NoSuchFieldException(type.getName() + "." + name));
	}

	private static <T extends AccessibleObject> T accessible(T member) {
		try {
			// A refusal is ignored; if the member really is inaccessible, the later get, set or
			// invoke throws instead.
			member.setAccessible(true);
		} catch (RuntimeException e) {
			// members of platform classes may refuse; public ones still work
		}
		return member;
	}

	private static final Class<?>[][] PRIMITIVES = {
			{boolean.class, Boolean.class}, {byte.class, Byte.class}, {char.class, Character.class},
			{short.class, Short.class}, {int.class, Integer.class}, {long.class, Long.class},
			{float.class, Float.class}, {double.class, Double.class}};

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		for (Class<?>[] pair : PRIMITIVES) {
			if (pair[0] == type) {
				return pair[1];
			}
		}
		return type;
	}
}
