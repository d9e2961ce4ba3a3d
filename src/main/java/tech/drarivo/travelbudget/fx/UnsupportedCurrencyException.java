/*
 * A checked exception that carries only a message, so callers must catch it or declare it.
 */
package tech.drarivo.travelbudget.fx;

public class UnsupportedCurrencyException extends Exception {

    public UnsupportedCurrencyException(String message) {
        super(message);
    }

}
