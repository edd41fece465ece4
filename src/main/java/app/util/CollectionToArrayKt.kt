package app.util

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

// Largest array size that is still allowed when growing the result
private const val MAX_SIZE = Int.MAX_VALUE - 2

/**
 * Copies in iteration order; size is only a hint, so the collection may grow or shrink while being
 * read.
 */
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iter = collection.iterator()
        if (iter.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = iter.next()
                if (i >= result.size) {
                    if (!iter.hasNext()) return result
                    // The collection grew while iterating: enlarge by about half
                    var newSize = (i * 3 + 1) ushr 1
                    // If i * 3 overflows, newSize is not larger than i, so clamp to MAX_SIZE or
                    // fail once already there.
                    if (newSize <= i) {
                        if (i >= MAX_SIZE) throw OutOfMemoryError()
                        newSize = MAX_SIZE
                    }
                    result = result.copyOf(newSize)
                } else if (!iter.hasNext()) {
                    // The collection shrank, so trim to the elements actually read.
                    return result.copyOf(i)
                }
            }
        }
    }
    // Empty input always returns the same shared zero-length array.
    return EMPTY_ARRAY
}

fun toArrayInto(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // A null at index 0 marks that no elements were written.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result: Array<Any?> = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iter.next()
        if (i >= result.size) {
            if (!iter.hasNext()) return result
            // The collection grew while iterating: enlarge by about half
            var newSize = (i * 3 + 1) ushr 1
            if (newSize <= i) {
                if (i >= MAX_SIZE) throw OutOfMemoryError()
                newSize = MAX_SIZE
            }
            result = result.copyOf(newSize)
        } else if (!iter.hasNext()) {
            if (result === array) {
                // Mark the end of the data in the caller's array
                array[i] = null
                return array
            }
            return result.copyOf(i)
        }
    }
}
