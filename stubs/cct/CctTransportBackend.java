// Stand-in for the data-transport CCT backend
// (com.google.android.datatransport.cct.CctTransportBackend, package-private with its HttpRequest and
// HttpResponse): the JSON encoder and read timeout that the app's CallbackDispatcher kind 1 uses to
// send a batch, and the request and response it takes and gives.
package cct;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.net.URL;

public final class CctTransportBackend {
    /** Writes a request body as JSON: maps, lists, strings, numbers; anything else fails to encode. */
    public final DataEncoder dataEncoder;

    public final int readTimeout;

    public CctTransportBackend(int readTimeout) {
        this.dataEncoder = new JsonDataEncoderBuilder().ignoreNullValues(true).build();
        this.readTimeout = readTimeout;
    }

    /** One upload: where to, what, and the API key (null for none). */
    public static final class HttpRequest {
        public final URL url;

        public final Object requestBody;

        public final String apiKey;

        public HttpRequest(URL url, Object requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    /** The outcome: status code, the redirect target when there is one, the wait before the next upload. */
    public static final class HttpResponse {
        public final int code;

        public final URL redirectUrl;

        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
