// Stand-in for the RxHttp client: posts a form with OkHttp and parses the JSON answer with Gson.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class RxHttp {
    private static final OkHttpClient client = new OkHttpClient();
    private static String domain = "";
    private final String path;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String path) {
        this.path = path;
    }

    public static void setDomain(String baseUrl) {
        domain = baseUrl;
    }

    public static RxHttp postForm(String path) {
        return new RxHttp(path);
    }

    public RxHttp add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            // Always puts the domain in front, while RxHttp adds it only to a path and uses a URL
            // that already starts with http as given.
            Call call = client.newCall(new Request.Builder().url(domain + path).post(form.build()).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                emitter.onNext(new Gson().fromJson(response.body().string(), type));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
