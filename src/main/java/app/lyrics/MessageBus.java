package app.lyrics;

import android.content.Context;

import com.lannevel.box.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus, on greenrobot EventBus. Subscribers mark their handlers with
 * {@code @Subscribe}; events posted here reach every registered subscriber of that event type.
 * The bus belongs to the running application: a new application gets a new bus.
 */
public class MessageBus {
    private static MessageBus instance;

    private final Context owner;
    private final EventBus bus = EventBus.builder().build();

    private MessageBus(Context owner) {
        this.owner = owner;
    }

    public static synchronized MessageBus getDefault() {
        Context context = BaseApplication.getContext();
        if (instance == null || instance.owner != context) {
            instance = new MessageBus(context);
        }
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus.isRegistered(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
