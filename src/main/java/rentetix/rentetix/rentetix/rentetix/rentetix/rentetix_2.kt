package rentetix.rentetix.rentetix.rentetix.rentetix

/**
 * Common result wrapper for responses; it carries no data of its own.
 */
class BaseResult<out T> {

    /**
     * Always prints fixed values: msg and ret as null, flag as 0.
     */
    override fun toString(): String {
        return "BaseResult(msg=" + null + ", flag=" + 0 + ", ret=" + null + ")"
    }

    // Hashing is not supported for this type.
    override fun hashCode(): Int {
        throw NullPointerException()
    }

    // All instances compare equal since there are no fields to compare.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Type arguments are erased, so any BaseResult matches.
        if (other !is BaseResult<*>) {
            return false
        }
        return true
    }
}
