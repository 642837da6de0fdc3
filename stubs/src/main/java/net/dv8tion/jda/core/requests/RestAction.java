package net.dv8tion.jda.core.requests;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** Stand-in for JDA 3's RestAction: a request to Discord, queued on the requester thread or completed at once. */
public class RestAction<T> {
    private static final ExecutorService REQUESTER = Executors.newSingleThreadExecutor(task -> new Thread(task, "JDA requester"));
    private final Supplier<T> request;

    public RestAction(Supplier<T> request) {
        this.request = request;
    }

    public void queue() {
        queue(null);
    }

    public void queue(Consumer<? super T> success) {
        REQUESTER.execute(() -> {
            T result = request.get();
            if (success != null)
                success.accept(result);
        });
    }

    public T complete() {
        return request.get();
    }
}
