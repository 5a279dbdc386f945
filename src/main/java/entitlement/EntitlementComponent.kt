package entitlement

/**
 * Entry point to the entitlement store of the application graph.
 */
interface EntitlementComponent {
    /**
     * AppGraph returns the same EntitlementRepository on every call.
     */
    fun repository(): EntitlementRepository
}
