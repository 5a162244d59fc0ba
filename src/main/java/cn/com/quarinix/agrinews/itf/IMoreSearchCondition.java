/*
 * Supplies one extra search condition both as a View and as text.
 */
package cn.com.quarinix.agrinews.itf;

import android.view.View;

public interface IMoreSearchCondition {

    View getConditionView();

    String getConditionText();

}
