/*
 * Posts go through one serialized publish subject, so any thread may post, and subscribers see
 * only events posted after they subscribe. toObservable filters that stream down to one code.
 * postStick also keeps the value for its code, and toObservableStick puts it first for late
 * subscribers.
 */
package com.oblerel.app.utils;

import android.app.Application;

import com.oblerel.app.OblerelApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An RxJava event bus of the process. Each event has a code of {@link IRxBusCode}; a sticky post is
 * also kept, and handed to whoever subscribes to that code later.
 */
public class RxNBus {
    private static RxNBus instance;
    private static Application owner;

    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());
    private final Map<Integer, Object> stickyEvents = new ConcurrentHashMap<>();

    private static class Event {
        final int code;
        final Object value;

        Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }

    public static synchronized RxNBus getInstance() {
        Application app = OblerelApplication.getInstance();
        // Rebuilt when the application instance differs from the one it was made for; the new
        // instance starts without subscribers or kept values.
        if (instance == null || owner != app) {
            instance = new RxNBus();
            owner = app;
        }
        return instance;
    }

    public void post(int code, Object o) {
        bus.onNext(new Event(code, o));
    }

    public void postStick(int code, Object o) {
        // The last sticky value for a code wins. It must not be null, since ConcurrentHashMap
        // refuses null values, and nothing in this class removes it.
        stickyEvents.put(code, o);
        post(code, o);
    }

    public Observable<Object> toObservable(final int code) {
        return bus.filter(e -> e.code == code).map(e -> e.value);
    }

    /**
     * The kept sticky value first (if any), then every later post of the code.
     */
    public Observable<Object> toObservableStick(final int code) {
        // The kept value is read now, when the observable is built, not when it is subscribed.
        Object sticky = stickyEvents.get(code);
        Observable<Object> later = toObservable(code);
        return sticky == null ? later : later.startWith(sticky);
    }
}
