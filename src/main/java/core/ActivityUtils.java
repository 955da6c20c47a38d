/*
 * Static helpers for lists, maps, ranges, value comparison, Closeable cleanup, coroutine and flow
 * creation, and Activity slide transitions. The methods share no state; the only internal call is
 * optimizeReadOnlyList reaching listOf for a one-element list.
 */
package core;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext;

import collections.ListBuilder;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.ExceptionsKt;

import flows.BlockValueFlow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import grant.raw.image.viewer.R;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import launch.ContextLaunch;
import launch.ContextReceiverLaunch;
import launch.EmptyContextLaunch;
import launch.EmptyContextReceiverLaunch;

import kotlin.collections.EmptyList;

import kotlin.ranges.IntRange;

import kotlin.jvm.internal.ClassReference;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KClass;

public class ActivityUtils
{
    /**
     * Seals a ListBuilder in place and returns the same object; a builder with a parent throws
     * IllegalStateException, and any other List fails the cast.
     */
    public static final <E> List<E> build(List<E> builder) {
        Intrinsics.checkNotNullParameter(builder, "builder");
        ListBuilder listBuilder = (ListBuilder) builder;
        if (listBuilder.parent != null) {
            throw new IllegalStateException();
        }
        listBuilder.checkMutable();
        listBuilder.readOnly = true;
        return listBuilder;
    }

    /**
     * With no pending cause a close failure propagates; otherwise it is attached to cause as
     * suppressed and swallowed, so the original error is the one callers see.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
        } else {
            try {
                closeable.close();
            } catch (Throwable closeError) {
                ExceptionsKt.addSuppressed(cause, closeError);
            }

        }
    }
    
    /**
     * Null sorts before any value, and two identical references, null included, give 0; for
     * example (null, 5) gives -1 and (5, null) gives 1.
     */
    public static final <T extends Comparable<?>> int compareValues(T a,T b) {
        if (a == b) {
            return 0;
        } else {
            return a == null ? -1 : b == null ? 1 : ((Comparable<Object>) a).compareTo(b);
        }
    }

    /**
     * Builds the continuation without starting it: a BaseContinuationImpl creates its own, and other
     * blocks are wrapped, with a separate wrapper for the empty context.
     */
    public static final <T> Continuation<Unit> createCoroutine(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Continuation continuation;
        if (block instanceof BaseContinuationImpl) {
            continuation = ((BaseContinuationImpl) block).create(completion);
        } else {
            CoroutineContext context = completion.getContext();
            continuation = context == EmptyCoroutineContext.INSTANCE
                    ? new EmptyContextLaunch(completion, block)
                    : new ContextLaunch(completion, context, block);
        }
        return continuation;
    }

