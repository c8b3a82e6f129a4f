// Stand-in for the report server's environment: the help folder and the licence figures, of which it holds none
// (no licence: user, type and expiry are empty and every figure is 0, which the code reads as no limit).
package jet;

public class ReportEnv {

	/** The help folder of the report home, with its last separator; the host sets it. */
	public static String helpPath = "";

	/** @return the licensed CPUs: 0, no licence. */
	public static int getCPU() {
		return 0;
	}

	/** @return the licensed report sheets: 0, no licence. */
	public static int getR() {
		return 0;
	}

	/** @return the licensed users: 0, no licence. */
	public static int getUsers() {
		return 0;
	}

	/** @return the licence's user id: empty, no licence. */
	public static String getuid() {
		return "";
	}

	/** @return the licence's key: empty, no licence. */
	public static String gp() {
		return "";
	}

	/** @return whether the licence is bound to a machine: no licence, no. */
	public static boolean rid() {
		return false;
	}

	/** @return the licence's expiry: empty, no licence. */
	public static String expire() {
		return "";
	}

	/** @return the licence type: empty, no licence. */
	public static String ltype() {
		return "";
	}

	/** @return the version of the server: its jar's implementation version, empty when run from classes. */
	public static String getVersionNumber() {
		String v = ReportEnv.class.getPackage() == null ? null : ReportEnv.class.getPackage().getImplementationVersion();
		return v == null ? "" : v;
	}
}
