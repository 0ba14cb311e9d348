/*
 * Wraps either a Class or an instance so fields can be read and constructors called by reflection,
 * and returns each result as a new wrapper. The static factories resolve the class. getFieldValue
 * searches for a field up the superclass chain, and newInstance2 tries an exact constructor before
 * a loose match on argument types. Non-public members are made accessible along the way, and
 * checked reflection failures become the unchecked ReflectException.
 */
package com.miveren.qixin.utils.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

final public class ReflectUtils {
  /**
   * The wrapped object
   */
  private final Object object;
  /**
   * The type of the wrapped object
   */
  private final Class<?> type;

  public static class ReflectException extends RuntimeException {

    public ReflectException(String message) {
      super(message);
    }

    public ReflectException(String message, Throwable cause) {
      super(message, cause);
    }

    public ReflectException(Throwable cause) {
      super(cause);
    }
  }


  /**
   * Public members of public classes are returned untouched. Anything else, including objects that
   * are not a Member, gets setAccessible(true) when it is not already accessible.
   */
  public static <T extends AccessibleObject> T makeAccessible(T accessible) {
    if (accessible == null) {
      return null;
    }

    if (accessible instanceof Member) {
      Member member = (Member) accessible;

      if (Modifier.isPublic(member.getModifiers()) &&
          Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
        return accessible;
      }
    }

    // The accessible flag is set to false by default, also for public members.
    if (!accessible.isAccessible()) {
      accessible.setAccessible(true);
    }

    return accessible;
  }

  /**
   * getField sees public fields, inherited ones included. If that fails, the loop tries the
   * declared fields of each class up to Object, so a private superclass field is still found. If
   * nothing matches, the first NoSuchFieldException is rethrown wrapped.
   */
  private Field lookupField(String name) {
    Class<?> t = getType();

    // Try getting a public field
    try {
      return ReflectUtils.makeAccessible(t.getField(name));
    }

    // Try again, getting a non-public field
    catch (NoSuchFieldException e) {
      do {
        try {
          return ReflectUtils.makeAccessible(t.getDeclaredField(name));
        } catch (NoSuchFieldException ignore) {
        }
        t = t.getSuperclass();

      }
      while (t != null);

      throw new ReflectException(e);
    }

  }

  private static Class<?> forName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new ReflectException(e);
    }
  }

  private static Class<?> forName(String name, ClassLoader classLoader) {
    try {
      return Class.forName(name, true, classLoader);
    } catch (ClassNotFoundException e) {
      throw new ReflectException(e);
    }
  }

  /**
   * Lengths must be equal. A NullArgument slot matches any declared type, primitives included, and
   * primitives are boxed on both sides. Example: declared (int, String) against (Integer,
   * NullArgument) matches, but declared long against Integer fails, since Long is not assignable
   * from Integer.
   */
  private boolean parametersMatch(Class<?>[] declaredTypes, Class<?>[] actualTypes) {
    if (declaredTypes.length == actualTypes.length) {
      for (int i = 0; i < actualTypes.length; i++) {
        if (actualTypes[i] == NullArgument.class) {
          continue;
        }

        if (!wrapPrimitive(declaredTypes[i])
            .isAssignableFrom(wrapPrimitive(actualTypes[i]))) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Marks a null argument in a type array, since a null has no runtime class.
   */
  private static class NullArgument {
  }

  public static ReflectUtils wrap(Class<?> type) {
    return new ReflectUtils(type);
  }

  private ReflectUtils wrapInstance(Class<?> type, Object object) {
    return new ReflectUtils(type, object);
  }

  public static ReflectUtils wrapObject(Object object) {
    // A null object gets Object.class as its type but stays null inside the wrapper.
    return new ReflectUtils((object == null) ? Object.class : object.getClass(), object);
  }

  public static ReflectUtils forClassName(String name) {
    return wrap(forName(name));

  }

  public static ReflectUtils forClassName(String name, ClassLoader classLoader) {
    return wrap(forName(name, classLoader));
  }

  /**
   * Any failure, including an exception thrown by the constructor itself, is rethrown as
   * ReflectException. The new wrapper's type is the constructor's declaring class.
   */
  private ReflectUtils createWithConstructor(Constructor<?> constructor, Object... args) {
    try {
      return new ReflectUtils(constructor.getDeclaringClass(), makeAccessible(constructor).newInstance(args));
    }
    catch (Exception cause) {
      throw new ReflectException(cause);
    }
  }

  /**
   * Constructor
   */
  private ReflectUtils(Class<?> type) {
    // The Class itself becomes the wrapped object, so field reads on this wrapper only work for
    // static fields.
    this(type, type);
  }

  /**
   * Constructor
   */
  private ReflectUtils(Class<?> type, Object object) {
    this.type = type;
    this.object = object;
  }

  public ReflectUtils getFieldValue(String name) {
    try {
      final Field field = lookupField(name);
      // The new wrapper's type is the field's declared type, not the runtime class of the value; a
      // null value gives a wrapper holding null.
      return wrapInstance(field.getType(),field.get(object));
    } catch (IllegalAccessException e) {
      throw new ReflectException(e);
    }
  }


  /**
   * A null array gives an empty type array, and null elements become NullArgument.
   */
  private static Class<?>[] toClassArray(Object... args) {
    if (args == null) {
      return new Class[0];
    }

    Class<?>[] result = new Class[args.length];

    for (int i = 0; i < args.length; i++) {
      result[i] = args[i] == null ? NullArgument.class : args[i].getClass();
    }

    return result;
  }

  public static Class<?> wrapPrimitive(Class<?> type) {
    if(type == null)
    {
      return null;
    }
    else if (type.isPrimitive()) {
      if (boolean.class == type) {
        return Boolean.class;
      } else if (int.class == type) {
        return Integer.class;
      } else if (long.class == type) {
        return Long.class;
      } else if (short.class == type) {
        return Short.class;
      } else if (byte.class == type) {
        return Byte.class;
      } else if (double.class == type) {
        return Double.class;
      } else if (float.class == type) {
        return Float.class;
      } else if (char.class == type) {
        return Character.class;
      } else if (void.class == type) {
        return Void.class;
      }
    }

    return type;
  }

  public ReflectUtils newInstance3(){
    return newInstance2();
  }

  /**
   * The exact lookup fails whenever an argument's class differs from the declared one, for example
   * an Integer for an int parameter, or a null. The loop then takes the first compatible
   * constructor in the order getDeclaredConstructors returns them.
   */
  public ReflectUtils newInstance2(Object... args) {
    final Class<?>[] types = toClassArray(args);
    try {
      final Constructor<?> constructor = getType().getDeclaredConstructor(types);
      return createWithConstructor(constructor,args);
    } catch (NoSuchMethodException e) {
      for (Constructor<?> constructor : getType().getDeclaredConstructors()) {
        if(parametersMatch(constructor.getParameterTypes(), types)) {
          return createWithConstructor(constructor,args);
        }
      }
      throw new ReflectException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    // Compares only the wrapped objects, not their types.
    return obj instanceof ReflectUtils
        && object.equals(((ReflectUtils) obj).unwrap());
  }

  /**
   * unwrap object
   */
  @SuppressWarnings("unchecked")
  public <T> T unwrap() {
    return (T) object;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  /**
   * Get the wrapped object's type
   */
  public Class<?> getType() {
    return type;
  }

  @Override
  public String toString() {
    return object.toString();
  }
}
