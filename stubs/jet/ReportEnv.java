// Stand-in for the report server's environment: the help folder and the licence figures, of which it holds none
// (no licence: every figure is 0, which the code reads as no limit).
package jet;

public class ReportEnv {

	/** The help folder of the report home, with its last separator; the host sets it. */
	public static String helpPath = "";

	/** @return the licensed CPUs: 0, no licence. */
	public static int getCPU() {
		return 0;
	}
}
