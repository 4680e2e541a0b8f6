package e.b.b;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Each nested converter reads the whole body as one string and parses it. They hold no state, so
 * each keeps one shared instance.
 */
final class b_2 {
  static final class i implements Converter<ResponseBody, String> {
    static final i a = new i();

    @Override public String convert(ResponseBody value) throws IOException {
      return value.string();
    }
  }

  static final class a_2 implements Converter<ResponseBody, Boolean> {
    static final b_2.a_2 a = new b_2.a_2();

    @Override public Boolean convert(ResponseBody value) throws IOException {
      // Boolean.valueOf never fails. Any text but "true", ignoring case, gives false, so "yes" or
      // an empty body become false.
      return Boolean.valueOf(value.string());
    }
  }

  static final class b_3 implements Converter<ResponseBody, Byte> {
    static final b_3 a = new b_3();

    @Override public Byte convert(ResponseBody value) throws IOException {
      // Bad or out-of-range text throws NumberFormatException, not IOException. For example, "128"
      // fails here because Byte tops out at 127.
      return Byte.valueOf(value.string());
    }
  }

  static final class c_2 implements Converter<ResponseBody, Character> {
    static final c_2 a = new c_2();

    @Override public Character convert(ResponseBody value) throws IOException {
      String body = value.string();
      // Length counts UTF-16 units, so both an empty body and a character needing a surrogate pair
      // are rejected.
      if (body.length() != 1) {
        throw new IOException("Expected body of length 1 for Character conversion but was "
            + body.length());
      }
      return body.charAt(0);
    }
  }

  static final class d_2 implements Converter<ResponseBody, Double> {
    static final d_2 a = new d_2();

    @Override public Double convert(ResponseBody value) throws IOException {
      return Double.valueOf(value.string());
    }
  }

  static final class e_2 implements Converter<ResponseBody, Float> {
    static final e_2 a = new e_2();

    @Override public Float convert(ResponseBody value) throws IOException {
      return Float.valueOf(value.string());
    }
  }

  static final class f implements Converter<ResponseBody, Integer> {
    static final f a = new f();

    @Override public Integer convert(ResponseBody value) throws IOException {
      return Integer.valueOf(value.string());
    }
  }

  static final class g implements Converter<ResponseBody, Long> {
    static final g a = new g();

    @Override public Long convert(ResponseBody value) throws IOException {
      return Long.valueOf(value.string());
    }
  }

  static final class h implements Converter<ResponseBody, Short> {
    static final h a = new h();

    @Override public Short convert(ResponseBody value) throws IOException {
      return Short.valueOf(value.string());
    }
  }
}
