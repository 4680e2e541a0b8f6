package e.b.b;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converters for String and the eight primitive types with their boxes. All of them go through
 * plain text bodies.
 */
public final class c_2 extends Converter.Factory {
  public static c_2 a() {
    return new c_2();
  }

  private c_2() {
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
    // Types are compared by identity, so only these exact classes match. The primitive and boxed
    // forms share one converter.
    if (type == String.class) {
      return b_2.i.a;
    }
    if (type == Boolean.class || type == boolean.class) {
      return b_2.a_2.a;
    }
    if (type == Byte.class || type == byte.class) {
      return b_2.b_3.a;
    }
    if (type == Character.class || type == char.class) {
      return b_2.c_2.a;
    }
    if (type == Double.class || type == double.class) {
      return b_2.d_2.a;
    }
    if (type == Float.class || type == float.class) {
      return b_2.e_2.a;
    }
    if (type == Integer.class || type == int.class) {
      return b_2.f.a;
    }
    if (type == Long.class || type == long.class) {
      return b_2.g.a;
    }
    if (type == Short.class || type == short.class) {
      return b_2.h.a;
    }
    // Returning null tells Retrofit this factory cannot handle the type, so the next factory is
    // tried.
    return null;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                        Retrofit retrofit) {
    // Every listed type uses the same request converter, which writes the value through
    // String.valueOf.
    if (type == String.class
        || type == boolean.class
        || type == Boolean.class
        || type == byte.class
        || type == Byte.class
        || type == char.class
        || type == Character.class
        || type == double.class
        || type == Double.class
        || type == float.class
        || type == Float.class
        || type == int.class
        || type == Integer.class
        || type == long.class
        || type == Long.class
        || type == short.class
        || type == Short.class) {
      return a_2.a;
    }
    return null;
  }
}
