/*
 * Checks that MeasurementServiceWrapper forwards every MeasurementService method to its delegate
 * with the same arguments, and returns the delegate's answer unchanged. It also checks that the
 * wrapper rejects a null delegate. A dynamic proxy stands in for the delegate and records the last
 * call's method name, arguments and answer. The test then calls each interface method on the
 * wrapper by reflection with sample arguments, and compares what the proxy saw.
 */
package app.measurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import app.analytics.MeasurementService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class MeasurementServiceWrapperTest {
    /** A value of the given type, told apart by its tag. */
    private static Object sample(Class<?> type, String tag) {
        if (type == String.class) return tag;
        if (type == boolean.class) return true;
        if (type == int.class) return tag.length();
        if (type == long.class) return (long) tag.hashCode();
        if (type == Bundle.class) return new Bundle();
        if (type == List.class) return Collections.singletonList(new Bundle());
        return type == void.class ? null : Collections.singletonMap(tag, tag);
    }

    @Test
    public void everyCallReachesTheDelegateAndItsAnswerComesBack() throws Exception {
        // A one-slot array, because the proxy lambda can only capture effectively final variables
        // yet must record each call.
        Object[][] last = new Object[1][];
        MeasurementService delegate = (MeasurementService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MeasurementService.class}, (proxy, method, args) -> {
                    Object answer = sample(method.getReturnType(), "answer-" + method.getName());
                    last[0] = new Object[] {method.getName(), args, answer};
                    return answer;
                });
        MeasurementServiceWrapper wrapper = new MeasurementServiceWrapper(delegate);

        Method[] methods = MeasurementService.class.getMethods();
        // Pins the interface at 13 methods, so adding a method without covering it fails here.
        assertEquals(13, methods.length);
        for (Method method : methods) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) args[i] = sample(types[i], method.getName() + i);
            // Cleared before each call, so a call that never reaches the delegate fails on the
            // next line instead of reading the previous record.
            last[0] = null;
            Object result = method.invoke(wrapper, args);
            assertEquals(method.getName(), last[0][0]);
            // Proxy passes null, not an empty array, for methods without parameters, so that is
            // what is expected.
            assertArrayEquals(method.getName(), args.length == 0 ? null : args, (Object[]) last[0][1]);
            assertEquals(method.getName(), last[0][2], result);
        }
    }

    @Test
    public void nullDelegateFailsAtConstruction() {
        NullPointerException e = assertThrows(NullPointerException.class, () -> new MeasurementServiceWrapper(null));
        assertEquals("null reference", e.getMessage());
    }
}