    /**
     * Receiver variant of the overload above: the receiver is passed to create or stored in the
     * wrapper, and the wrapper is chosen by context the same way.
     */
    public static final <R, T> Continuation<Unit> createCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Continuation continuation;
        if (block instanceof BaseContinuationImpl) {
            continuation = ((BaseContinuationImpl) block).create(receiver, completion);
        } else {
            CoroutineContext context = completion.getContext();
            continuation = context == EmptyCoroutineContext.INSTANCE
                    ? new EmptyContextReceiverLaunch(completion, block, receiver)
                    : new ContextReceiverLaunch(completion, context, block, receiver);
        }
        return continuation;
    }

    /**
     * A case-insensitive match compares the upper-case forms, then the lower case of those, which
     * also catches letters whose upper-case forms differ but whose lower-case forms agree; for
     * example 'a' and 'A' match only when ignoreCase is true.
     */
    public static final boolean equalsChar(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        } else if (!ignoreCase) {
            return false;
        } else {
            char upperFirst = Character.toUpperCase(first);
            char upperSecond = Character.toUpperCase(second);
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond);
        }
    }

    /**
     * kClass must be a ClassReference; a non-primitive class is returned as is.
     */
    public static final <T> Class<T> javaClass(KClass<T> kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        Class it = ((ClassReference)kClass).getJClass();
        if (!it.isPrimitive()) {
            return it;
        }
        // primitive types map to their boxed classes
        switch (it.getName()) {
            case "double":
                it = Double.class;
                break;
            case "int":
                it = Integer.class;
                break;
            case "byte":
                it = Byte.class;
                break;
            case "char":
                it = Character.class;
                break;
            case "long":
                it = Long.class;
                break;
            case "void":
                it = Void.class;
                break;
            case "boolean":
                it = Boolean.class;
                break;
            case "float":
                it = Float.class;
                break;
            case "short":
                it = Short.class;
                break;
            default:
                break;
        }
        return it;
    }

    /**
     * An empty list gives -1.
     */
    public static final <T> int lastIndex(List<? extends T> list) {
        return list.size() - 1;
    }

    /**
     * Only a ContinuationImpl can be intercepted; any other continuation, or one whose
     * interception yields null, comes back unchanged.
     */
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl interceptable = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (interceptable != null) {
            Continuation<Object> interceptedContinuation = interceptable.intercepted();
            if (interceptedContinuation != null) {
                continuation = interceptedContinuation;
            }
        }

        return (Continuation<T>) continuation;
    }

    public static final boolean isWhitespaceOrSpace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }

    /**
     * The result is immutable and holds exactly one element, which may be null.
     */
    public static final <T> List<T> listOf(T element) {
        List list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
        return list;
    }

    /**
     * Arrays.asList gives a fixed-size view over the varargs array, so writes through set reach
     * the array; no arguments give the shared EmptyList.
     */
    public static final <T> List<T> listOf(T... elements) {
        List list;
        if (elements.length > 0) {
            list = Arrays.asList(elements);
            Intrinsics.checkNotNullExpressionValue(list, "asList(this)");
        } else {
            list = EmptyList.INSTANCE;
        }

        return list;
    }

    /**
     * Java's % keeps the sign of value, so a negative remainder is shifted up by other:
     * positiveMod(-7, 3) takes -1 and returns 2.
     */
    public static final int positiveMod(int value, int other) {
        int r = value % other;
        return r >= 0 ? r : r + other;
    }

    public static final long positiveMod(long value, long other) {
        long r = value % other;
        return r >= 0L ? r : r + other;
    }

    /**
     * Zero elements give the shared EmptyList and one gives a new singleton list; larger lists are
     * returned themselves, not copied.
     */
    public static final <T> List<T> optimizeReadOnlyList(List<? extends T> list) {
        int size = list.size();
        switch(size) {
            case 0:
                return (List)EmptyList.INSTANCE;
            case 1:
                return listOf(list.get(0));
            default:
                return (List<T>) list;
        }
    }

    public static final <T> Flow<T> createFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return new BlockValueFlow<>(block);
    }

    public static void slideLeft(Context context)
    {
        // The context must be an Activity or the cast throws ClassCastException; the animation
        // applies to the transition just started or finished.
        Activity activity = (Activity)context;
        activity.overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_exit);
    }

    public static void slideRight(Context context)
    {
        Activity activity = (Activity)context;
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static final <K, V> Map<K, V> singletonMapOf(Map<? extends K, ? extends V> map) {
        // An empty map makes iterator.next throw NoSuchElementException, and entries after the
        // first are ignored.
        Iterator iterator = map.entrySet().iterator();
        Map.Entry<? extends K, ? extends V> entry = (Map.Entry)iterator.next();
        Map singleton = Collections.singletonMap(entry.getKey(), entry.getValue());
        Intrinsics.checkNotNullExpressionValue(singleton, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singleton;
    }

    /**
     * Returns from..to-1, for example until(0, 3) is 0..2; a to of Integer.MIN_VALUE gives the
     * empty range, since to - 1 would wrap to Integer.MAX_VALUE.
     */
    public static final IntRange until(int from, int to) {
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        } else {
            return new IntRange(from, to - 1);
        }
    }

    /**
     * Clamps value from below; coerceAtMost below clamps from above.
     */
    public static final long coerceAtLeast(long value, long minimumValue) {
        return value < minimumValue ? minimumValue : value;
    }

    public static final long coerceAtMost(long value, long maximumValue) {
        return value > maximumValue ? maximumValue : value;
    }

    /**
     * Negative counts come back unchanged and counts below 3 gain one; otherwise the count is
     * divided by 0.75 plus one, so 12 gives 17, and from 2^30 up the result is Integer.MAX_VALUE.
     */
    public static final int expandCapacity(int count) {
        if (count >= 0) {
            if (count < 3) {
                count++;
            } else if (count < 1073741824) {
                count = (int)(count / 0.75F + 1.0F);
            } else {
                count = Integer.MAX_VALUE;
            }
        }

        return count;
    }
}
