/*
 * Exercises IntArrayList through both its int methods and the boxed List methods, comparing it
 * with plain List<Integer> values by equals. New lists come either from the no-argument
 * constructor or from mutable copies of the frozen shared empty list.
 */
package com.google.protobuf;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** IntArrayList, protobuf's growable list of primitive ints. */
public class IntListTest {
    private static IntArrayList of(int... values) {
        IntArrayList list = new IntArrayList();
        for (int value : values) list.addInt(value);
        return list;
    }

    private static IntArrayList empty(int capacity) {
        // emptyList() itself is frozen, so a mutable copy with the wanted starting capacity is
        // taken from it.
        return (IntArrayList) IntArrayList.emptyList().mutableCopyWithCapacity(capacity);
    }

    @Test
    public void keepsIntsInTheOrderAdded() {
        IntArrayList list = of(3, -7);
        list.add(42);
        assertEquals(List.of(3, -7, 42), list);
        assertEquals(-7, list.getInt(1));
    }

    @Test
    public void appendAndInsertGrowAFullList() {
        IntArrayList list = empty(0);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.addInt(i);
            expected.add(i);
            // Both kinds of add meet a full list (capacity 0, 1, 2, 4, 7, 11, 17, 26, 40).
            list.add(i / 2, -i);
            // Inserting at i / 2 always stays within the size, which is 2i + 1 after each addInt.
            expected.add(i / 2, -i);
        }
        assertEquals(expected, list);
    }

    @Test
    public void insertAndRemoveShiftAndSetReturnsTheOldValue() {
        IntArrayList list = of(1, 2, 3, 4);
        list.add(1, 9);
        assertEquals(List.of(1, 9, 2, 3, 4), list);
        // remove(int) takes an index and returns the boxed value: index 2 of [1, 9, 2, 3, 4] is 2,
        // then index 3 of [1, 9, 3, 4] is 4.
        assertEquals(Integer.valueOf(2), list.remove(2));
        assertEquals(Integer.valueOf(4), list.remove(3));
        assertEquals(List.of(1, 9, 3), list);
        // setInt returns the old int, and set returns the old boxed value.
        assertEquals(9, list.setInt(1, 7));
        assertEquals(Integer.valueOf(7), list.set(1, 8));
        assertEquals(List.of(1, 8, 3), list);
        // The freed slot is past the end.
        assertThrows(IndexOutOfBoundsException.class, () -> list.getInt(3));
        // Inserting at index size is allowed, but index 4 with size 3 is one past it.
        assertThrows(IndexOutOfBoundsException.class, () -> list.add(4, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> list.remove(3));
    }

    @Test
    public void addAllOfAnotherListAppendsItsValues() {
        IntArrayList list = empty(0);
        list.addInt(1);
        IntArrayList other = of(2, 3, 4);
        assertTrue(list.addAll(other));
        // addAll reports whether anything was added, so an empty source gives false.
        assertFalse(list.addAll(new IntArrayList()));
        assertEquals(List.of(1, 2, 3, 4), list);
        assertEquals(List.of(2, 3, 4), other);
    }

    @Test
    public void copyIsSeparateAndNeedsRoomForEveryValue() {
        IntArrayList list = of(1, 2, 3);
        // A capacity below the current size of 3 is refused.
        assertThrows(IllegalArgumentException.class, () -> list.mutableCopyWithCapacity(2));
        Internal.IntList copy = list.mutableCopyWithCapacity(3);
        copy.setInt(0, 5);
        copy.addInt(6);
        assertEquals(List.of(5, 2, 3, 6), copy);
        assertEquals(List.of(1, 2, 3), list);
    }

    @Test
    public void sharedEmptyListIsFrozen() {
        IntArrayList frozen = IntArrayList.emptyList();
        assertThrows(UnsupportedOperationException.class, () -> frozen.addInt(1));
        assertThrows(UnsupportedOperationException.class, () -> frozen.add(0, 1));
        assertThrows(UnsupportedOperationException.class, () -> frozen.addAll(of(1)));
        assertThrows(UnsupportedOperationException.class, () -> frozen.setInt(0, 1));
        assertThrows(UnsupportedOperationException.class, () -> frozen.remove(0));
        assertEquals(0, frozen.size());
    }
}
