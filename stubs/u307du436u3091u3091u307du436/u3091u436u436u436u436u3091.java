// Stand-in for the obfuscated okhttp-like library's request (not served by Maven Central): a thin wrapper over okhttp3.Request.
package u307du436u3091u3091u307du436;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class u3091u436u436u436u436u3091 {
    final Request real;

    public u3091u436u436u436u436u3091(Request real) {
        this.real = real;
    }

    public u3091u30e0u307du307du30e0u30e0u436u436u3091 жぽжゑぽぽжム() {
        return new u3091u30e0u307du307du30e0u30e0u436u436u3091(real.newBuilder());
    }

    public String ぽжゑぽぽぽム() {
        return real.method();
    }

    public RequestBody ゑムぽぽムムжжゑ() {
        return real.body();
    }

    public HttpUrl ムжゑжぽぽぽぽゑж() {
        return real.url();
    }

    public static class u3091u30e0u307du307du30e0u30e0u436u436u3091 {
        final Request.Builder real;

        public u3091u30e0u307du307du30e0u30e0u436u436u3091(Request.Builder real) {
            this.real = real;
        }

        public u3091u30e0u307du307du30e0u30e0u436u436u3091 ムゑぽぽぽムム(String name, String value) {
            real.header(name, value);
            return this;
        }

        public u3091u30e0u307du307du30e0u30e0u436u436u3091 ぽゑゑゑムム(String method, RequestBody body) {
            real.method(method, body);
            return this;
        }

        public u3091u436u436u436u436u3091 жゑжムжж() {
            return new u3091u436u436u436u436u3091(real.build());
        }
    }
}
