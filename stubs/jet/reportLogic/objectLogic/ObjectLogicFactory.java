// Stand-in for the report engine's factory of object logics.
package jet.reportLogic.objectLogic;

public class ObjectLogicFactory {

	public static BasicComponentLogic getBasicComponentLogic() {
		return new BasicComponentLogic();
	}

	public static CrosstabLogic getCrosstabLogic() {
		return new CrosstabLogic();
	}

	public static PageLogic getPageLogic() {
		return new PageLogic();
	}
}
