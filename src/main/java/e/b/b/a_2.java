package e.b.b;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class a_2<T> implements Converter<T, RequestBody> {
  static final a_2<Object> a = new a_2<>();

  private static final MediaType b = MediaType.get("text/plain; charset=UTF-8");

  private a_2() {
  }

  @Override public RequestBody convert(T value)
      throws IOException {
    return b(value);
  }

  public RequestBody b(T value) throws IOException {
    // String.valueOf sends any value as its text form, so a null value goes out as "null".
    return RequestBody.create(b, String.valueOf(value));
  }
}
