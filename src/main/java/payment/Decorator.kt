package payment

/** Decorates a payment row (the prepaid card list asks its adapter for one; none is set). */
interface Decorator
