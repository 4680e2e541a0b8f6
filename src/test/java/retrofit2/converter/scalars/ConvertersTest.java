/*
 * Tests the converters of the app's shared Retrofit instance: scalar types are read from plain
 * text and written as plain text, and every other type falls through to Gson as JSON. parse and
 * send ask Retrofit for a converter the same way a service call would, so they check which factory
 * answers first as well as what it produces.
 */
package retrofit2.converter.scalars;

import com.velrimex.app.network.RetrofitClient;
import com.velrimex.app.network.model.BaseResponse;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import dorvidor.app.pureweather.model.ActiveBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Retrofit;

import static org.junit.Assert.*;

public class ConvertersTest {

    private static final Retrofit RETROFIT = RetrofitClient.getInstance().getRetrofit();
    private static final Annotation[] NONE = new Annotation[0];

    private static Object parse(Type type, String text) throws IOException {
        // Retrofit tries its converter factories in order and uses the first one that doesn't
        // return null.
        return RETROFIT.responseBodyConverter(type, NONE).convert(ResponseBody.create(MediaType.get("application/json"), text));
    }

    private static String send(Type type, Object value, String contentType) throws IOException {
        RequestBody body = RETROFIT.<Object>requestBodyConverter(type, NONE, NONE).convert(value);
        assertEquals(contentType, body.contentType().toString());
        Buffer buffer = new Buffer();
        // Writing the body into an okio Buffer and reading it back as UTF-8 gives exactly the
        // bytes that would be sent.
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void textBodiesParseToEachType() throws Exception {
        // The JSON text comes back unchanged, so the scalars factory answers String ahead of Gson.
        assertEquals("{\"code\":1}", parse(String.class, "{\"code\":1}"));
        // Booleans follow Boolean.parseBoolean: only "true", in any case, is true, and "yes" is
        // false rather than an error.
        assertEquals(true, parse(boolean.class, "TRUE"));
        assertEquals(false, parse(Boolean.class, "yes"));
        assertEquals((byte) 127, parse(byte.class, "127"));
        assertEquals('x', parse(Character.class, "x"));
        assertEquals(2.5, parse(double.class, "2.5"));
        assertEquals(2.5f, parse(Float.class, "2.5"));
        assertEquals(42, parse(int.class, "42"));
        // 1099511627776 is 2^40, which is beyond int range, so this checks a full long parse.
        assertEquals(1099511627776L, parse(Long.class, "1099511627776"));
        assertEquals((short) -7, parse(short.class, "-7"));
        // A char needs exactly one character, so both "xy" and "" fail with IOException.
        assertThrows(IOException.class, () -> parse(char.class, "xy"));
        assertThrows(IOException.class, () -> parse(char.class, ""));
        // Text that is out of range or not an integer throws NumberFormatException: a byte holds
        // at most 127, and "4.2" is no int.
        assertThrows(NumberFormatException.class, () -> parse(Byte.class, "128"));
        assertThrows(NumberFormatException.class, () -> parse(Integer.class, "4.2"));
    }

    @Test
    public void valuesAreSentAsPlainText() throws Exception {
        // Scalars are sent in their plain string form with a text/plain UTF-8 type and no JSON
        // quoting.
        assertEquals("北京", send(String.class, "北京", "text/plain; charset=UTF-8"));
        assertEquals("5", send(int.class, 5, "text/plain; charset=UTF-8"));
        assertEquals("false", send(Boolean.class, false, "text/plain; charset=UTF-8"));
    }

    @Test
    public void otherTypesAreLeftToGson() throws Exception {
        // The scalars factory returns null for non-scalar types, which makes Retrofit move on to
        // the next factory.
        assertNull(ScalarsConverterFactory.create().responseBodyConverter(BaseResponse.class, NONE, RETROFIT));
        assertNull(ScalarsConverterFactory.create().responseBodyConverter(List.class, NONE, RETROFIT));
        assertNull(ScalarsConverterFactory.create().requestBodyConverter(ActiveBody.class, NONE, NONE, RETROFIT));
        BaseResponse<?> response = (BaseResponse<?>) parse(BaseResponse.class, "{\"code\":1,\"msg\":\"ok\"}");
        assertEquals(1, response.code);
        assertEquals("ok", response.msg);
        ActiveBody body = new ActiveBody();
        body.code = "abc";
        // Gson writes ActiveBody as a JSON object with an application/json type.
        assertEquals("{\"code\":\"abc\"}", send(ActiveBody.class, body, "application/json; charset=UTF-8"));
    }
}
