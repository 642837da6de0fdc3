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

    /** Refused on the requester thread, as JDA 3 refuses it in a callback: the wait could never end there. */
    public T complete() {
        if (Thread.currentThread().getName().equals("JDA requester"))
            throw new IllegalStateException("Preventing use of complete() in callback threads!");
        return request.get();
    }
}
