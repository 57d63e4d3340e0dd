/*
 * Declares an empty public class with no fields or methods.
 */
package eldalia.conductor;

public class CreatePDF {
}
