package topics;

/**
 * The configuration that RoleDispatcher's second constructor takes and ignores; it carries
 * nothing.
 */
public final class ServiceConfig {
}
