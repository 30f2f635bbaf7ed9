/*
 * An empty checked exception that carries only what Exception provides.
 */
package dordafen;

@SuppressWarnings("serial")
class PasteTextException extends Exception {

}
