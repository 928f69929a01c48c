/*
 * Integer codes 1 to 3 that tell question kinds apart.
 */
package prisanor.mm.mobilesurvey.constant;

public class QuestionType {

	public static final int TEXT = 1;
	public static final int MC = 2;
	public static final int OPEN_END = 3;
}
