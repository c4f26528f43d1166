/*
 * Checks two circuits, BitsliceTransform and StateTransform, on BitsliceState objects whose long
 * fields are filled by reflection. checkLaneByLane runs a transform once on a random state and
 * then once for each of the 64 bit lanes, using states whose words are all ones or all zeros by
 * that lane's bit, and requires the two runs to agree bit for bit. Each test also checks three
 * gate equations on a fixed, field-dependent state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.Function;

/**
 * Each transform runs its circuit over the words of a BitsliceState, every bit position its own
 * lane: a state whose words are all ones or all zeros by the bits of one lane gives, word by word,
 * that lane's result.
 */
public class BitsliceTest {
    /**
     * Every declared field is read and written with getLong and setLong, so each is treated as a
     * long word; their order does not matter here.
     */
    static final Field[] WORDS = BitsliceState.class.getDeclaredFields();

    static BitsliceState state(Function<Field, Long> word) throws IllegalAccessException {
        BitsliceState state = new BitsliceState();
        for (Field field : WORDS) {
            field.setLong(state, word.apply(field));
        }
        return state;
    }

    static void checkLaneByLane(Function<BitsliceState, BlockTransform> make) throws Exception {
        // The fixed seed 7 makes the random start state repeatable.
        Random random = new Random(7);
        BitsliceState start = state(field -> random.nextLong());
        BitsliceState all = state(field -> get(field, start));
        // The byte arguments differ between runs, (null, empty) here and (16 bytes, null) per
        // lane, so the words must not depend on them.
        make.apply(all).transform(null, new byte[0]);
        int changed = 0;
        for (Field field : WORDS) {
            changed += get(field, all) != get(field, start) ? 1 : 0;
        }
        // At least one word must change, so a transform that does nothing cannot pass.
        assertNotEquals(0, changed);
        for (int lane = 0; lane < 64; lane++) {
            final int bit = lane;
            // For lane 5, a word whose bit 5 is 1 becomes -1L (all ones), and any other word
            // becomes 0.
            BitsliceState one = state(field -> (get(field, start) >>> bit & 1) == 1 ? -1L : 0L);
            make.apply(one).transform(new byte[16], null);
            for (Field field : WORDS) {
                // Each output word of the lane run must be all ones exactly when that lane's bit
                // is set in the full run.
                assertEquals(field.getName() + " lane " + lane, (get(field, all) >>> lane & 1) == 1 ? -1L : 0L, get(field, one));
            }
        }
    }

    static long get(Field field, BitsliceState state) {
        try {
            return field.getLong(state);
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked so get can be used inside lambdas.
            throw new AssertionError(e);
        }
    }

    @Test
    public void bitsliceTransformRunsItsCircuitLaneByLane() throws Exception {
        checkLaneByLane(BitsliceTransform::new);
        // The hash is forced odd with |1, giving each field a name-dependent multiple of one bit
        // pattern.
        BitsliceState s = state(field -> 0x0F0F_3333_5555_00FFL * (field.getName().hashCode() | 1));
        new BitsliceTransform(s).transform(null, null);
        // The right-hand sides are read after the transform, so these equations hold only if those
        // input words are left unchanged by it.
        assertEquals(s.slice57 & ~(s.slice35 & ~s.slice27), s.slice13);
        assertEquals(s.slice97 ^ (s.slice27 | s.slice35), s.slice151);
        assertEquals(s.slice151 | s.slice57, s.slice130);
    }

    @Test
    public void stateTransformRunsItsCircuitLaneByLane() throws Exception {
        checkLaneByLane(StateTransform::new);
        BitsliceState s = state(field -> 0x0F0F_3333_5555_00FFL * (field.getName().hashCode() | 1));
        new StateTransform(s).transform(null, null);
        assertEquals(s.w39 & s.w31, s.w48);
        assertEquals(s.w31 ^ s.w39, s.w91);
        assertEquals(s.w97 ^ (s.w2 | s.w114), s.w67);
    }
}
