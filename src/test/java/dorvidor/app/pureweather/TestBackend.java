package dorvidor.app.pureweather;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The tests' own backend: a MockWebServer that answers each path (without its query) with the body a test
 * gave it, and keeps the requests. Touching this class first points the app's RetrofitClient at it.
 */
public final class TestBackend {

    /**
     * Bodies by path. Concurrent because the server's threads read it while tests write.
     */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, unanswered ones too. Copy-on-write so tests can read while
     * the server appends.
     */
    public static final List<RecordedRequest> REQUESTS = new CopyOnWriteArrayList<>();

    static {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                // encodedPath drops the query, so "/a?x=1" gets the answer for "/a".
                String body = ANSWERS.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The URL ends in "/". Setting it in the static block means it exists before app code
        // first reads it.
        System.setProperty("pureweather.baseUrl", server.url("/").toString());
    }

    private TestBackend() {
    }

    /** Answers {@code path} (e.g. "/weather/city") with {"code":code,"msg":msg,"data":data}. */
    public static void answer(String path, int code, String msg, String dataJson) {
        // msg goes in unescaped, so it must hold no quote or backslash. dataJson must itself be
        // JSON, e.g. "null" or "{\"way\":0}".
        ANSWERS.put(path, "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + dataJson + "}");
    }

    /** The last request made to {@code path}, or null. */
    public static RecordedRequest last(String path) {
        // Searches from the newest request.
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (REQUESTS.get(i).getRequestUrl().encodedPath().equals(path)) return REQUESTS.get(i);
        }
        return null;
    }
}
