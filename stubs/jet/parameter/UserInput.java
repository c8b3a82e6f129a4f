// Stand-in for the report engine's user input of a parameter: the text the user typed, or an expression (such as a
// relative date) with the date it is read from.
package jet.parameter;

import java.util.Date;

public interface UserInput {
	String getUserInput();

	/** The input is an expression, not a value. */
	boolean isExpression();

	/** The date an expression is read from (null: today). */
	Date getSelectedDate();
}
