package app.range

import app.range.a_2

class ClosedIntRange(start: Int, endInclusive: Int): a_2(start, endInclusive, 1) {

    override fun equals(other: Any?): Boolean {
        // All empty ranges are equal whatever their bounds, which matches the -1 hash.
        return other is ClosedIntRange && (isEmpty() && other.isEmpty() ||
                d() == other.d() && g() == other.g())
    }

    override fun hashCode(): Int {
        return when(isEmpty()) {
            true -> -1
            else -> 31 * d() + g()
        }
    }

    override fun isEmpty(): Boolean = d() > g()

    override fun toString(): String = "${d()}..${g()}"

    companion object {
        /**
         * Start 1 is greater than end 0, so this range is empty.
         */
        private val EMPTY = ClosedIntRange(1, 0)
        val empty get() = EMPTY
    }
}
