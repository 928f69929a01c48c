/*
 * Declares an empty public class with no fields or methods.
 */
package prisanor.mm.mobilesurvey.vo;

public class message {
}
