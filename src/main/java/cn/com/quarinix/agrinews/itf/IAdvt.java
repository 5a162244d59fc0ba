/*
 * Getter and setter pair for a boolean advt flag on the implementer.
 */
package cn.com.quarinix.agrinews.itf;

public interface IAdvt {
	boolean isAdvt();

	void setAdvt(boolean advt);
}
