/*
 * Exercises the core helpers of ActivityUtils and the small value types beside them. Each
 * assertion pins one observable behavior. The first test covers list wrapping and shaping, integer
 * ranges and modulo, one-shot list building and a lazy value. The second covers Pair, Result
 * failures, Version ordering and closeFinally's handling of an error thrown while closing.
 */
package grant.raw.image.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import collections.ListBuilder;
import core.ActivityUtils;
import core.Pair;
import core.Result;
import core.SynchronizedLazy;
import core.Version;
import kotlin.ranges.IntRange;

/** The list, lazy and value helpers of core. */
public class FragmentsCoreTest {

    @Test
    public void listHelpersAndLazyValue() {
        String[] array = {"a", "b"};
        List<String> wrapped = ActivityUtils.listOf(array);
        // listOf over an array is expected to be a view, not a copy: writing array[0] after
        // wrapping shows through as "z" in the list.
        array[0] = "z";
        assertEquals(Arrays.asList("z", "b"), wrapped);
        assertEquals(Collections.emptyList(), ActivityUtils.listOf());
        // The Object cast makes null a single vararg element, giving a one-element list holding
        // null; without it Java would pass null as the whole array.
        assertEquals(Collections.singletonList(null), ActivityUtils.listOf((Object) null));
        // lastIndex is size minus one, so an empty list gives -1 and the two-element list gives 1.
        assertEquals(-1, ActivityUtils.lastIndex(ActivityUtils.listOf()));
        assertEquals(1, ActivityUtils.lastIndex(wrapped));
        // A list of two or more elements comes back as the same instance; the one-element and
        // empty cases only need to compare equal.
        assertSame(wrapped, ActivityUtils.optimizeReadOnlyList(wrapped));
        assertEquals(Collections.singletonList("x"), ActivityUtils.optimizeReadOnlyList(Arrays.asList("x")));
        assertTrue(ActivityUtils.optimizeReadOnlyList(Arrays.asList()).isEmpty());

        IntRange span = ActivityUtils.until(0, 3);
        assertTrue(span.contains(0) && span.contains(2));
        assertFalse(span.contains(3));
        // An end of Integer.MIN_VALUE must give an empty range; a plain end - 1 would wrap to
        // Integer.MAX_VALUE, making 0..MAX_VALUE, which contains 0.
        assertFalse(ActivityUtils.until(0, Integer.MIN_VALUE).contains(0));
        // Java's -7 % 3 is -1; shifting it into 0..2 by adding 3 gives 2.
        assertEquals(2, ActivityUtils.positiveMod(-7, 3));

        ListBuilder<String> builder = new ListBuilder<>();
        builder.add("one");
        List<String> built = ActivityUtils.build(builder);
        assertEquals(Collections.singletonList("one"), built);
        assertThrows(UnsupportedOperationException.class, () -> built.add("two"));
        // A builder can be built only once; the second build on the same builder throws.
        assertThrows(UnsupportedOperationException.class, () -> ActivityUtils.build(builder));

        AtomicInteger runs = new AtomicInteger();
        // The supplier counts its runs, so the test can prove the value is computed once across
        // repeated getValue calls.
        SynchronizedLazy<String> lazy = new SynchronizedLazy<>(() -> "value" + runs.incrementAndGet(), null, 0);
        // Before the first getValue, toString reports the uninitialized state instead of forcing
        // the value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("value1", lazy.getValue());
        assertEquals("value1", lazy.getValue());
        assertEquals(1, runs.get());
        assertEquals("value1", lazy.toString());
    }

    @Test
    public void pairResultVersionAndCloseFinally() throws IOException {
        assertEquals(new Pair<>("a", 1), new Pair<>("a", 1));
        // With a null first component the hash equals the second component's hash, so null adds
        // nothing to the combination.
        assertEquals(new Pair<>(null, "x").hashCode(), "x".hashCode());
        assertEquals("(a, null)", new Pair<>("a", null).toString());

        IOException boom = new IOException("boom");
        Result.Failure failure = new Result.Failure(boom);
        assertSame(boom, Result.exceptionOf(failure));
        assertNull(Result.exceptionOf("value"));
        assertEquals("Failure(java.io.IOException: boom)", failure.toString());
        assertEquals(failure, new Result.Failure(boom));

        Version version = new Version(1, 8, 21);
        assertTrue(version.compareTo(new Version(1, 9, 0)) < 0);
        assertTrue(version.compareTo(new Version(1, 8, 20)) > 0);
        assertEquals(0, version.compareTo(Version.CURRENT));
        assertEquals(version, Version.CURRENT);
        assertNotEquals(version, new Version(2, 8, 21));
        assertEquals("1.8.21", version.toString());
        // A component of 256 is rejected at construction.
        assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));

        IOException closeError = new IOException("close");
        Closeable failing = () -> {
            throw closeError;
        };
        IllegalStateException cause = new IllegalStateException();
        // With a cause, the close error is attached to it as suppressed and not thrown; with a
        // null cause the same error propagates.
        ActivityUtils.closeFinally(failing, cause);
        assertSame(closeError, cause.getSuppressed()[0]);
        assertSame(closeError, assertThrows(IOException.class, () -> ActivityUtils.closeFinally(failing, null)));
    }
}
