// Stand-in for the obfuscated okhttp-like library's interceptor (not served by Maven Central): an okhttp3.Interceptor that hands wrapped objects to intercept(chain).
package u307du436u3091u3091u307du436;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public interface u30e0u3091u307du3091 extends Interceptor {
    u3091u30e0u307du436u436u307du3091u307du436u30e0 intercept(u3091u30e0u307du307du30e0u30e0u436u436u3091 chain) throws IOException;

    @Override
    default Response intercept(Interceptor.Chain chain) throws IOException {
        return intercept(new u3091u30e0u307du307du30e0u30e0u436u436u3091(chain)).real;
    }

    class u3091u30e0u307du307du30e0u30e0u436u436u3091 {
        final Interceptor.Chain real;

        public u3091u30e0u307du307du30e0u30e0u436u436u3091(Interceptor.Chain real) {
            this.real = real;
        }

        public u3091u436u436u436u436u3091 ゑムぽぽムムжжゑ() {
            return new u3091u436u436u436u436u3091(real.request());
        }

        public u3091u30e0u307du436u436u307du3091u307du436u30e0 жゑжムжж(u3091u436u436u436u436u3091 request) throws IOException {
            return new u3091u30e0u307du436u436u307du3091u307du436u30e0(real.proceed(request.real));
        }
    }
}
