/*
 * Defines an abstract size whose companion is itself a Size and forwards size() to a stored
 * delegate.
 */
package app.model

import g5.b_2
import java.io.Serializable

abstract class Size {
    abstract fun size(): Int
    companion object: Size(), Serializable {
        private val empty: Size = b_2.a.b()
        override fun size() = empty.size()
    }
}
