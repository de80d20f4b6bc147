// Stand-in for the obfuscated okhttp-like library's response body (not served by Maven Central): a thin wrapper over okhttp3.ResponseBody.
package u307du436u3091u3091u307du436;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class u30e0u3091u30e0u30e0u3091u436u307du30e0u307d {
    final ResponseBody real;

    public u30e0u3091u30e0u30e0u3091u436u307du30e0u307d(ResponseBody real) {
        this.real = real;
    }

    public String string() throws IOException {
        return real.string();
    }

    public static u30e0u3091u30e0u30e0u3091u436u307du30e0u307d create(MediaType type, String content) {
        return new u30e0u3091u30e0u30e0u3091u436u307du30e0u307d(ResponseBody.create(content, type));
    }
}
