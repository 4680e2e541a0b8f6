/*
 * Retrofit converter factory for String and the eight primitive types with their wrappers, in both
 * directions. Types are matched by identity against Class objects, so a parameterized type or any
 * other class is not claimed. For these, the factory returns null and Retrofit moves on to the
 * next registered factory. Responses use the matching singleton from ScalarResponseBodyConverters,
 * while all request types share ScalarRequestBodyConverter.INSTANCE.
 */
package retrofit2.converter.scalars;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ScalarsConverterFactory extends Converter.Factory {
  public static ScalarsConverterFactory create() {
    // Returns a new factory on each call; the constructor is private, so this is the only way to
    // get one.
    return new ScalarsConverterFactory();
  }

  private ScalarsConverterFactory() {
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
    // The checks cover disjoint types, so their order does not change which converter is picked.
    if (type == String.class) {
      return ScalarResponseBodyConverters.StringResponseBodyConverter.INSTANCE;
    }
    if (type == Boolean.class || type == boolean.class) {
      return ScalarResponseBodyConverters.BooleanResponseBodyConverter.INSTANCE;
    }
    if (type == Byte.class || type == byte.class) {
      return ScalarResponseBodyConverters.ByteResponseBodyConverter.INSTANCE;
    }
    if (type == Character.class || type == char.class) {
      return ScalarResponseBodyConverters.CharacterResponseBodyConverter.INSTANCE;
    }
    if (type == Double.class || type == double.class) {
      return ScalarResponseBodyConverters.DoubleResponseBodyConverter.INSTANCE;
    }
    if (type == Float.class || type == float.class) {
      return ScalarResponseBodyConverters.FloatResponseBodyConverter.INSTANCE;
    }
    if (type == Integer.class || type == int.class) {
      return ScalarResponseBodyConverters.IntegerResponseBodyConverter.INSTANCE;
    }
    if (type == Long.class || type == long.class) {
      return ScalarResponseBodyConverters.LongResponseBodyConverter.INSTANCE;
    }
    if (type == Short.class || type == short.class) {
      return ScalarResponseBodyConverters.ShortResponseBodyConverter.INSTANCE;
    }
    // Null tells Retrofit this factory does not handle the type, so later factories get a chance.
    return null;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                        Retrofit retrofit) {
    // Primitive and wrapper classes are listed separately because a declared int parameter is
    // int.class, not Integer.class.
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
      return ScalarRequestBodyConverter.INSTANCE;
    }
    return null;
  }
}
