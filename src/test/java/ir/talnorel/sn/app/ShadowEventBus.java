package ir.talnorel.sn.app;

import de.greenrobot.event.EventBus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;

/**
 * Test support: EventBus delivery as on a device. Android's reflection calls any public method,
 * so EventBus reaches the public onEvent of the app's anonymous bus listeners; the JVM refuses a
 * public method of a class that is not public (IllegalAccessException). This makes the listener's
 * method accessible, then delivers as EventBus does. robolectric.properties installs it (with
 * EventBus's package among the instrumented ones).
 */
@Implements(value = EventBus.class, isInAndroidSdk = false)
public class ShadowEventBus {
    @RealObject
    private EventBus bus;

    @Implementation
    protected void invokeSubscriber(@org.robolectric.annotation.ClassName("de.greenrobot.event.Subscription") Object subscription, Object event) {
        Method method = ReflectionHelpers.getField(ReflectionHelpers.getField(subscription, "subscriberMethod"), "method");
        method.setAccessible(true);
        Shadow.directlyOn(bus, EventBus.class, "invokeSubscriber",
                ClassParameter.from(subscription.getClass(), subscription), ClassParameter.from(Object.class, event));
    }
}
