package com.dalsalia.protostar.util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-shot EventBus subscriber. Subclasses (usually anonymous) override {@link #processEvent}
 * with the concrete event type and the {@code @Subscribe} annotation; calling super there
 * unregisters the subscriber, so it handles one event and is then let go.
 */
public abstract class EventSubscriber<T> {

    /**
     * Subscriber index for EventSubscriber subclasses. The JVM's reflection (Robolectric) refuses to
     * invoke a public method of an anonymous class from EventBus's package; this index hands
     * EventBus those methods made accessible. Install it before the default bus is first used:
     * {@code EventBus.builder().addIndex(EventSubscriber.INDEX).installDefaultEventBus()}.
     */
    public static final SubscriberInfoIndex INDEX = subscriberClass -> {
        if (subscriberClass == EventSubscriber.class || !EventSubscriber.class.isAssignableFrom(subscriberClass)) {
            return null;
        }
        List<SubscriberMethod> methods = new ArrayList<>();
        for (Method m : subscriberClass.getDeclaredMethods()) {
            Subscribe s = m.getAnnotation(Subscribe.class);
            if (s == null || m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1) {
                continue;
            }
            m.setAccessible(true);
            methods.add(new SubscriberMethod(m, m.getParameterTypes()[0], s.threadMode(), s.priority(), s.sticky()));
        }
        final SubscriberMethod[] found = methods.toArray(new SubscriberMethod[0]);
        return new SubscriberInfo() {
            @Override
            public Class<?> getSubscriberClass() {
                return subscriberClass;
            }

            @Override
            public SubscriberMethod[] getSubscriberMethods() {
                return found;
            }

            @Override
            public SubscriberInfo getSuperSubscriberInfo() {
                return null;
            }

            @Override
            public boolean shouldCheckSuperclass() {
                return false;
            }
        };
    };

    public void processEvent(T event) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }
}
