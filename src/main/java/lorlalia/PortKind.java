/*
 * Names the request kinds: questions, answers, new PINs, password checks and auto-copies.
 */
package lorlalia;

public enum PortKind {
	GET_QUESTIONS, PUT_ANSWERS, NEW_PIN, CHECK_PASSWORD, PUT_AUTOCOPIES
}
