package com.google.protobuf;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * Growable list of primitive ints backed by an array; only the first p slots of o are live, and
 * every mutator calls ensureIsMutable() first so a frozen list rejects changes.
 */
final class z_2 extends AbstractProtobufList<Integer> implements Internal.IntList, RandomAccess, PrimitiveNonBoxingCollection {
    private static final z_2 q;
    private int p;
    private int[] o;

    static {
        // Shared empty instance, frozen by makeImmutable() right after construction so no caller can add to
        // it.
        z_2 emptyList = new z_2(new int[0], 0);
        q = emptyList;
        emptyList.makeImmutable();
    }

    z_2() {
        // Default capacity is 10 slots with no live elements.
        this(new int[10], 0);
    }

    private z_2(int[] values, int size) {
        this.o = values;
        this.p = size;
    }

    private String A(int index) {
        return "Index:" + index + ", Size:" + this.p;
    }

    private void o(int index, int value) {
        int size;
        ensureIsMutable();
        // index may equal size here, which appends at the end; anything past size is rejected.
        if (index < 0 || index > (size = this.p)) {
            throw new IndexOutOfBoundsException(A(index));
        }
        int[] values = this.o;
        if (size < values.length) {
            System.arraycopy(values, index, values, index + 1, size - index);
        } else {
            // Grows by half plus one, so a full list of 10 gets 16 slots and an empty zero-length
            // array gets 1.
            int[] grown = new int[((size * 3) / 2) + 1];
            // Copies the two halves around the gap in one pass instead of growing and then
            // shifting.
            System.arraycopy(values, 0, grown, 0, index);
            System.arraycopy(this.o, index, grown, index + 1, this.p - index);
            this.o = grown;
        }
        this.o[index] = value;
        this.p++;
        modCount++;
    }

    public static z_2 x() {
        return q;
    }

    private void y(int index) {
        if (index < 0 || index >= this.p) {
            throw new IndexOutOfBoundsException(A(index));
        }
    }

    @Override
    public Integer remove(int index) {
        ensureIsMutable();
        y(index);
        int[] values = this.o;
        int removed = values[index];
        int size = this.p;
        // Removing the last element needs no shift; only the size drops.
        if (index < size - 1) {
            System.arraycopy(values, index + 1, values, index, (size - index) - 1);
        }
        this.p--;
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
        if (!(collection instanceof z_2)) {
            return super.addAll(collection);
        }
        z_2 other = (z_2) collection;
        int otherSize = other.p;
        // Adding an empty list leaves this list and modCount untouched and reports no change.
        if (otherSize == 0) {
            return false;
        }
        int size = this.p;
        // Guards against the int overflow of size plus otherSize before it is used as an array
        // length.
        if (Integer.MAX_VALUE - size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = size + otherSize;
        int[] values = this.o;
        if (newSize > values.length) {
            // Grows to exactly the combined size, with no spare room, unlike the single-add growth
            // rule.
            this.o = Arrays.copyOf(values, newSize);
        }
        System.arraycopy(other.o, 0, this.o, this.p, other.p);
        this.p = newSize;
        modCount++;
        return true;
    }

    @Override
    public Internal.IntList mutableCopyWithCapacity(int capacity) {
        // The copy must hold every live element, so capacity below size is refused; the result is
        // a separate list with its own array.
        if (capacity < this.p) {
            throw new IllegalArgumentException();
        }
        return new z_2(Arrays.copyOf(this.o, capacity), this.p);
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public void add(int index, Integer value) {
        o(index, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof z_2)) {
            return super.equals(obj);
        }
        z_2 other = (z_2) obj;
        if (this.p != other.p) {
            return false;
        }
        int[] otherValues = other.o;
        for (int index = 0; index < this.p; index++) {
            if (this.o[index] != otherValues[index]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.p; index++) {
            // Same formula as List.hashCode, so equal lists of boxed Integers hash alike.
            hash = (hash * 31) + this.o[index];
        }
        return hash;
    }

    @Override
    public int indexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) obj).intValue();
        int size = size();
        for (int index = 0; index < size; index++) {
            if (this.o[index] == intValue) {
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
        y(index);
        int[] values = this.o;
        int previous = values[index];
        values[index] = value;
        return previous;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // Only an inverted range is checked here; bounds against size are not checked in this
        // method.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        int[] values = this.o;
        System.arraycopy(values, toIndex, values, fromIndex, this.p - toIndex);
        this.p -= toIndex - fromIndex;
        modCount++;
    }

    @Override
    public void addInt(int value) {
        ensureIsMutable();
        int size = this.p;
        int[] values = this.o;
        // Appends grow with the same half-plus-one rule as insertion.
        if (size == values.length) {
            int[] grown = new int[((size * 3) / 2) + 1];
            System.arraycopy(values, 0, grown, 0, size);
            this.o = grown;
        }
        int[] target = this.o;
        int position = this.p;
        this.p = position + 1;
        // Unlike insertion, this path leaves modCount unchanged.
        target[position] = value;
    }

    @Override
    public int size() {
        return this.p;
    }

    @Override
    public int getInt(int index) {
        y(index);
        return this.o[index];
    }

    @Override
    public Integer get(int index) {
        return Integer.valueOf(getInt(index));
    }
}
