@file:JvmName("ArraysKt")
@file:JvmMultifileClass

package kotlin.collections

import java.util.Arrays

/** Returns `true` if [element] is found in the array. */
public fun IntArray.contains(element: Int): Boolean {
    // -1 marks not found, so an empty array returns false.
    var foundIndex = -1
    for (index in indices) {
        if (element == this[index]) {
            foundIndex = index
            break
        }
    }
    return foundIndex >= 0
}

/** Copies the subrange [startIndex] until [endIndex] of [source] into [destination] starting at [destinationOffset]. */
public fun copyInto(
        destinationOffset: Int,
        startIndex: Int,
        endIndex: Int,
        source: IntArray,
        destination: IntArray,
) {
    // Copies endIndex - startIndex elements. For example, start 2 and end 5 copy 3 elements into
    // destination[offset..offset+2]. A negative count or any range out of bounds throws
    // IndexOutOfBoundsException.
    System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/** Returns a copy of this array or its subrange as a new array. */
public fun copyOfRange(fromIndex: Int, source: ByteArray, toIndex: Int): ByteArray {
    // The bound check against source.size runs before the copy, since Arrays.copyOfRange alone
    // pads past the end instead of failing.
    copyOfRangeToIndexCheck(toIndex, source.size)
    return Arrays.copyOfRange(source, fromIndex, toIndex)
}

/** Fills this array between the [fromIndex] (inclusive) and [toIndex] (exclusive) with null. */
public fun fill(array: Array<out Any?>, fromIndex: Int, toIndex: Int) {
    // fromIndex is inclusive and toIndex exclusive. fromIndex greater than toIndex throws
    // IllegalArgumentException.
    Arrays.fill(array, fromIndex, toIndex, null)
}

/** Returns a list containing only non-null elements from the given array. The elements in the resulting list are in the same order as they were in the source object. */
public fun <T : Any> filterNotNull(array: Array<out T?>): ArrayList<T> {
    val result = ArrayList<T>()
    for (element in array) {
        if (element != null) {
            result.add(element)
        }
    }
    return result
}

/** Returns an index of the first element matching the given [element], or -1 if the array does not contain the element. */
public fun <T> indexOf(array: Array<out T>, element: T): Int {
    // A null element is searched with its own loop. The first match wins, and -1 means absent or
    // empty.
    if (element == null) {
        for (index in array.indices) {
            if (array[index] == null) {
                return index
            }
        }
    } else {
        for (index in array.indices) {
            if (element == array[index]) {
                return index
            }
        }
    }
    return -1
}

/** Returns a [List] that wraps the original array. */
public fun <T> asList(array: Array<out T>): List<T> {
    return ArraysUtilJVM.asList(array)
}

/** Copies the subrange [startIndex] until [endIndex] of [source] into [destination] starting at [destinationOffset]. */
public fun <T> copyInto(
        source: Array<out T>,
        destinationOffset: Int = 0,
        destination: Array<T>,
        startIndex: Int = 0,
        endIndex: Int,
) {
    // By default this copies from the start of source to the start of destination. endIndex has no
    // default.
    System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/** Copies the subrange [startIndex] until [endIndex] of [source] into [destination] starting at [destinationOffset]. */
public fun copyInto(
        source: ByteArray,
        destinationOffset: Int,
        destination: ByteArray,
        startIndex: Int,
        endIndex: Int,
) {
    System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/** Returns a copy of this array or its subrange as a new array. */
public fun <T> copyOfRange(array: Array<T>, fromIndex: Int, toIndex: Int): Array<T> {
    copyOfRangeToIndexCheck(toIndex, array.size)
    return Arrays.copyOfRange(array, fromIndex, toIndex)
}

/** Returns an [IndexingIterable] over the elements of the array. */
public fun <T> Array<out T>.withIndex(): IndexingIterable<T> {
    return IndexingIterable { iterator() }
}

/** Return a List containing all elements. */
public fun <T> toList(array: Array<out T>): List<T> {
    // Size 0 gives the shared EmptyList, size 1 a single-element list, and anything else a copied
    // ArrayList.
    return when (array.size) {
        0 -> EmptyList
        1 -> listOf(array[0])
        else -> toMutableList(array)
    }
}

/** Return a MutableList containing all elements. */
public fun <T> toMutableList(array: Array<out T>): ArrayList<T> {
    // The ArrayList constructor copies, so later changes to the array are not reflected.
    return ArrayList(ArrayAsCollection(array, false))
}

/** Returns `true` if [element] is found in the array. */
public fun LongArray.contains(element: Long): Boolean {
    // -1 marks not found, so an empty array returns false.
    var foundIndex = -1
    for (index in indices) {
        if (element == this[index]) {
            foundIndex = index
            break
        }
    }
    return foundIndex >= 0
}
