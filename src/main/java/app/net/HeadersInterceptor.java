/*
 * Intercepts each call in a chain. The request gets the map's headers through HeaderApplier, and
 * the chain proceeds with it. The response body is then read into a string, and the response is
 * rebuilt with a fresh body made from that string. The headers field is public and read on every
 * call, so changing it affects later requests.
 */
package app.net;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import u307du436u3091u3091u307du436.u3091u30e0u307du436u436u307du3091u307du436u30e0;
import u307du436u3091u3091u307du436.u3091u436u436u436u436u3091;
import u307du436u3091u3091u307du436.u30e0u3091u307du3091;
import u307du436u3091u3091u307du436.u30e0u3091u30e0u30e0u3091u436u307du30e0u307d;

public class HeadersInterceptor implements u30e0u3091u307du3091 {
    public Map<String, Object> headers = null;

    public HeadersInterceptor(Map<String, Object> headers) {
        this.headers = headers;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public u3091u30e0u307du436u436u307du3091u307du436u30e0 intercept(u30e0u3091u307du3091.u3091u30e0u307du307du30e0u30e0u436u436u3091 chain) throws IOException {
        u3091u436u436u436u436u3091 request = HeaderApplier.applyHeaders(chain.ゑムぽぽムムжжゑ(), headers).жゑжムжж();
        // Prints to standard output a value taken from the chain's incoming request, before any
        // headers are applied.
        System.out.println("=== " + chain.ゑムぽぽムムжжゑ().ムжゑжぽぽぽぽゑж());
        u3091u30e0u307du436u436u307du3091u307du436u30e0 response = chain.жゑжムжж(request);

        String string = "";
        //noinspection ConstantConditions
        if (response != null) {
            u30e0u3091u30e0u30e0u3091u436u307du30e0u307d responseBody = response.ゑムぽぽムムжжゑ();
            if (null != responseBody) {
                // The body text is kept in string so the response can be rebuilt from the same
                // content below.
                string = responseBody.string();
                try {
                    // Parsing only checks whether the text is JSON. A failure is printed, and the
                    // text is passed on unchanged.
                    new JSONObject(string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /*用读取到的内容重新构建响应体*/
        u3091u30e0u307du436u436u307du3091u307du436u30e0.u3091u30e0u307du307du30e0u30e0u436u436u3091 builder = response.ぽゑムムゑムム();
        // If there was no body, string is still empty here, so the rebuilt response gets an empty
        // body.
        builder.жゑжムжж(u30e0u3091u30e0u30e0u3091u436u307du30e0u307d.create(null, string));
        response = builder.ぽぽぽжぽゑゑぽぽ();
        return response;
    }
}
