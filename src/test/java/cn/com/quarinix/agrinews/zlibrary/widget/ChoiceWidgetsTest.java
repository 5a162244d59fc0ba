/*
 * Builds each choice widget on a bare Robolectric activity, clicks an item or a clickable span,
 * and records every listener call as a string in calls. One list comparison then checks both the
 * order and the content of the calls. findText walks a view tree depth first for a TextView with
 * exactly the given text, and clickSpan fires the ClickableSpan that covers a given phrase.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.ActionSheet;
import cn.com.quarinix.agrinews.zlibrary.widget.actionsheet.OnItemClickListener;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.OnAgreementClickListener;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The long-press menu, the action sheet and the agreement text hand the user's choice to their listeners. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Starts empty for each test, since JUnit makes a new instance per test method.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void tipViewReportsChosenItemThenDismiss() {
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        TipView tipView = new TipView.Builder(activity, anchor).addItem(new TipItem("复制")).addItem(new TipItem("删除"))
                .setOnItemClickListener(new TipView.OnItemClickListener() {
                    @Override
                    public void onItemClick(String name, int position) {
                        calls.add(name + position);
                    }

                    @Override
                    public void dismiss() {
                        calls.add("dismiss");
                    }
                }).create();

        // Picking the second item reports its name with index 1 and then the listener's dismiss,
        // in that order.
        findText(tipView, "删除").performClick();
        assertEquals(Arrays.asList("删除1", "dismiss"), calls);
    }

    @Test
    public void actionSheetReportsChosenItem() {
        new ActionSheet(activity, "选择举报原因", new String[]{"广告", "谣言"}, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                calls.add(o + "" + position);
            }
        }).show();
        // The ActionSheet shows as a dialog, which is found through the latest-dialog shadow.
        Dialog dialog = ShadowDialog.getLatestDialog();

        findText(dialog.getWindow().getDecorView(), "谣言").performClick();
        assertEquals(Arrays.asList("谣言1"), calls);
        // Choosing an item also closes the sheet.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreementLinksReportTheirTagsAndTheHintTicksTheBox() {
        UrAgreementTextView tv = listenedTo(new UrAgreementTextView(activity));
        clickSpan(tv, "《用户协议》");
        clickSpan(tv, "《隐私政策》");
        assertEquals(Arrays.asList("0《用户协议》", "1《隐私政策》"), calls);

        // Clicking the hint ticks the box without a listener call, so the count below stays at 2.
        clickSpan(tv, "我已阅读");
        assertTrue(tv.isChecked());
        assertEquals(2, calls.size());
    }

    @Test
    public void hintWithoutLinksIsReportedWithHintTag() {
        // The text set through attributes has none of the bracketed links. Its only span is the
        // hint, reported under a tag that starts with AgreementHintTag.
        UrAgreementTextView tv = listenedTo(new UrAgreementTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "我已阅读并同意以上注销须知").build()));
        clickSpan(tv, "注销须知");
        assertTrue(tv.isChecked());
        assertTrue(calls.size() == 1 && calls.get(0).startsWith("AgreementHintTag"));
    }

    private UrAgreementTextView listenedTo(UrAgreementTextView tv) {
        tv.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String tag, String text, boolean checked) {
                calls.add(tag + text);
            }
        });
        return tv;
    }

    private static void clickSpan(TextView tv, String part) {
        Spanned text = (Spanned) tv.getText();
        // The query sits one character into the phrase, so it avoids a boundary shared with a
        // neighbouring span. A missing phrase gives indexOf -1 and so position 0.
        int inside = text.toString().indexOf(part) + 1;
        // Takes the first span over that range and throws if there is none.
        text.getSpans(inside, inside + 1, ClickableSpan.class)[0].onClick(tv);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Checks the view itself first, then recurses into the children in order. The first match
        // wins, and the result is null when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
