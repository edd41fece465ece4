/*
 * An IntProgression with step 1 whose equality treats every empty range as equal and otherwise
 * compares endpoints; hashCode returns -1 for all empty ranges, which keeps it consistent with
 * equals.
 */
package app.range

import kotlin.ranges.IntProgression

class ClosedIntRange(start: Int, endInclusive: Int): IntProgression(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        return other is ClosedIntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return when(isEmpty()) {
            true -> -1
            else -> 31 * first + last
        }
    }

    /**
     * With step 1, a range is empty when first exceeds last. For example, EMPTY is 1..0.
     */
    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "${first}..${last}"

    companion object {
        private val EMPTY = ClosedIntRange(1, 0)
        val empty get() = EMPTY
    }
}
