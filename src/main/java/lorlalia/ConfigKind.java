/*
 * The role a Config is built for: the client or one of two server kinds.
 */
package lorlalia;

public enum ConfigKind {
	CLIENT, PRIMARY_SERVER, SECONDARY_SERVER
}
