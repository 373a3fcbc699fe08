package unnamed

/** Which control of the service is the master one; the service has no such choice yet. */
enum class MasterType
