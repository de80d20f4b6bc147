/*
 * Turns an existing request object into a builder that carries extra header entries from a map,
 * each value converted with toString. HeadersInterceptor calls it on every request it handles.
 */
package app.net;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Map;
import java.util.Objects;

import u307du436u3091u3091u307du436.u3091u436u436u436u436u3091;

public class HeaderApplier {

    /*给每个新的请求添加头部域*/
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static u3091u436u436u436u436u3091.u3091u30e0u307du307du30e0u30e0u436u436u3091 applyHeaders(u3091u436u436u436u436u3091 original, Map<String, Object> headers) {
        if (original == null) {
            return null;
        }
        u3091u436u436u436u436u3091.u3091u30e0u307du307du30e0u30e0u436u436u3091 builder = original.жぽжゑぽぽжム();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                // A null map value makes requireNonNull throw NullPointerException, so every value
                // must be non-null. A null or empty map adds nothing.
                builder.ムゑぽぽぽムム(key, Objects.requireNonNull(headers.get(key)).toString());
            }
        }
        builder.ぽゑゑゑムム(original.ぽжゑぽぽぽム(), original.ゑムぽぽムムжжゑ());
        return builder;
    }

}
