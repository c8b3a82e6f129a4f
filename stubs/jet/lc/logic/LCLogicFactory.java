// Stand-in for the report engine's factory of library component logics.
package jet.lc.logic;

public class LCLogicFactory {

	private static final LCObjectLogic LC_OBJECT_LOGIC = new LCObjectLogic();

	public static LCObjectLogic getLCObjectLogic() {
		return LC_OBJECT_LOGIC;
	}
}
