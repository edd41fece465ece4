package app.base

/** A value the advertisement carries, e.g. its Tx power level in dBm. */
class Available(val value: Int) : AdvertisedValue() {
    override fun toString() = "Available(value=$value)"
}

/** The advertisement does not carry the value. */
object NotAvailable : AdvertisedValue()
