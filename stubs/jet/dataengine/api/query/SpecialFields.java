// Stand-in for the report engine's special fields: the user name, modified and print date/time a query can show.
package jet.dataengine.api.query;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

public class SpecialFields {
	private DbChar userName;
	private DbDate modifiedDate;
	private DbTime modifiedTime;
	private DbDate printDate;
	private DbTime printTime;

	public DbChar getUserName() {
		return userName;
	}

	public void setUserName(DbChar userName) {
		this.userName = userName;
	}

	public DbDate getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(DbDate modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public DbTime getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(DbTime modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public DbDate getPrintDate() {
		return printDate;
	}

	public void setPrintDate(DbDate printDate) {
		this.printDate = printDate;
	}

	public DbTime getPrintTime() {
		return printTime;
	}

	public void setPrintTime(DbTime printTime) {
		this.printTime = printTime;
	}
}
