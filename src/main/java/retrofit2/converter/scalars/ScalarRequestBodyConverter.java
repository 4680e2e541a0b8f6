/*
 * Retrofit converter that turns any request value into a UTF-8 plain-text body holding its
 * String.valueOf form. A private constructor leaves the single shared INSTANCE as the only object.
 */
package retrofit2.converter.scalars;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
  static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();

  private static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

  private ScalarRequestBodyConverter() {
  }

  @Override public RequestBody convert(T value)
      throws IOException {
    return toRequestBody(value);
  }

  public RequestBody toRequestBody(T value) throws IOException {
    // String.valueOf turns a null value into the text "null" rather than failing.
    return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
  }
}
