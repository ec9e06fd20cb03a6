/*
 * Stores primitive ints in a growing array, so callers of both the list interface and the
 * int-specific getInt, setInt and addInt avoid boxing. The boxed methods get, set and add unwrap
 * their arguments and delegate to the int versions. Reads and in-place writes check indexes
 * through ensureIndexInRange, while insertion also accepts an index equal to size. Structural
 * changes bump modCount. emptyList hands out one shared frozen instance, and
 * mutableCopyWithCapacity gives callers a changeable copy with room to grow.
 */
package com.google.protobuf;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * Growable list of primitive ints backed by an array; only the first size slots of array are live,
 * and every mutator calls ensureIsMutable() first so a frozen list rejects changes.
 */
final class IntArrayList extends AbstractProtobufList<Integer> implements Internal.IntList, RandomAccess, PrimitiveNonBoxingCollection {
    /**
     * The single shared empty list that emptyList returns.
     */
    private static final IntArrayList EMPTY_LIST;
    /**
     * Count of live elements; the array's length is the capacity and may exceed it.
     */
    private int size;
    private int[] array;

    static {
        // Shared empty instance, frozen by makeImmutable() right after construction so no caller can add to
        // it.
        EMPTY_LIST = new IntArrayList(new int[0], 0);
        EMPTY_LIST.makeImmutable();
    }

    IntArrayList() {
        // Starts with a capacity of ten slots, none of them live.
        this(new int[10], 0);
    }

    /**
     * Keeps the given array without copying it, so each caller passes an array that nothing else
     * holds.
     */
    private IntArrayList(int[] values, int size) {
        this.array = values;
        this.size = size;
    }

    private String makeOutOfBoundsExceptionMessage(int index) {
        return "Index:" + index + ", Size:" + this.size;
    }

    /**
     * Inserts by shifting the tail right by one. When the array is full, it allocates about 1.5
     * times the size plus one and copies the two halves around the gap in a single pass. For
     * example, a full list of 10 gets a new length of 16: elements 0 to index-1 keep their slots
     * and elements index to 9 move one slot up.
     */
    private void addInt(int index, int value) {
        int size;
        ensureIsMutable();
        if (index < 0 || index > (size = this.size)) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsExceptionMessage(index));
        }
        int[] values = this.array;
        if (size < values.length) {
            System.arraycopy(values, index, values, index + 1, size - index);
        } else {
            int[] grown = new int[((size * 3) / 2) + 1];
            System.arraycopy(values, 0, grown, 0, index);
            System.arraycopy(this.array, index, grown, index + 1, this.size - index);
            this.array = grown;
        }
        this.array[index] = value;
        this.size++;
        modCount++;
    }

    public static IntArrayList emptyList() {
        return EMPTY_LIST;
    }

    /**
     * Reads and replacements accept indexes from 0 to size-1; insertion uses its own check that
     * also allows size.
     */
    private void ensureIndexInRange(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(makeOutOfBoundsExceptionMessage(index));
        }
    }

    @Override
    public Integer remove(int index) {
        ensureIsMutable();
        ensureIndexInRange(index);
        int[] values = this.array;
        int removed = values[index];
        int size = this.size;
        // Removing the last element needs no shift; otherwise size-index-1 elements move left. For
        // example, size 5 and index 1 moves 3 elements. The old last slot keeps its value, but it
        // now lies beyond size.
        if (index < size - 1) {
            System.arraycopy(values, index + 1, values, index, (size - index) - 1);
        }
        this.size--;
        modCount++;
        return Integer.valueOf(removed);
    }

    @Override
    public Integer set(int index, Integer value) {
        return Integer.valueOf(setInt(index, value.intValue()));
    }

    @Override
    public boolean addAll(Collection<? extends Integer> collection) {
        ensureIsMutable();
        Internal.checkNotNull(collection);
        // Any other collection goes through the base class one element at a time; only another
        // IntArrayList gets the bulk array copy.
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList other = (IntArrayList) collection;
        int otherSize = other.size;
        if (otherSize == 0) {
            return false;
        }
        int size = this.size;
        // Stops size + otherSize from overflowing int before the sum is used as an array length.
        if (Integer.MAX_VALUE - size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = size + otherSize;
        int[] values = this.array;
        if (newSize > values.length) {
            // Grows to exactly the new size, so, unlike single adds, this leaves no spare room.
            this.array = Arrays.copyOf(values, newSize);
        }
        System.arraycopy(other.array, 0, this.array, this.size, other.size);
        this.size = newSize;
        modCount++;
        return true;
    }

    @Override
    public Internal.IntList mutableCopyWithCapacity(int capacity) {
        // The capacity must hold all live elements; Arrays.copyOf pads the extra slots with zeros
        // beyond size.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new IntArrayList(Arrays.copyOf(this.array, capacity), this.size);
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public void add(int index, Integer value) {
        addInt(index, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares element by element only against another IntArrayList; any other list is left to
        // the base class.
        if (!(obj instanceof IntArrayList)) {
            return super.equals(obj);
        }
        IntArrayList other = (IntArrayList) obj;
        if (this.size != other.size) {
            return false;
        }
        int[] otherValues = other.array;
        for (int index = 0; index < this.size; index++) {
            if (this.array[index] != otherValues[index]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-based formula as the java.util.List hashCode contract, so this list
        // hashes like a List of the same Integers. For example, [1, 2] gives (31+1)*31+2 = 994.
        int hash = 1;
        for (int index = 0; index < this.size; index++) {
            hash = (hash * 31) + this.array[index];
        }
        return hash;
    }

    @Override
    public int indexOf(Object obj) {
        // Null, Long and every other non-Integer argument is never found.
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) obj).intValue();
        int size = size();
        for (int index = 0; index < size; index++) {
            if (this.array[index] == intValue) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public boolean add(Integer value) {
        addInt(value.intValue());
        return true;
    }

    @Override
    public int setInt(int index, int value) {
        ensureIsMutable();
        ensureIndexInRange(index);
        int[] values = this.array;
        int previous = values[index];
        values[index] = value;
        return previous;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        int[] values = this.array;
        System.arraycopy(values, toIndex, values, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public void addInt(int value) {
        ensureIsMutable();
        int size = this.size;
        int[] values = this.array;
        // Appending grows the array only when it is full; from the default of 10 the capacities go
        // 16, 25, 38.
        if (size == values.length) {
            int[] grown = new int[((size * 3) / 2) + 1];
            System.arraycopy(values, 0, grown, 0, size);
            this.array = grown;
        }
        this.array[this.size++] = value;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int getInt(int index) {
        ensureIndexInRange(index);
        return this.array[index];
    }

    @Override
    public Integer get(int index) {
        return Integer.valueOf(getInt(index));
    }
}
