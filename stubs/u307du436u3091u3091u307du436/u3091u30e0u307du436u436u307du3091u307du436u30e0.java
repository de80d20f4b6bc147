// Stand-in for the obfuscated okhttp-like library's response (not served by Maven Central): a thin wrapper over okhttp3.Response.
package u307du436u3091u3091u307du436;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class u3091u30e0u307du436u436u307du3091u307du436u30e0 {
    final Response real;

    public u3091u30e0u307du436u436u307du3091u307du436u30e0(Response real) {
        this.real = real;
    }

    public u30e0u3091u30e0u30e0u3091u436u307du30e0u307d ゑムぽぽムムжжゑ() {
        ResponseBody body = real.body();
        return body == null ? null : new u30e0u3091u30e0u30e0u3091u436u307du30e0u307d(body);
    }

    public u3091u30e0u307du307du30e0u30e0u436u436u3091 ぽゑムムゑムム() {
        return new u3091u30e0u307du307du30e0u30e0u436u436u3091(real.newBuilder());
    }

    public static class u3091u30e0u307du307du30e0u30e0u436u436u3091 {
        final Response.Builder real;

        public u3091u30e0u307du307du30e0u30e0u436u436u3091(Response.Builder real) {
            this.real = real;
        }

        public u3091u30e0u307du307du30e0u30e0u436u436u3091 жゑжムжж(u30e0u3091u30e0u30e0u3091u436u307du30e0u307d body) {
            real.body(body == null ? null : body.real);
            return this;
        }

        public u3091u30e0u307du436u436u307du3091u307du436u30e0 ぽぽぽжぽゑゑぽぽ() {
            return new u3091u30e0u307du436u436u307du3091u307du436u30e0(real.build());
        }
    }
}
